package com.elnovel.tinycalendar.activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private static int jum;
    private GoogleAccountCredential credential;
    private Intent intent;
    private Activity mActivity;
    private CalendarDao mDoCalendar;
    private GregorianCalendar mFromGre;
    private boolean mIsAllDay;
    private ArrayList<AttendeeDao> resulAttendees;
    private long saveTime;
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Builds a Google Calendar event from the first parameter's EventDao plus this activity's
     * all-day flag, reminders, attendees and target calendar, inserts it remotely, then moves
     * local rows from the temporary uuid to the id the server returned.
     */
    class insertEventBackgroundTask  extends AsyncTask<ParamsEventDao, Void, Void> {
        EventDao fEventDao = null;
        @Override
        protected Void doInBackground(ParamsEventDao ... params) {
            try {
                NetHttpTransport transport = new NetHttpTransport();

                com.google.api.services.calendar.Calendar service = new
                        com.google.api.services.calendar.Calendar.Builder(
                        transport, JacksonFactory.getDefaultInstance(), credential)
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
                Event event = new Event();
                EventDao eventDao = params[0].getEventDao();
                fEventDao = eventDao;
                event.setSummary(eventDao.getSummary());
                event.setDescription(eventDao.getDescription());
                event.setLocation(eventDao.getLocation());
                // A colour id of 0 or less leaves the event on the calendar's own colour; the API
                // takes the id as a string.
                if(eventDao.getColorId() > 0){
                    event.setColorId(eventDao.getColorId() + "");
                }
                Event.Creator creator = new Event.Creator();
                creator.setEmail(eventDao.getCreator_email());
                creator.setDisplayName(eventDao.getCreator_displayName());
                // Stored as an int, so any nonzero value means true.
                creator.setSelf(eventDao.getCreator_self() != 0);
                event.setCreator(creator);
                Event.Organizer organizer = new Event.Organizer();
                organizer.setEmail(eventDao.getOrganizer_email());
                organizer.setDisplayName(eventDao.getOrganizer_displayName());
                organizer.setSelf(eventDao.getOrganizer_self() != 0);
                event.setOrganizer(organizer);
                event.setCreated(new DateTime(eventDao.getCreated()));
                // The stored recurrence lacks the "RRULE:" prefix the API requires, so it is added
                // here, giving exactly one rule.
                if(eventDao.getRecurrence() != null)
                    event.setRecurrence(Arrays.asList("RRULE:" + eventDao.getRecurrence()));
                DateTime start = new DateTime(eventDao.getStartDate());
                DateTime end = new DateTime(eventDao.getEndDate());
                // All-day events need date-only start and end values; timed events carry the
                // user's time zone instead.
                if (mIsAllDay) {
                    event.setStart(new EventDateTime().setDate(start));
                    event.setEnd(new EventDateTime().setDate(end));
                } else {
                    event.setStart(new EventDateTime().setDateTime(start).setTimeZone(
                            Utils.getMyTimeZone(mActivity)));
                    event.setEnd(new EventDateTime().setDateTime(end).setTimeZone(
                            Utils.getMyTimeZone(mActivity)));
                }
                Event.Reminders reminders = new Event.Reminders();
                // Only reminders flagged as present are sent. Method 0 maps to "popup" and any
                // other value to "email".
                if(eventDao.getReminders() == 1){
                    List<ReminderDao> resultRem = new ArrayList<>();
                    for(Map.Entry<Integer, ReminderDao> objectEntry : mReminders.entrySet()){
                        ReminderDao value = objectEntry.getValue();
                        if(value.isHas_rem()) {
                            resultRem.add(value);
                        }
                    }
                    EventReminder[] reminderOverrides = new EventReminder[resultRem.size()];
                    for(int i = 0; i < resultRem.size(); i++){
                        EventReminder reminder = new EventReminder();
                        if(resultRem.get(i).getMethod() == 0){
                            reminder.setMethod("popup");
                        }else{
                            reminder.setMethod("email");
                        }
                        reminder.setMinutes(resultRem.get(i).getMinutes());
                        reminderOverrides[i] = reminder;
                    }
                    reminders.setOverrides(Arrays.asList(reminderOverrides));
                    reminders.setUseDefault(false);
                    event.setReminders(reminders);
                } else {
                    // useDefault is false in both branches, so an event without reminders gets
                    // none rather than the calendar's defaults.
                    reminders.setUseDefault(false);
                    event.setReminders(reminders);
                }
                // Requires resulAttendees to be set whenever the attendees flag is 1. Every
                // attendee starts as "needsAction".
                if(eventDao.getAttendees() == 1){
                    EventAttendee[] attendeesResult = new EventAttendee[resulAttendees.size()];
                    for(int i = 0; i < resulAttendees.size(); i++){
                        EventAttendee attendee = new EventAttendee();
                        attendee.setEmail(resulAttendees.get(i).getEmail());
                        attendee.setResponseStatus("needsAction");
                        attendeesResult[i] = attendee;
                    }
                    event.setAttendees(Arrays.asList(attendeesResult));
                }
                event.setUpdated(new DateTime(eventDao.getUpdated()));

                Log.e("Tag", "添加成功：" + credential + "  old：" + mDoCalendar.getUuid() + "  DateTime:" + event.toString());
                // "all" makes the server send invitations to every attendee.
                Event execute1 = service.events().insert(mDoCalendar.getUuid(), event).setSendUpdates("all").execute();
                // Event, reminder and attendee rows are re-keyed from the old uuid to the server
                // id, all before the upload flag is cleared.
                DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), execute1.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), execute1.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), execute1.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                if(fEventDao != null){
                    // Clears the upload flag by the new id, so it only finds the row after
                    // updateEventUuid has run.
                    DataAPIDBHelper.updateEventUpload(mActivity, execute1.getId(), 0, eventDao.getCalendarId(), eventDao.getOwnerAccount());
                }
                Log.e("Tag", "添加成功：" + execute1.getId() + "  old：" + eventDao.getUuid());

                // Runs after the insert, so if it fails the catch reports failure even though the
                // event already exists on the server.
                if(mDoCalendar.getSelected() == 1){
                    CalendarListEntry calendarInfo = service.calendarList().get(mDoCalendar.getUuid()).execute();
                    calendarInfo.setSelected(true);
                    service.calendarList().update(mDoCalendar.getUuid(), calendarInfo).execute();
                }

                // Lets listeners still holding the temporary uuid switch to the server id.
                Intent intent = new Intent();
                intent.setAction("insertEvent_delay_uuid");
                intent.putExtra("oldUuid", eventDao.getUuid());
                intent.putExtra("newUuid", execute1.getId());
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                // handler gets 3 on success and 2 on failure.
                handler.obtainMessage(3).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                if(mDoCalendar.getSelected() == 1)
                    DataAPIDBHelper.updateCalendarUpload(mActivity, mDoCalendar.getUuid(), 1, mDoCalendar.getOwnerAccount());
                handler.obtainMessage(2).sendToTarget();
                Log.e("Tag", "添加失败：" + e);
            }
            return null;
        }
    }

    /**
     * Saves an edited event off the main thread, then reports result 2 through mHandler.
     * Looper.prepare lets code called from here create a Handler, but the loop is never started.
     */
    class EditSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            editSaveData();
            // Must come before the message is sent, since handleMessage logs this value.
            mHandler.initTime(saveTime);
            mHandler.sendEmptyMessage(2);
        }
    }


    /**
     * Same as EditSaveThread, but for a new event, reporting message 1.
     */
    class NewSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
           newSaveData();
            mHandler.initTime(saveTime);
            mHandler.sendEmptyMessage(1);
        }
    }

    // Message 1: a new event was saved; message 2: an existing event was edited.
    static class MyHandler extends Handler {
        /**
         * Held weakly, so a message still queued does not keep a finished activity alive.
         */
        WeakReference<CreateEventActivity> outerClass;
        Activity activity;
        long saveTime;
        MyHandler(CreateEventActivity activity) {
            this.outerClass = new WeakReference<>(activity);
            this.activity=activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CreateEventActivity outer = outerClass.get();
            Log.e("savetime",saveTime+"");
            // If the activity has already been collected, the message is dropped.
            if (outer != null) {
                switch (msg.what) {
                    case 1:
                        Intent data = new Intent();
                        // "gc" returns the event's start date to the caller. The result code, 1 or
                        // 2, tells a new event apart from an edit.
                        data.putExtra("gc", outer.mFromGre);
                        outer.setResult(1, data);
                        outer.finish();
                        // jum is static, so its value is shared by all instances of this activity.
                        if(jum == 2){
                            NullActivityHelper nullActivityHelper = new NullActivityHelper(activity);
                            nullActivityHelper.startRefreshDataService();
                        }
                        break;
                    case 2:
                        Intent dataEdit = new Intent();
                        dataEdit.putExtra("gc", outer.mFromGre);
                        outer.setResult(2, dataEdit);
                        outer.finish();
                        if(jum == 2){
                            NullActivityHelper nullActivityHelper = new NullActivityHelper(activity);
                            nullActivityHelper.startRefreshDataService();
                        }
                        break;
                }
            }
        }
        public void initTime(long saveTime){this.saveTime=saveTime;}
    }
}
