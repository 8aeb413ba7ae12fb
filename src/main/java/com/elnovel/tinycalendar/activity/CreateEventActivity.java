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

/**
 * Event editor screen. It implements the click, switch, color and date-set callbacks itself, so
 * one instance serves as the listener for all of its views and dialogs.
 */
public class CreateEventActivity extends BaseHomeActivity
        implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        IEditEevntColor,
        DatePickerDialog.OnDateSetListener {
    private GoogleAccountCredential credential;
    public static final String DATEPICKER_TAG1 = "datepicker1";
    public static final String DATEPICKER_TAG2 = "datepicker2";
    /**
     * Static, so the value is shared by every instance of this screen. A successful sync triggers
     * the data refresh service only when it equals 2.
     */
    private static int jum;
    private long _id;

    private EventDao mDoEvent;
    private EventDao oldEvent;
    public TimePickerDialog mTimePicker;
    private DatePickerDialog datePickerDialog;
    private int edit_event_type;
    private CalendarDao mDoCalendar;
    private Activity mActivity;
    private Intent intent;
    private LocalBroadcastManager broadcastManager;

    private ImageView colorview;
    private int mCurrentEventColor;
    public boolean hasPendingSync;
    public boolean hasPendingRefresh;
    private ReminderDao mReminderDao;
    private RelativeLayout re_addnewremind;
    public RelativeLayout edit_event_calen_layout;
    private float textSize;
    private float remindTextSize;
    private int subTextColor;
    private boolean isAdd;
    /**
     * TreeMap keeps the calendar groups sorted by their String key.
     */
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private final ArrayList<String> mGrouList = new ArrayList<>();//分组列表
    private String DURATION = "";
    private String mRrule;
    private final EventRecurrence mEventRecurrence = new EventRecurrence();
    private String repeats;
    private String mRRULE = "";
    private String FREQ = "";
    private String UNTIL = "";
    private String INTERVAL = "";
    private String WKST = "";
    private String COUNT = "";
    private String BYDAY = "";
    private boolean mHasByday = false;
    private int numVal = 1;
    public final ArrayList<DOReminder> mReminders2Save = new ArrayList<>();
    public ReminderHelper mReminderHelper;
    private int mDateFomat;
    private boolean mIs24;
    private boolean mIsAllDay;
    private int mNavItem;
    private boolean copy;
    private boolean isImport;
    private int new_event;
    public ScrollView myScrollView;
    private LinearLayout re_attendee_layout;
    private RelativeLayout re_attendee;

    private TextView event_tv;
    private TextView save;
    private long saveTime;

    private RelativeLayout re_event_color_layout;

    public RelativeLayout note_clear_re; // 清除备注文本
    public RelativeLayout location_clear_re; // 清除地址文本
    public RelativeLayout title_clear_re; // 清除标题文本
    private ImageView iv_attendee;

    private EditText mEventTilte_et;
    private EditText mEventDescription_et;
    private Switch mCheckBox;

    private GregorianCalendar mFromGre;
    private GregorianCalendar m2Gre;
    private GregorianCalendar oldmFromGre;
    private GregorianCalendar oldm2Gre;
    private GregorianCalendar mUntilGre;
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

    public ArrayList<LinearLayout> recurrenceLis;
    public ArrayList<TextView> recurrenceTes;

    private int endsSelect = 0;
    private boolean iseditrepeat = false;

    private int reucrrenceSelect = 0;
    private boolean isNoRunCheck;
    /**
     * A single-thread executor runs submitted tasks one at a time, in submission order.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();
    private ArrayList<AttendeeDao> mAttendeeList;
    public ArrayList<String> mAttendeesList_result;
    private ArrayList<AttendeeDao> resulAttendees;
    /**
     * Keyed by the row position a reminder is drawn in, not by reminder id.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();

    private final List<AttendeeDao> addresses_result = new ArrayList<>();
    private SharedPreferences sp;
    private boolean isLight;
    private boolean isLocal = false;
    private int analyticsType = -1;
    private TextView mFromDate_btn; // 开始日期按钮
    private TextView mFromTime_btn; // 开始时间
    private TextView mEventLocationCity;
    private TextView m2Date_btn; // 结束日期按钮
    private TextView m2Time_btn; // 结束时间

    private TextView ends_btn;
    public RelativeLayout ends_lin;
    private View line7,  line8; // 分割线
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
        // A null result, as when the custom screen is left without a result, leaves the rule,
        // labels and ends row unchanged.
        if (!(data == null)) {
            Intent rrule = data;
            int frequencyVal = rrule.getIntExtra("frequencyVal", 0);

            repeats = rrule.getStringExtra("repeats");
            // If the extra is missing, the previous numVal is kept.
            numVal = rrule.getIntExtra("numVal", numVal);

            mRruleButton.setText(getResources().getString(R.string.custom));
            // frequencyVal defaults to 0, so a missing extra means DAILY. Any value other than 0,
            // 1 or 2 falls through to YEARLY.
            if (frequencyVal == 0) {
                FREQ = "DAILY";
                WKST = "MO";
                getDayly();
            } else if (frequencyVal == 1) {
                FREQ = "WEEKLY";
                WKST = "MO";
                BYDAY = rrule.getStringExtra("BYDAY");
                getWeekly();
            } else if (frequencyVal == 2) {
                FREQ = "MONTHLY";
                WKST = "MO";
                BYDAY = rrule.getStringExtra("BYDAY");
                // mHasByday is set only for a monthly rule. The other branches leave it as it was.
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

            // The label is read from mRRULE as it stands after the frequency branch above, so this
            // must come after it. The custom text set above is only a default that the checks
            // below overwrite.
            mRrule = mRRULE;
            if (mRrule.contains("FREQ=DAILY")) {// 1每天循环
                // Any rule with an INTERVAL part is shown as custom, whatever its frequency.
                if (mRrule.contains("INTERVAL")) {// 自定义规则
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    mRruleButton.setText(getResources().getString(R.string.repeat_label1));
                }
            } else if (mRrule.contains("FREQ=WEEKLY")) {// 2星期周期
                if (mRrule.contains("INTERVAL")) {// 自定义规则
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    String[] rule = mRrule.split(";");
                    String byday = "";
                    // If several parts mention BYDAY, the last one wins. If none does, byday stays
                    // empty, never matches, and the rule is shown as custom.
                    for (int i = 0; i < rule.length; i++) {
                        if (rule[i].contains("BYDAY")) {
                            byday = rule[i];
                        }
                    }
                    // Only a rule whose single weekday equals the start date's weekday gets the
                    // "weekly on <day>" label. For example, BYDAY=MO with a Monday start
                    // qualifies, while BYDAY=MO,WE does not.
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
                    // A monthly rule with BYDAY (a weekday of the month) is shown as custom. Only
                    // the plain day-of-month form gets its own label, e.g. a start on the 15th
                    // shows "...15th".
                    if (mRrule.contains("BYDAY")) {
                        mRruleButton.setText(getResources().getString(R.string.custom));
                    } else {// 日期数第几天
                        mRruleButton.setText(getResources().getString(R.string.repeat_label3)
                                + mFromGre.get(Calendar.DAY_OF_MONTH)
                                + "th");
                    }
                }
            } else {// 4每年
                if (mRrule.contains("INTERVAL")) {// 自定义规则
                    mRruleButton.setText(getResources().getString(R.string.custom));
                } else {
                    mRruleButton.setText(getResources().getString(R.string.repeat_label4)
                            + MonthHelper.getMonth2Show_all(mActivity, mFromGre.get(Calendar.MONTH))
                            + " "
                            + mFromGre.get(Calendar.DAY_OF_MONTH)
                    );
                }
            }
            // After any custom rule, the ends row and its divider are shown.
            ends_lin.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);
            Log.e("Tag", " 自定义规则返回------- repeats:" + repeats
                    + " frequencyVal:" + frequencyVal
                    + " numVal:" + numVal
                    + " mRrule:" + mRrule);
        }
    }

    /**
     * The Callback returns true for every message, so each one counts as handled here. Codes: 1
     * redraws reminders, 2 sync failed, 3 sync succeeded, 4 no signed-in account.
     */
    private final Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // All five rows are hidden first. Only entries with has_rem are redrawn, so
                    // removed reminders do not linger on screen.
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
                            // Method 2 maps to display index 1. Every other method maps to 0.
                            int imethod = reminderDao.getMethod() == 2 ? 1 : 0;
                            String[] split = FormatDateTime2Show.getReminder2Show(mActivity, imethod, minutes, mIsAllDay ? 1 : 0);
                            setLayout(viewPosition, split);
                        }
                    }
                    // There are only five reminder rows, so the add row disappears once exactly
                    // five reminders are effective.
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
                    Intent intent = new Intent();
                    intent.setAction("Sync_success");
                    // Listeners receive the event's start calendar along with the success action.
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
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("insertEvent_delay_uuid")) {
                String oldUuid = intent.getStringExtra("oldUuid");
                String newUuid = intent.getStringExtra("newUuid");
                // Events with no uuid are skipped. The new uuid is applied only when oldUuid
                // matches the event being edited.
                if (oldEvent != null && oldEvent.getUuid() != null) {
                    if (oldEvent.getUuid().equals(oldUuid)) {
                        // Both copies are updated, so the original and edited events keep the same
                        // uuid once the delayed insert replaces it.
                        oldEvent.setUuid(newUuid);
                        mDoEvent.setUuid(newUuid);
                    }
                }
            }
        }
    };

}
