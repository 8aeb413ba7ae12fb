package com.elnovel.tinycalendar.activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private TextView mFromDate_btn, mFromTime_btn, m2Date_btn, m2Time_btn, mRruleButton, ends_btn;
    private boolean mIsAllDay;
    public RelativeLayout ends_lin;
    private DatePickerDialog datePickerDialog;
    private String mRrule;
    private Activity mActivity;
    private int mDateFomat;
    private GregorianCalendar mFromGre, m2Gre;
    private LocalBroadcastManager broadcastManager;
    private ArrayList<AttendeeDao> resulAttendees;
    private Map<Integer, ReminderDao> mReminders = new HashMap<Integer, ReminderDao>();
    private EventDao oldEvent;
    private int analyticsType = -1;

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the picker tagged "datepicker1" sets the start; any other tag is handled as the end
        // picker.
        if (datePickerDialog.getDatePicker().getTag().equals("datepicker1")) {
            // Only the date fields change, so the start keeps its time of day.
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
                // An all-day end is exclusive: a start on 5 Mar stores m2Gre as 6 Mar, and the
                // label subtracts 1 ms so that it reads 5 Mar.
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
            // Changing the start date drops any repeat rule, hides the end-condition row and
            // resets it to never, and the toast shows the repeat_rule text.
            if (!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.repeat_rule), Toast.LENGTH_SHORT).show();
                mRruleButton.setText(getResources().getString(R.string.none_label));
                mRrule = "";
                ends_lin.setVisibility(View.GONE);
                ends_btn.setText(mActivity.getResources().getString(R.string.never_label));
            }
        } else {//datepicker2
            // A new calendar keeps the current time of day, and only the date fields are set, so
            // the comparison below also weighs that time of day.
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

            // after() compares instants, so gc in UTC or the app's zone is compared correctly with
            // mFromGre whatever zone mFromGre uses.
            if (gc.after(mFromGre)) {// gc > mFromGre
                if (mIsAllDay) {//m2 = gc + 1day, shown minus 1ms
                    m2Gre.set(GregorianCalendar.YEAR, gc.get(GregorianCalendar.YEAR));
                    m2Gre.set(GregorianCalendar.MONTH, gc.get(GregorianCalendar.MONTH));
                    // dayOfMonth equals gc's day, since gc was built from the same picked values.
                    m2Gre.set(GregorianCalendar.DAY_OF_MONTH, dayOfMonth);
                    m2Gre.add(GregorianCalendar.DAY_OF_MONTH, 1);

                    GregorianCalendar gc2 = (GregorianCalendar) m2Gre.clone();
                    gc2.setTimeInMillis(m2Gre.getTimeInMillis() - 1L);

                    // The label uses the picked year, month and day, while the weekday comes from
                    // gc2, which falls on that same day.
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
                    // Cloning replaces the m2Gre instance, so the end also takes the start's time
                    // of day, and the two labels show equal times.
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
        analyticsType = -1;
        Log.e("Tag", "ssss-----------新" + mFromGre.getTime() + " m2Gre:" + m2Gre.getTime() + " " + datePickerDialog.getDatePicker().getTag());
    }
    @Override
    protected void onDestroy() {
        // The check guards against unregistering when no manager was set.
        if(broadcastManager!=null) broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the app-wide showMore and locationTxt, closes the screen, and consumes the
        // key; Menu clears the same fields but still passes the key on.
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
    class TypeChangeBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {
        EventDao uploadingEventDao = null;

        @Override
        protected Void doInBackground(ParamsEventDao... params) {
            try {
                NetHttpTransport transport = new NetHttpTransport();
                JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // The client is built anew on each run from the credential passed in params[0].
                Calendar calendar = new Calendar.Builder(transport, jsonFactory, params[0].getGoogleAccountCredential()).setApplicationName(getResources().getString(R.string.app_name)).build();
                if (params[0].getTag()==0){
                    // Tag 0 passes the recurrence value as the event id, both to the server delete
                    // and to the three local deletes, so those keys must agree.
                    calendar.events().delete(params[0].getCalendarId(),params[0].getRecurrence()).execute();
                    DataAPIDBHelper.deleteEvent(mActivity,params[0].getRecurrence(),params[0].getCalendarId(),oldEvent.getOwnerAccount());
                    DataAPIDBHelper.deleteAttendee(mActivity,params[0].getRecurrence(),params[0].getCalendarId(),oldEvent.getOwnerAccount());
                    DataAPIDBHelper.deleteReminder(mActivity,params[0].getRecurrence(),params[0].getCalendarId(),oldEvent.getOwnerAccount());
                }else if (params[0].getTag()==1){
                    Event event=new Event();
                    GregorianCalendar gc = new GregorianCalendar();
                    gc.setTimeInMillis(oldEvent.getBegin());
                    GregorianCalendar gce = new GregorianCalendar();
                    gce.setTimeInMillis(oldEvent.getEnd());
                    String mDTStart="" ;String mDTEnd="";
                    // Begin and end come from oldEvent's millis, formatted as a date only for
                    // all-day events or with the time zone for timed ones.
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
                        // For all-day events the original start comes from EventDao1's start-date
                        // value; for timed events it comes from its begin millis, so the two
                        // branches must stay matched with setDate and setDateTime.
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
                    // A cancelled event carrying recurringEventId and originalStartTime is the
                    // Calendar API's way of removing one occurrence of a series; the rest of the
                    // series stays as it is.
                    event.setStatus("cancelled");
                    calendar.events().insert(oldEvent.getCalendarId(),event).execute();
                }else if (params[0].getTag()==2){
                    // Tag 2 fetches the stored series, replaces only its rule, and writes it back,
                    // so the other fields keep their server values.
                    Event event=calendar.events().get(oldEvent.getCalendarId(),oldEvent.getUuid()).execute();
                    // The API expects each recurrence line to carry the "RRULE:" prefix; the
                    // stored value is kept without it.
                    event.setRecurrence(java.util.Arrays.asList("RRULE:" + params[0].getRecurrence()));
                    calendar.events().update(oldEvent.getCalendarId(),oldEvent.getUuid(),event).execute();
                }else if(params[0].getTag()==3){
                    Event event=new Event();
                    uploadingEventDao =params[0].getEventDao();
                    event.setSummary(uploadingEventDao.getSummary());
                    event.setDescription(uploadingEventDao.getDescription());
                    event.setLocation(uploadingEventDao.getLocation());
                    // A colour id of 0 or less leaves the colour unset, so the calendar's colour
                    // applies.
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
                    if (mIsAllDay) {
                        event.setStart(new EventDateTime().setDate(start));
                        event.setEnd(new EventDateTime().setDate(end));
                      } else {
                        event.setStart(new EventDateTime().setDateTime(start).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setEnd(new EventDateTime().setDateTime(end).setTimeZone(Utils.getMyTimeZone(mActivity)));
                      }
                    Event.Reminders reminders = new Event.Reminders();
                    if (uploadingEventDao.getReminders() == 1) {
                        List<ReminderDao> trueReminders = new ArrayList<>();
                        for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                            ReminderDao value = entry.getValue();
                            // Only entries with has_rem set are sent; an empty result gives an
                            // empty override list.
                            if (value.isHas_rem()) {
                                trueReminders.add(value);
                            }
                        }
                        EventReminder[] remindersArray = new EventReminder[trueReminders.size()];
                        for (int i = 0; i < trueReminders.size(); i++) {
                            EventReminder googleReminder = new EventReminder();
                            // Method 0 maps to popup; every other value maps to email.
                            if (trueReminders.get(i).getMethod() == 0) googleReminder.setMethod("popup");
                            else googleReminder.setMethod("email");
                            googleReminder.setMinutes(trueReminders.get(i).getMinutes());
                            remindersArray[i] = googleReminder;
                        }
                        reminders.setOverrides(Arrays.asList(remindersArray));
                        // useDefault is false in both branches, so when reminders are off the
                        // event has no reminders at all rather than the calendar's defaults.
                        reminders.setUseDefault(false);
                        event.setReminders(reminders);
                      } else {
                        reminders.setUseDefault(false);
                        event.setReminders(reminders);
                      }
                    if (uploadingEventDao.getAttendees() == 1) {
                        // resulAttendees is read only when the attendee flag is 1; every attendee
                        // starts as needsAction.
                        EventAttendee[] attendeesArray = new EventAttendee[resulAttendees.size()];
                        for (int i = 0; i < resulAttendees.size(); i++) {
                            EventAttendee googleAttendee = new EventAttendee();
                            googleAttendee.setEmail(resulAttendees.get(i).getEmail());
                            googleAttendee.setResponseStatus("needsAction");
                            attendeesArray[i] = googleAttendee;
                        }
                        event.setAttendees(Arrays.asList(attendeesArray));
                    }
                    // A null recurrence clears the rule, so the event is sent as a single event.
                    if(uploadingEventDao.getRecurrence()!=null) event.setRecurrence(java.util.Arrays.asList("RRULE:" + uploadingEventDao.getRecurrence()));
                    else event.setRecurrence(null);
                    event.setUpdated(new DateTime(uploadingEventDao.getUpdated()));
                    // sendUpdates "all" makes the server notify every attendee of the new event.
                    Event createdEvent = calendar.events().insert(uploadingEventDao.getCalendarId(),event).setSendUpdates("all").execute();
                    // The local event, reminder and attendee rows were keyed by the local uuid;
                    // after the insert they are rekeyed to the server id so later edits and
                    // deletes can find them.
                    DataAPIDBHelper.updateEventUuid(mActivity, uploadingEventDao.getUuid(),createdEvent.getId(),uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
                    DataAPIDBHelper.updateReminderUuid(mActivity, uploadingEventDao.getUuid(),createdEvent.getId(),uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
                    DataAPIDBHelper.updateAttendeeUuid(mActivity, uploadingEventDao.getUuid(),createdEvent.getId(),uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
               }
                // Message 3 is sent after any tag's work succeeds, and message 2 is sent on any
                // exception.
                handler.obtainMessage(3).sendToTarget();
            } catch (Exception e) {
                // Only tag 3 sets uploadingEventDao, so only a failed upload marks its row's
                // upload state as 1; the other tags just report message 2.
                if(uploadingEventDao!= null) DataAPIDBHelper.updateEventUpload(mActivity,uploadingEventDao.getUuid(),1,uploadingEventDao.getCalendarId(),uploadingEventDao.getOwnerAccount());
                handler.obtainMessage(2).sendToTarget();
                e.printStackTrace();
            }
            return null;
        }
    }
}
