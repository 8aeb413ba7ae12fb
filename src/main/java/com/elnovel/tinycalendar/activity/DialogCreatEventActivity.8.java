package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dialog-style screen for creating an event. It handles the all-day toggle, start and end, color,
 * default reminders and attendees.
 */
public class DialogCreatEventActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {

    /**
     * One background thread runs reminder loads one after another, off the UI thread.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();
    private TextView event_tv;
    private TextView m2Date_btn;
    private TextView m2Time_btn;
    private TextView mFromDate_btn;
    private TextView mFromTime_btn;
    private GregorianCalendar mFromGre;
    private GregorianCalendar m2Gre;
    private ReminderDao reminder;
    private LinearLayout re_attendee_layout;
    private RelativeLayout re_addnewremind;
    private ImageView colorview;
    private ImageView iv_attendee;
    private ArrayList<AttendeeDao> mAttendeeList;

    /**
     * Snapshots of the opening times and event. The all-day toggle restores from them, so they
     * must be set before it fires.
     */
    private GregorianCalendar oldmFromGre;
    private GregorianCalendar oldm2Gre;
    private EventDao oldEvent;
    private Activity mActivity;
    /**
     * Reminder slots keyed 1 to 5.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private int mCurrentEventColor;
    private boolean isNoRunCheck;
    //增加与会者
    private List<AttendeeDao> addresses_result = new ArrayList<>();
    private boolean mIsAllDay;
    /**
     * When true, alert-type default reminders are loaded as disabled.
     */
    private boolean isLocal = false;
    private float textSize;
    /**
     * Picks white_ or dark_ icons and the attendee text color.
     */
    private boolean isLight;
    private int mDateFomat;
    /**
     * Stays -1 until a request 2 result sets it to 5.
     */
    private int analyticsType = -1;

