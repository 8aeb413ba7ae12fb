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

/**
 * Activity that fills in one event's fields; it is its own listener for clicks, switch toggles and
 * picked dates, and it receives the colour choice through IEditEevntColor.
 */
public class DialogCreatEventActivity extends Activity implements View.OnClickListener, IEditEevntColor, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
    private boolean isImport;
    private CalendarDao mDoCalendar;
    private long saveTime;

    private final ArrayList<DOReminder> mReminders2Save = new ArrayList<>();

    private boolean copy;
    private boolean isNoRunCheck;
    private boolean isAdd;
    private ReminderDao d;

    private EventDao oldEvent;
    private EventDao mDoEvent;

    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private final ArrayList<String> mGrouList = new ArrayList<>();

    private long _id;

    private String repeats;
    /**
     * Repeat interval from the custom screen; it stays 1 until that screen returns a value.
     */
    private int numVal = 1;

    public RelativeLayout ends_lin;//结束
    public RelativeLayout repeat_lin;//重复

    private View line7;
    private View line8;
    private RelativeLayout title_clear_re;


    private boolean mIsAllDay;
    private static TextView mRruleButton;
    private TextView mFromTime_btn;
    private TextView m2Time_btn;

    private EditText mEventTilte_et;
    private EditText ed_textView5;
    private EditText mEventDescription_et;
    private TextView mEventLocationCity;
    private TextView mFromDate_btn;
    private TextView m2Date_btn;



    private TextView mCalen_tv;
    private TextView event_tv;


    private TimePickerDialog mTimePicker;
    private DatePickerDialog datePickerDialog;
    private boolean mIs24;

    private Switch mCheckBox;

    private int mDateFomat;
    public static final String DATEPICKER_TAG1 = "datepicker1";
    public static final String DATEPICKER_TAG2 = "datepicker2";

    private GregorianCalendar m2Gre;
    private GregorianCalendar mFromGre;
    private GregorianCalendar oldmFromGre;
    private GregorianCalendar oldm2Gre;
    private GregorianCalendar endsGre;
    private GregorianCalendar mUntilGre;

    private final EventRecurrence mEventRecurrence = new EventRecurrence();

    private String DURATION = "";
    private String mRrule;
    private String mRRULE = "";
    private String FREQ = "";
    private String UNTIL = "";
    private String INTERVAL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";
    private int endsSelect = 0;
    private int reucrrenceSelect = 0;

    private boolean mHasByday = false;
    private boolean iseditrepeat = false;


    private RelativeLayout re_attendee;
    private ImageView iv_attendee;
    private RelativeLayout re_remindone, re_remindtwo, re_remindthree, re_remindfour, re_remindfive, re_addnewremind, re_event_color_layout;
    private TextView remindone, remindtwo, remindthree, remindfour, remindfive;
    public ImageView remindone_iv, remindtwo_iv, remindthree_iv, remindfour_iv, remindfive_iv;
    private ImageView colorview;
    /**
     * Runs the tasks submitted here one at a time, in the order they were submitted.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();

    private ArrayList<CalendarDao> mCalendarsList;

    /**
     * Maps a reminder row index to its reminder; entries without has_rem are not shown.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();

    private int mCurrentEventColor;

    private LocalBroadcastManager broadcastManager;

    private TextView ends_btn, save;


    private int firstDayOfWeek;

    private Activity mActivity;

    private List<AttendeeDao> addresses_result = new ArrayList<>();
    private int edit_event_type;

    private ArrayList<AttendeeDao> mAttendeeList;
    private ArrayList<AttendeeDao> resulAttendees;
    private LinearLayout re_attendee_layout;

    private boolean isLight;
    public RelativeLayout edit_event_calen_layout;

    private boolean isLocal = false;

    private int mNavItem;

    private int analyticsType = -1;

    private Intent intent;
    private Activity activity;
    public ReminderHelper mReminderHelper;

    private float remindTextSize;
    private float textSize;
    private int subTextColor;

    private SharedPreferences sp;

    private static int jum;


    private GoogleAccountCredential credential;

    private int new_event;




    /**
     * Applies the result of the custom repeat screen. Extras that are missing leave numVal as it
     * was, and frequencyVal falls back to 0, which means daily.
     */
    private void CustomDoneResult(Intent data) {
        if (data != null) {
            int frequencyVal = data.getIntExtra("frequencyVal", 0);
            repeats = data.getStringExtra("repeats");
            numVal = data.getIntExtra("numVal", numVal);

            // Set to "custom" first and possibly replaced below, once the new rule has been built.
            mRruleButton.setText(getResources().getString(R.string.custom));

            // Codes are 0 daily, 1 weekly and 2 monthly; any other value, including an unexpected
            // one, is treated as yearly.
            if (frequencyVal == 0) {
                FREQ = "DAILY";
                WKST = "MO";
                getDayly();
            } else if (frequencyVal == 1) {
                FREQ = "WEEKLY";
                WKST = "MO";

                BYDAY = data.getStringExtra("BYDAY");

                getWeekly();
            } else if (frequencyVal == 2) {
                FREQ = "MONTHLY";
                WKST = "MO";
                BYDAY = data.getStringExtra("BYDAY");
                // An empty BYDAY means the monthly rule repeats on a day of the month rather than
                // on a weekday.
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

            // Copies mRRULE as it stands after the branch above has run, so the copy must stay
            // below those calls.
            mRrule = mRRULE;

            // The labels are chosen by substring matching on the rule text. Any INTERVAL part
            // always gives "custom", because the short labels describe only an every-period
            // repeat.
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
                    // When several parts contain BYDAY, the last one wins.
                    String[] repeatSplit_week = mRrule.split(";");
                    String week_rule = "";
                    for (int i = 0; i < repeatSplit_week.length; i++) {
                        if (repeatSplit_week[i].contains("BYDAY")) {
                            week_rule = repeatSplit_week[i];
                        }
                    }
                    // The short weekly label is used only when the rule repeats on the start
                    // date's own weekday. A list such as BYDAY=MO,WE does not match and gets
                    // "custom".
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
                    if (mRrule.contains("BYDAY")) {
                        mRruleButton.setText(getResources().getString(R.string.custom));
                    } else {
                        // The day of the month comes from the start date. For example, a start on
                        // the 5th reads as the label followed by "5th".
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

            // Once a repeat rule is set, the row for choosing how the repeat ends is shown.
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);

            Log.e("Tag", " 自定义规则返回------- repeats:" + repeats + " frequencyVal:" + frequencyVal + " numVal:" + numVal + " mRrule:" + mRrule);
        }
    }

    /**
     * Receives the what-codes posted to the UI thread. 1 redraws the reminders, 2 to 4 show sync
     * toasts, 5 and 7 close the screen with result codes 2 and 1, and 6 opens the keyboard.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // All five rows are hidden first, so that removed reminders do not stay on
                    // screen; only entries with has_rem are shown again.
                    re_remindone.setVisibility(View.GONE);
                    re_remindtwo.setVisibility(View.GONE);
                    re_remindthree.setVisibility(View.GONE);
                    re_remindfour.setVisibility(View.GONE);
                    re_remindfive.setVisibility(View.GONE);
                    // Cleared on every redraw, so nothing from an earlier pass is kept.
                    mReminders2Save.clear();
                    for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                        int key = entry.getKey();
                        boolean has_rem = entry.getValue().isHas_rem();
                        if (has_rem) {
                            int minutes = entry.getValue().getMinutes();
                            int method = 0;
                            // Stored method 2 maps to display method 1; every other stored value
                            // maps to 0.
                            if (entry.getValue().getMethod() == 2) {
                                method = 1;
                            }
                            String[] Reminders = FormatDateTime2Show.getReminder2Show(
                                    mActivity, method, minutes,
                                    mIsAllDay ? 1 : 0);
                            // The map key selects which of the five rows receives the text.
                            setLayout(key, Reminders);
                        }
                    }
                    // Five is the number of reminder rows, so the add button is hidden once all of
                    // them are in use.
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
                    // Listeners get the start date so they can move to it.
                    intent.putExtra("gc", mFromGre);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                    // A refresh is started only when jum is 2.
                    if (jum == 2) {
                        new NullActivityHelper(mActivity).startRefreshDataService();
                    }
                    break;

                case 4:
                    Toast.makeText(mActivity, R.string.no_sign_in, Toast.LENGTH_SHORT).show();
                    break;

                case 5:
                    DialogCreatEventActivity.this.intent = new Intent();
                    DialogCreatEventActivity.this.intent.putExtra("gc", mFromGre);
                    // The caller receives the start date under "gc" together with result code 2;
                    // case 7 uses code 1 instead.
                    activity.setResult(2, DialogCreatEventActivity.this.intent);

                    activity.finish();

                    if (jum == 2) {
                        new NullActivityHelper(mActivity).startRefreshDataService();
                    }
                    break;
                case 6:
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
            // Returning true marks every message as handled, including codes that are not listed.
            return true;
        }
    });


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Another part of the app can give a new id to an event that was inserted earlier.
            // Both copies are updated, but only when the id of the event being edited equals
            // oldUuid, so that the old and new objects keep the same uuid.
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

}
