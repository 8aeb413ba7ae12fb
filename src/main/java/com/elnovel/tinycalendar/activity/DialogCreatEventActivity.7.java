package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import com.elnovel.tinycalendar.helper.ReminderHelper;
import com.elnovel.tinycalendar.utils.EventRecurrence;
import com.elnovel.tinycalendar.utils.EventRecurrenceFormatter;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 创建事件：重复，详情，客人，地点，保存
 */
public class DialogCreatEventActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        IEditEevntColor,
        DatePickerDialog.OnDateSetListener {

    private EditText mEventTilte_et;
    private static TextView mRruleButton;
    private TextView ends_btn;
    public RelativeLayout ends_lin;
    private View line7;
    private int mNavItem;
    private CalendarDao mDoCalendar;
    private GoogleAccountCredential credential;
    private EventDao mDoEvent;
    private ArrayList<AttendeeDao> mAttendeeList;
    private String repeats;

    /**
     * Set by newSaveData to "P<days>D" for all-day events or "P<seconds>S" for timed ones.
     */
    private String DURATION = "";
    private String mRrule;
    private int mCurrentEventColor;
    private EditText mEventDescription_et;
    private TextView mEventLocationCity;
    private boolean mIsAllDay;
    private final EventRecurrence mEventRecurrence = new EventRecurrence();
    private Activity mActivity;
    private GregorianCalendar mFromGre;
    private GregorianCalendar m2Gre;
    private long _id;
    private RelativeLayout re_remindone;
    private RelativeLayout re_remindtwo;
    private RelativeLayout re_remindthree;
    private RelativeLayout re_remindfour;
    private RelativeLayout re_remindfive;

    private TextView remindone;
    private TextView remindtwo;
    private TextView remindthree;
    private TextView remindfour;
    private TextView remindfive;

    private String FREQ = "";
    private String INTERVAL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";

    /**
     * The repeat interval parsed from INTERVAL. It stays 1 when the rule has no INTERVAL part.
     */
    private int numVal = 1;
    private int endsSelect = 0;

    private int edit_event_type;

    /**
     * Reminder slots keyed by position. Only entries whose isHas_rem() is true are saved or
     * counted.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private ArrayList<AttendeeDao> resulAttendees;
    private List<AttendeeDao> addresses_result = new ArrayList<>();

    private SharedPreferences sp;
    private int analyticsType = -1;


    /**
     * Reports analytics for the new event, then saves it. Calendars of type 0 go to the system
     * calendar provider, along with their reminders. All other calendars go through
     * DataAPIDBHelper, and type 1 calendars may also start the background insert. For a WEEKLY
     * rule, the start is moved to the first BYDAY weekday beforehand.
     */
    private void newSaveData() {

        MyApplication.getInstance().showMore = false;

        // Only WEEKLY rules that have a BYDAY part move the dates. All other rules keep the picked
        // start.
        if (this.mRrule != null && this.mRrule.length() > 0) {
            if (this.mRrule.contains("WEEKLY")) {
                String[] _freq = this.mRrule.split(";");

                for (String s1 : _freq) {
                    String str = s1;
                    if (str.contains("BYDAY=")) {
                        String _byday = str.split("=")[1];
                        String _daymix = _byday.split(",")[0];

                        // keep the event length while moving the start to the first repeat day
                        int spacedays = (int) (this.m2Gre.getTimeInMillis() - this.mFromGre.getTimeInMillis());
                        // spacedays holds milliseconds, and the int cast keeps spans of up to
                        // about 24.8 days. Only the first BYDAY day is used: with BYDAY=WE,FR the
                        // start moves to Wednesday within the calendar's current week.
                        this.mFromGre.set(Calendar.DAY_OF_WEEK, Utils.getWeek(_daymix));
                        GregorianCalendar tempC = (GregorianCalendar) this.mFromGre.clone();
                        // Field 14 is Calendar.MILLISECOND, so the end becomes the new start plus
                        // the original length. A 10:00–11:00 event still ends one hour after its
                        // moved start.
                        tempC.add(14, spacedays);
                        this.m2Gre = (GregorianCalendar) tempC.clone();
                    }
                }
            }
        }

        if (this.analyticsType != -1) {
            new FirebaseAnalyticsUtils(this.mActivity).sRepeat(this.analyticsType);
        }

        new FirebaseAnalyticsUtils(this.mActivity).sCreate(1);

        if (this.mNavItem == 10) {
            new FirebaseAnalyticsUtils(this.mActivity).sCreate(2);
        }

        if (this.mDoCalendar.getType() == 0) {
            new FirebaseAnalyticsUtils(this.mActivity).eventDetails(2);
        } else {
            new FirebaseAnalyticsUtils(this.mActivity).eventDetails(1);
        }


        if (this.mIsAllDay) {
            new FirebaseAnalyticsUtils(this.mActivity).eventDetails(3);
        }

        if (this.mReminders != null) {
            Iterator<Map.Entry<Integer, ReminderDao>> reminderIterator = this.mReminders.entrySet().iterator();
            while (true) {
                if (!reminderIterator.hasNext()) {
                    break;
                }
                Map.Entry<Integer, ReminderDao> entry2 = reminderIterator.next();
                // The loop stops at the first active reminder, so this detail is reported once no
                // matter how many reminders are set.
                if (entry2.getValue().isHas_rem()) {
                    new FirebaseAnalyticsUtils(this.mActivity).eventDetails(4);
                    break;
                }
            }
        }


        ArrayList<AttendeeDao> attendees = this.resulAttendees;
        if (attendees != null && attendees.size() > 0) {
            new FirebaseAnalyticsUtils(this.mActivity).eventDetails(5);
        }


        if (!this.mEventLocationCity.getText().toString().equals("")) {
            new FirebaseAnalyticsUtils(this.mActivity).eventDetails(6);
        }


        if (this.mCurrentEventColor != 0) {
            new FirebaseAnalyticsUtils(this.mActivity).eventDetails(7);
        }

        if (!this.mEventDescription_et.getText().toString().equals("")) {
            new FirebaseAnalyticsUtils(this.mActivity).eventDetails(8);
        }


        if (this.mDoCalendar.getType() == 0) {
            ContentValues values = new ContentValues();

            // For type 0 calendars, the calendar uuid serves as the provider's CALENDAR_ID.
            values.put(CalendarContract.Events.CALENDAR_ID, this.mDoCalendar.getUuid());

            boolean hasRem = false;
            Iterator<Map.Entry<Integer, ReminderDao>> hasRemIterator = this.mReminders.entrySet().iterator();
            while (true) {
                if (!hasRemIterator.hasNext()) {
                    break;
                } else if (hasRemIterator.next().getValue().isHas_rem()) {
                    hasRem = true;
                    break;
                }
            }

            // This is true as soon as one reminder slot is active. The reminder rows themselves
            // are written by saveReminder after the event is inserted.
            values.put(CalendarContract.Events.HAS_ALARM, Boolean.valueOf(hasRem));
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            values.put(CalendarContract.Events.STATUS, 1);

            if (this.mCurrentEventColor != 0) {
                // mCurrentEventColor is a color index, with 0 meaning none was chosen. ApiColors
                // maps the index to the string that Color.parseColor reads.
                int color = Color.parseColor(ApiColors.EventColorsRGB(this.mCurrentEventColor));
                values.put(CalendarContract.Events.EVENT_COLOR, Integer.valueOf(color));
            }


            String title = this.mEventTilte_et.getText().toString();
            String description = this.mEventDescription_et.getText().toString();
            String location = this.mEventLocationCity.getText().toString();

            values.put(CalendarContract.Events.TITLE, title);

            if (!(description == null || description.equals(""))) {
                values.put(CalendarContract.Events.DESCRIPTION, description);
            }

            if (!(location == null || location.equals(""))) {
                values.put(CalendarContract.Events.EVENT_LOCATION, location);
            }


            if (this.mIsAllDay) {
                this.mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));

                this.m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Fields 10, 13 and 14 are HOUR, SECOND and MILLISECOND. Both ends are put at
                // midnight in UTC, which the calendar provider expects for all-day rows together
                // with the "UTC" event time zone.
                this.mFromGre.set(10, 0);
                this.mFromGre.set(Calendar.HOUR_OF_DAY, 0);
                this.mFromGre.set(Calendar.MINUTE, 0);
                this.mFromGre.set(13, 0);
                this.mFromGre.set(14, 0);
                this.m2Gre.set(10, 0);
                this.m2Gre.set(Calendar.HOUR_OF_DAY, 0);
                this.m2Gre.set(Calendar.MINUTE, 0);
                this.m2Gre.set(13, 0);
                this.m2Gre.set(14, 0);

                long dst = this.m2Gre.getTimeInMillis() - this.mFromGre.getTimeInMillis();
                // The all-day length is counted in whole days. Midnight on the 2nd to midnight on
                // the 4th is 172800000 ms, which gives "P2D".
                int _days = (int) (dst / 86400000L);
                this.DURATION = "P" + _days + "D";

                values.put(CalendarContract.Events.DTSTART, Long.valueOf(this.mFromGre.getTimeInMillis()));
                values.put(CalendarContract.Events.ALL_DAY, Integer.valueOf(1));
                values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");

            } else {
                values.put(CalendarContract.Events.ALL_DAY, Integer.valueOf(0));

                this.mFromGre.set(13, 0);
                this.mFromGre.set(14, 0);
                this.m2Gre.set(13, 0);
                this.m2Gre.set(14, 0);

                long endSeconds = this.m2Gre.getTimeInMillis() / 1000L;
                long startSeconds = this.mFromGre.getTimeInMillis() / 1000L;
                // The timed length is counted in whole seconds, after seconds and milliseconds
                // were zeroed. 10:00 to 11:30 gives 5400, so "P5400S".
                this.DURATION = "P" + (int) (endSeconds - startSeconds) + "S";

                values.put(CalendarContract.Events.DTSTART, Long.valueOf(this.mFromGre.getTimeInMillis()));
                values.put(CalendarContract.Events.EVENT_TIMEZONE, this.mFromGre.getTimeZone().getID());
            }


            // Whether the event repeats is decided by the repeat button's label, not by mRrule.
            // The provider takes DTEND for a single event, and RRULE with DURATION for a repeating
            // one, so only one of the two is written.
            String isrepeat = this.mRruleButton.getText().toString();
            if (isrepeat.equals(getResources().getString(R.string.does_not_repeat_none))) {
                values.put(CalendarContract.Events.DTEND, Long.valueOf(this.m2Gre.getTimeInMillis()));
            } else {
                values.put(CalendarContract.Events.RRULE, this.mRrule);

                values.put(CalendarContract.Events.DURATION, this.DURATION);
            }


            if (this.mDoCalendar.getSelected() == 1) {
                // Records under "<uuid>-calendarID" that this calendar was selected. commit()
                // writes synchronously.
                this.sp.edit().putBoolean(this.mDoCalendar.getUuid() + "-calendarID", true).commit();
            }

            EventDataBaseHelper helper = new EventDataBaseHelper();
            this._id = helper.insertEventForCalendar(this.mActivity, values);

            // This needs the row id returned by insertEventForCalendar, so it must run after the
            // insert.
            saveReminder(this._id);

        } else {
            String description2 = this.mEventDescription_et.getText().toString();
            String location2 = this.mEventLocationCity.getText().toString();
            EventDao event = new EventDao();

            if (!(description2 == null || description2.equals(""))) {
                event.setDescription(description2);
            }

            if (!(location2 == null || location2.equals(""))) {
                event.setLocation(location2);
            }

            event.setSummary(this.mEventTilte_et.getText().toString().trim());
            event.setColorId(this.mCurrentEventColor);
            event.setCalendarId(this.mDoCalendar.getUuid());
            event.setAccessRole(700);
            event.setStatus(0);
            event.setType(this.mDoCalendar.getType());
            event.setCreator_email(this.mDoCalendar.getOwnerAccount());
            event.setCreator_self(1);
            event.setOrganizer_displayName(this.mDoCalendar.getSummary());
            event.setOrganizer_self(1);
            event.setOrganizer_email(this.mDoCalendar.getUuid());
            event.setOwnerAccount(this.mDoCalendar.getOwnerAccount());

            String created = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
            String updated = new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance());
            event.setCreated(created);
            event.setUpdated(updated);

            String start_timezone;
            String end_timezone;
            if (this.mIsAllDay) {
                event.setAllday(1);
                start_timezone = new DateFormatHelper().formatISOTimeZoneAllday(this.mFromGre);
                end_timezone = new DateFormatHelper().formatISOTimeZoneAllday(this.m2Gre);
                event.setTimeZone("UTC");
            } else {
                event.setAllday(0);
                event.setTimeZone(Utils.getMyTimeZone(this.mActivity));
                start_timezone = new DateFormatHelper().formatISOTimeZone(this.mFromGre);
                end_timezone = new DateFormatHelper().formatISOTimeZone(this.m2Gre);
            }

            event.setStartDate(start_timezone);
            event.setEndDate(end_timezone);

            event.setBegin(this.mFromGre.getTimeInMillis());
            event.setEnd(this.m2Gre.getTimeInMillis());


            String isrepeat2 = this.mRruleButton.getText().toString();
            if (isrepeat2.equals(getResources().getString(R.string.does_not_repeat_none))) {
                event.setDtend(this.m2Gre.getTimeInMillis());
            } else {
                event.setRecurrence(this.mRrule);
                // A repeating event stores 0 as dtend and carries its rule in recurrence. A single
                // event stores its real end.
                event.setDtend(0L);
            }


            // This is 32 hex characters with the dashes removed. The same value with "@google.com"
            // appended becomes the iCalUID.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            event.setUuid(uuid);
            event.setiCalUID(uuid + "@google.com");


            Iterator<Map.Entry<Integer, ReminderDao>> entryIterator = this.mReminders.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<Integer, ReminderDao> entry = entryIterator.next();
                ReminderDao reminder = entry.getValue();
                if (reminder.isHas_rem()) {

                    // Reminders are keyed by the event uuid, so they can be written before
                    // insertEvent. setReminders(1) marks that at least one exists.
                    DataAPIDBHelper.insertEventReminder(this.mActivity, event.getUuid(), reminder.getMethod(), reminder.getMinutes(), 0, this.mDoCalendar.getOwnerAccount(), this.mDoCalendar.getUuid());
                    event.setReminders(1);
                }
            }


            // prefer the known attendee entry for an address, otherwise keep the typed one
            this.resulAttendees = new ArrayList<>();

            // Each typed address yields either every matching entry from mAttendeeList or, when
            // nothing matches, the typed entry itself. mAttendeeList must be non-null whenever
            // addresses_result is non-empty.
            for (AttendeeDao owner : this.addresses_result) {
                boolean exit = false;
                for (AttendeeDao attendee : this.mAttendeeList) {
                    if (owner.getEmail().equals(attendee.getEmail())) {
                        this.resulAttendees.add(attendee);
                        exit = true;
                    }
                }
                if (!exit) {
                    this.resulAttendees.add(owner);
                }

            }

            List<AttendeeDao> attendeedao = this.resulAttendees;
            for (AttendeeDao dao : attendeedao) {
                DataAPIDBHelper.insertEventAttendee(this.mActivity, event.getUuid(), dao.getEmail(), dao.getResponseStatus(), this.mDoCalendar.getOwnerAccount(), this.mDoCalendar.getUuid());
            }

            if (this.resulAttendees.size() > 0) {
                event.setAttendees(1);
            } else {
                event.setAttendees(0);
            }

            if (this.mDoCalendar.getSelected() == 1) {
                DataAPIDBHelper.updateCalendarSelect(this.mActivity, this.mDoCalendar.getUuid(), this.mDoCalendar.getOwnerAccount(), 0);
            }

            if (event.getType() == 0) {
                event.setUpload(0);
            } else {
                event.setUpload(1);
            }
            DataAPIDBHelper.insertEvent(this.mActivity, event);


            // For type 1 calendars with a credential, the event is passed to
            // insertEventBackgroundTask on the shared thread pool. Without a credential, message 4
            // goes to the handler instead.
            if (this.mDoCalendar.getType() == 1 && this.credential != null) {
                ParamsEventDao paramsEventDao = new ParamsEventDao();
                paramsEventDao.setEventDao(event);
                paramsEventDao.setGoogleAccountCredential(this.credential);
                new insertEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);
            }

            if (this.mDoCalendar.getType() == 1 && this.credential == null) {
                this.handler.obtainMessage(4).sendToTarget();
            }

        }

    }

    /**
     * Builds the repeat and ends labels from mRrule. It also fills FREQ, WKST, BYDAY, INTERVAL,
     * COUNT and numVal from the rule's parts. A null or empty rule shows "does not repeat" and
     * hides the ends row.
     */
    private void populateRepeats() {
        Resources res = this.mActivity.getResources();
        String repeatValue = res.getString(R.string.does_not_repeat_none);
        String end_string = this.mActivity.getString(R.string.never_label);

        if (this.mRrule == null || this.mRrule.isEmpty() || TextUtils.isEmpty(this.mRrule)) {
            repeatValue = res.getString(R.string.does_not_repeat_none);
        } else {
            if (this.edit_event_type == 0) {
                // When edit_event_type is 0, an event of type 1 drops its rule and is shown as not
                // repeating.
                if (this.mDoEvent.getType() == 1) {
                    this.mRrule = null;
                    repeatValue = res.getString(R.string.does_not_repeat_none);
                    this.repeats = "";
                } else if (this.mRrule.contains("COUNT=") && !repeatValue.contains("UNTIL")) {
                    String[] _ends = this.mRrule.split(";");
                    String countString = null;
                    for (int i = 0; i < _ends.length; i++) {
                        if (_ends[i].contains("COUNT=")) {
                            countString = _ends[i].split("=")[1];
                        }
                    }

                    // reduce COUNT by the occurrences already passed
                    int count_num = this.mRrule.indexOf("COUNT=");
                    if (countString != null && !countString.equals("")) {
                        String RRule = this.mRrule;
                        // Only the digits after the first "COUNT=" are rewritten. For example,
                        // "FREQ=DAILY;COUNT=10;INTERVAL=2" with a count index of 3 becomes
                        // "FREQ=DAILY;COUNT=7;INTERVAL=2". A count that is not numeric throws
                        // NumberFormatException.
                        RRule = RRule.substring(0, count_num + "COUNT=".length()) + (Integer.parseInt(countString) - this.mDoEvent.getCountIndex()) + RRule.substring((count_num + "COUNT=".length()) + countString.length());
                        this.mRrule = RRule;
                    }
                }
            } else if (this.edit_event_type == 1 && this.mRrule.contains("COUNT=") && !repeatValue.contains("UNTIL")) {
                String[] _endsA = this.mRrule.split(";");
                String countStringA = null;
                for (int j = 0; j < _endsA.length; j++) {
                    if (_endsA[j].contains("COUNT=")) {
                        countStringA = _endsA[j].split("=")[1];
                    }
                }

                int count_numA = this.mRrule.indexOf("COUNT=");
                if (!(countStringA == null || countStringA.equals(""))) {
                    String RruleA = this.mRrule;
                    // This is the same rewrite as above: the new count is the stored COUNT minus
                    // getCountIndex().
                    RruleA = RruleA.substring(0, count_numA + "COUNT=".length()) + (Integer.parseInt(countStringA) - this.mDoEvent.getCountIndex()) + RruleA.substring((count_numA + "COUNT=".length()) + countStringA.length());
                    this.mRrule = RruleA;
                }
            }

            Time startTime = new Time(Time.getCurrentTimezone());
            startTime.set(this.mFromGre.getTimeInMillis());


            this.mEventRecurrence.setStartDate(startTime);


            this.mEventRecurrence.parse(this.mRrule);

            if (this.mRrule != null) {
                String[] _msg = this.mRrule.split(";");
                // Every part must contain "=", or split("=")[1] throws. Matching uses contains, so
                // a part is picked up wherever the key appears in it. INTERVAL must be numeric for
                // parseInt.
                for (int x = 0; x < _msg.length; x++) {
                    if (_msg[x].contains("FREQ")) {
                        this.FREQ = _msg[x].split("=")[1];
                    }
                    if (_msg[x].contains("WKST")) {
                        this.WKST = _msg[x].split("=")[1];
                    }
                    if (_msg[x].contains("BYDAY")) {
                        this.BYDAY = _msg[x].split("=")[1];
                    }
                    if (_msg[x].contains("INTERVAL")) {
                        this.INTERVAL = _msg[x].split("=")[1];
                        this.numVal = Integer.parseInt(this.INTERVAL);
                    }
                    if (_msg[x].contains("COUNT")) {
                        this.COUNT = _msg[x].split("=")[1];
                    }
                }

                // The returned map must hold "ends", "repeatString" and "endsSelect", or the reads
                // below throw NullPointerException. "repeats" is optional.
                Map repeatMap = EventRecurrenceFormatter.getRepeatStringPro(this.mActivity, res, this.mEventRecurrence, TimeZone.getTimeZone(this.mDoEvent.getTimeZone()), this.mDoEvent.getAllday());

                end_string = repeatMap.get("ends").toString();
                repeatValue = repeatMap.get("repeatString").toString();
                this.endsSelect = (Integer) repeatMap.get("endsSelect");
                if (repeatMap.containsKey("repeats")) {
                    this.repeats = repeatMap.get("repeats").toString();
                }

            }

        }

        // The ends row and its divider line are shown only while a repeat is chosen.
        if (repeatValue.equals(res.getString(R.string.does_not_repeat_none))) {
            this.ends_lin.setVisibility(View.GONE);
            this.line7.setVisibility(View.GONE);
        } else {
            this.ends_lin.setVisibility(View.VISIBLE);
            this.line7.setVisibility(View.VISIBLE);
        }

        this.mRruleButton.setText(repeatValue);
        this.ends_btn.setText(end_string);
    }

    /**
     * Replaces the reminders of the provider event id. It deletes every stored reminder, then
     * inserts one row per active slot, so a map with no active slots leaves the event with no
     * reminders.
     */
    private void saveReminder(long id) {
        ReminderHelper rh = new ReminderHelper(this.mActivity);
        ArrayList<DOReminder> remList = new ReminderHelper(this.mActivity).getAllReminder(id);
        if (!(remList == null || remList.isEmpty())) {
            Iterator<DOReminder> it = remList.iterator();
            while (it.hasNext()) {
                rh.delReminder(it.next().get_id());
            }
        }

        Iterator<Map.Entry<Integer, ReminderDao>> entryIterator = this.mReminders.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<Integer, ReminderDao> entry = entryIterator.next();
            if (entry.getValue().isHas_rem()) {
                DOReminder dor = new DOReminder();
                dor.setEvent_id(id);
                dor.setMinutes(entry.getValue().getMinutes());
                dor.setMethod(entry.getValue().getMethod());
                rh.newReminder(dor);
            }
        }
    }

    /**
     * Shows reminder row i, for i from 1 to 5, with the label Reminders[1]. Any other i changes
     * nothing, and Reminders needs at least two elements.
     */
    private void setLayout(int i, String[] Reminders) {
        if (i == 1) {
            this.re_remindone.setVisibility(View.VISIBLE);
            this.remindone.setText(Reminders[1]);
        }
        if (i == 2) {
            this.re_remindtwo.setVisibility(View.VISIBLE);
            this.remindtwo.setText(Reminders[1]);
        }
        if (i == 3) {
            this.re_remindthree.setVisibility(View.VISIBLE);
            this.remindthree.setText(Reminders[1]);
        }
        if (i == 4) {
            this.re_remindfour.setVisibility(View.VISIBLE);
            this.remindfour.setText(Reminders[1]);
        }
        if (i == 5) {
            this.re_remindfive.setVisibility(View.VISIBLE);
            this.remindfive.setText(Reminders[1]);
        }
    }

}
