package com.elnovel.tinycalendar.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.calendar.icalendar.VEvent;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.SplashActivity;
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
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Screen for creating, editing, copying or importing one event. Extras choose the mode, and
 * onCreate builds the form from the resulting EventDao.
 */
public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private final ArrayList<String> mGrouList = new ArrayList<>();
    public RelativeLayout title_clear_re;
    public ReminderHelper mReminderHelper;
    public Toolbar toolbar;
    public ArrayList<CalendarDao> mCalendarsList;
    private boolean isNoRunCheck;

    private EditText mEventTilte_et;
    private TextView mEventLocationCity, mCalen_tv, mRruleButton;
    private TextView mFromDate_btn, mFromTime_btn, m2Date_btn, m2Time_btn, event_tv;
    private ImageView colorview;
    private String mRrule;
    private EventDao mDoEvent, oldEvent;
    private CalendarDao mDoCalendar;
    private int edit_event_type;
    private int new_event;
    private View line8;
    private boolean mIsAllDay;
    private TextView save;
    private RelativeLayout re_attendee;
    private Activity mActivity;
    private int mNavItem;
    private InputMethodManager mInputMethodManager;
    private Intent intent;
    private int mDateFomat;
    private EditText mEventDescription_et;
    private GregorianCalendar mFromGre, m2Gre, mUntilGre, oldm2Gre, oldmFromGre;
    private LocalBroadcastManager broadcastManager;
    private boolean isAdd;
    private boolean isImport;
    private boolean copy;
    private boolean isLight;
    private Switch mCheckBox;
    private boolean mIs24;
    private int mCurrentEventColor;
    private int subTextColor;
    private boolean isLocal = false;
    private GoogleAccountCredential credential;
    private SharedPreferences sp;
    private ArrayList<AttendeeDao> mAttendeeList;
    private int analyticsType = -1;
    private float remindTextSize;
    private float textSize;
    private static int jum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        analyticsType = -1;
        // This is the same file name that PreferenceManager uses for default shared preferences,
        // so settings written elsewhere are read here.
        sp = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A settings value of 1 selects 24-hour time display.
        if (com.elnovel.tinycalendar.helper.DateFormatHelper.findTimeFormatBySettings(mActivity) == 1) {
            mIs24 = true;
        } else {
            mIs24 = false;

        }
        // Font size setting 1 uses the larger text sizes (16/17 sp against 15/16).
        if (MyApplication.fontSize == 1) {
            remindTextSize = 16.0F;
            textSize = 17.0F;
        } else {
            remindTextSize = 15.0F;
            textSize = 16.0F;
        }
        MyApplication.isSaveChange = false;

        Bundle bun = getIntent().getExtras();
        if (bun != null) {

            String title = bun.getString("title");

            long dtStartParam = bun.getLong("beginTime");
            long dtEndParam = bun.getLong("endTime");
            Log.e("Tag", " dtStartParam:" + dtStartParam + " dtEndParam:" + dtEndParam + " :" + VEvent.DTSTART);
            copy = bun.getBoolean("copy");

            mDoEvent = (EventDao) bun.getSerializable("doevent");
            edit_event_type = bun.getInt("edit_event_type");
            new_event = bun.getInt("new_event");
            jum = bun.getInt("jum");
            isImport = bun.getBoolean("Import", false);
            isAdd = bun.getBoolean("Add", false);
            mNavItem = bun.getInt("mNavItem", -1);

            // No event was passed, so one is built from the extras. It is then marked as new
            // further down (edit_event_type 2, new_event 1).
            if (mDoEvent == null) {
                mDoEvent = new EventDao();
                mDoEvent.setColorId(0);

                if (isImport) {
                    if (bun.getBoolean("allDay")) {
                        mDoEvent.setAllday(1);
                    } else {
                        mDoEvent.setAllday(0);
                    }
                    mDoEvent.setLocation(bun.getString("eventLocation"));
                    mDoEvent.setDescription(bun.getString("description"));
                    if (bun.getString("rrule") != null) {
                        mDoEvent.setRecurrence(bun.getString("rrule"));
                        mDoEvent.setTimeZone(Utils.getTimeZone(mActivity));
                    }
                } else {
                    mDoEvent.setAllday(0);
                }

                // Timed events keep RFC 3339 strings in the user's zone plus epoch millis for
                // begin and end.
                if (mDoEvent.getAllday() == 0) {  // 非全天事件
                    DateTime startTime = new DateTime(dtStartParam);
                    EventDateTime start = new EventDateTime().setDateTime(startTime).setTimeZone(Utils.getMyTimeZone(mActivity));
                    mDoEvent.setStartDate(start.getDateTime().toString());

                    DateTime endTime = new DateTime(dtEndParam);
                    EventDateTime endDay = new EventDateTime().setDateTime(endTime).setTimeZone(Utils.getMyTimeZone(mActivity));
                    mDoEvent.setEndDate(endDay.getDateTime().toString());

                    mDoEvent.setBegin(start.getDateTime().getValue());
                    mDoEvent.setEnd(endDay.getDateTime().getValue());

                } else {   // 全天事件，时区为UTC

                    // All-day events are stored in UTC. Adding the zone's raw offset makes the UTC
                    // date match the local date. For example, at UTC+8 (28,800,000 ms), local
                    // midnight is 16:00 UTC the day before; after the shift it is 00:00 UTC on the
                    // intended day.
                    long startTime = dtStartParam + TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)).getRawOffset();
                    long endTime = dtEndParam + TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)).getRawOffset();

                    GregorianCalendar startGcal = new GregorianCalendar();
                    startGcal.setTimeInMillis(startTime);
                    GregorianCalendar oldstartGcal = new GregorianCalendar();
                    oldstartGcal.setTimeInMillis(endTime);

                    String rfc_uid = new DateFormatHelper().formatISOTimeZoneAllday(startGcal);
                    String rfc_uid2 = new DateFormatHelper().formatISOTimeZoneAllday(oldstartGcal);

                    mDoEvent.setTimeZone("UTC");
                    mDoEvent.setStartDate(rfc_uid);
                    mDoEvent.setEndDate(rfc_uid2);

                    mDoEvent.setBegin(startTime);
                    mDoEvent.setEnd(endTime);


                }
                // When the stored default calendar contains "-", element [1] of the result is
                // taken as the owner account. Otherwise only element [0] is used, for both iCalUID
                // and calendar id.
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

        // finish() does not end onCreate, so the else branch is what stops the rest of setup from
        // running without an event.
        if (mDoEvent == null) {
            finish();
            Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
        } else {

            // Of a space-separated recurrence list, only the last token containing "RRULE:" is
            // kept, without that prefix. If no token matches, the whole string is kept. Then
            // "INTERVAL=1" and "INTERVAL=0" are removed from the text.
            if (mDoEvent.getRecurrence() != null) {
                String recu = mDoEvent.getRecurrence();
                String[] sp = recu.split(" ");
                for (int i = 0; i < sp.length; i++) {
                    if (sp[i].contains("RRULE:")) {
                        recu = sp[i].replace("RRULE:", "");
                    }
                }
                String recu2 = recu.replace("INTERVAL=1", "").replace("INTERVAL=0", "");
                mDoEvent.setRecurrence(recu2);
            } else {
                // Events without a recurrence are always handled with edit_event_type 2.
                edit_event_type = 2;
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("insertEvent_delay_uuid");
            // The receiver is registered with the local broadcast manager, so only broadcasts sent
            // within this app reach it.
            broadcastManager = LocalBroadcastManager.getInstance(mActivity);
            broadcastManager.registerReceiver(receiver, intentFilter);

            mIsAllDay = mDoEvent.getAllday() != 0;
            String tittle;
            if (new_event == 1) {
                tittle = mActivity.getString(R.string.event_create);
                if (isImport && !isAdd)
                    tittle = mActivity.getString(R.string.import_evnet);
            } else {
                tittle = mActivity.getString(R.string.event_edit);
            }
            // This snapshot is taken before the form changes mDoEvent. The copy branch below
            // updates its calendar fields so it matches the calendar actually chosen.
            oldEvent = mDoEvent.copy();
            isLight = Utils.isLightMode(mActivity);
            setContentView(R.layout.activity_event_create);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Back navigation clears the shared location text. For imports it also starts
            // SplashActivity in a new task before this screen finishes.
            toolbar.setNavigationOnClickListener(v -> {
                MyApplication.getInstance().locationTxt = "";
                if (isImport) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mActivity, SplashActivity.class);
                    startActivity(intent);
                }
                finish();
            });
            TextView tv_title = toolbar.findViewById(R.id.title);
            save = toolbar.findViewById(R.id.save);
            tv_title.setText(tittle);

            if (!isLight) {
                mActivity.setTheme(R.style.Dark);
                subTextColor = ContextCompat.getColor(mActivity, R.color.white3);
            } else {
                subTextColor = ContextCompat.getColor(mActivity, R.color.text_black19);
            }

            if (Utils.getThemeColor(mActivity) == 0) {
                tv_title.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
                save.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            } else {
                tv_title.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                save.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            }

            save.setOnClickListener(this);
            Utils.setCustomToobarColor(mActivity, toolbar);

            // New events list every calendar. Edits only list calendars of the event's owner
            // account, and local events (type 0) pass an empty account. Local calendars are
            // appended in every case.
            if (new_event == 1) {
                mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity);
            } else {
                if (mDoEvent.getType() == 0) {
                    mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity, "");
                } else {
                    mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity, mDoEvent.getOwnerAccount());
                }
            }
            CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
            for (DOCalendar calendar : calenDataBaseHelper.getAllLocalCalens(mActivity)) {
                CalendarDao calendarDao = Utils.DOCalendarCalendarDao(calendar);
                mCalendarsList.add(calendarDao);
            }


            ArrayList<CalendarDao> childCal = null;
            String calid = mDoEvent.getCalendarId();
            String mAccountName = null;
            // Calendars are grouped by owner account in a sorted map. childCal is only replaced
            // when an account is seen for the first time. Each group is therefore correct only
            // while calendars of one account are contiguous in the list.
            if (mCalendarsList != null)
                for (int i = 0; i < mCalendarsList.size(); i++) {
                    CalendarDao cc = mCalendarsList.get(i);
                    mAccountName = cc.getOwnerAccount();
                    if (!mData.containsKey(mAccountName)) {
                        childCal = new ArrayList<>();
                    }
                    childCal.add(cc);
                    mData.put(mAccountName, childCal);

                    // The event's calendar is matched by uuid as a string. When the event has an
                    // owner account, that account must match as well.
                    if (("" + cc.getUuid()).equals(calid)) {  //判断是否为事件所属日历
                        if (mDoEvent.getOwnerAccount() != null && mDoEvent.getOwnerAccount().length() > 0) {
                            if (mDoEvent.getOwnerAccount().equals(cc.getOwnerAccount())) {
                                mDoCalendar = cc;
                            }
                        } else {
                            mDoCalendar = cc;
                        }
                    }
                }
            // A copy whose calendar is not in the list falls back to the default calendar from
            // preferences, searched over all calendars including local ones.
            if (copy && mDoCalendar == null) {
                ArrayList<CalendarDao> mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity);
                CalenDataBaseHelper calenDataBaseHelper1 = new CalenDataBaseHelper();
                for (DOCalendar calendar : calenDataBaseHelper1.getAllLocalCalens(mActivity)) {
                    CalendarDao calendarDao = Utils.DOCalendarCalendarDao(calendar);
                    mCalendarsList.add(calendarDao);
                }

                if (sp.getString("preferences_default_calendar", "").contains("-")) {
                    mDoEvent.setiCalUID(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setOwnerAccount(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[1]);
                } else {
                    mDoEvent.setiCalUID(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                    mDoEvent.setCalendarId(Utils.ChangeDefaultCalendar(sp.getString("preferences_default_calendar", ""))[0]);
                }
                for (CalendarDao cc : mCalendarsList) {
                    if (("" + cc.getUuid()).equals(mDoEvent.getCalendarId())) {
                        mDoCalendar = cc;
                        oldEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
                        oldEvent.setCalendarId(mDoCalendar.getUuid());
                        oldEvent.setType(mDoCalendar.getType());
                    }
                }


            }
            // Without a matching calendar the screen cannot be filled, so it shows "no default
            // calendar" and closes.
            if (mDoCalendar != null) {
                Iterator<Map.Entry<String, ArrayList<CalendarDao>>> iterator = mData.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ArrayList<CalendarDao>> entry = iterator.next();
                    String groupName = (String) entry.getKey();

                    // Group names come out in the sorted order of the account names.
                    mGrouList.add(groupName);
                }
                // initView must run first because every view field used below is assigned there.
                initView();

                // An import that carries attendees but targets a local calendar switches to the
                // first calendar that selectAllCalendars returns. If that calendar is still type
                // 0, the attendee row is hidden and isLocal is set.
                if (isImport) {
                    if (bun.containsKey("attendeeDaos")) {
                        if (mDoCalendar.getType() == 0) {
                            ArrayList<CalendarDao> mCalendarsList = DataAPIDBHelper.selectAllCalendars(mActivity);
                            for (CalendarDao cc : mCalendarsList) {
                                mDoCalendar = cc;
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
                        mAttendeeList = (ArrayList<AttendeeDao>) bun.getSerializable("attendeeDaos");
                        updateAttendees(mAttendeeList);

                        re_attendee.setVisibility(View.VISIBLE);
                        line8.setVisibility(View.VISIBLE);
                        isLocal = false;
                    }
                }

                // The clear-title control is shown only when the event already has a summary.
                String event_summary = "";
                if (mDoEvent.getSummary() != null) {
                    event_summary = mDoEvent.getSummary();
                    title_clear_re.setVisibility(View.VISIBLE);
                } else {
                    title_clear_re.setVisibility(View.GONE);
                }

                mEventTilte_et.setText(event_summary);
                mEventTilte_et.setSelection(event_summary.length());

                if (mCalendarsList != null && mDoCalendar != null) {
                    mCalen_tv.setText(mDoCalendar.getSummary());
                }
                if (mDoEvent.getLocation() != null && !mDoEvent.getLocation().equals("")) {
                    String location = mDoEvent.getLocation();
                    mEventLocationCity.setText(location);
                } else {
                    mEventLocationCity.setHint(mActivity.getString(R.string.edit_location_label));

                }

                // Existing events, copies, imports and extras containing the key "allday" take
                // start and end from epoch millis. Other new events parse the ISO strings built
                // above.
                GregorianCalendar mFromG = new GregorianCalendar();
                GregorianCalendar m2G = new GregorianCalendar();
                if (new_event != 1 || copy) {
                    mFromG.setTimeInMillis(mDoEvent.getBegin());
                    m2G.setTimeInMillis(mDoEvent.getEnd());

                } else {

                    if (isImport) {
                        mFromG.setTimeInMillis(mDoEvent.getBegin());
                        m2G.setTimeInMillis(mDoEvent.getEnd());
                    } else if (bun.containsKey("allday")) {
                        mFromG.setTimeInMillis(mDoEvent.getBegin());
                        m2G.setTimeInMillis(mDoEvent.getEnd());
                    } else {
                        mFromG = new DateFormatHelper().parseISOTimeZone(mDoEvent.getStartDate());
                        m2G = new DateFormatHelper().parseISOTimeZone(mDoEvent.getEndDate());
                    }
                }
                // All-day dates are held in UTC calendars and timed ones in the user's zone, so
                // field reads below show the right day.
                if (mIsAllDay) {
                    mFromGre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    m2Gre = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    mFromGre.setTimeInMillis(mFromG.getTimeInMillis());
                    m2Gre.setTimeInMillis(m2G.getTimeInMillis());

                    mFromTime_btn.setVisibility(View.GONE);
                    m2Time_btn.setVisibility(View.GONE);
                } else {//判断时区下的日期
                    mFromTime_btn.setVisibility(View.VISIBLE);
                    m2Time_btn.setVisibility(View.VISIBLE);
                    mFromGre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    m2Gre = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                    mFromGre.setTimeInMillis(mFromG.getTimeInMillis());
                    m2Gre.setTimeInMillis(m2G.getTimeInMillis());
                }
                Log.e("Tag", "aaaa>>>>::::" + mFromG.getTimeInMillis() + " Begin:" + mDoEvent.getBegin() + " mFromGre:" + mFromGre.getTimeInMillis() + " Recurrence:" + mDoEvent.getRecurrence() + " getDtstart:" + mDoEvent.getDtstart());
                Log.e("Tag", "aaaa>>>>mFromGre:" + mDoEvent.getStartDate() + " m2Gre:" + mDoEvent.getEndDate() + "  CountIndex：" + mDoEvent.getCountIndex() + " Dtend:" + mDoEvent.getEnd() + " RecurringEventId:" + mDoEvent.getRecurringEventId() + "  OriginalStartTime:" + mDoEvent.getOriginalStartTime());

                Log.e("Tag", "aaaa>>>>::::" + oldEvent.getUuid());

                mDateFomat = com.elnovel.tinycalendar.helper.DateFormatHelper.findDateFormatBySettings(mActivity);

                // After recreation, the saved from/to values replace those derived from the event.
                if (savedInstanceState != null) {
                    mFromGre = (GregorianCalendar) savedInstanceState.getSerializable("from");
                    m2Gre = (GregorianCalendar) savedInstanceState.getSerializable("to");
                }

                // If either value is missing, both fall back to the current time.
                if (mFromGre == null || m2Gre == null) {
                    mFromGre = (GregorianCalendar) GregorianCalendar.getInstance();
                    m2Gre = (GregorianCalendar) GregorianCalendar.getInstance();

                }
                // Seconds and milliseconds are cleared before the snapshots are cloned, so the old
                // and new times are compared to the minute.
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);

                oldmFromGre = (GregorianCalendar) mFromGre.clone();
                oldm2Gre = (GregorianCalendar) m2Gre.clone();

                Log.e("Tag", "1时间 oldmFromGre：" + oldmFromGre.getTime() + " oldm2Gre:" + oldm2Gre.getTime());

                // Held false while the form is filled in, including the setChecked calls below. It
                // is set to true once setup is done.
                isNoRunCheck = false;

                if (mIsAllDay) {
                    mCheckBox.setChecked(true);
                    mFromDate_btn.setText(WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK)));
                    mFromTime_btn.setText(FormatDateTime2Show.getMMDD(mFromGre));
                    GregorianCalendar untilddd = new GregorianCalendar();
                    untilddd.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The stored all-day end is exclusive. Taking 1 ms off gives the last day
                    // actually covered. An event ending at 00:00 UTC on day 3 shows day 2 as its
                    // end.
                    untilddd.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
                    Log.e("Tag", "bbbb>>>>::: mFromGre:" + mFromGre.getTime() + " " + mFromGre.getTimeInMillis() + " m2Gre:" + m2Gre.getTime() + " " + untilddd.getTimeInMillis());
                    mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK), mFromGre.get(GregorianCalendar.YEAR), mFromGre.get(GregorianCalendar.MONTH), mFromGre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                    m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, untilddd.get(GregorianCalendar.DAY_OF_WEEK), untilddd.get(GregorianCalendar.YEAR), untilddd.get(GregorianCalendar.MONTH), untilddd.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                } else {
                    mCheckBox.setChecked(false);
                    mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK), mFromGre.get(GregorianCalendar.YEAR), mFromGre.get(GregorianCalendar.MONTH), mFromGre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                    m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(GregorianCalendar.DAY_OF_WEEK), m2Gre.get(GregorianCalendar.YEAR), m2Gre.get(GregorianCalendar.MONTH), m2Gre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                    mFromTime_btn.setText(com.elnovel.tinycalendar.utils.FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
                    m2Time_btn.setText(com.elnovel.tinycalendar.utils.FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));
                }
                Log.e("Tag", "2时间 oldmFromGre：" + oldmFromGre.getTime() + " oldm2Gre:" + oldm2Gre.getTime());


                // Existing events and copies take attendees from the extras when present, and
                // otherwise from the database by uuid, calendar id and owner account.
                if (new_event != 1 || copy) {
                    if (bun.containsKey("attendeeDaos")) {
                        mAttendeeList = (ArrayList<AttendeeDao>) bun.getSerializable("attendeeDaos");
                    } else {
                        mAttendeeList = DataAPIDBHelper.selectAttendee(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                    }
                    updateAttendees(mAttendeeList);
                } else {
                    if (!isImport)
                        mAttendeeList = new ArrayList<>();

                }

                // For COUNT rules on local calendars, countIndex is the number of occurrences
                // minus one. Five occurrences give 4, and an empty result leaves countIndex
                // unchanged.
                if (mDoEvent.getRecurrence() != null) {
                    mRrule = mDoEvent.getRecurrence();
                    if (mDoCalendar.getType() == 0) {
                        if (mDoEvent.getRecurrence().contains("COUNT")) {
                            ArrayList<DOEvent> events = EventRecurrenceFormatter.getEventCountIndex(mActivity, mDoEvent);
                            if (events.size() > 0) {
                                mDoEvent.setCountIndex(events.size() - 1);
                            }

                        }
                    }
                }


                // After recreation the repeat label is restored as text. Otherwise it is built
                // from the rule.
                if (savedInstanceState != null) {
                    mRruleButton.setText((CharSequence) savedInstanceState.getString("repeat"));
                } else
                    populateRepeats();


                // Reminders from the extras take precedence. A copy without them loads none. Local
                // reminders are looked up by the event uuid parsed as a long, so local uuids must
                // be numeric. New events go through initDate instead.
                if (new_event != 1 || copy) {
                    if (bun.containsKey("reminderDaos")) {
                        initReminder((ArrayList<ReminderDao>) bun.getSerializable("reminderDaos"));
                    } else if (!copy) {
                        if (mDoCalendar.getType() == 0) {
                            mReminderHelper = new ReminderHelper(mActivity);
                            ArrayList<ReminderDao> list = new ArrayList<>();
                            for (DOReminder doReminder : mReminderHelper.getAllReminder(Long.parseLong(mDoEvent.getUuid()))) {
                                ReminderDao reminderDao = new ReminderDao();
                                reminderDao.setHas_rem(true);
                                reminderDao.setMinutes(doReminder.minutes);
                                reminderDao.setMethod(doReminder.method);
                                reminderDao.setEventID(mDoEvent.getUuid());
                                list.add(reminderDao);
                            }
                            initReminder(list);
                        } else {
                            initReminder(DataAPIDBHelper.selectReminder(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount()));
                        }
                    }
                } else {
                    initDate();
                }


                isNoRunCheck = true;

                // A positive colorId indexes the event palette. Otherwise the calendar colour is
                // used at colorId - 1, so calendar colorIds start at 1; colorId 1 maps to
                // CalendarColorsArray[0].
                if (mDoEvent.getColorId() > 0) {
                    mCurrentEventColor = mDoEvent.getColorId();
                    event_tv.setText(Common.COLOR_EVENT_NAME[mCurrentEventColor]);
                    colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity, ApiColors.EventColorsArray[mCurrentEventColor]), PorterDuff.Mode.SRC_IN);
                } else {
                    mCurrentEventColor = 0;
                    event_tv.setText(Common.COLOR_EVENT_NAME[0]);
                    colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity, ApiColors.CalendarColorsArray[mDoCalendar.getColorId() - 1]), PorterDuff.Mode.SRC_IN);
                }
                if (mDoEvent.getDescription() != null && !mDoEvent.getDescription().equals("")) {
                    mEventDescription_et.setText(mDoEvent.getDescription());
                }

                // The until date starts as a clone of the start, so later edits to either one do
                // not affect the other.
                mUntilGre = (GregorianCalendar) mFromGre.clone();

                // Calendars of type 1 get an OAuth2 credential for the owner's "com.google"
                // account, with the Google Calendar scope.
                if (mDoCalendar.getType() == 1) {
                    Account account = new Account(mDoCalendar.getOwnerAccount(), "com.google");
                    credential = GoogleAccountCredential.usingOAuth2(mActivity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                    credential.setSelectedAccount(account);
                }

            } else {

                Toast.makeText(mActivity, R.string.no_default_calendar, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

}
