package com.elnovel.tinycalendar.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.ReminderHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.EventRecurrenceFormatter;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.EventDateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Dialog-styled screen for creating, editing, copying or importing an event. It also handles the
 * all-day switch, date picking and event color choice.
 */
public class DialogCreatEventActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private int edit_event_type, new_event;
    private int mNavItem;
    private EventDao mDoEvent;
    private EditText mEventTilte_et;
    private EditText mEventDescription_et;
    private TextView mEventLocationCity;
    private TextView save;
    private ArrayList<CalendarDao> mCalendarsList;
    private int firstDayOfWeek;
    private int subTextColor;
    private final ArrayList<String> mGrouList = new ArrayList<>();
    private int mDateFomat;
    private GregorianCalendar mFromGre, m2Gre;
    private Switch mCheckBox;
    private boolean mIsAllDay = false;
    private TextView m2Date_btn, mFromDate_btn;
    private TextView m2Time_btn, mFromTime_btn;
    public ReminderHelper mReminderHelper;
    private boolean mIs24;
    private TextView event_tv;
    private String mRrule;
    private View line8;
    private SharedPreferences sp;
    private TextView mCalen_tv;
    private LocalBroadcastManager broadcastManager;
    private static int jum;
    private RelativeLayout title_clear_re, re_attendee;
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private Activity activity;
    private boolean isNoRunCheck;
    private boolean isLight;
    private GoogleAccountCredential credential;
    private ArrayList<AttendeeDao> mAttendeeList;
    private List<AttendeeDao> addresses_result = new ArrayList<>();
    private CalendarDao mDoCalendar;
    private int mCurrentEventColor;
    private float remindTextSize;
    private boolean isLocal = false;
    private ImageView colorview;
    private boolean copy;
    private static TextView mRruleButton;
    private EventDao oldEvent;
    private Activity mActivity;
    private GregorianCalendar mUntilGre;
    private GregorianCalendar oldmFromGre, oldm2Gre;
    private float textSize;
    private boolean isImport = false, isAdd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isLight = Utils.isLightMode(DialogCreatEventActivity.this);
        mActivity = this;
        // The theme must be set before setContentView to take effect.
        if (isLight) {
            mActivity.setTheme(R.style.transparentactivityLight);
        } else {
            mActivity.setTheme(R.style.transparentactivityDrak);
        }

        sp = Utils.getSp(activity);
        String startfirstDayOfWeek = sp.getString("preferences_week_starts", "");
        firstDayOfWeek = WeekHelper.getFirstDayOfWeek2Compute(startfirstDayOfWeek) - 1;
        Integer setDEFAULT = com.elnovel.tinycalendar.helper.DateFormatHelper.findTimeFormatBySettings(mActivity);
        if (setDEFAULT == 1) {
            mIs24 = true;
        } else {
            mIs24 = false;
        }

        // Font size setting 1 uses text one point larger.
        if (MyApplication.fontSize == 1) {
            remindTextSize = 16f;
            textSize = 17f;
        } else {
            remindTextSize = 15f;
            textSize = 16f;
        }

        // Resets the shared save-change flag each time the screen opens.
        MyApplication.isSaveChange = false;
        Bundle extras = getIntent().getExtras();
        long beginTime, endTime;
        String title;
        if (extras != null) {
            title = extras.getString("title");
            beginTime = extras.getLong("beginTime");
            endTime = extras.getLong("endTime");
            copy = extras.getBoolean("copy");
            // If no event is passed in, a new one is built from the title, times and other extras,
            // and treated as a new event of edit type 2.
            mDoEvent = (EventDao) extras.getSerializable("doevent");
            edit_event_type = extras.getInt("edit_event_type");
            new_event = extras.getInt("new_event");
            jum = extras.getInt("jum");
            // mNavItem is -1 when the extra is absent.
            mNavItem = extras.getInt("mNavItem", -1);
            isImport = extras.getBoolean("Import", false);
            isAdd = extras.getBoolean("Add", false);
            if (mDoEvent == null) {
                mDoEvent = new EventDao();
                mDoEvent.setColorId(0);

                if (isImport) {
                    if (extras.getBoolean("allDay")) {
                        mDoEvent.setAllday(1);
                    } else {
                        mDoEvent.setAllday(0);
                    }
                    mDoEvent.setLocation(extras.getString("eventLocation"));
                    mDoEvent.setDescription(extras.getString("description"));
                    if (extras.getString("rrule") != null) {
                        mDoEvent.setRecurrence(extras.getString("rrule"));
                        mDoEvent.setTimeZone(Utils.getTimeZone(mActivity));
                    }

                } else {
                    mDoEvent.setAllday(0);
                }

                // Timed events keep the start and end both as RFC 3339 strings in the user's zone
                // and as epoch millis.
                if (mDoEvent.getAllday() == 0) {
                    DateTime start = new DateTime(beginTime);
                    EventDateTime s = new EventDateTime().setDateTime(start).setTimeZone(Utils.getMyTimeZone(mActivity));
                    mDoEvent.setStartDate(s.getDateTime().toString());
                    DateTime end = new DateTime(endTime);
                    EventDateTime m = new EventDateTime().setDateTime(end).setTimeZone(Utils.getMyTimeZone(mActivity));
                    mDoEvent.setEndDate(m.getDateTime().toString());
                    mDoEvent.setBegin(s.getDateTime().getValue());
                    mDoEvent.setEnd(m.getDateTime().getValue());
                } else {
                    // All-day events are stored as UTC dates, so the start and end are shifted by
                    // the raw offset of the user's zone. For example, at UTC+8 a local midnight is
                    // 16:00 UTC of the day before, and adding 8 hours moves it to 00:00 UTC of the
                    // same calendar date. getRawOffset leaves out daylight saving, so the shift is
                    // the standard offset only.
                    beginTime = beginTime + TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)).getRawOffset();
                    endTime = endTime + TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)).getRawOffset();
                    GregorianCalendar mFrom = new GregorianCalendar();
                    mFrom.setTimeInMillis(beginTime);
                    GregorianCalendar m2 = new GregorianCalendar();
                    m2.setTimeInMillis(endTime);

                    String start = new DateFormatHelper().formatISOTimeZoneAllday(mFrom);
                    String end = new DateFormatHelper().formatISOTimeZoneAllday(m2);
                    // All-day events are marked with the UTC zone, matching the shifted millis
                    // above.
                    mDoEvent.setTimeZone("UTC");
                    mDoEvent.setStartDate(start);
                    mDoEvent.setEndDate(end);
                    mDoEvent.setBegin(beginTime);
                    mDoEvent.setEnd(endTime);
                }
                // When the preference contains "-", ChangeDefaultCalendar gives the calendar id at
                // index 0 and the owner at index 1. Otherwise only the id is taken.
                if (sp.getString("preferences_default_calendar", "").contains("-")) {
                    mDoEvent.setiCalUID(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setOwnerAccount(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[1]);
                } else {
                    mDoEvent.setiCalUID(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                }


                mDoEvent.setSummary(title);
                mDoEvent.setAccessRole(700);

                edit_event_type = 2;
                new_event = 1;
            }
        }
        // Without extras there is no event to show, so the activity closes.
        if (mDoEvent == null) {
            Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A recurrence may hold several space-separated parts. The last part containing
            // "RRULE:" is kept, without its prefix. If no part has that prefix, the whole string
            // is kept. The INTERVAL=1 and INTERVAL=0 text is then removed from the rule.
            if (mDoEvent.getRecurrence() != null) {
                String rule = mDoEvent.getRecurrence();
                String[] split = rule.split(" ");
                for (int i = 0; i < split.length; i++) {
                    if (split[i].contains("RRULE:")) {
                        rule = split[i].replace("RRULE:", "");
                    }
                }
                rule = rule.replace("INTERVAL=1", "").replace("INTERVAL=0", "");
                mDoEvent.setRecurrence(rule);

            } else {
                // An event without recurrence always gets edit_event_type 2, whatever the intent
                // supplied.
                edit_event_type = 2;
            }


            // Listens on the local broadcast manager for the "insertEvent_delay_uuid" action.
            IntentFilter filter = new IntentFilter();
            filter.addAction("insertEvent_delay_uuid");
            broadcastManager = LocalBroadcastManager.getInstance(mActivity);
            broadcastManager.registerReceiver(receiver, filter);
            // Any nonzero allday value counts as all-day.
            if (mDoEvent.getAllday() == 0) {// 1 is true
                mIsAllDay = false;
            } else {
                mIsAllDay = true;
            }
            String text = "";
            // The title reads import only for an import without the Add flag. Other new events
            // read create, and the rest read edit.
            if (new_event == 1) {
                text = mActivity.getString(R.string.event_create);
                if (isImport) {
                    if (!isAdd) {
                        text = mActivity.getString(R.string.import_evnet);
                    }
                }
            } else {
                text = mActivity.getString(R.string.event_edit);
            }
            // This snapshot is taken before the calendar lookup and before any user edits, so it
            // holds the incoming values. Only the copy and import paths below change its owner,
            // calendar id and type.
            oldEvent = this.mDoEvent.copy();


            setContentView(R.layout.large_activity_event_create);
            RelativeLayout back_rl = findViewById(R.id.re_back);
            back_rl.setOnClickListener(this);
            ImageView back_img = findViewById(R.id.iv_back);
            TextView title_tv = findViewById(R.id.title);
            save = findViewById(R.id.save);
            title_tv.setText(text);
            title_tv.setTextSize(textSize + 1);

            if (!isLight) {
                subTextColor = ContextCompat.getColor(mActivity, R.color.white3);
                back_img.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_cancel));
                title_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                save.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            } else {
                subTextColor = ContextCompat.getColor(mActivity, R.color.text_black19);
                back_img.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.drak_cancel));
                title_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
                save.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            }
            save.setOnClickListener(this);


            // New events list all calendars. An edit limits the list to the event's owner, or to
            // an empty owner for type 0 events. Local calendars are always added afterwards.
            if (new_event == 1) {
                mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity);
            } else {
                if (mDoEvent.getType() == 0) {
                    mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity, "");
                } else {
                    mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity, mDoEvent.getOwnerAccount());
                }
            }
            List<DOCalendar> doCalens = new CalenDataBaseHelper().getAllLocalCalens(mActivity);
            for (DOCalendar doCalen : doCalens) {
                CalendarDao cal = Utils.DOCalendarCalendarDao(doCalen);
                mCalendarsList.add(cal);
            }

            // Calendars are grouped by owner into mData. The running list is only replaced when an
            // owner is first seen, so grouping expects the calendars of one owner to come one
            // after another. The event's calendar matches on uuid, and also on owner when the
            // event has a non-empty owner. Among several matches the last one wins.
            String calendarUUID = mDoEvent.getCalendarId();
            ArrayList<CalendarDao> calendars = null;
            if (mCalendarsList != null) {
                for (CalendarDao calendar : mCalendarsList) {
                    String owner = calendar.getOwnerAccount();
                    if (!mData.containsKey(owner)) {
                        calendars = new ArrayList<>();
                    }
                    calendars.add(calendar);
                    mData.put(owner, calendars);
                    if (("" + calendar.getUuid()).equals(calendarUUID)) {
                        if (mDoEvent.getOwnerAccount() != null && mDoEvent.getOwnerAccount().length() > 0) {
                            if (mDoEvent.getOwnerAccount().equals(calendar.getOwnerAccount())) {
                                mDoCalendar = calendar;
                            }
                        } else {
                            mDoCalendar = calendar;
                        }
                    }
                }
            }

            // A copied event whose calendar is not among those listed falls back to the default
            // calendar preference. All calendars, plus local ones, are searched. The matching
            // calendar's owner, id and type are written into oldEvent too, so the snapshot agrees
            // with the new target.
            if (copy && mDoCalendar == null) {
                ArrayList<CalendarDao> calendarDao = DataAPIDBHelper.selectAllCalendars(mActivity);

                List<DOCalendar> eDoCLENs = new CalenDataBaseHelper().getAllLocalCalens(mActivity);
                for (DOCalendar doCalen : eDoCLENs) {
                    CalendarDao cal = Utils.DOCalendarCalendarDao(doCalen);
                    calendarDao.add(cal);
                }

                if (sp.getString("preferences_default_calendar", "").contains("-")) {
                    mDoEvent.setiCalUID(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setOwnerAccount(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[1]);
                } else {
                    mDoEvent.setiCalUID(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                }

                for (CalendarDao cal2 : calendarDao) {
                    if (("" + cal2.getUuid()).equals(mDoEvent.getCalendarId())) {
                        mDoCalendar = cal2;
                        oldEvent.setOwnerAccount(cal2.getOwnerAccount());
                        oldEvent.setCalendarId(mDoCalendar.getUuid());
                        oldEvent.setType(mDoCalendar.getType());
                    }
                }
            }

            // With no calendar resolved, the screen shows a message and closes instead of opening.
            if (mDoCalendar != null) {
                for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
                    String owner = entry.getKey();
                    // mData is a TreeMap, so the owner groups come out sorted by owner name.
                    mGrouList.add(owner);
                }
                initView();
                // For an import carrying attendees into a local calendar (type 0), the target
                // switches to the first calendar from selectAllCalendars, because the loop breaks
                // at once. If that list is empty, the local calendar stays. Local calendars then
                // hide the attendee row.
                if (isImport) {
                    if (extras.containsKey("attendeeDaos")) {
                        if (mDoCalendar.getType() == 0) {
                            ArrayList<CalendarDao> calendarDaos = DataAPIDBHelper.selectAllCalendars(mActivity);
                            for (CalendarDao calendar : calendarDaos) {
                                mDoCalendar = calendar;
                                oldEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
                                oldEvent.setCalendarId(mDoCalendar.getUuid());
                                oldEvent.setType(mDoCalendar.getType());
                                break;
                            }
                        }

                    }

                    if (mDoCalendar.getType() == 0) {
                        re_attendee.setVisibility(View.GONE);
                        line8.setVisibility(View.GONE);
                        isLocal = true;
                    } else {
                        mAttendeeList = (ArrayList<AttendeeDao>) extras.getSerializable("attendeeDaos");
                        updateAttendees(mAttendeeList);
                        re_attendee.setVisibility(View.VISIBLE);
                        line8.setVisibility(View.VISIBLE);
                        isLocal = false;
                    }
                }

                String title2 = "";
                if (mDoEvent.getSummary() != null) {
                    title2 = mDoEvent.getSummary();
                    title_clear_re.setVisibility(View.VISIBLE);
                } else {
                    title_clear_re.setVisibility(View.GONE);
                }

                mEventTilte_et.setText(title2);
                mEventTilte_et.setSelection(title2.length());
                if (mCalendarsList != null && mDoCalendar != null) {
                    mCalen_tv.setText(mDoCalendar.getSummary());
                }
                if (mDoEvent.getLocation() != null && !mDoEvent.getLocation().equals("")) {
                    String eventLocation = mDoEvent.getLocation();
                    mEventLocationCity.setText(eventLocation);
                } else {
                    mEventLocationCity.setHint(mActivity.getString(R.string.edit_location_label));
                }

                GregorianCalendar mFromClender = new GregorianCalendar();
                GregorianCalendar m2 = new GregorianCalendar();

                // For a new event that is neither copied nor imported, the times come from the ISO
                // start and end strings. The exception is when the "allday" extra (lowercase, not
                // the "allDay" import key) is present; then begin and end millis are used. Every
                // other case uses begin and end millis.
                if (new_event == 1 && !copy) {
                    if (isImport) {
                        mFromClender.setTimeInMillis(mDoEvent.getBegin());
                        m2.setTimeInMillis(mDoEvent.getEnd());
                    } else {
                        if (extras.containsKey("allday")) {
                            mFromClender.setTimeInMillis(mDoEvent.getBegin());
                            m2.setTimeInMillis(mDoEvent.getEnd());
                        } else {
                            mFromClender = new DateFormatHelper().parseISOTimeZone(mDoEvent.getStartDate());
                            m2 = new DateFormatHelper().parseISOTimeZone(mDoEvent.getEndDate());
                        }
                    }
                } else {
                    mFromClender.setTimeInMillis(mDoEvent.getBegin());
                    m2.setTimeInMillis(mDoEvent.getEnd());
                }


                // An all-day calendar is held in UTC so its date fields read the stored UTC date.
                // A timed calendar uses the user's zone. Both timed branches are the same.
                if (mIsAllDay) {
                    mFromGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    m2Gre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    mFromGre.setTimeInMillis(mFromClender.getTimeInMillis());
                    m2Gre.setTimeInMillis(m2.getTimeInMillis());
                    mFromTime_btn.setVisibility(View.GONE);
                    m2Time_btn.setVisibility(View.GONE);
                } else {
                    mFromTime_btn.setVisibility(View.VISIBLE);
                    m2Time_btn.setVisibility(View.VISIBLE);

                    if (new_event == 1) {
                        mFromGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        m2Gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        mFromGre.setTimeInMillis(mFromClender.getTimeInMillis());
                        m2Gre.setTimeInMillis(m2.getTimeInMillis());
                    } else {
                        mFromGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        m2Gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                        mFromGre.setTimeInMillis(mFromClender.getTimeInMillis());
                        m2Gre.setTimeInMillis(m2.getTimeInMillis());
                    }
                }
                Log.e("Tag", "aaaa>>>>::::" + mFromClender.getTimeInMillis() + " Begin:" + mDoEvent.getBegin() + " " + mFromGre.getTimeInMillis()+ " Recurrence:" + mDoEvent.getRecurrence() + " getDtstart:" + mDoEvent.getDtstart());
                Log.e("Tag", "aaaa>>>>mFromGre:" + mDoEvent.getStartDate() + " m2Gre:" + mDoEvent.getEndDate()
                        + "  CountIndex：" + mDoEvent.getCountIndex() + " Dtend:"
                        + mDoEvent.getEnd() + " RecurringEventId:" + mDoEvent.getRecurringEventId()
                        + "  OriginalStartTime:" + mDoEvent.getOriginalStartTime());
                Log.e("Tag", "aaaa>>>>::::" + oldEvent.getUuid());
                mDateFomat = com.elnovel.tinycalendar.helper.DateFormatHelper.findDateFormatBySettings(mActivity);
                // Times restored from saved state replace the values worked out above. If either
                // is missing, both fall back to the current time.
                if (savedInstanceState != null) {
                    mFromGre = (GregorianCalendar) savedInstanceState.getSerializable("from");
                    m2Gre = (GregorianCalendar) savedInstanceState.getSerializable("to");
                }
                // Falls back to the current time when neither the event nor the saved state gave
                // both times.
                if (mFromGre == null || m2Gre == null) {
                    mFromGre = (GregorianCalendar) GregorianCalendar.getInstance();
                    m2Gre = (GregorianCalendar) GregorianCalendar.getInstance();
                }
                // Seconds and milliseconds are zeroed before the baseline clones are taken, so the
                // old and current times differ only when a minute or larger field changes.
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);

                oldmFromGre = (GregorianCalendar) mFromGre.clone();
                oldm2Gre =  (GregorianCalendar) m2Gre.clone();
                Log.e("Tag", "1时间 oldmFromGre：" + oldmFromGre.getTime() + " oldm2Gre:" + oldm2Gre.getTime());
                // isNoRunCheck stays false while the all-day switch and fields are filled in. It
                // is set back to true once reminders are loaded.
                isNoRunCheck = false;
                if (mIsAllDay) {
                    mCheckBox.setChecked(true);
                    mFromDate_btn.setText(WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
                    mFromTime_btn.setText(FormatDateTime2Show.getMMDD(mFromGre));
                    GregorianCalendar ss = new GregorianCalendar();
                    ss.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The all-day end is exclusive, so 1 ms is taken off before the end date is
                    // shown. An event ending at 00:00 UTC on the next day then shows the same day
                    // as its start. The value is read in UTC to match m2Gre.
                    ss.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
                    Log.e("Tag", "aaaa>>>>::: mFromGre:" + mFromGre.getTime() + " " + mFromGre.getTimeInMillis()
                            + " m2Gre:" + m2Gre.getTime() + " " + ss.getTimeInMillis());
                    mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK), mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH),
                            mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                    m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, ss.get(Calendar.DAY_OF_WEEK), ss.get(Calendar.YEAR), ss.get(Calendar.MONTH),
                            ss.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));

                } else {
                    mCheckBox.setChecked(false);
                    mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK), mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH),
                            mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                    m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(Calendar.DAY_OF_WEEK), m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
                            m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                    mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity,mFromGre));
                    m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity,m2Gre));
                }
                Log.e("Tag", "2时间 oldmFromGre：" + oldmFromGre.getTime() + " oldm2Gre:" + oldm2Gre.getTime());
                // A new event that is not copied gets an empty attendee list, unless it is
                // imported, which keeps the list set above. Edits and copies take attendees from
                // the extras if present, otherwise from the database.
                if (new_event == 1 && !copy) {
                    if (!isImport) {
                        mAttendeeList = new ArrayList<>();
                    }
                } else {
                    if (extras.containsKey("attendeeDaos")) {
                        mAttendeeList = (ArrayList<AttendeeDao>) extras.getSerializable("attendeeDaos");
                    } else {
                        mAttendeeList = DataAPIDBHelper.selectAttendee(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    }
                    updateAttendees(mAttendeeList);
                    Log.e("Tag", " mAttendeeList:" + mAttendeeList.size() + "  addresses_result:" + addresses_result.size());
                }

                if (mDoEvent.getRecurrence() != null) {
                    mRrule = mDoEvent.getRecurrence();

                    // For a local calendar with a COUNT rule, countIndex becomes the number of
                    // found occurrences minus one. If none are found, it is left unchanged.
                    if (mDoCalendar.getType() == 0) {
                        mRrule = mDoEvent.getRecurrence();
                        if (mDoEvent.getRecurrence().contains("COUNT")) {
                            ArrayList<DOEvent> findevent = EventRecurrenceFormatter.getEventCountIndex(mActivity, mDoEvent);
                            if (findevent.size() > 0) {
                                mDoEvent.setCountIndex(findevent.size() - 1);
                            }
                        }
                    }
                }

                // A restored repeat label is shown as saved. Otherwise it is rebuilt from the
                // rule.
                if (savedInstanceState != null) {
                    mRruleButton.setText(savedInstanceState.getString("repeat"));

                } else {
                    populateRepeats();
                }

                // Existing or copied events take reminders from the extras first. Failing that,
                // local calendars read from ReminderHelper and other calendars read from the
                // database.
                if (new_event == 1 && !copy) {
                    initDate();
                } else {
                    if (extras.containsKey("reminderDaos")) {
                        ArrayList<ReminderDao> reminderDaos = (ArrayList<ReminderDao>) extras.getSerializable("reminderDaos");
                        initReminder(reminderDaos);
                    } else {
                        if (mDoCalendar.getType() == 0) {
                            mReminderHelper = new ReminderHelper(mActivity);
                            // Local reminders are looked up by the event uuid parsed as a long, so
                            // a local event's uuid must be numeric or parseLong throws.
                            List<DOReminder> alarmdata = mReminderHelper.getAllReminder(Long.parseLong(mDoEvent.getUuid()));
                            ArrayList<ReminderDao> reminderDaos = new ArrayList<>();
                            for (int i = 0; i < alarmdata.size(); i++) {
                                ReminderDao r = new ReminderDao();
                                r.setHas_rem(true);
                                r.setMinutes(alarmdata.get(i).minutes);
                                r.setMethod(alarmdata.get(i).method);
                                r.setEventID(mDoEvent.getUuid());
                                reminderDaos.add(r);
                            }
                            initReminder(reminderDaos);
                        } else {
                            ArrayList<ReminderDao> reminderDaos = DataAPIDBHelper.selectReminder(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                            initReminder(reminderDaos);
                        }
                    }
                }
                isNoRunCheck = true;
                // A colorId above 0 indexes the event color tables directly. Color 0 means the
                // calendar's own color, whose colorId is 1-based, hence the minus one.
                if (mDoEvent.getColorId() > 0) {
                    mCurrentEventColor = mDoEvent.getColorId();
                    event_tv.setText(Common.COLOR_EVENT_NAME[mCurrentEventColor]);
                    colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity, ApiColors.EventColorsArray[mCurrentEventColor]),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    mCurrentEventColor = 0;
                    event_tv.setText(Common.COLOR_EVENT_NAME[0]);
                    colorview.getDrawable().setColorFilter(
                            ContextCompat.getColor(mActivity, ApiColors.CalendarColorsArray[mDoCalendar.getColorId() - 1]), PorterDuff.Mode.SRC_IN);
                }

                if (mDoEvent.getDescription() != null && !mDoEvent.getDescription().equals("")) {
                    mEventDescription_et.setText(mDoEvent.getDescription());
                }
                mUntilGre = (GregorianCalendar) mFromGre.clone();

                // Only calendars of type 1 get a Google OAuth credential, for the calendar scope
                // on the owner account.
                if (mDoCalendar.getType() == 1) {
                    Account account = new Account(mDoCalendar.getOwnerAccount(), "com.google");
                    credential = GoogleAccountCredential.usingOAuth2(mActivity, Collections.singleton(
                            "https://www.googleapis.com/auth/calendar"));
                    credential.setSelectedAccount(account);
                }
            } else {
                Toast.makeText(mActivity, R.string.no_default_calendar, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

}
