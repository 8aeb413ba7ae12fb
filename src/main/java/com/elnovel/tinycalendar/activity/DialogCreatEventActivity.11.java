package com.elnovel.tinycalendar.activity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DialogCreatEventActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IEditEevntColor ,DatePickerDialog.OnDateSetListener{

	private LocalBroadcastManager broadcastManager;

	private DatePickerDialog datePickerDialog;
	private Activity activity;

	private GregorianCalendar mFromGre, m2Gre;
	private Activity mActivity;

	private int mDateFomat;

	private TextView m2Date_btn,ends_btn;
	private TextView m2Time_btn;
	private TextView mFromTime_btn;
	private TextView mFromDate_btn;
	private boolean mIsAllDay;
	private EventDao oldEvent;

	private Map<Integer, ReminderDao> mReminders = new HashMap<>();


	public RelativeLayout ends_lin;

	private ArrayList<AttendeeDao> resulAttendees;

	private int analyticsType = -1;
	private static TextView mRruleButton;
	private String mRrule;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
						  int dayOfMonth) {
		// The picker tag decides which field is being edited: "datepicker1" is the start date, any
		// other tag is the end date.
		if(datePickerDialog.getDatePicker().getTag().equals("datepicker1")){
			mFromGre.set(Calendar.YEAR, year);
			mFromGre.set(Calendar.MONTH, monthOfYear);
			mFromGre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
					mFromGre.get(Calendar.DAY_OF_WEEK), year, monthOfYear, dayOfMonth,
					mDateFomat, mIsAllDay);
			mFromDate_btn.setText(rString);
			{
				//时间结束时间要比开始时间大***
				if (mIsAllDay) {
					m2Gre.set(Calendar.YEAR, mFromGre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, mFromGre.get(Calendar.MONTH));
					m2Gre.set(Calendar.DAY_OF_MONTH,
							mFromGre.get(Calendar.DAY_OF_MONTH));
					// 全天的时间必须比当前多一天，如果选择的是三十号那么结束的时间必须是三十一号
					m2Gre.add(Calendar.DATE, 1);
					GregorianCalendar nextend = (GregorianCalendar) m2Gre
							.clone();
					nextend.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
					rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							nextend.get(Calendar.DAY_OF_WEEK),
							nextend.get(Calendar.YEAR),
							nextend.get(Calendar.MONTH),
							nextend.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				} else {
					// m2Gre设成mFromGre时间，然后再设置日期
					m2Gre.set(Calendar.YEAR, mFromGre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, mFromGre.get(Calendar.MONTH));
					m2Gre.set(Calendar.DAY_OF_MONTH,
							mFromGre.get(Calendar.DAY_OF_MONTH));
					rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}
				// Whenever the start hour is 23, the end moves one more day forward, on top of the
				// date set above. In the all-day branch this comes after the extra day already
				// added.
				if (mFromGre.get(Calendar.HOUR_OF_DAY) == 23) {
					m2Gre.add(Calendar.DATE, 1);
					rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}

				// A changed start date drops any repeat rule: a toast is shown, the rule text and
				// mRrule are cleared, the ends row is hidden and reset to "never".
				if (!mRruleButton.getText().toString().equals(activity.getResources().getString(R.string.none_label))) {
					Toast.makeText(mActivity,mActivity.getResources().getString(R.string.repeat_rule), Toast.LENGTH_SHORT).show();
					mRruleButton.setText(activity.getResources().getString(R.string.none_label));
					mRrule = "";
					ends_lin.setVisibility(View.GONE);
					ends_btn.setText(activity.getResources().getString(R.string.never_label));
				}
			}

		}else{
			// endgre starts at the current time of day and only its date is replaced, so the
			// after() test compares that time against the start's full time.
			GregorianCalendar endgre = new GregorianCalendar();
			if(mIsAllDay){
				// All-day ends are compared in UTC, timed ends in the zone from
				// Utils.getMyTimeZone.
				endgre.setTimeZone(TimeZone.getTimeZone("UTC"));
				endgre.set(Calendar.YEAR, year);
				endgre.set(Calendar.MONTH, monthOfYear);
				endgre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}else{
				endgre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				endgre.set(Calendar.YEAR, year);
				endgre.set(Calendar.MONTH, monthOfYear);
				endgre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}

			if(endgre.after(mFromGre)){
				//如果结束时间在开始时间后，可以修改时间***
				if (mIsAllDay) {
					m2Gre.set(Calendar.YEAR, endgre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, endgre.get(Calendar.MONTH));
					// As at the start branch, the stored all-day end is the day after the picked
					// one, while the label uses the picked day.
					m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// 全天的时间必须比当前多一天，如果选择的是三十号那么结束的时间必须是三十一号
					m2Gre.add(Calendar.DATE, 1);
					GregorianCalendar nextend = (GregorianCalendar) m2Gre
							.clone();
					nextend.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							nextend.get(Calendar.DAY_OF_WEEK),
							year,monthOfYear,
							dayOfMonth, mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				} else {
					m2Gre.set(Calendar.YEAR, year);
					m2Gre.set(Calendar.MONTH, monthOfYear);
					m2Gre.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							year, monthOfYear,
							dayOfMonth, mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}
			}else{
				// 结束日期不在开始时间之后时，把结束时间重置为开始时间
				if (mIsAllDay) {
					m2Gre.set(Calendar.YEAR, mFromGre.get(Calendar.YEAR));
					m2Gre.set(Calendar.MONTH, mFromGre.get(Calendar.MONTH));
					m2Gre.set(Calendar.DAY_OF_MONTH,
							mFromGre.get(Calendar.DAY_OF_MONTH));
					// 全天的时间必须比当前多一天，如果选择的是三十号那么结束的时间必须是三十一号
					m2Gre.add(Calendar.DATE, 1);
					GregorianCalendar nextend = (GregorianCalendar) m2Gre
							.clone();
					nextend.setTimeInMillis(m2Gre.getTimeInMillis() - 1);
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							nextend.get(Calendar.DAY_OF_WEEK),
							nextend.get(Calendar.YEAR),
							nextend.get(Calendar.MONTH),
							nextend.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				} else {
					// m2Gre设成mFromGre时间
					m2Gre = (GregorianCalendar) mFromGre.clone();
					CharSequence rString = FormatDateTime2Show.NewEventDate2Show(mActivity,
							m2Gre.get(Calendar.DAY_OF_WEEK),
							m2Gre.get(Calendar.YEAR), m2Gre.get(Calendar.MONTH),
							m2Gre.get(Calendar.DAY_OF_MONTH), mDateFomat,
							mIsAllDay);
					m2Date_btn.setText(rString);
				}

				// The start labels are redrawn here as well, so both date and time buttons show
				// the values just applied.
				CharSequence nrString = FormatDateTime2Show.NewEventDate2Show(mActivity,
						mFromGre.get(Calendar.DAY_OF_WEEK), mFromGre.get(Calendar.YEAR),
						mFromGre.get(Calendar.MONTH), mFromGre.get(Calendar.DAY_OF_MONTH),
						mDateFomat, mIsAllDay);
				mFromDate_btn.setText(nrString);

				mFromTime_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, mFromGre));
				m2Time_btn.setText(FormatDateTime2Show.newEventTime2Show(mActivity, m2Gre));

			}

		}
		// Any date change resets analyticsType to -1.
		analyticsType = -1;
		Log.e("Tag","ssss-----------"+"新" + mFromGre.getTime()+" m2Gre:"+m2Gre.getTime()+" "+datePickerDialog.getDatePicker().getTag());

	}
	/**
	 * Runs one Calendar API call chosen by the tag of the first parameter: 0 deletes, 1 cancels a
	 * single occurrence, 2 replaces the repeat rule, 3 inserts the event. Only params[0] is read.
	 */
	class TypeChangeBackgroundTask extends AsyncTask<ParamsEventDao, Void, Void>
	{
		EventDao fEventDao=null;

		@Override
		protected Void doInBackground(ParamsEventDao... params) {

			try {

				NetHttpTransport mTransport = new NetHttpTransport();
				com.google.api.services.calendar.Calendar gCalendar = new com.google.api.services.calendar.Calendar
						.Builder(mTransport,JacksonFactory.getDefaultInstance(), params[0].getGoogleAccountCredential())
						.setApplicationName(getResources().getString(R.string.app_name))
						.build();
				if(params[0].getTag()==0){
					com.google.api.services.calendar.Calendar.Events events = gCalendar.events();
					// The value from getRecurrence is passed as the event id, both here and to the
					// local delete calls. Local rows are removed only if the remote delete did not
					// throw.
					events.delete(params[0].getCalendarId(), params[0].getRecurrence()).execute();
					DataAPIDBHelper.deleteEvent(mActivity,params[0].getRecurrence(), params[0].getCalendarId(), oldEvent.getOwnerAccount());
					DataAPIDBHelper.deleteAttendee(mActivity,params[0].getRecurrence(), params[0].getCalendarId(), oldEvent.getOwnerAccount());
					DataAPIDBHelper.deleteReminder(mActivity,params[0].getRecurrence(), params[0].getCalendarId(), oldEvent.getOwnerAccount());
				}else if(params[0].getTag()==1){
					// The occurrence is cancelled by inserting an instance with status "cancelled"
					// that carries the series id and the occurrence's original start.
					com.google.api.services.calendar.model.Event events=new com.google.api.services.calendar.model.Event();
					GregorianCalendar bgre = new GregorianCalendar();
					bgre.setTimeInMillis(oldEvent.getBegin());
					GregorianCalendar egre = new GregorianCalendar();
					egre.setTimeInMillis(oldEvent.getEnd());
					String start = "";
					String end = "";
					// All-day instances use date-only values; timed instances use date-times with
					// the zone from Utils.getMyTimeZone.
					if(oldEvent.getAllday() == 1){
						start = new DateFormatHelper().formatISOTimeZoneAllday(bgre);
						end = new DateFormatHelper().formatISOTimeZoneAllday(egre);
					}else{
						start = new DateFormatHelper().formatISOTimeZone(bgre);
						end = new DateFormatHelper().formatISOTimeZone(egre);
					}
					com.google.api.client.util.DateTime mStartTime = new com.google.api.client.util.DateTime(start);
					com.google.api.client.util.DateTime mEndTime = new com.google.api.client.util.DateTime(end);
					if(oldEvent.getAllday() == 1){
						com.google.api.client.util.DateTime mOriginalTime =new com.google.api.client.util.DateTime(params[0].getEventDao1().getStartDate());
						events.setStart(new EventDateTime().setDate(mStartTime));
						events.setEnd(new EventDateTime().setDate(mEndTime));
						events.setOriginalStartTime(new EventDateTime().setDate(mOriginalTime));
					}else{
						com.google.api.client.util.DateTime mOriginalTime =new com.google.api.client.util.DateTime(params[0].getEventDao1().getBegin().longValue());
						events.setStart(new EventDateTime().setDateTime(mStartTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
						events.setEnd(new EventDateTime().setDateTime(mEndTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
						events.setOriginalStartTime(new EventDateTime().setDateTime(mOriginalTime));
					}
					events.setRecurringEventId(oldEvent.getRecurringEventId());
					events.setStatus("cancelled");
					gCalendar.events().insert(oldEvent.getCalendarId(), events).execute();
				}else if(params[0].getTag()==2){
					com.google.api.services.calendar.model.Event events = gCalendar.events().get(oldEvent.getCalendarId(), oldEvent.getUuid()).execute();
					List<String> rrullist = new ArrayList<String>();
					// The fetched event's recurrence list is replaced by this single RRULE line,
					// then written back.
					rrullist.add("RRULE:"+params[0].getRecurrence());
					events.setRecurrence(rrullist);
					gCalendar.events().update(oldEvent.getCalendarId(), oldEvent.getUuid(), events).execute();
				}else if(params[0].getTag()==3){
					com.google.api.services.calendar.model.Event events=new com.google.api.services.calendar.model.Event();
					EventDao upEventDao =params[0].getEventDao();
					// Set before any network call, so that the catch block can find this event if
					// the insert fails.
					fEventDao=upEventDao;
					events.setSummary(upEventDao.getSummary());//设置事件主题***
					events.setDescription(upEventDao.getDescription());
					events.setLocation(upEventDao.getLocation());
					// A color id of 0 or below leaves the event's color unset.
					if(upEventDao.getColorId()>0){
						events.setColorId(""+upEventDao.getColorId());
					}
					com.google.api.services.calendar.model.Event.Creator orgCreator = new com.google.api.services.calendar.model.Event.Creator();
					{
						orgCreator.setEmail(upEventDao.getCreator_email());
						orgCreator.setDisplayName(upEventDao.getCreator_displayName());
						orgCreator.setSelf(upEventDao.getCreator_self() != 0);
					}
					events.setCreator(orgCreator);//设置创建者***

					com.google.api.services.calendar.model.Event.Organizer oor = new com.google.api.services.calendar.model.Event.Organizer();
					{
						oor.setEmail(upEventDao.getOrganizer_email());
						oor.setDisplayName(upEventDao.getOrganizer_displayName());
						oor.setSelf(upEventDao.getOrganizer_self() != 0);
					}
					events.setOrganizer(oor);//设置场主***
					events.setCreated(new com.google.api.client.util.DateTime(upEventDao.getCreated()));//设置创建时间***
					com.google.api.client.util.DateTime mStartTime = new com.google.api.client.util.DateTime(upEventDao.getStartDate());//设置开始时间***
					com.google.api.client.util.DateTime mEndTime = new com.google.api.client.util.DateTime(upEventDao.getEndDate());//设置结束时间***
					if(mIsAllDay){
						events.setStart(new EventDateTime().setDate(mStartTime));
						events.setEnd(new EventDateTime().setDate(mEndTime));
					}else{
						events.setStart(new EventDateTime().setDateTime(mStartTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
						events.setEnd(new EventDateTime().setDateTime(mEndTime)
								.setTimeZone(Utils.getMyTimeZone(mActivity)));
					}


					Event.Reminders reminders = new Event.Reminders();//设置提醒***
					// useDefault is false in both branches, so when getReminders() is not 1 the
					// event is sent with no reminders at all.
					if(upEventDao.getReminders()==1){
						List<ReminderDao> reminderDaos = new ArrayList<>();
						for(Map.Entry<Integer, ReminderDao> reminderDaoEntry : mReminders.entrySet()){
							ReminderDao reminderDao = reminderDaoEntry.getValue();
							// Only reminders marked with has_rem are sent. Method 0 becomes
							// "popup" and any other method becomes "email".
							if(reminderDao.isHas_rem()){
								reminderDaos.add(reminderDao);
							}
						}
						EventReminder[] googeReminderList = new EventReminder[reminderDaos.size()];
						for(int i=0;i<reminderDaos.size();i++){
							EventReminder reminder = new EventReminder();
							if(reminderDaos.get(i).getMethod() == 0){
								reminder.setMethod("popup");
							}else{
								reminder.setMethod("email");
							}
							reminder.setMinutes(reminderDaos.get(i).getMinutes());
							googeReminderList[i] = reminder;
						}
						reminders.setOverrides(Arrays.asList(googeReminderList));
						reminders.setUseDefault(false);
						events.setReminders(reminders);
					}else{
						reminders.setUseDefault(false);
						events.setReminders(reminders);
					}


					// Every attendee in resulAttendees is sent with response status "needsAction".
					if(upEventDao.getAttendees()==1){
						EventAttendee[] googeAttendList = new EventAttendee[resulAttendees.size()];
						for(int i=0;i<resulAttendees.size();i++){
							EventAttendee googleEventAttendee = new EventAttendee();
							googleEventAttendee.setEmail(resulAttendees.get(i).getEmail());
							googleEventAttendee.setResponseStatus("needsAction");
							googeAttendList[i] = googleEventAttendee;
						}
						events.setAttendees(Arrays.asList(googeAttendList));
					}
					//设置rrule
					if(upEventDao.getRecurrence()!=null){
						List<String> recurrenceList = new ArrayList<String>();
						recurrenceList.add("RRULE:"+upEventDao.getRecurrence());
						events.setRecurrence(recurrenceList);
					}else{
						// A null recurrence sends a null recurrence list.
						events.setRecurrence(null);
					}
					events.setUpdated(new com.google.api.client.util.DateTime(upEventDao.getUpdated()));
					// With sendUpdates "all", attendees are notified of the insert.
					com.google.api.services.calendar.model.Event becomNewEvent = gCalendar.events().insert(upEventDao.getCalendarId(), events)
							.setSendUpdates("all").execute();
					// The server assigns a new event id, so the local event, reminder and attendee
					// rows are moved from the local uuid to that id.
					DataAPIDBHelper.updateEventUuid(mActivity, upEventDao.getUuid(),becomNewEvent.getId(), upEventDao.getCalendarId(), upEventDao.getOwnerAccount());
					DataAPIDBHelper.updateReminderUuid(mActivity, upEventDao.getUuid(),becomNewEvent.getId(), upEventDao.getCalendarId(), upEventDao.getOwnerAccount());
					DataAPIDBHelper.updateAttendeeUuid(mActivity, upEventDao.getUuid(),becomNewEvent.getId(), upEventDao.getCalendarId(), upEventDao.getOwnerAccount());
				}


				// Message 3 is sent only when the chosen call finished without throwing.
				handler.obtainMessage(3).sendToTarget();
			} catch (Exception e) {

				// fEventDao is set only on tag 3, so only that path writes 1 into the event's
				// upload field through updateEventUpload before message 2 is sent.
				if(fEventDao!=null){
					new DataAPIDBHelper();
					DataAPIDBHelper.updateEventUpload(mActivity, fEventDao.getUuid(),1, fEventDao.getCalendarId(), fEventDao.getOwnerAccount());
				}
				handler.obtainMessage(2).sendToTarget();
				e.printStackTrace();
			}


			return null;
		}
	}
	@Override
	public void onDestroy() {
		// The receiver is unregistered only if broadcastManager was set, and this happens before
		// super.onDestroy().
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
