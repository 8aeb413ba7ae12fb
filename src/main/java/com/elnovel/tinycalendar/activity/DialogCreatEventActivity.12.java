package com.elnovel.tinycalendar.activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DialogCreatEventActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {

    private Activity mActivity;
    private boolean mIsAllDay;
    private EventDao oldEvent;
    private Map<Integer, ReminderDao> mReminders = new HashMap<>();
    private ArrayList<AttendeeDao> resulAttendees;

    class updateEventBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {

        EventDao fEventDao = null;

        @Override
        protected Void doInBackground(ParamsEventDao... params) {

            try {
                NetHttpTransport transport = new NetHttpTransport();
                // A new client is built for each run, using the account credential that comes with
                // the params.
                com.google.api.services.calendar.Calendar client = new com.google.api.services.calendar.Calendar.Builder(transport, JacksonFactory.getDefaultInstance(), params[0].getGoogleAccountCredential())
                        .setApplicationName(getResources().getString(R.string.app_name)).build();

                // Only tags 1 to 4 reach the server; any other tag builds nothing and still
                // reports success with message 3.
                if (params[0].getTag() == 1 || params[0].getTag() == 2 || params[0].getTag() == 3 || params[0].getTag() == 4) {
                    // Build the event to send
                    com.google.api.services.calendar.model.Event event = new com.google.api.services.calendar.model.Event();
                    EventDao eventDao = params[0].getEventDao();
                    // Kept on the task so the catch block can flag this row; it stays null if the
                    // failure comes before this line, and then nothing is flagged.
                    fEventDao = eventDao;
                    event.setSummary(eventDao.getSummary());
                    event.setDescription(eventDao.getDescription());
                    event.setLocation(eventDao.getLocation());

                    // A color id of 0 or below is left unset, so the server keeps the calendar's
                    // own color.
                    if (eventDao.getColorId() > 0) {
                        event.setColorId(eventDao.getColorId() + "");
                    }

                    com.google.api.services.calendar.model.Event.Creator creator = new com.google.api.services.calendar.model.Event.Creator();
                    creator.setEmail(eventDao.getCreator_email());
                    creator.setDisplayName(eventDao.getCreator_displayName());
                    creator.setSelf(eventDao.getCreator_self() != 0);
                    event.setCreator(creator);

                    Event.Organizer organizer = new Event.Organizer();
                    organizer.setEmail(eventDao.getOrganizer_email());
                    organizer.setDisplayName(eventDao.getOrganizer_displayName());
                    organizer.setSelf(eventDao.getOrganizer_self() != 0);
                    event.setOrganizer(organizer);
                    event.setCreated(new DateTime(eventDao.getCreated()));

                    DateTime datetimeStart = new DateTime(eventDao.getStartDate());
                    DateTime datetimeEnd = new DateTime(eventDao.getEndDate());
                    // The all-day choice comes from the activity's mIsAllDay, not from a field of
                    // eventDao.
                    if (mIsAllDay) {
                        //接下来设置全天事件，这个是开始时间
                        event.setStart(new EventDateTime().setDate(datetimeStart));
                        event.setEnd(new EventDateTime().setDate(datetimeEnd));
                    } else {
                        //非全天事件
                        event.setStart(new EventDateTime().setDateTime(datetimeStart).setTimeZone(Utils.getMyTimeZone(mActivity)));
                        event.setEnd(new EventDateTime().setDateTime(datetimeEnd).setTimeZone(Utils.getMyTimeZone(mActivity)));
                    }

                    // 提醒

                    Event.Reminders mReminders1 = new Event.Reminders();
                    // Reminders come from the activity's mReminders map, and only entries with
                    // has_rem set are sent; an empty result still sends an empty override list.
                    if (eventDao.getReminders() == 1) {
                        List<ReminderDao> reminderDaos = new ArrayList<>();
                        for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
                            ReminderDao reminderDao = entry.getValue();
                            if (reminderDao.isHas_rem()) {
                                reminderDaos.add(reminderDao);
                            }
                        }
                        EventReminder reminderPopu[] = new EventReminder[reminderDaos.size()];
                        for (int i = 0; i < reminderDaos.size(); i++) {
                            EventReminder er = new EventReminder();
                            // Method 0 maps to popup; every other value maps to email.
                            if (reminderDaos.get(i).getMethod() == 0) {
                                er.setMethod("popup");
                            } else {
                                er.setMethod("email");
                            }
                            er.setMinutes(reminderDaos.get(i).getMinutes());
                            reminderPopu[i] = er;
                        }

                        mReminders1.setOverrides(Arrays.asList(reminderPopu));
                        mReminders1.setUseDefault(false);
                        event.setReminders(mReminders1);
                    } else {
                        // With reminders off, the default is switched off and no overrides are
                        // sent, so the event carries no reminders at all.
                        mReminders1.setUseDefault(false);
                        event.setReminders(mReminders1);
                    }

                    //接下来是参加者设置
                    if (eventDao.getAttendees() == 1) {
                        // resulAttendees must not be null when getAttendees() is 1.
                        EventAttendee[] attendees = new EventAttendee[resulAttendees.size()];
                        for (int i = 0; i < resulAttendees.size(); i++) {
                            EventAttendee attendees12 = new EventAttendee();
                            attendees12.setEmail(resulAttendees.get(i).getEmail());
                            // Status 1 maps to accepted, 2 to declined and 4 to tentative; 3 and
                            // every other value fall through to needsAction.
                            if (resulAttendees.get(i).getResponseStatus() == 1) {
                                attendees12.setResponseStatus("accepted");
                            } else if (resulAttendees.get(i).getResponseStatus() == 2) {
                                attendees12.setResponseStatus("declined");
                            } else if (resulAttendees.get(i).getResponseStatus() == 4) {
                                attendees12.setResponseStatus("tentative");
                            } else {
                                attendees12.setResponseStatus("needsAction");
                            }
                            attendees[i] = attendees12;
                        }
                        event.setAttendees(Arrays.asList(attendees));
                    }
                    if (eventDao.getRecurrence() != null) {
                        // The stored recurrence has no prefix and "RRULE:" is added here; a stored
                        // "FREQ=WEEKLY" is sent as "RRULE:FREQ=WEEKLY".
                        event.setRecurrence(Arrays.asList(new String[]{"RRULE:" + eventDao.getRecurrence()}));
                    } else {
                        event.setRecurrence(null);
                    }
                    event.setUpdated(new DateTime(eventDao.getUpdated()));

                    com.google.api.services.calendar.model.Event createdEvent;
                    if (params[0].getTag() == 1) {
                        // Type 1 means the edited event belongs on the server; any other type
                        // means it is local only.
                        if (eventDao.getType() == 1) {
                            //编辑已经存在的日历事件
                            if (oldEvent.getCalendarId().equals(eventDao.getCalendarId())) {
                                //修改同一个日历的下的事件
                                event.setId(eventDao.getUuid());
                                // The id is set on the body as well as in the path, so both name
                                // the same event.
                                createdEvent = client.events().update(oldEvent.getCalendarId(), eventDao.getUuid(), event).execute();
                            } else if (oldEvent.getType() == 0) {
                                //原有事件只在本地，插入到新的日历中
                                createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                                //更新新UUID数据库
                                DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                // The server id is known only after the insert, so the local
                                // event, reminder and attendee rows are re-keyed after it and all
                                // under the same old uuid.
                                DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                                // Keeps fEventDao on the server id so a later failure flags the
                                // row under the id the tables now hold.
                                fEventDao.setUuid(createdEvent.getId());
                            } else {
                                //将原有事件移动到另一个日历中
                                Log.e("Tag", "ssss>>>>>>>>>" + oldEvent.getCalendarId() + " Uuid：" + eventDao.getUuid() + " " + eventDao.getCalendarId());
                                // move sends only the two calendar ids and the uuid, so the fields
                                // built above are not sent on this path.
                                client.events().move(oldEvent.getCalendarId(), eventDao.getUuid(), eventDao.getCalendarId()).execute();
                            }
                        } else {
                            // The edited event is now local only, so a copy of the old event on
                            // the server is deleted.
                            if (oldEvent.getType() == 1) {
                                //原始事件在日历服务中，删除它
                                client.events().delete(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
                            }
                        }
                    } else if (params[0].getTag() == 2) {
                        // Insert the new event, then cancel the old one
                        if (eventDao.getType() == 1) {
                            createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                            //更新新UUID数据库
                            DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            fEventDao.setUuid(createdEvent.getId());
                        }
                        // This runs even when the new event was not inserted, so the old event is
                        // cancelled in either case.
                        createdEvent = client.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
                        createdEvent.setStatus("cancelled");
                        // Setting the status to cancelled and updating it removes the old event
                        // while keeping its id on the server.
                        createdEvent = client.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), createdEvent).execute();
                    } else if (params[0].getTag() == 3) {
                        // Insert the new event, then cancel one instance of the recurring old event
                        if (eventDao.getType() == 1) {
                            createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                            //更新新UUID数据库
                            DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            fEventDao.setUuid(createdEvent.getId());
                        }
                        com.google.api.services.calendar.model.Event event1 = new com.google.api.services.calendar.model.Event();
                        // The cancelled instance takes its times from getEventDao1, the selected
                        // occurrence, not from the edited event.
                        DateTime datetimeStart1 = new DateTime(params[0].getEventDao1().getStartDate());
                        DateTime datetimeEnd1 = new DateTime(params[0].getEventDao1().getEndDate());

                        // The format follows oldEvent's all-day flag, because originalStartTime
                        // must use the same kind of value as the series it points to.
                        if (oldEvent.getAllday() == 1) {
                            //接下来设置全天事件，这个是开始时间
                            DateTime datetimeStart2 = new DateTime(params[0].getEventDao1().getStartDate());
                            event1.setStart(new EventDateTime().setDate(datetimeStart1));
                            event1.setEnd(new EventDateTime().setDate(datetimeEnd1));
                            event1.setOriginalStartTime(new EventDateTime().setDate(datetimeStart2));
                        } else {
                            // For timed events the original start is the occurrence's begin value,
                            // which must be non-null here.
                            DateTime datetimeStart2 = new DateTime(params[0].getEventDao1().getBegin().longValue());
                            //非全天事件
                            event1.setStart(new EventDateTime().setDateTime(datetimeStart1).setTimeZone(Utils.getMyTimeZone(mActivity)));
                            event1.setEnd(new EventDateTime().setDateTime(datetimeEnd1).setTimeZone(Utils.getMyTimeZone(mActivity)));
                            event1.setOriginalStartTime(new EventDateTime().setDateTime(datetimeStart2));
                        }

                        // Inserting a cancelled event that carries recurringEventId and
                        // originalStartTime removes that one occurrence from the series.
                        event1.setRecurringEventId(oldEvent.getRecurringEventId());
                        event1.setStatus("cancelled");
                        client.events().insert(oldEvent.getCalendarId(), event1).execute();
                    } else if (params[0].getTag() == 4) {
                        // Insert the new event, then replace the recurrence rule of the old one
                        if (eventDao.getType() == 1) {
                            createdEvent = client.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
                            //更新新UUID数据库
                            DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
                            fEventDao.setUuid(createdEvent.getId());
                        }
                        com.google.api.services.calendar.model.Event event1 = client.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
                        // The old series gets the rule passed in params, again with "RRULE:"
                        // added, and the new event carries the rest.
                        event1.setRecurrence(Arrays.asList(new String[]{"RRULE:" + params[0].getRecurrence()}));
                        createdEvent = client.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), event1).execute();
                    }
                }

                // Message 3 means success and message 2 means failure; both are sent from this
                // background thread through handler.
                handler.obtainMessage(3).sendToTarget();
                Log.e("Tag", "修改成功：" + params[0].getTag());
            } catch (Exception e) {
                e.printStackTrace();
                if (params[0].getTag() == 1) {
                    if (fEventDao != null) {
                        DataAPIDBHelper newAccountDB = new DataAPIDBHelper();
                        // Flags the local row with upload state 1, using fEventDao's uuid; once an
                        // insert has run, that uuid is already the server id.
                        newAccountDB.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                    }
                } else if (params[0].getTag() == 2 || params[0].getTag() == 4) {
                    if (fEventDao != null) {
                        DataAPIDBHelper newAccountDB = new DataAPIDBHelper();
                        newAccountDB.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                        DataAPIDBHelper newAccountDB1 = new DataAPIDBHelper();
                        // Tags 2 and 4 change the old event on the server as well, so its row is
                        // flagged too, keyed by oldEvent.
                        newAccountDB1.updateEventUpload(mActivity, oldEvent.getUuid(), 1, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
                    }
                } else if (params[0].getTag() == 3) {
                    if (fEventDao != null) {
                        DataAPIDBHelper newAccountDB = new DataAPIDBHelper();
                        newAccountDB.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
                        DataAPIDBHelper newAccountDB1 = new DataAPIDBHelper();
                        // Tag 3 flags the row of getEventDao1 rather than oldEvent, because that
                        // is the instance whose cancellation was sent.
                        newAccountDB1.updateEventUpload(mActivity, params[0].getEventDao1().getUuid(), 1, params[0].getEventDao1().getCalendarId(), params[0].getEventDao1().getOwnerAccount());
                    }
                }
                handler.obtainMessage(2).sendToTarget();
                Log.e("Tag", "修改失败：" + e);
            }
            return null;
        }
    }
}
