package com.elnovel.tinycalendar.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.SplashActivity;
import com.elnovel.tinycalendar.adapter.CalenInfoAdapterOfEditEvent;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.fragment.Newchooseeventcolordialog;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private ImageView colorview;
    private GoogleAccountCredential credential;
    private DatePickerDialog datePickerDialog;
    public RelativeLayout edit_event_calen_layout;
    public RelativeLayout ends_lin;
    private TextView event_tv;
    private Intent intent;
    private boolean isImport;
    private boolean isLight;
    private ImageView iv_attendee;
    private View line8;
    public RelativeLayout location_clear_re;
    private TextView m2Date_btn;
    private GregorianCalendar m2Gre;
    private TextView m2Time_btn;
    private Activity mActivity;
    private TextView mCalen_tv;
    private int mCurrentEventColor;
    private int mDateFomat;
    private CalendarDao mDoCalendar;
    private EditText mEventDescription_et;
    private TextView mEventLocationCity;
    private EditText mEventTilte_et;
    private TextView mFromDate_btn;
    private GregorianCalendar mFromGre;
    private TextView mFromTime_btn;
    private boolean mIs24;
    private boolean mIsAllDay;
    private int mNavItem;
    private String mRrule;
    public TimePickerDialog mTimePicker;
    private int new_event;
    public RelativeLayout note_clear_re;
    private RelativeLayout re_addnewremind;
    private RelativeLayout re_attendee;
    private LinearLayout re_attendee_layout;
    private RelativeLayout re_event_color_layout;
    private RelativeLayout re_remindfive;
    private RelativeLayout re_remindfour;
    private RelativeLayout re_remindone;
    private RelativeLayout re_remindthree;
    private RelativeLayout re_remindtwo;
    public ImageView remindfive_iv;
    public ImageView remindfour_iv;
    public ImageView remindone_iv;
    public ImageView remindthree_iv;
    public ImageView remindtwo_iv;
    public RelativeLayout repeat_lin;
    private TextView save;
    private long saveTime;
    private SharedPreferences sp;
    public RelativeLayout title_clear_re;
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private final ArrayList<String> mGrouList = new ArrayList<>();
    private String mRRULE = "";
    private String UNTIL = "";
    private String COUNT = "";
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private final List<AttendeeDao> addresses_result = new ArrayList<>();
    private boolean isLocal = false;

    @Override
    public void onClick(View v) {
        // Clear buttons are left out so that emptying a field keeps its focus and keyboard; every
        // other tap hides the keyboard and takes focus off all three text fields.
        if (v.getId() != R.id.title_clear_re && v.getId() != R.id.note_clear_re && v.getId() != R.id.location_clear_re) {
            Utils.closeInputMethodManage(mActivity, v);
            mEventTilte_et.clearFocus();
            mEventLocationCity.clearFocus();
            mEventDescription_et.clearFocus();
        }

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
            // Returning true consumes group clicks, so groups cannot be collapsed. All groups are
            // expanded just below.
            exlist_calen.setOnGroupClickListener((parent, v1, groupPosition, id) -> true);

            exlist_calen.setGroupIndicator(null);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                exlist_calen.expandGroup(i);
            }

            exlist_calen.setOnChildClickListener((parent, v12, groupPosition, childPosition, id) -> {
                CalendarDao doc = mData.get(mGrouList.get(groupPosition)).get(childPosition);
                mDoCalendar = doc;

                // Type 1 calendars need a Google credential bound to the owner account with the
                // calendar scope before they can be saved to.
                if (mDoCalendar.getType() == 1) {
                    Account account = new Account(mDoCalendar.getOwnerAccount(), "com.google");
                    credential = GoogleAccountCredential.usingOAuth2(mActivity,
                            Collections.singleton("https://www.googleapis.com/auth/calendar"));
                    credential.setSelectedAccount(account);
                }

                mCalen_tv.setText(mDoCalendar.getSummary());
                // Switching calendars always resets the event colour to index 0, and the swatch
                // shows the calendar's own colour.
                mCurrentEventColor = 0;
                event_tv.setText(Common.COLOR_EVENT_NAME[mCurrentEventColor]);
                // colorId is used as a 1-based index, so colorId 1 maps to the first entry. A
                // colorId of 0 or below, or one larger than the array, throws.
                colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity,
                                ApiColors.CalendarColorsArray[doc.getColorId() - 1]),
                        PorterDuff.Mode.SRC_IN);

                // Attendees apply only to non-local calendars (type 0 here). initDate() runs only
                // when the choice crosses between a local and a non-local calendar, and isLocal
                // records which side is now selected.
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
            // DatePicker.setFirstDayOfWeek exists only from API 21. The week start comes from the
            // "preferences_week_starts" preference.
            if (Build.VERSION.SDK_INT >= 21) {
                datePickerDialog.getDatePicker().setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            }

            // The activity is the one OnDateSetListener for both date pickers, so this tag tells
            // onDateSet which field to update ("datepicker1" for start, "datepicker2" for end).
            datePickerDialog.getDatePicker().setTag("datepicker1");
            datePickerDialog.show();

        } else if (v.getId() == R.id.to_date) {

            GregorianCalendar temp = new GregorianCalendar();
            // All-day end times are read in UTC and shifted back 1 ms so the picker shows the last
            // day that is included. For example, an end of midnight UTC on the 3rd shows as the
            // 2nd.
            if (mIsAllDay) {
                temp.setTimeZone(TimeZone.getTimeZone("UTC"));
                temp.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
            } else {
                // The clone means the picker's starting values are read without later changes
                // reaching m2Gre.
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
                    mFromGre.set(Calendar.HOUR_OF_DAY, h);
                    mFromGre.set(Calendar.MINUTE, m);
                    // The end is put one hour after the chosen start, and only hour and minute are
                    // set, so the end keeps its own date. GregorianCalendar is lenient by default,
                    // so a start of 23:30 sets hour 24 and the end rolls to 00:30 on the next day.
                    // The end date label is refreshed for that reason.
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
                    // If the new end falls before the start, the start becomes one hour before the
                    // end's hour and keeps its minutes. For example, an end of 09:15 with a start
                    // of 10:30 moves the start to 08:30. With h = 0 the start wraps to 23:xx on
                    // the previous day.
                    if (m2Gre.before(mFromGre)) {
                        mFromGre.set(Calendar.HOUR_OF_DAY, h);
                        mFromGre.add(Calendar.HOUR_OF_DAY, -1);
                    }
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
            // The scan follows HashMap iteration order. An empty map also yields -1.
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
            // Request code 1 is for reminder results and 3 is for attendee results;
            // onActivityResult tells them apart by these codes.
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.remindone_iv) {
            // Slot numbers 1 to 5 passed to deleteReminder and jumpCustomReminder match the five
            // reminder rows.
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
            // Save is disabled at once so a second tap cannot start another save thread. Each
            // validation failure turns it back on, while a successful path leaves it off.
            save.setEnabled(false);
            MyApplication.getInstance().showMore = (false);
            MyApplication.getInstance().locationTxt = ("");
            saveTime = System.currentTimeMillis();
            // new_event == 1 means creating a new event. Any other value edits an existing one and
            // goes through EditSaveThread.
            if (new_event == 1) {
                if (mEventTilte_et.getText().toString().equals("")) {
                    Toast.makeText(mActivity,
                            getString(R.string.alert_edit_event_empty), Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    mEventTilte_et.startAnimation(shake);
                    save.setEnabled(true);
                } else {
                    // A strict comparison, so an end equal to the start is accepted.
                    if (m2Gre.getTimeInMillis() < mFromGre.getTimeInMillis()) {
                        Toast.makeText(mActivity, R.string.less_than,
                                Toast.LENGTH_SHORT).show();
                        save.setEnabled(true);
                    } else {
                        NewSaveThread newsavethread = new NewSaveThread();
                        newsavethread.start();

                        // A counter per view is bumped on each created event. Only mNavItem values
                        // 0, 1, 2, 3 and 6 are counted. commit() writes synchronously on the UI
                        // thread.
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
                        // If the calendar's "-calendarID" flag is stored as false, it is set to
                        // true before saving and MyApplication.isSaveChange records the change. A
                        // missing key reads as true and is left alone.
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

            // This runs on every save tap, including when validation stops the save, and starts
            // the splash screen in a new task.
            if (isImport) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mActivity, SplashActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.title_clear_re) {
            // The clear button hides itself once its field is empty.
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
     * This runs the create save off the UI thread. Looper.prepare() gives the thread a Looper so
     * code that needs one can be built inside newSaveData(); Looper.loop() is never called here.
     * Each save starts a new Thread, so prepare() is called only once per thread.
     */
    class NewSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            newSaveData();
            // The handler gets the tap time first, then message 1 for a created event.
            mHandler.initTime(saveTime);
            mHandler.sendEmptyMessage(1);
        }
    }

    class EditSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            editSaveData();
            mHandler.initTime(saveTime);
            // Message 2 tells the handler the finished save was an edit.
            mHandler.sendEmptyMessage(2);
        }
    }

}
