/*
 * Synchronises one account's Google Calendar data into the local database behind the calendar
 * widgets, then tells each widget provider to refresh once enough account syncs have finished.
 * doInBackground first reconciles the calendar list: it pushes locally flagged calendar changes to
 * the server, then mirrors the server calendars into local rows. After that it downloads events
 * for each calendar that is not deleted. Events from writable calendars go through
 * insertMianEvent, which chooses per event between insert, update, delete or a reminder refresh,
 * and uses the seven-argument getEvnetDao to fill rows and rewrite reminders and attendees. Shared
 * state lives in SharedPreferences (a running flag and the last sync time) and in the static
 * counter ProviderDay.num, which each finished run raises whether it succeeded or failed.
 */
package com.elnovel.tinycalendar.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.EventSyncUtils;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.ui.tasks.TaskSyncUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.api.services.calendar.model.Events;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves one account's sync run and holds what that run needs. doInBackground makes
 * blocking network calls on the calling thread, so Android requires it to run off the main thread.
 */
public class EventSnyc {
    public int num;
    /**
     * Authorises the Calendar service built in doInBackground and is handed on to the task sync
     * when that is enabled.
     */
    public GoogleAccountCredential mCredential;
    public String ownerAccount;
    /**
     * Only appears in the log line written before event download.
     */
    public GregorianCalendar gre_sync;
    /**
     * Used for resources, database helper calls and widget broadcasts. It is also cast to Activity
     * when Google task sync is enabled, so that path needs an Activity context.
     */
    public Context context;
    /**
     * Threshold that ProviderDay.num must reach before this run refreshes the widgets and clears
     * the running flag. For example, with 3 the run that lifts the counter to 3 or more does the
     * refresh.
     */
    public int accoutNum;
    /**
     * Only stores the arguments; no network or database work happens until doInBackground.
     */
    public EventSnyc(Context context, GregorianCalendar gre_sync, String ownerAccount,
                     GoogleAccountCredential mCredential, int accoutNum){
        this.context= context;
        this.gre_sync = gre_sync;
        this.ownerAccount = ownerAccount;
        this.mCredential = mCredential;
        this.accoutNum = accoutNum;

    }
    /**
     * Fetched lazily at the start of doInBackground. updateWidget uses it without a null check, so
     * it is only reached after doInBackground has set it.
     */
    private SharedPreferences sp ;

    /**
     * Builds a minimal record of id, calendar, owner and update time. The update time is set only
     * when the event has one.
     */
    private EventDao getEvnetDao(Event event, String calendarId, String ownerAccount) {
        EventDao eventDao = new EventDao();
        eventDao.setUuid(event.getId());
        eventDao.setCalendarId(calendarId);
        eventDao.setOwnerAccount(ownerAccount);
        if (event.getUpdated() != null) {
            eventDao.setUpdated(event.getUpdated().toString());
        }
        return eventDao;
    }

