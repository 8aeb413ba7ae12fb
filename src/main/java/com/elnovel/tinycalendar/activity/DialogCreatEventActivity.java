/*
 * Drives one screen that creates or edits a calendar event. onCreate loads an EventDao from the
 * launching Intent, or builds one from begin and end extras, and fills the form. Pickers, dialogs
 * and result screens then change shared fields such as mFromGre, m2Gre, mRrule, mReminders and
 * addresses_result. Repeat rules are RRULE text assembled from FREQ, numVal, COUNT, UNTIL, WKST,
 * BYDAY and endsSelect. Save runs newSaveData or editSaveData on a worker thread: type 0 calendars
 * go to EventDataBaseHelper as ContentValues, and others go to DataAPIDBHelper and then to the
 * Google Calendar API through AsyncTasks that report back to handler by message code.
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import android.provider.CalendarContract;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.UUID;
import android.content.res.Resources;
import android.text.TextUtils;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.utils.EventRecurrenceFormatter;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.utils.Common;
import android.accounts.Account;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import com.elnovel.tinycalendar.SplashActivity;
import com.elnovel.tinycalendar.adapter.CalenInfoAdapterOfEditEvent;
import com.elnovel.tinycalendar.fragment.Newchooseeventcolordialog;
import java.util.Collections;
import android.content.IntentFilter;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventReminder;
import java.util.Arrays;
import com.google.api.services.calendar.model.CalendarListEntry;


/**
 * The class is its own listener for row taps, the all-day switch, both date pickers and the color
 * dialog callback. onDateSet tells the start and end pickers apart only by the tag set on the
 * shared picker before it is shown, so both launch paths in onClick must keep setting those tags.
 */