    /**
     * Status 1 shows the accept icon, 2 reject and 4 maybe. Status 3 and any other value show the
     * members icon. isLight chooses between the white_ and dark_ sets.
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
     * Appends the given attendees to addresses_result rather than replacing it, then draws rows
     * only for the list passed in. An empty list clears the rows and shows iv_attendee.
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
                // arratitem and emailItem are parallel lists, and final_i indexes both. Delete
                // removes every attendee carrying that email, not only one.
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
                // The last entry with the same email sets the icon. The row's own entry always
                // matches, so the icon is always set.
                for (int j = 0; j < attendees.size(); j++) {
                    if (attendees.get(j).getEmail().equals(attendeedao.getEmail())) {
                        setattendeeSate(iv_state, attendees.get(j).getResponseStatus());
                    }
                }
                i++;
            }
    }


    @Override
    public void changeEventColor(int color) {
        mCurrentEventColor = color;
        Drawable dra = colorview.getDrawable();
        // color is an index into both EventColorsArray and COLOR_EVENT_NAME, so it must be in
        // range for both.
        dra.setColorFilter(ContextCompat.getColor(mActivity, ApiColors.EventColorsArray[mCurrentEventColor]), PorterDuff.Mode.SRC_IN);
        event_tv.setText(Common.COLOR_EVENT_NAME[mCurrentEventColor]);
    }

    //初始化数据，默认的reminders
    public void initDate() {
        // The map is replaced on the calling thread and filled on the executor. Keys 1 to 5 are
        // reminder slots and take bag entries 0 to 4, so bag must hold at least five entries.
        mReminders = new HashMap<>();
        myThread.execute(() -> {
            List<Map<String, Object>> bag;
            if (mIsAllDay) {
                bag = TinyCalendarDBHelperUtils.selectAllReminderAllDay(mActivity, 1);
            } else {
                bag = TinyCalendarDBHelperUtils.selectAllReminderAllDay(mActivity, 0);
            }
            // A null entry or an isHas of -1 still fills the slot, but with a disabled reminder.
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
                    // An alert default is stored as METHOD_EMAIL and any other type as method 0.
                    // The minutes come from value.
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
            // Message 1 is sent only after all five slots are written.
            handler.obtainMessage(1).sendToTarget();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "CreateEventDialog requestCode:" + requestCode + " resultCode:" + resultCode);
        // Request and result codes come in pairs: 2/1 is a custom result, 1/1 an edited reminder,
        // and 3/3 a list of picked attendee emails.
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
            // Only an existing slot is updated. An index missing from the map, such as the default
            // 0, changes nothing.
            if (mReminders.get(index) != null) {
                reminder = mReminders.get(index);
                // A type of 1 here is stored as METHOD_EMAIL; anything else is stored as method 0.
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
            // The add-reminder row stays visible until exactly five reminders are in effect.
            if (getEffectiveReminderSize(mReminders) != 5) {
                re_addnewremind.setVisibility(View.VISIBLE);
            } else {
                re_addnewremind.setVisibility(View.GONE);
            }
        } else if (requestCode == 3 && resultCode == 3) {
            if (data == null) {
                return;
            }
            ArrayList<String> resultLists = data.getStringArrayListExtra("resultLists");
            if (resultLists == null || resultLists.size() == 0) {
                return;
            } else {
                // Emails are compared exactly, so an address already listed is not added twice.
                // New ones get self 0 and status 3, which shows the members icon.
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

                // All rows are rebuilt from addresses_result. The status icon comes from the
                // mAttendeeList entry with the same email; without one, the row keeps its default
                // icon.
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
                    // Same row index scheme as in updateAttendees.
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
                    // A null email leaves the row text empty instead of setting it.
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsAllDay = isChecked;
        if (isChecked) {
            mFromTime_btn.setVisibility(View.GONE);
            m2Time_btn.setVisibility(View.GONE);
            // Turning all-day on restores the original span only if the event was all-day to begin
            // with. Otherwise the current times are cut to whole UTC days.
            if (oldEvent.getAllday() == 1) {
                mFromGre = (GregorianCalendar) oldmFromGre.clone();
                m2Gre = (GregorianCalendar) oldm2Gre.clone();
            } else {
                // setTimeZone keeps the instant, so the fields cleared below are read in UTC. For
                // example, 01:30 on the 5th at UTC+8 is 17:30 UTC on the 4th, so the start becomes
                // the 4th at 00:00 UTC.
                mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Both hour fields are cleared. HOUR_OF_DAY is set last, so Calendar takes the
                // hour from it whatever AM_PM holds.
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
                // The end becomes midnight after the end's own date, not after the start's date,
                // so a multi-day timed span stays multi-day.
                m2Gre.add(Calendar.DAY_OF_MONTH, 1);
            }
            GregorianCalendar toGre = (GregorianCalendar) m2Gre.clone();
            // The all-day end is exclusive at the next midnight, so one millisecond is taken off
            // for display. An end of the 6th at 00:00 shows as the 5th.
            toGre.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
            //设置显示到对应的地方
            //设置显示
            CharSequence fromBtth = FormatDateTime2Show.NewEventDate2Show(mActivity, mFromGre.get(Calendar.DAY_OF_WEEK), mFromGre.get(Calendar.YEAR), mFromGre.get(Calendar.MONTH), mFromGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
            mFromDate_btn.setText(fromBtth);
            CharSequence tothBtth = FormatDateTime2Show.NewEventDate2Show(mActivity, toGre.get(Calendar.DAY_OF_WEEK), toGre.get(Calendar.YEAR), toGre.get(Calendar.MONTH), toGre.get(Calendar.DAY_OF_MONTH), mDateFomat, mIsAllDay);
            m2Date_btn.setText(tothBtth);
        } else {
            // Turning all-day off restores the original span only for an event that was timed to
            // begin with. Otherwise the start gets the current local time, rounded up to a half
            // hour.
            if (oldEvent.getAllday() == 0) {
                mFromGre = (GregorianCalendar) oldmFromGre.clone();
                m2Gre = (GregorianCalendar) oldm2Gre.clone();
            } else {
                mFromGre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                GregorianCalendar cgr = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                //(比如：10:25就是10：30，10:35就是11:00)
                if (cgr.get(Calendar.MINUTE) > 30) {
                    cgr.add(Calendar.HOUR_OF_DAY, 1);
                    cgr.set(Calendar.MINUTE, 0);
                } else if (cgr.get(Calendar.MINUTE) > 0 && cgr.get(Calendar.MINUTE) < 30) {
                    cgr.set(Calendar.MINUTE, 30);
                }
                // Only the time of day comes from the rounded clock; the start keeps its own date.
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
            // This also applies to restored times. A start in hour 23 forces the end to hour 0 on
            // the start's day plus one, keeping the end's own minute and month fields.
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
        // Default reminders are loaded per all-day flag, so they are reloaded after the flag
        // changes, but only when isNoRunCheck is set.
        if (isNoRunCheck) {
            initDate();
        }
        Log.e("Tag", "sssss>>>>>>>>>>>onCheckedChanged  mFromGre:" + mFromGre.getTime() + " m2Gre:" + m2Gre.getTime() + " " + m2Gre.getTime());
    }


}
