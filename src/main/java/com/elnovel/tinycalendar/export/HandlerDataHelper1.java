/*
 * Groups calendar events into per-day buckets and lays them out as rectangles for a mini month
 * view and for a week or day view. getMiniMonthData and getWeekData sort the events and work out,
 * for each one, how many days it covers (kuaday) and whether it runs past the start (is_pre) or
 * the end (is_next) of the shown range. fillAllData then files a copy under the first day's date
 * key and a continuation copy under each later day's key. getDOMini takes a mini-month map and
 * turns the first-day entries into stacked rectangles per day column, and adds "more" markers
 * where a column runs out of rows. The sdf formatter is shared state: several branches switch its
 * time zone between UTC and the user's zone before formatting keys, so the order of those calls
 * decides which zone a key is written in.
 */
package com.elnovel.tinycalendar.export;

import android.app.Activity;
import android.graphics.Rect;

import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoMini;
import com.elnovel.tinycalendar.api.entity.EventDaoMore;
import com.elnovel.tinycalendar.api.entity.EventDaoWeekData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Holds an Activity, used to look up the user's time zone through Utils, and two date formatters
 * that all the methods below reuse. Instances are not safe to share across threads because the
 * formatters are mutated during each call.
 */
public class HandlerDataHelper1 {


	private Activity mActivity;
	/**
	 * Shared "yyyy-MM-dd" formatter for date keys. Its time zone is set to UTC or to the local
	 * zone in different branches and is never restored, so each format call uses whichever zone
	 * was set last.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Used only by getWeekData, which sets it to the local zone, for keys and continuation days
	 * that must be local dates.
	 */
	private SimpleDateFormat localSdf;


	public HandlerDataHelper1(Activity activity) {
		mActivity = activity;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		localSdf = new SimpleDateFormat("yyyy-MM-dd");
		mActivity.getPackageName();
		mActivity.getWindowManager().getDefaultDisplay();

	}


