/*
 * Downloads one account's calendars and events from the Google Calendar API and writes them into
 * the local database through DataAPIDBHelper, then runs TaskSyncUtils to download tasks. The three
 * public download methods share one pattern: read the calendar list, store a CalendarDao row per
 * entry, then page through each calendar's events and pass every page to an insert method. Each
 * insert method maps one page inside its own SQLite transaction. The download methods differ in
 * how they treat accounts and existing rows, and in what they report through the Handler. Inputs
 * come from the map given to the constructor; sync timestamps are kept in SharedPreferences.
 */
package com.elnovel.tinycalendar.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.ui.tasks.TaskSyncUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventReminder;
import com.google.api.services.calendar.model.Events;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Holds the inputs for syncing one account; a new instance is built per account. The public
 * download methods make blocking network calls through execute(). Android rejects those on the
 * main thread, and the broad catch blocks below would then report them as failures.
 */
public class EventSyncUtils {

    /**
     * First map of the constructor's array, kept so later methods can read extra keys: "id" in
     * settingDownloadTask and "accoutNum" and "num" in clickTwoDownLoadTask.
     */
    private Map<String, Object> map;
    /**
     * Authorizes every Calendar API request and is handed to TaskSyncUtils, so events and tasks
     * are fetched as the same account.
     */
    private GoogleAccountCredential mCredential;
    /**
     * Account name copied onto every calendar row and, through CalendarDao, onto every event,
     * reminder and attendee row; deletions and state updates on failure are keyed by it.
     */
    private String ownerAccount;
    /**
     * Receives result codes as Message.what: 3 or 2 from mainDownloadTask, 1 from
     * settingDownloadTask, 12 or 2 from clickTwoDownLoadTask.
     */
    private Handler handler;
    private Activity activity;
    /**
     * Preferences from Utils.getSp that hold the data_sync_datetime and data_sync_datetime_task
     * keys; also passed to TaskSyncUtils.
     */
    private SharedPreferences sp;

    /**
     * Only params[0] is read. It must hold "credential" as a GoogleAccountCredential and "handler"
     * as a Handler, or the casts throw ClassCastException, and a non-null "ownerAccount", or
     * toString() throws NullPointerException.
     */
    public EventSyncUtils(Activity activity, Map<String, Object>[] params) {
        this.activity = activity;
        //初始化
        map = params[0];
        mCredential = (GoogleAccountCredential) map.get("credential");
        ownerAccount = map.get("ownerAccount").toString();
        handler = (Handler) map.get("handler");
        sp = Utils.getSp(activity);

    }

