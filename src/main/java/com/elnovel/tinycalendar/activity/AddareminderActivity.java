/*
 * Lets the user pick an event reminder from three presets or a custom screen. Callers pass
 * "index", "mCheckId", "isCreate", "isLocal" and "mIsAllDay" extras, and initText labels the rows
 * from the all-day and local flags. When creating an event, a preset choice is returned in the
 * result intent as index/type/value/allDay. Otherwise it is written at once with
 * TinyCalendarDBHelperUtils.updateReminder for the mCheckId row. The custom row starts
 * CustomReminderActitvty with request code 1, and onActivityResult passes its result-code-1
 * outcome back to the caller.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AddareminderActivity extends BaseHomeActivity implements View.OnClickListener{

    public Toolbar toolbar;
    private TextView reminder_1, reminder_2, reminder_3,reminder_4 ;
    public RelativeLayout re_reminder_1, re_reminder_2, re_reminder_3,re_reminder_4 ;
    public int lineColor;
    public float textSize;
    private Activity activity;
    /**
     * Chooses both the row labels and the preset values each row sends.
     */
    private boolean mIsAllDay;
    /**
     * Left at 0 unless the caller passes "index"; only sent back in create mode.
     */
    private int index;
    /**
     * Stays -1 when no "mCheckId" extra is given; used only for direct database updates.
     */
    private int mCheckId=-1;
    /**
     * Set by the mere presence of "isCreate", whatever its value.
     */
    private boolean isCreateEventView=false;
    private boolean isLocal=false;
    /**
     * intent launches the custom screen; intent1 carries a preset choice back as the result.
     */
    public Intent intent, intent1;
    /**
     * Must run after the views are found and the flags are read in onCreate.
     */
    private void initText(){
        // All-day labels show times, so today's 09:00 and 17:00 are built only to be formatted and
        // put in place of the "X", "X1" and "X2" placeholders.
        if (mIsAllDay){
            GregorianCalendar utcCal, allDayCal1, allDayCal2;
            utcCal = (GregorianCalendar)GregorianCalendar.getInstance();
            allDayCal1 = new GregorianCalendar();
            allDayCal1.set(utcCal.get(Calendar.YEAR), utcCal.get(Calendar.MONTH),
                    utcCal.get(Calendar.DATE), 9, 0, 0);
            String time1 = FormatDateTime2Show.time2Show2(activity,allDayCal1.getTimeInMillis() );
            allDayCal2 = new GregorianCalendar();
            allDayCal2.set(utcCal.get(Calendar.YEAR), utcCal.get(Calendar.MONTH),
                    utcCal.get(Calendar.DATE), 17,0,0);
            String time2 = FormatDateTime2Show.time2Show2(activity, allDayCal2.getTimeInMillis());

            // Row 1 is hidden for all-day events, leaving rows 2 and 3 as the visible presets.
            re_reminder_1.setVisibility(View.GONE);
            reminder_1.setText(activity.getResources().getString(R.string.all_day_default_reminder_day).replace("X",""+time1));
            reminder_2.setText(activity.getResources().getString(R.string.all_day_default_reminder_day1).replace("X",""+time2));
            if (isCreateEventView && isLocal){
                reminder_3.setText(activity.getResources().getString(R.string.all_day_default_reminder_week).replace("X1","1").replace("X2",time2));
            }else{
                reminder_3.setText(activity.getResources().getString(R.string.all_day_default_reminder_week_as).replace("X1","1").replace("X2",time2));
            }
        }else{
            re_reminder_1.setVisibility(View.VISIBLE);
            reminder_1.setText(activity.getResources().getString(R.string.reminder));
            reminder_2.setText(activity.getResources().getString(R.string.reminder1));
            if (isCreateEventView && isLocal){
                reminder_3.setText(activity.getResources().getString(R.string.day_default_reminder_week).replace("X","1"));
            }else{
                reminder_3.setText(activity.getResources().getString(R.string.reminder2));
            }
        }
        // The custom row's label is the same in both modes.
        reminder_4.setText(R.string.repeats_custom);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tag","AddareminderActivity ------ requestCode:"+requestCode+"resultCode:"+resultCode+" "+data);
        // Only the custom screen's request (1) with result code 1 is handled. Its data is passed
        // on when it holds "index", otherwise a bare result 1; either way this screen closes.
        // Other results leave it open.
        if (requestCode == 1 && resultCode==1){
            if(data!=null && data.hasExtra("index")) {
                setResult(1, data);
                finish();
            }else{
                setResult(1);
                finish();
            }
        }
    }
    /**
     * Each preset row either returns its choice (create mode) or writes it to the database, then
     * finishes with result 1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.re_reminder_1) {
            intent1 = new Intent();
            // Timed events use 10 minutes. For all-day events the value is -9*60 = -540, matching
            // the 09:00 label if values count back from the start of the event day.
            if (!mIsAllDay){
                if (isCreateEventView){
                    intent1.putExtra("index", index);
                    intent1.putExtra("type", 0);
                    intent1.putExtra("value", 10);
                    intent1.putExtra("allDay", 0);
                }else{
                    TinyCalendarDBHelperUtils.updateReminder(activity,mCheckId,0, 10, 0);
                }
            }else{
                if (isCreateEventView) {
                    intent1.putExtra("index", index);
                    intent1.putExtra("type", 0);
                    intent1.putExtra("value", -9 * 60);
                    intent1.putExtra("allDay", 1);
                }else{
                    TinyCalendarDBHelperUtils.updateReminder(activity,mCheckId,0, -9 * 60, 0);
                }
            }
            setResult(1, intent1);
            finish();
        } else if (id == R.id.re_reminder_2) {
            intent1 = new Intent();
            // Timed events use 60 minutes. For all-day events, 7*60 = 420, which matches the 17:00
            // label on the day before when counted back from the start of the event day.
            if (!mIsAllDay){
                if (isCreateEventView){
                    intent1.putExtra("index", index);
                    intent1.putExtra("type", 0);
                    intent1.putExtra("value", 60);
                    intent1.putExtra("allDay", 0);
                }else{
                    TinyCalendarDBHelperUtils.updateReminder(activity,mCheckId,0, 60, 0);
                }
            }else{
                if (isCreateEventView){
                    intent1.putExtra("index", index);
                    intent1.putExtra("type", 0);
                    intent1.putExtra("value", 7 * 60);
                    intent1.putExtra("allDay", 1);
                }else{
                    TinyCalendarDBHelperUtils.updateReminder(activity,mCheckId,0, 7 * 60, 0);
                }
            }
            setResult(1, intent1);
            finish();
        } else if (id == R.id.re_reminder_3) {
            intent1 = new Intent();
            // 10080 = 7*24*60, one week for timed events. For all-day events, 9060 = 6*1440 + 420,
            // which matches the label's 17:00 a week earlier. The type is 0 only when creating a
            // local event, and the database path always writes type 1.
            if (!mIsAllDay){
                if (isCreateEventView){
                    intent1.putExtra("index", index);
                    if (isLocal){
                        intent1.putExtra("type", 0);
                    }else {
                        intent1.putExtra("type", 1);
                    }
                    intent1.putExtra("value", 10080);
                    intent1.putExtra("allDay", 0);
                }else{
                    TinyCalendarDBHelperUtils.updateReminder(activity,mCheckId,1, 10080, 0);
                }
            }else{
                if (isCreateEventView){
                    intent1.putExtra("index", index);
                    if (isLocal){
                        intent1.putExtra("type", 0);
                    }else {
                        intent1.putExtra("type", 1);
                    }
                    intent1.putExtra("value", 9060);
                    intent1.putExtra("allDay", 1);
                }else{
                    TinyCalendarDBHelperUtils.updateReminder(activity,mCheckId,1, 9060, 0);
                }
            }
            setResult(1, intent1);
            finish();
        } else if (id == R.id.re_reminder_4) {
            // The custom screen receives the all-day flag, -540 as its starting value for all-day
            // events, and either the create-mode index or the stored row's _id.
            intent = new Intent();
            intent.putExtra("mIsAllDay",mIsAllDay);
            if (mIsAllDay){
                intent.putExtra("value",-9 * 60);
            }
            if (isCreateEventView){
                intent.putExtra("index", index);
            }else {
                intent.putExtra("_id",mCheckId);
            }
            intent.putExtra("isLocal",isLocal);
            intent.setClass(activity,CustomReminderActitvty.class);
            startActivityForResult(intent,1);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.addremind_activity);
        // Each extra is read only when present, so missing ones keep the field defaults.
        if (getIntent().hasExtra("index")){
            index = getIntent().getIntExtra("index",-1);
        }
        if (getIntent().hasExtra("mCheckId")){
            mCheckId = getIntent().getIntExtra("mCheckId",-1);
        }
        if (getIntent().hasExtra("isCreate")){
            isCreateEventView = true;
        }
        if (getIntent().hasExtra("isLocal")){
            isLocal = getIntent().getBooleanExtra("isLocal",false);
        }else {
            isLocal = false;
        }
        // A fontSize of 1 gives 17sp rows; any other value gives 16sp.
        if (MyApplication.fontSize==1) {
            textSize = 17f;
        }else{
            textSize = 16f;
        }
        mIsAllDay = getIntent().getBooleanExtra("mIsAllDay", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        Utils.setCustomToobarColor(activity,toolbar);
        reminder_1 = (TextView) findViewById(R.id.reminder_1);
        reminder_2 = (TextView) findViewById(R.id.reminder_2);
        reminder_3 = (TextView) findViewById(R.id.reminder_3);
        reminder_4 = (TextView) findViewById(R.id.reminder_4);
        re_reminder_1 = (RelativeLayout) findViewById(R.id.re_reminder_1);
        re_reminder_2 = (RelativeLayout) findViewById(R.id.re_reminder_2);
        re_reminder_3 = (RelativeLayout) findViewById(R.id.re_reminder_3);
        re_reminder_4 = (RelativeLayout) findViewById(R.id.re_reminder_4);
        // Dark mode repaints the background, row text and divider lines; light mode only sets the
        // divider colour.
        if(!Utils.isLightMode(activity)){
            LinearLayout li_main=findViewById(R.id.li_main);
            li_main.setBackgroundColor(getResources().getColor(R.color.theme_dark3));
            reminder_1.setTextColor(getResources().getColor(R.color.white));
            reminder_2.setTextColor(getResources().getColor(R.color.white));
            reminder_3.setTextColor(getResources().getColor(R.color.white));
            reminder_4.setTextColor(getResources().getColor(R.color.white));
            lineColor= ContextCompat.getColor(activity, R.color.white7);
        }else{
            lineColor= ContextCompat.getColor(activity, R.color.text_black28);
        }
        TextView line1=findViewById(R.id.line1);
        TextView line2=findViewById(R.id.line2);
        TextView line3=findViewById(R.id.line3);
        TextView line4=findViewById(R.id.line4);
        line1.setBackgroundColor(lineColor);
        line2.setBackgroundColor(lineColor);
        line3.setBackgroundColor(lineColor);
        line4.setBackgroundColor(lineColor);
        re_reminder_3.setVisibility(View.VISIBLE);
        reminder_1.setTextSize(textSize);
        reminder_2.setTextSize(textSize);
        reminder_3.setTextSize(textSize);
        reminder_4.setTextSize(textSize);
        re_reminder_1.setOnClickListener(this);
        re_reminder_2.setOnClickListener(this);
        re_reminder_3.setOnClickListener(this);
        re_reminder_4.setOnClickListener(this);
        // Runs last because it needs the views, mIsAllDay, isCreateEventView and isLocal set
        // above.
        initText();
    }
}
