package com.elnovel.tinycalendar.activity;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;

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
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Activity which creates and edits events.
 */
public class DialogCreatEventActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor,
        DatePickerDialog.OnDateSetListener {
    private Activity mActivity;
    private CalendarDao mDoCalendar;
    private EditText mEventTilte_et;
    private TextView event_tv;
    private EditText mEventDescription_et;
    private TimePickerDialog mTimePicker;
    private DatePickerDialog datePickerDialog;
    private TextView mEventLocationCity;
    private TextView mCalen_tv,save;
    private TextView mFromTime_btn, m2Time_btn, mFromDate_btn, m2Date_btn;
    private boolean mIsAllDay, mIs24,isLight;
    private GregorianCalendar m2Gre, mFromGre;
    private GoogleAccountCredential credential;
    private boolean isImport;
    private int mDateFomat, mCurrentEventColor, mNavItem, new_event;
    private String mRrule;
    private SharedPreferences sp;
    private long saveTime;
    /**
     * Calendars grouped under a group name; the picker looks a child up by group name from
     * mGrouList, then by child index.
     */
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private final ArrayList<String> mGrouList = new ArrayList<>();
    private String mRRULE = "";
    private String UNTIL = "";
    private String COUNT = "";
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private List<AttendeeDao> addresses_result = new ArrayList<>();
    private Intent intent;
    private ImageView iv_attendee,colorview;
    private Activity activity;
    private RelativeLayout re_attendee, title_clear_re, re_remindone, re_remindtwo,
            re_remindthree, re_remindfour, re_remindfive;
    private LinearLayout re_attendee_layout;
    private View line8;
    /**
     * True while the chosen calendar has type 0. initDate runs only when the choice switches
     * between type 0 and any other type.
     */
    private boolean isLocal = false;

    @Override
    public void onClick(View v) {
        // The clear buttons keep focus and the keyboard open so the user can retype straight away;
        // every other tap closes the keyboard and drops focus from the three text fields.
        if (v.getId() != R.id.title_clear_re && v.getId() != R.id.note_clear_re
                && v.getId() != R.id.location_clear_re){
            Utils.closeInputMethodManage(mActivity,v);
            mEventTilte_et.clearFocus();
            mEventLocationCity.clearFocus();
            mEventDescription_et.clearFocus();
        }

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
            // Returning true consumes group clicks, so the groups expanded below can never be
            // collapsed.
            expandableListView.setOnGroupClickListener((parent, v1, groupPosition, id) -> true);
            expandableListView.setGroupIndicator(null);
            for (int i = 0; i < listViewAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
            expandableListView.setOnChildClickListener((parent, v1, groupPosition, childPosition,
                                                        id) -> {
                // The group index selects a name in mGrouList, and that name selects the list in
                // mData.
                CalendarDao doCalendar = mData.get(mGrouList.get(groupPosition)).get(childPosition);
                mDoCalendar = doCalendar;
                // Type 1 calendars get a credential for the owner account with the calendar scope,
                // for later calls on that account.
                if (mDoCalendar.getType() == 1) {
                    Account account = new Account(mDoCalendar.getOwnerAccount(), "com.google");
                    credential = GoogleAccountCredential.usingOAuth2(mActivity,
                            Collections.singleton("https://www.googleapis.com/auth/calendar"));
                    credential.setSelectedAccount(account);
                }
                mCalen_tv.setText(mDoCalendar.getSummary());
                // Picking a calendar resets the event color to index 0 and the swatch to the
                // calendar's own color.
                mCurrentEventColor = 0;
                event_tv.setText(Common.COLOR_EVENT_NAME[mCurrentEventColor]);
                // colorId is 1-based: colorId 1 reads entry 0 of CalendarColorsArray.
                colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity,
                        ApiColors.CalendarColorsArray[doCalendar.getColorId() - 1]), PorterDuff.Mode.SRC_IN);

                // Type 0 calendars take no attendees, so the attendee row is hidden and any
                // attendees already added are dropped.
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
            // setFirstDayOfWeek exists on DatePicker only from API 21.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                datePickerDialog.getDatePicker().setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts","")));
            }
            // Both date dialogs report to this activity's onDateSet; the tag tells it whether the
            // start or the end date was picked.
            datePickerDialog.getDatePicker().setTag("datepicker1");
            datePickerDialog.show();

        } else if (v.getId() == R.id.to_date) {
            GregorianCalendar g2Gre = new GregorianCalendar();
            // An all-day end is kept in UTC as the exclusive next midnight. Taking 1 ms off makes
            // the picker open on the last day the event covers: an end at 00:00 UTC on the 11th
            // shows the 10th.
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
            mTimePicker = new TimePickerDialog(mActivity, (view, hourOfDay, minute1) -> {
                mFromGre.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mFromGre.set(Calendar.MINUTE, minute1);
                // The end is moved to one hour after the new start. Calendar is lenient, so a
                // start at 23:30 gives hour 24, which rolls the end to 00:30 the next day. That is
                // why the end date label is redrawn here as well.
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
            mTimePicker = new TimePickerDialog(mActivity, (view, hourOfDay, minute1) -> {
                m2Gre.set(Calendar.HOUR_OF_DAY, hourOfDay);
                m2Gre.set(Calendar.MINUTE, minute1);
                // An end before the start pulls the start back to one hour before the end hour,
                // keeping the start's minutes. With a start of 10:15 and an end set to 09:30, the
                // start becomes 08:15. An end in hour 0 moves the start into the previous day.
                if (m2Gre.before(mFromGre)) {
                    mFromGre.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mFromGre.add(Calendar.HOUR_OF_DAY, -1);
                }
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
            // When no slot has has_rem false, or the map is empty, index stays -1.
            for(Map.Entry<Integer, ReminderDao> entry: mReminders.entrySet()){
                int key = entry.getKey();
                boolean setView = entry.getValue().isHas_rem();
                if(!setView){
                    index = key;
                    break;
                }
            }
            intent.putExtra("index",index);
            // Request code 1 is reminders and 3 is attendees; onActivityResult uses them to tell
            // the results apart.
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
            // Disabled so a second tap cannot start a second save thread. Only the validation
            // failures below enable it again.
            save.setEnabled(false);
            MyApplication.getInstance().showMore = false;
            MyApplication.getInstance().locationTxt = "";
            saveTime = System.currentTimeMillis();
            if (new_event == 1) {
                // Only an exactly empty title is rejected; a title of spaces passes.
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
                    // Each calendar view keeps its own count of events added. Other mNavItem
                    // values are not counted. commit writes synchronously on the UI thread.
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
                    // A missing key reads as true, so the flag is rewritten only when this
                    // calendar was stored as false. It is set to true so the edited event's
                    // calendar counts as shown, and isSaveChange records that a preference
                    // changed.
                    if (!sp.getBoolean(mDoCalendar.getUuid() + "-calendarID", true)) {
                        sp.edit().putBoolean(mDoCalendar.getUuid() + "-calendarID", true).commit();
                        MyApplication.isSaveChange = true;
                    }
                    new EditSaveThread().start();
                    Log.e("Tag","修改了-------"+mFromGre.getTime()+" "+mRrule);
                }
            }
            // When the screen was opened for an import, a save tap also relaunches the app at
            // SplashActivity in a new task. This happens whether or not validation passed.
            if (isImport) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setClass(mActivity, SplashActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.title_clear_re) {
            mEventTilte_et.setText("");
            title_clear_re.setVisibility(View.GONE);
        }else if (v.getId() == R.id.note_clear_re) {
            mEventDescription_et.setText("");
            title_clear_re.setVisibility(View.GONE);
        }else if (v.getId() == R.id.location_clear_re){
            mEventLocationCity.setText("");
            title_clear_re.setVisibility(View.GONE);
        } else if (v.getId() == R.id.re_back) {
            MyApplication.getInstance().locationTxt = "";
            // finish is called first; the activity still starts the splash intent below while it
            // is finishing.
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
        @Override
        public void run() {
            super.run();
            // Gives this thread a Looper, because creating a Handler or a Toast requires one on
            // the calling thread. loop() is never called, so the thread ends once the save
            // returns.
            Looper.prepare();
            newSaveData();
            // What 7 means, as against 5 from EditSaveThread, is decided by the handler, which can
            // use the code to tell which kind of save finished.
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * A new thread to save the edited event.
     */
    class EditSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            // A Looper is prepared here for the same reason as in NewSaveThread. Each save uses a
            // new thread, so prepare is never called twice on one thread.
            Looper.prepare();
            editSaveData();
            handler.sendEmptyMessage(5);
        }
    }
}
