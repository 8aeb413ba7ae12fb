/*
 * Turns taps and long presses on the calendar grid into event actions. It builds editor intents
 * for new timed and all-day events, opens the info and edit screens, shows the long-press popup,
 * and copies or pastes an event through a JSON string kept in shared preferences under copy_event.
 * Repeating events first show a choice list, and the picked index is passed to editRepeatingEvent
 * or deleteRepeatingEvent. Deletes change local rows first; for remote types
 * deleteEventBackgroundTask then repeats the change against the Calendar API and sets the row's
 * upload flag to 1 when the request throws. After a change, the MyApplication callback gets
 * myResult with the event's begin in the home time zone.
 */
package com.elnovel.tinycalendar.helper;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.activity.DialogEventInfoActivity;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.CopyEventData;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.api.entity.TapDeleteParamsDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.utils.EventRecurrence;
import com.elnovel.tinycalendar.utils.EventRecurrenceFormatter;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.TextViewBorder;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

public class EditEventHelper {
    /**
     * The choice dialog most recently shown by tapEdit or tapDelete. The list item listeners reach
     * the dialog only through this static, because it is assigned just after show(). A tap
     * therefore enables the positive button of whichever choice dialog was shown last.
     */
    public static AlertDialog dialogbb;

    /**
     * Opens the editor for a new timed event starting at gc. When dialogType is true the intent
     * comes from CreatEvent, which targets DialogCreatEventActivity; otherwise it comes from
     * getIntent2EditEvent, which targets CreateEventActivity. An empty
     * preferences_default_calendar means no target calendar is set, so nothing is launched and
     * Utils.getCalenState is called instead, with its result ignored. The result request code is
     * 3, as for every screen this class starts.
     */
    public static void createEvent(SharedPreferences sp, Activity ac, GregorianCalendar gc, boolean dialogType, int mNavItem) {
        Log.e("Tag", "aaaa-----" + MyApplication.getInstance().multiPoint);
        // The intent builders are instance methods with no instance state, so a throwaway instance
        // is enough to call them.
        EditEventHelper eh = new EditEventHelper();
        Intent i;
        if (!sp.getString("preferences_default_calendar", "").equals("")) {
            if (dialogType) {
                i = eh.CreatEvent(ac, "", gc, mNavItem);
                ac.startActivityForResult(i, 3);
            } else {
                i = eh.getIntent2EditEvent(ac, "", gc, mNavItem);
                ac.startActivityForResult(i, 3);
            }
        } else {
            Utils.getCalenState(ac);
        }


    }


    /**
     * All-day counterpart of createEvent, with the same default-calendar check. The builders it
     * calls produce an event that runs from gc to one day later, formatted with the all-day
     * formatter and given the time zone UTC.
     */
    public static void createEventAllday(SharedPreferences sp, Activity ac, GregorianCalendar gc, boolean dialogType, int mNavItem) {
        Log.e("ZoomLayout", "ZoomLayout createEventAllday" + MyApplication.getInstance().multiPoint);
        EditEventHelper eh = new EditEventHelper();
        Intent i;
        if (!sp.getString("preferences_default_calendar", "").equals("")) {
            if (dialogType) {
                i = eh.CreatEventAllday(ac, "", gc, mNavItem);
                ac.startActivityForResult(i, 3);
            } else {
                i = eh.getIntent2EditEventAllday(ac, "", gc, mNavItem);
                ac.startActivityForResult(i, 3);
            }
        } else {
            Utils.getCalenState(ac);
        }


    }