public class DialogCreatEventActivity extends Activity implements View.OnClickListener, IEditEevntColor, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
    /**
     * Import flag from the "Import" extra. When true, onCreate may move an import that carries
     * attendees to a synced calendar, and both save and back start SplashActivity with
     * FLAG_ACTIVITY_NEW_TASK after their own work.
     */
    private boolean isImport;
    /**
     * Calendar the event will be written to. onCreate picks it by matching the event's calendar id
     * and owner, and the calendar chooser replaces it. getType() 0 routes saves to ContentValues
     * through EventDataBaseHelper; any other type routes them to DataAPIDBHelper plus a network
     * task that uses credential.
     */
    private CalendarDao mDoCalendar;
    /**
     * Stamped with the current time when save is tapped.
     */
    private long saveTime;

    /**
     * Cleared each time handler message 1 redraws the reminder rows; the slot state that the save
     * methods read lives in mReminders.
     */
    private final ArrayList<DOReminder> mReminders2Save = new ArrayList<>();

    /**
     * From the "copy" extra. A copied event is loaded like an existing one for dates, attendees
     * and reminders. If its calendar is not among the listed ones, the default-calendar preference
     * supplies one instead.
     */
    private boolean copy;
    /**
     * Guard for onCheckedChanged. It stays false while onCreate calls setChecked, so the switch
     * does not reload default reminders, and becomes true once reminders are initialised, so later
     * toggles call initDate.
     */
    private boolean isNoRunCheck;
    /**
     * From the "Add" extra; it only decides whether an imported event gets the import title or the
     * create title.
     */
    private boolean isAdd;
    /**
     * Scratch reference used by deleteReminder when it turns a slot off.
     */
    private ReminderDao d;

    /**
     * Copy of mDoEvent taken in onCreate before the form is filled, so it keeps the stored ids,
     * times, recurrence and type. editSaveData and the background tasks read it to find which
     * stored rows and which remote event to change. The uuid receiver keeps it in step when a
     * remote insert assigns a new id.
     */
    private EventDao oldEvent;
    /**
     * Event being created or edited. The save code overwrites its fields in place, including uuid,
     * recurrence and times, before handing it to the stores and the network tasks.
     */
    private EventDao mDoEvent;

    /**
     * Calendars grouped by owner account for the chooser dialog. TreeMap keeps the owner keys
     * sorted, and mGrouList holds the same keys in the same order.
     */
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    /**
     * Owner keys of mData in iteration order, filled once in onCreate. A chooser group position
     * indexes this list, and the key found there indexes mData.
     */
    private final ArrayList<String> mGrouList = new ArrayList<>();

    /**
     * Row id returned by the last EventDataBaseHelper insert, delete or modify call; saveReminder
     * keys provider reminders by it.
     */
    private long _id;

    /**
     * Readable text for the current rule, supplied by EventRecurrenceFormatter in populateRepeats
     * or by the custom repeat screen. The repeat dialog shows it in its details and special rows
     * and passes it on as mOriRule.
     */
    private String repeats;
    /**
     * Repeat interval. The rule builders write INTERVAL only when this differs from 1, so 1 means
     * every period. populateRepeats and the custom repeat result set it.
     */
    private int numVal = 1;

    public RelativeLayout ends_lin;//结束
    public RelativeLayout repeat_lin;//重复

    /**
     * Divider shown and hidden together with ends_lin whenever the event gains or loses a repeat
     * rule.
     */
    private View line7;
    private View line8;
    /**
     * Clear button for the title; getTextWatcher keeps it visible only while the title has text.
     */
    private RelativeLayout title_clear_re;


    /**
     * Mirror of the all-day switch. It decides whether times are stored as UTC midnights with a
     * day DURATION, whether the pickers use UTC, and which default reminder set initDate loads.
     */
    private boolean mIsAllDay;
    /**
     * Shows the current repeat label. Several save branches compare its text with
     * does_not_repeat_none to choose between writing dtend and writing a rule with a duration, so
     * the label must stay in step with mRrule.
     */
    private static TextView mRruleButton;
    private TextView mFromTime_btn;
    private TextView m2Time_btn;

    /**
     * Title field; save refuses an empty title and shakes it.
     */
    private EditText mEventTilte_et;
    /**
     * Count field inside the ends dialog; ShowEndsView looks it up again from the freshly inflated
     * layout each time it runs.
     */
    private EditText ed_textView5;
    private EditText mEventDescription_et;
    /**
     * Location field. New events leave an empty value out; edited type 0 rows write it as an empty
     * string.
     */
    private TextView mEventLocationCity;
    private TextView mFromDate_btn;
    private TextView m2Date_btn;



    private TextView mCalen_tv;
    private TextView event_tv;


    private TimePickerDialog mTimePicker;
    /**
     * One picker shared by the start and end date buttons; onDateSet reads its tag to know which
     * button it is answering.
     */
    private DatePickerDialog datePickerDialog;
    private boolean mIs24;

    private Switch mCheckBox;

    /**
     * Date display format code read from settings and passed to every NewEventDate2Show call.
     */
    private int mDateFomat;
    /**
     * Tag values for the start and end date pickers. onClick sets the same literals, and onDateSet
     * compares the tag against the first one.
     */
    public static final String DATEPICKER_TAG1 = "datepicker1";
    public static final String DATEPICKER_TAG2 = "datepicker2";

    /**
     * Event end. For all-day events it is the exclusive UTC midnight after the last day, which is
     * why display code subtracts one millisecond before formatting it.
     */
    private GregorianCalendar m2Gre;
    /**
     * Event start. Pickers, the all-day switch and the save methods change this object in place,
     * including its time zone.
     */
    private GregorianCalendar mFromGre;
    /**
     * Start and end as loaded in onCreate; onCheckedChanged restores them when the switch returns
     * to the event's original all-day mode.
     */
    private GregorianCalendar oldmFromGre;
    private GregorianCalendar oldm2Gre;
    /**
     * Until date being chosen in the ends dialog, set to 23:59:59 of the picked day.
     */
    private GregorianCalendar endsGre;
    /**
     * Copy of the start taken in onCreate; getOldRRULE ends the old rule one day before it.
     */
    private GregorianCalendar mUntilGre;

    /**
     * Parsed form of mRrule with the start attached, handed to EventRecurrenceFormatter to produce
     * labels.
     */
    private final EventRecurrence mEventRecurrence = new EventRecurrence();

    /**
     * Duration written beside a rule, such as P1D for a one-day all-day event or P3600S for a
     * one-hour timed event.
     */
    private String DURATION = "";
    /**
     * Current rule text without the RRULE: prefix; empty or null means no repeat. mRRULE is the
     * builders' scratch output, which callers copy into mRrule.
     */
    private String mRrule;
    private String mRRULE = "";
    /**
     * Rule parts the builders join into text. Most hold only the value after '=', though
     * ShowEndsView loads the whole matching UNTIL or COUNT item when it reads an existing rule.
     */
    private String FREQ = "";
    private String UNTIL = "";
    private String INTERVAL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";
    private int endsSelect = 0;// 默认为0从不，1为结束日期，2为重复次数
    /**
     * Row highlighted in the repeat dialog: 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly and 5
     * custom, matching the order rows are added to liss. -1 means the special row is shown and no
     * preset is highlighted.
     */
    private int reucrrenceSelect = 0;

    /**
     * Whether a monthly rule carries a BYDAY part; the monthly builders append ;BYDAY= only when
     * it is true.
     */
    private boolean mHasByday = false;
    /**
     * Becomes true as soon as the repeat or ends dialog opens. editSaveData reads it as the user
     * having touched the rule when deciding how to split or update a series.
     */
    private boolean iseditrepeat = false;


    private RelativeLayout re_attendee;
    private ImageView iv_attendee;
    /**
     * Containers for reminder slots 1 to 5 plus the add row; setLayout shows a slot's row and the
     * delete icons hide it.
     */
    private RelativeLayout re_remindone, re_remindtwo, re_remindthree, re_remindfour, re_remindfive, re_addnewremind, re_event_color_layout;
    private TextView remindone, remindtwo, remindthree, remindfour, remindfive;
    public ImageView remindone_iv, remindtwo_iv, remindthree_iv, remindfour_iv, remindfive_iv;
    private ImageView colorview;
    /**
     * Single worker thread for initDate, so default reminders are read off the UI thread and drawn
     * later through handler message 1.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();

    /**
     * All calendars offered in the chooser: the ones DataAPIDBHelper returns, followed by the
     * local ones converted from CalenDataBaseHelper.
     */
    private ArrayList<CalendarDao> mCalendarsList;

    /**
     * Reminder slots keyed 1 to 5. A slot is in use when isHas_rem is true. Method 0 is sent as a
     * popup reminder and any other method as email, and the display code maps stored method 2 to
     * its type code 1.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();

    /**
     * Index into ApiColors.EventColorsArray and Common.COLOR_EVENT_NAME. 0 means no event color,
     * so the swatch shows the calendar's own color.
     */
    private int mCurrentEventColor;

    /**
     * Registers receiver for insertEvent_delay_uuid in onCreate; onDestroy unregisters it.
     */
    private LocalBroadcastManager broadcastManager;

    private TextView ends_btn, save;


    /**
     * Week start from preferences_week_starts minus one, computed in onCreate; the date pickers
     * read the preference themselves.
     */
    private int firstDayOfWeek;

    private Activity mActivity;

    /**
     * Attendees currently listed in the form. updateAttendees appends to it, attendee results add
     * new emails, and delete icons remove entries by email.
     */
    private List<AttendeeDao> addresses_result = new ArrayList<>();
    /**
     * Edit scope from the extras. editSaveData treats 0 as changing one occurrence (a new event
     * plus a cancelled instance of the series), 1 as splitting the series at this occurrence (the
     * old rule gets an UNTIL), and 2 as updating the event itself. New and non-repeating events
     * are forced to 2.
     */
    private int edit_event_type;

    /**
     * Attendees already stored for the event, with their response states. At save time an entry
     * here wins over the form entry with the same email, and the merge lands in resulAttendees,
     * which the network tasks send.
     */
    private ArrayList<AttendeeDao> mAttendeeList;
    private ArrayList<AttendeeDao> resulAttendees;
    private LinearLayout re_attendee_layout;

    /**
     * Light theme flag; dark mode swaps drawables and text colors throughout the form and dialogs.
     */
    private boolean isLight;
    public RelativeLayout edit_event_calen_layout;

    /**
     * True while the selected calendar has type 0. initDate then turns alert-type defaults off,
     * and the calendar chooser reloads defaults only when this flag flips.
     */
    private boolean isLocal = false;

    /**
     * Screen the editor was opened from, taken from the mNavItem extra with default -1. 10 adds an
     * extra analytics call, and 0 to 3 and 6 pick the guide counter bumped on save.
     */
    private int mNavItem;

    /**
     * Repeat choice reported by newSaveData: -1 none, 1 to 4 the daily to yearly presets, 5
     * custom. A date change resets it to -1.
     */
    private int analyticsType = -1;

    /**
     * Intent reused for result and reminder screen launches.
     */
    private Intent intent;
    private Activity activity;
    public ReminderHelper mReminderHelper;

    private float remindTextSize;
    private float textSize;
    private int subTextColor;

    private SharedPreferences sp;

    /**
     * Static copy of the "jum" extra. When it is 2, handler messages 3, 5 and 7 also start the
     * refresh service through NullActivityHelper.
     */
    private static int jum;


    /**
     * OAuth credential for the selected synced calendar's owner account with the calendar scope.
     * It stays null for type 0 calendars, and a save to a synced calendar without it posts message
     * 4 instead of syncing.
     */
    private GoogleAccountCredential credential;

    /**
     * 1 when creating an event; editSaveData runs only for other values.
     */
    private int new_event;




    /**
     * Handles the custom repeat screen's result (request 2, result 1). It maps frequencyVal 0 to 3
     * onto DAILY, WEEKLY, MONTHLY and YEARLY, rebuilds mRRULE with WKST=MO from numVal, BYDAY and
     * the current endsSelect ending, copies it into mRrule and then picks the label. A null Intent
     * leaves everything unchanged.
     */
    private void CustomDoneResult(Intent data) {
        if (data != null) {
            int frequencyVal = data.getIntExtra("frequencyVal", 0);
            repeats = data.getStringExtra("repeats");
            numVal = data.getIntExtra("numVal", numVal);

            // Provisional label; the rule checks below overwrite it.
            mRruleButton.setText(getResources().getString(R.string.custom));

            if (frequencyVal == 0) {
                FREQ = "DAILY";
                WKST = "MO";
                getDayly();
            } else if (frequencyVal == 1) {
                FREQ = "WEEKLY";
                WKST = "MO";

                // Weekly and monthly results carry the chosen days in BYDAY.
                BYDAY = data.getStringExtra("BYDAY");

                getWeekly();
            } else if (frequencyVal == 2) {
                FREQ = "MONTHLY";
                WKST = "MO";
                BYDAY = data.getStringExtra("BYDAY");
                // A monthly result with an empty BYDAY repeats on the date, so no BYDAY part is
                // written.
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

            mRrule = mRRULE;

            // The label falls back to custom whenever the rule has INTERVAL, and for weekly rules
            // whose days differ from the start's weekday. For example FREQ=WEEKLY;WKST=MO;BYDAY=TU
            // with a Tuesday start shows repeat_label2 followed by the weekday name.
            if (mRrule.contains("FREQ=DAILY")) {
                if (mRrule.contains("INTERVAL")) {
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    mRruleButton.setText(activity.getResources().getString(R.string.repeat_label1));
                }
            } else if (mRrule.contains("FREQ=WEEKLY")) {
                if (mRrule.contains("INTERVAL")) {
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    // Keeps the last BYDAY item; if there is none, week_rule stays empty and the
                    // label becomes custom.
                    String[] repeatSplit_week = mRrule.split(";");
                    String week_rule = "";
                    for (int i = 0; i < repeatSplit_week.length; i++) {
                        if (repeatSplit_week[i].contains("BYDAY")) {
                            week_rule = repeatSplit_week[i];
                        }
                    }
                    if (week_rule.equals("BYDAY=" + EditEventHelper.getSuoXie(mFromGre))) {
                        mRruleButton.setText(
                                getResources().getString(R.string.repeat_label2) + WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
                    } else {
                        mRruleButton.setText(getResources().getString(R.string.custom));
                    }
                }
            } else if (mRrule.contains("FREQ=MONTHLY")) {
                if (mRrule.contains("INTERVAL")) {
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    // Monthly rules by weekday always show custom; monthly rules by date show
                    // repeat_label3 with the start's day number and a literal th suffix.
                    if (mRrule.contains("BYDAY")) {
                        mRruleButton.setText(getResources().getString(R.string.custom));
                    } else {
                        mRruleButton.setText(getResources().getString(R.string.repeat_label3) + mFromGre.get(Calendar.DAY_OF_MONTH) + "th");
                    }
                }
            } else {//FREQ=YEARLY
                if (mRrule.contains("INTERVAL")) {
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    mRruleButton.setText(getResources().getString(R.string.repeat_label4) +
                            MonthHelper.getMonth2Show_all(mActivity, mFromGre.get(Calendar.MONTH)) + " " + mFromGre.get(Calendar.DAY_OF_MONTH));
                }
            }

            // A rule now exists, so the ends row and its divider are shown.
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);

            Log.e("Tag", " 自定义规则返回------- repeats:" + repeats + " frequencyVal:" + frequencyVal + " numVal:" + numVal + " mRrule:" + mRrule);
        }
    }

    /**
     * Created on the thread that builds the activity, so save threads and AsyncTasks post here to
     * reach the views. Message codes: 1 redraws reminder rows from mReminders, 2 shows the
     * sync-failed toast, 3 the sync-success toast plus a local Sync_success broadcast carrying
     * mFromGre, 4 the not-signed-in toast, 5 finishes with result 2 after an edit, 6 forces the
     * keyboard onto the title, and 7 finishes with result 1 after a create.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    re_remindone.setVisibility(View.GONE);
                    re_remindtwo.setVisibility(View.GONE);
                    re_remindthree.setVisibility(View.GONE);
                    re_remindfour.setVisibility(View.GONE);
                    re_remindfive.setVisibility(View.GONE);
                    // The rows are rebuilt from scratch, so every slot is hidden first and only
                    // the active ones are shown again.
                    mReminders2Save.clear();
                    for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                        int key = entry.getKey();
                        boolean has_rem = entry.getValue().isHas_rem();
                        if (has_rem) {
                            int minutes = entry.getValue().getMinutes();
                            int method = 0;
                            // Stored method 2 becomes display type 1; every other method is shown
                            // as type 0.
                            if (entry.getValue().getMethod() == 2) {
                                method = 1;
                            }
                            String[] Reminders = FormatDateTime2Show.getReminder2Show(
                                    mActivity, method, minutes,
                                    mIsAllDay ? 1 : 0);
                            setLayout(key, Reminders);
                        }
                    }
                    // With all five slots in use the add row is hidden; deleteReminder and
                    // onActivityResult make it visible again.
                    if (getEffectiveReminderSize(mReminders) == 5) {
                        re_addnewremind.setVisibility(View.GONE);
                    } else {
                        re_addnewremind.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    Toast.makeText(mActivity, R.string.sync_failed, Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Toast.makeText(mActivity, R.string.sync_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("Sync_success");
                    // Receivers get the start as a GregorianCalendar extra named gc.
                    intent.putExtra("gc", mFromGre);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                    if (jum == 2) {
                        new NullActivityHelper(mActivity).startRefreshDataService();
                    }
                    break;

                case 4:
                    Toast.makeText(mActivity, R.string.no_sign_in, Toast.LENGTH_SHORT).show();
                    break;

                case 5:
                    // Result code 2 tells the caller an edit finished; message 7 below sends 1 for
                    // a create.
                    DialogCreatEventActivity.this.intent = new Intent();
                    DialogCreatEventActivity.this.intent.putExtra("gc", mFromGre);
                    activity.setResult(2, DialogCreatEventActivity.this.intent);

                    activity.finish();

                    if (jum == 2) {
                        new NullActivityHelper(mActivity).startRefreshDataService();
                    }
                    break;
                case 6:
                    // SHOW_FORCED keeps the keyboard up even when the title did not request it.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEventTilte_et, InputMethodManager.SHOW_FORCED);
                    break;
                case 7:
                    DialogCreatEventActivity.this.intent = new Intent();
                    DialogCreatEventActivity.this.intent.putExtra("gc", mFromGre);
                    activity.setResult(1, DialogCreatEventActivity.this.intent);

                    activity.finish();

                    if (jum == 2) {
                        new NullActivityHelper(mActivity).startRefreshDataService();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });


    /**
     * Listens for insertEvent_delay_uuid, which insertEventBackgroundTask sends after the service
     * assigns an id. When oldEvent still has the temporary uuid, both event objects switch to the
     * service id, so a later save from this screen targets the remote event.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("insertEvent_delay_uuid")) {
                String oldUuid = intent.getStringExtra("oldUuid");
                String newUuid = intent.getStringExtra("newUuid");
                if (oldEvent != null && oldEvent.getUuid() != null && oldEvent.getUuid().equals(oldUuid)) {
                    oldEvent.setUuid(newUuid);
                    mDoEvent.setUuid(newUuid);
                }
            }

        }
    };

    /** Shows the dialog choosing how a repeating event ends and writes the matching rule back. */
    private void ShowEndsView(){
        // Opening this dialog counts as touching the rule for editSaveData.
        iseditrepeat = true;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.large_ends_dialog, null);
        RelativeLayout re_never		 = (RelativeLayout) view.findViewById(R.id.re_never);
        LinearLayout   re_ondate     = (LinearLayout)   view.findViewById(R.id.re_ondate);
        RelativeLayout re_number     = (RelativeLayout) view.findViewById(R.id.re_number);
        final DatePicker DatePicker1 = (DatePicker)     view.findViewById(R.id.ondata_datepicker);
        final RadioButton never_rbtn = (RadioButton)    view.findViewById(R.id.rad_never);
        final RadioButton ondata_rbtn= (RadioButton)    view.findViewById(R.id.rad_ondata);
        final RadioButton number_rbtn= (RadioButton)    view.findViewById(R.id.rad_number);
        final TextView UntilText	 = (TextView)		view.findViewById(R.id.textView4);
        ed_textView5 = (EditText) view.findViewById(R.id.ed_textView5);
        // InputFilterMinMax keeps typed counts between 1 and 999.
        ed_textView5.setFilters(new InputFilter[]{ new InputFilterMinMax("1", "999")});
        final TextView occurrences	 = (TextView)		view.findViewById(R.id.occurrences);
        // Parts of the current rule, used to preload the previous ending.
        String[] tempRule = mRrule != null ? mRrule.trim().split(";") : new String[0];
        TextView tv_title=view.findViewById(R.id.textView3);
        // Dark mode needs white text on the dialog labels.
        if(!isLight){
            tv_title.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            UntilText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            occurrences.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
        // The whole dialog is built and shown only when a rule exists; with a null mRrule the tap
        // does nothing.
        if(mRrule!=null){
            // Endings chosen here are built with WKST=MO, while the presets in ShowRecurrence use
            // SU.
            WKST = "MO";
            // An existing UNTIL preselects the date option and keeps the whole UNTIL item in
            // UNTIL. COUNT is cleared because a rule carries one ending or the other.
            if(mRrule.contains("UNTIL")){
                for (int i=0;i<tempRule.length;i++)
                    if(tempRule[i].contains("UNTIL"))
                        UNTIL=tempRule[i];
                COUNT = "";
                endsSelect = 1;
                DatePicker1.setVisibility(View.VISIBLE);
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(true);
                number_rbtn.setChecked(false);
                ed_textView5.setVisibility(View.INVISIBLE);
                UntilText.setTextColor(this.getResources().getColor(R.color.nav_tv_color));
            }else if(mRrule.contains("COUNT")){
                for (int i=0;i<tempRule.length;i++)
                    if(tempRule[i].contains("COUNT"))
                        COUNT=tempRule[i];
                endsSelect = 2;
                UNTIL = "";
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(true);
                ed_textView5.setVisibility(View.INVISIBLE);
                ed_textView5.setText(COUNT.split("=")[1]);
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                occurrences.setTextColor(this.getResources().getColor(R.color.nav_tv_color));
                // The singular string is used only for exactly 1; every other count uses the
                // plural string with X replaced by the number.
                if(ed_textView5.getText().toString().trim().equals("1")){
                    String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    occurrences.setText(time);
                }else {
                    String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    occurrences.setText(time);
                }
                ed_textView5.requestFocus();
                Utils.showInputMethodManage(mActivity, ed_textView5);
            }else{
                UNTIL = "";
                COUNT = "5";
                endsSelect = 0;
                never_rbtn.setChecked(true);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(false);
                ed_textView5.setText("5");
                ed_textView5.setVisibility(View.VISIBLE);
                occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
            }

            // The picker opens on the date already shown in ends_btn when the date ending is
            // active and that text parses; otherwise it opens on the event start.
            if(endsSelect == 1 && FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString())!=null){
                endsGre = (GregorianCalendar) FormatDateTime2Show.getMMMDDYYYY(ends_btn.getText().toString()).clone();
            }else{
                endsGre	= (GregorianCalendar)mFromGre.clone();
            }
            DatePicker1.init(endsGre.get(Calendar.YEAR),endsGre.get(Calendar.MONTH),endsGre.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view,int year, int monthOfYear,int dayOfMonth) {
                    // The until moment is rebuilt from the event's stored begin with the picked
                    // date and 23:59:59, so every occurrence on the picked day is still included.
                    endsGre = new GregorianCalendar();
                    endsGre.setTimeInMillis(mDoEvent.getBegin());
                    endsGre.set(Calendar.YEAR, year);
                    endsGre.set(Calendar.MONTH, monthOfYear);
                    endsGre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    endsGre.set(Calendar.HOUR_OF_DAY, 23);
                    endsGre.set(Calendar.MINUTE, 59);
                    endsGre.set(Calendar.SECOND, 59);
                    UntilText.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                    // New events use the switch state for the UNTIL format; existing events use
                    // their stored all-day flag.
                    if(new_event==1){
                        DateFormatHelper format = new DateFormatHelper();
                        UNTIL = format.formatISOUntil(endsGre,mIsAllDay);
                    }else{
                        DateFormatHelper format = new DateFormatHelper();
                        UNTIL = format.formatISOUntil(endsGre,mDoEvent.getAllday()==1?true:false);
                    }
                }
            });
            // Blocks focus on the picker's text fields so the soft keyboard does not open over it.
            DatePicker1.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
            // Choosing never hides both inputs and resets the label colors; the rule itself is
            // only rebuilt when OK is pressed.
            re_never.setOnClickListener(v -> {
                endsSelect = 0;
                never_rbtn.setChecked(true);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(false);
                DatePicker1.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if(isLight){
                    UntilText.setTextColor(getResources().getColor(R.color.text_black18));
                    occurrences.setTextColor(getResources().getColor(R.color.text_black18));
                }else{
                    UntilText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    occurrences.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                }
                occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            // Choosing a date computes UNTIL straight away from endsGre with Time.format2445 plus
            // a Z suffix, so OK works even if the picker date is never changed.
            re_ondate.setOnClickListener(v -> {
                endsSelect = 1;
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(true);
                number_rbtn.setChecked(false);
                DatePicker1.setVisibility(View.VISIBLE);
                ed_textView5.setVisibility(View.INVISIBLE);
                if(isLight){
                    UntilText.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    occurrences.setTextColor(getResources().getColor(R.color.text_black18));
                }else{
                    UntilText.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    occurrences.setTextColor(getResources().getColor(R.color.white));
                }
                occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
                UntilText.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                Time time = new Time();
                time.set(endsGre.getTimeInMillis());
                UNTIL = time.format2445() + "Z";
                Utils.closeInputMethodManage(mActivity, ed_textView5);
            });
            // Choosing a count restores 5 when the field is empty and opens the keyboard on the
            // field.
            re_number.setOnClickListener(v -> {
                endsSelect = 2;
                if(ed_textView5.getText()==null||ed_textView5.getText().toString().trim().length()==0){
                    COUNT = "5";
                    ed_textView5.setText("5");
                }
                if(ed_textView5.getText().toString().trim().equals("1")){
                    String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                    occurrences.setText(time);
                }else {
                    String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                    occurrences.setText(time);
                }
                occurrences.setTextColor(getResources().getColor(R.color.nav_tv_color));
                never_rbtn.setChecked(false);
                ondata_rbtn.setChecked(false);
                number_rbtn.setChecked(true);
                DatePicker1.setVisibility(View.GONE);
                ed_textView5.setVisibility(View.VISIBLE);
                if(isLight){
                    UntilText.setTextColor(getResources().getColor(R.color.text_black18));
                }else {
                    UntilText.setTextColor(getResources().getColor(R.color.white));
                }
                ed_textView5.setInputType(InputType.TYPE_CLASS_NUMBER);
                ed_textView5.setSelection(ed_textView5.length());
                ed_textView5.requestFocus();
                InputMethodManager in = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.showSoftInput(ed_textView5, 0);
            });
            AlertDialog.Builder mAccountBuilder = new AlertDialog.Builder(mActivity);
            mAccountBuilder.setTitle(mActivity.getString(R.string.ends_labe));
            mAccountBuilder.setView(view);
            mAccountBuilder.setNegativeButton(mActivity.getString(R.string.cancel_label), (dialog, which) -> { });
            // OK rebuilds mRrule for the current FREQ and choice: 0 without an ending, 1 with
            // UNTIL, 2 with COUNT. With an empty count field the label reads never and mRrule is
            // left as it was.
            mAccountBuilder.setPositiveButton(mActivity.getString(R.string.ok_label), (dialog, which) -> {
                switch (endsSelect) {
                    case 0:
                        ends_btn.setText(mActivity.getString(R.string.never_label));
                        if(FREQ.equals("DAILY")){
                            mRrule=getDaylyForever();
                        }else if(FREQ.equals("WEEKLY")){
                            mRrule=getWeeklyForever();
                        }else if(FREQ.equals("MONTHLY")){
                            mRrule=getMonthlyForever();
                        }else {
                            mRrule=getYearlyForever();
                        }
                        break;
                    case 1:
                        // ends_btn shows the date in the MMM DD YYYY form that the next opening of
                        // this dialog parses back.
                        ends_btn.setText(FormatDateTime2Show.getMMMDDYYYY(endsGre));
                        if(FREQ.equals("DAILY")){
                            mRrule=getDaylyUntil();
                        }else if(FREQ.equals("WEEKLY")){
                            mRrule=getWeeklyUntil();
                        }else if(FREQ.equals("MONTHLY")){
                            mRrule=getMonthlyUntil();
                        }else {
                            mRrule=getYearlyUntil();
                        }
                        break;
                    case 2:
                        if(ed_textView5.getText()==null||ed_textView5.getText().toString().trim().length()==0){
                            ends_btn.setText(mActivity.getString(R.string.never_label));
                        }else {
                            String arg0 = ed_textView5.getText().toString();
                            // The typed count becomes COUNT before the builders read it. For
                            // example 3 with FREQ DAILY and numVal 1 gives
                            // FREQ=DAILY;COUNT=3;WKST=MO.
                            COUNT = arg0;
                            if(COUNT.trim().equals("1")){
                                String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                                ends_btn.setText(time);
                            }else {
                                String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", COUNT);
                                ends_btn.setText(time);
                            }
                            if(FREQ.equals("DAILY")){
                                mRrule=getDaylyCount();
                            }else if(FREQ.equals("WEEKLY")){
                                mRrule=getWeeklyCount();
                            }else if(FREQ.equals("MONTHLY")){
                                mRrule=getMonthlyCount();
                            }else {
                                mRrule=getYearlyCount();
                            }
                        }
                        break;
                }
            });
            AlertDialog mAccountDialog = mAccountBuilder.create();
            mAccountDialog.show();
            // The watcher is attached after show, so getButton returns the real OK button. It
            // disables OK while the count option is active with an empty field and keeps the
            // occurrences label in singular or plural form.
            ed_textView5.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                public void onTextChanged(CharSequence s, int start,int before, int count) {
                    if(ed_textView5.getText()!=null&&ed_textView5.getText().toString().trim().equals("1")){
                        String time=mActivity.getString(R.string.sing_of_occurrences).replace("X", "1");
                        occurrences.setText(time);
                    }else {
                        String time=mActivity.getString(R.string.plur_of_occurrences).replace("X", ed_textView5.getText());
                        occurrences.setText(time);
                    }
                    if(ed_textView5.getText() == null || (ed_textView5.getText().toString().trim().length() == 0
                            && endsSelect == 2)){
                        mAccountDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        occurrences.setText(mActivity.getString(R.string.after_of_occurrences));
                        if(isLight){
                            occurrences.setTextColor(getResources().getColor(R.color.text_black18));
                        }else {
                            occurrences.setTextColor(getResources().getColor(R.color.white));
                        }
                    }else{
                        mAccountDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        occurrences.setTextColor(getResources().getColor(R.color.nav_tv_color));
                    }
                }
            });
        }
    }

    /**
     * Builds the repeat chooser: it works out which preset matches mRrule, highlights it and wires
     * each row. Preset rows rebuild mRRULE and mRrule from FREQ, WKST=SU and the current
     * endsSelect ending without any interval. The custom row opens CustomReccuenceActivity with
     * request 2, whose result comes back through onActivityResult to CustomDoneResult.
     */
    private void ShowRecurrence() {
        // Opening this dialog counts as touching the rule.
        iseditrepeat = true;
        // Rows and their labels are collected in the same order as the reucrrenceSelect codes, so
        // index i of liss matches code i when highlighting.
        List<LinearLayout> liss = new ArrayList<LinearLayout>();
        List<TextView> teList = new ArrayList<TextView>();
        View v_pop = LayoutInflater.from(mActivity).inflate(R.layout.large_recurrence_dialog_pro, null);

        final LinearLayout li_special = (LinearLayout) v_pop
                .findViewById(R.id.li_special);
        TextView te_special = (TextView) v_pop.findViewById(R.id.te_special);

        final LinearLayout li_none = (LinearLayout) v_pop
                .findViewById(R.id.li_none);
        TextView te_none = (TextView) v_pop.findViewById(R.id.te_none);
        liss.add(li_none);
        teList.add(te_none);
        final LinearLayout li_day = (LinearLayout) v_pop
                .findViewById(R.id.li_day);
        TextView te_day = (TextView) v_pop.findViewById(R.id.te_day);
        liss.add(li_day);
        teList.add(te_day);

        final LinearLayout li_week = (LinearLayout) v_pop
                .findViewById(R.id.li_week);
        TextView te_week = (TextView) v_pop.findViewById(R.id.te_week);
        liss.add(li_week);
        teList.add(te_week);

        final LinearLayout li_month = (LinearLayout) v_pop
                .findViewById(R.id.li_month);
        TextView te_month = (TextView) v_pop.findViewById(R.id.te_month);
        liss.add(li_month);
        teList.add(te_month);

        final LinearLayout li_year = (LinearLayout) v_pop
                .findViewById(R.id.li_year);
        TextView te_year = (TextView) v_pop.findViewById(R.id.te_year);
        liss.add(li_year);
        teList.add(te_year);

        final LinearLayout li_custom = (LinearLayout) v_pop
                .findViewById(R.id.li_custom);
        TextView te_custom = (TextView) v_pop.findViewById(R.id.te_custom);
        liss.add(li_custom);
        teList.add(te_custom);

        final LinearLayout li_details = (LinearLayout) v_pop
                .findViewById(R.id.li_details);
        TextView te_details = (TextView) v_pop.findViewById(R.id.te_details);
        liss.add(li_details);
        teList.add(te_details);
        // Value of the last rule item containing BYMONTH. A comma means several months, which no
        // preset can express.
        String BYMONTHstr = "";

        if (isLight) {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            li_details.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black10));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
        } else {
            te_details.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            li_details.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.text_black15));
            te_special.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        // Value of the BYMONTH part of the rule, if any
        if (mRrule != null) {
            String[] countstrs = mRrule.split(";");

            for (int i = 0; i < countstrs.length; i++) {
                // The contains test also matches BYMONTHDAY items, so for
                // FREQ=MONTHLY;BYMONTHDAY=15 this ends up holding 15, which has no comma and does
                // not by itself pick the special row.
                if (countstrs[i].contains("BYMONTH")) {
                    BYMONTHstr = countstrs[i].split("=")[1];
                }
            }
        }

        // Pick the preselected entry from the current rule
        if (mRrule != null && mRrule.length() > 0) {

            // Daily with INTERVAL cannot be shown by the daily preset, so it is treated as custom
            // with the readable text in the details row.
            if (mRrule.contains("FREQ=DAILY")) {
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);
                if (mRrule.contains("INTERVAL")) {
                    li_details.setVisibility(View.VISIBLE);
                    te_details.setText(repeats);
                    reucrrenceSelect = 5;

                } else {
                    li_details.setVisibility(View.GONE);

                    reucrrenceSelect = 1;

                }
            } else if (mRrule.contains("FREQ=WEEKLY")) {
                li_special.setVisibility(View.GONE);
                if (mRrule.contains("INTERVAL")) {
                    li_details.setVisibility(View.VISIBLE);

                    te_details.setText(repeats);

                    reucrrenceSelect = 5;

                } else {
                    // Weekly with no BYDAY, or with BYDAY equal to the start's weekday code from
                    // EditEventHelper.getSuoXie, matches the weekly preset; any other set of days
                    // is custom.
                    String[] strs = mRrule.split(";");
                    String str = "";
                    for (int i = 0; i < strs.length; i++) {
                        if (strs[i].contains("BYDAY")) {
                            str = strs[i];
                        }
                    }

                    if (str == null || str.length() == 0) {

                        li_details.setVisibility(View.GONE);

                        reucrrenceSelect = 2;

                    } else if (str.equals("BYDAY=" + EditEventHelper.getSuoXie(mFromGre))) {

                        li_details.setVisibility(View.GONE);

                        reucrrenceSelect = 2;

                    } else {
                        li_details.setVisibility(View.VISIBLE);

                        te_details.setText(repeats);

                        reucrrenceSelect = 5;

                    }

                }
            } else if (mRrule.contains("FREQ=MONTHLY")) {
                // Monthly rules by day number or set position go to the special row with code -1,
                // so no preset is highlighted.
                if (mRrule.contains("BYMONTHDAY")
                        || mRrule.contains("BYSETPOS")) {

                    li_details.setVisibility(View.GONE);
                    li_special.setVisibility(View.VISIBLE);

                    te_special.setText(repeats);
                    reucrrenceSelect = -1;

                } else {
                    // Plain monthly without INTERVAL or BYDAY matches the monthly preset, which
                    // repeats on the start's day of month.
                    if (mRrule.contains("INTERVAL")) {
                        li_details.setVisibility(View.VISIBLE);
                        li_special.setVisibility(View.GONE);
                        te_details.setText(repeats);

                        reucrrenceSelect = 5;

                    } else {
                        if (mRrule.contains("BYDAY")) {
                            li_details.setVisibility(View.VISIBLE);
                            li_special.setVisibility(View.GONE);
                            te_details.setText(repeats);

                            reucrrenceSelect = 5;

                        } else {
                            li_details.setVisibility(View.GONE);
                            li_special.setVisibility(View.GONE);
                            reucrrenceSelect = 3;

                        }

                    }

                }

            } else if (mRrule.contains("BYDAY=")
                    && mRrule.contains("BYSETPOS=")) {
                // A rule of another frequency with both BYDAY and BYSETPOS is also shown only as
                // special text.
                li_details.setVisibility(View.GONE);

                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);

                reucrrenceSelect = -1;

            } else if (BYMONTHstr.length() > 0 && BYMONTHstr.contains(",")) {

                // Several months in BYMONTH are shown only as special text.
                li_details.setVisibility(View.GONE);

                li_special.setVisibility(View.VISIBLE);
                te_special.setText(repeats);

                reucrrenceSelect = -1;

            } else if (mRrule.contains("INTERVAL")) {

                // Any remaining INTERVAL means custom.
                li_details.setVisibility(View.VISIBLE);

                te_details.setText(repeats);

                reucrrenceSelect = 5;
            } else {
                // Anything else is treated as the yearly preset, including a FREQ other than the
                // four named ones.
                li_details.setVisibility(View.GONE);
                li_special.setVisibility(View.GONE);
                reucrrenceSelect = 4;

            }

        } else {
            // No rule: none is highlighted and both text rows are hidden.
            reucrrenceSelect = 0;

            li_details.setVisibility(View.GONE);
            li_special.setVisibility(View.GONE);
        }
        // Preset labels are derived from the start: the weekly row names its weekday, the monthly
        // row its day of month, and the yearly row its month name and date.
        te_none.setText(mActivity.getResources().getString(R.string.none_label));
        te_day.setText(mActivity.getResources().getString(R.string.repeat_label1));
        te_week.setText(mActivity.getResources().getString(R.string.repeat_label2)
                + WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
        te_month.setText(mActivity.getResources().getString(R.string.repeat_label3)
                + FormatDateTime2Show.getDAY_OF_MONTH(activity, mFromGre
                .get(Calendar.DATE)));
        te_year.setText(mActivity.getResources().getString(R.string.repeat_label4)
                + MonthHelper.getMonth2Show_all(mActivity, mFromGre.get(Calendar.MONTH))
                + " " + mFromGre.get(Calendar.DATE));
        te_custom.setText(getResources().getString(
                R.string.repeats_custom));
        // Only the current choice is drawn in the accent color; the others use the theme's text
        // color.
        for (int i = 0; i < liss.size(); i++) {
            if (reucrrenceSelect == i) {
                teList.get(i).setTextColor(
                        getResources().getColor(R.color.nav_tv_color));

            } else {
                if (isLight) {
                    teList.get(i).setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    teList.get(i).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getResources().getString(R.string.repeat_label));
        builder.setView(v_pop);
        // Row listeners are attached after show, and each one dismisses the dialog first.
        AlertDialog alert = builder.create();

        alert.show();


        // None clears both rule strings and hides the ends row; the none_label text it sets is
        // what onDateSet later compares against.
        li_none.setOnClickListener(v -> {
            alert.dismiss();
            mRRULE = "";
            mRrule = "";
            mRruleButton.setText(te_none.getText().toString());

            ends_lin.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);

            analyticsType = -1;

        });
        // Daily preset: with endsSelect 2 and COUNT 5 this yields FREQ=DAILY;COUNT=5;WKST=SU, and
        // with endsSelect 0 just FREQ=DAILY;WKST=SU. numVal is not applied, so a previous interval
        // is dropped.
        li_day.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "DAILY";
            WKST = "SU";

            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_day.getText().toString());


            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 1;


        });
        li_week.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "WEEKLY";
            WKST = "SU";
            // Weekly repeats on the start's weekday only; UNTIL is placed last here, unlike in the
            // daily, monthly and yearly presets.
            BYDAY = EditEventHelper.getSuoXie(mFromGre);
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
                        + ";BYDAY=" + BYDAY;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY
                        + ";UNTIL=" + UNTIL;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
            }
            mRrule = mRRULE;

            mRruleButton.setText(te_week.getText().toString());

            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 2;


        });
        // Monthly preset repeats on the start's day of month, so no BYDAY is written; mHasByday is
        // left unchanged for later ends edits.
        li_month.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "MONTHLY";
            WKST = "SU";
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }

            mRrule = mRRULE;

            mRruleButton.setText(te_month.getText().toString());

            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 3;


        });

        // Yearly preset repeats on the start's month and day.
        li_year.setOnClickListener(v -> {
            alert.dismiss();
            FREQ = "YEARLY";
            WKST = "SU";
            if (endsSelect == 2) {
                mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
            } else if (endsSelect == 1) {
                mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
            } else {
                mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
            }
            mRrule = mRRULE;

            mRruleButton.setText(te_year.getText().toString());

            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            analyticsType = 4;



        });

        // Custom hands the current state to CustomReccuenceActivity. mOriRule carries the readable
        // text of a custom rule, or the preset label otherwise.
        li_custom.setOnClickListener(v -> {
            alert.dismiss();

            Intent intent = new Intent();
            intent.putExtra("mDoEvent", mDoEvent);
            intent.putExtra("mIsAllDay", mIsAllDay);
            intent.putExtra("mFromGre", mFromGre);
            intent.putExtra("mRrule", mRrule);
            intent.putExtra("reucrrenceSelect", reucrrenceSelect);
            if (mRruleButton.getText().toString().contains((mActivity.getString(R.string.custom)))) {

                intent.putExtra("mOriRule", repeats);
            } else {

                intent.putExtra("mOriRule", mRruleButton.getText().toString());
            }
            intent.setClass(mActivity,
                    CustomReccuenceActivity.class);
            startActivityForResult(intent, 2);
        });




    }

    /**
     * Turns a slot off instead of removing its key, so slots stay numbered 1 to 5 and the add row
     * can reuse the first inactive one. A missing key is ignored, and the add row reappears
     * whenever fewer than five slots are active.
     */
    private void deleteReminder(int position) {
        if (mReminders.get(position) != null) {
            d = mReminders.get(position);
            d.setHas_rem(false);
            mReminders.put(position, d);
        }

        if (getEffectiveReminderSize(mReminders) != 5) {
            re_addnewremind.setVisibility(View.VISIBLE);
        }


    }


	/**
	 * Saves an edit. For a type 0 target it writes ContentValues through EventDataBaseHelper,
	 * handling an event that came from a synced calendar (oldEvent type 1) apart from one that was
	 * already local, and returns. Otherwise it fills mDoEvent from the form: an old local event is
	 * recreated in DataAPIDBHelper and sent by TypeChangeBackgroundTask, and an old synced event
	 * is updated or split and sent by updateEventBackgroundTask. edit_event_type picks one
	 * occurrence, this and following, or the whole event.
	 */
	private void editSaveData() {
		// 新设置的每周重复：开始日期移到BYDAY的第一天，结束时间随之平移
		if (oldEvent.getRecurrence() == null) {
			// Only an event that had no rule before is moved; an existing series keeps its dates.
			if (mRrule != null && mRrule.length() > 0) {
				if (mRrule.contains("WEEKLY")) {// WEEKLY
					String[] listNnum = mRrule.split(";");
					for (int i = 0; i < listNnum.length; i++) {
						String text = listNnum[i];
						if (text.contains("BYDAY=")) {
							String week = text.split("=")[1];
							String weekNum[] = week.split(",");
							// The length is kept as an int of milliseconds, so it holds spans up
							// to about 24.8 days.
							int d = (int) (m2Gre.getTimeInMillis() - mFromGre
									.getTimeInMillis());
							// Setting DAY_OF_WEEK moves within the same calendar week, so the
							// start can move earlier. A Wednesday start with BYDAY=MO,FR lands on
							// that week's Monday, and the end follows by the same span.
							mFromGre.set(GregorianCalendar.DAY_OF_WEEK,
									Utils.getWeek(weekNum[0]));
							GregorianCalendar temp = (GregorianCalendar) mFromGre
									.clone();
							temp.add(GregorianCalendar.MILLISECOND, d);
							m2Gre = (GregorianCalendar) temp.clone();
						}

					}
				}
			}
		}
		// Type 0 target: the event is written as ContentValues, and both branches below end with a
		// return.
		if (mDoCalendar.getType() == 0) {
			// 系统日历
			if (oldEvent.getType() == 1) {
				// The event came from a synced calendar and is moving into a type 0 one, so a new
				// row is inserted here and the synced original is cancelled, truncated or deleted
				// afterwards.
				ContentValues event = new ContentValues();
				event.put("calendar_id", mDoCalendar.getUuid());
				//提醒
				Iterator<ReminderDao> it = mReminders.values().iterator();
				// hasAlarm is true as soon as one slot is active.
				boolean has = false;
				while (it.hasNext()) {
					ReminderDao r = it.next();
					if (r.isHas_rem()) {
						has = true;
						break;
					}
				}
				event.put("hasAlarm", has);

				// Add attendee
				event.put("hasAttendeeData", 1);
				event.put("eventStatus", 1);
				// Color 0 leaves eventColor out; otherwise the event color index is turned into an
				// RGB int.
				if (this.mCurrentEventColor != 0) {
					event.put(
							"eventColor",
							Color.parseColor(ApiColors
									.EventColorsRGB(this.mCurrentEventColor)));
				}
				// Title
				event.put("title", mEventTilte_et.getText().toString());

				String description = mEventDescription_et.getText().toString();
				String cityName = mEventLocationCity.getText().toString();
				if (!description.equals(""))
					event.put("description", description);
				if (!cityName.equals(""))
					event.put("eventLocation", cityName);
				// Time

				if (mIsAllDay) {
					// All-day rows are stored as UTC midnights with the day count as DURATION; a
					// start one day before the end yields P1D. The later HOUR_OF_DAY set is the
					// one that takes effect.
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
					long ts = (m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / (1000 * 60 * 60 * 24);
					DURATION = "P" + (int) ts + "D";
					event.put("allDay", 1);
					// Zeroed again before dtstart is read, after the duration has been computed.
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					event.put("dtstart", mFromGre.getTimeInMillis());

					event.put("eventTimezone", "UTC");
				} else {
					// Timed rows keep their own zone and store whole seconds; 10:00 to 11:30 gives
					// P5400S.
					event.put("allDay", 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					long ts = (m2Gre.getTimeInMillis() / 1000 - mFromGre
							.getTimeInMillis() / 1000);
					DURATION = "P" + (int) ts + "S";
					event.put("dtstart", mFromGre.getTimeInMillis());
					event.put("eventTimezone",
							mFromGre.getTimeZone().getID());
				}

				// A non-repeating row gets dtend; a repeating row gets rrule plus DURATION
				// instead.
				if (mRruleButton
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.does_not_repeat_none))) {
					event.put("dtend", m2Gre.getTimeInMillis());

				} else {
					event.put("rrule", mRrule);
					event.put("duration", DURATION);

				}
				// The edited event is one occurrence of a synced series.
				if (mDoEvent.getRecurringEventId() != null) {
					// One occurrence only: the new row is inserted, then a cancelled instance of
					// the old series is stored locally and sent with tag 1, so that occurrence is
					// dropped from the series.
					if (edit_event_type == 0) {
						_id = new EventDataBaseHelper().insertEventForCalendar(
								mActivity, event);
						//事件关联提醒事项保存到本地库
						saveReminder(_id);

						// 为原重复事件生成一个被取消的实例
						EventDao paramsEventDao = new EventDao();
						// The instance id is the series uuid, an underscore and formatISOUUid of
						// the occurrence start, using the all-day variant for all-day series.
						if (oldEvent.getAllday() == 1) {
							GregorianCalendar oldGre = new GregorianCalendar();
							oldGre.setTimeInMillis(oldEvent.getBegin());
							String basicUUID = new DateFormatHelper()
									.formatISOUUid(oldGre, true);

							paramsEventDao.setUuid(oldEvent.getUuid() + "_"
									+ basicUUID);

							GregorianCalendar oldGre1 = new GregorianCalendar();
							oldGre1.setTimeInMillis(oldEvent.getEnd());


							paramsEventDao
									.setOriginalStartTime(new DateFormatHelper()
											.formatISOTimeZoneAllday(oldGre));
							paramsEventDao.setBegin(oldGre.getTimeInMillis());
							paramsEventDao.setEnd(oldGre1.getTimeInMillis());

						} else {
							// Timed occurrences have their seconds cleared before the id is
							// formatted; begin and end of the cancelled instance are both set to
							// its start.
							GregorianCalendar oldGre = new GregorianCalendar();
							oldGre.setTimeInMillis(oldEvent.getBegin());
							oldGre.set(GregorianCalendar.SECOND, 0);
							oldGre.set(GregorianCalendar.MILLISECOND, 0);
							String basicUUID = new DateFormatHelper()
									.formatISOUUid(oldGre, false);

							paramsEventDao.setUuid(oldEvent.getUuid() + "_"
									+ basicUUID);

							GregorianCalendar oldGre1 = new GregorianCalendar();
							oldGre1.setTimeInMillis(oldEvent.getBegin());
							oldGre1.set(GregorianCalendar.SECOND, 0);
							oldGre1.set(GregorianCalendar.MILLISECOND, 0);

							paramsEventDao
									.setOriginalStartTime(new DateFormatHelper()
											.formatISOTimeZone(oldGre));
							paramsEventDao.setBegin(oldGre.getTimeInMillis());
							paramsEventDao.setEnd(oldGre1.getTimeInMillis());

						}
						paramsEventDao
								.setUpdated(new DateFormatHelper()
										.formatISOUpdate((GregorianCalendar) GregorianCalendar
												.getInstance()));
						// The cancelled instance points at the series through recurringEventId and
						// carries status 2 and the series' calendar, owner, type and access role.
						paramsEventDao.setRecurringEventId(oldEvent.getUuid());
						paramsEventDao.setCalendarId(oldEvent.getCalendarId());
						paramsEventDao.setStatus(2);
						paramsEventDao.setType(oldEvent.getType());
						paramsEventDao.setOwnerAccount(oldEvent.getOwnerAccount());
						paramsEventDao.setDtend(paramsEventDao.getEnd());
						paramsEventDao.setAccessRole(oldEvent.getAccessRole());

						// Start and end strings are rebuilt from the old occurrence in the
						// matching all-day or timed format and zone.
						if (oldEvent.getAllday() == 1) {

							GregorianCalendar mFromGre = new GregorianCalendar();
							mFromGre.setTimeInMillis(oldEvent.getBegin());

							GregorianCalendar m2Gre = new GregorianCalendar();
							m2Gre.setTimeInMillis(oldEvent.getEnd());

							String start = new DateFormatHelper()
									.formatISOTimeZoneAllday(mFromGre);
							String end = new DateFormatHelper()
									.formatISOTimeZoneAllday(m2Gre);
							paramsEventDao.setStartDate(start);
							paramsEventDao.setEndDate(end);
							paramsEventDao.setTimeZone("UTC");
						} else {
							GregorianCalendar mFromGre = new GregorianCalendar();
							mFromGre.setTimeInMillis(oldEvent.getBegin());

							GregorianCalendar m2Gre = new GregorianCalendar();
							m2Gre.setTimeInMillis(oldEvent.getEnd());

							String start = new DateFormatHelper()
									.formatISOTimeZone(mFromGre);
							String end = new DateFormatHelper()
									.formatISOTimeZone(m2Gre);
							paramsEventDao.setStartDate(start);
							paramsEventDao.setEndDate(end);
							paramsEventDao.setTimeZone(Utils.getMyTimeZone(mActivity));
						}

						//本地插入
						DataAPIDBHelper.insertEvent(mActivity, paramsEventDao);
						//后台运行线程
						ParamsEventDao addParamsEventDao = new ParamsEventDao();
						addParamsEventDao.setGoogleAccountCredential(credential);
						addParamsEventDao.setEventDao1(paramsEventDao);
						addParamsEventDao.setTag(1);
						addParamsEventDao.setRecurrence(oldEvent.getUuid());
						addParamsEventDao.setCalendarId(oldEvent.getCalendarId());
						TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
						backgroundthread.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, addParamsEventDao);


						// Nothing more is done for this scope; the provider row and the cancelled
						// instance are already written.
						return;
					}
					// This and following: a new row is inserted, then the old series is ended the
					// day before.
					if (edit_event_type == 1) {
						_id = new EventDataBaseHelper().insertEventForCalendar(
								mActivity, event);
						saveReminder(_id);
						// 原重复事件截止到前一天
						if (iseditrepeat && !mRrule.equals("")) {
							// When the user touched the rule, the cut point is the original
							// occurrence's begin; otherwise it is the edited begin further down.
							String recurrence = oldEvent.getRecurrence();
							// UNTIL is the previous day at 23:59:59. An occurrence at 09:00 on the
							// 10th gives the 9th at 23:59:59, formatted by formatISOUntil with the
							// series' all-day flag.
							GregorianCalendar untilGre = new GregorianCalendar();
							untilGre.setTimeInMillis(oldEvent.getBegin());
							untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
							untilGre.set(GregorianCalendar.MINUTE, 59);
							untilGre.set(GregorianCalendar.SECOND, 59);
							untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
							String until = new DateFormatHelper().formatISOUntil(untilGre,
									oldEvent.getAllday() == 1);
							// An existing UNTIL item is replaced; otherwise one is appended.
							if (oldEvent.getRecurrence().contains("UNTIL")) {
								String[] list = recurrence.split(";");
								String newUntil = "UNTIL=" + until;
								String oldUntil = "";
								for (String item : list) {
									if (item.contains("UNTIL")) {
										oldUntil = item;
									}
								}
								if (oldUntil.length() > 0) {
									recurrence = recurrence.replace(oldUntil, newUntil);
								}
							} else {
								recurrence = recurrence + ";UNTIL=" + until;
							}
							// The ;COUNT=n item is removed because RFC 5545 does not allow COUNT
							// and UNTIL in one rule.
							if (oldEvent.getRecurrence().contains("COUNT")) {
								String[] list = recurrence.split(";");
								String countItem = "";
								for (String item : list) {
									if (item.contains("COUNT")) {
										countItem = item;
									}
								}
								if (countItem.length() > 0) {
									recurrence = recurrence.replace(";" + countItem, "");
								}
							}
							// The local series row gets the new rule first; tag 2 then replaces
							// the remote series' recurrence with the same text.
							DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), recurrence,
									oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
							ParamsEventDao paramsDao = new ParamsEventDao();
							paramsDao.setGoogleAccountCredential(credential);
							paramsDao.setTag(2);
							paramsDao.setRecurrence(recurrence);
							new TypeChangeBackgroundTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
							return;
						}
						// The rule was not touched, so the old series stops the day before the
						// edited begin.
						String recurrence = oldEvent.getRecurrence();
						GregorianCalendar untilGre = new GregorianCalendar();
						untilGre.setTimeInMillis(mDoEvent.getBegin());
						untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
						untilGre.set(GregorianCalendar.MINUTE, 59);
						untilGre.set(GregorianCalendar.SECOND, 59);
						untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
						String until = new DateFormatHelper().formatISOUntil(untilGre,
								oldEvent.getAllday() == 1);
						if (oldEvent.getRecurrence().contains("UNTIL")) {
							String[] list = recurrence.split(";");
							String newUntil = "UNTIL=" + until;
							String oldUntil = "";
							for (String item : list) {
								if (item.contains("UNTIL")) {
									oldUntil = item;
								}
							}
							if (oldUntil.length() > 0) {
								recurrence = recurrence.replace(oldUntil, newUntil);
							}
						} else {
							recurrence = recurrence + ";UNTIL=" + until;
						}
						if (oldEvent.getRecurrence().contains("COUNT")) {
							String[] list = recurrence.split(";");
							String countItem = "";
							for (String item : list) {
								if (item.contains("COUNT")) {
									countItem = item;
								}
							}
							if (countItem.length() > 0) {
								recurrence = recurrence.replace(";" + countItem, "");
							}
						}
						DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), recurrence,
								oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
						ParamsEventDao paramsDao = new ParamsEventDao();
						paramsDao.setGoogleAccountCredential(credential);
						paramsDao.setTag(2);
						paramsDao.setRecurrence(recurrence);
						new TypeChangeBackgroundTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
						return;
					}
					// Whole-event edit of a synced occurrence: the new row starts at the begin of
					// the first stored row with this uuid, taken as the series start.
					ArrayList<EventDao> list = DataAPIDBHelper.selectEventToUUID1(mActivity, mDoEvent.getUuid());
					if (list.size() > 0) {
						event.put("dtstart", list.get(0).getBegin());
					}
					_id = new EventDataBaseHelper().insertEventForCalendar(
							mActivity, event);
					saveReminder(_id);
				} else {

					_id = new EventDataBaseHelper().insertEventForCalendar(
							mActivity, event);
					//添加或更新提醒事项到数据库
					saveReminder(_id);

				}
				// The synced original is marked with state 2 locally, and tag 0 deletes it
				// remotely along with its local event, attendee and reminder rows.
				DataAPIDBHelper.updateEventState(mActivity,
						mDoEvent.getUuid(), 2, mDoEvent.getCalendarId(),
						mDoEvent.getOwnerAccount());
				ParamsEventDao paramsEventDao = new ParamsEventDao();
				paramsEventDao.setGoogleAccountCredential(credential);
				paramsEventDao.setCalendarId(oldEvent.getCalendarId());
				paramsEventDao.setTag(0);
				paramsEventDao.setRecurrence(mDoEvent.getUuid());
				TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
				backgroundthread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);
				return;

			} else {

				// Edit of an event that is already a type 0 row.
				ContentValues event = new ContentValues();
				event.put("calendar_id", mDoCalendar.getUuid());
				//提醒
				Iterator<ReminderDao> it = mReminders.values().iterator();
				boolean has = false;
				while (it.hasNext()) {
					ReminderDao r = it.next();
					if (r.isHas_rem()) {
						has = true;
						break;
					}
				}
				event.put("hasAlarm", has);

				// A type 0 row always gets an explicit color; with no event color the calendar's
				// color is written.
				if (this.mCurrentEventColor != 0) {
					event.put(
							"eventColor",
							Color.parseColor(ApiColors
									.EventColorsRGB(this.mCurrentEventColor)));
				} else {
					event.put(
							"eventColor",
							Color.parseColor(ApiColors.CalendarColorsRGB(mDoCalendar
									.getColorId())));
				}
				// Title
				event.put("title", mEventTilte_et.getText().toString());

				String description = mEventDescription_et.getText().toString();
				String cityName = mEventLocationCity.getText().toString();
				// Empty text is written as an empty string, so clearing a field in the form also
				// clears it in the row.
				if (!description.equals(""))
					event.put("description", description);
				else
					event.put("description", "");
				if (!cityName.equals(""))
					event.put("eventLocation", cityName);
				else
					event.put("eventLocation", "");
				// Time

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
					long ts = (m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / (1000 * 60 * 60 * 24);
					DURATION = "P" + (int) ts + "D";
					event.put("allDay", 1);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					event.put("dtstart", mFromGre.getTimeInMillis());

					event.put("eventTimezone", "UTC");
				} else {
					// Timed rows are moved to the user's configured zone before the seconds are
					// cleared.
					mFromGre.setTimeZone(TimeZone.getTimeZone(Utils
							.getMyTimeZone(mActivity)));
					m2Gre.setTimeZone(TimeZone.getTimeZone(Utils
							.getMyTimeZone(mActivity)));
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					event.put("allDay", 0);
					long ts = (m2Gre.getTimeInMillis() / 1000 - mFromGre
							.getTimeInMillis() / 1000);
					DURATION = "P" + (int) ts + "S";
					event.put("dtstart", mFromGre.getTimeInMillis());
					event.put("eventTimezone",
							mFromGre.getTimeZone().getID());
				}

				// One-occurrence edits always get dtend, so that occurrence is stored as a
				// non-repeating row.
				if (mRruleButton
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.does_not_repeat_none))
						|| (edit_event_type == 0)) {
					event.put("dtend", m2Gre.getTimeInMillis());

				} else {
					// A repeating row takes the current mRrule; if it is empty and the dialogs
					// were never opened, the stored recurrence is kept.
					if (mRrule != null && mRrule.length() > 0) {
						event.put("rrule", mRrule);
					} else if (iseditrepeat == false) {
						mRrule = mDoEvent.getRecurrence();
						event.put("rrule", mDoEvent.getRecurrence());
					} else {
						event.put("rrule", mRrule);
					}

					event.put("duration", DURATION);

				}
				Log.e("Tag", "edit_event_type:" + edit_event_type + " mRrule:"
						+ mRrule + " mDoEvent.getRrule():"
						+ mDoEvent.getRecurrence() + " " + mDoEvent.getDtend() + " " + iseditrepeat);
				// This and following within type 0 rows: the old row keeps its series start with a
				// shortened rule, and the edit becomes a new row.
				if (edit_event_type == 1) {
					// The user opened a repeat dialog and a rule remains.
					if (iseditrepeat && !mRrule.equals("")) {

						// The rule text is unchanged, so the old series is cut just before this
						// occurrence and the new row starts a fresh series.
						if (mRrule.equals(mDoEvent.getRecurrence())) {
							String recurrence = mDoEvent.getRecurrence();
							long oriBeg = mDoEvent.getDtstart();
							long ID = Long.parseLong(mDoEvent.getUuid());

							// When the edited occurrence is the series start, the old row is
							// deleted, since no earlier occurrence remains.
							if (oriBeg == mDoEvent.getBegin()) {
								_id = new EventDataBaseHelper().delEvents(
										mActivity,
										Long.parseLong(mDoEvent.getUuid()));
							}


							// The cut is one second before the occurrence in UTC; an occurrence at
							// 10:00:00 UTC gives an UNTIL of 09:59:59 that day.
							EventRecurrence eventRecurrence = new EventRecurrence();
							eventRecurrence.parse(recurrence);
							Time date = new Time();
							date.timezone = Time.TIMEZONE_UTC;
							date.set(mDoEvent.getBegin());
							// 因为UNTIL值是包含该日期的， 所以那一天就不会重复了，要从前一天算
							date.second--;
							date.normalize(false);
							// Rules with COUNT keep their count form instead of getting UNTIL.
							if (!recurrence.contains("COUNT")) {
								eventRecurrence.until = date.format2445();
							}
							ContentValues cvs = new ContentValues();
							cvs.put("dtstart", oriBeg);

							String rrule = eventRecurrence.toString();
							// COUNT is read from up to five characters after the word COUNT,
							// keeping digits only; for FREQ=DAILY;COUNT=12;WKST=MO this reads 12.
							if (rrule.contains("COUNT")) {
								int count = 0;
								if (rrule.contains("COUNT")) {
									int slashindex = rrule.indexOf("COUNT") + 5;
									String s = "";
									for (int i = slashindex; i < slashindex + 5
											&& i < rrule.length(); i++) {
										if (rrule.charAt(i) >= 48
												&& rrule.charAt(i) <= 57)
											s += rrule.charAt(i);
									}
									if (!s.equals("")) {
										count = Integer.parseInt(s);
									}
								}
								int indexof = rrule.indexOf("COUNT=");
								// The old series keeps getCountIndex occurrences and the new row
								// gets the rest; COUNT=12 with index 4 becomes COUNT=4 and
								// COUNT=8.
								if (count != 0) {
									//修改COUNT值
									cvs.put(
											"rrule",
											rrule.substring(0,
													indexof
															+ "COUNT=".length())
													+ mDoEvent.getCountIndex()
													+ rrule.substring(indexof
													+ "COUNT=".length()
													+ ("" + count).length()));
								}
								// 新事件的COUNT为剩余的次数
								if (event.getAsString("rrule") == null) {
									event.putNull("rrule");
								} else {
									// The new row's rule is spliced at the position found in the
									// old rule text, so both strings are expected to share the
									// text before COUNT=.
									String eventRrule = event.getAsString("rrule");
									event.put("rrule", eventRrule.substring(0, indexof + "COUNT=".length())
											+ (count - mDoEvent.getCountIndex())
											+ rrule.substring(indexof + "COUNT=".length() + ("" + count).length()));
								}
							} else {
								cvs.put("rrule", eventRecurrence.toString());
							}

							// The shortened old row is saved before the new row is inserted and
							// its reminders written.
							new EventDataBaseHelper().modifyEventForCalendar(
									mActivity, ID, cvs);
							_id = new EventDataBaseHelper()
									.insertEventForCalendar(mActivity, event);
							saveReminder(_id);
							return;
						}
						// The rule text changed: the old row gets getOldRRULE, which ends it one
						// day before the start loaded in onCreate, and the new row carries the new
						// rule or none.
						long ID = Long.parseLong(mDoEvent.getUuid());
						ContentValues cvs = new ContentValues();
						String recurrence = getOldRRULE(mDoEvent.getRecurrence());
						long oriBeg = mDoEvent.getDtstart();
						cvs.put("rrule", recurrence);
						cvs.put("dtstart", oriBeg);

						if (mRrule.trim().equals("")) {
							event.putNull("rrule");
						} else {
							event.put("rrule", mRrule);
						}
						if (oriBeg == mDoEvent.getBegin()) {
							_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
						}
						new EventDataBaseHelper().modifyEventForCalendar(mActivity, ID, cvs);

						//生成新的子event并存入数据库
						_id = new EventDataBaseHelper().insertEventForCalendar(mActivity, event);
						//添加或更新提醒事项到数据库
						saveReminder(_id);
						return;
					}
					// Rule untouched: the same cut as above, computed from the stored recurrence.
					String recurrence = mDoEvent.getRecurrence();
					long oriBeg = mDoEvent.getDtstart();
					long ID = Long.parseLong(mDoEvent.getUuid());
					if (oriBeg == mDoEvent.getBegin()) {
						_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
					}
					//做父事件的修改
					EventRecurrence eventRecurrence = new EventRecurrence();
					eventRecurrence.parse(recurrence);
					Time date = new Time();
					date.timezone = Time.TIMEZONE_UTC;
					date.set(mDoEvent.getBegin());
					date.second--;
					date.normalize(false);
					// Here a null recurrence is tolerated when deciding whether to set until.
					if (recurrence != null && !recurrence.contains("COUNT")) {
						eventRecurrence.until = date.format2445();
					}
					ContentValues cvs = new ContentValues();
					cvs.put("dtstart", oriBeg);
					String rrule = eventRecurrence.toString();
					if (rrule.contains("COUNT")) {
						int count = 0;
						if (rrule.contains("COUNT")) {
							int slashindex = rrule.indexOf("COUNT") + 5;
							String s = "";
							for (int i = slashindex; i < slashindex + 5
									&& i < rrule.length(); i++) {
								if (rrule.charAt(i) >= 48 && rrule.charAt(i) <= 57)
									s += rrule.charAt(i);
							}
							if (!s.equals("")) {
								count = Integer.parseInt(s);
							}
						}
						int indexof = rrule.indexOf("COUNT=");
						if (count != 0) {
							//修改COUNT值
							cvs.put("rrule", rrule.substring(0, indexof + "COUNT=".length()) + mDoEvent.getCountIndex() + rrule.substring(indexof + "COUNT=".length() + ("" + count).length()));
						}
						if (event.getAsString("rrule") == null) {
							event.putNull("rrule");
						} else {
							String eventRrule = event.getAsString("rrule");
							event.put("rrule", eventRrule.substring(0, indexof + "COUNT=".length())
									+ (count - mDoEvent.getCountIndex())
									+ rrule.substring(indexof + "COUNT=".length() + ("" + count).length()));
						}
					} else {
						cvs.put("rrule", eventRecurrence.toString());
					}
					Log.e("Tag", " >>>>>>>rrule:" + event.get("rrule") + "  Recurrence:" + eventRecurrence.toString());
					new EventDataBaseHelper().modifyEventForCalendar(mActivity, ID, cvs);
					_id = new EventDataBaseHelper().insertEventForCalendar(mActivity, event);
					//添加或更新提醒事项到数据库
					saveReminder(_id);
					return;

				}
				// Whole-event edit of a type 0 row.
				if (edit_event_type == 2) {
					// dtend 0 marks a repeating row.
					if (mDoEvent.getDtend().longValue() == 0L) {
						if (mRrule != null && !mRrule.equals("")) {

							if (iseditrepeat) {
								if (mRrule.equals("")) {
									event.putNull("rrule");
									event.putNull("duration");
									_id = new EventDataBaseHelper().delEvents(
											mActivity,
											Long.parseLong(mDoEvent.getUuid()));
									_id = new EventDataBaseHelper()
											.insertEventForCalendar(mActivity,
													event);
									//添加或更新提醒事项到数据库
									saveReminder(_id);
									return;

								}
								if (mIsAllDay) {
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
								} else {
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
									GregorianCalendar out_of_time = new GregorianCalendar(
											TimeZone.getTimeZone("UTC"));
									out_of_time.setTimeInMillis(startTime);

									int year = out_of_time
											.get(GregorianCalendar.YEAR);
									int month = out_of_time
											.get(GregorianCalendar.MONTH);
									int day = out_of_time
											.get(GregorianCalendar.DAY_OF_MONTH);

									GregorianCalendar tmp_gre = (GregorianCalendar) mFromGre
											.clone();
									tmp_gre.set(GregorianCalendar.YEAR, year);
									tmp_gre.set(GregorianCalendar.MONTH, month);
									tmp_gre.set(GregorianCalendar.DAY_OF_MONTH,
											day);
									// 去掉毫秒
									tmp_gre.set(GregorianCalendar.SECOND, 0);
									tmp_gre.set(GregorianCalendar.MILLISECOND,
											0);
									tmp_gre.getTimeInMillis();
								}
								// The rule was touched: the existing row is updated in place with
								// the new rule and duration, and reminders are rewritten against
								// the same row id.
								event.put("rrule", mRrule);
								event.put("duration", DURATION);
								_id = new EventDataBaseHelper()
										.modifyEventForCalendar(
												mActivity,
												Long.parseLong(mDoEvent
														.getUuid()), event);
								//添加或更新提醒事项到数据库
								saveReminder(Long.parseLong(mDoEvent.getUuid()));
								Log.e("Tag", "hhhhhhh--------走了" + mRrule
										+ " " + mFromGre.getTime()
										+ " _id:" + _id + " start:"
										+ event.get("dtstart"));
								return;
							} else {
								// Rule untouched: the series keeps its original start date.
								// All-day rows keep dtstart as stored; timed rows take the stored
								// date read in UTC with the edited time of day, so moving an
								// occurrence to 14:00 makes the whole series start at 14:00 on its
								// first day.
								if (mIsAllDay == true) {
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
									event.put("dtstart", startTime);
								} else {
									// 保留原开始日期，使用新的时刻
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
									GregorianCalendar out_of_time = new GregorianCalendar(
											TimeZone.getTimeZone("UTC"));
									out_of_time.setTimeInMillis(startTime);

									int year = out_of_time
											.get(GregorianCalendar.YEAR);
									int month = out_of_time
											.get(GregorianCalendar.MONTH);
									int day = out_of_time
											.get(GregorianCalendar.DAY_OF_MONTH);

									GregorianCalendar tmp_gre = (GregorianCalendar) mFromGre
											.clone();
									tmp_gre.set(GregorianCalendar.YEAR, year);
									tmp_gre.set(GregorianCalendar.MONTH, month);
									tmp_gre.set(GregorianCalendar.DAY_OF_MONTH,
											day);
									// 去掉毫秒
									tmp_gre.set(GregorianCalendar.SECOND, 0);
									tmp_gre.set(GregorianCalendar.MILLISECOND,
											0);

									event.put("dtstart",
											tmp_gre.getTimeInMillis());

								}

								_id = new EventDataBaseHelper().modifyEventForCalendar(
										mActivity, Long.parseLong(mDoEvent.getUuid()), event);
								//添加或更新提醒事项到数据库
								saveReminder(Long.parseLong(mDoEvent.getUuid()));
								return;
							}

						} else {
							// The rule was removed, so the repeating row is deleted and replaced
							// by a plain one.
							new EventDataBaseHelper().delEvents(mActivity,
									Long.parseLong(mDoEvent.getUuid()));
							_id = new EventDataBaseHelper().insertEventForCalendar(
									mActivity, event);
							//添加或更新提醒事项到数据库
							saveReminder(_id);
							return;
						}
					} else {
						// A non-repeating row that gains a rule is replaced by a new row; one that
						// stays plain is updated in place under its id.
						if (mRrule != null && !mRrule.equals("")) {

							new EventDataBaseHelper().delEvents(mActivity,
									Long.parseLong(mDoEvent.getUuid()));

							saveReminder(new EventDataBaseHelper().insertEventForCalendar(
									mActivity, event));
							return;

						} else {

							_id = new EventDataBaseHelper().modifyEventForCalendar(
									mActivity, Long.parseLong(mDoEvent.getUuid()), event);
							//添加或更新提醒事项到数据库
							saveReminder(Long.parseLong(mDoEvent.getUuid()));
						}
					}
				}
				return;
			}

		}
		// The target calendar is not type 0. This branch handles an event that was a type 0 row,
		// which is recreated in DataAPIDBHelper under a new uuid.
		if (oldEvent.getType() == 0) {

			String description = mEventDescription_et.getText().toString();
			String cityName = mEventLocationCity.getText().toString();
			if (description != null && !description.equals(""))
				mDoEvent.setDescription(description);
			if (cityName != null && !cityName.equals(""))
				mDoEvent.setLocation(cityName);
			// The trimmed title becomes the summary; description and location are copied only when
			// non-empty.
			mDoEvent.setSummary(mEventTilte_et.getText().toString()
					.trim());
			mDoEvent.setColorId(mCurrentEventColor);
			mDoEvent.setCalendarId(mDoCalendar.getUuid());
			mDoEvent.setType(mDoCalendar.getType());
			mDoEvent.setAccessRole(mDoCalendar.getAccessRole());
			// Status 0, the creator and organizer self flags and the calendar's owner fill in the
			// fields the network task sends.
			mDoEvent.setStatus(0);
			mDoEvent.setCreator_email(mDoCalendar.getOwnerAccount());
			mDoEvent.setCreator_self(1);
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
			mDoEvent.setOrganizer_displayName(mDoCalendar.getSummary());
			mDoEvent.setOrganizer_self(1);
			mDoEvent.setOrganizer_email(mDoCalendar.getUuid());
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

			// created uses formatISO and updated uses formatISOUpdate, both on the current time.
			String created = new DateFormatHelper()
					.formatISO((GregorianCalendar) GregorianCalendar
							.getInstance());
			String end = "";
			String start = "";

			String updated = new DateFormatHelper()
					.formatISOUpdate((GregorianCalendar) GregorianCalendar
							.getInstance());
			mDoEvent.setCreated(created);
			mDoEvent.setUpdated(updated);
			// All-day events are stored with UTC and formatISOTimeZoneAllday strings; timed ones
			// use the user's zone and formatISOTimeZone.
			if (mIsAllDay) {
				mDoEvent.setAllday(1);
				start = new DateFormatHelper()
						.formatISOTimeZoneAllday(mFromGre);
				end = new DateFormatHelper().formatISOTimeZoneAllday(m2Gre);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());
				// A whole-series edit takes its start from the first local row's dtstart and keeps
				// the old occurrence's length; this runs whenever mRrule is not null.
				if (edit_event_type == 2) {
					if (mRrule != null
							|| (mRrule != null && mRrule.length() > 0)) {

						ArrayList<DOEvent> listEvent = new DataAPIDBHelper()
								.getAllEventLocal(mActivity, mDoEvent.getUuid());

						if (listEvent.size() > 0) {

							GregorianCalendar master = (GregorianCalendar) mFromGre
									.clone();
							master.setTimeInMillis(listEvent.get(0)
									.getDtstart());
							GregorianCalendar master2 = (GregorianCalendar) master
									.clone();
							// The old length is added in seconds, cast to int.
							master2.add(GregorianCalendar.SECOND,
									(int) (oldEvent.getEnd() - oldEvent
											.getBegin()) / 1000);

							start = new DateFormatHelper()
									.formatISOTimeZoneAllday(master);
							end = new DateFormatHelper()
									.formatISOTimeZoneAllday(master2);
							mDoEvent.setBegin(master.getTimeInMillis());
							mDoEvent.setEnd(master2.getTimeInMillis());
						}
					}
				}
				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
				mDoEvent.setTimeZone("UTC");
			} else {

				mDoEvent.setAllday(0);
				mDoEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
				start = new DateFormatHelper().formatISOTimeZone(mFromGre);
				end = new DateFormatHelper().formatISOTimeZone(m2Gre);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());

				if (edit_event_type == 2) {
					if (mRrule != null
							|| (mRrule != null && mRrule.length() > 0)) {

						ArrayList<DOEvent> listEvent = new DataAPIDBHelper()
								.getAllEventLocal(mActivity, mDoEvent.getUuid());

						if (listEvent.size() > 0) {

							GregorianCalendar master = (GregorianCalendar) mFromGre
									.clone();
							master.setTimeInMillis(listEvent.get(0)
									.getDtstart());
							GregorianCalendar master2 = (GregorianCalendar) master
									.clone();
							master2.add(GregorianCalendar.SECOND,
									(int) (oldEvent.getEnd() - oldEvent
											.getBegin()) / 1000);

							start = new DateFormatHelper()
									.formatISOTimeZone(master);
							end = new DateFormatHelper()
									.formatISOTimeZone(master2);
							mDoEvent.setBegin(master.getTimeInMillis());
							mDoEvent
									.setEnd(master2.getTimeInMillis());
						}
					}

				}

				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
			}

			//Reminders
			mDoEvent.setReminders(0);
			// The reminders flag becomes 1 when any slot is active.
			Iterator<ReminderDao> it = mReminders.values().iterator();
			while (it.hasNext()) {
				ReminderDao r = it.next();
				if (r.isHas_rem()) {
					mDoEvent.setReminders(1);
				}
			}
			//Attendees
			resulAttendees = new ArrayList<AttendeeDao>();
			// Merge: for each form attendee, entries in mAttendeeList with the same email are
			// taken, keeping their response state; otherwise the form entry itself is kept.
			boolean bool = false;
			for (AttendeeDao list_attend : addresses_result) {
				bool = false;
				for (AttendeeDao attendeeDao : mAttendeeList) {
					if (list_attend.getEmail()
							.equals(attendeeDao.getEmail())) {
						resulAttendees.add(attendeeDao);
						bool = true;
					}
				}
				if (bool == false) {
					resulAttendees.add(list_attend);
				}
			}
			if (resulAttendees.size() > 0) {
				mDoEvent.setAttendees(1);
			} else {
				mDoEvent.setAttendees(0);
			}
			// Events in type 0 calendars never carry the attendees flag.
			if (mDoEvent.getType() == 0) {
				mDoEvent.setAttendees(0);
			}
			ParamsEventDao params = new ParamsEventDao();
			params.setGoogleAccountCredential(credential);
			params.setEventDao(mDoEvent);

			// This and following from a type 0 series: the old row is cut before this occurrence
			// or has its COUNT reduced, and the edit becomes a new series in the synced store.
			if (edit_event_type == 1) {
				long oriBeg = mDoEvent.getDtstart();

				EventRecurrence eventRecurrence = new EventRecurrence();
				eventRecurrence.parse(mDoEvent.getRecurrence());
				Time date1 = new Time();
				date1.timezone = Time.TIMEZONE_UTC;
				date1.set(mDoEvent.getBegin());
				// 因为UNTIL值是包含该日期的， 所以那一天就不会重复了，要从前一天算
				date1.second--;
				date1.normalize(false);

				if (!mDoEvent.getRecurrence().contains("COUNT")) {
					eventRecurrence.until = date1.format2445();
				}

				ContentValues cvs = new ContentValues();
				cvs.put("dtstart", oriBeg);

				String rrule = eventRecurrence.toString();
				int count = 0;
				if (rrule.contains("COUNT")) {
					if (rrule.contains("COUNT")) {
						int slashindex = rrule.indexOf("COUNT") + 5;
						String s = "";
						for (int i = slashindex; i < slashindex + 5
								&& i < rrule.length(); i++) {
							if (rrule.charAt(i) >= 48
									&& rrule.charAt(i) <= 57)
								s += rrule.charAt(i);
						}
						if (!s.equals("")) {
							count = Integer.parseInt(s);
						}
					}
					int indexof = rrule.indexOf("COUNT=");
					if (count != 0) {
						//修改COUNT值
						cvs.put("rrule", rrule.substring(0,
								indexof + "COUNT=".length())
								+ mDoEvent.getCountIndex()
								+ rrule.substring(indexof
								+ "COUNT=".length()
								+ ("" + count).length()));
					}
				} else {
					cvs.put("rrule", eventRecurrence.toString());
				}
				ContentUris.withAppendedId(
						CalendarContract.Events.CONTENT_URI, Long.parseLong(mDoEvent.getUuid()));
				new EventDataBaseHelper().modifyEventForCalendar(mActivity, Long.parseLong(mDoEvent.getUuid()), cvs);

				// If the occurrence was the series start, the old row is removed after its rule
				// was rewritten.
				if (oriBeg == mDoEvent.getBegin()) {
					new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
				}
				// The new event gets a random 32-character hex uuid; the network task later swaps
				// it for the service id.
				mDoEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				mDoEvent.setRecurrence(mRrule);
				mDoEvent.setRecurringEventId(null);
				mDoEvent.setOriginalStartTime(null);
				// Any non-null rule makes dtend 0, the marker for a repeating event.
				if (mRrule != null || (mRrule != null && mRrule.length() > 0)) {
					mDoEvent.setDtend(0L);
				} else {
					mDoEvent.setDtend(mDoEvent.getEnd());
				}

				// Tag 3 makes TypeChangeBackgroundTask insert mDoEvent on the service and remap
				// the local ids.
				params.setTag(3);
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
				DataAPIDBHelper.insertEvent(mActivity, mDoEvent);

				TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
				backgroundthread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);

			} else {

				// Other scopes: the old row and its provider reminders are deleted, and the event
				// is stored as new.
				mDoEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				mDoEvent.setRecurrence(mRrule);
				mDoEvent.setRecurringEventId(null);
				mDoEvent.setOriginalStartTime(null);

				// 删除原系统事件的提醒
				ArrayList<DOReminder> reminderDaos = new ReminderHelper(mActivity)
						.getAllReminder(Long.parseLong(oldEvent.getUuid()));
				if (reminderDaos != null && !reminderDaos.isEmpty()) {
					for (DOReminder reminderDao : reminderDaos) {
						new ReminderHelper(mActivity).delReminder(reminderDao.get_id());
					}
				}
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}

				// Both branches delete the old row, store the event and run tag 3; they differ
				// only in dtend, which is 0 for a repeating event and the end for a plain one.
				if (mRrule != null
						|| (mRrule != null && mRrule.length() > 0)) {
					mDoEvent.setDtend(0L);
					params.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,
							Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
					backgroundthread.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				} else {
					mDoEvent.setDtend(mDoEvent.getEnd());
					params.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,
							Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
					backgroundthread.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				}

			}
		} else {
			// Synced to synced: mDoEvent is filled from the form as above, then handled per edit
			// scope.
			String description = mEventDescription_et.getText().toString();
			String cityName = mEventLocationCity.getText().toString();
			if (description != null && !description.equals(""))
				mDoEvent.setDescription(description);
			if (cityName != null && !cityName.equals(""))
				mDoEvent.setLocation(cityName);
			mDoEvent.setSummary(mEventTilte_et.getText().toString()
					.trim());
			mDoEvent.setColorId(mCurrentEventColor);
			mDoEvent.setCalendarId(mDoCalendar.getUuid());
			mDoEvent.setType(mDoCalendar.getType());
			mDoEvent.setAccessRole(mDoCalendar.getAccessRole());
			mDoEvent.setStatus(0);
			mDoEvent.setCreator_email(mDoCalendar.getOwnerAccount());
			mDoEvent.setCreator_self(1);
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
			mDoEvent.setOrganizer_displayName(mDoCalendar.getSummary());
			mDoEvent.setOrganizer_self(1);
			mDoEvent.setOrganizer_email(mDoCalendar.getUuid());
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

			String created = new DateFormatHelper()
					.formatISO((GregorianCalendar) GregorianCalendar
							.getInstance());
			String updated = new DateFormatHelper()
					.formatISOUpdate((GregorianCalendar) GregorianCalendar
							.getInstance());
			mDoEvent.setCreated(created);
			mDoEvent.setUpdated(updated);
			if (mIsAllDay) {
				mDoEvent.setAllday(1);
				String start = new DateFormatHelper()
						.formatISOTimeZoneAllday(mFromGre);
				String end = new DateFormatHelper().formatISOTimeZoneAllday(m2Gre);
				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());
				mDoEvent.setTimeZone("UTC");
			} else {
				mDoEvent.setAllday(0);
				mDoEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
				String start = new DateFormatHelper().formatISOTimeZone(mFromGre);
				String end = new DateFormatHelper().formatISOTimeZone(m2Gre);
				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());
			}

			//Reminders
			mDoEvent.setReminders(0);
			Iterator<ReminderDao> it = mReminders.values().iterator();
			while (it.hasNext()) {
				ReminderDao r = it.next();
				if (r.isHas_rem()) {
					mDoEvent.setReminders(1);
				}
			}
			//Attendees
			resulAttendees = new ArrayList<AttendeeDao>();
			boolean bool = false;
			for (AttendeeDao list_attend : addresses_result) {
				bool = false;
				for (AttendeeDao attendeeDao : mAttendeeList) {
					if (list_attend.getEmail()
							.equals(attendeeDao.getEmail())) {
						resulAttendees.add(attendeeDao);
						bool = true;
					}
				}
				if (bool == false) {
					resulAttendees.add(list_attend);
				}
			}
			if (resulAttendees.size() > 0) {
				mDoEvent.setAttendees(1);
			} else {
				mDoEvent.setAttendees(0);
			}
			if (mDoEvent.getType() == 0) {
				mDoEvent.setAttendees(0);
			}
			ParamsEventDao params = new ParamsEventDao();

			// One occurrence: the edit becomes a standalone event with a new uuid, and a cancelled
			// instance is written for the old series. The new event is stored only if the
			// cancelled instance insert returns a positive id; tag 3 later inserts both remotely.
			if (edit_event_type == 0) {
				mDoEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				mDoEvent.setRecurrence(mRrule);
				mDoEvent.setRecurringEventId(null);
				mDoEvent.setOriginalStartTime(null);
				if (mRrule != null || (mRrule != null && mRrule.length() > 0)) {
					mDoEvent.setDtend(0L);
				} else {
					mDoEvent.setDtend(mDoEvent.getEnd());
				}

				// 为原重复事件生成一个被取消的实例
				EventDao paramsEventDao = new EventDao();
				if (oldEvent.getAllday() == 1) {
					GregorianCalendar oldGre = new GregorianCalendar();
					oldGre.setTimeInMillis(oldEvent.getBegin());
					String basicUUID = new DateFormatHelper()
							.formatISOUUid(oldGre, true);

					paramsEventDao.setUuid(oldEvent.getUuid() + "_"
							+ basicUUID);

					GregorianCalendar oldGre1 = new GregorianCalendar();
					oldGre1.setTimeInMillis(oldEvent.getEnd());

					paramsEventDao
							.setOriginalStartTime(new DateFormatHelper()
									.formatISOTimeZoneAllday(oldGre));
					paramsEventDao.setBegin(oldGre.getTimeInMillis());
					paramsEventDao.setEnd(oldGre1.getTimeInMillis());

				} else {
					GregorianCalendar oldGre = new GregorianCalendar();
					oldGre.setTimeInMillis(oldEvent.getBegin());
					oldGre.set(GregorianCalendar.SECOND, 0);
					oldGre.set(GregorianCalendar.MILLISECOND, 0);
					String basicUUID = new DateFormatHelper()
							.formatISOUUid(oldGre, false);

					paramsEventDao.setUuid(oldEvent.getUuid() + "_"
							+ basicUUID);

					GregorianCalendar oldGre1 = new GregorianCalendar();
					oldGre1.setTimeInMillis(oldEvent.getBegin());
					oldGre1.set(GregorianCalendar.SECOND, 0);
					oldGre1.set(GregorianCalendar.MILLISECOND, 0);

					paramsEventDao
							.setOriginalStartTime(new DateFormatHelper()
									.formatISOTimeZone(oldGre));
					paramsEventDao.setBegin(oldGre.getTimeInMillis());
					paramsEventDao.setEnd(oldGre1.getTimeInMillis());

				}
				paramsEventDao
						.setUpdated(new DateFormatHelper()
								.formatISOUpdate((GregorianCalendar) GregorianCalendar
										.getInstance()));
				paramsEventDao.setRecurringEventId(oldEvent.getUuid());
				paramsEventDao.setCalendarId(oldEvent.getCalendarId());
				paramsEventDao.setStatus(2);
				paramsEventDao.setType(mDoCalendar.getType());
				paramsEventDao.setOwnerAccount(mDoCalendar.getOwnerAccount());
				paramsEventDao.setDtend(paramsEventDao.getEnd());
				// Access role 700 is written as the same constant newSaveData uses.
				paramsEventDao.setAccessRole(700);

				if (oldEvent.getAllday() == 1) {

					GregorianCalendar mFromGre = new GregorianCalendar();
					mFromGre.setTimeInMillis(oldEvent.getBegin());

					GregorianCalendar m2Gre = new GregorianCalendar();
					m2Gre.setTimeInMillis(oldEvent.getEnd());

					String start1 = new DateFormatHelper()
							.formatISOTimeZoneAllday(mFromGre);
					String end1 = new DateFormatHelper()
							.formatISOTimeZoneAllday(m2Gre);
					paramsEventDao.setStartDate(start1);
					paramsEventDao.setEndDate(end1);
					paramsEventDao.setTimeZone("UTC");
				} else {
					GregorianCalendar mFromGre = new GregorianCalendar();
					mFromGre.setTimeInMillis(oldEvent.getBegin());

					GregorianCalendar m2Gre = new GregorianCalendar();
					m2Gre.setTimeInMillis(oldEvent.getEnd());

					String start1 = new DateFormatHelper()
							.formatISOTimeZone(mFromGre);
					String end1 = new DateFormatHelper()
							.formatISOTimeZone(m2Gre);
					paramsEventDao.setStartDate(start1);
					paramsEventDao.setEndDate(end1);
					paramsEventDao.setTimeZone(Utils.getMyTimeZone(mActivity));
				}

				if (DataAPIDBHelper.insertEvent(mActivity, paramsEventDao) > 0)

				{
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
				}

				params.setTag(3);
				params.setEventDao(mDoEvent);
				params.setEventDao1(paramsEventDao);
			} else if (edit_event_type == 1) {
				// This and following with a touched rule: the new series starts at this
				// occurrence.
				if (iseditrepeat && !mRrule.equals("")) {
					String recurrence = mDoEvent.getRecurrence();
					// WKST=MO is appended when the stored rule has no WKST.
					if (!recurrence.contains("WKST")) {
						recurrence = recurrence + ";WKST=MO";
					}
					// COUNT改为剩余的次数
					if (recurrence.contains("COUNT")) {
						// COUNT becomes the remaining occurrences; COUNT=10 with index 3 gives
						// COUNT=7.
						String[] list = recurrence.split(";");
						String countItem = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("COUNT")) {
								countItem = list[i];
							}
						}
						if (countItem.length() > 0) {
							recurrence = recurrence.replace(countItem,
									"COUNT=" + (Integer.parseInt(countItem.split("=")[1]) - mDoEvent.getCountIndex()));
						}
					}
					String newUUID = UUID.randomUUID().toString().replaceAll("-", "");
					mDoEvent.setUuid(newUUID);
					mDoEvent.setRecurringEventId(null);
					mDoEvent.setOriginalStartTime(null);
					// The edited rule wins if it differs from the adjusted stored one.
					String newRecurrence = !mRrule.equals(recurrence) ? mRrule : recurrence;
					mDoEvent.setDtend(0L);
					mDoEvent.setRecurrence(newRecurrence);
					// iCalUID is the new uuid with an @google.com suffix, the same form
					// newSaveData uses.
					mDoEvent.setiCalUID(newUUID + "@google.com");
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					// 原重复事件截止到前一天
					String fatherRecurrence = oldEvent.getRecurrence();
					// The parent series is ended the day before the original occurrence with the
					// same UNTIL and COUNT handling as the type 0 branch, and tag 4 sends that
					// rule to the remote parent.
					GregorianCalendar untilGre = new GregorianCalendar();
					untilGre.setTimeInMillis(oldEvent.getBegin());
					untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					untilGre.set(GregorianCalendar.MINUTE, 59);
					untilGre.set(GregorianCalendar.SECOND, 59);
					untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
					String until = new DateFormatHelper().formatISOUntil(untilGre, oldEvent.getAllday() == 1);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] list = fatherRecurrence.split(";");
						String newUntil = "UNTIL=" + until;
						String oldUntil = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("UNTIL")) {
								oldUntil = list[i];
							}
						}
						if (oldUntil.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(oldUntil, newUntil);
						}
					} else {
						fatherRecurrence = fatherRecurrence + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] list = fatherRecurrence.split(";");
						String countItem = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("COUNT")) {
								countItem = list[i];
							}
						}
						if (countItem.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(";" + countItem, "");
						}
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), fatherRecurrence,
							oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
					params.setTag(4);
					params.setEventDao(mDoEvent);
					params.setRecurrence(fatherRecurrence);
				} else {
					// Rule untouched or cleared: with an empty mRrule the new event is plain;
					// otherwise it inherits the stored rule with COUNT reduced to the remaining
					// occurrences.
					String newUUID = UUID.randomUUID().toString().replaceAll("-", "");
					mDoEvent.setUuid(newUUID);
					mDoEvent.setRecurringEventId(null);
					mDoEvent.setOriginalStartTime(null);
					if (mRrule.equals("")) {
						mDoEvent.setRecurrence(null);
						mDoEvent.setDtend(mDoEvent.getEnd());
					} else {
						String recurrence = oldEvent.getRecurrence();
						if (recurrence.contains("COUNT")) {
							String[] list = recurrence.split(";");
							String countItem = "";
							for (int i = 0; i < list.length; i++) {
								if (list[i].contains("COUNT")) {
									countItem = list[i];
								}
							}
							mDoEvent.setRecurrence(countItem.length() > 0
									? recurrence.replace(countItem,
									"COUNT=" + (Integer.parseInt(countItem.split("=")[1]) - mDoEvent.getCountIndex()))
									: recurrence);
						} else {
							mDoEvent.setRecurrence(oldEvent.getRecurrence());
						}
						mDoEvent.setDtend(0L);
						mDoEvent.setiCalUID(newUUID + "@google.com");
					}
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					// 原重复事件截止到前一天
					String fatherRecurrence = oldEvent.getRecurrence();
					// Here the parent is cut the day before the edited begin rather than the
					// original one.
					GregorianCalendar untilGre = new GregorianCalendar();
					untilGre.setTimeInMillis(mDoEvent.getBegin());
					untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					untilGre.set(GregorianCalendar.MINUTE, 59);
					untilGre.set(GregorianCalendar.SECOND, 59);
					untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
					String until = new DateFormatHelper().formatISOUntil(untilGre, oldEvent.getAllday() == 1);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] list = fatherRecurrence.split(";");
						String newUntil = "UNTIL=" + until;
						String oldUntil = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("UNTIL")) {
								oldUntil = list[i];
							}
						}
						if (oldUntil.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(oldUntil, newUntil);
						}
					} else {
						fatherRecurrence = fatherRecurrence + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] list = fatherRecurrence.split(";");
						String countItem = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("COUNT")) {
								countItem = list[i];
							}
						}
						if (countItem.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(";" + countItem, "");
						}
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), fatherRecurrence,
							oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
					params.setTag(4);
					params.setEventDao(mDoEvent);
					params.setRecurrence(fatherRecurrence);
				}
			} else if (edit_event_type == 2) {
				// dtend 0 means this is a series, so an edit made on one occurrence is mapped back
				// onto the series start.
				if (mDoEvent.getDtend().longValue() == 0L) {
					if (mRrule != null && !mRrule.equals("")) {
						ArrayList<EventDao> list = DataAPIDBHelper.selectEventDaoToUUID(mActivity, mDoEvent.getUuid(),
								oldEvent.getCalendarId(), mDoEvent.getOwnerAccount());
						// 按当前实例的偏移量推算主事件的时间
						if (list.size() > 0) {
							// Same all-day mode: each time is shifted back by the occurrence's
							// offset from the series. A series starting on the 1st at 09:00 edited
							// on its 8th occurrence to 10:00 gets a series start of the 1st at
							// 10:00.
							if (mIsAllDay) {
								if (list.get(0).getAllday() == 1) {
									long beginDiff = oldEvent.getBegin() - list.get(0).getBegin();
									long endDiff = oldEvent.getEnd() - list.get(0).getEnd();
									GregorianCalendar startGre = (GregorianCalendar) mFromGre.clone();
									startGre.add(GregorianCalendar.SECOND, -(int) (beginDiff / 1000L));
									GregorianCalendar endGre = (GregorianCalendar) m2Gre.clone();
									endGre.add(GregorianCalendar.SECOND, -(int) (endDiff / 1000L));
									String startStr = new DateFormatHelper().formatISOTimeZoneAllday(startGre);
									String endStr = new DateFormatHelper().formatISOTimeZoneAllday(endGre);
									mDoEvent.setStartDate(startStr);
									mDoEvent.setEndDate(endStr);
									mDoEvent.setBegin(startGre.getTimeInMillis());
									mDoEvent.setEnd(endGre.getTimeInMillis());
									mDoEvent.setDtstart(startGre.getTimeInMillis());
									mDoEvent.setDtend(0L);
								} else {
									// The series was timed but is now all-day: days come from the
									// series begin and end shifted by the zone offset, with the
									// end one day later, parsed back as all-day values.
									GregorianCalendar startGre = new GregorianCalendar();
									startGre.setTimeInMillis(list.get(0).getBegin());
									startGre.add(GregorianCalendar.MILLISECOND, startGre.getTimeZone().getOffset(startGre.getTimeInMillis()));
									String startStr = new DateFormatHelper().formatISOTimeZoneAllday(startGre);
									GregorianCalendar endGre = new GregorianCalendar();
									endGre.setTimeInMillis(list.get(0).getEnd());
									endGre.add(GregorianCalendar.DAY_OF_MONTH, 1);
									endGre.add(GregorianCalendar.MILLISECOND, endGre.getTimeZone().getOffset(endGre.getTimeInMillis()));
									String endStr = new DateFormatHelper().formatISOTimeZoneAllday(endGre);
									GregorianCalendar beginAllday = new DateFormatHelper().parseAllday(startStr);
									GregorianCalendar endAllday = new DateFormatHelper().parseAllday(endStr);
									mDoEvent.setBegin(beginAllday.getTimeInMillis());
									mDoEvent.setEnd(endAllday.getTimeInMillis());
									mDoEvent.setStartDate(startStr);
									mDoEvent.setEndDate(endStr);
									mDoEvent.setDtstart(beginAllday.getTimeInMillis());
									mDoEvent.setDtend(list.get(0).getDtend());
								}
							} else if (list.get(0).getAllday() == 0) {
								long beginDiff = oldEvent.getBegin() - list.get(0).getBegin();
								long endDiff = oldEvent.getEnd() - list.get(0).getEnd();
								GregorianCalendar startGre = (GregorianCalendar) mFromGre.clone();
								startGre.add(GregorianCalendar.SECOND, -(int) (beginDiff / 1000L));
								GregorianCalendar endGre = (GregorianCalendar) m2Gre.clone();
								endGre.add(GregorianCalendar.SECOND, -(int) (endDiff / 1000L));
								String startStr = new DateFormatHelper().formatISOTimeZone(startGre);
								String endStr = new DateFormatHelper().formatISOTimeZone(endGre);
								mDoEvent.setStartDate(startStr);
								mDoEvent.setEndDate(endStr);
								mDoEvent.setBegin(startGre.getTimeInMillis());
								mDoEvent.setEnd(endGre.getTimeInMillis());
								mDoEvent.setDtstart(startGre.getTimeInMillis());
								mDoEvent.setDtend(0L);
							} else {
								// The series was all-day but is now timed: the series date gets
								// the edited time of day and a one-hour length.
								GregorianCalendar startGre = new GregorianCalendar();
								startGre.setTimeInMillis(list.get(0).getBegin());
								startGre.set(GregorianCalendar.HOUR_OF_DAY, mFromGre.get(GregorianCalendar.HOUR_OF_DAY));
								startGre.set(GregorianCalendar.MINUTE, mFromGre.get(GregorianCalendar.MINUTE));
								startGre.set(GregorianCalendar.SECOND, mFromGre.get(GregorianCalendar.SECOND));
								startGre.set(GregorianCalendar.MILLISECOND, 0);
								String startStr = new DateFormatHelper().formatISOTimeZone(startGre);
								GregorianCalendar endGre = (GregorianCalendar) startGre.clone();
								endGre.add(GregorianCalendar.HOUR_OF_DAY, 1);
								String endStr = new DateFormatHelper().formatISOTimeZone(endGre);
								mDoEvent.setBegin(startGre.getTimeInMillis());
								mDoEvent.setEnd(endGre.getTimeInMillis());
								mDoEvent.setStartDate(startStr);
								mDoEvent.setEndDate(endStr);
								mDoEvent.setDtstart(startGre.getTimeInMillis());
								mDoEvent.setDtend(0L);
							}
						}
						// A rule is written unless the label reads does_not_repeat_none; the
						// touched flag only decides whether a calendar change also goes through
						// updatEventRepeatState.
						if (iseditrepeat) {
							if (!mRruleButton.getText().toString()
									.equals(getResources().getString(R.string.does_not_repeat_none))) {
								mDoEvent.setRecurrence(mRrule);
								mDoEvent.setRecurringEventId(null);
							}
							DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
									oldEvent.getCalendarId());
						} else {
							if (!mRruleButton.getText().toString()
									.equals(getResources().getString(R.string.does_not_repeat_none))) {
								mDoEvent.setRecurrence(mRrule);
								mDoEvent.setRecurringEventId(null);
							}
							if (!oldEvent.getCalendarId().equals(mDoEvent.getCalendarId())) {
								DataAPIDBHelper.updatEventRepeatState(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
										oldEvent.getCalendarId());
							}
							DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
									oldEvent.getCalendarId());
						}
					} else {
						// The rule was cleared: the series becomes a plain event ending at its
						// end.
						mDoEvent.setRecurrence(null);
						mDoEvent.setRecurringEventId(null);
						mDoEvent.setDtend(mDoEvent.getEnd());
						DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
								oldEvent.getCalendarId());
					}
					// Tag 1 updates the remote event in place, or moves or deletes it when the
					// calendar changed.
					params.setTag(1);
				} else {
					// A plain event or a single occurrence gains a rule.
					if (mRrule != null && !mRrule.equals("")) {
						// For an occurrence, a new series is stored under a new uuid and the
						// original is marked with state 2; tag 2 inserts the new series and
						// cancels the original remotely when the label shows a repeat.
						if (oldEvent.getRecurringEventId() != null) {
							mDoEvent.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
							if (!mRruleButton.getText().toString()
									.equals(getResources().getString(R.string.does_not_repeat_none))) {
								mDoEvent.setRecurrence(mRrule);
								mDoEvent.setRecurringEventId(null);
								params.setTag(2);
							}
							mDoEvent.setDtend(0L);
							DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
							DataAPIDBHelper.updateEventState(mActivity, oldEvent.getUuid(), 2, oldEvent.getCalendarId(),
									oldEvent.getOwnerAccount());
						} else {
							mDoEvent.setRecurringEventId(null);
							mDoEvent.setOriginalStartTime(null);
							mDoEvent.setRecurrence(mRrule);
							mDoEvent.setDtend(0L);
							DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
									oldEvent.getCalendarId());
							params.setTag(1);
						}
					} else {
						DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
								oldEvent.getCalendarId());
						params.setTag(1);
					}
				}
				params.setEventDao(mDoEvent);
			}
			// 更新本地的参加者和提醒
			if (params.getTag() == 1) {
				// Tag 1 keeps the uuid, so local attendees and reminders are deleted and
				// rewritten; tags 2 to 4 use a fresh uuid and only insert.
				DataAPIDBHelper.deleteAttendee(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(),
						mDoEvent.getOwnerAccount());
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
				DataAPIDBHelper.deleteReminder(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(),
						mDoEvent.getOwnerAccount());
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
			} else if (params.getTag() == 2 || params.getTag() == 3 || params.getTag() == 4) {
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
			}
			// The remote update runs only with a credential.
			if (credential != null) {
				params.setGoogleAccountCredential(credential);
				new updateEventBackgroundTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
			// 没有Google账户授权
			if (mDoCalendar.getType() == 1 && credential == null) {
				// A synced target without a credential gets message 4 instead of an upload.
				handler.obtainMessage(4).sendToTarget();
			}
		}
	}

	/**
	 * Rebuilds a rule from FREQ, INTERVAL, WKST and BYDAY of rrule with an UNTIL one day before
	 * mUntilGre, dropping every other part such as COUNT. An unknown FREQ returns an empty string.
	 */
	private String getOldRRULE(String rrule) {
		String[] mString = rrule.split(";");
		String res_rrule = "";
		String mFeq = "";
		String mIn = "";
		String mWkst = "";
		String mByday = "";
		// The tests run in order, so an item matching an earlier test is not tried against later
		// ones; the value after '=' is kept.
		for (int i = 0; i < mString.length; i++) {
			if (mString[i].contains("FREQ=")) {
				mFeq = mString[i].split("=")[1];
			} else if (mString[i].contains("INTERVAL=")) {
				mIn = mString[i].split("=")[1];
			} else if (mString[i].contains("WKST=")) {
				mWkst = mString[i].split("=")[1];
			} else if (mString[i].contains("BYDAY=")) {
				mByday = mString[i].split("=")[1];
			}
		}

		// A copy is shifted so mUntilGre itself stays untouched for later saves.
		GregorianCalendar mTempUntilGre = (GregorianCalendar) mUntilGre.clone();
		mTempUntilGre.add(Calendar.DATE, -1);
		if (mFeq.trim().equals("DAILY")) {
			res_rrule = getDaylyUntil(mTempUntilGre, mFeq, mIn, mWkst);
		} else if (mFeq.trim().equals("WEEKLY")) {
			res_rrule = getWeeklyUntil(mTempUntilGre, mFeq, mIn, mWkst, mByday);
		} else if (mFeq.trim().equals("MONTHLY")) {
			res_rrule = getMonthlyUntil(mTempUntilGre, mFeq, mIn, mWkst, mByday);
		} else if (mFeq.trim().equals("YEARLY")) {
			res_rrule = getYearlyUntil(mTempUntilGre, mFeq, mIn, mWkst);
		}
		return res_rrule;
	}

	/*
	 * ====================yearly==========================
	 * FREQ=YEARLY;UNTIL=19970427T220000Z;INTERVAL=2
	 */
	private void getYearly() {
		// Writes mRRULE rather than returning it. An ending is added only when its value is
		// non-empty; otherwise the rule repeats forever. With numVal 2, endsSelect 2, COUNT 5 and
		// WKST MO this writes FREQ=YEARLY;INTERVAL=2;COUNT=5;WKST=MO.
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
							+ COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
							+ UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
	}

	/**
	 * Returns the yearly rule with UNTIL placed before INTERVAL. INTERVAL is cleared first and set
	 * again only when numVal differs from 1.
	 */
	private String getYearlyUntil() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
					+ INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
		}
		return mString;
	}

	/**
	 * Yearly rule without an ending.
	 */
	private String getYearlyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
		return mString;
	}

	/**
	 * Yearly rule ending after COUNT occurrences, with COUNT used as it stands.
	 */
	private String getYearlyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
					+ COUNT + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
		}
		return mString;
	}

	/**
	 * Formats mTempUntilGre with Time.format2445 in the Time's default zone and appends Z;
	 * INTERVAL is written only when mIn is non-blank.
	 */
	private String getYearlyUntil(GregorianCalendar mTempUntilGre, String mFeq,
			String mIn, String mWkst) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		String mUn = time.format2445() + "Z";
		if (mIn.trim().equals("")) {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst;
		} else {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL=" + mIn
					+ ";WKST=" + mWkst;
		}
		return MString;
	}

	/*
	 * ======================monthly===========================
	 * FREQ=MONTHLY;INTERVAL=2;COUNT=5;WKST=SU;BYDAY=1SU,-1SU
	 * INTERVAL是月数，可以不用加 FREQ=MONTHLY;INTERVAL=2;COUNT=5;WKST=SU;
	 */
	private void getMonthly() {
		// Monthly counterpart of getYearly with the same ending rules, plus ;BYDAY= at the end
		// when mHasByday. With numVal 1, no ending, BYDAY 2TU and WKST MO this writes
		// FREQ=MONTHLY;WKST=MO;BYDAY=2TU.
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						// FREQ=MONTHLY;INTERVAL=2;COUNT=5;WKST=SU;BYDAY=1SU,-1SU
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
								+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
								+ UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
						return;
					}
				}
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
						+ ";BYDAY=" + BYDAY;
			} else {// 没有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
								+ COUNT + ";WKST=" + WKST;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
								+ UNTIL + ";WKST=" + WKST;
						return;
					}
				}
				mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						// FREQ=MONTHLY;COUNT=5;WKST=SU;BYDAY=1SU,-1SU
						mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
								+ ";BYDAY=" + BYDAY;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
								+ ";BYDAY=" + BYDAY;
						return;
					}
				}
				// FREQ=MONTHLY;WKST=SU;BYDAY=TU
				mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {// 没有周几
				if (ends_btn.getText() != null && endsSelect == 2) {
					if (COUNT != null && COUNT.length() > 0) {
						// FREQ=MONTHLY;COUNT=5;WKST=SU
						mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
						return;
					}
				}
				if (ends_btn.getText() != null && endsSelect == 1) {
					if (UNTIL != null && UNTIL.length() > 0) {
						mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
						return;
					}
				}
				// FREQ=MONTHLY;WKST=SU
				mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
			}
		}
	}

	/**
	 * Monthly rule with UNTIL before INTERVAL and BYDAY last when mHasByday.
	 */
	private String getMonthlyUntil() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
						+ INTERVAL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
						+ INTERVAL + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
						+ ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
			}
		}
		return mString;
	}

	/**
	 * Monthly rule without an ending.
	 */
	private String getMonthlyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
						+ WKST + ";BYDAY=" + BYDAY;
			} else {
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
						+ WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {
				mString = "FREQ=" + FREQ + ";WKST=" + WKST;
			}
		}
		return mString;
	}

	/**
	 * Monthly rule ending after COUNT occurrences.
	 */
	private String getMonthlyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
						+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
						+ COUNT + ";WKST=" + WKST;
			}
		} else {
			if (mHasByday) {// 有周几
				mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
						+ ";BYDAY=" + BYDAY;
			} else {// 没有周几
				mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
			}
		}
		return mString;
	}

	/**
	 * Same as the yearly variant, with BYDAY appended when mByday is non-blank.
	 */
	private String getMonthlyUntil(GregorianCalendar mTempUntilGre,
			String mFeq, String mIn, String mWkst, String mByday) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		String mUn = time.format2445() + "Z";
		if (mIn.trim().equals("")) {
			if (mByday.trim().equals("")) {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst;
			} else {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst
						+ ";BYDAY=" + mByday;
			}
		} else {
			if (mByday.trim().equals("")) {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL="
						+ mIn + ";WKST=" + mWkst;
			} else {
				MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL="
						+ mIn + ";WKST=" + mWkst + ";BYDAY=" + mByday;
			}
		}
		return MString;
	}

	/*
	 * ================daily======================
	 * FREQ=DAILY;UNTIL=19970903T220000Z;INTERVAL=2
	 */
	private void getDayly() {// 获取重复dayly
		// Daily counterpart of getYearly; with numVal 3, no ending and WKST MO it writes
		// FREQ=DAILY;INTERVAL=3;WKST=MO.
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
							+ COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
							+ UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
	}

	/**
	 * Daily rule with UNTIL before INTERVAL.
	 */
	private String getDaylyUntil() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";INTERVAL="
					+ INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST;
		}
		return mString;
	}

	/**
	 * Daily rule without an ending.
	 */
	private String getDaylyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST;
		}
		return mString;
	}

	/**
	 * Daily rule ending after COUNT occurrences.
	 */
	private String getDaylyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
					+ COUNT + ";WKST=" + WKST;
		} else {
			mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST;
		}
		return mString;
	}

	/**
	 * Same as the yearly variant, for daily rules.
	 */
	private String getDaylyUntil(GregorianCalendar mTempUntilGre, String mFeq,
			String mIn, String mWkst) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		String mUn = time.format2445() + "Z";
		if (mIn.trim().equals("")) {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";WKST=" + mWkst;
		} else {
			MString = "FREQ=" + mFeq + ";UNTIL=" + mUn + ";INTERVAL=" + mIn
					+ ";WKST=" + mWkst;
		}
		return MString;
	}

	/**
	 * 统计已启用的提醒数量
	 */
	private int getEffectiveReminderSize(Map<Integer, ReminderDao> mSparseArray) {
		// Counts slots whose isHas_rem is true; five means every slot is in use.
		int mSize = 0;
		for (Map.Entry<Integer, ReminderDao> entry : mSparseArray.entrySet()) {
			if (entry.getValue().isHas_rem()) {
				mSize++;
			}
		}
		return mSize;
	}

	/**
	 * Returns a watcher that shows the given clear button while the field has text and hides it
	 * when the field is empty.
	 */
	private TextWatcher getTextWatcher(final RelativeLayout enter) {
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0) {
					enter.setVisibility(View.VISIBLE);
				} else {
					enter.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};
	}

	/*
	 * ==========weekly=====================
	 * FREQ=WEEKLY;UNTIL=19971007T151000Z;WKST=SU;BYDAY=TU,TH FREQ=WEEKLY;COUNT
	 * =30;WKST=SU;BYDAY=TU,TH FREQ=WEEKLY;INTERVAL=2;COUNT=8;WKST=SU;BYDAY=TU
	 */
	private void getWeekly() {
		// Weekly counterpart of getYearly; BYDAY is always appended, even when empty. With numVal
		// 2, endsSelect 2, COUNT 8, WKST MO and BYDAY TU this writes
		// FREQ=WEEKLY;INTERVAL=2;COUNT=8;WKST=MO;BYDAY=TU.
		if (numVal != 1) {
			INTERVAL = numVal + "";
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
							+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {
					mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";UNTIL="
							+ UNTIL + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
					return;
				}
			}
			mRRULE = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST=" + WKST
					+ ";BYDAY=" + BYDAY;
		} else {
			if (ends_btn.getText() != null && endsSelect == 2) {
				if (COUNT != null && COUNT.length() > 0) {// FREQ=WEEKLY;COUNT=30;WKST=SU;BYDAY=TU,TH
					mRRULE = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
							+ ";BYDAY=" + BYDAY;
					return;
				}
			}
			if (ends_btn.getText() != null && endsSelect == 1) {
				if (UNTIL != null && UNTIL.length() > 0) {// FREQ=WEEKLY;UNTIL=19971007T151000Z;WKST=SU;BYDAY=TU,TH
					mRRULE = "FREQ=" + FREQ + ";UNTIL=" + UNTIL + ";WKST=" + WKST
							+ ";BYDAY=" + BYDAY;
					return;
				}
			}// FREQ=WEEKLY;WKST=SU;BYDAY=FR
			mRRULE = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		}

	}

	/**
	 * Weekly rule with UNTIL as the last part, the same order the weekly preset uses.
	 */
	private String getWeeklyUntil() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
					+ WKST + ";BYDAY=" + BYDAY + ";UNTIL=" + UNTIL;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY
					+ ";UNTIL=" + UNTIL;
		}
		return mString;
	}

	/**
	 * Weekly rule without an ending.
	 */
	private String getWeeklyForever() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";WKST="
					+ WKST + ";BYDAY=" + BYDAY;
		} else {
			mString = "FREQ=" + FREQ + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		}
		return mString;
	}

	/**
	 * Weekly rule ending after COUNT occurrences.
	 */
	private String getWeeklyCount() {
		INTERVAL = "";
		String mString = "";
		if (numVal != 1) {
			INTERVAL = numVal + "";
			mString = "FREQ=" + FREQ + ";INTERVAL=" + INTERVAL + ";COUNT="
					+ COUNT + ";WKST=" + WKST + ";BYDAY=" + BYDAY;
		} else {
			mString = "FREQ=" + FREQ + ";COUNT=" + COUNT + ";WKST=" + WKST
					+ ";BYDAY=" + BYDAY;
		}
		return mString;
	}

	/**
	 * Same as the yearly variant, with BYDAY placed before UNTIL.
	 */
	private String getWeeklyUntil(GregorianCalendar mTempUntilGre,
			String mFeq, String mIn, String mWkst, String mByday) {
		String MString = "";
		Time time = new Time();
		time.set(mTempUntilGre.getTimeInMillis());
		String mUn = time.format2445() + "Z";
		if (mIn.trim().equals("")) {
			// FREQ=WEEKLY;WKST=SU;BYDAY=FR;UNTIL=19971008T000000Z
			MString = "FREQ=" + mFeq + ";WKST=" + mWkst + ";BYDAY=" + mByday
					+ ";UNTIL=" + mUn;
		} else {// FREQ=WEEKLY;INTERVAL=2;WKST=SU;BYDAY=FR;UNTIL=19971008T000000Z
			MString = "FREQ=" + mFeq + ";INTERVAL=" + mIn + ";WKST=" + mWkst
					+ ";BYDAY=" + mByday + ";UNTIL=" + mUn;
		}
		return MString;
	}
    /**
     * Scratch reference reused by initReminder, initDate and onActivityResult; each slot still
     * gets its own new object.
     */
    private  ReminderDao reminder;

    /**
     * Fills slots 1 to 5 from the list in order, marking each used one active with useDefault 1
     * and leaving the rest inactive; entries past the fifth are ignored. It ends by posting
     * message 1, so the rows are drawn on the UI thread.
     */
    private void initReminder(ArrayList<ReminderDao> reminderDaos) {
        if (reminderDaos.size() > 0) {
            //第一个提醒
            int mins = reminderDaos.get(0).getMinutes();
            int method = reminderDaos.get(0).getMethod();
            reminder = new ReminderDao();
            reminder.setHas_rem(true);
            reminder.setMinutes(mins);
            reminder.setMethod(method);
            reminder.setUseDefault(1);
            mReminders.put(1, reminder);

        } else {//不作任何提醒
            reminder = new ReminderDao();
            reminder.setHas_rem(false);
            reminder.setMethod(0);
            mReminders.put(1, reminder);

        }
        if (reminderDaos.size() > 1) {
            int mins = reminderDaos.get(1).getMinutes();
            int method = reminderDaos.get(1).getMethod();
            reminder = new ReminderDao();
            reminder.setHas_rem(true);
            reminder.setMinutes(mins);
            reminder.setMethod(method);
            reminder.setUseDefault(1);
            mReminders.put(2, reminder);
        } else {//不作任何提醒
            reminder = new ReminderDao();
            reminder.setHas_rem(false);
            mReminders.put(2, reminder);
        }
        if (reminderDaos.size() > 2) {
            int mins = reminderDaos.get(2).getMinutes();
            int method = reminderDaos.get(2).getMethod();
            reminder = new ReminderDao();
            reminder.setHas_rem(true);
            reminder.setMinutes(mins);
            reminder.setMethod(method);
            reminder.setUseDefault(1);
            mReminders.put(3, reminder);
        } else {//不作任何提醒
            reminder = new ReminderDao();
            reminder.setHas_rem(false);
            reminder.setMethod(0);
            mReminders.put(3, reminder);
        }
        if (reminderDaos.size() > 3) {
            int mins = reminderDaos.get(3).getMinutes();
            int method = reminderDaos.get(3).getMethod();
            reminder = new ReminderDao();
            reminder.setHas_rem(true);
            reminder.setMinutes(mins);
            reminder.setMethod(method);
            reminder.setUseDefault(1);
            mReminders.put(4, reminder);
        } else {//不作任何提醒
            reminder = new ReminderDao();
            reminder.setHas_rem(false);
            reminder.setMethod(0);
            mReminders.put(4, reminder);
        }
        if (reminderDaos.size() > 4) {
            int mins = reminderDaos.get(4).getMinutes();
            int method = reminderDaos.get(4).getMethod();
            reminder = new ReminderDao();
            reminder.setHas_rem(true);
            reminder.setMinutes(mins);
            reminder.setMethod(method);
            reminder.setUseDefault(1);
            mReminders.put(5, reminder);
        } else {//不作任何提醒
            reminder = new ReminderDao();
            reminder.setHas_rem(false);
            reminder.setMethod(0);
            mReminders.put(5, reminder);
        }
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * Finds every form view and applies text size and hint color. It must run after setContentView
     * and after mDoCalendar is set, since attendee visibility depends on the calendar type.
     */
    private void initView() {

        mEventTilte_et = findViewById(R.id.EventTitle_et);
        mEventTilte_et.setTextSize(textSize);
        mEventTilte_et.setHintTextColor(subTextColor);
        // Only a new event puts focus on the title at once.
        if (new_event == 1) {
            mEventTilte_et.requestFocus();
        }
        title_clear_re=findViewById(R.id.title_clear_re);
        title_clear_re.setOnClickListener(this);
        mEventTilte_et.addTextChangedListener(getTextWatcher(title_clear_re));
        edit_event_calen_layout = findViewById(R.id.edit_event_calen_layout);
        mCalen_tv = findViewById(R.id.calendar_tv);
        mCalen_tv.setTextSize(textSize);
        mEventLocationCity = findViewById(R.id.Eventlocation_city);
        mEventLocationCity.setTextSize(textSize);
        mEventLocationCity.setHintTextColor(subTextColor);
        RelativeLayout location_clear_re = findViewById(R.id.location_clear_re);
        location_clear_re.setOnClickListener(this);
        mEventLocationCity.addTextChangedListener(getTextWatcher(location_clear_re));
        TextView event_all_day_tv = findViewById(R.id.te_allday);
        event_all_day_tv.setTextSize(textSize);
        mCheckBox = findViewById(R.id.switch2);
        mFromDate_btn = findViewById(R.id.from_date);
        m2Date_btn = findViewById(R.id.to_date);
        mFromTime_btn = findViewById(R.id.from_time);
        m2Time_btn = findViewById(R.id.to_time);
        mFromDate_btn.setOnClickListener(this);
        m2Date_btn.setOnClickListener(this);
        mFromTime_btn.setOnClickListener(this);
        m2Time_btn.setOnClickListener(this);
        mFromDate_btn.setTextSize(textSize);
        m2Date_btn.setTextSize(textSize);
        mFromTime_btn.setTextSize(textSize);
        m2Time_btn.setTextSize(textSize);
        remindone = findViewById(R.id.remindone);
        remindtwo = findViewById(R.id.remindtwo);
        remindthree = findViewById(R.id.remindthree);
        remindfour=findViewById(R.id.remindfour);
        remindfive = findViewById(R.id.remindfive);
        remindone.setTextSize(remindTextSize);
        remindtwo.setTextSize(remindTextSize);
        remindthree.setTextSize(remindTextSize);
        remindfour.setTextSize(remindTextSize);
        remindfive.setTextSize(remindTextSize);
        TextView addnewremind = findViewById(R.id.addnewremind);
        addnewremind.setTextSize(textSize);
        addnewremind.setTextColor(subTextColor);
        re_remindone = findViewById(R.id.re_remindone);
        re_remindtwo = findViewById(R.id.re_remindtwo);
        re_remindthree = findViewById(R.id.re_remindthree);
        re_remindfour=findViewById(R.id.re_remindfour);
        re_remindfive = findViewById(R.id.re_remindfive);
        re_addnewremind = findViewById(R.id.re_addnewremind);
        remindone_iv = findViewById(R.id.remindone_iv);
        remindtwo_iv = findViewById(R.id.remindtwo_iv);
        remindthree_iv = findViewById(R.id.remindthree_iv);
        remindfour_iv=findViewById(R.id.remindfour_iv);
        remindfive_iv = findViewById(R.id.remindfive_iv);
        repeat_lin = findViewById(R.id.repeat_lin);
        mRruleButton = findViewById(R.id.repeat_btn);
        line7 = findViewById(R.id.line7);
        mRruleButton.setTextSize(textSize);
        ends_lin = findViewById(R.id.ends_lin);
        ends_btn = findViewById(R.id.ends_btn);
        ends_btn.setTextSize(textSize);
        line8 = findViewById(R.id.line8);
        TextView te_attednde = findViewById(R.id.te_attednde);
        te_attednde.setTextSize(textSize);
        re_attendee = findViewById(R.id.re_attendee);
        re_attendee.setOnClickListener(this);
        re_attendee_layout = findViewById(R.id.re_attendee_layout);
        iv_attendee = findViewById(R.id.iv_attendee);
        TextView et_attendee = findViewById(R.id.te_attednde);
        et_attendee.setHintTextColor(subTextColor);
        // Type 0 calendars have no attendee row, and isLocal is set here for the reminder logic.
        if (mDoCalendar.getType() == 0) {
            re_attendee.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
            isLocal=true;
        }else{
            re_attendee.setVisibility(View.VISIBLE);
            line8.setVisibility(View.VISIBLE);
            isLocal=false;
        }
        re_event_color_layout = findViewById(R.id.re_event_color_layout);
        event_tv = findViewById(R.id.event_tv);
        colorview = findViewById(R.id.eventcolor);
        event_tv.setTextSize(textSize);
        mEventDescription_et = findViewById(R.id.Description_et);
        mEventDescription_et.setTextSize(textSize);
        mEventDescription_et.setHintTextColor(subTextColor);
        RelativeLayout note_clear_re = findViewById(R.id.note_clear_re);
        note_clear_re.setOnClickListener(this);
        mEventDescription_et.addTextChangedListener(getTextWatcher(note_clear_re));
        LinearLayout addevent_main = findViewById(R.id.li_main);
        // Dark mode swaps the background, the divider colors, the row icons and the text colors.
        if (!Utils.isLightMode(mActivity)) {
           addevent_main.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_bg_drak));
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
            ImageView eventtitle_iv = findViewById(R.id.eventtitle_iv);
            ImageView calendar_iv = findViewById(R.id.calendar_iv);
            ImageView allday_iv = findViewById(R.id.allday_iv);
            ImageView repeat_iv = findViewById(R.id.repeat_iv);
            ImageView ends_iv = findViewById(R.id.ends_iv);
            ImageView ends_iv_right = findViewById(R.id.ends_iv_right);
            ImageView reminder_iv = findViewById(R.id.reminder_iv);
            ImageView location_iv = findViewById(R.id.location_iv);
            ImageView description_iv = findViewById(R.id.description_iv);
            eventtitle_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_agenda));
            calendar_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_agenda));
            allday_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_event_page_time));
            repeat_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_sync));
            ends_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_drawer_navigation_sync));
            ends_iv_right.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_settings_enter));
            reminder_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_notification));
            iv_attendee.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
            location_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_location));
            description_iv.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_note));
            //文字颜色修改
            mEventTilte_et.setHintTextColor(ContextCompat.getColor(mActivity, R.color.white2));
            mEventTilte_et.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            mCalen_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            event_all_day_tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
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

        } else {
            addevent_main.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_bg_white));
        }
        // All rows share onClick; the switch reports to onCheckedChanged.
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
     * Opens CustomReminderActitvty for a slot with its minutes and a type, 1 for stored method 2
     * and 0 otherwise; the result returns as request 1. A missing slot sends only the all-day and
     * local flags.
     */
    private void jumpCustomReminder(int index) {
        intent = new Intent();

        //提醒方式和分钟数不为空
        if (mReminders.get(index) != null) {
            intent.putExtra("index", index);
            intent.putExtra("value", mReminders.get(index).getMinutes());
            intent.putExtra("type", mReminders.get(index).getMethod()==2?1:0);
        }
        intent.setClass(mActivity, CustomReminderActitvty.class);
        intent.putExtra("mIsAllDay", mIsAllDay);
        intent.putExtra("isLocal", isLocal);
        startActivityForResult(intent, 1);
    }


    /**
     * Saves a new event. It first moves a weekly start onto the rule's first BYDAY day and passes
     * the form's features to FirebaseAnalyticsUtils. It then writes ContentValues through
     * EventDataBaseHelper for a type 0 calendar, or an EventDao through DataAPIDBHelper followed
     * by insertEventBackgroundTask for any other calendar.
     */
    private void newSaveData() {

        MyApplication.getInstance().showMore = false;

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
                        // DAY_OF_WEEK moves within the current calendar week, so a Thursday start
                        // with BYDAY=TU,TH moves back to that Tuesday; field 14 below is
                        // Calendar.MILLISECOND, so the end keeps the original span.
                        this.mFromGre.set(Calendar.DAY_OF_WEEK, Utils.getWeek(_daymix));
                        GregorianCalendar tempC = (GregorianCalendar) this.mFromGre.clone();
                        tempC.add(14, spacedays);
                        this.m2Gre = (GregorianCalendar) tempC.clone();
                    }
                }
            }
        }

        // Analytics calls only; none of them change what is saved.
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

        // Reports at most once, however many slots are active.
        if (this.mReminders != null) {
            Iterator<Map.Entry<Integer, ReminderDao>> reminderIterator = this.mReminders.entrySet().iterator();
            while (true) {
                if (!reminderIterator.hasNext()) {
                    break;
                }
                Map.Entry<Integer, ReminderDao> entry2 = reminderIterator.next();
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


        // Type 0 calendar: the row is built from CalendarContract.Events columns.
        if (this.mDoCalendar.getType() == 0) {
            ContentValues values = new ContentValues();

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

            values.put(CalendarContract.Events.HAS_ALARM, Boolean.valueOf(hasRem));
            values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);
            values.put(CalendarContract.Events.STATUS, 1);

            if (this.mCurrentEventColor != 0) {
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


            // Same all-day handling as editSaveData; the numeric fields 10, 13 and 14 are
            // Calendar.HOUR, SECOND and MILLISECOND. One day is 86,400,000 ms and becomes P1D.
            if (this.mIsAllDay) {
                this.mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));

                this.m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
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
                int _days = (int) (dst / 86400000L);
                this.DURATION = "P" + _days + "D";

                values.put(CalendarContract.Events.DTSTART, Long.valueOf(this.mFromGre.getTimeInMillis()));
                values.put(CalendarContract.Events.ALL_DAY, Integer.valueOf(1));
                values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");

            } else {
                // Timed rows keep their zone id and a DURATION in seconds.
                values.put(CalendarContract.Events.ALL_DAY, Integer.valueOf(0));

                this.mFromGre.set(13, 0);
                this.mFromGre.set(14, 0);
                this.m2Gre.set(13, 0);
                this.m2Gre.set(14, 0);

                long endSeconds = this.m2Gre.getTimeInMillis() / 1000L;
                long startSeconds = this.mFromGre.getTimeInMillis() / 1000L;
                this.DURATION = "P" + (int) (endSeconds - startSeconds) + "S";

                values.put(CalendarContract.Events.DTSTART, Long.valueOf(this.mFromGre.getTimeInMillis()));
                values.put(CalendarContract.Events.EVENT_TIMEZONE, this.mFromGre.getTimeZone().getID());
            }


            // Whether the event repeats is decided by the label text, as in editSaveData.
            String isrepeat = this.mRruleButton.getText().toString();
            if (isrepeat.equals(getResources().getString(R.string.does_not_repeat_none))) {
                values.put(CalendarContract.Events.DTEND, Long.valueOf(this.m2Gre.getTimeInMillis()));
            } else {
                values.put(CalendarContract.Events.RRULE, this.mRrule);

                values.put(CalendarContract.Events.DURATION, this.DURATION);
            }


            // When getSelected() is 1, the calendar's "-calendarID" preference is set true.
            if (this.mDoCalendar.getSelected() == 1) {
                this.sp.edit().putBoolean(this.mDoCalendar.getUuid() + "-calendarID", true).commit();
            }

            EventDataBaseHelper helper = new EventDataBaseHelper();
            // The new row id keys the provider reminders written by saveReminder.
            this._id = helper.insertEventForCalendar(this.mActivity, values);

            saveReminder(this._id);

        } else {
            // Other calendars: an EventDao is built and stored locally first, then uploaded.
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
            // Access role 700 and status 0 are written as constants.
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
            // All-day events use UTC and the all-day ISO format; timed ones use the user's zone.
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


            // A repeating event stores dtend 0 and keeps its end in end.
            String isrepeat2 = this.mRruleButton.getText().toString();
            if (isrepeat2.equals(getResources().getString(R.string.does_not_repeat_none))) {
                event.setDtend(this.m2Gre.getTimeInMillis());
            } else {
                event.setRecurrence(this.mRrule);
                event.setDtend(0L);
            }


            // A random uuid identifies the event until the service returns an id;
            // insertEventBackgroundTask then remaps the event, reminder and attendee rows.
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            event.setUuid(uuid);
            event.setiCalUID(uuid + "@google.com");


            Iterator<Map.Entry<Integer, ReminderDao>> entryIterator = this.mReminders.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<Integer, ReminderDao> entry = entryIterator.next();
                ReminderDao reminder = entry.getValue();
                if (reminder.isHas_rem()) {

                    // Reminders go in under the temporary uuid with flag 0, and the event's
                    // reminders flag is set as soon as one is written.
                    DataAPIDBHelper.insertEventReminder(this.mActivity, event.getUuid(), reminder.getMethod(), reminder.getMinutes(), 0, this.mDoCalendar.getOwnerAccount(), this.mDoCalendar.getUuid());
                    event.setReminders(1);
                }
            }


            // prefer the known attendee entry for an address, otherwise keep the typed one
            this.resulAttendees = new ArrayList<>();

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

            // Each merged attendee is stored against the temporary uuid, and the attendees flag
            // reflects whether the list is non-empty.
            List<AttendeeDao> attendeedao = this.resulAttendees;
            for (AttendeeDao dao : attendeedao) {
                DataAPIDBHelper.insertEventAttendee(this.mActivity, event.getUuid(), dao.getEmail(), dao.getResponseStatus(), this.mDoCalendar.getOwnerAccount(), this.mDoCalendar.getUuid());
            }

            if (this.resulAttendees.size() > 0) {
                event.setAttendees(1);
            } else {
                event.setAttendees(0);
            }

            // When getSelected() is 1, updateCalendarSelect is called with 0 for this calendar.
            if (this.mDoCalendar.getSelected() == 1) {
                DataAPIDBHelper.updateCalendarSelect(this.mActivity, this.mDoCalendar.getUuid(), this.mDoCalendar.getOwnerAccount(), 0);
            }

            // Upload flag 1 for non-zero types; insertEventBackgroundTask sets 0 under the new id
            // after a successful insert.
            if (event.getType() == 0) {
                event.setUpload(0);
            } else {
                event.setUpload(1);
            }
            DataAPIDBHelper.insertEvent(this.mActivity, event);


            // Upload needs a synced calendar and a credential; without a credential message 4 asks
            // the user to sign in.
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
     * Sets the repeat label and ends text from mRrule and loads the rule's parts into FREQ, WKST,
     * BYDAY, INTERVAL with numVal, and COUNT. EventRecurrenceFormatter also supplies endsSelect
     * and the readable repeats text. An empty rule shows does_not_repeat_none and hides the ends
     * row.
     */
    private void populateRepeats() {
        Resources res = this.mActivity.getResources();
        String repeatValue = res.getString(R.string.does_not_repeat_none);
        String end_string = this.mActivity.getString(R.string.never_label);

        if (this.mRrule == null || this.mRrule.isEmpty() || TextUtils.isEmpty(this.mRrule)) {
            repeatValue = res.getString(R.string.does_not_repeat_none);
        } else {
            // One-occurrence edits of a synced event start with no rule, since that occurrence
            // will be saved as a single event.
            if (this.edit_event_type == 0) {
                if (this.mDoEvent.getType() == 1) {
                    this.mRrule = null;
                    repeatValue = res.getString(R.string.does_not_repeat_none);
                    this.repeats = "";
                } else if (this.mRrule.contains("COUNT=") && !repeatValue.contains("UNTIL")) {
                    // A counted rule shown from an occurrence gets COUNT reduced by the
                    // occurrences before it; FREQ=WEEKLY;COUNT=10;WKST=MO;BYDAY=TU with index 3
                    // becomes COUNT=7. The same applies to scope 1 below.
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
                    RruleA = RruleA.substring(0, count_numA + "COUNT=".length()) + (Integer.parseInt(countStringA) - this.mDoEvent.getCountIndex()) + RruleA.substring((count_numA + "COUNT=".length()) + countStringA.length());
                    this.mRrule = RruleA;
                }
            }

            // The parser is given the start in the device zone, so it can describe the rule
            // relative to it.
            Time startTime = new Time(Time.getCurrentTimezone());
            startTime.set(this.mFromGre.getTimeInMillis());


            this.mEventRecurrence.setStartDate(startTime);


            this.mEventRecurrence.parse(this.mRrule);

            if (this.mRrule != null) {
                String[] _msg = this.mRrule.split(";");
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
                        // INTERVAL must be a plain integer here; numVal takes its value.
                        this.numVal = Integer.parseInt(this.INTERVAL);
                    }
                    if (_msg[x].contains("COUNT")) {
                        this.COUNT = _msg[x].split("=")[1];
                    }
                }

                // The formatter uses the event's zone, or the start's zone when the event has
                // none, and returns ends, repeatString, endsSelect and optionally repeats.
                Map repeatMap = EventRecurrenceFormatter.getRepeatStringPro(this.mActivity, res, this.mEventRecurrence, this.mDoEvent.getTimeZone() == null ? this.mFromGre.getTimeZone() : TimeZone.getTimeZone(this.mDoEvent.getTimeZone()), this.mDoEvent.getAllday());

                end_string = repeatMap.get("ends").toString();
                repeatValue = repeatMap.get("repeatString").toString();
                this.endsSelect = (Integer) repeatMap.get("endsSelect");
                if (repeatMap.containsKey("repeats")) {
                    this.repeats = repeatMap.get("repeats").toString();
                }

            }

        }

        // The ends row is visible only for repeating events.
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
     * Replaces the reminders of provider row id: existing ones are deleted, then one DOReminder is
     * added per active slot with its minutes and method.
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
     * Shows slot i's row with the second element of Reminders, the text from
     * FormatDateTime2Show.getReminder2Show; indexes outside 1 to 5 change nothing.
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

    /**
     * Chooses the response icon: 1 accepted, 2 rejected, 4 maybe, and 3 or any other value the
     * plain member icon, each in a light or dark variant. The codes match those
     * updateEventBackgroundTask sends as accepted, declined and tentative.
     */
    private void setattendeeSate(ImageView iv_state, int loadState) {
        switch (loadState) {
            case 1:
                if (isLight) {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_accept));
                } else {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_accept));
                }
                break;
            case 2:
                if (isLight) {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_reject));
                } else {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_reject));
                }
                break;
            case 3:
                if (isLight) {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_members));
                } else {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
                }
                break;
            case 4:
                if (isLight) {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_maybe));
                } else {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_maybe));
                }
                break;
            default:
                if (isLight) {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_invitation_members));
                } else {
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
                }
                break;
        }
    }

    /**
     * Appends attendees to addresses_result and rebuilds the attendee rows from the given list
     * only. Each delete icon captures its position, removes that row and every form entry with its
     * email, and shows the add icon again when none remain.
     */
    private void updateAttendees(ArrayList<AttendeeDao> attendees) {
        if (attendees.size() > 0) {
            iv_attendee.setVisibility(View.GONE);
            addresses_result.addAll(attendees);
        } else {
            iv_attendee.setVisibility(View.VISIBLE);
        }
        re_attendee_layout.removeAllViews();
        final ArrayList<View> arratitem = new ArrayList<>();
        final ArrayList<String> emailItem = new ArrayList<>();
        int i = 0;
        for (AttendeeDao attendeedao : attendees) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.attendee_item, null);
                TextView te_attndeedmail = view.findViewById(R.id.te_attednde);
                ImageView iv_delete = view.findViewById(R.id.iv_delete);
                final ImageView iv_state = view.findViewById(R.id.iv_state);
                te_attndeedmail.setTextSize(textSize);
                if (!isLight) {
                    te_attndeedmail.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                    iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
                }
                arratitem.add(view);
                emailItem.add(attendeedao.getEmail());
                int final_i = i;
                iv_delete.setOnClickListener(v -> {
                    re_attendee_layout.removeView(arratitem.get(final_i));
                    Iterator<AttendeeDao> it = addresses_result.iterator();
                    while (it.hasNext()) {
                        if (it.next().getEmail().equals(emailItem.get(final_i))) {
                            it.remove();
                        }
                    }
                    if (addresses_result.size() > 0) {
                        iv_attendee.setVisibility(View.GONE);
                    } else {
                        iv_attendee.setVisibility(View.VISIBLE);
                    }
                });
                te_attndeedmail.setText(attendeedao.getEmail());
                re_attendee_layout.addView(view);
                // The icon takes the response state of the entry with the same email, the last
                // match winning.
                for (int j = 0; j < attendees.size(); j++) {
                    if (attendees.get(j).getEmail().equals(attendeedao.getEmail())) {
                        setattendeeSate(iv_state, attendees.get(j).getResponseStatus());
                    }
                }
                i++;
            }
    }


    /**
     * Color dialog callback: stores the index, tints the swatch and names the color; the index
     * must be valid for both ApiColors.EventColorsArray and Common.COLOR_EVENT_NAME.
     */
    @Override
    public void changeEventColor(int color) {
        mCurrentEventColor = color;
        Drawable dra = colorview.getDrawable();
        dra.setColorFilter(ContextCompat.getColor(mActivity, ApiColors.EventColorsArray[mCurrentEventColor]), PorterDuff.Mode.SRC_IN);
        event_tv.setText(Common.COLOR_EVENT_NAME[mCurrentEventColor]);
    }

    //初始化数据，默认的reminders
    public void initDate() {
        // Replaces the map before the worker runs, so any chosen reminders are discarded; the
        // worker then fills slots 1 to 5 from the stored defaults for all-day or timed events.
        mReminders = new HashMap<>();
        myThread.execute(() -> {
            List<Map<String, Object>> bag;
            if (mIsAllDay) {
                bag = TinyCalendarDBHelperUtils.selectAllReminderAllDay(mActivity, 1);
            } else {
                bag = TinyCalendarDBHelperUtils.selectAllReminderAllDay(mActivity, 0);
            }
            // The bag is expected to hold at least five entries; an isHas of -1 means that default
            // slot is off.
            if (bag.get(0) != null && (int) bag.get(0).get("isHas") != -1) {
                int value = (int) bag.get(0).get("value");
                int type = (int) bag.get(0).get("type");
                //如果是本地的，就不通知
                if (type == CalendarContract.Reminders.METHOD_ALERT && isLocal) {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(false);
                    reminder.setMethod(0);
                    mReminders.put(1, reminder);
                } else {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(true);
                    reminder.setMinutes(value);
                    reminder.setUseDefault(1);
                    // Alert-type defaults are stored as METHOD_EMAIL, which the display maps to
                    // type 1; other types become method 0. In a local calendar alert-type defaults
                    // are turned off instead.
                    int method = (type == CalendarContract.Reminders.METHOD_ALERT) ? CalendarContract.Reminders.METHOD_EMAIL : 0;
                    reminder.setMethod(method);
                    mReminders.put(1, reminder);
                }

            } else {
                reminder = new ReminderDao();
                reminder.setHas_rem(false);
                reminder.setMethod(0);
                mReminders.put(1, reminder);
            }

            if (bag.get(1) != null && (int) bag.get(1).get("isHas") != -1) {
                int value = (int) bag.get(1).get("value");
                int type = (int) bag.get(1).get("type");
                //如果是本地的，就不通知
                if (type == CalendarContract.Reminders.METHOD_ALERT && isLocal) {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(false);
                    mReminders.put(2, reminder);
                } else {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(true);
                    reminder.setMinutes(value);
                    reminder.setUseDefault(1);
                    int method = (type == CalendarContract.Reminders.METHOD_ALERT) ? CalendarContract.Reminders.METHOD_EMAIL : 0;
                    reminder.setMethod(method);
                    mReminders.put(2, reminder);
                }
            } else {
                reminder = new ReminderDao();
                reminder.setHas_rem(false);
                mReminders.put(2, reminder);
            }

            if (bag.get(2) != null && (int) bag.get(2).get("isHas") != -1) {
                int value = (int) bag.get(2).get("value");
                int type = (int) bag.get(2).get("type");
                //如果是本地的，就不通知
                if (type == CalendarContract.Reminders.METHOD_ALERT && isLocal) {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(false);
                    reminder.setMethod(0);
                    mReminders.put(3, reminder);
                } else {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(true);
                    reminder.setMinutes(value);
                    reminder.setUseDefault(1);
                    int method = (type == CalendarContract.Reminders.METHOD_ALERT) ? CalendarContract.Reminders.METHOD_EMAIL : 0;
                    reminder.setMethod(method);
                    mReminders.put(3, reminder);
                }
            } else {
                reminder = new ReminderDao();
                reminder.setHas_rem(false);
                reminder.setMethod(0);
                mReminders.put(3, reminder);
            }

            if (bag.get(3) != null && (int) bag.get(3).get("isHas") != -1) {
                int value = (int) bag.get(3).get("value");
                int type = (int) bag.get(3).get("type");
                //如果是本地的，就不通知
                if (type == CalendarContract.Reminders.METHOD_ALERT && isLocal) {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(false);
                    reminder.setMethod(0);
                    mReminders.put(4, reminder);
                } else {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(true);
                    reminder.setMinutes(value);
                    reminder.setUseDefault(1);
                    int method = (type == CalendarContract.Reminders.METHOD_ALERT) ? CalendarContract.Reminders.METHOD_EMAIL : 0;
                    reminder.setMethod(method);
                    mReminders.put(4, reminder);
                }
            } else {
                reminder = new ReminderDao();
                reminder.setHas_rem(false);
                reminder.setMethod(0);
                mReminders.put(4, reminder);
            }

            if (bag.get(4) != null && (int) bag.get(4).get("isHas") != -1) {
                int value = (int) bag.get(4).get("value");
                int type = (int) bag.get(4).get("type");
                //如果是本地的，就不通知
                if (type == CalendarContract.Reminders.METHOD_ALERT && isLocal) {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(false);
                    reminder.setMethod(0);
                    mReminders.put(5, reminder);
                } else {
                    reminder = new ReminderDao();
                    reminder.setHas_rem(true);
                    reminder.setMinutes(value);
                    reminder.setUseDefault(1);
                    int method = (type == CalendarContract.Reminders.METHOD_ALERT) ? CalendarContract.Reminders.METHOD_EMAIL : 0;
                    reminder.setMethod(method);
                    mReminders.put(5, reminder);
                }
            } else {
                reminder = new ReminderDao();
                reminder.setHas_rem(false);
                reminder.setMethod(0);
                mReminders.put(5, reminder);
            }
            // The redraw is posted to the UI thread through handler.
            handler.obtainMessage(1).sendToTarget();
        });
    }

    /**
     * Results: request 2 with result 1 is the custom repeat screen, request 1 with result 1 a
     * reminder screen, and request 3 with result 3 the attendee picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "CreateEventDialog requestCode:" + requestCode + " resultCode:" + resultCode);
        // A custom rule is reported to analytics as type 5.
        if (requestCode == 2 && resultCode == 1) {
            CustomDoneResult(data);
            analyticsType = 5;
        } else if (requestCode == 1 && resultCode == 1) {
            int type = data.getIntExtra("type", 0);
            int value = data.getIntExtra("value", 0);
            //创建一个新的提醒
            int index = data.getIntExtra("index", 0);
            int allDay = data.getIntExtra("allDay", 0);
            reminder = new ReminderDao();
            // Only an existing slot key is updated, so index 0 from a missing extra or -1 from a
            // full add changes nothing. Type 1 is stored as METHOD_EMAIL and anything else as 0.
            if (mReminders.get(index) != null) {
                reminder = mReminders.get(index);
                if (type == 1) {
                    reminder.setMethod(CalendarContract.Reminders.METHOD_EMAIL);
                } else {
                    reminder.setMethod(0);
                }
                reminder.setMinutes(value);
                reminder.setHas_rem(true);
                reminder.setUseDefault(1);
                mReminders.put(index, reminder);
                setLayout(index, FormatDateTime2Show.getReminder2Show(mActivity, type, value, allDay));
            }

            Log.e("Tag", "Id:" + mReminders.size() + " index:" + index);
            for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                ReminderDao value1 = entry.getValue();
            }
            if (getEffectiveReminderSize(mReminders) != 5) {
                re_addnewremind.setVisibility(View.VISIBLE);
            } else {
                re_addnewremind.setVisibility(View.GONE);
            }
        } else if (requestCode == 3 && resultCode == 3) {
            if (data == null) {
                return;
            }
            // New emails are added with response state 3 and self 0; emails already in the form
            // are skipped.
            ArrayList<String> resultLists = data.getStringArrayListExtra("resultLists");
            if (resultLists == null || resultLists.size() == 0) {
                return;
            } else {
                for (int i = 0; i < resultLists.size(); i++) {
                    boolean whetherHas = false;
                    for (AttendeeDao attendeeDao : addresses_result) {
                        if (resultLists.get(i).equals(attendeeDao.getEmail())) {
                            whetherHas = true;
                        }
                    }
                    if (!whetherHas) {
                        AttendeeDao attendeeDao = new AttendeeDao();
                        attendeeDao.setEmail(resultLists.get(i));
                        attendeeDao.setSelf(0);
                        attendeeDao.setResponseStatus(3);
                        addresses_result.add(attendeeDao);
                    }
                }
                if (addresses_result.size() > 0) {
                    iv_attendee.setVisibility(View.GONE);
                } else {
                    iv_attendee.setVisibility(View.VISIBLE);
                }

                // The rows are rebuilt from the whole form list, taking icon states from
                // mAttendeeList where the email matches.
                re_attendee_layout.removeAllViews();
                final ArrayList<View> arratitem = new ArrayList<>();
                final ArrayList<String> emailItem = new ArrayList<>();
                int j = 0;
                for (AttendeeDao attendeedao : addresses_result) {
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.attendee_item, null);
                    TextView te_attndeedmail = view.findViewById(R.id.te_attednde);
                    ImageView iv_delete = view.findViewById(R.id.iv_delete);
                    final ImageView iv_state = view.findViewById(R.id.iv_state);
                    te_attndeedmail.setTextSize(textSize);
                    if (!isLight) {
                        te_attndeedmail.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                        iv_state.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_invitation_members));
                    }
                    arratitem.add(view);
                    emailItem.add(attendeedao.getEmail());
                    int final_i = j;
                    iv_delete.setOnClickListener(v -> {
                        re_attendee_layout.removeView(arratitem.get(final_i));
                        Iterator<AttendeeDao> it = addresses_result.iterator();
                        while (it.hasNext()) {
                            if (it.next().getEmail().equals(emailItem.get(final_i))) {
                                it.remove();
                            }
                        }
                        if (addresses_result.size() > 0) {
                            iv_attendee.setVisibility(View.GONE);
                        } else {
                            iv_attendee.setVisibility(View.VISIBLE);
                        }
                    });
                    if (attendeedao.getEmail() != null) {
                        te_attndeedmail.setText(attendeedao.getEmail());
                    }
                    re_attendee_layout.addView(view);
                    if (mAttendeeList != null && !mAttendeeList.isEmpty()) {
                        for (int i = 0; i < mAttendeeList.size(); i++) {
                            if (mAttendeeList.get(i).getEmail().equals(attendeedao.getEmail())) {
                                setattendeeSate(iv_state, mAttendeeList.get(i).getResponseStatus());
                            }
                        }
                    }
                    j++;
                }
            }
        }
    }

    /**
     * All-day switch handler. mFromGre and m2Gre are replaced or rewritten, and initDate reloads
     * the matching defaults once onCreate has finished.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsAllDay = isChecked;
        if (isChecked) {
            mFromTime_btn.setVisibility(View.GONE);
            m2Time_btn.setVisibility(View.GONE);
            // Returning to the event's original mode restores the loaded times exactly.
            if (oldEvent.getAllday() == 1) {
                mFromGre = (GregorianCalendar) oldmFromGre.clone();
                m2Gre = (GregorianCalendar) oldm2Gre.clone();
            } else {
                // A timed event becomes all-day: both ends move to UTC midnight and the end one
                // day later, so 10:00 to 11:00 on one day covers that whole day.
                mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
                mFromGre.set(Calendar.HOUR, 0);
                mFromGre.set(Calendar.HOUR_OF_DAY, 0);
                mFromGre.set(Calendar.MINUTE, 0);
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
                m2Gre.set(Calendar.HOUR, 0);
                m2Gre.set(Calendar.HOUR_OF_DAY, 0);
                m2Gre.set(Calendar.MINUTE, 0);
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);
                m2Gre.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The end is exclusive, so the last day shown is one millisecond earlier.
            GregorianCalendar toGre = (GregorianCalendar) m2Gre.clone();
            toGre.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
            //设置显示到对应的地方
            //设置显示
            CharSequence fromBtth = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK), mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH), mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
            mFromDate_btn.setText(fromBtth);
            CharSequence tothBtth = FormatDateTime2Show.NewEventDate2Show(mActivity, toGre.get(Calendar.DAY_OF_WEEK), toGre.get(Calendar.YEAR), toGre.get(Calendar.MONTH), toGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
            m2Date_btn.setText(tothBtth);
        } else {
            if (oldEvent.getAllday() == 0) {
                mFromGre = (GregorianCalendar) oldmFromGre.clone();
                m2Gre = (GregorianCalendar) oldm2Gre.clone();
            } else {
                // An all-day event becomes timed, starting at the current time rounded up to :00
                // or :30; times already on :00 or :30 stay as they are, and the end is one hour
                // later.
                mFromGre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                GregorianCalendar cgr = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                //(比如：10:25就是10：30，10:35就是11:00)
                if (cgr.get(Calendar.MINUTE) > 30) {
                    cgr.add(Calendar.HOUR_OF_DAY, 1);
                    cgr.set(Calendar.MINUTE, 0);
                } else if (cgr.get(Calendar.MINUTE) > 0 && cgr.get(Calendar.MINUTE) < 30) {
                    cgr.set(Calendar.MINUTE, 30);
                }
                mFromGre.set(Calendar.HOUR, cgr.get(Calendar.HOUR));
                mFromGre.set(Calendar.HOUR_OF_DAY, cgr.get(Calendar.HOUR_OF_DAY));
                mFromGre.set(Calendar.MINUTE, cgr.get(Calendar.MINUTE));
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                //初始化that到时间
                m2Gre = (GregorianCalendar) mFromGre.clone();
                m2Gre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                m2Gre.set(Calendar.HOUR, mFromGre.get(Calendar.HOUR));
                m2Gre.set(Calendar.HOUR_OF_DAY, mFromGre.get(Calendar.HOUR_OF_DAY));
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);
                //加一个小时 from默认当前时间加一个小时
                m2Gre.add(Calendar.HOUR_OF_DAY, 1);
            }
            // A start in hour 23 puts the end at hour 0 of the next day, keeping its minutes.
            if (mFromGre.get(Calendar.HOUR_OF_DAY) == 23) {
                m2Gre.set(Calendar.HOUR, 0);
                m2Gre.set(Calendar.HOUR_OF_DAY, 0);
                m2Gre.set(Calendar.DAY_OF_MONTH, mFromGre.get(Calendar.DAY_OF_MONTH) + 1);
            }
            //设置显示到对应的地方
            mFromTime_btn.setVisibility(View.VISIBLE);
            m2Time_btn.setVisibility(View.VISIBLE);
            CharSequence fromBtth = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK), mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH), mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
            mFromDate_btn.setText(fromBtth);
            CharSequence tothBtth = FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(Calendar.DAY_OF_WEEK), m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH), m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
            m2Date_btn.setText(tothBtth);

            //设置显示
            CharSequence fromtiBtth = FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre);
            mFromTime_btn.setText(fromtiBtth);
            CharSequence totiBtth = FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre);
            m2Time_btn.setText(totiBtth);
        }
        // Skipped during onCreate, when the switch is first set.
        if (isNoRunCheck) {
            initDate();
        }
        Log.e("Tag", "sssss>>>>>>>>>>>onCheckedChanged  mFromGre:" + mFromGre.getTime() + " m2Gre:" + m2Gre.getTime() + " " + m2Gre.getTime());
    }

    /**
     * Single click handler for every row, dialog launcher and button in the form.
     */
    @Override
    public void onClick(View v) {
        // Every tap except the three clear buttons closes the keyboard and clears focus from the
        // text fields.
        if (v.getId() != R.id.title_clear_re && v.getId() != R.id.note_clear_re
                && v.getId() != R.id.location_clear_re){
            Utils.closeInputMethodManage(mActivity,v);
            mEventTilte_et.clearFocus();
            mEventLocationCity.clearFocus();
            mEventDescription_et.clearFocus();
        }

        // Calendar chooser: groups are the owner accounts, kept expanded and not collapsible.
        if (v.getId() == R.id.edit_event_calen_layout) {
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.calen_list_of_editevent,
                    null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(layout);
            AlertDialog popUPWindow = builder.create();
            popUPWindow.setCanceledOnTouchOutside(true);
            popUPWindow.show();
            ExpandableListView expandableListView = layout.findViewById(R.id.CalenInfo_lv);
            expandableListView.setVerticalScrollBarEnabled(false);
            CalenInfoAdapterOfEditEvent listViewAdapter = new CalenInfoAdapterOfEditEvent(mActivity,
                    mData, mGrouList, mDoCalendar);
            expandableListView.setAdapter(listViewAdapter);
            expandableListView.setOnGroupClickListener((parent, v1, groupPosition, id) -> true);
            expandableListView.setGroupIndicator(null);
            for (int i = 0; i < listViewAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
            expandableListView.setOnChildClickListener((parent, v1, groupPosition, childPosition,
                                                        id) -> {
                // Picking a calendar switches mDoCalendar, builds a credential for synced
                // calendars with the calendar scope, and resets the color to 0, so the calendar's
                // own color (CalendarColorsArray at colorId minus 1) is shown.
                CalendarDao doCalendar = mData.get(mGrouList.get(groupPosition)).get(childPosition);
                mDoCalendar = doCalendar;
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
                        ApiColors.CalendarColorsArray[doCalendar.getColorId() - 1]), PorterDuff.Mode.SRC_IN);

                // A type 0 calendar clears the attendees; switching between local and synced
                // calendars reloads default reminders whenever isLocal flips.
                if(mDoCalendar.getType()==0){
                    re_attendee.setVisibility(View.GONE);
                    iv_attendee.setVisibility(View.GONE);
                    line8.setVisibility(View.GONE);
                    re_attendee_layout.removeAllViews();
                    addresses_result.clear();
                    if(!isLocal){
                        initDate();
                    }
                    isLocal = true;
                }else{
                    re_attendee.setVisibility(View.VISIBLE);
                    iv_attendee.setVisibility(View.VISIBLE);
                    line8.setVisibility(View.VISIBLE);
                    if(isLocal){
                        initDate();
                    }
                    isLocal = false;
                }
                popUPWindow.dismiss();
                return true;
            });
        } else if (v.getId() == R.id.from_date) {
            // Both theme branches build the same picker.
            if (!isLight) {
                datePickerDialog = new DatePickerDialog(mActivity, this,
                        mFromGre.get(Calendar.YEAR),
                        mFromGre.get(Calendar.MONTH),
                        mFromGre.get(Calendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(mActivity, this,
                        mFromGre.get(Calendar.YEAR),
                        mFromGre.get(Calendar.MONTH),
                        mFromGre.get(Calendar.DAY_OF_MONTH));
            }
            // The week start comes from preferences_week_starts.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                datePickerDialog.getDatePicker().setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts","")));
            }
            datePickerDialog.getDatePicker().setTag("datepicker1");
            datePickerDialog.show();

        } else if (v.getId() == R.id.to_date) {
            GregorianCalendar g2Gre = new GregorianCalendar();
            // For all-day events the picker opens on the last included day, one millisecond before
            // the exclusive end.
            if (mIsAllDay) {
                g2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
                g2Gre.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
            } else {
                g2Gre = (GregorianCalendar) m2Gre.clone();
            }
            if (!isLight) {
                datePickerDialog = new DatePickerDialog(mActivity, this,
                        g2Gre.get(Calendar.YEAR),
                        g2Gre.get(Calendar.MONTH),
                        g2Gre.get(Calendar.DAY_OF_MONTH));
            } else {
                datePickerDialog = new DatePickerDialog(mActivity, this,
                        g2Gre.get(Calendar.YEAR),
                        g2Gre.get(Calendar.MONTH),
                        g2Gre.get(Calendar.DAY_OF_MONTH));
            }
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                datePickerDialog.getDatePicker().setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts","")));
            }
            datePickerDialog.getDatePicker().setTag("datepicker2");
            datePickerDialog.show();

        } else if (v.getId() == R.id.from_time) {
            // Picking a start time sets the end's hour to the picked hour plus one with the same
            // minutes; the calendar is lenient, so 23:15 gives an end of 00:15 on the next day.
            mTimePicker = new TimePickerDialog(mActivity, (view, hourOfDay, minute1) -> {
                mFromGre.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mFromGre.set(Calendar.MINUTE, minute1);
                m2Gre.set(Calendar.HOUR_OF_DAY, hourOfDay + 1);
                m2Gre.set(Calendar.MINUTE, minute1);
                CharSequence newtext = FormatDateTime2Show.NewEventDate2Show(mActivity, m2Gre.get(Calendar.DAY_OF_WEEK),
                        m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
                        m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
                m2Date_btn.setText(newtext);
                m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));
                mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
            }, mFromGre.get(Calendar.HOUR_OF_DAY), mFromGre.get(Calendar.MINUTE), mIs24);
            mTimePicker.show();

        } else if (v.getId() == R.id.to_time) {
            // Picking an end before the start moves the start to one hour before the picked hour,
            // keeping its own minutes: a 15:00 start with a 13:30 end becomes 12:00.
            mTimePicker = new TimePickerDialog(mActivity, (view, hourOfDay, minute1) -> {
                m2Gre.set(Calendar.HOUR_OF_DAY, hourOfDay);
                m2Gre.set(Calendar.MINUTE, minute1);
                if (m2Gre.before(mFromGre)) {
                    mFromGre.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mFromGre.add(Calendar.HOUR_OF_DAY, -1);
                }
                // The start date label is refreshed only when the picked minute is 0.
                if (minute1 == 0) {
                    CharSequence newtext = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK),
                            mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH),
                            mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
                    mFromDate_btn.setText(newtext);
                }
                mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
                m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));
            }, m2Gre.get(Calendar.HOUR_OF_DAY), m2Gre.get(Calendar.MINUTE), mIs24);
            mTimePicker.show();

        } else if (v.getId() == R.id.repeat_lin) {
            ShowRecurrence();
        } else if (v.getId() == R.id.ends_lin) {
            ShowEndsView();
        } else if (v.getId() == R.id.re_addnewremind) {
            intent = new Intent();
            intent.setClass(mActivity, AddareminderActivity.class);
            intent.putExtra("mIsAllDay",mIsAllDay);
            intent.putExtra("isCreate",true);
            intent.putExtra("isLocal",isLocal);
            // first reminder slot that is not in use yet
            int index = -1;
            // The add row targets the first inactive slot found while iterating mReminders, or -1
            // when every slot is in use.
            for(Map.Entry<Integer, ReminderDao> entry: mReminders.entrySet()){
                int key = entry.getKey();
                boolean setView = entry.getValue().isHas_rem();
                if(!setView){
                    index = key;
                    break;
                }
            }
            intent.putExtra("index",index);
            startActivityForResult(intent,1);
        }else if(v.getId() == R.id.remindone_iv){
            re_remindone.setVisibility(View.GONE);
            deleteReminder(1);
        }else if(v.getId() == R.id.remindtwo_iv){
            re_remindtwo.setVisibility(View.GONE);
            deleteReminder(2);
        }else if(v.getId() == R.id.remindthree_iv){
            re_remindthree.setVisibility(View.GONE);
            deleteReminder(3);
        }else if(v.getId() == R.id.remindfour_iv){
            re_remindfour.setVisibility(View.GONE);
            deleteReminder(4);
        }else if(v.getId() == R.id.remindfive_iv){
            re_remindfive.setVisibility(View.GONE);
            deleteReminder(5);
        }else if(v.getId() == R.id.re_remindfive){
            jumpCustomReminder(5);
        }else if(v.getId() == R.id.re_remindfour){
            jumpCustomReminder(4);
        }else if(v.getId() == R.id.re_remindthree){
            jumpCustomReminder(3);
        }else if(v.getId() == R.id.re_remindtwo){
            jumpCustomReminder(2);
        }else if(v.getId() == R.id.re_remindone){
            jumpCustomReminder(1);
        }else if(v.getId() == R.id.re_attendee){
            Intent intent1 = new Intent();
            intent1.setClass(activity,AttendeeActivity.class);
            startActivityForResult(intent1,3);
        }else if(v.getId() == R.id.re_event_color_layout){
            Newchooseeventcolordialog newchooseeventcolordialog = new Newchooseeventcolordialog();
            Bundle bundle = new Bundle();
            bundle.putInt("color",mCurrentEventColor);
            bundle.putSerializable("doc",mDoCalendar);
            newchooseeventcolordialog.setArguments(bundle);
            newchooseeventcolordialog.show(activity.getFragmentManager(),"");
        }else if (v.getId() == R.id.save) {
            // Save is disabled against repeated taps and enabled again only when validation fails;
            // on success the worker's handler message finishes the activity.
            save.setEnabled(false);
            MyApplication.getInstance().showMore = false;
            MyApplication.getInstance().locationTxt = "";
            saveTime = System.currentTimeMillis();
            // A new event needs a title and an end not before its start; then NewSaveThread runs,
            // and the guide counter for the launching view is bumped.
            if (new_event == 1) {
                if (mEventTilte_et.getText().toString().equals("")) {
                    Toast.makeText(mActivity,getString(R.string.alert_edit_event_empty),
                            Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    mEventTilte_et.startAnimation(shake);
                    save.setEnabled(true);
                } else if (m2Gre.getTimeInMillis() < mFromGre.getTimeInMillis()) {
                    Toast.makeText(mActivity,R.string.less_than,Toast.LENGTH_SHORT).show();
                    save.setEnabled(true);
                } else {
                    new NewSaveThread().start();
                    if(mNavItem == 0){
                        int showCount = sp.getInt("add_gudie_show_day",0);
                        showCount ++;
                        sp.edit().putInt("add_gudie_show_day",showCount).commit();
                    }else if (mNavItem == 1){
                        int showCount = sp.getInt("add_gudie_show_week",0);
                        showCount ++;
                        sp.edit().putInt("add_gudie_show_week",showCount).commit();
                    }else if (mNavItem == 2){
                        int showCount = sp.getInt("add_gudie_show_week_agenda",0);
                        showCount ++;
                        sp.edit().putInt("add_gudie_show_week_agenda",showCount).commit();
                    }else if(mNavItem == 3){
                        int showCount = sp.getInt("add_gudie_show_month_text",0);
                        showCount ++;
                        sp.edit().putInt("add_gudie_show_month_text",showCount).commit();
                    }else if(mNavItem == 6){
                        int showCount = sp.getInt("add_gudie_show_custom_day",0);
                        showCount ++;
                        sp.edit().putInt("add_gudie_show_custom_day",showCount).commit();
                    }
                }
                Log.e("Tag","YYYYYYYYY---------mRrule:"+mRrule+"       mRRULE:"+mRRULE+" count:"+COUNT+" until:"+UNTIL);
            } else {
                if (mEventTilte_et.getText().toString().equals("")) {
                    Toast.makeText(mActivity,getString(R.string.alert_edit_event_empty),
                            Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    mEventTilte_et.startAnimation(shake);
                    save.setEnabled(true);
                } else if (m2Gre.getTimeInMillis() < mFromGre.getTimeInMillis()) {
                    Toast.makeText(mActivity,R.string.less_than,Toast.LENGTH_SHORT).show();
                    save.setEnabled(true);
                } else {
                    // Before an edit is saved, the calendar's "-calendarID" preference is forced
                    // true, and isSaveChange records that it changed.
                    if (!sp.getBoolean(mDoCalendar.getUuid() + "-calendarID", true)) {
                        sp.edit().putBoolean(mDoCalendar.getUuid() + "-calendarID", true).commit();
                        MyApplication.isSaveChange = true;
                    }
                    new EditSaveThread().start();
                    Log.e("Tag","修改了-------"+mFromGre.getTime()+" "+mRrule);
                }
            }
            // Imports return to SplashActivity whatever the save outcome.
            if (isImport) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setClass(mActivity, SplashActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.title_clear_re) {
            // Clear buttons empty their field and hide themselves.
            mEventTilte_et.setText("");
            title_clear_re.setVisibility(View.GONE);
        }else if (v.getId() == R.id.note_clear_re) {
            mEventDescription_et.setText("");
            v.setVisibility(View.GONE);
        }else if (v.getId() == R.id.location_clear_re){
            mEventLocationCity.setText("");
            v.setVisibility(View.GONE);
        } else if (v.getId() == R.id.re_back) {
            MyApplication.getInstance().locationTxt = "";
            finish();
            if (isImport) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setClass(mActivity, SplashActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * A new thread to save the new event.
     */
    class NewSaveThread extends Thread {
        /**
         * Runs newSaveData off the UI thread and then posts message 7, which finishes with result
         * 1. Looper.prepare gives the thread a Looper for code that needs one, though loop() is
         * not called.
         */
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            newSaveData();
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * A new thread to save the edited event.
     */
    class EditSaveThread extends Thread {
        /**
         * Runs editSaveData and then posts message 5, which finishes with result 2.
         */
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            editSaveData();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Sets up the screen: theme, preferences and font sizes, the event from the extras or a new
     * one, the calendar list and selected calendar, then the form, dates, attendees, rule,
     * reminders, color and credential. Without an event or a usable calendar it shows a toast and
     * finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isLight = Utils.isLightMode(DialogCreatEventActivity.this);
        mActivity = this;
        // The theme is applied before setContentView, so the inflated layout uses it.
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

        // fontSize 1 selects the larger text sizes.
        if (MyApplication.fontSize == 1) {
            remindTextSize = 16f;
            textSize = 17f;
        } else {
            remindTextSize = 15f;
            textSize = 16f;
        }

        MyApplication.isSaveChange = false;
        Bundle extras = getIntent().getExtras();
        long beginTime, endTime;
        String title;
        if (extras != null) {
            title = extras.getString("title");
            beginTime = extras.getLong("beginTime");
            endTime = extras.getLong("endTime");
            copy = extras.getBoolean("copy");
            mDoEvent = (EventDao) extras.getSerializable("doevent");
            edit_event_type = extras.getInt("edit_event_type");
            new_event = extras.getInt("new_event");
            jum = extras.getInt("jum");
            mNavItem = extras.getInt("mNavItem", -1);
            isImport = extras.getBoolean("Import", false);
            isAdd = extras.getBoolean("Add", false);
            // No event supplied: a new one is built from the title, beginTime and endTime extras
            // and forced to new_event 1 and edit scope 2.
            if (mDoEvent == null) {
                mDoEvent = new EventDao();
                mDoEvent.setColorId(0);

                // Imports also carry all-day, location, description and an optional rule, which
                // gets the zone from Utils.getTimeZone.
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

                // Timed: begin and end become client library DateTime values, giving the start and
                // end strings and millis; EventDateTime also records the user's zone.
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
                    // All-day: the raw offset is added, so a local midnight becomes the same
                    // date's UTC midnight; with an offset of +8 hours, local midnight (16:00 UTC
                    // the day before) moves to 00:00 UTC.
                    beginTime = beginTime + TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)).getRawOffset();
                    endTime = endTime + TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)).getRawOffset();
                    GregorianCalendar mFrom = new GregorianCalendar();
                    mFrom.setTimeInMillis(beginTime);
                    GregorianCalendar m2 = new GregorianCalendar();
                    m2.setTimeInMillis(endTime);

                    String start = new DateFormatHelper().formatISOTimeZoneAllday(mFrom);
                    String end = new DateFormatHelper().formatISOTimeZoneAllday(m2);
                    mDoEvent.setTimeZone("UTC");
                    mDoEvent.setStartDate(start);
                    mDoEvent.setEndDate(end);
                    mDoEvent.setBegin(beginTime);
                    mDoEvent.setEnd(endTime);
                }
                // Utils.ChangeDefaultCalendar splits the default calendar preference into a
                // calendar id and, when it contains '-', an owner account.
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
        if (mDoEvent == null) {
            Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A stored recurrence may hold several space-separated lines; only the RRULE: line is
            // kept without its prefix, and INTERVAL=1 and INTERVAL=0 text is removed.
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
                // Non-repeating events are always edited as a whole.
                edit_event_type = 2;
            }


            IntentFilter filter = new IntentFilter();
            filter.addAction("insertEvent_delay_uuid");
            broadcastManager = LocalBroadcastManager.getInstance(mActivity);
            broadcastManager.registerReceiver(receiver, filter);
            // getAllday 0 means timed.
            if (mDoEvent.getAllday() == 0) {// 1 is true
                mIsAllDay = false;
            } else {
                mIsAllDay = true;
            }
            String text = "";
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
            // Snapshot of the event before the form changes it.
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


            // New events use every calendar DataAPIDBHelper lists; an edit passes the event's
            // owner, or an empty owner for type 0 events. Local calendars are added in both cases.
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

            // A new list starts only when an owner is first seen, so calendars of one owner are
            // expected to be adjacent. The calendar whose uuid matches the event's, with the same
            // owner when the event has one, becomes mDoCalendar.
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

            // A copy whose calendar is not listed falls back to the default calendar preference
            // and rewrites oldEvent's owner, calendar and type to match.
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

            // The grouped owners feed the chooser; the form is built only once a calendar is
            // known.
            if (mDoCalendar != null) {
                for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
                    String owner = entry.getKey();
                    mGrouList.add(owner);
                }
                initView();
                // An import with attendee data that targets a type 0 calendar is moved to the
                // first calendar DataAPIDBHelper returns.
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

                // A new event takes its times from the import, from begin and end when an allday
                // extra is present, or from the ISO start and end strings otherwise; copies and
                // edits take begin and end.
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


                // All-day times are held in UTC calendars, timed ones in the user's zone.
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
                // Times saved under from and to win over the extras.
                if (savedInstanceState != null) {
                    mFromGre = (GregorianCalendar) savedInstanceState.getSerializable("from");
                    m2Gre = (GregorianCalendar) savedInstanceState.getSerializable("to");
                }
                if (mFromGre == null || m2Gre == null) {
                    mFromGre = (GregorianCalendar) GregorianCalendar.getInstance();
                    m2Gre = (GregorianCalendar) GregorianCalendar.getInstance();
                }
                // Seconds and milliseconds are cleared, so stored times fall on whole minutes.
                mFromGre.set(Calendar.SECOND, 0);
                mFromGre.set(Calendar.MILLISECOND, 0);
                m2Gre.set(Calendar.SECOND, 0);
                m2Gre.set(Calendar.MILLISECOND, 0);

                oldmFromGre = (GregorianCalendar) mFromGre.clone();
                oldm2Gre =  (GregorianCalendar) m2Gre.clone();
                Log.e("Tag", "1时间 oldmFromGre：" + oldmFromGre.getTime() + " oldm2Gre:" + oldm2Gre.getTime());
                // Keeps setChecked below from reloading default reminders; the listener still runs
                // and restores the loaded times.
                isNoRunCheck = false;
                if (mIsAllDay) {
                    mCheckBox.setChecked(true);
                    mFromDate_btn.setText(WeekHelper.getWeek2Show_all(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK)));
                    mFromTime_btn.setText(FormatDateTime2Show.getMMDD(mFromGre));
                    // The end label shows the last included day, one millisecond before the
                    // exclusive end.
                    GregorianCalendar ss = new GregorianCalendar();
                    ss.setTimeZone(TimeZone.getTimeZone("UTC"));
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
                // Copies and edits take attendees from the extras or DataAPIDBHelper; a non-import
                // new event starts with none.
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

                // For type 0 calendars a counted rule also needs the occurrence index: the number
                // of rows getEventCountIndex returns, minus one.
                if (mDoEvent.getRecurrence() != null) {
                    mRrule = mDoEvent.getRecurrence();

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

                // The label is restored from saved state, or else derived by populateRepeats.
                if (savedInstanceState != null) {
                    mRruleButton.setText(savedInstanceState.getString("repeat"));

                } else {
                    populateRepeats();
                }

                // New events start with the stored defaults; others use the extras, the provider
                // reminders for type 0 (the uuid is the numeric row id), or DataAPIDBHelper.
                if (new_event == 1 && !copy) {
                    initDate();
                } else {
                    if (extras.containsKey("reminderDaos")) {
                        ArrayList<ReminderDao> reminderDaos = (ArrayList<ReminderDao>) extras.getSerializable("reminderDaos");
                        initReminder(reminderDaos);
                    } else {
                        if (mDoCalendar.getType() == 0) {
                            mReminderHelper = new ReminderHelper(mActivity);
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
                // From here on an all-day toggle reloads default reminders.
                isNoRunCheck = true;
                // A positive color id is an event color; otherwise the swatch shows the calendar's
                // color.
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
                // Base for the UNTIL that getOldRRULE writes.
                mUntilGre = (GregorianCalendar) mFromGre.clone();

                // Synced calendars get an OAuth credential for the owner account with the calendar
                // scope.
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

	/**
	 * Answers both date pickers; the picker's tag tells the start from the end.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth) {
		// Start date: the end moves to the same date (for all-day one day later, as the exclusive
		// end, shown one millisecond earlier), and a start in hour 23 pushes the end one more day.
		if(datePickerDialog.getDatePicker().getTag().equals("datepicker1")){
			mFromGre.set(Calendar.YEAR, year);
			mFromGre.set(Calendar.MONTH, monthOfYear);
			mFromGre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
					mFromGre.get(Calendar.DAY_OF_WEEK), year, monthOfYear, dayOfMonth,
					mDateFomat, mIsAllDay);
			mFromDate_btn.setText(rString);
			{
				//时间结束时间要比开始时间大***
				if (mIsAllDay) {
					m2Gre.set(Calendar.YEAR, mFromGre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, mFromGre.get(Calendar.MONTH));
					m2Gre.set(Calendar.DAY_OF_MONTH,
							mFromGre.get(Calendar.DAY_OF_MONTH));
					// 全天的时间必须比当前多一天，如果选择的是三十号那么结束的时间必须是三十一号
					m2Gre.add(Calendar.DATE, 1);
					GregorianCalendar nextend = (GregorianCalendar) m2Gre
							.clone();
					nextend.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
					rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							nextend.get(Calendar.DAY_OF_WEEK),
							nextend.get(Calendar.YEAR),
							nextend.get(Calendar.MONTH),
							nextend.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				} else {
					// m2Gre设成mFromGre时间，然后再设置日期
					m2Gre.set(Calendar.YEAR, mFromGre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, mFromGre.get(Calendar.MONTH));
					m2Gre.set(Calendar.DAY_OF_MONTH,
							mFromGre.get(Calendar.DAY_OF_MONTH));
					rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}
				if (mFromGre.get(Calendar.HOUR_OF_DAY) == 23) {
					m2Gre.add(Calendar.DATE, 1);
					rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}

				// Any rule is cleared with a toast after the start date changes, leaving
				// none_label and never on the buttons.
				if (!mRruleButton.getText().toString().equals(activity.getResources().getString(R.string.none_label))) {
					Toast.makeText(mActivity,mActivity.getResources().getString(R.string.repeat_rule), Toast.LENGTH_SHORT).show();
					mRruleButton.setText(activity.getResources().getString(R.string.none_label));
					mRrule = "";
					ends_lin.setVisibility(View.GONE);
					ends_btn.setText(activity.getResources().getString(R.string.never_label));
				}
			}

		}else{
			// End date: the new date is compared as of the current time of day, in UTC for all-day
			// events and in the user's zone otherwise.
			GregorianCalendar endgre = new GregorianCalendar();
			if(mIsAllDay){
				endgre.setTimeZone(TimeZone.getTimeZone("UTC"));
				endgre.set(Calendar.YEAR, year);
				endgre.set(Calendar.MONTH, monthOfYear);
				endgre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}else{
				endgre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				endgre.set(Calendar.YEAR, year);
				endgre.set(Calendar.MONTH, monthOfYear);
				endgre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}

			// A later date becomes the end, plus one day for all-day events.
			if(endgre.after(mFromGre)){
				//如果结束时间在开始时间后，可以修改时间***
				if (mIsAllDay) {
					m2Gre.set(Calendar.YEAR, endgre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, endgre.get(Calendar.MONTH));
					m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// 全天的时间必须比当前多一天，如果选择的是三十号那么结束的时间必须是三十一号
					m2Gre.add(Calendar.DATE, 1);
					GregorianCalendar nextend = (GregorianCalendar) m2Gre
							.clone();
					nextend.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							nextend.get(Calendar.DAY_OF_WEEK),
							year,monthOfYear,
							dayOfMonth, mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				} else {
					m2Gre.set(Calendar.YEAR, year);
					m2Gre.set(Calendar.MONTH, monthOfYear);
					m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							year, monthOfYear,
							dayOfMonth, mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}
			}else{
				// 结束日期不在开始时间之后时，把结束时间重置为开始时间
				if (mIsAllDay) {
					// An end on or before the start resets the end: to the day after the start for
					// all-day events, and to the same instant as the start for timed ones.
					m2Gre.set(Calendar.YEAR, mFromGre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, mFromGre.get(Calendar.MONTH));
					m2Gre.set(Calendar.DAY_OF_MONTH,
							mFromGre.get(Calendar.DAY_OF_MONTH));
					// 全天的时间必须比当前多一天，如果选择的是三十号那么结束的时间必须是三十一号
					m2Gre.add(Calendar.DATE, 1);
					GregorianCalendar nextend = (GregorianCalendar) m2Gre
							.clone();
					nextend.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							nextend.get(Calendar.DAY_OF_WEEK),
							nextend.get(Calendar.YEAR),
							nextend.get(Calendar.MONTH),
							nextend.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				} else {
					// m2Gre设成mFromGre时间
					m2Gre = (GregorianCalendar) mFromGre.clone();
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}

				CharSequence nrString = FormatDateTime2Show.NewEventDate2Show(mActivity,
						mFromGre.get(Calendar.DAY_OF_WEEK), mFromGre.get(Calendar.YEAR),
						mFromGre.get(Calendar.MONTH), mFromGre.get(Calendar.DAY_OF_MONTH),
						mDateFomat, mIsAllDay);
				mFromDate_btn.setText(nrString);

				mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
				m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));

			}

		}
		// Date changes clear the repeat analytics type.
		analyticsType = -1;
		Log.e("Tag","ssss-----------"+"新" + mFromGre.getTime()+" m2Gre:"+m2Gre.getTime()+" "+datePickerDialog.getDatePicker().getTag());

	}
	/**
	 * Applies editSaveData's changes to the remote calendar. Tag 0 deletes the event whose id
	 * travels in recurrence, plus its local rows; 1 inserts a cancelled instance of the old
	 * series; 2 replaces the old series' rule; 3 inserts a full event and swaps its local uuid for
	 * the service id. Success posts message 3, any exception message 2.
	 */
	class TypeChangeBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void>
	{
		/**
		 * Set only by tag 3; on failure its upload flag is set to 1.
		 */
		EventDao fEventDao=null;

		@Override
		protected Void doInBackground(ParamsEventDao... params) {

			try {

				// A fresh client is built for each run from the params' credential.
				NetHttpTransport mTransport = new NetHttpTransport();
				com.google.api.services.calendar.Calendar gCalendar = new com.google.api.services.calendar.Calendar
						.Builder(mTransport,JacksonFactory.getDefaultInstance(), params[0].getGoogleAccountCredential())
						.setApplicationName(getResources().getString(R.string.app_name))
						.build();
				if(params[0].getTag()==0){
					com.google.api.services.calendar.Calendar.Events events = gCalendar.events();
					events.delete(params[0].getCalendarId(), params[0].getRecurrence()).execute();
					DataAPIDBHelper.deleteEvent(mActivity,params[0].getRecurrence(), params[0].getCalendarId(), oldEvent.getOwnerAccount());
					DataAPIDBHelper.deleteAttendee(mActivity,params[0].getRecurrence(), params[0].getCalendarId(), oldEvent.getOwnerAccount());
					DataAPIDBHelper.deleteReminder(mActivity,params[0].getRecurrence(), params[0].getCalendarId(), oldEvent.getOwnerAccount());
				}else if(params[0].getTag()==1){
					com.google.api.services.calendar.model.Event events=new com.google.api.services.calendar.model.Event();
					GregorianCalendar bgre = new GregorianCalendar();
					bgre.setTimeInMillis(oldEvent.getBegin());
					GregorianCalendar egre = new GregorianCalendar();
					egre.setTimeInMillis(oldEvent.getEnd());
					String start = "";
					String end = "";
					// Tag 1 rebuilds the occurrence from oldEvent's begin and end; the original
					// start comes from EventDao1's start string for all-day series and from its
					// begin millis otherwise.
					if(oldEvent.getAllday() == 1){
						start = new DateFormatHelper().formatISOTimeZoneAllday(bgre);
						end = new DateFormatHelper().formatISOTimeZoneAllday(egre);
					}else{
						start = new DateFormatHelper().formatISOTimeZone(bgre);
						end = new DateFormatHelper().formatISOTimeZone(egre);
					}
					com.google.api.client.util.DateTime mStartTime = new com.google.api.client.util.DateTime(start);
					com.google.api.client.util.DateTime mEndTime = new com.google.api.client.util.DateTime(end);
					if(oldEvent.getAllday() == 1){
						com.google.api.client.util.DateTime mOriginalTime =new com.google.api.client.util.DateTime(params[0].getEventDao1().getStartDate());
						events.setStart(new EventDateTime().setDate(mStartTime));
						events.setEnd(new EventDateTime().setDate(mEndTime));
						events.setOriginalStartTime(new EventDateTime().setDate(mOriginalTime));
					}else{
						com.google.api.client.util.DateTime mOriginalTime =new com.google.api.client.util.DateTime(params[0].getEventDao1().getBegin().longValue());
						events.setStart(new EventDateTime().setDateTime(mStartTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
						events.setEnd(new EventDateTime().setDateTime(mEndTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
						events.setOriginalStartTime(new EventDateTime().setDateTime(mOriginalTime));
					}
					events.setRecurringEventId(oldEvent.getRecurringEventId());
					// Inserting an instance with status cancelled and the series' recurringEventId
					// removes that occurrence.
					events.setStatus("cancelled");
					gCalendar.events().insert(oldEvent.getCalendarId(), events).execute();
				}else if(params[0].getTag()==2){
					// Tag 2 fetches the series, replaces its recurrence with one RRULE line and
					// writes it back.
					com.google.api.services.calendar.model.Event events = gCalendar.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
					List<String> rrullist = new ArrayList<String>();
					rrullist.add("RRULE:"+params[0].getRecurrence());
					events.setRecurrence(rrullist);
					gCalendar.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), events).execute();
				}else if(params[0].getTag()==3){
					com.google.api.services.calendar.model.Event events=new com.google.api.services.calendar.model.Event();
					EventDao upEventDao =params[0].getEventDao();
					fEventDao=upEventDao;
					events.setSummary(upEventDao.getSummary());//设置事件主题***
					events.setDescription(upEventDao.getDescription());
					events.setLocation(upEventDao.getLocation());
					if(upEventDao.getColorId()>0){
						events.setColorId(""+upEventDao.getColorId());
					}
					com.google.api.services.calendar.model.Event.Creator orgCreator = new com.google.api.services.calendar.model.Event.Creator();
					{
						orgCreator.setEmail(upEventDao.getCreator_email());
						orgCreator.setDisplayName(upEventDao.getCreator_displayName());
						orgCreator.setSelf(upEventDao.getCreator_self() != 0);
					}
					events.setCreator(orgCreator);//设置创建者***

					com.google.api.services.calendar.model.Event.Organizer oor = new com.google.api.services.calendar.model.Event.Organizer();
					{
						oor.setEmail(upEventDao.getOrganizer_email());
						oor.setDisplayName(upEventDao.getOrganizer_displayName());
						oor.setSelf(upEventDao.getOrganizer_self() != 0);
					}
					events.setOrganizer(oor);//设置场主***
					events.setCreated(new com.google.api.client.util.DateTime(upEventDao.getCreated()));//设置创建时间***
					com.google.api.client.util.DateTime mStartTime = new com.google.api.client.util.DateTime(upEventDao.getStartDate());//设置开始时间***
					com.google.api.client.util.DateTime mEndTime = new com.google.api.client.util.DateTime(upEventDao.getEndDate());//设置结束时间***
					// Start and end use date-only values for all-day events and date-times in the
					// user's zone otherwise.
					if(mIsAllDay){
						events.setStart(new EventDateTime().setDate(mStartTime));
						events.setEnd(new EventDateTime().setDate(mEndTime));
					}else{
						events.setStart(new EventDateTime().setDateTime(mStartTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
						events.setEnd(new EventDateTime().setDateTime(mEndTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
					}


					// Active slots become overrides with useDefault false, method 0 as popup and
					// others as email; with no reminders an empty set still turns defaults off.
					Event.Reminders reminders = new Event.Reminders();//设置提醒***
					if(upEventDao.getReminders()==1){
						List<ReminderDao> reminderDaos = new ArrayList<>();
						for(Map.Entry<Integer, ReminderDao> reminderDaoEntry : mReminders.entrySet()){
							ReminderDao reminderDao = reminderDaoEntry.getValue();
							if(reminderDao.isHas_rem()){
								reminderDaos.add(reminderDao);
							}
						}
						EventReminder[] googeReminderList = new EventReminder[reminderDaos.size()];
						for(int i=0;i<reminderDaos.size();i++){
							EventReminder reminder = new EventReminder();
							if(reminderDaos.get(i).getMethod() == 0){
								reminder.setMethod("popup");
							}else{
								reminder.setMethod("email");
							}
							reminder.setMinutes(reminderDaos.get(i).getMinutes());
							googeReminderList[i] = reminder;
						}
						reminders.setOverrides(Arrays.asList(googeReminderList));
						reminders.setUseDefault(false);
						events.setReminders(reminders);
					}else{
						reminders.setUseDefault(false);
						events.setReminders(reminders);
					}


					// Attendees are sent with needsAction.
					if(upEventDao.getAttendees()==1){
						EventAttendee[] googeAttendList = new EventAttendee[resulAttendees.size()];
						for(int i=0;i<resulAttendees.size();i++){
							EventAttendee googleEventAttendee = new EventAttendee();
							googleEventAttendee.setEmail(resulAttendees.get(i).getEmail());
							googleEventAttendee.setResponseStatus("needsAction");
							googeAttendList[i] = googleEventAttendee;
						}
						events.setAttendees(Arrays.asList(googeAttendList));
					}
					//设置rrule
					if(upEventDao.getRecurrence()!=null){
						List<String> recurrenceList = new ArrayList<String>();
						recurrenceList.add("RRULE:"+upEventDao.getRecurrence());
						events.setRecurrence(recurrenceList);
					}else{
						events.setRecurrence(null);
					}
					events.setUpdated(new com.google.api.client.util.DateTime(upEventDao.getUpdated()));
					// setSendUpdates("all") notifies attendees; the returned id then replaces the
					// temporary uuid in the event, reminder and attendee rows.
					com.google.api.services.calendar.model.Event becomNewEvent = gCalendar.events().insert(upEventDao.getCalendarId(), events)
							.setSendUpdates("all").execute();
					DataAPIDBHelper.updateEventUuid(mActivity, upEventDao.getUuid(),becomNewEvent.getId(), upEventDao.getCalendarId(), upEventDao.getOwnerAccount());
					DataAPIDBHelper.updateReminderUuid(mActivity, upEventDao.getUuid(),becomNewEvent.getId(), upEventDao.getCalendarId(), upEventDao.getOwnerAccount());
					DataAPIDBHelper.updateAttendeeUuid(mActivity, upEventDao.getUuid(),becomNewEvent.getId(), upEventDao.getCalendarId(), upEventDao.getOwnerAccount());
				}


				handler.obtainMessage(3).sendToTarget();
			} catch (Exception e) {

				// Only a tag 3 event is flagged for upload on failure.
				if(fEventDao!=null){
					new DataAPIDBHelper();
					DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(),1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
				}
				handler.obtainMessage(2).sendToTarget();
				e.printStackTrace();
			}


			return null;
		}
	}
	/**
	 * Unregisters the uuid receiver; broadcastManager stays null when onCreate finished before
	 * registering it.
	 */
	@Override
	public void onDestroy() {
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

    /**
     * Pushes synced-to-synced edits. All four tags build the full remote event from the params'
     * EventDao. Tag 1 updates, moves, inserts or deletes depending on calendar and type changes; 2
     * inserts and cancels the old event; 3 inserts and cancels one occurrence of the old series; 4
     * inserts and rewrites the old series' rule.
     */
    class updateEventBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {

        EventDao fEventDao = null;

        @Override
        protected Void doInBackground(ParamsEventDao... params) {

            try {
                NetHttpTransport transport = new NetHttpTransport();
                com.google.api.services.calendar.Calendar client = new com.google.api.services.calendar.Calendar.Builder(transport, JacksonFactory.getDefaultInstance(), params[0].getGoogleAccountCredential())
                        .setApplicationName(getResources().getString(R.string.app_name)).build();

                if (params[0].getTag() == 1 || params[0].getTag() == 2 || params[0].getTag() == 3 || params[0].getTag() == 4) {
                    // Build the event to send
                    com.google.api.services.calendar.model.Event event = new com.google.api.services.calendar.model.Event();
                    EventDao eventDao = params[0].getEventDao();
                    fEventDao = eventDao;
                    event.setSummary(eventDao.getSummary());
                    event.setDescription(eventDao.getDescription());
                    event.setLocation(eventDao.getLocation());

                    if (eventDao.getColorId() > 0) {
                        event.setColorId(eventDao.getColorId() + "");
                    }

                    com.google.api.services.calendar.model.Event.Creator creator = new com.google.api.services.calendar.model.Event.Creator();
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

                    DateTime datetimeStart = new DateTime(eventDao.getStartDate());
                    DateTime datetimeEnd = new DateTime(eventDao.getEndDate());
                    // Same date rules as TypeChangeBackgroundTask.
                    if (mIsAllDay) {
                        //接下来设置全天事件，这个是开始时间
                        event.setStart(new EventDateTime().setDate(datetimeStart));
                        event.setEnd(new EventDateTime().setDate(datetimeEnd));
                    } else {
                        //非全天事件
                        event.setStart(new EventDateTime().setDateTime(datetimeStart).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setEnd(new EventDateTime().setDateTime(datetimeEnd).setTimeZone(Utils.getMyTimeZone(mActivity)));
                    }

                    // 提醒

                    Event.Reminders mReminders1 = new Event.Reminders();
                    if (eventDao.getReminders() == 1) {
                        List<ReminderDao> reminderDaos = new ArrayList<>();
                        for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                            ReminderDao reminderDao = entry.getValue();
                            if (reminderDao.isHas_rem()) {
                                reminderDaos.add(reminderDao);
                            }
                        }
                        EventReminder reminderPopu[] = new EventReminder[reminderDaos.size()];
                        for (int i = 0; i < reminderDaos.size(); i++) {
                            EventReminder er = new EventReminder();
                            if (reminderDaos.get(i).getMethod() == 0) {
                                er.setMethod("popup");
                            } else {
                                er.setMethod("email");
                            }
                            er.setMinutes(reminderDaos.get(i).getMinutes());
                            reminderPopu[i] = er;
                        }

                        mReminders1.setOverrides(Arrays.asList(reminderPopu));
                        mReminders1.setUseDefault(false);
                        event.setReminders(mReminders1);
                    } else {
                        mReminders1.setUseDefault(false);
                        event.setReminders(mReminders1);
                    }

                    //接下来是参加者设置
                    if (eventDao.getAttendees() == 1) {
                        EventAttendee[] attendees = new EventAttendee[resulAttendees.size()];
                        for (int i = 0; i < resulAttendees.size(); i++) {
                            EventAttendee attendees12 = new EventAttendee();
                            attendees12.setEmail(resulAttendees.get(i).getEmail());
                            // Response codes 1, 2 and 4 map to accepted, declined and tentative;
                            // anything else is needsAction.
                            if (resulAttendees.get(i).getResponseStatus() == 1) {
                                attendees12.setResponseStatus("accepted");
                            } else if (resulAttendees.get(i).getResponseStatus() == 2) {
                                attendees12.setResponseStatus("declined");
                            } else if (resulAttendees.get(i).getResponseStatus() == 4) {
                                attendees12.setResponseStatus("tentative");
                            } else {
                                attendees12.setResponseStatus("needsAction");
                            }
                            attendees[i] = attendees12;
                        }
                        event.setAttendees(Arrays.asList(attendees));
                    }
                    if (eventDao.getRecurrence() != null) {
                        event.setRecurrence(Arrays.asList(new String[]{"RRULE:" + eventDao.getRecurrence()}));
                    } else {
                        event.setRecurrence(null);
                    }
                    event.setUpdated(new DateTime(eventDao.getUpdated()));

                    com.google.api.services.calendar.model.Event createdEvent;
                    // Tag 1: within the same calendar the event is updated by uuid, an old local
                    // event is inserted and remapped to the service id, and another calendar gets
                    // a move. If the event is no longer type 1 but the old one was, the remote
                    // original is deleted.
                    if (params[0].getTag() == 1) {
                        if (eventDao.getType() == 1) {
                            //编辑已经存在的日历事件
                            if (oldEvent.getCalendarId().equals(eventDao.getCalendarId())) {
                                //修改同一个日历的下的事件
                                event.setId(eventDao.getUuid());
                                createdEvent = client.events().update(oldEvent.getCalendarId(), eventDao.getUuid(), event).execute();
                            } else if (oldEvent.getType() == 0) {
                                //原有事件只在本地，插入到新的日历中
                                createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                                //更新新UUID数据库
                                DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                fEventDao.setUuid(createdEvent.getId());
                            } else {
                                //将原有事件移动到另一个日历中
                                Log.e("Tag", "ssss>>>>>>>>>" + oldEvent.getCalendarId() + " Uuid：" + eventDao.getUuid() + " " + eventDao.getCalendarId());
                                client.events().move(oldEvent.getCalendarId(), eventDao.getUuid(), eventDao.getCalendarId()).execute();
                            }
                        } else {
                            if (oldEvent.getType() == 1) {
                                //原始事件在日历服务中，删除它
                                client.events().delete(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
                            }
                        }
                    } else if (params[0].getTag() == 2) {
                        // Insert the new event, then cancel the old one
                        if (eventDao.getType() == 1) {
                            // After the insert, the old event itself is fetched and written back
                            // with status cancelled.
                            createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                            //更新新UUID数据库
                            DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            fEventDao.setUuid(createdEvent.getId());
                        }
                        createdEvent = client.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
                        createdEvent.setStatus("cancelled");
                        createdEvent = client.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), createdEvent).execute();
                    } else if (params[0].getTag() == 3) {
                        // Insert the new event, then cancel one instance of the recurring old event
                        if (eventDao.getType() == 1) {
                            // After the insert, a cancelled instance with EventDao1's times and
                            // the old series' recurringEventId removes that occurrence.
                            createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                            //更新新UUID数据库
                            DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            fEventDao.setUuid(createdEvent.getId());
                        }
                        com.google.api.services.calendar.model.Event event1 = new com.google.api.services.calendar.model.Event();
                        DateTime datetimeStart1 = new DateTime(params[0].getEventDao1().getStartDate());
                        DateTime datetimeEnd1 = new DateTime(params[0].getEventDao1().getEndDate());

                        if (oldEvent.getAllday() == 1) {
                            //接下来设置全天事件，这个是开始时间
                            DateTime datetimeStart2 = new DateTime(params[0].getEventDao1().getStartDate());
                            event1.setStart(new EventDateTime().setDate(datetimeStart1));
                            event1.setEnd(new EventDateTime().setDate(datetimeEnd1));
                            event1.setOriginalStartTime(new EventDateTime().setDate(datetimeStart2));
                        } else {
                            DateTime datetimeStart2 = new DateTime(params[0].getEventDao1().getBegin().longValue());
                            //非全天事件
                            event1.setStart(new EventDateTime().setDateTime(datetimeStart1).setTimeZone(Utils.getMyTimeZone(mActivity)));
                            event1.setEnd(new EventDateTime().setDateTime(datetimeEnd1).setTimeZone(Utils.getMyTimeZone(mActivity)));
                            event1.setOriginalStartTime(new EventDateTime().setDateTime(datetimeStart2));
                        }

                        event1.setRecurringEventId(oldEvent.getRecurringEventId());
                        event1.setStatus("cancelled");
                        client.events().insert(oldEvent.getCalendarId(), event1).execute();
                    } else if (params[0].getTag() == 4) {
                        // Insert the new event, then replace the recurrence rule of the old one
                        if (eventDao.getType() == 1) {
                            // After the insert, the old series gets the params' recurrence as its
                            // only RRULE.
                            createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                            //更新新UUID数据库
                            DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            fEventDao.setUuid(createdEvent.getId());
                        }
                        com.google.api.services.calendar.model.Event event1 = client.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
                        event1.setRecurrence(Arrays.asList(new String[]{"RRULE:" + params[0].getRecurrence()}));
                        createdEvent = client.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), event1).execute();
                    }
                }

                handler.obtainMessage(3).sendToTarget();
                Log.e("Tag", "修改成功：" + params[0].getTag());
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the upload flag is set to 1 on the rows that may be out of step: the
                // new event, plus the old event for tags 2 and 4 or the cancelled instance for tag
                // 3.
                if (params[0].getTag() == 1) {
                    if (fEventDao != null) {
                        DataAPIDBHelper newAccountDB = new DataAPIDBHelper();
                        newAccountDB.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                    }
                } else if (params[0].getTag() == 2 || params[0].getTag() == 4) {
                    if (fEventDao != null) {
                        DataAPIDBHelper newAccountDB = new DataAPIDBHelper();
                        newAccountDB.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                        DataAPIDBHelper newAccountDB1 = new DataAPIDBHelper();
                        newAccountDB1.updateEventUpload(mActivity, oldEvent.getUuid(), 1, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
                    }
                } else if (params[0].getTag() == 3) {
                    if (fEventDao != null) {
                        DataAPIDBHelper newAccountDB = new DataAPIDBHelper();
                        newAccountDB.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                        DataAPIDBHelper newAccountDB1 = new DataAPIDBHelper();
                        newAccountDB1.updateEventUpload(mActivity, params[0].getEventDao1().getUuid(), 1, params[0].getEventDao1().getCalendarId(), params[0].getEventDao1().getOwnerAccount());
                    }
                }
                handler.obtainMessage(2).sendToTarget();
                Log.e("Tag", "修改失败：" + e);
            }
            return null;
        }
    }


    /**
     * Uploads a newly created event to mDoCalendar with the activity's credential. It then remaps
     * the local uuid to the service id, clears the upload flag and broadcasts
     * insertEvent_delay_uuid, so this screen's event objects learn the new id.
     */
    class insertEventBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {
        EventDao fEventDao = null;

        @Override
        protected Void doInBackground(ParamsEventDao... _paramsEventDaos) {
            try {
                NetHttpTransport httpTransport = new NetHttpTransport();
                com.google.api.services.calendar.Calendar service = new com.google.api.services.calendar.Calendar.Builder(httpTransport, JacksonFactory.getDefaultInstance(), credential)
                        .setApplicationName(getResources().getString(R.string.app_name)).build();

                Event event = new Event();

                // Reminders and attendees come from the activity's mReminders and resulAttendees,
                // which newSaveData filled.
                fEventDao = _paramsEventDaos[0].getEventDao();
                event.setSummary(fEventDao.getSummary());
                event.setDescription(fEventDao.getDescription());
                event.setLocation(fEventDao.getLocation());
                if (fEventDao.getColorId() > 0)
                    event.setColorId(fEventDao.getColorId() + "");

                Event.Creator creator = new Event.Creator();
                creator.setEmail(fEventDao.getCreator_email());
                creator.setDisplayName(fEventDao.getCreator_displayName());
                creator.setSelf(fEventDao.getCreator_self() != 0);
                event.setCreator(creator);

                Event.Organizer organizer = new Event.Organizer();
                organizer.setEmail(fEventDao.getOrganizer_email());
                organizer.setDisplayName(fEventDao.getOrganizer_displayName());
                organizer.setSelf(fEventDao.getOrganizer_self() != 0);
                event.setOrganizer(organizer);

                event.setCreated(new DateTime(fEventDao.getCreated()));
                if (fEventDao.getRecurrence() != null)
                    event.setRecurrence(Arrays.asList("RRULE:" + fEventDao.getRecurrence()));

                DateTime startDateTime = new DateTime(fEventDao.getStartDate());
                DateTime endDateTime = new DateTime(fEventDao.getEndDate());

                if (mIsAllDay) {
                    event.setStart(new EventDateTime().setDate(startDateTime));
                    event.setEnd(new EventDateTime().setDate(endDateTime));
                } else {
                    event.setStart(new EventDateTime().setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
                    event.setEnd(new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
                }

                Event.Reminders reminder = new Event.Reminders();
                if (fEventDao.getReminders() == 1) {
                    List<ReminderDao> items = new ArrayList<>();
                    for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                        ReminderDao mItem = entry.getValue();
                        if (mItem.isHas_rem())
                            items.add(mItem);
                    }
                    EventReminder[] reminders = new EventReminder[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        EventReminder re = new EventReminder();
                        if (items.get(i).getMethod() == 0)
                            re.setMethod("popup");
                        else
                            re.setMethod("email");
                        re.setMinutes(items.get(i).getMinutes());
                        reminders[i] = re;
                    }

                    reminder.setOverrides(Arrays.asList(reminders));

                    reminder.setUseDefault(false);

                    event.setReminders(reminder);
                } else {
                    reminder.setUseDefault(false);
                    event.setReminders(reminder);
                }

                if (fEventDao.getAttendees() == 1) {
                    EventAttendee[] eventAttendees = new EventAttendee[resulAttendees.size()];
                    for (int i = 0; i < resulAttendees.size(); i++) {
                        EventAttendee ea = new EventAttendee();
                        ea.setEmail(resulAttendees.get(i).getEmail());
                        ea.setResponseStatus("needsAction");
                        eventAttendees[i] = ea;
                    }
                    event.setAttendees(Arrays.asList(eventAttendees));
                }

                event.setUpdated(new DateTime(fEventDao.getUpdated()));

                Log.e("Tag", "添加成功：" + credential + "  old：" + mDoCalendar.getUuid() + "  DateTime:" + event.toString());

                //insert Event
                Event createdEvent = service.events().insert(mDoCalendar.getUuid(), event).setSendUpdates("all").execute();

                DataAPIDBHelper.updateEventUuid(mActivity, fEventDao.getUuid(), createdEvent.getId(), fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                DataAPIDBHelper.updateReminderUuid(mActivity, fEventDao.getUuid(), createdEvent.getId(), fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                DataAPIDBHelper.updateAttendeeUuid(mActivity, fEventDao.getUuid(), createdEvent.getId(), fEventDao.getCalendarId(), fEventDao.getOwnerAccount());

                if (fEventDao != null) {
                    new DataAPIDBHelper();
                    DataAPIDBHelper.updateEventUpload(mActivity, createdEvent.getId(), 0, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                }

                Log.e("Tag", "添加成功：" + createdEvent.getId() + "  old：" + fEventDao.getUuid());

                // When getSelected() is 1, the remote calendar list entry is marked selected.
                if (mDoCalendar.getSelected() == 1) {
                    CalendarListEntry entry = service.calendarList().get(mDoCalendar.getUuid()).execute();
                    entry.setSelected(true);
                    service.calendarList().update(mDoCalendar.getUuid(), entry).execute();
                }

                Intent intent = new Intent();
                intent.setAction("insertEvent_delay_uuid");
                intent.putExtra("oldUuid", fEventDao.getUuid());
                intent.putExtra("newUuid", createdEvent.getId());
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                handler.obtainMessage(3).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
                // On failure a calendar whose getSelected() is 1 gets its upload flag set to 1,
                // and message 2 reports the failure.
                if (mDoCalendar.getSelected() == 1) {
                    DataAPIDBHelper.updateCalendarUpload(mActivity, mDoCalendar.getUuid(), 1, mDoCalendar.getOwnerAccount());
                }
                handler.obtainMessage(2).sendToTarget();
                Log.e("Tag", "添加失败：" + e);
            }
            return null;
        }

    }

}
