package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

//总体的event打开编辑页面
public class DialogCreatEventActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, IEditEevntColor,
		DatePickerDialog.OnDateSetListener {
	/**
	 * Its label, compared with R.string.does_not_repeat_none, decides whether the saved event
	 * repeats.
	 */
	private static TextView mRruleButton;
	/**
	 * Provider row id from the last insert or modify in editSaveData.
	 */
	private long _id;
	private GoogleAccountCredential credential;
	private int edit_event_type;
	private GregorianCalendar m2Gre;
	private Activity mActivity;
	private ArrayList<AttendeeDao> mAttendeeList;
	private int mCurrentEventColor;
	private CalendarDao mDoCalendar;
	private EventDao mDoEvent;
	private EditText mEventDescription_et;
	private TextView mEventLocationCity;
	private EditText mEventTilte_et;
	private GregorianCalendar mFromGre;
	private boolean mIsAllDay;
	private String mRrule;
	private EventDao oldEvent;  //变化前的oldEvent对象
	private ArrayList<AttendeeDao> resulAttendees;
	/**
	 * Filled by editSaveData as "P<days>D" for all-day events or "P<seconds>S" otherwise, before
	 * it is written.
	 */
	private String DURATION = "";
	private boolean iseditrepeat = false;
	/**
	 * Only entries with has_rem set count as reminders.
	 */
	private Map<Integer, ReminderDao> mReminders = new HashMap<>();
	private List<AttendeeDao> addresses_result = new ArrayList<>();


	/**
	 * Saves the edited event. The path depends on the target calendar type, the old event's type
	 * and edit_event_type. Every path that targets a type-0 calendar returns inside the first
	 * block. mFromGre and m2Gre are changed in place (time zone and cleared fields), so later code
	 * sees the adjusted values.
	 */
	private void editSaveData() {
		// 新设置的每周重复：开始日期移到BYDAY的第一天，结束时间随之平移
		if (oldEvent.getRecurrence() == null) {
			if (mRrule != null && mRrule.length() > 0) {
				if (mRrule.contains("WEEKLY")) {// WEEKLY
					String[] listNnum = mRrule.split(";");
					for (int i = 0; i < listNnum.length; i++) {
						String text = listNnum[i];
						if (text.contains("BYDAY=")) {
							String week = text.split("=")[1];
							String weekNum[] = week.split(",");
							// Keeps the span from start to end before the start moves, so the end
							// can be shifted by the same amount below.
							int d = (int) (m2Gre.getTimeInMillis() - mFromGre
									.getTimeInMillis());
							// Moves the start to the first BYDAY entry's weekday within the same
							// week. The week is the one defined by the calendar's
							// first-day-of-week setting, so the start can move earlier. Only
							// weekNum[0] is used.
							mFromGre.set(GregorianCalendar.DAY_OF_WEEK,
									Utils.getWeek(weekNum[0]));
							GregorianCalendar temp = (GregorianCalendar) mFromGre
									.clone();
							temp.add(GregorianCalendar.MILLISECOND, d);
							// The new end is the moved start plus the original span, so the event
							// keeps its length.
							m2Gre = (GregorianCalendar) temp.clone();
						}

					}
				}
			}
		}
		if (mDoCalendar.getType() == 0) {
			// 系统日历
			if (oldEvent.getType() == 1) {
				ContentValues event = new ContentValues();
				event.put("calendar_id", mDoCalendar.getUuid());
				//提醒
				Iterator<ReminderDao> it = mReminders.values().iterator();
				boolean has = false;
				while (it.hasNext()) {
					ReminderDao r = it.next();
					if (r.isHas_rem()) {
						has = true;
						break;
					}
				}
				// True when any reminder is set. An empty map gives false.
				event.put("hasAlarm", has);

				// Add attendee
				event.put("hasAttendeeData", 1);
				event.put("eventStatus", 1);
				// A colour of 0 leaves eventColor unset on the row.
				if (this.mCurrentEventColor != 0) {
					event.put(
							"eventColor",
							Color.parseColor(ApiColors
									.EventColorsRGB(this.mCurrentEventColor)));
				}
				// Title
				event.put("title", mEventTilte_et.getText().toString());

				String description = mEventDescription_et.getText().toString();
				String cityName = mEventLocationCity.getText().toString();
				// Empty text is left out of the values, so the column is not written.
				if (!description.equals(""))
					event.put("description", description);
				if (!cityName.equals(""))
					event.put("eventLocation", cityName);
				// Time

				if (mIsAllDay) {
					// setTimeZone keeps the instant and recomputes fields. The calendar date
					// cleared to midnight below is therefore the UTC date of that instant.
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
					// Whole days between the two UTC midnights. Midnight on the 2nd to midnight on
					// the 5th is 259200000 / 86400000 = 3, giving "P3D". Partial days are dropped,
					// and equal dates give "P0D".
					long ts = (m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / (1000 * 60 * 60 * 24);
					DURATION = "P" + (int) ts + "D";
					event.put("allDay", 1);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					event.put("dtstart", mFromGre.getTimeInMillis());

					// All-day rows are written with UTC midnight times and a UTC time zone, as
					// CalendarContract expects for all-day events.
					event.put("eventTimezone", "UTC");
				} else {
					event.put("allDay", 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					// Whole seconds after seconds and milliseconds are cleared. For example, 09:00
					// to 10:30 gives 5400, so "P5400S".
					long ts = (m2Gre.getTimeInMillis() / 1000 - mFromGre
							.getTimeInMillis() / 1000);
					DURATION = "P" + (int) ts + "S";
					event.put("dtstart", mFromGre.getTimeInMillis());
					event.put("eventTimezone",
							mFromGre.getTimeZone().getID());
				}

				// Whether the event repeats is decided by the button's label text, not by mRrule.
				// Repeating rows get rrule plus duration, and single rows get dtend, as the
				// provider requires.
				if (mRruleButton
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.does_not_repeat_none))) {
					event.put("dtend", m2Gre.getTimeInMillis());

				} else {
					event.put("rrule", mRrule);
					event.put("duration", DURATION);

				}
				// The edited event is one instance of a recurring series. Type 0 cancels only this
				// occurrence in the old series. Type 1 cuts the old series. Any other value
				// replaces the event.
				if (mDoEvent.getRecurringEventId() != null) {
					if (edit_event_type == 0) {
						_id = new EventDataBaseHelper().insertEventForCalendar(
								mActivity, event);
						//事件关联提醒事项保存到本地库
						saveReminder(_id);

						// 为原重复事件生成一个被取消的实例
						EventDao paramsEventDao = new EventDao();
						if (oldEvent.getAllday() == 1) {
							GregorianCalendar oldGre = new GregorianCalendar();
							oldGre.setTimeInMillis(oldEvent.getBegin());
							String basicUUID = new DateFormatHelper()
									.formatISOUUid(oldGre, true);

							// The cancelled instance's id is the series uuid, "_", and the
							// formatted old begin. The all-day flag selects the format.
							paramsEventDao.setUuid(oldEvent.getUuid() + "_"
									+ basicUUID);

							GregorianCalendar oldGre1 = new GregorianCalendar();
							oldGre1.setTimeInMillis(oldEvent.getEnd());


							paramsEventDao
									.setOriginalStartTime(new DateFormatHelper()
											.formatISOTimeZoneAllday(oldGre));
							paramsEventDao.setBegin(oldGre.getTimeInMillis());
							paramsEventDao.setEnd(oldGre1.getTimeInMillis());

						} else {
							GregorianCalendar oldGre = new GregorianCalendar();
							oldGre.setTimeInMillis(oldEvent.getBegin());
							// Seconds and milliseconds are cleared before formatting, so the
							// instance key is built from a whole-minute time.
							oldGre.set(GregorianCalendar.SECOND, 0);
							oldGre.set(GregorianCalendar.MILLISECOND, 0);
							String basicUUID = new DateFormatHelper()
									.formatISOUUid(oldGre, false);

							paramsEventDao.setUuid(oldEvent.getUuid() + "_"
									+ basicUUID);

							GregorianCalendar oldGre1 = new GregorianCalendar();
							oldGre1.setTimeInMillis(oldEvent.getBegin());
							oldGre1.set(GregorianCalendar.SECOND, 0);
							oldGre1.set(GregorianCalendar.MILLISECOND, 0);

							paramsEventDao
									.setOriginalStartTime(new DateFormatHelper()
											.formatISOTimeZone(oldGre));
							paramsEventDao.setBegin(oldGre.getTimeInMillis());
							paramsEventDao.setEnd(oldGre1.getTimeInMillis());

						}
						paramsEventDao
								.setUpdated(new DateFormatHelper()
										.formatISOUpdate((GregorianCalendar) GregorianCalendar
												.getInstance()));
						paramsEventDao.setRecurringEventId(oldEvent.getUuid());
						paramsEventDao.setCalendarId(oldEvent.getCalendarId());
						paramsEventDao.setStatus(2);
						paramsEventDao.setType(oldEvent.getType());
						paramsEventDao.setOwnerAccount(oldEvent.getOwnerAccount());
						paramsEventDao.setDtend(paramsEventDao.getEnd());
						paramsEventDao.setAccessRole(oldEvent.getAccessRole());

						if (oldEvent.getAllday() == 1) {

							// These locals shadow the fields mFromGre and m2Gre. The fields still
							// hold the new event's times.
							GregorianCalendar mFromGre = new GregorianCalendar();
							mFromGre.setTimeInMillis(oldEvent.getBegin());

							GregorianCalendar m2Gre = new GregorianCalendar();
							m2Gre.setTimeInMillis(oldEvent.getEnd());

							String start = new DateFormatHelper()
									.formatISOTimeZoneAllday(mFromGre);
							String end = new DateFormatHelper()
									.formatISOTimeZoneAllday(m2Gre);
							paramsEventDao.setStartDate(start);
							paramsEventDao.setEndDate(end);
							paramsEventDao.setTimeZone("UTC");
						} else {
							GregorianCalendar mFromGre = new GregorianCalendar();
							mFromGre.setTimeInMillis(oldEvent.getBegin());

							GregorianCalendar m2Gre = new GregorianCalendar();
							m2Gre.setTimeInMillis(oldEvent.getEnd());

							String start = new DateFormatHelper()
									.formatISOTimeZone(mFromGre);
							String end = new DateFormatHelper()
									.formatISOTimeZone(m2Gre);
							paramsEventDao.setStartDate(start);
							paramsEventDao.setEndDate(end);
							paramsEventDao.setTimeZone(Utils.getMyTimeZone(mActivity));
						}

						//本地插入
						DataAPIDBHelper.insertEvent(mActivity, paramsEventDao);
						//后台运行线程
						ParamsEventDao addParamsEventDao = new ParamsEventDao();
						addParamsEventDao.setGoogleAccountCredential(credential);
						addParamsEventDao.setEventDao1(paramsEventDao);
						addParamsEventDao.setTag(1);
						addParamsEventDao.setRecurrence(oldEvent.getUuid());
						addParamsEventDao.setCalendarId(oldEvent.getCalendarId());
						TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
						backgroundthread.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, addParamsEventDao);


						// Returning here skips the state update and the tag-0 task at the end of
						// this branch.
						return;
					}
					if (edit_event_type == 1) {
						_id = new EventDataBaseHelper().insertEventForCalendar(
								mActivity, event);
						saveReminder(_id);
						// 原重复事件截止到前一天
						if (iseditrepeat && !mRrule.equals("")) {
							String recurrence = oldEvent.getRecurrence();
							GregorianCalendar untilGre = new GregorianCalendar();
							untilGre.setTimeInMillis(oldEvent.getBegin());
							// UNTIL becomes 23:59:59 local time on the day before the begin. A
							// begin at 09:00 gives 23:59:59 of the previous day, so that day is
							// the last one kept.
							untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
							untilGre.set(GregorianCalendar.MINUTE, 59);
							untilGre.set(GregorianCalendar.SECOND, 59);
							untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
							String until = new DateFormatHelper().formatISOUntil(untilGre,
									oldEvent.getAllday() == 1);
							// An existing UNTIL part is swapped for the new one. Otherwise one is
							// appended.
							if (oldEvent.getRecurrence().contains("UNTIL")) {
								String[] list = recurrence.split(";");
								String newUntil = "UNTIL=" + until;
								String oldUntil = "";
								for (String item : list) {
									if (item.contains("UNTIL")) {
										oldUntil = item;
									}
								}
								if (oldUntil.length() > 0) {
									recurrence = recurrence.replace(oldUntil, newUntil);
								}
							} else {
								recurrence = recurrence + ";UNTIL=" + until;
							}
							// COUNT is dropped once UNTIL is set, since an RRULE may not carry
							// both. Only a COUNT part preceded by ';' is removed, so one at the
							// very start of the string stays.
							if (oldEvent.getRecurrence().contains("COUNT")) {
								String[] list = recurrence.split(";");
								String countItem = "";
								for (String item : list) {
									if (item.contains("COUNT")) {
										countItem = item;
									}
								}
								if (countItem.length() > 0) {
									recurrence = recurrence.replace(";" + countItem, "");
								}
							}
							// The series' stored recurrence is rewritten locally first. The tag-2
							// task then carries only the new recurrence text.
							DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), recurrence,
									oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
							ParamsEventDao paramsDao = new ParamsEventDao();
							paramsDao.setGoogleAccountCredential(credential);
							paramsDao.setTag(2);
							paramsDao.setRecurrence(recurrence);
							new TypeChangeBackgroundTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
							return;
						}
						String recurrence = oldEvent.getRecurrence();
						GregorianCalendar untilGre = new GregorianCalendar();
						untilGre.setTimeInMillis(mDoEvent.getBegin());
						untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
						untilGre.set(GregorianCalendar.MINUTE, 59);
						untilGre.set(GregorianCalendar.SECOND, 59);
						untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
						String until = new DateFormatHelper().formatISOUntil(untilGre,
								oldEvent.getAllday() == 1);
						if (oldEvent.getRecurrence().contains("UNTIL")) {
							String[] list = recurrence.split(";");
							String newUntil = "UNTIL=" + until;
							String oldUntil = "";
							for (String item : list) {
								if (item.contains("UNTIL")) {
									oldUntil = item;
								}
							}
							if (oldUntil.length() > 0) {
								recurrence = recurrence.replace(oldUntil, newUntil);
							}
						} else {
							recurrence = recurrence + ";UNTIL=" + until;
						}
						if (oldEvent.getRecurrence().contains("COUNT")) {
							String[] list = recurrence.split(";");
							String countItem = "";
							for (String item : list) {
								if (item.contains("COUNT")) {
									countItem = item;
								}
							}
							if (countItem.length() > 0) {
								recurrence = recurrence.replace(";" + countItem, "");
							}
						}
						DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), recurrence,
								oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
						ParamsEventDao paramsDao = new ParamsEventDao();
						paramsDao.setGoogleAccountCredential(credential);
						paramsDao.setTag(2);
						paramsDao.setRecurrence(recurrence);
						new TypeChangeBackgroundTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, paramsDao);
						return;
					}
					// For the other edit types, dtstart is replaced by the begin of the first row
					// with this uuid. An empty result keeps the new start.
					ArrayList<EventDao> list = DataAPIDBHelper.selectEventToUUID1(mActivity, mDoEvent.getUuid());
					if (list.size() > 0) {
						event.put("dtstart", list.get(0).getBegin());
					}
					_id = new EventDataBaseHelper().insertEventForCalendar(
							mActivity, event);
					saveReminder(_id);
				} else {

					_id = new EventDataBaseHelper().insertEventForCalendar(
							mActivity, event);
					//添加或更新提醒事项到数据库
					saveReminder(_id);

				}
				// After the new row is inserted, the old event is marked state 2 locally and a
				// tag-0 task is queued. The task carries the old uuid in its recurrence field.
				DataAPIDBHelper.updateEventState(mActivity,
						mDoEvent.getUuid(), 2, mDoEvent.getCalendarId(),
						mDoEvent.getOwnerAccount());
				ParamsEventDao paramsEventDao = new ParamsEventDao();
				paramsEventDao.setGoogleAccountCredential(credential);
				paramsEventDao.setCalendarId(oldEvent.getCalendarId());
				paramsEventDao.setTag(0);
				paramsEventDao.setRecurrence(mDoEvent.getUuid());
				TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
				backgroundthread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, paramsEventDao);
				return;

			} else {

				ContentValues event = new ContentValues();
				event.put("calendar_id", mDoCalendar.getUuid());
				//提醒
				Iterator<ReminderDao> it = mReminders.values().iterator();
				boolean has = false;
				while (it.hasNext()) {
					ReminderDao r = it.next();
					if (r.isHas_rem()) {
						has = true;
						break;
					}
				}
				event.put("hasAlarm", has);

				if (this.mCurrentEventColor != 0) {
					event.put(
							"eventColor",
							Color.parseColor(ApiColors
									.EventColorsRGB(this.mCurrentEventColor)));
				} else {
					// With no event colour chosen, the calendar's own colour is written
					// explicitly.
					event.put(
							"eventColor",
							Color.parseColor(ApiColors.CalendarColorsRGB(mDoCalendar
									.getColorId())));
				}
				// Title
				event.put("title", mEventTilte_et.getText().toString());

				String description = mEventDescription_et.getText().toString();
				String cityName = mEventLocationCity.getText().toString();
				// Empty text is written as "", so an update clears earlier values. The branch
				// above leaves these columns out instead.
				if (!description.equals(""))
					event.put("description", description);
				else
					event.put("description", "");
				if (!cityName.equals(""))
					event.put("eventLocation", cityName);
				else
					event.put("eventLocation", "");
				// Time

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
					long ts = (m2Gre.getTimeInMillis() - mFromGre
							.getTimeInMillis()) / (1000 * 60 * 60 * 24);
					DURATION = "P" + (int) ts + "D";
					event.put("allDay", 1);
					mFromGre.set(GregorianCalendar.HOUR_OF_DAY, 0);
					mFromGre.set(GregorianCalendar.MINUTE, 0);
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					event.put("dtstart", mFromGre.getTimeInMillis());

					event.put("eventTimezone", "UTC");
				} else {
					// Timed rows use the zone from Utils.getMyTimeZone. The instant is kept and
					// its fields are recomputed in that zone.
					mFromGre.setTimeZone(TimeZone.getTimeZone(Utils
							.getMyTimeZone(mActivity)));
					m2Gre.setTimeZone(TimeZone.getTimeZone(Utils
							.getMyTimeZone(mActivity)));
					mFromGre.set(GregorianCalendar.SECOND, 0);
					mFromGre.set(GregorianCalendar.MILLISECOND, 0);
					m2Gre.set(GregorianCalendar.SECOND, 0);
					m2Gre.set(GregorianCalendar.MILLISECOND, 0);
					event.put("allDay", 0);
					long ts = (m2Gre.getTimeInMillis() / 1000 - mFromGre
							.getTimeInMillis() / 1000);
					DURATION = "P" + (int) ts + "S";
					event.put("dtstart", mFromGre.getTimeInMillis());
					event.put("eventTimezone",
							mFromGre.getTimeZone().getID());
				}

				// Edit type 0 always writes dtend, so an edited single occurrence is saved as a
				// non-repeating row.
				if (mRruleButton
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.does_not_repeat_none))
						|| (edit_event_type == 0)) {
					event.put("dtend", m2Gre.getTimeInMillis());

				} else {
					// Rule source, in order: a non-empty mRrule; otherwise, if the repeat was not
					// edited, the series' rule, which is copied into mRrule; otherwise mRrule as
					// it stands.
					if (mRrule != null && mRrule.length() > 0) {
						event.put("rrule", mRrule);
					} else if (iseditrepeat == false) {
						mRrule = mDoEvent.getRecurrence();
						event.put("rrule", mDoEvent.getRecurrence());
					} else {
						event.put("rrule", mRrule);
					}

					event.put("duration", DURATION);

				}
				Log.e("Tag", "edit_event_type:" + edit_event_type + " mRrule:"
						+ mRrule + " mDoEvent.getRrule():"
						+ mDoEvent.getRecurrence() + " " + mDoEvent.getDtend() + " " + iseditrepeat);
				if (edit_event_type == 1) {
					// Needs mRrule to be non-null whenever iseditrepeat is true.
					if (iseditrepeat && !mRrule.equals("")) {

						// The rule is unchanged, so the series is split at this occurrence and
						// continues as a new event.
						if (mRrule.equals(mDoEvent.getRecurrence())) {
							String recurrence = mDoEvent.getRecurrence();
							long oriBeg = mDoEvent.getDtstart();
							long ID = Long.parseLong(mDoEvent.getUuid());

							// When the edited occurrence is the series' first one (dtstart equals
							// this begin), the old series row is deleted before it is modified.
							if (oriBeg == mDoEvent.getBegin()) {
								_id = new EventDataBaseHelper().delEvents(
										mActivity,
										Long.parseLong(mDoEvent.getUuid()));
							}


							EventRecurrence eventRecurrence = new EventRecurrence();
							eventRecurrence.parse(recurrence);
							// Sets UNTIL to one second before this occurrence's begin, in UTC. For
							// example, a begin of 09:00:00 UTC gives 08:59:59. normalize(false)
							// carries the -1 second back across a minute, hour or day boundary.
							Time date = new Time();
							date.timezone = Time.TIMEZONE_UTC;
							date.set(mDoEvent.getBegin());
							// 因为UNTIL值是包含该日期的， 所以那一天就不会重复了，要从前一天算
							date.second--;
							date.normalize(false);
							// A COUNT-based rule keeps its count and gets no UNTIL.
							if (!recurrence.contains("COUNT")) {
								eventRecurrence.until = date.format2445();
							}
							ContentValues cvs = new ContentValues();
							cvs.put("dtstart", oriBeg);

							String rrule = eventRecurrence.toString();
							if (rrule.contains("COUNT")) {
								int count = 0;
								if (rrule.contains("COUNT")) {
									// Reads the count by starting at the '=' after "COUNT" and
									// scanning five characters, keeping only digits. For example,
									// "COUNT=10;WKST=MO" gives the window "=10;W" and so "10".
									// That leaves room for at most four digits.
									int slashindex = rrule.indexOf("COUNT") + 5;
									String s = "";
									for (int i = slashindex; i < slashindex + 5
											&& i < rrule.length(); i++) {
										if (rrule.charAt(i) >= 48
												&& rrule.charAt(i) <= 57)
											s += rrule.charAt(i);
									}
									if (!s.equals("")) {
										count = Integer.parseInt(s);
									}
								}
								int indexof = rrule.indexOf("COUNT=");
								// The old series' COUNT is replaced by getCountIndex(). The splice
								// assumes the digits follow "COUNT=" directly and are exactly as
								// long as the printed count.
								if (count != 0) {
									//修改COUNT值
									cvs.put(
											"rrule",
											rrule.substring(0,
													indexof
															+ "COUNT=".length())
													+ mDoEvent.getCountIndex()
													+ rrule.substring(indexof
													+ "COUNT=".length()
													+ ("" + count).length()));
								}
								// 新事件的COUNT为剩余的次数
								if (event.getAsString("rrule") == null) {
									event.putNull("rrule");
								} else {
									String eventRrule = event.getAsString("rrule");
									event.put("rrule", eventRrule.substring(0, indexof + "COUNT=".length())
											+ (count - mDoEvent.getCountIndex())
											+ rrule.substring(indexof + "COUNT=".length() + ("" + count).length()));
								}
							} else {
								cvs.put("rrule", eventRecurrence.toString());
							}

							new EventDataBaseHelper().modifyEventForCalendar(
									mActivity, ID, cvs);
							_id = new EventDataBaseHelper()
									.insertEventForCalendar(mActivity, event);
							saveReminder(_id);
							return;
						}
						// The rule was changed. The old series gets the rule from getOldRRULE, and
						// the new event gets mRrule, or null when it is blank.
						long ID = Long.parseLong(mDoEvent.getUuid());
						ContentValues cvs = new ContentValues();
						String recurrence = getOldRRULE(mDoEvent.getRecurrence());
						long oriBeg = mDoEvent.getDtstart();
						cvs.put("rrule", recurrence);
						cvs.put("dtstart", oriBeg);

						if (mRrule.trim().equals("")) {
							event.putNull("rrule");
						} else {
							event.put("rrule", mRrule);
						}
						// The delete runs before the modify on the same ID. Keep this order when
						// changing either step.
						if (oriBeg == mDoEvent.getBegin()) {
							_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
						}
						new EventDataBaseHelper().modifyEventForCalendar(mActivity, ID, cvs);

						//生成新的子event并存入数据库
						_id = new EventDataBaseHelper().insertEventForCalendar(mActivity, event);
						//添加或更新提醒事项到数据库
						saveReminder(_id);
						return;
					}
					// The repeat was not edited, so the series is split using its existing rule.
					String recurrence = mDoEvent.getRecurrence();
					long oriBeg = mDoEvent.getDtstart();
					long ID = Long.parseLong(mDoEvent.getUuid());
					if (oriBeg == mDoEvent.getBegin()) {
						_id = new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
					}
					//做父事件的修改
					EventRecurrence eventRecurrence = new EventRecurrence();
					eventRecurrence.parse(recurrence);
					Time date = new Time();
					date.timezone = Time.TIMEZONE_UTC;
					date.set(mDoEvent.getBegin());
					date.second--;
					date.normalize(false);
					if (recurrence != null && !recurrence.contains("COUNT")) {
						eventRecurrence.until = date.format2445();
					}
					ContentValues cvs = new ContentValues();
					cvs.put("dtstart", oriBeg);
					String rrule = eventRecurrence.toString();
					if (rrule.contains("COUNT")) {
						int count = 0;
						if (rrule.contains("COUNT")) {
							int slashindex = rrule.indexOf("COUNT") + 5;
							String s = "";
							for (int i = slashindex; i < slashindex + 5
									&& i < rrule.length(); i++) {
								if (rrule.charAt(i) >= 48 && rrule.charAt(i) <= 57)
									s += rrule.charAt(i);
							}
							if (!s.equals("")) {
								count = Integer.parseInt(s);
							}
						}
						int indexof = rrule.indexOf("COUNT=");
						if (count != 0) {
							//修改COUNT值
							cvs.put("rrule", rrule.substring(0, indexof + "COUNT=".length()) + mDoEvent.getCountIndex() + rrule.substring(indexof + "COUNT=".length() + ("" + count).length()));
						}
						if (event.getAsString("rrule") == null) {
							event.putNull("rrule");
						} else {
							String eventRrule = event.getAsString("rrule");
							event.put("rrule", eventRrule.substring(0, indexof + "COUNT=".length())
									+ (count - mDoEvent.getCountIndex())
									+ rrule.substring(indexof + "COUNT=".length() + ("" + count).length()));
						}
					} else {
						cvs.put("rrule", eventRecurrence.toString());
					}
					Log.e("Tag", " >>>>>>>rrule:" + event.get("rrule") + "  Recurrence:" + eventRecurrence.toString());
					new EventDataBaseHelper().modifyEventForCalendar(mActivity, ID, cvs);
					_id = new EventDataBaseHelper().insertEventForCalendar(mActivity, event);
					//添加或更新提醒事项到数据库
					saveReminder(_id);
					return;

				}
				// A getDtend() of 0 marks a row saved with a rule. This method stores 0 whenever a
				// rule is set.
				if (edit_event_type == 2) {
					if (mDoEvent.getDtend().longValue() == 0L) {
						if (mRrule != null && !mRrule.equals("")) {

							if (iseditrepeat) {
								if (mRrule.equals("")) {
									event.putNull("rrule");
									event.putNull("duration");
									_id = new EventDataBaseHelper().delEvents(
											mActivity,
											Long.parseLong(mDoEvent.getUuid()));
									_id = new EventDataBaseHelper()
											.insertEventForCalendar(mActivity,
													event);
									//添加或更新提醒事项到数据库
									saveReminder(_id);
									return;

								}
								if (mIsAllDay) {
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
								} else {
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
									GregorianCalendar out_of_time = new GregorianCalendar(
											TimeZone.getTimeZone("UTC"));
									out_of_time.setTimeInMillis(startTime);

									int year = out_of_time
											.get(GregorianCalendar.YEAR);
									int month = out_of_time
											.get(GregorianCalendar.MONTH);
									int day = out_of_time
											.get(GregorianCalendar.DAY_OF_MONTH);

									GregorianCalendar tmp_gre = (GregorianCalendar) mFromGre
											.clone();
									tmp_gre.set(GregorianCalendar.YEAR, year);
									tmp_gre.set(GregorianCalendar.MONTH, month);
									tmp_gre.set(GregorianCalendar.DAY_OF_MONTH,
											day);
									// 去掉毫秒
									tmp_gre.set(GregorianCalendar.SECOND, 0);
									tmp_gre.set(GregorianCalendar.MILLISECOND,
											0);
									tmp_gre.getTimeInMillis();
								}
								event.put("rrule", mRrule);
								event.put("duration", DURATION);
								_id = new EventDataBaseHelper()
										.modifyEventForCalendar(
												mActivity,
												Long.parseLong(mDoEvent
														.getUuid()), event);
								//添加或更新提醒事项到数据库
								saveReminder(Long.parseLong(mDoEvent.getUuid()));
								Log.e("Tag", "hhhhhhh--------走了" + mRrule
										+ " " + mFromGre.getTime()
										+ " _id:" + _id + " start:"
										+ event.get("dtstart"));
								return;
							} else {
								// The repeat was not edited, so the series' original start date is
								// kept. All-day rows reuse the stored dtstart. Timed rows take the
								// series' UTC date and the new time of day in mFromGre's zone. A
								// null dtstart is treated as -1 ms.
								if (mIsAllDay == true) {
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
									event.put("dtstart", startTime);
								} else {
									// 保留原开始日期，使用新的时刻
									long startTime = mDoEvent.getDtstart() == null ? -1 : mDoEvent
											.getDtstart();
									GregorianCalendar out_of_time = new GregorianCalendar(
											TimeZone.getTimeZone("UTC"));
									out_of_time.setTimeInMillis(startTime);

									int year = out_of_time
											.get(GregorianCalendar.YEAR);
									int month = out_of_time
											.get(GregorianCalendar.MONTH);
									int day = out_of_time
											.get(GregorianCalendar.DAY_OF_MONTH);

									GregorianCalendar tmp_gre = (GregorianCalendar) mFromGre
											.clone();
									tmp_gre.set(GregorianCalendar.YEAR, year);
									tmp_gre.set(GregorianCalendar.MONTH, month);
									tmp_gre.set(GregorianCalendar.DAY_OF_MONTH,
											day);
									// 去掉毫秒
									tmp_gre.set(GregorianCalendar.SECOND, 0);
									tmp_gre.set(GregorianCalendar.MILLISECOND,
											0);

									event.put("dtstart",
											tmp_gre.getTimeInMillis());

								}

								_id = new EventDataBaseHelper().modifyEventForCalendar(
										mActivity, Long.parseLong(mDoEvent.getUuid()), event);
								//添加或更新提醒事项到数据库
								saveReminder(Long.parseLong(mDoEvent.getUuid()));
								return;
							}

						} else {
							// A recurring row with no rule left is deleted and inserted again, so
							// its provider id changes. Reminders follow the new _id.
							new EventDataBaseHelper().delEvents(mActivity,
									Long.parseLong(mDoEvent.getUuid()));
							_id = new EventDataBaseHelper().insertEventForCalendar(
									mActivity, event);
							//添加或更新提醒事项到数据库
							saveReminder(_id);
							return;
						}
					} else {
						// A single row that gains a rule is replaced by a new row. A single row
						// that stays single is modified in place.
						if (mRrule != null && !mRrule.equals("")) {

							new EventDataBaseHelper().delEvents(mActivity,
									Long.parseLong(mDoEvent.getUuid()));

							saveReminder(new EventDataBaseHelper().insertEventForCalendar(
									mActivity, event));
							return;

						} else {

							_id = new EventDataBaseHelper().modifyEventForCalendar(
									mActivity, Long.parseLong(mDoEvent.getUuid()), event);
							//添加或更新提醒事项到数据库
							saveReminder(Long.parseLong(mDoEvent.getUuid()));
						}
					}
				}
				return;
			}

		}
		// Reached only when the target calendar is not type 0, because every path in the block
		// above returns.
		if (oldEvent.getType() == 0) {

			String description = mEventDescription_et.getText().toString();
			String cityName = mEventLocationCity.getText().toString();
			// Empty text leaves the previous description or location on mDoEvent.
			if (description != null && !description.equals(""))
				mDoEvent.setDescription(description);
			if (cityName != null && !cityName.equals(""))
				mDoEvent.setLocation(cityName);
			mDoEvent.setSummary(mEventTilte_et.getText().toString()
					.trim());
			mDoEvent.setColorId(mCurrentEventColor);
			mDoEvent.setCalendarId(mDoCalendar.getUuid());
			mDoEvent.setType(mDoCalendar.getType());
			mDoEvent.setAccessRole(mDoCalendar.getAccessRole());
			mDoEvent.setStatus(0);
			mDoEvent.setCreator_email(mDoCalendar.getOwnerAccount());
			mDoEvent.setCreator_self(1);
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
			mDoEvent.setOrganizer_displayName(mDoCalendar.getSummary());
			mDoEvent.setOrganizer_self(1);
			mDoEvent.setOrganizer_email(mDoCalendar.getUuid());
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

			String created = new DateFormatHelper()
					.formatISO((GregorianCalendar) GregorianCalendar
							.getInstance());
			String end = "";
			String start = "";

			String updated = new DateFormatHelper()
					.formatISOUpdate((GregorianCalendar) GregorianCalendar
							.getInstance());
			mDoEvent.setCreated(created);
			mDoEvent.setUpdated(updated);
			if (mIsAllDay) {
				mDoEvent.setAllday(1);
				start = new DateFormatHelper()
						.formatISOTimeZoneAllday(mFromGre);
				end = new DateFormatHelper().formatISOTimeZoneAllday(m2Gre);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());
				// Any non-null mRrule takes this path, even an empty one. Begin is moved to the
				// series master's dtstart, and end is begin plus the old event's length.
				if (edit_event_type == 2) {
					if (mRrule != null
							|| (mRrule != null && mRrule.length() > 0)) {

						ArrayList<DOEvent> listEvent = new DataAPIDBHelper()
								.getAllEventLocal(mActivity, mDoEvent.getUuid());

						if (listEvent.size() > 0) {

							GregorianCalendar master = (GregorianCalendar) mFromGre
									.clone();
							master.setTimeInMillis(listEvent.get(0)
									.getDtstart());
							GregorianCalendar master2 = (GregorianCalendar) master
									.clone();
							// The cast applies to the millisecond difference before the division,
							// so the old span must fit in an int of milliseconds (about 24.8
							// days).
							master2.add(GregorianCalendar.SECOND,
									(int) (oldEvent.getEnd() - oldEvent
											.getBegin()) / 1000);

							start = new DateFormatHelper()
									.formatISOTimeZoneAllday(master);
							end = new DateFormatHelper()
									.formatISOTimeZoneAllday(master2);
							mDoEvent.setBegin(master.getTimeInMillis());
							mDoEvent.setEnd(master2.getTimeInMillis());
						}
					}
				}
				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
				mDoEvent.setTimeZone("UTC");
			} else {

				mDoEvent.setAllday(0);
				mDoEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
				start = new DateFormatHelper().formatISOTimeZone(mFromGre);
				end = new DateFormatHelper().formatISOTimeZone(m2Gre);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());

				if (edit_event_type == 2) {
					if (mRrule != null
							|| (mRrule != null && mRrule.length() > 0)) {

						ArrayList<DOEvent> listEvent = new DataAPIDBHelper()
								.getAllEventLocal(mActivity, mDoEvent.getUuid());

						if (listEvent.size() > 0) {

							GregorianCalendar master = (GregorianCalendar) mFromGre
									.clone();
							master.setTimeInMillis(listEvent.get(0)
									.getDtstart());
							GregorianCalendar master2 = (GregorianCalendar) master
									.clone();
							master2.add(GregorianCalendar.SECOND,
									(int) (oldEvent.getEnd() - oldEvent
											.getBegin()) / 1000);

							start = new DateFormatHelper()
									.formatISOTimeZone(master);
							end = new DateFormatHelper()
									.formatISOTimeZone(master2);
							mDoEvent.setBegin(master.getTimeInMillis());
							mDoEvent
									.setEnd(master2.getTimeInMillis());
						}
					}

				}

				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
			}

			//Reminders
			mDoEvent.setReminders(0);
			Iterator<ReminderDao> it = mReminders.values().iterator();
			while (it.hasNext()) {
				ReminderDao r = it.next();
				if (r.isHas_rem()) {
					mDoEvent.setReminders(1);
				}
			}
			//Attendees
			resulAttendees = new ArrayList<AttendeeDao>();
			boolean bool = false;
			// Merges attendees. Each picked address whose email matches an entry in mAttendeeList
			// is taken from that list, which keeps its response status. Unmatched addresses are
			// added as they are. Entries in addresses_result need a non-null email.
			for (AttendeeDao list_attend : addresses_result) {
				bool = false;
				for (AttendeeDao attendeeDao : mAttendeeList) {
					if (list_attend.getEmail()
							.equals(attendeeDao.getEmail())) {
						resulAttendees.add(attendeeDao);
						bool = true;
					}
				}
				if (bool == false) {
					resulAttendees.add(list_attend);
				}
			}
			if (resulAttendees.size() > 0) {
				mDoEvent.setAttendees(1);
			} else {
				mDoEvent.setAttendees(0);
			}
			// Type-0 events never carry the attendees flag.
			if (mDoEvent.getType() == 0) {
				mDoEvent.setAttendees(0);
			}
			ParamsEventDao params = new ParamsEventDao();
			params.setGoogleAccountCredential(credential);
			params.setEventDao(mDoEvent);

			// Splits the provider series. The old row gets UNTIL or an adjusted COUNT, and a new
			// local record with a fresh uuid is queued with tag 3.
			if (edit_event_type == 1) {
				long oriBeg = mDoEvent.getDtstart();

				EventRecurrence eventRecurrence = new EventRecurrence();
				eventRecurrence.parse(mDoEvent.getRecurrence());
				Time date1 = new Time();
				date1.timezone = Time.TIMEZONE_UTC;
				date1.set(mDoEvent.getBegin());
				// 因为UNTIL值是包含该日期的， 所以那一天就不会重复了，要从前一天算
				date1.second--;
				date1.normalize(false);

				if (!mDoEvent.getRecurrence().contains("COUNT")) {
					eventRecurrence.until = date1.format2445();
				}

				ContentValues cvs = new ContentValues();
				cvs.put("dtstart", oriBeg);

				String rrule = eventRecurrence.toString();
				int count = 0;
				if (rrule.contains("COUNT")) {
					if (rrule.contains("COUNT")) {
						int slashindex = rrule.indexOf("COUNT") + 5;
						String s = "";
						for (int i = slashindex; i < slashindex + 5
								&& i < rrule.length(); i++) {
							if (rrule.charAt(i) >= 48
									&& rrule.charAt(i) <= 57)
								s += rrule.charAt(i);
						}
						if (!s.equals("")) {
							count = Integer.parseInt(s);
						}
					}
					int indexof = rrule.indexOf("COUNT=");
					if (count != 0) {
						//修改COUNT值
						cvs.put("rrule", rrule.substring(0,
								indexof + "COUNT=".length())
								+ mDoEvent.getCountIndex()
								+ rrule.substring(indexof
								+ "COUNT=".length()
								+ ("" + count).length()));
					}
				} else {
					cvs.put("rrule", eventRecurrence.toString());
				}
				ContentUris.withAppendedId(
						CalendarContract.Events.CONTENT_URI, Long.parseLong(mDoEvent.getUuid()));
				new EventDataBaseHelper().modifyEventForCalendar(mActivity, Long.parseLong(mDoEvent.getUuid()), cvs);

				// Here the old row is deleted after it is modified, the reverse of the order used
				// for provider-only edits.
				if (oriBeg == mDoEvent.getBegin()) {
					new EventDataBaseHelper().delEvents(mActivity, Long.parseLong(mDoEvent.getUuid()));
				}
				// A random UUID without dashes, 32 hex characters, becomes the new id.
				mDoEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				mDoEvent.setRecurrence(mRrule);
				mDoEvent.setRecurringEventId(null);
				mDoEvent.setOriginalStartTime(null);
				if (mRrule != null || (mRrule != null && mRrule.length() > 0)) {
					mDoEvent.setDtend(0L);
				} else {
					mDoEvent.setDtend(mDoEvent.getEnd());
				}

				params.setTag(3);
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
				DataAPIDBHelper.insertEvent(mActivity, mDoEvent);

				TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
				backgroundthread.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);

			} else {

				// The whole event moves. The old row's reminders and the old row itself are
				// deleted, and a new local record is inserted. Both branches below differ only in
				// dtend.
				mDoEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				mDoEvent.setRecurrence(mRrule);
				mDoEvent.setRecurringEventId(null);
				mDoEvent.setOriginalStartTime(null);

				// 删除原系统事件的提醒
				ArrayList<DOReminder> reminderDaos = new ReminderHelper(mActivity)
						.getAllReminder(Long.parseLong(oldEvent.getUuid()));
				if (reminderDaos != null && !reminderDaos.isEmpty()) {
					for (DOReminder reminderDao : reminderDaos) {
						new ReminderHelper(mActivity).delReminder(reminderDao.get_id());
					}
				}
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}

				// Any non-null mRrule, even an empty one, stores dtend 0 as a recurring record.
				if (mRrule != null
						|| (mRrule != null && mRrule.length() > 0)) {
					mDoEvent.setDtend(0L);
					params.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,
							Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
					backgroundthread.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				} else {
					mDoEvent.setDtend(mDoEvent.getEnd());
					params.setTag(3);
					new EventDataBaseHelper().delEvents(mActivity,
							Long.parseLong(oldEvent.getUuid()));
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					TypeChangeBackgroundTask backgroundthread = new TypeChangeBackgroundTask();
					backgroundthread.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				}

			}
		} else {
			String description = mEventDescription_et.getText().toString();
			String cityName = mEventLocationCity.getText().toString();
			if (description != null && !description.equals(""))
				mDoEvent.setDescription(description);
			if (cityName != null && !cityName.equals(""))
				mDoEvent.setLocation(cityName);
			mDoEvent.setSummary(mEventTilte_et.getText().toString()
					.trim());
			mDoEvent.setColorId(mCurrentEventColor);
			mDoEvent.setCalendarId(mDoCalendar.getUuid());
			mDoEvent.setType(mDoCalendar.getType());
			mDoEvent.setAccessRole(mDoCalendar.getAccessRole());
			mDoEvent.setStatus(0);
			mDoEvent.setCreator_email(mDoCalendar.getOwnerAccount());
			mDoEvent.setCreator_self(1);
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());
			mDoEvent.setOrganizer_displayName(mDoCalendar.getSummary());
			mDoEvent.setOrganizer_self(1);
			mDoEvent.setOrganizer_email(mDoCalendar.getUuid());
			mDoEvent.setOwnerAccount(mDoCalendar.getOwnerAccount());

			String created = new DateFormatHelper()
					.formatISO((GregorianCalendar) GregorianCalendar
							.getInstance());
			String updated = new DateFormatHelper()
					.formatISOUpdate((GregorianCalendar) GregorianCalendar
							.getInstance());
			mDoEvent.setCreated(created);
			mDoEvent.setUpdated(updated);
			if (mIsAllDay) {
				mDoEvent.setAllday(1);
				String start = new DateFormatHelper()
						.formatISOTimeZoneAllday(mFromGre);
				String end = new DateFormatHelper().formatISOTimeZoneAllday(m2Gre);
				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());
				mDoEvent.setTimeZone("UTC");
			} else {
				mDoEvent.setAllday(0);
				mDoEvent.setTimeZone(Utils.getMyTimeZone(mActivity));
				String start = new DateFormatHelper().formatISOTimeZone(mFromGre);
				String end = new DateFormatHelper().formatISOTimeZone(m2Gre);
				mDoEvent.setStartDate(start);
				mDoEvent.setEndDate(end);
				mDoEvent.setBegin(mFromGre.getTimeInMillis());
				mDoEvent.setEnd(m2Gre.getTimeInMillis());
			}

			//Reminders
			mDoEvent.setReminders(0);
			Iterator<ReminderDao> it = mReminders.values().iterator();
			while (it.hasNext()) {
				ReminderDao r = it.next();
				if (r.isHas_rem()) {
					mDoEvent.setReminders(1);
				}
			}
			//Attendees
			resulAttendees = new ArrayList<AttendeeDao>();
			boolean bool = false;
			for (AttendeeDao list_attend : addresses_result) {
				bool = false;
				for (AttendeeDao attendeeDao : mAttendeeList) {
					if (list_attend.getEmail()
							.equals(attendeeDao.getEmail())) {
						resulAttendees.add(attendeeDao);
						bool = true;
					}
				}
				if (bool == false) {
					resulAttendees.add(list_attend);
				}
			}
			if (resulAttendees.size() > 0) {
				mDoEvent.setAttendees(1);
			} else {
				mDoEvent.setAttendees(0);
			}
			if (mDoEvent.getType() == 0) {
				mDoEvent.setAttendees(0);
			}
			ParamsEventDao params = new ParamsEventDao();

			// A single new event is created alongside a cancelled instance of the old series. The
			// new event is stored only if the cancelled instance was inserted (result greater than
			// 0).
			if (edit_event_type == 0) {
				mDoEvent.setUuid(UUID.randomUUID().toString()
						.replaceAll("-", ""));
				mDoEvent.setRecurrence(mRrule);
				mDoEvent.setRecurringEventId(null);
				mDoEvent.setOriginalStartTime(null);
				if (mRrule != null || (mRrule != null && mRrule.length() > 0)) {
					mDoEvent.setDtend(0L);
				} else {
					mDoEvent.setDtend(mDoEvent.getEnd());
				}

				// 为原重复事件生成一个被取消的实例
				EventDao paramsEventDao = new EventDao();
				if (oldEvent.getAllday() == 1) {
					GregorianCalendar oldGre = new GregorianCalendar();
					oldGre.setTimeInMillis(oldEvent.getBegin());
					String basicUUID = new DateFormatHelper()
							.formatISOUUid(oldGre, true);

					paramsEventDao.setUuid(oldEvent.getUuid() + "_"
							+ basicUUID);

					GregorianCalendar oldGre1 = new GregorianCalendar();
					oldGre1.setTimeInMillis(oldEvent.getEnd());

					paramsEventDao
							.setOriginalStartTime(new DateFormatHelper()
									.formatISOTimeZoneAllday(oldGre));
					paramsEventDao.setBegin(oldGre.getTimeInMillis());
					paramsEventDao.setEnd(oldGre1.getTimeInMillis());

				} else {
					GregorianCalendar oldGre = new GregorianCalendar();
					oldGre.setTimeInMillis(oldEvent.getBegin());
					oldGre.set(GregorianCalendar.SECOND, 0);
					oldGre.set(GregorianCalendar.MILLISECOND, 0);
					String basicUUID = new DateFormatHelper()
							.formatISOUUid(oldGre, false);

					paramsEventDao.setUuid(oldEvent.getUuid() + "_"
							+ basicUUID);

					GregorianCalendar oldGre1 = new GregorianCalendar();
					oldGre1.setTimeInMillis(oldEvent.getBegin());
					oldGre1.set(GregorianCalendar.SECOND, 0);
					oldGre1.set(GregorianCalendar.MILLISECOND, 0);

					paramsEventDao
							.setOriginalStartTime(new DateFormatHelper()
									.formatISOTimeZone(oldGre));
					paramsEventDao.setBegin(oldGre.getTimeInMillis());
					paramsEventDao.setEnd(oldGre1.getTimeInMillis());

				}
				paramsEventDao
						.setUpdated(new DateFormatHelper()
								.formatISOUpdate((GregorianCalendar) GregorianCalendar
										.getInstance()));
				paramsEventDao.setRecurringEventId(oldEvent.getUuid());
				paramsEventDao.setCalendarId(oldEvent.getCalendarId());
				paramsEventDao.setStatus(2);
				paramsEventDao.setType(mDoCalendar.getType());
				paramsEventDao.setOwnerAccount(mDoCalendar.getOwnerAccount());
				paramsEventDao.setDtend(paramsEventDao.getEnd());
				paramsEventDao.setAccessRole(700);

				if (oldEvent.getAllday() == 1) {

					GregorianCalendar mFromGre = new GregorianCalendar();
					mFromGre.setTimeInMillis(oldEvent.getBegin());

					GregorianCalendar m2Gre = new GregorianCalendar();
					m2Gre.setTimeInMillis(oldEvent.getEnd());

					String start1 = new DateFormatHelper()
							.formatISOTimeZoneAllday(mFromGre);
					String end1 = new DateFormatHelper()
							.formatISOTimeZoneAllday(m2Gre);
					paramsEventDao.setStartDate(start1);
					paramsEventDao.setEndDate(end1);
					paramsEventDao.setTimeZone("UTC");
				} else {
					GregorianCalendar mFromGre = new GregorianCalendar();
					mFromGre.setTimeInMillis(oldEvent.getBegin());

					GregorianCalendar m2Gre = new GregorianCalendar();
					m2Gre.setTimeInMillis(oldEvent.getEnd());

					String start1 = new DateFormatHelper()
							.formatISOTimeZone(mFromGre);
					String end1 = new DateFormatHelper()
							.formatISOTimeZone(m2Gre);
					paramsEventDao.setStartDate(start1);
					paramsEventDao.setEndDate(end1);
					paramsEventDao.setTimeZone(Utils.getMyTimeZone(mActivity));
				}

				if (DataAPIDBHelper.insertEvent(mActivity, paramsEventDao) > 0)

				{
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
				}

				params.setTag(3);
				params.setEventDao(mDoEvent);
				params.setEventDao1(paramsEventDao);
			} else if (edit_event_type == 1) {
				if (iseditrepeat && !mRrule.equals("")) {
					String recurrence = mDoEvent.getRecurrence();
					if (!recurrence.contains("WKST")) {
						recurrence = recurrence + ";WKST=MO";
					}
					// COUNT改为剩余的次数
					if (recurrence.contains("COUNT")) {
						String[] list = recurrence.split(";");
						String countItem = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("COUNT")) {
								countItem = list[i];
							}
						}
						if (countItem.length() > 0) {
							recurrence = recurrence.replace(countItem,
									"COUNT=" + (Integer.parseInt(countItem.split("=")[1]) - mDoEvent.getCountIndex()));
						}
					}
					String newUUID = UUID.randomUUID().toString().replaceAll("-", "");
					mDoEvent.setUuid(newUUID);
					mDoEvent.setRecurringEventId(null);
					mDoEvent.setOriginalStartTime(null);
					String newRecurrence = !mRrule.equals(recurrence) ? mRrule : recurrence;
					mDoEvent.setDtend(0L);
					mDoEvent.setRecurrence(newRecurrence);
					// iCalUID is the new uuid with the "@google.com" suffix.
					mDoEvent.setiCalUID(newUUID + "@google.com");
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					// 原重复事件截止到前一天
					String fatherRecurrence = oldEvent.getRecurrence();
					GregorianCalendar untilGre = new GregorianCalendar();
					// The father series is cut at the day before the old event's begin.
					untilGre.setTimeInMillis(oldEvent.getBegin());
					untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					untilGre.set(GregorianCalendar.MINUTE, 59);
					untilGre.set(GregorianCalendar.SECOND, 59);
					untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
					String until = new DateFormatHelper().formatISOUntil(untilGre, oldEvent.getAllday() == 1);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] list = fatherRecurrence.split(";");
						String newUntil = "UNTIL=" + until;
						String oldUntil = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("UNTIL")) {
								oldUntil = list[i];
							}
						}
						if (oldUntil.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(oldUntil, newUntil);
						}
					} else {
						fatherRecurrence = fatherRecurrence + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] list = fatherRecurrence.split(";");
						String countItem = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("COUNT")) {
								countItem = list[i];
							}
						}
						if (countItem.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(";" + countItem, "");
						}
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), fatherRecurrence,
							oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
					params.setTag(4);
					params.setEventDao(mDoEvent);
					params.setRecurrence(fatherRecurrence);
				} else {
					String newUUID = UUID.randomUUID().toString().replaceAll("-", "");
					mDoEvent.setUuid(newUUID);
					mDoEvent.setRecurringEventId(null);
					mDoEvent.setOriginalStartTime(null);
					if (mRrule.equals("")) {
						mDoEvent.setRecurrence(null);
						mDoEvent.setDtend(mDoEvent.getEnd());
					} else {
						String recurrence = oldEvent.getRecurrence();
						// COUNT is reduced by the instances already passed. COUNT=10 with
						// countIndex 3 gives COUNT=7. The value after '=' must be numeric.
						if (recurrence.contains("COUNT")) {
							String[] list = recurrence.split(";");
							String countItem = "";
							for (int i = 0; i < list.length; i++) {
								if (list[i].contains("COUNT")) {
									countItem = list[i];
								}
							}
							mDoEvent.setRecurrence(countItem.length() > 0
									? recurrence.replace(countItem,
									"COUNT=" + (Integer.parseInt(countItem.split("=")[1]) - mDoEvent.getCountIndex()))
									: recurrence);
						} else {
							mDoEvent.setRecurrence(oldEvent.getRecurrence());
						}
						mDoEvent.setDtend(0L);
						mDoEvent.setiCalUID(newUUID + "@google.com");
					}
					DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
					// 原重复事件截止到前一天
					String fatherRecurrence = oldEvent.getRecurrence();
					GregorianCalendar untilGre = new GregorianCalendar();
					// mDoEvent.getBegin() already holds the new begin set above, so the cut is
					// taken from the new start date.
					untilGre.setTimeInMillis(mDoEvent.getBegin());
					untilGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
					untilGre.set(GregorianCalendar.MINUTE, 59);
					untilGre.set(GregorianCalendar.SECOND, 59);
					untilGre.add(GregorianCalendar.DAY_OF_MONTH, -1);
					String until = new DateFormatHelper().formatISOUntil(untilGre, oldEvent.getAllday() == 1);
					if (oldEvent.getRecurrence().contains("UNTIL")) {
						String[] list = fatherRecurrence.split(";");
						String newUntil = "UNTIL=" + until;
						String oldUntil = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("UNTIL")) {
								oldUntil = list[i];
							}
						}
						if (oldUntil.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(oldUntil, newUntil);
						}
					} else {
						fatherRecurrence = fatherRecurrence + ";UNTIL=" + until;
					}
					if (oldEvent.getRecurrence().contains("COUNT")) {
						String[] list = fatherRecurrence.split(";");
						String countItem = "";
						for (int i = 0; i < list.length; i++) {
							if (list[i].contains("COUNT")) {
								countItem = list[i];
							}
						}
						if (countItem.length() > 0) {
							fatherRecurrence = fatherRecurrence.replace(";" + countItem, "");
						}
					}
					DataAPIDBHelper.updateEventsFather(mActivity, oldEvent.getUuid(), fatherRecurrence,
							oldEvent.getCalendarId(), oldEvent.getOwnerAccount());
					params.setTag(4);
					params.setEventDao(mDoEvent);
					params.setRecurrence(fatherRecurrence);
				}
			} else if (edit_event_type == 2) {
				// A getDtend() of 0 means mDoEvent is the series master.
				if (mDoEvent.getDtend().longValue() == 0L) {
					if (mRrule != null && !mRrule.equals("")) {
						ArrayList<EventDao> list = DataAPIDBHelper.selectEventDaoToUUID(mActivity, mDoEvent.getUuid(),
								oldEvent.getCalendarId(), mDoEvent.getOwnerAccount());
						// 按当前实例的偏移量推算主事件的时间
						if (list.size() > 0) {
							if (mIsAllDay) {
								if (list.get(0).getAllday() == 1) {
									// Shifts the master by the instance's offset from it. Take a
									// master at 09:00 on day 1 and an instance at 09:00 on day 8,
									// a 7-day beginDiff. Moving the instance to 10:00 puts the
									// master at 10:00 on day 1. Dividing before the cast keeps
									// whole seconds within int range.
									long beginDiff = oldEvent.getBegin() - list.get(0).getBegin();
									long endDiff = oldEvent.getEnd() - list.get(0).getEnd();
									GregorianCalendar startGre = (GregorianCalendar) mFromGre.clone();
									startGre.add(GregorianCalendar.SECOND, -(int) (beginDiff / 1000L));
									GregorianCalendar endGre = (GregorianCalendar) m2Gre.clone();
									endGre.add(GregorianCalendar.SECOND, -(int) (endDiff / 1000L));
									String startStr = new DateFormatHelper().formatISOTimeZoneAllday(startGre);
									String endStr = new DateFormatHelper().formatISOTimeZoneAllday(endGre);
									mDoEvent.setStartDate(startStr);
									mDoEvent.setEndDate(endStr);
									mDoEvent.setBegin(startGre.getTimeInMillis());
									mDoEvent.setEnd(endGre.getTimeInMillis());
									mDoEvent.setDtstart(startGre.getTimeInMillis());
									mDoEvent.setDtend(0L);
								} else {
									GregorianCalendar startGre = new GregorianCalendar();
									startGre.setTimeInMillis(list.get(0).getBegin());
									String startStr = new DateFormatHelper().formatISOTimeZoneAllday(startGre);
									GregorianCalendar endGre = new GregorianCalendar();
									endGre.setTimeInMillis(list.get(0).getEnd());
									endGre.add(GregorianCalendar.DAY_OF_MONTH, 1);
									String endStr = new DateFormatHelper().formatISOTimeZoneAllday(endGre);
									GregorianCalendar beginAllday = new DateFormatHelper().parseAllday(startStr);
									GregorianCalendar endAllday = new DateFormatHelper().parseAllday(endStr);
									mDoEvent.setBegin(beginAllday.getTimeInMillis());
									mDoEvent.setEnd(endAllday.getTimeInMillis());
									mDoEvent.setStartDate(startStr);
									mDoEvent.setEndDate(endStr);
									mDoEvent.setDtstart(beginAllday.getTimeInMillis());
									mDoEvent.setDtend(list.get(0).getDtend());
								}
							} else if (list.get(0).getAllday() == 0) {
								long beginDiff = oldEvent.getBegin() - list.get(0).getBegin();
								long endDiff = oldEvent.getEnd() - list.get(0).getEnd();
								GregorianCalendar startGre = (GregorianCalendar) mFromGre.clone();
								startGre.add(GregorianCalendar.SECOND, -(int) (beginDiff / 1000L));
								GregorianCalendar endGre = (GregorianCalendar) m2Gre.clone();
								endGre.add(GregorianCalendar.SECOND, -(int) (endDiff / 1000L));
								String startStr = new DateFormatHelper().formatISOTimeZone(startGre);
								String endStr = new DateFormatHelper().formatISOTimeZone(endGre);
								mDoEvent.setStartDate(startStr);
								mDoEvent.setEndDate(endStr);
								mDoEvent.setBegin(startGre.getTimeInMillis());
								mDoEvent.setEnd(endGre.getTimeInMillis());
								mDoEvent.setDtstart(startGre.getTimeInMillis());
								mDoEvent.setDtend(0L);
							} else {
								GregorianCalendar startGre = new GregorianCalendar();
								startGre.setTimeInMillis(list.get(0).getBegin());
								startGre.set(GregorianCalendar.HOUR_OF_DAY, mFromGre.get(GregorianCalendar.HOUR_OF_DAY));
								startGre.set(GregorianCalendar.MINUTE, mFromGre.get(GregorianCalendar.MINUTE));
								startGre.set(GregorianCalendar.SECOND, mFromGre.get(GregorianCalendar.SECOND));
								startGre.set(GregorianCalendar.MILLISECOND, 0);
								String startStr = new DateFormatHelper().formatISOTimeZone(startGre);
								GregorianCalendar endGre = (GregorianCalendar) startGre.clone();
								endGre.add(GregorianCalendar.HOUR_OF_DAY, 1);
								String endStr = new DateFormatHelper().formatISOTimeZone(endGre);
								mDoEvent.setBegin(startGre.getTimeInMillis());
								mDoEvent.setEnd(endGre.getTimeInMillis());
								mDoEvent.setStartDate(startStr);
								mDoEvent.setEndDate(endStr);
								mDoEvent.setDtstart(startGre.getTimeInMillis());
								mDoEvent.setDtend(0L);
							}
						}
						if (iseditrepeat) {
							if (!mRruleButton.getText().toString()
									.equals(getResources().getString(R.string.does_not_repeat_none))) {
								mDoEvent.setRecurrence(mRrule);
								mDoEvent.setRecurringEventId(null);
							}
							DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
									oldEvent.getCalendarId());
						} else {
							if (!mRruleButton.getText().toString()
									.equals(getResources().getString(R.string.does_not_repeat_none))) {
								mDoEvent.setRecurrence(mRrule);
								mDoEvent.setRecurringEventId(null);
							}
							// A calendar change updates the repeat state under the old calendar id
							// before the event itself is updated.
							if (!oldEvent.getCalendarId().equals(mDoEvent.getCalendarId())) {
								DataAPIDBHelper.updatEventRepeatState(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
										oldEvent.getCalendarId());
							}
							DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
									oldEvent.getCalendarId());
						}
					} else {
						mDoEvent.setRecurrence(null);
						mDoEvent.setRecurringEventId(null);
						mDoEvent.setDtend(mDoEvent.getEnd());
						DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
								oldEvent.getCalendarId());
					}
					params.setTag(1);
				} else {
					if (mRrule != null && !mRrule.equals("")) {
						// A single instance of a series becomes a new event with a fresh uuid, and
						// the old instance is marked state 2. When the label reads no-repeat, no
						// tag is set here.
						if (oldEvent.getRecurringEventId() != null) {
							mDoEvent.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
							if (!mRruleButton.getText().toString()
									.equals(getResources().getString(R.string.does_not_repeat_none))) {
								mDoEvent.setRecurrence(mRrule);
								mDoEvent.setRecurringEventId(null);
								params.setTag(2);
							}
							mDoEvent.setDtend(0L);
							DataAPIDBHelper.insertEvent(mActivity, mDoEvent);
							DataAPIDBHelper.updateEventState(mActivity, oldEvent.getUuid(), 2, oldEvent.getCalendarId(),
									oldEvent.getOwnerAccount());
						} else {
							mDoEvent.setRecurringEventId(null);
							mDoEvent.setOriginalStartTime(null);
							mDoEvent.setRecurrence(mRrule);
							mDoEvent.setDtend(0L);
							DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
									oldEvent.getCalendarId());
							params.setTag(1);
						}
					} else {
						DataAPIDBHelper.updatEvent(mActivity, mDoEvent, oldEvent.getOwnerAccount(),
								oldEvent.getCalendarId());
						params.setTag(1);
					}
				}
				params.setEventDao(mDoEvent);
			}
			// 更新本地的参加者和提醒
			if (params.getTag() == 1) {
				DataAPIDBHelper.deleteAttendee(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(),
						mDoEvent.getOwnerAccount());
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
				DataAPIDBHelper.deleteReminder(mActivity, mDoEvent.getUuid(), mDoEvent.getCalendarId(),
						mDoEvent.getOwnerAccount());
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
			} else if (params.getTag() == 2 || params.getTag() == 3 || params.getTag() == 4) {
				if (mDoEvent.getReminders() == 1) {
					Iterator<ReminderDao> it1 = mReminders.values().iterator();
					while (it1.hasNext()) {
						ReminderDao reminderdao = it1.next();
						if (reminderdao.isHas_rem()) {
							DataAPIDBHelper.insertEventReminder(mActivity,
									mDoEvent.getUuid(), reminderdao.getMethod(),
									reminderdao.getMinutes(), 1,
									mDoCalendar.getOwnerAccount(),
									mDoCalendar.getUuid());
						}
					}
				}
				if (mDoEvent.getAttendees() == 1) {
					for (AttendeeDao attendeeDao : resulAttendees) {
						DataAPIDBHelper.insertEventAttendee(mActivity, mDoEvent.getUuid(),
								attendeeDao.getEmail(), attendeeDao.getResponseStatus(),
								mDoCalendar.getOwnerAccount(), mDoCalendar.getUuid());
					}
				}
			}
			// Syncing in the background needs a credential. A type-1 calendar without one sends
			// message 4 instead.
			if (credential != null) {
				params.setGoogleAccountCredential(credential);
				new updateEventBackgroundTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
			// 没有Google账户授权
			if (mDoCalendar.getType() == 1 && credential == null) {
				handler.obtainMessage(4).sendToTarget();
			}
		}
	}
}
