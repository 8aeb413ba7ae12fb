/*
 * Holds one calendar item, either an event or a task, as a flat set of fields with getters and
 * setters, and is Serializable so an instance can be written out or passed as one unit. The event
 * fields come in through the long constructor or the setters, while the task_ fields are reached
 * only through their setters or directly, since they are public. A group of per-day layout fields
 * (kuaday, is_pre, is_next, line_numb, lineType, isFirst, groupKey, countIndex) sits beside the
 * stored data. copy() builds a second instance from a fixed subset of fields, and toString()
 * prints the event-side fields as text. No method checks or converts a value; each setter stores
 * exactly what it is given.
 */
package com.elnovel.tinycalendar.api.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class EventDao implements Serializable {
    /**
     * Fixed version for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = -7060210544600464481L;
    /**
     * ITEM_TYPE_EVENT and ITEM_TYPE_TASK are not read anywhere in this class, and ItemType starts
     * at 0, which matches neither, until setItemType is called.
     */
    public static final int ITEM_TYPE_EVENT = 1;                // 事件类型
    public static final int ITEM_TYPE_TASK = 2;                 // 任务类型
    /**
     * begin and end are public boxed Longs, reachable both directly and through getBegin/getEnd;
     * on a no-arg instance they are null, and unboxing a null one throws NullPointerException.
     */
    public Long begin;
    public Long end;
    /**
     * Also reachable via get_id/set_id; it stays 0 unless set, because neither the long
     * constructor nor copy() assigns it.
     */
    public int _id;                // 自增主键
    /**
     * Set by the long constructor but not carried over by copy(), so a copy has id null until it
     * is set.
     */
    private String id;             // Events id
    private String uuid;
    private String calendarId;     // Calendars表的id
    private String organizer_email;
    private int organizer_self;
    private String summary;
    private String location;
    private String description;
    private int colorId;
    /**
     * Kept apart from colorId: the long constructor sets only colorId, while copy() carries both.
     */
    private int ccolorId;
    private String timeZone;
    private int allday;
    private String recurrence;
    private String recurringEventId;
    private int accessRole;
    private int reminders;      // 提醒
    private int attendees;
    private String ownerAccount;
    private String creator_email;
    private String creator_displayName;

    /**
     * The long constructor does not fill dtstart and dtend; it fills begin and end instead. Only
     * the setters and copy() assign these two.
     */
    private Long dtstart;           // 开始时间
    private Long dtend;             // 结束时间
    private String shareID;
    private String startDate;
    private String endDate;
    private int upload;
    private int selfAttendeeStatus;
    /**
     * kuaday, is_pre and is_next are boxed Integers, so null means never set, which differs from
     * 0; copy() passes the references over as they are.
     */
    private Integer kuaday;
    private Integer is_pre, is_next;    // 当是跨天事件时：是否是跨天事件第一天
    private int type;
    private int line_numb;  // 从上往下排的,跨天事件第几行
    private int lineType;  // 判断当前天是否存在跨天事件
    private int isFirst;   // 当前事件是否有前一天事件
    private int status;   // 拒绝 或 确认
    /**
     * Capitalised field name; setItemType assigns it without this. because its parameter is spelt
     * itemType, so the two names do not clash.
     */
    private int ItemType;

    private String groupKey;//分组Key
    /**
     * Printed by toString and carried by copy(), but nothing in this class computes it.
     */
    private int countIndex;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public String getOrganizer_email() {
        return organizer_email;
    }

    public void setOrganizer_email(String organizer_email) {
        this.organizer_email = organizer_email;
    }

    public int getOrganizer_self() {
        return organizer_self;
    }

    public void setOrganizer_self(int organizer_self) {
        this.organizer_self = organizer_self;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getCcolorId() {
        return ccolorId;
    }

    public void setCcolorId(int ccolorId) {
        this.ccolorId = ccolorId;
    }

    public int getAllday() {
        return allday;
    }

    public void setAllday(int allday) {
        this.allday = allday;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }


    public String getRecurringEventId() {
        return recurringEventId;
    }

    public void setRecurringEventId(String recurringEventId) {
        this.recurringEventId = recurringEventId;
    }

    public int getAccessRole() {
        return accessRole;
    }

    public void setAccessRole(int accessRole) {
        this.accessRole = accessRole;
    }

    public int getReminders() {
        return reminders;
    }

    public void setReminders(int reminders) {
        this.reminders = reminders;
    }

    public int getAttendees() {
        return attendees;
    }

    public void setAttendees(int attendees) {
        this.attendees = attendees;
    }

    public String getCreator_email() {
        return creator_email;
    }

    public void setCreator_email(String creator_email) {
        this.creator_email = creator_email;
    }

    public String getCreator_displayName() {
        return creator_displayName;
    }

    public void setCreator_displayName(String creator_displayName) {
        this.creator_displayName = creator_displayName;
    }

    /**
     * Returns the boxed field as stored, which may be null on an instance built with the no-arg
     * constructor.
     */
    public Long getBegin() {
        return begin;
    }

    public void setBegin(Long begin) {
        this.begin = begin;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public Long getDtend() {
        return dtend;
    }

    public void setDtend(Long dtend) {
        this.dtend = dtend;
    }

    public Long getDtstart() {
        return dtstart;
    }

    public void setDtstart(Long dtstart) {
        this.dtstart = dtstart;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    /**
     * Not set by the long constructor, though toString prints it and copy() carries it.
     */
    public int getSelfAttendeeStatus() {
        return selfAttendeeStatus;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        this.selfAttendeeStatus = selfAttendeeStatus;
    }

    /**
     * iCalUID is declared near the end of the class; Java lets methods use a field declared later
     * in the same class.
     */
    public String getiCalUID() {
        return iCalUID;
    }

    public void setiCalUID(String iCalUID) {
        this.iCalUID = iCalUID;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * The long constructor sets type and copy() carries it, whereas ItemType is left at 0 by the
     * constructor.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLine_numb() {
        return line_numb;
    }

    public void setLine_numb(int line_numb) {
        this.line_numb = line_numb;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**
     * Returns null when kuaday was never set; callers that unbox it must check first.
     */
    public Integer getKuaday() {
        return kuaday;
    }

    public void setKuaday(Integer kuaday) {
        this.kuaday = kuaday;
    }

    public Integer getIs_pre() {
        return is_pre;
    }

    /**
     * Accepts null, which clears the value back to the never-set state.
     */
    public void setIs_pre(Integer is_pre) {
        this.is_pre = is_pre;
    }

    public Integer getIs_next() {
        return is_next;
    }

    public void setIs_next(Integer is_next) {
        this.is_next = is_next;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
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

    /**
     * filter is reached only through this getter and setFilter; copy() and toString() both leave
     * it out.
     */
    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public String getOriginalStartTime() {
        return originalStartTime;
    }

    public void setOriginalStartTime(String originalStartTime) {
        this.originalStartTime = originalStartTime;
    }

    /**
     * Declared among the methods rather than with the other fields; the getter and setter above
     * still reach it, since field position does not limit use inside methods.
     */
    private String originalStartTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCreator_self() {
        return creator_self;
    }

    public void setCreator_self(int creator_self) {
        this.creator_self = creator_self;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getOrganizer_displayName() {
        return organizer_displayName;
    }

    public void setOrganizer_displayName(String organizer_displayName) {
        this.organizer_displayName = organizer_displayName;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    /**
     * The long constructor sets all seven of these fields, but copy() carries none of them, so a
     * copied instance has them at null or 0.
     */
    private int creator_self;
    private String created;
    private String updated;
    private String organizer_displayName;
    private String iCalUID;
    private String visibility;
    private int deleted;


    /**
     * The task_ fields are public and also have getters and setters; neither constructor sets
     * them, copy() does not carry them, and toString() does not print them.
     */
    public String task_taskId;       //任务ID
    public String task_listuuid;
    public String task_tasklistId;   //所在列表ID
    public String task_accountName;  //创建任务时的账户
    public String task_Title;        //标题
    public String task_parentTaskuuid; //父任务ID
    public String task_parentTaskId;
    public String task_note;         //简介
    /**
     * These three times are primitive longs, so an unset value reads as 0 rather than null.
     */
    public long task_due;             //提醒到期时间
    public long task_updateTime;        //修改时间
    public long task_completedTime;     //完成时间
    public int task_icon;             //部分任务列表标识
    public int task_sort;             //任务排序
    public int task_updated;          //是否修改成功
    private int filter;
    public String task_completedParent; //完成时父任务ID
    public String task_uuid;
    public int task_isDelete;         //是否删除
    /**
     * transient, so Java serialization skips it and a deserialized instance has it null until set
     * again.
     */
    public transient Drawable task_iconDrawable; //图标

    public String getTask_taskId() {
        return task_taskId;
    }

    public void setTask_taskId(String task_taskId) {
        this.task_taskId = task_taskId;
    }

    public String getTask_listuuid() {
        return task_listuuid;
    }

    public void setTask_listuuid(String task_listuuid) {
        this.task_listuuid = task_listuuid;
    }

    public String getTask_tasklistId() {
        return task_tasklistId;
    }

    public void setTask_tasklistId(String task_tasklistId) {
        this.task_tasklistId = task_tasklistId;
    }

    public String getTask_accountName() {
        return task_accountName;
    }

    public void setTask_accountName(String task_accountName) {
        this.task_accountName = task_accountName;
    }

    public String getTask_Title() {
        return task_Title;
    }

    public void setTask_Title(String task_Title) {
        this.task_Title = task_Title;
    }

    public String getTask_parentTaskuuid() {
        return task_parentTaskuuid;
    }

    public void setTask_parentTaskuuid(String task_parentTaskuuid) {
        this.task_parentTaskuuid = task_parentTaskuuid;
    }

    public String getTask_parentTaskId() {
        return task_parentTaskId;
    }

    public void setTask_parentTaskId(String task_parentTaskId) {
        this.task_parentTaskId = task_parentTaskId;
    }

    public String getTask_note() {
        return task_note;
    }

    public void setTask_note(String task_note) {
        this.task_note = task_note;
    }

    /**
     * Returns 0 when no due time was ever stored.
     */
    public long getTask_due() {
        return task_due;
    }

    public void setTask_due(long task_due) {
        this.task_due = task_due;
    }

    public long getTask_updateTime() {
        return task_updateTime;
    }

    public void setTask_updateTime(long task_updateTime) {
        this.task_updateTime = task_updateTime;
    }

    public long getTask_completedTime() {
        return task_completedTime;
    }

    public void setTask_completedTime(long task_completedTime) {
        this.task_completedTime = task_completedTime;
    }

    public int getTask_icon() {
        return task_icon;
    }

    public void setTask_icon(int task_icon) {
        this.task_icon = task_icon;
    }

    public int getTask_sort() {
        return task_sort;
    }

    public void setTask_sort(int task_sort) {
        this.task_sort = task_sort;
    }

    public int getTask_updated() {
        return task_updated;
    }

    public void setTask_updated(int task_updated) {
        this.task_updated = task_updated;
    }

    public String getTask_completedParent() {
        return task_completedParent;
    }

    public void setTask_completedParent(String task_completedParent) {
        this.task_completedParent = task_completedParent;
    }

    public String getTask_uuid() {
        return task_uuid;
    }

    public void setTask_uuid(String task_uuid) {
        this.task_uuid = task_uuid;
    }

    public int getTask_isDelete() {
        return task_isDelete;
    }

    public void setTask_isDelete(int task_isDelete) {
        this.task_isDelete = task_isDelete;
    }

    /**
     * Null after deserialization, because the field is transient.
     */
    public Drawable getTask_iconDrawable() {
        return task_iconDrawable;
    }

    public void setTask_iconDrawable(Drawable task_iconDrawable) {
        this.task_iconDrawable = task_iconDrawable;
    }

    /**
     * Leaves every object field null, begin and end included, and every primitive field at 0.
     */
    public EventDao() {
    }

    /**
     * Parameters come in a different order from the fields, with endDate before startDate, and
     * many neighbours share a type, so two swapped String or int arguments still compile. The
     * primitive begin and end are autoboxed into the Long fields, so this path never leaves them
     * null. Fields it does not take (_id, ccolorId, dtstart, dtend, selfAttendeeStatus, the layout
     * fields, ItemType, filter and every task_ field) keep their defaults.
     */
    public EventDao(String id, String uuid, String calendarId, String summary, String iCalUID, String created, String endDate, String startDate, long begin, long end, String updated, String originalStartTime, String creator_displayName, String creator_email, int creator_self, String organizer_displayName, String organizer_email, int organizer_self, String recurrence, String recurringEventId, int reminders, int attendees, String location, String description, String visibility, String timeZone, int type, int deleted, int status, int colorId, int allday, int accessRole, String ownerAccount, int upload, String shareID) {
        this.id = id;
        this.uuid = uuid;
        this.calendarId = calendarId;
        this.summary = summary;
        this.iCalUID = iCalUID;
        this.created = created;
        this.endDate = endDate;
        this.startDate = startDate;
        this.begin = begin;
        this.end = end;
        this.updated = updated;
        this.originalStartTime = originalStartTime;
        this.creator_displayName = creator_displayName;
        this.creator_email = creator_email;
        this.creator_self = creator_self;
        this.organizer_displayName = organizer_displayName;
        this.organizer_email = organizer_email;
        this.organizer_self = organizer_self;
        this.recurrence = recurrence;
        this.recurringEventId = recurringEventId;
        this.reminders = reminders;
        this.attendees = attendees;
        this.location = location;
        this.description = description;
        this.visibility = visibility;
        this.timeZone = timeZone;
        this.type = type;
        this.deleted = deleted;
        this.status = status;
        this.colorId = colorId;
        this.allday = allday;
        this.accessRole = accessRole;
        this.ownerAccount = ownerAccount;
        this.upload = upload;
        this.shareID = shareID;
    }

    /**
     * Builds a new instance through the setters and copies references; String, Long and Integer
     * are immutable, so later setter calls on one object do not change the other. Only the listed
     * fields are carried. id, _id, iCalUID, created, updated, originalStartTime, visibility,
     * deleted, creator_self, organizer_displayName, filter and every task_ field stay at their
     * defaults in the result. For example, copying an item whose id is "e1" and summary is "Lunch"
     * gives one whose summary is "Lunch" and whose id is null.
     */
    public EventDao copy()
    {
        EventDao d=new EventDao();
        d.setUuid(uuid);
        d.setCalendarId(calendarId);
        d.setOrganizer_email(organizer_email);
        d.setOrganizer_self(organizer_self);
        d.setSummary(summary);
        d.setLocation(location);
        d.setDescription(description);
        d.setColorId(colorId);
        d.setCcolorId(ccolorId);
        d.setTimeZone(timeZone);
        d.setAllday(allday);
        d.setRecurrence(recurrence);
        d.setRecurringEventId(recurringEventId);
        d.setAccessRole(accessRole);
        d.setReminders(reminders);
        d.setAttendees(attendees);
        d.setOwnerAccount(ownerAccount);
        d.setCreator_email(creator_email);
        d.setCreator_displayName(creator_displayName);
        // begin and end pass as Long references, so a null on the source stays null on the copy.
        d.setBegin(begin);
        d.setEnd(end);
        d.setStartDate(startDate);
        d.setEndDate(endDate);
        d.setDtend(dtend);
        d.setDtstart(dtstart);
        d.setUpload(upload);
        d.setSelfAttendeeStatus(selfAttendeeStatus);
        d.setKuaday(kuaday);
        d.setIs_pre(is_pre);
        d.setIs_next(is_next);
        d.setType(type);
        d.setLine_numb(line_numb);
        d.setLineType(lineType);
        d.setIsFirst(isFirst);
        d.setStatus(status);
        d.setItemType(ItemType);
        d.setGroupKey(groupKey);
        d.setCountIndex(countIndex);
        d.setShareID(shareID);

        return d;
    }

    /**
     * String fields are wrapped in single quotes and numbers are not; ownerAccount is the
     * exception, a String printed bare. A null String prints as the word null inside the quotes.
     * For example, with summary null and begin 1000 the text holds summary='null' and begin=1000.
     * _id, ccolorId, dtstart, dtend, shareID, upload, ItemType, filter, the task_ fields and the
     * layout fields other than countIndex are not printed.
     */
    @Override
    public String toString() {
        return "EventDao{" +
                "id='" + id + '\'' +
                ", uuid='" + uuid + '\'' +
                ", calendarId='" + calendarId + '\'' +
                ", summary='" + summary + '\'' +
                ", iCalUID='" + iCalUID + '\'' +
                ", created='" + created + '\'' +
                ", endDate='" + endDate + '\'' +
                ", startDate='" + startDate + '\'' +
                ", begin=" + begin +
                ", end=" + end +
                ", updated='" + updated + '\'' +
                ", originalStartTime='" + originalStartTime + '\'' +
                ", creator_displayName='" + creator_displayName + '\'' +
                ", creator_email='" + creator_email + '\'' +
                ", creator_self=" + creator_self +
                ", organizer_displayName='" + organizer_displayName + '\'' +
                ", organizer_email='" + organizer_email + '\'' +
                ", organizer_self=" + organizer_self +
                ", recurrence='" + recurrence + '\'' +
                ", recurringEventId='" + recurringEventId + '\'' +
                ", reminders=" + reminders +
                ", attendees=" + attendees +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", visibility='" + visibility + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", selfAttendeeStatus=" + selfAttendeeStatus +
                ", type=" + type +
                ", deleted=" + deleted +
                ", status=" + status +
                ", colorId=" + colorId +
                ", allday=" + allday +
                ", accessRole=" + accessRole +
                ", ownerAccount=" + ownerAccount +
                ", countIndex=" + countIndex +
                '}';
    }
}
