package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.elnovel.tinycalendar.BaseHomeActivity;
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
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event editor screen. It keeps the start and end calendars, the attendee rows and five reminder
 * slots, and reacts to the all-day switch, colour choice and results from child screens.
 */
public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private TextView mFromDate_btn, mFromTime_btn,
            m2Date_btn, m2Time_btn;
    private GregorianCalendar mFromGre, m2Gre;
    /**
     * Saved copies of the start and end. Toggling the all-day switch back to the event's original
     * state clones these instead of recomputing.
     */
    private GregorianCalendar oldmFromGre, oldm2Gre;
    private boolean mIsAllDay;


    private ArrayList<AttendeeDao> mAttendeeList;
    private int mCurrentEventColor;
    private TextView event_tv;
    private ImageView colorview;
    private int mDateFomat;
    private RelativeLayout re_addnewremind;
    /**
     * A single worker thread, so reminder loads queued by repeated all-day toggles run one after
     * another, never in parallel.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();

    private ReminderDao d;
    private LinearLayout re_attendee_layout;
    public ArrayList<String> mAttendeesList_result;
    private ImageView iv_attendee;
    private Activity mActivity;

    /**
     * Gates the reminder reload in onCheckedChanged. While false, toggling the switch changes only
     * the dates.
     */
    private boolean isNoRunCheck = false;
    private float textSize;
    private EventDao oldEvent;
    /**
     * Reminder slots keyed 1 to 5, as filled by initDate.
     */
    private Map<Integer, ReminderDao> mReminders = new HashMap<Integer, ReminderDao>();


    /**
     * Attendees currently on the event. Every row rebuild and every delete works against this
     * list.
     */
    private final List<AttendeeDao> addresses_result = new ArrayList<>();
    private boolean isLight;
    private boolean isLocal = false;
    private int analyticsType = -1;


    /**
     * A null list does nothing. An empty list clears the rows and shows the placeholder icon. A
     * non-empty list is appended to addresses_result, but only its own entries get rows.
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
                int I = i;
                iv_delete.setOnClickListener(v -> {
                    re_attendee_layout.removeView(views.get(I));
                    Iterator<AttendeeDao> iterator = addresses_result.iterator();
                    while (iterator.hasNext()) {
                        AttendeeDao attendeeDao = iterator.next();
                        // Removes every attendee whose email equals this row's email, not just one
                        // entry.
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
                // Every entry with the same email sets the icon in turn, so the last match decides
                // the shown status.
                for (int j = 0; j < attendeeList.size(); j++) {
                    if (attendeeList.get(j).getEmail().equals(item.getEmail())) {
                        setattendeeSate(iv_state,attendeeList.get(j).getResponseStatus());
                    }
                }
                i++;
            }
        }
    }



    @Override
    public void changeEventColor(int mCurrentEventColor) {
        this.mCurrentEventColor = mCurrentEventColor;
        // The colour index must be valid for both ApiColors.EventColorsArray and
        // Common.COLOR_EVENT_NAME.
        colorview.getDrawable().setColorFilter(ContextCompat.getColor(mActivity, ApiColors.EventColorsArray[this.mCurrentEventColor]), android.graphics.PorterDuff.Mode.SRC_IN);
        this.event_tv.setText(Common.COLOR_EVENT_NAME[this.mCurrentEventColor]);
    }

    /**
     * Loads the five default reminder slots for the current all-day state on a background
     * thread, then notifies the handler.
     */
    public void initDate() {
        // The map is replaced before the task starts. The worker fills it, then message 1 tells
        // the handler that all five slots are present.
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

                // result must hold at least five entries, one per slot. A null entry or isHas of
                // -1 gives a disabled slot.
                if (result.get(0) == null || (int) result.get(0).get("isHas") == -1) {
                    d = new ReminderDao();
                    d.setHas_rem(false);
                    d.setMethod(0);
                    mReminders.put(1, d);

                } else {
                    int time = (int) result.get(0).get("value");
                    int type = (int) result.get(0).get("type");
                    // A type 1 default is turned off when isLocal is set. Otherwise type 1 maps to
                    // method 2 and every other type maps to method 0.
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

                // Sent only after slots 1 to 5 are all in the map.
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("Tag","CreateEventActivity requestCode:"+requestCode+" resultCode:"+resultCode);
        // Request code 2 with result 1 is the custom result. analyticsType records it as 5.
        if (requestCode == 2 && resultCode == 1) {
            CustomDoneResult(data);
            analyticsType = 5;

        } else if (requestCode == 1 && resultCode == 1) {
            // Missing extras read as 0. Index 0 matches none of the keys 1 to 5 that initDate
            // writes, so the slot lookup below finds nothing.
            int type = data.getIntExtra("type", 0);
            int value = data.getIntExtra("value", 0);
            int index = data.getIntExtra("index", 0);
            int allDay = data.getIntExtra("allDay", 0);

            d = new ReminderDao();
            // Only an existing slot is updated. An unknown index changes no reminder, though the
            // add row's visibility is still recomputed.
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


            // The add-reminder row is hidden once all five slots are in use.
            if (getEffectiveReminderSize(mReminders) != 5) {
                re_addnewremind.setVisibility(View.VISIBLE);
            } else {
                re_addnewremind.setVisibility(View.GONE);
            }

        }
        else if (requestCode == 3 && resultCode == 3) {
            // A null intent, or a null or empty list, returns before any row is touched.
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

            // Merge step. Only emails not already present are appended, with self 0 and response
            // status 3, so picking the same address twice adds it once.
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

            // All rows are rebuilt from addresses_result, old and new attendees alike.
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
                // Per-row index into views and addre, which follow the order of addresses_result
                // at the moment of this rebuild.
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

                // Status icons come from the event's original attendees in mAttendeeList. Newly
                // added addresses keep the layout's default icon.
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


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsAllDay = isChecked;
        if (mIsAllDay) {
            mFromTime_btn.setVisibility(View.GONE);
            m2Time_btn.setVisibility(View.GONE);
            // If the event was all-day when opened, its saved dates are restored as clones, so
            // later edits never change the saved copies.
            if (oldEvent.getAllday() == 1) {
                mFromGre = (GregorianCalendar) oldmFromGre.clone();
                m2Gre = (GregorianCalendar) oldm2Gre.clone();
            } else {
                // The zone is switched to UTC before the fields are cleared. The midnight kept is
                // therefore the UTC date of the current instant, which can differ from the local
                // date shown before.
                mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));
                mFromGre.set(GregorianCalendar.HOUR, 0);
                // HOUR_OF_DAY is set after HOUR, so it is the one the calendar uses.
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
                // The end becomes the next UTC midnight after its own date. For example, an end on
                // Mar 4 becomes Mar 5 00:00, an exclusive bound.
                m2Gre.add(GregorianCalendar.DATE, 1);
            }

            // The all-day end is exclusive, so show the day before it.
            GregorianCalendar m2DateTemp = (GregorianCalendar) m2Gre.clone();
            // One millisecond before the exclusive end. For example, Mar 5 00:00:00.000 gives Mar
            // 4 23:59:59.999, so Mar 4 is displayed.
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
            // If the event was timed when opened, its saved times are restored. Otherwise a start
            // time is built from now in the user's zone.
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
                // Only the time of day is copied. The date already in mFromGre stays.
                mFromGre.set(GregorianCalendar.HOUR, temp.get(GregorianCalendar.HOUR));
                mFromGre.set(GregorianCalendar.HOUR_OF_DAY, temp.get(GregorianCalendar.HOUR_OF_DAY));
                mFromGre.set(GregorianCalendar.MINUTE, temp.get(GregorianCalendar.MINUTE));
                mFromGre.set(GregorianCalendar.SECOND, 0);
                mFromGre.set(GregorianCalendar.MILLISECOND, 0);

                // The end starts as a copy of the start and is moved one hour later. For example,
                // 11:00 gives 12:00.
                m2Gre = (GregorianCalendar) mFromGre.clone();
                m2Gre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                m2Gre.set(GregorianCalendar.HOUR, mFromGre.get(GregorianCalendar.HOUR));
                m2Gre.set(GregorianCalendar.HOUR_OF_DAY, mFromGre.get(GregorianCalendar.HOUR_OF_DAY));
                m2Gre.set(GregorianCalendar.SECOND, 0);
                m2Gre.set(GregorianCalendar.MILLISECOND, 0);
                m2Gre.add(GregorianCalendar.HOUR_OF_DAY, 1);
            }
            // This applies to restored times too. A start in hour 23 forces the end to hour 0 of
            // the next day, keeping the end's minutes. DATE plus 1 relies on lenient rollover, so
            // Jan 31 gives 32, which becomes Feb 1.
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
        // Default reminders differ for all-day and timed events (flag 1 or 0 in initDate), so the
        // slots are reloaded after a toggle when allowed.
        if (isNoRunCheck) {
            initDate();
        }
        Log.e("Tag", "sssss>>>>>>>>>>>" + "onCheckedChanged" + "  mFromGre:" + mFromGre.getTime() + " m2Gre:" + m2Gre.getTime() + " " + m2Gre.getTime() + " isNoRunCheck：" + isNoRunCheck);
    }




}
