package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialogCreatEventActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {

    /**
     * Static, so every instance of this activity shares it. Each call to initView reassigns it to
     * the current layout's repeat button.
     */
    private static TextView mRruleButton;

    private EditText mEventTilte_et, mEventDescription_et;
    private Switch mCheckBox;
    private TextView mFromDate_btn, m2Date_btn, mFromTime_btn, m2Time_btn, mCalen_tv, mEventLocationCity;

    public RelativeLayout repeat_lin, ends_lin;
    private TextView ends_btn;
    private View line8, line7;
    private RelativeLayout re_attendee, re_event_color_layout;
    private LinearLayout re_attendee_layout;
    private TextView event_tv;
    private ImageView colorview;
    private boolean mIsAllDay;
    private RelativeLayout re_remindone, re_remindtwo, re_remindthree, re_remindfour, re_remindfive, re_addnewremind;
    private TextView remindone, remindtwo, remindthree, remindfour, remindfive;
    public ImageView remindone_iv, remindtwo_iv, remindthree_iv, remindfour_iv, remindfive_iv;
    private Activity mActivity;
    private int subTextColor;
    private RelativeLayout title_clear_re;
    private ImageView iv_attendee;
    public RelativeLayout edit_event_calen_layout;
    private float textSize, remindTextSize;
    private int new_event;
    private  ReminderDao reminder;
    private Intent intent;
    /**
     * Keyed 1 to 5 once initReminder has run. Each value is a separate ReminderDao, even when that
     * slot has no reminder.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private CalendarDao mDoCalendar;
    /**
     * Set only by initView from the calendar type. It is sent to the custom reminder screen as
     * "isLocal".
     */
    private boolean isLocal = false;

    /**
     * Fills reminder slots 1 to 5 of mReminders on every call, whatever the list length. Entries
     * past the fifth are ignored. An empty list leaves all five slots with has_rem false. The list
     * must not be null, because size() is called on it directly.
     */
    private void initReminder(ArrayList<ReminderDao> reminderDaos) {
        // Slot keys start at 1, not 0, and jumpCustomReminder passes the same key on as "index".
        // Element 0 of the list fills key 1.
        if (reminderDaos.size() > 0) {
            //第一个提醒
            int mins = reminderDaos.get(0).getMinutes();
            int method = reminderDaos.get(0).getMethod();
            reminder = new ReminderDao();
            reminder.setHas_rem(true);
            reminder.setMinutes(mins);
            reminder.setMethod(method);
            // Reminders copied from the list are marked with useDefault 1. Placeholder slots in
            // the else branches never set it.
            reminder.setUseDefault(1);
            mReminders.put(1, reminder);

        } else {//不作任何提醒
            // A placeholder is still stored under its key, so later lookups for keys 1 to 5 find
            // an entry instead of null.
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
        // Message 1 is posted only after all five keys are in place, so whatever handles it sees a
        // complete map. The shared field reminder is left pointing at the slot 5 object.
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * Needs mDoCalendar, textSize, remindTextSize, subTextColor, new_event and mActivity set
     * beforehand. The getType() call below fails on a null calendar, and text sizes and colors are
     * applied as found.
     */
    private void initView() {

        mEventTilte_et = findViewById(R.id.EventTitle_et);
        mEventTilte_et.setTextSize(textSize);
        mEventTilte_et.setHintTextColor(subTextColor);
        // Only new_event == 1 focuses the title field. Any other value leaves focus where the
        // layout puts it.
        if (new_event == 1) {
            mEventTilte_et.requestFocus();
        }
        title_clear_re=findViewById(R.id.title_clear_re);
        title_clear_re.setOnClickListener(this);
        // Each clear control gets its own watcher, tied to the field it clears: title, location
        // and description.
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
        // Calendar type 0 hides the attendee row and its divider and counts as local. Every other
        // type shows them. isLocal must be set here before jumpCustomReminder reads it.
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
        // The dark branch runs after the light-mode text setup above, so its colors replace those
        // values. For example, the title hint changes from subTextColor to white2. Moving this
        // block earlier would let the earlier calls win.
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
            // line7 and line8 are fields found earlier in this method, so they are reused here
            // rather than looked up again like line1 to line11.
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
        // Listeners are attached only after every view has been found and styled, so no callback
        // can run on a half-set-up screen.
        edit_event_calen_layout.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);
        re_remindone.setOnClickListener(this);
        re_remindtwo.setOnClickListener(this);
        re_remindthree.setOnClickListener(this);
        re_remindfour.setOnClickListener(this);
        re_remindfive.setOnClickListener(this);
        // Both the row and its icon of each reminder slot call back into this activity. onClick
        // has to tell them apart by view.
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
     * Opens the custom reminder screen for slot index, with request code 1. The result arrives in
     * onActivityResult with that code.
     */
    private void jumpCustomReminder(int index) {
        intent = new Intent();

        //提醒方式和分钟数不为空
        if (mReminders.get(index) != null) {
            // Extras index, value and type are added only when the slot exists. Once initReminder
            // has run, keys 1 to 5 always exist. Any other key sends only mIsAllDay and isLocal.
            intent.putExtra("index", index);
            intent.putExtra("value", mReminders.get(index).getMinutes());
            // Method 2 becomes type 1, and every other method, including the placeholder value 0,
            // becomes type 0. So the receiving screen sees only two types.
            intent.putExtra("type", mReminders.get(index).getMethod()==2?1:0);
        }
        intent.setClass(mActivity, CustomReminderActitvty.class);
        // Always sent, even for a slot that does not exist, so the receiving screen can adjust its
        // choices to all-day events and local calendars.
        intent.putExtra("mIsAllDay", mIsAllDay);
        intent.putExtra("isLocal", isLocal);
        startActivityForResult(intent, 1);
    }

}
