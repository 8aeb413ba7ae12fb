package com.elnovel.tinycalendar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.EventSyncUtils;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.ui.tasks.TaskSyncUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.api.services.calendar.model.Events;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseHomeActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Fragment2ActivityInterface, Fragment2ActivityInterface1, ShowGuideVIew, PurchasesUpdatedListener {

    private SharedPreferences sp;
    private String revokeAccessAccount;

    private int accoutNum;
    private int num = 0;

    private Activity activity;
    private boolean mIsShowTask;

    /**
     * This syncs one account per execution. objects[0] must hold "gre_sync" (a GregorianCalendar),
     * "ownerAccount" and "credential" (a GoogleAccountCredential). Calendars are reconciled first,
     * then events are downloaded and uploaded, then tasks if shown.
     */
    class data_sync extends AsyncTask<Map<String, Object>, Void, Void> {

        @Override
        protected Void doInBackground(Map<String, Object>... objects) {
            if (Utils.isDeviceOnline(getApplicationContext())) {
                Log.e("Tag", "aaa::: accoutNum:" + accoutNum + " num:" + num);
                GregorianCalendar gre_sync = (GregorianCalendar) objects[0].get("gre_sync");
                DateTime selectTime = null;
                // An empty value means no sync has finished for all accounts yet, so selectTime
                // stays null and every calendar is listed in full.
                String select_Time = sp.getString("data_sync_datetime", "");
                if (select_Time.length() > 0) {
                    selectTime = new DateTime(select_Time);
                }
                // The values a through g are timestamps used only in the timing logs.
                long a = System.currentTimeMillis();
                String ownerAccount = objects[0].get("ownerAccount").toString();
                // The (long) cast has to come first so the whole product is computed in long.
                // Thirty days is 2,592,000,000 ms and 730 days is 63,072,000,000 ms, and both are
                // larger than Integer.MAX_VALUE (2,147,483,647). minDate is 30 days back, maxDate
                // 730 days ahead, and minDate_remo 730 days back.
                DateTime minDate = new DateTime(System.currentTimeMillis() - (long) 30 * 24 * 60 * 60 * 1000);//向前一个月
                DateTime maxDate = new DateTime(System.currentTimeMillis() + (long) 730 * 24 * 60 * 60 * 1000);//向后两年
                DateTime minDate_remo = new DateTime(System.currentTimeMillis() - (long) 730 * 24 * 60 * 60 * 1000);//向前两年

                try {
                    NetHttpTransport httpTransport = new NetHttpTransport();

                    // The calendar list call requests deleted and hidden entries, up to 250. That
                    // is why the deleted and hidden flags are checked below.
                    Calendar client = new Calendar
                            .Builder(httpTransport, JacksonFactory.getDefaultInstance(), (GoogleAccountCredential) objects[0].get("credential"))
                            .setApplicationName(getResources().getString(R.string.app_name))
                            .build();
                    //获取账户下面的所有日历
                    CalendarList calendarList = client.calendarList().list().setMaxResults(250).setShowDeleted(true).setShowHidden(true).execute();
                    List<CalendarListEntry> items = calendarList.getItems();
                    List<EventDao> g_events_all = new ArrayList<>();

                    //过滤
                    List<CalendarDao> allCalendars = DataAPIDBHelper.selectAllCalendar1(activity, ownerAccount);
                    List<CalendarListEntry> google_deletes = new ArrayList<>();
                    boolean mIsGoogleDelete;
                    // This collects entries the server reports as deleted that have no local row
                    // with the same id. mIsGoogleDelete is set when such a local row exists.
                    for (CalendarListEntry calendarListEntry : items) {
                        mIsGoogleDelete = false;
                        for (CalendarDao calendarDao : allCalendars) {
                            if (calendarDao.getUuid().equals(calendarListEntry.getId())) {
                                mIsGoogleDelete = true;
                            }
                        }

                        if (!mIsGoogleDelete) {
                            if (calendarListEntry.getDeleted() != null) {
                                if (calendarListEntry.getDeleted()) {
                                    google_deletes.add(calendarListEntry);
                                }
                            }
                        }
                    }
                    // The iterator's remove avoids a ConcurrentModificationException while items
                    // is pruned of the collected entries. Those entries are then never inserted
                    // locally.
                    Iterator<CalendarListEntry> iterator_items = items.iterator();
                    while (iterator_items.hasNext()) {
                        CalendarListEntry calendarListEntry = iterator_items.next();
                        for (CalendarListEntry google_delete : google_deletes) {
                            if (google_delete.getId().equals(calendarListEntry.getId())) {
                                iterator_items.remove();
                            }
                        }
                    }
                    //删除委托更新到服务器
                    for (CalendarDao calendarDao : allCalendars) {
                        // Only calendars with upload 1 are pushed. A deleted value of 0 takes the
                        // remote-delete path; any other value takes the update path.
                        if (calendarDao.getUpload() == 1) {//委托更新云端状态
                            if (calendarDao.getDeleted() == 0) {//删除
                                client.calendars().delete(calendarDao.getUuid()).execute();
                                DataAPIDBHelper.deleteCalendar(activity, calendarDao);
                                // The matching entry is removed from items so the reconcile loop
                                // below does not re-add the calendar that was just deleted.
                                Iterator<CalendarListEntry> iterator_entry = items.iterator();
                                while (iterator_entry.hasNext()) {
                                    if (iterator_entry.next().getId().equals(calendarDao.getUuid())) {
                                        iterator_entry.remove();
                                    }
                                }
                            } else {//修改
                                try {
                                    CalendarListEntry entry;
                                    // When the access role is at most 200 and the id has neither
                                    // suffix, the remote list entry is fetched and written back
                                    // unchanged. Otherwise the summary is pushed to the calendar
                                    // and the color to the list entry.
                                    if (calendarDao.getAccessRole() <= 200 && !calendarDao.getUuid().contains("@group.calendar.google.com") && !calendarDao.getUuid().contains("@gmail.com")) {
                                        CalendarListEntry entry_remote = client.calendarList().get(calendarDao.getUuid()).execute();
                                        entry = client.calendarList().update(calendarDao.getUuid(), entry_remote).execute();
                                    } else {
                                        com.google.api.services.calendar.model.Calendar calendar = client.calendars().get(calendarDao.getUuid()).execute();
                                        calendar.setSummary(calendarDao.getSummary());
                                        client.calendars().update(calendarDao.getUuid(), calendar).execute();
                                        CalendarListEntry entry_remote = client.calendarList().get(calendarDao.getUuid()).execute();
                                        entry_remote.setColorId("" + calendarDao.getColorId());
                                        entry = client.calendarList().update(calendarDao.getUuid(), entry_remote).execute();
                                    }
                                    // The stale entry in items is replaced with the server
                                    // response, so the reconcile loop sees what the server now
                                    // holds.
                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i).getId().equals(calendarDao.getUuid())) {
                                            items.set(i, entry);
                                        }
                                    }
                                    DataAPIDBHelper.updateCalendarUpload(activity, calendarDao.getUuid(), 0, calendarDao.getOwnerAccount());
                                } catch (Exception e) {
                                    //云端不存在时重新创建日历
                                    if (e.toString().contains("com.google.api.client.googleapis.json.GoogleJsonResponseException: 404 Not Found")) {
                                        com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
                                        calendar.setSummary(calendarDao.getSummary());
                                        calendar.setTimeZone(calendarDao.getTimeZone());
                                        com.google.api.services.calendar.model.Calendar calendar_back = client.calendars().insert(calendar).execute();
                                        CalendarListEntry entry = new CalendarListEntry();
                                        entry.setId(calendar_back.getId());
                                        entry.setColorId("" + calendarDao.getColorId());
                                        items.add(client.calendarList().insert(entry).execute());
                                        // The local calendar and its events are switched to the id
                                        // the server assigned, so later lookups by calendar id
                                        // find them.
                                        DataAPIDBHelper.updateCalendarUUid(activity, calendarDao.getUuid(), calendar_back.getId(), ownerAccount);
                                        DataAPIDBHelper.updateEventCalendar(activity, calendar_back.getId(), calendarDao.getUuid(), 1, ownerAccount);
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Local calendars are read again because the loop above may have deleted or
                    // re-keyed rows.
                    allCalendars = DataAPIDBHelper.selectAllCalendar1(activity, ownerAccount);
                    if (items != null && !items.isEmpty()) {
                        for (CalendarListEntry calendarListEntry : items) {
                            boolean mIsInsert = true;
                            boolean mIsUpdate = false;
                            CalendarDao calendarDao = new CalendarDao();
                            // An entry the server reports as deleted carries only its id, account
                            // and deleted flag. All the other fields stay at their defaults.
                            if (calendarListEntry.getDeleted() != null && calendarListEntry.getDeleted()) {
                                calendarDao.setUuid(calendarListEntry.getId());
                                calendarDao.setOwnerAccount(ownerAccount);
                                calendarDao.setDeleted(calendarListEntry.getDeleted());
                            } else {
                                calendarDao.setColorId(calendarListEntry.getColorId());
                                calendarDao.setUuid(calendarListEntry.getId());
                                if (calendarListEntry.getDeleted() == null) {
                                    calendarDao.setDeleted(false);
                                } else {
                                    calendarDao.setDeleted(calendarListEntry.getDeleted());
                                }
                                if (calendarListEntry.getHidden() == null) {
                                    calendarDao.setHidden(false);
                                } else {
                                    calendarDao.setHidden(calendarListEntry.getHidden());
                                }
                                if (calendarListEntry.getPrimary() != null) {
                                    if (calendarListEntry.getPrimary()) {
                                        calendarDao.setCprimary(1);
                                    } else {
                                        calendarDao.setCprimary(0);
                                    }
                                } else {
                                    calendarDao.setCprimary(0);
                                }
                                // Created and updated are both set to the current time, not taken
                                // from the server entry.
                                GregorianCalendar gc = (GregorianCalendar) GregorianCalendar.getInstance();
                                calendarDao.setCreated(new DateFormatHelper().formatISO(gc));
                                calendarDao.setUpdated(new DateFormatHelper().formatISO(gc));
                                calendarDao.setSummary(calendarListEntry.getSummary());
                                if (calendarListEntry.getTimeZone() != null) {
                                    calendarDao.setTimeZone(calendarListEntry.getTimeZone());
                                }
                                if (calendarListEntry.getAccessRole() != null) {
                                    calendarDao.setAccessRole(calendarListEntry.getAccessRole());
                                } else {
                                    calendarDao.setAccessRole("owner");
                                }
                                calendarDao.setOwnerAccount(ownerAccount);
                                calendarDao.setUserID(DataAPIDBHelper.selectAllAccountId(activity, ownerAccount));
                                calendarDao.setType(1);
                                calendarDao.setpFilter(0);
                            }
                            //判断是否存在
                            for (CalendarDao calendarDao_local : allCalendars) {
                                if (calendarListEntry.getId().equals(calendarDao_local.getUuid())) {
                                    int mDfDeleted = calendarDao.getDeleted();
                                    if (mDfDeleted == 0) {
                                        if (calendarDao_local.getDeleted() != calendarDao.getDeleted()) {
                                            mIsUpdate = true;
                                        }
                                    } else {
                                        if (calendarDao_local.getSelected() != calendarDao.getSelected() ||
                                                calendarDao_local.getDeleted() != calendarDao.getDeleted() ||
                                                !calendarDao_local.getSummary().equals(calendarDao.getSummary()) ||
                                                calendarDao_local.getCprimary() != calendarDao.getCprimary() ||
                                                calendarDao_local.getHidden() != calendarDao.getHidden() ||
                                                calendarDao_local.getColorId() != calendarDao.getColorId() ||
                                                calendarDao_local.getAccessRole() != calendarDao.getAccessRole()
                                        ) {
                                            mIsUpdate = true;
                                        }
                                    }
                                    mIsInsert = false;
                                }
                            }
                            // A remote calendar with no local row is inserted only when its
                            // deleted value is not 0.
                            if (mIsInsert) {
                                if (calendarDao.getDeleted() == 0) {
                                    //表中删除已发送
                                } else {
                                    DataAPIDBHelper.insertCalendar(activity, calendarDao);
                                }
                            } else if (mIsUpdate) {
                                // When the deleted value is 0, the local calendar, its events, and
                                // their attendees and reminders are removed. Otherwise the row is
                                // updated from the server entry.
                                if (calendarDao.getDeleted() == 0) {
                                    //更新, 删除操作
                                    DataAPIDBHelper.deleteCalendar(activity, calendarDao);//删除
                                    // The event list is read before deleteEventC removes the
                                    // events. The loop below needs those event ids and calendar
                                    // ids to clear attendees and reminders, and they would be gone
                                    // afterwards.
                                    ArrayList<EventDao> calendarReminders_local = DataAPIDBHelper.selectEventToCalendar(activity, calendarDao.getUuid(), ownerAccount);
                                    DataAPIDBHelper.deleteEventC(activity, calendarDao.getUuid(), calendarDao.getOwnerAccount());
                                    for (EventDao eventDao : calendarReminders_local) {
                                        DataAPIDBHelper.deleteAttendee(activity, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                        DataAPIDBHelper.deleteReminder(activity, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                    }
                                } else {
                                    //日历处理
                                    DataAPIDBHelper.updateCalendar(activity, calendarDao);
                                }
                            }
                        }
                    }

                    long b = System.currentTimeMillis();
                    List<CalendarListEntry> calendarListEntries1 = new ArrayList<>();
                    for (CalendarListEntry calendarListEntry : items) {
                        for (CalendarDao calendarDao_local : allCalendars) {
                            if (calendarListEntry.getId().equals(calendarDao_local.getUuid())) {
                                // A local selected value of 0 marks the entry selected. The
                                // insert-only branch below reads this when it sets each event's
                                // filter. The list is rebuilt with the same entry objects.
                                calendarListEntry.setSelected(calendarDao_local.getSelected() == 0);
                            }
                        }
                        calendarListEntries1.add(calendarListEntry);
                    }
                    items.clear();
                    items.addAll(calendarListEntries1);
                    long c = System.currentTimeMillis();

                    if (items != null && !items.isEmpty()) {
                        for (CalendarListEntry calendarListEntry : items) {
                            // Calendars the server reports as deleted are skipped for event sync.
                            if (calendarListEntry.getDeleted() == null || !calendarListEntry.getDeleted()) {
                                int mAccess = 0;//可访问组
                                if (calendarListEntry.getAccessRole().equals("freeBusyReader")) {
                                    mAccess = 100;
                                } else if (calendarListEntry.getAccessRole().equals("reader")) {
                                    mAccess = 200;
                                } else if (calendarListEntry.getAccessRole().equals("writer")) {
                                    mAccess = 600;
                                } else if (calendarListEntry.getAccessRole().equals("owner")) {
                                    mAccess = 700;
                                }
                                //第一次同步两年内全部提醒一次下载完, 下次同步增量下载
                                ArrayList<EventDao> calendarReminders_localAll = DataAPIDBHelper.selectEventToCalendar(activity, calendarListEntry.getId(), ownerAccount);
                                // Only writer (600) and owner (700) calendars, plus ids containing
                                // the group or gmail suffix, get the full two-way download. Any
                                // other role, including an unknown one mapped to 0, falls to the
                                // insert-only branch below.
                                if (mAccess > 200 || calendarListEntry.getId().contains("@group.calendar.google.com") || calendarListEntry.getId().contains("@gmail.com")) {
                                    Events g_events;
                                    // With no stored sync time the first run lists everything from
                                    // two years back. Later runs add updatedMin, so only events
                                    // changed since the last completed sync come back. showDeleted
                                    // is on so cancellations can be applied locally.
                                    if (selectTime == null) {
                                        g_events = client.events().list(calendarListEntry.getId()).setMaxResults(2500)
                                                .setTimeMin(minDate_remo).setShowDeleted(true).setSingleEvents(false).execute();
                                    } else {
                                        g_events = client.events().list(calendarListEntry.getId()).setMaxResults(2500)
                                                .setTimeMin(minDate_remo).setShowDeleted(true).setSingleEvents(false).setUpdatedMin(selectTime).execute();
                                    }
                                    if (g_events == null) {
                                        continue;
                                    }

                                    // This is a working copy. Each local row is removed once it
                                    // matches, so later remote events scan fewer rows.
                                    ArrayList<EventDao> calendarReminders_local_temp = new ArrayList<>();
                                    calendarReminders_local_temp.addAll(calendarReminders_localAll);
                                    List<Event> g_eventList = g_events.getItems();
                                    if (!g_eventList.isEmpty()) {
                                        if (g_eventList.size() > 0) {
                                            Log.e("Tag", " " + calendarListEntry.getSummary() + "  size:" + g_eventList.size());
                                            for (Event g_event : g_eventList) {
                                                // Every remote event from the two-way branch is
                                                // recorded here, including cancelled ones. The
                                                // upload step below uses this list to decide whether
                                                // a local event exists on the server.
                                                g_events_all.add(getEvnetDao(g_event, calendarListEntry.getId(), ownerAccount));

                                                DateTime uuid_local_updated0;
                                                if (g_event.getUpdated() != null) {
                                                    uuid_local_updated0 = g_event.getUpdated();
                                                } else {
                                                    uuid_local_updated0 = null;
                                                }

                                                boolean mIsUpdate = false;//本地已存在
                                                boolean mIsEdit = false;//内容编辑
                                                boolean mIsRemind = false;//提醒更新

                                                Iterator<EventDao> iterator_local_reminder = calendarReminders_local_temp.iterator();
                                                while (iterator_local_reminder.hasNext()) {
                                                    EventDao eventDao_local = iterator_local_reminder.next();
                                                    // A match needs the same event id, account and
                                                    // calendar id. An event with the same id in another
                                                    // calendar counts as new.
                                                    if (g_event.getId().equals(eventDao_local.getUuid()) && eventDao_local.getOwnerAccount().equals(ownerAccount) && calendarListEntry.getId().equals(eventDao_local.getCalendarId())) {

                                                        DateTime uuid_local_updated;
                                                        if (eventDao_local.getUpdated() != null && uuid_local_updated0 != null) {
                                                            uuid_local_updated = new DateTime(eventDao_local.getUpdated());
                                                            // A remote timestamp newer than the local one marks
                                                            // a content edit. Equal timestamps only refresh
                                                            // reminders, and only when the local row has a
                                                            // reminder flag or the remote event has override
                                                            // reminders. An older remote copy, or a missing
                                                            // timestamp on either side, sets neither flag; the
                                                            // event is still counted as known.
                                                            if (uuid_local_updated0.getValue() >= uuid_local_updated.getValue()) {
                                                                if (uuid_local_updated0.getValue() == uuid_local_updated.getValue()) {
                                                                    //提醒状态更新

                                                                    boolean mRemindEmail = false;
                                                                    Event.Reminders reminder = g_event.getReminders();
                                                                    if (reminder != null && reminder.getOverrides() != null && reminder.getOverrides().size() > 0) {
                                                                        mRemindEmail = true;
                                                                    }
                                                                    mIsRemind = eventDao_local.getReminders() != 0 || mRemindEmail;
                                                                } else {
                                                                    //其他情况
                                                                    mIsEdit = true;
                                                                }
                                                            }
                                                        }

                                                        iterator_local_reminder.remove();
                                                        mIsUpdate = true;
                                                    }
                                                }
                                                if (!mIsUpdate) {
                                                    EventDao eventDao = new EventDao();
                                                    ArrayList<Long> reminders = new ArrayList<>();
                                                    ArrayList<Long> attendees = new ArrayList<>();
                                                    // A remote event with no local match is inserted if
                                                    // it is not cancelled and no row with that id exists
                                                    // in the calendar.
                                                    if (!g_event.getStatus().equals("cancelled")) {
                                                        //设置新的值
                                                        getEvnetDao(calendarListEntry, g_event, mAccess, ownerAccount, eventDao, reminders, attendees);

                                                        if (!DataAPIDBHelper.selectEventToUUID(activity, eventDao.getUuid(), eventDao.getCalendarId(), ownerAccount)) {
                                                            DataAPIDBHelper.deleteEventOrganizerEmail(activity, eventDao.getUuid(), ownerAccount, eventDao.getOrganizer_email());
                                                            DataAPIDBHelper.insertEvent(activity, eventDao);
                                                        }
                                                    } else {//已取消的重复事件实例
                                                        // A cancelled event unknown locally is stored only
                                                        // as an instance of a recurring parent that is
                                                        // already stored.
                                                        if (g_event.getRecurringEventId() != null) {
                                                            if (DataAPIDBHelper.selectEventToUUID(activity, g_event.getRecurringEventId(), calendarListEntry.getId(), ownerAccount)) {
                                                                getEvnetDao(calendarListEntry, g_event, mAccess, ownerAccount, eventDao, reminders, attendees);
                                                                DataAPIDBHelper.insertEvent(activity, eventDao);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    if (mIsEdit) {
                                                        EventDao eventDao_Not_Edit = new EventDao();
                                                        ArrayList<Long> reminders = new ArrayList<>();
                                                        ArrayList<Long> attendees = new ArrayList<>();
                                                        //内容删除,状态更新
                                                        if (g_event.getStatus().equals("cancelled")) {
                                                            // A cancelled series removes the rows matching its
                                                            // recurrence string as well as the event itself. A
                                                            // cancelled instance of a stored parent is kept with
                                                            // state 2, and anything else is deleted. Reminders
                                                            // and attendees are dropped in every cancelled case.
                                                            if (g_event.getRecurrence() != null) {//内容删除掉,含重复设置的父类删除掉
                                                                List<String> Recurrence = g_event.getRecurrence();
                                                                // List.toString wraps the entries in brackets, and
                                                                // this keeps everything after the first seven
                                                                // characters up to the closing bracket. For example,
                                                                // "[RRULE:FREQ=WEEKLY]" gives "FREQ=WEEKLY". The
                                                                // first seven characters are dropped whatever the
                                                                // first entry's prefix is.
                                                                String recurrence = Recurrence.toString().substring(7, Recurrence.toString().length() - 1);
                                                                DataAPIDBHelper.deleteEventR(activity, recurrence, calendarListEntry.getId(), ownerAccount);
                                                                DataAPIDBHelper.deleteEvent(activity, g_event.getId(), calendarListEntry.getId(), ownerAccount);
                                                            } else {//内容或后子事件删除掉
                                                                if (g_event.getRecurringEventId() != null) {
                                                                    //原事件存在时, 只标记该实例状态为删除
                                                                    if (DataAPIDBHelper.selectEventToUUID(activity, g_event.getRecurringEventId(), calendarListEntry.getId(), ownerAccount)) {
                                                                        DataAPIDBHelper.updateEventState1(activity, g_event.getId(), 2);
                                                                    }
                                                                } else {
                                                                    DataAPIDBHelper.deleteEvent(activity, g_event.getId(), calendarListEntry.getId(), ownerAccount);
                                                                }
                                                            }

                                                            DataAPIDBHelper.deleteReminder(activity, g_event.getId(), calendarListEntry.getId(), ownerAccount);
                                                            DataAPIDBHelper.deleteAttendee(activity, g_event.getId(), calendarListEntry.getId(), ownerAccount);
                                                        } else {
                                                            getEvnetDao(calendarListEntry, g_event, mAccess, ownerAccount, eventDao_Not_Edit, reminders, attendees);
                                                            //判断不符合,内容修改
                                                            DataAPIDBHelper.updatEventS(activity, eventDao_Not_Edit);
                                                        }
                                                    }
                                                    if (mIsRemind) {
                                                        //更新提醒
                                                        Event.Reminders reminder = g_event.getReminders();
                                                        // Override reminders replace the local ones. The
                                                        // email method is stored with type 2 and any other
                                                        // method with 0, and the event's reminder flag
                                                        // becomes 1. With no overrides, or no reminder
                                                        // object at all, the reminders are cleared and the
                                                        // flag becomes 0.
                                                        if (reminder != null) {
                                                            if (reminder.getOverrides() != null && reminder.getOverrides().size() > 0) {
                                                                DataAPIDBHelper.deleteReminder(activity, g_event.getId(), calendarListEntry.getId(), ownerAccount);
                                                                List<EventReminder> remindMe = reminder.getOverrides();
                                                                for (int i = 0; i < remindMe.size(); i++) {

                                                                    String method = remindMe.get(i).getMethod();
                                                                    int time = remindMe.get(i).getMinutes();
                                                                    if (method.equals("email")) {
                                                                        DataAPIDBHelper.insertEventReminder(activity, g_event.getId(), 2, time, 1, ownerAccount, calendarListEntry.getId());
                                                                    } else {
                                                                        DataAPIDBHelper.insertEventReminder(activity, g_event.getId(), 0, time, 1, ownerAccount, calendarListEntry.getId());
                                                                    }
                                                                }
                                                                DataAPIDBHelper.updatEventR(activity, g_event.getId(), ownerAccount, calendarListEntry.getId(), 1);
                                                            } else {
                                                                //提醒删除
                                                                DataAPIDBHelper.deleteReminder(activity, g_event.getId(), calendarListEntry.getId(), ownerAccount);
                                                                DataAPIDBHelper.updatEventR(activity, g_event.getId(), ownerAccount, calendarListEntry.getId(), 0);
                                                            }
                                                        } else {
                                                            DataAPIDBHelper.deleteReminder(activity, g_event.getId(), calendarListEntry.getId(), ownerAccount);
                                                            DataAPIDBHelper.updatEventR(activity, g_event.getId(), ownerAccount, calendarListEntry.getId(), 0);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    //只读日历, 只新增本地没有的日程
                                    Events g_events = client.events().list(calendarListEntry.getId()).setMaxResults(2500)
                                            .setTimeMin(minDate).setTimeMax(maxDate).setShowDeleted(false).setSingleEvents(false).execute();
                                    if (g_events == null) {
                                        continue;
                                    }
                                    List<Event> g_eventList = g_events.getItems();
                                    if (!g_eventList.isEmpty() && g_eventList.size() > 0) {
                                        for (Event g_event : g_eventList) {
                                            boolean mIsHave = false;
                                            for (EventDao eventDao_local : calendarReminders_localAll) {
                                                if (g_event.getId().equals(eventDao_local.getUuid())) {
                                                    mIsHave = true;
                                                }
                                            }
                                            if (!mIsHave) {
                                                EventDao eventDao = new EventDao();
                                                eventDao.setType(1);
                                                // Only an explicit false from the list entry sets
                                                // filter 1. A null selection counts as selected.
                                                if (calendarListEntry.getSelected() != null && !calendarListEntry.getSelected()) {
                                                    eventDao.setFilter(1);
                                                } else {
                                                    eventDao.setFilter(0);
                                                }
                                                String g_uuid = g_event.getId();
                                                if (g_event.getSummary() != null) {
                                                    eventDao.setSummary(g_event.getSummary());
                                                } else {
                                                    eventDao.setSummary(activity.getResources().getString(R.string.no_title_label));
                                                }
                                                eventDao.setUuid(g_uuid);
                                                // A start that carries a date rather than a
                                                // date-time marks an all-day event. Begin and end
                                                // then come from the date values.
                                                if (g_event.getStart().getDate() != null) {
                                                    eventDao.setAllday(1);
                                                    eventDao.setStartDate(g_event.getStart().getDate().toString());
                                                    eventDao.setEndDate(g_event.getEnd().getDate().toString());
                                                    eventDao.setBegin(g_event.getStart().getDate().getValue());
                                                    eventDao.setEnd(g_event.getEnd().getDate().getValue());
                                                    if (g_event.getOriginalStartTime() != null) {
                                                        EventDateTime originalStartTime = g_event.getOriginalStartTime();
                                                        if (originalStartTime.getDate() != null) {
                                                            eventDao.setOriginalStartTime(originalStartTime.getDate().toString());
                                                        }
                                                    }
                                                } else {
                                                    eventDao.setAllday(0);
                                                    eventDao.setStartDate(g_event.getStart().getDateTime().toString());
                                                    eventDao.setEndDate(g_event.getEnd().getDateTime().toString());
                                                    eventDao.setBegin(g_event.getStart().getDateTime().getValue());
                                                    eventDao.setEnd(g_event.getEnd().getDateTime().getValue());
                                                    if (g_event.getEnd().getTimeZone() != null) {
                                                        eventDao.setTimeZone(g_event.getEnd().getTimeZone());
                                                    }
                                                    if (g_event.getOriginalStartTime() != null) {
                                                        EventDateTime originalStartTime = g_event.getOriginalStartTime();
                                                        if (originalStartTime.getDateTime() != null) {
                                                            eventDao.setOriginalStartTime(originalStartTime.getDateTime().toString());
                                                        }
                                                    }
                                                }
                                                if (g_event.getCreated() != null) {
                                                    eventDao.setCreated(g_event.getCreated().toString());
                                                }
                                                eventDao.setUpdated(g_event.getUpdated().toString());
                                                if (g_event.getColorId() != null) {
                                                    eventDao.setColorId(Integer.parseInt(g_event.getColorId()));
                                                }
                                                if (g_event.getDescription() != null) {
                                                    eventDao.setDescription(g_event.getDescription());
                                                }
                                                if (g_event.getLocation() != null) {
                                                    eventDao.setLocation(g_event.getLocation());
                                                }
                                                if (g_event.getRecurrence() != null) {
                                                    List<String> Recurrence = g_event.getRecurrence();
                                                    // This uses the same seven-character strip as the
                                                    // cancelled-event path, so stored recurrence strings
                                                    // have the same shape. With several entries, the
                                                    // later ones stay joined by ", ".
                                                    eventDao.setRecurrence(Recurrence.toString().substring(7, Recurrence.toString().length() - 1));
                                                    // Recurring events store 0 as dtend, while single
                                                    // events reuse their end time.
                                                    eventDao.setDtend(0L);
                                                } else {
                                                    eventDao.setDtend(eventDao.getEnd());
                                                }
                                                if (g_event.getCreator() != null) {
                                                    Event.Creator creator = g_event.getCreator();
                                                    if (creator.getSelf() != null && creator.getSelf()) {
                                                        eventDao.setCreator_self(1);
                                                    } else {
                                                        eventDao.setCreator_self(0);
                                                    }
                                                    if (creator.getDisplayName() != null) {
                                                        eventDao.setCreator_displayName(creator.getDisplayName());
                                                    }
                                                    if (creator.getEmail() != null) {
                                                        eventDao.setCreator_email(creator.getEmail());
                                                    }
                                                }
                                                if (g_event.getOrganizer() != null) {
                                                    Event.Organizer organizer = g_event.getOrganizer();
                                                    if (organizer.getSelf() != null && organizer.getSelf()) {
                                                        eventDao.setOrganizer_self(1);
                                                    } else {
                                                        eventDao.setOrganizer_self(0);
                                                    }
                                                    if (organizer.getDisplayName() != null) {
                                                        eventDao.setOrganizer_displayName(organizer.getDisplayName());
                                                    }
                                                    if (organizer.getEmail() != null) {
                                                        eventDao.setOrganizer_email(organizer.getEmail());
                                                    }
                                                }
                                                // Events from calendars with read-only access are
                                                // stored with status 0 and access role 200, whatever
                                                // role the list entry has.
                                                eventDao.setStatus(0);
                                                eventDao.setAccessRole(200);
                                                eventDao.setiCalUID(g_event.getId() + "@google.com");
                                                eventDao.setCalendarId(calendarListEntry.getId());
                                                eventDao.setOwnerAccount(ownerAccount);
                                                if (g_event.getRecurringEventId() != null) {
                                                    eventDao.setRecurringEventId(g_event.getRecurringEventId());
                                                }
                                                if (!DataAPIDBHelper.selectEventToUUID(activity, eventDao.getUuid(), eventDao.getCalendarId(), ownerAccount)) {
                                                    DataAPIDBHelper.insertEvent(activity, eventDao);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    long d = System.currentTimeMillis();
                    Log.e("Tag", " Event下载：" + (d - c));

                    // Upload candidates are limited to calendars whose id has the group or gmail
                    // suffix and to rows with upload 1. Rows in other calendars are never pushed
                    // from here.
                    List<EventDao> g_events_To_up = DataAPIDBHelper.selectEventToOwner(activity, ownerAccount, minDate_remo.getValue());

                    List<EventDao> g_events_To_up3 = new ArrayList<>();
                    //两年内待上传的日程
                    for (EventDao g_updateL : g_events_To_up) {
                        if (g_updateL.getCalendarId().contains("@group.calendar.google.com") || g_updateL.getCalendarId().contains("@gmail.com")) {
                            if (g_updateL.getUpload() == 1) {
                                g_events_To_up3.add(g_updateL);
                            }
                        }
                    }
                    g_events_To_up.clear();
                    g_events_To_up.addAll(g_events_To_up3);

                    String myTimeZone = Utils.getMyTimeZone(activity);
                    Log.e("Tag", "  size上传：" + g_events_To_up.size() + " g_events:" + g_events_all.size());
                    int a1 = 0;
                    int b1 = 0;

                    for (EventDao g_updateL : g_events_To_up) {
                        // Rows without an updated timestamp cannot be compared with the server, so
                        // they are skipped.
                        if (g_updateL.getUpdated() == null) {
                            continue;
                        }
                        DateTime uuid_local_Updated = new DateTime(g_updateL.getUpdated());
                        boolean mEvent = false;
                        boolean mEventEdit = false;
                        String g_uuid = g_updateL.getUuid();

                        // mEvent means a remote copy with the same id, calendar and account came
                        // back in this run. mEventEdit additionally needs the local updated time
                        // to be later than the remote one.
                        for (EventDao g_event : g_events_all) {
                            DateTime g_event_Updated = new DateTime(g_event.getUpdated());
                            if (g_event.getUuid().equals(g_uuid) && g_event.getCalendarId().equals(g_updateL.getCalendarId())
                                    && g_event.getOwnerAccount().equals(g_updateL.getOwnerAccount()))
                                mEvent = true;

                            if (g_event.getUuid().equals(g_uuid) && g_event.getCalendarId().equals(g_updateL.getCalendarId()) && g_event.getOwnerAccount().equals(g_updateL.getOwnerAccount())
                                    && uuid_local_Updated.getValue() > g_event_Updated.getValue()) {
                                //如果本地新，就需要更新
                                mEventEdit = true;
                            }
                        }
                        Log.e("Tag", " 有需要的上传：" + g_events_To_up.size() + " g_events:" + g_events_all.size() + " Summary:" + g_updateL.getSummary() + " " + g_updateL.getUuid() + " isHave:" + mEvent + " isUpdated:" + mEventEdit);

                        if (!mEvent) {
                            a1++;
                            //已删除的重复事件实例
                            if (g_updateL.getRecurringEventId() != null && g_updateL.getStatus() == 2) {
                                Event event = new Event();
                                DateTime begin_start = new DateTime(g_updateL.getStartDate());
                                DateTime begin_end = new DateTime(g_updateL.getEndDate());
                                if (g_updateL.getAllday() == 1) {
                                    DateTime begin_Time_b = new DateTime(g_updateL.getStartDate());
                                    event.setStart(new EventDateTime().setDate(begin_start));
                                    event.setEnd(new EventDateTime().setDate(begin_end));
                                    event.setOriginalStartTime(new EventDateTime().setDate(begin_Time_b));
                                } else {
                                    DateTime begin_Time = new DateTime(g_updateL.getBegin());
                                    event.setStart(new EventDateTime().setDateTime(begin_start).setTimeZone(myTimeZone));
                                    event.setEnd(new EventDateTime().setDateTime(begin_end).setTimeZone(myTimeZone));
                                    event.setOriginalStartTime(new EventDateTime().setDateTime(begin_Time));
                                }
                                event.setRecurringEventId(g_updateL.getRecurringEventId());
                                event.setStatus("cancelled");
                                try {
                                    client.events().insert(g_updateL.getCalendarId(), event).execute();
                                    DataAPIDBHelper.updateEventUpload(activity, g_updateL.getUuid(), 0, g_updateL.getCalendarId(), ownerAccount);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // The upload flag is also cleared when the server says the
                                    // resource was deleted, so the instance is not sent again. Any
                                    // other failure leaves the flag set for the next sync.
                                    if (e.getMessage().contains("Resource has been deleted")) {
                                        DataAPIDBHelper.updateEventUpload(activity, g_updateL.getUuid(), 0, g_updateL.getCalendarId(), ownerAccount);
                                    }
                                }
                            } else {
                                Event event = new Event();
                                //新增或者删除
                                getEvent(event, g_updateL);
                                try {
                                    // State 2 deletes the event on the server and then locally.
                                    // Any other state inserts it and moves the local event, its
                                    // reminders and its attendees to the id the server returned.
                                    if (g_updateL.getStatus() == 2) {
                                        client.events().delete(g_updateL.getCalendarId(), g_updateL.getUuid()).execute();
                                        DataAPIDBHelper.deleteEvent(activity, g_updateL.getUuid(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                        DataAPIDBHelper.deleteReminder(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                        DataAPIDBHelper.deleteAttendee(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                    } else {
                                        Event event_back = client.events().insert(g_updateL.getCalendarId(), event).setSendUpdates("all").execute();
                                        if (g_updateL.getRecurringEventId() != null) {
                                            DataAPIDBHelper.updateEventRecurringEventId(activity, g_updateL.getUuid(), event_back.getId(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                        }
                                        DataAPIDBHelper.updateEventUuid(activity, g_updateL.getUuid(), event_back.getId(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                        DataAPIDBHelper.updateEventUpload(activity, g_updateL.getUuid(), 0, g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                        DataAPIDBHelper.updateReminderUuid(activity, g_updateL.getUuid(), event_back.getId(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                        DataAPIDBHelper.updateAttendeeUuid(activity, g_updateL.getUuid(), event_back.getId(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        // On these two server messages the local copy is dropped,
                                        // so it is not retried. Any other error keeps the row with
                                        // upload 1, and it is retried on the next sync.
                                        if (e.getMessage().contains("The requested identifier already exists.") || e.getMessage().contains("You need to have writer access to this calendar.")) {
                                            DataAPIDBHelper.deleteEvent(activity, g_updateL.getUuid(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                            DataAPIDBHelper.deleteReminder(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                            DataAPIDBHelper.deleteAttendee(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        } else if (mEventEdit) {
                            if (g_updateL.getStatus() != 2) {
                                Event event = new Event();
                                getEvent(event, g_updateL);
                                try {
                                    b1++;
                                    //修改
                                    Event event_back = client.events().update(g_updateL.getCalendarId(), event.getId(), event).setSendUpdates("all").execute();
                                    DataAPIDBHelper.updateEventUploadS(activity, g_updateL.getUuid(), event_back.getUpdated().toString(), 0, g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        // A Forbidden reply removes the local copy and its
                                        // reminders and attendees. Other errors leave the row to
                                        // be retried.
                                        if (e.getMessage().contains("Forbidden")) {
                                            DataAPIDBHelper.deleteEvent(activity, g_updateL.getUuid(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                            DataAPIDBHelper.deleteReminder(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                            DataAPIDBHelper.deleteAttendee(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else {
                                // A failed remote delete leaves the local row and its upload flag
                                // as they are, so the delete is tried again on the next sync.
                                try {
                                    client.events().delete(g_updateL.getCalendarId(), g_updateL.getUuid()).execute();
                                    DataAPIDBHelper.deleteEvent(activity, g_updateL.getUuid(), g_updateL.getCalendarId(), g_updateL.getOwnerAccount());
                                    DataAPIDBHelper.deleteReminder(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                    DataAPIDBHelper.deleteAttendee(activity, g_updateL.getId(), g_updateL.getCalendarId(), ownerAccount);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }
                    long e = System.currentTimeMillis();
                    Log.e("Tag", " Event上传：" + (e - d) + " a:" + a1 + " b:" + b1);

                    long f = 0L;
                    //Task
                    if (mIsShowTask) {
                        //下载
                        int mDownload_Task = new TaskSyncUtils(activity, (GoogleAccountCredential) objects[0].get("credential"), sp, ownerAccount).downLoadTask();
                        f = System.currentTimeMillis();

                        // Tasks are uploaded only when downloadTask returns 1. The task timestamp
                        // is saved for each account once the task step has run.
                        if (mDownload_Task == 1) {//上传
                            new TaskSyncUtils(activity, (GoogleAccountCredential) objects[0].get("credential"), sp, ownerAccount).upLoadTask();
                        }

                        sp.edit().putString("data_sync_datetime_task", new DateFormatHelper().formatISO(gre_sync)).commit();
                    }

                    num++;
                    long g = System.currentTimeMillis();
                    Log.e("Tag", " 同步耗时：" + (g - a) + " 日历：" + (b - a) + " task下载:" + (f - e) + " task上传：" + (g - f) + " 上传： 下载：" + " num：" + num + " accoutNum：" + accoutNum + " ownerAccount：" + ownerAccount);

                    // num counts accounts that have finished, whether they succeeded or failed.
                    // Only the run that brings num up to accoutNum without an exception stores
                    // both timestamps and posts message 6. The stored value is the gre_sync passed
                    // in, not the time this run ended.
                    if (accoutNum == num) {
                        sp.edit().putString("data_sync_datetime_task", new DateFormatHelper().formatISO(gre_sync)).commit();
                        sp.edit().putString("data_sync_datetime", new DateFormatHelper().formatISO(gre_sync)).commit();
                        handler.obtainMessage(6).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    num++;

                    Log.e("Tag", " 错误：" + e + "  num：" + num);
                    // Throwable.toString equals the bare class name only when the exception has no
                    // message. The cause is read only after that match, and only a
                    // "NeedPermission" cause records the account and posts message 7. Every other
                    // failure posts message 2.
                    if (e.toString().equals("com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException")
                            && e.getCause().getMessage().equals("NeedPermission")) {
                        revokeAccessAccount = ownerAccount;
                        handler.obtainMessage(7).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }

            } else {
                // An offline run posts message 11 and does not increment num, so it never counts
                // toward accoutNum.
                handler.obtainMessage(11).sendToTarget();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * This delegates the whole download to EventSyncUtils with the same map arguments.
     */
    class downloadTask extends AsyncTask<Map<String, Object>, Void, Void> {

        @Override
        protected Void doInBackground(Map<String, Object>... objects) {
            new EventSyncUtils(activity, objects).mainDownloadTask();
            return null;
        }

    }

    class twoCilckDownloadTask extends AsyncTask<Map<String, Object>, Void, Void> {

        @Override
        protected Void doInBackground(Map<String, Object>... objects) {
            new EventSyncUtils(activity, objects).clickTwoDownLoadTask();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        /**
         * Cancelling this task clears the stored sync times.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (sp != null) {
                // Removing both timestamps makes the next data_sync run list calendars from two
                // years back without updatedMin, as on a first sync.
                sp.edit().remove("data_sync_datetime").commit();
                sp.edit().remove("data_sync_datetime_task").commit();
            }
        }
    }
}
