/*
 * Holds one reminder of an event: the owning event id, the reminder method, the minutes before the
 * event, and a flag telling whether a reminder exists at all.
 */
package com.elnovel.tinycalendar.dataObject;

import java.io.Serializable;

/**
 * 事件的提醒实体类
 *
 */
public class DOReminder implements Serializable {

	/**
	 * Serialization version fixed at 1; changing it breaks reading objects that were saved
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;

	public Long _id;
	/**
	 * 提醒所属事件的id
	 */
	public Long event_id;
	/**
	 * 提醒方式
	 */
	public Integer method;
	/**
	 * 提前多少分钟通知
	 */
	public Integer minutes;
	/**
	 * 是否有提醒的标识，true，有，false则无
	 */
	public boolean has_rem = true;

	/**
	 * Leaves has_rem at its default of true, so a fresh reminder counts as present until
	 * setHas_rem(false) is called.
	 */
	public DOReminder() {
	}

	/**
	 * The arguments arrive as minutes then method, the reverse of the field order, so swapping
	 * them still compiles but stores the wrong values.
	 */
	public DOReminder(Long _id, Long eventId, Integer minutes, Integer method,
			boolean hasRem) {
		this._id = _id;
		this.event_id = eventId;
		this.minutes = minutes;
		this.method = method;
		this.has_rem = hasRem;
	}

	public Long getEvent_id() {
		return event_id;
	}
	public Integer getMethod() {
		return method;
	}
	public Integer getMinutes() {
		return minutes;
	}
	/**
	 * 唯一键
	 */
	public Long get_id() {
		return _id;
	}
	public boolean isHas_rem() {
		return has_rem;
	}
	public void setEvent_id(Long eventId) {
		this.event_id = eventId;
	}
	public void setHas_rem(boolean hasRem) {
		this.has_rem = hasRem;
	}
	public void setMethod(Integer method) {
		this.method = method;
	}
	public void setMinutes(Integer minutes) {
		this.minutes = minutes;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}

}
