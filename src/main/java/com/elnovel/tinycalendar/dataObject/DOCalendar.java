/*
 * Describes one calendar for display as a serializable record of public fields with matching
 * getters and setters. itemType uses the two constants to mark a list entry as a calendar or a
 * task. The other fields hold account, access, reminder, sync, colour and visibility settings.
 * Nothing here validates or links the fields, so callers fill and read them directly.
 */
package com.elnovel.tinycalendar.dataObject;

import java.io.Serializable;

/**
 * 日历显示实体类
 *
 */
public class DOCalendar implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -9158763352740796570L;

	/**
	 * itemType value for a calendar entry, while TYPE_TASK (2) marks a task entry.
	 */
	public static final int  TYPE_CALENDLER = 1;
	public static final int  TYPE_TASK = 2;


	/**
	 * Primitive int, so it defaults to 0 when never set, and 0 matches neither TYPE_CALENDLER nor
	 * TYPE_TASK.
	 */
	public int itemType;

	/**
	 * Unique key; boxed, so it is null until set.
	 */
	public Long _id;
	/**
	 * 日历显示名称
	 */
	public String calendar_displayName;
	/**
	 * 账户名
	 */
	public String account_name;
	/**
	 * 账户类型
	 */
	public String account_type;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 允许的提醒
	 */
	public String allowedReminders;
	/**
	 * 访问级别
	 */
	public Integer calendar_access_level;
	/**
	 * 组织者能否回复
	 */
	public Integer canOrganizerRespond;
	/**
	 * 允许修改时区
	 */
	public Integer canModifyTimeZone;
	/**
	 * 最大提醒次数
	 */
	public Integer maxReminders;
	/**
	 * 所有者账户
	 */
	public String ownerAccount;
	/**
	 * 自动同步，0不同步，1同步
	 */
	public Integer sync_events;
	/**
	 * 查看状态，0隐藏，1显示
	 */
	public Integer visible;
	/**
	 * 本地日历或google同步日历
	 */
	public Integer localOrGoogle;
	/**
	 * 颜色
	 */
	public Integer calendar_color;
	/**
	 * 同步id
	 */
	public String 	_sync_id;

	public String getAccount_name() {
		return account_name;
	}
	public String getAccount_type() {
		return account_type;
	}
	public String getAllowedReminders() {
		return allowedReminders;
	}
	/**
	 * Boxed Integer getters such as this one return null when the field was never set, so unboxing
	 * the result straight into an int throws NullPointerException.
	 */
	public Integer getCalendar_access_level() {
		return calendar_access_level;
	}

	public Integer getCalendar_color() {
		return calendar_color;
	}
	public String getCalendar_displayName() {
		return calendar_displayName;
	}
	public Integer getCanModifyTimeZone() {
		return canModifyTimeZone;
	}
	public Integer getCanOrganizerRespond() {
		return canOrganizerRespond;
	}
	/**
	 * Returns the raw int, so compare it against TYPE_CALENDLER or TYPE_TASK; it can never be
	 * null.
	 */
	public int getItemType() {
		return itemType;
	}
	public Integer getLocalOrGoogle() {
		return localOrGoogle;
	}
	public Integer getMaxReminders() {
		return maxReminders;
	}
	public String getName() {
		return name;
	}

	public String getOwnerAccount() {
		return ownerAccount;
	}
	public Integer getSync_events() {
		return sync_events;
	}
	public Integer getVisible() {
		return visible;
	}
	/**
	 * 唯一键
	 */
	public Long get_id() {
		return _id;
	}
	/**
	 * Returns the sync id exactly as it was stored by set_sync_id, with no parsing or checks.
	 */
	public String get_sync_id() {
		return _sync_id;
	}

	public void setAccount_name(String account_name) {
		this.account_name = account_name;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}

	public void setAllowedReminders(String allowedReminders) {
		this.allowedReminders = allowedReminders;
	}

	public void setCalendar_access_level(Integer calendar_access_level) {
		this.calendar_access_level = calendar_access_level;
	}

	public void setCalendar_color(Integer calendar_color) {
		this.calendar_color = calendar_color;
	}

	public void setCalendar_displayName(String calendar_displayName) {
		this.calendar_displayName = calendar_displayName;
	}

	public void setCanModifyTimeZone(Integer canModifyTimeZone) {
		this.canModifyTimeZone = canModifyTimeZone;
	}

	public void setCanOrganizerRespond(Integer canOrganizerRespond) {
		this.canOrganizerRespond = canOrganizerRespond;
	}

	/**
	 * Accepts any int; nothing restricts it to the two type constants, so callers must pass one of
	 * them themselves.
	 */
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setLocalOrGoogle(Integer localOrGoogle) {
		this.localOrGoogle = localOrGoogle;
	}

	public void setMaxReminders(Integer maxReminders) {
		this.maxReminders = maxReminders;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	public void setSync_events(Integer sync_events) {
		this.sync_events = sync_events;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}
	public void set_sync_id(String _sync_id) {
		this._sync_id = _sync_id;
	}

}
