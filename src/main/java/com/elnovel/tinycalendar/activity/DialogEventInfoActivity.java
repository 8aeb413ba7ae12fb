/*
 * Shows one calendar event in a dialog-styled screen and carries out edits, deletions and the
 * user's invitation reply for it. onCreate reads the event from the intent, finds its calendar
 * among server and local calendars, fills the detail views and builds a server credential; the
 * toolbar and reply buttons then route through onClick. Deleting or editing a repeating event
 * first asks for a scope in a list dialog whose chosen index is kept in mWhich and acted on by
 * deleteRepeatingEvent or editRepeatingEvent. Type-0 events change through the device calendar
 * provider, while type-1 events change the app database at once and send the matching Calendar API
 * request on a background task that reads this instance's mActivity and mDoEvent when it runs.
 * delEvent and editEvent are public and also work on an instance made with new, given an activity
 * and an event.
 */
package com.elnovel.tinycalendar.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ParamsDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import com.elnovel.tinycalendar.helper.ReminderHelper;
import com.elnovel.tinycalendar.notification.EventService;
import com.elnovel.tinycalendar.utils.EventRecurrence;
import com.elnovel.tinycalendar.utils.EventRecurrenceFormatter;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.RefreshDataService;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DialogEventInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Activity used for dialogs, toasts, database calls and launching screens: this activity after
     * onCreate, or the caller's activity when delEvent or editEvent runs on another instance.
     */
    private Activity mActivity;
    /**
     * Start of the shown occurrence in the event's time zone, or UTC for all-day events; onCreate
     * sets its time only for repeating events, and deleteRepeatingEvent formats it into the id of
     * a cancelled instance.
     */
    private GregorianCalendar mFromGre;
    /**
     * Parsed repeat rule of the shown event, used only to build the repeat text in onCreate.
     */
    private EventRecurrence mEventRecurrence = new EventRecurrence();
    /**
     * Event shown or acted on; the background tasks read it when they run, so it must stay set
     * until they finish.
     */
    private EventDao mDoEvent;
    /**
     * Index picked in the scope list of the repeating-event dialogs; reset to -1 each time such a
     * dialog opens, which keeps its positive button disabled until a row is tapped.
     */
    private int mWhich = -1;
    private ArrayList<AttendeeDao> mAttendeeList;
    /**
     * Provider helper used for type-0 events, whose uuid is the provider row id parsed as a long.
     */
    private EventDataBaseHelper mHelper;
    /**
     * Server calendars followed by local calendars converted to CalendarDao; onCreate searches it
     * for the event's calendar and for the organizer's calendar id.
     */
    private ArrayList<CalendarDao> mCalendarsList;
    /**
     * Calendar whose id and owner account match the event; onCreate finishes the screen when none
     * matches, so the rest of the class uses it without a null check.
     */
    private CalendarDao mDoCalendar;

    /**
     * Attendee entry whose email equals the calendar's owner account; null when the user is not
     * among the attendees, in which case onClick records no reply.
     */
    private AttendeeDao ownAttendee = null;
    /**
     * OAuth2 credential for the event owner's account, handed to both background tasks; built in
     * onCreate, or by initCredential when delEvent runs on another instance.
     */
    private GoogleAccountCredential credential;
    /**
     * Scope dialog now shown; the list's click handler enables its positive button.
     */
    private AlertDialog dialogbb;
    /**
     * Icon beside the user's own attendee row, redrawn by setOwnSate on each reply.
     */
    private ImageView iv_invitatios_own;
    private TextView te_accept;
    private TextView te_maybe;
    private TextView te_reject;
    /**
     * Preferences read for the home time zone and for the option that keeps the screen open after
     * a decline.
     */
    private SharedPreferences sp;
    /**
     * When true, a finished delete sets result 2, closes the activity and may start refresh; when
     * false, the occurrence date goes to the fragment callback in MyApplication instead.
     */
    private boolean mIsClose = false;
    private boolean isLight = false;
    /**
     * Text size in sp for the detail texts: 16 when MyApplication.fontSize is 1, else 14; the
     * toolbar title uses this plus 3.
     */
    private float textSize;
    /**
     * Value of the intent extra back, -1 when absent and 0 on an instance made with new; only the
     * value 1 makes refresh start the services and adds jum=2 to a direct edit.
     */
    private int mBackFlag;

    /**
     * Deletes part or all of a repeating event for the scope index chosen in the dialog. Index 0
     * on a type-0 event ends the series just before this occurrence, or deletes it when this is
     * its first occurrence; on other types it cancels only this occurrence when upload is 0, else
     * ends the series on the day before. Index 1 deletes the whole series or ends it, depending on
     * checks traced below, and index 2 deletes the whole series.
     */
    private void deleteRepeatingEvent(int which) {
        // -1 is an invalid index, nothing is selected in the list
        ParamsDao paramsDao = new ParamsDao();
        // Every server request made below carries this credential; the tag and payload are filled
        // per branch.
        paramsDao.setGoogleAccountCredential(credential);

        switch (which) {
            case 0:
                // Type-0 events are rows of the device calendar provider, addressed by their uuid
                // parsed as a long.
                if (mDoEvent.getType() == 0) {
                    // Both the series start and its rule are needed to rewrite the rule; without
                    // either one the delete is reported as failed and nothing changes.
                    if (mDoEvent.getDtstart() == null) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    long begin = mDoEvent.getDtstart();
                    if (mDoEvent.getRecurrence() == null) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    EventRecurrence eventRecurrence = new EventRecurrence();
                    eventRecurrence.parse(mDoEvent.getRecurrence());
                    // Cut-off is one second before this occurrence, in UTC, and normalize carries
                    // the negative second into the previous minute: an occurrence at 10:00:00 UTC
                    // gives 09:59:59, so this occurrence and later ones fall outside the series.
                    Time fileTime = new Time();
                    fileTime.timezone = "UTC";
                    fileTime.set(mDoEvent.getBegin());
                    fileTime.second--;
                    fileTime.normalize(false);
                    // A rule with COUNT keeps its count instead of getting an UNTIL; the count is
                    // rewritten below.
                    if (!mDoEvent.getRecurrence().contains("COUNT")) {
                        eventRecurrence.until = fileTime.format2445();
                    }
                    ContentValues cv = new ContentValues();
                    // DTSTART is written back unchanged so the provider update carries the series
                    // start along with the new rule.
                    cv.put(CalendarContract.Events.DTSTART, begin);
                    String newRule = eventRecurrence.toString();
                    // Replaces the count with the count index computed in onCreate. Example: a
                    // rule text holding COUNT=10 with a count index of 3 becomes COUNT=3, so the
                    // series keeps three occurrences.
                    if (newRule.contains("COUNT")) {
                        int count = 0;
                        if (newRule.contains("COUNT")) {
                            // Starts at the character after COUNT, normally '=', and keeps only
                            // the digits found among the next five characters, stopping at the end
                            // of the rule; COUNT=10;FREQ yields 10.
                            int index = newRule.indexOf("COUNT") + 5;
                            int start = index;
                            String countStr = "";
                            // read the digits in the five characters after "COUNT"
                            while (index < start + 5 && index < newRule.length()) {
                                if (newRule.charAt(index) >= 48 && newRule.charAt(index) <= 57) {
                                    countStr = countStr + newRule.charAt(index);
                                }
                                index++;
                            }
                            if (!countStr.equals("")) {
                                count = Integer.parseInt(countStr);
                            }
                        }
                        // post moves past COUNT= to the first digit, and exactly as many
                        // characters as the old count has digits are swapped for the count index;
                        // a parsed count of 0 leaves the rule out, so only DTSTART is written.
                        int post = newRule.indexOf("COUNT=");
                        if (count != 0) {
                            post = post + 6;
                            newRule = newRule.substring(0, post) + mDoEvent.getCountIndex() + newRule.substring(post + ("" + count).length(), newRule.length());
                            cv.put(CalendarContract.Events.RRULE, newRule);
                        }
                    } else {
                        // Without COUNT the rule text with the new UNTIL goes into RRULE as is.
                        cv.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
                    }

                    final Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(mDoEvent.getUuid()));
                    // The rule change is saved before the check below, so the first-occurrence
                    // path updates the row and then deletes it.
                    mHelper.modifyEventForCalendar(mActivity, Long.parseLong(mDoEvent.getUuid()), cv);

                    // When the occurrence is the series start, cutting the rule before it leaves
                    // nothing, so the whole row is deleted; a result of 0 or -1 from delEvents
                    // counts as failure and stops here.
                    if (begin == mDoEvent.getBegin()) {
                        int revResult = mHelper.delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
                        if (revResult == -1 || revResult == 0) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_succe), Toast.LENGTH_SHORT).show();
                        // Close-or-notify step for this path; it returns here so the shared step
                        // after this branch does not run a second time.
                        if (mActivity != null && mIsClose) {
                            mActivity.setResult(2);
                            mActivity.finish();
                            refresh();
                        } else if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                            // Calendar in the home time zone from preferences_home_tz, set to the
                            // occurrence start and passed to the fragment callback so it can move
                            // to that date.
                            GregorianCalendar gs = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                            gs.setTimeInMillis(mDoEvent.getBegin());
                            MyApplication.getInstance().mActivity2FragmentInterface.myResult(gs);
                        }
                        return;
                    }
                } else {
                    // Upload 0 on a non-type-0 event: only this occurrence is cancelled, by
                    // storing an exception instance whose id is the series uuid, an underscore and
                    // the occurrence day formatted from mFromGre.
                    if (mDoEvent.getUpload() == 0) {
                        EventDao cuolunew = new EventDao();
                        // All-day occurrences use date-only strings built by
                        // formatISOTimeZoneAllday; timed ones clear seconds and milliseconds
                        // before formatting, so the original start time falls on a whole minute.
                        if (mDoEvent.getAllday() == 1) {
                            DateFormatHelper dateFormatHelper = new DateFormatHelper();
                            String day = dateFormatHelper.formatISOUUid(mFromGre, true);
                            cuolunew.setUuid(mDoEvent.getUuid() + "_" + day);

                            GregorianCalendar gc = new GregorianCalendar();
                            gc.setTimeInMillis(mDoEvent.getBegin());
                            String original_start_time = new DateFormatHelper().formatISOTimeZoneAllday(gc);
                            cuolunew.setOriginalStartTime(original_start_time);
                            // Begin and end of the placeholder are both the occurrence start,
                            // while start and end dates keep the occurrence's real span.
                            cuolunew.setBegin(gc.getTimeInMillis());
                            cuolunew.setEnd(gc.getTimeInMillis());

                            GregorianCalendar gs = new GregorianCalendar();
                            gs.setTimeInMillis(mDoEvent.getBegin());

                            GregorianCalendar ge = new GregorianCalendar();
                            ge.setTimeInMillis(mDoEvent.getEnd());

                            String start_date = new DateFormatHelper().formatISOTimeZoneAllday(gs);
                            String end_date = new DateFormatHelper().formatISOTimeZoneAllday(ge);
                            cuolunew.setStartDate(start_date);
                            cuolunew.setEndDate(end_date);
                            cuolunew.setAllday(1);
                        } else {
                            DateFormatHelper dateFormatHelper = new DateFormatHelper();
                            String day = dateFormatHelper.formatISOUUid(mFromGre, false);
                            cuolunew.setUuid(mDoEvent.getUuid() + "_" + day);

                            GregorianCalendar gc = new GregorianCalendar();
                            gc.setTimeInMillis(mDoEvent.getBegin());
                            gc.set(GregorianCalendar.SECOND, 0);
                            gc.set(GregorianCalendar.MILLISECOND, 0);
                            String original_start_time = new DateFormatHelper().formatISOTimeZone(gc);
                            cuolunew.setOriginalStartTime(original_start_time);
                            cuolunew.setBegin(gc.getTimeInMillis());
                            cuolunew.setEnd(gc.getTimeInMillis());

                            GregorianCalendar gs = new GregorianCalendar();
                            gs.setTimeInMillis(mDoEvent.getBegin());

                            GregorianCalendar ge = new GregorianCalendar();
                            ge.setTimeInMillis(mDoEvent.getEnd());

                            String start_date = new DateFormatHelper().formatISOTimeZone(gs);
                            String end_date = new DateFormatHelper().formatISOTimeZone(ge);

                            cuolunew.setStartDate(start_date);
                            cuolunew.setEndDate(end_date);
                            cuolunew.setAllday(0);
                        }

                        // Links the placeholder to its series; status 2 is the same value
                        // updateEventState writes elsewhere in this class when an event is
                        // deleted.
                        cuolunew.setRecurringEventId(mDoEvent.getUuid());
                        cuolunew.setCalendarId(mDoEvent.getCalendarId());
                        cuolunew.setStatus(2);
                        cuolunew.setType(mDoCalendar.getType());
                        cuolunew.setDtend(cuolunew.getEnd());
                        cuolunew.setAccessRole(700);
                        cuolunew.setOwnerAccount(mDoCalendar.getOwnerAccount());
                        // Updated time is the moment of deletion, formatted for the server's
                        // updated field.
                        cuolunew.setUpdated(new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance()));
                        DataAPIDBHelper.insertEvent(mActivity, cuolunew);
                        // Tag 2 makes the background task insert a cancelled instance with these
                        // dates on the server; the placeholder travels as the params' first event.
                        if (mDoEvent.getType() == 1) {
                            paramsDao.setTag(2);
                            paramsDao.setEventDao1(cuolunew);
                            new deleteEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
                        }
                    } else {
                        // Otherwise the series ends on the day before this occurrence: g moves to
                        // 23:59:59 of the occurrence date in the default zone, then back one day.
                        // Example: an occurrence on the 10th at 09:00 gives an UNTIL of the 9th at
                        // 23:59:59, formatted by formatISOUntil with the all-day flag.
                        String rule = mDoEvent.getRecurrence();
                        GregorianCalendar g = new GregorianCalendar();
                        g.setTimeInMillis(mDoEvent.getBegin());
                        g.set(GregorianCalendar.HOUR_OF_DAY, 23);
                        g.set(GregorianCalendar.MINUTE, 59);
                        g.set(GregorianCalendar.SECOND, 59);
                        g.add(GregorianCalendar.DAY_OF_MONTH, -1);
                        DateFormatHelper formatUtils = new DateFormatHelper();
                        String until = formatUtils.formatISOUntil(g, mDoEvent.getAllday() == 1);
                        // An existing UNTIL part is replaced whole: the rule is split on
                        // semicolons and the last part containing UNTIL is swapped for the new
                        // one. A rule without UNTIL gets a new part appended.
                        if (mDoEvent.getRecurrence().contains("UNTIL")) {
                            String[] tmps = rule.split(";");
                            String newStr = "UNTIL=" + until;
                            String text = "";
                            for (int i = 0; i < tmps.length; i++) {
                                if (tmps[i].contains("UNTIL")) {
                                    text = tmps[i];
                                }
                            }
                            if (text.length() > 0)
                                rule = rule.replace(text, newStr);
                        } else {
                            rule += ";UNTIL=" + until;
                        }
                        // The COUNT part is removed together with its leading semicolon, so the
                        // rule ends only by the new UNTIL.
                        if (mDoEvent.getRecurrence().contains("COUNT")) {
                            String[] tmps = rule.split(";");
                            String text = "";
                            for (int i = 0; i < tmps.length; i++) {
                                if (tmps[i].contains("COUNT")) {
                                    text = tmps[i];
                                }
                            }
                            if (text.length() > 0) {
                                rule = rule.replace(";" + text, "");
                            }
                        }
                        // Saves the shortened rule on the series row; tag 3 then makes the
                        // background task fetch the server event and replace its recurrence with
                        // RRULE: plus this rule.
                        DataAPIDBHelper.updateEventsFather(mActivity, mDoEvent.getUuid(), rule, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                        if (mDoEvent.getType() == 1) {
                            paramsDao.setTag(3);
                            paramsDao.setRecurrence(rule);
                            new deleteEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);

                        }
                    }
                }
                // Shared finishing step for index 0 when no earlier return happened: close with
                // result 2 and refresh, or pass the occurrence date to the fragment callback.
                if (mActivity != null && mIsClose) {
                    mActivity.setResult(2);
                    mActivity.finish();
                    refresh();
                } else if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                    GregorianCalendar gs = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                    gs.setTimeInMillis(mDoEvent.getBegin());
                    MyApplication.getInstance().mActivity2FragmentInterface.myResult(gs);
                }
                break;
            case 1:

                // Index 1 on a type-0 event deletes the provider row, which removes the whole
                // series at once.
                if (mDoEvent.getType() == 0) {
                    int revResult = mHelper.delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
                    if (revResult == -1 || revResult == 0) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_succe), Toast.LENGTH_SHORT).show();
                    if (mActivity != null && mIsClose) {
                        mActivity.setResult(2);
                        mActivity.finish();
                        refresh();
                    } else if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                        GregorianCalendar gs = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                        gs.setTimeInMillis(mDoEvent.getBegin());
                        MyApplication.getInstance().mActivity2FragmentInterface.myResult(gs);
                    }
                } else {

                    // Begin of the series row found through recurringEventId, or -1 when that id
                    // is null or no row matches; it decides whether the shown occurrence is the
                    // first one.
                    long date = -1;
                    if (mDoEvent.getRecurringEventId() != null) {
                        List<EventDao> dao = DataAPIDBHelper.selectEventDaoToUUID(mActivity, mDoEvent.getRecurringEventId(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                        if (dao.size() > 0) {
                            date = dao.get(0).getBegin();
                        }
                    }
                    if (mDoEvent.getUpload() == 0) {
                        // With upload 0, picking the first occurrence deletes the whole series;
                        // any later occurrence ends the series on the day before it, the same
                        // rewrite as for index 0.
                        if (date > 0 && date == mDoEvent.getBegin()) {
                            if (mDoEvent.getRecurringEventId() != null) {
                                // Type-1 series are marked state 2 locally and deleted on the
                                // server with tag 4, whose recurrence field carries the series id;
                                // other types are removed from the app database at once.
                                if (mDoEvent.getType() == 1) {
                                    paramsDao.setTag(4);
                                    paramsDao.setCalendarID(mDoEvent.getCalendarId());
                                    paramsDao.setRecurrence(mDoEvent.getRecurringEventId());
                                    DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getRecurringEventId(), 2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                                    new deleteEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
                                } else {
                                    DataAPIDBHelper.deleteEvent(mActivity, mDoEvent.getRecurringEventId(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                                }
                            }
                        } else {
                            // Same UNTIL and COUNT rewrite as for index 0, applied to this event's
                            // rule and saved on its series row.
                            String rule = mDoEvent.getRecurrence();
                            GregorianCalendar g = new GregorianCalendar();
                            g.setTimeInMillis(mDoEvent.getBegin());
                            g.set(GregorianCalendar.HOUR_OF_DAY, 23);
                            g.set(GregorianCalendar.MINUTE, 59);
                            g.set(GregorianCalendar.SECOND, 59);
                            g.add(GregorianCalendar.DAY_OF_MONTH, -1);
                            DateFormatHelper formatUtils = new DateFormatHelper();
                            String until = formatUtils.formatISOUntil(g, mDoEvent.getAllday() == 1);
                            if (mDoEvent.getRecurrence().contains("UNTIL")) {
                                String[] tmps = rule.split(";");
                                String newStr = "UNTIL=" + until;
                                String text = "";
                                for (int i = 0; i < tmps.length; i++) {
                                    if (tmps[i].contains("UNTIL")) {
                                        text = tmps[i];
                                    }
                                }
                                if (text.length() > 0)
                                    rule = rule.replace(text, newStr);
                            } else {
                                rule += ";UNTIL=" + until;
                            }
                            if (mDoEvent.getRecurrence().contains("COUNT")) {
                                String[] tmps = rule.split(";");
                                String text = "";
                                for (int i = 0; i < tmps.length; i++) {
                                    if (tmps[i].contains("COUNT")) {
                                        text = tmps[i];
                                    }
                                }
                                if (text.length() > 0) {
                                    rule = rule.replace(";" + text, "");
                                }
                            }
                            DataAPIDBHelper.updateEventsFather(mActivity, mDoEvent.getUuid(), rule, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                            if (mDoEvent.getType() == 1) {
                                paramsDao.setTag(3);
                                paramsDao.setRecurrence(rule);
                                new deleteEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
                            }
                        }
                    } else {
                        // When upload is not 0 the whole series is deleted, whichever occurrence
                        // is shown; a null recurringEventId deletes nothing.
                        if (mDoEvent.getRecurringEventId() != null) {
                            if (mDoEvent.getType() == 1) {
                                paramsDao.setTag(4);
                                paramsDao.setCalendarID(mDoEvent.getCalendarId());
                                paramsDao.setRecurrence(mDoEvent.getRecurringEventId());
                                DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getRecurringEventId(), 2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                                new deleteEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
                            } else {
                                DataAPIDBHelper.deleteEvent(mActivity, mDoEvent.getRecurringEventId(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                            }
                        }
                    }
                    // Runs after every type-1 path of index 1, even when no row was deleted, and
                    // shows no toast.
                    if (mActivity != null && mIsClose) {
                        mActivity.setResult(2);
                        mActivity.finish();
                        refresh();
                    } else if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                        GregorianCalendar gs = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                        gs.setTimeInMillis(mDoEvent.getBegin());
                        MyApplication.getInstance().mActivity2FragmentInterface.myResult(gs);
                    }
                }
                break;
            // Index 2 targets the whole series through recurringEventId; with a null id nothing is
            // deleted but the finishing step still runs.
            case 2:
                Log.e("Tag", "de5555555：：" + mDoEvent.getRecurringEventId() + "  Type:" + mDoEvent.getType());
                if (mDoEvent.getRecurringEventId() != null) {
                    if (mDoEvent.getType() == 1) {
                        paramsDao.setTag(4);
                        paramsDao.setCalendarID(mDoEvent.getCalendarId());
                        paramsDao.setRecurrence(mDoEvent.getRecurringEventId());
                        DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getRecurringEventId(), 2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                        new deleteEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
                    } else {
                        DataAPIDBHelper.deleteEvent(mActivity, mDoEvent.getRecurringEventId(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    }
                }

                if (mActivity != null && mIsClose) {
                    mActivity.setResult(2);
                    mActivity.finish();
                    refresh();
                } else if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                    if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                        GregorianCalendar gs = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                        gs.setTimeInMillis(mDoEvent.getBegin());
                        MyApplication.getInstance().mActivity2FragmentInterface.myResult(gs);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The event editor that edit opens: the dialog editor here, the full-screen one on phones
     * (EventInfoActivity).
     */
    protected Class<?> editorClass() {
        // Every intent built by editRepeatingEvent and editEvent takes its target class from here,
        // so a subclass changes all edit launches by overriding it.
        return DialogCreatEventActivity.class;
    }

    /**
     * Builds the server credential for the event's owner account when this instance has none, as
     * when delete is called on an instance made with new.
     */
    private void initCredential() {
        // Does nothing when a credential already exists or the event has no owner account; the
        // credential asks for the read-write calendar scope for that Google account.
        if (credential == null && mDoEvent.getOwnerAccount() != null) {
            credential = GoogleAccountCredential.usingOAuth2(mActivity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
            credential.setSelectedAccount(new Account(mDoEvent.getOwnerAccount(), "com.google"));
        }
    }

    /**
     * Opens the editor with edit_event_type chosen from the picked index and the event kind, and
     * the event under doevent. Type 1 with upload 0 maps index 0 to 0 and index 1 to 1; every
     * other event maps index 0 to 1 and index 1 to 2; index 2 always gives 2. Each launch uses
     * request code 1, which onActivityResult watches.
     */
    private void editRepeatingEvent(int which) {

        switch (which) {
            case 0:

                Intent intent = null;
                Bundle bundle = null;
                if (mDoEvent.getType() == 1) {
                    if (mDoEvent.getUpload() == 0) {
                        intent = new Intent();
                        intent.setClass(mActivity, editorClass());
                        bundle = new Bundle();
                        bundle.putInt("edit_event_type", 0);
                    } else {
                        intent = new Intent();
                        intent.setClass(mActivity, editorClass());
                        bundle = new Bundle();
                        bundle.putInt("edit_event_type", 1);
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(mActivity, editorClass());
                    bundle = new Bundle();
                    bundle.putInt("edit_event_type", 1);
                }
                // The event goes into the bundle as a Serializable, so the editor works on its own
                // deserialized copy.
                bundle.putSerializable("doevent", mDoEvent);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, 1);
                break;
            case 1:
                if (mDoEvent.getType() == 1) {
                    if (mDoEvent.getUpload() == 0) {
                        intent = new Intent();
                        intent.setClass(mActivity, editorClass());
                        bundle = new Bundle();
                        bundle.putInt("edit_event_type", 1);
                    } else {
                        intent = new Intent();
                        intent.setClass(mActivity, editorClass());
                        bundle = new Bundle();
                        bundle.putInt("edit_event_type", 2);
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(mActivity, editorClass());
                    bundle = new Bundle();
                    bundle.putInt("edit_event_type", 2);
                }
                bundle.putSerializable("doevent", mDoEvent);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, 1);

                break;
            case 2:
                intent = new Intent();
                intent.setClass(mActivity, editorClass());
                bundle = new Bundle();
                bundle.putInt("edit_event_type", 2);
                bundle.putSerializable("doevent", mDoEvent);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, 1);
                break;
            default:
                break;
        }

    }

    /**
     * Runs only when the screen was opened with back=1. Starts the data refresh service and the
     * event service, passing the current time as saveTime; if starting them throws, NullActivity
     * is started with the same extra instead.
     */
    private void refresh() {
        if (mBackFlag == 1) {
            try {
                Intent intent = new Intent();
                intent.setClass(mActivity, RefreshDataService.class);
                mActivity.startService(intent);
                Intent intent1 = new Intent();
                intent1.putExtra("saveTime", System.currentTimeMillis());
                intent1.setClass(mActivity, EventService.class);
                mActivity.startService(intent1);
            } catch (Exception e) {
                Intent intent1 = new Intent();
                intent1.putExtra("saveTime", System.currentTimeMillis());
                intent1.setClass(mActivity, NullActivity.class);
                mActivity.startActivity(intent1);
            }
        }
    }

    /**
     * Highlights the reply button for a response code and resets the other two: 1 accept, 2
     * reject, 4 maybe, the codes onClick stores. For those three codes it also redraws the own
     * attendee icon; isLight picks dark text for unselected buttons in the light theme.
     */
    private void setOwnSate(int state) {
        switch (state) {
            case 1:
                te_accept.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.attendeestate));
                te_accept.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.dark_accept);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_accept.setCompoundDrawables(drawable1, null, null, null);
                te_maybe.setBackground(null);
                if (isLight) {
                    te_maybe.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    te_maybe.setTextColor(getResources().getColor(R.color.white));
                }
                Drawable drawable11 = ContextCompat.getDrawable(mActivity, R.drawable.white_icon_maybe);
                drawable11.setBounds(0, 0, drawable11.getMinimumWidth(), drawable11.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_maybe.setCompoundDrawables(drawable11, null, null, null);
                te_reject.setBackground(null);

                if (isLight) {
                    te_reject.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    te_reject.setTextColor(getResources().getColor(R.color.white));
                }
                Drawable drawable12 = ContextCompat.getDrawable(mActivity, R.drawable.white_icon_reject);
                drawable12.setBounds(0, 0, drawable12.getMinimumWidth(), drawable12.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_reject.setCompoundDrawables(drawable12, null, null, null);
                setattendeeSate(iv_invitatios_own, 1);
                break;
            case 2:
                te_accept.setBackground(null);
                if (isLight) {
                    te_accept.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    te_accept.setTextColor(getResources().getColor(R.color.white));
                }
                Drawable drawable2 = ContextCompat.getDrawable(mActivity, R.drawable.white_icon_accept);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_accept.setCompoundDrawables(drawable2, null, null, null);
                te_maybe.setBackground(null);
                if (isLight) {
                    te_maybe.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    te_maybe.setTextColor(getResources().getColor(R.color.white));
                }
                Drawable drawable21 = ContextCompat.getDrawable(mActivity, R.drawable.white_icon_maybe);
                drawable21.setBounds(0, 0, drawable21.getMinimumWidth(), drawable21.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_maybe.setCompoundDrawables(drawable21, null, null, null);
                te_reject.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.attendeestate2));
                te_reject.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable22 = ContextCompat.getDrawable(mActivity, R.drawable.dark_reject);
                drawable22.setBounds(0, 0, drawable22.getMinimumWidth(), drawable22.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_reject.setCompoundDrawables(drawable22, null, null, null);
                setattendeeSate(iv_invitatios_own, 2);
                break;
            case 4:
                te_accept.setBackground(null);
                if (isLight) {
                    te_accept.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    te_accept.setTextColor(getResources().getColor(R.color.white));
                }
                Drawable drawable3 = ContextCompat.getDrawable(mActivity, R.drawable.white_icon_accept);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_accept.setCompoundDrawables(drawable3, null, null, null);
                te_maybe.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.attendeestate1));
                te_maybe.setTextColor(getResources().getColor(R.color.white));
                Drawable drawable4 = ContextCompat.getDrawable(mActivity, R.drawable.dark_maybe);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_maybe.setCompoundDrawables(drawable4, null, null, null);
                te_reject.setBackground(null);
                if (isLight) {
                    te_reject.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    te_reject.setTextColor(getResources().getColor(R.color.white));
                }
                Drawable drawable5 = ContextCompat.getDrawable(mActivity, R.drawable.white_icon_reject);
                drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());//每个图标加上限制，不加看不到图片
                te_reject.setCompoundDrawables(drawable5, null, null, null);
                setattendeeSate(iv_invitatios_own, 4);
                break;
            // Codes 0, 3 and any other value clear all three backgrounds and restore the plain
            // text colour, but leave the button icons and the own attendee icon as they were.
            case 0:
            case 3:
            default:
                te_accept.setBackground(null);
                if (isLight) {
                    te_accept.setTextColor(getResources().getColor(R.color.text_black18));
                    te_maybe.setTextColor(getResources().getColor(R.color.text_black18));
                    te_reject.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    te_accept.setTextColor(getResources().getColor(R.color.white));
                    te_maybe.setTextColor(getResources().getColor(R.color.white));
                    te_reject.setTextColor(getResources().getColor(R.color.white));
                }
                te_maybe.setBackground(null);
                te_reject.setBackground(null);

                break;
        }

    }


    /**
     * Sets text on the view with this id and applies the chosen text size; a missing view is
     * ignored, so layouts without that id still work.
     */
    private void setTextCommon(int id, CharSequence text) {
        TextView textView = (TextView) findViewById(id);
        if (textView == null) {
            return;
        }
        textView.setText(text);
        textView.setTextSize(textSize);
    }

    /**
     * Changes visibility only when the view exists in the current layout.
     */
    private void setVisibilityCommon(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null)
            view.setVisibility(visibility);
    }

    /**
     * Picks the attendee icon for a response code in the current theme; codes 0, 3 and unknown
     * values show the plain members icon.
     */
    private void setattendeeSate(ImageView imageView, int state) {
        switch (state) {
            case 0:
            case 3:
            default:
                if (isLight) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_members));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
                }
                break;
            case 1:
                if (isLight) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_accept));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_accept));
                }
                break;
            case 2:
                if (isLight) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_reject));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_reject));
                }
                break;
            case 4:
                if (isLight) {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_maybe));
                } else {
                    imageView.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_maybe));
                }
                break;
        }
    }

    /**
     * Both scope dialogs act on mWhich rather than on the button index, because the positive
     * button only confirms the row chosen in the list.
     */
    private DialogInterface.OnClickListener mEditRepeatingDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            editRepeatingEvent(mWhich);
        }
    };


    private DialogInterface.OnClickListener mDeleteRepeatingDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            deleteRepeatingEvent(mWhich);
        }
    };

    /**
     * Deletes an event after confirmation. It copies the activity, event and close flag into this
     * instance, makes sure a credential and preferences exist, then shows one of two dialogs. A
     * dtend of 0 is taken as a repeating event and gets a scope list handled by
     * deleteRepeatingEvent; any other event gets a plain confirm dialog.
     */
    public void delEvent(final Activity mActivity, EventDao eventInfo, boolean isClose) {
        this.mActivity = mActivity;
        this.mDoEvent = eventInfo;
        this.mIsClose = isClose;
        isLight = Utils.isLightMode(mActivity);
        initCredential();
        // Needed when called on an instance made with new, which never ran onCreate; the file name
        // is the package name plus _preferences, opened in multi-process mode.
        if (sp == null) {
            String packageName = mActivity.getPackageName();
            sp = this.mActivity.getSharedPreferences(packageName + "_preferences", MODE_MULTI_PROCESS);
        }
        if (mDoEvent.getDtend() == 0) {
            mWhich = -1;
            View dialogView = View.inflate(this.mActivity, R.layout.event_repeat_delete_layout, null);

            List<String> strArray = null;
            // Type 1 with upload 0 lists labels3, every other event labels2; deleteRepeatingEvent
            // interprets whichever index is picked.
            if (mDoEvent.getType() == 1) {
                if (mDoEvent.getUpload() == 0) {
                    strArray = new ArrayList<String>(
                            Arrays.asList(this.mActivity.getResources().getStringArray(R.array.delete_repeating_labels3)));
                } else {
                    strArray = new ArrayList<String>(
                            Arrays.asList(this.mActivity.getResources().getStringArray(R.array.delete_repeating_labels2)));
                }
            } else {
                strArray = new ArrayList<String>(
                        Arrays.asList(this.mActivity.getResources().getStringArray(R.array.delete_repeating_labels2)));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
            builder.setView(dialogView);
            TextView titls = (TextView) dialogView.findViewById(R.id.repeat_title);
            titls.setText(this.mActivity.getString(R.string.del_title));
            ArrayAdapter<String> adapter = null;
            if (isLight) {
                adapter = new ArrayAdapter<String>(this.mActivity, R.layout.my_simple_list_item_single_choice, strArray);
                titls.setTextColor(ContextCompat.getColor(this.mActivity, R.color.text_black18));
            } else {
                titls.setTextColor(ContextCompat.getColor(this.mActivity, R.color.white));
                adapter = new ArrayAdapter<String>(this.mActivity, R.layout.my_simple_list_item_single_choice_dark, strArray);
            }

            ListView lp = (ListView) dialogView.findViewById(R.id.repeat_list);
            lp.setAdapter(adapter);

            // Tapping a row stores its position and enables the positive button, BUTTON_POSITIVE
            // being -1.
            lp.setOnItemClickListener((parent, view, position, id) -> {
                mWhich = position;
                dialogbb.getButton(-1).setEnabled(true);
            });

            builder.setPositiveButton(this.mActivity.getString(R.string.yes_label), mDeleteRepeatingDialogListener);
            dialogbb = builder.setNegativeButton(this.mActivity.getString(R.string.no_label), null)
                    .show();
            // mWhich was just reset to -1, so the positive button starts disabled and opens only
            // through a row tap.
            if (mWhich == -1) {
                dialogbb.getButton(-1).setEnabled(false);
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
        builder.setTitle(this.mActivity.getString(R.string.del_title));
        builder.setMessage(this.mActivity.getString(R.string.alert_del_event_note));
        builder.setPositiveButton(this.mActivity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                long revResult;
                // Type 0 is deleted from the provider at once. Other types are marked state 2 in
                // the app database, whose row count becomes the result, and tag 1 makes the
                // background task delete the event on the server and then remove its local row,
                // attendees and reminders.
                if (mDoEvent.getType() == 0) {
                    revResult = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
                } else {
                    ParamsDao paramsDao = new ParamsDao();
                    revResult = DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getUuid(), 2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    paramsDao.setGoogleAccountCredential(credential);
                    paramsDao.setCalendarID(mDoEvent.getCalendarId());
                    paramsDao.setEventID(mDoEvent.getUuid());
                    paramsDao.setTag(1);
                    new deleteEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
                }
                // A result of 0 or -1 means no row changed and the delete is reported as failed;
                // for type 1 the server request has already been started by then.
                if (revResult == -1 || revResult == 0) {
                    Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.alert_del_event_succe), Toast.LENGTH_SHORT).show();
                    // With isClose true the calling activity itself is finished with result 2;
                    // otherwise its fragment is told the occurrence date in the home time zone.
                    if (mActivity != null && mIsClose) {
                        mActivity.setResult(2);
                        mActivity.finish();
                        refresh();
                    } else {
                        if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
                            GregorianCalendar gs = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
                            gs.setTimeInMillis(mDoEvent.getBegin());
                            MyApplication.getInstance().mActivity2FragmentInterface.myResult(gs);
                        }
                    }

                }
            }
        });

        builder.setNegativeButton(this.mActivity.getString(R.string.cancel_label), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.create().show();
    }

    /**
     * Edits an event: a dtend of 0 gets the scope list handled by editRepeatingEvent, any other
     * event opens the editor directly with edit_event_type 2.
     */
    public void editEvent(final Activity mActivity, EventDao eventInfo, boolean isClose) {
        this.mActivity = mActivity;
        this.mDoEvent = eventInfo;
        this.mIsClose = isClose;
        isLight = Utils.isLightMode(mActivity);
        if (mDoEvent.getDtend() == 0) {
            mWhich = -1;

            List<String> strArray = null;
            if (mDoEvent.getType() == 1) {
                if (mDoEvent.getUpload() == 0) {
                    strArray = new ArrayList<String>(
                            Arrays.asList(this.mActivity.getResources().getStringArray(R.array.delete_repeating_labels3)));
                } else {
                    strArray = new ArrayList<String>(
                            Arrays.asList(this.mActivity.getResources().getStringArray(R.array.delete_repeating_labels2)));
                }
            } else {
                strArray = new ArrayList<String>(
                        Arrays.asList(this.mActivity.getResources().getStringArray(R.array.delete_repeating_labels2)));
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
            // In the dark theme the builder is wrapped in the platform Material dialog theme so
            // the list and buttons match the dark layout.
            if (!isLight) builder = new AlertDialog.Builder(new ContextThemeWrapper(this.mActivity, android.R.style.Theme_Material_Dialog));
            View dialogView = View.inflate(this.mActivity, R.layout.event_repeat_delete_layout, null);
            builder.setView(dialogView);
            TextView titls = (TextView) dialogView.findViewById(R.id.repeat_title);
            titls.setText(this.mActivity.getString(R.string.edit_label) + "?");
            ArrayAdapter<String> adapter = null;
            if (isLight) {
                titls.setTextColor(ContextCompat.getColor(this.mActivity, R.color.text_black18));
                adapter = new ArrayAdapter<String>(this.mActivity, R.layout.my_simple_list_item_single_choice, strArray);
            } else {
                titls.setTextColor(ContextCompat.getColor(this.mActivity, R.color.white));
                adapter = new ArrayAdapter<String>(this.mActivity, R.layout.my_simple_list_item_single_choice_dark, strArray);
            }

            ListView lp = (ListView) dialogView.findViewById(R.id.repeat_list);
            lp.setAdapter(adapter);

            lp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    mWhich = position;
                    dialogbb.getButton(-1).setEnabled(true);
                }
            });

            // The positive and negative buttons use the platform ok and cancel strings here,
            // unlike the delete dialog's own labels.
            builder.setPositiveButton(android.R.string.ok, mEditRepeatingDialogListener);

            dialogbb = builder.setNegativeButton(android.R.string.cancel, null)
                    .show();
            if (mWhich == -1) {
                dialogbb.getButton(-1).setEnabled(false);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, editorClass());
            Bundle bundle = new Bundle();
            bundle.putSerializable("doevent", mDoEvent);
            bundle.putInt("edit_event_type", 2);
            // With back=1 the editor also receives jum=2.
            if (mBackFlag == 1) {
                bundle.putInt("jum", 2);
            }
            intent.putExtras(bundle);
            mActivity.startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the editor under request code 1 is passed on as this activity's result and
        // closes it; other results leave the screen open.
        if (requestCode == 1 && resultCode == 2) {
            setResult(2);
            finish();
        }

    }

    /**
     * Runs one Calendar API call chosen by the params tag, off the main thread: 1 deletes an
     * event, 2 inserts a cancelled instance, 3 replaces a series' recurrence, 4 deletes a series.
     * It reads mActivity and mDoEvent of the enclosing instance at run time. Any exception is
     * printed and the affected event gets upload 1 in the app database.
     */
    class deleteEventBackgroundTask extends AsyncTask<ParamsDao, Void, Void> {

        @Override
        protected Void doInBackground(ParamsDao... paramsDaos) {
            try {
                NetHttpTransport httpTransport = new NetHttpTransport();
                // A new HTTP transport and service are built for each task, using the credential
                // carried in the params and the app name.
                Calendar service = new Calendar.Builder(httpTransport, JacksonFactory.getDefaultInstance(), paramsDaos[0].getGoogleAccountCredential())
                        .setApplicationName(mActivity.getResources().getString(R.string.app_name))
                        .build();
                if (paramsDaos[0].getTag() == 1) {
                    String eventid = paramsDaos[0].getEventID();
                    service.events().delete(paramsDaos[0].getCalendarID(), eventid).execute();
                    // Local rows are removed only after the server delete returns; the event
                    // itself was already marked state 2 before the task started.
                    DataAPIDBHelper.deleteEvent(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    DataAPIDBHelper.deleteAttendee(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    DataAPIDBHelper.deleteReminder(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                } else if (paramsDaos[0].getTag() == 2) {
                    Event event = new Event();
                    DateTime st = new DateTime(paramsDaos[0].getEventDao1().getStartDate());
                    DateTime en = new DateTime(paramsDaos[0].getEventDao1().getEndDate());
                    // mDoEvent's all-day flag, not the placeholder's, chooses date-only or
                    // date-time fields. All-day instances send start, end and original start as
                    // dates; timed ones send date-times with the user's time zone, and the
                    // original start comes from the placeholder's begin in milliseconds.
                    if (mDoEvent.getAllday() == 1) {
                        DateTime dates = new DateTime(paramsDaos[0].getEventDao1().getStartDate());
                        GregorianCalendar mGreMod = new GregorianCalendar();
                        mGreMod.setTimeInMillis(mDoEvent.getBegin());

                        GregorianCalendar mGreMode = new GregorianCalendar();
                        mGreMode.setTimeInMillis(mDoEvent.getEnd());
                        event.setStart(new EventDateTime().setDate(st));
                        event.setEnd(new EventDateTime().setDate(en));
                        event.setOriginalStartTime(new EventDateTime().setDate(dates));
                    } else {
                        DateTime dates = new DateTime(paramsDaos[0].getEventDao1().getBegin());
                        GregorianCalendar mGreMod = new GregorianCalendar();
                        mGreMod.setTimeInMillis(mDoEvent.getBegin());

                        GregorianCalendar mGreMode = new GregorianCalendar();
                        mGreMode.setTimeInMillis(mDoEvent.getEnd());
                        event.setStart(new EventDateTime().setDateTime(st).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setEnd(new EventDateTime().setDateTime(en).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setOriginalStartTime(new EventDateTime().setDateTime(dates));
                    }
                    // Status cancelled together with the series id makes the inserted event a
                    // cancelled instance of that series.
                    event.setRecurringEventId(mDoEvent.getRecurringEventId());
                    event.setStatus("cancelled");
                    service.events().insert(mDoEvent.getCalendarId(), event).execute();
                } else if (paramsDaos[0].getTag() == 3) {
                    // Tag 3 works on mDoEvent's uuid; the recurrence list is replaced by a single
                    // RRULE: line, so any other recurrence lines on the server event are dropped.
                    String eventid = mDoEvent.getUuid();
                    Event eventInfo = service.events().get(mDoEvent.getCalendarId(), eventid).execute();
                    eventInfo.setRecurrence(Arrays.asList("RRULE:" + paramsDaos[0].getRecurrence()));
                    service.events().update(mDoEvent.getCalendarId(), eventid, eventInfo).execute();
                } else if (paramsDaos[0].getTag() == 4) {
                    // For tag 4 the recurrence field holds the series id, not a rule.
                    service.events().delete(paramsDaos[0].getCalendarID(), paramsDaos[0].getRecurrence()).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the row that should have changed remotely gets upload 1: the deleted
                // event for tag 1, the cancelled instance for tag 2, the series for tags 3 and 4.
                if (paramsDaos[0].getTag() == 1) {
                    Log.e("Tag","删除1------------"+paramsDaos[0].getEventID());
                    DataAPIDBHelper.updateEventUpload(mActivity, paramsDaos[0].getEventID(), 1, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                } else if (paramsDaos[0].getTag() == 2) {
                    Log.e("Tag","删除2------------"+paramsDaos[0].getEventDao1().getUuid()+" CalendarID："+mDoEvent.getCalendarId()+"  OwnerAccount："+mDoEvent.getOwnerAccount());
                    DataAPIDBHelper.updateEventUpload(mActivity, paramsDaos[0].getEventDao1().getUuid(), 1, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                } else if (paramsDaos[0].getTag() == 3) {
                    Log.e("Tag","删除3------------"+mDoEvent.getUuid()+" "+mDoEvent.getCalendarId()+" "+mDoEvent.getOwnerAccount());
                    DataAPIDBHelper.updateEventUpload(mActivity, mDoEvent.getUuid(), 1, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                } else if (paramsDaos[0].getTag() == 4) {
                    Log.e("Tag","删除4------------"+paramsDaos[0].getRecurrence());
                    DataAPIDBHelper.updateEventUpload(mActivity, paramsDaos[0].getRecurrence(), 1, paramsDaos[0].getCalendarID(), mDoEvent.getOwnerAccount());
                }
            }
            return null;
        }
    }

    /**
     * Sends the user's reply to the server: fetches the event from mDoCalendar's calendar, sets
     * the response of each attendee whose email matches ownAttendee, and updates the event. Codes
     * map 1 to accepted, 2 to declined, 3 to needsAction, 4 to tentative, and any other code to
     * needsAction. On any failure the event gets upload 1 in the app database.
     */
    class updateEventBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {

        @Override
        protected Void doInBackground(GoogleAccountCredential... googleAccountCredentials) {
            try {
                NetHttpTransport httpTransport = new NetHttpTransport();
                Calendar service = new Calendar.Builder(httpTransport, JacksonFactory.getDefaultInstance(), googleAccountCredentials[0])
                        .setApplicationName(mActivity.getResources().getString(R.string.app_name))
                        .build();
                String eventid = mDoEvent.getUuid();
                Event eventInfo = service.events().get(mDoCalendar.getUuid(), eventid).execute();
                List<EventAttendee> attendeeList = eventInfo.getAttendees();
                for (EventAttendee at : attendeeList) {
                    if (at.getEmail().equals(ownAttendee.getEmail())) {
                        String state = "needsAction";
                        if (ownAttendee.getResponseStatus() == 1) {
                            state = "accepted";
                        } else if (ownAttendee.getResponseStatus() == 2) {
                            state = "declined";
                        } else if (ownAttendee.getResponseStatus() == 3) {
                            state = "needsAction";
                        } else if (ownAttendee.getResponseStatus() == 4) {
                            state = "tentative";
                        }
                        at.setResponseStatus(state);
                    }
                }
                // The fetched event is sent back whole, with only the matched attendee's response
                // changed.
                eventInfo.setId(eventid);
                eventInfo.setAttendees(attendeeList);
                service.events().update(mDoCalendar.getUuid(), eventid, eventInfo).execute();
            } catch (Exception e) {
                if (mDoEvent != null) {
                    DataAPIDBHelper.updateEventUpload(mActivity, mDoEvent.getUuid(), 1, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                }
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Routes toolbar and reply taps. Edit and delete need an access role of at least 500, else a
     * read-only toast shows; delete passes true, so a finished delete closes this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.re_edit:
                if (mDoEvent.getAccessRole() >= 500) {
                    editEvent(mActivity, mDoEvent, false);
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.alert_read_only_event), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.re_delete:
                if (mDoEvent.getAccessRole() >= 500) {
                    delEvent(mActivity, mDoEvent, true);
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.alert_read_only_event), Toast.LENGTH_SHORT).show();
                }
                break;
            // A reply is saved in the attendee row and as the event's own status before the
            // buttons are restyled; the server update runs only when a credential exists, and its
            // failure is recorded by the task.
            case R.id.re_reject:
                if (ownAttendee != null) {
                    ownAttendee.setResponseStatus(2);
                    DataAPIDBHelper.updateEventAttendeeStatus(mActivity, ownAttendee.get_id(), ownAttendee.getResponseStatus());
                    DataAPIDBHelper.updateEventselfStatus(mActivity, mDoEvent.getUuid(), ownAttendee.getResponseStatus(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    setOwnSate(2);
                    if (credential != null)
                        new updateEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credential);
                }
                // Declining closes the screen with result 2 unless
                // preferences_show_invitee_declines is on, even when there is no own attendee.
                if (!sp.getBoolean("preferences_show_invitee_declines", false)) {
                    setResult(2);
                    finish();
                }
                break;
            case R.id.re_maybe:
                if (ownAttendee != null) {
                    ownAttendee.setResponseStatus(4);
                    DataAPIDBHelper.updateEventAttendeeStatus(mActivity, ownAttendee.get_id(), ownAttendee.getResponseStatus());
                    DataAPIDBHelper.updateEventselfStatus(mActivity, mDoEvent.getUuid(), ownAttendee.getResponseStatus(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    setOwnSate(4);
                    if (credential != null)
                        new updateEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credential);
                }
                break;
            case R.id.re_accept:
                if (ownAttendee != null) {
                    ownAttendee.setResponseStatus(1);
                    DataAPIDBHelper.updateEventAttendeeStatus(mActivity, ownAttendee.get_id(), ownAttendee.getResponseStatus());
                    DataAPIDBHelper.updateEventselfStatus(mActivity, mDoEvent.getUuid(), ownAttendee.getResponseStatus(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    setOwnSate(1);
                    if (credential != null)
                        new updateEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credential);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the detail view from the event passed as doe; a missing event or an unmatched
     * calendar finishes the screen before anything else is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        sp = Utils.getSp(this);
        isLight = Utils.isLightMode(mActivity);
        // The theme is set before setContentView so the layout inflates with it.
        if (isLight) {
            mActivity.setTheme(R.style.transparentactivityLight);
        } else {
            mActivity.setTheme(R.style.transparentactivityDrak);
        }
        // isClose from the intent decides whether a delete started here finishes this screen; it
        // stays false when absent.
        if (getIntent().hasExtra("isClose")) {
            mIsClose = getIntent().getBooleanExtra("isClose", false);
        }
        if (MyApplication.fontSize == 1) {
            textSize = 16;
        } else {
            textSize = 14;
        }
        // doe carries the event as a Serializable; without it the screen closes at once.
        mDoEvent = (EventDao) getIntent().getSerializableExtra("doe");
        mBackFlag = getIntent().getIntExtra("back", -1);
        if (mDoEvent == null) {
            finish();
            return;
        }
        setContentView(R.layout.large_activity_event_info);
        final ImageView mImageView = (ImageView) findViewById(R.id.event_info_color);
        String Mtile = getString(R.string.details_label);
        // With back=1 the toolbar shows the app name instead of the details label.
        if (mBackFlag == 1) Mtile = getString(R.string.app_name);
        TextView toolbar_title = (TextView) findViewById(R.id.main_title);
        ImageView iv_edit = (ImageView) findViewById(R.id.iv_edit);
        ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        toolbar_title.setText(Mtile);
        toolbar_title.setTextSize(textSize + 3);
        RelativeLayout re_edit = (RelativeLayout) findViewById(R.id.re_edit);
        RelativeLayout re_delete = (RelativeLayout) findViewById(R.id.re_delete);
        RelativeLayout re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_edit.setOnClickListener(this);
        re_delete.setOnClickListener(this);
        re_back.setOnClickListener(this);
        View v1 = findViewById(R.id.view1);
        View v2 = findViewById(R.id.view2);
        View v3 = findViewById(R.id.view3);
        if (isLight) {
            iv_edit.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_task_page_edit));
            iv_delete.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_delete_black));
            iv_back.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.drak_cancel));
            toolbar_title.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
        } else {
            iv_edit.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_edit));
            iv_delete.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_delete));
            iv_back.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_cancel));
            toolbar_title.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        mHelper = new EventDataBaseHelper();
        // Attendees are loaded from the app database by event uuid, calendar id and owner account,
        // for any calendar type.
        mAttendeeList = DataAPIDBHelper.selectAttendee(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());

        mCalendarsList = new ArrayList<>();
        mCalendarsList = DataAPIDBHelper.selectAllCalendarsList(mActivity);

        // Local provider calendars are appended after the server ones, converted so both kinds can
        // be matched the same way.
        List<DOCalendar> olDCalendarList = new CalenDataBaseHelper().getAllLocalCalens(mActivity);
        for (int a = 0; a < olDCalendarList.size(); a++) {
            mCalendarsList.add(Utils.DOCalendarCalendarDao(olDCalendarList.get(a)));
        }

        // Calendar ids are compared as strings, together with the owner account; if several
        // calendars match, the last one wins.
        String calendara = "" + mDoEvent.getCalendarId();
        if (mCalendarsList != null) {
            for (CalendarDao calens : mCalendarsList) {
                if (("" + calens.getUuid()).equals(calendara) && mDoEvent.getOwnerAccount().equals(calens.getOwnerAccount())) {
                    mDoCalendar = calens;
                }
            }
        }

        if (mDoCalendar == null) {
            Toast.makeText(mActivity, mActivity.getString(R.string.calendar_event_lost), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        final boolean mAllDay;
        if (mDoEvent.getAllday() != 0) {
            mAllDay = true;
        } else {
            mAllDay = false;
        }

        String org_displayname = mDoCalendar.getSummary();
        String org_email = mDoEvent.getOwnerAccount() != null ? mDoEvent.getOwnerAccount() : mDoCalendar.getOwnerAccount();
        String mTitle = mDoEvent.getLocation();
        String mLoca = mDoEvent.getDescription();
        String mRrule = mDoEvent.getRecurrence();
        // All-day events are read in UTC; timed events use the event's own time zone, or the
        // user's zone from Utils when the event has none.
        if (mAllDay) {
            mFromGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            if (mDoEvent.getTimeZone() == null) {
                mFromGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            } else {
                mFromGre = new GregorianCalendar(TimeZone.getTimeZone(mDoEvent.getTimeZone()));
            }
        }

        // For an uploaded type-1 event whose uuid has no row, the uuid is looked up again by the
        // event's numeric id and replaced only when a non-empty one comes back.
        if (mDoEvent.getUpload() == 1 && mDoEvent.getType() == 1) {
            List<EventDao> list = DataAPIDBHelper.selectEventDaoToUUID(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
            if (list.size() == 0) {
                String uuid = DataAPIDBHelper.selectEventID(mActivity, mDoEvent.getId());
                if (uuid.length() > 0) {
                    mDoEvent.setUuid(uuid);
                }
            }
        }
        Log.e("Tag", "EventInfoActivity>>>>>>>>1111:" + mRrule + " Dtstart:" + mDoEvent.getReminders() + " StartDate:" + mDoEvent.getStartDate() + " SelfAttendeeStatus:" + mDoEvent.getSelfAttendeeStatus()
                + " Uuid:" + mDoEvent.getUuid() + " Dtend:" + mDoEvent.getDtend());
        Log.e("Tag", "EventInfoActivity>>>>>> 2222:" + mDoEvent.getRecurrence() + " OwnerAccount:" + mDoEvent.getOwnerAccount() + " ColorId:" + mDoEvent.getColorId() + "  CcolorId:" + mDoEvent.getCcolorId());
        Log.e("Tag", "EventInfoActivity>>>>>> 33333: Begin:" + mDoEvent.getBegin() + " Dtstart:" + mDoEvent.getDtstart() + " Dtend:" + mDoEvent.getDtend()+"  ID："+mDoEvent.getId());
        Resources res = mActivity.getResources();
        // Without a rule the repeat row is hidden; otherwise the RRULE: token is taken from the
        // space-separated recurrence text, the last such token winning, and a text without one is
        // parsed as it stands.
        if (mRrule == null || mRrule.isEmpty() || TextUtils.isEmpty(mRrule)) {
            final TextView viewByID = findViewById(R.id.te_repeat);
            viewByID.setVisibility(View.GONE);
        } else {
            String s = mDoEvent.getRecurrence();
            String[] tmps = s.split(" ");
            for (int index = 0; index < tmps.length; index++) {
                if (tmps[index].contains("RRULE:")) {
                    s = tmps[index].replace("RRULE:", "");
                }
            }

            // For local calendars with a COUNT rule, the count index used by deleteRepeatingEvent
            // is the size of the list from getEventCountIndex minus one; an empty list leaves it
            // unchanged.
            if (mDoCalendar.getType() == 0 && mDoEvent.getRecurrence().contains("COUNT")) {
                ArrayList<DOEvent> list = EventRecurrenceFormatter.getEventCountIndex(mActivity, mDoEvent);
                if (list.size() > 0) {
                    mDoEvent.setCountIndex(list.size() - 1);
                }
            }

            // mFromGre gets the occurrence start here and nowhere else, so the day formatted for a
            // cancelled instance depends on this branch having run.
            mFromGre.setTimeInMillis(mDoEvent.getBegin());
            Time t = new Time(Time.getCurrentTimezone());
            t.set(mFromGre.getTimeInMillis());
            mEventRecurrence.setStartDate(t);
            // A rule the parser rejects shows the reason in a long toast and asks the activity to
            // finish.
            try {
                mEventRecurrence.parse(s);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, mActivity.getString(R.string.Unsupported_recurrence) + e.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
            // Repeat text uses the event's time zone when set, else mFromGre's zone; a repeats
            // entry in the result is shown in place of repeatString.
            TimeZone repeatTz = mDoEvent.getTimeZone() == null ? mFromGre.getTimeZone() : TimeZone.getTimeZone(mDoEvent.getTimeZone());
            Map<?, ?> mapRepeat = EventRecurrenceFormatter.getRepeatStringPro(mActivity, res, mEventRecurrence, repeatTz, mDoEvent.getAllday());
            String str = mapRepeat.get("repeatString").toString();
            if (mapRepeat.containsKey("repeats")) {
                setTextCommon(R.id.te_repeat, mapRepeat.get("repeats").toString());
            } else {
                setTextCommon(R.id.te_repeat, str);
            }

        }
        // The colour bar is tinted with the colour ApiColors derives for this event.
        mImageView.setColorFilter(ApiColors.getColor(mActivity, mDoEvent));
        // An empty or null summary shows the no-title label.
        String summary = (mDoEvent.getSummary() == null || mDoEvent.getSummary().equals("")) ? getString(R.string
                .no_title_label) : mDoEvent.getSummary();
        setTextCommon(R.id.title, summary);
        final TextView calendara_name;
        // The calendar row reads name(email) when both are known, or the none label otherwise.
        if ((org_displayname == null) || (org_email == null)) {
            setTextCommon(R.id.calendar_label, mActivity.getString(R.string.none_label));
        } else {
            calendara_name = (TextView) findViewById(R.id.calendar_label);
            calendara_name.setText(org_displayname + "(" + org_email + ")");
        }

        // The when text is formatted from the event with the user's preferences.
        String whenDate = FormatDateTime2Show.dateTime2ShowEventDao(sp, mActivity, mDoEvent);
        setTextCommon(R.id.te_when, whenDate);
        final TextView line1 = (TextView) findViewById(R.id.line1);
        final TextView line2 = (TextView) findViewById(R.id.line2);

        ArrayList<ReminderDao> mynewreminders = new ArrayList<>();
        // Reminders of local calendars come from the provider through ReminderHelper and are
        // wrapped as ReminderDao; server calendars read them from the app database.
        if (mDoCalendar.getType() == 0) {

            ArrayList<DOReminder> doReminders = new ReminderHelper(mActivity).getAllReminder(Long.parseLong(mDoEvent.getUuid()));
            for (DOReminder doReminder : doReminders) {
                ReminderDao reminderDao = new ReminderDao();
                reminderDao.setHas_rem(true);
                reminderDao.setMinutes(doReminder.minutes);
                reminderDao.setMethod(doReminder.method);
                reminderDao.setEventID(mDoEvent.getUuid());
                mynewreminders.add(reminderDao);
            }
        } else {
            mynewreminders = DataAPIDBHelper.selectReminder(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
        }
        if (mynewreminders.size() > 0) {
            StringBuffer sb = new StringBuffer("");
            for (int i1 = 0; i1 < mynewreminders.size(); i1++) {
                int their;
                // Method 2 is passed to getReminder2Show as 1 and any other method as 0; element 1
                // of its result is the shown line, one line per reminder, and the trailing newline
                // is trimmed.
                if (mynewreminders.get(i1).getMethod() == 2) {
                    their = 1;
                } else {
                    their = 0;
                }
                int minutes = mynewreminders.get(i1).getMinutes();
                sb.append(FormatDateTime2Show.getReminder2Show(mActivity, their, minutes, mAllDay ? 1 : 0)[1] + "\n");
            }
            setTextCommon(R.id.te_remind, sb.toString().trim());
            line2.setVisibility(View.VISIBLE);
        } else {
            // No reminders hides the whole reminder row and its divider.
            setVisibilityCommon(R.id.re_reminder, View.GONE);
            line2.setVisibility(View.GONE);
        }
        final TextView te_where = (TextView) findViewById(R.id.te_where);
        // mTitle holds the event's location and mLoca its description; an empty or blank value
        // hides its row and divider.
        if (mTitle == null || (mTitle.trim().length() == 0)) {
            setVisibilityCommon(R.id.li_where, View.GONE);
            v1.setVisibility(View.GONE);
        } else {
            v1.setVisibility(View.VISIBLE);
            // Tapping the location starts ACTION_VIEW on a geo: URI whose query is the location
            // text; any failure, including no app to handle it, is only printed.
            te_where.setOnClickListener(v -> {
                try {
                    Location location1 = new Location(mTitle);
                    Uri uri = Uri.parse("geo:" + location1.getLatitude() + "," + location1.getLongitude() + "?q=" + mTitle);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
        setTextCommon(R.id.te_where, mTitle);

        if (mLoca == null || (mLoca.trim().length() == 0)) {
            setVisibilityCommon(R.id.li_note, View.GONE);
            v3.setVisibility(View.GONE);
        } else {
            v3.setVisibility(View.VISIBLE);
            final TextView te_note = (TextView) findViewById(R.id.te_note);
            // Web URLs in the description become tappable spans; LinkMovementMethod is what makes
            // those spans react to touch.
            te_note.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannable = new SpannableString(mLoca);
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
            te_note.setText(TextUtils.concat(spannable, "\u200b"));
            te_note.setTextSize(textSize);
        }
        final RelativeLayout r1 = (RelativeLayout) findViewById(R.id.re_accept);
        final RelativeLayout r2 = (RelativeLayout) findViewById(R.id.re_maybe);
        final RelativeLayout r3 = (RelativeLayout) findViewById(R.id.re_reject);
        r1.setOnClickListener(this);
        r2.setOnClickListener(this);
        r3.setOnClickListener(this);
        te_reject = (TextView) findViewById(R.id.te_reject);
        te_accept = (TextView) findViewById(R.id.te_accept);
        te_maybe = (TextView) findViewById(R.id.te_maybe);
        te_reject.setTextSize(textSize);
        te_accept.setTextSize(textSize);
        te_maybe.setTextSize(textSize);
        te_where.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
        LinearLayout invitationslayout = (LinearLayout) findViewById(R.id.li_invitations);
        LinearLayout mainlin = (LinearLayout) findViewById(R.id.li_main);

        // colorgay5 colours the divider lines and colorgay3 the secondary texts, with values
        // chosen per theme.
        int colorgay5, colorgay3;
        if (isLight) {
            colorgay5 = ContextCompat.getColor(mActivity, R.color.text_black28);
            colorgay3 = ContextCompat.getColor(mActivity, R.color.text_black19);
            mainlin.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_bg_white));
        } else {
            mainlin.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_bg_drak));
            v1.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
            v2.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
            v3.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
            TextView title_textview = (TextView) findViewById(R.id.title);
            TextView when_textview = (TextView) findViewById(R.id.te_when);
            TextView remind_textview = (TextView) findViewById(R.id.te_remind);
            TextView note_textview = (TextView) findViewById(R.id.te_note);
            title_textview.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            when_textview.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            remind_textview.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            note_textview.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            ImageView iv1 = (ImageView) findViewById(R.id.iv_data);
            iv1.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_event_page_time));
            ImageView iv2 = (ImageView) findViewById(R.id.iv_remind);
            iv2.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_notification));
            ImageView iv3 = (ImageView) findViewById(R.id.iv_where);
            iv3.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_location));
            ImageView iv4 = (ImageView) findViewById(R.id.iv_note);
            iv4.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_note));
            colorgay5 = ContextCompat.getColor(mActivity, R.color.white7);
            colorgay3 = ContextCompat.getColor(mActivity, R.color.white6);
        }


        final TextView clabel = (TextView) findViewById(R.id.calendar_label);
        final TextView re = (TextView) findViewById(R.id.te_repeat);
        clabel.setTextColor(colorgay3);
        re.setTextColor(colorgay3);
        line1.setBackgroundColor(colorgay5);
        line2.setBackgroundColor(colorgay5);
        // The attendee section, its dividers and the reply footer are only set up when the event
        // has attendees.
        if (mAttendeeList.size() > 0) {
            final TextView lin1 = (TextView) findViewById(R.id.lin1);
            final TextView lin2 = (TextView) findViewById(R.id.lin2);
            final View li_foot_line = findViewById(R.id.li_foot_line);
            lin1.setBackgroundColor(colorgay5);
            lin2.setBackgroundColor(colorgay5);
            li_foot_line.setBackgroundColor(colorgay5);
            // The own attendee is the last one whose email equals the calendar's owner account.
            for (int i = 0; i < mAttendeeList.size(); i++) {
                if (mAttendeeList.get(i).getEmail().equals(mDoCalendar.getOwnerAccount())) {
                    ownAttendee = mAttendeeList.get(i);
                }
            }

            // The own row is added first, and its icon and the reply buttons reflect the stored
            // response.
            if (ownAttendee != null) {
                View view3 = LayoutInflater.from(mActivity).inflate(R.layout.invitation_layout, null);
                final TextView textView2 = (TextView) view3.findViewById(R.id.te_invitation);
                textView2.setTextSize(textSize);
                if (!isLight) textView2.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                iv_invitatios_own = (ImageView) view3.findViewById(R.id.iv_imageview);
                textView2.setText(ownAttendee.getEmail());
                if (ownAttendee.getOrganizer() == 1) {
                    textView2.setText(ownAttendee.getEmail() + mActivity.getString(R.string.organizer_label));
                }
                invitationslayout.addView(view3);
                setattendeeSate(iv_invitatios_own, ownAttendee.getResponseStatus());
                setOwnSate(ownAttendee.getResponseStatus());
            }

            // Reply buttons appear only on a primary calendar, cprimary 1, where the user is an
            // attendee.
            if (mDoCalendar.getCprimary() == 1) {
                if (ownAttendee != null) {
                    setVisibilityCommon(R.id.li_foot, View.VISIBLE);
                } else {
                    setVisibilityCommon(R.id.li_foot, View.GONE);
                }
            } else {
                setVisibilityCommon(R.id.li_foot, View.GONE);
            }
            for (int i = 0; i < mAttendeeList.size(); i++) {
                // Every attendee other than the own one gets a row; with no own attendee, all of
                // them do.
                if ((ownAttendee != null && !mAttendeeList.get(i).getEmail().equals(ownAttendee.getEmail())) || ownAttendee == null) {
                    View view = LayoutInflater.from(mActivity)
                            .inflate(R.layout.invitation_layout, null);
                    final TextView textView = (TextView) view.findViewById(R.id.te_invitation);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_imageview);
                    textView.setTextSize(textSize);
                    if (!isLight) textView.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    textView.setText(mAttendeeList.get(i).getEmail());
                    if (ownAttendee != null && ownAttendee.getOrganizer() == 1) {
                        textView.setText(mAttendeeList.get(i).getEmail() + mActivity.getString(R.string.organizer_label));
                    }
                    invitationslayout.addView(view);
                    setattendeeSate(imageView, mAttendeeList.get(i).getResponseStatus());
                }
            }
            v2.setVisibility(View.VISIBLE);
        } else {
            v2.setVisibility(View.GONE);
            setVisibilityCommon(R.id.li_foot, View.GONE);
        }

        // The credential is rebuilt here for the event's owner account, so the reply tasks started
        // from onClick use this account.
        Account selectAccount = new Account(mDoEvent.getOwnerAccount(), "com.google");
        credential = GoogleAccountCredential.usingOAuth2(mActivity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
        credential.setSelectedAccount(selectAccount);

        // Edit and delete icons show only when the organizer email matches a calendar id or the
        // event is type 0, and the access role is at least 500. The tap areas stay clickable;
        // onClick repeats the role check.
        boolean IsselfaCalens = false;
        for (CalendarDao calens : mCalendarsList) {
            if (mDoEvent.getOrganizer_email() != null && mDoEvent.getOrganizer_email().equals(calens.getUuid())) {
                IsselfaCalens = true;
            }
        }
        if (mDoEvent.getType() == 0) {
            IsselfaCalens = true;
        }

        if (IsselfaCalens) {
            if (mDoEvent.getAccessRole() >= 500) {
                iv_delete.setVisibility(View.VISIBLE);
                iv_edit.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
                iv_edit.setVisibility(View.GONE);
            }
        } else {
            iv_delete.setVisibility(View.GONE);
            iv_edit.setVisibility(View.GONE);
        }

    }
}
