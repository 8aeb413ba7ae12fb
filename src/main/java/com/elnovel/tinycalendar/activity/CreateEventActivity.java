/*
 * Creates and edits calendar events in either of two kinds of calendar. Local calendars (type 0)
 * are written as CalendarContract rows through EventDataBaseHelper. Account calendars (type 1) are
 * stored through DataAPIDBHelper and pushed with the Google Calendar API. onCreate reads the
 * extras, picks the calendar, and fills the times, attendees, repeat labels and five reminder
 * slots. The repeat and ends dialogs rebuild the RRULE from the shared fields FREQ, INTERVAL,
 * COUNT, UNTIL, WKST and BYDAY. Save runs newSaveData or editSaveData on a worker thread, and
 * MyHandler then returns a result and finishes, while AsyncTasks upload and report through the
 * handler field.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.helper.ReminderHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.EventRecurrence;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.RadioButton;
import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.helper.InputFilterMinMax;
import com.elnovel.tinycalendar.utils.Utils;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import java.util.TimeZone;
import java.util.UUID;
import android.content.res.Resources;
import android.provider.CalendarContract;
import android.text.TextUtils;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.utils.EventRecurrenceFormatter;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import android.graphics.PorterDuff;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.utils.Common;
import java.util.Iterator;
import java.util.Objects;
import android.accounts.Account;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.TimePicker;
import com.elnovel.tinycalendar.SplashActivity;
import com.elnovel.tinycalendar.adapter.CalenInfoAdapterOfEditEvent;
import com.elnovel.tinycalendar.fragment.Newchooseeventcolordialog;
import java.util.Collections;
import android.content.IntentFilter;
import com.android.calendar.icalendar.VEvent;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.EventDateTime;
import android.view.KeyEvent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventReminder;
import java.util.Arrays;
import com.google.api.services.calendar.model.CalendarListEntry;
import java.lang.ref.WeakReference;


/**
 * The activity is its own listener for four things. Clicks on rows and buttons go to onClick,
 * which dispatches by view id. The all-day switch goes to onCheckedChanged. Both date pickers go
 * to onDateSet, which tells them apart by the tag set on the picker. The color dialog calls back
 * through changeEventColor.
 */