    /**
     * Full first download for an account. It records the account, stores every listed calendar,
     * downloads events page by page through insertMianEvent, downloads tasks, and then stores the
     * sync time. Each page commits on its own, so a failure partway leaves the calendars and
     * earlier pages in place. Any failure sends 2 instead of 3 and leaves the sync keys unchanged.
     */
    public void mainDownloadTask() {
        // Start time in milliseconds, used only for the elapsed-time log at the end.
        long d1 = System.currentTimeMillis();
        // Captured before any request and saved as the sync time only on success, so the recorded
        // time never falls after the data that was read.
        GregorianCalendar c = new GregorianCalendar();
        try {
            // A new HTTP transport, JSON factory and Calendar service are built on each call;
            // nothing is reused between calls or instances.
            com.google.api.client.http.HttpTransport transport = new com.google.api.client.http.javanet.NetHttpTransport();
            com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
            com.google.api.services.calendar.Calendar mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, mCredential)
                    .setApplicationName(activity.getResources().getString(R.string.app_name)).build();
            // A single request of at most 250 entries, hidden calendars included and deleted ones
            // excluded. The next-page token of the list is not followed.
            CalendarList feed = mService.calendarList().list().setMaxResults(250).setShowDeleted(false).setShowHidden(true).execute();
            {//插入账户
                // Inserted before the calendar loop because selectAllAccountId, called for each
                // calendar below, looks up this account's id.
                DataAPIDBHelper.insertAccount(activity, ownerAccount, 1);
            }
            // The raw entries are kept so insertMianEvent can find a calendar's default reminders,
            // which CalendarDao does not copy.
            List<CalendarListEntry> calItems = feed.getItems();
            List<CalendarDao> listCal = new ArrayList<CalendarDao>();
            // With no calendar entries, no calendars or events are stored, but tasks still
            // download and the sync time is still saved.
            if (calItems != null && !calItems.isEmpty()) {
                for (CalendarListEntry entry : calItems) {
                    CalendarDao cal = new CalendarDao();
                    cal.setColorId(entry.getColorId());
                    cal.setUuid(entry.getId());
                    // The API returns null for unset Boolean fields, so null becomes false here
                    // and in the hidden check.
                    if (entry.getDeleted() == null) {
                        cal.setDeleted(false);
                    } else {
                        cal.setDeleted(entry.getDeleted());
                    }
                    if (entry.getHidden() == null) {
                        cal.setHidden(false);
                    } else {
                        cal.setHidden(entry.getHidden());
                    }
                    // Every calendar starts selected (stored inverted as 0), which gives events of
                    // non-windowed calendars filter 0 in insertMianEvent, so they are shown.
                    cal.setSelected(true);
                    // The primary flag is later required before an attendee whose email matches
                    // the owner account can set the event's selfAttendeeStatus.
                    if (entry.getPrimary() != null && entry.getPrimary()) {
                        cal.setCprimary(1);
                    } else {
                        cal.setCprimary(0);
                    }

                    // Created and updated both take the device's current time in ISO form, not any
                    // time from the server entry.
                    GregorianCalendar now = (GregorianCalendar) GregorianCalendar.getInstance();
                    cal.setCreated(new DateFormatHelper().formatISO(now));
                    cal.setUpdated(new DateFormatHelper().formatISO(now));
                    cal.setSummary(entry.getSummary());
                    cal.setTimeZone(entry.getTimeZone());
                    cal.setAccessRole(entry.getAccessRole());
                    cal.setOwnerAccount(ownerAccount);
                    // One database lookup per calendar; the result depends on the account row
                    // inserted above.
                    cal.setUserID(DataAPIDBHelper.selectAllAccountId(activity, ownerAccount));
                    cal.setType(1);
                    // The same object is added before setpFilter and insertCalendar, so the list
                    // and the stored row carry identical values.
                    listCal.add(cal);

                    cal.setpFilter(0);
                    // Stored as soon as it is built, outside the event transactions, so calendars
                    // stay even if event download fails later.
                    DataAPIDBHelper.insertCalendar(activity, cal);
                }


                // 63,072,000,000 ms is 730 × 86,400,000 ms, so the window runs from 730 days
                // before to 730 days after this moment. It is computed once, so every calendar
                // shares one window.
                DateTime timeMin = new com.google.api.client.util.DateTime(System.currentTimeMillis() - 63072000000L);
                DateTime timeMax = new com.google.api.client.util.DateTime(System.currentTimeMillis() + 63072000000L);
                // DateTime(0) is the Unix epoch, a lower bound with no upper bound, used for
                // calendars outside the windowed test.
                DateTime initDateTime = new com.google.api.client.util.DateTime(0);


                Events events;
                // Calendars are fetched in calendar-list order; a failure on one calendar stops
                // all later calendars, because the exception leaves the loop.
                for (CalendarDao cal : listCal) {
                    // A calendar is windowed only when its stored access role is at most 200 and
                    // its id contains neither the group-calendar domain nor the gmail.com domain.
                    // For example, an id containing "@gmail.com" always takes the epoch branch
                    // whatever its role.
                    if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                        // Pages hold up to 2500 events. singleEvents=false keeps each recurring
                        // series as one item with recurrence lines rather than expanding it into
                        // instances.
                        events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(timeMin).setTimeMax(timeMax).setShowDeleted(false).setSingleEvents(false).execute();
                    } else {
                        events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(initDateTime).setShowDeleted(false).setSingleEvents(false).execute();
                    }
                    // Only a non-null response is read; events.getItems() is then used without a
                    // null check.
                    if (events != null) {
                        List<Event> items = events.getItems();
                        // An empty first page moves straight to the next calendar, so any page
                        // token on that response is not followed.
                        if (items.isEmpty() || items.size() <= 0) {
                            continue;
                        } else {
                            // The page is committed in insertMianEvent before the next page is
                            // requested, so pages already read stay stored if a later request
                            // fails.
                            insertMianEvent(items, cal, calItems);
                            // Each follow-up request repeats the same filters as the first one and
                            // adds the token, so the server continues the same result set.
                            while (events.getNextPageToken() != null) {
                                if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                                    events = mService.events().list(cal.getUuid()).setMaxResults(2500).setPageToken(events.getNextPageToken()).setTimeMin(timeMin).setTimeMax(timeMax).setShowDeleted(false).setSingleEvents(false).execute();
                                } else {
                                    events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(initDateTime).setPageToken(events.getNextPageToken()).setShowDeleted(false).setSingleEvents(false).execute();
                                }
                                items = events.getItems();
                                if (items.isEmpty() || items.size() <= 0) {
                                    // The continue returns to the while test, which reads the
                                    // token of the page just fetched, so an empty page in the
                                    // middle does not stop paging.
                                    continue;
                                } else {
                                    insertMianEvent(items, cal, calItems);
                                }
                            }
                        }
                    }
                }
            }
            /**
             * 同步任务，这里开始下载任务
             */
            new TaskSyncUtils(activity, mCredential, sp, ownerAccount).downLoadTask();

            // The elapsed time covers the calendar list, all event pages and the task download.
            long d2 = System.currentTimeMillis();
            Log.e("Tag", "下载数据耗时:" + (d2 - d1));

            // Both keys get the same start instant c and are written only after events and tasks
            // succeeded; commit() writes synchronously before the message is sent.
            sp.edit().putString("data_sync_datetime", new DateFormatHelper().formatISO(c)).commit();
            sp.edit().putString("data_sync_datetime_task", new DateFormatHelper().formatISO(c)).commit();
            // Reached only if nothing above threw, so code 3 means calendars, events and tasks all
            // completed.
            handler.obtainMessage(3).sendToTarget();

        } catch (Exception e) {
            // Catches any failure, including the RuntimeException rethrown by insertMianEvent and
            // any failure of the task download. Rows already committed stay, and the sync keys
            // keep their previous values.
            handler.obtainMessage(2).sendToTarget();
            e.printStackTrace();
        }

    }

    /**
     * Download used when an account is added or refreshed. Events go through insertSetingEvent,
     * which skips events already stored. The user id is fixed at 1, no account row is inserted and
     * no sync time is written. Success sends no message but refreshes the notification and widget.
     * On failure the account is either marked or removed, depending on "id".
     */
    public void settingDownloadTask() {
        long d1 = System.currentTimeMillis();
        // Starts at -1 so a failure before "id" is read still takes the removal branch in the
        // catch.
        int id = -1;
        try {
            // Read inside the try: a missing key fails unboxing with a NullPointerException, id
            // stays -1, and the account's data is deleted.
            id = (int) map.get("id");
            com.google.api.client.http.HttpTransport transport = new com.google.api.client.http.javanet.NetHttpTransport();
            com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
            com.google.api.services.calendar.Calendar mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, mCredential)
                    .setApplicationName(activity.getResources().getString(R.string.app_name)).build();
            // Same one-page calendar list request as in mainDownloadTask: at most 250 entries,
            // hidden included, deleted excluded.
            CalendarList feed = mService.calendarList().list().setMaxResults(250).setShowDeleted(false).setShowHidden(true).execute();
            List<CalendarListEntry> calItems = feed.getItems();
            List<CalendarDao> listCal = new ArrayList<>();
            if (calItems != null && !calItems.isEmpty()) {

                for (CalendarListEntry entry : calItems) {
                    CalendarDao cal = new CalendarDao();
                    cal.setColorId(entry.getColorId());
                    cal.setUuid(entry.getId());

                    // Null Booleans become false, as in mainDownloadTask.
                    if (entry.getDeleted() == null) cal.setDeleted(false);
                    else cal.setDeleted(entry.getDeleted());

                    if (entry.getHidden() == null) cal.setHidden(false);
                    else cal.setHidden(entry.getHidden());

                    // Primary becomes 1 only on an explicit true; insertSetingEvent needs it to
                    // set selfAttendeeStatus.
                    if (entry.getPrimary() != null && entry.getPrimary()) {
                        cal.setCprimary(1);
                    } else {
                        cal.setCprimary(0);
                    }

                    // Created and updated come from the device clock, not from the server entry.
                    java.util.GregorianCalendar c = (java.util.GregorianCalendar) java.util.GregorianCalendar.getInstance();
                    cal.setCreated(new DateFormatHelper().formatISO(c));
                    cal.setUpdated(new DateFormatHelper().formatISO(c));
                    cal.setSummary(entry.getSummary());
                    cal.setTimeZone(entry.getTimeZone());
                    cal.setAccessRole(entry.getAccessRole());
                    cal.setType(1);
                    cal.setOwnerAccount(ownerAccount);
                    // Unlike the other two download methods, the user id is the constant 1 instead
                    // of a lookup by owner account.
                    cal.setUserID(1);
                    cal.setpFilter(0);
                    // Added to the list before insertCalendar; the list drives the event loop
                    // below.
                    listCal.add(cal);
                    // Each calendar is stored immediately, outside the event transactions.
                    DataAPIDBHelper.insertCalendar(activity, cal);
                    // Logs the summary and the whole entry's string form for each calendar.
                    Log.e("Tag", "  CalendarListEntry Summary：" + entry.getSummary() + " id:" + entry);
                }


                // Same ±730-day window as mainDownloadTask, computed once for all calendars.
                DateTime timeMin = new com.google.api.client.util.DateTime(System.currentTimeMillis() - 63072000000L);
                DateTime timeMax = new com.google.api.client.util.DateTime(System.currentTimeMillis() + 63072000000L);
                DateTime initDateTime = new com.google.api.client.util.DateTime(0);


                Events events;
                for (CalendarDao cal : listCal) {
                    // Same windowed test as in mainDownloadTask: role at most 200 and neither
                    // domain in the id.
                    if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                        events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(timeMin).setTimeMax(timeMax).setShowDeleted(false).setSingleEvents(false).execute();

                    } else {
                        events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(initDateTime).setShowDeleted(false).setSingleEvents(false).execute();
                    }
                    // A null response skips the calendar; a non-null one must carry an item list.
                    if (events != null) {
                        List<Event> items = events.getItems();
                        // An empty first page skips the calendar without following a page token.
                        if (items.isEmpty() || items.size() <= 0) {
                            continue;
                        } else {
                            // insertSetingEvent leaves out events already present, so repeated
                            // runs of this method do not duplicate stored events.
                            insertSetingEvent(items, cal, calItems);
                            // Follow-up pages keep the first request's bounds: windowed calendars
                            // stay windowed and the others stay open-ended.
                            while (events.getNextPageToken() != null) {
                                if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                                    events = mService.events().list(cal.getUuid()).setMaxResults(2500).setPageToken(events.getNextPageToken()).setTimeMin(timeMin).setTimeMax(timeMax).setShowDeleted(false).setSingleEvents(false).execute();
                                } else {
                                    events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(initDateTime).setPageToken(events.getNextPageToken()).setShowDeleted(false).setSingleEvents(false).execute();
                                }
                                items = events.getItems();
                                // Going back to the while test reads the new page's token, so
                                // paging continues past an empty page.
                                if (items.isEmpty() || items.size() <= 0) {
                                    continue;
                                } else {
                                    insertSetingEvent(items, cal, calItems);
                                }
                            }
                        }
                    }
                }
            }
            /**
             * 同步任务，这里开始下载任务
             */
            new TaskSyncUtils(activity, mCredential, sp, ownerAccount).downLoadTask();

            // The notification and widget are refreshed only after events and tasks both
            // downloaded without an exception.
            Utils.updateNotionfaction(activity);//更新通知
            Utils.updateWidgetnReceiveNew(activity);//刷新widget小部件
            long d2 = System.currentTimeMillis();
            // Elapsed time covers calendars, events, tasks and the two refreshes.
            Log.e("Tag", " 下载数据耗时:" + (d2 - d1));

        } catch (Exception e) {
            // Reached by any failure, including the RuntimeException from insertSetingEvent and a
            // missing "id".
            e.printStackTrace();
            // A positive id keeps every row and only calls updateAccountState with 1. Zero or -1
            // removes the account and then, by owner account, its calendars, events, reminders and
            // attendees, including rows committed earlier in this run.
            if (id > 0) {
                DataAPIDBHelper.updateAccountState(activity, ownerAccount, 1);
            } else {
                DataAPIDBHelper.deleteAccount(activity, ownerAccount);
                DataAPIDBHelper.deleteCalendarAccount(activity, ownerAccount);
                DataAPIDBHelper.deleteEventOwnerAccount(activity, ownerAccount);
                DataAPIDBHelper.deleteEventReminderOwnerAccount(activity, ownerAccount);
                DataAPIDBHelper.deleteEventAttendeeOwnerAccount(activity, ownerAccount);
            }
            // Sent on every failure path; this method sends no message on success.
            handler.obtainMessage(1).sendToTarget();
        }
    }


    /**
     * A copy of an event's recurrence lines with the RRULE line moved to the front, where the
     * seven-character cut of the list's text expects it.
     */
    public static List<String> ruleFirst(List<String> recurrence) {
        // Works on a copy so the Event's own list keeps its order.
        List<String> lines = new ArrayList<>(recurrence);
        // The scan starts at index 1 because an RRULE already first needs no move. If no later
        // line begins with "RRULE:", the copy keeps the input order.
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).startsWith("RRULE:")) {
                // remove then add(0) shifts the earlier lines down by one. For example,
                // ["EXDATE:X", "RRULE:FREQ=DAILY"] becomes ["RRULE:FREQ=DAILY", "EXDATE:X"].
                lines.add(0, lines.remove(i));
                // Only the first RRULE line after index 0 is moved; any further RRULE lines stay
                // where they are.
                break;
            }
        }
        return lines;
    }

    /**
     * Maps one page of API events to EventDao rows, with their reminders and attendees, inside one
     * transaction on the shared connection. Every event is inserted without a lookup for an
     * existing row. An exception from any event rolls back the page and is rethrown.
     * cal must carry the owner account, uuid, access role, selected flag and primary flag;
     * calItems is searched only for default reminders.
     */
    public void insertMianEvent(List<Event> items, CalendarDao cal, List<CalendarListEntry> calItems) {
        // Reminder, attendee and event inserts all use this connection, so the page's rows commit
        // or roll back together.
        SQLiteDatabase db = DataAPIDBHelper.getConnection(activity);
        try {
            // Begun inside the try, so endTransaction in the finally always pairs with it.
            db.beginTransaction();
            // Both lists collect inserted row ids for the current event and are cleared at the
            // start of each event.
            List<Long> listReminder = new ArrayList<>();
            List<Long> listAttendee = new ArrayList<>();
            for (Event e : items) {
                // A new EventDao per event, so no field carries over from the previous item.
                EventDao event = new EventDao();
                listReminder.clear();
                listAttendee.clear();
                // Type 1 is set for every row this method writes, cancelled ones included.
                event.setType(1);//事件
                // Same window test as the download loop. Windowed calendars always get filter 0;
                // the others get 1 (hidden) only when the stored selected flag is 1, i.e. unselected.
                if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                    event.setFilter(0);
                } else {
                    // For non-windowed calendars, filter follows getSelected(): 1 gives filter 1,
                    // any other value gives filter 0.
                    if (cal.getSelected() == 1) {
                        event.setFilter(1);
                    } else {
                        event.setFilter(0);
                    }
                }
                // The API id becomes the row's uuid and the key for its reminder and attendee
                // rows.
                String uuid = e.getId();
                // getStatus() must be non-null, or equals throws and the whole page rolls back.
                // Cancelled items store only identity, timing and owner: no summary, reminders or
                // attendees.
                if (e.getStatus().equals("cancelled")) {
                    event.setUuid(uuid);
                    // Status 2 marks a cancelled row; live rows get status 0 further down.
                    event.setStatus(2);
                    // Stored without a null check, so a cancelled item with no parent series gets
                    // a null recurringEventId.
                    event.setRecurringEventId(e.getRecurringEventId());
                    event.setCalendarId(cal.getUuid());

                    if (e.getUpdated() != null) {
                        event.setUpdated(e.getUpdated().toString());
                    }

                    // The original start time places the cancelled instance. Begin, end and dtend
                    // are all set to that single instant, so the row has zero length.
                    if (e.getOriginalStartTime() != null) {
                        com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                        if (originalStartTime.getDate() != null) {
                            event.setOriginalStartTime(originalStartTime.getDate().toString());
                            event.setDtend(originalStartTime.getDate().getValue());
                            event.setBegin(originalStartTime.getDate().getValue());
                            event.setEnd(originalStartTime.getDate().getValue());
                        }
                        // Checked after the date form, so the date-time value wins when both are
                        // present.
                        if (originalStartTime.getDateTime() != null) {
                            event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            event.setDtend(originalStartTime.getDateTime().getValue());
                            event.setBegin(originalStartTime.getDateTime().getValue());
                            event.setEnd(originalStartTime.getDateTime().getValue());
                        }
                    } else {
                        // With no original start, the row spans from now minus DataAPIDBHelper's
                        // day value up to now, so begin and end are still filled.
                        event.setBegin(System.currentTimeMillis() - new DataAPIDBHelper().day);//数据库占位
                        event.setEnd(System.currentTimeMillis());//数据库占位
                    }

                    event.setOwnerAccount(cal.getOwnerAccount());
                } else {
                    // Events without a title get the localized no-title label, so the summary is
                    // never null for live events.
                    if (e.getSummary() != null) {
                        event.setSummary(e.getSummary());
                    } else {
                        event.setSummary(activity.getResources().getString(R.string.no_title_label));
                    }
                    event.setUuid(uuid);
                    // A date-only start marks an all-day event. The end must then also be
                    // date-only, or getEnd().getDate() is null and toString throws.
                    if (e.getStart().getDate() != null) {
                        event.setAllday(1);
                        event.setStartDate(e.getStart().getDate().toString());
                        event.setEndDate(e.getEnd().getDate().toString());
                        // Date-only DateTime values resolve to midnight UTC in milliseconds,
                        // matching the "UTC" time zone stored below.
                        event.setBegin(e.getStart().getDate().getValue());
                        event.setEnd(e.getEnd().getDate().getValue());

                        // For a moved instance of a series, the original start is kept so it can
                        // be matched to the slot it replaces.
                        if (e.getOriginalStartTime() != null) {
                            com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                            if (originalStartTime.getDate() != null) {
                                event.setOriginalStartTime(originalStartTime.getDate().toString());
                            }
                            if (originalStartTime.getDateTime() != null) {
                                // Checked second, so the date-time form overrides the date form
                                // when both exist.
                                event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            }
                        }
                        event.setTimeZone("UTC");
                    } else {
                        // A timed event needs date-time values on both start and end; getValue()
                        // gives epoch milliseconds.
                        event.setAllday(0);
                        event.setStartDate(e.getStart().getDateTime().toString());
                        event.setEndDate(e.getEnd().getDateTime().toString());
                        event.setBegin(e.getStart().getDateTime().getValue());
                        event.setEnd(e.getEnd().getDateTime().getValue());

                        // Only the end's time zone is read; without one, the EventDao field keeps
                        // whatever default it has.
                        if (e.getEnd().getTimeZone() != null) {
                            event.setTimeZone(e.getEnd().getTimeZone());
                        }
                        if (e.getOriginalStartTime() != null) {
                            com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                            if (originalStartTime.getDate() != null) {
                                event.setOriginalStartTime(originalStartTime.getDate().toString());
                            }
                            if (originalStartTime.getDateTime() != null) {
                                event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            }
                        }
                    }

                    if (e.getCreated() != null) {
                        event.setCreated(e.getCreated().toString());
                    }
                    // getUpdated() is read without a null check, so every live event must carry an
                    // updated time or the page rolls back.
                    event.setUpdated(e.getUpdated().toString());

                    if (e.getColorId() != null) {
                        // The color id is parsed as a decimal integer; a non-numeric value throws
                        // NumberFormatException and rolls back the page.
                        event.setColorId(Integer.parseInt(e.getColorId()));
                    }
                    if (e.getDescription() != null) {
                        event.setDescription(e.getDescription());
                    }
                    if (e.getLocation() != null) {
                        event.setLocation(e.getLocation());
                    }
                    if (e.getRecurrence() != null) {
                        // Moved first so the fixed seven-character cut below removes exactly
                        // "[RRULE:".
                        List<String> recurrence = ruleFirst(e.getRecurrence());
                        // The list text is "[RRULE:FREQ=DAILY, EXDATE:X]"; substring(7, length-1)
                        // drops "[RRULE:" and "]" to give "FREQ=DAILY, EXDATE:X". The text must be
                        // at least eight characters, or substring throws and the page rolls back.
                        event.setRecurrence(recurrence.toString().substring(7, recurrence.toString().length() - 1));
                        // A series master gets dtend 0; a non-recurring event copies its end, so
                        // dtend equals end.
                        event.setDtend(0L);
                    } else {
                        event.setDtend(event.getEnd());
                    }

                    // Self becomes 1 only when the API gives an explicit true; a null flag counts
                    // as 0.
                    if (e.getCreator() != null) {
                        Event.Creator ec = e.getCreator();
                        if (ec.getSelf() != null && ec.getSelf()) {
                            event.setCreator_self(1);
                        } else {
                            event.setCreator_self(0);
                        }
                        if (ec.getDisplayName() != null) {
                            event.setCreator_displayName(ec.getDisplayName());
                        }
                        if (ec.getEmail() != null) {
                            event.setCreator_email(ec.getEmail());
                        }
                    }
                    // Organizer fields follow the same null handling as the creator fields above.
                    if (e.getOrganizer() != null) {
                        Event.Organizer o = e.getOrganizer();
                        if (o.getSelf() != null && o.getSelf()) {
                            event.setOrganizer_self(1);
                        } else {
                            event.setOrganizer_self(0);
                        }
                        if (o.getDisplayName() != null) {
                            event.setOrganizer_displayName(o.getDisplayName());
                        }
                        if (o.getEmail() != null) {
                            event.setOrganizer_email(o.getEmail());
                        }
                    }

                    // Status 0 for every live event, against 2 for cancelled ones.
                    event.setStatus(0);
                    event.setAccessRole(cal.getAccessRole());
                    // The iCalUID is built from the event id plus "@google.com" rather than read
                    // from the API's own iCalUID field.
                    event.setiCalUID(e.getId() + "@google.com");
                    event.setCalendarId(cal.getUuid());
                    event.setOwnerAccount(cal.getOwnerAccount());

                    // Explicit overrides take precedence; calendar defaults are used only when
                    // there are no overrides and useDefault is set.
                    Event.Reminders reminders = e.getReminders();
                    long reminderID;
                    if (reminders != null && reminders.getOverrides() != null && reminders.getOverrides().size() > 0) {
                        List<EventReminder> list = reminders.getOverrides();
                        for (int i = 0; i < list.size(); i++) {
                            // Method "email" is stored as 2 and any other method as 0; the
                            // constant 1 is passed alongside for all of them. A null method makes
                            // equals throw.
                            String type = list.get(i).getMethod();
                            // getMinutes() is unboxed, so an override without minutes throws and
                            // rolls back the page.
                            int minutes = list.get(i).getMinutes();
                            if (type.equals("email")) {
                                reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 2, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//自定义
                            } else {
                                reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 0, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//自定义
                            }
                            listReminder.add((long) ((int) reminderID));
                        }
                        // The flag is set after the rows are inserted, so the event row records
                        // that it has reminders.
                        event.setReminders(1);
                    } else if (e.getReminders() != null && (boolean) e.getReminders().get("useDefault")) {
                        // Starts as an empty entry, so calendar is never null. If no id matches,
                        // the empty entry has no default reminders and none are stored. When
                        // several entries match, the last one wins.
                        CalendarListEntry calendar = new CalendarListEntry();
                        for (CalendarListEntry p : calItems) {
                            if (p.getId().equals(cal.getUuid())) {
                                calendar = p;
                            }
                        }
                        // The null test on calendar always passes; the default-reminders test
                        // decides whether rows are written.
                        if (calendar != null && calendar.getDefaultReminders() != null) {
                            List<EventReminder> list = calendar.getDefaultReminders();
                            for (int i = 0; i < list.size(); i++) {
                                String type = list.get(i).getMethod();
                                int minutes = list.get(i).getMinutes();
                                if (type.equals("email")) {
                                    reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 2, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//defaultCalendar
                                } else {
                                    reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 0, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//defaultCalendar
                                }
                                listReminder.add((long) ((int) reminderID));
                            }
                            // Set only when the matching entry had default reminders, even if that
                            // list was empty.
                            event.setReminders(1);
                        }
                    }

                    long attendeeID;
                    List<EventAttendee> attendees = e.getAttendees();
                    // Events with no attendees leave the attendee flag at the EventDao default.
                    if (attendees != null && attendees.size() > 0) {
                        listAttendee = new ArrayList<>();
                        for (int i = 0; i < attendees.size(); i++) {
                            String comment = null;
                            if (attendees.get(i).getComment() != null) {
                                comment = attendees.get(i).getComment();
                            }

                            String displayName = null;
                            if (attendees.get(i).getDisplayName() != null) {
                                displayName = attendees.get(i).getDisplayName();
                            }

                            String email = null;
                            if (attendees.get(i).getEmail() != null) {
                                email = attendees.get(i).getEmail();
                            }

                            // needsAction and any unknown value map to 3, declined to 2, tentative
                            // to 4 and accepted to 1, so -1 never survives. getResponseStatus()
                            // must be non-null or equals throws.
                            int responseStatus = -1;
                            if (!attendees.get(i).getResponseStatus().equals("needsAction")) {
                                if (attendees.get(i).getResponseStatus().equals("declined")) {//拒绝
                                    responseStatus = 2;
                                } else if (attendees.get(i).getResponseStatus().equals("tentative")) {//暂定
                                    responseStatus = 4;
                                } else if (attendees.get(i).getResponseStatus().equals("accepted")) {//接受
                                    responseStatus = 1;
                                } else {
                                    responseStatus = 3;
                                }
                            } else {
                                responseStatus = 3;
                            }

                            // The optional, organizer and self flags are 1 only on an explicit
                            // true; null counts as 0.
                            int optional = 0;
                            if (attendees.get(i).getOptional() != null && attendees.get(i).getOptional()) {//可选的
                                optional = 1;
                            }

                            int organizer = 0;
                            if (attendees.get(i).getOrganizer() != null && attendees.get(i).getOrganizer()) {//组织者
                                organizer = 1;
                            }

                            int self = 0;
                            if (attendees.get(i).getSelf() != null && attendees.get(i).getSelf()) {
                                self = 1;
                            }

                            // A missing guest count is stored as 0.
                            int additionalGuests = 0;
                            if (attendees.get(i).getAdditionalGuests() != null) {
                                additionalGuests = attendees.get(i).getAdditionalGuests();
                            }


                            // The owner's own response is copied onto the event only for a primary
                            // calendar whose attendee email equals the owner account. If several
                            // attendees match, the last one wins.
                            if (email != null) {
                                if (email.equals(cal.getOwnerAccount()) && cal.getCprimary() == 1) {
                                    event.setSelfAttendeeStatus(responseStatus);
                                }
                            }

                            // Null comment, name or email values are passed through as null; the
                            // row is tied to the event by uuid and to the owner and calendar from
                            // cal.
                            attendeeID = DataAPIDBHelper.insertEventAttendee(db, event.getUuid(), email, displayName, comment, responseStatus, organizer, optional, additionalGuests, self, cal.getOwnerAccount(), cal.getUuid());
                            listAttendee.add(attendeeID);
                        }
                        // Set after all attendee rows are written, so the event row notes that it
                        // has attendees.
                        event.setAttendees(1);
                    }

                    // Links a changed instance to its series master's uuid; live events without a
                    // parent keep the default.
                    if (e.getRecurringEventId() != null) {
                        event.setRecurringEventId(e.getRecurringEventId());
                    }
                }
                //本地自定义
                DataAPIDBHelper.insertEvent(db, event);
            }
            // Marked successful only after every event on the page is written; endTransaction then
            // commits.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapped in a RuntimeException so the download method's catch sees the failure and
            // reports it through the Handler.
            throw new RuntimeException(e);
        } finally {
            // Runs on success and failure; without setTransactionSuccessful, every reminder,
            // attendee and event row of this page is rolled back.
            db.endTransaction();
        }
    }
    /**
     * Downloads one account in a run over several accounts, where "num" is this account's position
     * and "accoutNum" is the total. The first account clears old events before storing, and only
     * the last account writes sync times and sends a message. No account row is inserted, so the
     * calendar user-id lookup relies on one already existing.
     */
    public void clickTwoDownLoadTask() {
        long d1 = System.currentTimeMillis();
        GregorianCalendar c = new GregorianCalendar();

        // Both keys are unboxed before the try, so a missing key throws out of the method without
        // sending any Handler message.
        int accoutNum = (int) map.get("accoutNum");
        int num = (int) map.get("num");
        // Logs the total account count and this account's position in the run.
        Log.e("Tag", "账号总数accoutNum:" + accoutNum + " num:" + num);
        try {
            com.google.api.client.http.HttpTransport transport = new com.google.api.client.http.javanet.NetHttpTransport();
            com.google.api.client.json.JsonFactory jsonFactory = com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
            com.google.api.services.calendar.Calendar mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, mCredential)
                    .setApplicationName(activity.getResources().getString(R.string.app_name)).build();
            // Same single calendar-list request as the other methods, with at most 250 entries.
            CalendarList feed = mService.calendarList().list().setMaxResults(250).setShowDeleted(false).setShowHidden(true).execute();
            List<CalendarListEntry> calItems = feed.getItems();
            List<CalendarDao> listCal = new ArrayList<CalendarDao>();
            // Only num 1 deletes old events, before any insert, so later accounts in the same run
            // add to what the first account stored.
            if (num == 1) {//如果是第一个账号，就把之前的事件删除，从新拉取
                DataAPIDBHelper.clickTwoDeleteEvent(activity);//删除旧数据
            }

            if (calItems != null && !calItems.isEmpty()) {
                for (CalendarListEntry entry : calItems) {
                    CalendarDao cal = new CalendarDao();
                    cal.setColorId(entry.getColorId());
                    cal.setUuid(entry.getId());

                    // Null deleted and hidden flags become false.
                    if (entry.getDeleted() == null) cal.setDeleted(false);
                    else cal.setDeleted(entry.getDeleted());

                    if (entry.getHidden() == null) cal.setHidden(false);
                    else cal.setHidden(entry.getHidden());

                    // Selected is set to true as in mainDownloadTask, and insertTwoEvent reads it
                    // for non-windowed calendars.
                    cal.setSelected(true);

                    // The primary flag gates the owner's attendee status in insertTwoEvent.
                    if (entry.getPrimary() != null && entry.getPrimary()) {
                        cal.setCprimary(1);
                    } else {
                        cal.setCprimary(0);
                    }

                    // Created and updated are taken from the device clock.
                    GregorianCalendar now = (GregorianCalendar) GregorianCalendar.getInstance();
                    cal.setCreated(new DateFormatHelper().formatISO(now));
                    cal.setUpdated(new DateFormatHelper().formatISO(now));
                    cal.setSummary(entry.getSummary());
                    cal.setTimeZone(entry.getTimeZone());
                    cal.setAccessRole(entry.getAccessRole());
                    cal.setOwnerAccount(ownerAccount);
                    // The user id comes from the account row that must already exist for
                    // ownerAccount.
                    cal.setUserID(DataAPIDBHelper.selectAllAccountId(activity, ownerAccount));
                    cal.setType(1);
                    listCal.add(cal);

                    cal.setpFilter(0);
                    // Stored immediately, outside the event transactions.
                    DataAPIDBHelper.insertCalendar(activity, cal);
                }


                // Same ±730-day window, 63,072,000,000 ms on each side of now.
                DateTime timeMin = new com.google.api.client.util.DateTime(System.currentTimeMillis() - 63072000000L);
                DateTime timeMax = new com.google.api.client.util.DateTime(System.currentTimeMillis() + 63072000000L);
                DateTime initDateTime = new com.google.api.client.util.DateTime(0);


                Events events;
                for (CalendarDao cal : listCal) {
                    // The first page uses the windowed test; the follow-up requests below do not.
                    if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                        events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(timeMin).setTimeMax(timeMax).setShowDeleted(false).setSingleEvents(false).execute();
                    } else {
                        events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(initDateTime).setShowDeleted(false).setSingleEvents(false).execute();
                    }
                    if (events != null) {
                        List<Event> items = events.getItems();
                        // An empty first page skips the calendar without following any page token.
                        if (items.isEmpty() || items.size() <= 0) {
                            continue;
                        } else {
                            // Each page commits separately through insertTwoEvent.
                            insertTwoEvent(items, cal, calItems);
                            while (events.getNextPageToken() != null) {
                                // Every follow-up page uses the epoch lower bound with no upper
                                // bound, for windowed and non-windowed calendars alike.
                                events = mService.events().list(cal.getUuid()).setMaxResults(2500).setTimeMin(initDateTime).setPageToken(events.getNextPageToken()).setShowDeleted(false).setSingleEvents(false).execute();
                                items = events.getItems();
                                if (items.isEmpty() || items.size() <= 0) {
                                    // The while test re-reads the new page's token, so an empty
                                    // page does not end paging.
                                    continue;
                                } else {
                                    insertTwoEvent(items, cal, calItems);
                                }
                            }
                        }
                    }
                }
            }
            /**
             * 同步任务，这里开始下载任务
             */
            new TaskSyncUtils(activity, mCredential, sp, ownerAccount).downLoadTask();

            long d2 = System.currentTimeMillis();
            Log.e("Tag", "下载数据耗时:" + (d2 - d1));
            // Only the last account in the run stores the start time c in both keys and sends 12;
            // earlier accounts send nothing on success.
            if (num == accoutNum) {
                sp.edit().putString("data_sync_datetime", new DateFormatHelper().formatISO(c)).commit();
                sp.edit().putString("data_sync_datetime_task", new DateFormatHelper().formatISO(c)).commit();
                handler.obtainMessage(12).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the last account's failure removes both sync keys and sends 2; a failure on an
            // earlier account is only printed.
            if (num == accoutNum) {
                // Null checks here guard the failure path only; the success path uses sp and
                // handler without them.
                if (sp != null) {
                    sp.edit().remove("data_sync_datetime").commit();
                    sp.edit().remove("data_sync_datetime_task").commit();
                }
                if (handler != null) {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        }

    }

    /**
     * Same mapping as insertMianEvent: one transaction per page, rolled back and rethrown as a
     * RuntimeException on any failure, with no lookup for existing rows. Duplicates are avoided
     * only because clickTwoDownLoadTask cleared old events when its first account ran.
     */
    public void insertTwoEvent(List<Event> items, CalendarDao cal, List<CalendarListEntry> calItems) {
        // Reminders, attendees and events share this connection, so they commit together.
        SQLiteDatabase db = DataAPIDBHelper.getConnection(activity);
        try {
            db.beginTransaction();
            List<Long> listReminder = new ArrayList<>();
            List<Long> listAttendee = new ArrayList<>();
            for (Event e : items) {
                EventDao event = new EventDao();
                // Cleared per event; they only collect row ids of the current event.
                listReminder.clear();
                listAttendee.clear();
                event.setType(1);//事件
                // Windowed calendars always get filter 0; the others get 1 only when getSelected()
                // returns 1.
                if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                    event.setFilter(0);
                } else {
                    if (cal.getSelected() == 1) {
                        event.setFilter(1);
                    } else {
                        event.setFilter(0);
                    }
                }
                String uuid = e.getId();
                // A null status throws here and rolls back the page; cancelled rows keep only
                // uuid, status 2, series id, calendar, timing and owner.
                if (e.getStatus().equals("cancelled")) {
                    event.setUuid(uuid);
                    event.setStatus(2);
                    event.setRecurringEventId(e.getRecurringEventId());
                    event.setCalendarId(cal.getUuid());

                    if (e.getUpdated() != null) {
                        event.setUpdated(e.getUpdated().toString());
                    }

                    // Begin, end and dtend all take the original start, with the date-time form
                    // overriding the date form.
                    if (e.getOriginalStartTime() != null) {
                        com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                        if (originalStartTime.getDate() != null) {
                            event.setOriginalStartTime(originalStartTime.getDate().toString());
                            event.setDtend(originalStartTime.getDate().getValue());
                            event.setBegin(originalStartTime.getDate().getValue());
                            event.setEnd(originalStartTime.getDate().getValue());
                        }
                        if (originalStartTime.getDateTime() != null) {
                            event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            event.setDtend(originalStartTime.getDateTime().getValue());
                            event.setBegin(originalStartTime.getDateTime().getValue());
                            event.setEnd(originalStartTime.getDateTime().getValue());
                        }
                    } else {
                        // Without an original start, the row covers DataAPIDBHelper's day value
                        // ending now.
                        event.setBegin(System.currentTimeMillis() - new DataAPIDBHelper().day);//数据库占位
                        event.setEnd(System.currentTimeMillis());//数据库占位
                    }

                    event.setOwnerAccount(cal.getOwnerAccount());
                } else {
                    if (e.getSummary() != null) {
                        event.setSummary(e.getSummary());
                    } else {
                        // Untitled events get the localized no-title label.
                        event.setSummary(activity.getResources().getString(R.string.no_title_label));
                    }
                    event.setUuid(uuid);
                    // A date start means all day, and the end must then be date-only too.
                    if (e.getStart().getDate() != null) {
                        event.setAllday(1);
                        event.setStartDate(e.getStart().getDate().toString());
                        event.setEndDate(e.getEnd().getDate().toString());
                        event.setBegin(e.getStart().getDate().getValue());
                        event.setEnd(e.getEnd().getDate().getValue());

                        if (e.getOriginalStartTime() != null) {
                            com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                            if (originalStartTime.getDate() != null) {
                                event.setOriginalStartTime(originalStartTime.getDate().toString());
                            }
                            if (originalStartTime.getDateTime() != null) {
                                event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            }
                        }
                        // All-day rows are stored with "UTC" because date-only values resolve to
                        // midnight UTC.
                        event.setTimeZone("UTC");
                    } else {
                        event.setAllday(0);
                        event.setStartDate(e.getStart().getDateTime().toString());
                        event.setEndDate(e.getEnd().getDateTime().toString());
                        event.setBegin(e.getStart().getDateTime().getValue());
                        event.setEnd(e.getEnd().getDateTime().getValue());
                        // The zone comes from the end only; a missing zone leaves the field unset.
                        if (e.getEnd().getTimeZone() != null) {
                            event.setTimeZone(e.getEnd().getTimeZone());
                        }
                        if (e.getOriginalStartTime() != null) {
                            com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                            if (originalStartTime.getDate() != null) {
                                event.setOriginalStartTime(originalStartTime.getDate().toString());
                            }
                            if (originalStartTime.getDateTime() != null) {
                                event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            }
                        }
                    }
                    if (e.getCreated() != null) {
                        event.setCreated(e.getCreated().toString());
                    }
                    // Must be present on every live event, or the page rolls back.
                    event.setUpdated(e.getUpdated().toString());
                    if (e.getColorId() != null) {
                        // Only decimal color ids parse; anything else rolls back the page.
                        event.setColorId(Integer.parseInt(e.getColorId()));
                    }
                    if (e.getDescription() != null) {
                        event.setDescription(e.getDescription());
                    }
                    if (e.getLocation() != null) {
                        event.setLocation(e.getLocation());
                    }
                    if (e.getRecurrence() != null) {
                        List<String> recurrence = ruleFirst(e.getRecurrence());
                        // After ruleFirst, the cut removes "[RRULE:" and the closing bracket; the
                        // list text must be at least eight characters long.
                        event.setRecurrence(recurrence.toString().substring(7, recurrence.toString().length() - 1));
                        // Series masters get dtend 0; other events copy their end.
                        event.setDtend(0L);
                    } else {
                        event.setDtend(event.getEnd());
                    }

                    if (e.getCreator() != null) {
                        Event.Creator ec = e.getCreator();
                        if (ec.getSelf() != null && ec.getSelf()) {
                            event.setCreator_self(1);
                        } else {
                            event.setCreator_self(0);
                        }
                        if (ec.getDisplayName() != null) {
                            event.setCreator_displayName(ec.getDisplayName());
                        }
                        if (ec.getEmail() != null) {
                            event.setCreator_email(ec.getEmail());
                        }
                    }
                    if (e.getOrganizer() != null) {
                        Event.Organizer o = e.getOrganizer();
                        if (o.getSelf() != null && o.getSelf()) {
                            event.setOrganizer_self(1);
                        } else {
                            event.setOrganizer_self(0);
                        }
                        if (o.getDisplayName() != null) {
                            event.setOrganizer_displayName(o.getDisplayName());
                        }
                        if (o.getEmail() != null) {
                            event.setOrganizer_email(o.getEmail());
                        }
                    }

                    event.setStatus(0);
                    event.setAccessRole(cal.getAccessRole());
                    // Built from the event id rather than the API's iCalUID field.
                    event.setiCalUID(e.getId() + "@google.com");
                    event.setCalendarId(cal.getUuid());
                    event.setOwnerAccount(cal.getOwnerAccount());

                    Event.Reminders reminders = e.getReminders();
                    long reminderID;
                    // Overrides win over calendar defaults.
                    if (reminders != null && reminders.getOverrides() != null && reminders.getOverrides().size() > 0) {

                        List<EventReminder> list = reminders.getOverrides();
                        for (int i = 0; i < list.size(); i++) {
                            String type = list.get(i).getMethod();
                            int minutes = list.get(i).getMinutes();
                            // "email" maps to 2 and every other method to 0.
                            if (type.equals("email")) {
                                reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 2, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//自定义
                            } else {
                                reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 0, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//自定义
                            }
                            listReminder.add((long) ((int) reminderID));
                        }
                        event.setReminders(1);
                    } else if (e.getReminders() != null && (boolean) e.getReminders().get("useDefault")) {
                        // Never null; with no matching id the empty entry has no defaults and
                        // nothing is inserted. The last matching entry wins.
                        CalendarListEntry calendar = new CalendarListEntry();

                        for (CalendarListEntry p : calItems) {
                            if (p.getId().equals(cal.getUuid())) {
                                calendar = p;
                            }
                        }
                        if (calendar != null && calendar.getDefaultReminders() != null) {
                            List<EventReminder> list = calendar.getDefaultReminders();
                            for (int i = 0; i < list.size(); i++) {
                                String type = list.get(i).getMethod();
                                int minutes = list.get(i).getMinutes();
                                if (type.equals("email")) {
                                    reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 2, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//defaultCalendar
                                } else {
                                    reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 0, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//defaultCalendar
                                }
                                listReminder.add((long) ((int) reminderID));
                            }
                            event.setReminders(1);
                        }
                    }

                    long attendeeID;
                    List<EventAttendee> attendees = e.getAttendees();
                    // Attendee rows are written before the event row, inside the same transaction.
                    if (attendees != null && attendees.size() > 0) {
                        listAttendee = new ArrayList<>();
                        for (int i = 0; i < attendees.size(); i++) {
                            String comment = null;
                            if (attendees.get(i).getComment() != null) {
                                comment = attendees.get(i).getComment();
                            }

                            String displayName = null;
                            if (attendees.get(i).getDisplayName() != null) {
                                displayName = attendees.get(i).getDisplayName();
                            }

                            String email = null;
                            if (attendees.get(i).getEmail() != null) {
                                email = attendees.get(i).getEmail();
                            }

                            int responseStatus = -1;
                            // Maps needsAction and unknown values to 3, declined to 2, tentative
                            // to 4 and accepted to 1.
                            if (!attendees.get(i).getResponseStatus().equals("needsAction")) {
                                if (attendees.get(i).getResponseStatus().equals("declined")) {//拒绝
                                    responseStatus = 2;
                                } else if (attendees.get(i).getResponseStatus().equals("tentative")) {//暂定
                                    responseStatus = 4;
                                } else if (attendees.get(i).getResponseStatus().equals("accepted")) {//接受
                                    responseStatus = 1;
                                } else {
                                    responseStatus = 3;
                                }
                            } else {
                                responseStatus = 3;
                            }

                            int optional = 0;
                            if (attendees.get(i).getOptional() != null && attendees.get(i).getOptional()) {//可选的
                                optional = 1;
                            }

                            int organizer = 0;
                            if (attendees.get(i).getOrganizer() != null && attendees.get(i).getOrganizer()) {//组织者
                                organizer = 1;
                            }

                            int self = 0;
                            if (attendees.get(i).getSelf() != null && attendees.get(i).getSelf()) {
                                self = 1;
                            }

                            int additionalGuests = 0;
                            if (attendees.get(i).getAdditionalGuests() != null) {
                                additionalGuests = attendees.get(i).getAdditionalGuests();
                            }
                            // Copies the owner's response only on a primary calendar; the last
                            // matching attendee wins.
                            if (email != null) {
                                if (email.equals(cal.getOwnerAccount()) && cal.getCprimary() == 1) {
                                    event.setSelfAttendeeStatus(responseStatus);
                                }
                            }
                            // Null strings pass through; rows are keyed by event uuid, owner and
                            // calendar.
                            attendeeID = DataAPIDBHelper.insertEventAttendee(db, event.getUuid(), email, displayName, comment, responseStatus, organizer, optional, additionalGuests, self, cal.getOwnerAccount(), cal.getUuid());
                            listAttendee.add(attendeeID);
                        }
                        event.setAttendees(1);
                    }
                    if (e.getRecurringEventId() != null) {
                        event.setRecurringEventId(e.getRecurringEventId());
                    }
                }
                DataAPIDBHelper.insertEvent(db, event);
            }
            // Commit happens only after the whole page is written.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so clickTwoDownLoadTask's catch can handle the failure.
            throw new RuntimeException(e);
        } finally {
            // Without the success mark, all rows of this page are discarded.
            db.endTransaction();
        }

    }

    /**
     * Same mapping as insertMianEvent, but events already stored for the same uuid, calendar and
     * owner are skipped. Cancelled rows here carry no updated time. For timed events the date form
     * of the original start wins over the date-time form. Failures roll back the page and are
     * rethrown.
     */
    public void insertSetingEvent(List<Event> items, CalendarDao cal, List<CalendarListEntry> calItems) {
        // All inserts below share this connection and transaction; the existence lookups go
        // through activity instead.
        SQLiteDatabase db = DataAPIDBHelper.getConnection(activity);
        try {
            db.beginTransaction();
            List<Long> listReminder = new ArrayList<>();
            List<Long> listAttendee = new ArrayList<>();
            for (Event e : items) {
                EventDao event = new EventDao();
                listReminder.clear();
                listAttendee.clear();
                event.setType(1);//事件
                // Filter 0 for windowed calendars; otherwise 1 only when getSelected() returns 1.
                if (cal.getAccessRole() <= 200 && !cal.getUuid().contains("@group.calendar.google.com") && !cal.getUuid().contains("@gmail.com")) {
                    event.setFilter(0);
                } else {
                    if (cal.getSelected() == 1) {
                        event.setFilter(1);
                    } else {
                        event.setFilter(0);
                    }
                }
                String uuid = e.getId();
                // An event already stored is skipped before its reminders and attendees are added.
                if (DataAPIDBHelper.selectEventToUUID(activity, uuid, cal.getUuid(), cal.getOwnerAccount())) {
                    continue;
                }
                if (e.getStatus().equals("cancelled")) {
                    // Cancelled rows keep uuid, status 2, series id, calendar, timing and owner;
                    // unlike the other insert methods, no updated time is stored.
                    event.setUuid(uuid);
                    event.setStatus(2);
                    event.setRecurringEventId(e.getRecurringEventId());
                    event.setCalendarId(cal.getUuid());

                    // The original start sets begin, end and dtend to one instant; the date-time
                    // form overrides the date form.
                    if (e.getOriginalStartTime() != null) {
                        com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                        if (originalStartTime.getDate() != null) {
                            event.setOriginalStartTime(originalStartTime.getDate().toString());
                            event.setDtend(originalStartTime.getDate().getValue());
                            event.setBegin(originalStartTime.getDate().getValue());
                            event.setEnd(originalStartTime.getDate().getValue());
                        }
                        if (originalStartTime.getDateTime() != null) {
                            event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            event.setDtend(originalStartTime.getDateTime().getValue());
                            event.setBegin(originalStartTime.getDateTime().getValue());
                            event.setEnd(originalStartTime.getDateTime().getValue());
                        }
                    } else {
                        // Without an original start, the placeholder window ends now and begins
                        // DataAPIDBHelper's day value earlier.
                        event.setBegin(System.currentTimeMillis() - new DataAPIDBHelper().day);//数据库占位
                        event.setEnd(System.currentTimeMillis());//数据库占位
                    }


                    event.setOwnerAccount(cal.getOwnerAccount());
                } else {
                    if (e.getSummary() != null) {
                        event.setSummary(e.getSummary());
                    } else {
                        event.setSummary(activity.getResources().getString(R.string.no_title_label));
                    }
                    event.setUuid(uuid);
                    // An all-day start needs a date-only end as well, or the page rolls back.
                    if (e.getStart().getDate() != null) {
                        event.setAllday(1);
                        event.setStartDate(e.getStart().getDate().toString());
                        event.setEndDate(e.getEnd().getDate().toString());
                        event.setBegin(e.getStart().getDate().getValue());
                        event.setEnd(e.getEnd().getDate().getValue());

                        if (e.getOriginalStartTime() != null) {
                            com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                            if (originalStartTime.getDate() != null) {
                                event.setOriginalStartTime(originalStartTime.getDate().toString());
                            }
                            if (originalStartTime.getDateTime() != null) {
                                event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            }
                        }
                        event.setTimeZone("UTC");//全天事件使用默认值
                    } else {
                        event.setAllday(0);
                        event.setStartDate(e.getStart().getDateTime().toString());
                        event.setEndDate(e.getEnd().getDateTime().toString());
                        event.setBegin(e.getStart().getDateTime().getValue());
                        event.setEnd(e.getEnd().getDateTime().getValue());
                        if (e.getEnd().getTimeZone() != null) {
                            event.setTimeZone(e.getEnd().getTimeZone());
                        }
                        // Order reversed from the all-day branch and the other insert methods: the
                        // date form is checked last, so it wins when both forms exist.
                        if (e.getOriginalStartTime() != null) {
                            com.google.api.services.calendar.model.EventDateTime originalStartTime = e.getOriginalStartTime();
                            if (originalStartTime.getDateTime() != null) {
                                event.setOriginalStartTime(originalStartTime.getDateTime().toString());
                            }
                            if (originalStartTime.getDate() != null) {
                                event.setOriginalStartTime(originalStartTime.getDate().toString());
                            }
                        }

                    }
                    if (e.getCreated() != null) {
                        event.setCreated(e.getCreated().toString());
                    }
                    // Read without a null check; a live event without an updated time rolls back
                    // the page.
                    event.setUpdated(e.getUpdated().toString());
                    if (e.getColorId() != null) {
                        // Non-numeric color ids throw and roll back the page.
                        event.setColorId(Integer.parseInt(e.getColorId()));
                    }
                    if (e.getDescription() != null) {
                        event.setDescription(e.getDescription());
                    }
                    if (e.getLocation() != null) {
                        event.setLocation(e.getLocation());
                    }
                    if (e.getRecurrence() != null) {
                        List<String> recurrence = ruleFirst(e.getRecurrence());
                        // Worked the same way as elsewhere: "[RRULE:FREQ=DAILY, EXDATE:X]" becomes
                        // "FREQ=DAILY, EXDATE:X".
                        event.setRecurrence(recurrence.toString().substring(7, recurrence.toString().length() - 1));
                        // Series masters get dtend 0; single events copy end into dtend.
                        event.setDtend(0L);
                    } else {
                        event.setDtend(event.getEnd());
                    }

                    if (e.getCreator() != null) {
                        Event.Creator ec = e.getCreator();
                        if (ec.getSelf() != null && ec.getSelf()) {
                            event.setCreator_self(1);
                        } else {
                            event.setCreator_self(0);
                        }
                        if (ec.getDisplayName() != null) {
                            event.setCreator_displayName(ec.getDisplayName());
                        }
                        if (ec.getEmail() != null) {
                            event.setCreator_email(ec.getEmail());
                        }
                    }
                    if (e.getOrganizer() != null) {
                        Event.Organizer o = e.getOrganizer();
                        if (o.getSelf() != null && o.getSelf()) {
                            event.setOrganizer_self(1);
                        } else {
                            event.setOrganizer_self(0);
                        }
                        if (o.getDisplayName() != null) {
                            event.setOrganizer_displayName(o.getDisplayName());
                        }
                        if (o.getEmail() != null) {
                            event.setOrganizer_email(o.getEmail());
                        }
                    }

                    event.setStatus(0);
                    event.setAccessRole(cal.getAccessRole());
                    // The iCalUID is derived from the event id, not read from the API's field.
                    event.setiCalUID(e.getId() + "@google.com");
                    event.setCalendarId(cal.getUuid());
                    event.setOwnerAccount(cal.getOwnerAccount());

                    Event.Reminders reminders = e.getReminders();
                    long reminderID;
                    // Override reminders take precedence over the calendar defaults.
                    if (reminders != null && reminders.getOverrides() != null && reminders.getOverrides().size() > 0) {
                        List<EventReminder> list = reminders.getOverrides();
                        for (int i = 0; i < list.size(); i++) {
                            String type = list.get(i).getMethod();
                            int minutes = list.get(i).getMinutes();
                            if (type.equals("email")) {
                                // "email" is stored as 2 and other methods as 0; a null method or
                                // null minutes throws.
                                reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 2, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//自定义
                            } else {
                                reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 0, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//自定义
                            }
                            listReminder.add((long) ((int) reminderID));
                        }
                        event.setReminders(1);
                    } else if (e.getReminders() != null && (boolean) e.getReminders().get("useDefault")) {
                        // Never null: with no matching calendar id, no default reminders are
                        // stored; the last match wins.
                        CalendarListEntry calendar = new CalendarListEntry();
                        for (CalendarListEntry p : calItems) {
                            if (p.getId().equals(cal.getUuid())) {
                                calendar = p;
                            }
                        }
                        if (calendar != null && calendar.getDefaultReminders() != null) {
                            List<EventReminder> list = calendar.getDefaultReminders();
                            for (int i = 0; i < list.size(); i++) {
                                String type = list.get(i).getMethod();
                                int minutes = list.get(i).getMinutes();
                                if (type.equals("email")) {
                                    reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 2, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//defaultCalendar
                                } else {
                                    reminderID = DataAPIDBHelper.insertEventReminder(db, event.getUuid(), 0, minutes, 1, cal.getOwnerAccount(), cal.getUuid());//defaultCalendar
                                }
                                listReminder.add((long) ((int) reminderID));
                            }
                            event.setReminders(1);
                        }
                    }

                    long attendeeID;
                    List<EventAttendee> attendees = e.getAttendees();
                    if (attendees != null && attendees.size() > 0) {
                        listAttendee = new ArrayList<>();
                        for (int i = 0; i < attendees.size(); i++) {
                            String comment = null;
                            if (attendees.get(i).getComment() != null) {
                                comment = attendees.get(i).getComment();
                            }

                            String displayName = null;
                            if (attendees.get(i).getDisplayName() != null) {
                                displayName = attendees.get(i).getDisplayName();
                            }

                            String email = null;
                            if (attendees.get(i).getEmail() != null) {
                                email = attendees.get(i).getEmail();
                            }

                            int responseStatus = -1;
                            // needsAction and unknown values map to 3, declined to 2, tentative to
                            // 4 and accepted to 1.
                            if (!attendees.get(i).getResponseStatus().equals("needsAction")) {
                                if (attendees.get(i).getResponseStatus().equals("declined")) {//拒绝
                                    responseStatus = 2;
                                } else if (attendees.get(i).getResponseStatus().equals("tentative")) {//暂定
                                    responseStatus = 4;
                                } else if (attendees.get(i).getResponseStatus().equals("accepted")) {//接受
                                    responseStatus = 1;
                                } else {
                                    responseStatus = 3;
                                }
                            } else {
                                responseStatus = 3;
                            }

                            int optional = 0;
                            if (attendees.get(i).getOptional() != null && attendees.get(i).getOptional()) {//可选的
                                optional = 1;
                            }

                            int organizer = 0;
                            if (attendees.get(i).getOrganizer() != null && attendees.get(i).getOrganizer()) {//组织者
                                organizer = 1;
                            }

                            int self = 0;
                            if (attendees.get(i).getSelf() != null && attendees.get(i).getSelf()) {
                                self = 1;
                            }

                            int additionalGuests = 0;
                            if (attendees.get(i).getAdditionalGuests() != null) {
                                additionalGuests = attendees.get(i).getAdditionalGuests();
                            }

                            // The owner's response is copied only when the calendar is primary;
                            // the last matching attendee wins.
                            if (email != null) {
                                if (email.equals(cal.getOwnerAccount()) && cal.getCprimary() == 1) {
                                    event.setSelfAttendeeStatus(responseStatus);
                                }
                            }

                            // Attendee rows are inserted before the event row's final existence
                            // check below.
                            attendeeID = DataAPIDBHelper.insertEventAttendee(db, event.getUuid(), email, displayName, comment, responseStatus, organizer, optional, additionalGuests, self, cal.getOwnerAccount(), cal.getUuid());
                            listAttendee.add(attendeeID);
                        }
                        event.setAttendees(1);
                    }
                    if (e.getRecurringEventId() != null) {
                        event.setRecurringEventId(e.getRecurringEventId());
                    }
                }
                // The lookup is repeated with the uuid, calendar id and owner copied onto the row.
                // If it finds a row, the reminders and attendees inserted above still commit while
                // no event row is added.
                if (!DataAPIDBHelper.selectEventToUUID(activity, event.getUuid(), event.getCalendarId(), event.getOwnerAccount())) {
                    DataAPIDBHelper.insertEvent(db, event);
                }

            }
            // The commit covers only events that passed both existence checks, together with their
            // reminders and attendees.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so settingDownloadTask's catch runs its account cleanup.
            throw new RuntimeException(e);
        } finally {
            // Always ends the transaction; without the success mark, the page's rows are rolled
            // back.
            db.endTransaction();
        }
    }

}
