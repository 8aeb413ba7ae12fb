/*
 * Carries one row of a calendar list as a mutable bean: an event, a task or an ad slot, told apart
 * by comparing itemType with the ITEM_TYPE_* constants. Event data sits in boxed Integer/Long and
 * String fields, list layout bookkeeping in primitive ints, and task data in the task_* fields.
 * Every field is public and also reachable through accessors that only read or assign it. The
 * class is Serializable, and the icon Drawable is transient so it is left out of the stream.
 * copy() builds a new instance with the event and layout fields, leaving the task fields at their
 * defaults.
 */
package com.elnovel.tinycalendar.dataObject;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class DOEvent implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable; changing it makes Java
     * deserialization of earlier streams fail with InvalidClassException.
     */
    public static final long serialVersionUID = -9074256279311914693L;

    /**
     * The boxed Integer and Long fields start as null rather than 0, so unboxing one that was
     * never set, e.g. int a = getAllDay(), throws NullPointerException; test for null first.
     */
    public Integer accessLevel;
    public String account_name;
    public String account_type;
    public Integer allDay;
    public Integer availability;
    public Long begin;
    public Long end;
    public Integer calendar_access_level;
    public Integer calendar_color;
    public String calendar_displayName;
    public Long calendar_id;
    public Integer canOrganizerRespond;
    public String description;
    public Long dtend;
    public Long dtstart;
    public String duration;
    public Integer eventColor;
    public String eventLocation;
    public String eventTimezone;
    public Long event_id;
    public Integer guestsCanInviteOthers;
    public Integer guestsCanModify;
    public Integer guestsCanSeeGuests;
    public Integer hasAlarm;
    public Integer hasAttendeeData;
    public String organizer;
    public String ownerAccount;
    public String rrule;
    public Integer selfAttendeeStatus;
    /**
     * copy() does not carry this over, so a copy holds null here.
     */
    public String sync_events;
    public String title;
    /**
     * Primitive, so it defaults to 0 rather than null; copy() does not set it, so every copy
     * reports 0 whatever the source held.
     */
    public int _id;
    public String _sync_id;
    public String original_sync_id;
    public Long ORIGINAL_INSTANCE_TIME;
    public Integer kuaday;
    public Integer is_pre;
    public Integer is_next;
    public Integer type;
    /**
     * Left out of copy(), so a copy's value is null.
     */
    public Integer visible;
    /**
     * These layout ints and status are primitives defaulting to 0, and copy() carries each of them
     * and groupKey over.
     */
    public int line_numb;
    public int isFirst;
    public int itemType;
    public String groupKey;
    public int countIndex;
    public int status;

    /**
     * Equal to the default value of the int field itemType, so a freshly built DOEvent counts as
     * an ad item until setItemType stores ITEM_TYPE_EVENT or ITEM_TYPE_TASK.
     */
    public static final int ITEM_TYPE_AD = 0;

    // 1为event
    public static final int ITEM_TYPE_EVENT = 1;

    // 2为task
    public static final int ITEM_TYPE_TASK = 2;    
    
    /**
     * copy() touches none of the task_* fields: a copy of a task item keeps itemType 2 but has
     * task_Title and the other task strings null and the task longs and ints 0.
     */
    public long task_updateTime;
    public String task_uuid;
    public String task_listuuid;
    public String task_parentTaskuuid;
    public long task_completedTime;
    public String task_accountName;
    public int task_icon;
    public String task_Title;
    public String task_parentTaskId;
    public int task_updated;
    public int task_sort;
    public String task_note;
    public long task_due;
    public String task_tasklistId;
    public int task_isDelete;
    public String task_taskId;
    public String task_completedParent;
    /**
     * Marked transient because Drawable does not implement Serializable; without it, serializing
     * an instance holding a drawable would throw NotSerializableException. After deserialization
     * this field is null.
     */
    public transient Drawable task_iconDrawable;
    
    public String getOriginal_sync_id() {
        return original_sync_id;
    }

    public void setOriginal_sync_id(String original_sync_id) {
        this.original_sync_id = original_sync_id;
    }

    public String getTask_accountName() {
	return task_accountName;
    }

    public void setTask_accountName(String task_accountName) {
	this.task_accountName = task_accountName;
    }

    public long getTask_completedTime() {
	return task_completedTime;
    }

    public void setTask_completedTime(long task_completedTime) {
	this.task_completedTime = task_completedTime;
    }

    public String getTask_listuuid() {
	return task_listuuid;
    }

    public void setTask_listuuid(String task_listuuid) {
	this.task_listuuid = task_listuuid;
    }

    public String getTask_parentTaskuuid() {
	return task_parentTaskuuid;
    }

    public void setTask_parentTaskuuid(String task_parentTaskuuid) {
	this.task_parentTaskuuid = task_parentTaskuuid;
    }

    public long getTask_updateTime() {
	return task_updateTime;
    }

    public void setTask_updateTime(long task_updateTime) {
	this.task_updateTime = task_updateTime;
    }

    public String getTask_completedParent() {
	return task_completedParent;
    }

    public void setTask_completedParent(String task_completedParent) {
	this.task_completedParent = task_completedParent;
    }

    public String getTask_taskId() {
	return task_taskId;
    }

    public void setTask_taskId(String task_taskId) {
	this.task_taskId = task_taskId;
    }

    public int getTask_isDelete() {
	return task_isDelete;
    }

    public void setTask_isDelete(int task_isDelete) {
	this.task_isDelete = task_isDelete;
    }

    public String getTask_tasklistId() {
	return task_tasklistId;
    }

    public void setTask_tasklistId(String task_tasklistId) {
	this.task_tasklistId = task_tasklistId;
    }

    public String getTask_note() {
	return task_note;
    }

    public void setTask_note(String task_note) {
	this.task_note = task_note;
    }

    public int getTask_sort() {
	return task_sort;
    }

    public void setTask_sort(int task_sort) {
	this.task_sort = task_sort;
    }

    public long getTask_due() {
	return task_due;
    }

    public void setTask_due(long task_due) {
	this.task_due = task_due;
    }

    public String getTask_Title() {
	return task_Title;
    }

    public void setTask_Title(String task_Title) {
	this.task_Title = task_Title;
    }

    public String getTask_parentTaskId() {
	return task_parentTaskId;
    }

    public void setTask_parentTaskId(String task_parentTaskId) {
	this.task_parentTaskId = task_parentTaskId;
    }

    public int getTask_updated() {
	return task_updated;
    }

    public void setTask_updated(int task_updated) {
	this.task_updated = task_updated;
    }

    public String getTask_uuid() {
	return task_uuid;
    }

    public void setTask_uuid(String task_uuid) {
	this.task_uuid = task_uuid;
    }

    public int getTask_icon() {
	return task_icon;
    }

    public void setTask_icon(int task_icon) {
	this.task_icon = task_icon;
    }
    
    /**
     * Returns null for an instance read back from a serialized stream or produced by copy(), since
     * the drawable is neither written nor copied; callers must be ready for null.
     */
    public Drawable getTask_iconDrawable() {
	return task_iconDrawable;
    }
    
    public void setTask_iconDrawable(Drawable task_iconDrawable) {
	this.task_iconDrawable = task_iconDrawable;
    }

    public Integer getAccessLevel() {
        return this.accessLevel;
    }

    public String getAccount_name() {
        return this.account_name;
    }

    public String getAccount_type() {
        return this.account_type;
    }

    public Integer getAllDay() {
        return this.allDay;
    }

    public Integer getAvailability() {
        return this.availability;
    }

    public Long getBegin() {
        return this.begin;
    }

    public Long getEnd() {
        return this.end;
    }

    public Integer getCalendar_access_level() {
        return this.calendar_access_level;
    }

    public Integer getCalendar_color() {
        return this.calendar_color;
    }

    public String getCalendar_displayName() {
        return this.calendar_displayName;
    }

    public Long getCalendar_id() {
        return this.calendar_id;
    }

    public Integer getCanOrganizerRespond() {
        return this.canOrganizerRespond;
    }

    public String getDescription() {
        return this.description;
    }

    public Long getDtend() {
        return this.dtend;
    }

    public Long getDtstart() {
        return this.dtstart;
    }

    public String getDuration() {
        return this.duration;
    }

    public Integer getEventColor() {
        return this.eventColor;
    }

    public String getEventLocation() {
        return this.eventLocation;
    }

    public String getEventTimezone() {
        return this.eventTimezone;
    }

    public Long getEvent_id() {
        return this.event_id;
    }

    public Integer getGuestsCanInviteOthers() {
        return this.guestsCanInviteOthers;
    }

    public Integer getGuestsCanModify() {
        return this.guestsCanModify;
    }

    public Integer getGuestsCanSeeGuests() {
        return this.guestsCanSeeGuests;
    }

    public Integer getHasAlarm() {
        return this.hasAlarm;
    }

    public Integer getHasAttendeeData() {
        return this.hasAttendeeData;
    }

    public String getOrganizer() {
        return this.organizer;
    }

    public String getOwnerAccount() {
        return this.ownerAccount;
    }

    public String getRrule() {
        return this.rrule;
    }

    public Integer getSelfAttendeeStatus() {
        return this.selfAttendeeStatus;
    }

    public String getSync_events() {
        return this.sync_events;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Primitive return, so never null; it yields 0 both when never set and for any instance made
     * by copy().
     */
    public int get_id() {
        return this._id;
    }

    public String get_sync_id() {
        return this._sync_id;
    }

    public void setAccessLevel(Integer accessLevel) {
        this.accessLevel = accessLevel;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setAllDay(Integer allDay) {
        this.allDay = allDay;
    }

    public void setAvailability(Integer availability) {
        this.availability = availability;
    }

    public void setBegin(Long begin) {
        this.begin = begin;
    }

    public void setEnd(Long end) {
        this.end = end;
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

    public void setCalendar_id(Long calendar_id) {
        this.calendar_id = calendar_id;
    }

    public void setCanOrganizerRespond(Integer canOrganizerRespond) {
        this.canOrganizerRespond = canOrganizerRespond;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDtend(Long dtend) {
        this.dtend = dtend;
    }

    public void setDtstart(Long dtstart) {
        this.dtstart = dtstart;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEventColor(Integer eventColor) {
        this.eventColor = eventColor;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public void setEvent_id(Long event_id) {
        this.event_id = event_id;
    }

    public void setGuestsCanInviteOthers(Integer guestsCanInviteOthers) {
        this.guestsCanInviteOthers = guestsCanInviteOthers;
    }

    public void setGuestsCanModify(Integer guestsCanModify) {
        this.guestsCanModify = guestsCanModify;
    }

    public void setGuestsCanSeeGuests(Integer guestsCanSeeGuests) {
        this.guestsCanSeeGuests = guestsCanSeeGuests;
    }

    public void setHasAlarm(Integer hasAlarm) {
        this.hasAlarm = hasAlarm;
    }

    public void setHasAttendeeData(Integer hasAttendeeData) {
        this.hasAttendeeData = hasAttendeeData;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setSelfAttendeeStatus(Integer selfAttendeeStatus) {
        this.selfAttendeeStatus = selfAttendeeStatus;
    }

    public void setSync_events(String sync_events) {
        this.sync_events = sync_events;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void set_sync_id(String _sync_id) {
        this._sync_id = _sync_id;
    }

    public Integer getIs_pre() {
        return is_pre;
    }

    public void setIs_pre(Integer is_pre) {
        this.is_pre = is_pre;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getIs_next() {
        return is_next;
    }

    public void setIs_next(Integer is_next) {
        this.is_next = is_next;
    }

    public Integer getKuaday() {
        return kuaday;
    }

    public void setKuaday(Integer kuaday) {
        this.kuaday = kuaday;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getLine_numb() {
        return line_numb;
    }

    public void setLine_numb(int line_numb) {
        this.line_numb = line_numb;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Compare with ITEM_TYPE_AD, ITEM_TYPE_EVENT and ITEM_TYPE_TASK; nothing keeps the value
     * within 0 to 2, since setItemType stores any int.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getCountIndex() {
        return countIndex;
    }

    public void setCountIndex(int countIndex) {
        this.countIndex = countIndex;
    }

    public Long getORIGINAL_INSTANCE_TIME() {
        return ORIGINAL_INSTANCE_TIME;
    }

    /**
     * Accepts null, which copy() passes straight through when the source never had this value set.
     */
    public void setORIGINAL_INSTANCE_TIME(Long ORIGINAL_INSTANCE_TIME) {
        this.ORIGINAL_INSTANCE_TIME = ORIGINAL_INSTANCE_TIME;
    }   
	
	/**
	 * Builds a new DOEvent field by field through the setters. Carried over: the other event
	 * fields, original_sync_id, ORIGINAL_INSTANCE_TIME and the layout fields. Not carried: _id,
	 * sync_events, visible and every task_* field including the drawable, which stay at 0 or null.
	 * A field added to the class is missing from copies until a matching setter call is added
	 * here.
	 */
	public DOEvent copy(){
		DOEvent ent = new DOEvent();
		// The order of these calls does not matter, because each setter only stores its argument.
		ent.setEvent_id(event_id);
		ent.setCalendar_id(calendar_id);
		ent.setOrganizer(organizer);
		ent.setTitle(title);
		ent.setEventLocation(eventLocation);
		ent.setDescription(description);
		ent.setEventColor(eventColor);
		ent.setDtstart(dtstart);
		ent.setDtend(dtend);
		ent.setEventTimezone(eventTimezone);
		ent.setDuration(duration);
		ent.setAllDay(allDay);
		ent.set_sync_id(_sync_id);
		ent.setRrule(rrule);
		ent.setAccessLevel(accessLevel);
		ent.setAvailability(availability);
		ent.setGuestsCanModify(guestsCanModify);
		ent.setGuestsCanInviteOthers(guestsCanInviteOthers);
		ent.setGuestsCanSeeGuests(guestsCanSeeGuests);
		ent.setHasAlarm(hasAlarm);
		ent.setHasAttendeeData(hasAttendeeData);
		ent.setCalendar_color(calendar_color);
		ent.setCalendar_displayName(calendar_displayName);
		ent.setOwnerAccount(ownerAccount);
		ent.setAccount_name(account_name);
		ent.setAccount_type(account_type);
		ent.setCanOrganizerRespond(canOrganizerRespond);
		ent.setCalendar_access_level(calendar_access_level);
		ent.setBegin(begin);
		ent.setEnd(end);
		ent.setSelfAttendeeStatus(selfAttendeeStatus);
		ent.setKuaday(kuaday);
		ent.setIs_pre(is_pre);
		ent.setIs_next(is_next);
		ent.setType(type);
		ent.setLine_numb(line_numb);
		ent.setIsFirst(isFirst);
		ent.setORIGINAL_INSTANCE_TIME(ORIGINAL_INSTANCE_TIME);
                ent.setOriginal_sync_id(original_sync_id);
		ent.setStatus(status);
		ent.setItemType(itemType);
		ent.setGroupKey(groupKey);
		ent.setCountIndex(countIndex);
		
		// Every copied value is a primitive, a String or a boxed number, all immutable, so the
		// result shares no mutable state and editing either object leaves the other unchanged.
		return ent;
	} 

}
