package com.elnovel.tinycalendar.activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import com.elnovel.tinycalendar.BaseHomeActivity;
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
import java.util.List;
import java.util.Map;

/**
 * 活动编辑类
 */
public class CreateEventActivity extends BaseHomeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor, DatePickerDialog.OnDateSetListener {
	private boolean mIsAllDay;//是否是全天

	private EventDao oldEvent;

	private Map<Integer, ReminderDao> mReminders = new HashMap<Integer, ReminderDao>();
	private Activity mActivity;

	private ArrayList<AttendeeDao> resulAttendees;

	/**
	 * Pushes an edited event to Google Calendar off the UI thread. Tags 1 to 4 pick the sync path;
	 * any other tag makes no network call but still posts message 3 (success).
	 */
	class updateEventBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void> {
		EventDao fEventDao = null;

		@Override
		protected Void doInBackground(ParamsEventDao... params) {
			try {
				NetHttpTransport httpTransport = new NetHttpTransport();
				com.google.api.services.calendar.Calendar mService = new com.google.api.services.calendar.Calendar.Builder(httpTransport, JacksonFactory.getDefaultInstance(), params[0].getGoogleAccountCredential())
						.setApplicationName(getResources().getString(R.string.app_name)).build();
				if (params[0].getTag() == 1 || params[0].getTag() == 2 || params[0].getTag() == 3 || params[0].getTag() == 4) {
					Event event = new Event();
					EventDao eventDao = params[0].getEventDao();
					// Kept so the catch block can flag the local row for upload. It stays null if
					// the failure happens before this point, such as while building the client.
					fEventDao = eventDao;
					event.setSummary(eventDao.getSummary());
					event.setDescription(eventDao.getDescription());
					event.setLocation(eventDao.getLocation());
					// A colorId of 0 or below leaves the calendar's default color in place.
					if (eventDao.getColorId() > 0) {
						event.setColorId("" + eventDao.getColorId());
					}
					Event.Creator creator = new Event.Creator();
					creator.setEmail(eventDao.getCreator_email());
					creator.setDisplayName(eventDao.getCreator_displayName());
					creator.setSelf(eventDao.getCreator_self() == 0 ? false : true);
					event.setCreator(creator);

					Event.Organizer organizer = new Event.Organizer();
					organizer.setEmail(eventDao.getOrganizer_email());
					organizer.setDisplayName(eventDao.getOrganizer_displayName());
					organizer.setSelf(eventDao.getOrganizer_self() == 0 ? false : true);
					event.setOrganizer(organizer);
					event.setCreated(new DateTime(eventDao.getCreated()));
					DateTime startDateTime = new DateTime(eventDao.getStartDate());
					DateTime endDateTime = new DateTime(eventDao.getEndDate());
					// All-day events send date-only values. Timed events carry the device time
					// zone from Utils.
					if (mIsAllDay) {
						event.setStart(new EventDateTime().setDate(startDateTime));
						event.setEnd(new EventDateTime().setDate(endDateTime));
					} else {
						event.setStart(new EventDateTime().setDateTime(startDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
						event.setEnd(new EventDateTime().setDateTime(endDateTime).setTimeZone(Utils.getMyTimeZone(mActivity)));
					}

					Event.Reminders reminders = new Event.Reminders();
					// A value of 1 means custom overrides built from mReminders. Otherwise
					// useDefault is false with no overrides, so the event has no reminders.
					if (eventDao.getReminders() == 1) {
						List<ReminderDao> mReminderDaos = new ArrayList<>();
						// HashMap order is undefined, so the override order does not follow the
						// map keys. Only entries with has_rem set are sent.
						for (Map.Entry<Integer, ReminderDao> entry : mReminders.entrySet()) {
							ReminderDao mItemEventReminderDao = entry.getValue();
							if (mItemEventReminderDao.isHas_rem()) {
								mReminderDaos.add(mItemEventReminderDao);
							}
						}
						EventReminder[] reminderOverrides = new EventReminder[mReminderDaos.size()];
						for (int i = 0; i < mReminderDaos.size(); i++) {
							EventReminder e1 = new EventReminder();
							// Method 0 maps to popup; every other value maps to email.
							if (mReminderDaos.get(i).getMethod() == 0) {
								e1.setMethod("popup");
							} else {
								e1.setMethod("email");
							}
							e1.setMinutes(mReminderDaos.get(i).getMinutes());
							reminderOverrides[i] = e1;
						}
						reminders.setOverrides(Arrays.asList(reminderOverrides));
						reminders.setUseDefault(false);
						event.setReminders(reminders);
					} else {
						reminders.setUseDefault(false);//没有提醒
						event.setReminders(reminders);
					}


					// When the flag is 1, resulAttendees must be non-null. Status 1 is accepted, 2
					// declined and 4 tentative; anything else, including 3, becomes needsAction.
					if (eventDao.getAttendees() == 1) {
						EventAttendee[] attendees = new EventAttendee[resulAttendees.size()];
						for (int i = 0; i < resulAttendees.size(); i++) {
							EventAttendee mAttendeeDao = new EventAttendee();
							mAttendeeDao.setEmail(resulAttendees.get(i).getEmail());
							if (resulAttendees.get(i).getResponseStatus() == 1) {
								mAttendeeDao.setResponseStatus("accepted");
							} else if (resulAttendees.get(i).getResponseStatus() == 2) {
								mAttendeeDao.setResponseStatus("declined");
							} else if (resulAttendees.get(i).getResponseStatus() == 4) {
								mAttendeeDao.setResponseStatus("tentative");
							} else {
								mAttendeeDao.setResponseStatus("needsAction");
							}
							attendees[i] = mAttendeeDao;
						}
						event.setAttendees(Arrays.asList(attendees));
					}


					if (eventDao.getRecurrence() != null) {
						// The stored rule has no "RRULE:" prefix, so it is added here.
						event.setRecurrence(Arrays.asList(new String[]{"RRULE:" + eventDao.getRecurrence()}));
					} else {
						event.setRecurrence(null);
					}
					event.setUpdated(new DateTime(eventDao.getUpdated()));
					// Tag 1 edits the same event. If the calendar is unchanged it is updated in
					// place; otherwise the event is moved, or inserted into the target calendar.
					if (params[0].getTag() == 1) {
						if (eventDao.getType() == 1) {
							//当日历不同时，MOVE到相应的日历
							if (oldEvent.getCalendarId().equals(eventDao.getCalendarId())) {
								event.setId(eventDao.getUuid());
								mService.events().update(oldEvent.getCalendarId(), eventDao.getUuid(), event).execute();
							} else {
								// Type 0 means the old copy was never on the server, so there is
								// nothing to move. It is inserted instead, and the local id is
								// replaced by the server id.
								if (oldEvent.getType() == 0) {
									// "all" makes the server notify attendees of the new event.
									// The update and move calls do not set this.
									Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
									// Event, reminder and attendee rows are all keyed by the old
									// local uuid. fEventDao is the same object as eventDao, so
									// setUuid must come after these three calls or they would look
									// up the server id instead.
									DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
									DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
									DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
									fEventDao.setUuid(createdEvent.getId());
								} else {
									mService.events().move(oldEvent.getCalendarId(), eventDao.getUuid(), eventDao.getCalendarId()).execute();
								}
							}
						} else if (oldEvent.getType() == 1) {
							mService.events().delete(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
						}
					}
					else if (params[0].getTag() == 2) {
						//在目标日历中新建
						if (eventDao.getType() == 1) {
							Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
							DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							fEventDao.setUuid(createdEvent.getId());
						}
						//之前的取消
						Event upevent = mService.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
						upevent.setStatus("cancelled");
						mService.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), upevent).execute();
					}
					else if (params[0].getTag() == 3) {
						//在目标日历中新建
						if (eventDao.getType() == 1) {
							Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
							DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							fEventDao.setUuid(createdEvent.getId());
						}
						//取消原重复事件中的这一次
						Event edarevent = new Event();
						DateTime startDt = new DateTime(params[0].getEventDao1().getStartDate());
						DateTime endDt = new DateTime(params[0].getEventDao1().getEndDate());
						// For an all-day occurrence the original start is the instance's start
						// date. For a timed one it is getBegin().
						if (oldEvent.getAllday() == 1) {
							DateTime mOriginStartTime = new DateTime(params[0].getEventDao1().getStartDate());
							edarevent.setStart(new EventDateTime().setDate(startDt));
							edarevent.setEnd(new EventDateTime().setDate(endDt));
							edarevent.setOriginalStartTime(new EventDateTime().setDate(mOriginStartTime));
						} else {
							DateTime mOriginStartTime = new DateTime(params[0].getEventDao1().getBegin().longValue());
							edarevent.setStart(new EventDateTime().setDateTime(startDt).setTimeZone(Utils.getMyTimeZone(mActivity)));
							edarevent.setEnd(new EventDateTime().setDateTime(endDt).setTimeZone(Utils.getMyTimeZone(mActivity)));
							edarevent.setOriginalStartTime(new EventDateTime().setDateTime(mOriginStartTime));
						}
						edarevent.setRecurringEventId(oldEvent.getRecurringEventId());
						edarevent.setStatus("cancelled");
						mService.events().insert(oldEvent.getCalendarId(), edarevent).execute();
					} else if (params[0].getTag() == 4) {
						//在目标日历中新建
						if (eventDao.getType() == 1) {
							Event createdEvent = mService.events().insert(eventDao.getCalendarId(), event).setSendUpdates("all").execute();
							DataAPIDBHelper.updateEventUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateReminderUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							DataAPIDBHelper.updateAttendeeUuid(mActivity, eventDao.getUuid(), createdEvent.getId(), eventDao.getCalendarId(), eventDao.getOwnerAccount());
							fEventDao.setUuid(createdEvent.getId());
						}
						//删除之前的重复规则，更新成现在的
						Event edarevent = mService.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
						edarevent.setRecurrence(Arrays.asList(new String[]{"RRULE:" + params[0].getRecurrence()}));
						mService.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), edarevent).execute();
					}
				}
				// Message 3 reports success to the handler; message 2 in the catch block reports
				// failure.
				handler.obtainMessage(3).sendToTarget();
				Log.e("Tag", "修改成功：" + params[0].getTag());
			} catch (Exception e) {
				e.printStackTrace();
				// This marks the affected local rows with upload flag 1. Tags 2 and 4 also flag
				// the old event, and tag 3 also flags the occurrence in getEventDao1.
				if (params[0].getTag() == 1) {
					Log.e("Tag", "1111::::" + fEventDao.getUuid() + " " + fEventDao.getCalendarId() + " " + fEventDao.getOwnerAccount());
					if (fEventDao != null) {
						DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
					}
				}
				else if (params[0].getTag() == 2 || params[0].getTag() == 4) {
					Log.e("Tag", "22222::::" + fEventDao.getUuid() + " " + fEventDao.getCalendarId() + " " + fEventDao.getOwnerAccount());
					if (fEventDao != null) {
						DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
						DataAPIDBHelper.updateEventUpload(mActivity, oldEvent.getUuid(), 1, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
					}
				}
				else if (params[0].getTag() == 3) {
					Log.e("Tag", "33333::::" + fEventDao.getUuid() + " " + fEventDao.getCalendarId() + " " + fEventDao.getOwnerAccount());
					if (fEventDao != null) {
						DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(), 1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
						DataAPIDBHelper.updateEventUpload(mActivity, params[0].getEventDao1().getUuid(), 1, params[0].getEventDao1().getCalendarId(), params[0].getEventDao1().getOwnerAccount());
					}
				}
				handler.obtainMessage(2).sendToTarget();
				Log.e("Tag", "修改失败：" + e);
			}
			return null;
		}
	}
}
