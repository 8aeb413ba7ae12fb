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
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnovel.tinycalendar.BaseHomeActivity;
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
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private CalendarDao mDoCalendar;
    private int edit_event_type;
    private EditText mEventTilte_et;
    private EditText mEventDescription_et;
    private TextView mEventLocationCity;
    private GregorianCalendar mFromGre;
    private GregorianCalendar m2Gre;
    private int mNavItem;
    private String mRrule;
    private String repeats;
    private boolean mIsAllDay;
    private int mCurrentEventColor;
    private TextView ends_btn;
    public RelativeLayout ends_lin;
    /**
     * One entry per reminder slot. Only entries with has_rem set are saved.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private EventDao mDoEvent;
    private ArrayList<AttendeeDao> mAttendeeList;
    private View line7;
    private TextView mRruleButton;
    private long _id;
    private boolean isLight;
    private Activity mActivity;
    private ArrayList<AttendeeDao> resulAttendees;
    private SharedPreferences sp;
    private RelativeLayout re_remindfive;
    private RelativeLayout re_remindfour;
    private RelativeLayout re_remindone;
    private RelativeLayout re_remindthree;
    private RelativeLayout re_remindtwo;
    private TextView remindfive;
    private TextView remindfour;
    private TextView remindone;
    private TextView remindthree;
    private TextView remindtwo;
    private String DURATION = "";
    /**
     * Filled by populateRepeats from mRrule and the event start.
     */
    private final EventRecurrence mEventRecurrence = new EventRecurrence();
    private String FREQ = "";
    private String INTERVAL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";
    private int numVal = 1;
    private int endsSelect = 0;
    private final List<AttendeeDao> addresses_result = new ArrayList<>();

    private GoogleAccountCredential credential;

    /**
     * Saves the event being created. Calendars of type 0 are written to the system calendar
     * provider through ContentValues. Other types go to the app's own database and, for type 1
     * with a credential, are also sent to Google in the background. Analytics events are logged
     * afterwards in both cases.
     */
    private void newSaveData() {
        MyApplication.getInstance().showMore = false;
        // For a weekly rule with BYDAY, the start moves to the first listed weekday of the same
        // week. The end moves with it, keeping the original start-to-end span. The move happens
        // only when that weekday is not earlier than the chosen start, so the start is never
        // pulled backwards.
        if (mRrule != null && mRrule.length() > 0) {
            if (mRrule.contains("WEEKLY")) {
                String[] params = mRrule.split(";");
                for (String param : params) {
                    if (param.contains("BYDAY=")) {
                        String[] list = param.split("=")[1].split(",");
                        GregorianCalendar from_gre = (GregorianCalendar) mFromGre.clone();
                        // Only the first BYDAY entry is used. For "BYDAY=WE,FR" the start lands on
                        // Wednesday.
                        from_gre.set(Calendar.DAY_OF_WEEK, Utils.getWeek(list[0]));
                        int offset = (int) (m2Gre.getTimeInMillis() - mFromGre.getTimeInMillis());

                        if (!from_gre.before(mFromGre)) {
                            mFromGre = from_gre;
                            GregorianCalendar to_gre = (GregorianCalendar) from_gre.clone();
                            to_gre.add(Calendar.MILLISECOND, offset);
                            m2Gre = (GregorianCalendar) to_gre.clone();
                        }
                    }
                }
            }
        }

        // Type 0 means the event lives in the system calendar provider.
        if (mDoCalendar.getType() == 0) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, mDoCalendar.getUuid());

            // HAS_ALARM is set when at least one reminder slot is switched on.
            boolean hasAlarm = false;
            for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                if (entry.getValue().isHas_rem()) {
                    hasAlarm = true;
                    break;
                }
            }
            values.put(CalendarContract.Events.HAS_ALARM, hasAlarm);
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            values.put(CalendarContract.Events.STATUS, 1);

            // A color of 0 means none was picked, so EVENT_COLOR is left to the calendar's
            // default.
            if (mCurrentEventColor != 0) {
                String colorId = ApiColors.EventColorsRGB(mCurrentEventColor);
                int colorInt = Color.parseColor(colorId);
                values.put(CalendarContract.Events.EVENT_COLOR, colorInt);
            }

            values.put(CalendarContract.Events.TITLE, mEventTilte_et.getText().toString());
            String descStr = mEventDescription_et.getText().toString();
            String locationStr = mEventLocationCity.getText().toString();

            // Empty description or location is omitted rather than stored as "".
            if (!descStr.equals("")) {
                values.put(CalendarContract.Events.DESCRIPTION, descStr);
            }

            if (!locationStr.equals("")) {
                values.put(CalendarContract.Events.EVENT_LOCATION, locationStr);
            }

            if (mIsAllDay) {
                // The calendar provider requires all-day events to be stored in UTC at a midnight
                // boundary. Switching the zone keeps the instant and recomputes the fields in UTC,
                // so the zeroing below lands on midnight of the UTC date.
                TimeZone tzUtc = TimeZone.getTimeZone("UTC");
                mFromGre.setTimeZone(tzUtc);
                m2Gre.setTimeZone(tzUtc);

                mFromGre.set(Calendar.HOUR, 0);
                mFromGre.set(Calendar.HOUR_OF_DAY, 0);
                mFromGre.set(Calendar.MINUTE, 0);
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                m2Gre.set(Calendar.HOUR, 0);
                m2Gre.set(Calendar.HOUR_OF_DAY, 0);
                m2Gre.set(Calendar.MINUTE, 0);
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);

                // Whole days between the UTC midnights. For example, a start of the 3rd and an end
                // of the 5th gives "P2D".
                DURATION = "P" + (int) ((m2Gre.getTimeInMillis() - mFromGre.getTimeInMillis()) / 86400000) + "D";

                values.put(CalendarContract.Events.ALL_DAY, 1);
                mFromGre.set(Calendar.HOUR_OF_DAY, 0);
                mFromGre.set(Calendar.MINUTE, 0);
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);

                values.put(CalendarContract.Events.DTSTART, mFromGre.getTimeInMillis());
                values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            } else {
                values.put(CalendarContract.Events.ALL_DAY, 0);
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);
                // Whole seconds between start and end. For example, 10:00 to 11:30 gives "P5400S".
                DURATION = "P" + (int) ((m2Gre.getTimeInMillis() / 1000) - (mFromGre.getTimeInMillis() / 1000)) + "S";

                values.put(CalendarContract.Events.DTSTART, mFromGre.getTimeInMillis());
                values.put(CalendarContract.Events.EVENT_TIMEZONE, mFromGre.getTimeZone().getID());
            }

            // Whether the event repeats is read from the button's localized label, not from
            // mRrule. The provider takes DTEND for a single event, and RRULE plus DURATION instead
            // of DTEND for a repeating one.
            if (mRruleButton.getText().toString().equals(getResources().getString(R.string.does_not_repeat_none))) {
                values.put(CalendarContract.Events.DTEND, m2Gre.getTimeInMillis());
            } else {
                values.put(CalendarContract.Events.RRULE, mRrule);
                values.put(CalendarContract.Events.DURATION, DURATION);
            }

            if (mDoCalendar.getSelected() == 1) {
                // Marks this calendar in preferences under "<uuid>-calendarID" when it is the
                // selected one.
                sp.edit().putBoolean(mDoCalendar.getUuid() + "-calendarID", true).commit();
            }

            EventDataBaseHelper eventDataDoHelper = new EventDataBaseHelper();

            // Reminders need the row id returned by the insert, so they are saved only after it.
            _id = eventDataDoHelper.insertEventForCalendar(mActivity, values);

            saveReminder(_id);
        } else {

            String desc = mEventDescription_et.getText().toString();
            String loc = mEventLocationCity.getText().toString();
            EventDao entity = new EventDao();
            if (!desc.equals("")) {
                entity.setDescription(desc);
            }

            if (!loc.equals("")) {
                entity.setLocation(loc);
            }
            entity.setSummary(mEventTilte_et.getText().toString().trim());
            entity.setColorId(mCurrentEventColor);
            entity.setCalendarId(mDoCalendar.getUuid());
            entity.setAccessRole(700);
            entity.setStatus(0);

            entity.setType(mDoCalendar.getType());
            entity.setCreator_email(mDoCalendar.getOwnerAccount());
            entity.setCreator_self(1);
            entity.setOrganizer_displayName(mDoCalendar.getSummary());
            entity.setOrganizer_self(1);
            entity.setOrganizer_email(mDoCalendar.getUuid());
            entity.setOwnerAccount(mDoCalendar.getOwnerAccount());

            String created = new DateFormatHelper()
                    .formatISO((GregorianCalendar) GregorianCalendar.getInstance());
            String update = new DateFormatHelper()
                    .formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance());
            entity.setCreated(created);
            entity.setUpdated(update);

            String startDate = "";
            String endDate = "";
            if (mIsAllDay) {
                entity.setAllday(1);
                startDate = new DateFormatHelper().formatISOTimeZoneAllday(mFromGre);
                endDate = new DateFormatHelper().formatISOTimeZoneAllday(m2Gre);
                entity.setTimeZone("UTC");
            } else {
                entity.setAllday(0);
                startDate = new DateFormatHelper().formatISOTimeZone(mFromGre);
                endDate = new DateFormatHelper().formatISOTimeZone(m2Gre);
                entity.setTimeZone(Utils.getMyTimeZone(mActivity));

            }

            entity.setStartDate(startDate);
            entity.setEndDate(endDate);
            entity.setBegin(mFromGre.getTimeInMillis());
            entity.setEnd(m2Gre.getTimeInMillis());

            // This branch compares against a different label string than the provider branch
            // above.
            if (!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
                entity.setRecurrence(mRrule);
                // Repeating events keep 0 as dtend; their length comes from begin and end.
                entity.setDtend(0L);
            } else {
                entity.setDtend(m2Gre.getTimeInMillis());
            }

            // The dashes are stripped so the uuid can also form the iCalUID, "<uuid>@google.com".
            String normalUuid = UUID.randomUUID().toString();
            normalUuid = normalUuid.replaceAll("-", "");
            entity.setUuid(normalUuid);
            entity.setiCalUID(normalUuid + "@google.com");

            // Each enabled reminder is stored against the event uuid. The reminders flag is set
            // when at least one is stored.
            for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                ReminderDao reminderDao = entry.getValue();

                if (reminderDao.isHas_rem()) {
                    DataAPIDBHelper.insertEventReminder(mActivity, entity.getUuid(), reminderDao.getMethod(),
                            reminderDao.getMinutes(), 0, mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
                    entity.setReminders(1);
                }
            }


            // An address already in mAttendeeList keeps its old entry. Any other address is added
            // as new. If mAttendeeList holds the same address twice, both old entries are added.
            resulAttendees = new ArrayList<AttendeeDao>();

            // Keep the existing attendee entry (with its response status) when the address is already known
            for (AttendeeDao new_attendee : addresses_result) {
                boolean is_has = false;

                for (AttendeeDao old_attendee : mAttendeeList) {
                    if (new_attendee.getEmail().equals(old_attendee.getEmail())) {
                        resulAttendees.add(old_attendee);
                        is_has = true;
                    }
                }

                if (!is_has) {
                    resulAttendees.add(new_attendee);
                }
            }

            for (AttendeeDao attendeeDao : resulAttendees) {
                DataAPIDBHelper.insertEventAttendee(mActivity, entity.getUuid(), attendeeDao.getEmail(),
                        attendeeDao.getResponseStatus(), mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
            }

            if (resulAttendees.size() > 0) {
                entity.setAttendees(1);
            } else {
                entity.setAttendees(0);
            }
            if (mDoCalendar.getSelected() == 1) {
                DataAPIDBHelper.updateCalendarSelect(mActivity, mDoCalendar.getUuid(),
                        mDoCalendar.getOwnerAccount(), 0);
            }
            // Type 0 events are stored with upload 0, and all others with upload 1.
            if (entity.getType() == 0) {
                entity.setUpload(0);
            } else {
                entity.setUpload(1);
            }
            DataAPIDBHelper.insertEvent(mActivity, entity);
            Log.e("Tag", " 粘贴：" + "getCreated:" + entity.getCreated() +
                    " getStartDate:" + entity.getStartDate() +
                    " getEndDate:" + entity.getEndDate() +
                    " getBegin:" + entity.getBegin() +
                    " getEnd:" + entity.getEnd());
            // Type 1 events go to Google only when a credential exists. Without one, message 4
            // goes to the handler instead.
            if (mDoCalendar.getType() == 1 && credential != null) {
                ParamsEventDao paramsEventDao = new ParamsEventDao();
                paramsEventDao.setEventDao(entity);
                paramsEventDao.setGoogleAccountCredential(credential);
                new insertEventBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);
            }

            if (mDoCalendar.getType() == 1 && credential == null) {
                handler.obtainMessage(4).sendToTarget();
            }
        }
        // analyticsType stays -1 unless a repeat choice set it.
        if (analyticsType != -1) {
            new FirebaseAnalyticsUtils(mActivity).sRepeat(analyticsType);
        }
        new FirebaseAnalyticsUtils(mActivity).sCreate(1);
        if (mNavItem == 10) {
            new FirebaseAnalyticsUtils(mActivity).sCreate(2);
        }

        if (mDoCalendar.getType() == 0) {
            new FirebaseAnalyticsUtils(mActivity).eventDetails(2);
        } else {
            new FirebaseAnalyticsUtils(mActivity).eventDetails(1);
        }
        if (mIsAllDay) {
            new FirebaseAnalyticsUtils(mActivity).eventDetails(3);
        }
        if (mReminders != null) {
            for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                if (entry.getValue().isHas_rem()) {
                    new FirebaseAnalyticsUtils(mActivity).eventDetails(4);
                    break;
                }
            }
        }
        // resulAttendees is filled only in the non-provider branch, so it can still be null here.
        if (resulAttendees != null && resulAttendees.size() > 0) {
            new FirebaseAnalyticsUtils(mActivity).eventDetails(5);
        }
        if (!mEventLocationCity.getText().toString().equals("")) {
            new FirebaseAnalyticsUtils(mActivity).eventDetails(6);
        }
        if (mCurrentEventColor != 0) {
            new FirebaseAnalyticsUtils(mActivity).eventDetails(7);
        }
        if (!mEventDescription_et.getText().toString().equals("")) {
            new FirebaseAnalyticsUtils(mActivity).eventDetails(8);
        }
    }

    /**
     * -1 means no repeat choice is to be reported.
     */
    private int analyticsType = -1;

    /**
     * Shows the repeat rule and its end setting on the buttons. The ends row is hidden when the
     * event does not repeat. On edit, COUNT is lowered by the event's count index, so the rule
     * covers only the remaining occurrences.
     */
    private void populateRepeats() {
        Resources r = mActivity.getResources();
        String repeatString = r.getString(R.string.does_not_repeat_none);
        String ends = mActivity.getString(R.string.never_label);
        if (mRrule != null && !mRrule.isEmpty() && !TextUtils.isEmpty(mRrule)) {
            String count = null;
            if (edit_event_type == 0) {
                // When edit_event_type is 0 and the event is type 1, the rule is dropped and the
                // event is shown as not repeating.
                if (mDoEvent.getType() == 1) {
                    mRrule = null;
                    repeatString = r.getString(R.string.does_not_repeat_none);
                    repeats = "";
                } else {
                    if (mRrule.contains("COUNT=") &&
                            !repeatString.contains("UNTIL")) {
                        String[] params = mRrule.split(";");
                        for (String param : params) {
                            if (param.contains("COUNT=")) {
                                String[] count_time = param.split("=");
                                count = count_time[1];
                            }
                        }
                        // Skips past "COUNT=" (6 characters) so only the number is replaced. For
                        // "FREQ=DAILY;COUNT=10" with count index 3, the rule becomes
                        // "FREQ=DAILY;COUNT=7".
                        int start = mRrule.indexOf("COUNT=") + 6;
                        if (count != null && !count.equals("")) {
                            mRrule = mRrule.substring(0, start) +
                                    (Integer.parseInt(count) - mDoEvent.getCountIndex()) +
                                    mRrule.substring(start + count.length());
                        }
                    }
                }
            } else if (edit_event_type == 1 && mRrule.contains("COUNT=") &&
                    !repeatString.contains("UNTIL")) {
                String[] params = mRrule.split(";");
                for (String param : params) {
                    if (param.contains("COUNT=")) {
                        String[] count_time = param.split("=");
                        count = count_time[1];
                    }
                }
                int start = mRrule.indexOf("COUNT=") + 6;
                if (count != null && !count.equals("")) {
                    mRrule = mRrule.substring(0, start) +
                            (Integer.parseInt(count) - mDoEvent.getCountIndex()) +
                            mRrule.substring(start + count.length());
                }
            }

            Time time = new Time(Time.getCurrentTimezone());
            time.set(mFromGre.getTimeInMillis());

            // The start date must be set before parsing, because the formatter below describes the
            // rule relative to it.
            mEventRecurrence.setStartDate(time);
            mEventRecurrence.parse(mRrule);

            if (mRrule != null) {
                String[] particulars = mRrule.split(";");
                for (String particular : particulars) {
                    // Fields are matched by substring, and a later matching part overwrites an
                    // earlier one.
                    if (particular.contains("FREQ")) {
                        String[] freq_item = particular.split("=");
                        FREQ = freq_item[1];
                    }

                    if (particular.contains("WKST")) {
                        String[] wkst_item = particular.split("=");
                        WKST = wkst_item[1];
                    }

                    if (particular.contains("BYDAY")) {
                        String[] byday_item = particular.split("=");
                        BYDAY = byday_item[1];
                    }

                    if (particular.contains("INTERVAL")) {
                        String[] freq_item = particular.split("=");
                        INTERVAL = freq_item[1];
                        // INTERVAL must be numeric, or parseInt throws.
                        numVal = Integer.parseInt(INTERVAL);
                    }
                    if (particular.contains("COUNT")) {
                        String[] freq_item = particular.split("=");
                        COUNT = freq_item[1];
                    }
                }

                // The formatter's map always supplies "ends", "repeatString" and "endsSelect", and
                // supplies "repeats" only sometimes, so repeats keeps its old value when that key
                // is absent.
                Map<String, Object> stringMap = EventRecurrenceFormatter.getRepeatStringPro(mActivity, r, mEventRecurrence,
                        TimeZone.getTimeZone(mDoEvent.getTimeZone()), mDoEvent.getAllday());
                ends = stringMap.get("ends").toString();
                repeatString = stringMap.get("repeatString").toString();
                endsSelect = (Integer) stringMap.get("endsSelect");
                if (stringMap.containsKey("repeats")) {
                    repeats = stringMap.get("repeats").toString();
                }
            }
        } else {
            repeatString = r.getString(R.string.does_not_repeat_none);
        }
        if (repeatString.equals(r.getString(R.string.does_not_repeat_none))) {
            ends_lin.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);
        } else {
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
        }
        mRruleButton.setText(repeatString);
        ends_btn.setText(ends);
    }

    /**
     * Clears any reminders already stored for this event id before adding one row per enabled
     * slot, so running it again does not duplicate them.
     */
    private void saveReminder(long id) {
        ReminderHelper remindHelper = new ReminderHelper(mActivity);


        ArrayList<DOReminder> eventAlarms = new ReminderHelper(mActivity).getAllReminder(id);
        if (eventAlarms != null && !eventAlarms.isEmpty()) {
            for (DOReminder reminder : eventAlarms) {
                remindHelper.delReminder(reminder.get_id());
            }
        }

        for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {

            if (entry.getValue().isHas_rem()) {
                DOReminder doReminder = new DOReminder();
                doReminder.setEvent_id(id);
                doReminder.setMinutes(entry.getValue().getMinutes());
                doReminder.setMethod(entry.getValue().getMethod());
                remindHelper.newReminder(doReminder);
                Log.e("DOReminder:", "mDoReminder: _id:" + id);
            }

        }

    }

    /**
     * Shows reminder row i, where i runs from 1 to 5, with the label from strings[1]. Any other i
     * changes nothing. strings needs at least two entries.
     */
    private void setLayout(int i, String[] strings) {

        if (i == 1) {
            re_remindone.setVisibility(View.VISIBLE);
            remindone.setText(strings[1]);
        }
        if (i == 2) {
            re_remindtwo.setVisibility(View.VISIBLE);
            remindtwo.setText(strings[1]);
        }
        if (i == 3) {
            re_remindthree.setVisibility(View.VISIBLE);
            remindthree.setText(strings[1]);
        }
        if (i == 4) {
            re_remindfour.setVisibility(View.VISIBLE);
            remindfour.setText(strings[1]);
        }
        if (i == 5) {
            re_remindfive.setVisibility(View.VISIBLE);
            remindfive.setText(strings[1]);
        }

    }

    /**
     * Picks the attendee response icon for the current theme. Code 3 and any unknown code share
     * the members icon.
     */
    private void setattendeeSate(ImageView iv, int response) {
        switch (response) {
            case 1:
                // accepted
                if (isLight) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.white_invitation_accept));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.dark_invitation_accept));
                }
                break;
            case 2:
                // declined
                if (isLight) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.white_invitation_reject));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.dark_invitation_reject));
                }
                break;
            case 3:
                if (isLight) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.white_invitation_members));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.dark_invitation_members));
                }
                break;
            case 4:
                // tentative
                if (isLight) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.white_invitation_maybe));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.dark_invitation_maybe));
                }
                break;
            default:
                if (isLight) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.white_invitation_members));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.dark_invitation_members));
                }
                break;
        }
    }
}