public class CreateEventActivity extends BaseHomeActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        IEditEevntColor,
        DatePickerDialog.OnDateSetListener {
    /**
     * OAuth2 credential for the owner account of the chosen account calendar. It is built with the
     * calendar scope in onCreate, and again whenever the user picks a type 1 calendar. It stays
     * null for local calendars. An account save that finds it null keeps the database change,
     * skips the upload and posts message 4.
     */
    private GoogleAccountCredential credential;
    /**
     * Same text as the literal tag that onClick puts on the start-date picker and that onDateSet
     * compares against. The second constant has the value used for the end-date picker.
     */
    public static final String DATEPICKER_TAG1 = "datepicker1";
    public static final String DATEPICKER_TAG2 = "datepicker2";
    /**
     * Read from the launching extras. Because the field is static, every instance of the activity
     * shares it. When it equals 2, both a finished save and a successful sync also start the
     * refresh service through NullActivityHelper.
     */
    private static int jum;
    /**
     * Row id of the CalendarContract event most recently inserted, modified or deleted by a local
     * save. saveReminder is then called with the row that now holds the event, so reminders follow
     * that row.
     */
    private long _id;

    /**
     * The event being created or edited. Account save paths fill this same object and hand it to
     * DataAPIDBHelper and the upload tasks. Its uuid can be replaced during save by a freshly
     * generated one, and later by the server id.
     */
    private EventDao mDoEvent;
    /**
     * Copy of mDoEvent taken in onCreate before any edit. Save code reads it for the original
     * calendar, type, times and recurrence. The upload tasks use its calendar id and uuid to reach
     * the copy already on the server.
     */
    private EventDao oldEvent;
    public TimePickerDialog mTimePicker;
    private DatePickerDialog datePickerDialog;
    /**
     * Chooses which part of a series the save touches. Traced through the save code: 0 turns one
     * occurrence into its own event and cancels that occurrence in the series. 1 ends the old
     * series before this occurrence and starts a new series. 2 rewrites the whole event. onCreate
     * forces 2 for new events and for events with no recurrence.
     */
    private int edit_event_type;
    /**
     * Target calendar, chosen in onCreate or in the calendar picker. getType 0 sends the save down
     * the CalendarContract path. getType 1 sends it down the account path, with database rows and
     * uploads.
     */
    private CalendarDao mDoCalendar;
    private Activity mActivity;
    private Intent intent;
    private LocalBroadcastManager broadcastManager;

    private ImageView colorview;
    /**
     * Index into ApiColors.EventColorsArray and Common.COLOR_EVENT_NAME. 0 means no event color:
     * the swatch then shows the calendar color. Local saves then either leave EVENT_COLOR out or
     * fill it from the calendar color.
     */
    private int mCurrentEventColor;
    public boolean hasPendingSync;
    public boolean hasPendingRefresh;
    private ReminderDao mReminderDao;
    private RelativeLayout re_addnewremind;
    public RelativeLayout edit_event_calen_layout;
    /**
     * Text sizes in sp, chosen in onCreate from MyApplication.fontSize. Setting 1 gives 17 for
     * fields and 16 for reminder rows; any other setting gives 16 and 15.
     */
    private float textSize;
    private float remindTextSize;
    /**
     * Hint color for the input fields, taken in onCreate from the light or dark palette.
     */
    private int subTextColor;
    /**
     * Read from the "Add" extra. Together with isImport it decides whether the toolbar title reads
     * import or create.
     */
    private boolean isAdd;
    /**
     * Calendars grouped by owner account for the picker dialog. The TreeMap keeps the groups
     * sorted by account name. onCreate copies the keys, in that order, into mGrouList, so one
     * group position indexes both structures.
     */
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private final ArrayList<String> mGrouList = new ArrayList<>();//分组列表
    /**
     * Duration written with RRULE for recurring CalendarContract rows. All-day events get
     * "P<days>D" and timed events get "P<seconds>S". Save computes it from m2Gre minus mFromGre.
     */
    private String DURATION = "";
    /**
     * Recurrence rule that save writes, without any "RRULE:" prefix. An empty string means the
     * user chose no repeat. null means no rule was ever loaded or chosen. The dialogs copy mRRULE,
     * the rule their builders just produced, into this field whenever a choice is made.
     */
    private String mRrule;
    /**
     * Parsed form of mRrule. populateRepeats passes it to EventRecurrenceFormatter to produce the
     * repeat and ends labels.
     */
    private final EventRecurrence mEventRecurrence = new EventRecurrence();
    /**
     * Readable text of a custom rule, returned by CustomReccuenceActivity or by the formatter. The
     * repeat dialog shows it in the details or special row. It is also passed back to the custom
     * screen as mOriRule.
     */
    private String repeats;
    private String mRRULE = "";
    /**
     * Pieces of the rule under construction, shared by the dialogs and by the get* builders. FREQ
     * and WKST hold bare values such as WEEKLY and MO. INTERVAL and COUNT hold bare numbers as
     * text. BYDAY holds a comma list of weekday codes. Each builder concatenates whichever of
     * these it needs.
     */
    private String FREQ = "";
    private String UNTIL = "";
    private String INTERVAL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";
    /**
     * True when a custom monthly result came back with a BYDAY value. The monthly builders then
     * append ";BYDAY=" plus BYDAY.
     */
    private boolean mHasByday = false;
    /**
     * Repeat interval. The builders add an INTERVAL token only when it differs from 1. So 1 gives
     * "FREQ=DAILY;WKST=MO", while 3 gives "FREQ=DAILY;INTERVAL=3;WKST=MO".
     */
    private int numVal = 1;
    /**
     * Cleared every time the handler redraws the reminder rows. The slots themselves live in
     * mReminders.
     */
    public final ArrayList<DOReminder> mReminders2Save = new ArrayList<>();
    public ReminderHelper mReminderHelper;
    /**
     * Date format setting, read in onCreate and passed to every NewEventDate2Show call.
     */
    private int mDateFomat;
    /**
     * True when the time format setting is 24-hour. Both time pickers receive it.
     */
    private boolean mIs24;
    /**
     * Mirrors the all-day switch. It decides three things: whether the two times live in UTC or in
     * the app time zone, whether end dates are shown minus one millisecond, and which default
     * reminder set initDate loads.
     */
    private boolean mIsAllDay;
    /**
     * Screen the activity was opened from (extra "mNavItem", -1 when absent). After a new save it
     * selects which usage counter in preferences is incremented. The value 10 also sends a second
     * creation analytics event.
     */
    private int mNavItem;
    /**
     * True when the screen copies an existing event. Times and attendees load as for an edit, but
     * new_event stays 1, so the copy is saved through newSaveData as a new event.
     */
    private boolean copy;
    /**
     * True when the screen was started by an import. Both save and the toolbar back action then
     * start SplashActivity in a new task.
     */
    private boolean isImport;
    /**
     * 1 when save should create a new event through newSaveData. Any other value makes save call
     * editSaveData.
     */
    private int new_event;
    public ScrollView myScrollView;
    private LinearLayout re_attendee_layout;
    private RelativeLayout re_attendee;

    private TextView event_tv;
    private TextView save;
    /**
     * Time at which save was pressed. It is handed to MyHandler.initTime before the finishing
     * message is sent.
     */
    private long saveTime;

    private RelativeLayout re_event_color_layout;

    public RelativeLayout note_clear_re; // 清除备注文本
    public RelativeLayout location_clear_re; // 清除地址文本
    public RelativeLayout title_clear_re; // 清除标题文本
    private ImageView iv_attendee;

    private EditText mEventTilte_et;
    private EditText mEventDescription_et;
    private Switch mCheckBox;

    /**
     * Start and end of the event. For all-day events both use the UTC zone, and the end is the
     * exclusive midnight after the last day. For timed events both use the zone returned by
     * Utils.getMyTimeZone.
     */
    private GregorianCalendar mFromGre;
    private GregorianCalendar m2Gre;
    /**
     * Start and end as they were after loading. onCheckedChanged clones them back when the all-day
     * switch returns to the event's original state, so toggling twice restores the loaded times.
     */
    private GregorianCalendar oldmFromGre;
    private GregorianCalendar oldm2Gre;
    /**
     * Clone of the start, made at the end of onCreate. getOldRRULE ends an old series on the day
     * before this date.
     */
    private GregorianCalendar mUntilGre;
    /**
     * Date picked in the ends dialog. It is rebuilt at 23:59:59 of the picked day whenever the
     * picker changes.
     */
    private GregorianCalendar endsGre;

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
    public ImageView remindone_iv;
    public ImageView remindtwo_iv;
    public ImageView remindthree_iv;
    public ImageView remindfour_iv;
    public ImageView remindfive_iv;

    /**
     * Rows and labels of the repeat dialog, kept in display order. List index i is the row whose
     * reucrrenceSelect value is i.
     */
    public ArrayList<LinearLayout> recurrenceLis;
    public ArrayList<TextView> recurrenceTes;

    /**
     * Chosen end of the series: 0 never, 1 on a date (UNTIL), 2 after a number of occurrences
     * (COUNT). Every builder reads it to decide which ending token, if any, to add.
     */
    private int endsSelect = 0;
    /**
     * Set to true when either the repeat dialog or the ends dialog is opened. editSaveData uses it
     * to tell a rule the user touched from one carried over unchanged from the stored event.
     */
    private boolean iseditrepeat = false;

    /**
     * Highlighted row of the repeat dialog: 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly, 5
     * custom. -1 highlights no row and shows the special row instead. The value is also sent to
     * CustomReccuenceActivity.
     */
    private int reucrrenceSelect = 0;
    /**
     * False while onCreate sets the all-day switch, so the change listener does not reload default
     * reminders during setup. It is set to true afterwards, so a toggle by the user calls
     * initDate.
     */
    private boolean isNoRunCheck;
    /**
     * Single background thread for initDate. Reminder loads therefore run one after another, in
     * the order they were requested.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();
    /**
     * Attendees as stored for the event, or as passed in the extras. Save and the attendee rows
     * look up response status in it by email.
     */
    private ArrayList<AttendeeDao> mAttendeeList;
    /**
     * Email addresses returned by AttendeeActivity under "resultLists".
     */
    public ArrayList<String> mAttendeesList_result;
    /**
     * Attendee list built during save from addresses_result. The upload tasks read this field when
     * they build the server event, so it must be filled before they run.
     */
    private ArrayList<AttendeeDao> resulAttendees;
    /**
     * Reminder slots keyed 1 to 5. A slot whose isHas_rem is false is empty but keeps its key, so
     * each key maps to one of the five reminder rows.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();

    /**
     * Attendees currently listed on screen. Rows are added from stored attendees and from
     * AttendeeActivity results, and each row's delete icon removes its entry. Save merges this
     * list into resulAttendees.
     */
    private final List<AttendeeDao> addresses_result = new ArrayList<>();
    /**
     * The app's default preference file, opened in onCreate.
     */
    private SharedPreferences sp;
    /**
     * Light-theme flag, read once in onCreate. It picks text colors and icons in the dialogs and
     * in the attendee rows.
     */
    private boolean isLight;
    /**
     * True when the target calendar is local. initDate then drops default reminders whose type is
     * 1. The flag is also passed to both reminder screens.
     */
    private boolean isLocal = false;
    /**
     * Repeat choice reported to analytics: 1 to 4 for daily to yearly, 5 for custom, -1 for none.
     * Every start or end date change resets it to -1. newSaveData sends it only when it is not -1.
     */
    private int analyticsType = -1;
    private TextView mFromDate_btn; // 开始日期按钮
    private TextView mFromTime_btn; // 开始时间
    private TextView mEventLocationCity;
    private TextView m2Date_btn; // 结束日期按钮
    private TextView m2Time_btn; // 结束时间

    private TextView ends_btn;
    public RelativeLayout ends_lin;
    private View line7, line8; // 分割线
    public RelativeLayout repeat_lin;
    private InputMethodManager mInputMethodManager;
    private TextView mRruleButton;
    private EditText ed_textView5;
    private TextView mCalen_tv;
    public Toolbar toolbar;

    /**
     * 处理自定义重复规则界面返回的结果
     * @param data data
     **/
    private void CustomDoneResult(Intent data) {
        // Nothing changes when the custom screen returned no data. frequencyVal 0, 1 and 2 select
        // DAILY, WEEKLY and MONTHLY, and any other value selects YEARLY. Every branch sets WKST to
        // MO and calls the matching builder, which writes mRRULE.
        if (!(data == null)) {
            Intent rrule = data;
            int frequencyVal = rrule.getIntExtra("frequencyVal", 0);

            repeats = rrule.getStringExtra("repeats");
            // Keeps the current interval when the reply carries no numVal.
            numVal = rrule.getIntExtra("numVal", numVal);

            mRruleButton.setText(getResources().getString(R.string.custom));
            if (frequencyVal == 0) {
                FREQ = "DAILY";
                WKST = "MO";
                getDayly();
            } else if (frequencyVal == 1) {
                FREQ = "WEEKLY";
                WKST = "MO";
                // Weekly and monthly replies bring their weekday list under BYDAY. Daily and
                // yearly replies leave the previous BYDAY value in the field.
                BYDAY = rrule.getStringExtra("BYDAY");
                getWeekly();
            } else if (frequencyVal == 2) {
                FREQ = "MONTHLY";
                WKST = "MO";
                BYDAY = rrule.getStringExtra("BYDAY");
                // An empty BYDAY means a plain day-of-month rule, so the monthly builders leave
                // the token out.
                if (BYDAY.length() == 0) {
                    mHasByday = false;
                } else {
                    mHasByday = true;
                }

                getMonthly();
            } else {
                FREQ = "YEARLY";
                WKST = "MO";
                getYearly();
            }

            // The button label comes from inspecting the built rule, not from the returned choice.
            // Any INTERVAL makes it custom. A weekly rule whose only BYDAY token is the start's
            // weekday, as produced by getSuoXie, gets the plain weekly label with the weekday
            // name.
            mRrule = mRRULE;
            if (mRrule.contains("FREQ=DAILY")) {// 1每天循环
                if (mRrule.contains("INTERVAL")) {// 自定义规则
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    mRruleButton.setText(getResources().getString(R.string.repeat_label1));
                }
            } else if (mRrule.contains("FREQ=WEEKLY")) {// 2星期周期
                if (mRrule.contains("INTERVAL")) {// 自定义规则
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    // Keeps the last token that contains BYDAY, such as "BYDAY=TU", for the
                    // comparison below.
                    String[] rule = mRrule.split(";");
                    String byday = "";
                    for (int i = 0; i < rule.length; i++) {
                        if (rule[i].contains("BYDAY")) {
                            byday = rule[i];
                        }
                    }
                    if (byday.equals("BYDAY=" + EditEventHelper.getSuoXie(mFromGre))) {
                        mRruleButton.setText(getResources().getString(R.string.repeat_label2) +
                                WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
                    } else {
                        mRruleButton.setText(getResources().getString(R.string.custom));
                    }
                }
            } else if (mRrule.contains("FREQ=MONTHLY")) {// 3每月
                if (mRrule.contains("INTERVAL")) {// 自定义规则
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    // A monthly rule with BYDAY repeats on a weekday position, which the plain
                    // monthly label cannot express, so it is labelled custom.
                    if (mRrule.contains("BYDAY")) {
                        mRruleButton.setText(getResources().getString(R.string.custom));
                    } else {// 日期数第几天
                        // The plain monthly label ends with the start's day of month and "th". A
                        // start on the 15th therefore shows the label followed by 15th.
                        mRruleButton.setText(getResources().getString(R.string.repeat_label3)
                                + mFromGre.get(Calendar.DAY_OF_MONTH)
                                + "th");
                    }
                }
            } else {// 4每年
                if (mRrule.contains("INTERVAL")) {// 自定义规则
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    // The yearly label names the start's month and day number.
                    mRruleButton.setText(getResources().getString(R.string.repeat_label4)
                            + MonthHelper.getMonth2Show_all(mActivity, mFromGre.get(Calendar.MONTH))
                            + " "
                            + mFromGre.get(Calendar.DAY_OF_MONTH)
                    );
                }
            }
            // Every custom result repeats, so the ends row and its divider become visible.
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            Log.e("Tag", " 自定义规则返回------- repeats:" + repeats
                    + " frequencyVal:" + frequencyVal
                    + " numVal:" + numVal
                    + " mRrule:" + mRrule);
        }
    }

    /**
     * Runs on the looper of the thread that builds the activity, which is the main thread. Worker
     * threads and AsyncTasks post here to touch views. Message 1 redraws the reminder rows; it is
     * sent by initReminder and initDate. Message 2 reports a sync failure and message 3 a success.
     * Message 4 reports an account calendar with no credential.
     */
    private final Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // All five rows are hidden first, then only slots that hold a reminder are
                    // shown again. A slot cleared since the last redraw therefore disappears.
                    re_remindone.setVisibility(View.GONE);
                    re_remindtwo.setVisibility(View.GONE);
                    re_remindthree.setVisibility(View.GONE);
                    re_remindfour.setVisibility(View.GONE);
                    re_remindfive.setVisibility(View.GONE);
                    mReminders2Save.clear();
                    for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                        int viewPosition = entry.getKey();
                        ReminderDao reminderDao = entry.getValue();
                        if (reminderDao.isHas_rem()) {
                            int minutes = reminderDao.getMinutes();
                            // Stored method 2 is passed to the formatter as type 1, and every
                            // other method as 0. jumpCustomReminder and onActivityResult use the
                            // same mapping in the other direction.
                            int imethod = reminderDao.getMethod() == 2 ? 1 : 0;
                            String[] split = FormatDateTime2Show.getReminder2Show(mActivity, imethod, minutes, mIsAllDay ? 1 : 0);
                            setLayout(viewPosition, split);
                        }
                    }
                    // The add row is hidden only when all five slots are in use.
                    if (getEffectiveReminderSize(mReminders) == 5) {
                        re_addnewremind.setVisibility(View.GONE);
                    } else {
                        re_addnewremind.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:// 同步失败
                    Toast.makeText(mActivity,R.string.sync_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 3:// 同步成功
                    Toast.makeText(mActivity,R.string.sync_success, Toast.LENGTH_SHORT).show();
                    // Broadcasts "Sync_success" through LocalBroadcastManager with the event start
                    // under "gc", so receivers in this process can move to that date.
                    Intent intent = new Intent();
                    intent.setAction("Sync_success");
                    intent.putExtra("gc",mFromGre);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                    if(jum==2){
                        NullActivityHelper helper = new NullActivityHelper(mActivity);
                        helper.startRefreshDataService();
                    }
                    break;
                case 4:// 同步失败:未登录账号
                    Toast.makeText(mActivity, R.string.no_sign_in, Toast.LENGTH_SHORT).show();
                    break;
            }

            return true;
        }
    });
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Listens for "insertEvent_delay_uuid", which insertEventBackgroundTask sends after the server
     * assigns an id to a new event. When the old uuid in the broadcast matches oldEvent, both
     * oldEvent and mDoEvent take the server id. Later saves from this screen then address the
     * uploaded copy. The receiver is registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("insertEvent_delay_uuid")) {
                String oldUuid = intent.getStringExtra("oldUuid");
                String newUuid = intent.getStringExtra("newUuid");
                // Ignored when oldEvent has no uuid or its uuid differs from the broadcast's old
                // one.
                if (oldEvent != null && oldEvent.getUuid() != null) {
                    if (oldEvent.getUuid().equals(oldUuid)) {
                        oldEvent.setUuid(newUuid);
                        mDoEvent.setUuid(newUuid);
                    }
                }
            }
        }
    };

    /**
     * Shows the Ends dialog for the current rule. It opens on the matching option: UNTIL selects
     * the date, COUNT the number, anything else never. Tapping a row writes endsSelect and the
     * UNTIL or COUNT field at once. Only OK rebuilds mRrule, through the Forever, Until or Count
     * builder that matches FREQ. Cancel leaves mRrule as it was.
     */
    private void ShowEndsView() {
        RelativeLayout w_things;
        LinearLayout onDate_layout;
        RelativeLayout number_layout;
        DatePicker ondata_datepicker;
        RadioButton rad_rb1;
        RadioButton rad_rb2;
        RadioButton rad_rb3;
        TextView textView4, textView5;
        // Marks the rule as touched for editSaveData.
        iseditrepeat = true;
        View datelayout = LayoutInflater.from(mActivity).inflate(R.layout.ends_dialog, null);
        w_things = datelayout.findViewById(R.id.re_never);
        onDate_layout = datelayout.findViewById(R.id.re_ondate);
        number_layout = datelayout.findViewById(R.id.re_number);
        ondata_datepicker = datelayout.findViewById(R.id.ondata_datepicker);
        rad_rb1 = datelayout.findViewById(R.id.rad_never);
        rad_rb2 = datelayout.findViewById(R.id.rad_ondata);
        rad_rb3 = datelayout.findViewById(R.id.rad_number);
        textView4 = datelayout.findViewById(R.id.textView4);
        ed_textView5 = datelayout.findViewById(R.id.ed_textView5);
        // InputFilterMinMax keeps the typed occurrence count between 1 and 999.
        ed_textView5.setFilters(new InputFilter[]{new InputFilterMinMax("1", "999")});
        textView5 = datelayout.findViewById(R.id.occurrences);
        String[] arr = mRrule.trim().split(";");
        if (!isLight) {
            TextView textView3 = datelayout.findViewById(R.id.textView3);
            textView3.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            textView4.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            textView5.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
        // WKST is reset to MO each time the dialog opens, so any rule rebuilt here carries
        // WKST=MO.
        if (mRrule != null) {
            WKST = "MO";
            // UNTIL is tested before COUNT, so a rule that holds both opens on the date option.
            if (mRrule.contains("UNTIL")) {
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].contains("UNTIL")) {
                        UNTIL = arr[i];
                    }
                }
                COUNT = "";
                endsSelect = 1;
                ondata_datepicker.setVisibility(View.VISIBLE);

                rad_rb1.setChecked(false);
                rad_rb2.setChecked(true);
                rad_rb3.setChecked(false);
                ed_textView5.setVisibility(View.INVISIBLE);
                textView4.setTextColor(getResources().getColor(R.color.nav_tv_color));
            } else if (mRrule.contains("COUNT")) {
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].contains("COUNT")) {
                        COUNT = arr[i];
                    }
                }
                endsSelect = 2;
                UNTIL = "";
                rad_rb1.setChecked(false);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(true);
                ed_textView5.setVisibility(View.INVISIBLE);
                // Shows the number from the stored token: "COUNT=7" splits into "COUNT" and "7",
                // and 7 goes into the box.
                ed_textView5.setText(COUNT.split("=")[1]);
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                textView5.setTextColor(getResources().getColor(R.color.nav_tv_color));
                // Uses the singular string only when the count is exactly 1 and the plural string
                // otherwise. X in the string is replaced by the count.
                if (ed_textView5.getText().toString().trim().equals("1")) {
                    String s = mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    textView5.setText(s);
                } else {
                    String s = mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    textView5.setText(s);
                }
                ed_textView5.requestFocus();
                com.elnovel.tinycalendar.utils.Utils.showInputMethodManage(mActivity, ed_textView5);
            } else {
                UNTIL = "";
                // A rule without an ending opens on never, with the count box primed to 5 in case
                // the user switches to the count option.
                COUNT = "5";
                endsSelect = 0;
                rad_rb1.setChecked(true);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(false);
                ed_textView5.setText("5");
                ed_textView5.setVisibility(View.VISIBLE);
                textView5.setText(mActivity.getString(R.string.after_of_occurrences));
            }

            // In date mode the picker starts on the date shown on the ends button, provided that
            // text parses. Otherwise it starts on the event start.
            if (endsSelect == 1 && FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString()) != null) {
                endsGre = (GregorianCalendar) FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString()).clone();
            } else {
                endsGre = (GregorianCalendar) mFromGre.clone();
            }
            ondata_datepicker.init(endsGre.get(GregorianCalendar.YEAR), endsGre.get(GregorianCalendar.MONTH), endsGre.get(GregorianCalendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePickerView, int i, int iMonth, int iDay) {
                    // Builds the end from the event begin, with the picked year, month and day and
                    // the time set to 23:59:59, so the whole last day is included. For new events
                    // the UNTIL stamp is formatted as all-day or timed according to the switch.
                    // For edits it follows the stored all-day flag.
                    endsGre = new GregorianCalendar();
                    endsGre.setTimeInMillis(mDoEvent.getBegin());
                    endsGre.set(GregorianCalendar.YEAR, i);
                    endsGre.set(GregorianCalendar.MONTH, iMonth);
                    endsGre.set(GregorianCalendar.DAY_OF_MONTH, iDay);
                    endsGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
                    endsGre.set(GregorianCalendar.MINUTE, 59);
                    endsGre.set(GregorianCalendar.SECOND, 59);
                    textView4.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                    if (new_event == 1)
                        UNTIL = new DateFormatHelper().formatISOUntil(endsGre, mIsAllDay);
                    else
                        UNTIL = new DateFormatHelper().formatISOUntil(endsGre, (mDoEvent.getAllday() != 1) ? false : true);
                }
            });
            // Blocks focus on the picker's inner text fields, so tapping the picker does not raise
            // the keyboard.
            ondata_datepicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            //never
            w_things.setOnClickListener(view -> {
                // Never hides both the picker and the count box, resets both labels to the theme
                // color and closes the keyboard.
                endsSelect = 0;
                rad_rb1.setChecked(true);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(false);
                ondata_datepicker.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if (isLight) {
                    textView4.setTextColor(getResources().getColor(R.color.text_black18));
                    textView5.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    textView4.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    textView5.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                }
                textView5.setText(mActivity.getString(R.string.after_of_occurrences));
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            //date
            onDate_layout.setOnClickListener(view -> {
                endsSelect = 1;
                rad_rb1.setChecked(false);
                rad_rb2.setChecked(true);
                rad_rb3.setChecked(false);
                ondata_datepicker.setVisibility(View.VISIBLE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if (isLight) {
                    textView4.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    textView5.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    textView4.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    textView5.setTextColor(getResources().getColor(R.color.white));
                }
                textView5.setText(mActivity.getString(R.string.after_of_occurrences));
                textView4.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                // The date row derives UNTIL from endsGre using Time.format2445 with a "Z" suffix,
                // a compact date-time stamp.
                Time until = new Time();
                until.set(endsGre.getTimeInMillis());
                UNTIL = until.format2445() + "Z";
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            ///number
            number_layout.setOnClickListener(view -> {
                endsSelect = 2;
                // Count mode falls back to 5 when the box is empty, so the label never shows a
                // blank number.
                if (ed_textView5.getText() == null || ed_textView5.getText().toString().trim().length() == 0) {
                    COUNT = "5";
                    ed_textView5.setText("5");
                }

                if (ed_textView5.getText().toString().trim().equals("1")) {
                    String s = mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    textView5.setText(s);
                } else {
                    String s = mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    textView5.setText(s);
                }
                textView5.setTextColor(getResources().getColor(R.color.nav_tv_color));
                rad_rb1.setChecked(false);
                rad_rb2.setChecked(false);
                rad_rb3.setChecked(true);
                ondata_datepicker.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.VISIBLE);
                if (isLight) {
                    textView4.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    textView4.setTextColor(getResources().getColor(R.color.white));
                }
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                ed_textView5.setSelection(ed_textView5.length());
                ed_textView5.requestFocus();
                // Raises the soft keyboard on the count box so the number can be typed straight
                // away.
                InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_textView5, 0);
            });
            AlertDialog.Builder buil = new AlertDialog.Builder(mActivity);
            buil.setTitle(mActivity.getString(R.string.ends_labe));
            buil.setView(datelayout);
            buil.setNegativeButton(mActivity.getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            buil.setPositiveButton(mActivity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Each case writes the ends label and, except for an empty count, replaces
                    // mRrule with a rule for the current FREQ. Any FREQ other than DAILY, WEEKLY
                    // or MONTHLY is rebuilt as yearly.
                    switch (endsSelect) {
                        case 0:
                            ends_btn.setText(mActivity.getString(R.string.never_label));
                            if (FREQ.equals("DAILY")) {
                                mRrule = getDaylyForever();
                            } else if (FREQ.equals("WEEKLY")) {
                                mRrule = getWeeklyForever();
                            } else if (FREQ.equals("MONTHLY")) {
                                mRrule = getMonthlyForever();
                            } else {
                                mRrule = getYearlyForever();
                            }
                            break;
                        case 1:
                            ends_btn.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                            if (FREQ.equals("DAILY")) {
                                mRrule = getDaylyUntil();
                            } else if (FREQ.equals("WEEKLY")) {
                                mRrule = getWeeklyUntil();
                            } else if (FREQ.equals("MONTHLY")) {
                                mRrule = getMonthlyUntil();
                            } else {
                                mRrule = getYearlyUntil();
                            }
                            break;
                        case 2:
                            // An empty count shows never on the button but leaves mRrule
                            // unchanged.
                            if (ed_textView5.getText() == null || ed_textView5.getText().toString().trim().length() == 0) {
                                ends_btn.setText(mActivity.getString(R.string.never_label));
                            } else {
                                // COUNT takes the typed text. For example, 12 makes the builders
                                // write ";COUNT=12".
                                COUNT = ed_textView5.getText().toString();
                                if (COUNT.trim().equals("1")) {
                                    ends_btn.setText(mActivity.getString(R.string.sing_of_occurrences).replace("X", "1"));
                                } else {
                                    ends_btn.setText(mActivity.getString(R.string.plur_of_occurrences).replace("X", COUNT));
                                }
                                if (FREQ.equals("DAILY")) {
                                    mRrule = getDaylyCount();
                                } else if (FREQ.equals("WEEKLY")) {
                                    mRrule = getWeeklyCount();
                                } else if (FREQ.equals("MONTHLY")) {
                                    mRrule = getMonthlyCount();
                                } else {
                                    mRrule = getYearlyCount();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    Log.e("Tag", "Ok........" + mRrule);
                }
            });
            AlertDialog mAccountDialog = buil.create();
            mAccountDialog.show();

            // The watcher refers to the dialog, so it is attached once the dialog has been created
            // and shown. By the time the text changes, getButton can find the shown dialog's OK
            // button to enable or disable.
            ed_textView5.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (ed_textView5.getText() != null && ed_textView5.getText().toString().trim().equals("1")) {
                        String s = mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                        textView5.setText(s);
                    } else {
                        String s = mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                        textView5.setText(s);
                    }
                    // In count mode an empty box disables OK and resets the label, so a
                    // count-based ending cannot be confirmed without a number.
                    if (ed_textView5.getText() == null || (ed_textView5.getText().toString().trim().length() == 0 && endsSelect == 2)) {
                        mAccountDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
                        textView5.setText(mActivity.getString(R.string.after_of_occurrences));
                        if (isLight) {
                            textView5.setTextColor(getResources().getColor(R.color.text_black18));
                        } else {
                            textView5.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        mAccountDialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
                        textView5.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }
    /**
     * Scratch slot used by deleteReminder.
     */
    private ReminderDao currentReminder;

    // Shows the repeat-rule picker, highlighting the option that matches the current rule.
    private void ShowRecurrence() {
        // Marks the rule as touched for editSaveData.
        iseditrepeat = true;

        // Filled in row order none, day, week, month, year, custom, details, so the highlight loop
        // can compare each index with reucrrenceSelect.
        recurrenceLis = new ArrayList<>();
        recurrenceTes = new ArrayList<>();

        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.recurrence_dialog_pro, null);

        LinearLayout li_special = (LinearLayout) view
                .findViewById(R.id.li_special);
        TextView te_special = (TextView) view.findViewById(R.id.te_special);

        LinearLayout li_none = (LinearLayout) view.findViewById(R.id.li_none);
        TextView te_none = (TextView) view.findViewById(R.id.te_none);
        recurrenceLis.add(li_none);
        recurrenceTes.add(te_none);


        LinearLayout li_day = (LinearLayout) view.findViewById(R.id.li_day);
        TextView te_day = (TextView) view.findViewById(R.id.te_day);
        recurrenceLis.add(li_day);
        recurrenceTes.add(te_day);

        LinearLayout li_week = (LinearLayout) view.findViewById(R.id.li_week);
        TextView te_week = (TextView) view.findViewById(R.id.te_week);
        recurrenceLis.add(li_week);
        recurrenceTes.add(te_week);

        LinearLayout li_month = (LinearLayout) view.findViewById(R.id.li_month);
        TextView te_month = (TextView) view.findViewById(R.id.te_month);
        recurrenceLis.add(li_month);
        recurrenceTes.add(te_month);


        LinearLayout li_year = (LinearLayout) view.findViewById(R.id.li_year);
        TextView te_year = (TextView) view.findViewById(R.id.te_year);
        recurrenceLis.add(li_year);
        recurrenceTes.add(te_year);


        LinearLayout li_custom = (LinearLayout) view
                .findViewById(R.id.li_custom);
        TextView te_custom = (TextView) view.findViewById(R.id.te_custom);
        recurrenceLis.add(li_custom);
        recurrenceTes.add(te_custom);

        LinearLayout li_details = (LinearLayout) view
                .findViewById(R.id.li_details);
        TextView te_details = (TextView) view.findViewById(R.id.te_details);
        recurrenceLis.add(li_details);
        recurrenceTes.add(te_details);

        if (isLight) {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            li_details
                    .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black10));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
        } else {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            li_details
                    .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black15));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        // Extracts the BYMONTH value. A comma in it means several months, which the classification
        // below sends to the special row.
        String repeat_bymonth = "";
        if (mRrule != null) {
            String[] repeat_spilt = mRrule.split(";");
            for (int i = 0; i < repeat_spilt.length; i++) {
                if (repeat_spilt[i].contains("BYMONTH")) {
                    repeat_bymonth = repeat_spilt[i].split("=")[1];
                }
            }
        }

        // Classifies the current rule to pick the highlighted row. Any INTERVAL means custom (5).
        // Otherwise daily is 1, weekly is 2 when BYDAY is absent or equals the start's weekday,
        // monthly is 3 without BYDAY, and yearly is 4. Rules with BYMONTHDAY, BYSETPOS or several
        // months get -1 and are described in the special row.
        if (mRrule != null && mRrule.length() > 0) {
            if (mRrule.contains("FREQ=DAILY")) {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);

                if (mRrule.contains("INTERVAL")) {// custom
                    li_details.setVisibility(View.VISIBLE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else {// day
                    li_details.setVisibility(View.GONE);
                    reucrrenceSelect = 1;
                }


            } else if (mRrule.contains("FREQ=WEEKLY")) {
                li_special.setVisibility(View.GONE);
                if (mRrule.contains("INTERVAL")) {// custom
                    li_details.setVisibility(View.VISIBLE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else {

                    String rule_day = "";
                    String[] rule_week = mRrule.split(";");
                    for (int i = 0; i < rule_week.length; i++) {
                        if (rule_week[i].contains("BYDAY")) {
                            rule_day = rule_week[i];
                        }
                    }
                    // A weekly rule on a weekday other than the start's, or on several days, is
                    // treated as custom. For example, BYDAY=MO,WE on a Monday start does not equal
                    // the start's single code.
                    if (rule_day == null || rule_day.length() == 0) {
                        li_details.setVisibility(View.GONE);
                        reucrrenceSelect = 2;
                    } else if (rule_day.equals("BYDAY="
                            + EditEventHelper.getSuoXie(mFromGre))) {

                        li_details.setVisibility(View.GONE);
                        reucrrenceSelect = 2;
                    } else {
                        li_details.setVisibility(View.VISIBLE);
                        te_details.setText(repeats);
                        reucrrenceSelect = 5;
                    }
                }
            } else if (mRrule.contains("FREQ=MONTHLY")) {

                // Day-position monthly rules are checked before INTERVAL, so a rule that has both
                // goes to the special row.
                if (mRrule.contains("BYMONTHDAY") || mRrule.contains("BYSETPOS")) {
                    li_details.setVisibility(View.GONE);
                    li_special.setVisibility(View.VISIBLE);
                    te_special.setText(repeats);
                    reucrrenceSelect = -1;
                } else if (mRrule.contains("INTERVAL")) {//custom
                    li_details.setVisibility(View.VISIBLE);
                    li_special.setVisibility(View.GONE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else if (mRrule.contains("BYDAY")) {
                    li_details.setVisibility(View.VISIBLE);
                    li_special.setVisibility(View.GONE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;
                } else {//month
                    li_details.setVisibility(View.GONE);
                    li_special.setVisibility(View.GONE);
                    reucrrenceSelect = 3;
                }

            } else if (mRrule.contains("BYDAY=") && mRrule.contains("BYSETPOS=")) {
                // Reached only for frequencies other than daily, weekly and monthly that combine a
                // weekday list with a set position.
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);
                reucrrenceSelect = -1;

            } else if (repeat_bymonth.length() > 0 && repeat_bymonth.contains(",")) {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);
                reucrrenceSelect = -1;
            } else if (mRrule.contains("INTERVAL")) {
                //custom_repeat
                li_details.setVisibility(View.VISIBLE);
                li_special.setVisibility(View.GONE);
                te_details.setText(repeats);
                reucrrenceSelect = 5;
            } else {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);
                reucrrenceSelect = 4;// year
            }
        } else {
            // With no rule at all, the none row is highlighted.
            reucrrenceSelect = 0;
            li_details.setVisibility(View.GONE);
            li_special.setVisibility(View.GONE);
        }

        // Row texts are built from the start date, so the weekly, monthly and yearly rows name the
        // start's weekday, day of month and month.
        te_none.setText(mActivity.getResources().getString(R.string.none_label));
        te_day.setText(mActivity.getResources().getString(R.string.repeat_label1));
        te_week.setText(mActivity.getResources().getString(R.string.repeat_label2)
                + WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
        te_month.setText(mActivity.getResources().getString(R.string.repeat_label3)
                + FormatDateTime2Show.getDAY_OF_MONTH(mActivity, mFromGre.get(Calendar.DAY_OF_MONTH)));
        te_year.setText(mActivity.getResources().getString(R.string.repeat_label4)
                + MonthHelper.getMonth2Show_all(mActivity, mFromGre.get(Calendar.MONTH))
                + " " + mFromGre.get(Calendar.DAY_OF_MONTH));
        te_custom.setText(getResources().getString(R.string.repeats_custom));

        // Gives the selected row the accent color. -1 matches no index, so every row keeps its
        // normal color.
        for (int i = 0; i < recurrenceLis.size(); i++) {
            if (reucrrenceSelect == i) {
                recurrenceTes.get(i).setTextColor(getResources().getColor(R.color.nav_tv_color));
            } else {
                if (isLight) {
                    recurrenceTes.get(i).setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    recurrenceTes.get(i).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(
                R.string.repeat_label));
        builder.setView(view);
        final AlertDialog mAccountDialog = builder.create();
        mAccountDialog.show();

        // None empties both rule fields, hides the ends row and resets the analytics value.
        li_none.setOnClickListener(v -> {
            mAccountDialog.dismiss();

            mRRULE = "";
            mRrule = "";
            mRruleButton.setText(te_none.getText().toString());
            ends_lin.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);
            analyticsType = -1;
        });

        li_day.setOnClickListener(v -> {
            mAccountDialog.dismiss();
            // Preset rules use WKST=SU and keep the ending already chosen. With endsSelect 2 and
            // COUNT 5 this gives "FREQ=DAILY;COUNT=5;WKST=SU". With endsSelect 0 it gives
            // "FREQ=DAILY;WKST=SU".
            FREQ = "DAILY";
            WKST = "SU";
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                        + ";" + "WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";" + "UNTIL=" + UNTIL
                        + ";" + "WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_day.getText().toString());
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 1;

        });

        li_week.setOnClickListener(v -> {
            mAccountDialog.dismiss();
            FREQ = "WEEKLY";
            WKST = "SU";
            // Weekly repeats on the start's weekday only: "FREQ=WEEKLY;WKST=SU;BYDAY=" followed by
            // the getSuoXie code. With an end date, the UNTIL token comes last.
            BYDAY = EditEventHelper.getSuoXie(mFromGre);
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                        + ";" + "WKST=" + WKST + ";" + "BYDAY=" + BYDAY;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST
                        + ";" + "BYDAY=" + BYDAY + ";" + "UNTIL=" + UNTIL;
            } else {
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST + ";"
                        + "BYDAY=" + BYDAY;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_week.getText().toString());
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 2;
        });


        li_month.setOnClickListener(v -> {
            mAccountDialog.dismiss();
            // Monthly carries no BYDAY, so it repeats on the start's day of month.
            FREQ = "MONTHLY";
            WKST = "SU";
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                        + ";" + "WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";" + "UNTIL=" + UNTIL
                        + ";" + "WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_month.getText().toString());
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 3;

        });


        li_year.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mAccountDialog.dismiss();
                // Yearly carries no BYMONTH, so it repeats on the start's month and day.
                FREQ = "YEARLY";
                WKST = "SU";
                if (endsSelect == 2) {
                    mRRULE = "FREQ=" + FREQ + ";" + "COUNT=" + COUNT
                            + ";" + "WKST=" + WKST;
                } else if (endsSelect == 1) {
                    mRRULE = "FREQ=" + FREQ + ";" + "UNTIL=" + UNTIL
                            + ";" + "WKST=" + WKST;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";" + "WKST=" + WKST;
                }

                mRrule = mRRULE;

                mRruleButton.setText(te_year.getText().toString());
                ends_lin.setVisibility(View.VISIBLE);
                line7.setVisibility(View.VISIBLE);
                analyticsType = 4;

            }
        });

        // custom
        li_custom
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Hands the event, the all-day flag, the start, the rule and the
                        // highlighted row to CustomReccuenceActivity with request code 2. A reply
                        // with result code 1 reaches CustomDoneResult through onActivityResult.
                        // mOriRule is the stored custom text when the button already shows custom;
                        // otherwise it is the button's own label.
                        mAccountDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("mDoEvent", mDoEvent);
                        intent.putExtra("mIsAllDay", mIsAllDay);
                        intent.putExtra("mFromGre", mFromGre);
                        intent.putExtra("mRrule", mRrule);
                        intent.putExtra("reucrrenceSelect", reucrrenceSelect);
                        if (mRruleButton.getText().toString().contains(mActivity.getString(R.string.custom))) {
                            intent.putExtra("mOriRule", (repeats));
                        } else {
                            intent.putExtra("mOriRule", mRruleButton.getText().toString());
                        }
                        intent.setClass(mActivity,
                                CustomReccuenceActivity.class);
                        startActivityForResult(intent, 2);

                    }
                });
    }

    /**
     * Empties slot min by clearing has_rem instead of removing the key, so keys 1 to 5 stay in
     * mReminders. A key with no slot is left alone. The caller hides the row; this method only
     * shows the add row again when fewer than five slots are in use.
     */
    private void deleteReminder(int min) {
        if (mReminders.get(min) != null) {
            currentReminder = mReminders.get(min);
            currentReminder.setHas_rem(false);
            mReminders.put(min, currentReminder);
        }
        if (getEffectiveReminderSize(mReminders) != 5) {
            re_addnewremind.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Saves an edit on EditSaveThread. It branches first on the target calendar type and then on
	 * the original type in oldEvent. Local to local rewrites provider rows according to
	 * edit_event_type. Account to local inserts a provider row, then cancels, ends or deletes the
	 * server copy through TypeChangeBackgroundTask. Local to account stores a new database event
	 * and uploads it with tag 3. Account to account updates the database and calls
	 * updateEventBackgroundTask with tags 1 to 4.
	 */
	private void editSaveData() {

		// When a weekly rule is added to an event that had none, the start moves forward to the
		// first listed weekday of the same week, and the length is kept. For example, a Monday
		// 10:00 to 11:00 event with BYDAY=WE,FR becomes Wednesday 10:00 to 11:00. If that weekday
		// falls earlier in the week than the start, nothing changes. Only the first BYDAY entry is
		// used.
		if (oldEvent.getRecurrence() == null) {
			if (mRrule != null && mRrule.length() > 0) {
				if (mRrule.contains("WEEKLY")) {
					String[] rrules = mRrule.split(";");
					for (String rr : rrules) {
						if (rr.contains("BYDAY=")) {
							String bydays = rr.split("=")[1];
							String[] days = bydays.split(",");
							long dur = m2Gre.getTimeInMillis()
									- mFromGre.getTimeInMillis();
							GregorianCalendar gre = (GregorianCalendar) mFromGre
									.clone();
							// Utils.getWeek turns the weekday code into the value set on
							// DAY_OF_WEEK. Which week that lands in depends on the calendar's
							// first-day-of-week setting.
							gre.set(GregorianCalendar.DAY_OF_WEEK,
									Utils.getWeek(days[0]));
							if (!gre.before(mFromGre)) {
								mFromGre = gre;
								GregorianCalendar gre2 = (GregorianCalendar) gre
										.clone();
								gre2.add(GregorianCalendar.MILLISECOND,
										(int) dur);
								m2Gre = (GregorianCalendar) gre2.clone();
							}
						}
					}
				}
			}
		}

		// Target is a local calendar, so the event is assembled as CalendarContract values.
		if (mDoCalendar.getType() == 0) {


			// The original lived in an account calendar. The event moves onto the device, and the
			// server copy is then cancelled, ended or deleted.
			if (oldEvent.getType() == 1) {

				// 修改false日历的事件，参数集合
				ContentValues modeValues = new ContentValues();

				modeValues.put(Events.CALENDAR_ID, mDoCalendar.getUuid());
				// HAS_ALARM is true when at least one of the five slots holds a reminder.
				boolean reminderFalg = false;
				for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet()) {
					ReminderDao dao=entry.getValue();
					if (dao.isHas_rem()){
						reminderFalg=true;
						break;
					}
				}
				modeValues.put(Events.HAS_ALARM,reminderFalg);
				modeValues.put(Events.HAS_ATTENDEE_DATA, 1);
				modeValues.put(Events.STATUS, Events.STATUS_CONFIRMED);
                if (mCurrentEventColor != 0)
                    modeValues.put(Events.EVENT_COLOR,
                            Color.parseColor(ApiColors
                                    .EventColorsRGB(mCurrentEventColor)));
				modeValues.put(Events.TITLE, mEventTilte_et.getText().toString());
				String des = mEventDescription_et.getText().toString();
				String location = mEventLocationCity.getText().toString();
				if (!des.equals("")) {
					modeValues.put(Events.DESCRIPTION, des);
				}
				if (!location.equals("")) {
					modeValues.put(Events.EVENT_LOCATION, location);
				}
				// All-day rows start at UTC midnight and get EVENT_TIMEZONE UTC. The duration
				// counts whole days. For example, a start at midnight of day N and an end at
				// midnight of day N+2 give 172800000 / 86400000 = 2, which is written as "P2D".
				if (mIsAllDay) {   //修改全天事件
					mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));

					m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
					mFromGre.set(GregorianCalendar.HOUR, 0);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);

					m2Gre.set(GregorianCalendar.HOUR, 0);
					m2Gre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					m2Gre.set(GregorianCalendar.MINUTE, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);

					int days = (int) ((m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
					DURATION = "P" + days + "D";
					modeValues.put(Events.ALL_DAY, 1);

					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);

					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, "UTC");
				} else { //修改事件不是全天的事件
					modeValues.put(Events.ALL_DAY, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					int seconds = (int) ((m2Gre.getTimeInMillis()/ 1000)-(mFromGre.getTimeInMillis()/ 1000));
					DURATION = "P" + seconds + "S";
					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, mFromGre.getTimeZone()
							.getID());
				}
				// Follows the CalendarContract rule: single events carry DTEND, while recurring
				// events carry RRULE and DURATION. Which case applies is read from the repeat
				// button's label.
				if (mRruleButton.getText().toString().equals(getResources().getString(R.string.does_not_repeat_none))) { // 不是重复事件
					modeValues.put(Events.DTEND, m2Gre.getTimeInMillis());
				} else {   // 重复事件

					modeValues.put(Events.RRULE, mRrule);
					modeValues.put(Events.DURATION, DURATION);
				}
				// The edited event is one occurrence of an account series.
				if (mDoEvent.getRecurringEventId() != null) {//这是一个特殊的事件，是原重复事件的一次例外
					// One occurrence: a new local event is inserted first. Then a
					// cancelled-occurrence record for the account series is stored and uploaded
					// with tag 1. Its uuid is the series uuid, an underscore, and the occurrence
					// start formatted by formatISOUUid.
					if (edit_event_type == 0) {

						long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						_id = eventID;
						saveReminder(eventID);
						EventDao doEvent = new EventDao();
						if (oldEvent.getAllday()==1) { //原事件是全天事件
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
							String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,true);
							doEvent.setUuid(oldEvent.getUuid()
									+ "_" + recurringEventId + "");
							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getEnd());
							String OriginalStartTime = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
							doEvent.setOriginalStartTime(OriginalStartTime);
							doEvent.setBegin(gregorianCalendar.getTimeInMillis());
							doEvent.setEnd(end.getTimeInMillis());
							doEvent.setAllday(1);
						}
						else{ //原事件不是全天事件
							// For a timed original, seconds are zeroed and the record's end is set
							// equal to its begin. The all-day branch keeps the original end.
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
							gregorianCalendar.set(GregorianCalendar.SECOND, 0);
							gregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
							String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,false);
							doEvent.setUuid(oldEvent.getUuid()
									+ "_" + recurringEventId + "");
							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getBegin());
							end.set(GregorianCalendar.SECOND, 0);
							end.set(GregorianCalendar.MILLISECOND, 0);
							String OriginalStartTime = new DateFormatHelper().formatISOTimeZone(gregorianCalendar);
							doEvent.setOriginalStartTime(OriginalStartTime);
							doEvent.setBegin(gregorianCalendar.getTimeInMillis());
							doEvent.setEnd(end.getTimeInMillis());
							doEvent.setAllday(0);
						}
						doEvent.setUpdated(new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance()));
						doEvent.setRecurringEventId(oldEvent.getUuid());
						doEvent.setCalendarId(oldEvent.getCalendarId());
						// Status 2 marks the record as cancelled. The record keeps the series'
						// calendar, type, owner and access role.
						doEvent.setStatus(2);
						doEvent.setType(oldEvent.getType());
						doEvent.setOwnerAccount(oldEvent.getOwnerAccount());
						doEvent.setDtend(doEvent.getEnd());
						doEvent.setAccessRole(oldEvent.getAccessRole());



						if (oldEvent.getAllday() == 1) { //原事件是全天事件
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());

							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getEnd());
							String startDate = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
							String endDate = new DateFormatHelper().formatISOTimeZoneAllday(end);

							doEvent.setStartDate(startDate);
							doEvent.setEndDate(endDate);
							doEvent.setTimeZone("UTC");

						} else {   //原事件不是全天事件
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getEnd());
							String startDate = new DateFormatHelper().formatISOTimeZone(gregorianCalendar);
							String endDate = new DateFormatHelper().formatISOTimeZone(end);

							doEvent.setStartDate(startDate);
							doEvent.setEndDate(endDate);
							doEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
						}
						// 修改for所在的全部事件中的例外，参数集合
						DataAPIDBHelper.insertEvent(mActivity,doEvent);

						ParamsEventDao paramsEventDao = new ParamsEventDao();
						paramsEventDao.setGoogleAccountCredential(credential);
						paramsEventDao.setEventDao1(doEvent);
						paramsEventDao.setTag(1);
						paramsEventDao.setRecurrence(oldEvent.getUuid());
						paramsEventDao.setCalendarId(oldEvent.getCalendarId());
						new TypeChangeBackgroundTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);
					} else if (edit_event_type == 1) {//这是全部例外1

						//获取新增，修改全部例外事件到原事件的ID,修改例外事件，参数集合
						long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						// This and later occurrences: a new local event is inserted, and the
						// account series is ended before this occurrence. UNTIL becomes 23:59:59
						// of the day before the occurrence, and any COUNT is stripped, because a
						// rule may not hold both. The trimmed rule is saved with
						// updateEventsFather and sent with tag 2.
						_id = eventID;
						saveReminder(eventID);
						// Both branches build the same trimmed rule. They differ only in taking
						// the occurrence start from oldEvent or from mDoEvent.
						if(iseditrepeat && !mRrule.equals("")){

							String 	rrule = oldEvent.getRecurrence();
							GregorianCalendar gre = new GregorianCalendar();
							gre.setTimeInMillis(oldEvent.getBegin());
							gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
							gre.set(GregorianCalendar.MINUTE, 59);
							gre.set(GregorianCalendar.SECOND, 59);
							gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


							String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
							if (oldEvent.getRecurrence().contains("UNTIL")) {
								String[] rrules = rrule.split(";");
								String untildata = "";
								String uritl = "UNTIL=" + until;
								for (String rr : rrules) {
									if (rr.contains("UNTIL"))
										untildata = rr;
								}
								// Replaces the existing UNTIL token where it stands. Example:
								// "FREQ=DAILY;UNTIL=a" becomes "FREQ=DAILY;UNTIL=b".
								if (untildata.length() > 0)
									rrule = rrule.replace(untildata, uritl);
							} else {
								rrule = rrule + ";UNTIL=" + until;
							}
							if (oldEvent.getRecurrence().contains("COUNT")) {
								String[] rrules = rrule.split(";");
								String countdata = "";
								for (String rr : rrules) {
									if (rr.contains("COUNT"))
										countdata = rr;
								}
								// Removes the COUNT token together with the semicolon before it.
								// This relies on COUNT never being the first token. Example:
								// "FREQ=DAILY;COUNT=10;UNTIL=x" becomes "FREQ=DAILY;UNTIL=x".
								if (countdata.length() > 0)
									rrule = rrule.replace(";" + countdata,
											"");
							}
							DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rrule, oldEvent.getCalendarId(),oldEvent.getOwnerAccount());

							ParamsEventDao paramsEventDao3 = new ParamsEventDao();
							paramsEventDao3.setGoogleAccountCredential(credential);
							paramsEventDao3.setTag(2);
							paramsEventDao3.setRecurrence(rrule);

							new TypeChangeBackgroundTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											paramsEventDao3);

						}
						else{
							String 	rrule = oldEvent.getRecurrence();
							GregorianCalendar gre = new GregorianCalendar();
							gre.setTimeInMillis(mDoEvent.getBegin());
							gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
							gre.set(GregorianCalendar.MINUTE, 59);
							gre.set(GregorianCalendar.SECOND, 59);
							gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


							String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
							if (oldEvent.getRecurrence().contains("UNTIL")) {
								String[] rrules = rrule.split(";");
								String untildata = "";
								String uritl = "UNTIL=" + until;
								for (String rr : rrules) {
									if (rr.contains("UNTIL"))
										untildata = rr;
								}
								if (untildata.length() > 0)
									rrule = rrule.replace(untildata, uritl);
							} else {
								rrule = rrule + ";UNTIL=" + until;
							}
							if (oldEvent.getRecurrence().contains("COUNT")) {
								String[] rrules = rrule.split(";");
								String countdata = "";
								for (String rr : rrules) {
									if (rr.contains("COUNT"))
										countdata = rr;
								}
								if (countdata.length() > 0)
									rrule = rrule.replace(";" + countdata,
											"");
							}
							DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rrule, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());

							ParamsEventDao paramsEventDao3 = new ParamsEventDao();
							paramsEventDao3.setGoogleAccountCredential(credential);
							paramsEventDao3.setTag(2);
							paramsEventDao3.setRecurrence(rrule);

							new TypeChangeBackgroundTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											paramsEventDao3);

						}


					} else  {//这是更改重复事件的例外2

						// 修改for所在的全部事件，参数集合
						ArrayList<EventDao> eventDaos=DataAPIDBHelper.selectEventToUUID1(mActivity,mDoEvent.getUuid());
						// Whole series: the local row takes its DTSTART from the first database
						// row with this uuid, so the series keeps its first occurrence rather than
						// starting at the edited one. Afterwards the account copy is marked state
						// 2 and deleted on the server with tag 0.
						if(eventDaos.size()>0)
							modeValues.put(Events.DTSTART,eventDaos.get(0).getBegin());
						long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						_id = eventID;
						saveReminder(eventID);
						DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getUuid(),2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
						ParamsEventDao paramsEventDao2 = new ParamsEventDao();
						paramsEventDao2.setGoogleAccountCredential(credential);
						paramsEventDao2.setCalendarId(oldEvent.getCalendarId());
						paramsEventDao2.setTag(0);
						paramsEventDao2.setRecurrence(mDoEvent.getUuid());
						new TypeChangeBackgroundTask()
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										paramsEventDao2);
					}
				} else { //正常编辑普通事件
					// A single account event moved to the device: it is inserted locally, the
					// account copy is marked state 2, and the copy is deleted on the server with
					// tag 0.
					long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
					_id = eventID;
					saveReminder(eventID);
					DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getUuid(),2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());

					ParamsEventDao paramsEventDao2 = new ParamsEventDao();
					paramsEventDao2.setGoogleAccountCredential(credential);
					paramsEventDao2.setCalendarId(oldEvent.getCalendarId());
					paramsEventDao2.setTag(0);
					paramsEventDao2.setRecurrence(mDoEvent.getUuid());

					new TypeChangeBackgroundTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									paramsEventDao2);

				}

			}
			else { //修改true日历的事件,赋值ContentVale,参数集合


				// A local event saved into a local calendar.
				ContentValues modeValues = new ContentValues();

				modeValues.put(Events.CALENDAR_ID, mDoCalendar.getUuid());
				boolean reminderFalg = false;
				for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet()) {
					ReminderDao dao=entry.getValue();
					if (dao.isHas_rem()){
						reminderFalg=true;
						break;
					}
				}
				Log.e("Tag","111111111");
				modeValues.put(Events.HAS_ALARM,reminderFalg);
                // Without an event color the row takes the calendar's color, so a removed event
                // color overwrites the old one instead of staying.
                if (mCurrentEventColor != 0)
                    modeValues.put(Events.EVENT_COLOR,
                            Color.parseColor(ApiColors
                                    .EventColorsRGB(mCurrentEventColor)));
                else
                    modeValues.put(Events.EVENT_COLOR,
                            Color.parseColor(ApiColors
                                    .CalendarColorsRGB(mDoCalendar.getColorId())));
				modeValues.put(Events.TITLE, mEventTilte_et.getText().toString());
				String des = mEventDescription_et.getText().toString();
				String location = mEventLocationCity.getText().toString();
				// Empty description and location are written as empty strings, so clearing a field
				// also clears it in an existing row.
				if (!des.equals("")) {
					modeValues.put(Events.DESCRIPTION, des);
				}else {
					modeValues.put(Events.DESCRIPTION, "");
				}
				if (!location.equals("")) {
					modeValues.put(Events.EVENT_LOCATION, location);
				}else {
					modeValues.put(Events.EVENT_LOCATION, "");
				}
				if (mIsAllDay) {
					mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));

					m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
					mFromGre.set(GregorianCalendar.HOUR, 0);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);

					m2Gre.set(GregorianCalendar.HOUR, 0);
					m2Gre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					m2Gre.set(GregorianCalendar.MINUTE, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					int days = (int) ((m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
					DURATION = "P" + days + "D";
					modeValues.put(Events.ALL_DAY, 1);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, "UTC");
				} else {
					// Timed rows are moved into the app's time zone before seconds are zeroed and
					// DTSTART is taken.
					mFromGre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					m2Gre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					modeValues.put(Events.ALL_DAY, 0);
					int seconds = (int) ((m2Gre.getTimeInMillis() / 1000)
							- (mFromGre.getTimeInMillis() / 1000));
					DURATION = "P" + seconds + "S";
					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, mFromGre.getTimeZone()
							.getID());

				}
				// Writes DTEND when the button shows no repeat or when edit_event_type is 0.
				// Otherwise it writes RRULE and DURATION.
				if (mRruleButton.getText().toString()
						.equals(getResources().getString(R.string.none_label))
						|| edit_event_type == 0) {
					modeValues.put(Events.DTEND, m2Gre.getTimeInMillis());

				} else {
					// A rule from the dialogs wins. An empty rule falls back to the stored one
					// only when neither dialog was opened.
					if (mRrule != null && !mRrule.equals(""))
						modeValues.put(Events.RRULE, mRrule);
					else {
						if (!iseditrepeat) {
							mRrule = mDoEvent.getRecurrence();
							modeValues.put(Events.RRULE, mDoEvent.getRecurrence());
						}
						else
							modeValues.put(Events.RRULE, mRrule);
					}
					modeValues.put(Events.DURATION, DURATION);
				}
				// Splits the series at this occurrence. When the event has no stored DTSTART,
				// nothing at all is saved.
				if (edit_event_type == 1) {//更新重复事件的所有例外

					if (mDoEvent.getDtstart() == null)
						return;
					else {
						if (iseditrepeat && !mRrule.equals("")) {//修改重复事件的forok


							// Rule unchanged: the original row keeps its DTSTART but ends one
							// second before this occurrence. The remaining occurrences are
							// inserted as a new row with the same rule.
							if(mRrule.equals(mDoEvent.getRecurrence())){

								String repeatStr=mDoEvent.getRecurrence();

								// 修改for所在的全部事件，参数集合
								long startDate = mDoEvent.getDtstart();

								long eventID = Long.parseLong(mDoEvent.getUuid());//先删除原来的事件，再生成一个新的事件

								// When this occurrence is also the series start, the original row
								// is deleted instead of trimmed.
								if(startDate==mDoEvent.getBegin()) //删除普通事件

									_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));


								// 获取重复事件的重复属性字符串
								EventRecurrence eventRecurrence = new EventRecurrence();
								// Parses the stored rule so its UNTIL part can be replaced.
								eventRecurrence.parse(repeatStr);


								Time date = new Time();
								date.timezone = "UTC";
								//  得到上一次的事件的开始时间
								date.set(mDoEvent.getBegin());
								// Subtracting one second and normalizing carries the borrow into
								// minutes, hours or days, so a begin at 09:00:00 gives 08:59:59.
								// The Time object works in UTC, so the stamp is a UTC time.
								date.second-=1;
								date.normalize(false);

								// COUNT rules keep their count and get no UNTIL, since a rule may
								// not hold both.
								if(!repeatStr.contains("COUNT"))
									eventRecurrence.until = date.format2445();

								ContentValues dayValues = new ContentValues();
								dayValues.put(Events.DTSTART,startDate);
								String eventrr = eventRecurrence.toString();
								if(eventrr.contains("COUNT"))
								{

									// 读取 COUNT 后面的重复次数
									int repeatCount=0;
									if(eventrr.contains("COUNT"))
									{

										String counts="";
										// Reads the digits among the five characters after
										// "COUNT". For "COUNT=12;WKST=MO" those characters are
										// "=12;W", so the number read is 12.
										int index=eventrr.indexOf("COUNT")+5;
										for(int i=index;i<index+5;i++)
										{
											if(i<eventrr.length()){
												if(eventrr.charAt(i)>=48&&eventrr.charAt(i)<=57)
													counts+=eventrr.charAt(i);
											}
										}
										if(!counts.equals(""))
											repeatCount=Integer.parseInt(counts);
									}
									int ocurindex=eventrr.indexOf("COUNT=");
									int end=ocurindex;
									// Rewrites the old row's count to getCountIndex, the
									// occurrences before this one, and gives the new row the
									// remainder. For example, COUNT=10 with index 3 gives COUNT=3
									// to the old row and COUNT=7 to the new row.
									if(repeatCount!=0)
										dayValues.put(Events.RRULE, eventrr.substring(0,
												ocurindex+6)+mDoEvent.getCountIndex()+eventrr.substring(ocurindex+6+(repeatCount+"").length()));
									if(modeValues.getAsString(Events.RRULE)==null)
										modeValues.putNull(Events.RRULE);
									else {
										String rrules=modeValues.getAsString(Events.RRULE);
										modeValues.put(Events.RRULE,rrules.substring(0,end+6)+(repeatCount-mDoEvent.getCountIndex())+eventrr.substring(end+6+(repeatCount+"").length()));
									}

								}
								else
									dayValues.put(Events.RRULE, eventRecurrence.toString());

								// Order of writes: the old row is trimmed first, then the new row
								// is inserted and its reminders are saved under the new id.
								new EventDataBaseHelper().modifyEventForCalendar(mActivity, eventID, dayValues);
								long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
								_id = eventID1;
								saveReminder(eventID1);
							}
							else{

								// Rule changed: the old row gets getOldRRULE, which drops COUNT
								// and UNTIL and ends the row on the day before mUntilGre. The new
								// row takes the new rule, or none when the rule is blank.
								long eventID = Long.parseLong(mDoEvent.getUuid());

								ContentValues dayValues = new ContentValues();

								String rruleString = "";
								rruleString=getOldRRULE(mDoEvent.getRecurrence());

								long startDate = mDoEvent.getDtstart();

								dayValues.put(Events.RRULE, rruleString);
								dayValues.put(Events.DTSTART, startDate);
								//更新当前的所有事务为当前的的重复时间for

								if(!mRrule.trim().equals(""))
									modeValues.put(Events.RRULE,mRrule);
								else
									modeValues.putNull(Events.RRULE);
								if(startDate==mDoEvent.getBegin()) //删除普通事件
									_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
								// 修改for所在的全部事件，参数集合的例外

								new EventDataBaseHelper().modifyEventForCalendar(mActivity, eventID, dayValues);
								long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
								_id = eventID1;
								saveReminder(eventID1);

							}
						} else {//修改重复事件的for之前

							// Rule not touched: the same trimming and count split as above, built
							// from the stored rule.
							String repeatStr=mDoEvent.getRecurrence();

							// 修改for所在的全部事件，参数集合
							long startDate = mDoEvent.getDtstart();

							long eventID = Long.parseLong(mDoEvent.getUuid());//先删除原来的事件，再生成一个新的事件

							if(startDate==mDoEvent.getBegin()) //删除普通事件
								_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));


							// 获取重复事件的重复属性字符串
							EventRecurrence eventRecurrence = new EventRecurrence();
							eventRecurrence.parse(repeatStr);


							Time date = new Time();
							date.timezone = "UTC";
							//  得到上一次的事件的开始时间
							date.set(mDoEvent.getBegin());
							date.second-=1;
							date.normalize(false);

							if(repeatStr!=null&&!repeatStr.contains("COUNT"))
								eventRecurrence.until = date.format2445();

							ContentValues dayValues = new ContentValues();
							dayValues.put(Events.DTSTART,startDate);
							String eventrr = eventRecurrence.toString();
							if(eventrr.contains("COUNT"))
							{

								// 读取 COUNT 后面的重复次数
								int repeatCount=0;
								if(eventrr.contains("COUNT"))
								{

									String counts="";
									int index=eventrr.indexOf("COUNT")+5;
									for(int i=index;i<index+5;i++)
									{
										if(i<eventrr.length()){
											if(eventrr.charAt(i)>=48&&eventrr.charAt(i)<=57)
												counts+=eventrr.charAt(i);
										}
									}
									if(!counts.equals(""))
										repeatCount=Integer.parseInt(counts);
								}
								int ocurindex=eventrr.indexOf("COUNT=");
								int end=ocurindex;
								if(repeatCount!=0)
									dayValues.put(Events.RRULE, eventrr.substring(0,
											ocurindex+6)+mDoEvent.getCountIndex()+eventrr.substring(ocurindex+6+(repeatCount+"").length()));
								if(modeValues.getAsString(Events.RRULE)==null)
									modeValues.putNull(Events.RRULE);
								else {
									String rrules=modeValues.getAsString(Events.RRULE);
									modeValues.put(Events.RRULE,rrules.substring(0,end+6)+(repeatCount-mDoEvent.getCountIndex())+eventrr.substring(end+6+(repeatCount+"").length()));
								}

							}
							else
								dayValues.put(Events.RRULE, eventRecurrence.toString());
							Log.e("Tag"," 123>>>>>>>rrule:"+modeValues.get(Events.RRULE)+"  Recurrence:"+eventRecurrence.toString());
							new EventDataBaseHelper().modifyEventForCalendar(mActivity, eventID, dayValues);
							long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
							_id = eventID1;
							saveReminder(eventID1);
						}

					}

				}

				else if (edit_event_type == 2) { // 更新重复事件的例外那一天

					// A stored end of 0 marks a recurring row saved with DURATION. Any other value
					// marks a single event.
					if (mDoEvent.getDtend() == 0) {


						// The event still repeats after the edit.
						if(mRrule!=null&&!mRrule.equals("")) { //重复事件产生的例外，编辑此次例外的情型

							// A dialog was opened: the row is updated in place with the new rule
							// and duration, and its reminders are saved under the same id.
							if (iseditrepeat) {

								if (mRrule.equals(""))//正常一次
								{
									modeValues.putNull(Events.RRULE);
									modeValues.putNull(Events.DURATION);
									_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));

									long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity,  modeValues);
									_id = eventID1;
									saveReminder(eventID1);
									return;
								}

								if (mIsAllDay) {
									if (mDoEvent.getDtstart() != null)
										mDoEvent.getDtstart().longValue();
								} else {

									long dtstart = mDoEvent.getDtstart() != null ? mDoEvent.getDtstart() : -1;
									GregorianCalendar dgre = new GregorianCalendar(
											TimeZone.getTimeZone("UTC"));
									dgre.setTimeInMillis(dtstart);
									int year=dgre.get(GregorianCalendar.YEAR);
									int month=dgre.get(GregorianCalendar.MONTH);
									int date=dgre.get(GregorianCalendar.DATE);

									GregorianCalendar mfre=(GregorianCalendar)mFromGre.clone();
									mfre.set(GregorianCalendar.YEAR,year);
									mfre.set(GregorianCalendar.MONTH,month);
									mfre.set(GregorianCalendar.DAY_OF_MONTH,date);

									mfre.set(GregorianCalendar.SECOND, 0);
									mfre.set(GregorianCalendar.MILLISECOND,0);
									mfre.getTimeInMillis();
								}

								modeValues.put(Events.RRULE, mRrule);
								modeValues.put(Events.DURATION, DURATION);
								_id = new EventDataBaseHelper().modifyEventForCalendar(mActivity,
										Long.parseLong(mDoEvent.getUuid()),
										modeValues);
								saveReminder(Long.parseLong(mDoEvent.getUuid()));
								return;
							}

							// No dialog opened: DTSTART stays on the series start, so earlier
							// occurrences are kept. Switching to all-day cuts the stored start to
							// midnight in the device's default zone. An event that was already
							// all-day keeps its stored start.
							if (mIsAllDay) {//全天从不全天改为全天
								long dtstart = -1;
								if (mDoEvent.getDtstart() != null)
									dtstart = mDoEvent.getDtstart();
								if (mDoEvent.getAllday() == 1) {
									modeValues.put(Events.DTSTART, dtstart);
								} else {
									GregorianCalendar grekbbd = new GregorianCalendar();
									grekbbd.setTimeInMillis(dtstart);
									grekbbd.set(GregorianCalendar.HOUR_OF_DAY, 0);
									grekbbd.set(GregorianCalendar.MINUTE, 0);
									grekbbd.set(GregorianCalendar.SECOND, 0);
									grekbbd.set(GregorianCalendar.MILLISECOND, 0);
									modeValues.put(Events.DTSTART, grekbbd.getTimeInMillis());
								}
								Log.e("Tag", "editSaveData------" + mFromGre.getTime() + " "
										+ mFromGre.getTimeInMillis() + " " + dtstart);
							} else {//全天改为非全天

								// Switching to timed keeps the series start's UTC calendar date
								// and takes hour and minute from mFromGre, with seconds zeroed.
								// For example, a series starting on day 1 and edited to 14:30 now
								// starts on day 1 at 14:30.
								long dtstart = mDoEvent.getDtstart() != null ? mDoEvent.getDtstart() : -1;
								GregorianCalendar dgre = new GregorianCalendar(
										TimeZone.getTimeZone("UTC"));
								dgre.setTimeInMillis(dtstart);
								int year=dgre.get(GregorianCalendar.YEAR);
								int month=dgre.get(GregorianCalendar.MONTH);
								int date=dgre.get(GregorianCalendar.DATE);

								GregorianCalendar mfre=(GregorianCalendar)mFromGre.clone();
								mfre.set(GregorianCalendar.YEAR,year);
								mfre.set(GregorianCalendar.MONTH,month);
								mfre.set(GregorianCalendar.DAY_OF_MONTH,date);

								mfre.set(GregorianCalendar.SECOND, 0);
								mfre.set(GregorianCalendar.MILLISECOND,0);
								modeValues.put(Events.DTSTART, mfre.getTimeInMillis());
							}

							_id = new EventDataBaseHelper().modifyEventForCalendar(mActivity,
									Long.parseLong(mDoEvent.getUuid()),
									modeValues);
							saveReminder(Long.parseLong(mDoEvent.getUuid()));
							return;
						}
						// The rule was removed. The row is deleted and inserted again from
						// modeValues, so the new row holds only the columns given here, with DTEND
						// and no recurrence.
						new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
						_id = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						saveReminder(_id);
						return;

					} else {

						// A single event that now repeats is deleted and inserted again, because
						// it needs RRULE and DURATION in place of DTEND. Its reminders go to the
						// new row id.
						if(mRrule!=null&&!mRrule.equals("")){ //普通事件改为重复事件的情型

							new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
							saveReminder(new EventDataBaseHelper().insertEventForCalendar(mActivity,modeValues));

						}
						else{
							// A single event that stays single is updated in place.
							_id = new EventDataBaseHelper().modifyEventForCalendar(mActivity, Long.parseLong(mDoEvent.getUuid()), modeValues);
							saveReminder(Long.parseLong(mDoEvent.getUuid()));
						}


					}
				}
			}

		} else {
			// Target is an account calendar and the original was local. The event is stored
			// through DataAPIDBHelper and uploaded.
			if (oldEvent.getType() == 0) {  // 修改原false日历，目前true日历：参数集合


				String des = mEventDescription_et.getText().toString();
				String location = mEventLocationCity.getText().toString();
				// Edits mDoEvent itself. An empty description or location leaves the stored value
				// unchanged.
				EventDao doEvent = mDoEvent;
				if (!des.equals("")) {
					doEvent.setDescription(des);
				}
				if (!location.equals("")) {
					doEvent.setLocation(location);
				}
				doEvent.setSummary(mEventTilte_et.getText().toString()
						.trim());
				doEvent.setColorId(mCurrentEventColor);
				doEvent.setCalendarId(mDoCalendar.getUuid());
				doEvent.setType(mDoCalendar.getType());
				doEvent.setAccessRole(mDoCalendar.getAccessRole());
				// Status 0, and creator, organizer and owner all point at the target calendar, as
				// for a new account event.
				doEvent.setStatus(0);
				doEvent.setCreator_email(mDoCalendar.getOwnerAccount());
				doEvent.setCreator_self(1);
				doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
				doEvent.setOrganizer_displayName(mDoCalendar.getSummary());
				doEvent.setOrganizer_self(1);
				doEvent.setOrganizer_email(mDoCalendar.getUuid());
				doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

				String creat = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
				String update = new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance());

				doEvent.setCreated(creat);
				doEvent.setUpdated(update);

				if (mIsAllDay) {
					doEvent.setAllday(1);
					String stzdf = new DateFormatHelper()
							.formatISOTimeZoneAllday(mFromGre);
					String endzf = new DateFormatHelper()
							.formatISOTimeZoneAllday(m2Gre);

					doEvent.setBegin(mFromGre.getTimeInMillis());
					doEvent.setEnd(m2Gre.getTimeInMillis());

					// Whole series: the begin is taken from the first stored local occurrence, and
					// the end keeps the original length. For example, a two-day original gives
					// begin plus 172800 seconds. The condition holds for any non-null mRrule.
					if (edit_event_type==2){
						if(mRrule!=null
								|| mRrule != null
                                && mRrule.length() > 0)
						{
							ArrayList<DOEvent> list = new DataAPIDBHelper()
									.getAllEventLocal(mActivity,
											mDoEvent.getUuid());
							if (list.size() > 0) {
								GregorianCalendar gre = (GregorianCalendar) mFromGre
										.clone();
								gre.setTimeInMillis(list.get(0)
										.getDtstart());
								GregorianCalendar gre2 = (GregorianCalendar) gre
										.clone();
								gre2.add(
										GregorianCalendar.SECOND,
										(int) (oldEvent.getEnd() - oldEvent.getBegin()) / 1000);
								stzdf = new DateFormatHelper()
										.formatISOTimeZoneAllday(gre);
								endzf = new DateFormatHelper()
										.formatISOTimeZoneAllday(gre2);

								doEvent.setBegin(gre.getTimeInMillis());
								doEvent.setEnd(gre2.getTimeInMillis());

							}
						}
					}

					doEvent.setStartDate(stzdf);
					doEvent.setEndDate(endzf);
					doEvent.setTimeZone("UTC");
				} else {
					doEvent.setAllday(0);
					doEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
					String stzdf = new DateFormatHelper()
							.formatISOTimeZone(mFromGre);
					String endzf = new DateFormatHelper()
							.formatISOTimeZone(m2Gre);

					doEvent.setBegin(mFromGre.getTimeInMillis());
					doEvent.setEnd(m2Gre.getTimeInMillis());

					if(edit_event_type==2)
						if(mRrule!=null
							|| mRrule != null
						&& mRrule.length() > 0)
						{
							ArrayList<DOEvent> list = new DataAPIDBHelper()
									.getAllEventLocal(mActivity,
											mDoEvent.getUuid());
							if (list.size() > 0) {
								GregorianCalendar gre = (GregorianCalendar) mFromGre
										.clone();
								gre.setTimeInMillis(list.get(0)
										.getDtstart());
								GregorianCalendar gre2 = (GregorianCalendar) gre
										.clone();
								gre2.add(
										GregorianCalendar.SECOND,
										(int) (oldEvent.getEnd() - oldEvent.getBegin()) / 1000);
								stzdf = new DateFormatHelper()
										.formatISOTimeZone(gre);
								endzf = new DateFormatHelper()
										.formatISOTimeZone(gre2);
								doEvent.setBegin(gre.getTimeInMillis());
								doEvent.setEnd(gre2.getTimeInMillis());

							}
					}
					doEvent.setStartDate(stzdf);
					doEvent.setEndDate(endzf);


				}

			//reminder
				doEvent.setReminders(0);
            for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet())
            {
            	ReminderDao dao=entry.getValue();
            	if(dao.isHas_rem())
            		doEvent.setReminders(1);
            }


			// For each address on screen, the stored attendee with the same email is used, so its
			// response status survives. An address with no stored match keeps its new entry. An
			// email that matches several stored entries is added once per match.
			resulAttendees=new ArrayList<AttendeeDao>();
			for(AttendeeDao at_da:addresses_result){
				int count=0;
				for(AttendeeDao aada:mAttendeeList){
					if(at_da.getEmail().equals(aada.getEmail())){
						count=1;
						resulAttendees.add(aada);

					}
				}
				if(count==0)
					resulAttendees.add(at_da);

			}


			if(resulAttendees.size()>0)
				doEvent.setAttendees(1);
			else
				doEvent.setAttendees(0);
			//都采用简单的处理方式，不考虑人
			if(doEvent.getType()==0)
				doEvent.setAttendees(0);

			ParamsEventDao paramsEventDao = new ParamsEventDao();
			paramsEventDao.setGoogleAccountCredential(credential);
			paramsEventDao.setEventDao(doEvent);

			// This and later occurrences: the local series is trimmed the same way as in the local
			// path, and then a new account series is created.
			if (edit_event_type == 1) { //编辑重复事件的例外,true日历false日历：参数集合

				long dtstart = mDoEvent.getDtstart();
				EventRecurrence eventRecurrence = new EventRecurrence();
				eventRecurrence.parse(mDoEvent.getRecurrence());
				Time date = new Time();
				date.timezone = "UTC";
				//  得到上一次的事件的开始时间
				date.set(mDoEvent.getBegin());
				date.second-=1;
				date.normalize(false);

				if(!mDoEvent.getRecurrence().contains("COUNT"))
					eventRecurrence.until = date.format2445();

				ContentValues dayValues = new ContentValues();
				dayValues.put(Events.DTSTART,dtstart);
				String eventrr = eventRecurrence.toString();
				if(eventrr.contains("COUNT"))
				{

					// 读取 COUNT 后面的重复次数
					int repeatCount=0;
					if(eventrr.contains("COUNT"))
					{

						String counts="";
						int index=eventrr.indexOf("COUNT")+5;
						for(int i=index;i<index+5;i++)
						{
							if(i<eventrr.length()){
								if(eventrr.charAt(i)>=48&&eventrr.charAt(i)<=57)
									counts+=eventrr.charAt(i);
							}
						}
						if(!counts.equals(""))
							repeatCount=Integer.parseInt(counts);
					}
					int ocurindex=eventrr.indexOf("COUNT=");
					if(repeatCount!=0)
					dayValues.put(Events.RRULE, eventrr.substring(0,
							ocurindex+6)+mDoEvent.getCountIndex()+eventrr.substring(ocurindex+6+(repeatCount+"").length()));
				}
				else
					dayValues.put(Events.RRULE, eventRecurrence.toString());

				ContentUris.withAppendedId(Events.CONTENT_URI,
						Long.parseLong(mDoEvent.getUuid()));
				new EventDataBaseHelper().modifyEventForCalendar(mActivity, Long.parseLong(mDoEvent.getUuid()),
						dayValues);

				// The local row is deleted when this occurrence is its first one.
				if(dtstart==mDoEvent.getBegin()) //删除普通事件
					new EventDataBaseHelper().delEvents(mActivity,Long.parseLong(mDoEvent.getUuid()));

				// A freshly generated uuid without dashes. After upload, the task replaces it with
				// the server id in the event, reminder and attendee tables.
				doEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				doEvent.setRecurrence(mRrule);
				doEvent.setRecurringEventId(null);
				doEvent.setOriginalStartTime(null);

				// A stored end of 0 marks the event as recurring. This branch is taken whenever
				// mRrule is non-null.
				if(mRrule!=null||(mRrule!=null&&mRrule.length()>0))
					doEvent.setDtend(0L);
				else
					doEvent.setDtend(doEvent.getEnd());

				// Tag 3 makes TypeChangeBackgroundTask insert the event on the server.
				paramsEventDao.setTag(3);

				// Attendees and reminders are stored under the new uuid before the event row
				// itself.
				if (doEvent.getAttendees() == 1) {

					for (AttendeeDao dao:resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(
								mActivity, doEvent.getUuid(), dao.getEmail(),
								dao.getResponseStatus(), mDoCalendar.getOwnerAccount(),
								mDoCalendar.getUuid());
					}
				}
				if (doEvent.getReminders() == 1) {

					for (Map.Entry<Integer, ReminderDao> entry : mReminders
							.entrySet()) {
						ReminderDao rede = entry.getValue();
						if (rede.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(
									mActivity, doEvent.getUuid(), rede.getMethod(),
									rede.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}

				}
				DataAPIDBHelper.insertEvent(
						mActivity, doEvent);
				new TypeChangeBackgroundTask()
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								paramsEventDao);

			} else { //正常重复和非重复 true的日历：参数集合



				// Whole event: the old provider row's reminders are deleted, then the row itself.
				// The event is stored and uploaded under a new uuid with tag 3. The two branches
				// below differ only in dtend: the real end when mRrule is null, 0 otherwise.
				doEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				doEvent.setRecurrence(mRrule);
				doEvent.setRecurringEventId(null);
				doEvent.setOriginalStartTime(null);

				ArrayList<DOReminder> reminders=new ReminderHelper(mActivity).getAllReminder(Long.parseLong(oldEvent.getUuid()));
				if(reminders!=null&&!reminders.isEmpty()){
					for(DOReminder reminder:reminders){
						new ReminderHelper(mActivity).delReminder(reminder.get_id());
					}

				}



				if(doEvent.getAttendees()==1){

					for(AttendeeDao dao:resulAttendees){
						DataAPIDBHelper
								.insertEventAttendee(mActivity,
										doEvent.getUuid(),
										dao.getEmail(),
										dao.getResponseStatus(),
										mDoCalendar.getOwnerAccount(),
										mDoCalendar.getUuid());
						}
				}
				if(doEvent.getReminders()==1){

					for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet()) {
						ReminderDao dao=entry.getValue();
						if (dao.isHas_rem()) {
							DataAPIDBHelper
									.insertEventReminder(mActivity,
											doEvent.getUuid(), dao.getMethod(),
											dao.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
											mDoCalendar.getUuid());
						}
					}
				}
				if(mRrule==null&&(mRrule==null||mRrule.length()<=0))
				{
					doEvent.setDtend(doEvent.getEnd());
					paramsEventDao.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity,doEvent);
					new TypeChangeBackgroundTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									paramsEventDao);
				}
				else
				{
					doEvent.setDtend(0L);

					paramsEventDao.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity,doEvent);
					new TypeChangeBackgroundTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									paramsEventDao);
				}

			}

		} else {//修改原true日历的事件，目前f日历：参数集合
			// Original and target are both account calendars, so the event is updated through
			// DataAPIDBHelper and updateEventBackgroundTask.
			String des = mEventDescription_et.getText().toString();
			String location = mEventLocationCity.getText().toString();
			EventDao doEvent = mDoEvent;
			if (!des.equals("")) {
				doEvent.setDescription(des);
			}
			if (!location.equals("")) {
				doEvent.setLocation(location);
			}

			doEvent.setSummary(mEventTilte_et.getText().toString()
					.trim());
			doEvent.setColorId(mCurrentEventColor);
			doEvent.setCalendarId(mDoCalendar.getUuid());
			doEvent.setType(mDoCalendar.getType());
			doEvent.setAccessRole(mDoCalendar.getAccessRole());
			doEvent.setStatus(0);
			doEvent.setCreator_email(mDoCalendar.getOwnerAccount());
			doEvent.setCreator_self(1);
			doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
			doEvent.setOrganizer_displayName(mDoCalendar.getSummary());
			doEvent.setOrganizer_self(1);
			doEvent.setOrganizer_email(mDoCalendar.getUuid());
			doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

			String creat = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
			String update = new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance());

			doEvent.setCreated(creat);
			doEvent.setUpdated(update);

			if (mIsAllDay) {
				doEvent.setAllday(1);
				String stzdf = new DateFormatHelper()
						.formatISOTimeZoneAllday(mFromGre);
				String endzf = new DateFormatHelper()
						.formatISOTimeZoneAllday(m2Gre);
				doEvent.setStartDate(stzdf);
				doEvent.setEndDate(endzf);

				doEvent.setBegin(mFromGre.getTimeInMillis());
				doEvent.setEnd(m2Gre.getTimeInMillis());
				doEvent.setTimeZone("UTC");
			} else {
				doEvent.setAllday(0);
				doEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
				String stzdf = new DateFormatHelper()
						.formatISOTimeZone(mFromGre);
				String endzf = new DateFormatHelper()
						.formatISOTimeZone(m2Gre);
				doEvent.setStartDate(stzdf);
				doEvent.setEndDate(endzf);

				doEvent.setBegin(mFromGre.getTimeInMillis());
				doEvent.setEnd(m2Gre.getTimeInMillis());


			}

			//reminder
			doEvent.setReminders(0);
            for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet())
            {
            	ReminderDao dao=entry.getValue();
            	if(dao.isHas_rem())
					doEvent.setReminders(1);
            }

			resulAttendees=new ArrayList<AttendeeDao>();
			for(AttendeeDao at_da:addresses_result){
				int count=0;
				for(AttendeeDao aada:mAttendeeList){
					if(at_da.getEmail().equals(aada.getEmail())){
						count=1;
						resulAttendees.add(aada);

					}
				}
				if(count==0)
					resulAttendees.add(at_da);

			}

			if(resulAttendees.size()>0)
				doEvent.setAttendees(1);
			else
				doEvent.setAttendees(0);
			//都采用简单的处理方式，不考虑人,该日历不用发送通知
			if(doEvent.getType()==0)
				doEvent.setAttendees(0);

			ParamsEventDao paramsEventDao = new ParamsEventDao();
			// One occurrence becomes its own event with a fresh uuid. rEvenDao records the
			// cancelled occurrence of the series under the series uuid plus an underscore and the
			// occurrence stamp. The new event is stored only if that record's insert returned a
			// positive value.
			if(edit_event_type == 0)
			{	//是修改例外事件
				doEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				doEvent.setRecurrence(mRrule);
				doEvent.setRecurringEventId(null);
				doEvent.setOriginalStartTime(null);

				if(mRrule!=null||(mRrule!=null&&mRrule.length()>0))
					doEvent.setDtend(0L);
				else {
					doEvent.setDtend(doEvent.getEnd());
				}

				EventDao rEvenDao=new EventDao();
				if(oldEvent.getAllday()==1){
					GregorianCalendar gregorianCalendar=new GregorianCalendar();
					gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
					String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,true);
					rEvenDao.setUuid(oldEvent.getUuid()
							+ "_" + recurringEventId + "");
					GregorianCalendar end=new GregorianCalendar();
					end.setTimeInMillis(oldEvent.getEnd());
					String OriginalStartTime=new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
					rEvenDao.setOriginalStartTime(OriginalStartTime);
					rEvenDao.setBegin(gregorianCalendar.getTimeInMillis());
					rEvenDao.setEnd(end.getTimeInMillis());
					rEvenDao.setAllday(1);
				}
				else{
					GregorianCalendar gregorianCalendar=new GregorianCalendar();
					gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
					String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,false);
					rEvenDao.setUuid(oldEvent.getUuid()
							+ "_" + recurringEventId + "");
					GregorianCalendar end=new GregorianCalendar();
					end.setTimeInMillis(oldEvent.getBegin());
					end.set(GregorianCalendar.SECOND,0);
					end.set(GregorianCalendar.MILLISECOND,0);
					String OriginalStartTime=new DateFormatHelper().formatISOTimeZone(gregorianCalendar);
					rEvenDao.setOriginalStartTime(OriginalStartTime);
					rEvenDao.setBegin(gregorianCalendar.getTimeInMillis());
					rEvenDao.setEnd(end.getTimeInMillis());
					rEvenDao.setAllday(0);
				}
				rEvenDao.setUpdated(new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance()));
				rEvenDao.setRecurringEventId(oldEvent.getUuid());
				rEvenDao.setCalendarId(oldEvent.getCalendarId());
				rEvenDao.setStatus(2);
				rEvenDao.setType(mDoCalendar.getType());
				rEvenDao.setOwnerAccount(mDoCalendar.getOwnerAccount());
				rEvenDao.setDtend(rEvenDao.getEnd());
				// Access role 700 is the value every new account event gets in newSaveData.
				rEvenDao.setAccessRole(700);




				// 更新选中的重复事件为原事件加上_N
					if(oldEvent.getAllday()==1){
						// The record's start and end strings come from the original occurrence:
						// all-day dates in UTC, or timed values in the app's zone.
						GregorianCalendar gregorianCalendar=new GregorianCalendar();
						gregorianCalendar.setTimeInMillis(oldEvent.getBegin());

						GregorianCalendar end=new GregorianCalendar();
						end.setTimeInMillis(oldEvent.getEnd());
						String stzdf = new DateFormatHelper()
								.formatISOTimeZoneAllday(gregorianCalendar);
						String endzf = new DateFormatHelper()
								.formatISOTimeZoneAllday(end);
						rEvenDao.setStartDate(stzdf);
						rEvenDao.setEndDate(endzf);
						rEvenDao.setTimeZone("UTC");
					}
					else{
						GregorianCalendar gregorianCalendar=new GregorianCalendar();
						gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
						GregorianCalendar end=new GregorianCalendar();
						end.setTimeInMillis(oldEvent.getEnd());
						String stzdf = new DateFormatHelper()
								.formatISOTimeZone(gregorianCalendar);
						String endzf = new DateFormatHelper()
								.formatISOTimeZone(end);
						rEvenDao.setStartDate(stzdf);
						rEvenDao.setEndDate(endzf);
						rEvenDao.setTimeZone(Utils.getMyTimeZone(mActivity));
					}
				if (DataAPIDBHelper.insertEvent(mActivity, rEvenDao) > 0) {
					DataAPIDBHelper.insertEvent(mActivity, doEvent);
				}

				// Tag 3 makes updateEventBackgroundTask insert the new event, plus a cancelled
				// occurrence carrying rEvenDao's original start.
				paramsEventDao.setTag(3);
				paramsEventDao.setEventDao(doEvent);
				paramsEventDao.setEventDao1(rEvenDao);

			}
			else if (edit_event_type == 1) { //更新重复事件的全部例外，true日历：参数集合,false日历：参数集合



				// This and later occurrences: a new series with a fresh uuid is stored. The old
				// series gets UNTIL at 23:59:59 of the day before this occurrence, with COUNT
				// removed. Tag 4 then inserts the new series on the server and replaces the old
				// series' rule.
				if(iseditrepeat&&!mRrule.equals("")){ //根据for更改重复事件

					String repeatStr=mDoEvent.getRecurrence();

					// WKST=MO is appended when missing, and the count is reduced by the
					// occurrences already past. Whenever that result differs from mRrule, mRrule
					// is saved instead.
					if(!repeatStr.contains("WKST"))
						repeatStr+=";WKST=MO";
					if(repeatStr.contains("COUNT"))
					{
						String[] rrules = repeatStr.split(";");
						String countdata = "";
						for (String rr : rrules) {
							if (rr.contains("COUNT"))
								countdata = rr;
						}
						// Example: COUNT=10 with getCountIndex 4 becomes COUNT=6.
						if (countdata.length() > 0)
							repeatStr = repeatStr.replace(countdata,"COUNT="+(Integer.parseInt(countdata.split("=")[1])-mDoEvent.getCountIndex()));
					}

					String uuid=UUID.randomUUID().toString().replaceAll("-","");
					doEvent.setUuid(uuid);
					doEvent.setRecurringEventId(null);
					doEvent.setOriginalStartTime(null);

					if(!mRrule.equals(repeatStr))
						repeatStr=mRrule;
					doEvent.setDtend(0L);
					doEvent.setRecurrence(repeatStr);
					doEvent.setiCalUID(uuid+"@google.com");

					DataAPIDBHelper.insertEvent(mActivity, doEvent);

					String 	rrule = oldEvent.getRecurrence();

					GregorianCalendar gre = new GregorianCalendar();
					gre.setTimeInMillis(oldEvent.getBegin());
					gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					gre.set(GregorianCalendar.MINUTE, 59);
					gre.set(GregorianCalendar.SECOND, 59);
					gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


					String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] rrules = rrule.split(";");
						String untildata = "";
						String uritl = "UNTIL=" + until;
						for (String rr : rrules) {
							if (rr.contains("UNTIL"))
								untildata = rr;
						}
						if (untildata.length() > 0)
							rrule = rrule.replace(untildata, uritl);
					} else {
						rrule = rrule + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] rrules = rrule.split(";");
						String countdata = "";
						for (String rr : rrules) {
							if (rr.contains("COUNT"))
								countdata = rr;
						}
						if (countdata.length() > 0)
							rrule = rrule.replace(";" + countdata,
									"");
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rrule, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());

					paramsEventDao.setTag(4);
					paramsEventDao.setEventDao(doEvent);
					paramsEventDao.setRecurrence(rrule);


				}

				else{
					String uuid=UUID.randomUUID().toString().replaceAll("-","");
					doEvent.setUuid(uuid);
					doEvent.setRecurringEventId(null);
					doEvent.setOriginalStartTime(null);
					// No dialog opened: a null or empty rule makes the new event single, with its
					// end kept. Otherwise the old rule continues with the remaining count, and
					// dtend 0 marks the event as recurring. The old series is then ended on the
					// day before this occurrence.
					String rrule = "";
					if (mRrule == null) {
						doEvent.setRecurrence(null);
						doEvent.setDtend(doEvent.getEnd());
					} else if (mRrule.equals("")) { //不重复
						doEvent.setRecurrence(null);
						doEvent.setDtend(doEvent.getEnd());
					} else {  //改变第一项时
						rrule = oldEvent.getRecurrence();
						if (rrule.contains("COUNT")) {
							String[] rrules = rrule.split(";");
							String countdata = "";
							for (String rr : rrules) {
								if (rr.contains("COUNT"))
									countdata = rr;
							}
							if (countdata.length() > 0)
								rrule = rrule.replace(countdata,"COUNT="+(Integer.parseInt(countdata.split("=")[1])-mDoEvent.getCountIndex()));
						}
						doEvent.setRecurrence(rrule);
						doEvent.setDtend(0L);
						doEvent.setiCalUID(uuid + "@google.com");
					}
					DataAPIDBHelper.insertEvent(mActivity, doEvent);

					String 	rruled = oldEvent.getRecurrence();

					GregorianCalendar gre = new GregorianCalendar();
					gre.setTimeInMillis(mDoEvent.getBegin());
					gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					gre.set(GregorianCalendar.MINUTE, 59);
					gre.set(GregorianCalendar.SECOND, 59);
					gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


					String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] rrules = rruled.split(";");
						String untildata = "";
						String uritl = "UNTIL=" + until;
						for (String rr : rrules) {
							if (rr.contains("UNTIL"))
								untildata = rr;
						}
						if (untildata.length() > 0)
							rruled = rruled.replace(untildata, uritl);
					} else {
						rruled = rruled + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] rrules = rruled.split(";");
						String countdata = "";
						for (String rr : rrules) {
							if (rr.contains("COUNT"))
								countdata = rr;
						}
						if (countdata.length() > 0)
							rruled = rruled.replace(";" + countdata,
									"");
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rruled, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());

					paramsEventDao.setTag(4);
					paramsEventDao.setEventDao(doEvent);
					paramsEventDao.setRecurrence(rruled);
				}



			} else if (edit_event_type == 2) {//编辑重复事件的单次例外 True的日历：参数集合

				// The event is stored as recurring.
				if (mDoEvent.getDtend()==0)
				{
					// Still recurring: begin and end are shifted back to the series start, using
					// the first database row with this uuid.
					if(mRrule!=null&&!mRrule.equals("")){//原来是重复事件
						new DataAPIDBHelper();
						ArrayList<EventDao>   egd = DataAPIDBHelper.selectEventDaoToUUID(mActivity, doEvent.getUuid(), oldEvent.getCalendarId(), doEvent.getOwnerAccount());
						if(egd.size()>0)
						{
							if(mIsAllDay){
								// Both all-day: each edited time moves back by the distance
								// between this occurrence and the series start. For example, an
								// occurrence 7 days after the start gives diff 604800000 ms. The
								// new start is mFromGre minus 604800 seconds, so the series keeps
								// its first date and takes the edited length.
								if(egd.get(0).getAllday()==1){
									long diff=oldEvent.getBegin()
											- egd.get(0).getBegin();
									long endiff=oldEvent.getEnd()-egd.get(0).getEnd();


									GregorianCalendar gregorianCalendar=(GregorianCalendar)mFromGre.clone();
									gregorianCalendar.add(GregorianCalendar.SECOND,-(int)(diff/1000L));
									GregorianCalendar end=(GregorianCalendar)m2Gre.clone();
									end.add(GregorianCalendar.SECOND,-(int)(endiff/1000L));
									String stzdf = new DateFormatHelper()
											.formatISOTimeZoneAllday(gregorianCalendar);
									String endzf = new DateFormatHelper()
											.formatISOTimeZoneAllday(end);
									doEvent.setStartDate(stzdf);
									doEvent.setEndDate(endzf);
									doEvent.setBegin(gregorianCalendar.getTimeInMillis());
									doEvent.setEnd(end.getTimeInMillis());
									doEvent.setDtstart(gregorianCalendar.getTimeInMillis());
									doEvent.setDtend(0L);
								}
								else{
									// Changing from timed to all-day: the start becomes local
									// midnight of the series begin. The end becomes local midnight
									// of the day after the series end. Both are shifted by the zone
									// offset, so their UTC dates are those local dates, and are then
									// reparsed through parseAllday.
									GregorianCalendar gregorianCalendar=new GregorianCalendar();
									gregorianCalendar.setTimeInMillis(egd.get(0).getBegin());
									gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY,0);
									gregorianCalendar.set(GregorianCalendar.MINUTE,0);
									gregorianCalendar.set(GregorianCalendar.SECOND,0);
									gregorianCalendar.set(GregorianCalendar.MILLISECOND,0);
									gregorianCalendar.add(GregorianCalendar.MILLISECOND,gregorianCalendar.getTimeZone().getOffset(gregorianCalendar.getTimeInMillis()));
									String startDate=new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
									GregorianCalendar end=new GregorianCalendar();
									end.setTimeInMillis(egd.get(0).getEnd());
									end.set(GregorianCalendar.HOUR_OF_DAY,0);
									end.set(GregorianCalendar.MINUTE,0);
									end.set(GregorianCalendar.SECOND,0);
									end.set(GregorianCalendar.MILLISECOND,0);
									end.add(GregorianCalendar.DAY_OF_MONTH,1);
									end.add(GregorianCalendar.MILLISECOND,end.getTimeZone().getOffset(end.getTimeInMillis()));
									String endDate=new DateFormatHelper().formatISOTimeZoneAllday(end);

									GregorianCalendar startGre=new DateFormatHelper().parseAllday(startDate);
									GregorianCalendar endGre=new DateFormatHelper().parseAllday(endDate);
									doEvent.setBegin(startGre.getTimeInMillis());
									doEvent.setEnd(endGre.getTimeInMillis());
									doEvent.setStartDate(startDate);
									doEvent.setEndDate(endDate);
									doEvent.setDtstart(startGre.getTimeInMillis());
									doEvent.setDtend(egd.get(0).getDtend());
								}

							}
							else{

								// Both timed: the same shift as in the all-day case, formatted as
								// date-times with zone offsets.
								if(egd.get(0).getAllday()==0){
									long diff=oldEvent.getBegin()
											- egd.get(0).getBegin();
									long endiff=oldEvent.getEnd()-egd.get(0).getEnd();


									GregorianCalendar gregorianCalendar=(GregorianCalendar)mFromGre.clone();
									gregorianCalendar.add(GregorianCalendar.SECOND,-(int)(diff/1000L));
									GregorianCalendar end=(GregorianCalendar)m2Gre.clone();
									end.add(GregorianCalendar.SECOND,-(int)(endiff/1000L));
									String stzdf = new DateFormatHelper()
											.formatISOTimeZone(gregorianCalendar);
									String endzf = new DateFormatHelper()
											.formatISOTimeZone(end);
									doEvent.setStartDate(stzdf);
									doEvent.setEndDate(endzf);
									doEvent.setBegin(gregorianCalendar.getTimeInMillis());
									doEvent.setEnd(end.getTimeInMillis());
									doEvent.setDtstart(gregorianCalendar.getTimeInMillis());
									doEvent.setDtend(0L);
								}
								else{

									// An all-day series made timed takes the day of month of the
									// series start, read in UTC, and the hour, minute and second
									// of mFromGre. The event is given a length of one hour.
									GregorianCalendar greOld=new GregorianCalendar(TimeZone.getTimeZone("UTC"));
									greOld.setTimeInMillis(egd.get(0).getBegin());
									GregorianCalendar gre=new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
									gre.set(GregorianCalendar.DAY_OF_MONTH,greOld.get(GregorianCalendar.DAY_OF_MONTH));
									gre.set(GregorianCalendar.HOUR_OF_DAY,mFromGre.get(GregorianCalendar.HOUR_OF_DAY));
									gre.set(GregorianCalendar.MINUTE,mFromGre.get(GregorianCalendar.MINUTE));
									gre.set(GregorianCalendar.SECOND,mFromGre.get(GregorianCalendar.SECOND));
									gre.set(GregorianCalendar.MILLISECOND,0);
									String stzdf=new DateFormatHelper().formatISOTimeZone(gre);
									GregorianCalendar gregorianCalendar2=(GregorianCalendar)gre.clone();
									gregorianCalendar2.add(GregorianCalendar.HOUR_OF_DAY,1);
									String endzf=new DateFormatHelper().formatISOTimeZone(gregorianCalendar2);
									doEvent.setBegin(gre.getTimeInMillis());
									doEvent.setEnd(gregorianCalendar2.getTimeInMillis());
									doEvent.setStartDate(stzdf);
									doEvent.setEndDate(endzf);
									doEvent.setDtstart(gre.getTimeInMillis());
									doEvent.setDtend(0L);


								}


							}
						}
						// The rule from the screen replaces the stored one, unless the button
						// shows none.
						if(iseditrepeat){ //如果编辑重复选项改过

							if(!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
								doEvent.setRecurrence(mRrule);
								doEvent.setRecurringEventId(null);

							}
							DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());
						}
						else{

							if(!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
								doEvent.setRecurrence(mRrule);
								doEvent.setRecurringEventId(null);
							}
							// When the calendar changed, updatEventRepeatState runs before the
							// event update.
							if(!oldEvent.getCalendarId().equals(doEvent.getCalendarId())){
								DataAPIDBHelper.updatEventRepeatState(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());
							}
							DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());

						}

					}
					else{ //普通的事件更新成功，只需要更新当前的事件，

						// No rule any more: the event becomes single and its dtend takes the real
						// end.
						doEvent.setRecurrence(null);
						doEvent.setRecurringEventId(null);
						doEvent.setDtend(doEvent.getEnd());
						DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());

					}

					// Tag 1 lets the upload update, insert, move or delete the server copy. Below,
					// it also makes attendees and reminders be replaced under the same uuid.
					paramsEventDao.setTag(1);
				}
				else{

					// The event is stored as a single event.
					if(mRrule!=null&&!mRrule.equals("")){ //如果设置为重复事务
						// A former occurrence of a series now repeats on its own. It is stored
						// under a fresh uuid, and the old record is marked state 2. Tag 2 is set
						// only when the button does not show none.
						if(oldEvent.getRecurringEventId()!=null){

							//原来是重复的例外，现在编辑后的事件是重复事件
							doEvent.setUuid(UUID.randomUUID().toString().replaceAll("-",""));
							// 判断是否编辑,修改重复事件
							if(!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
								doEvent.setRecurrence(mRrule);
								doEvent.setRecurringEventId(null);
								paramsEventDao.setTag(2);
							}
							doEvent.setDtend(0L);

							DataAPIDBHelper.insertEvent(mActivity,doEvent);
							DataAPIDBHelper.updateEventState(mActivity, oldEvent.getUuid(), 2, oldEvent.getCalendarId(),oldEvent.getOwnerAccount());

						}
						else{

							// A plain event that now repeats is updated in place and sent with tag
							// 1.
							doEvent.setRecurringEventId(null);
							doEvent.setOriginalStartTime(null);
							doEvent.setRecurrence(mRrule);
							doEvent.setDtend(0L);
							DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());
							paramsEventDao.setTag(1);
						}
					}
					else{

						DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());

						paramsEventDao.setTag(1);
					}

				}
				paramsEventDao.setEventDao(doEvent);


			}
			// Tag 1 keeps the uuid, so stored attendees and reminders are deleted and then
			// inserted again from the screen.
			if(paramsEventDao.getTag()==1){//常规的参数集合
				DataAPIDBHelper.deleteAttendee(mActivity, doEvent.getUuid(),doEvent.getCalendarId(), doEvent.getOwnerAccount());

				if (doEvent.getAttendees() == 1){
					for (AttendeeDao dao:resulAttendees) {

							DataAPIDBHelper
									.insertEventAttendee(mActivity,
											doEvent.getUuid(),
											dao.getEmail(),
											dao.getResponseStatus(),
											mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}

				}
				DataAPIDBHelper.deleteReminder(mActivity,
						doEvent.getUuid(),
						doEvent.getCalendarId(), doEvent.getOwnerAccount());
				if (doEvent.getReminders()==1){
					for (Map.Entry<Integer, ReminderDao> entry : mReminders
							.entrySet()) {
						ReminderDao dao =entry.getValue();
						if (dao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									doEvent.getUuid(), dao.getMethod(),
									dao.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}

			}

			else if(paramsEventDao.getTag()==2||paramsEventDao.getTag()==3||paramsEventDao.getTag()==4){
				// Tags 2 to 4 use a fresh uuid, so attendees and reminders only need inserting.
				if (doEvent.getReminders()==1){
					for (Map.Entry<Integer, ReminderDao> entry : mReminders
							.entrySet()) {
						ReminderDao dao =entry.getValue();
						if (dao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									doEvent.getUuid(), dao.getMethod(),
									dao.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
				if(doEvent.getAttendees()==1){
					for (AttendeeDao dao:resulAttendees) {
						DataAPIDBHelper
								.insertEventAttendee(mActivity,
										doEvent.getUuid(),
										dao.getEmail(),
										dao.getResponseStatus(),
										mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());

					}
				}
			}

			// The upload needs the credential. Without one, the database change stays and message
			// 4 asks the user to sign in.
			if(credential!=null){
				paramsEventDao.setGoogleAccountCredential(credential);
				new updateEventBackgroundTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);

			}

			if(mDoCalendar.getType() == 1&&credential==null)
				handler.obtainMessage(4).sendToTarget();
		}
		}
	}

    /**
     * Builds mRRULE for a custom daily rule from the shared fields. INTERVAL is added only when
     * numVal is not 1. An ending is added only when endsSelect picks it and the matching field is
     * non-empty. For example, numVal 3, endsSelect 2 and COUNT "4" give
     * "FREQ=DAILY;INTERVAL=3;COUNT=4;WKST=MO".
     */
    private void getDayly() {
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
                        + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST;
            }
        } else {
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }
        }

    }

    /**
     * Returns the daily rule that ends after COUNT occurrences. INTERVAL is reset first, so an old
     * interval cannot survive once numVal is back to 1.
     */
    private String getDaylyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
        }

    }

    /**
     * Returns the daily rule with no ending, e.g. numVal 2 gives "FREQ=DAILY;INTERVAL=2;WKST="
     * plus WKST.
     */
    private String getDaylyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST;
        }

    }

    /**
     * Returns the daily rule that ends at UNTIL. Here the UNTIL token comes before INTERVAL.
     */
    private String getDaylyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                    + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
        }

    }

    /**
     * Builds mRRULE for a custom monthly rule the same way as getDayly, appending ";BYDAY=" plus
     * BYDAY when mHasByday is set. For example, numVal 2 with mHasByday and endsSelect 0 gives
     * "FREQ=MONTHLY;INTERVAL=2;WKST=MO;BYDAY=" followed by BYDAY.
     */
    private void getMonthly() {
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";COUNT=" + COUNT + ";WKST=" + WKST + ";BYDAY="
                            + BYDAY;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";UNTIL=" + UNTIL + ";WKST=" + WKST + ";BYDAY="
                            + BYDAY;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
                }
            } else {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";COUNT=" + COUNT + ";WKST=" + WKST;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                            + ";WKST=" + WKST;
                }

            }
        } else {
            if (mHasByday) {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST="
                            + WKST + ";BYDAY=" + BYDAY;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST="
                            + WKST + ";BYDAY=" + BYDAY;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY="
                            + BYDAY;
                }
            } else {
                if (ends_btn.getText() != null && endsSelect == 2
                        && COUNT != null
                        && COUNT.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST="
                            + WKST;
                } else if (ends_btn.getText() != null && endsSelect == 1
                        && UNTIL != null
                        && UNTIL.length() > 0) {
                    mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST="
                            + WKST;
                } else {
                    mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
                }
            }

        }

    }

    /**
     * Returns the monthly rule that ends after COUNT occurrences, with BYDAY only when mHasByday
     * is set.
     */
    private String getMonthlyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST;
            }
        } else {
            if (mHasByday) {
                return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            }
        }
    }

    /**
     * Returns the monthly rule with no ending, with BYDAY only when mHasByday is set.
     */
    private String getMonthlyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST;
            }
        } else {
            if (mHasByday) {
                return "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";WKST=" + WKST;
            }
        }
    }

    /**
     * Returns the monthly rule that ends at UNTIL, with the UNTIL token placed right after FREQ.
     */
    private String getMonthlyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (mHasByday) {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                        + INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                        + INTERVAL + ";WKST=" + WKST;
            }
        } else {
            if (mHasByday) {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            }
        }
    }

    /**
     * Builds mRRULE for a custom weekly rule. Unlike the monthly builder, it always appends the
     * BYDAY token last.
     */
    private void getWeekly() {
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
                        + UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            } else {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST + ";BYDAY=" + BYDAY;
            }
        } else {
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            }
        }

    }

    /**
     * Returns the weekly rule that ends after COUNT occurrences, BYDAY last.
     */
    private String getWeeklyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT
                    + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
        } else {
            return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY;
        }

    }

    /**
     * Returns the weekly rule with no ending, BYDAY last.
     */
    private String getWeeklyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
        }

    }

    /**
     * Returns the weekly rule that ends at UNTIL. Here the UNTIL token is the last one.
     */
    private String getWeeklyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY + ";UNTIL=" + UNTIL;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY
                    + ";UNTIL=" + UNTIL;
        }

    }

    /**
     * Builds mRRULE for a custom yearly rule. No BYMONTH or BYMONTHDAY is added, so the rule
     * repeats on the start's month and day.
     */
    private void getYearly() {
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
                        + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
                        + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
                        + WKST;
            }
        } else {
            if (ends_btn.getText() != null && endsSelect == 2
                    && COUNT != null
                    && COUNT.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (ends_btn.getText() != null && endsSelect == 1
                    && UNTIL != null
                    && UNTIL.length() > 0) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }
        }
    }

    /**
     * Returns the yearly rule that ends after COUNT occurrences.
     */
    private String getYearlyCount() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT=" + COUNT
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
        }
    }

    /**
     * Returns the yearly rule with no ending.
     */
    private String getYearlyForever() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";WKST=" + WKST;
        }
    }

    /**
     * Returns the yearly rule that ends at UNTIL, with the UNTIL token right after FREQ.
     */
    private String getYearlyUntil() {
        INTERVAL = "";
        if (numVal != 1) {
            INTERVAL = "" + numVal;
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
                    + INTERVAL + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
        }
    }

    /**
     * Returns a watcher that shows the given clear button while its field has text and hides the
     * button once the field is empty.
     */
    private TextWatcher getTextWatcher(final RelativeLayout pic) {

        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    pic.setVisibility(View.VISIBLE);
                } else {
                    pic.setVisibility(View.GONE);
                }

            }
        };
    }

    /**
     * Overload used by getOldRRULE. It takes the pieces as arguments instead of fields, and
     * formats the end date with Time.format2445 plus "Z". A blank INTERVAL leaves that token out.
     * The arguments must not be null, because trim is called on them.
     */
    private String getDaylyUntil(GregorianCalendar mUntilGre, String FREQ,
                                 String INTERVAL, String WKST) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        }
    }

    /**
     * Yearly form of the same overload, with UNTIL right after FREQ.
     */
    private String getYearlyUntil(GregorianCalendar mUntilGre, String FREQ,
                                  String INTERVAL, String WKST) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";WKST=" + WKST;
        } else {
            return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                    + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
        }
    }

    /**
     * Weekly form of the same overload, with UNTIL placed last.
     */
    private String getWeeklyUntil(GregorianCalendar mUntilGre, String FREQ,
                                  String INTERVAL, String WKST, String BYDAY) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            return "FREQ=" + FREQ + ";WKST=" + WKST
                    + ";BYDAY=" + BYDAY + ";UNTIL=" + mNewUntil;
        } else {
            return "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL
                    + ";WKST=" + WKST + ";BYDAY=" + BYDAY + ";UNTIL="
                    + mNewUntil;
        }

    }

    /**
     * Monthly form of the same overload. BYDAY is appended only when it is not blank.
     */
    private String getMonthlyUntil(GregorianCalendar mUntilGre, String FREQ,
                                   String INTERVAL, String WKST, String BYDAY) {
        Time mTime = new Time();
        mTime.set(mUntilGre.getTimeInMillis());
        String mNewUntil = mTime.format2445() + "Z";
        if (INTERVAL.trim().equals("")) {
            if (BYDAY.trim().equals("")) {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";WKST=" + WKST;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            }
        } else {
            if (BYDAY.trim().equals("")) {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
            } else {
                return "FREQ=" + FREQ + ";UNTIL=" + mNewUntil
                        + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            }
        }
    }

    // Rebuilds the given rule so that it ends on the day before mUntilGre.
    private String getOldRRULE(String oldRRULE) {
        // Collects FREQ, INTERVAL, WKST and BYDAY; COUNT, UNTIL and every other token are dropped.
        // For example, "FREQ=WEEKLY;COUNT=6;WKST=SU;BYDAY=TU" becomes
        // "FREQ=WEEKLY;WKST=SU;BYDAY=TU;UNTIL=" followed by the stamp for the day before
        // mUntilGre. An unknown FREQ returns an empty rule.
        String FREQ = "";
        String INTERVAL = "";
        String WKST = "";
        String BYDAY = "";
        String[] mArrays = oldRRULE.split(";");
        for (int i = 0; i < mArrays.length; i++) {
            // Tokens are tested in this order, so a token containing two of the keys is assigned
            // to the first match.
            if (mArrays[i].contains("FREQ=")) {
                FREQ = mArrays[i].split("=")[1];
            } else if (mArrays[i].contains("INTERVAL=")) {
                INTERVAL = mArrays[i].split("=")[1];
            } else if (mArrays[i].contains("WKST=")) {
                WKST = mArrays[i].split("=")[1];
            } else if (mArrays[i].contains("BYDAY=")) {
                BYDAY = mArrays[i].split("=")[1];
            }
        }
        GregorianCalendar mGreCa = (GregorianCalendar) mUntilGre.clone();
        mGreCa.add(GregorianCalendar.DAY_OF_MONTH, -1);
        if (FREQ.trim().equals("DAILY")) {
            return oldRRULE = getDaylyUntil(mGreCa, FREQ, INTERVAL, WKST);
        } else if (FREQ.trim().equals("WEEKLY")) {
            return oldRRULE = getWeeklyUntil(mGreCa, FREQ, INTERVAL, WKST, BYDAY);
        } else if (FREQ.trim().equals("MONTHLY")) {
            return oldRRULE = getMonthlyUntil(mGreCa, FREQ, INTERVAL, WKST, BYDAY);
        } else if (FREQ.trim().equals("YEARLY")) {
            return oldRRULE = getYearlyUntil(mGreCa, FREQ, INTERVAL, WKST);
        } else {
            return "";
        }
    }

    /**
     * Counts the slots whose has_rem is set. An empty map gives 0. Every value in the map must be
     * non-null.
     */
    private int getEffectiveReminderSize(Map<Integer, ReminderDao> maps) {
        int result = 0;
        for (Map.Entry<Integer, ReminderDao> entry : maps.entrySet()) {
            if (entry.getValue().isHas_rem()) {
                result++;
            }
        }
        return result;
    }
	private ReminderDao d;

	// Fills the five reminder slots (keys 1..5) from the given list; missing slots are marked as unset.
	private void initReminder(ArrayList<ReminderDao> lists) {
		// Only the first five list entries are used. Each becomes a filled slot with useDefault 1.
		// Slots beyond the list's length are reset to empty, so whatever mReminders held before is
		// overwritten.
		if (lists.size() > 0) {
			int minutes = lists.get(0).getMinutes();
			int method = lists.get(0).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(1, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(1, d);
		}
		if (lists.size() > 1) {
			int minutes = lists.get(1).getMinutes();
			int method = lists.get(1).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(2, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			mReminders.put(2, d);
		}
		if (lists.size() > 2) {
			int minutes = lists.get(2).getMinutes();
			int method = lists.get(2).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(3, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(3, d);
		}
		if (lists.size() > 3) {
			int minutes = lists.get(3).getMinutes();
			int method = lists.get(3).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(4, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(4, d);
		}
		if (lists.size() > 4) {
			int minutes = lists.get(4).getMinutes();
			int method = lists.get(4).getMethod();
			d = new ReminderDao();
			d.setHas_rem(true);
			d.setMinutes(minutes);
			d.setMethod(method);
			d.setUseDefault(1);
			mReminders.put(5, d);
		} else {
			d = new ReminderDao();
			d.setHas_rem(false);
			d.setMethod(0);
			mReminders.put(5, d);
		}
		// Message 1 redraws the rows on the handler's thread.
		handler.obtainMessage(1).sendToTarget();
	}

	/**
	 * Opens CustomReminderActitvty for slot index with request code 1, passing the slot's minutes
	 * and its type (1 for method 2, 0 otherwise). For an index with no slot, nothing is sent under
	 * index. The reply then carries index 0, and onActivityResult finds no slot to update.
	 */
	private void jumpCustomReminder(int index) {
		intent = new Intent();
		if (mReminders.get(index) != null) {
			intent.putExtra("index", index);
			intent.putExtra("value", mReminders.get(index).getMinutes());
			intent.putExtra("type", (mReminders.get(index).getMethod() == 2 ? 1 : 0));
		}
		intent.setClass(mActivity, CustomReminderActitvty.class);
		intent.putExtra("mIsAllDay", mIsAllDay);
		intent.putExtra("isLocal", isLocal);
		startActivityForResult(intent, 1);
	}

	/**
	 * Looks up and styles the form views and registers this activity as their listener. It reads
	 * mDoCalendar, so it must run after onCreate has chosen the calendar. It also sets isLocal
	 * from that calendar's type.
	 */
	private void initView() {
		myScrollView = (ScrollView) findViewById(R.id.my_event_scroll);
		mEventTilte_et = (EditText) findViewById(R.id.EventTitle_et);
		mEventTilte_et.setTextSize(textSize);
		mEventTilte_et.setHintTextColor(subTextColor);
		// Opens the keyboard on the title field as the form appears.
		mInputMethodManager.showSoftInput(mEventTilte_et, InputMethodManager.SHOW_FORCED);
		title_clear_re = (RelativeLayout) findViewById(R.id.title_clear_re);
		title_clear_re.setOnClickListener(this);
		// Each clear button follows its own field through a watcher from getTextWatcher.
		mEventTilte_et.addTextChangedListener(getTextWatcher(title_clear_re));
		edit_event_calen_layout = (RelativeLayout) findViewById(R.id.edit_event_calen_layout);

		mCalen_tv = (TextView) findViewById(R.id.calendar_tv);
		mCalen_tv.setTextSize(textSize);
		mEventLocationCity = (TextView) findViewById(R.id.Eventlocation_city);
		mEventLocationCity.setTextSize(textSize);
		mEventLocationCity.setHintTextColor(subTextColor);
		location_clear_re = (RelativeLayout) findViewById(R.id.location_clear_re);
		location_clear_re.setOnClickListener(this);
		mEventLocationCity.addTextChangedListener(getTextWatcher(location_clear_re));
		TextView te_allday = (TextView) findViewById(R.id.te_allday);
		te_allday.setTextSize(textSize);
		mCheckBox = (Switch) findViewById(R.id.switch2);

		mFromDate_btn = (TextView) findViewById(R.id.from_date);
		m2Date_btn = (TextView) findViewById(R.id.to_date);
		mFromTime_btn = (TextView) findViewById(R.id.from_time);
		m2Time_btn = (TextView) findViewById(R.id.to_time);

		mFromDate_btn.setOnClickListener(this);
		m2Date_btn.setOnClickListener(this);
		mFromTime_btn.setOnClickListener(this);
		m2Time_btn.setOnClickListener(this);

		mFromDate_btn.setTextSize(textSize);
		m2Date_btn.setTextSize(textSize);
		mFromTime_btn.setTextSize(textSize);
		m2Time_btn.setTextSize(textSize);

		remindone = (TextView) findViewById(R.id.remindone);
		remindtwo = (TextView) findViewById(R.id.remindtwo);
		remindthree = (TextView) findViewById(R.id.remindthree);
		remindfour = (TextView) findViewById(R.id.remindfour);
		remindfive = (TextView) findViewById(R.id.remindfive);

		remindone.setTextSize(remindTextSize);
		remindtwo.setTextSize(remindTextSize);
		remindthree.setTextSize(remindTextSize);
		remindfour.setTextSize(remindTextSize);
		remindfive.setTextSize(remindTextSize);

		TextView addnewremind = (TextView) findViewById(R.id.addnewremind);
		addnewremind.setTextSize(textSize);

		addnewremind.setTextColor(subTextColor);

		re_remindone = (RelativeLayout) findViewById(R.id.re_remindone);
		re_remindtwo = (RelativeLayout) findViewById(R.id.re_remindtwo);
		re_remindthree = (RelativeLayout) findViewById(R.id.re_remindthree);
		re_remindfour = (RelativeLayout) findViewById(R.id.re_remindfour);
		re_remindfive = (RelativeLayout) findViewById(R.id.re_remindfive);
		re_addnewremind = (RelativeLayout) findViewById(R.id.re_addnewremind);
		remindone_iv = (ImageView) findViewById(R.id.remindone_iv);
		remindtwo_iv = (ImageView) findViewById(R.id.remindtwo_iv);
		remindthree_iv = (ImageView) findViewById(R.id.remindthree_iv);
		remindfour_iv = (ImageView) findViewById(R.id.remindfour_iv);
		remindfive_iv = (ImageView) findViewById(R.id.remindfive_iv);

		repeat_lin = (RelativeLayout) findViewById(R.id.repeat_lin);
		mRruleButton = (TextView) findViewById(R.id.repeat_btn);
		line7 = findViewById(R.id.line7);
		mRruleButton.setTextSize(textSize);
		ends_lin = (RelativeLayout) findViewById(R.id.ends_lin);
		ends_btn = (TextView) findViewById(R.id.ends_btn);
		ends_btn.setTextSize(textSize);
		line8 = findViewById(R.id.line8);

		re_attendee = (RelativeLayout) findViewById(R.id.re_attendee);
		re_attendee.setOnClickListener(this);
		re_attendee_layout = (LinearLayout) findViewById(R.id.re_attendee_layout);
		iv_attendee = (ImageView) findViewById(R.id.iv_attendee);
		TextView te_attednde = (TextView) findViewById(R.id.te_attednde);
		te_attednde.setHintTextColor(subTextColor);
		te_attednde.setTextSize(textSize);

		// Local calendars have no attendees
		if (mDoCalendar.getType() == 0) {
			re_attendee.setVisibility(View.GONE);
			line8.setVisibility(View.GONE);
			isLocal = true;
		} else {
			re_attendee.setVisibility(View.VISIBLE);
			line8.setVisibility(View.VISIBLE);
			isLocal = false;
		}
		re_event_color_layout = (RelativeLayout) findViewById(R.id.re_event_color_layout);
		event_tv = (TextView)findViewById(R.id.event_tv);
		colorview = (ImageView) findViewById(R.id.eventcolor);
		event_tv.setTextSize(textSize);
		mEventDescription_et = (EditText) findViewById(R.id.Description_et);
		mEventDescription_et.setTextSize(textSize);
		mEventDescription_et.setHintTextColor(subTextColor);
		note_clear_re = (RelativeLayout) findViewById(R.id.note_clear_re);
		note_clear_re.setOnClickListener(this);
		mEventDescription_et.addTextChangedListener(getTextWatcher(note_clear_re));

		// In dark mode, dividers, the background, icons and text colors switch to their dark
		// variants.
		if (!Utils.isLightMode(mActivity)) {

			View line1 = findViewById(R.id.line1);
			View line2 = findViewById(R.id.line2);
			View line3 = findViewById(R.id.line3);
			View line4 = findViewById(R.id.line4);
			View line5 = findViewById(R.id.line5);
			View line6 = findViewById(R.id.line6);
			View line9 = findViewById(R.id.line9);
			View line10 = findViewById(R.id.line10);
			View line11 = findViewById(R.id.line11);

			line1.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line2.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line3.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line4.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line5.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line6.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line7.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line8.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line9.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line10.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			line11.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark4));
			myScrollView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark3));

			ImageView eventtitle_iv = (ImageView) findViewById(R.id.eventtitle_iv);
			ImageView calendar_iv = (ImageView) findViewById(R.id.calendar_iv);
			ImageView allday_iv = (ImageView) findViewById(R.id.allday_iv);
			ImageView repeat_iv = (ImageView) findViewById(R.id.repeat_iv);
			ImageView ends_iv = (ImageView) findViewById(R.id.ends_iv);
			ImageView ends_iv_right = (ImageView) findViewById(R.id.ends_iv_right);
			ImageView reminder_iv = (ImageView) findViewById(R.id.reminder_iv);
			ImageView location_iv = (ImageView) findViewById(R.id.location_iv);
			ImageView description_iv = (ImageView) findViewById(R.id.description_iv);

			calendar_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_agenda));
			allday_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_event_page_time));
			repeat_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_sync));
			ends_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_sync));
			ends_iv_right.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_settings_enter));
			reminder_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_notification));
			iv_attendee.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
			location_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_location));
			description_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_note));
			mEventTilte_et.setHintTextColor(ContextCompat.getColor(mActivity, R.color.white2));
			mEventTilte_et.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mCalen_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			te_allday.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mFromDate_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			m2Date_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mFromTime_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			m2Time_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mRruleButton.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			ends_btn.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindone.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindtwo.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindthree.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindfour.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			remindfive.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mEventLocationCity.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			event_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
			mEventDescription_et.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
		}

		// Listeners are registered last, after colors and visibility are set.
		edit_event_calen_layout.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		re_remindone.setOnClickListener(this);
		re_remindtwo.setOnClickListener(this);
		re_remindthree.setOnClickListener(this);
		re_remindfour.setOnClickListener(this);
		re_remindfive.setOnClickListener(this);
		remindone_iv.setOnClickListener(this);
		remindtwo_iv.setOnClickListener(this);
		remindthree_iv.setOnClickListener(this);
		remindfour_iv.setOnClickListener(this);
		remindfive_iv.setOnClickListener(this);
		re_addnewremind.setOnClickListener(this);
		repeat_lin.setOnClickListener(this);
		ends_lin.setOnClickListener(this);
		re_event_color_layout.setOnClickListener(this);
	}

    /**
     * Creates the event on NewSaveThread. A local target gets one CalendarContract insert plus
     * reminders under the new row id. An account target gets an EventDao with a random dashless
     * uuid, stored with its reminders and attendees through DataAPIDBHelper.
     * insertEventBackgroundTask then uploads it and swaps the uuid for the server id. Analytics
     * describing the new event are sent last.
     */
    private void newSaveData() {
        MyApplication.getInstance().showMore = false;
        // Same weekly start shift as in editSaveData. The start moves to the first BYDAY weekday
        // of its week when that day is not earlier, and the length is kept.
        if (mRrule != null && mRrule.length() > 0) {
            if (mRrule.contains("WEEKLY")) {
                String[] params = mRrule.split(";");
                for (String param : params) {
                    if (param.contains("BYDAY=")) {
                        String[] list = param.split("=")[1].split(",");
                        GregorianCalendar from_gre = (GregorianCalendar) mFromGre.clone();
                        from_gre.set(Calendar.DAY_OF_WEEK, Utils.getWeek(list[0]));
                        // Event length in milliseconds, kept while the start moves.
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

        if (mDoCalendar.getType() == 0) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, mDoCalendar.getUuid());

            boolean hasAlarm = false;
            for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                if (entry.getValue().isHas_rem()) {
                    hasAlarm = true;
                    break;
                }
            }
            values.put(CalendarContract.Events.HAS_ALARM, hasAlarm);
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            // STATUS 1 is the value of Events.STATUS_CONFIRMED.
            values.put(CalendarContract.Events.STATUS, 1);

            if (mCurrentEventColor != 0) {
                String colorId = ApiColors.EventColorsRGB(mCurrentEventColor);
                int colorInt = Color.parseColor(colorId);
                values.put(CalendarContract.Events.EVENT_COLOR, colorInt);
            }

            values.put(CalendarContract.Events.TITLE, mEventTilte_et.getText().toString());
            String descStr = mEventDescription_et.getText().toString();
            String locationStr = mEventLocationCity.getText().toString();

            if (!descStr.equals("")) {
                values.put(CalendarContract.Events.DESCRIPTION, descStr);
            }

            if (!locationStr.equals("")) {
                values.put(CalendarContract.Events.EVENT_LOCATION, locationStr);
            }

            if (mIsAllDay) {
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

                // 86400000 is the number of milliseconds in a day, so a midnight-to-midnight span
                // of three days gives "P3D".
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
                // Duration in whole seconds. For example, 45 minutes gives "P2700S".
                DURATION = "P" + (int) ((m2Gre.getTimeInMillis() / 1000) - (mFromGre.getTimeInMillis() / 1000)) + "S";

                values.put(CalendarContract.Events.DTSTART, mFromGre.getTimeInMillis());
                values.put(CalendarContract.Events.EVENT_TIMEZONE, mFromGre.getTimeZone().getID());
            }

            // Single events get DTEND; recurring ones get RRULE and DURATION. The choice is read
            // from the repeat label.
            if (mRruleButton.getText().toString().equals(getResources().getString(R.string.does_not_repeat_none))) {
                values.put(CalendarContract.Events.DTEND, m2Gre.getTimeInMillis());
            } else {
                values.put(CalendarContract.Events.RRULE, mRrule);
                values.put(CalendarContract.Events.DURATION, DURATION);
            }

            // For a calendar whose selected flag is 1, the preference named by the calendar uuid
            // plus "-calendarID" is set to true.
            if (mDoCalendar.getSelected() == 1) {
                sp.edit().putBoolean(mDoCalendar.getUuid() + "-calendarID", true).commit();
            }

            EventDataBaseHelper eventDataDoHelper = new EventDataBaseHelper();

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
            // Access role 700 and status 0 are the values every new account event gets here.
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

            // Recurring events store an end of 0. The rule is attached only when the button does
            // not show none.
            if (!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
                entity.setRecurrence(mRrule);
                entity.setDtend(0L);
            } else {
                entity.setDtend(m2Gre.getTimeInMillis());
            }

            String normalUuid = UUID.randomUUID().toString();
            normalUuid = normalUuid.replaceAll("-", "");
            entity.setUuid(normalUuid);
            // iCalUID is the uuid followed by a fixed domain suffix.
            entity.setiCalUID(normalUuid + "@google.com");

            for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                ReminderDao reminderDao = entry.getValue();

                if (reminderDao.isHas_rem()) {
                    // Reminders are stored under the new uuid before the event row.
                    // insertEventBackgroundTask later rewrites them to the server id.
                    DataAPIDBHelper.insertEventReminder(mActivity, entity.getUuid(), reminderDao.getMethod(),
                            reminderDao.getMinutes(), 0, mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
                    entity.setReminders(1);
                }
            }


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

            // Every merged attendee is stored. The flag on the event records whether there are
            // any.
            for (AttendeeDao attendeeDao : resulAttendees) {
                DataAPIDBHelper.insertEventAttendee(mActivity, entity.getUuid(), attendeeDao.getEmail(),
                        attendeeDao.getResponseStatus(), mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
            }

            if (resulAttendees.size() > 0) {
                entity.setAttendees(1);
            } else {
                entity.setAttendees(0);
            }
            // A calendar flagged as selected is written back to the database with select 0.
            // mDoCalendar itself still reads 1, so the upload then marks the calendar selected on
            // the server.
            if (mDoCalendar.getSelected() == 1) {
                DataAPIDBHelper.updateCalendarSelect(mActivity, mDoCalendar.getUuid(),
                        mDoCalendar.getOwnerAccount(), 0);
            }
            // Upload flag 0 for a local type, 1 for an account event.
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
            // The upload runs only with a credential. Without one, message 4 tells the user to
            // sign in.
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
        // Analytics events: the repeat choice when one was made, the creation itself, the source
        // screen 10, the calendar kind, and one event for each filled detail (all-day, reminder,
        // attendee, location, color, description).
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
     * Sets the repeat and ends labels from mRrule and copies the rule's pieces into the shared
     * fields. With no rule, the label shows no repeat, the ends label shows never, and the ends
     * row is hidden.
     */
    private void populateRepeats() {
        Resources r = mActivity.getResources();
        String repeatString = r.getString(R.string.does_not_repeat_none);
        String ends = mActivity.getString(R.string.never_label);
        if (mRrule != null && !mRrule.isEmpty() && !TextUtils.isEmpty(mRrule)) {
            String count = null;
            // Editing one occurrence of an account event drops the rule, so that occurrence is
            // saved as a single event.
            if (edit_event_type == 0) {
                if (mDoEvent.getType() == 1) {
                    mRrule = null;
                    repeatString = r.getString(R.string.does_not_repeat_none);
                    repeats = "";
                } else {
                    // Local one-occurrence edits, and splits of any event, show only the
                    // occurrences still ahead. For example, COUNT=10 with getCountIndex 4 becomes
                    // COUNT=6.
                    if (mRrule.contains("COUNT=") &&
                            !repeatString.contains("UNTIL")) {
                        String[] params = mRrule.split(";");
                        for (String param : params) {
                            if (param.contains("COUNT=")) {
                                String[] count_time = param.split("=");
                                count = count_time[1];
                            }
                        }
                        // Position where the number begins, six characters after the start of
                        // "COUNT=".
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

            // The recurrence start is the event start, expressed in the device's current zone.
            Time time = new Time(Time.getCurrentTimezone());
            time.set(mFromGre.getTimeInMillis());

            mEventRecurrence.setStartDate(time);
            mEventRecurrence.parse(mRrule);

            if (mRrule != null) {
                // Copies FREQ, WKST, BYDAY, INTERVAL and COUNT into the fields, so the dialogs
                // rebuild from the stored rule. INTERVAL also sets numVal; INTERVAL=2 gives 2. A
                // token that is absent leaves its field unchanged.
                String[] particulars = mRrule.split(";");
                for (String particular : particulars) {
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
                        numVal = Integer.parseInt(INTERVAL);
                    }
                    if (particular.contains("COUNT")) {
                        String[] freq_item = particular.split("=");
                        COUNT = freq_item[1];
                    }
                }

                // The formatter returns the two labels and the ends choice. It uses the event's
                // own zone when it has one, otherwise the start's zone.
                Map<String, Object> stringMap = EventRecurrenceFormatter.getRepeatStringPro(mActivity, r, mEventRecurrence,
                        mDoEvent.getTimeZone() == null ? mFromGre.getTimeZone() : TimeZone.getTimeZone(mDoEvent.getTimeZone()), mDoEvent.getAllday());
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
        // The ends row is visible only for repeating rules.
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
     * Replaces the reminders of local provider event id. Every existing reminder is deleted first,
     * then one is created for each filled slot, with its minutes and method.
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
     * Shows row i (1 to 5) with the second string from the formatter. Any other i changes nothing.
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
     * Picks the theme's attendee icon: 1 accepted, 2 declined, 4 tentative, and 3 or any other
     * value the plain member icon. The same codes map to server statuses in
     * updateEventBackgroundTask.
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


    /**
     * Appends the given attendees to addresses_result and rebuilds the rows from the given list
     * only. A null list changes nothing. An empty list shows the attendee icon.
     */
    private void updateAttendees(ArrayList<AttendeeDao> attendeeList) {
        if (attendeeList != null) {
            if (attendeeList.size() > 0) {
                iv_attendee.setVisibility(View.GONE);
                addresses_result.addAll(attendeeList);
            } else {
                iv_attendee.setVisibility(View.VISIBLE);
            }
            re_attendee_layout.removeAllViews();

            ArrayList<View> views = new ArrayList<View>();
            ArrayList<String> addre = new ArrayList<String>();
            int i = 0;
            for (AttendeeDao item : attendeeList) {
                final View ev = LayoutInflater.from(mActivity).inflate(R.layout.attendee_item, null);
                final TextView te_attendee = (TextView) ev.findViewById(R.id.te_attednde);
                final ImageView iv_delete = (ImageView) ev.findViewById(R.id.iv_delete);
                final ImageView iv_state = (ImageView) ev.findViewById(R.id.iv_state);
                te_attendee.setTextSize(textSize);
                if (!isLight) {
                    te_attendee.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
                }
                views.add(ev);
                addre.add(item.getEmail());
                // Captures the row position, so the delete icon removes the matching view and
                // every entry with that email from addresses_result, then updates the attendee
                // icon.
                int I = i;
                iv_delete.setOnClickListener(v -> {
                    re_attendee_layout.removeView(views.get(I));
                    Iterator<AttendeeDao> iterator = addresses_result.iterator();
                    while (iterator.hasNext()) {
                        AttendeeDao attendeeDao = iterator.next();
                        if (attendeeDao.getEmail().equals(addre.get(I))) {
                            iterator.remove();
                        }
                    }
                    if (addresses_result.size() > 0) {
                        iv_attendee.setVisibility(View.GONE);
                    } else {
                        iv_attendee.setVisibility(View.VISIBLE);
                    }
                });
                te_attendee.setText(item.getEmail());
                re_attendee_layout.addView(ev);
                // The status icon comes from the last entry in the list with this email.
                for (int j = 0; j < attendeeList.size(); j++) {
                    if (attendeeList.get(j).getEmail().equals(item.getEmail())) {
                        setattendeeSate(iv_state,attendeeList.get(j).getResponseStatus());
                    }
                }
                i++;
            }
        }
    }



    /**
     * Called back by the color dialog. It tints the swatch and names the color at index
     * mCurrentEventColor, which must be a valid index in both arrays.
     */
    @Override
    public void changeEventColor(int mCurrentEventColor) {
        this.mCurrentEventColor = mCurrentEventColor;
        colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity, ApiColors.EventColorsArray[this.mCurrentEventColor]), android.graphics.PorterDuff.Mode.SRC_IN);
        this.event_tv.setText(Common.COLOR_EVENT_NAME[this.mCurrentEventColor]);
    }

    /**
     * Loads the five default reminder slots for the current all-day state on a background
     * thread, then notifies the handler.
     */
    public void initDate() {
        // The map is replaced before the background load starts, so the old slots are gone at
        // once. The worker fills slots 1 to 5 from the all-day (1) or timed (0) defaults, and
        // message 1 redraws the rows. Each default has the keys isHas, value and type. isHas -1
        // marks an empty default. Type 1 becomes method 2 and is dropped for local calendars.
        mReminders = new HashMap<Integer, ReminderDao>();
        myThread.execute(new Runnable() {
            @Override
            public void run() {
                List<Map<String, Object>> result = null;
                if (mIsAllDay) {
                    result = TinyCalendarDBHelperUtils.selectAllReminderAllDay(mActivity,1);
                } else {
                    result = TinyCalendarDBHelperUtils.selectAllReminderAllDay(mActivity,0);
                }

                if (result.get(0) == null || (int) result.get(0).get("isHas") == -1) {
                    d = new ReminderDao();
                    d.setHas_rem(false);
                    d.setMethod(0);
                    mReminders.put(1, d);

                } else {
                    int time = (int) result.get(0).get("value");
                    int type = (int) result.get(0).get("type");
                    if (type == 1 && isLocal) {
                        d = new ReminderDao();
                        d.setHas_rem(false);
                        d.setMethod(0);
                        mReminders.put(1, d);
                    } else {
                        d = new ReminderDao();
                        d.setHas_rem(true);
                        d.setMinutes(time);
                        d.setUseDefault(1);
                        d.setMethod(type == 1 ? 2 : 0);
                        mReminders.put(1, d);
                    }
                }

                if (result.get(1) == null || (int) result.get(1).get("isHas") == -1) {
                    d = new ReminderDao();
                    d.setHas_rem(false);
                    mReminders.put(2, d);

                } else {
                    int time = (int) result.get(1).get("value");
                    int type = (int) result.get(1).get("type");
                    if (type == 1 && isLocal) {
                        d = new ReminderDao();
                        d.setHas_rem(false);
                        mReminders.put(2, d);
                    } else {
                        d = new ReminderDao();
                        d.setHas_rem(true);
                        d.setMinutes(time);
                        d.setUseDefault(1);
                        d.setMethod(type == 1 ? 2 : 0);
                        mReminders.put(2, d);
                    }
                }

                if (result.get(2) == null || (int) result.get(2).get("isHas") == -1) {
                    d = new ReminderDao();
                    d.setHas_rem(false);
                    d.setMethod(0);
                    mReminders.put(3, d);

                } else {

                    int time = (int) result.get(2).get("value");
                    int type = (int) result.get(2).get("type");
                    if (type == 1 && isLocal) {
                        d = new ReminderDao();
                        d.setHas_rem(false);
                        d.setMethod(0);
                        mReminders.put(3, d);
                    } else {
                        d = new ReminderDao();
                        d.setHas_rem(true);
                        d.setMinutes(time);
                        d.setUseDefault(1);
                        d.setMethod(type == 1 ? 2 : 0);
                        mReminders.put(3, d);
                    }
                }


                if (result.get(3) == null || (int) result.get(3).get("isHas") == -1) {
                    d = new ReminderDao();
                    d.setHas_rem(false);
                    d.setMethod(0);
                    mReminders.put(4, d);

                } else {
                    int time = (int) result.get(3).get("value");
                    int type = (int) result.get(3).get("type");
                    if (type == 1 && isLocal) {
                        d = new ReminderDao();
                        d.setHas_rem(false);
                        d.setMethod(0);
                        mReminders.put(4, d);
                    } else {
                        d = new ReminderDao();
                        d.setHas_rem(true);
                        d.setMinutes(time);
                        d.setUseDefault(1);
                        d.setMethod(type == 1 ? 2 : 0);
                        mReminders.put(4, d);
                    }
                }


                if (result.get(4) == null || (int) result.get(4).get("isHas") == -1) {
                    d = new ReminderDao();
                    d.setHas_rem(false);
                    d.setMethod(0);
                    mReminders.put(5, d);

                } else {
                    int time = (int) result.get(4).get("value");
                    int type = (int) result.get(4).get("type");
                    if (type == 1 && isLocal) {
                        d = new ReminderDao();
                        d.setHas_rem(false);
                        d.setMethod(0);
                        mReminders.put(5, d);
                    } else {
                        d = new ReminderDao();
                        d.setHas_rem(true);
                        d.setMinutes(time);
                        d.setUseDefault(1);
                        d.setMethod(type == 1 ? 2 : 0);
                        mReminders.put(5, d);
                    }
                }

                handler.obtainMessage(1).sendToTarget();
            }
        });
    }


    /**
     * Handles three replies: request 2 with result 1 from CustomReccuenceActivity, request 1 with
     * result 1 from the reminder screens, and request 3 with result 3 from AttendeeActivity. Any
     * other combination is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("Tag","CreateEventActivity requestCode:"+requestCode+" resultCode:"+resultCode);
        // A custom rule also sets the repeat analytics value to 5.
        if (requestCode == 2 && resultCode == 1) {
            CustomDoneResult(data);
            analyticsType = 5;

        } else if (requestCode == 1 && resultCode == 1) {
            // Reminder reply: type 1 is stored as method 2, and any other type as method 0. Only
            // an existing slot is updated, so index -1 from a full add request, or 0 from a
            // missing slot, changes nothing.
            int type = data.getIntExtra("type", 0);
            int value = data.getIntExtra("value", 0);
            int index = data.getIntExtra("index", 0);
            int allDay = data.getIntExtra("allDay", 0);

            d = new ReminderDao();
            if (mReminders.get(index) != null) {
                d = mReminders.get(index);
                if (type == 1) {

                    d.setMethod(2);

                } else {
                    d.setMethod(0);
                }
                d.setMinutes(value);
                d.setHas_rem(true);
                d.setUseDefault(1);
                mReminders.put(index, d);
                setLayout(index, FormatDateTime2Show.getReminder2Show(mActivity, type, value, allDay));

            }
            Log.e("Tag", "Id:" + mReminders.size() + " index:" + index);
            for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                ReminderDao map = entry.getValue();
            }


            if (getEffectiveReminderSize(mReminders) != 5) {
                re_addnewremind.setVisibility(View.VISIBLE);
            } else {
                re_addnewremind.setVisibility(View.GONE);
            }

        }
        else if (requestCode == 3 && resultCode == 3) {
            if (data == null) {
                return;
            }
            mAttendeesList_result = data.getStringArrayListExtra("resultLists");
            if (mAttendeesList_result != null) {
                if(mAttendeesList_result.size()==0){
                    return;
                }
            } else {
                return;
            }

            // Adds each returned email that is not listed yet, as self 0 with response status 3.
            // Then every row is rebuilt from addresses_result.
            for (int i = 0; i < mAttendeesList_result.size(); i++) {
                boolean b = false;
                for (AttendeeDao item : addresses_result) {
                    if (Objects.equals(mAttendeesList_result.get(i), item.getEmail())) {
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    AttendeeDao dao = new AttendeeDao();
                    dao.setEmail(mAttendeesList_result.get(i));
                    dao.setSelf(0);
                    dao.setResponseStatus(3);
                    addresses_result.add(dao);
                }
            }

            if (addresses_result.size() > 0) {
                iv_attendee.setVisibility(View.GONE);
            } else {
                iv_attendee.setVisibility(View.VISIBLE);
            }

            re_attendee_layout.removeAllViews();

            ArrayList<View> views = new ArrayList<View>();
            ArrayList<String> addre = new ArrayList<String>();
            int i = 0;
            for (AttendeeDao item : addresses_result) {
                final View ev = LayoutInflater.from(mActivity).inflate(R.layout.attendee_item, null);
                final TextView te_attendee = (TextView) ev.findViewById(R.id.te_attednde);
                final ImageView iv_delete = (ImageView) ev.findViewById(R.id.iv_delete);
                final ImageView iv_state = (ImageView) ev.findViewById(R.id.iv_state);
                te_attendee.setTextSize(textSize);
                if (!isLight) {
                    te_attendee.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
                }
                views.add(ev);
                addre.add(item.getEmail());
                int finalI = i;
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        re_attendee_layout.removeView(views.get(finalI));
                        Iterator<AttendeeDao> iterator = addresses_result.iterator();
                        while (iterator.hasNext()) {
                            AttendeeDao attendeeDao = iterator.next();
                            if(attendeeDao.getEmail().equals(addre.get(finalI))){
                                iterator.remove();
                            }
                        }
                        if (addresses_result.size() > 0) {
                            iv_attendee.setVisibility(View.GONE);
                        } else {
                            iv_attendee.setVisibility(View.VISIBLE);
                        }
                    }
                });
                if (item.getEmail() != null) {
                    te_attendee.setText(item.getEmail());
                }

                re_attendee_layout.addView(ev);

                // Status icons come from the stored attendee list, so newly added addresses keep
                // the default icon.
                if(mAttendeeList!=null&&!mAttendeeList.isEmpty()){
                    for (int a = 0; a < mAttendeeList.size(); a++) {
                        if (mAttendeeList.get(a).getEmail().equals(item.getEmail())) {
                            setattendeeSate(iv_state,mAttendeeList.get(a).getResponseStatus());
                        }
                    }
                }


                i++;

            }


        }
    }


    /**
     * Keeps the times consistent with the switch. Turning all-day on restores the loaded times if
     * the event was all-day. Otherwise both times move to UTC midnight and the end advances one
     * day, so a start and end on the same UTC date become one all-day day. Turning it off restores
     * loaded timed values, or starts at the next half hour in the app's zone and lasts one hour.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsAllDay = isChecked;
        if (mIsAllDay) {
            mFromTime_btn.setVisibility(View.GONE);
            m2Time_btn.setVisibility(View.GONE);
            if (oldEvent.getAllday() == 1) {
                mFromGre = (GregorianCalendar) oldmFromGre.clone();
                m2Gre = (GregorianCalendar) oldm2Gre.clone();
            } else {
                mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
                mFromGre.set(GregorianCalendar.HOUR, 0);
                mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
                mFromGre.set(GregorianCalendar.MINUTE, 0);
                mFromGre.set(GregorianCalendar.SECOND, 0);
                mFromGre.set(GregorianCalendar.MILLISECOND, 0);
                m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
                m2Gre.set(GregorianCalendar.HOUR, 0);
                m2Gre.set(GregorianCalendar.HOUR_OF_DAY, 0);
                m2Gre.set(GregorianCalendar.MINUTE, 0);
                m2Gre.set(GregorianCalendar.SECOND, 0);
                m2Gre.set(GregorianCalendar.MILLISECOND, 0);
                m2Gre.add(GregorianCalendar.DATE, 1);
            }

            // The all-day end is exclusive, so show the day before it.
            GregorianCalendar m2DateTemp = (GregorianCalendar) m2Gre.clone();
            m2DateTemp.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
            CharSequence datefrom = null;


            datefrom = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK),
                    mFromGre.get(GregorianCalendar.YEAR), mFromGre.get(GregorianCalendar.MONTH),
                    mFromGre.get(GregorianCalendar.DATE), mDateFomat, mIsAllDay);


            mFromDate_btn.setText(datefrom);

            CharSequence date2 = FormatDateTime2Show.NewEventDate2Show(mActivity, m2DateTemp.get(GregorianCalendar.DAY_OF_WEEK),
                    m2DateTemp.get(GregorianCalendar.YEAR), m2DateTemp.get(GregorianCalendar.MONTH),
                    m2DateTemp.get(GregorianCalendar.DATE), mDateFomat, mIsAllDay);

            m2Date_btn.setText(date2);

            Log.e("Tag", "onCheckedChanged------" + mFromGre.getTime() + " " + mFromGre.getTimeInMillis());

        } else {
            if (oldEvent.getAllday() == 0) {
                mFromGre = (GregorianCalendar) oldmFromGre.clone();
                m2Gre = (GregorianCalendar) oldm2Gre.clone();
            } else {
                mFromGre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                GregorianCalendar temp = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

                // Round the current time up to the next half hour.
                if (temp.get(GregorianCalendar.MINUTE) > 30) {
                    temp.add(GregorianCalendar.HOUR_OF_DAY, 1);
                    temp.set(GregorianCalendar.MINUTE, 0);
                } else if (temp.get(GregorianCalendar.MINUTE) > 0 && temp.get(GregorianCalendar.MINUTE) < 30) {
                    temp.set(GregorianCalendar.MINUTE, 30);
                }
                // HOUR_OF_DAY is set after HOUR, so the 24-hour value wins. For example, a current
                // time of 10:40 gives 11:00 to 12:00, and 10:10 gives 10:30 to 11:30. Exactly
                // 10:00 or 10:30 stays as it is.
                mFromGre.set(GregorianCalendar.HOUR, temp.get(GregorianCalendar.HOUR));
                mFromGre.set(GregorianCalendar.HOUR_OF_DAY, temp.get(GregorianCalendar.HOUR_OF_DAY));
                mFromGre.set(GregorianCalendar.MINUTE, temp.get(GregorianCalendar.MINUTE));
                mFromGre.set(GregorianCalendar.SECOND, 0);
                mFromGre.set(GregorianCalendar.MILLISECOND, 0);

                m2Gre = (GregorianCalendar) mFromGre.clone();
                m2Gre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                m2Gre.set(GregorianCalendar.HOUR, mFromGre.get(GregorianCalendar.HOUR));
                m2Gre.set(GregorianCalendar.HOUR_OF_DAY, mFromGre.get(GregorianCalendar.HOUR_OF_DAY));
                m2Gre.set(GregorianCalendar.SECOND, 0);
                m2Gre.set(GregorianCalendar.MILLISECOND, 0);
                m2Gre.add(GregorianCalendar.HOUR_OF_DAY, 1);
            }
            // A start in the 23:00 hour moves the end to just after midnight on the day after the
            // start, keeping the end's minute. For example, 23:30 gives 00:30 the next day.
            if (mFromGre.get(GregorianCalendar.HOUR_OF_DAY) == 23) {
                m2Gre.set(GregorianCalendar.HOUR, 0);
                m2Gre.set(GregorianCalendar.HOUR_OF_DAY, 0);
                m2Gre.set(GregorianCalendar.DATE, mFromGre.get(GregorianCalendar.DATE) + 1);
            }
            mFromTime_btn.setVisibility(View.VISIBLE);
            m2Time_btn.setVisibility(View.VISIBLE);

            CharSequence datefrom = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK),
                    mFromGre.get(GregorianCalendar.YEAR), mFromGre.get(GregorianCalendar.MONTH),
                    mFromGre.get(GregorianCalendar.DATE), mDateFomat, mIsAllDay);

            mFromDate_btn.setText(datefrom);

            CharSequence date2 = FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(GregorianCalendar.DAY_OF_WEEK),
                    m2Gre.get(GregorianCalendar.YEAR), m2Gre.get(GregorianCalendar.MONTH),
                    m2Gre.get(GregorianCalendar.DATE), mDateFomat, mIsAllDay);

            mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
            m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));

            m2Date_btn.setText(date2);
        }
        // After setup, every toggle reloads the default reminders for the new all-day state.
        if (isNoRunCheck) {
            initDate();
        }
        Log.e("Tag", "sssss>>>>>>>>>>>" + "onCheckedChanged" + "  mFromGre:" + mFromGre.getTime() + " m2Gre:" + m2Gre.getTime() + " " + m2Gre.getTime() + " isNoRunCheck：" + isNoRunCheck);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the three clear buttons closes the keyboard and removes focus from
        // the text fields.
        if (v.getId() != R.id.title_clear_re && v.getId() != R.id.note_clear_re && v.getId() != R.id.location_clear_re) {
            Utils.closeInputMethodManage(mActivity, v);
            mEventTilte_et.clearFocus();
            mEventLocationCity.clearFocus();
            mEventDescription_et.clearFocus();
        }

        // Calendar picker: one group per owner account. All groups are expanded, and group clicks
        // are consumed so they cannot collapse.
        if (v.getId() == R.id.edit_event_calen_layout) {
            View view = getLayoutInflater().inflate(R.layout.calen_list_of_editevent, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            ExpandableListView exlist_calen = (ExpandableListView) view.findViewById(R.id.CalenInfo_lv);

            exlist_calen.setVerticalScrollBarEnabled(false);
            CalenInfoAdapterOfEditEvent adapter = new CalenInfoAdapterOfEditEvent(mActivity, mData,
                    mGrouList, mDoCalendar);
            exlist_calen.setAdapter(adapter);
            exlist_calen.setOnGroupClickListener((parent, v1, groupPosition, id) -> true);

            exlist_calen.setGroupIndicator(null);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                exlist_calen.expandGroup(i);
            }

            exlist_calen.setOnChildClickListener((parent, v12, groupPosition, childPosition, id) -> {
                CalendarDao doc = mData.get(mGrouList.get(groupPosition)).get(childPosition);
                // Choosing a calendar resets the event color to the calendar color;
                // CalendarColorsArray is read at colorId - 1. For an account calendar, a
                // credential is built for its owner.
                mDoCalendar = doc;

                if (mDoCalendar.getType() == 1) {
                    Account account = new Account(mDoCalendar.getOwnerAccount(), "com.google");
                    credential = GoogleAccountCredential.usingOAuth2(mActivity,
                            Collections.singleton("https://www.googleapis.com/auth/calendar"));
                    credential.setSelectedAccount(account);
                }

                mCalen_tv.setText(mDoCalendar.getSummary());
                mCurrentEventColor = 0;
                event_tv.setText(Common.COLOR_EVENT_NAME[mCurrentEventColor]);
                colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity,
                                ApiColors.CalendarColorsArray[doc.getColorId() - 1]),
                        PorterDuff.Mode.SRC_IN);

                // Switching to a local calendar removes every attendee. Moving between local and
                // account reloads the default reminders, since local calendars drop type 1
                // defaults.
                if (mDoCalendar.getType() == 0) {
                    re_attendee.setVisibility(View.GONE);
                    iv_attendee.setVisibility(View.GONE);
                    line8.setVisibility(View.GONE);
                    re_attendee_layout.removeAllViews();
                    addresses_result.clear();
                    if (!isLocal) {
                        initDate();
                    }
                    isLocal = true;
                } else {
                    re_attendee.setVisibility(View.VISIBLE);
                    iv_attendee.setVisibility(View.VISIBLE);
                    line8.setVisibility(View.VISIBLE);
                    if (isLocal) {
                        initDate();
                    }
                    isLocal = false;
                }

                dialog.dismiss();
                return true;
            });
        } else if (v.getId() == R.id.from_date) {

            if (!isLight) {
                datePickerDialog = new DatePickerDialog(mActivity,
                        this, mFromGre.get(GregorianCalendar.YEAR),
                        mFromGre.get(GregorianCalendar.MONTH),
                        mFromGre.get(GregorianCalendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(mActivity,
                        this, mFromGre.get(GregorianCalendar.YEAR),
                        mFromGre.get(GregorianCalendar.MONTH),
                        mFromGre.get(GregorianCalendar.DAY_OF_MONTH));
            }
            // From API 21 onward, the picker's first weekday follows the "preferences_week_starts"
            // setting.
            if (Build.VERSION.SDK_INT >= 21) {
                datePickerDialog.getDatePicker().setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            }

            datePickerDialog.getDatePicker().setTag("datepicker1");
            datePickerDialog.show();

        } else if (v.getId() == R.id.to_date) {

            // For all-day events, the end picker opens on the last included day, one millisecond
            // before the exclusive end.
            GregorianCalendar temp = new GregorianCalendar();
            if (mIsAllDay) {
                temp.setTimeZone(TimeZone.getTimeZone("UTC"));
                temp.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
            } else {
                temp = (GregorianCalendar) m2Gre.clone();
            }
            if (!isLight) {
                datePickerDialog = new DatePickerDialog(mActivity,
                        this, temp.get(GregorianCalendar.YEAR),
                        temp.get(GregorianCalendar.MONTH),
                        temp.get(GregorianCalendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(mActivity,
                        this, temp.get(GregorianCalendar.YEAR),
                        temp.get(GregorianCalendar.MONTH),
                        temp.get(GregorianCalendar.DAY_OF_MONTH));
            }
            if (Build.VERSION.SDK_INT >= 21) {
                datePickerDialog.getDatePicker().setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            }

            datePickerDialog.getDatePicker().setTag("datepicker2");
            datePickerDialog.show();
        } else if (v.getId() == R.id.from_time) {
            mTimePicker = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int h, int m) {
                    // Picking a start sets the end one hour later at the same minute. Lenient
                    // fields roll hour 24 into the next day, so 23:15 gives an end at 00:15 the
                    // next day.
                    mFromGre.set(Calendar.HOUR_OF_DAY, h);
                    mFromGre.set(Calendar.MINUTE, m);
                    m2Gre.set(Calendar.HOUR_OF_DAY, h + 1);
                    m2Gre.set(Calendar.MINUTE, m);
                    CharSequence m2date = FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(Calendar.DAY_OF_WEEK),
                            m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH), m2Gre.get(Calendar.DAY_OF_MONTH)
                            , mDateFomat, mIsAllDay);

                    m2Date_btn.setText(m2date);
                    m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));
                    mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
                }
            }, mFromGre.get(Calendar.HOUR_OF_DAY), mFromGre.get(Calendar.MINUTE), mIs24);
            mTimePicker.show();
        } else if (v.getId() == R.id.to_time) {
            mTimePicker = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int h, int m) {

                    m2Gre.set(Calendar.HOUR_OF_DAY, h);
                    m2Gre.set(Calendar.MINUTE, m);
                    // An end before the start pulls the start to one hour before the picked end
                    // hour.
                    if (m2Gre.before(mFromGre)) {
                        mFromGre.set(Calendar.HOUR_OF_DAY, h);
                        mFromGre.add(Calendar.HOUR_OF_DAY, -1);
                    }
                    // Only an end on the full hour refreshes the start date label.
                    if (m == 0) {
                        CharSequence m2date = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK),
                                mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH), mFromGre.get(Calendar.DAY_OF_MONTH)
                                , mDateFomat, mIsAllDay);
                        mFromDate_btn.setText(m2date);
                    }
                    mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
                    m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));

                }
            }, m2Gre.get(Calendar.HOUR_OF_DAY), m2Gre.get(Calendar.MINUTE), mIs24);
            mTimePicker.show();
        } else if (v.getId() == R.id.repeat_lin) {
            ShowRecurrence();
        } else if (v.getId() == R.id.ends_lin) {
            ShowEndsView();
        } else if (v.getId() == R.id.re_addnewremind) {
            intent = new Intent();
            intent.setClass(mActivity, AddareminderActivity.class);
            intent.putExtra("mIsAllDay", mIsAllDay);
            intent.putExtra("isCreate", true);
            intent.putExtra("isLocal", isLocal);
            // first free reminder slot, or -1 if all are taken
            int index = -1;
            // The new reminder goes to the first empty slot met while iterating the map.
            Iterator<Map.Entry<Integer, ReminderDao>> it1 = mReminders.entrySet().iterator();
            while (it1.hasNext()) {
                Map.Entry<Integer, ReminderDao> entry = it1.next();
                int key = entry.getKey();
                ReminderDao value = entry.getValue();
                if (!value.isHas_rem()) {
                    index = key;
                    break;
                }
            }
            intent.putExtra("index", index);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.remindone_iv) {
            re_remindone.setVisibility(View.GONE);
            deleteReminder(1);
        } else if (v.getId() == R.id.remindtwo_iv) {
            re_remindtwo.setVisibility(View.GONE);
            deleteReminder(2);
        } else if (v.getId() == R.id.remindthree_iv) {
            re_remindthree.setVisibility(View.GONE);
            deleteReminder(3);
        } else if (v.getId() == R.id.remindfour_iv) {
            re_remindfour.setVisibility(View.GONE);
            deleteReminder(4);
        } else if (v.getId() == R.id.remindfive_iv) {
            re_remindfive.setVisibility(View.GONE);
            deleteReminder(5);
        } else if (v.getId() == R.id.re_remindfive) {
            jumpCustomReminder(5);
        } else if (v.getId() == R.id.re_remindfour) {
            jumpCustomReminder(4);
        } else if (v.getId() == R.id.re_remindthree) {
            jumpCustomReminder(3);
        } else if (v.getId() == R.id.re_remindtwo) {
            jumpCustomReminder(2);
        } else if (v.getId() == R.id.re_remindone) {
            jumpCustomReminder(1);
        }  else if (v.getId() == R.id.re_attendee) {
            Intent intent = new Intent();
            intent.setClass(this, AttendeeActivity.class);
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.re_event_color_layout) {
            Newchooseeventcolordialog dialog = new Newchooseeventcolordialog();
            Bundle data = new Bundle();
            data.putInt("color", mCurrentEventColor);
            data.putSerializable("doc", mDoCalendar);
            dialog.setArguments(data);
            dialog.show(getFragmentManager(), "");
        } else if (v.getId() == R.id.save) {
            // Save is disabled at once, so a second tap cannot start a second save. Every
            // validation failure enables it again.
            save.setEnabled(false);
            MyApplication.getInstance().showMore = (false);
            MyApplication.getInstance().locationTxt = ("");
            saveTime = System.currentTimeMillis();
            if (new_event == 1) {
                // A new event needs a title, and an end that is not before its start.
                if (mEventTilte_et.getText().toString().equals("")) {
                    Toast.makeText(mActivity,
                            getString(R.string.alert_edit_event_empty), Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    mEventTilte_et.startAnimation(shake);
                    save.setEnabled(true);
                } else {
                    if (m2Gre.getTimeInMillis() < mFromGre.getTimeInMillis()) {
                        Toast.makeText(mActivity, R.string.less_than,
                                Toast.LENGTH_SHORT).show();
                        save.setEnabled(true);
                    } else {
                        NewSaveThread newsavethread = new NewSaveThread();
                        newsavethread.start();

                        // Counts saves per source screen in preferences.
                        if(mNavItem == 0){
                            int a = sp.getInt("add_gudie_show_day",0);
                            a++;
                            sp.edit().putInt("add_gudie_show_day",a).commit();
                        }else if(mNavItem == 1){
                            int a = sp.getInt("add_gudie_show_week",0);
                            a++;
                            sp.edit().putInt("add_gudie_show_week",a).commit();
                        }else if(mNavItem == 2){
                            int a = sp.getInt("add_gudie_show_week_agenda",0);
                            a++;
                            sp.edit().putInt("add_gudie_show_week_agenda",a).commit();
                        }else if(mNavItem == 3){
                            int a = sp.getInt("add_gudie_show_month_text",0);
                            a++;
                            sp.edit().putInt("add_gudie_show_month_text",a).commit();
                        }else if(mNavItem == 6){
                            int a = sp.getInt("add_gudie_show_custom_day",0);
                            a++;
                            sp.edit().putInt("add_gudie_show_custom_day",a).commit();
                        }
                    }
                }
                Log.e("Tag", "YYYYYYYYY---------mRrule:" + mRrule + "       mRRULE:" + mRRULE + " count:" + COUNT + " until:" + UNTIL);
            } else {
                if (mEventTilte_et.getText().toString().equals("")) {
                    Toast.makeText(mActivity, getString(R.string.alert_edit_event_empty),
                            Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    mEventTilte_et.startAnimation(shake);
                    save.setEnabled(true);
                } else {
                    if (m2Gre.getTimeInMillis() < mFromGre.getTimeInMillis()) {
                        Toast.makeText(mActivity, R.string.less_than,
                                Toast.LENGTH_SHORT).show();
                        save.setEnabled(true);
                    } else {
                        // For an edit, if the calendar's "-calendarID" preference is false, it is
                        // set to true and MyApplication.isSaveChange is raised.
                        if (!sp.getBoolean((mDoCalendar.getUuid() + "-calendarID"), true)) {
                            sp.edit().putBoolean((mDoCalendar.getUuid() + "-calendarID"), true).commit();
                            MyApplication.isSaveChange = true;
                        }
                        EditSaveThread editsavethread = new EditSaveThread();
                        editsavethread.start();
                        Log.e("Tag", "修改了-------" + mFromGre.getTime() + " " + mRrule);
                    }
                }
            }

            // After saving an import, SplashActivity is started in a new task while the save
            // thread is still running.
            if (isImport) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mActivity, SplashActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.title_clear_re) {
            // Each clear button empties its field and hides itself.
            mEventTilte_et.setText("");
            title_clear_re.setVisibility(View.GONE);
        } else if (v.getId() == R.id.note_clear_re) {
            mEventDescription_et.setText("");
            note_clear_re.setVisibility(View.GONE);
        } else if (v.getId() == R.id.location_clear_re) {
            mEventLocationCity.setText("");
            location_clear_re.setVisibility(View.GONE);
        }
    }

    /**
     * Runs newSaveData off the main thread, then posts message 1 to MyHandler, which returns
     * result 1 and finishes.
     */
    class NewSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Prepares a Looper, so code on this thread that creates a Handler finds one. loop is
            // never called.
            Looper.prepare();
            newSaveData();
            mHandler.initTime(saveTime);
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Same as NewSaveThread but for editSaveData, finishing with message 2 and result 2.
     */
    class EditSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            editSaveData();
            mHandler.initTime(saveTime);
            mHandler.sendEmptyMessage(2);
        }
    }
    /**
     * Calendars offered in the picker: calendars from the database, followed by the local provider
     * calendars.
     */
    public ArrayList<CalendarDao> mCalendarsList;

    /**
     * Builds the working event from the extras, or a new one when none is passed. It then finds
     * the event's calendar, inflates the form, and fills times, attendees, repeat labels,
     * reminders and color. Without an event, or without a matching calendar, the screen finishes
     * with a toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        analyticsType = -1;
        // Opens the app's default preference file.
        sp = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (com.elnovel.tinycalendar.helper.DateFormatHelper.findTimeFormatBySettings(mActivity) == 1) {
            mIs24 = true;
        } else {
            mIs24 = false;

        }
        // Setting 1 selects the larger text sizes.
        if (MyApplication.fontSize == 1) {
            remindTextSize = 16.0F;
            textSize = 17.0F;
        } else {
            remindTextSize = 15.0F;
            textSize = 16.0F;
        }
        // Reset here, so only a save from this screen can raise it.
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

            // No event was passed, so a new one is built. Imports also carry an all-day flag,
            // location, description and rule.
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

                // Timed: start and end strings are built from beginTime and endTime in the app's
                // zone.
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

                    // All-day: adding the zone's raw offset makes the UTC date equal the local
                    // date. For example, at UTC+8 a begin of local midnight, which is 16:00 UTC on
                    // the day before, becomes 00:00 UTC of the local date. The raw offset excludes
                    // daylight saving.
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
                // The default calendar comes from "preferences_default_calendar" through
                // Utils.ChangeDefaultCalendar. Element 0 is the calendar id. Element 1 is the
                // owner account, read only when the value contains a dash.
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
                // New events are saved as whole events through newSaveData.
                edit_event_type = 2;
                new_event = 1;

            }

        }

        if (mDoEvent == null) {
            finish();
            Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
        } else {

            if (mDoEvent.getRecurrence() != null) {
                // A stored rule may hold space-separated lines with an "RRULE:" prefix. The RRULE
                // line is kept without the prefix. Then the text INTERVAL=1 and INTERVAL=0 is
                // removed, since the builders treat 1 as no interval.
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
                // Events without recurrence are always edited as a whole.
                edit_event_type = 2;
            }

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("insertEvent_delay_uuid");
            broadcastManager = LocalBroadcastManager.getInstance(mActivity);
            broadcastManager.registerReceiver(receiver, intentFilter);

            // Any non-zero allday value counts as all-day.
            mIsAllDay = mDoEvent.getAllday() != 0;
            String tittle;
            if (new_event == 1) {
                tittle = mActivity.getString(R.string.event_create);
                if (isImport && !isAdd)
                    tittle = mActivity.getString(R.string.import_evnet);
            } else {
                tittle = mActivity.getString(R.string.event_edit);
            }
            // Copy taken before the form touches mDoEvent, for comparison during save.
            oldEvent = mDoEvent.copy();
            isLight = Utils.isLightMode(mActivity);
            setContentView(R.layout.activity_event_create);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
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

            // Picker lists: all database calendars for a new event, the calendars for an empty
            // owner for a local event, and only the owner's calendars for an account event. Local
            // provider calendars are added in every case.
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
            // Groups calendars by owner. A new list starts only when an account not yet in mData
            // appears, so calendars of one account must arrive together.
            if (mCalendarsList != null)
                for (int i = 0; i < mCalendarsList.size(); i++) {
                    CalendarDao cc = mCalendarsList.get(i);
                    mAccountName = cc.getOwnerAccount();
                    if (!mData.containsKey(mAccountName)) {
                        childCal = new ArrayList<>();
                    }
                    childCal.add(cc);
                    mData.put(mAccountName, childCal);

                    // The event's calendar is the one with the same uuid and, when the event has
                    // an owner, the same owner.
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
            // A copy whose calendar is not among those offered falls back to the default calendar.
            // oldEvent takes that calendar, so save treats it as the original.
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
            if (mDoCalendar != null) {
                Iterator<Map.Entry<String, ArrayList<CalendarDao>>> iterator = mData.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ArrayList<CalendarDao>> entry = iterator.next();
                    String groupName = entry.getKey();

                    // Group names, in mData's sorted order.
                    mGrouList.add(groupName);
                }
                initView();

                // An import with attendees into a local calendar switches to the first calendar
                // from DataAPIDBHelper.selectAllCalendars, since local calendars hold no
                // attendees.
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

                GregorianCalendar mFromG = new GregorianCalendar();
                GregorianCalendar m2G = new GregorianCalendar();
                // Edits, copies, imports and starts with an "allday" extra use the stored begin
                // and end. Other new events parse the start and end strings.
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
                // All-day times live in UTC; timed ones live in the app's zone.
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

                // Saved instance state overrides the times, under the keys "from" and "to".
                if (savedInstanceState != null) {
                    mFromGre = (GregorianCalendar) savedInstanceState.getSerializable("from");
                    m2Gre = (GregorianCalendar) savedInstanceState.getSerializable("to");
                }

                // Falls back to the current time when either value is still missing.
                if (mFromGre == null || m2Gre == null) {
                    mFromGre = (GregorianCalendar) GregorianCalendar.getInstance();
                    m2Gre = (GregorianCalendar) GregorianCalendar.getInstance();

                }
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);

                oldmFromGre = (GregorianCalendar) mFromGre.clone();
                oldm2Gre = (GregorianCalendar) m2Gre.clone();

                Log.e("Tag", "1时间 oldmFromGre：" + oldmFromGre.getTime() + " oldm2Gre:" + oldm2Gre.getTime());

                // setChecked below fires onCheckedChanged through the listener registered in
                // initView. This flag keeps that call from loading default reminders.
                isNoRunCheck = false;

                if (mIsAllDay) {
                    mCheckBox.setChecked(true);
                    mFromDate_btn.setText(WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK)));
                    mFromTime_btn.setText(FormatDateTime2Show.getMMDD(mFromGre));
                    GregorianCalendar untilddd = new GregorianCalendar();
                    untilddd.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The shown end date is one millisecond before the exclusive end, which is the
                    // last included day.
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


                // Existing attendees come from the extras or from the database. A new event that
                // is not an import starts with none.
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

                // For local rules with COUNT, getCountIndex becomes one less than the number of
                // occurrences that getEventCountIndex returns. This index is later used to split
                // the count.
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


                // After a restart, the saved label is used in place of populateRepeats.
                if (savedInstanceState != null) {
                    mRruleButton.setText((CharSequence) savedInstanceState.getString("repeat"));
                } else
                    populateRepeats();


                // Reminders come from the extras, from the provider for local events, or from the
                // database for account events. New events get the defaults from initDate.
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


                // From here on, toggling the switch reloads default reminders.
                isNoRunCheck = true;

                // A positive color id is an event color. Otherwise the calendar's color is shown.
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

                mUntilGre = (GregorianCalendar) mFromGre.clone();

                // Account calendars get a credential for their owner with the calendar scope.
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

    /**
     * Handles both date pickers, told apart by the tag set when each was opened.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (datePickerDialog.getDatePicker().getTag().equals("datepicker1")) {
            // The new start date keeps its time. The end moves to the same date; for all-day
            // events it moves to the next day, because that end is exclusive.
            mFromGre.set(GregorianCalendar.YEAR, year);
            mFromGre.set(GregorianCalendar.MONTH, monthOfYear);
            mFromGre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
            CharSequence cs;
            cs = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK), year, monthOfYear, dayOfMonth, mDateFomat, mIsAllDay);
            mFromDate_btn.setText(cs);

            if (mIsAllDay) {//m2 + 1day
                m2Gre.set(GregorianCalendar.YEAR, mFromGre.get(GregorianCalendar.YEAR));
                m2Gre.set(GregorianCalendar.MONTH, mFromGre.get(GregorianCalendar.MONTH));
                m2Gre.set(GregorianCalendar.DAY_OF_MONTH, mFromGre.get(GregorianCalendar.DAY_OF_MONTH));
                m2Gre.add(GregorianCalendar.DAY_OF_MONTH, 1);

                // show the last millisecond of the exclusive end day
                GregorianCalendar gc = (GregorianCalendar) m2Gre.clone();
                gc.setTimeInMillis(m2Gre.getTimeInMillis() - 1L);
                cs = FormatDateTime2Show.NewEventDate2Show(mActivity, gc.get(GregorianCalendar.DAY_OF_WEEK), gc.get(GregorianCalendar.YEAR), gc.get(GregorianCalendar.MONTH),
                        gc.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
                m2Date_btn.setText(cs);

            } else {//m2 = m1
                m2Gre.set(GregorianCalendar.YEAR, mFromGre.get(GregorianCalendar.YEAR));
                m2Gre.set(GregorianCalendar.MONTH, mFromGre.get(GregorianCalendar.MONTH));
                m2Gre.set(GregorianCalendar.DAY_OF_MONTH, mFromGre.get(GregorianCalendar.DAY_OF_MONTH));

                cs = FormatDateTime2Show.NewEventDate2Show(mActivity,
                        m2Gre.get(GregorianCalendar.DAY_OF_WEEK), m2Gre.get(GregorianCalendar.YEAR), m2Gre.get(GregorianCalendar.MONTH),
                        m2Gre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
                m2Date_btn.setText(cs);
            }
            // an event starting at 23:00 ends on the next day
            if (mFromGre.get(GregorianCalendar.HOUR_OF_DAY) == 23) {
                m2Gre.add(GregorianCalendar.DAY_OF_MONTH, 1);//m2 +1day
                cs = FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(GregorianCalendar.DAY_OF_WEEK),m2Gre.get(GregorianCalendar.YEAR), m2Gre.get(GregorianCalendar.MONTH),
                        m2Gre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
                m2Date_btn.setText(cs);
            }
            // Changing the start date clears any rule, since rules follow the start's weekday and
            // day. A toast tells the user.
            if (!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.repeat_rule), Toast.LENGTH_SHORT).show();
                mRruleButton.setText(getResources().getString(R.string.none_label));
                mRrule = "";
                ends_lin.setVisibility(View.GONE);
                ends_btn.setText(mActivity.getResources().getString(R.string.never_label));
            }
        } else {//datepicker2
            CharSequence cs;
            // The picked end date takes the current time of day, in UTC for all-day events and in
            // the app zone otherwise, and is then compared with the start.
            GregorianCalendar gc = new GregorianCalendar();
            if (mIsAllDay) {
                gc.setTimeZone(TimeZone.getTimeZone("UTC"));
                gc.set(GregorianCalendar.YEAR, year);
                gc.set(GregorianCalendar.MONTH, monthOfYear);
                gc.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
            } else {
                gc.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                gc.set(GregorianCalendar.YEAR, year);
                gc.set(GregorianCalendar.MONTH, monthOfYear);
                gc.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
            }

            // A date later than the start becomes the end. For example, start on day 3 and pick
            // day 5: an all-day end becomes day 6 (exclusive), and a timed end moves to day 5 at
            // its old time.
            if (gc.after(mFromGre)) {// gc > mFromGre
                if (mIsAllDay) {//m2 = gc + 1day, shown minus 1ms
                    m2Gre.set(GregorianCalendar.YEAR, gc.get(GregorianCalendar.YEAR));
                    m2Gre.set(GregorianCalendar.MONTH, gc.get(GregorianCalendar.MONTH));
                    m2Gre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                    m2Gre.add(GregorianCalendar.DAY_OF_MONTH, 1);

                    GregorianCalendar gc2 = (GregorianCalendar) m2Gre.clone();
                    gc2.setTimeInMillis(m2Gre.getTimeInMillis() - 1L);

                    cs = FormatDateTime2Show.NewEventDate2Show(mActivity, gc2.get(GregorianCalendar.DAY_OF_WEEK), year, monthOfYear, dayOfMonth, mDateFomat, mIsAllDay);
                    m2Date_btn.setText(cs);
                } else {//m2 = picked date
                    m2Gre.set(GregorianCalendar.YEAR, year);
                    m2Gre.set(GregorianCalendar.MONTH, monthOfYear);
                    m2Gre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                    cs = FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(GregorianCalendar.DAY_OF_WEEK), year, monthOfYear, dayOfMonth, mDateFomat, mIsAllDay);
                    m2Date_btn.setText(cs);
                }
            } else { // gc <= mFromGre
                // A date not later than the start makes the end snap to the start (one day after
                // it for all-day events), and all labels are refreshed.
                if (mIsAllDay) {//m2 = mFrom + 1day
                    m2Gre.set(GregorianCalendar.YEAR, mFromGre.get(GregorianCalendar.YEAR));
                    m2Gre.set(GregorianCalendar.MONTH, mFromGre.get(GregorianCalendar.MONTH));
                    m2Gre.set(GregorianCalendar.DAY_OF_MONTH, mFromGre.get(GregorianCalendar.DAY_OF_MONTH));
                    m2Gre.add(GregorianCalendar.DAY_OF_MONTH, 1);

                    GregorianCalendar gc3 = (GregorianCalendar) m2Gre.clone();
                    gc3.setTimeInMillis(m2Gre.getTimeInMillis() - 1L);
                    m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, gc3.get(GregorianCalendar.DAY_OF_WEEK), gc3.get(GregorianCalendar.YEAR), gc3.get(GregorianCalendar.MONTH),
                            gc3.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                } else {//m2 = mFrom
                    m2Gre = (GregorianCalendar) mFromGre.clone();
                    m2Date_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(GregorianCalendar.DAY_OF_WEEK),
                            m2Gre.get(GregorianCalendar.YEAR), m2Gre.get(GregorianCalendar.MONTH), m2Gre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                }
                mFromDate_btn.setText(FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(GregorianCalendar.DAY_OF_WEEK),
                        mFromGre.get(GregorianCalendar.YEAR), mFromGre.get(GregorianCalendar.MONTH), mFromGre.get(GregorianCalendar.DAY_OF_MONTH), mDateFomat, mIsAllDay));
                mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
                m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));
            }
        }
        // Any date change resets the repeat analytics value.
        analyticsType = -1;
        Log.e("Tag", "ssss-----------新" + mFromGre.getTime() + " m2Gre:" + m2Gre.getTime() + " " + datePickerDialog.getDatePicker().getTag());
    }
    @Override
    protected void onDestroy() {
        // Unregisters the uuid receiver that onCreate registered.
        if(broadcastManager!=null) broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the shared showMore and locationTxt values and finishes. The menu key only
        // clears them.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MyApplication.getInstance().showMore = false;
            MyApplication.getInstance().locationTxt = "";
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            MyApplication.getInstance().showMore = false;
            MyApplication.getInstance().locationTxt = "";
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Uploads changes for events moved between calendar kinds, chosen by tag. 0 deletes the server
     * event whose id travels in the recurrence field, plus its local rows. 1 inserts a cancelled
     * occurrence. 2 replaces a series rule. 3 inserts a new event. Success posts message 3,
     * failure message 2.
     */
    class TypeChangeBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {
        /**
         * Set only for tag 3. On failure, that event's upload flag is set to 1.
         */
        EventDao uploadingEventDao = null;

        @Override
        protected Void doInBackground(ParamsEventDao... params) {
            try {
                NetHttpTransport transport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // Service client for the credential carried in the parameters.
                com.google.api.services.calendar.Calendar calendar = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, params[0].getGoogleAccountCredential()).setApplicationName(getResources().getString(R.string.app_name)).build();
                if (params[0].getTag()==0){
                    calendar.events().delete(params[0].getCalendarId(),params[0].getRecurrence()).execute();
                    DataAPIDBHelper.deleteEvent(mActivity,params[0].getRecurrence(),params[0].getCalendarId(),oldEvent.getOwnerAccount());
                    DataAPIDBHelper.deleteAttendee(mActivity,params[0].getRecurrence(),params[0].getCalendarId(),oldEvent.getOwnerAccount());
                    DataAPIDBHelper.deleteReminder(mActivity,params[0].getRecurrence(),params[0].getCalendarId(),oldEvent.getOwnerAccount());
                }else if (params[0].getTag()==1){
                    // Cancels the occurrence at oldEvent's times. The original start is the
                    // record's start date for all-day events, or its begin instant for timed ones.
                    Event event=new Event();
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTimeInMillis(oldEvent.getBegin());
                    GregorianCalendar gce = new GregorianCalendar();
                    gce.setTimeInMillis(oldEvent.getEnd());
                    String mDTStart="" ;String mDTEnd="";
                    if(oldEvent.getAllday() == 1){
                        mDTStart=new DateFormatHelper().formatISOTimeZoneAllday(gc);
                        mDTEnd=new DateFormatHelper().formatISOTimeZoneAllday(gce);
                    }else{
                        mDTStart=new DateFormatHelper().formatISOTimeZone(gc);
                        mDTEnd=new DateFormatHelper().formatISOTimeZone(gce);
                    }
                    DateTime begin=new DateTime(mDTStart);
                    DateTime end=new DateTime(mDTEnd);
                    if (oldEvent.getAllday() == 1){
                        DateTime mOriginalStartTime = new DateTime(params[0].getEventDao1().getStartDate());
                        event.setStart(new EventDateTime().setDate(begin));
                        event.setEnd(new EventDateTime().setDate(end));
                        event.setOriginalStartTime(new EventDateTime().setDate(mOriginalStartTime));
                    } else {
                        DateTime mOriginalStartTime = new DateTime(params[0].getEventDao1().getBegin().longValue());
                        event.setStart(new EventDateTime().setDateTime(begin).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setEnd(new EventDateTime().setDateTime(end).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setOriginalStartTime(new EventDateTime().setDateTime(mOriginalStartTime));
                    }
                    event.setRecurringEventId(oldEvent.getRecurringEventId());
                    event.setStatus("cancelled");
                    calendar.events().insert(oldEvent.getCalendarId(),event).execute();
                }else if (params[0].getTag()==2){
                    // Fetches the series, replaces its rule with "RRULE:" plus the new rule, and
                    // writes it back.
                    Event event=calendar.events().get(oldEvent.getCalendarId(),oldEvent.getUuid()).execute();
                    event.setRecurrence(java.util.Arrays.asList("RRULE:" + params[0].getRecurrence()));
                    calendar.events().update(oldEvent.getCalendarId(),oldEvent.getUuid(),event).execute();
                }else if(params[0].getTag()==3){
                    // Builds the server event from the EventDao, the activity's reminder slots and
                    // resulAttendees.
                    Event event=new Event();
                    uploadingEventDao =params[0].getEventDao();
                    event.setSummary(uploadingEventDao.getSummary());
                    event.setDescription(uploadingEventDao.getDescription());
                    event.setLocation(uploadingEventDao.getLocation());
                    if(uploadingEventDao.getColorId()>0) event.setColorId(""+uploadingEventDao.getColorId());
                    Event.Creator creator = new Event.Creator();
                    creator.setEmail(uploadingEventDao.getCreator_email());
                    creator.setDisplayName(uploadingEventDao.getCreator_displayName());
                    creator.setSelf(uploadingEventDao.getCreator_self()==0?false:true);
                    event.setCreator(creator);
                    Event.Organizer organizer=new Event.Organizer();
                    organizer.setEmail(uploadingEventDao.getOrganizer_email());
                    organizer.setDisplayName(uploadingEventDao.getOrganizer_displayName());
                    organizer.setSelf(uploadingEventDao.getOrganizer_self()==0?false:true);
                    event.setOrganizer(organizer);
                    event.setCreated(new DateTime(uploadingEventDao.getCreated()));
                    DateTime start = new DateTime(uploadingEventDao.getStartDate());
                    DateTime end = new DateTime(uploadingEventDao.getEndDate());
                    // All-day events use date-only start and end. Timed events use date-times with
                    // the app's zone.
                    if (mIsAllDay) {
                        event.setStart(new EventDateTime().setDate(start));
                        event.setEnd(new EventDateTime().setDate(end));
                      } else {
                        event.setStart(new EventDateTime().setDateTime(start).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setEnd(new EventDateTime().setDateTime(end).setTimeZone(Utils.getMyTimeZone(mActivity)));
                      }
                    Event.Reminders reminders = new Event.Reminders();
                    // Reminders replace the calendar defaults: method 0 becomes popup and any
                    // other method email. Without reminders, useDefault is false and no overrides
                    // are sent, so the event has none.
                    if (uploadingEventDao.getReminders() == 1) {
                        List<ReminderDao> trueReminders = new ArrayList<>();
                        for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                            ReminderDao value = entry.getValue();
                            if (value.isHas_rem()) {
                                trueReminders.add(value);
                            }
                        }
                        EventReminder[] remindersArray = new EventReminder[trueReminders.size()];
                        for (int i = 0; i < trueReminders.size(); i++) {
                            EventReminder googleReminder = new EventReminder();
                            if (trueReminders.get(i).getMethod() == 0) googleReminder.setMethod("popup");
                            else googleReminder.setMethod("email");
                            googleReminder.setMinutes(trueReminders.get(i).getMinutes());
                            remindersArray[i] = googleReminder;
                        }
                        reminders.setOverrides(Arrays.asList(remindersArray));
                        reminders.setUseDefault(false);
                        event.setReminders(reminders);
                      } else {
                        reminders.setUseDefault(false);
                        event.setReminders(reminders);
                      }
                    if (uploadingEventDao.getAttendees() == 1) {
                        EventAttendee[] attendeesArray = new EventAttendee[resulAttendees.size()];
                        for (int i = 0; i < resulAttendees.size(); i++) {
                            EventAttendee googleAttendee = new EventAttendee();
                            googleAttendee.setEmail(resulAttendees.get(i).getEmail());
                            // Every attendee is sent as needsAction.
                            googleAttendee.setResponseStatus("needsAction");
                            attendeesArray[i] = googleAttendee;
                        }
                        event.setAttendees(Arrays.asList(attendeesArray));
                    }
                    if(uploadingEventDao.getRecurrence()!=null) event.setRecurrence(java.util.Arrays.asList("RRULE:" + uploadingEventDao.getRecurrence()));
                    else event.setRecurrence(null);
                    event.setUpdated(new DateTime(uploadingEventDao.getUpdated()));
                    // The insert sends invitations to all attendees. Afterwards the local event,
                    // reminder and attendee rows take the server id.
                    Event createdEvent = calendar.events().insert(uploadingEventDao.getCalendarId(),event).setSendUpdates("all").execute();
                    DataAPIDBHelper.updateEventUuid(mActivity, uploadingEventDao.getUuid(),createdEvent.getId(),uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
                    DataAPIDBHelper.updateReminderUuid(mActivity, uploadingEventDao.getUuid(),createdEvent.getId(),uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
                    DataAPIDBHelper.updateAttendeeUuid(mActivity, uploadingEventDao.getUuid(),createdEvent.getId(),uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
               }
                handler.obtainMessage(3).sendToTarget();
            } catch (Exception e) {
                if(uploadingEventDao!= null) DataAPIDBHelper.updateEventUpload(mActivity,uploadingEventDao.getUuid(),1,uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
                handler.obtainMessage(2).sendToTarget();
                e.printStackTrace();
            }
            return null;
        }
    }

	/**
	 * Uploads account-to-account edits. For every tag it first builds the server event from the
	 * EventDao. Tag 1 then updates it, inserts it into another calendar, moves it, or deletes it.
	 * Tag 2 inserts the new event and cancels the old one. Tag 3 inserts the new event and a
	 * cancelled occurrence. Tag 4 inserts the new series and rewrites the old series rule.
	 */
	class updateEventBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {
		/**
		 * Event being sent. On failure its upload flag is set to 1, and for tags 2 to 4 the old
		 * record's flag as well.
		 */
		EventDao fEventDao = null;

		@Override
		protected Void doInBackground(ParamsEventDao... params) {
			try {
				NetHttpTransport httpTransport = new NetHttpTransport();
				com.google.api.services.calendar.Calendar mService = new com.google.api.services.calendar.Calendar.Builder(httpTransport, JacksonFactory.getDefaultInstance(), params[0].getGoogleAccountCredential())
						.setApplicationName(getResources().getString(R.string.app_name)).build();
				if (params[0].getTag() == 1 || params[0].getTag() == 2 || params[0].getTag() == 3 || params[0].getTag() == 4) {
					Event event = new Event();
					EventDao eventDao = params[0].getEventDao();
					fEventDao = eventDao;
					event.setSummary(eventDao.getSummary());
					event.setDescription(eventDao.getDescription());
					event.setLocation(eventDao.getLocation());
					if (eventDao.getColorId() > 0) {
						event.setColorId("" + eventDao.getColorId());
					}
					Event.Creator creator = new Event.Creator();
					creator.setEmail(eventDao.getCreator_email());
					creator.setDisplayName(eventDao.getCreator_displayName());
					creator.setSelf(eventDao.getCreator_self() == 0 ? false : true);
					event.setCreator(creator);

					Event.Organizer organizer = new Event.Organizer();
					organizer.setEmail(eventDao.getOrganizer_email());
					organizer.setDisplayName(eventDao.getOrganizer_displayName());
					organizer.setSelf(eventDao.getOrganizer_self() == 0 ? false : true);
					event.setOrganizer(organizer);
					event.setCreated(new DateTime(eventDao.getCreated()));
					DateTime startDateTime = new DateTime(eventDao.getStartDate());
					DateTime endDateTime = new DateTime(eventDao.getEndDate());
					if (mIsAllDay) {
						event.setStart(new EventDateTime().setDate(startDateTime));
						event.setEnd(new EventDateTime().setDate(endDateTime));
					} else {
						event.setStart(new EventDateTime().setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
						event.setEnd(new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
					}

					Event.Reminders reminders = new Event.Reminders();
					if (eventDao.getReminders() == 1) {
						List<ReminderDao> mReminderDaos = new ArrayList<>();
						for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
							ReminderDao mItemEventReminderDao = entry.getValue();
							if (mItemEventReminderDao.isHas_rem()) {
								mReminderDaos.add(mItemEventReminderDao);
							}
						}
						EventReminder[] reminderOverrides = new EventReminder[mReminderDaos.size()];
						for (int i = 0; i < mReminderDaos.size(); i++) {
							EventReminder e1 = new EventReminder();
							if (mReminderDaos.get(i).getMethod() == 0) {
								e1.setMethod("popup");
							} else {
								e1.setMethod("email");
							}
							e1.setMinutes(mReminderDaos.get(i).getMinutes());
							reminderOverrides[i] = e1;
						}
						reminders.setOverrides(Arrays.asList(reminderOverrides));
						reminders.setUseDefault(false);
						event.setReminders(reminders);
					} else {
						reminders.setUseDefault(false);//没有提醒
						event.setReminders(reminders);
					}


					if (eventDao.getAttendees() == 1) {
						EventAttendee[] attendees = new EventAttendee[resulAttendees.size()];
						for (int i = 0; i < resulAttendees.size(); i++) {
							EventAttendee mAttendeeDao = new EventAttendee();
							mAttendeeDao.setEmail(resulAttendees.get(i).getEmail());
							// Response codes 1, 2 and 4 become accepted, declined and tentative;
							// any other code becomes needsAction.
							if (resulAttendees.get(i).getResponseStatus() == 1) {
								mAttendeeDao.setResponseStatus("accepted");
							} else if (resulAttendees.get(i).getResponseStatus() == 2) {
								mAttendeeDao.setResponseStatus("declined");
							} else if (resulAttendees.get(i).getResponseStatus() == 4) {
								mAttendeeDao.setResponseStatus("tentative");
							} else {
								mAttendeeDao.setResponseStatus("needsAction");
							}
							attendees[i] = mAttendeeDao;
						}
						event.setAttendees(Arrays.asList(attendees));
					}


					if (eventDao.getRecurrence() != null) {
						event.setRecurrence(Arrays.asList(new String[]{"RRULE:" + eventDao.getRecurrence()}));
					} else {
						event.setRecurrence(null);
					}
					event.setUpdated(new DateTime(eventDao.getUpdated()));
					// Tag 1: in the same calendar the event is updated by uuid. A local original
					// is inserted and takes the server id. Otherwise the event is moved between
					// calendars.
					if (params[0].getTag() == 1) {
						if (eventDao.getType() == 1) {
							//当日历不同时，MOVE到相应的日历
							if (oldEvent.getCalendarId().equals(eventDao.getCalendarId())) {
								event.setId(eventDao.getUuid());
								mService.events().update(oldEvent.getCalendarId(), eventDao.getUuid(), event).execute();
							} else {
								if (oldEvent.getType() == 0) {
									Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
									DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
									DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
									DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
									fEventDao.setUuid(createdEvent.getId());
								} else {
									mService.events().move(oldEvent.getCalendarId(), eventDao.getUuid(), eventDao.getCalendarId()).execute();
								}
							}
						} else if (oldEvent.getType() == 1) {
							// The target is not an account calendar but the original was, so the
							// server copy is deleted.
							mService.events().delete(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
						}
					}
					else if (params[0].getTag() == 2) {
						//在目标日历中新建
						if (eventDao.getType() == 1) {
							Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
							DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							fEventDao.setUuid(createdEvent.getId());
						}
						//之前的取消
						Event upevent = mService.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
						// The old event is marked cancelled rather than deleted.
						upevent.setStatus("cancelled");
						mService.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), upevent).execute();
					}
					else if (params[0].getTag() == 3) {
						//在目标日历中新建
						if (eventDao.getType() == 1) {
							Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
							DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							fEventDao.setUuid(createdEvent.getId());
						}
						//取消原重复事件中的这一次
						Event edarevent = new Event();
						// A cancelled occurrence of the old series, placed at the original
						// occurrence's times.
						DateTime startDt = new DateTime(params[0].getEventDao1().getStartDate());
						DateTime endDt = new DateTime(params[0].getEventDao1().getEndDate());
						if (oldEvent.getAllday() == 1) {
							DateTime mOriginStartTime = new DateTime(params[0].getEventDao1().getStartDate());
							edarevent.setStart(new EventDateTime().setDate(startDt));
							edarevent.setEnd(new EventDateTime().setDate(endDt));
							edarevent.setOriginalStartTime(new EventDateTime().setDate(mOriginStartTime));
						} else {
							DateTime mOriginStartTime = new DateTime(params[0].getEventDao1().getBegin().longValue());
							edarevent.setStart(new EventDateTime().setDateTime(startDt).setTimeZone(Utils.getMyTimeZone(mActivity)));
							edarevent.setEnd(new EventDateTime().setDateTime(endDt).setTimeZone(Utils.getMyTimeZone(mActivity)));
							edarevent.setOriginalStartTime(new EventDateTime().setDateTime(mOriginStartTime));
						}
						edarevent.setRecurringEventId(oldEvent.getRecurringEventId());
						edarevent.setStatus("cancelled");
						mService.events().insert(oldEvent.getCalendarId(), edarevent).execute();
					} else if (params[0].getTag() == 4) {
						//在目标日历中新建
						if (eventDao.getType() == 1) {
							Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
							DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							fEventDao.setUuid(createdEvent.getId());
						}
						//删除之前的重复规则，更新成现在的
						Event edarevent = mService.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
						// The old series keeps its id and takes the trimmed rule.
						edarevent.setRecurrence(Arrays.asList(new String[]{"RRULE:" + params[0].getRecurrence()}));
						mService.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), edarevent).execute();
					}
				}
				handler.obtainMessage(3).sendToTarget();
				Log.e("Tag", "修改成功：" + params[0].getTag());
			} catch (Exception e) {
				e.printStackTrace();
				if (params[0].getTag() == 1) {
					if (fEventDao != null) {
						Log.e("Tag", "1111::::" + fEventDao.getUuid() + " " + fEventDao.getCalendarId() + " " + fEventDao.getOwnerAccount());
						DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
					}
				}
				else if (params[0].getTag() == 2 || params[0].getTag() == 4) {
					if (fEventDao != null) {
						Log.e("Tag", "22222::::" + fEventDao.getUuid() + " " + fEventDao.getCalendarId() + " " + fEventDao.getOwnerAccount());
						DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
						DataAPIDBHelper.updateEventUpload(mActivity, oldEvent.getUuid(), 1, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
					}
				}
				else if (params[0].getTag() == 3) {
					if (fEventDao != null) {
						Log.e("Tag", "33333::::" + fEventDao.getUuid() + " " + fEventDao.getCalendarId() + " " + fEventDao.getOwnerAccount());
						DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
						DataAPIDBHelper.updateEventUpload(mActivity, params[0].getEventDao1().getUuid(), 1, params[0].getEventDao1().getCalendarId(), params[0].getEventDao1().getOwnerAccount());
					}
				}
				handler.obtainMessage(2).sendToTarget();
				Log.e("Tag", "修改失败：" + e);
			}
			return null;
		}
	}

    /**
     * Uploads a newly created account event using the credential field. On success the local rows
     * take the server id, the upload flag becomes 0, a selected calendar is marked selected on the
     * server, and the uuid change is broadcast. On failure, a selected calendar's upload flag is
     * set to 1.
     */
    class insertEventBackgroundTask  extends AsyncTask<ParamsEventDao, Void, Void> {
        EventDao fEventDao = null;
        @Override
        protected Void doInBackground(ParamsEventDao ... params) {
            try {
                NetHttpTransport transport = new NetHttpTransport();

                com.google.api.services.calendar.Calendar service = new
                        com.google.api.services.calendar.Calendar.Builder(
                        transport, JacksonFactory.getDefaultInstance(), credential)
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
                Event event = new Event();
                EventDao eventDao = params[0].getEventDao();
                fEventDao = eventDao;
                event.setSummary(eventDao.getSummary());
                event.setDescription(eventDao.getDescription());
                event.setLocation(eventDao.getLocation());
                if(eventDao.getColorId() > 0){
                    event.setColorId(eventDao.getColorId() + "");
                }
                Event.Creator creator = new Event.Creator();
                creator.setEmail(eventDao.getCreator_email());
                creator.setDisplayName(eventDao.getCreator_displayName());
                creator.setSelf(eventDao.getCreator_self() != 0);
                event.setCreator(creator);
                Event.Organizer organizer = new Event.Organizer();
                organizer.setEmail(eventDao.getOrganizer_email());
                organizer.setDisplayName(eventDao.getOrganizer_displayName());
                organizer.setSelf(eventDao.getOrganizer_self() != 0);
                event.setOrganizer(organizer);
                event.setCreated(new DateTime(eventDao.getCreated()));
                if(eventDao.getRecurrence() != null)
                    event.setRecurrence(Arrays.asList("RRULE:" + eventDao.getRecurrence()));
                DateTime start = new DateTime(eventDao.getStartDate());
                DateTime end = new DateTime(eventDao.getEndDate());
                if (mIsAllDay) {
                    event.setStart(new EventDateTime().setDate(start));
                    event.setEnd(new EventDateTime().setDate(end));
                } else {
                    event.setStart(new EventDateTime().setDateTime(start).setTimeZone(
                            Utils.getMyTimeZone(mActivity)));
                    event.setEnd(new EventDateTime().setDateTime(end).setTimeZone(
                            Utils.getMyTimeZone(mActivity)));
                }
                Event.Reminders reminders = new Event.Reminders();
                if(eventDao.getReminders() == 1){
                    List<ReminderDao> resultRem = new ArrayList<>();
                    for(Map.Entry<Integer, ReminderDao> objectEntry : mReminders.entrySet()){
                        ReminderDao value = objectEntry.getValue();
                        if(value.isHas_rem()) {
                            resultRem.add(value);
                        }
                    }
                    EventReminder[] reminderOverrides = new EventReminder[resultRem.size()];
                    for(int i = 0; i < resultRem.size(); i++){
                        EventReminder reminder = new EventReminder();
                        if(resultRem.get(i).getMethod() == 0){
                            reminder.setMethod("popup");
                        }else{
                            reminder.setMethod("email");
                        }
                        reminder.setMinutes(resultRem.get(i).getMinutes());
                        reminderOverrides[i] = reminder;
                    }
                    reminders.setOverrides(Arrays.asList(reminderOverrides));
                    reminders.setUseDefault(false);
                    event.setReminders(reminders);
                } else {
                    reminders.setUseDefault(false);
                    event.setReminders(reminders);
                }
                if(eventDao.getAttendees() == 1){
                    EventAttendee[] attendeesResult = new EventAttendee[resulAttendees.size()];
                    for(int i = 0; i < resulAttendees.size(); i++){
                        EventAttendee attendee = new EventAttendee();
                        attendee.setEmail(resulAttendees.get(i).getEmail());
                        attendee.setResponseStatus("needsAction");
                        attendeesResult[i] = attendee;
                    }
                    event.setAttendees(Arrays.asList(attendeesResult));
                }
                event.setUpdated(new DateTime(eventDao.getUpdated()));

                Log.e("Tag", "添加成功：" + credential + "  old：" + mDoCalendar.getUuid() + "  DateTime:" + event.toString());
                // Inserted into the calendar chosen on screen, with invitations sent to all
                // attendees.
                Event execute1 = service.events().insert(mDoCalendar.getUuid(), event).setSendUpdates("all").execute();
                DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), execute1.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), execute1.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), execute1.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                if(fEventDao != null){
                    DataAPIDBHelper.updateEventUpload(mActivity, execute1.getId(), 0, eventDao.getCalendarId(), eventDao.getOwnerAccount());
                }
                Log.e("Tag", "添加成功：" + execute1.getId() + "  old：" + eventDao.getUuid());

                if(mDoCalendar.getSelected() == 1){
                    CalendarListEntry calendarInfo = service.calendarList().get(mDoCalendar.getUuid()).execute();
                    calendarInfo.setSelected(true);
                    service.calendarList().update(mDoCalendar.getUuid(), calendarInfo).execute();
                }

                // Lets the receiver in this screen update its event objects if the screen is still
                // open.
                Intent intent = new Intent();
                intent.setAction("insertEvent_delay_uuid");
                intent.putExtra("oldUuid", eventDao.getUuid());
                intent.putExtra("newUuid", execute1.getId());
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                handler.obtainMessage(3).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                if(mDoCalendar.getSelected() == 1)
                    DataAPIDBHelper.updateCalendarUpload(mActivity, mDoCalendar.getUuid(), 1, mDoCalendar.getOwnerAccount());
                handler.obtainMessage(2).sendToTarget();
                Log.e("Tag", "添加失败：" + e);
            }
            return null;
        }
    }

    // Message 1: a new event was saved; message 2: an existing event was edited.
    static class MyHandler extends Handler {
        /**
         * Weak reference, so a pending message does not keep a finished activity reachable through
         * this field.
         */
        WeakReference<CreateEventActivity> outerClass;
        Activity activity;
        long saveTime;
        MyHandler(CreateEventActivity activity) {
            this.outerClass = new WeakReference<>(activity);
            this.activity=activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CreateEventActivity outer = outerClass.get();
            Log.e("savetime",saveTime+"");
            // Messages are dropped once the activity has been collected.
            if (outer != null) {
                switch (msg.what) {
                    // Result code 1 for a new event and 2 for an edit, both with the start under
                    // "gc". A jum value of 2 also starts the refresh service.
                    case 1:
                        Intent data = new Intent();
                        data.putExtra("gc", outer.mFromGre);
                        outer.setResult(1, data);
                        outer.finish();
                        if(jum == 2){
                            NullActivityHelper nullActivityHelper = new NullActivityHelper(activity);
                            nullActivityHelper.startRefreshDataService();
                        }
                        break;
                    case 2:
                        Intent dataEdit = new Intent();
                        dataEdit.putExtra("gc", outer.mFromGre);
                        outer.setResult(2, dataEdit);
                        outer.finish();
                        if(jum == 2){
                            NullActivityHelper nullActivityHelper = new NullActivityHelper(activity);
                            nullActivityHelper.startRefreshDataService();
                        }
                        break;
                }
            }
        }
        /**
         * The stored time is only logged.
         */
        public void initTime(long saveTime){this.saveTime=saveTime;}
    }

}
