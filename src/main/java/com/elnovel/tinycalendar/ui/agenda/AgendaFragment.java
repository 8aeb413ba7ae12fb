/*
 * Shows calendar events and tasks as a scrolling agenda grouped under day keys formatted
 * yyyy-MM-dd, loading one window of days at a time and growing it backward on pull-to-refresh and
 * forward on load-more. Queries run on the single-thread executor myThread (onLoadMore queries on
 * its caller), getData(list, start, end) and fenFaData split results into per-day lists,
 * comparator1 orders each day, and the merge is applied through mHandler. Three structures are
 * kept in step: mRealGroup holds day keys in display order, mRealData maps each key to its items,
 * and summaryEventList is their flattened concatenation, the same list object the adapter holds.
 * Handler messages scroll to a day (1), report the scrolled date (2), reload (3) and push a fresh
 * list to the adapter (4). onAttach must run before onCreateView, which builds the adapter and
 * starts the first load.
 */
package com.elnovel.tinycalendar.ui.agenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.activity.DialogEventInfoActivity;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.AgendaListenerInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AgendaFragment extends Fragment implements AgendaListenerInterface,
		Activity2FragmentInterface, AbsListView.OnScrollListener
{
	// 存放真正的数据
	private TreeMap<String, ArrayList<EventDao>> mRealData = new TreeMap<>();
	// 存放真正的组名
	private ArrayList<String> mRealGroup = new ArrayList<>();
	/**
	 * Also receives the refresh and load-more callbacks of this fragment through
	 * setXListViewListener in onCreateView.
	 */
	private LoadMoreListView mListView;
	private MyAgendaAdapter agendaAdapter;
	/**
	 * Multiplied by mGrouth to get how many days onRefresh reaches back; it grows by one each time
	 * a refresh finds nothing and is reset to 1 by jump2Date, so with mGrouth 30 the second empty
	 * pull asks for 60 days.
	 */
	private int mRefCount = 1;// 往后刷新一组
	/**
	 * Same role as mRefCount for onLoadMore going forward: the new range is mGrouth * mLoadCount
	 * days long, and an empty result bumps it so the next pull reaches further.
	 */
	private int mLoadCount = 1;// 往前加载一组
	/**
	 * Length in days of each freshly loaded window, used by getData, set2Today, handlerJump and as
	 * the step for onRefresh and onLoadMore.
	 */
	public static int mGrouth = 30;
	/**
	 * Bounds of the range currently loaded; getData, set2Today and handlerJump reset them,
	 * onRefresh moves the start back and onLoadMore moves the end forward, and myResult queries
	 * exactly this range.
	 */
	private GregorianCalendar mAgendaStart;
	private GregorianCalendar mAgendaEnd;
	/**
	 * Set once in onAttach from Utils.getDay01 and used as the reference for today: the
	 * placeholder event's times and the today key compared against each group.
	 */
	private GregorianCalendar currentGc;
	/**
	 * Scratch calendar used only inside getData() while the window bounds are computed.
	 */
	private GregorianCalendar mNowGre;
	/**
	 * Formats every day key; onAttach sets its zone to the user's zone so keys built here match
	 * those the timed events are grouped under.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Chosen in onAttach by light or dark mode and applied to the container in onCreateView, so it
	 * must be set before the view is built.
	 */
	private int mMainBg;
	// 存储打开过的组的下标
	public ArrayList<Integer> mItems = new ArrayList<>();
	private boolean mIsNew = true;// 是刷新数据还是加载新数据
	public boolean isLight;
	/**
	 * Cast from the host activity in onAttach; getDate2Show is how this fragment tells the
	 * activity which date is showing.
	 */
	private Fragment2ActivityInterface mFragment2ActivityInterface;
	private Activity mActivity;
	/**
	 * The adapter is built on this exact object and every update clears and refills it in place,
	 * so the adapter's reference never goes stale; it must stay the concatenation of mRealGroup's
	 * lists in order.
	 */
	public ArrayList<EventDao> summaryEventList = new ArrayList<>();// 用来存储所有的滚动数据
	/**
	 * Colour given to the placeholder event made by addOneTodayEvent; both theme branches pick the
	 * same resource.
	 */
	private int noEventColor;
	/**
	 * Package preference file opened in onAttach; the task flag and getShowTask2 both read from
	 * it.
	 */
	private SharedPreferences sp;
	private boolean mIsShowTask;
	private boolean isTablet;
	// 打开明细时记录的时间,重新加载时以此为起点
	private long check = -1;
	/**
	 * A single worker thread, so jobs from myResult, onRefresh, handlerJump, set2Today and
	 * getData() run one at a time in the order they were submitted.
	 */
	public ExecutorService myThread = Executors.newSingleThreadExecutor();

	/**
	 * Created without an explicit Looper, so it runs on the thread that built the fragment; worker
	 * jobs post here to touch the list and shared state, and each message code below is a separate
	 * branch.
	 */
	Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message arg0)
		{
			if (arg0.what == 1)
			{
				// The key is a day key in yyyy-MM-dd form, sent by myResult, onRefresh,
				// handlerJump and set2Today.
				String time = arg0.getData().getString("key");
				int position = 0;
				// When the day has no group of its own, the list scrolls to the nearest loaded day
				// chosen by getLatelyData instead.
				if (mRealGroup.indexOf(time) < 0)
				{
					// Characters 0-3, 5-6 and 8-9 of yyyy-MM-dd hold year, month and day; month is
					// reduced by one below because Calendar months start at 0.
					String year = time.substring(0, 4);
					String month = time.substring(5, 7);
					String day = time.substring(8, 10);
					GregorianCalendar gc = new GregorianCalendar(
							TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					gc.set(Integer.parseInt(year), Integer.parseInt(month) - 1,
							Integer.parseInt(day));
					// getLatelyData returns an empty string when no groups are loaded, which falls
					// through to row 0.
					if (getLatelyData(gc, mRealGroup) != null && !"".equals(getLatelyData(gc, mRealGroup)))
					{
						// 计算位置
						position = getListItemPosition(
								getLatelyData(gc, mRealGroup), mRealGroup,
								mRealData);
					} else
					{
						position = 0;
					}
				} else
				{
					// 计算位置
					position = getListItemPosition(time, mRealGroup, mRealData);
				}

				// getListItemPosition returns the total row count when the key is not found, so an
				// out-of-range result is sent to the top rather than past the end.
				if (position >= summaryEventList.size())
				{
					position = 0;
				}
				mListView.setSelection(position);
				// The activity is told the current date in the user's zone with item 0, not the
				// day that was scrolled to.
				GregorianCalendar rs = new GregorianCalendar(
						TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				mFragment2ActivityInterface.getDate2Show(rs,
						GregorianCalendar.DAY_OF_MONTH, 0, false);
				// This is where the guard set by onRefresh is released, since onRefresh returns
				// without clearing it; every path that sends message 1 therefore also unblocks
				// later refresh and load-more calls.
				isLoading = false;
			}
			if (arg0.what == 2)
			{
				// The value is the first visible row last stored by onScroll into the shared
				// scrollBundle; before any onScroll the Bundle has no entry and getInt gives 0.
				int item = arg0.getData().getInt("item");
				mItems.add(item);
				GregorianCalendar gcFormPager = new GregorianCalendar(
						TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				// For a row outside summaryEventList the calendar stays at now, so the activity
				// still gets a valid date.
				if (summaryEventList.size() > 0 && summaryEventList != null
						&& item < summaryEventList.size())
				{
					gcFormPager.setTimeInMillis(summaryEventList.get(item)
							.getBegin());
				}
				if (!mIsNew)
				{
					mIsNew = true;
				}
				mFragment2ActivityInterface.getDate2Show(gcFormPager,
						GregorianCalendar.DAY_OF_MONTH, item, false);
			}
			if (arg0.what == 3)
			{
				// Clears both stores and reloads through getData(), the same reset
				// onActivityResult performs after an edit.
				if (mRealData != null)
				{
					mRealData.clear();
				}
				if (mRealGroup != null)
				{
					mRealGroup.clear();
				}
				// Before onCreateView there is no adapter, so the reload is skipped until the view
				// exists.
				if (agendaAdapter != null)
				{
					getData();
				}
			}
			if (arg0.what == 4)
			{
				// Sent by getData() right after it posts the fill Runnable; both go through the
				// same queue in order, so summaryEventList is already filled when this runs.
				agendaAdapter.setData(summaryEventList);
				mListView.setSelection(0);
				mItems.add(0);
				GregorianCalendar gc = new GregorianCalendar(
						TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				// The activity gets the date of the first loaded group, keeping the current time
				// of day; with no groups it gets now.
				if (mRealGroup.size() > 0 && mRealGroup != null
						&& mRealGroup.size() > 0)
				{
					String date = mRealGroup.get(0);
					gc.set(GregorianCalendar.YEAR,
							Integer.parseInt(date.substring(0, 4)));
					gc.set(GregorianCalendar.MONTH,
							Integer.parseInt(date.substring(5, 7)) - 1);
					gc.set(GregorianCalendar.DAY_OF_MONTH,
							Integer.parseInt(date.substring(8, 10)));
				}
				if (!mIsNew)
				{
					mIsNew = true;
				}
				mFragment2ActivityInterface.getDate2Show(gc,
						GregorianCalendar.DAY_OF_MONTH, 0, false);
			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
	});

	// 从父Activity中接口得到的数据
	@Override
	public void myResult(final GregorianCalendar gc)
	{
		// The stores are emptied at once on the caller's thread, so the merge below starts from
		// nothing and every key it finds is new.
		mRealData.clear();
		mRealGroup.clear();
		// The task preference is read again on each call so a changed setting shows on the next
		// reload.
		mIsShowTask = sp.getBoolean("preferences_google_task", false);
		myThread.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// A copy taken on the worker keeps the target day fixed even if the caller changes
				// gc afterwards; it only chooses where to scroll, not what is loaded.
				final GregorianCalendar temp = (GregorianCalendar) gc.clone();
				DataAPIDBHelper api = new DataAPIDBHelper();
				// Events are fetched for the current window, mAgendaStart to mAgendaEnd, not
				// around gc.
				final ArrayList<EventDao> l = api.getAllEventsList(mActivity,
						mAgendaStart.getTimeInMillis(),
						mAgendaEnd.getTimeInMillis(), "");
				// 展示所有的数据
				final ArrayList<EventDao> all = new ArrayList<EventDao>();
				// The window start is read as a GMT instant and cut to GMT midnight; a local
				// midnight in UTC+8 is 16:00 GMT the previous day, so taskStart becomes 00:00 GMT
				// of that previous day.
				GregorianCalendar taskStart = (GregorianCalendar) GregorianCalendar.getInstance();
				taskStart.setTimeZone(TimeZone.getTimeZone("GMT"));
				taskStart.setTimeInMillis(mAgendaStart.getTimeInMillis());
				taskStart.set(GregorianCalendar.HOUR, 00);
				taskStart.set(GregorianCalendar.HOUR_OF_DAY, 00);
				taskStart.set(GregorianCalendar.MINUTE, 00);
				taskStart.set(GregorianCalendar.SECOND, 00);
				taskStart.set(GregorianCalendar.MILLISECOND, 000);

				// The task range ends at 23:59:59.999 of the GMT day containing the window end.
				GregorianCalendar taskEnd = (GregorianCalendar) GregorianCalendar.getInstance();
				taskEnd.setTimeZone(TimeZone.getTimeZone("GMT"));
				taskEnd.setTimeInMillis(mAgendaEnd.getTimeInMillis());
				taskEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
				taskEnd.set(GregorianCalendar.MINUTE, 59);
				taskEnd.set(GregorianCalendar.SECOND, 59);
				taskEnd.set(GregorianCalendar.MILLISECOND, 999);

				ArrayList<EventDao> task = TinyCalendarDBHelperUtils.getShowTask2(mActivity,mIsShowTask, sp, taskStart.getTimeInMillis(),taskEnd.getTimeInMillis());

				if (task != null)
				{
					all.addAll(task);
				}
				// The placeholder is added only when the event query returned a list.
				if (l != null)
				{
					all.addAll(l);
					// The placeholder begins one hour after currentGc, so this checks that its
					// begin falls strictly inside the window before adding it.
					GregorianCalendar hourLater = (GregorianCalendar) currentGc.clone();
					hourLater.add(GregorianCalendar.HOUR_OF_DAY, 1);
					if (mAgendaStart.before(hourLater) && hourLater.before(mAgendaEnd))
					{
						EventDao d = addOneTodayEvent();
						all.add(d);
					}
				}
				// Grouping, sorting and the merge into shared state run on the handler thread,
				// where the list reads them.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// getData(all, start, end) returns day key to items, with multi-day items
						// copied into each day they cover.
						TreeMap<String, ArrayList<EventDao>> map = getData(all,mAgendaStart, mAgendaEnd);
						final ArrayList<String> prel = new ArrayList<String>();
						// TreeMap entries come in ascending key order, so prel is in date order.
						for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
						{
							prel.add(pairs.getKey());
						}
						final TreeMap<String, ArrayList<EventDao>> remap = new TreeMap<>();
						final ArrayList<String> relist = new ArrayList<String>();
						for (String groupName : prel)
						{
							ArrayList<EventDao> gSum = map.get(groupName);
							if (gSum != null && gSum.size() > 0)
							{
								// This property asks for the older merge sort of the standard Java
								// library, but the library may read it only once, at its first
								// sort, so comparator1 keeps the sort contract itself. It is set
								// before every sort of a day group.
								System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
								Collections.sort(gSum, comparator1);
							}
							remap.put(groupName, gSum);
							relist.add(groupName);
						}

						// A key already present keeps its existing list and the new one is
						// dropped; since both stores were cleared above, on this path every key is
						// new and added in date order.
						for (String key : relist)
						{
							if (!mRealGroup.contains(key))
							{
								mRealGroup.add(key);
							}
							if (mRealData.get(key) == null)
							{
								mRealData.put(key, remap.get(key));
							}
						}

						// 循环组
						for (String name : mRealGroup)
						{
							if (mRealData.get(name) != null)
							{
								int dataSize = mRealData.get(name).size();
							}
						}

						// 遍历mData
						ArrayList<EventDao> sum = new ArrayList<EventDao>();
						for (String day : mRealGroup)
						{
							if (mRealData.get(day) != null)
							{
								// Filtering works on a clone so the lists stored in mRealData keep
								// the placeholder and any null.
								ArrayList<EventDao> daySub = (ArrayList<EventDao>) mRealData.get(day).clone();
								// On today's key the placeholder is removed when the day holds
								// more than one item, so it only shows when today has nothing
								// else.
								if (day.equals(sdf.format(currentGc.getTime())) && daySub.size() > 1)
								{
									// 当有数据返回时
									Iterator<EventDao> subiter = daySub.iterator();
									while (subiter.hasNext())
									{
										EventDao ed = subiter.next();
										if (ed.getItemType() == EventDao.ITEM_TYPE_EVENT && ed.getSummary().equals("*No events for today*"))
										{
											subiter.remove();
										}
									}
								}
								// Only the first element of the day is checked and dropped when
								// null.
								Iterator<EventDao> iter = daySub.iterator();
								if (iter.hasNext())
								{
									EventDao ed = iter.next();
									if (ed == null)
									{
										iter.remove();
									}
								}
								sum.addAll(daySub);
							}
						}
						// Refilled in place rather than replaced, which keeps the adapter's
						// reference valid.
						summaryEventList.clear();
						summaryEventList.addAll(sum);
						agendaAdapter.setData(summaryEventList);
						onLoad();

						// Message 1 scrolls to the requested day, reports the date to the activity
						// and clears isLoading.
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putString("key", sdf.format(temp.getTime()));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				});
			}
		});
	}


	/**
	 * Filters the raw items against the range start..end and hands each survivor to fenFaData,
	 * which files it under every day key it spans; the returned TreeMap is new, and neither
	 * calendar argument is changed because only clones and copies are modified.
	 */
	private TreeMap<String, ArrayList<EventDao>> getData(ArrayList<EventDao> lists, GregorianCalendar start, GregorianCalendar end)
	{
		// A local formatter whose zone is switched per item, UTC for all-day items and the user's
		// zone otherwise, and passed into fenFaData so keys are formatted in the item's own frame.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 展示所有的数据
		final TreeMap<String, ArrayList<EventDao>> data = new TreeMap<>();
		GregorianCalendar s = (GregorianCalendar) start.clone();

		GregorianCalendar e = (GregorianCalendar) end.clone();

		// Raw offset of start's zone in milliseconds, ignoring daylight saving; UTC+8 gives
		// 28,800,000, UTC gives 0.
		final long GMTOffset = s.getTimeZone().getRawOffset();

		final ArrayList<EventDao> newlists = new ArrayList<>();
		// Only for zones east of GMT are multi-day all-day items filtered here; zones at or west
		// of GMT only get the yearly check below.
		if (GMTOffset > 0)
		{
			for (final EventDao dao : lists)
			{
				int offset = MonthHelper.getDayOffest(dao.getBegin(),dao.getEnd());
				if (dao.getAllday() == 1 && offset >= 1)
				{
					// start's date and time read as UTC, on a copy so the caller's calendar (often
					// mAgendaStart) is left as it was.
					GregorianCalendar utcStart = (GregorianCalendar) start.clone();
					// Setting ZONE_OFFSET to 0 keeps the wall-clock fields and reinterprets them
					// as UTC; for a start at local midnight in UTC+8 the instant moves 8 hours
					// later, to 00:00 UTC of the same date.
					utcStart.set(GregorianCalendar.ZONE_OFFSET, TimeZone.getTimeZone("UTC").getRawOffset());
					// A multi-day all-day event is kept when it begins at or after utcStart, or
					// when it spans utcStart.
					if (dao.getBegin() >= utcStart.getTimeInMillis())
					{
						newlists.add(dao);
					} else
					{
						if (offset >= 1 && dao.getBegin() < utcStart.getTimeInMillis() && dao.getEnd() > utcStart.getTimeInMillis())
						{
							newlists.add(dao);
						}
					}
				} else if (dao.getRecurrence() != null && dao.getRecurrence().contains("YEARLY"))
				{
					GregorianCalendar gcstart = new GregorianCalendar();
					gcstart.setTimeZone(TimeZone.getTimeZone("GMT"));
					gcstart.setTimeInMillis(start.getTimeInMillis());
					gcstart.set(GregorianCalendar.HOUR, 00);
					gcstart.set(GregorianCalendar.HOUR_OF_DAY, 00);
					gcstart.set(GregorianCalendar.MINUTE, 00);
					gcstart.set(GregorianCalendar.SECOND, 00);
					gcstart.set(GregorianCalendar.MILLISECOND, 000);
					if (dao.getBegin() >= gcstart.getTimeInMillis())
					{
						newlists.add(dao);
					}
				} else
				{
					newlists.add(dao);
				}
			}
		} else
		{
			for (final EventDao dao : lists)
			{
				/*** 针对重复事件的处理,只处理每年重复的事件 ***/
				if (dao.getRecurrence() != null && dao.getRecurrence().contains("YEARLY"))
				{
					GregorianCalendar gcstart = new GregorianCalendar();
					gcstart.setTimeZone(TimeZone.getTimeZone("GMT"));
					gcstart.setTimeInMillis(start.getTimeInMillis());
					gcstart.set(GregorianCalendar.HOUR, 00);
					gcstart.set(GregorianCalendar.HOUR_OF_DAY, 00);
					gcstart.set(GregorianCalendar.MINUTE, 00);
					gcstart.set(GregorianCalendar.SECOND, 00);
					gcstart.set(GregorianCalendar.MILLISECOND, 000);
					if (dao.getBegin() >= gcstart.getTimeInMillis())
					{
						newlists.add(dao);
					}
				}
				else
				{
					newlists.add(dao);
				}
			}

		}

		// Each surviving item gets a begin and end calendar in its own frame before being
		// distributed into days.
		if (!newlists.isEmpty())
		{
			for (final EventDao dao : newlists)
			{
				final GregorianCalendar ds = new GregorianCalendar();
				GregorianCalendar de = new GregorianCalendar();
				// All-day items are stored as UTC midnights, so they are read in UTC; the end is
				// pulled back 1 ms so an exclusive end at midnight stays on the last day, e.g.
				// 00:00 day 1 to 00:00 day 3 gives keys for days 1 and 2.
				if (dao.getAllday() == 1)
				{
					ds.setTimeZone(TimeZone.getTimeZone("UTC"));
					de.setTimeZone(TimeZone.getTimeZone("UTC"));
					ds.setTimeInMillis(dao.getBegin());
					de.setTimeInMillis(dao.getEnd() - 1);
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					// The item is distributed only when its end plus 1 ms is not earlier than
					// start shifted by the raw offset; with offset 0 this keeps anything ending at
					// or after start minus 1 ms.
					if (s.getTimeInMillis() + GMTOffset <= dao.getEnd() + 1)
					{
						fenFaData(dao, data, ds, de, s, e, sdf);
					}

				} else
				{
					// Timed items are read in the user's zone so their day keys match the keys
					// built by the field sdf.
					ds.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					de.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					ds.setTimeInMillis(dao.getBegin());
					de.setTimeInMillis(dao.getEnd());
					// An end exactly at local midnight is moved back one day so an item from 22:00
					// to the next 00:00 files under one day, not two; HOUR and HOUR_OF_DAY both 0
					// means midnight rather than noon.
					if (de.get(GregorianCalendar.HOUR) == 0 && de.get(GregorianCalendar.HOUR_OF_DAY) == 0 && de.get(GregorianCalendar.MINUTE) == 0 && de.get(GregorianCalendar.SECOND) == 0 && de.get(GregorianCalendar.MILLISECOND) == 0)
					{
						de.add(GregorianCalendar.DAY_OF_MONTH, -1);
					}
					sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					fenFaData(dao, data, ds, de, s, e, sdf);
				}
			}
		}
		return data;
	}

	// 将跨越多天的Event分开存储
	private void fenFaData(final EventDao dao,final TreeMap<String, ArrayList<EventDao>> map, GregorianCalendar begin,
						   final GregorianCalendar end, final GregorianCalendar start, final GregorianCalendar e,final SimpleDateFormat sdf)
	{
		String key = "";
		// An item that began before the window is pinned to the window's first day by copying
		// start's year, month and day into begin, keeping begin's time of day.
		if (begin.before(start))
		{
			// The difference is negative here; is_pre is set to 1 when it is below MyApplication's
			// RAW value.
			if (begin.getTimeInMillis() - start.getTimeInMillis() < MyApplication.getInstance().RAW)
			{
				dao.setIs_pre(1);
			}

			begin.set(GregorianCalendar.YEAR, start.get(GregorianCalendar.YEAR));
			begin.set(GregorianCalendar.MONTH, start.get(GregorianCalendar.MONTH));
			begin.set(GregorianCalendar.DAY_OF_MONTH,start.get(GregorianCalendar.DAY_OF_MONTH));
			key = sdf.format(begin.getTime());
		} else
		{
			key = sdf.format(begin.getTime());
		}

		ArrayList<String> group = new ArrayList<String>();
		// 不在同一天的要分开
		if (end.after(begin) || end.equals(begin))
		{
			// begin steps forward one day at a time, adding each day's key, until its date fields
			// equal end's or the window end e's; with begin on day 1 and end on day 3, group
			// becomes day 2 and day 3.
			while (!(end.get(GregorianCalendar.YEAR) == begin.get(GregorianCalendar.YEAR) && end.get(GregorianCalendar.MONTH) == begin.get(GregorianCalendar.MONTH) && end.get(GregorianCalendar.DAY_OF_MONTH) == begin.get(GregorianCalendar.DAY_OF_MONTH)) && !(e.get(GregorianCalendar.YEAR) == begin.get(GregorianCalendar.YEAR) && e.get(GregorianCalendar.MONTH) == begin.get(GregorianCalendar.MONTH) && e.get(GregorianCalendar.DAY_OF_MONTH) == begin.get(GregorianCalendar.DAY_OF_MONTH)))
			{
				begin.add(GregorianCalendar.DATE, 1);
				String nextDay = sdf.format(begin.getTime());
				group.add(nextDay);
			}
		}

		// The first day's list is reused when the key already has one, so several items on the
		// same day share one list.
		ArrayList<EventDao> firstDay;
		if (!map.containsKey(key))
		{
			firstDay = new ArrayList<EventDao>();
		} else
		{
			firstDay = map.get(key);
		}
		// The original object carries the first day's key; each later day receives the object
		// returned by dao.copy() with that day's key set.
		dao.setGroupKey(key);
		firstDay.add(dao);
		map.put(key, firstDay);

		if (!group.isEmpty())
		{
			for (String gn : group)
			{
				ArrayList<EventDao> nextDay;
				if (!map.containsKey(gn))
				{
					nextDay = new ArrayList<EventDao>();
				} else
				{
					nextDay = map.get(gn);
				}
				EventDao dc = dao.copy();
				dc.setGroupKey(gn);
				nextDay.add(dc);
				map.put(gn, nextDay);
			}
		}
	}


	/**
	 * Guard against overlapping onRefresh and onLoadMore; set at the start of both, cleared
	 * directly by onLoadMore and only through message 1 for onRefresh.
	 */
	private Boolean isLoading = false;

	@Override
	public void onRefresh()
	{
		if (isLoading)
		{
			return;
		}
		isLoading = true;
		myThread.execute(new Runnable()
		{
			@Override
			public void run()
			{
				GregorianCalendar cur;
				// The new range ends at 23:59:59.999 of the day before the first loaded group;
				// with nothing loaded it ends now.
				if (mRealGroup != null && mRealGroup.size() != 0)
				{
					String year = mRealGroup.get(0).substring(0, 4);
					String month = mRealGroup.get(0).substring(5, 7);
					String day = mRealGroup.get(0).substring(8, 10);
					cur = new GregorianCalendar(
							TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					cur.set(Integer.parseInt(year),Integer.parseInt(month) - 1, Integer.parseInt(day));
					cur.add(GregorianCalendar.DAY_OF_MONTH, -1);
					cur.set(GregorianCalendar.HOUR_OF_DAY, 23);
					cur.set(GregorianCalendar.MINUTE, 59);
					cur.set(GregorianCalendar.SECOND, 59);
					cur.set(GregorianCalendar.MILLISECOND, 999);
				} else
				{
					cur = new GregorianCalendar(
							TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				}
				GregorianCalendar now = (GregorianCalendar) cur.clone();
				GregorianCalendar start = (GregorianCalendar) now.clone();
				// With mGrouth 30 and mRefCount 1 and a first group on day D, the range runs from
				// 00:00 of D-31 to 23:59:59.999 of D-1.
				start.add(GregorianCalendar.DAY_OF_MONTH, -mGrouth * mRefCount);
				start.set(GregorianCalendar.HOUR, 00);
				start.set(GregorianCalendar.HOUR_OF_DAY, 00);
				start.set(GregorianCalendar.MINUTE, 00);
				start.set(GregorianCalendar.SECOND, 00);
				start.set(GregorianCalendar.MILLISECOND, 000);

				// The task range is the same as the event range but cut to GMT midnight and GMT
				// end of day, as in myResult.
				GregorianCalendar taskStart = (GregorianCalendar) GregorianCalendar.getInstance();
				taskStart.setTimeZone(TimeZone.getTimeZone("GMT"));
				taskStart.setTimeInMillis(start.getTimeInMillis());
				taskStart.set(GregorianCalendar.HOUR, 00);
				taskStart.set(GregorianCalendar.HOUR_OF_DAY, 00);
				taskStart.set(GregorianCalendar.MINUTE, 00);
				taskStart.set(GregorianCalendar.SECOND, 00);
				taskStart.set(GregorianCalendar.MILLISECOND, 000);

				GregorianCalendar taskEnd = (GregorianCalendar) GregorianCalendar.getInstance();
				taskEnd.setTimeZone(TimeZone.getTimeZone("GMT"));
				taskEnd.setTimeInMillis(now.getTimeInMillis());
				taskEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
				taskEnd.set(GregorianCalendar.MINUTE, 59);
				taskEnd.set(GregorianCalendar.SECOND, 59);
				taskEnd.set(GregorianCalendar.MILLISECOND, 999);

				// The window start moves back before any result is known, so it advances even when
				// this pull finds nothing.
				mAgendaStart = (GregorianCalendar) start.clone();

				ArrayList<EventDao> task = TinyCalendarDBHelperUtils.getShowTask2(mActivity, mIsShowTask, sp, taskStart.getTimeInMillis(), taskEnd.getTimeInMillis());
				DataAPIDBHelper api = new DataAPIDBHelper();
				final ArrayList<EventDao> l = api.getAllEventsList(mActivity, start.getTimeInMillis(), now.getTimeInMillis(), "");
				final ArrayList<EventDao> all = new ArrayList<EventDao>();
				if (task != null)
				{
					all.addAll(task);
				}
				if (l != null)
				{
					all.addAll(l);
				}
				// With nothing found, mRefCount grows so the next pull covers twice, then three
				// times, as many days.
				if (!all.isEmpty())
				{
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							TreeMap<String, ArrayList<EventDao>> map = getData(all, start, now);
							final ArrayList<String> prel = new ArrayList<String>();
							for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
							{
								prel.add(pairs.getKey());

							}

							final TreeMap<String, ArrayList<EventDao>> remap = new TreeMap<>();
							final ArrayList<String> relist = new ArrayList<String>();
							int sum = 0;
							// Groups are walked newest first so the 50-item cap keeps the days
							// closest to what is already loaded; with days of 30, 15 and 10 items
							// the running sum goes 30, 45, 55, and the day that passes 50 is still
							// kept before the loop stops.
							Collections.reverse(prel);
							for (String groupName : prel)
							{
								ArrayList<EventDao> gSum = map.get(groupName);
								if (gSum != null && gSum.size() > 0)
								{
									System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
									Collections.sort(gSum, comparator1);
								}
								remap.put(groupName, gSum);
								relist.add(groupName);
								if (!remap.get(groupName).isEmpty())
								{
									sum += remap.get(groupName).size();
								}
								if (sum > 50)
								{
									break;
								}
							}

							// mRealGroup becomes relist itself, reversed to ascending order, with
							// the old keys appended after it; relist and mRealGroup are then one
							// list, so the loop over relist below also visits old keys, and the
							// containsKey check on temp skips those it holds.
							ArrayList<String> oldgroup = (ArrayList<String>) mRealGroup.clone();
							mRealGroup.clear();
							Collections.reverse(relist);
							mRealGroup = relist;
							for (String key : oldgroup)
							{
								if (!mRealGroup.contains(key))
								{
									mRealGroup.add(key);
								}
							}

							// 循环组
							for (String name : mRealGroup)
							{
								if (mRealData.get(name) != null)
								{
									ArrayList<EventDao> list = mRealData.get(name);
									if (list != null)
									{
										int subSize = list.size();
									}
								}
							}
							// A snapshot of the old data lets mRealData be rebuilt with new days
							// added before the old entries are put back.
							TreeMap<String, ArrayList<EventDao>> temp = (TreeMap<String, ArrayList<EventDao>>) mRealData.clone();
							mRealData.clear();
							ArrayList<EventDao> nSum = new ArrayList<EventDao>();

							for (String day : relist)
							{

								if (!temp.containsKey(day))
								{
									mRealData.put(day, remap.get(day));
									if (remap.get(day) != null)
									{
										ArrayList<EventDao> daySub = (ArrayList<EventDao>) remap.get(day).clone();
										Iterator<EventDao> iter = daySub.iterator();
										if (iter.hasNext())
										{
											EventDao ed = iter.next();
											if (ed == null)
											{
												iter.remove();
											}
										}
										nSum.addAll(daySub);
									}
								}
							}

							// Old days are restored from the snapshot, keeping their lists exactly
							// as they were.
							for (String key : oldgroup)
							{
								mRealData.put(key, temp.get(key));
							}

							// Copy of the rows already shown, appended after the new rows so the
							// old order is kept.
							ArrayList<EventDao> ods = (ArrayList<EventDao>) summaryEventList.clone();

							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
							// One millisecond past 23:59:59.999 is midnight of the first
							// previously loaded day, so nowFormat is that day's key.
							now.add(GregorianCalendar.MILLISECOND,1);
							String nowFormat = sdf.format(now.getTime());
							/******** summaryEventList 在最后一天的数据 *********/
							ArrayList<EventDao> ods_lastday = new ArrayList<EventDao>();
							for (EventDao ed : ods)
							{
								if (ed.getGroupKey().equals(nowFormat))
								{
									ods_lastday.add(ed);
								}
							}

							/******** nSum 在最后一天的数据 *********/
							ArrayList<EventDao> nSum_lastday = new ArrayList<EventDao>();
							// Items the new range files under the first previously loaded day are
							// taken out of nSum, since ods already holds that day.
							for (EventDao ed : nSum)
							{
								if (ed.getGroupKey().equals(nowFormat))
								{
									nSum_lastday.add(ed);
								}
							}

							/*** nSum 中去除最后一天的数据 ****/
							nSum.removeAll(nSum_lastday);

							// New days come first and the old rows follow, refilled in place so
							// the adapter keeps the same list.
							summaryEventList.clear();
							summaryEventList.addAll(nSum);
							summaryEventList.addAll(ods);
							agendaAdapter.setData(summaryEventList);
							for (String day : mRealGroup)
							{
								if (mRealData.get(day) != null)
								{
									ArrayList<EventDao> daySub = (ArrayList<EventDao>) mRealData.get(day).clone();
									Iterator<EventDao> iter2 = daySub.iterator();
									if (iter2.hasNext())
									{
										EventDao ed = iter2.next();
										if (ed == null)
										{
											iter2.remove();
										}
									}
								}
							}
							onLoad();
						}
					});
				} else
				{
					mRefCount++;
					mListView.stopRefresh();
				}
				// Sent from the worker after the post above, so the merge runs first; it scrolls
				// to the day of now and releases isLoading, and it is also sent when nothing was
				// found.
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("key", sdf.format(now.getTime()));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}

	// 加载完成后的项目
	private void onLoad()
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/** 加载之后一段时间的数据 **/
	@Override
	public void onLoadMore()
	{
		if (isLoading)
		{
			return;
		}
		isLoading = true;

		GregorianCalendar cur;
		// The new range starts at midnight after the last loaded group; with nothing loaded it
		// starts now.
		if (mRealGroup != null && mRealGroup.size() != 0)
		{
			String year = mRealGroup.get(mRealGroup.size() - 1).substring(0, 4);
			String month = mRealGroup.get(mRealGroup.size() - 1).substring(5, 7);
			String day = mRealGroup.get(mRealGroup.size() - 1).substring(8, 10);
			cur = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
			cur.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
			cur.add(GregorianCalendar.DAY_OF_MONTH, 1);
			cur.set(GregorianCalendar.HOUR, 00);
			cur.set(GregorianCalendar.HOUR_OF_DAY, 00);
			cur.set(GregorianCalendar.MINUTE, 00);
			cur.set(GregorianCalendar.SECOND, 00);
			cur.set(GregorianCalendar.MILLISECOND, 000);
		} else
		{
			cur = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
		}
		GregorianCalendar start = (GregorianCalendar) cur.clone();
		GregorianCalendar now = (GregorianCalendar) start.clone();
		// With mGrouth 30, mLoadCount 1 and a last group on day D, the range runs from 00:00 of
		// D+1 to 23:59:59.999 of D+31; HOUR_OF_DAY 23 decides the hour after HOUR is set.
		now.add(GregorianCalendar.DAY_OF_MONTH, mGrouth * mLoadCount);
		now.set(GregorianCalendar.HOUR, 11);
		now.set(GregorianCalendar.HOUR_OF_DAY, 23);
		now.set(GregorianCalendar.MINUTE, 59);
		now.set(GregorianCalendar.SECOND, 59);
		now.set(GregorianCalendar.MILLISECOND, 999);

		// The window end moves forward before results arrive, so myResult later queries the
		// enlarged window.
		mAgendaEnd = (GregorianCalendar) now.clone();
		final GregorianCalendar startGre = start;
		final GregorianCalendar endGre = now;

		GregorianCalendar taskStart = (GregorianCalendar) GregorianCalendar.getInstance();
		taskStart.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Tasks, like events, are limited to the new days.
		taskStart.setTimeInMillis(startGre.getTimeInMillis());
		taskStart.set(GregorianCalendar.HOUR, 00);
		taskStart.set(GregorianCalendar.HOUR_OF_DAY, 00);
		taskStart.set(GregorianCalendar.MINUTE, 00);
		taskStart.set(GregorianCalendar.SECOND, 00);
		taskStart.set(GregorianCalendar.MILLISECOND, 000);

		GregorianCalendar taskEnd = (GregorianCalendar) GregorianCalendar.getInstance();
		taskEnd.setTimeZone(TimeZone.getTimeZone("GMT"));
		taskEnd.setTimeInMillis(mAgendaEnd.getTimeInMillis());
		taskEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
		taskEnd.set(GregorianCalendar.MINUTE, 59);
		taskEnd.set(GregorianCalendar.SECOND, 59);
		taskEnd.set(GregorianCalendar.MILLISECOND, 999);

		final ArrayList<EventDao> all = new ArrayList<EventDao>();
		ArrayList<EventDao> task = TinyCalendarDBHelperUtils.getShowTask2(mActivity, mIsShowTask, sp, taskStart.getTimeInMillis(), taskEnd.getTimeInMillis());
		DataAPIDBHelper api = new DataAPIDBHelper();
		final ArrayList<EventDao> l = api.getAllEventsList(mActivity, startGre.getTimeInMillis(), endGre.getTimeInMillis(), "");
		if (task != null)
		{
			all.addAll(task);
		}
		if (l != null)
		{
			all.addAll(l);

		}
		// With nothing found, mLoadCount grows for a longer next pull and the guard is released at
		// once, since no message 1 follows here.
		if (!all.isEmpty())
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					TreeMap<String, ArrayList<EventDao>> map = getData(all, startGre, endGre);
					final ArrayList<String> prel = new ArrayList<String>();
					for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
					{
						prel.add(pairs.getKey());

					}
					final TreeMap<String, ArrayList<EventDao>> remap = new TreeMap<>();
					final ArrayList<String> relist = new ArrayList<String>();
					int sum = 0;

					// Days are walked in ascending order so the 50-item cap keeps those nearest
					// the loaded range; the day that crosses 50 is still kept.
					for (String groupName : prel)
					{
						ArrayList<EventDao> gSum = map.get(groupName);
						if (gSum != null && gSum.size() > 0)
						{
							System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
							Collections.sort(gSum, comparator1);
						}
						remap.put(groupName, gSum);
						if (!relist.contains(groupName))
						{
							relist.add(groupName);
						}
						if (!remap.get(groupName).isEmpty())
						{
							sum += remap.get(groupName).size();
						}
						if (sum > 50)
						{
							break;
						}
					}

					// Old keys stay first and new keys are appended, so mRealGroup remains in date
					// order.
					ArrayList<String> oldgroup = (ArrayList<String>) mRealGroup.clone();
					mRealGroup.clear();
					for (String key : oldgroup)
					{
						if (!mRealGroup.contains(key))
						{
							mRealGroup.add(key);
						}
					}
					for (String key : relist)
					{
						if (!mRealGroup.contains(key))
						{
							mRealGroup.add(key);
						}
					}
					TreeMap<String, ArrayList<EventDao>> temp = (TreeMap<String, ArrayList<EventDao>>) mRealData.clone();
					mRealData.clear();
					for (String key : oldgroup)
					{
						mRealData.put(key, temp.get(key));
						if (temp.get(key) != null)
						{
							int tempSize = temp.get(key).size();
						}
					}
					// New days are appended to summaryEventList without clearing it, so the
					// positions of rows already shown do not shift.
					for (String key : relist)
					{
						mRealData.put(key, remap.get(key));
						if (remap.get(key) != null)
						{
							ArrayList<EventDao> daySub = (ArrayList<EventDao>) remap.get(key).clone();
							Iterator<EventDao> iter = daySub.iterator();
							if (iter.hasNext())
							{
								EventDao ed = iter.next();
								if (ed == null)
								{
									iter.remove();
								}
							}
							summaryEventList.addAll(daySub);
						}
					}
					agendaAdapter.setData(summaryEventList);
					onLoad();
					// Released here directly; this path does not go through message 1.
					isLoading = false;
				}
			});
		} else
		{
			mLoadCount++;
			mListView.stopLoadMore();
			isLoading = false;
		}
	}

	// 任务排在最前,其次是跨多天的全天事件,普通事件按开始时间排序
	static Comparator<EventDao> comparator1 = new Comparator<EventDao>()
	{
		// Tasks (item type 2) come first; an all-day event goes before a timed one; two timed
		// events go by begin; two all-day events put one spanning more than one day, as
		// MonthHelper counts it, before one that does not. Other pairs compare equal.
		@Override
		public int compare(EventDao o1, EventDao o2)
		{

			// For a task, an all-day event and timed events at 09:00 and 08:00, the sorted order
			// is task, all-day, 08:00, 09:00.
			if (o1.getItemType() == EventDao.ITEM_TYPE_TASK)
			{
				if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
				{
					return 0;
				}
				return -1;
			}
			if (o2.getItemType() == EventDao.ITEM_TYPE_TASK)
			{
				return 1;
			}

			if (o1.getAllday() == 1 && o2.getAllday() == 0)
			{
				return -1;
			} else if (o1.getAllday() == 0 && o2.getAllday() == 1)
			{
				return 1;
			} else if (o1.getAllday() == 0 && o2.getAllday() == 0)
			{
				return Long.compare(o1.getBegin(), o2.getBegin());
			} else
			{
				// Two all-day events are ordered only by whether each spans more than one day as
				// MonthHelper.getDayOffest counts it; two on the same side compare equal and keep
				// their order.
				int diff1 = MonthHelper.getDayOffest(o1.getBegin(),o1.getEnd());
				int diff2 = MonthHelper.getDayOffest(o2.getBegin(),o2.getEnd());
				if (diff1 > 1 && diff2 <= 1)
				{
					return -1;
				} else
				{
					return diff2 > 1 && diff1 <= 1 ? 1 : 0;
				}
			}
		}
	};

	// 从父Activity得到位置
	@Override
	public void jump2Date(GregorianCalendar week)
	{
		mRefCount = 1;
		mLoadCount = 1;
		// The caller's calendar is copied because handlerJump changes its argument's time fields.
		GregorianCalendar cp = (GregorianCalendar) week.clone();
		handlerJump(cp);
	}

	/**
	 * Reloads around the chosen day on the worker, with three cases: at or before the window start
	 * the start is moved back and the end kept; at or after the end, or inside the window, the
	 * window is reset to gre through gre plus mGrouth days.
	 */
	private void handlerJump(final GregorianCalendar gre)
	{
		// Unchanged copy of the target used for the final scroll key, because gre is cut to
		// midnight in every branch.
		final GregorianCalendar temp = (GregorianCalendar) gre.clone();
		myThread.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// 只要选中日期早于当前开始时间,覆盖之
				if (!gre.after(mAgendaStart))
				{
					// The new start is 00:00:00.001 of the target day.
					gre.set(GregorianCalendar.HOUR, 00);
					gre.set(GregorianCalendar.HOUR_OF_DAY, 00);
					gre.set(GregorianCalendar.MINUTE, 00);
					gre.set(GregorianCalendar.SECOND, 00);
					gre.set(GregorianCalendar.MILLISECOND, 001);
					mAgendaStart = (GregorianCalendar) gre.clone();
					mRealData.clear();
					mRealGroup.clear();
					DataAPIDBHelper api = new DataAPIDBHelper();
					// This path queries events only; tasks are not fetched here.
					final ArrayList<EventDao> list = api.getAllEventsList(
							mActivity, mAgendaStart.getTimeInMillis(),
							mAgendaEnd.getTimeInMillis(), "");
					GregorianCalendar temp = (GregorianCalendar) currentGc.clone();
					temp.add(GregorianCalendar.HOUR_OF_DAY, 1);
					if (mAgendaStart.before(temp) && temp.before(mAgendaEnd))
					{
						EventDao d = addOneTodayEvent();
						list.add(d);
					}
					if (list != null && !list.isEmpty())
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								TreeMap<String, ArrayList<EventDao>> map = getData(list, mAgendaStart, mAgendaEnd);
								final ArrayList<String> prel = new ArrayList<String>();
								for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
								{
									prel.add(pairs.getKey());

								}
								// 循环组
								final TreeMap<String, ArrayList<EventDao>> remap = new TreeMap<>();
								final ArrayList<String> relist = new ArrayList<String>();
								int sum = 0;
								for (String groupName : prel)
								{
									ArrayList<EventDao> gSum = map.get(groupName);
									if (gSum != null && gSum.size() > 0)
									{
										System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
										Collections.sort(gSum, comparator1);
									}
									remap.put(groupName, gSum);
									relist.add(groupName);
									if (!remap.get(groupName).isEmpty())
									{
										sum += remap.get(groupName).size();
									}
									// Stops after the day whose items push the total past 50;
									// later days appear only after a load-more.
									if (sum > 50)
									{
										break;
									}
								}

								// Both stores were cleared above, so keys are appended without a
								// duplicate check.
								for (String key : relist)
								{
									mRealGroup.add(key);
									mRealData.put(key, remap.get(key));
								}

								// 遍历mData
								ArrayList<EventDao> sum2 = new ArrayList<EventDao>();
								for (String day : mRealGroup)
								{
									if (mRealData.get(day) != null)
									{
										ArrayList<EventDao> daySub = (ArrayList<EventDao>) mRealData.get(day).clone();
										// As in myResult, today's placeholder is removed when
										// today has other items, working on a clone of the stored
										// list.
										if (day.equals(sdf.format(currentGc.getTime())) && daySub.size() > 1)
										{
											// 当有数据返回时
											Iterator<EventDao> subiter = daySub.iterator();
											while (subiter.hasNext())
											{
												EventDao ed = subiter.next();

												if (ed.getItemType() == EventDao.ITEM_TYPE_EVENT && ed.getSummary().equals("*No events for today*"))
												{
													subiter.remove();
												}
											}
										}
										Iterator<EventDao> iter = daySub.iterator();
										if (iter.hasNext())
										{
											EventDao ed = iter.next();
											if (ed == null)
											{
												iter.remove();
											}
										}
										sum2.addAll(daySub);
									}
								}
								summaryEventList.clear();
								summaryEventList.addAll(sum2);
								agendaAdapter.setData(summaryEventList);
								onLoad();
							}
						});
					}
				}
				/* 选中日期晚于当前结束时间,从该日期重新加载 */
				else if (!gre.before(mAgendaEnd))
				{
					gre.set(GregorianCalendar.HOUR, 00);
					gre.set(GregorianCalendar.HOUR_OF_DAY, 00);
					gre.set(GregorianCalendar.MINUTE, 00);
					gre.set(GregorianCalendar.SECOND, 00);
					gre.set(GregorianCalendar.MILLISECOND, 001);
					mAgendaStart = (GregorianCalendar) gre.clone();
					mAgendaEnd = (GregorianCalendar) mAgendaStart.clone();
					mAgendaEnd.add(GregorianCalendar.DAY_OF_MONTH, mGrouth);
					// HOUR_OF_DAY 23 set next decides the hour, giving 23:59:59.999 mGrouth days
					// after the new start.
					mAgendaEnd.set(GregorianCalendar.HOUR, 11);
					mAgendaEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
					mAgendaEnd.set(GregorianCalendar.MINUTE, 59);
					mAgendaEnd.set(GregorianCalendar.SECOND, 59);
					mAgendaEnd.set(GregorianCalendar.MILLISECOND, 999);
					mRealData.clear();
					mRealGroup.clear();
					DataAPIDBHelper api = new DataAPIDBHelper();
					final ArrayList<EventDao> list = api.getAllEventsList(
							mActivity, mAgendaStart.getTimeInMillis(),
							mAgendaEnd.getTimeInMillis(), "");
					// Rows for the new window are collected in key order as each day is merged.
					final ArrayList<EventDao> sum2 = new ArrayList<EventDao>();
					if (list != null)
					{
						GregorianCalendar temp = (GregorianCalendar) currentGc.clone();
						temp.add(GregorianCalendar.HOUR_OF_DAY,1);
						if (mAgendaStart.before(temp) && temp.before(mAgendaEnd))
						{
							EventDao d = addOneTodayEvent();
							list.add(d);
						}
					}

					if (list != null && !list.isEmpty())
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								TreeMap<String, ArrayList<EventDao>> map = getData(list, mAgendaStart, mAgendaEnd);
								final ArrayList<String> prel = new ArrayList<String>();
								for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
								{
									prel.add(pairs.getKey());

								}
								final TreeMap<String, ArrayList<EventDao>> remap = new TreeMap<>();
								final ArrayList<String> relist = new ArrayList<String>();
								int sum = 0;
								for (String groupName : prel)
								{
									ArrayList<EventDao> gSum = map.get(groupName);
									if (gSum != null && gSum.size() > 0)
									{
										System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
										Collections.sort(gSum, comparator1);
									}
									remap.put(groupName, gSum);
									relist.add(groupName);
									if (!remap.get(groupName).isEmpty())
									{
										sum += remap.get(groupName).size();
									}
									if (sum > 50)
									{
										break;
									}
								}

								for (String key : relist)
								{
									mRealGroup.add(key);
									mRealData.put(key, remap.get(key));
									if (remap.get(key) != null)
									{
										ArrayList<EventDao> daySub = (ArrayList<EventDao>) remap.get(key).clone();
										// Today's placeholder is filtered out of the clone when
										// other items share the day.
										if (key.equals(sdf.format(currentGc.getTime())) && daySub.size() > 1)
										{
											// 当有数据返回时
											Iterator<EventDao> subiter = daySub.iterator();
											while (subiter.hasNext())
											{
												EventDao ed = subiter.next();

												if (ed.getItemType() == EventDao.ITEM_TYPE_EVENT && ed.getSummary().equals("*No events for today*"))
												{
													subiter.remove();
												}
											}
										}
										Iterator<EventDao> iter = daySub.iterator();
										if (iter.hasNext())
										{
											EventDao ed = iter.next();
											if (ed == null)
											{
												iter.remove();
											}
										}
										sum2.addAll(daySub);
									}
								}
								summaryEventList.clear();
								summaryEventList.addAll(sum2);
								agendaAdapter.setData(summaryEventList);
								onLoad();
							}
						});
					}
				}
				/* 选中日期在当前范围之内,从该日期重新加载 */
				else
				{
					gre.set(GregorianCalendar.HOUR, 00);
					gre.set(GregorianCalendar.HOUR_OF_DAY, 00);
					gre.set(GregorianCalendar.MINUTE, 00);
					gre.set(GregorianCalendar.SECOND, 00);
					gre.set(GregorianCalendar.MILLISECOND, 001);
					mAgendaStart = (GregorianCalendar) gre.clone();
					mAgendaEnd = (GregorianCalendar) mAgendaStart.clone();
					mAgendaEnd.add(GregorianCalendar.DAY_OF_MONTH, mGrouth);
					mAgendaEnd.set(GregorianCalendar.HOUR, 11);
					mAgendaEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
					mAgendaEnd.set(GregorianCalendar.MINUTE, 59);
					mAgendaEnd.set(GregorianCalendar.SECOND, 59);
					mAgendaEnd.set(GregorianCalendar.MILLISECOND, 999);
					mRealData.clear();
					mRealGroup.clear();
					DataAPIDBHelper api = new DataAPIDBHelper();
					final ArrayList<EventDao> list = api.getAllEventsList(
							mActivity, mAgendaStart.getTimeInMillis(),
							mAgendaEnd.getTimeInMillis(), "");
					if (mAgendaStart.before(currentGc) && currentGc.after(mAgendaEnd))
					{
						EventDao d = addOneTodayEvent();
						list.add(d);
					}
					final ArrayList<EventDao> sum2 = new ArrayList<EventDao>();
					if (list != null && !list.isEmpty())
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								TreeMap<String, ArrayList<EventDao>> map = getData(list, mAgendaStart, mAgendaEnd);
								final ArrayList<String> prel = new ArrayList<String>();
								for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
								{
									prel.add(pairs.getKey());

								}
								final TreeMap<String, ArrayList<EventDao>> remap = new TreeMap<>();
								final ArrayList<String> relist = new ArrayList<String>();
								int sum = 0;
								for (String groupName : prel)
								{
									ArrayList<EventDao> gSum = map.get(groupName);
									if (gSum != null && gSum.size() > 0)
									{
										System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
										Collections.sort(gSum, comparator1);
									}
									remap.put(groupName, gSum);
									relist.add(groupName);
									if (!remap.get(groupName).isEmpty())
									{
										sum += remap.get(groupName).size();
									}
									if (sum > 50)
									{
										break;
									}
								}

								for (String key : relist)
								{
									mRealGroup.add(key);
									mRealData.put(key, remap.get(key));
									if (remap.get(key) != null)
									{
										ArrayList<EventDao> daySub = (ArrayList<EventDao>) remap.get(key).clone();
										if (key.equals(sdf.format(currentGc.getTime())) && daySub.size() > 1)
										{
											// 当有数据返回时
											Iterator<EventDao> subiter = daySub.iterator();
											while (subiter.hasNext())
											{
												EventDao ed = subiter.next();

												if (ed.getItemType() == EventDao.ITEM_TYPE_EVENT && ed.getSummary().equals("*No events for today*"))
												{
													subiter.remove();
												}
											}
										}
										Iterator<EventDao> iter = daySub.iterator();
										if (iter.hasNext())
										{
											EventDao ed = iter.next();
											if (ed == null)
											{
												iter.remove();
											}
										}
										sum2.addAll(daySub);
									}
								}
								summaryEventList.clear();
								summaryEventList.addAll(sum2);
								agendaAdapter.setData(summaryEventList);
								onLoad();
							}
						});
					}
				}
				// Sent from the worker after any post above, so the list is rebuilt before it
				// scrolls to the target day; when nothing was posted it scrolls within the current
				// rows.
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("key", sdf.format(temp.getTime()));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Builds the placeholder row: uuid "aa" marks it so the click listener ignores it, its summary
	 * is what the loaders match to drop it when today has other items, and it runs one hour from
	 * currentGc + 3,600,000 ms to currentGc + 7,200,000 ms as a timed event.
	 */
	private EventDao addOneTodayEvent()
	{
		EventDao d = new EventDao();
		d.setUuid("aa");
		d.setSummary("*No events for today*");
		d.setCcolorId(noEventColor);
		d.setBegin(currentGc.getTimeInMillis() + 3600 * 1000);/*** 默认给1个小时 ***/
		d.setEnd(currentGc.getTimeInMillis() + 2 * 3600 * 1000);
		d.setTimeZone(Utils.getTimeZone(mActivity));
		d.setAllday(0);
		d.setItemType(EventDao.ITEM_TYPE_EVENT);
		return d;
	}

	// 从父Activity中得到位置
	@Override
	public void set2Today()
	{
		GregorianCalendar currentCal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
		final String key = sdf.format(currentCal.getTime());
		if (mRealGroup.contains(key))
		{
			int position = getListItemPosition(key, mRealGroup, mRealData);
			// A row count at or past the end goes to the top, as in message 1.
			if (position >= summaryEventList.size())
			{
				position = 0;
			}
			mListView.setSelection(position);
			mFragment2ActivityInterface.getDate2Show(currentCal,GregorianCalendar.DAY_OF_MONTH, 0, false);
		} else
		{
			myThread.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// On this path the stores are cleared on the worker thread, just before the
					// reload.
					mRealGroup.clear();
					mRealData.clear();
					GregorianCalendar temp = (GregorianCalendar) currentCal.clone();
					temp.set(GregorianCalendar.HOUR, 00);
					temp.set(GregorianCalendar.HOUR_OF_DAY, 00);
					temp.set(GregorianCalendar.MINUTE, 00);
					temp.set(GregorianCalendar.SECOND, 00);
					temp.set(GregorianCalendar.MILLISECOND, 000);
					mAgendaStart = (GregorianCalendar) temp.clone();
					temp.add(GregorianCalendar.DAY_OF_MONTH, mGrouth);
					// HOUR_OF_DAY 23 overrides HOUR, so the window ends at 23:59:59.999 mGrouth
					// days after today.
					temp.set(GregorianCalendar.HOUR, 11);
					temp.set(GregorianCalendar.HOUR_OF_DAY, 23);
					temp.set(GregorianCalendar.MINUTE, 59);
					temp.set(GregorianCalendar.SECOND, 59);
					temp.set(GregorianCalendar.MILLISECOND, 999);
					mAgendaEnd = (GregorianCalendar) temp.clone();

					GregorianCalendar taskStart = (GregorianCalendar) GregorianCalendar.getInstance();
					taskStart.setTimeZone(TimeZone.getTimeZone("GMT"));
					taskStart.setTimeInMillis(mAgendaStart.getTimeInMillis());
					taskStart.set(GregorianCalendar.HOUR, 00);
					taskStart.set(GregorianCalendar.HOUR_OF_DAY, 00);
					taskStart.set(GregorianCalendar.MINUTE, 00);
					taskStart.set(GregorianCalendar.SECOND, 00);
					taskStart.set(GregorianCalendar.MILLISECOND, 000);

					GregorianCalendar taskEnd = (GregorianCalendar) GregorianCalendar.getInstance();
					taskEnd.setTimeZone(TimeZone.getTimeZone("GMT"));
					taskEnd.setTimeInMillis(mAgendaEnd.getTimeInMillis());
					taskEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
					taskEnd.set(GregorianCalendar.MINUTE, 59);
					taskEnd.set(GregorianCalendar.SECOND, 59);
					taskEnd.set(GregorianCalendar.MILLISECOND, 999);

					DataAPIDBHelper api = new DataAPIDBHelper();
					final ArrayList<EventDao> l = api.getAllEventsList(mActivity,
							mAgendaStart.getTimeInMillis(),
							mAgendaEnd.getTimeInMillis(), "");
					ArrayList<EventDao> task = TinyCalendarDBHelperUtils.getShowTask2(mActivity, mIsShowTask, sp, taskStart.getTimeInMillis(), taskEnd.getTimeInMillis());
					final ArrayList<EventDao> all = new ArrayList<EventDao>();
					if (task != null)
					{
						all.addAll(task);
					}
					if (l != null)
					{
						all.addAll(l);
						GregorianCalendar ct = (GregorianCalendar) currentGc.clone();
						ct.add(GregorianCalendar.HOUR_OF_DAY, 1);
						if (mAgendaStart.before(ct) && ct.before(mAgendaEnd))
						{
							EventDao d = addOneTodayEvent();
							all.add(d);
						}
					}
					// When nothing is found no merge is posted and no scroll message is sent.
					if (!all.isEmpty())
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								TreeMap<String, ArrayList<EventDao>> map = getData(all, mAgendaStart, mAgendaEnd);
								final ArrayList<String> prel = new ArrayList<String>();
								for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
								{
									prel.add(pairs.getKey());

								}
								final TreeMap<String, ArrayList<EventDao>> remap = new TreeMap<>();
								final ArrayList<String> relist = new ArrayList<String>();
								// No 50-item cap here: every day in the new window is merged.
								for (String groupName : prel)
								{
									ArrayList<EventDao> gSum = map.get(groupName);
									if (gSum != null && gSum.size() > 0)
									{
										System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
										Collections.sort(gSum, comparator1);
									}
									remap.put(groupName, gSum);
									relist.add(groupName);

								}

								for (String key : relist)
								{
									if (!mRealGroup.contains(key))
									{
										mRealGroup.add(key);
									}
									if (mRealData.get(key) == null)
									{
										mRealData.put(key, remap.get(key));
										int listSize = remap.get(key).size();
									}
								}

								// 遍历mData
								ArrayList<EventDao> sum = new ArrayList<EventDao>();
								for (String day : mRealGroup)
								{
									if (mRealData.get(day) != null)
									{
										ArrayList<EventDao> daySub = (ArrayList<EventDao>) mRealData.get(day).clone();
										Iterator<EventDao> iter = daySub.iterator();
										if (iter.hasNext())
										{
											EventDao ed = iter.next();
											if (ed == null)
											{
												iter.remove();
											}
											// The null check and the today placeholder filter both
											// run only when the day has at least one element.
											if (day.equals(sdf.format(currentGc.getTime())) && daySub.size() > 1)
											{
												// 当有数据返回时
												Iterator<EventDao> subiter = daySub.iterator();
												while (subiter.hasNext())
												{
													EventDao sub = subiter.next();
													if (sub.getItemType() == EventDao.ITEM_TYPE_EVENT && sub.getSummary().equals("*No events for today*"))
													{
														subiter.remove();
													}
												}
											}
										}
										sum.addAll(daySub);
									}
								}
								summaryEventList.clear();
								summaryEventList.addAll(sum);
								agendaAdapter.setData(summaryEventList);
								onLoad();
								// Sent from the handler thread after the merge, so the scroll uses
								// the rebuilt list.
								Message msg = new Message();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putString("key", key);
								msg.setData(bundle);
								mHandler.sendMessage(msg);
							}
						});
					}
				}
			});
		}
	}

	// 将日期与组的名字进行比较获取最近的组名
	private String getLatelyData(GregorianCalendar gre, ArrayList<String> group)
	{
		String grouth = "";
		if (group.size() > 0)
		{
			String date = group.get(0);
			// 年月日
			GregorianCalendar begin = new GregorianCalendar(
					Integer.parseInt(date.substring(0, 4)),
					Integer.parseInt(date.substring(5, 7)) - 1,
					Integer.parseInt(date.substring(8, 10)));

			int position = 0;// 备份下标
			long latestDis = Math.abs(begin.getTimeInMillis()
					- gre.getTimeInMillis());
			for (int i = 0; i < group.size() - 1; i++)
			{
				date = group.get(i);
				begin = new GregorianCalendar(Integer.parseInt(date.substring(
						0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
						Integer.parseInt(date.substring(8, 10)));
				gre.set(GregorianCalendar.HOUR, 00);
				gre.set(GregorianCalendar.HOUR_OF_DAY, 00);
				gre.set(GregorianCalendar.MINUTE, 00);
				gre.set(GregorianCalendar.SECOND, 00);
				gre.set(GregorianCalendar.MILLISECOND, 000);
				long la = Math.abs(begin.getTimeInMillis()
						- gre.getTimeInMillis());
				// Strictly smaller, so with distances of 3 days and 1 day the 1-day group wins,
				// and an equal distance never replaces the earlier group.
				if (la < latestDis)
				{
					latestDis = la;
					position = i;
				}
			}
			grouth = group.get(position);
		}
		return grouth;
	}

	// 获取到的当前天的位置
	private int getListItemPosition(String time, ArrayList<String> groups,
									TreeMap<String, ArrayList<EventDao>> sum)
	{
		int position = 0;
		for (String group : groups)
		{
			if (group.equals(time))
			{
				return position;
			} else
			{
				ArrayList<EventDao> subGroup = sum.get(group);
				if (subGroup != null)
				{
					int subSize = subGroup.size();
					position += subSize;
				}
			}
		}
		return position;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Only the first attached activity is kept; later attachments reuse it.
		if(mActivity == null){
			mActivity = (Activity) context;
		}
		String PACKAGE_NAME = mActivity.getPackageName();
		// Reads the package's default preference file, named package name plus _preferences.
		sp = mActivity.getSharedPreferences(PACKAGE_NAME + "_preferences",
				Context.MODE_MULTI_PROCESS);
		isLight = Utils.isLightMode(mActivity);
		if (isLight)
		{
			mMainBg = ContextCompat.getColor(mActivity, R.color.white);
			noEventColor = ContextCompat.getColor(mActivity, R.color.text_black10);
		} else
		{
			mMainBg = ContextCompat.getColor(mActivity, R.color.theme_dark3);
			noEventColor = ContextCompat.getColor(mActivity, R.color.text_black10);
		}
		currentGc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(getActivity())));
		long now = currentGc.getTimeInMillis();
		// currentGc is replaced by the calendar Utils.getDay01 returns for the current instant.
		currentGc = (GregorianCalendar) Utils.getDay01(now, mActivity);

		// The host activity must implement Fragment2ActivityInterface, or this cast throws
		// ClassCastException.
		mFragment2ActivityInterface = (Fragment2ActivityInterface) mActivity;

		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float density = mActivity.getResources().getDisplayMetrics().density;
			int w_screen = dm.widthPixels;

		} else
		{
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float density = mActivity.getResources().getDisplayMetrics().density;
			int w_screen = dm.widthPixels;
		}
		// From here on every day key made by the field formatter uses the user's zone from
		// Utils.getMyTimeZone.
		sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));

		mIsShowTask = sp.getBoolean("preferences_google_task", false);
		isTablet = Utils.isTablet(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState) {

		View agendaM = inflater.inflate(R.layout.fragment_agenda, container,
				false);
		RelativeLayout rl = (RelativeLayout) agendaM
				.findViewById(R.id.agenda_container);
		// mMainBg was set in onAttach; that must have run first for the right background.
		rl.setBackgroundColor(mMainBg);
		mListView = (LoadMoreListView) agendaM.findViewById(R.id.agenda_listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		DateFormatHelper.findTimeFormatBySettings(mActivity);
		mListView.setXListViewListener(this);
		mListView.setOnScrollListener(this);
		// The adapter and this fragment share one list object; all updates go through setData on
		// that same object.
		agendaAdapter = new MyAgendaAdapter(mActivity, summaryEventList);
		mListView.setAdapter(agendaAdapter);
		// 有Event时点击，没有的话不做处理
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3)
			{
				// arg2 is used directly as an index into summaryEventList.
				EventDao doe = summaryEventList.get(arg2);
				if (doe.getItemType() == EventDao.ITEM_TYPE_EVENT)
				{
					// The placeholder made by addOneTodayEvent carries uuid "aa", so tapping it
					// does nothing.
					if (!doe.getUuid().equals("aa"))
					{
						// 获取事件明细
						/*******平板处理**********/
						if (isTablet)
						{
							Intent intent = new Intent();
							intent.setClass(mActivity,DialogEventInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("doe", doe);
							intent.putExtras(bundle);
							// Request code 11 is the one onActivityResult checks to reload or to
							// drop check.
							mActivity.startActivityForResult(intent, 11);
						} else
						{
							Intent intent = new Intent();
							intent.setClass(mActivity, EventInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("doe", doe);
							intent.putExtras(bundle);
							mActivity.startActivityForResult(intent, 11);
						}
						// Remembered so a reload after returning starts its window on the opened
						// item's day.
						check = doe.getBegin();
					}

				} else if (doe.getItemType() == EventDao.ITEM_TYPE_TASK)
				{
					if (isTablet)
					{
						Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
						intent.putExtra("code", TasksUtils.CODE_EDITTASK);
						intent.putExtra("uuid", doe.getTask_uuid());
						mActivity.startActivityForResult(intent, 11);
						// Tasks record their due time rather than a begin time.
						check = doe.getTask_due();
					} else
					{
						Intent intent = new Intent(mActivity, EditTaskActivity.class);
						intent.putExtra("code", TasksUtils.CODE_EDITTASK);
						intent.putExtra("uuid", doe.getTask_uuid());
						mActivity.startActivityForResult(intent, 11);
						check = doe.getTask_due();
					}
				}
			}
		});
		// A new view starts from empty stores; getData() then loads a fresh window.
		if (mRealData != null)
		{
			mRealData.clear();
		}
		if (mRealGroup != null)
		{
			mRealGroup.clear();
		}
		if (agendaAdapter != null)
		{
			getData();
		}
		check = -1;
		return agendaM;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Tag", "agenda-------onActivityResultrequestCode:" + requestCode
				+ " resultCode:" + resultCode);
		if (requestCode == 11 && resultCode == 0)
		{
			check = -1;
		} else if (requestCode == 11 && resultCode == 2 || requestCode == 3 && resultCode == 2)
		{
			if (mRealData != null)
			{
				mRealData.clear();
			}
			if (mRealGroup != null)
			{
				mRealGroup.clear();
			}
			if (agendaAdapter != null)
			{
				getData();
			}
			check = -1;
		}
	}

	/**
	 * Reloads from scratch on the worker thread: a window of mGrouth days from midnight of the day
	 * of check when it is positive, else of today. summaryEventList is filled on the main thread and
	 * reaches the adapter through message 4.
	 */
	private void getData()
	{
		myThread.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// A positive check means an item was opened, so the window starts on its day;
				// otherwise on today.
				if (check > 0)
				{
					mNowGre = new GregorianCalendar(
							TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
					mNowGre.setTimeInMillis(check);
				} else
				{
					mNowGre = new GregorianCalendar(
							TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				}
				mNowGre.set(GregorianCalendar.HOUR, 00);
				mNowGre.set(GregorianCalendar.HOUR_OF_DAY, 00);
				mNowGre.set(GregorianCalendar.MINUTE, 00);
				mNowGre.set(GregorianCalendar.SECOND, 00);
				mNowGre.set(GregorianCalendar.MILLISECOND, 000);
				mAgendaStart = (GregorianCalendar) mNowGre.clone();
				// HOUR_OF_DAY 23 set after HOUR 11 decides the hour, so the window ends at
				// 23:59:59.999 mGrouth days later.
				mNowGre.add(GregorianCalendar.DAY_OF_MONTH, mGrouth);
				mNowGre.set(GregorianCalendar.HOUR, 11);
				mNowGre.set(GregorianCalendar.HOUR_OF_DAY, 23);
				mNowGre.set(GregorianCalendar.MINUTE, 59);
				mNowGre.set(GregorianCalendar.SECOND, 59);
				mNowGre.set(GregorianCalendar.MILLISECOND, 999);
				mAgendaEnd = (GregorianCalendar) mNowGre.clone();
				DataAPIDBHelper api = new DataAPIDBHelper();

				// Task bounds are taken from the first window and are not widened by the loop
				// below.
				GregorianCalendar taskStart = (GregorianCalendar) GregorianCalendar.getInstance();
				taskStart.setTimeZone(TimeZone.getTimeZone("GMT"));
				taskStart.setTimeInMillis(mAgendaStart.getTimeInMillis());
				taskStart.set(GregorianCalendar.HOUR, 00);
				taskStart.set(GregorianCalendar.HOUR_OF_DAY, 00);
				taskStart.set(GregorianCalendar.MINUTE, 00);
				taskStart.set(GregorianCalendar.SECOND, 00);
				taskStart.set(GregorianCalendar.MILLISECOND, 000);

				GregorianCalendar taskEnd = (GregorianCalendar) GregorianCalendar.getInstance();
				taskEnd.setTimeZone(TimeZone.getTimeZone("GMT"));
				taskEnd.setTimeInMillis(mAgendaEnd.getTimeInMillis());
				taskEnd.set(GregorianCalendar.HOUR_OF_DAY, 23);
				taskEnd.set(GregorianCalendar.MINUTE, 59);
				taskEnd.set(GregorianCalendar.SECOND, 59);
				taskEnd.set(GregorianCalendar.MILLISECOND, 999);

				ArrayList<EventDao> task = TinyCalendarDBHelperUtils.getShowTask2(mActivity, mIsShowTask, sp, taskStart.getTimeInMillis(), taskEnd.getTimeInMillis());

				ArrayList<EventDao> l = api.getAllEventsList(mActivity, mAgendaStart.getTimeInMillis(), mAgendaEnd.getTimeInMillis(), "");
				// While no events are found the window grows by one month on each side and is
				// queried again, stopping once events appear or MonthHelper.getMonthOffest reports
				// more than 12 months between the bounds.
				while (l.size() == 0)
				{
					mAgendaStart.add(GregorianCalendar.MONTH, -1);
					mAgendaEnd.add(GregorianCalendar.MONTH, 1);
					l = api.getAllEventsList(mActivity,
							mAgendaStart.getTimeInMillis(),
							mAgendaEnd.getTimeInMillis(), "");
					if (l.size() > 0)
					{
						break;
					}
					int offset = MonthHelper.getMonthOffest(mAgendaStart, mAgendaEnd);
					if (Math.abs(offset) > 12)
					{
						break;
					}
				}
				Log.e("Tag", " A:" + mAgendaStart.getTimeInMillis() + "   B:"	+ mAgendaEnd.getTimeInMillis() + " taskStart:" + taskStart.getTimeInMillis());

				final ArrayList<EventDao> all = new ArrayList<>();

				if (task != null)
				{
					all.addAll(task);
				}

				if (l != null)
				{
					all.addAll(l);
					// The placeholder is added only when its begin, one hour after currentGc, lies
					// inside the final window.
					GregorianCalendar temp = (GregorianCalendar) currentGc.clone();
					temp.add(GregorianCalendar.HOUR_OF_DAY, 1);
					if (mAgendaStart.before(temp) && temp.before(mAgendaEnd))
					{
						EventDao d = addOneTodayEvent();
						all.add(d);
					}

				}
				// Unlike the other loaders, grouping here runs on the worker thread; only the
				// merge is posted.
				TreeMap<String, ArrayList<EventDao>> map = getData(all, mAgendaStart, mAgendaEnd);
				final ArrayList<String> prel = new ArrayList<>();
				for (Map.Entry<String, ArrayList<EventDao>> pairs : map.entrySet())
				{
					prel.add(pairs.getKey());
				}
				// The shared lists are filled on the main thread, where the list reads them;
				// message 4, queued after this, hands them to the adapter.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// mRealData is replaced by a new map, and addNonAlldayData also appends
						// the kept keys to mRealGroup, so the loop below has its groups.
						mRealData = addNonAlldayData(prel, map);

						ArrayList<EventDao> todaySummaryList = new ArrayList<EventDao>();
						for (String group : mRealGroup)
						{
							if (mRealData.get(group) != null)
							{
								ArrayList<EventDao> list = (ArrayList<EventDao>) mRealData.get(group).clone();
								// Today's placeholder is dropped from the clone when today has
								// other items.
								if (group.equals(sdf.format(currentGc.getTime())) && list.size() > 1)
								{
									// 当有数据返回时
									Iterator<EventDao> subiter = list.iterator();
									while (subiter.hasNext())
									{
										EventDao ed = subiter.next();
										GregorianCalendar g = new GregorianCalendar();
										g.setTimeInMillis(ed.getBegin());
										if (ed.getItemType() == EventDao.ITEM_TYPE_EVENT && ed.getSummary().equals("*No events for today*"))
										{
											subiter.remove();

										}
									}
								}
								Iterator<EventDao> iter = list.iterator();
								if (iter.hasNext())
								{
									EventDao ed = iter.next();
									if (ed == null)
									{
										iter.remove();
									}
								}
								todaySummaryList.addAll(list);
							}
						}
						// Refilled in place; message 4 then passes it to the adapter and scrolls
						// to the top.
						summaryEventList.clear();
						summaryEventList.addAll(todaySummaryList);
					}
				});
				// Queued after the post above on the same handler, so it runs after the fill.
				mHandler.sendEmptyMessage(4);
			}
		});
	}

	/**
	 * Sorts each day's list with comparator1, puts it into a new map and appends its key to
	 * mRealGroup in the given order, stopping after the day that brings the item total past 50;
	 * mRealGroup is not cleared here, so callers clear it first.
	 */
	private TreeMap<String, ArrayList<EventDao>> addNonAlldayData(
			ArrayList<String> group, TreeMap<String, ArrayList<EventDao>> data)
	{
		TreeMap<String, ArrayList<EventDao>> realData = new TreeMap<>();
		int sum = 0;
		for (String key : group)
		{
			ArrayList<EventDao> list = data.get(key);
			if (list != null && list.size() > 0)
			{
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(list, comparator1);
			}
			realData.put(key, list);
			mRealGroup.add(key);
			// Assumes every key in group has a list in data; a missing list would fail here.
			if (!realData.get(key).isEmpty())
			{
				sum += realData.get(key).size();
			}
			if (sum > 50)
			{
				break;
			}
		}
		return realData;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = 2;
		msg.setData(scrollBundle);
		mHandler.sendMessage(msg);
	}

	private Bundle scrollBundle = new Bundle();

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount)
	{
		// Only records the row; the date is reported when the scroll state next changes.
		scrollBundle.putInt("item", firstVisibleItem);
	}

	public Activity getmActivity()
	{
		return mActivity;
	}

	/**
	 * Returns the field itself, so changing it moves the window that myResult and the loaders use.
	 */
	public GregorianCalendar getmAgendaStart()
	{
		return mAgendaStart;
	}

	public GregorianCalendar getmAgendaEnd()
	{
		// Returns the field itself, so changes to it affect the window end directly.
		return mAgendaEnd;
	}
}
