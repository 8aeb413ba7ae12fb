package com.elnovel.tinycalendar.activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建日程、编辑日程
 */
public class DialogCreatEventActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        IEditEevntColor, DatePickerDialog.OnDateSetListener {
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private Activity mActivity;
    private boolean mIsAllDay;
    private CalendarDao mDoCalendar;
    private Intent intent;
    private ArrayList<AttendeeDao> resulAttendees;
    private GoogleAccountCredential credential;


    /**
     * Creates the event on Google Calendar from the first ParamsEventDao. On success it re-keys
     * the local rows to the server id, broadcasts the change and sends message 3 to the handler.
     * Any exception sends message 2 instead.
     */
    class insertEventBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {
        EventDao fEventDao = null;

        @Override
        protected Void doInBackground(ParamsEventDao... _paramsEventDaos) {
            try {
                NetHttpTransport httpTransport = new NetHttpTransport();
                Calendar service = new Calendar.Builder(httpTransport, JacksonFactory.getDefaultInstance(), credential)
                        .setApplicationName(getResources().getString(R.string.app_name)).build();

                Event event = new Event();

                fEventDao = _paramsEventDaos[0].getEventDao();
                event.setSummary(fEventDao.getSummary());
                event.setDescription(fEventDao.getDescription());
                event.setLocation(fEventDao.getLocation());
                // A colorId of zero or less is left unset rather than sent as "0".
                if (fEventDao.getColorId() > 0)
                    event.setColorId(fEventDao.getColorId() + "");

                Event.Creator creator = new Event.Creator();
                creator.setEmail(fEventDao.getCreator_email());
                creator.setDisplayName(fEventDao.getCreator_displayName());
                // Stored as an int flag; any nonzero value counts as true.
                creator.setSelf(fEventDao.getCreator_self() != 0);
                event.setCreator(creator);

                Event.Organizer organizer = new Event.Organizer();
                organizer.setEmail(fEventDao.getOrganizer_email());
                organizer.setDisplayName(fEventDao.getOrganizer_displayName());
                organizer.setSelf(fEventDao.getOrganizer_self() != 0);
                event.setOrganizer(organizer);

                event.setCreated(new DateTime(fEventDao.getCreated()));
                // The stored rule has no prefix. The API expects a full RFC 5545 line, so "RRULE:"
                // is prepended here.
                if (fEventDao.getRecurrence() != null)
                    event.setRecurrence(Arrays.asList("RRULE:" + fEventDao.getRecurrence()));

                DateTime startDateTime = new DateTime(fEventDao.getStartDate());
                DateTime endDateTime = new DateTime(fEventDao.getEndDate());

                // All-day events use the date-only field with no zone. Timed events carry the
                // device time zone from Utils.
                if (mIsAllDay) {
                    event.setStart(new EventDateTime().setDate(startDateTime));
                    event.setEnd(new EventDateTime().setDate(endDateTime));
                } else {
                    event.setStart(new EventDateTime().setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
                    event.setEnd(new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
                }

                Event.Reminders reminder = new Event.Reminders();
                // Both branches turn calendar defaults off. When the flag is not 1, the event is
                // sent with no reminders at all.
                if (fEventDao.getReminders() == 1) {
                    List<ReminderDao> items = new ArrayList<>();
                    for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                        ReminderDao mItem = entry.getValue();
                        if (mItem.isHas_rem())
                            items.add(mItem);
                    }
                    // Only entries with has_rem set are sent. For example, four map entries with
                    // two checked give an array of length 2.
                    EventReminder[] reminders = new EventReminder[items.size()];
                    for (int i = 0; i < items.size(); i++) {
                        EventReminder re = new EventReminder();
                        // Method 0 maps to popup; any other value is sent as email.
                        if (items.get(i).getMethod() == 0)
                            re.setMethod("popup");
                        else
                            re.setMethod("email");
                        re.setMinutes(items.get(i).getMinutes());
                        reminders[i] = re;
                    }

                    reminder.setOverrides(Arrays.asList(reminders));

                    reminder.setUseDefault(false);

                    event.setReminders(reminder);
                } else {
                    reminder.setUseDefault(false);
                    event.setReminders(reminder);
                }

                // When the flag is 1, resulAttendees must be non-null. Each attendee starts as
                // needsAction.
                if (fEventDao.getAttendees() == 1) {
                    EventAttendee[] eventAttendees = new EventAttendee[resulAttendees.size()];
                    for (int i = 0; i < resulAttendees.size(); i++) {
                        EventAttendee ea = new EventAttendee();
                        ea.setEmail(resulAttendees.get(i).getEmail());
                        ea.setResponseStatus("needsAction");
                        eventAttendees[i] = ea;
                    }
                    event.setAttendees(Arrays.asList(eventAttendees));
                }

                event.setUpdated(new DateTime(fEventDao.getUpdated()));

                Log.e("Tag", "添加成功：" + credential + "  old：" + mDoCalendar.getUuid() + "  DateTime:" + event.toString());

                //insert Event
                Event createdEvent = service.events().insert(mDoCalendar.getUuid(), event).setSendUpdates("all").execute();

                // Local event, reminder and attendee rows still carry the temporary uuid. They are
                // re-keyed to the id returned by the server so that later lookups match it.
                DataAPIDBHelper.updateEventUuid(mActivity, fEventDao.getUuid(), createdEvent.getId(), fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                DataAPIDBHelper.updateReminderUuid(mActivity, fEventDao.getUuid(), createdEvent.getId(), fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                DataAPIDBHelper.updateAttendeeUuid(mActivity, fEventDao.getUuid(), createdEvent.getId(), fEventDao.getCalendarId(), fEventDao.getOwnerAccount());

                if (fEventDao != null) {
                    new DataAPIDBHelper();
                    // This lookup uses the new server id, so it must run after updateEventUuid has
                    // re-keyed the row.
                    DataAPIDBHelper.updateEventUpload(mActivity, createdEvent.getId(), 0, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                }

                Log.e("Tag", "添加成功：" + createdEvent.getId() + "  old：" + fEventDao.getUuid());

                // Mirrors the local "selected" state onto the server's calendar list entry.
                if (mDoCalendar.getSelected() == 1) {
                    CalendarListEntry entry = service.calendarList().get(mDoCalendar.getUuid()).execute();
                    entry.setSelected(true);
                    service.calendarList().update(mDoCalendar.getUuid(), entry).execute();
                }

                // Lets other screens swap the old uuid for the server id.
                Intent intent = new Intent();
                intent.setAction("insertEvent_delay_uuid");
                intent.putExtra("oldUuid", fEventDao.getUuid());
                intent.putExtra("newUuid", createdEvent.getId());
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);

                handler.obtainMessage(3).sendToTarget();

            } catch (Exception e) {
                e.printStackTrace();
                if (mDoCalendar.getSelected() == 1) {
                    DataAPIDBHelper.updateCalendarUpload(mActivity, mDoCalendar.getUuid(), 1, mDoCalendar.getOwnerAccount());
                }
                handler.obtainMessage(2).sendToTarget();
                Log.e("Tag", "添加失败：" + e);
            }
            return null;
        }

    }


    /**
     * Runs editSaveData off the UI thread, then sends message 5. Looper.prepare gives this thread
     * a Looper, which creating a Handler on it requires.
     */
    class EditSaveThread extends Thread {

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            editSaveData();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Same pattern for a new event, ending with message 7.
     */
    class NewSaveThread extends Thread {
        @Override
        public void run() {
            super.run();
            Looper.prepare();
            newSaveData();
            handler.sendEmptyMessage(7);
        }
    }


}