    /**
     * Runs the whole sync in a fixed order: pending local calendar changes go up, server calendars
     * are mirrored locally, selection state is copied onto the server entries, events are
     * downloaded per calendar, tasks are optionally synced, and the shared counter decides on a
     * widget refresh. Every exception is caught at the end, so the counter step is reached on
     * failure too.
     */
    public void doInBackground() {
        if (sp == null){
            sp = Utils.getSp(context);
        }

        // Committed synchronously before any network work, so code reading "widget_sync_run" sees
        // the sync as running. It is cleared only in the branches where the counter reaches
        // accoutNum.
        sp.edit().putBoolean("widget_sync_run", true).commit();

        // Receives one minimal record for every event downloaded from writable calendars, appended
        // inside insertMianEvent.
        List<EventDao> eventList = new ArrayList<EventDao>();
        // An empty string means no earlier sync time is stored. dateTime then stays null and
        // writable calendars are fetched without an updated-since filter.
        String dataSync = sp.getString("data_sync_datetime", "");
        boolean google_task = sp.getBoolean("preferences_google_task", false);
        DateTime dateTime = null;
        if (dataSync.length() > 0) {
            dateTime = new DateTime(dataSync);
        }
        long beginsny_time = System.currentTimeMillis();
        //一个月之前
        DateTime dateTime1 = new DateTime((System.currentTimeMillis() - 30 * (long) (24 * 60 * 60 * 1000)));
        DateTime dateTime2 = new DateTime((System.currentTimeMillis() + 730 * (long) (24 * 60 * 60 * 1000)));
        // Lower bound of 730 days back for writable calendars, which are fetched with no upper
        // bound.
        DateTime dateTimeeve = new DateTime((System.currentTimeMillis() - 730 * (long) (24 * 60 * 60 * 1000)));

        List<CalendarListEntry> calendarEntryList;
        try {

            HttpTransport transport = new NetHttpTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            com.google.api.services.calendar.Calendar service;

            // The service is rebuilt on every run from a fresh transport, the shared Jackson
            // factory and the account credential, with the app name taken from resources.
            service = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, mCredential)
                    .setApplicationName(
                            context.getResources().getString(
                                    R.string.app_name)).build();
            //设置查询条数 设值能显示隐藏的日历
            CalendarList feed = service.calendarList().list()
                    .setMaxResults(250).setShowDeleted(true).setShowHidden(true).execute();

            // This list is the working copy of server calendars. The steps below remove, replace
            // and add entries in it before events are fetched for what remains.
            calendarEntryList = feed.getItems();
            List<CalendarDao> calendarDaos;
            // Collects server calendars that are flagged deleted and have no local row with the
            // same id.
            List<CalendarListEntry> temList = new ArrayList<CalendarListEntry>();

            calendarDaos = DataAPIDBHelper.selectAllCalendar1(context, ownerAccount);
            boolean isdelete = false;
            // isdelete is reset per server entry and becomes true when any local row carries the
            // same id.
            for (CalendarListEntry calendar : calendarEntryList) {
                isdelete = false;
                for (CalendarDao calendarDao : calendarDaos) {
                    if (calendarDao.getUuid().equals(calendar.getId())) {
                        isdelete = true;
                    }
                }
                // Example: a calendar deleted on the server and never stored locally is collected
                // and then dropped, so it causes no insert. A deleted calendar that does have a
                // local row stays in the list, so the later comparison can act on the local copy.
                if (!isdelete && calendar.getDeleted() != null && calendar.getDeleted()) {
                    temList.add(calendar);
                }
            }

            // Removal goes through the iterator so the list can shrink while it is being walked
            // without a ConcurrentModificationException.
            Iterator ite = calendarEntryList.iterator();
            while (ite.hasNext()) {
                CalendarListEntry calendar = (CalendarListEntry) ite.next();
                for (CalendarListEntry entry : temList) {
                    if (entry.getId().equals(calendar.getId())) {
                        ite.remove();
                    }
                }
            }

            // Local rows with upload == 1 carry changes not yet on the server. They are pushed
            // before mirroring so the working list reflects them and the mirroring step does not
            // overwrite them.
            Iterator ite1 = calendarDaos.iterator();
            while (ite1.hasNext()) {
                CalendarDao calendardao = (CalendarDao) ite1.next();
                if (calendardao.getUpload() == 1) {
                    // When the row's deleted flag reads 0, the calendar is deleted on the server
                    // and locally, then removed from the working list so mirroring does not bring
                    // it back. A failure of this server delete is not covered by the inner try, so
                    // it reaches the outer catch and ends the run.
                    if (calendardao.getDeleted() == 0) {
                        service.calendars().delete(calendardao.getUuid())
                                .execute();
                        DataAPIDBHelper.deleteCalendar(context, calendardao);
                        Iterator ite2 = calendarEntryList.iterator();
                        while (ite2.hasNext()) {
                            CalendarListEntry calendar = (CalendarListEntry) ite2.next();
                            if (calendar.getId().equals(calendardao.getUuid())) {
                                ite2.remove();
                            }
                        }
                    } else {
                        try {
                            CalendarListEntry updatedCalendarEntry;
                            // For calendars with role value 200 or less whose id contains neither
                            // substring, the list entry is re-read and sent back unchanged.
                            // Otherwise the calendar resource gets the local summary and the list
                            // entry gets the local colour, with the int colour turned into a
                            // string by concatenation.
                            if (calendardao.getAccessRole() <= 200 && !calendardao.getUuid().contains("@group.calendar.google.com")
                                    && !calendardao.getUuid().contains("@gmail.com")) {
                                CalendarListEntry entry = service.calendarList().get(calendardao.getUuid()).execute();
                                updatedCalendarEntry = service.calendarList().update(calendardao.getUuid(), entry).execute();
                            } else {
                                com.google.api.services.calendar.model.Calendar calendar = service.calendars().get(calendardao.getUuid()).execute();
                                calendar.setSummary(calendardao.getSummary());
                                service.calendars().update(calendardao.getUuid(), calendar).execute();

                                //修改颜色
                                CalendarListEntry calendarEntry = service.calendarList().get(calendardao.getUuid()).execute();
                                calendarEntry.setColorId(calendardao.getColorId() + "");
                                updatedCalendarEntry = service.calendarList().update(calendardao.getUuid(), calendarEntry).execute();
                            }
                            // The working entry is swapped for the server's response, so mirroring
                            // compares local rows against the post-update server state.
                            for (int i = 0; i < calendarEntryList.size(); i++) {
                                if (calendarEntryList.get(i).getId().equals(calendardao.getUuid())) {
                                    calendarEntryList.set(i, updatedCalendarEntry);
                                }
                            }
                            // The upload flag is reset to 0 only after every server call above
                            // succeeded. If any call throws, the flag stays at 1 and the row is
                            // pushed again on the next run.
                            DataAPIDBHelper.updateCalendarUpload(context,
                                    calendardao.getUuid(), 0,
                                    calendardao.getOwnerAccount());
                        } catch (Exception e1) {
                            // The not-found case is recognised by the exception text. The calendar
                            // is then recreated with the local summary and time zone, a list entry
                            // with the local colour is added, the new entry joins the working
                            // list, and the local calendar id and its events are repointed from
                            // the old id to the new one.
                            if (e1.toString()
                                    .contains("com.google.api.client.googleapis.json.GoogleJsonResponseException: 404 Not Found")) {
                                com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
                                calendar.setSummary(calendardao.getSummary());
                                calendar.setTimeZone(calendardao.getTimeZone());
                                com.google.api.services.calendar.model.Calendar newcalendar = service
                                        .calendars().insert(calendar)
                                        .execute();
                                CalendarListEntry entry = new CalendarListEntry();
                                entry.setId(newcalendar.getId());
                                entry.setColorId(calendardao.getColorId() + "");
                                CalendarListEntry addCalendar = service.calendarList().insert(entry).execute();
                                calendarEntryList.add(addCalendar);
                                DataAPIDBHelper.updateCalendarUUid(
                                        context, calendardao.getUuid(),
                                        newcalendar.getId(), ownerAccount);
                                DataAPIDBHelper.updateEventCalendar(context,
                                        newcalendar.getId(),
                                        calendardao.getUuid(), 1,
                                        ownerAccount);

                            }
                            // Every exception here, not-found or not, is printed and the loop
                            // moves on to the next local row instead of ending the run.
                            e1.printStackTrace();

                        }
                    }
                }

            }
            // Re-read so that rows deleted or repointed by the push step above are reflected in
            // the comparison below.
            calendarDaos = DataAPIDBHelper.selectAllCalendar1(context, ownerAccount);
            if (calendarEntryList != null && !calendarEntryList.isEmpty()) {
                for (CalendarListEntry calendar : calendarEntryList) {

                    // For a server entry flagged deleted, only id, owner and deleted flag are
                    // filled, so its other fields keep whatever defaults CalendarDao has.
                    CalendarDao calendarDao = new CalendarDao();
                    if (calendar.getDeleted() != null && calendar.getDeleted()) {
                        calendarDao.setUuid(calendar.getId());
                        calendarDao.setOwnerAccount(ownerAccount);
                        calendarDao.setDeleted(calendar.getDeleted());
                    } else {
                        calendarDao.setColorId(calendar.getColorId());
                        calendarDao.setUuid(calendar.getId());
                        if (calendar.getDeleted() == null) {
                            calendarDao.setDeleted(false);
                        } else {
                            calendarDao.setDeleted(calendar.getDeleted());
                        }
                        if (calendar.getHidden() == null) {
                            calendarDao.setHidden(false);
                        } else {
                            calendarDao.setHidden(calendar.getHidden());
                        }
                        if (calendar.getPrimary() != null
                                && calendar.getPrimary()) {
                            calendarDao.setCprimary(1);
                        } else {
                            calendarDao.setCprimary(0);
                        }
                        // Created and updated are both stamped with the current local time, not
                        // with any server value.
                        GregorianCalendar greg = (GregorianCalendar) GregorianCalendar
                                .getInstance();
                        calendarDao.setCreated(new DateFormatHelper()
                                .formatISO(greg));
                        calendarDao.setUpdated(new DateFormatHelper()
                                .formatISO(greg));
                        calendarDao.setSummary(calendar.getSummary());
                        if (calendar.getTimeZone() != null) {
                            calendarDao.setTimeZone(calendar.getTimeZone());
                        }
                        if (calendar.getAccessRole() != null) {
                            calendarDao.setAccessRole(calendar.getAccessRole());
                        } else {
                            // An entry without an access role is stored as "owner".
                            calendarDao.setAccessRole("owner");
                        }

                        calendarDao.setOwnerAccount(ownerAccount);
                        // The account's user id is looked up again for every calendar entry.
                        calendarDao.setUserID(DataAPIDBHelper.selectAllAccountId(context, ownerAccount));
                        calendarDao.setType(1);
                        calendarDao.setpFilter(0);
                    }

                    // addCalendarTag stays true when no local row has this id. updatCalendarTag is
                    // raised when a matching row differs in the fields checked below.
                    boolean addCalendarTag = true;
                    boolean updatCalendarTag = false;

                    for (CalendarDao calendar1 : calendarDaos) {
                        if (calendar.getId().equals(calendar1.getUuid())) {

                            addCalendarTag = false;

                            // When the built row's deleted flag reads 0, only the deleted flag is
                            // compared. Otherwise selected, deleted, summary, primary, hidden,
                            // colour and access role are compared, and any difference marks an
                            // update.
                            if (calendarDao.getDeleted() == 0) {
                                if (calendar1.getDeleted() != calendarDao
                                        .getDeleted()) {
                                    updatCalendarTag = true;
                                }
                            } else if (calendar1.getSelected() != calendarDao
                                    .getSelected()
                                    || calendar1.getDeleted() != calendarDao
                                    .getDeleted()
                                    || !calendar1
                                    .getSummary().equals(
                                            calendarDao
                                                    .getSummary())
                                    || calendar1.getCprimary() != calendarDao
                                    .getCprimary()
                                    || calendar1.getHidden() != calendarDao
                                    .getHidden()
                                    || calendar1.getColorId() != calendarDao
                                    .getColorId()
                                    || calendar1.getAccessRole() != calendarDao
                                    .getAccessRole()) {
                                updatCalendarTag = true;
                            }

                        }
                    }

                    // A calendar with no local row is inserted only when its built deleted flag is
                    // not 0. A deleted server calendar unknown locally therefore never gets a row.
                    if (addCalendarTag) {
                        if (calendarDao.getDeleted() != 0) {
                            DataAPIDBHelper.insertCalendar(context, calendarDao);
                        }

                    } else if (updatCalendarTag) {
                        // The calendar's events are read before deleteEventC removes them, so
                        // their ids are still available afterwards to clear each event's attendees
                        // and reminders.
                        if (calendarDao.getDeleted() == 0) {
                            DataAPIDBHelper.deleteCalendar(context,
                                    calendarDao);

                            ArrayList<EventDao> eventDelete = DataAPIDBHelper.selectEventToCalendar(
                                    context, calendarDao.getUuid(),
                                    ownerAccount);

                            DataAPIDBHelper.deleteEventC(
                                    context,
                                    calendarDao.getUuid(),
                                    calendarDao
                                            .getOwnerAccount());

                            for (EventDao event : eventDelete) {
                                DataAPIDBHelper
                                        .deleteAttendee(
                                                context,
                                                event.getUuid(),
                                                event.getCalendarId(),
                                                event.getOwnerAccount());
                                DataAPIDBHelper
                                        .deleteReminder(
                                                context,
                                                event.getUuid(),
                                                event.getCalendarId(),
                                                event.getOwnerAccount());
                            }

                        } else {
                            // Any other difference overwrites the whole local calendar row with
                            // the values built from the server entry.
                            DataAPIDBHelper.updateCalendar(context, calendarDao);
                        }

                    }

                }
            }

            // Marks the end of the calendar phase for the timing log below.
            long tag1 = System.currentTimeMillis();
            List<CalendarListEntry> temList1 = new ArrayList<CalendarListEntry>();

            // A local selected value of 0 makes the server entry selected true, and any other
            // value makes it false. Entries with no local row keep the server's value. This field
            // later sets each new event's filter, so local selected 0 gives event filter 0.
            for (CalendarListEntry calendar : calendarEntryList) {
                for (CalendarDao calendarDao : calendarDaos) {
                    if (calendar.getId().equals(calendarDao.getUuid())) {
                        if (calendarDao.getSelected() == 0) {
                            calendar.setSelected(true);
                        } else {
                            calendar.setSelected(false);
                        }

                    }
                }
                temList1.add(calendar);
            }
            // The contents are replaced in place and keep their order. The list object itself is
            // kept, so later loops see the updated entries.
            calendarEntryList.clear();
            calendarEntryList.addAll(temList1);
            Events events;
            Log.e("Tag", "eee----:" + dataSync + "  gre_sync:" + gre_sync.getTime() + " dateTime:" + dateTime);

            long sy_cld_ms = System.currentTimeMillis();
            long sy_tak_ms = 0;
            if (calendarEntryList != null && !calendarEntryList.isEmpty()) {
                for (CalendarListEntry calendar : calendarEntryList) {
                    int accessRole = 0;
                    // Deleted calendars are skipped, so no events are fetched for them.
                    if (calendar.getDeleted() != null && calendar.getDeleted()) {
                        continue;
                    } else {
                        // The role strings map to 100, 200, 600 and 700. Any other value leaves 0,
                        // which falls into the read-only branch below. Example: "writer" gives
                        // 600, which sends the calendar to the incremental branch.
                        if (calendar.getAccessRole().equals("freeBusyReader")) {
                            accessRole = 100;
                        } else if (calendar.getAccessRole().equals("reader")) {
                            accessRole = 200;
                        } else if (calendar.getAccessRole().equals("writer")) {
                            accessRole = 600;
                        } else if (calendar.getAccessRole().equals("owner")) {
                            accessRole = 700;
                        }

                        // Local events of this calendar are read once. They serve as the existence
                        // check in the read-only branch, or are handed as a copy to
                        // insertMianEvent.
                        ArrayList<EventDao> events1 = DataAPIDBHelper.selectEventToCalendar(
                                context, calendar.getId(), ownerAccount);

                        // Read-only calendars: only insert events not yet stored locally
                        if (accessRole <= 200 && !calendar.getId().contains("@group.calendar.google.com")
                                && !calendar.getId().contains("@gmail.com")) {

                            // Read-only calendars are fetched in one call limited to the fixed
                            // window, excluding deleted events, with recurring events left
                            // unexpanded and at most 2500 items. Here events are only ever
                            // inserted, never updated or deleted locally.
                            events = service.events().list(calendar.getId())
                                    .setMaxResults(2500).setTimeMin(dateTime1)
                                    .setTimeMax(dateTime2).setShowDeleted(false).setSingleEvents(false).execute();

                            if (events != null) {
                                List<Event> eve = events.getItems();
                                if (!eve.isEmpty() && eve.size() > 0) {
                                    for (Event event : eve) {

                                        // insertTag turns true when an event with the same id is
                                        // already stored for this calendar.
                                        boolean insertTag = false;
                                        for (EventDao eventDao : events1) {
                                            if (event.getId().equals(eventDao.getUuid())) {
                                                insertTag = true;
                                            }
                                        }

                                        if (!insertTag) {
                                            EventDao eventDao = new EventDao();
                                            eventDao.setType(1);
                                            // Filter is 0 only when the entry's selected value is
                                            // TRUE; false or null give 1.
                                            eventDao.setFilter(Boolean.TRUE.equals(calendar.getSelected()) ? 0 : 1);
                                            String uuid = event.getId();
                                            if (event.getSummary() != null) {
                                                eventDao.setSummary(event.getSummary());
                                            } else {
                                                eventDao.setSummary(context.getResources().getString(R.string.no_title_label));
                                            }
                                            eventDao.setUuid(uuid);
                                            // A start with a date marks an all-day event;
                                            // otherwise the start and end dateTime values are
                                            // used. Begin and end are stored as millisecond
                                            // values.
                                            if (event.getStart().getDate() != null) {
                                                eventDao.setAllday(1);
                                                eventDao.setStartDate(event.getStart().getDate().toString());
                                                eventDao.setEndDate(event.getEnd().getDate().toString());
                                                eventDao.setBegin(event.getStart().getDate().getValue());
                                                eventDao.setEnd(event.getEnd().getDate().getValue());
                                                if (event.getOriginalStartTime() != null) {
                                                    EventDateTime originalStartTime = event.getOriginalStartTime();
                                                    if (originalStartTime.getDate() != null) {
                                                        eventDao.setOriginalStartTime(originalStartTime.getDate().toString());
                                                    }
                                                }
                                            } else {
                                                eventDao.setAllday(0);
                                                eventDao.setStartDate(event.getStart().getDateTime().toString());
                                                eventDao.setEndDate(event.getEnd().getDateTime().toString());
                                                eventDao.setBegin(event.getStart().getDateTime().getValue());
                                                eventDao.setEnd(event.getEnd().getDateTime().getValue());
                                                if (event.getEnd().getTimeZone() != null) {
                                                    eventDao.setTimeZone(event.getEnd().getTimeZone());
                                                }
                                                if (event.getOriginalStartTime() != null) {
                                                    EventDateTime originalStartTime = event.getOriginalStartTime();
                                                    if (originalStartTime.getDateTime() != null) {
                                                        eventDao.setOriginalStartTime(originalStartTime.getDateTime().toString());
                                                    }
                                                }
                                            }
                                            if (event.getCreated() != null) {
                                                eventDao.setCreated(event.getCreated().toString());
                                            }
                                            eventDao.setUpdated(event.getUpdated().toString());
                                            if (event.getColorId() != null) {
                                                // The server colour id is stored as an int parsed
                                                // from its string.
                                                eventDao.setColorId(Integer.parseInt(event.getColorId()));
                                            }
                                            if (event.getDescription() != null) {
                                                eventDao.setDescription(event.getDescription());
                                            }
                                            if (event.getLocation() != null) {
                                                eventDao.setLocation(event.getLocation());
                                            }
                                            if (event.getRecurrence() != null) {
                                                // Only the first rule chosen by
                                                // EventSyncUtils.ruleFirst is kept. The list's
                                                // bracketed string form is cut to drop its first
                                                // seven characters and its last character. Recurring
                                                // events get dtend 0, while single events copy their
                                                // end time.
                                                List<String> recurrences = EventSyncUtils.ruleFirst(event.getRecurrence());
                                                eventDao.setRecurrence(recurrences.toString().substring(7, recurrences.toString().length() - 1));
                                                eventDao.setDtend(0L);
                                            } else {
                                                eventDao.setDtend(eventDao.getEnd());
                                            }
                                            if (event.getCreator() != null) {
                                                Event.Creator creator = event.getCreator();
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
                                            if (event.getOrganizer() != null) {
                                                Event.Organizer organizer = event.getOrganizer();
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
                                            // Rows from read-only calendars get status 0, a fixed
                                            // access role of 200 and an iCalUID of the id plus
                                            // "@google.com". No reminders or attendees are stored
                                            // in this branch.
                                            eventDao.setStatus(0);
                                            eventDao.setAccessRole(200);
                                            eventDao.setiCalUID(event.getId() + "@google.com");
                                            eventDao.setCalendarId(calendar.getId());
                                            eventDao.setOwnerAccount(ownerAccount);
                                            if (event.getRecurringEventId() != null) {
                                                eventDao.setRecurringEventId(event.getRecurringEventId());
                                            }
                                            // A second database check on uuid, calendar and owner
                                            // guards against inserting a row that already exists.
                                            if (!DataAPIDBHelper.selectEventToUUID(context, eventDao.getUuid(), eventDao.getCalendarId(), ownerAccount)) {
                                                DataAPIDBHelper.insertEvent(context, eventDao);
                                            }
                                        }

                                    }
                                }
                            }
                        } else {

                            // Writable calendars are fetched from 730 days back and include
                            // deleted events, so cancellations can be applied. When a previous
                            // sync time is stored, updatedMin limits the result to events changed
                            // since then. For example, a stored time of yesterday returns only
                            // events updated after it.
                            if (dateTime == null) {

                                events = service.events().list(calendar.getId())
                                        .setMaxResults(2500).setTimeMin(dateTimeeve)
                                        .setShowDeleted(true).setSingleEvents(false).execute();

                            } else {

                                events = service.events().list(calendar.getId())
                                        .setMaxResults(2500).setTimeMin(dateTimeeve)
                                        .setShowDeleted(true).setUpdatedMin(dateTime)
                                        .setSingleEvents(false).execute();
                            }

                            // insertMianEvent removes matched rows from the list it is given, so
                            // it works on this copy and events1 stays intact.
                            ArrayList<EventDao> events2 = new ArrayList<>();
                            events2.addAll(events1);
                            if (events != null) {

                                List<Event> eve = events.getItems();
                                if (!eve.isEmpty() && eve.size() > 0) {
                                    Log.e("Tag", "event----" + eve.size());
                                    insertMianEvent(eve, calendar, eventList, events2, ownerAccount, accessRole);
                                }
                            }
                        }

                    }
                } //calendar数组循环
            }

            Log.e("Tag", " Event下载：" + (System.currentTimeMillis() - sy_cld_ms));

            // Tasks are synced only when the preference is on. This path casts the context to
            // Activity.
            if (google_task) {
                Activity activity = (Activity) context;
                TaskSyncUtils tasksync = new TaskSyncUtils(activity, mCredential, sp, ownerAccount);
                tasksync.downLoadTask();
                sy_tak_ms = System.currentTimeMillis();
            }


            // The counter is static, so every account's run adds one to the same value, whether
            // the runs happen in sequence or side by side.
            ProviderDay.num = ProviderDay.num + 1;
            long sy_dle_ms1 = System.currentTimeMillis();

            Log.e("Tag", " 同步耗时：" + (sy_dle_ms1 - beginsny_time) + " 日历：" + (tag1 - beginsny_time) + " task下载: task上传：" + (sy_dle_ms1 - sy_tak_ms) + " 上传：" +
                    " 下载：" + " num：" + ProviderDay.num + " accoutNum：" + accoutNum + " ownerAccount：" + ownerAccount);

            // Example: with accoutNum 2 and a counter starting at 0, the first finished run lifts
            // it to 1 and refreshes nothing; the second lifts it to 2, refreshes every widget and
            // clears the running flag.
            if (accoutNum <= ProviderDay.num) {
                updateWidget();
                sp.edit().putBoolean("widget_sync_run", false).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Tag", " 错误：" + e);
            // Failed runs count as finished too, so one failing account does not keep the widgets
            // waiting or leave the running flag set.
            ProviderDay.num = ProviderDay.num + 1;
            if (accoutNum <= ProviderDay.num) {
                updateWidget();
                sp.edit().putBoolean("widget_sync_run", false).commit();
            }
        }
    }

    /**
     * Resets "widget_sync_day_ms" to 0, then sends one explicit broadcast to each of the five
     * widget providers. Each broadcast carries its own action string, which the matching provider
     * must recognise.
     */
    private void updateWidget() {
        sp.edit().putLong("widget_sync_day_ms", 0).commit();
        Intent update = new Intent(context, ProviderMonth.class);
        update.setAction("refresh_month_view_new_sync");
        context.sendBroadcast(update);
        Intent update2 = new Intent(context, ProviderMini.class);
        update2.setAction("refresh_mini_month_view_new_sync");
        context.sendBroadcast(update2);
        Intent update3 = new Intent(context, ProviderWeekAgenda.class);
        update3.setAction("refresh_week_agenda_view_new_sync");
        context.sendBroadcast(update3);
        Intent update4 = new Intent(context, ProviderAgenda.class);
        update4.setAction("refresh_agenda_view_new_sync");
        context.sendBroadcast(update4);
        Intent update5 = new Intent(context, ProviderDay.class);
        update5.setAction("refresh_day_view_new_sync");
        context.sendBroadcast(update5);
    }


    /**
     * Applies one page of server events from a writable calendar to the local store. Each event is
     * matched against the copied local rows and given one of four outcomes: insert, full update or
     * delete, reminder-only refresh, or nothing. The accessRole value is passed through to the
     * rows that are built.
     */
    public void insertMianEvent(List<Event> eve, CalendarListEntry calendar,
                                List<EventDao> eventList, ArrayList<EventDao> events1, String ownerAccount, int accessRole) {
        boolean existTag;
        boolean updateTag;
        boolean recurrenceTag;
        for (Event event : eve) {
            // Every event, cancelled ones included, adds a minimal record to the caller's
            // eventList before any decision is made.
            eventList.add(getEvnetDao(event, calendar.getId(), ownerAccount));

            DateTime gy_up_time = null;
            // A missing server update time leaves gy_up_time null. A matching row then counts as
            // existing but triggers no change.
            if (event.getUpdated() != null) {
                gy_up_time = event.getUpdated();
            }

                existTag = false;
                updateTag = false;
                recurrenceTag = false;
                // A match needs the same id, owner and calendar. Matched rows are removed from the
                // copy, so later events scan a shorter list. If the server returns an id twice,
                // the second copy finds no row and takes the not-found path.
                Iterator ite3 = events1.iterator();
                while (ite3.hasNext()) {
                    EventDao dao = (EventDao) ite3.next();
                    if (event.getId().equals(dao.getUuid())
                            && dao.getOwnerAccount().equals(ownerAccount)
                            && calendar.getId().equals(dao.getCalendarId())) {

                        if (dao.getUpdated() != null && gy_up_time != null) {

                            DateTime dy_up_time = new DateTime(dao.getUpdated());

                            // A server update time later than the stored one raises updateTag; an
                            // earlier one changes nothing. Example: stored 10:00 and server 10:05
                            // leads to a full update. With equal times, recurrenceTag is raised
                            // when either the stored reminders flag is nonzero or the event has
                            // override reminders.
                            if (gy_up_time.getValue() >= dy_up_time.getValue()) {
                                if (gy_up_time.getValue() == dy_up_time.getValue()) {
                                    int remind = dao.getReminders();

                                    boolean reminderTag = false;
                                    Event.Reminders reminders = event.getReminders();
                                    if (reminders != null && reminders.getOverrides() != null
                                            && reminders.getOverrides().size() > 0) {
                                        reminderTag = true;
                                    } else {
                                        reminderTag = false;
                                    }

                                    // Equal times with no stored reminders and no overrides leave
                                    // the event untouched.
                                    if (remind == 0 && !reminderTag) {
                                        recurrenceTag = false;
                                    } else {
                                        recurrenceTag = true;
                                    }
                                } else {

                                    updateTag = true;
                                }
                            }
                        }
                        ite3.remove();
                        existTag = true;
                    }
                }

                // For an event with no local row: a non-cancelled event is built and inserted
                // unless a row with its uuid exists. A cancelled event is stored only when its
                // parent recurring event is stored locally, as a status-2 exception row. Any other
                // cancelled event is ignored.
                if (!existTag) {
                    EventDao eventDao = new EventDao();
                    ArrayList<Long> reminders = new ArrayList<Long>();
                    ArrayList<Long> attendee = new ArrayList<Long>();

                    if (!event.getStatus().equals("cancelled")) {
                        getEvnetDao(calendar, event, accessRole, ownerAccount, eventDao, reminders, attendee);
                        if (!DataAPIDBHelper.selectEventToUUID(context, eventDao.getUuid(), eventDao.getCalendarId(), ownerAccount)) {
                            DataAPIDBHelper.insertEvent(context, eventDao);
                        }
                        continue;
                    }
                    // Cancelled instance of a recurring event that is stored locally
                    if (event.getRecurringEventId() != null
                            && DataAPIDBHelper.selectEventToUUID(context, event.getRecurringEventId(), calendar.getId(), ownerAccount)) {
                        getEvnetDao(calendar, event, accessRole, ownerAccount, eventDao, reminders, attendee);
                        DataAPIDBHelper.insertEvent(context, eventDao);
                    }
                    continue;
                }

                if (updateTag) {
                    EventDao eventDao = new EventDao();
                    ArrayList<Long> reminders = new ArrayList<Long>();
                    ArrayList<Long> attendee = new ArrayList<Long>();

                    // When a newer version is cancelled, a master with a rule removes the stored
                    // instances that match the rule and the master itself. A cancelled instance
                    // whose parent is stored is marked with state 2. Anything else is deleted. In
                    // all three cases, the reminders and attendees for that id are removed.
                    if (event.getStatus().equals("cancelled")) {

                        if (event.getRecurrence() != null) {
                            List<String> recurrences = EventSyncUtils.ruleFirst(event.getRecurrence());
                            DataAPIDBHelper.deleteEventR(context, recurrences.toString().substring(7, recurrences.toString().length() - 1), calendar.getId(), ownerAccount);
                            DataAPIDBHelper.deleteEvent(context, event.getId(), calendar.getId(), ownerAccount);
                        } else if (event.getRecurringEventId() != null) {
                            if (DataAPIDBHelper.selectEventToUUID(context, event.getRecurringEventId(), calendar.getId(), ownerAccount)) {
                                DataAPIDBHelper.updateEventState1(context, event.getId(), 2);
                            }
                        } else {
                            DataAPIDBHelper.deleteEvent(context, event.getId(), calendar.getId(), ownerAccount);
                        }
                        DataAPIDBHelper.deleteReminder(context, event.getId(), calendar.getId(), ownerAccount);
                        DataAPIDBHelper.deleteAttendee(context, event.getId(), calendar.getId(), ownerAccount);

                    } else {
                        // A newer, non-cancelled version is rebuilt and overwrites the row.
                        // getEvnetDao also replaces reminders and attendees as it builds.
                        getEvnetDao(calendar, event, accessRole, ownerAccount, eventDao, reminders, attendee);
                        DataAPIDBHelper.updatEventS(context, eventDao);
                    }
                }

                // Only reminders are refreshed here; the event row is otherwise left as stored. An
                // "email" method is stored as 2 and any other method as 0, and the row's reminders
                // flag is set to 1 or 0 to match.
                if (recurrenceTag) {
                    Event.Reminders reminders = event.getReminders();
                    if (reminders != null && reminders.getOverrides() != null && reminders.getOverrides().size() > 0) {
                        DataAPIDBHelper.deleteReminder(context, event.getId(), calendar.getId(), ownerAccount);
                        List<EventReminder> eventReminders = reminders.getOverrides();
                        for (int k = 0; k < eventReminders.size(); k++) {
                            EventReminder eventReminder = eventReminders.get(k);
                            String methed = eventReminder.getMethod();
                            int minutes = eventReminder.getMinutes();
                            if (methed.equals("email")) {
                                DataAPIDBHelper.insertEventReminder(context, event.getId(), 2, minutes, 1, ownerAccount, calendar.getId());
                            } else {
                                DataAPIDBHelper.insertEventReminder(context, event.getId(), 0, minutes, 1, ownerAccount, calendar.getId());
                            }
                        }
                        DataAPIDBHelper.updatEventR(context, event.getId(), ownerAccount, calendar.getId(), 1);
                    } else {
                        DataAPIDBHelper.deleteReminder(context, event.getId(), calendar.getId(), ownerAccount);
                        DataAPIDBHelper.updatEventR(context, event.getId(), ownerAccount, calendar.getId(), 0);
                    }
                }
        }
    }

    /**
     * Fills eventDao from a server event and, for non-cancelled events, also rewrites the event's
     * stored reminders and attendees as a side effect. The ids of reminders created from calendar
     * defaults are appended to the caller's reminders list. The attendee list argument is not
     * written here.
     */
    public void getEvnetDao(CalendarListEntry calendar, Event event, int accessRole, String ownerAccount, EventDao eventDao, ArrayList<Long> reminders, ArrayList<Long> attendee) {
        eventDao.setType(1);
        // A calendar with no selected value gives filter 1, as does false; only true gives 0.
        if (calendar.getSelected() == null) {
            eventDao.setFilter(1);
        } else {
            if (calendar.getSelected()) {
                eventDao.setFilter(0);
            } else {
                eventDao.setFilter(1);
            }
        }

        String uuid = event.getId();
        // A cancelled event becomes a minimal status-2 row, keyed to its parent through
        // recurringEventId, with begin, end and dtend all set to the instance's original start.
        if (event.getStatus().equals("cancelled")) {
            eventDao.setUuid(uuid);
            eventDao.setStatus(2);
            eventDao.setRecurringEventId(event.getRecurringEventId());
            eventDao.setCalendarId(calendar.getId());
            if (event.getOriginalStartTime() != null) {
                EventDateTime dateTime = event.getOriginalStartTime();
                if (dateTime.getDate() != null) {
                    eventDao.setOriginalStartTime(dateTime.getDate().toString());
                    eventDao.setDtend(dateTime.getDate().getValue());
                    eventDao.setBegin(dateTime.getDate().getValue());
                    eventDao.setEnd(dateTime.getDate().getValue());
                }
                // If the original start carries both a date and a dateTime, the dateTime is
                // checked second and wins.
                if (dateTime.getDateTime() != null) {
                    eventDao.setOriginalStartTime(dateTime.getDateTime().toString());
                    eventDao.setDtend(dateTime.getDateTime().getValue());
                    eventDao.setBegin(dateTime.getDateTime().getValue());
                    eventDao.setEnd(dateTime.getDateTime().getValue());
                }
            } else {
                // Without an original start, the row spans from now minus the DataAPIDBHelper day
                // value up to now.
                eventDao.setBegin(System.currentTimeMillis() - (new DataAPIDBHelper()).day);
                eventDao.setEnd(System.currentTimeMillis());
            }
            eventDao.setOwnerAccount(ownerAccount);
        } else {
            if (event.getSummary() != null) {
                eventDao.setSummary(event.getSummary());
            } else {
                eventDao.setSummary(context.getResources().getString(R.string.no_title_label));
            }


            eventDao.setUuid(uuid);
            // All-day events are stored with the time zone "UTC". In this branch a dateTime
            // original start overrides a date one, while the timed branch below applies them in
            // the opposite order.
            if (event.getStart().getDate() != null) {
                eventDao.setAllday(1);
                eventDao.setStartDate(event.getStart().getDate().toString());
                eventDao.setEndDate(event.getEnd().getDate().toString());
                eventDao.setBegin(event.getStart().getDate().getValue());
                eventDao.setEnd(event.getEnd().getDate().getValue());
                if (event.getOriginalStartTime() != null) {
                    EventDateTime dateTime = event.getOriginalStartTime();
                    if (dateTime.getDate() != null) {
                        eventDao.setOriginalStartTime(dateTime.getDate().toString());
                    }
                    if (dateTime.getDateTime() != null) {
                        eventDao.setOriginalStartTime(dateTime.getDateTime().toString());
                    }
                }
                eventDao.setTimeZone("UTC");

            } else {
                eventDao.setAllday(0);
                eventDao.setStartDate(event.getStart().getDateTime().toString());
                eventDao.setEndDate(event.getEnd().getDateTime().toString());
                eventDao.setBegin(event.getStart().getDateTime().getValue());
                eventDao.setEnd(event.getEnd().getDateTime().getValue());
                if (event.getEnd().getTimeZone() != null) {
                    eventDao.setTimeZone(event.getEnd().getTimeZone());
                }
                if (event.getOriginalStartTime() != null) {
                    EventDateTime dateTime = event.getOriginalStartTime();
                    if (dateTime.getDateTime() != null) {
                        eventDao.setOriginalStartTime(dateTime.getDateTime().toString());
                    }
                    if (dateTime.getDate() != null) {
                        eventDao.setOriginalStartTime(dateTime.getDate().toString());
                    }
                }
            }
            if (event.getCreated() != null) {
                eventDao.setCreated(event.getCreated().toString());
            }
            eventDao.setUpdated(event.getUpdated().toString());
            if (event.getColorId() != null) {

                eventDao.setColorId(Integer.parseInt(event.getColorId()));

            }
            if (event.getDescription() != null) {
                eventDao.setDescription(event.getDescription());
            }
            if (event.getLocation() != null) {
                eventDao.setLocation(event.getLocation());
            }
            // Same first-rule trimming as the read-only download: recurring events get dtend 0,
            // and single events copy their end.
            if (event.getRecurrence() != null) {
                List<String> recurrences = EventSyncUtils.ruleFirst(event.getRecurrence());
                eventDao.setRecurrence(recurrences.toString().substring(7, recurrences.toString().length() - 1));
                eventDao.setDtend(0L);
            } else {
                eventDao.setDtend(eventDao.getEnd());
            }
            if (event.getCreator() != null) {
                Event.Creator creator = event.getCreator();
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
            if (event.getOrganizer() != null) {
                Event.Organizer organizer = event.getOrganizer();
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
            eventDao.setStatus(0);
            // Unlike the read-only download's fixed 200, the role here comes from the calendar's
            // mapped access role.
            eventDao.setAccessRole(accessRole);
            eventDao.setiCalUID(event.getId() + "@google.com");
            eventDao.setCalendarId(calendar.getId());
            eventDao.setOwnerAccount(ownerAccount);

            Event.Reminders reminders1 = event.getReminders();
            // Override reminders replace the stored ones and set the flag to 1. Otherwise, a
            // default-reminder event copies the calendar's defaults, also setting the flag to 1.
            // If neither applies, stored reminders are cleared and the flag is set to 0. When
            // useDefault is set but the calendar has no defaults, nothing is changed and the flag
            // is not set here.
            if (reminders1 != null && reminders1.getOverrides() != null && reminders1.getOverrides().size() > 0) {
                DataAPIDBHelper.deleteReminder(context, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                ArrayList<Long> reminderIds = new ArrayList<Long>();
                List<EventReminder> eventReminders = reminders1.getOverrides();
                for (int k = 0; k < eventReminders.size(); k++) {
                    EventReminder eventReminder = eventReminders.get(k);
                    String methed = eventReminder.getMethod();
                    int minutes = eventReminder.getMinutes();
                    int id;
                    if (methed.equals("email")) {
                        id = (int) DataAPIDBHelper.insertEventReminder(context, eventDao.getUuid(), 2, minutes, 1, ownerAccount, eventDao.getCalendarId());
                    } else {
                        id = (int) DataAPIDBHelper.insertEventReminder(context, eventDao.getUuid(), 0, minutes, 1, ownerAccount, eventDao.getCalendarId());
                    }
                    reminderIds.add((long) id);
                }
                eventDao.setReminders(1);
            } else if (event.getReminders() != null && (Boolean) event.getReminders().get("useDefault")) {
                if (calendar.getDefaultReminders() != null) {
                    DataAPIDBHelper.deleteReminder(context, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                    List<EventReminder> eventReminders = calendar.getDefaultReminders();
                    for (int k = 0; k < eventReminders.size(); k++) {
                        EventReminder eventReminder = eventReminders.get(k);
                        String methed = eventReminder.getMethod();
                        int minutes = eventReminder.getMinutes();
                        int id;
                        if (methed.equals("email")) {
                            id = (int) DataAPIDBHelper.insertEventReminder(context, eventDao.getUuid(), 2, minutes, 1, ownerAccount, eventDao.getCalendarId());
                        } else {
                            id = (int) DataAPIDBHelper.insertEventReminder(context, eventDao.getUuid(), 0, minutes, 1, ownerAccount, eventDao.getCalendarId());
                        }
                        reminders.add((long) id);
                    }
                    eventDao.setReminders(1);
                }

            } else {
                DataAPIDBHelper.deleteReminder(context, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                eventDao.setReminders(0);
            }

            // The attendees flag starts at 0 and turns to 1 only after at least one attendee is
            // stored.
            eventDao.setAttendees(0);
            List<EventAttendee> eventAttendees = event.getAttendees();
            if (eventAttendees != null && eventAttendees.size() > 0) {
                ArrayList<Long> attendeeIds = new ArrayList<Long>();
                // Stored attendees are cleared first so that repeated syncs do not duplicate them.
                DataAPIDBHelper.deleteAttendee(context, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                for (int kk = 0; kk < eventAttendees.size(); kk++) {
                    String comment = null;
                    if (eventAttendees.get(kk).getComment() != null) {
                        comment = eventAttendees.get(kk).getComment();
                    }
                    String displayName = null;
                    if (eventAttendees.get(kk).getDisplayName() != null) {
                        displayName = eventAttendees.get(kk).getDisplayName();
                    }
                    String email = null;
                    if (eventAttendees.get(kk).getEmail() != null) {
                        email = eventAttendees.get(kk).getEmail();
                    }
                    // 3 = needs action, 2 = declined, 4 = tentative, 1 = accepted
                    int response_Status = 3;
                    // A response status other than the four known values keeps the default of 3.
                    if (!eventAttendees.get(kk).getResponseStatus().equals("needsAction")) {
                        if (eventAttendees.get(kk).getResponseStatus().equals("declined")) {
                            response_Status = 2;
                        } else if (eventAttendees.get(kk).getResponseStatus().equals("tentative")) {
                            response_Status = 4;
                        } else if (eventAttendees.get(kk).getResponseStatus().equals("accepted")) {
                            response_Status = 1;
                        }
                    }

                    int optional = 0;
                    if (eventAttendees.get(kk).getOptional() != null
                            && eventAttendees.get(kk).getOptional()) {
                        optional = 1;
                    }
                    int organizer = 0;
                    if (eventAttendees.get(kk).getOrganizer() != null
                            && eventAttendees.get(kk).getOrganizer()) {
                        organizer = 1;
                    }
                    int self = 0;
                    if (eventAttendees.get(kk).getSelf() != null
                            && eventAttendees.get(kk).getSelf()) {
                        self = 1;
                    }
                    int additionalGuests = 0;
                    if (eventAttendees.get(kk)
                            .getAdditionalGuests() != null) {
                        additionalGuests = eventAttendees.get(kk)
                                .getAdditionalGuests();
                    }
                    // The row's own response status is taken only from the attendee whose email
                    // equals the account, and only in the account's primary calendar.
                    if (email != null && email.equals(ownerAccount) && calendar.getPrimary() != null && calendar.getPrimary()) {
                        eventDao.setSelfAttendeeStatus(response_Status);
                    }

                    long id = DataAPIDBHelper.insertEventAttendee(context, eventDao.getUuid(),
                            email, displayName, comment,
                            response_Status, organizer, optional,
                            additionalGuests, self, ownerAccount, eventDao.getCalendarId());
                    attendeeIds.add(id);
                }
                eventDao.setAttendees(1);
            }

            // Instances of recurring events keep a link to their master's id; masters and single
            // events leave it unset.
            if (event.getRecurringEventId() != null) {
                eventDao.setRecurringEventId(event.getRecurringEventId());
            }

        }
    }
}