	/**
	 * 按开始时间排序
	 */
	static Comparator<EventDao> comparator = new Comparator<EventDao>() {
		@Override
		public int compare(EventDao o1, EventDao o2) {

			// Items of type ITEM_TYPE_TASK sort ahead of everything else, and two tasks keep
			// returning 1. Two non-task items are ordered by begin time, so earlier starts come
			// first.
			if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
				if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
					return 1;
				} else {
					return -1;
				}
			} else {
				if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
					return 1;
				} else {
					return o1.getBegin().compareTo(o2.getBegin());
				}
			}
		}


	};


	/**
	 * 显示的顺序：跨天的往前排
	 */
	static Comparator<EventDao> comparator3 = new Comparator<EventDao>() {
		@Override
		public int compare(EventDao o1, EventDao o2) {
			// Tasks first, as in comparator. For two non-task items, one spanning several days
			// (kuaday > 1) is placed before a single-day one; every other pair returns 1.
			if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
				if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
					return 1;
				} else {
					return -1;
				}
			} else {
				if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
					return 1;
				} else {
					if (o1.getKuaday() > 1 && o2.getKuaday() == 1) {

						return -1;
					} else {
						return 1;
					}

				}

			}
		}
	};


	/**
	 * 显示的顺序：跨天的、全天的往前排
	 */
	static Comparator<EventDao> comparator2 = new Comparator<EventDao>() {
		@Override
		public int compare(EventDao o1, EventDao o2) {
			// Same as comparator3, except that an all-day item (allday 1) is also placed ahead of
			// a timed one (allday 0). fillAllData uses this to keep each day's list in display
			// order.
			if (o1.getItemType() == EventDao.ITEM_TYPE_TASK) {
				if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
					return 1;
				} else {
					return -1;
				}
			} else {
				if (o2.getItemType() == EventDao.ITEM_TYPE_TASK) {
					return 1;
				} else {
					if ((o1.getKuaday() > 1 && o2.getKuaday() == 1) || (o1.getAllday() == 1 && o2.getAllday() == 0)) {

						return -1;
					} else {
						return 1;
					}

				}

			}
		}
	};


	/**
	 * Adds dao to upMap under key, and, if value is non-empty, adds a continuation entry under
	 * every date in value. Each touched list is re-sorted with comparator2 after the insert, so
	 * every list stays ordered after every call. Missing keys get a new list, and repeated calls
	 * for the same key append to it.
	 */
	private void fillAllData(TreeMap<String, ArrayList<EventDao>> upMap, EventDao dao, String key, ArrayList<String> value) {
		ArrayList<EventDao> list;
		if (!upMap.containsKey(key)) {
			list = new ArrayList<>();
		} else {
			list = upMap.get(key);
		}
		// The first-day entry copies dao's current isFirst, which callers set to 1. getDOMini
		// draws only entries with isFirst 1, so only this entry gets a rectangle.
		EventDao event = getCopyEvent(dao, dao.getIsFirst());
		event.setGroupKey(key);
		list.add(event);
		// Sets a process-wide system property before sorting so Arrays sorting uses the legacy
		// merge sort. It is repeated before each sort below.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(list, comparator2);
		upMap.put(key, list);


		//填充分割后的
		if (value != null && !value.isEmpty()) {


			// One continuation copy with isFirst 0 is made before the loop. That same object is
			// added to every day in value, and its group key is reassigned on each pass.
			EventDao event1 = getCopyEvent(dao, 0);

			for (String v : value) {
				ArrayList<EventDao> list1;
				if (!upMap.containsKey(v)) {
					list1 = new ArrayList<>();
				} else {
					list1 = upMap.get(v);
				}

				event1.setGroupKey(v);
				list1.add(event1);


				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(list1, comparator2);

				upMap.put(v, list1);


			}


		}


	}


	/**
	 * Builds a new EventDao by copying the source's fields through setters, one field at a time.
	 * Two fields are not copied: item type is forced to ITEM_TYPE_EVENT, and isFirst comes from
	 * the parameter. fillAllData uses this so each day bucket holds its own entry with its own
	 * group key.
	 */
	private EventDao getCopyEvent(EventDao data, int isFirst) {
		EventDao event1 = new EventDao();
		event1.setId(data.getId());
		event1.setUuid(data.getUuid());
		event1.setCalendarId(data.getCalendarId());
		event1.setOrganizer_email(data.getOrganizer_email());
		event1.setOrganizer_self(data.getOrganizer_self());

		event1.setSummary(data.getSummary());
		event1.setLocation(data.getLocation());
		event1.setDescription(data.getDescription());
		event1.setColorId(data.getColorId());
		event1.setCcolorId(data.getCcolorId());
		event1.setBegin(data.getBegin());
		event1.setEnd(data.getEnd());
		event1.setDtend(data.getDtend());
		event1.setTimeZone(data.getTimeZone());
		event1.setAllday(data.getAllday());
		event1.setRecurrence(data.getRecurrence());
		event1.setAccessRole(data.getAccessRole());
		event1.setReminders(data.getReminders());

		event1.setAttendees(data.getAttendees());
		event1.setCreator_email(data.getCreator_email());
		event1.setCreator_displayName(data.getCreator_displayName());
		event1.setType(data.getType());
		event1.setSelfAttendeeStatus(data.getSelfAttendeeStatus());

		event1.setOriginalStartTime(data.getOriginalStartTime());
		event1.setRecurringEventId(data.getRecurringEventId());
		event1.setStatus(data.getStatus());
		event1.setItemType(EventDao.ITEM_TYPE_EVENT);
		event1.setOwnerAccount(data.getOwnerAccount());
		event1.setIs_next(data.getIs_next());
		event1.setIs_pre(data.getIs_pre());
		event1.setIsFirst(isFirst);
		event1.setKuaday(data.getKuaday());
		event1.setCountIndex(data.getCountIndex());
		event1.setUpload(data.getUpload());


		return event1;
	}


	/**
	 * daysofWeek, eventX and eventLength are parallel lists indexed by day column, giving each
	 * day's key, its x offset and its width. The result has two parts: the placed rectangles, set
	 * as passEvent, and the "more" markers, set as more. The first loop places the events, and the
	 * second adds markers on the other days once any day has overflowed.
	 */
	public EventDaoMini getDOMini(TreeMap<String, ArrayList<EventDao>> maps, ArrayList<String> daysofWeek, int TEN_MIN_HEIGHT, int TEN_MIN_HEIGHT_QUAN, ArrayList<Integer> eventLength, ArrayList<Integer> eventX) {

		EventDaoMini eventDaoMini = new EventDaoMini();
		ArrayList<UIDOEventDao> uidoEventDaos = new ArrayList<>();
		ArrayList<EventDaoMore> emores = new ArrayList<>();


		if (maps != null && !maps.isEmpty()) {


			for (int i = 0; i < daysofWeek.size(); i++) {
				String day = daysofWeek.get(i);
				ArrayList<EventDao> eventDaos = maps.get(day);

				//跨天的事件和全天的事件
				if (eventDaos != null && !eventDaos.isEmpty()) {

					// Puts multi-day items ahead of single-day ones so the wide bars take the top
					// rows. index counts the position in this sorted list, continuation entries
					// included.
					Collections.sort(eventDaos, comparator3);
					int index = 0;

					int size = 0;
					for (EventDao data : eventDaos) {
						index = index + 1;
						// Entries with isFirst 0 are continuation copies. They are skipped because
						// the first-day rectangle already spans kuaday columns.
						if (data.getIsFirst() == 1) {
							// Starts the rectangle at row 0 with a height of TEN_MIN_HEIGHT_QUAN.
							// The loop below moves it down past any rectangle already placed in
							// any column.
							Rect rect = getRectbyTime(data, eventX.get(i), eventLength.get(i), TEN_MIN_HEIGHT_QUAN);


							UIDOEventDao uidoEventDao = new UIDOEventDao(data);
							uidoEventDao.setDate(day);
							uidoEventDao.setRect(rect);


							boolean isExistWeiZhi = true;

							//其它区域的隐藏的效果
							temLabel:
							if (!uidoEventDaos.isEmpty()) {
								// Up to three passes over all placed rectangles. Each overlap
								// moves the candidate down by one row (the height plus 1 px), so
								// after a shift it can meet rectangles it has already passed,
								// which a later pass catches.
								for (int j = 0; j < 3; j++) {
									isExistWeiZhi = true;


									for (UIDOEventDao ui : uidoEventDaos) {

										//如果和已显示的出现交叉
										if (Rect.intersects(rect, ui.getRect())) {
											rect.top = rect.top + TEN_MIN_HEIGHT_QUAN + 1;
										}
										rect.bottom = rect.top + TEN_MIN_HEIGHT_QUAN;


										//计算剩余的size
										if (TEN_MIN_HEIGHT == 14) {
											if (rect.bottom / TEN_MIN_HEIGHT_QUAN > 14) {
												size = eventDaos.size() - 13;
												isExistWeiZhi = false;
												// The labelled break leaves both the pass loop and
												// the scan. isExistWeiZhi stays false, which sends
												// control to the "more" branch.
												break temLabel;
											}

										} else if (TEN_MIN_HEIGHT == 21) {
											if (rect.bottom / TEN_MIN_HEIGHT_QUAN > 9) {
												size = eventDaos.size() - 8;
												isExistWeiZhi = false;
												break temLabel;
											}
										} else if (TEN_MIN_HEIGHT == 28) {
											if (rect.bottom / TEN_MIN_HEIGHT_QUAN > 7) {
												size = eventDaos.size() - 6;
												isExistWeiZhi = false;
												break temLabel;
											}
										} else if (TEN_MIN_HEIGHT == 35) {
											if (rect.bottom / TEN_MIN_HEIGHT_QUAN > 5) {
												size = eventDaos.size() - 4;
												isExistWeiZhi = false;
												break temLabel;
											}
										} else if (TEN_MIN_HEIGHT == 42) {
											if (rect.bottom / TEN_MIN_HEIGHT_QUAN > 4) {
												size = eventDaos.size() - 3;
												isExistWeiZhi = false;
												break temLabel;
											}
										}


									}

								}
							}

							//超出可显示的行数时显示more
							if (!isExistWeiZhi) {
								// On overflow, the last placed rectangle gives up its row to a
								// "more" marker. The marker is as wide as this day's column and
								// sits at that rectangle's vertical position. uidoEventDaos must
								// be non-empty here, which the enclosing isEmpty check ensures.
								UIDOEventDao uidoEventDao1 = uidoEventDaos.get(uidoEventDaos.size() - 1);
								//更多的
								EventDaoMore emore = new EventDaoMore();
								Rect b = new Rect();
								b.set(eventX.get(i), uidoEventDao1.getRect().top, eventX.get(i) + eventLength.get(i) + 1,
									uidoEventDao1.getRect().bottom);
								emore.setRect(b);
								emore.setSize(size);
								emore.setDate(day);
								emore.setList(eventDaos);
								emores.add(emore);
								uidoEventDaos.remove(uidoEventDao1);
								// Stops laying out this day's remaining events. The outer loop
								// carries on with the next day.
								break;
							}


							// Once any "more" exists, new rectangles are kept only if the item's
							// position in its day (index) fits within the first marker's bottom
							// row, or if the day's whole list fits within that row count.
							if (emores.size() > 0) {
								EventDaoMore emore = emores.get(0);
								Rect b = emore.getRect();
								if (index <= b.bottom / TEN_MIN_HEIGHT_QUAN) {
									uidoEventDaos.add(uidoEventDao);
								} else {
									if (eventDaos.size() <= b.bottom / TEN_MIN_HEIGHT_QUAN) {
										uidoEventDaos.add(uidoEventDao);
									} else if (index <= b.bottom / TEN_MIN_HEIGHT_QUAN) {
										uidoEventDaos.add(uidoEventDao);
									}
								}
							} else {
								uidoEventDaos.add(uidoEventDao);
							}


						}


					}
				}
			}
		}

		//判断这一天哪些空出来了，哪些有占用，算出这一天more是否出现了，出现在哪个位置
		if (emores.size() != 0) {
			// The second pass uses the first overflow marker's top as the row for all other days'
			// markers.
			EventDaoMore emore1 = emores.get(0);
			Rect rect1 = emore1.getRect();
			if (maps != null && !maps.isEmpty()) {

				for (int i = 0; i < daysofWeek.size(); i++) {
					String dayz = daysofWeek.get(i);

					int countz = 0;
					for (UIDOEventDao ze : uidoEventDaos) {
						Rect rectz = ze.getRect();
						// Counts placed rectangles that touch column i: either fully inside it, or
						// crossing its left edge, or crossing its right edge. Multi-day bars laid
						// out in earlier columns therefore count toward later days too.
						if ((rectz.left >= eventX.get(i) && rectz.right <= eventX.get(i) + eventLength.get(i) + 1) || (rectz.left < eventX.get(i) && rectz.right > eventX.get(i)) || (rectz.right > eventX.get(i) + eventLength.get(i) + 1 && rectz.left < eventX.get(i) + eventLength.get(i) + 1)) {
							countz = countz + 1;
						}
					}
					ArrayList<EventDao> eventDaos = maps.get(dayz);
					if (eventDaos != null) {
						// A day whose list holds more entries than the rectangles touching its
						// column gets a marker. Its size is the shortfall, and the day that first
						// overflowed is skipped because it already has one.
						if (countz != eventDaos.size()) {

							if (!dayz.equals(emore1.getDate())) {
								//更多的
								EventDaoMore emore = new EventDaoMore();
								Rect b = new Rect();
								// Top and bottom are both rect1.top, so these markers have zero
								// height. Only the first day's marker copies the full row height.
								b.set(eventX.get(i), rect1.top, eventX.get(i) + eventLength.get(i) + 1,
									rect1.top);
								emore.setRect(b);
								emore.setSize(eventDaos.size() - countz);
								emore.setDate(dayz);
								emore.setList(eventDaos);
								emores.add(emore);
							}

						}
					}


				}
			}

		}


		eventDaoMini.setMore(emores);


		eventDaoMini.setPassEvent(uidoEventDaos);

		return eventDaoMini;
	}


	/**
	 * 获取只有迷你月历的（日期：data）
	 *
	 * @param mEventDoList
	 * @param daysofWeek
	 * @param ltime
	 * @param rtime
	 * @return
	 */
	public TreeMap<String, ArrayList<EventDao>> getMiniMonthData(ArrayList<EventDao> mEventDoList, ArrayList<GregorianCalendar> daysofWeek, GregorianCalendar ltime, GregorianCalendar rtime) {
		// The user's zone is used to convert all-day events and to format local date keys.
		String myTimeZone = Utils.getMyTimeZone(mActivity);
		///数据处理
		//日期：全天，跨天的数据
		TreeMap<String, ArrayList<EventDao>> datas = new TreeMap<>();
		//日期：单天非全天事件的数据
		TreeMap<String, ArrayList<EventDao>> fullDatas = new TreeMap<>();

		//需要判定邻近数据展示，所以copy一些
		GregorianCalendar localTimeLeft = (GregorianCalendar) ltime.clone();
		// The ltime and rtime copies are only read, as the bounds a single-day all-day event must
		// fall within.
		GregorianCalendar localTimeRight = (GregorianCalendar) rtime.clone();

		if (mEventDoList != null && !mEventDoList.isEmpty()) {

			//排序，开始时间早的排前面
			Collections.sort(mEventDoList, comparator);


			for (EventDao dao : mEventDoList) {
				// Resets the flags on the caller's objects before each event's pass, because the
				// branches below set them again per event and per week.
				dao.setIs_next(0);
				dao.setIs_pre(0);
				dao.setIsFirst(1);
				//全天的事件
				if (dao.getAllday() == 1) {//全天事件
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));


					GregorianCalendar beginTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					GregorianCalendar endTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					beginTime.setTimeInMillis(dao.getBegin());
					endTime.setTimeInMillis(dao.getEnd());

					//全天：格林尼治->本地, begin,end转换为本地时间(针对全天事件)
					long localBegin = Utils.convertAlldayUtcToLocal(null, dao.getBegin(), myTimeZone);
					long localEnd = Utils.convertAlldayUtcToLocal(null, dao.getEnd(), myTimeZone);

					//用于判定邻近星期的数据的

					GregorianCalendar localTime1 = (GregorianCalendar) beginTime.clone();
					// Counts UTC calendar days from begin to end, excluding the end day. Example:
					// an all-day event running from 00:00 on day D to 00:00 on day D+1 gives
					// indexq 1, so it is a single day; ending at D+3 gives 3.
					int indexq = 0;
					if (localTime1.before(endTime)) {
						while (true) {
							if (localTime1.get(Calendar.YEAR) == endTime.get(Calendar.YEAR) && localTime1.get(Calendar.MONTH) == endTime.get(Calendar.MONTH) && localTime1.get(Calendar.DAY_OF_MONTH) == endTime.get(Calendar.DAY_OF_MONTH)) {
								break;
							} else {
								indexq += 1;
								localTime1.add(Calendar.DAY_OF_MONTH, 1);
							}
						}
					}


					if (indexq <= 1) {
						// A single-day all-day event is filed only if its local begin and end lie
						// within ltime..rtime, with a 1 ms tolerance. The key is its UTC date.
						if (localBegin >= localTimeLeft.getTimeInMillis() - 1 && localEnd <= localTimeRight.getTimeInMillis() + 1) {

							dao.setKuaday(1);
								//全天
								fillAllData(datas, dao, sdf.format(beginTime.getTime()), null);


						}
					} else {
//					跨多天的
						for (int i = 0; i < daysofWeek.size() / 7; i++) {


							GregorianCalendar beginTimeOfWeek = (GregorianCalendar) daysofWeek.get(i * 7).clone();
							GregorianCalendar endTimeOfWeek = (GregorianCalendar) daysofWeek.get((i + 1) * 7 - 1).clone();
							// Moves the week's last day to 23:59:59.999 in that calendar's zone,
							// so the end comparisons take in the whole last day.
							endTimeOfWeek.set(GregorianCalendar.HOUR, 11);
							endTimeOfWeek.set(GregorianCalendar.HOUR_OF_DAY, 23);
							endTimeOfWeek.set(GregorianCalendar.MINUTE, 59);
							endTimeOfWeek.set(GregorianCalendar.SECOND, 59);
							endTimeOfWeek.set(GregorianCalendar.MILLISECOND, 999);
							//				begin				end
							// 左边无值		1					1
							// 右边无值		1					0
							// 右边有值		0					1
							// 周跨		0					0
							//左边的无值
							if (localBegin < beginTimeOfWeek.getTimeInMillis() - 1 && localEnd > endTimeOfWeek.getTimeInMillis() + 1) {
								dao.setIs_pre(1);
								dao.setIs_next(1);
								dao.setKuaday(7);


								GregorianCalendar beginTime1 = (GregorianCalendar) beginTimeOfWeek.clone();
								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();
								// For the first week only, the key day for a week-spanning event
								// is one day after the week's first day. The six continuation days
								// still start from the day after the week's first day.
								if (i == 0) {
									beginTime1.add(Calendar.DAY_OF_MONTH, 1);
								}
								String s = sdf.format(beginTime1.getTime());
								ArrayList<String> qW = new ArrayList<>();
								// Continuation days are formatted in the local zone. The key s
								// just above is formatted before this switch, in whatever zone sdf
								// last held.
								sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
								for (int j = 1; j < 7; j++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);

									qW.add(sdf.format(localTime.getTime()));

								}
								fillAllData(datas, dao, s, qW);

							} else if (localBegin < beginTimeOfWeek.getTimeInMillis() - 1 && localEnd > beginTimeOfWeek.getTimeInMillis()) {
								//右边的无值
								dao.setIs_pre(1);
								dao.setIs_next(0);
								GregorianCalendar beginTime1 = (GregorianCalendar) beginTimeOfWeek.clone();
								GregorianCalendar endTime1 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
								// Subtracting 1 ms makes an exclusive midnight end count as the
								// day before. index then counts the days inclusively from the
								// week's start to that day. Example: a week starting Sunday and an
								// end of Wednesday 00:00 gives Sunday to Tuesday, so index 3.
								endTime1.setTimeInMillis(dao.getEnd() - 1);
								int index = 1;
								if (beginTime1.before(endTime1)) {
									while (true) {
										if (beginTime1.get(Calendar.YEAR) == endTime1.get(Calendar.YEAR) && beginTime1.get(Calendar.MONTH) == endTime1.get(Calendar.MONTH) && beginTime1.get(Calendar.DAY_OF_MONTH) == endTime1.get(Calendar.DAY_OF_MONTH)) {
											break;
										} else {
											index += 1;
											beginTime1.add(Calendar.DAY_OF_MONTH, 1);
										}
									}
								}


								dao.setKuaday(index);


								GregorianCalendar beginTime2 = (GregorianCalendar) beginTimeOfWeek.clone();
								sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
								String s = sdf.format(beginTime2.getTime());
								ArrayList<String> qW = new ArrayList<>();

								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();//当前的时间设置为开始时间

								for (int j = 1; j < dao.getKuaday(); j++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);
									qW.add(sdf.format(localTime.getTime()));
								}
								fillAllData(datas, dao, s, qW);

							} else if (localBegin < endTimeOfWeek.getTimeInMillis() + 1 && localEnd > endTimeOfWeek.getTimeInMillis() + 1) {
								//右边有值
								dao.setIs_pre(0);
								dao.setIs_next(1);
								// Counts the days from the local begin to the end of the week.
								// Example: begin Thursday 00:00 and week end Saturday 23:59:59.999
								// give (3 days − 2 ms) / 1 day = 2, so kuaday 3 (Thursday to
								// Saturday).
								long a = (endTimeOfWeek.getTimeInMillis() - localBegin - 1) / (1000 * 60 * 60 * 24);

								dao.setKuaday((int) a + 1);


								// The key is the UTC begin date, while the continuation days below
								// step forward from the local begin in the local zone.
								String s = sdf.format(beginTime.getTime());
								ArrayList<String> qW = new ArrayList<>();
								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();
								localTime.setTimeInMillis(localBegin);
								sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
								for (int j = 1; j < dao.getKuaday(); j++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);
									qW.add(sdf.format(localTime.getTime()));
								}
								fillAllData(datas, dao, s, qW);
							} else if (localBegin >= beginTimeOfWeek.getTimeInMillis() - 1 && localEnd <= endTimeOfWeek.getTimeInMillis() + 1) {
								//周没有超过
								String s = sdf.format(beginTime.getTime());
								dao.setIs_pre(0);
								dao.setIs_next(0);
								// An event that falls wholly within this week keeps its overall
								// day count from the UTC loop above.
								dao.setKuaday(indexq);
								ArrayList<String> qW = new ArrayList<>();
								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();
								localTime.setTimeInMillis(localBegin);
								sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));
								for (int j = 1; j < dao.getKuaday(); j++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);
									qW.add(sdf.format(localTime.getTime()));
								}
								fillAllData(datas, dao, s, qW);


							}

						}
					}


				} else {
					/*========================开始时间：结束时间，判断两个时间相隔几天*/
					sdf.setTimeZone(TimeZone.getTimeZone(myTimeZone));


					// This value holds the number of local calendar days the timed event touches,
					// including both ends, and not a day of the year.
					int dayofyearStart;

					GregorianCalendar beginTime = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
					GregorianCalendar endTime = new GregorianCalendar(TimeZone.getTimeZone(myTimeZone));
					beginTime.setTimeInMillis(dao.getBegin());
					endTime.setTimeInMillis(dao.getEnd());
					int ax = endTime.get(GregorianCalendar.HOUR);
					int ay = endTime.get(GregorianCalendar.HOUR_OF_DAY);
					int az = endTime.get(GregorianCalendar.MINUTE);
					int ab = endTime.get(GregorianCalendar.SECOND);
					int ac = endTime.get(GregorianCalendar.MILLISECOND);
					// An end exactly at local midnight is moved back a day, so an event ending at
					// 00:00 does not take up the next day. HOUR is 0 at both midnight and noon, so
					// HOUR_OF_DAY decides the case.
					if (ax == 0 && ay == 0 && az == 0 && ab == 0 && ac == 0) {
						endTime.add(GregorianCalendar.DAY_OF_MONTH, -1);
					}

					GregorianCalendar localTime1 = (GregorianCalendar) beginTime.clone();
					if (localTime1.before(endTime)) {

						// Example: 22:00 on March 3 to 02:00 on March 4 gives index 2. 09:00 to
						// 17:00 on one day skips the loop because begin is not before the adjusted
						// end, or meets the same date at once, so the result is 1.
						int index = 1;
						while (true) {
							if (localTime1.get(Calendar.YEAR) == endTime.get(Calendar.YEAR) && localTime1.get(Calendar.MONTH) == endTime.get(Calendar.MONTH) && localTime1.get(Calendar.DAY_OF_MONTH) == endTime.get(Calendar.DAY_OF_MONTH)) {
								break;
							} else {
								index += 1;
								localTime1.add(Calendar.DAY_OF_MONTH, 1);
							}
						}
						dayofyearStart = index;//开始时间到结束时间的天数位置
					} else {
						dayofyearStart = 1;//天数位置为1
					}




					if (dayofyearStart == 1) {
						dao.setKuaday(1);
						// Single-day timed events go to fullDatas, keyed by local date, and are
						// merged after the all-day and multi-day entries at the end.
						fillAllData(fullDatas, dao, sdf.format(beginTime.getTime()), null);
					} else {
//					跨多天的
						for (int i = 0; i < daysofWeek.size() / 7; i++) {

							GregorianCalendar beginTimeOfWeek = (GregorianCalendar) daysofWeek.get(i * 7).clone();
							GregorianCalendar endTimeOfWeek = (GregorianCalendar) daysofWeek.get((i + 1) * 7 - 1).clone();
							endTimeOfWeek.set(GregorianCalendar.HOUR, 11)
							;
							endTimeOfWeek.set(GregorianCalendar.HOUR_OF_DAY, 23);
							endTimeOfWeek.set(GregorianCalendar.MINUTE, 59);
							endTimeOfWeek.set(GregorianCalendar.SECOND, 59)
							;
							endTimeOfWeek.set(GregorianCalendar.MILLISECOND, 999);
							//判断跨周
							if (dao.getBegin() < beginTimeOfWeek.getTimeInMillis() - 1 && dao.getEnd() > endTimeOfWeek.getTimeInMillis() + 1) {
								//在周左边显示的事件间隔天数
								dao.setIs_pre(1);
								dao.setIs_next(1);
								dao.setKuaday(7);
								String s = sdf.format(beginTimeOfWeek.getTime());
								ArrayList<String> qW = new ArrayList();
								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();



								for (int i0 = 1; i0 < 7; i0++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);
									qW.add(sdf.format(localTime.getTime()));
								}

								fillAllData(datas, dao, s, qW);
								continue;
							}


							//判断右边有没有
							if (dao.getBegin() < beginTimeOfWeek.getTimeInMillis() - 1 && dao.getEnd() > beginTimeOfWeek.getTimeInMillis() - 1) {
								//在周右边显示的事件间隔天数
								dao.setIs_pre(1);
								dao.setIs_next(0);
								// Example: week start Sunday 00:00 and end Tuesday 12:00 give 2.5
								// days, which rounds down to 2, so kuaday 3 (Sunday to Tuesday).
								long a = (dao.getEnd() - beginTimeOfWeek.getTimeInMillis()) / (1000 * 60 * 60 * 24);

								dao.setKuaday((int) a + 1);

								String s = sdf.format(beginTimeOfWeek.getTime());
								ArrayList<String> qW = new ArrayList();
								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();

								for (int i1 = 1; i1 < dao.getKuaday(); i1++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);
									qW.add(sdf.format(localTime.getTime()));
								}
								fillAllData(datas, dao, s, qW);

								continue;
							} //判断左边有没有
							if (dao.getEnd() > endTimeOfWeek.getTimeInMillis() + 1 && dao.getBegin() < endTimeOfWeek.getTimeInMillis() + 1) {
								dao.setIs_pre(0);
								dao.setIs_next(1);
								long a = (endTimeOfWeek.getTimeInMillis() - dao.getBegin() - 1) / (1000 * 60 * 60 *
									24);

								dao.setKuaday((int) a + 1);
								String s = sdf.format(beginTime.getTime());
								ArrayList<String> qW = new ArrayList();
								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();
								localTime.setTimeInMillis(dao.getBegin());


								for (int i2 = 1; i2 < dao.getKuaday(); i2++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);
									qW.add(sdf.format(localTime.getTime()));
								}

								fillAllData(datas, dao, s, qW);

								continue;
							}
							//必须判断一周的
							if (dao.getBegin() >= beginTimeOfWeek.getTimeInMillis() - 1 && dao.getEnd() <=
								endTimeOfWeek.getTimeInMillis() + 1) {
								String s = sdf.format(beginTime.getTime());
								dao.setIs_pre(0);
								dao.setIs_next(0);
								dao.setKuaday(dayofyearStart);
								ArrayList<String> qW = new ArrayList();
								GregorianCalendar localTime = (GregorianCalendar) beginTimeOfWeek.clone();
								localTime.setTimeInMillis(dao.getBegin());
								for (int i3 = 1; i3 < dao.getKuaday(); i3++) {
									localTime.add(Calendar.DAY_OF_MONTH, 1);
									qW.add(sdf.format(localTime.getTime()));
								}
								fillAllData(datas, dao, s, qW);

							}


						}
					}

				}
			}
		}

		// Merges the single-day timed lists into datas. Where a date already has all-day or
		// multi-day entries, the timed ones are appended after them without re-sorting. Otherwise
		// the fullDatas list itself is stored.
		if (!fullDatas.isEmpty()) {

			for (String key : fullDatas.keySet()) {
				ArrayList<EventDao> list;
				if (!datas.containsKey(key)) {
					list = fullDatas.get(key);
				} else {
					list = datas.get(key);

					ArrayList<EventDao> daos = fullDatas.get(key);
					if (daos != null && !daos.isEmpty()) {

						for (EventDao dao : daos) {
							list.add(dao);
						}
					}
				}


				datas.put(key, list);
			}
		}
		return datas;
	}


	/**
	 * The rectangle starts at x, at row 0, with the given height. Its width spans kuaday columns
	 * of width w, each followed by a 1 px gap, minus 2. Example: x = 100, w = 40 and kuaday 3 give
	 * a right edge of 40·3 + 100 + 3 − 2 = 221.
	 */
	public Rect getRectbyTime(EventDao data, int x, int w, int height) {

		Rect rectLeft = new Rect();

		//跨越的天数
		int x1 = data.getKuaday();

		int weizhi = 0;
		rectLeft.set(x, weizhi, w * x1 + x + x1 - 2,
			weizhi + height);
		return rectLeft;
	}


	/**
	 * 获取跨天的，全天的数据
	 *
	 * @param allList
	 * @return
	 */
	public EventDaoWeekData getWeekData(ArrayList<EventDao> allList, GregorianCalendar startTime, GregorianCalendar finishTime, int daysInView) {

		// Unlike getMiniMonthData, the whole range startTime..finishTime is treated as one block.
		// All-day and multi-day events go to upTreeMap and single-day timed events to downTreeMap,
		// which are returned as the up and down data.
		TimeZone timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity));
		SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
		dateformat.setTimeZone(timeZone);


		EventDaoWeekData weekData = new EventDaoWeekData();
		TreeMap<String, ArrayList<EventDao>> upTreeMap = new TreeMap<>();
		TreeMap<String, ArrayList<EventDao>> downTreeMap = new TreeMap<>();
		GregorianCalendar ltime = (GregorianCalendar) startTime.clone();
		GregorianCalendar rtime = (GregorianCalendar) finishTime.clone();
		if (allList != null && !allList.isEmpty()) {

			Collections.sort(allList, comparator);
			for (EventDao dao : allList) {
				dao.setIs_next(0);
				dao.setIs_pre(0);
				dao.setIsFirst(1);

				//全天的事件
				if (dao.getAllday() == 1) {//全天事件
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					// localSdf gets the local zone so that keys for events cut off at the range
					// start, and their continuation days, are local dates.
					localSdf.setTimeZone(TimeZone.getTimeZone(timeZone.getID()));

					GregorianCalendar beginTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					GregorianCalendar endTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					beginTime.setTimeInMillis(dao.getBegin());
					endTime.setTimeInMillis(dao.getEnd());

					//全天：格林尼治->本地, begin,end转换为本地时间(针对全天事件)
					long localBegin = Utils.convertAlldayUtcToLocal(null, dao.getBegin(), timeZone.getID());
					long localEnd = Utils.convertAlldayUtcToLocal(null, dao.getEnd(), timeZone.getID());


					//用于判定邻近星期的数据的

					GregorianCalendar localTime1 = (GregorianCalendar) beginTime.clone();
					int indexq = 0;
					if (localTime1.before(endTime)) {
						while (true) {
							if (localTime1.get(Calendar.YEAR) == endTime.get(Calendar.YEAR) && localTime1.get(Calendar.MONTH) == endTime.get(Calendar.MONTH) && localTime1.get(Calendar.DAY_OF_MONTH) == endTime.get(Calendar.DAY_OF_MONTH)) {
								break;
							} else {
								indexq += 1;
								localTime1.add(Calendar.DAY_OF_MONTH, 1);
							}
						}
					}

					if (indexq <= 1) {
						if (localBegin >= ltime.getTimeInMillis() - 1 && localEnd <= rtime.getTimeInMillis() + 1) {

							dao.setKuaday(1);
							//全天
							fillAllData(upTreeMap, dao, sdf.format(beginTime.getTime()), null);

						}
					} else {
//					跨多天的


						//				begin				end
						// 左边无值		1					1
						// 右边无值		1					0
						// 右边有值		0					1
						// 周跨		0					0
						//左边的无值
						if (localBegin < ltime.getTimeInMillis() - 1 && localEnd > rtime.getTimeInMillis() + 1) {

							dao.setIs_pre(1);
							dao.setIs_next(1);
							// An event covering the whole range is given a kuaday of daysInView.
							// Its continuation list below always holds the six days after ltime.
							dao.setKuaday(daysInView);


							// The key is ltime's local date, since the event started before the
							// range.
							String s = localSdf.format(ltime.getTime());
							ArrayList<String> qW = new ArrayList<>();
							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();
							for (int j = 1; j < 7; j++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);

								qW.add(localSdf.format(localTime.getTime()));

							}
							fillAllData(upTreeMap, dao, s, qW);

						} else if (localBegin < ltime.getTimeInMillis() - 1 && localEnd > ltime.getTimeInMillis() - 1) {
							//右边的无值
							dao.setIs_pre(1);
							dao.setIs_next(0);
							GregorianCalendar beginTime1 = (GregorianCalendar) ltime.clone();
							GregorianCalendar endTime1 = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
							endTime1.setTimeInMillis(dao.getEnd() - 1);
							int index = 1;
							if (beginTime1.before(endTime1)) {
								while (true) {
									if (beginTime1.get(Calendar.YEAR) == endTime1.get(Calendar.YEAR) && beginTime1.get(Calendar.MONTH) == endTime1.get(Calendar.MONTH) && beginTime1.get(Calendar.DAY_OF_MONTH) == endTime1.get(Calendar.DAY_OF_MONTH)) {
										break;
									} else {
										index += 1;
										beginTime1.add(Calendar.DAY_OF_MONTH, 1);
									}
								}
							}


							dao.setKuaday(index);

							String s = localSdf.format(ltime.getTime());
							ArrayList<String> qW = new ArrayList<>();

							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();//当前的时间设置为开始时间

							for (int j = 1; j < dao.getKuaday(); j++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);
								qW.add(localSdf.format(localTime.getTime()));
							}
							fillAllData(upTreeMap, dao, s, qW);

						} else if (localBegin < rtime.getTimeInMillis() + 1 && localEnd > rtime.getTimeInMillis() + 1) {
							//右边有值
							dao.setIs_pre(0);
							dao.setIs_next(1);
							// Counts the days from the local begin to rtime, inclusive, using the
							// same floor-plus-one rule as in getMiniMonthData.
							long a = (rtime.getTimeInMillis() - localBegin - 1) / (1000 * 60 * 60 * 24);

							dao.setKuaday((int) a + 1);


							// Here the key uses sdf, still in UTC from this branch's start, while
							// the continuation days use localSdf.
							String s = sdf.format(beginTime.getTime());
							ArrayList<String> qW = new ArrayList<>();
							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();
							localTime.setTimeInMillis(localBegin);
							for (int j = 1; j < dao.getKuaday(); j++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);
								qW.add(localSdf.format(localTime.getTime()));
							}
							fillAllData(upTreeMap, dao, s, qW);

						} else if (localBegin >= ltime.getTimeInMillis() - 1 && localEnd <= rtime.getTimeInMillis() + 1) {
							//周没有超过
							String s = sdf.format(beginTime.getTime());
							dao.setIs_pre(0);
							dao.setIs_next(0);
							dao.setKuaday(indexq);
							ArrayList<String> qW = new ArrayList<>();
							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();
							localTime.setTimeInMillis(localBegin);
							for (int j = 1; j < dao.getKuaday(); j++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);
								qW.add(localSdf.format(localTime.getTime()));
							}
							fillAllData(upTreeMap, dao, s, qW);


						}


					}


				} else {
					/*========================开始时间：结束时间，判断两个时间相隔几天*/
					sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					int dayofyearStart;

					GregorianCalendar beginTime = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone
						(mActivity)));
					GregorianCalendar endTime = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone
						(mActivity)));
					beginTime.setTimeInMillis(dao.getBegin());
					endTime.setTimeInMillis(dao.getEnd());
					endTime.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					beginTime.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					int ax = endTime.get(GregorianCalendar.HOUR);
					int ay = endTime.get(GregorianCalendar.HOUR_OF_DAY);
					int az = endTime.get(GregorianCalendar.MINUTE);
					int ab = endTime.get(GregorianCalendar.SECOND);
					int ac = endTime.get(GregorianCalendar.MILLISECOND);
					// An end exactly at local midnight is moved back a day, so the inclusive day
					// count below does not take in the following day.
					if (ax == 0 && ay == 0 && az == 0 && ab == 0 && ac == 0) {
						endTime.add(GregorianCalendar.DAY_OF_MONTH, -1);
					}

					GregorianCalendar localTime1 = (GregorianCalendar) beginTime.clone();
					if (localTime1.before(endTime)) {

						int index = 1;
						while (true) {
							if (localTime1.get(Calendar.YEAR) == endTime.get(Calendar.YEAR) && localTime1.get(Calendar.MONTH) == endTime.get(Calendar.MONTH) && localTime1.get(Calendar.DAY_OF_MONTH) == endTime.get(Calendar.DAY_OF_MONTH)) {
								break;
							} else {
								index += 1;
								localTime1.add(Calendar.DAY_OF_MONTH, 1);
							}
						}
						dayofyearStart = index;//开始时间到结束时间的天数位置
					} else {
						dayofyearStart = 1;//天数位置为1
					}




					if (dayofyearStart == 1) {
						dao.setKuaday(1);
						// Only single-day timed events go to downTreeMap. Every timed event
						// spanning several days is filed in upTreeMap together with the all-day
						// ones.
						fillAllData(downTreeMap, dao, sdf.format(beginTime.getTime()), null);
					} else {
//					跨多天的


//						判断跨周
						// 				begin				end
						// 左边无值		1					1
						// 右边无值		1					0
						// 右边有值		0					1
						// 周跨		0					0


						if (dao.getBegin() < ltime.getTimeInMillis() - 1 && dao.getEnd() > rtime.getTimeInMillis() + 1) {
							//在周左边显示的事件间隔天数
							dao.setIs_pre(1);
							dao.setIs_next(1);
							dao.setKuaday(daysInView);
							// sdf was set to the local zone at the start of this branch, so timed
							// keys and continuation days are local dates.
							String s = sdf.format(ltime.getTime());
							ArrayList<String> qW = new ArrayList();
							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();


							for (int i0 = 1; i0 < 7; i0++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);
								qW.add(sdf.format(localTime.getTime()));
							}

							fillAllData(upTreeMap, dao, s, qW);

						} else if (dao.getBegin() < ltime.getTimeInMillis() - 1 && dao.getEnd() > ltime.getTimeInMillis() - 1) {
							//右边的无值
							dao.setIs_pre(1);
							dao.setIs_next(0);
							// Whole days from ltime to the event's end, plus one. Example: ltime
							// Monday 00:00 and end Wednesday 09:00 give 2 + 1 = 3 (Monday to
							// Wednesday).
							long a = (dao.getEnd() - ltime.getTimeInMillis()) / (1000 * 60 * 60 * 24);

							dao.setKuaday((int) a + 1);

							String s = sdf.format(ltime.getTime());
							ArrayList<String> qW = new ArrayList();
							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();

							for (int i1 = 1; i1 < dao.getKuaday(); i1++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);
								qW.add(sdf.format(localTime.getTime()));
							}
							fillAllData(upTreeMap, dao, s, qW);

						} else if (dao.getEnd() > rtime.getTimeInMillis() + 1 && dao.getBegin() < rtime.getTimeInMillis() + 1) {
							//右边有值
							dao.setIs_pre(0);
							dao.setIs_next(1);
							long a = (rtime.getTimeInMillis() - dao.getBegin() - 1) / (1000 * 60 * 60 *
								24);

							dao.setKuaday((int) a + 1);
							String s = sdf.format(beginTime.getTime());
							ArrayList<String> qW = new ArrayList();
							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();
							localTime.setTimeInMillis(dao.getBegin());


							for (int i2 = 1; i2 < dao.getKuaday(); i2++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);
								qW.add(sdf.format(localTime.getTime()));
							}

							fillAllData(upTreeMap, dao, s, qW);

						} else if (dao.getBegin() >= ltime.getTimeInMillis() - 1 && dao.getEnd() <=
							rtime.getTimeInMillis() + 1) {

							//周没有超过
							String s = sdf.format(beginTime.getTime());
							dao.setIs_pre(0);
							dao.setIs_next(0);
							// Falls back to the local inclusive day count computed above when the
							// event lies fully within ltime..rtime.
							dao.setKuaday(dayofyearStart);
							ArrayList<String> qW = new ArrayList();
							GregorianCalendar localTime = (GregorianCalendar) ltime.clone();
							localTime.setTimeInMillis(dao.getBegin());
							for (int i3 = 1; i3 < dao.getKuaday(); i3++) {
								localTime.add(Calendar.DAY_OF_MONTH, 1);
								qW.add(sdf.format(localTime.getTime()));
							}
							fillAllData(upTreeMap, dao, s, qW);

						}


					}

				}


			}

		}


		// Either map may be empty. A date key holds its first-day entry plus any continuation
		// copies, and each list is ordered by comparator2.
		weekData.setUpData(upTreeMap);
		weekData.setDownData(downTreeMap);

		return weekData;
	}


}