    /**
     * Deletes a repeating event according to the option picked in the repeat delete dialog.
     *
     * @param ac                      the calling activity
     * @param googleAccountCredential credential used for the Google Calendar requests
     * @param eventDao                the event instance that was tapped
     * @param calendarDao             the calendar the event belongs to
     * @param tag                     index of the option chosen in the dialog
     */
    public static void deleteRepeatingEvent(final Activity ac, GoogleAccountCredential googleAccountCredential, final EventDao eventDao, CalendarDao calendarDao, int tag) {
        // The params object carries everything deleteEventBackgroundTask needs. It is filled here
        // with the activity, the credential and the tapped occurrence. Each branch below that
        // syncs remotely then sets its tag (2, 3 or 4) and any extra data, and only then starts
        // the task.
        SharedPreferences sp = Utils.getSp(ac);
        TapDeleteParamsDao tapDeleteParamsDao = new TapDeleteParamsDao();
        tapDeleteParamsDao.setEventDao(eventDao);
        tapDeleteParamsDao.setActivity(ac);
        tapDeleteParamsDao.setGoogleAccountCredential(googleAccountCredential);
        String recurrence = eventDao.getRecurrence();
        GregorianCalendar osg;
        // osg only matters for the exception id built in the unuploaded remote branch of case 0.
        // All-day events are keyed in UTC. Timed events use the event's own zone, or the user's
        // zone from Utils.getMyTimeZone when the event has none.
        if (eventDao.getAllday() == 1) {
            osg = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            osg.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            if (eventDao.getTimeZone() == null) {
                osg = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ac)));
            } else {
                osg = new GregorianCalendar(TimeZone.getTimeZone(eventDao.getTimeZone()));
            }


        }
        // For recurring events osg is moved to this occurrence's begin, so the exception id names
        // the occurrence. Otherwise osg keeps the current time it was created with.
        if (recurrence != null && !recurrence.isEmpty() && !TextUtils.isEmpty(recurrence)) {
            osg.setTimeInMillis(eventDao.getBegin());
        }
        // tag is the row index picked in tapDelete's list. That list comes from
        // delete_repeating_labels3 for type-1 events with upload 0 and from
        // delete_repeating_labels2 otherwise. The same index can therefore do different work
        // depending on type and upload, and each case below is described by what it actually does
        // to the rows.
        switch (tag) {
            case 0:
                // Type 0 events live in the store reached through EventDataBaseHelper and are
                // addressed by their uuid parsed as a long.
                if (eventDao.getType() == 0) {
                    // begin is the series start. It is written back unchanged beside the new rule,
                    // and it is compared below with this occurrence's begin to detect that the
                    // first occurrence was picked.
                    long begin = eventDao.getDtstart();
                    // Without a rule there is nothing to truncate, so the method returns without a
                    // toast or a refresh callback.
                    if (eventDao.getRecurrence() == null) {
                        return;
                    }

                    // The stored RRULE is parsed into EventRecurrence so that its until field can
                    // be replaced and the rule written back out with toString.
                    EventRecurrence r = new EventRecurrence();

                    r.parse(eventDao.getRecurrence());
                    Time dtstart = new Time();
                    dtstart.timezone = "UTC";
                    dtstart.set(eventDao.getBegin());
                    // end the series one second before this occurrence
                    dtstart.second = dtstart.second -1;
                    // normalize(false) carries the negative second into the minute, so an
                    // occurrence at 09:00:00 UTC becomes 08:59:59 instead of keeping a second of
                    // -1. format2445 then turns that instant into the UNTIL value.
                    dtstart.normalize(false);

                    // A COUNT-limited rule does not gain an UNTIL. Its count is rewritten further
                    // down instead.
                    if (!eventDao.getRecurrence().contains("COUNT")) {
                        r.until = dtstart.format2445();
                    }

                    // Only DTSTART and, when computed, RRULE go into the update. Every other
                    // column of the event row is left as it is.
                    ContentValues valuesClass = new ContentValues();

                    valuesClass
                            .put(CalendarContract.Events.DTSTART, begin);

                    // COUNT handling: the old count is read from the serialised rule, and then its
                    // digits are replaced with the count index prepared earlier.
                    String str = r.toString();
                    if (str.contains("COUNT")) {
                        int count = 0;
                        if (str.contains("COUNT")) {
                            String countText = "";
                            int pa = 0;
                            // pa is the index of the '=' after COUNT. The loop scans that
                            // character and the next four and keeps only the digits. For example,
                            // 'FREQ=DAILY;COUNT=10;BYDAY=MO' scans '=', '1', '0', ';', 'B' and
                            // yields countText '10'.
                            for (int index = pa = str.indexOf("COUNT")
                                    + 5; index < pa + 5; index++) {
                                if (index < str.length()) {
                                    if (str.charAt(index) >= '0' && str.charAt(index) <= '9') {
                                        countText = countText + str.charAt(index);

                                    }
                                }
                            }
                            // If no digit was found, count stays 0, and the count == 0 check below
                            // skips the RRULE update entirely, so only DTSTART is written.
                            if (!countText.equals("")) {
                                count = Integer.parseInt(countText);
                            }

                        }
                        int pos = 0;
                        // pos is moved just past 'COUNT='. The old digits are removed by skipping
                        // as many characters as count has in decimal, and getCountIndex is
                        // inserted in their place. For example, 'COUNT=10' with countIndex 3
                        // becomes 'COUNT=3'. tapLongEvent sets countIndex for local COUNT rules.
                        pos = str.indexOf("COUNT=");
                        if (count != 0) {
                            pos = pos + 6;


                            valuesClass.put(CalendarContract.Events.RRULE,
                                    str.substring(0, pos)
                                            + eventDao.getCountIndex()
                                            + str.substring(pos + ("" + count).length()));

                        }

                    } else {
                        // Without COUNT, the stored rule is the reparsed one that now carries the
                        // new UNTIL.
                        valuesClass.put(CalendarContract.Events.RRULE, r.toString());
                    }

                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventDao.getUuid()));

                    // The truncated rule is written before any delete. If the first occurrence was
                    // picked, the row is then deleted outright; if that delete fails, the row
                    // keeps the truncated rule.
                    new EventDataBaseHelper().modifyEventForCalendar(ac, Long.parseLong(eventDao.getUuid()), valuesClass);

                    // Equal values mean the first occurrence was chosen. Truncating there would
                    // leave no occurrences, so the whole row is deleted instead.
                    if (begin == eventDao.getBegin()) {
                        int i = new EventDataBaseHelper().delEvents(ac, Long.parseLong(eventDao
                                .getUuid()));
                        // delEvents returning -1 or 0 counts as failure: a failure toast is shown
                        // and no refresh is sent.
                        if (i == -1 || i == 0) {
                            Toast.makeText(ac,
                                    ac
                                            .getString(R.string.alert_del_event_fail),
                                    Toast.LENGTH_SHORT).show();


                        } else {

                            Toast.makeText(ac,
                                    ac
                                            .getString(R.string.alert_del_event_succe),
                                    Toast.LENGTH_SHORT).show();


                            // The refresh callback is optional and gets this occurrence's begin in
                            // the preferences_home_tz zone. TimeZone.getTimeZone falls back to GMT
                            // for an empty or unknown id.
                            if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                                GregorianCalendar calcl = new GregorianCalendar(
                                        TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                                calcl.setTimeInMillis(eventDao.getBegin());
                                MyApplication.getInstance().mActivity2FragmentInterface
                                        .myResult(calcl);
                            }

                        }
                    } else {
                        // When a later occurrence was chosen, the truncation alone is enough, so
                        // only the refresh is sent and no toast is shown.
                        if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                            GregorianCalendar calcl = new GregorianCalendar(
                                    TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                            calcl.setTimeInMillis(eventDao.getBegin());
                            MyApplication.getInstance().mActivity2FragmentInterface
                                    .myResult(calcl);
                        }
                    }


                } else {

                    // Remote event types with upload 0: the series row is left alone, and a
                    // separate exception row is stored for just this occurrence. Its uuid is the
                    // parent uuid, an underscore, and a suffix formatted from osg, so each
                    // occurrence gets its own id.
                    if (eventDao.getUpload() == 0) {
                        // store a cancelled exception instance for this occurrence
                        EventDao eventDao1 = new EventDao();
                        String num;
                        // All-day exceptions use the all-day formatters and the UTC-keyed suffix;
                        // timed ones use the zoned formatters. In both, begin and end are set to
                        // the occurrence's begin, while startDate and endDate carry the
                        // occurrence's real begin and end.
                        if (eventDao.getAllday() == 1) {
                            num = new DateFormatHelper().formatISOUUid(osg, true);
                            eventDao1.setUuid(eventDao.getUuid() + "_" + num);
                            GregorianCalendar csg = new GregorianCalendar();
                            csg.setTimeInMillis(eventDao.getBegin());
                            String originalStartTime = new DateFormatHelper().formatISOTimeZoneAllday(csg);
                            eventDao1.setOriginalStartTime(originalStartTime);
                            eventDao1.setBegin(csg.getTimeInMillis());
                            eventDao1.setEnd(csg.getTimeInMillis());

                            GregorianCalendar flg = new GregorianCalendar();
                            flg.setTimeInMillis(eventDao.getBegin());

                            GregorianCalendar llg = new GregorianCalendar();
                            llg.setTimeInMillis(eventDao.getEnd());
                            String startTime = new DateFormatHelper().formatISOTimeZoneAllday(flg);
                            String endTime = new DateFormatHelper().formatISOTimeZoneAllday(llg);
                            eventDao1.setStartDate(startTime);
                            eventDao1.setEndDate(endTime);
                            eventDao1.setAllday(1);
                        } else {
                            num = new DateFormatHelper().formatISOUUid(osg, false);
                            eventDao1.setUuid(eventDao.getUuid() + "_" + num);
                            GregorianCalendar csg = new GregorianCalendar();
                            csg.setTimeInMillis(eventDao.getBegin());
                            String originalStartTime = new DateFormatHelper().formatISOTimeZone(csg);
                            eventDao1.setOriginalStartTime(originalStartTime);
                            eventDao1.setBegin(csg.getTimeInMillis());
                            eventDao1.setEnd(csg.getTimeInMillis());

                            GregorianCalendar flg = new GregorianCalendar();
                            flg.setTimeInMillis(eventDao.getBegin());

                            GregorianCalendar llg = new GregorianCalendar();
                            llg.setTimeInMillis(eventDao.getEnd());
                            String startTime = new DateFormatHelper().formatISOTimeZone(flg);
                            String endTime = new DateFormatHelper().formatISOTimeZone(llg);
                            eventDao1.setStartDate(startTime);
                            eventDao1.setEndDate(endTime);
                            eventDao1.setAllday(0);
                        }
                        // recurringEventId ties the exception to its parent. Status 2 is the same
                        // value the other delete paths write through updateEventState.
                        eventDao1.setRecurringEventId(eventDao.getUuid());
                        eventDao1.setCalendarId(eventDao.getCalendarId());
                        eventDao1.setStatus(2);
                        eventDao1.setType(calendarDao.getType());
                        // dtend copies end and is therefore non-zero. tapEdit and tapDelete treat
                        // a non-zero dtend as a single event and 0 as part of a series, so the
                        // stored exception is later handled as a single event.
                        eventDao1.setDtend(eventDao1.getEnd());
                        eventDao1.setAccessRole(CalendarContract.Calendars.CAL_ACCESS_OWNER);
                        eventDao1.setOwnerAccount(calendarDao.getOwnerAccount());
                        // osg is reused for the current time, which becomes the exception's
                        // updated stamp.
                        osg = (GregorianCalendar) GregorianCalendar.getInstance();
                        eventDao1.setUpdated(new DateFormatHelper().formatISOUpdate(osg));
                        // The exception is stored locally before any network call. If the later
                        // insert throws, the task sets upload 1 on this exception's uuid.
                        DataAPIDBHelper.insertEvent(ac, eventDao1);

                        // Only type 1 is sent remotely. Tag 2 makes the task insert a cancelled
                        // instance built from eventDao1's start and end strings.
                        if (eventDao.getType() == 1) {
                            tapDeleteParamsDao.setTag(2);
                            tapDeleteParamsDao.setEventDao1(eventDao1);
                            deleteEventBackgroundTask deleteEventBackgroundTask = new deleteEventBackgroundTask();
                            deleteEventBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tapDeleteParamsDao);
                        }
                    } else {

                        // Events that are already uploaded: the series is ended before this
                        // occurrence by rewriting its rule text directly instead of through
                        // EventRecurrence.
                        String rrule = eventDao.getRecurrence();
                        // until is the local day before this occurrence at 23:59:59. For example,
                        // an occurrence at 14:00 on the 10th gives the 9th at 23:59:59, which
                        // formatISOUntil renders in its all-day or timed form.
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.setTimeInMillis(eventDao.getBegin());
                        gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 23);
                        gregorianCalendar.set(GregorianCalendar.MINUTE, 59);
                        gregorianCalendar.set(GregorianCalendar.SECOND, 59);
                        gregorianCalendar.add(GregorianCalendar.DAY_OF_MONTH, -1);
                        DateFormatHelper dateFormatHelper = new DateFormatHelper();
                        String until = dateFormatHelper.formatISOUntil(gregorianCalendar, eventDao.getAllday() == 1 ? true : false);
                        // A null rule becomes empty, so the append below produces a rule that
                        // starts with ';UNTIL='.
                        if (eventDao.getRecurrence() == null) rrule = "";

                        // end the series on the day before this occurrence
                        if (rrule.contains("UNTIL")) {
                            // The rule is split on ';', and the last part containing UNTIL is
                            // swapped by plain text replacement. For example, 'FREQ=DAILY;UNTIL=X'
                            // becomes 'FREQ=DAILY;UNTIL=' followed by the new value.
                            String str[] = rrule.split(";");
                            String oldUntil = "";
                            String newUntil = "UNTIL=" + until;
                            for (int i = 0; i < str.length; i++) {
                                if (str[i].contains("UNTIL")) oldUntil = str[i];
                            }
                            if (oldUntil.length() > 0) {
                                rrule = rrule.replace(oldUntil, newUntil);
                            }
                        } else {
                            // A rule without UNTIL gets one appended after a semicolon.
                            rrule = rrule + ";UNTIL=" + until;
                        }


                        // COUNT and UNTIL must not be combined
                        if (rrule.contains("COUNT")) {
                            // The COUNT part is removed together with the semicolon in front of
                            // it, so the rule ends up limited by UNTIL alone.
                            String str[] = rrule.split(";");
                            String oldUntil = "";
                            for (int i = 0; i < str.length; i++) {
                                if (str[i].contains("COUNT")) oldUntil = str[i];
                            }
                            if (oldUntil.length() > 0) {
                                rrule = rrule.replace(";"+oldUntil, "");
                            }
                        }

                        // The new rule is stored on the parent row matched by uuid, calendar id
                        // and owner account. This happens before the remote update is started.
                        DataAPIDBHelper.updateEventsFather(ac, eventDao.getUuid(), rrule, eventDao.getCalendarId(), eventDao.getOwnerAccount());

                        // Tag 3 makes the task fetch the remote event and replace its recurrence
                        // with 'RRULE:' followed by this rule.
                        if (eventDao.getType() == 1) {
                            tapDeleteParamsDao.setTag(3);
                            tapDeleteParamsDao.setRecurrence(rrule);
                            deleteEventBackgroundTask deleteEventBackgroundTask = new deleteEventBackgroundTask();
                            deleteEventBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tapDeleteParamsDao);
                        }


                    }


                    // Every remote-type path of case 0 ends with this refresh, and none of them
                    // shows a toast.
                    if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                        GregorianCalendar calcl = new GregorianCalendar(
                                TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                        calcl.setTimeInMillis(eventDao.getBegin());
                        MyApplication.getInstance().mActivity2FragmentInterface
                                .myResult(calcl);
                    }


                }

                break;
            case 1:
                // For type 0 this option deletes the whole local row, and with it every occurrence
                // of the series.
                if (eventDao.getType() == 0) {
                    int i = new EventDataBaseHelper().delEvents(ac, Long.parseLong(eventDao.getUuid()));
                    if (i == -1 || i == 0) {
                        Toast.makeText(ac,
                                ac
                                        .getString(R.string.alert_del_event_fail),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(ac,
                                ac
                                        .getString(R.string.alert_del_event_succe),
                                Toast.LENGTH_SHORT).show();

                        if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                            GregorianCalendar calcl = new GregorianCalendar(
                                    TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                            calcl.setTimeInMillis(eventDao.getBegin());
                            MyApplication.getInstance().mActivity2FragmentInterface
                                    .myResult(calcl);
                        }
                    }
                } else {
                    // begin of the first instance of the parent series
                    long seteTime = -1L;
                    // seteTime becomes the begin of the first stored row that matches the parent
                    // id. It stays -1 when there is no parent id or no such row, and the positive
                    // check below then sends the flow into the truncation branch.
                    if (eventDao.getRecurringEventId() != null) {

                        ArrayList<EventDao> eventDaos = DataAPIDBHelper.selectEventDaoToUUID(ac, eventDao.getRecurringEventId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                        if (eventDaos.size() > 0) {
                            seteTime = eventDaos.get(0).getBegin();
                        }

                    }
                    // Unuploaded remote events: picking the parent's first occurrence removes the
                    // series, and picking a later one ends the series the day before it.
                    if (eventDao.getUpload() == 0) {
                        // Truncating at the first occurrence would leave nothing, so the whole
                        // parent goes. Type 1 marks it with status 2 and sends tag 4; other remote
                        // types just delete the local parent row.
                        if (seteTime > 0 && seteTime == eventDao.getBegin()) {
                            if (eventDao.getRecurringEventId() != null) {
                                if (eventDao.getType() == 1) {
                                    tapDeleteParamsDao.setTag(4);
                                    // For tag 4 the recurrence field carries the parent event id,
                                    // not a rule. The task deletes that id remotely, and on
                                    // failure sets upload 1 on that id.
                                    tapDeleteParamsDao.setRecurrence(eventDao.getRecurringEventId());

                                    // The parent is marked with status 2 locally before the remote
                                    // delete is started.
                                    DataAPIDBHelper.updateEventState(ac, eventDao.getRecurringEventId(), 2, eventDao.getCalendarId(), eventDao.getOwnerAccount());

                                    deleteEventBackgroundTask deleteEventBackgroundTask = new deleteEventBackgroundTask();
                                    deleteEventBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tapDeleteParamsDao);
                                } else {
                                    DataAPIDBHelper.deleteEvent(ac, eventDao.getRecurringEventId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                }
                            }
                        } else {


                            // This is the same day-before UNTIL rewrite as in case 0's uploaded
                            // branch. Here it applies to an unuploaded occurrence that is not the
                            // series' first.
                            String rrule = eventDao.getRecurrence();
                            GregorianCalendar gregorianCalendar = new GregorianCalendar();
                            gregorianCalendar.setTimeInMillis(eventDao.getBegin());
                            gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY, 23);
                            gregorianCalendar.set(GregorianCalendar.MINUTE, 59);
                            gregorianCalendar.set(GregorianCalendar.SECOND, 59);
                            gregorianCalendar.add(GregorianCalendar.DAY_OF_MONTH, -1);
                            DateFormatHelper dateFormatHelper = new DateFormatHelper();
                            String until = dateFormatHelper.formatISOUntil(gregorianCalendar, eventDao.getAllday() == 1 ? true : false);
                            if (eventDao.getRecurrence() == null) rrule = "";

                            // end the series on the day before this occurrence
                            if (rrule.contains("UNTIL")) {
                                String str[] = rrule.split(";");
                                String oldUntil = "";
                                String newUntil = "UNTIL=" + until;
                                for (int i = 0; i < str.length; i++) {
                                    if (str[i].contains("UNTIL")) oldUntil = str[i];
                                }
                                if (oldUntil.length() > 0) {
                                    rrule = rrule.replace(oldUntil, newUntil);
                                }
                            } else {
                                rrule = rrule + ";UNTIL=" + until;
                            }


                            // COUNT and UNTIL must not be combined
                            if (rrule.contains("COUNT")) {
                                String str[] = rrule.split(";");
                                String oldUntil = "";
                                for (int i = 0; i < str.length; i++) {
                                    if (str[i].contains("COUNT")) oldUntil = str[i];
                                }
                                if (oldUntil.length() > 0) {
                                    rrule = rrule.replace(";"+oldUntil, "");
                                }
                            }

                            DataAPIDBHelper.updateEventsFather(ac, eventDao.getUuid(), rrule, eventDao.getCalendarId(), eventDao.getOwnerAccount());

                            if (eventDao.getType() == 1) {
                                tapDeleteParamsDao.setTag(3);
                                tapDeleteParamsDao.setRecurrence(rrule);
                                deleteEventBackgroundTask deleteEventBackgroundTask = new deleteEventBackgroundTask();
                                deleteEventBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tapDeleteParamsDao);
                            }


                        }


                        if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                            GregorianCalendar calcl = new GregorianCalendar(
                                    TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                            calcl.setTimeInMillis(eventDao.getBegin());
                            MyApplication.getInstance().mActivity2FragmentInterface
                                    .myResult(calcl);
                        }
                    } else {
                        // For uploaded remote events this option removes the whole parent series,
                        // exactly as case 2 does.
                        if (eventDao.getRecurringEventId() != null) {
                            if (eventDao.getType() == 1) {
                                tapDeleteParamsDao.setTag(4);
                                tapDeleteParamsDao.setRecurrence(eventDao.getRecurringEventId());
                                DataAPIDBHelper.updateEventState(ac, eventDao.getRecurringEventId(), 2, eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                deleteEventBackgroundTask deleteEventBackgroundTask = new deleteEventBackgroundTask();
                                deleteEventBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tapDeleteParamsDao);
                            } else {
                                DataAPIDBHelper.deleteEvent(ac, eventDao.getRecurringEventId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            }
                        }


                        if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                            GregorianCalendar calcl = new GregorianCalendar(
                                    TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                            calcl.setTimeInMillis(eventDao.getBegin());
                            MyApplication.getInstance().mActivity2FragmentInterface
                                    .myResult(calcl);
                        }
                    }


                }


                break;
            case 2:
                // Case 2 removes the parent series by its id for every type. With no parent id
                // nothing is deleted, but the refresh below still runs.
                if (eventDao.getRecurringEventId() != null) {
                    if (eventDao.getType() == 1) {
                        tapDeleteParamsDao.setTag(4);
                        tapDeleteParamsDao.setRecurrence(eventDao.getRecurringEventId());
                        DataAPIDBHelper.updateEventState(ac, eventDao.getRecurringEventId(), 2, eventDao.getCalendarId(), eventDao.getOwnerAccount());
                        deleteEventBackgroundTask deleteEventBackgroundTask = new deleteEventBackgroundTask();
                        deleteEventBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tapDeleteParamsDao);
                    } else {
                        DataAPIDBHelper.deleteEvent(ac, eventDao.getRecurringEventId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                    }

                }

                if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                    if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                        GregorianCalendar calcl = new GregorianCalendar(
                                TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                        calcl.setTimeInMillis(eventDao.getBegin());
                        MyApplication.getInstance().mActivity2FragmentInterface
                                .myResult(calcl);
                    }
                }
                break;
        }
    }


    /**
     * Opens EventInfoActivity with the DOEvent serialised under the 'doe' key.
     */
    public static void detailEvent(Activity ac, DOEvent doEvent) {
        Intent intent = new Intent();
        intent.setClass(ac, EventInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("doe", doEvent);
        intent.putExtras(bundle);
        ac.startActivityForResult(intent, 3);
    }


    /**
     * dialogType picks DialogEventInfoActivity instead of EventInfoActivity. Both screens receive
     * the EventDao under the same 'doe' key.
     */
    public static void detailEventDao(Activity ac, EventDao eventDao, boolean dialogType) {
        if (dialogType) {
            Intent intent = new Intent();
            intent.setClass(ac, DialogEventInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("doe", eventDao);
            intent.putExtras(bundle);
            ac.startActivityForResult(intent, 3);
        } else {
            Intent intent = new Intent();
            intent.setClass(ac, EventInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("doe", eventDao);
            intent.putExtras(bundle);
            ac.startActivityForResult(intent, 3);
        }
    }


    /**
     * Variant that also passes isClose in the bundle, with the same choice of screen by
     * dialogType.
     */
    public static void detailEventDao(Activity ac, EventDao eventDao, boolean isClose, boolean dialogType) {
        if (dialogType) {
            Intent intent = new Intent();
            intent.setClass(ac, DialogEventInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("doe", eventDao);
            bundle.putBoolean("isClose", isClose);
            intent.putExtras(bundle);
            ac.startActivityForResult(intent, 3);
        } else {
            Intent intent = new Intent();
            intent.setClass(ac, EventInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("doe", eventDao);
            bundle.putBoolean("isClose", isClose);
            intent.putExtras(bundle);
            ac.startActivityForResult(intent, 3);
        }
    }


    /**
     * Maps the picked row to the edit_event_type the editor receives. tapEdit shows
     * delete_repeating_labels3 only for type-1 events with upload 0; with that list, index 0 sends
     * 0 and index 1 sends 1. With the other list, index 0 sends 1 and index 1 sends 2. Index 2
     * sends 2, the value also used for new events and single-event edits. Any other index launches
     * nothing.
     */
    public static void editRepeatingEvent(EventDao eventDao, int tag, Activity ac, boolean dialogType) {
        Intent intentC;
        Bundle bundle;
        switch (tag) {
            case 0:
                intentC = new Intent();
                if (dialogType) {
                    intentC.setClass(ac, DialogCreatEventActivity.class);
                } else {
                    intentC.setClass(ac, CreateEventActivity.class);
                }
                bundle = new Bundle();
                // This type and upload split must match the label choice in tapEdit, or the
                // indexes would point at the wrong edit mode.
                if (eventDao.getType() == 1) {
                    if (eventDao.getUpload() == 0) {
                        bundle.putInt("edit_event_type", 0);
                    } else {
                        bundle.putInt("edit_event_type", 1);
                    }
                } else {
                    bundle.putInt("edit_event_type", 1);
                }
                bundle.putSerializable("doevent", eventDao);
                intentC.putExtras(bundle);
                ac.startActivityForResult(intentC, 3);
                break;
            case 1:
                intentC = new Intent();
                if (dialogType) {
                    intentC.setClass(ac, DialogCreatEventActivity.class);
                } else {
                    intentC.setClass(ac, CreateEventActivity.class);
                }
                bundle = new Bundle();
                if (eventDao.getType() == 1) {
                    if (eventDao.getUpload() == 0) {
                        bundle.putInt("edit_event_type", 1);
                    } else {
                        bundle.putInt("edit_event_type", 2);
                    }
                } else {
                    bundle.putInt("edit_event_type", 2);
                }
                bundle.putSerializable("doevent", eventDao);
                intentC.putExtras(bundle);
                ac.startActivityForResult(intentC, 3);
                break;
            case 2:
                intentC = new Intent();
                if (dialogType) {
                    intentC.setClass(ac, DialogCreatEventActivity.class);
                } else {
                    intentC.setClass(ac, CreateEventActivity.class);
                }
                bundle = new Bundle();
                bundle.putInt("edit_event_type", 2);
                bundle.putSerializable("doevent", eventDao);
                intentC.putExtras(bundle);
                ac.startActivityForResult(intentC, 3);
                break;
        }
    }


    /**
     * Returns the weekday flag of the given day as used by the recurrence rules.
     */
    public static int get0X(GregorianCalendar gc) {
        int flag;
        // Sunday maps to 0x00010000, and each following day doubles the value, up to 0x00400000
        // for Saturday. Each weekday therefore owns one distinct bit, and an unexpected day value
        // gives 0.
        switch (gc.get(GregorianCalendar.DAY_OF_WEEK)) {
            case GregorianCalendar.SUNDAY:
                flag = 0x00010000;
                break;
            case GregorianCalendar.MONDAY:
                flag = 0x00020000;
                break;
            case GregorianCalendar.TUESDAY:
                flag = 0x00040000;
                break;
            case GregorianCalendar.WEDNESDAY:
                flag = 0x00080000;
                break;
            case GregorianCalendar.THURSDAY:
                flag = 0x00100000;
                break;
            case GregorianCalendar.FRIDAY:
                flag = 0x00200000;
                break;
            case GregorianCalendar.SATURDAY:
                flag = 0x00400000;
                break;
            default:
                flag = 0;
                break;
        }
        return flag;
    }


    /**
     * Translates a stored calendar color into its display color. The position of the first match
     * in calen_rgb_befor picks the same position in the all-day or timed 'after' array, and a
     * color not listed is returned unchanged. The arrays are paired by position, so each 'after'
     * array needs at least as many entries as calen_rgb_befor.
     */
    public static int getCalenColor2Show(Context context, int color, int allday) {
        int[] before = context.getResources().getIntArray(R.array.calen_rgb_befor);
        int[] after = allday == 1 ? context.getResources().getIntArray(R.array.calen_rgb_after_allday)
                : context.getResources().getIntArray(R.array.calen_rgb_after_nonallday);
        int index;
        // The empty loop body is intentional. The loop only advances index to the first match, or
        // to before.length when there is no match.
        for (index = 0; index < before.length && before[index] != color; index++) {
        }
        return index < before.length ? after[index] : color;
    }


    /**
     * Same positional lookup for event colors. For all-day events the 'after' table is
     * event_rgb_befor itself, so a listed color comes back as it was; timed events use
     * event_rgb_after_nonallday.
     */
    public static int getEventColor2Show(Context context, int color, int allday) {
        int[] before = context.getResources().getIntArray(R.array.event_rgb_befor);
        int[] after = allday == 1 ? context.getResources().getIntArray(R.array.event_rgb_befor)
                : context.getResources().getIntArray(R.array.event_rgb_after_nonallday);
        int index;
        for (index = 0; index < before.length && before[index] != color; index++) {
        }
        return index < before.length ? after[index] : color;
    }


    /**
     * DAY_OF_WEEK_IN_MONTH tells which occurrence of its weekday the date is within its month. For
     * example, the 15th is the third of its weekday, since (15 - 1) / 7 + 1 = 3. Values outside 1
     * to 5 give an empty string.
     */
    private static String getWeekOfMonthLabel(Context context, GregorianCalendar gc) {
        switch (gc.get(GregorianCalendar.DAY_OF_WEEK_IN_MONTH)) {
            case 1:
                return context.getString(R.string.first_label);
            case 2:
                return context.getString(R.string.second_label);
            case 3:
                return context.getString(R.string.third_label);
            case 4:
                return context.getString(R.string.fourth_label);
            case 5:
                return context.getString(R.string.fifth_label);
            default:
                return "";
        }
    }


    /**
     * Localized weekday name for the date, or an empty string for an unknown day value.
     */
    private static String getWeekdayLabel(Context context, GregorianCalendar gc) {
        switch (gc.get(GregorianCalendar.DAY_OF_WEEK)) {
            case GregorianCalendar.SUNDAY:
                return context.getString(R.string.sunday_label);
            case GregorianCalendar.MONDAY:
                return context.getString(R.string.monday_label);
            case GregorianCalendar.TUESDAY:
                return context.getString(R.string.tuesday_label);
            case GregorianCalendar.WEDNESDAY:
                return context.getString(R.string.wednesday_label);
            case GregorianCalendar.THURSDAY:
                return context.getString(R.string.thursday_label);
            case GregorianCalendar.FRIDAY:
                return context.getString(R.string.friday_label);
            case GregorianCalendar.SATURDAY:
                return context.getString(R.string.saturday_label);
            default:
                return "";
        }
    }


    /**
     * Fills the repeat_of_month3 template by replacing the literal X1 with the ordinal label and
     * X2 with the weekday label. For example, Tuesday the 15th gives the third label and the
     * Tuesday label. An empty label still removes its placeholder.
     */
    public static String getMon(Context context, GregorianCalendar gc) {
        String week = getWeekOfMonthLabel(context, gc);
        String day = getWeekdayLabel(context, gc);
        return context.getString(R.string.repeat_of_month3).replace("X1", week).replace("X2", day);
    }


    /**
     * Same X1 and X2 substitution, but into the repeat_of_month4 template.
     */
    public static String getMon1(Context context, GregorianCalendar gc) {
        String week = getWeekOfMonthLabel(context, gc);
        String day = getWeekdayLabel(context, gc);
        return context.getString(R.string.repeat_of_month4).replace("X1", week).replace("X2", day);
    }


    /**
     * month is 1-based (1 is January), unlike GregorianCalendar.MONTH, which starts at 0, so a
     * Calendar field value must be increased by one first. Anything outside 1 to 12 gives an empty
     * string.
     */
    public static String getMonth(Context context, int month) {
        String monthStr;
        switch (month) {
            case 1:
                monthStr = context.getString(R.string.january_label);
                break;
            case 2:
                monthStr = context.getString(R.string.february_label);
                break;
            case 3:
                monthStr = context.getString(R.string.march_label);
                break;
            case 4:
                monthStr = context.getString(R.string.april_label);
                break;
            case 5:
                monthStr = context.getString(R.string.may_all_label);
                break;
            case 6:
                monthStr = context.getString(R.string.june_label);
                break;
            case 7:
                monthStr = context.getString(R.string.july_label);
                break;
            case 8:
                monthStr = context.getString(R.string.august_label);
                break;
            case 9:
                monthStr = context.getString(R.string.september_label);
                break;
            case 10:
                monthStr = context.getString(R.string.october_label);
                break;
            case 11:
                monthStr = context.getString(R.string.november_label);
                break;
            case 12:
                monthStr = context.getString(R.string.december_label);
                break;
            default:
                monthStr = "";
                break;
        }
        return monthStr;
    }


    /**
     * Abbreviated month names, with the same 1-based numbering and the same empty result outside 1
     * to 12.
     */
    public static String getMonthShort(Context context, int month) {
        String monthStr;
        switch (month) {
            case 1:
                monthStr = context.getString(R.string.jan_label);
                break;
            case 2:
                monthStr = context.getString(R.string.feb_label);
                break;
            case 3:
                monthStr = context.getString(R.string.mar_label);
                break;
            case 4:
                monthStr = context.getString(R.string.apr_label);
                break;
            case 5:
                monthStr = context.getString(R.string.may_abr_label);
                break;
            case 6:
                monthStr = context.getString(R.string.jun_label);
                break;
            case 7:
                monthStr = context.getString(R.string.jul_label);
                break;
            case 8:
                monthStr = context.getString(R.string.aug_label);
                break;
            case 9:
                monthStr = context.getString(R.string.sep_label);
                break;
            case 10:
                monthStr = context.getString(R.string.oct_label);
                break;
            case 11:
                monthStr = context.getString(R.string.nov_label);
                break;
            case 12:
                monthStr = context.getString(R.string.dec_label);
                break;
            default:
                monthStr = "";
                break;
        }
        return monthStr;
    }


    /**
     * Builds English reminder text from minutes: -1 means no notification and 0 means at the time
     * of the event. Whole hours are shown in hours below 24, in days from 24 to 167 hours and in
     * weeks from 168, each rounded down. For example, 120 gives '2 hours before', 1500 gives '1
     * day before' and 90 stays '90 minutes before'.
     */
    public static String getReminder2Show(DOReminder doReminder) {
        int minutes = doReminder.getMinutes();
        String text = "At time of event";
        if (minutes == -1) {
            text = "No notification";
        } else if (minutes != 0) {
            // method 2 is an e-mail reminder
            boolean email = doReminder.getMethod().intValue() == 2;
            // Only exact multiples of 60 are converted to larger units; any other value is shown
            // in minutes, using the singular form for exactly 1.
            if (minutes % 60 == 0) {
                int hours = minutes / 60;
                if (hours >= 0 && hours < 24) {
                    text = email
                            ? hours == 1 ? hours + " hour before as Email" : hours + " hours before as Email"
                            : hours == 1 ? hours + " hour before" : hours + " hours before";
                } else if (hours >= 24 && hours < 168) {
                    int days = minutes / 1440;
                    text = email
                            ? days == 1 ? days + " day before as Email" : days + " days before as Email"
                            : days == 1 ? days + " day before" : days + " days before";
                } else if (hours >= 168) {
                    int weeks = minutes / 10080;
                    text = email
                            ? weeks == 1 ? weeks + " week before as Email" : weeks + " weeks before as Email"
                            : weeks == 1 ? weeks + " week before" : weeks + " weeks before";
                }
            } else {
                text = email
                        ? minutes == 1 ? minutes + " minute before as Email" : minutes + " minutes before as Email"
                        : minutes == 1 ? minutes + " minute before" : minutes + " minutes before";
            }
        }
        return text;
    }


    /**
     * Two-letter weekday codes in the form used by RRULE BYDAY values, or an empty string for an
     * unknown day.
     */
    public static String getSuoXie(GregorianCalendar gc) {
        String abbreviation;
        switch (gc.get(GregorianCalendar.DAY_OF_WEEK)) {
            case GregorianCalendar.SUNDAY:
                abbreviation = "SU";
                break;
            case GregorianCalendar.MONDAY:
                abbreviation = "MO";
                break;
            case GregorianCalendar.TUESDAY:
                abbreviation = "TU";
                break;
            case GregorianCalendar.WEDNESDAY:
                abbreviation = "WE";
                break;
            case GregorianCalendar.THURSDAY:
                abbreviation = "TH";
                break;
            case GregorianCalendar.FRIDAY:
                abbreviation = "FR";
                break;
            case GregorianCalendar.SATURDAY:
                abbreviation = "SA";
                break;
            default:
                abbreviation = "";
                break;
        }
        return abbreviation;
    }


    /**
     * True when the organizer string equals the owner account. A null organizer throws a
     * NullPointerException here.
     */
    public static boolean isOwne(DOEvent doEvent) {
        return doEvent.getOrganizer().equals(doEvent.getOwnerAccount());
    }


    /**
     * Compares the creator email with the owner account and returns false when either one is null,
     * instead of throwing.
     */
    public static boolean isOwneEventDao(EventDao eventDao) {
        if (eventDao.getCreator_email() != null && eventDao.getOwnerAccount() != null) {
            return eventDao.getCreator_email().equals(eventDao.getOwnerAccount());
        }
        return false;
    }


    /**
     * A non-zero dtend marks a single event, which opens straight in the editor with
     * edit_event_type 2. A dtend of 0 marks a series, which first shows the choice list; OK then
     * passes the picked index to editRepeatingEvent.
     */
    public static void tapEdit(Activity ac, EventDao eventDao, boolean dialogType) {
        AlertDialog dialog;
        boolean lightMode = Utils.isLightMode(ac);
        // A one-element array lets the anonymous listeners write the picked index. A value of -1
        // means nothing has been picked yet.
        final int[] lister = new int[1];
        if (eventDao.getDtend() != 0) {
            Intent intentC = new Intent();
            if (dialogType) {
                intentC.setClass(ac,
                        DialogCreatEventActivity.class);
            } else {
                intentC.setClass(ac,
                        CreateEventActivity.class);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("doevent", eventDao);
            bundle.putInt("edit_event_type", 2);
            intentC.putExtras(bundle);
            ac.startActivityForResult(intentC, 3);
        } else {
            lister[0] = -1;

            ArrayList<String> list;
            // The label list depends on type and upload, and editRepeatingEvent reads the index
            // against the same split, so the two must change together.
            if (eventDao.getType() == 1) {
                if (eventDao.getUpload() == 0) {
                    list = new ArrayList<String>(Arrays.asList(ac
                            .getResources().getStringArray(R.array.delete_repeating_labels3)));
                } else {
                    list = new ArrayList<String>(Arrays.asList(ac
                            .getResources().getStringArray(R.array.delete_repeating_labels2)));
                }
            } else {
                list = new ArrayList<String>(Arrays.asList(ac
                        .getResources().getStringArray(R.array.delete_repeating_labels2)));
            }
            AlertDialog.Builder b = new AlertDialog.Builder(ac);
            View mEventRepeatView = View.inflate(ac,
                    R.layout.event_repeat_delete_layout, null);

            b.setView(mEventRepeatView);
            TextView repeat_title = (TextView) mEventRepeatView
                    .findViewById(R.id.repeat_title);
            repeat_title.setText(ac.getString(R.string.edit_label) + "?");

            ArrayAdapter<String> adapter = null;
            // Light and dark modes differ only in the title color and in the single-choice item
            // layout given to the adapter.
            if (lightMode) {
                repeat_title.setTextColor(ContextCompat.getColor(ac, R.color
                        .text_black18));
                adapter = new ArrayAdapter<String>(ac,
                        R.layout.my_simple_list_item_single_choice, list);
            } else {
                repeat_title.setTextColor(ContextCompat.getColor(ac, R.color.white));
                adapter = new ArrayAdapter<String>(ac,
                        R.layout.my_simple_list_item_single_choice_dark, list);
            }
            ListView listView = (ListView) mEventRepeatView
                    .findViewById(R.id.repeat_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lister[0] = position;
                    // The button is reached through dialogbb, which is assigned just after show(),
                    // so a row tap enables OK on the choice dialog shown last.
                    dialogbb.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            });
            b.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK is enabled only from the item listener, so by this point
                            // lister[0] holds a tapped row index.
                            editRepeatingEvent(eventDao, lister[0], ac, dialogType);

                        }
                    });
            b.setNegativeButton(android.R.string.cancel, null);

            // The positive button is fetched after show(), because AlertDialog.getButton gives no
            // button before the dialog has been created.
            dialog = b.show();
            dialogbb = dialog;
            // keep OK disabled until an option is chosen
            if (lister[0] == -1)

            {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                        false);
            }
        }
    }

    /**
     * Sends a local change to the Calendar API off the main thread. Tag 1 deletes the event
     * remotely and then its local event, attendee and reminder rows. Tag 2 inserts a cancelled
     * instance, tag 3 rewrites the event's recurrence, and tag 4 deletes the event whose id is
     * carried in the recurrence field. Any exception is caught and only sets upload 1 on the
     * affected row.
     */
    static class deleteEventBackgroundTask extends AsyncTask<TapDeleteParamsDao, Void, Void> {
        @Override
        protected Void doInBackground(TapDeleteParamsDao... params) {
            // Only params[0] is read, so each execute call handles exactly one request.
            Activity ac = params[0].getActivity();
            EventDao eventDao = params[0].getEventDao();
            try {
                com.google.api.services.calendar.Calendar calendarService = null;
                String eventID;
                String eventCalendarID;
                HttpTransport httpTransport = new NetHttpTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // A new Calendar client is built for each task from the caller's credential, using
                // the NetHttpTransport and Jackson JSON factory and the app name from resources.
                calendarService = new com.google.api.services.calendar.Calendar.Builder(
                        httpTransport, jsonFactory, params[0].getGoogleAccountCredential()).setApplicationName(
                        ac.getResources().getString(R.string.app_name)).build();
                // Tag 1: the remote delete runs first, and the local event, attendee and reminder
                // rows are removed only if it returns without throwing. Otherwise the catch sets
                // upload 1 on the event instead.
                if (params[0].getTag() == 1) {
                    eventID = eventDao.getUuid();
                    eventCalendarID = eventDao.getCalendarId();
                    calendarService.events().delete(eventCalendarID, eventID).execute();
                    DataAPIDBHelper.deleteEvent(ac, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                    DataAPIDBHelper.deleteAttendee(ac, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                    DataAPIDBHelper.deleteReminder(ac, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                } else if (params[0].getTag() == 2) {
                    // The cancelled instance's start and end are parsed from eventDao1's date
                    // strings. All-day events use date-only EventDateTime values; timed events use
                    // dateTime values tagged with the user's zone.
                    Event event = new Event();
                    DateTime startDateTime = new DateTime(params[0].getEventDao1().getStartDate());
                    DateTime endDateTime = new DateTime(params[0].getEventDao1().getEndDate());
                    if (eventDao.getAllday() == 1) {
                        DateTime originalStartTime = new DateTime(params[0].getEventDao1().getStartDate());
                        GregorianCalendar osg = new GregorianCalendar();
                        osg.setTimeInMillis(eventDao.getBegin());

                        GregorianCalendar oeg = new GregorianCalendar();
                        oeg.setTimeInMillis(eventDao.getEnd());
                        event.setStart(new EventDateTime().setDate(startDateTime));
                        event.setEnd(new EventDateTime().setDate(endDateTime));

                        event.setOriginalStartTime(new EventDateTime().setDate(originalStartTime));
                    } else {
                        // For timed events originalStartTime comes from eventDao1's begin in
                        // milliseconds, while the all-day branch parses eventDao1's startDate
                        // string.
                        DateTime originalStartTime = new DateTime(params[0].getEventDao1().getBegin());
                        GregorianCalendar osg = new GregorianCalendar();
                        osg.setTimeInMillis(eventDao.getBegin());

                        GregorianCalendar oeg = new GregorianCalendar();
                        oeg.setTimeInMillis(eventDao.getEnd());
                        event.setStart(new EventDateTime().setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(ac)));
                        event.setEnd(new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(ac)));

                        event.setOriginalStartTime(new EventDateTime().setDateTime(originalStartTime));
                    }
                    // The instance carries the parent's recurringEventId and the status
                    // 'cancelled', and it is inserted into the calendar named by eventDao's
                    // calendarId.
                    event.setRecurringEventId(eventDao.getRecurringEventId());
                    event.setStatus("cancelled");
                    calendarService.events().insert(eventDao.getCalendarId(), event).execute();

                }else if(params[0].getTag() == 3) { // update the parent event's recurrence rule
                    eventID = eventDao.getUuid();
                    eventCalendarID = eventDao.getCalendarId();
                    // Tag 3 fetches the current remote event first, so the update keeps every
                    // other field and replaces only the recurrence list with a single
                    // 'RRULE:'-prefixed entry.
                    Event event = calendarService.events().get(eventCalendarID,eventID).execute();
                    event.setRecurrence(Arrays.asList("RRULE:" + params[0].getRecurrence()));
                    calendarService.events().update(eventCalendarID,eventID,event).execute();
                }else if(params[0].getTag() == 4) { // delete the parent event
                    // Tag 4 deletes by the id passed in the recurrence field, which the callers
                    // fill with the parent's recurringEventId.
                    eventID = params[0].getRecurrence();
                    eventCalendarID = eventDao.getCalendarId();
                    calendarService.events().delete(eventCalendarID, eventID).execute();
                }

            } catch (Exception e) {
                // On failure each tag flags the row it concerns: the event's uuid for tags 1 and
                // 3, eventDao1's uuid for tag 2, and the parent id from the recurrence field for
                // tag 4. On success nothing is written here for tags 2 to 4.
                e.printStackTrace();
                if (params[0].getTag() == 1) {
                    DataAPIDBHelper.updateEventUpload(ac, eventDao.getUuid(), 1, eventDao.getCalendarId(), eventDao.getOwnerAccount());
                } else if (params[0].getTag() == 2) {
                    DataAPIDBHelper.updateEventUpload(ac, params[0].getEventDao1().getUuid(), 1, eventDao.getCalendarId(), eventDao.getOwnerAccount());
                }else if(params[0].getTag() == 3){
                    DataAPIDBHelper.updateEventUpload(ac,eventDao.getUuid(), 1,eventDao.getCalendarId(),eventDao.getOwnerAccount());

                }else if(params[0].getTag() == 4){
                    DataAPIDBHelper.updateEventUpload(ac,params[0].getRecurrence(), 1,eventDao.getCalendarId(),eventDao.getOwnerAccount());
                }

            }

            return null;
        }

    }


    /**
     * Confirms and deletes the event. A credential for the event's owner account with the calendar
     * scope is built first, for any remote sync. A series (dtend 0) gets the option list, and Yes
     * passes the index to deleteRepeatingEvent. A single event gets a plain confirmation dialog.
     */
    public static void tapDelete(Activity ac, EventDao eventDao, CalendarDao calendarDao) {
        SharedPreferences sp = Utils.getSp(ac);
        AlertDialog dialog;
        boolean lightMode = Utils.isLightMode(ac);
        final int[] lister = new int[1];
        lister[0] = -1;
        String mOwnerAccount = eventDao.getOwnerAccount();
        // The account type 'com.google' selects the device account named by ownerAccount, and the
        // OAuth2 credential uses it for every request the background task makes.
        Account selectedAccount = new Account(mOwnerAccount, "com.google");
        GoogleAccountCredential mCredential = GoogleAccountCredential.usingOAuth2(
                ac, Collections.singleton(CalendarScopes.CALENDAR));
        mCredential.setSelectedAccount(selectedAccount);
        if (eventDao.getDtend() == 0) {

            View mEventRepeatView = View.inflate(ac,
                    R.layout.event_repeat_delete_layout,
                    null);
            ArrayList<String> list;
            // This is the same list choice as in tapEdit, and deleteRepeatingEvent reads the index
            // against it.
            if (eventDao.getType() == 1) {
                if (eventDao.getUpload() == 0) {
                    list = new ArrayList<String>(Arrays.asList(ac
                            .getResources().getStringArray(R.array.delete_repeating_labels3)));
                } else {
                    list = new ArrayList<String>(Arrays.asList(ac
                            .getResources().getStringArray(R.array.delete_repeating_labels2)));
                }
            } else {
                list = new ArrayList<String>(Arrays.asList(ac
                        .getResources().getStringArray(R.array.delete_repeating_labels2)));
            }

            AlertDialog.Builder buil = new AlertDialog.Builder(ac);
            buil.setView(mEventRepeatView);
            TextView repeat_title = (TextView) mEventRepeatView
                    .findViewById(R.id.repeat_title);
            repeat_title.setText(ac.getString(R.string.del_title));


            ArrayAdapter<String> adapter = null;
            if (lightMode) {
                adapter = new ArrayAdapter<String>(ac,
                        R.layout.my_simple_list_item_single_choice, list);
                repeat_title.setTextColor(ContextCompat.getColor(ac, R.color
                        .text_black18));
            } else {
                repeat_title.setTextColor(ContextCompat.getColor(ac, R.color
                        .white));
                adapter = new ArrayAdapter<String>(ac,
                        R.layout.my_simple_list_item_single_choice_dark, list);
            }
            ListView listView = (ListView) mEventRepeatView
                    .findViewById(R.id.repeat_list);
            listView.setAdapter(adapter);
            GoogleAccountCredential googleAccountCredential = mCredential;
            // A tap stores the index and enables Yes through dialogbb, as in tapEdit. Yes stays
            // disabled until then.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                lister[0] = position;
                dialogbb.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            });
            buil.setPositiveButton(ac.getString(R.string.yes_label), (dialog2, which) ->
            {
                deleteRepeatingEvent(ac, googleAccountCredential, eventDao, calendarDao, lister[0]);
            });

            buil.setNegativeButton(ac.getString(R.string.no_label), null);
            dialog = buil.show();
            dialogbb = dialog;
            // keep Yes disabled until an option is chosen
            if (lister[0] == -1) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                        false);
            }

        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(ac);
            b.setTitle(ac.getString(R.string.del_title));
            b.setMessage(ac
                    .getString(R.string.alert_del_event_note));
            b.setPositiveButton(ac.getString(R.string.ok_label),
                    (dialog1, which) -> {
                        long state;
                        // Type 0 deletes through EventDataBaseHelper. Every other type marks the
                        // row with status 2 and starts a tag-1 remote delete, which then removes
                        // the local rows if it succeeds.
                        if (eventDao.getType() == 0) {
                            state = new EventDataBaseHelper().delEvents(ac, Long.parseLong(eventDao.getUuid()));
                        }else {
                            state = DataAPIDBHelper.updateEventState(ac, eventDao.getUuid(), 2, eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            TapDeleteParamsDao tapDeleteParamsDao = new TapDeleteParamsDao();
                            tapDeleteParamsDao.setGoogleAccountCredential(mCredential);
                            tapDeleteParamsDao.setEventDao(eventDao);
                            tapDeleteParamsDao.setActivity(ac);
                            tapDeleteParamsDao.setTag(1);
                            deleteEventBackgroundTask deleteEventBackgroundTask = new deleteEventBackgroundTask();
                            deleteEventBackgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tapDeleteParamsDao);
                        }

                        // A result of -1 or 0 from the local step means failure. The toast
                        // reflects only that local step, because the remote request is still
                        // running.
                        if (state == -1 || state == 0) {
                            Toast.makeText(ac,
                                    ac
                                            .getString(R.string.alert_del_event_fail),
                                    Toast.LENGTH_SHORT).show();


                        } else {

                            Toast.makeText(ac,
                                    ac
                                            .getString(R.string.alert_del_event_succe),
                                    Toast.LENGTH_SHORT).show();


                            if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                                GregorianCalendar calcl = new GregorianCalendar(
                                        TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                                calcl.setTimeInMillis(eventDao.getBegin());
                                MyApplication.getInstance().mActivity2FragmentInterface
                                        .myResult(calcl);
                            }

                        }


                    });
            b.setNegativeButton(ac.getString(R.string.cancel_label),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            final AlertDialog a = b.create();
            a.show();
        }
    }

    /**
     * Saves the event as the clipboard for tapPaste. The event, its reminders and its attendees
     * are stored as one JSON string under copy_event.
     */
    public static void tapCopy(Activity ac, EventDao eventDao) {
        SharedPreferences sp = Utils.getSp(ac);
        ArrayList<ReminderDao> reminderDaos = new ArrayList<>();
        // Recurrence and parent id are cleared on the passed object itself, so a paste creates a
        // single event. The caller's EventDao loses these fields too.
        eventDao.setRecurringEventId(null);
        eventDao.setRecurrence(null);
        // Type 0 reminders are read through ReminderHelper by numeric id and converted into
        // ReminderDao entries marked has_rem. Other types read their stored ReminderDao rows
        // directly.
        if (eventDao.getType() == 0) {
            ArrayList<DOReminder> doReminders =
                    new ReminderHelper(ac).getAllReminder(Long.parseLong(eventDao.getUuid()));
            Iterator<DOReminder> doReminderIterator = doReminders.iterator();
            while (doReminderIterator.hasNext()) {
                DOReminder doReminder = doReminderIterator.next();
                ReminderDao reminderDao = new ReminderDao();
                reminderDao.setHas_rem(true);
                reminderDao.setMinutes(doReminder.minutes);
                reminderDao.setMethod(doReminder.method);
                reminderDao.setEventID(eventDao.getUuid());
                reminderDaos.add(reminderDao);
            }
        } else {
            reminderDaos = DataAPIDBHelper.selectReminder(ac, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
        }

        // Attendees are read from DataAPIDBHelper for every type.
        ArrayList<AttendeeDao> attendeeDaos = DataAPIDBHelper.selectAttendee(ac, eventDao.getUuid(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
        CopyEventData copyEventData = new CopyEventData();
        copyEventData.setEventDao(eventDao);
        copyEventData.setReminderDaos(reminderDaos);
        copyEventData.setAttendeeDaos(attendeeDaos);
        Gson gson = new Gson();
        String SDCopy_event = gson.toJson(copyEventData);
        // commit() writes synchronously, so the copy is in preferences before the long-press menu
        // next checks copy_event.
        sp.edit().putString("copy_event", SDCopy_event).commit();
    }


    /**
     * Creates an event at the tapped cell. Nothing happens when Utils.getCalenState returns false.
     */
    public static void tapNew(Activity ac, int selectCell, int tag,
                              ArrayList<GregorianCalendar> vector, boolean dialogType, boolean allday) {
        if (!Utils.getCalenState(ac)) return;
        // Tag 0 uses the cell's calendar as it is and picks timed or all-day from allday. Other
        // tags always create a timed event, passing tag as mNavItem.
        if (tag == 0) {
            if (allday) {
                createEventAllday(Utils.getSp(ac), ac,
                        vector.get(selectCell), dialogType, 0);
            }else {
                createEvent(Utils.getSp(ac), ac,
                        vector.get(selectCell), dialogType, 0);
            }
        } else {
            // A selectCell past the end of vector does nothing on this path.
            if (selectCell < vector.size()) {
                GregorianCalendar now = new GregorianCalendar(
                        TimeZone.getTimeZone(Utils.getMyTimeZone(ac)));
                // The cell calendar is cloned so that the shared vector entry keeps its own time.
                GregorianCalendar g = (GregorianCalendar) vector.get(
                        selectCell).clone();
                // The cell date gets the current hour and minute in the user's zone. HOUR_OF_DAY
                // is set after HOUR, so the 24-hour value is the one used.
                g.set(GregorianCalendar.HOUR, now.get(GregorianCalendar.HOUR));
                g.set(GregorianCalendar.HOUR_OF_DAY, now.get(GregorianCalendar.HOUR_OF_DAY));
                g.set(GregorianCalendar.MINUTE, now.get(GregorianCalendar.MINUTE));
                GregorianCalendar gc = Utils.getHour(g);

                createEvent(Utils.getSp(ac), ac, gc, dialogType, tag);

            }
        }
    }



    /**
     * Builds the DialogCreatEventActivity intent for a new one-hour timed event starting at day,
     * or now in the user's zone when day is null. The event targets the default calendar from
     * preferences and is flagged new_event 1 with edit_event_type 2.
     */
    public Intent CreatEvent(Activity ac, String title, GregorianCalendar day,
                             int mNavItem) {
        SharedPreferences sp = Utils.getSp(ac);
        GregorianCalendar gc = null;
        if (day == null) {
            gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ac)));
        } else {
            // day is cloned because gc is moved forward by an hour below, and the caller's
            // calendar must keep its time.
            gc = (GregorianCalendar) day.clone();
        }

        Intent intent = new Intent();
        intent.setClass(ac,
                DialogCreatEventActivity.class);
        Bundle bundle = new Bundle();
        EventDao eventDao = new EventDao();
        // startDate and endDate are DateTime strings, while begin and end are the same instants in
        // milliseconds taken from getValue. For example, a 10:00 start gives an 11:00 end.
        DateTime startTime = new DateTime(gc.getTime());
        EventDateTime startDateTiem = new EventDateTime().setDateTime(startTime).setTimeZone(Utils.getMyTimeZone(ac));
        String startDateStr = startDateTiem.getDateTime().toString();
        eventDao.setStartDate(startDateStr);
        // created is set to the start EventDateTime's toString output, not to the current time.
        eventDao.setCreated(startDateTiem.toString());
        gc.add(GregorianCalendar.HOUR_OF_DAY, 1);
        DateTime endDateTime = new DateTime(gc.getTime());
        EventDateTime endDateTiem = new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(ac));
        String endDateStr = endDateTiem.getDateTime().toString();
        eventDao.setEndDate(endDateStr);
        eventDao.setColorId(0);
        eventDao.setAllday(0);
        // When the default calendar value contains '-', Utils.ChangeDefaultCalendar gives calendar
        // id [0] and owner account [1]. Otherwise only [0] is used and the owner stays unset.
        if (sp.getString("preferences_default_calendar", "").contains("-")) {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
            eventDao.setOwnerAccount(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[1]);
        } else {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
        }
        eventDao.setSummary(title);
        eventDao.setAccessRole(CalendarContract.Calendars.CAL_ACCESS_OWNER);
        eventDao.setBegin(startDateTiem.getDateTime().getValue());
        eventDao.setEnd(endDateTiem.getDateTime().getValue());
        bundle.putSerializable("doevent", eventDao);
        bundle.putInt("edit_event_type", 2);
        bundle.putInt("new_event", 1);
        bundle.putInt("mNavItem", mNavItem);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * DialogCreatEventActivity intent for a new all-day event. Start is the chosen calendar and
     * end is one day later, both formatted by the all-day formatter, with the zone UTC and an
     * extra allday flag of 1. Unlike the timed builder, created is the current time.
     */
    public Intent CreatEventAllday(Activity ac, String title, GregorianCalendar day,
                                   int mNavItem) {
        SharedPreferences sp = Utils.getSp(ac);
        GregorianCalendar gc = null;
        if (day == null) {
            gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ac)));

        } else {
            gc = (GregorianCalendar) day.clone();
        }

        Intent intent = new Intent();
        intent.setClass(ac,
                DialogCreatEventActivity.class);
        Bundle bundle = new Bundle();
        EventDao eventDao = new EventDao();
        GregorianCalendar gregorianCalendarStart = (GregorianCalendar) gc.clone();
        GregorianCalendar gregorianCalendarEnd = (GregorianCalendar) gc.clone();
        // The end is the start plus one calendar day. Because the day is added as a calendar
        // field, it stays a whole date even across a daylight-saving change.
        gregorianCalendarEnd.add(GregorianCalendar.DAY_OF_MONTH, 1);
        String startTimeStr = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendarStart);
        String endTimeStr = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendarEnd);
        String createTimeStr = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
        eventDao.setTimeZone("UTC");
        eventDao.setStartDate(startTimeStr);
        eventDao.setEndDate(endTimeStr);
        eventDao.setBegin(gregorianCalendarStart.getTimeInMillis());
        eventDao.setEnd(gregorianCalendarEnd.getTimeInMillis());
        eventDao.setCreated(createTimeStr);
        eventDao.setColorId(0);
        eventDao.setAllday(1);
        if (sp.getString("preferences_default_calendar", "").contains("-")) {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
            eventDao.setOwnerAccount(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[1]);
        } else {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
        }

        eventDao.setSummary(title);
        eventDao.setAccessRole(CalendarContract.Calendars.CAL_ACCESS_OWNER);
        bundle.putSerializable("doevent", eventDao);
        bundle.putInt("edit_event_type", 2);
        bundle.putInt("new_event", 1);
        bundle.putInt("allday", 1);
        bundle.putInt("mNavItem", mNavItem);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Same as CreatEvent, but the intent targets the full-screen CreateEventActivity.
     */
    public Intent getIntent2EditEvent(Activity ac, String title,
                                      GregorianCalendar day, int mNavItem) {
        SharedPreferences sp = Utils.getSp(ac);
        GregorianCalendar gc = null;
        if (day == null) {
            gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ac)));
        } else {
            gc = (GregorianCalendar) day.clone();
        }
        Intent intent = new Intent();
        intent.setClass(ac,
                CreateEventActivity.class);
        Bundle bundle = new Bundle();
        EventDao eventDao = new EventDao();
        DateTime startTime = new DateTime(gc.getTime());
        EventDateTime startDateTiem = new EventDateTime().setDateTime(startTime).setTimeZone(Utils.getMyTimeZone(ac));
        String startDateStr = startDateTiem.getDateTime().toString();
        eventDao.setStartDate(startDateStr);
        eventDao.setCreated(startDateTiem.toString());
        gc.add(GregorianCalendar.HOUR_OF_DAY, 1);
        DateTime endDateTime = new DateTime(gc.getTime());
        EventDateTime endDateTiem = new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(ac));
        String endDateStr = endDateTiem.getDateTime().toString();
        eventDao.setEndDate(endDateStr);
        eventDao.setColorId(0);
        eventDao.setAllday(0);
        if (sp.getString("preferences_default_calendar", "").contains("-")) {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
            eventDao.setOwnerAccount(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[1]);
        } else {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
        }
        eventDao.setSummary(title);
        eventDao.setAccessRole(CalendarContract.Calendars.CAL_ACCESS_OWNER);
        eventDao.setBegin(startDateTiem.getDateTime().getValue());
        eventDao.setEnd(endDateTiem.getDateTime().getValue());
        bundle.putSerializable("doevent", eventDao);
        bundle.putInt("edit_event_type", 2);
        bundle.putInt("new_event", 1);
        bundle.putInt("mNavItem", mNavItem);
        intent.putExtras(bundle);
        return intent;
    }


    /**
     * Same as CreatEventAllday, but the intent targets CreateEventActivity.
     */
    public Intent getIntent2EditEventAllday(Activity ac, String title, GregorianCalendar day
            , int mNavItem) {
        SharedPreferences sp = Utils.getSp(ac);
        GregorianCalendar gc = null;
        if (day == null) {
            gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(ac)));

        } else {
            gc = (GregorianCalendar) day.clone();
        }
        Intent intent = new Intent();
        intent.setClass(ac,
                CreateEventActivity.class);
        Bundle bundle = new Bundle();
        EventDao eventDao = new EventDao();
        GregorianCalendar gregorianCalendarStart = (GregorianCalendar) gc.clone();
        GregorianCalendar gregorianCalendarEnd = (GregorianCalendar) gc.clone();
        gregorianCalendarEnd.add(GregorianCalendar.DAY_OF_MONTH, 1);
        String startTimeStr = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendarStart);
        String endTimeStr = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendarEnd);
        String createTimeStr = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
        eventDao.setTimeZone("UTC");
        eventDao.setStartDate(startTimeStr);
        eventDao.setEndDate(endTimeStr);
        eventDao.setBegin(gregorianCalendarStart.getTimeInMillis());
        eventDao.setEnd(gregorianCalendarEnd.getTimeInMillis());
        eventDao.setCreated(createTimeStr);
        eventDao.setColorId(0);
        eventDao.setAllday(1);
        if (sp.getString("preferences_default_calendar", "").contains("-")) {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
            eventDao.setOwnerAccount(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[1]);
        } else {
            eventDao.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
        }
        eventDao.setSummary(title);
        eventDao.setAccessRole(CalendarContract.Calendars.CAL_ACCESS_OWNER);
        bundle.putSerializable("doevent", eventDao);
        bundle.putInt("edit_event_type", 2);
        bundle.putInt("new_event", 1);
        bundle.putInt("allday", 1);
        bundle.putInt("mNavItem", mNavItem);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Recreates the copied event at the tapped cell and opens the editor with copy true and
     * new_event 1. copy_event must be non-empty, because Gson returns null for an empty string;
     * tapLongEvent offers Paste only in that case.
     */
    public static void tapPaste(Activity ac, int selectCell, int tag,
                                ArrayList<GregorianCalendar> vector, boolean dialogType, boolean allday) {
        SharedPreferences sp = Utils.getSp(ac);
        String SDCopy_event = sp.getString("copy_event", "");
        Gson gson = new Gson();
        CopyEventData copyEventData = gson.fromJson(SDCopy_event, new TypeToken<CopyEventData>() {
        }.getType());
        EventDao eventDao = copyEventData.getEventDao();

        // Tag 0 places the event at the cell's own time. Other tags keep the copied time of day on
        // the cell's date.
        if (tag == 0) {

            GregorianCalendar startGreCalend;
            int i = 0;
            Bundle bundle = new Bundle();
            // The cell calendar is cloned so the zone and field changes below do not touch the
            // shared vector entry.
            startGreCalend = (GregorianCalendar) vector.get(selectCell).clone();


            // i is the duration in milliseconds and is kept when the all-day state matches. A
            // timed event pasted into an all-day slot gets one day from UTC midnight; an all-day
            // event pasted into a timed slot gets one hour. In both conversions reminders are
            // reset and the copied reminders are not passed on.
            if (allday) {
                if (eventDao.getAllday() == 1) {
                    i = (int) Math.abs(eventDao.getBegin() - eventDao.getEnd());
                    bundle.putSerializable("reminderDaos", copyEventData.getReminderDaos());
                } else {
                    // The zone is switched to UTC before the fields are zeroed, so the result is
                    // midnight UTC of the date the instant falls on in UTC.
                    startGreCalend.setTimeZone(TimeZone.getTimeZone("UTC"));
                    startGreCalend.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    startGreCalend.set(GregorianCalendar.MINUTE, 0);
                    startGreCalend.set(GregorianCalendar.SECOND, 0);
                    startGreCalend.set(GregorianCalendar.MILLISECOND, 0);
                    i = 24 * 60 * 60 * 1000;
                    eventDao.setReminders(0);
                    eventDao.setAllday(1);
                }

            } else {
                if (eventDao.getAllday() == 1) {
                    i = 60 * 60 * 1000;
                    eventDao.setReminders(0);
                    eventDao.setAllday(0);
                } else {
                    i = (int) Math.abs(eventDao.getBegin() - eventDao.getEnd());
                    bundle.putSerializable("reminderDaos", copyEventData.getReminderDaos());
                }
            }

            GregorianCalendar endGreCalend = (GregorianCalendar) startGreCalend.clone();
            // The end is the start plus i. For example, a copied 90-minute event gives i =
            // 5,400,000 and ends 90 minutes after the cell time.
            endGreCalend.add(GregorianCalendar.MILLISECOND, i + 0);
            DateTime startDateTime = new DateTime(startGreCalend.getTime());
            // On this path even an all-day paste is written as dateTime strings tagged with the
            // user's zone, with begin and end taken from those values.
            EventDateTime startDateTiem = new EventDateTime().setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(ac));
            String startDateStr = startDateTiem.getDateTime().toString();
            eventDao.setStartDate(startDateStr);
            eventDao.setCreated(startDateTiem.toString());

            DateTime endDateTime = new DateTime(endGreCalend.getTime());
            EventDateTime endDateTiem = new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(ac));
            String endDateStr = endDateTiem.getDateTime().toString();
            eventDao.setEndDate(endDateStr);
            eventDao.setBegin(startDateTiem.getDateTime().getValue());
            eventDao.setEnd(endDateTiem.getDateTime().getValue());

            Intent intentE = new Intent();

            if (dialogType) {
                intentE.setClass(ac,
                        DialogCreatEventActivity.class);
            } else {
                intentE.setClass(ac,
                        CreateEventActivity.class);
            }
            bundle.putSerializable("doevent", eventDao);
            bundle.putInt("edit_event_type", 2);
            bundle.putInt("new_event", 1);
            bundle.putBoolean("copy", true);
            bundle.putSerializable("attendeeDaos", copyEventData.getAttendeeDaos());
            intentE.putExtras(bundle);
            ac.startActivityForResult(intentE, 3);
        } else {
            // On this path the copied all-day state is kept, and the copied reminders and
            // attendees are always passed along.
            if (selectCell < vector.size()) {
                GregorianCalendar selectTime = (GregorianCalendar) vector.get(
                        selectCell).clone();

                // The duration is taken from the copied begin and end and is added to the new
                // start in both branches below.
                int i = (int) Math.abs(eventDao.getBegin() - eventDao.getEnd());
                // All-day copies start at UTC midnight of the cell's date and keep their copied
                // length, formatted by the all-day formatter with the zone UTC.
                if (eventDao.getAllday() == 1) {
                    GregorianCalendar startGreCalend = (GregorianCalendar) selectTime.clone();
                    startGreCalend.setTimeZone(TimeZone.getTimeZone("UTC"));
                    startGreCalend.set(GregorianCalendar.HOUR, 0);
                    startGreCalend.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    startGreCalend.set(GregorianCalendar.MINUTE, 0);
                    startGreCalend.set(GregorianCalendar.SECOND, 0);
                    startGreCalend.set(GregorianCalendar.MILLISECOND, 0);

                    GregorianCalendar endGreCalend = (GregorianCalendar) startGreCalend.clone();
                    endGreCalend.add(GregorianCalendar.MILLISECOND, i + 0);
                    eventDao.setCreated(new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance()));
                    eventDao.setStartDate(new DateFormatHelper().formatISOTimeZoneAllday(startGreCalend));
                    String end = new DateFormatHelper().formatISOTimeZoneAllday(endGreCalend);
                    eventDao.setTimeZone("UTC");
                    eventDao.setEndDate(end);
                    eventDao.setBegin(startGreCalend.getTimeInMillis());
                    eventDao.setEnd(endGreCalend.getTimeInMillis());
                } else {
                    // keep the copied time of day, move it to the selected date
                    GregorianCalendar everyDay = (GregorianCalendar) selectTime.clone();
                    // The start takes the copied begin in the user's zone. Its day, month and year
                    // are then overwritten from the cell, so a copy at 14:30 pasted on another
                    // date starts at 14:30 there.
                    GregorianCalendar startGreCalend = (GregorianCalendar) selectTime.clone();
                    startGreCalend.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(ac)));
                    startGreCalend.setTimeInMillis(eventDao.getBegin());

                    // GregorianCalendar resolves set fields lazily, so the three sets are combined
                    // together at the next getTime, and their order does not matter.
                    startGreCalend.set(GregorianCalendar.DAY_OF_MONTH, everyDay.get(GregorianCalendar.DAY_OF_MONTH));
                    startGreCalend.set(GregorianCalendar.MONTH, everyDay.get(GregorianCalendar.MONTH));
                    startGreCalend.set(GregorianCalendar.YEAR, everyDay.get(GregorianCalendar.YEAR));
                    GregorianCalendar endGreCalend = (GregorianCalendar) startGreCalend.clone();

                    endGreCalend.add(GregorianCalendar.MILLISECOND, i + 0);

                    DateTime startDateTime = new DateTime(startGreCalend.getTime());
                    EventDateTime startDateTiem = new EventDateTime().setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(ac));
                    String startDateStr = startDateTiem.getDateTime().toString();
                    eventDao.setStartDate(startDateStr);
                    eventDao.setCreated(startDateTiem.toString());

                    DateTime endDateTime = new DateTime(endGreCalend.getTime());
                    EventDateTime endDateTiem = new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(ac));
                    String endDateStr = endDateTiem.getDateTime().toString();
                    eventDao.setEndDate(endDateStr);
                    eventDao.setBegin(startDateTiem.getDateTime().getValue());
                    eventDao.setEnd(endDateTiem.getDateTime().getValue());
                }
                Intent intent = new Intent();

                if (dialogType) {
                    intent.setClass(ac,
                            DialogCreatEventActivity.class);
                } else {
                    intent.setClass(ac,
                            CreateEventActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("doevent", eventDao);
                bundle.putInt("edit_event_type", 2);
                bundle.putInt("new_event", 1);
                bundle.putBoolean("copy", true);
                bundle.putSerializable("reminderDaos", copyEventData.getReminderDaos());
                bundle.putSerializable("attendeeDaos", copyEventData.getAttendeeDaos());
                intent.putExtras(bundle);
                ac.startActivityForResult(intent, 3);

            }
        }
    }

    /**
     * Shows the long-press popup menu. tag is the view mode:
     * 0 day, 1 week, 2 week agenda, 3 month text, 6 custom day.
     */
    public static PopupWindow tapLongEvent(Activity ac, View parentView
            , TextViewBorder v, EventDao eventDao, int pos, int tag
            , ArrayList<GregorianCalendar> vector, boolean dialogType, boolean longTap, boolean allday, int x, int y) {
        // Returns null without showing a menu when y is no more than half of
        // Utils.getNavigationBarHeight.
        PopupWindow popupWindow = null;
        if (y <= Utils.getNavigationBarHeight(ac) / 2) return popupWindow;
        // A non-empty copy_event, written by tapCopy, decides whether Paste appears in the menus
        // below.
        String copy_event = Utils.getSp(ac).getString("copy_event", "");
        String calendarNew = ac.getResources().getString(
                R.string.new_label);
        String calendarDelete = ac.getResources().getString(
                R.string.del_label);
        String calendarEdit = ac.getResources().getString(
                R.string.edit_label);
        String calendarCopy = ac.getResources().getString(
                R.string.copy_label);
        String calendarPaste = ac.getResources().getString(
                R.string.paste_label);

        // The activity must be a MainActivity. Its popup window is returned whenever no
        // QPopuWindow menu is returned.
        popupWindow = ((MainActivity) ac).getPopupWindow();
        try {
            // Long tap on empty space: when something is copied, a New/Paste menu is shown and
            // returned, with position 0 calling tapNew and any other calling tapPaste. When
            // nothing is copied, tapNew runs at once.
            if (longTap) {

                if (copy_event.length() > 0) {
                    new FirebaseAnalyticsUtils(ac).sCopy(4);
                    return  QPopuWindow.getInstance(ac).builder.bindView(parentView, 0, ac)
                            .setPopupItemList(new String[]{calendarNew, calendarPaste})
                            .setPointers(x, y).setOnPopuListItemClickListener((popupView, index, position) -> {
                                if (position == 0) {
                                    new FirebaseAnalyticsUtils(ac).sCopy(9);
                                    tapNew(ac, pos, tag, vector, dialogType, allday);
                                } else {
                                    new FirebaseAnalyticsUtils(ac).sCopy(8);
                                    tapPaste(ac, pos, tag, vector, dialogType, allday);
                                }
                            }).show(v);
                }
                tapNew(ac, pos, tag, vector, dialogType, allday);
                return popupWindow;

            }
            // Synced calendars and converted local calendars are merged into one list. The
            // calendar whose uuid and owner account both match the event's is chosen; when several
            // match, the last one wins.
            String recurrence = eventDao.getRecurrence();
            ArrayList<CalendarDao> arrayList = DataAPIDBHelper.selectAllCalendarsList(ac);
            ArrayList<DOCalendar> localCalendar = new CalenDataBaseHelper().getAllLocalCalens(ac);
            Iterator<DOCalendar> localIterator = localCalendar.iterator();
            while (localIterator.hasNext()) {
                DOCalendar doCalendar = localIterator.next();
                arrayList.add(Utils.DOCalendarCalendarDao(doCalendar));

            }
            String indexCalendarId = "" + eventDao.getCalendarId();
            CalendarDao calendarDao = null;
            if (arrayList != null) {
                Iterator<CalendarDao> iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    CalendarDao tempCalendarDao = iterator.next();
                    if (("" + tempCalendarDao.getUuid()).equals(indexCalendarId) && eventDao.getOwnerAccount().equals(tempCalendarDao.getOwnerAccount())) {
                        calendarDao = tempCalendarDao;
                    }
                }
            }

            // The toast is shown when neither list holds the event's calendar.
            if (calendarDao == null) {
                Toast.makeText(ac,
                        ac.getString(R.string.calendar_event_lost), Toast.LENGTH_SHORT).show();
            }
            // For type-0 calendars with a COUNT rule, countIndex becomes the size of
            // getEventCountIndex's list minus one. deleteRepeatingEvent writes that value into the
            // truncated COUNT.
            if (recurrence != null && !recurrence.isEmpty() && !TextUtils.isEmpty(recurrence)) {
                if (calendarDao.getType() == 0
                        && eventDao.getRecurrence().contains("COUNT")) {
                    ArrayList<DOEvent> events = EventRecurrenceFormatter.getEventCountIndex(ac,
                            eventDao);
                    if (events.size() > 0) {
                        eventDao.setCountIndex(events.size() - 1);
                    }


                }
            }

            // Opening an event menu sets the guide flag for the current view mode. Tags other than
            // 0, 1, 2, 3 and 6 set no flag.
            if (copy_event.length() > 0) {
                if (tag == 3) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_month_text", true).commit();
                } else if (tag == 2) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_week_agenda", true).commit();
                } else if (tag == 0) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_day", true).commit();
                } else if (tag == 1) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_week", true).commit();
                } else if (tag == 6) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_custom_day", true).commit();
                }
                new FirebaseAnalyticsUtils(ac).sCopy(3);
                // An effectively final copy is needed because the lambda cannot capture
                // calendarDao, which is reassigned in the loop above.
                CalendarDao finalCalendarDao = calendarDao;
                // With something copied the menu has four entries, so positions 0 to 3 are Edit,
                // Copy, Paste and Delete.
                return (QPopuWindow.getInstance(ac)).builder.bindView(parentView, 0, ac)
                        .setPopupItemList(new String[]{calendarEdit, calendarCopy, calendarPaste, calendarDelete})
                        .setPointers(x, y).setOnPopuListItemClickListener((popupView, index, position) -> {
                            if (position == 0) {
                                new FirebaseAnalyticsUtils(ac).sCopy(6);
                                tapEdit(ac, eventDao, dialogType);
                            } else if (position == 1) {
                                new FirebaseAnalyticsUtils(ac).sCopy(7);
                                tapCopy(ac, eventDao);
                                // After copying, the paste guide for the current view mode is
                                // shown only when not zoomed, not in phone landscape, and while
                                // that mode's _copy preference is still false.
                                if (!MyApplication.getInstance().zoom && !((MainActivity) ac).isPhoneLandscape()) {
                                    if (tag == 3 && !Utils.getSp(ac).getBoolean("guide_show_month_text_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideMonthText();
                                    } else if (tag == 2 && !Utils.getSp(ac).getBoolean("guide_show_week_agenda_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideWeekAgenda();
                                    } else if (tag == 0 && !Utils.getSp(ac).getBoolean("guide_show_day_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideDay();
                                    } else if (tag == 1 && !Utils.getSp(ac).getBoolean("guide_show_week_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideWeek();
                                    } else if (tag == 6 && !Utils.getSp(ac).getBoolean("guide_show_custom_day_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideCustomDay();
                                    }
                                }
                            } else if (position == 2) {
                                new FirebaseAnalyticsUtils(ac).sCopy(8);
                                tapPaste(ac, pos, tag, vector, dialogType, allday);
                            } else {
                                new FirebaseAnalyticsUtils(ac).sCopy(5);
                                tapDelete(ac, eventDao, finalCalendarDao);
                            }
                        }).show(v);
            } else {
                if (tag == 3) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_month_text", true).commit();
                } else if (tag == 2) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_week_agenda", true).commit();
                } else if (tag == 0) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_day", true).commit();
                } else if (tag == 1) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_week", true).commit();
                } else if (tag == 6) {
                    Utils.getSp(ac).edit().putBoolean("guide_show_custom_day", true).commit();
                }

                new FirebaseAnalyticsUtils(ac).sCopy(2);

                CalendarDao finalCalendarDao = calendarDao;
                // Without a copy the menu has only Edit, Copy and Delete, so the last position
                // here is Delete, not Paste.
                return (QPopuWindow.getInstance(ac)).builder.bindView(parentView, 0, ac)
                        .setPopupItemList(new String[]{calendarEdit, calendarCopy, calendarDelete})
                        .setPointers(x, y).setOnPopuListItemClickListener((popupView, index, position) -> {
                            if (position == 0) {
                                new FirebaseAnalyticsUtils(ac).sCopy(6);
                                tapEdit(ac, eventDao, dialogType);
                            } else if (position == 1) {
                                new FirebaseAnalyticsUtils(ac).sCopy(7);
                                tapCopy(ac, eventDao);
                                // This path logs an extra sCopy(1) after the copy.
                                new FirebaseAnalyticsUtils(ac).sCopy(1);
                                if (!MyApplication.getInstance().zoom && !((MainActivity) ac).isPhoneLandscape()) {
                                    if (tag == 3 && !Utils.getSp(ac).getBoolean("guide_show_month_text_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideMonthText();
                                    } else if (tag == 2 && !Utils.getSp(ac).getBoolean("guide_show_week_agenda_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideWeekAgenda();
                                    } else if (tag == 0 && !Utils.getSp(ac).getBoolean("guide_show_day_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideDay();
                                    } else if (tag == 1 && !Utils.getSp(ac).getBoolean("guide_show_week_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideWeek();
                                    } else if (tag == 6 && !Utils.getSp(ac).getBoolean("guide_show_custom_day_copy", false)) {
                                        new PressGuideHelper(ac, ac.findViewById(R.id.drawer_layout), dialogType, 1)
                                                .showLongPressGuideCustomDay();
                                    }
                                }

                            } else {
                                new FirebaseAnalyticsUtils(ac).sCopy(5);
                                tapDelete(ac, eventDao, finalCalendarDao);
                            }
                        }).show(v);
            }

        } catch (Exception e) {
            // Exceptions from the calendar lookup or the menu building are only printed, and the
            // caller then gets the MainActivity popup window.
            e.printStackTrace();
        }
        return popupWindow;
    }
}
