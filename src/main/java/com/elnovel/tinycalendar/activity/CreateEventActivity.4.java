package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.ParamsEventDao;
import com.elnovel.tinycalendar.api.entity.ReminderDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.exinterface.IEditEevntColor;
import com.elnovel.tinycalendar.helper.EventDataBaseHelper;
import com.elnovel.tinycalendar.helper.ReminderHelper;
import com.elnovel.tinycalendar.utils.EventRecurrence;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class CreateEventActivity extends BaseHomeActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,IEditEevntColor,
		DatePickerDialog.OnDateSetListener {

	private boolean mIsAllDay;
	private long _id;
	private String mRrule;
	private int mCurrentEventColor;
	/**
	 * Reminder settings keyed by Integer. Only entries whose isHas_rem is true are saved or
	 * counted.
	 */
	private Map<Integer, ReminderDao> mReminders = new HashMap<Integer, ReminderDao>();
	private CalendarDao mDoCalendar;
	private EventDao mDoEvent;
	private TextView mRruleButton;
	private EditText mEventTilte_et,mEventDescription_et;
	private TextView mEventLocationCity;
	/**
	 * Selects which occurrences an edit touches: 0, 1 or 2, as branched in editSaveData.
	 */
	private int edit_event_type;
	private GoogleAccountCredential credential;
	private EventDao oldEvent;
	private GregorianCalendar m2Gre;
	private GregorianCalendar mFromGre;
	/**
	 * Last duration built by editSaveData, as "P<n>D" for all-day events or "P<n>S" for timed
	 * ones.
	 */
	private String DURATION = "";
	private boolean iseditrepeat = false;
	private Activity mActivity;
	/**
	 * Addresses chosen in the form, merged with mAttendeeList into resulAttendees when saving.
	 */
	private final List<AttendeeDao> addresses_result=new ArrayList<AttendeeDao>();
	private ArrayList<AttendeeDao> resulAttendees;
	private ArrayList<AttendeeDao> mAttendeeList;

	/**
	 * Saves the edited event. When the target calendar is of type 0, the event is written through
	 * the platform Events provider with ContentValues. Otherwise it is written as an EventDao
	 * through DataAPIDBHelper, followed by a background task. The branches depend on the old
	 * event's type, edit_event_type, and whether a rule is set.
	 */
	private void editSaveData() {

		// This applies only when a non-repeating event becomes WEEKLY. The start moves to the
		// first BYDAY weekday within the same calendar week, and the end keeps the old length. The
		// move is skipped if that weekday falls before the current start. Example: Wed 10:00 to
		// 11:00 with BYDAY=FR becomes Fri 10:00 to 11:00, while BYDAY=MO leaves it unchanged.
		if (oldEvent.getRecurrence() == null) {
			if (mRrule != null && mRrule.length() > 0) {
				if (mRrule.contains("WEEKLY")) {
					String[] rrules = mRrule.split(";");
					for (String rr : rrules) {
						if (rr.contains("BYDAY=")) {
							// Only the text after "BYDAY=" is used, and of the listed days only
							// days[0] decides the new start.
							String bydays = rr.split("=")[1];
							String[] days = bydays.split(",");
							long dur = m2Gre.getTimeInMillis()
									- mFromGre.getTimeInMillis();
							GregorianCalendar gre = (GregorianCalendar) mFromGre
									.clone();
							// The clone keeps mFromGre untouched unless the new day is accepted.
							// Which week is meant follows the calendar's first-day-of-week
							// setting.
							gre.set(GregorianCalendar.DAY_OF_WEEK,
									Utils.getWeek(days[0]));
							if (!gre.before(mFromGre)) {
								mFromGre = gre;
								GregorianCalendar gre2 = (GregorianCalendar) gre
										.clone();
								// The cast limits dur to int milliseconds, roughly 24.8 days.
								gre2.add(GregorianCalendar.MILLISECOND,
										(int) dur);
								m2Gre = (GregorianCalendar) gre2.clone();
							}
						}
					}
				}
			}
		}

		if (mDoCalendar.getType() == 0) {


			if (oldEvent.getType() == 1) {

				// 修改false日历的事件，参数集合
				ContentValues modeValues = new ContentValues();

				modeValues.put(Events.CALENDAR_ID, mDoCalendar.getUuid());
				// HAS_ALARM is true if any reminder entry is switched on. An empty map gives
				// false.
				boolean reminderFalg = false;
				for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet()) {
					ReminderDao dao=entry.getValue();
					if (dao.isHas_rem()){
						reminderFalg=true;
						break;
					}
				}
				modeValues.put(Events.HAS_ALARM,reminderFalg);
				modeValues.put(Events.HAS_ATTENDEE_DATA, 1);
				modeValues.put(Events.STATUS, Events.STATUS_CONFIRMED);
                if (mCurrentEventColor != 0)
                    modeValues.put(Events.EVENT_COLOR,
                            Color.parseColor(ApiColors
                                    .EventColorsRGB(mCurrentEventColor)));
				modeValues.put(Events.TITLE, mEventTilte_et.getText().toString());
				String des = mEventDescription_et.getText().toString();
				String location = mEventLocationCity.getText().toString();
				// Empty description or location is left out of the inserted row rather than stored
				// as "".
				if (!des.equals("")) {
					modeValues.put(Events.DESCRIPTION, des);
				}
				if (!location.equals("")) {
					modeValues.put(Events.EVENT_LOCATION, location);
				}
				// setTimeZone keeps the instant and only changes how its fields are read. The
				// midnight truncation below therefore lands on the UTC date. Example: 02:00 local
				// in UTC+8 is 18:00 UTC the day before, so the start becomes 00:00 UTC of the
				// previous day.
				if (mIsAllDay) {   //修改全天事件
					mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));

					m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
					mFromGre.set(GregorianCalendar.HOUR, 0);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);

					m2Gre.set(GregorianCalendar.HOUR, 0);
					m2Gre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					m2Gre.set(GregorianCalendar.MINUTE, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);

					// Integer division counts whole days between the two UTC midnights. From the
					// 10th 00:00 to the 12th 00:00 this gives 2, so the duration is "P2D". A
					// same-day start and end gives "P0D".
					int days = (int) ((m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
					DURATION = "P" + days + "D";
					modeValues.put(Events.ALL_DAY, 1);

					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);

					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, "UTC");
				} else { //修改事件不是全天的事件
					modeValues.put(Events.ALL_DAY, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					// Seconds and milliseconds are zeroed first, so the difference is a whole
					// number of seconds. A 10:00 to 11:00 event gives "P3600S".
					int seconds = (int) ((m2Gre.getTimeInMillis()/ 1000)-(mFromGre.getTimeInMillis()/ 1000));
					DURATION = "P" + seconds + "S";
					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, mFromGre.getTimeZone()
							.getID());
				}
				// Repeat state comes from the button label. A non-repeating event gets DTEND, and
				// a repeating one gets RRULE and DURATION.
				if (mRruleButton.getText().toString().equals(getResources().getString(R.string.does_not_repeat_none))) { // 不是重复事件
					modeValues.put(Events.DTEND, m2Gre.getTimeInMillis());
				} else {   // 重复事件

					modeValues.put(Events.RRULE, mRrule);
					modeValues.put(Events.DURATION, DURATION);
				}
				// A non-null recurring event id marks this row as a single exception of a
				// repeating event. edit_event_type then picks one occurrence (0), this and
				// following (1), or the whole series (2).
				if (mDoEvent.getRecurringEventId() != null) {//这是一个特殊的事件，是原重复事件的一次例外
					if (edit_event_type == 0) {

						long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						_id = eventID;
						saveReminder(eventID);
						EventDao doEvent = new EventDao();
						// This builds the status-2 exception row for the original occurrence. Its
						// uuid is the parent uuid, "_", and the original start as formatted by
						// formatISOUUid. All-day events keep the original end, and timed events
						// have seconds cut from the start.
						if (oldEvent.getAllday()==1) { //原事件是全天事件
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
							String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,true);
							doEvent.setUuid(oldEvent.getUuid()
									+ "_" + recurringEventId + "");
							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getEnd());
							String OriginalStartTime = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
							doEvent.setOriginalStartTime(OriginalStartTime);
							doEvent.setBegin(gregorianCalendar.getTimeInMillis());
							doEvent.setEnd(end.getTimeInMillis());
							doEvent.setAllday(1);
						}
						else{ //原事件不是全天事件
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
							gregorianCalendar.set(GregorianCalendar.SECOND, 0);
							gregorianCalendar.set(GregorianCalendar.MILLISECOND, 0);
							String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,false);
							doEvent.setUuid(oldEvent.getUuid()
									+ "_" + recurringEventId + "");
							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getBegin());
							end.set(GregorianCalendar.SECOND, 0);
							end.set(GregorianCalendar.MILLISECOND, 0);
							String OriginalStartTime = new DateFormatHelper().formatISOTimeZone(gregorianCalendar);
							doEvent.setOriginalStartTime(OriginalStartTime);
							doEvent.setBegin(gregorianCalendar.getTimeInMillis());
							doEvent.setEnd(end.getTimeInMillis());
							doEvent.setAllday(0);
						}
						doEvent.setUpdated(new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance()));
						doEvent.setRecurringEventId(oldEvent.getUuid());
						doEvent.setCalendarId(oldEvent.getCalendarId());
						// Status 2 is the same value updateEventState writes for replaced rows.
						doEvent.setStatus(2);
						doEvent.setType(oldEvent.getType());
						doEvent.setOwnerAccount(oldEvent.getOwnerAccount());
						doEvent.setDtend(doEvent.getEnd());
						doEvent.setAccessRole(oldEvent.getAccessRole());



						if (oldEvent.getAllday() == 1) { //原事件是全天事件
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());

							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getEnd());
							String startDate = new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
							String endDate = new DateFormatHelper().formatISOTimeZoneAllday(end);

							doEvent.setStartDate(startDate);
							doEvent.setEndDate(endDate);
							doEvent.setTimeZone("UTC");

						} else {   //原事件不是全天事件
							GregorianCalendar gregorianCalendar = new GregorianCalendar();
							gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
							GregorianCalendar end = new GregorianCalendar();
							end.setTimeInMillis(oldEvent.getEnd());
							String startDate = new DateFormatHelper().formatISOTimeZone(gregorianCalendar);
							String endDate = new DateFormatHelper().formatISOTimeZone(end);

							doEvent.setStartDate(startDate);
							doEvent.setEndDate(endDate);
							doEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
						}
						// 修改for所在的全部事件中的例外，参数集合
						DataAPIDBHelper.insertEvent(mActivity,doEvent);

						ParamsEventDao paramsEventDao = new ParamsEventDao();
						paramsEventDao.setGoogleAccountCredential(credential);
						paramsEventDao.setEventDao1(doEvent);
						paramsEventDao.setTag(1);
						paramsEventDao.setRecurrence(oldEvent.getUuid());
						paramsEventDao.setCalendarId(oldEvent.getCalendarId());
						new TypeChangeBackgroundTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);
					} else if (edit_event_type == 1) {//这是全部例外1

						//获取新增，修改全部例外事件到原事件的ID,修改例外事件，参数集合
						long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						_id = eventID;
						saveReminder(eventID);
						// mRrule must not be null here, because equals is called on it.
						if(iseditrepeat && !mRrule.equals("")){

							// This ends the old series on the day before the edited occurrence, at
							// 23:59:59. An occurrence beginning on the 15th at 10:00 gives UNTIL
							// on the 14th at 23:59:59. This branch measures from oldEvent's begin,
							// while the else branch below measures from mDoEvent's begin.
							String 	rrule = oldEvent.getRecurrence();
							GregorianCalendar gre = new GregorianCalendar();
							gre.setTimeInMillis(oldEvent.getBegin());
							gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
							gre.set(GregorianCalendar.MINUTE, 59);
							gre.set(GregorianCalendar.SECOND, 59);
							gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


							String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
							// An existing UNTIL part is replaced in place, and if several parts
							// contain UNTIL the last one wins. Otherwise UNTIL is appended at the
							// end.
							if (oldEvent.getRecurrence().contains("UNTIL")) {
								String[] rrules = rrule.split(";");
								String untildata = "";
								String uritl = "UNTIL=" + until;
								for (String rr : rrules) {
									if (rr.contains("UNTIL"))
										untildata = rr;
								}
								if (untildata.length() > 0)
									rrule = rrule.replace(untildata, uritl);
							} else {
								rrule = rrule + ";UNTIL=" + until;
							}
							// COUNT is dropped after UNTIL is set, because an RFC 5545 rule cannot
							// carry both. Only a COUNT part preceded by ';' is removed.
							if (oldEvent.getRecurrence().contains("COUNT")) {
								String[] rrules = rrule.split(";");
								String countdata = "";
								for (String rr : rrules) {
									if (rr.contains("COUNT"))
										countdata = rr;
								}
								if (countdata.length() > 0)
									rrule = rrule.replace(";" + countdata,
											"");
							}
							DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rrule, oldEvent.getCalendarId(),oldEvent.getOwnerAccount());

							ParamsEventDao paramsEventDao3 = new ParamsEventDao();
							paramsEventDao3.setGoogleAccountCredential(credential);
							paramsEventDao3.setTag(2);
							paramsEventDao3.setRecurrence(rrule);

							new TypeChangeBackgroundTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											paramsEventDao3);

						}
						else{
							String 	rrule = oldEvent.getRecurrence();
							GregorianCalendar gre = new GregorianCalendar();
							gre.setTimeInMillis(mDoEvent.getBegin());
							gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
							gre.set(GregorianCalendar.MINUTE, 59);
							gre.set(GregorianCalendar.SECOND, 59);
							gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


							String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
							if (oldEvent.getRecurrence().contains("UNTIL")) {
								String[] rrules = rrule.split(";");
								String untildata = "";
								String uritl = "UNTIL=" + until;
								for (String rr : rrules) {
									if (rr.contains("UNTIL"))
										untildata = rr;
								}
								if (untildata.length() > 0)
									rrule = rrule.replace(untildata, uritl);
							} else {
								rrule = rrule + ";UNTIL=" + until;
							}
							if (oldEvent.getRecurrence().contains("COUNT")) {
								String[] rrules = rrule.split(";");
								String countdata = "";
								for (String rr : rrules) {
									if (rr.contains("COUNT"))
										countdata = rr;
								}
								if (countdata.length() > 0)
									rrule = rrule.replace(";" + countdata,
											"");
							}
							DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rrule, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());

							ParamsEventDao paramsEventDao3 = new ParamsEventDao();
							paramsEventDao3.setGoogleAccountCredential(credential);
							paramsEventDao3.setTag(2);
							paramsEventDao3.setRecurrence(rrule);

							new TypeChangeBackgroundTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											paramsEventDao3);

						}


					} else  {//这是更改重复事件的例外2

						// 修改for所在的全部事件，参数集合
						ArrayList<EventDao> eventDaos=DataAPIDBHelper.selectEventToUUID1(mActivity,mDoEvent.getUuid());
						if(eventDaos.size()>0)
							modeValues.put(Events.DTSTART,eventDaos.get(0).getBegin());
						long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						_id = eventID;
						saveReminder(eventID);
						// The original is only flagged with status 2 after the new provider row
						// exists.
						DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getUuid(),2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
						ParamsEventDao paramsEventDao2 = new ParamsEventDao();
						paramsEventDao2.setGoogleAccountCredential(credential);
						paramsEventDao2.setCalendarId(oldEvent.getCalendarId());
						paramsEventDao2.setTag(0);
						paramsEventDao2.setRecurrence(mDoEvent.getUuid());
						new TypeChangeBackgroundTask()
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										paramsEventDao2);
					}
				} else { //正常编辑普通事件
					long eventID = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
					_id = eventID;
					saveReminder(eventID);
					DataAPIDBHelper.updateEventState(mActivity, mDoEvent.getUuid(),2, mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());

					ParamsEventDao paramsEventDao2 = new ParamsEventDao();
					paramsEventDao2.setGoogleAccountCredential(credential);
					paramsEventDao2.setCalendarId(oldEvent.getCalendarId());
					paramsEventDao2.setTag(0);
					paramsEventDao2.setRecurrence(mDoEvent.getUuid());

					new TypeChangeBackgroundTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									paramsEventDao2);

				}

			}
			else { //修改true日历的事件,赋值ContentVale,参数集合


				ContentValues modeValues = new ContentValues();

				modeValues.put(Events.CALENDAR_ID, mDoCalendar.getUuid());
				boolean reminderFalg = false;
				for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet()) {
					ReminderDao dao=entry.getValue();
					if (dao.isHas_rem()){
						reminderFalg=true;
						break;
					}
				}
				Log.e("Tag","111111111");
				modeValues.put(Events.HAS_ALARM,reminderFalg);
                if (mCurrentEventColor != 0)
                    modeValues.put(Events.EVENT_COLOR,
                            Color.parseColor(ApiColors
                                    .EventColorsRGB(mCurrentEventColor)));
                else
                    modeValues.put(Events.EVENT_COLOR,
                            Color.parseColor(ApiColors
                                    .CalendarColorsRGB(mDoCalendar.getColorId())));
				modeValues.put(Events.TITLE, mEventTilte_et.getText().toString());
				String des = mEventDescription_et.getText().toString();
				String location = mEventLocationCity.getText().toString();
				// An explicit "" is stored so that an update clears an earlier description or
				// location.
				if (!des.equals("")) {
					modeValues.put(Events.DESCRIPTION, des);
				}else {
					modeValues.put(Events.DESCRIPTION, "");
				}
				if (!location.equals("")) {
					modeValues.put(Events.EVENT_LOCATION, location);
				}else {
					modeValues.put(Events.EVENT_LOCATION, "");
				}
				if (mIsAllDay) {
					mFromGre.setTimeZone(TimeZone.getTimeZone("UTC"));

					m2Gre.setTimeZone(TimeZone.getTimeZone("UTC"));
					mFromGre.set(GregorianCalendar.HOUR, 0);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);

					m2Gre.set(GregorianCalendar.HOUR, 0);
					m2Gre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					m2Gre.set(GregorianCalendar.MINUTE, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					int days = (int) ((m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS);
					DURATION = "P" + days + "D";
					modeValues.put(Events.ALL_DAY, 1);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, "UTC");
				} else {
					// Timed events are read in the app's chosen time zone. The instant stays the
					// same, and only the fields change before truncation.
					mFromGre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					m2Gre.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					modeValues.put(Events.ALL_DAY, 0);
					int seconds = (int) ((m2Gre.getTimeInMillis() / 1000)
							- (mFromGre.getTimeInMillis() / 1000));
					DURATION = "P" + seconds + "S";
					modeValues.put(Events.DTSTART, mFromGre.getTimeInMillis());
					modeValues.put(Events.EVENT_TIMEZONE, mFromGre.getTimeZone()
							.getID());

				}
				// The rule field is filled from mRrule when it is non-empty. Otherwise, unless the
				// repeat option was edited, both the rule and mRrule fall back to the event's
				// stored recurrence, and later branches read that mRrule.
				if (mRruleButton.getText().toString()
						.equals(getResources().getString(R.string.none_label))
						|| edit_event_type == 0) {
					modeValues.put(Events.DTEND, m2Gre.getTimeInMillis());

				} else {
					if (mRrule != null && !mRrule.equals(""))
						modeValues.put(Events.RRULE, mRrule);
					else {
						if (!iseditrepeat) {
							mRrule = mDoEvent.getRecurrence();
							modeValues.put(Events.RRULE, mDoEvent.getRecurrence());
						}
						else
							modeValues.put(Events.RRULE, mRrule);
					}
					modeValues.put(Events.DURATION, DURATION);
				}
				if (edit_event_type == 1) {//更新重复事件的所有例外

					// Without a stored DTSTART nothing is written, and _id keeps its previous
					// value.
					if (mDoEvent.getDtstart() == null)
						return;
					else {
						if (iseditrepeat && !mRrule.equals("")) {//修改重复事件的forok


							if(mRrule.equals(mDoEvent.getRecurrence())){

								String repeatStr=mDoEvent.getRecurrence();

								// 修改for所在的全部事件，参数集合
								long startDate = mDoEvent.getDtstart();

								// The uuid of a provider event is its numeric row id. A
								// non-numeric uuid throws NumberFormatException.
								long eventID = Long.parseLong(mDoEvent.getUuid());//先删除原来的事件，再生成一个新的事件

								// When the edited occurrence is the first one, the whole old
								// series row is deleted. _id briefly holds the delete result until
								// the insert below replaces it.
								if(startDate==mDoEvent.getBegin()) //删除普通事件

									_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));


								// 获取重复事件的重复属性字符串
								EventRecurrence eventRecurrence = new EventRecurrence();
								eventRecurrence.parse(repeatStr);


								// The UNTIL value is one second before the edited occurrence, in
								// UTC. normalize carries the borrow, so a 10:00:00 begin gives
								// 09:59:59 the same day.
								Time date = new Time();
								date.timezone = "UTC";
								//  得到上一次的事件的开始时间
								date.set(mDoEvent.getBegin());
								date.second-=1;
								date.normalize(false);

								// UNTIL is set only for rules without COUNT, so the two never meet
								// in one rule.
								if(!repeatStr.contains("COUNT"))
									eventRecurrence.until = date.format2445();

								ContentValues dayValues = new ContentValues();
								dayValues.put(Events.DTSTART,startDate);
								String eventrr = eventRecurrence.toString();
								if(eventrr.contains("COUNT"))
								{

									// 读取 COUNT 后面的重复次数
									int repeatCount=0;
									if(eventrr.contains("COUNT"))
									{

										String counts="";
										// The window starts at the '=' after COUNT, and '=' is not
										// a digit, so at most 4 digits are read. For
										// "FREQ=DAILY;COUNT=10" the window holds "=10" and counts
										// becomes "10". When no digit follows, repeatCount stays 0
										// and the old series rule is left unchanged.
										int index=eventrr.indexOf("COUNT")+5;
										for(int i=index;i<index+5;i++)
										{
											if(i<eventrr.length()){
												if(eventrr.charAt(i)>=48&&eventrr.charAt(i)<=57)
													counts+=eventrr.charAt(i);
											}
										}
										if(!counts.equals(""))
											repeatCount=Integer.parseInt(counts);
									}
									int ocurindex=eventrr.indexOf("COUNT=");
									int end=ocurindex;
									// The old series keeps only the occurrences before the edited
									// one, and the new row gets the rest. With COUNT=10 and a
									// count index of 3, the old rule becomes COUNT=3 and the new
									// rule becomes COUNT=7. The substring skips as many characters
									// as the old number has digits.
									if(repeatCount!=0)
										dayValues.put(Events.RRULE, eventrr.substring(0,
												ocurindex+6)+mDoEvent.getCountIndex()+eventrr.substring(ocurindex+6+(repeatCount+"").length()));
									if(modeValues.getAsString(Events.RRULE)==null)
										modeValues.putNull(Events.RRULE);
									else {
										String rrules=modeValues.getAsString(Events.RRULE);
										// This splices the remaining count into the new rule using
										// offsets taken from eventrr. It therefore relies on the
										// new RRULE having COUNT= at the same position with the
										// same digit count as the old rule.
										modeValues.put(Events.RRULE,rrules.substring(0,end+6)+(repeatCount-mDoEvent.getCountIndex())+eventrr.substring(end+6+(repeatCount+"").length()));
									}

								}
								else
									dayValues.put(Events.RRULE, eventRecurrence.toString());

								// The old series is rewritten before the new row is inserted, and
								// reminders attach to the new row id.
								new EventDataBaseHelper().modifyEventForCalendar(mActivity, eventID, dayValues);
								long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
								_id = eventID1;
								saveReminder(eventID1);
							}
							else{

								long eventID = Long.parseLong(mDoEvent.getUuid());

								ContentValues dayValues = new ContentValues();

								String rruleString = "";
								rruleString=getOldRRULE(mDoEvent.getRecurrence());

								long startDate = mDoEvent.getDtstart();

								dayValues.put(Events.RRULE, rruleString);
								dayValues.put(Events.DTSTART, startDate);
								//更新当前的所有事务为当前的的重复时间for

								if(!mRrule.trim().equals(""))
									modeValues.put(Events.RRULE,mRrule);
								else
									modeValues.putNull(Events.RRULE);
								if(startDate==mDoEvent.getBegin()) //删除普通事件
									_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
								// 修改for所在的全部事件，参数集合的例外

								new EventDataBaseHelper().modifyEventForCalendar(mActivity, eventID, dayValues);
								long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
								_id = eventID1;
								saveReminder(eventID1);

							}
						} else {//修改重复事件的for之前

							String repeatStr=mDoEvent.getRecurrence();

							// 修改for所在的全部事件，参数集合
							long startDate = mDoEvent.getDtstart();

							long eventID = Long.parseLong(mDoEvent.getUuid());//先删除原来的事件，再生成一个新的事件

							if(startDate==mDoEvent.getBegin()) //删除普通事件
								_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));


							// 获取重复事件的重复属性字符串
							EventRecurrence eventRecurrence = new EventRecurrence();
							eventRecurrence.parse(repeatStr);


							Time date = new Time();
							date.timezone = "UTC";
							//  得到上一次的事件的开始时间
							date.set(mDoEvent.getBegin());
							date.second-=1;
							date.normalize(false);

							if(repeatStr!=null&&!repeatStr.contains("COUNT"))
								eventRecurrence.until = date.format2445();

							ContentValues dayValues = new ContentValues();
							dayValues.put(Events.DTSTART,startDate);
							String eventrr = eventRecurrence.toString();
							if(eventrr.contains("COUNT"))
							{

								// 读取 COUNT 后面的重复次数
								int repeatCount=0;
								if(eventrr.contains("COUNT"))
								{

									String counts="";
									int index=eventrr.indexOf("COUNT")+5;
									for(int i=index;i<index+5;i++)
									{
										if(i<eventrr.length()){
											if(eventrr.charAt(i)>=48&&eventrr.charAt(i)<=57)
												counts+=eventrr.charAt(i);
										}
									}
									if(!counts.equals(""))
										repeatCount=Integer.parseInt(counts);
								}
								int ocurindex=eventrr.indexOf("COUNT=");
								int end=ocurindex;
								if(repeatCount!=0)
									dayValues.put(Events.RRULE, eventrr.substring(0,
											ocurindex+6)+mDoEvent.getCountIndex()+eventrr.substring(ocurindex+6+(repeatCount+"").length()));
								if(modeValues.getAsString(Events.RRULE)==null)
									modeValues.putNull(Events.RRULE);
								else {
									String rrules=modeValues.getAsString(Events.RRULE);
									modeValues.put(Events.RRULE,rrules.substring(0,end+6)+(repeatCount-mDoEvent.getCountIndex())+eventrr.substring(end+6+(repeatCount+"").length()));
								}

							}
							else
								dayValues.put(Events.RRULE, eventRecurrence.toString());
							Log.e("Tag"," 123>>>>>>>rrule:"+modeValues.get(Events.RRULE)+"  Recurrence:"+eventRecurrence.toString());
							new EventDataBaseHelper().modifyEventForCalendar(mActivity, eventID, dayValues);
							long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
							_id = eventID1;
							saveReminder(eventID1);
						}

					}

				}

				else if (edit_event_type == 2) { // 更新重复事件的例外那一天

					if (mDoEvent.getDtend() == 0) {


						if(mRrule!=null&&!mRrule.equals("")) { //重复事件产生的例外，编辑此次例外的情型

							if (iseditrepeat) {

								if (mRrule.equals(""))//正常一次
								{
									modeValues.putNull(Events.RRULE);
									modeValues.putNull(Events.DURATION);
									_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));

									long eventID1 = new EventDataBaseHelper().insertEventForCalendar(mActivity,  modeValues);
									_id = eventID1;
									saveReminder(eventID1);
									return;
								}

								if (mIsAllDay) {
									if (mDoEvent.getDtstart() != null)
										mDoEvent.getDtstart().longValue();
								} else {

									long dtstart = mDoEvent.getDtstart() != null ? mDoEvent.getDtstart() : -1;
									GregorianCalendar dgre = new GregorianCalendar(
											TimeZone.getTimeZone("UTC"));
									dgre.setTimeInMillis(dtstart);
									int year=dgre.get(GregorianCalendar.YEAR);
									int month=dgre.get(GregorianCalendar.MONTH);
									int date=dgre.get(GregorianCalendar.DATE);

									GregorianCalendar mfre=(GregorianCalendar)mFromGre.clone();
									mfre.set(GregorianCalendar.YEAR,year);
									mfre.set(GregorianCalendar.MONTH,month);
									mfre.set(GregorianCalendar.DAY_OF_MONTH,date);

									mfre.set(GregorianCalendar.SECOND, 0);
									mfre.set(GregorianCalendar.MILLISECOND,0);
									mfre.getTimeInMillis();
								}

								modeValues.put(Events.RRULE, mRrule);
								modeValues.put(Events.DURATION, DURATION);
								_id = new EventDataBaseHelper().modifyEventForCalendar(mActivity,
										Long.parseLong(mDoEvent.getUuid()),
										modeValues);
								saveReminder(Long.parseLong(mDoEvent.getUuid()));
								return;
							}

							// The original dtstart is kept when the event was already all-day.
							// Otherwise it is cut to local midnight. A missing dtstart becomes -1,
							// one millisecond before the epoch.
							if (mIsAllDay) {//全天从不全天改为全天
								long dtstart = -1;
								if (mDoEvent.getDtstart() != null)
									dtstart = mDoEvent.getDtstart();
								if (mDoEvent.getAllday() == 1) {
									modeValues.put(Events.DTSTART, dtstart);
								} else {
									GregorianCalendar grekbbd = new GregorianCalendar();
									grekbbd.setTimeInMillis(dtstart);
									grekbbd.set(GregorianCalendar.HOUR_OF_DAY, 0);
									grekbbd.set(GregorianCalendar.MINUTE, 0);
									grekbbd.set(GregorianCalendar.SECOND, 0);
									grekbbd.set(GregorianCalendar.MILLISECOND, 0);
									modeValues.put(Events.DTSTART, grekbbd.getTimeInMillis());
								}
								Log.e("Tag", "editSaveData------" + mFromGre.getTime() + " "
										+ mFromGre.getTimeInMillis() + " " + dtstart);
							} else {//全天改为非全天

								// This takes the date from the stored start read in UTC and the
								// time of day from the edited start. A stored start on the 5th
								// with an edit at 14:30 gives the 5th at 14:30.
								long dtstart = mDoEvent.getDtstart() != null ? mDoEvent.getDtstart() : -1;
								GregorianCalendar dgre = new GregorianCalendar(
										TimeZone.getTimeZone("UTC"));
								dgre.setTimeInMillis(dtstart);
								int year=dgre.get(GregorianCalendar.YEAR);
								int month=dgre.get(GregorianCalendar.MONTH);
								int date=dgre.get(GregorianCalendar.DATE);

								GregorianCalendar mfre=(GregorianCalendar)mFromGre.clone();
								mfre.set(GregorianCalendar.YEAR,year);
								mfre.set(GregorianCalendar.MONTH,month);
								mfre.set(GregorianCalendar.DAY_OF_MONTH,date);

								mfre.set(GregorianCalendar.SECOND, 0);
								mfre.set(GregorianCalendar.MILLISECOND,0);
								modeValues.put(Events.DTSTART, mfre.getTimeInMillis());
							}

							_id = new EventDataBaseHelper().modifyEventForCalendar(mActivity,
									Long.parseLong(mDoEvent.getUuid()),
									modeValues);
							saveReminder(Long.parseLong(mDoEvent.getUuid()));
							return;
						}
						// With no rule left, the series row is replaced by a fresh single event,
						// and _id takes the new row id.
						new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
						_id = new EventDataBaseHelper().insertEventForCalendar(mActivity, modeValues);
						saveReminder(_id);
						return;

					} else {

						// Turning a single event into a repeating one deletes the row and inserts
						// a new one, instead of updating in place.
						if(mRrule!=null&&!mRrule.equals("")){ //普通事件改为重复事件的情型

							new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
							saveReminder(new EventDataBaseHelper().insertEventForCalendar(mActivity,modeValues));

						}
						else{
							_id = new EventDataBaseHelper().modifyEventForCalendar(mActivity, Long.parseLong(mDoEvent.getUuid()), modeValues);
							saveReminder(Long.parseLong(mDoEvent.getUuid()));
						}


					}
				}
			}

		} else {
			if (oldEvent.getType() == 0) {  // 修改原false日历，目前true日历：参数集合


				String des = mEventDescription_et.getText().toString();
				String location = mEventLocationCity.getText().toString();
				// doEvent is the same object as mDoEvent, so every setter below also changes
				// mDoEvent. Later reads of mDoEvent.getBegin() return the edited start set here,
				// and mDoEvent.getUuid() must be read before setUuid gives the event a new id.
				EventDao doEvent = mDoEvent;
				if (!des.equals("")) {
					doEvent.setDescription(des);
				}
				if (!location.equals("")) {
					doEvent.setLocation(location);
				}
				doEvent.setSummary(mEventTilte_et.getText().toString()
						.trim());
				doEvent.setColorId(mCurrentEventColor);
				doEvent.setCalendarId(mDoCalendar.getUuid());
				doEvent.setType(mDoCalendar.getType());
				doEvent.setAccessRole(mDoCalendar.getAccessRole());
				doEvent.setStatus(0);
				doEvent.setCreator_email(mDoCalendar.getOwnerAccount());
				doEvent.setCreator_self(1);
				doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
				doEvent.setOrganizer_displayName(mDoCalendar.getSummary());
				doEvent.setOrganizer_self(1);
				doEvent.setOrganizer_email(mDoCalendar.getUuid());
				doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

				String creat = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
				String update = new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance());

				doEvent.setCreated(creat);
				doEvent.setUpdated(update);

				if (mIsAllDay) {
					doEvent.setAllday(1);
					String stzdf = new DateFormatHelper()
							.formatISOTimeZoneAllday(mFromGre);
					String endzf = new DateFormatHelper()
							.formatISOTimeZoneAllday(m2Gre);

					doEvent.setBegin(mFromGre.getTimeInMillis());
					doEvent.setEnd(m2Gre.getTimeInMillis());

					if (edit_event_type==2){
						// Both operands need mRrule != null, so an empty but non-null rule also
						// enters.
						if(mRrule!=null
								|| mRrule != null
                                && mRrule.length() > 0)
						{
							// The start comes from the first local instance, and the end adds the
							// old event's length. The int cast happens before dividing by 1000, so
							// the length must fit in int milliseconds.
							ArrayList<DOEvent> list = new DataAPIDBHelper()
									.getAllEventLocal(mActivity,
											mDoEvent.getUuid());
							if (list.size() > 0) {
								GregorianCalendar gre = (GregorianCalendar) mFromGre
										.clone();
								gre.setTimeInMillis(list.get(0)
										.getDtstart());
								GregorianCalendar gre2 = (GregorianCalendar) gre
										.clone();
								gre2.add(
										GregorianCalendar.SECOND,
										(int) (oldEvent.getEnd() - oldEvent.getBegin()) / 1000);
								stzdf = new DateFormatHelper()
										.formatISOTimeZoneAllday(gre);
								endzf = new DateFormatHelper()
										.formatISOTimeZoneAllday(gre2);

								doEvent.setBegin(gre.getTimeInMillis());
								doEvent.setEnd(gre2.getTimeInMillis());

							}
						}
					}

					doEvent.setStartDate(stzdf);
					doEvent.setEndDate(endzf);
					doEvent.setTimeZone("UTC");
				} else {
					doEvent.setAllday(0);
					doEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
					String stzdf = new DateFormatHelper()
							.formatISOTimeZone(mFromGre);
					String endzf = new DateFormatHelper()
							.formatISOTimeZone(m2Gre);

					doEvent.setBegin(mFromGre.getTimeInMillis());
					doEvent.setEnd(m2Gre.getTimeInMillis());

					if(edit_event_type==2)
						if(mRrule!=null
							|| mRrule != null
						&& mRrule.length() > 0)
						{
							ArrayList<DOEvent> list = new DataAPIDBHelper()
									.getAllEventLocal(mActivity,
											mDoEvent.getUuid());
							if (list.size() > 0) {
								GregorianCalendar gre = (GregorianCalendar) mFromGre
										.clone();
								gre.setTimeInMillis(list.get(0)
										.getDtstart());
								GregorianCalendar gre2 = (GregorianCalendar) gre
										.clone();
								gre2.add(
										GregorianCalendar.SECOND,
										(int) (oldEvent.getEnd() - oldEvent.getBegin()) / 1000);
								stzdf = new DateFormatHelper()
										.formatISOTimeZone(gre);
								endzf = new DateFormatHelper()
										.formatISOTimeZone(gre2);
								doEvent.setBegin(gre.getTimeInMillis());
								doEvent.setEnd(gre2.getTimeInMillis());

							}
					}
					doEvent.setStartDate(stzdf);
					doEvent.setEndDate(endzf);


				}

			//reminder
				doEvent.setReminders(0);
            for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet())
            {
            	ReminderDao dao=entry.getValue();
            	if(dao.isHas_rem())
            		doEvent.setReminders(1);
            }


			// A chosen address whose email also appears in mAttendeeList is replaced by that
			// entry, keeping its stored response status. Every matching entry is added, so
			// duplicate emails in mAttendeeList appear twice. mAttendeeList must be non-null.
			resulAttendees=new ArrayList<AttendeeDao>();
			for(AttendeeDao at_da:addresses_result){
				int count=0;
				for(AttendeeDao aada:mAttendeeList){
					if(at_da.getEmail().equals(aada.getEmail())){
						count=1;
						resulAttendees.add(aada);

					}
				}
				if(count==0)
					resulAttendees.add(at_da);

			}


			if(resulAttendees.size()>0)
				doEvent.setAttendees(1);
			else
				doEvent.setAttendees(0);
			//都采用简单的处理方式，不考虑人
			if(doEvent.getType()==0)
				doEvent.setAttendees(0);

			ParamsEventDao paramsEventDao = new ParamsEventDao();
			paramsEventDao.setGoogleAccountCredential(credential);
			paramsEventDao.setEventDao(doEvent);

			if (edit_event_type == 1) { //编辑重复事件的例外,true日历false日历：参数集合

				long dtstart = mDoEvent.getDtstart();
				EventRecurrence eventRecurrence = new EventRecurrence();
				eventRecurrence.parse(mDoEvent.getRecurrence());
				Time date = new Time();
				date.timezone = "UTC";
				//  得到上一次的事件的开始时间
				date.set(mDoEvent.getBegin());
				date.second-=1;
				date.normalize(false);

				if(!mDoEvent.getRecurrence().contains("COUNT"))
					eventRecurrence.until = date.format2445();

				ContentValues dayValues = new ContentValues();
				dayValues.put(Events.DTSTART,dtstart);
				String eventrr = eventRecurrence.toString();
				if(eventrr.contains("COUNT"))
				{

					// 读取 COUNT 后面的重复次数
					int repeatCount=0;
					if(eventrr.contains("COUNT"))
					{

						String counts="";
						int index=eventrr.indexOf("COUNT")+5;
						for(int i=index;i<index+5;i++)
						{
							if(i<eventrr.length()){
								if(eventrr.charAt(i)>=48&&eventrr.charAt(i)<=57)
									counts+=eventrr.charAt(i);
							}
						}
						if(!counts.equals(""))
							repeatCount=Integer.parseInt(counts);
					}
					int ocurindex=eventrr.indexOf("COUNT=");
					if(repeatCount!=0)
					dayValues.put(Events.RRULE, eventrr.substring(0,
							ocurindex+6)+mDoEvent.getCountIndex()+eventrr.substring(ocurindex+6+(repeatCount+"").length()));
				}
				else
					dayValues.put(Events.RRULE, eventRecurrence.toString());

				ContentUris.withAppendedId(Events.CONTENT_URI,
						Long.parseLong(mDoEvent.getUuid()));
				new EventDataBaseHelper().modifyEventForCalendar(mActivity, Long.parseLong(mDoEvent.getUuid()),
						dayValues);

				if(dtstart==mDoEvent.getBegin()) //删除普通事件
					new EventDataBaseHelper().delEvents(mActivity,Long.parseLong(mDoEvent.getUuid()));

				// The new uuid is a random UUID without dashes, 32 hex characters.
				doEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				doEvent.setRecurrence(mRrule);
				doEvent.setRecurringEventId(null);
				doEvent.setOriginalStartTime(null);

				// The test reduces to mRrule != null. An empty rule also stores dtend 0, which is
				// the value repeating rows use.
				if(mRrule!=null||(mRrule!=null&&mRrule.length()>0))
					doEvent.setDtend(0L);
				else
					doEvent.setDtend(doEvent.getEnd());

				paramsEventDao.setTag(3);

				if (doEvent.getAttendees() == 1) {

					for (AttendeeDao dao:resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(
								mActivity, doEvent.getUuid(), dao.getEmail(),
								dao.getResponseStatus(), mDoCalendar.getOwnerAccount(),
								mDoCalendar.getUuid());
					}
				}
				if (doEvent.getReminders() == 1) {

					for (Map.Entry<Integer, ReminderDao> entry : mReminders
							.entrySet()) {
						ReminderDao rede = entry.getValue();
						if (rede.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(
									mActivity, doEvent.getUuid(), rede.getMethod(),
									rede.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}

				}
				DataAPIDBHelper.insertEvent(
						mActivity, doEvent);
				new TypeChangeBackgroundTask()
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								paramsEventDao);

			} else { //正常重复和非重复 true的日历：参数集合



				doEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				doEvent.setRecurrence(mRrule);
				doEvent.setRecurringEventId(null);
				doEvent.setOriginalStartTime(null);

				// Reminders of the old provider event are removed by its numeric id before the
				// event is stored again under a new uuid.
				ArrayList<DOReminder> reminders=new ReminderHelper(mActivity).getAllReminder(Long.parseLong(oldEvent.getUuid()));
				if(reminders!=null&&!reminders.isEmpty()){
					for(DOReminder reminder:reminders){
						new ReminderHelper(mActivity).delReminder(reminder.get_id());
					}

				}



				if(doEvent.getAttendees()==1){

					for(AttendeeDao dao:resulAttendees){
						DataAPIDBHelper
								.insertEventAttendee(mActivity,
										doEvent.getUuid(),
										dao.getEmail(),
										dao.getResponseStatus(),
										mDoCalendar.getOwnerAccount(),
										mDoCalendar.getUuid());
						}
				}
				if(doEvent.getReminders()==1){

					for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet()) {
						ReminderDao dao=entry.getValue();
						if (dao.isHas_rem()) {
							DataAPIDBHelper
									.insertEventReminder(mActivity,
											doEvent.getUuid(), dao.getMethod(),
											dao.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
											mDoCalendar.getUuid());
						}
					}
				}
				// The test reduces to mRrule == null. Both branches delete the old provider row
				// and insert doEvent, and they differ only in the dtend value.
				if(mRrule==null&&(mRrule==null||mRrule.length()<=0))
				{
					doEvent.setDtend(doEvent.getEnd());
					paramsEventDao.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity,doEvent);
					new TypeChangeBackgroundTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									paramsEventDao);
				}
				else
				{
					doEvent.setDtend(0L);

					paramsEventDao.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity,doEvent);
					new TypeChangeBackgroundTask()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									paramsEventDao);
				}

			}

		} else {//修改原true日历的事件，目前f日历：参数集合
			String des = mEventDescription_et.getText().toString();
			String location = mEventLocationCity.getText().toString();
			EventDao doEvent = mDoEvent;
			if (!des.equals("")) {
				doEvent.setDescription(des);
			}
			if (!location.equals("")) {
				doEvent.setLocation(location);
			}

			doEvent.setSummary(mEventTilte_et.getText().toString()
					.trim());
			doEvent.setColorId(mCurrentEventColor);
			doEvent.setCalendarId(mDoCalendar.getUuid());
			doEvent.setType(mDoCalendar.getType());
			doEvent.setAccessRole(mDoCalendar.getAccessRole());
			doEvent.setStatus(0);
			doEvent.setCreator_email(mDoCalendar.getOwnerAccount());
			doEvent.setCreator_self(1);
			doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
			doEvent.setOrganizer_displayName(mDoCalendar.getSummary());
			doEvent.setOrganizer_self(1);
			doEvent.setOrganizer_email(mDoCalendar.getUuid());
			doEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

			String creat = new DateFormatHelper().formatISO((GregorianCalendar) GregorianCalendar.getInstance());
			String update = new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance());

			doEvent.setCreated(creat);
			doEvent.setUpdated(update);

			if (mIsAllDay) {
				doEvent.setAllday(1);
				String stzdf = new DateFormatHelper()
						.formatISOTimeZoneAllday(mFromGre);
				String endzf = new DateFormatHelper()
						.formatISOTimeZoneAllday(m2Gre);
				doEvent.setStartDate(stzdf);
				doEvent.setEndDate(endzf);

				doEvent.setBegin(mFromGre.getTimeInMillis());
				doEvent.setEnd(m2Gre.getTimeInMillis());
				doEvent.setTimeZone("UTC");
			} else {
				doEvent.setAllday(0);
				doEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
				String stzdf = new DateFormatHelper()
						.formatISOTimeZone(mFromGre);
				String endzf = new DateFormatHelper()
						.formatISOTimeZone(m2Gre);
				doEvent.setStartDate(stzdf);
				doEvent.setEndDate(endzf);

				doEvent.setBegin(mFromGre.getTimeInMillis());
				doEvent.setEnd(m2Gre.getTimeInMillis());


			}

			//reminder
			doEvent.setReminders(0);
            for (Map.Entry<Integer,ReminderDao>   entry: mReminders.entrySet())
            {
            	ReminderDao dao=entry.getValue();
            	if(dao.isHas_rem())
					doEvent.setReminders(1);
            }

			resulAttendees=new ArrayList<AttendeeDao>();
			for(AttendeeDao at_da:addresses_result){
				int count=0;
				for(AttendeeDao aada:mAttendeeList){
					if(at_da.getEmail().equals(aada.getEmail())){
						count=1;
						resulAttendees.add(aada);

					}
				}
				if(count==0)
					resulAttendees.add(at_da);

			}

			if(resulAttendees.size()>0)
				doEvent.setAttendees(1);
			else
				doEvent.setAttendees(0);
			//都采用简单的处理方式，不考虑人,该日历不用发送通知
			if(doEvent.getType()==0)
				doEvent.setAttendees(0);

			ParamsEventDao paramsEventDao = new ParamsEventDao();
			if(edit_event_type == 0)
			{	//是修改例外事件
				doEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				doEvent.setRecurrence(mRrule);
				doEvent.setRecurringEventId(null);
				doEvent.setOriginalStartTime(null);

				if(mRrule!=null||(mRrule!=null&&mRrule.length()>0))
					doEvent.setDtend(0L);
				else {
					doEvent.setDtend(doEvent.getEnd());
				}

				EventDao rEvenDao=new EventDao();
				if(oldEvent.getAllday()==1){
					GregorianCalendar gregorianCalendar=new GregorianCalendar();
					gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
					String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,true);
					rEvenDao.setUuid(oldEvent.getUuid()
							+ "_" + recurringEventId + "");
					GregorianCalendar end=new GregorianCalendar();
					end.setTimeInMillis(oldEvent.getEnd());
					String OriginalStartTime=new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
					rEvenDao.setOriginalStartTime(OriginalStartTime);
					rEvenDao.setBegin(gregorianCalendar.getTimeInMillis());
					rEvenDao.setEnd(end.getTimeInMillis());
					rEvenDao.setAllday(1);
				}
				else{
					GregorianCalendar gregorianCalendar=new GregorianCalendar();
					gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
					String recurringEventId = new DateFormatHelper().formatISOUUid(gregorianCalendar,false);
					rEvenDao.setUuid(oldEvent.getUuid()
							+ "_" + recurringEventId + "");
					GregorianCalendar end=new GregorianCalendar();
					end.setTimeInMillis(oldEvent.getBegin());
					end.set(GregorianCalendar.SECOND,0);
					end.set(GregorianCalendar.MILLISECOND,0);
					String OriginalStartTime=new DateFormatHelper().formatISOTimeZone(gregorianCalendar);
					rEvenDao.setOriginalStartTime(OriginalStartTime);
					rEvenDao.setBegin(gregorianCalendar.getTimeInMillis());
					rEvenDao.setEnd(end.getTimeInMillis());
					rEvenDao.setAllday(0);
				}
				rEvenDao.setUpdated(new DateFormatHelper().formatISOUpdate((GregorianCalendar) GregorianCalendar.getInstance()));
				rEvenDao.setRecurringEventId(oldEvent.getUuid());
				rEvenDao.setCalendarId(oldEvent.getCalendarId());
				rEvenDao.setStatus(2);
				rEvenDao.setType(mDoCalendar.getType());
				rEvenDao.setOwnerAccount(mDoCalendar.getOwnerAccount());
				rEvenDao.setDtend(rEvenDao.getEnd());
				rEvenDao.setAccessRole(700);




				// 更新选中的重复事件为原事件加上_N
					if(oldEvent.getAllday()==1){
						GregorianCalendar gregorianCalendar=new GregorianCalendar();
						gregorianCalendar.setTimeInMillis(oldEvent.getBegin());

						GregorianCalendar end=new GregorianCalendar();
						end.setTimeInMillis(oldEvent.getEnd());
						String stzdf = new DateFormatHelper()
								.formatISOTimeZoneAllday(gregorianCalendar);
						String endzf = new DateFormatHelper()
								.formatISOTimeZoneAllday(end);
						rEvenDao.setStartDate(stzdf);
						rEvenDao.setEndDate(endzf);
						rEvenDao.setTimeZone("UTC");
					}
					else{
						GregorianCalendar gregorianCalendar=new GregorianCalendar();
						gregorianCalendar.setTimeInMillis(oldEvent.getBegin());
						GregorianCalendar end=new GregorianCalendar();
						end.setTimeInMillis(oldEvent.getEnd());
						String stzdf = new DateFormatHelper()
								.formatISOTimeZone(gregorianCalendar);
						String endzf = new DateFormatHelper()
								.formatISOTimeZone(end);
						rEvenDao.setStartDate(stzdf);
						rEvenDao.setEndDate(endzf);
						rEvenDao.setTimeZone(Utils.getMyTimeZone(mActivity));
					}
				// The new event is stored only if the status-2 exception row was inserted with a
				// positive result.
				if (DataAPIDBHelper.insertEvent(mActivity, rEvenDao) > 0) {
					DataAPIDBHelper.insertEvent(mActivity, doEvent);
				}

				paramsEventDao.setTag(3);
				paramsEventDao.setEventDao(doEvent);
				paramsEventDao.setEventDao1(rEvenDao);

			}
			else if (edit_event_type == 1) { //更新重复事件的全部例外，true日历：参数集合,false日历：参数集合



				if(iseditrepeat&&!mRrule.equals("")){ //根据for更改重复事件

					String repeatStr=mDoEvent.getRecurrence();

					// WKST=MO is appended when missing. COUNT then drops by the occurrences
					// already used, so COUNT=10 with count index 3 becomes COUNT=7. That adjusted
					// rule is kept only if it equals mRrule; otherwise mRrule replaces it
					// entirely.
					if(!repeatStr.contains("WKST"))
						repeatStr+=";WKST=MO";
					if(repeatStr.contains("COUNT"))
					{
						String[] rrules = repeatStr.split(";");
						String countdata = "";
						for (String rr : rrules) {
							if (rr.contains("COUNT"))
								countdata = rr;
						}
						if (countdata.length() > 0)
							repeatStr = repeatStr.replace(countdata,"COUNT="+(Integer.parseInt(countdata.split("=")[1])-mDoEvent.getCountIndex()));
					}

					String uuid=UUID.randomUUID().toString().replaceAll("-","");
					doEvent.setUuid(uuid);
					doEvent.setRecurringEventId(null);
					doEvent.setOriginalStartTime(null);

					if(!mRrule.equals(repeatStr))
						repeatStr=mRrule;
					doEvent.setDtend(0L);
					doEvent.setRecurrence(repeatStr);
					// The iCalUID is the new uuid with "@google.com" appended.
					doEvent.setiCalUID(uuid+"@google.com");

					DataAPIDBHelper.insertEvent(mActivity, doEvent);

					String 	rrule = oldEvent.getRecurrence();

					GregorianCalendar gre = new GregorianCalendar();
					gre.setTimeInMillis(oldEvent.getBegin());
					gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					gre.set(GregorianCalendar.MINUTE, 59);
					gre.set(GregorianCalendar.SECOND, 59);
					gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


					String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] rrules = rrule.split(";");
						String untildata = "";
						String uritl = "UNTIL=" + until;
						for (String rr : rrules) {
							if (rr.contains("UNTIL"))
								untildata = rr;
						}
						if (untildata.length() > 0)
							rrule = rrule.replace(untildata, uritl);
					} else {
						rrule = rrule + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] rrules = rrule.split(";");
						String countdata = "";
						for (String rr : rrules) {
							if (rr.contains("COUNT"))
								countdata = rr;
						}
						if (countdata.length() > 0)
							rrule = rrule.replace(";" + countdata,
									"");
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rrule, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());

					paramsEventDao.setTag(4);
					paramsEventDao.setEventDao(doEvent);
					paramsEventDao.setRecurrence(rrule);


				}

				else{
					String uuid=UUID.randomUUID().toString().replaceAll("-","");
					doEvent.setUuid(uuid);
					doEvent.setRecurringEventId(null);
					doEvent.setOriginalStartTime(null);
					String rrule = "";
					// A null or empty rule makes the new row a single event whose dtend equals its
					// end.
					if (mRrule == null) {
						doEvent.setRecurrence(null);
						doEvent.setDtend(doEvent.getEnd());
					} else if (mRrule.equals("")) { //不重复
						// An empty rule is treated the same as a null rule.
						doEvent.setRecurrence(null);
						doEvent.setDtend(doEvent.getEnd());
					} else {  //改变第一项时
						rrule = oldEvent.getRecurrence();
						if (rrule.contains("COUNT")) {
							String[] rrules = rrule.split(";");
							String countdata = "";
							for (String rr : rrules) {
								if (rr.contains("COUNT"))
									countdata = rr;
							}
							if (countdata.length() > 0)
								rrule = rrule.replace(countdata,"COUNT="+(Integer.parseInt(countdata.split("=")[1])-mDoEvent.getCountIndex()));
						}
						doEvent.setRecurrence(rrule);
						doEvent.setDtend(0L);
						doEvent.setiCalUID(uuid + "@google.com");
					}
					DataAPIDBHelper.insertEvent(mActivity, doEvent);

					String 	rruled = oldEvent.getRecurrence();

					GregorianCalendar gre = new GregorianCalendar();
					gre.setTimeInMillis(mDoEvent.getBegin());
					gre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					gre.set(GregorianCalendar.MINUTE, 59);
					gre.set(GregorianCalendar.SECOND, 59);
					gre.add(GregorianCalendar.DAY_OF_MONTH, -1);


					String until = new DateFormatHelper().formatISOUntil(gre,oldEvent.getAllday()==1?true:false);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] rrules = rruled.split(";");
						String untildata = "";
						String uritl = "UNTIL=" + until;
						for (String rr : rrules) {
							if (rr.contains("UNTIL"))
								untildata = rr;
						}
						if (untildata.length() > 0)
							rruled = rruled.replace(untildata, uritl);
					} else {
						rruled = rruled + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] rrules = rruled.split(";");
						String countdata = "";
						for (String rr : rrules) {
							if (rr.contains("COUNT"))
								countdata = rr;
						}
						if (countdata.length() > 0)
							rruled = rruled.replace(";" + countdata,
									"");
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), rruled, oldEvent.getCalendarId(), oldEvent.getOwnerAccount());

					paramsEventDao.setTag(4);
					paramsEventDao.setEventDao(doEvent);
					paramsEventDao.setRecurrence(rruled);
				}



			} else if (edit_event_type == 2) {//编辑重复事件的单次例外 True的日历：参数集合

				if (mDoEvent.getDtend()==0)
				{
					if(mRrule!=null&&!mRrule.equals("")){//原来是重复事件
						new DataAPIDBHelper();
						ArrayList<EventDao>   egd = DataAPIDBHelper.selectEventDaoToUUID(mActivity, doEvent.getUuid(), oldEvent.getCalendarId(), doEvent.getOwnerAccount());
						if(egd.size()>0)
						{
							if(mIsAllDay){
								if(egd.get(0).getAllday()==1){
									long diff=oldEvent.getBegin()
											- egd.get(0).getBegin();
									long endiff=oldEvent.getEnd()-egd.get(0).getEnd();


									GregorianCalendar gregorianCalendar=(GregorianCalendar)mFromGre.clone();
									// This moves the series start by the same offset the user gave
									// this instance. If the series began Monday 09:00 and the
									// instance was Wednesday 09:00, moving the instance to
									// Wednesday 10:00 gives a series start of Monday 10:00. The
									// end shifts the same way through endiff.
									gregorianCalendar.add(GregorianCalendar.SECOND,-(int)(diff/1000L));
									GregorianCalendar end=(GregorianCalendar)m2Gre.clone();
									end.add(GregorianCalendar.SECOND,-(int)(endiff/1000L));
									String stzdf = new DateFormatHelper()
											.formatISOTimeZoneAllday(gregorianCalendar);
									String endzf = new DateFormatHelper()
											.formatISOTimeZoneAllday(end);
									doEvent.setStartDate(stzdf);
									doEvent.setEndDate(endzf);
									doEvent.setBegin(gregorianCalendar.getTimeInMillis());
									doEvent.setEnd(end.getTimeInMillis());
									doEvent.setDtstart(gregorianCalendar.getTimeInMillis());
									doEvent.setDtend(0L);
								}
								else{
									// Changing from timed to all-day: the start becomes local
									// midnight of the series begin. The end becomes local midnight
									// of the day after the series end. Both are then reparsed
									// through parseAllday.
									GregorianCalendar gregorianCalendar=new GregorianCalendar();
									gregorianCalendar.setTimeInMillis(egd.get(0).getBegin());
									gregorianCalendar.set(GregorianCalendar.HOUR_OF_DAY,0);
									gregorianCalendar.set(GregorianCalendar.MINUTE,0);
									gregorianCalendar.set(GregorianCalendar.SECOND,0);
									gregorianCalendar.set(GregorianCalendar.MILLISECOND,0);
									String startDate=new DateFormatHelper().formatISOTimeZoneAllday(gregorianCalendar);
									GregorianCalendar end=new GregorianCalendar();
									end.setTimeInMillis(egd.get(0).getEnd());
									end.set(GregorianCalendar.HOUR_OF_DAY,0);
									end.set(GregorianCalendar.MINUTE,0);
									end.set(GregorianCalendar.SECOND,0);
									end.set(GregorianCalendar.MILLISECOND,0);
									end.add(GregorianCalendar.DAY_OF_MONTH,1);
									String endDate=new DateFormatHelper().formatISOTimeZoneAllday(end);

									GregorianCalendar startGre=new DateFormatHelper().parseAllday(startDate);
									GregorianCalendar endGre=new DateFormatHelper().parseAllday(endDate);
									doEvent.setBegin(startGre.getTimeInMillis());
									doEvent.setEnd(endGre.getTimeInMillis());
									doEvent.setStartDate(startDate);
									doEvent.setEndDate(endDate);
									doEvent.setDtstart(startGre.getTimeInMillis());
									doEvent.setDtend(egd.get(0).getDtend());
								}

							}
							else{

								if(egd.get(0).getAllday()==0){
									long diff=oldEvent.getBegin()
											- egd.get(0).getBegin();
									long endiff=oldEvent.getEnd()-egd.get(0).getEnd();


									GregorianCalendar gregorianCalendar=(GregorianCalendar)mFromGre.clone();
									gregorianCalendar.add(GregorianCalendar.SECOND,-(int)(diff/1000L));
									GregorianCalendar end=(GregorianCalendar)m2Gre.clone();
									end.add(GregorianCalendar.SECOND,-(int)(endiff/1000L));
									String stzdf = new DateFormatHelper()
											.formatISOTimeZone(gregorianCalendar);
									String endzf = new DateFormatHelper()
											.formatISOTimeZone(end);
									doEvent.setStartDate(stzdf);
									doEvent.setEndDate(endzf);
									doEvent.setBegin(gregorianCalendar.getTimeInMillis());
									doEvent.setEnd(end.getTimeInMillis());
									doEvent.setDtstart(gregorianCalendar.getTimeInMillis());
									doEvent.setDtend(0L);
								}
								else{

									// Changing from all-day to timed: the day of month comes from
									// the series begin read in UTC, and the time of day comes from
									// mFromGre. Year and month stay those of the current time,
									// because gre starts at now. The end is always one hour after
									// the start.
									GregorianCalendar greOld=new GregorianCalendar(TimeZone.getTimeZone("UTC"));
									greOld.setTimeInMillis(egd.get(0).getBegin());
									GregorianCalendar gre=new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
									gre.set(GregorianCalendar.DAY_OF_MONTH,greOld.get(GregorianCalendar.DAY_OF_MONTH));
									gre.set(GregorianCalendar.HOUR_OF_DAY,mFromGre.get(GregorianCalendar.HOUR_OF_DAY));
									gre.set(GregorianCalendar.MINUTE,mFromGre.get(GregorianCalendar.MINUTE));
									gre.set(GregorianCalendar.SECOND,mFromGre.get(GregorianCalendar.SECOND));
									gre.set(GregorianCalendar.MILLISECOND,0);
									String stzdf=new DateFormatHelper().formatISOTimeZone(gre);
									GregorianCalendar gregorianCalendar2=(GregorianCalendar)gre.clone();
									gregorianCalendar2.add(GregorianCalendar.HOUR_OF_DAY,1);
									String endzf=new DateFormatHelper().formatISOTimeZone(gregorianCalendar2);
									doEvent.setBegin(gre.getTimeInMillis());
									doEvent.setEnd(gregorianCalendar2.getTimeInMillis());
									doEvent.setStartDate(stzdf);
									doEvent.setEndDate(endzf);
									doEvent.setDtstart(gre.getTimeInMillis());
									doEvent.setDtend(0L);


								}


							}
						}
						if(iseditrepeat){ //如果编辑重复选项改过

							if(!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
								doEvent.setRecurrence(mRrule);
								doEvent.setRecurringEventId(null);

							}
							DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());
						}
						else{

							if(!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
								doEvent.setRecurrence(mRrule);
								doEvent.setRecurringEventId(null);
							}
							// When the event moves to another calendar, the repeat state is
							// updated under the old owner and calendar before the event row
							// itself.
							if(!oldEvent.getCalendarId().equals(doEvent.getCalendarId())){
								DataAPIDBHelper.updatEventRepeatState(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());
							}
							DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());

						}

					}
					else{ //普通的事件更新成功，只需要更新当前的事件，

						doEvent.setRecurrence(null);
						doEvent.setRecurringEventId(null);
						doEvent.setDtend(doEvent.getEnd());
						DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());

					}

					paramsEventDao.setTag(1);
				}
				else{

					if(mRrule!=null&&!mRrule.equals("")){ //如果设置为重复事务
						if(oldEvent.getRecurringEventId()!=null){

							//原来是重复的例外，现在编辑后的事件是重复事件
							doEvent.setUuid(UUID.randomUUID().toString().replaceAll("-",""));
							// 判断是否编辑,修改重复事件
							if(!mRruleButton.getText().toString().equals(getResources().getString(R.string.none_label))) {
								doEvent.setRecurrence(mRrule);
								doEvent.setRecurringEventId(null);
								paramsEventDao.setTag(2);
							}
							doEvent.setDtend(0L);

							DataAPIDBHelper.insertEvent(mActivity,doEvent);
							DataAPIDBHelper.updateEventState(mActivity, oldEvent.getUuid(), 2, oldEvent.getCalendarId(),oldEvent.getOwnerAccount());

						}
						else{

							doEvent.setRecurringEventId(null);
							doEvent.setOriginalStartTime(null);
							doEvent.setRecurrence(mRrule);
							doEvent.setDtend(0L);
							DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());
							paramsEventDao.setTag(1);
						}
					}
					else{

						DataAPIDBHelper.updatEvent(mActivity,doEvent,oldEvent.getOwnerAccount(),oldEvent.getCalendarId());

						paramsEventDao.setTag(1);
					}

				}
				paramsEventDao.setEventDao(doEvent);


			}
			// Tag 1 reuses the existing uuid, so its attendees and reminders are deleted first and
			// then written again. The other tags gave doEvent a fresh uuid and only insert.
			if(paramsEventDao.getTag()==1){//常规的参数集合
				DataAPIDBHelper.deleteAttendee(mActivity, doEvent.getUuid(),doEvent.getCalendarId(), doEvent.getOwnerAccount());

				if (doEvent.getAttendees() == 1){
					for (AttendeeDao dao:resulAttendees) {

							DataAPIDBHelper
									.insertEventAttendee(mActivity,
											doEvent.getUuid(),
											dao.getEmail(),
											dao.getResponseStatus(),
											mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}

				}
				DataAPIDBHelper.deleteReminder(mActivity,
						doEvent.getUuid(),
						doEvent.getCalendarId(), doEvent.getOwnerAccount());
				if (doEvent.getReminders()==1){
					for (Map.Entry<Integer, ReminderDao> entry : mReminders
							.entrySet()) {
						ReminderDao dao =entry.getValue();
						if (dao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									doEvent.getUuid(), dao.getMethod(),
									dao.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}

			}

			else if(paramsEventDao.getTag()==2||paramsEventDao.getTag()==3||paramsEventDao.getTag()==4){
				if (doEvent.getReminders()==1){
					for (Map.Entry<Integer, ReminderDao> entry : mReminders
							.entrySet()) {
						ReminderDao dao =entry.getValue();
						if (dao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									doEvent.getUuid(), dao.getMethod(),
									dao.getMinutes(), 1, mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
				if(doEvent.getAttendees()==1){
					for (AttendeeDao dao:resulAttendees) {
						DataAPIDBHelper
								.insertEventAttendee(mActivity,
										doEvent.getUuid(),
										dao.getEmail(),
										dao.getResponseStatus(),
										mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());

					}
				}
			}

			// The sync task runs only with a credential. A type-1 calendar without one instead
			// posts message 4 to handler.
			if(credential!=null){
				paramsEventDao.setGoogleAccountCredential(credential);
				new updateEventBackgroundTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);

			}

			if(mDoCalendar.getType() == 1&&credential==null)
				handler.obtainMessage(4).sendToTarget();
		}
		}
	}

}
