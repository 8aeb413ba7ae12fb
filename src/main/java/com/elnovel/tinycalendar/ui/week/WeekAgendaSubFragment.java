/*
 * Shows one week as seven day columns of events and tasks, and lets the user tap, long-press and
 * drag entries onto another day. getFragment puts a calendar shifted by whole weeks into the
 * arguments. onAttach reads theme and font settings and aligns that calendar to the week start.
 * onCreate builds the seven day calendars, and onCreateView binds the seven columns and starts
 * MyTask. MyTask loads events and tasks in the background into mDataMap, keyed by yyyy-MM-dd day
 * strings, then draws a TextViewBorder per entry into mLayoutList. A drop goes through
 * MyOnDragListener and doDrop to HandlerDropThread, whose messages reach MyHandler, which reloads.
 * The day, column, drop-highlight, scroll and header lists are all index-aligned 0..6.
 */
package com.elnovel.tinycalendar.ui.week;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.TVBOnLongClickListenerApi;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDrop;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.dataObject.LongGuideParamsWeekAgenda;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface1;
import com.elnovel.tinycalendar.exinterface.ShowGuideVIew;
import com.elnovel.tinycalendar.helper.CalenDateHelper;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.HandlerDataHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.DOFragmentNeed;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.HandlerDropThread;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.TextViewBorder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * 时间视图的最上面（日程）
 * 
 */
public class WeekAgendaSubFragment extends Fragment {
	/**
	 * Day key (sdf format of a day in mDayNumberList) to that day's entries. doInBackground
	 * replaces it with a new map, and the drawing code and doDrop read it on the main thread.
	 */
	private TreeMap<String, ArrayList<EventDao>> mDataMap = new TreeMap<String, ArrayList<EventDao>>();
	/**
	 * Seven consecutive day calendars starting at the week start. Index i is the same day as
	 * column i in every other per-column list.
	 */
	private ArrayList<GregorianCalendar> mDayNumberList = new ArrayList<GregorianCalendar>();
	/**
	 * Static, so all instances share it and onCreate of each new instance replaces it. Callers set
	 * the user time zone on it before formatting day keys.
	 */
	private static SimpleDateFormat sdf;
	/**
	 * The seven column containers, in day order. They receive long-press, drag and tap listeners,
	 * and indexOf on this list maps a view back to its day.
	 */
	private ArrayList<View> mDropContainer = new ArrayList<View>();
	/**
	 * Per-column layouts whose background shows the drop highlight, aligned with mDropContainer.
	 */
	private ArrayList<RelativeLayout> mDropLayout = new ArrayList<RelativeLayout>();
	/**
	 * Per-column LinearLayouts that hold the entry views. They are emptied before each redraw.
	 */
	private ArrayList<LinearLayout> mLayoutList = new ArrayList<LinearLayout>();

	private int mDateColor, mMonthLine, mMain_bg, titleColor, mTodayColor,
			timeColor, mTodayTextColor;
	private int eventTexSize, tvb_right;
	/**
	 * Static preferences shared by all instances. Set by getFragment, or by onAttach when still
	 * null.
	 */
	private static SharedPreferences sp;
	private Typeface mTypeface;
	private Activity mActivity;
	private Animation mAnimation;
	private boolean isLight, isTablet;
	private GregorianCalendar mStartCalendar;

	/**
	 * Milliseconds within which a second tap counts as a double tap. Used by both the column tap
	 * listener and the event tap listener.
	 */
	private static final int DOUBLE_CLICK_TIME = 250;

	private Fragment2ActivityInterface1 fragment2ActivityInterface1;
	private ShowGuideVIew showGuideVIew;
	/**
	 * Receives the results posted by HandlerDropThread after a drop, and triggers a reload or
	 * redraw.
	 */
	private MyHandler mHandler = new MyHandler(this);

	/**
	 * Latest MyTask started. onDestroy cancels only this one.
	 */
	private MyTask task;
	/**
	 * Event carried in the "doe" bundle entry of the last drop-result message.
	 */
	private EventDao selectedEvent = null;

	/**
	 * Times of the previous and latest taps on a column. Their difference decides a double tap;
	 * starting at 0 makes the first tap never count.
	 */
	private long mLastTime = 0;
	private long mCurTime = 0;

	/**
	 * Cleared by the first tap on an event; the 250 ms worker thread or a second tap sets it back.
	 */
	private boolean waitDouble = true; // 区分单双击事件的变量

	/**
	 * Whether tasks are loaded, read from the preference preferences_google_task.
	 */
	private boolean mIsShowTask = false;
	private ArrayList<RelativeLayout> mWeekDateGroup;
	public static float offsetX;
	public static float offsetY;

	/**
	 * Pager position from the arguments. It is compared with MyApplication newPosition to decide
	 * whether a finished load should redraw.
	 */
	private int currentPosition;// 当前的位置

	/**
	 * Event views drawn by the last full redraw, handed out through getLongGuideParams.
	 */
	private ArrayList<TextViewBorder> eventWeeks;
	private ArrayList<ScrollView> mWeekScroll = new ArrayList<ScrollView>();
	private View subView1;// 用于获取高度

	/**
	 * Set by setUserVisibleHint. The guide is only shown when this is true.
	 */
	private boolean isVisiblefragment = false;

	/**
	 * Creates the page for a pager position. Position 1500 is the week containing today, and each
	 * step moves seven days; position 1502 adds 14 days, 1499 subtracts 7. The calendar is in the
	 * user time zone with the preferred first day of week. It is not yet aligned to the week
	 * start, which getweek does in onAttach.
	 */
	public static Fragment getFragment(Activity activity, int position,
			final DOFragmentNeed dof) {
		sp = activity.getSharedPreferences(
				activity.getPackageName() + "_preferences", Activity.MODE_MULTI_PROCESS);

		GregorianCalendar calener = new GregorianCalendar(
				TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));

		int first = WeekHelper.getFirstDayOfWeek2Compute(sp.getString(
				"preferences_week_starts", ""));

		calener.setFirstDayOfWeek(first);
		/** 在默认开始位置加position处的周 */
		calener.add(GregorianCalendar.DATE, (position - 1500) * 7);

		WeekAgendaSubFragment weekAgendaFragment = new WeekAgendaSubFragment();
		Bundle args = new Bundle();
		args.putSerializable("dof", dof);
		args.putSerializable("calen", calener);
		args.putSerializable("position", position);
		weekAgendaFragment.setArguments(args);
		return weekAgendaFragment;
	}

	/**
	 * 根据设置信息，得到当周开始的那一天
	 * 
	 * @param mNewCalendar
	 * @return 当周开始的那一天
	 */
	private GregorianCalendar getweek(GregorianCalendar mNewCalendar) {
		// Works on a clone, so the argument is left unchanged. The offset moves back to the most
		// recent day whose weekday value equals First. If WeekDay is 3 and First is 1, it moves
		// back 2 days. If WeekDay is 0 and First is 1, the else branch adds 1 - 0 - 7 = -6.
		GregorianCalendar calendar = (GregorianCalendar) mNewCalendar.clone();
		int WeekDay = CalenDateHelper.getWeekdayOfMonth2(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		int First = calendar.getFirstDayOfWeek() - 1;
		if (First <= WeekDay) {
			calendar.add(GregorianCalendar.DATE, (First - WeekDay));
		} else {
			calendar.add(GregorianCalendar.DATE, First - WeekDay - 7);
		}
		// Resets the time to midnight with the millisecond field at 1. Every day calendar cloned
		// from this result keeps that time of day.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 1);
		return calendar;
	}

	/**
	 * 移除所有视图，并按当前数据重新绘制
	 */
	private void refresh() {
		
		// Redraws from the current mDataMap without reloading. It is used when MyTask finishes
		// with false and for message 103. Columns are emptied first so entries are not added
		// twice.
		for (int i = 0; i < mLayoutList.size(); i++) {
			mLayoutList.get(i).removeAllViews();
		}
		
		Typeface typeface = Typeface.createFromAsset(mActivity
				.getAssets(), "roboto-regular.ttf");
		
		for (int i = 0; i < mDayNumberList.size(); i++) {
			// The lookup key is the day formatted as yyyy-MM-dd in the user time zone. Days with
			// no key, or with an empty list, draw nothing.
			sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getContext())));
			ArrayList<EventDao> dd = mDataMap.get(sdf
					.format(mDayNumberList.get(i).getTime()));

			if (dd != null && !dd.isEmpty()) {

				// Row index of the entry within its column. In this method an event increments it
				// twice (here and in the else branch), so a task followed by an event gives the
				// event y = 3. onPostExecute increments it once.
				int yindex = 0;
				for (final EventDao doe : dd) {
					yindex++;
					final TextViewBorder tvb;
					if (doe.getItemType() == EventDao.ITEM_TYPE_TASK) {
						String title = doe.getTask_Title();
						int color = ApiColors.getColorTask(mActivity,doe);
						// 已完成任务 或 未完成任务

						Drawable drawable = null;
						// A completed time of 0 selects the not-completed icon, and any other
						// value selects the completed one. Both icons are bounded to a 12 dp
						// square, which setCompoundDrawables needs to draw them.
						if (doe.getTask_completedTime() == 0) {
							drawable = mActivity.getResources()
									.getDrawable(R.drawable.task_nocompleted_image);
							drawable.setBounds(0, 0, Utils.dp2px(mActivity
									.getApplicationContext(), 12), Utils.dp2px(mActivity
									.getApplicationContext(), 12));

						} else {
							drawable = mActivity.getResources()
									.getDrawable(R.drawable.task_completed_image);
							drawable.setBounds(0, 0, Utils.dp2px(mActivity
									.getApplicationContext(), 12), Utils.dp2px(mActivity
									.getApplicationContext(), 12));
						}

						tvb = new TextViewBorder(mActivity, typeface);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.topMargin = 1;
						tvb.setLayoutParams(params);
						tvb.setColor(true, mActivity, color, true, false);
						tvb.setPadding(10, Utils.dp2px(mActivity, 2), 0,
								Utils.dp2px(mActivity, 2));
						tvb.setGravity(Gravity.CENTER_VERTICAL);
						tvb.setText(title);
						tvb.setTextColor(titleColor);
						tvb.setEllipsize(TextUtils.TruncateAt.END);
						tvb.setSingleLine(true);
						tvb.setTextSize(eventTexSize);
						tvb.setTag(title);
						tvb.setTypeface(typeface);

						tvb.setCompoundDrawables(drawable, null, null, null);
						tvb.setCompoundDrawablePadding(8);
						tvb.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tablets open the task editor as a dialog activity and phones as
								// a full activity. Both pass the task uuid with edit code and
								// request code 3.
								if (isTablet){
									Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
									intent.putExtra("code", TasksUtils.CODE_EDITTASK);
									intent.putExtra("uuid", doe.getTask_uuid());
									mActivity.startActivityForResult(intent, 3);
								} else { 
									Intent intent = new Intent(mActivity, EditTaskActivity.class);
									intent.putExtra("code", TasksUtils.CODE_EDITTASK);
									intent.putExtra("uuid", doe.getTask_uuid());
									mActivity.startActivityForResult(intent, 3);
								}
							}
						});
						tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity,doe,false));
					} else {
						yindex++;

						GregorianCalendar calendar = new GregorianCalendar(
								TimeZone.getTimeZone(doe.getTimeZone()));
						calendar.setTimeInMillis(doe.getBegin());

						// isMulworkDay is 1 for all-day events or when kuaday is above 1. For
						// example, kuaday null or 1 gives 0, and kuaday 3 gives 1.
						int allDayNum = doe.getAllday() == 1 ? 1 : 0;

						int kuaday = (doe.getKuaday() == null || doe.getKuaday() <= 1) ? 0
								: 1;
						int isMulworkDay = (allDayNum == 1 || kuaday == 1) ? 1
								: 0;

						// A null or empty summary falls back to the no-title label. That string is
						// also used as the view's tag.
						String summary = doe.getSummary() != null
								&& !doe.getSummary().equals("") ? doe
								.getSummary() : mActivity
								.getString(R.string.no_title_label);

						int geteventColor = ApiColors
								.getColor(mActivity, doe);
						// All-day and multi-day events use the style-2 view from
						// Utils.getTVBEventDao with no time. Others get a plain TextViewBorder
						// with the start time as subtext.
						if (isMulworkDay != 0) {
							tvb = Utils.getTVBEventDao(mActivity, doe, 2,
									titleColor, isLight);
							tvb.setGravity(Gravity.CENTER_VERTICAL);
							tvb.setText(summary);
							tvb.setPadding(
									(int) mActivity.getResources().getDimension(
											R.dimen.event_color_left_spacing),
									Utils.dp2px(mActivity, 2), 0,
									Utils.dp2px(mActivity, 2));
						} else {
							tvb = new TextViewBorder(mActivity, typeface);
							tvb.setTextColor(titleColor);
							tvb.setColor(false, getActivity(),
									geteventColor, true, true);

							String time = FormatDateTime2Show
									.time2ShowEventDao(mActivity, doe.getBegin());
							tvb.setTextColor(titleColor);
							tvb.setSubTextTime(eventTexSize,timeColor, time);
							tvb.setColor(false, getActivity(),
									geteventColor, true, true);
							tvb.setText(summary);

							// A start-time string longer than 5 characters gets 20 dp more right
							// padding. With tvb_right 40, a 5-character time pads 40 dp and an
							// 8-character one pads 60 dp.
							if (time.length() > 5){
							tvb.setPadding(
									(int) mActivity.getResources().getDimension(
											R.dimen.event_color_left_spacing),
									Utils.dp2px(mActivity, 2),
									Utils.dp2px(mActivity, tvb_right + 20),
									Utils.dp2px(mActivity, 2));
							}else{
								tvb.setPadding(
										(int) mActivity.getResources().getDimension(
												R.dimen.event_color_left_spacing),
										Utils.dp2px(mActivity, 2),
										Utils.dp2px(mActivity, tvb_right),
										Utils.dp2px(mActivity, 2));
							}
							
							tvb.setText(summary);
						}
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.topMargin = 1;
						tvb.setLayoutParams(params);
						tvb.setTextSize(eventTexSize);
						tvb.setEllipsize(TextUtils.TruncateAt.END);
						tvb.setSingleLine(true);
						tvb.setTag(summary);
						tvb.setTypeface(typeface);

						tvb.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								EditEventHelper.detailEventDao(mActivity, doe,isTablet);
							}
						});
						tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity,doe,false));
						
						
						// Records column x and row y on the view. Only events get this; tasks in
						// this method carry no UIDOEventDao.
						UIDOEventDao edo = new UIDOEventDao(doe);
						edo.setY(yindex);
						edo.setX(i);
						tvb.setUIDOEventDao(edo);
						tvb.startAnimation(mAnimation);
					}
					// In this method both tasks and events are appended to eventWeeks, which is
					// not cleared first. onPostExecute clears it and adds events only.
					eventWeeks.add(tvb);
					mLayoutList.get(i).addView(tvb);
				}
			}
		}
	}

	
	
	/**
	 * Loads the week's entries off the main thread. The Boolean parameter is passed through as the
	 * result: true requests the full redraw in onPostExecute, and false falls back to refresh.
	 */
	private class MyTask extends AsyncTask<Boolean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Requires mDayNumberList to hold the seven days, which onCreate ensures before any
			// task starts.
			mDataMap.clear();

			GregorianCalendar startTime = (GregorianCalendar) mDayNumberList
					.get(0).clone();
			
			// Start of the event window: the first day, passed through Utils.newStartToBefore.
			startTime = Utils.newStartToBefore(mActivity, startTime);
			
			GregorianCalendar endTime = (GregorianCalendar) mDayNumberList
					.get(mDayNumberList.size() - 1).clone();

			// End of the event window: 23:59:59.999 on the last day.
			endTime.set(GregorianCalendar.HOUR, 11);
			endTime.set(GregorianCalendar.HOUR_OF_DAY, 23);
			endTime.set(GregorianCalendar.MINUTE, 59);
			endTime.set(GregorianCalendar.SECOND, 59);
			endTime.set(GregorianCalendar.MILLISECOND, 999);

			GregorianCalendar startTime2Task = (GregorianCalendar) mDayNumberList
					.get(0).clone();
			// The clone keeps its instant, and switching it to UTC recomputes the fields. Zeroing
			// the time then gives UTC midnight of the UTC date containing the first day's start.
			// For zones east of UTC, that is the previous calendar date.
			startTime2Task.setTimeZone(TimeZone.getTimeZone("UTC"));
			startTime2Task.set(GregorianCalendar.HOUR, 0);
			startTime2Task.set(GregorianCalendar.HOUR_OF_DAY, 0);
			startTime2Task.set(GregorianCalendar.MINUTE, 0);
			startTime2Task.set(GregorianCalendar.SECOND, 0);
			startTime2Task.set(GregorianCalendar.MILLISECOND, 0);


			startTime2Task = Utils.newStartToBefore(mActivity, startTime2Task);

			// Task window of exactly 7 days. Passing end minus 1 ms makes the query end exclusive
			// of the next UTC midnight.
			GregorianCalendar endTime2Task = (GregorianCalendar) startTime2Task
					.clone();
			endTime2Task.add(Calendar.DATE, 7);

			Map<String, ArrayList<EventDao>> taskMap0 = TinyCalendarDBHelperUtils
					.getShowTask1(mActivity, mIsShowTask, sp,
							startTime2Task.getTimeInMillis(), endTime2Task
									.getTimeInMillis() - 1);

			// 开始前和结束后多取一周
			long beginTime = startTime.getTimeInMillis() - 7 * 24 * 3600 * 1000;
			// 7 * 24 * 3600 * 1000 = 604,800,000 ms, so one extra week is read before and after.
			// The product still fits in an int.
			long afterTime = endTime.getTimeInMillis() + 7 * 24 * 3600 * 1000;
			
			ArrayList<EventDao> listEd0 = new DataAPIDBHelper().getAllEventsList(mActivity, beginTime, afterTime,"");
			Iterator iterator=listEd0.iterator();
			// Drops every event whose begin is earlier than the stored preferences_evnet_before
			// time. With the default of 0, only events with negative begin times are removed.
			long time=Utils.getSp(mActivity).getLong("preferences_evnet_before", 0);
			while (iterator.hasNext()) {
				EventDao  e=(EventDao) iterator.next();
					if (time>e.getBegin()) {
						iterator.remove();
					}
			}
			// Buckets the filtered events into day keys for the seven days between startTime and
			// endTime.
			mDataMap = new HandlerDataHelper(mActivity).getWeekAgendaEventDao(
					listEd0, mDayNumberList, startTime, endTime);

			// Merges tasks into the event map. On a day with both, the event list is appended to
			// the task list, so tasks come first in the column; the list taken from taskMap0 is
			// the one modified and stored.
			for (String key : taskMap0.keySet()) {
				if (mDataMap.get(key) == null) {
					ArrayList<EventDao> arrayList = taskMap0.get(key);
					mDataMap.put(key, arrayList);
				} else {
					ArrayList<EventDao> originList = mDataMap
							.get(key);
					ArrayList<EventDao> afterList = taskMap0.get(key);
					afterList.addAll(originList);
					mDataMap.put(key, afterList);
				}
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {

				eventWeeks.clear();
				// 先移除，再画新的
				// 判断屏幕滑动的到的位置和当前位置是否相同

				if (MyApplication.getInstance().newPosition == currentPosition
						|| Math.abs(currentPosition
								- MyApplication.getInstance().newPosition) == 1) {/*
																				 * 区别即将被初始化的
																				 * 视图
																				 */

					if (mLayoutList != null) {
						for (LinearLayout list : mLayoutList) {
							list.removeAllViews();
						}
					}

					
					// The two task icons are loaded once and shared by every task row in this
					// pass. Bounds are set after attaching, so all rows use the same 12 dp square.
					Drawable drawable = null;

					drawable = ContextCompat.getDrawable(mActivity, R.drawable.task_nocompleted_image);
					Drawable drawable_completed = ContextCompat.getDrawable(mActivity, R.drawable.task_completed_image);

					int dpw = Utils.dp2px(mActivity.getApplicationContext(), 12);

					Typeface typeface = Typeface.createFromAsset(mActivity
							.getAssets(), "roboto-regular.ttf");

					sdf.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(getActivity())));
					// Always draws exactly seven columns, matching the seven entries in
					// mDayNumberList and mLayoutList.
					for (int i = 0; i < 7; i++) {

						ArrayList<EventDao> dd = mDataMap.get(sdf
								.format(mDayNumberList.get(i).getTime()));

						if (dd != null && !dd.isEmpty()) {

							int yindex = 0;
							for (final EventDao doe : dd) {
								yindex++;

								final TextViewBorder tvb;
								if (doe.getItemType() == EventDao.ITEM_TYPE_TASK) {
									String title = doe.getTask_Title();
									int color = ApiColors.getColorTask(mActivity,doe);
									long time = doe.getTask_completedTime();

									tvb = new TextViewBorder(mActivity, typeface);
									tvb.setColor(true, mActivity, color, true, false);
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params.topMargin = 1;
									tvb.setLayoutParams(params);
									tvb.setPadding(10,
											Utils.dp2px(mActivity, 2), 0,
											Utils.dp2px(mActivity, 2));
									tvb.setGravity(Gravity.CENTER_VERTICAL);
									tvb.setText(title);
									tvb.setTextColor(titleColor);
									tvb.setEllipsize(TextUtils.TruncateAt.END);
									tvb.setSingleLine(true);
									tvb.setTextSize(eventTexSize);
									tvb.setTag(title);
									tvb.setTypeface(typeface);
									if (time == 0) {
										tvb.setCompoundDrawables(drawable, null, null, null);
										drawable.setBounds(0, 0, dpw, dpw);
									} else {
										tvb.setCompoundDrawables(drawable_completed, null, null, null);
										drawable_completed.setBounds(0, 0, dpw, dpw);
									}
									tvb.setCompoundDrawablePadding(8);
									tvb.setOnClickListener(v -> {
										if (isTablet){
											Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
											intent.putExtra("code", TasksUtils.CODE_EDITTASK);
											intent.putExtra("uuid", doe.getTask_uuid());
											mActivity.startActivityForResult(intent, 3);
										} else {
											Intent intent = new Intent(mActivity, EditTaskActivity.class);
											intent.putExtra("code", TasksUtils.CODE_EDITTASK);
											intent.putExtra("uuid", doe.getTask_uuid());
											mActivity.startActivityForResult(intent, 3);
										}
									});
									
									tvb.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity,doe,false));
									mLayoutList.get(i).addView(tvb);

								} else {
									int allDayNum = doe.getAllday() == 1 ? 1 : 0;

									int kuaday = (doe.getKuaday() == null || doe
											.getKuaday() <= 1) ? 0 : 1;
									int isMulworkDay = (allDayNum == 1 || kuaday == 1) ? 1
											: 0;
											
									String summary = doe.getSummary() != null
											&& !doe.getSummary().equals("") ? doe
											.getSummary() : mActivity
											.getString(R.string.no_title_label);

									int geteventColor = ApiColors
											.getColor(mActivity, doe);

									if (isMulworkDay != 0) {
										tvb = Utils.getTVBEventDao(mActivity,
												doe, 2, titleColor, isLight);
										tvb.setGravity(Gravity.CENTER_VERTICAL);
										tvb.setText(summary);
										tvb.setPadding(
												(int) mActivity
														.getResources()
														.getDimension(
																R.dimen.event_color_left_spacing),
												Utils.dp2px(mActivity, 2), 0,
												Utils.dp2px(mActivity, 2));
									} else {
										tvb = new TextViewBorder(mActivity,
												typeface);
										tvb.setTextColor(titleColor);
										
										String time = FormatDateTime2Show.time2ShowEventDao(mActivity,doe.getBegin());
										
										tvb.setSubTextTime(eventTexSize, timeColor,time);
										tvb.setColor(false, getActivity(),geteventColor, true, true);
										
										tvb.setText(summary);
										
										
										if (time.length()>5){
										tvb.setPadding(
												(int) mActivity.getResources().getDimension(R.dimen.event_color_left_spacing),
												Utils.dp2px(mActivity, 2),
												Utils.dp2px(mActivity, tvb_right + 20),
												Utils.dp2px(mActivity, 2));
										}else{
											tvb.setPadding(
													(int) mActivity.getResources().getDimension(R.dimen.event_color_left_spacing),
													Utils.dp2px(mActivity, 2),
													Utils.dp2px(mActivity, tvb_right),
													Utils.dp2px(mActivity, 2));	
										}
									}
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params.topMargin = 1;
									tvb.setLayoutParams(params);
									tvb.setEllipsize(TextUtils.TruncateAt.END);
									tvb.setSingleLine(true);
									tvb.setTextSize(eventTexSize);
									tvb.setTag(summary);
									tvb.setTypeface(typeface);

									// The view returned by Utils.setForeground is the one that
									// gets the listeners, animation and column slot, in place of
									// tvb itself.
									final TextViewBorder mForegroundTVB = Utils.setForeground(mActivity, tvb);

									final int x = i;
									// First tap clears waitDouble and starts a thread that sleeps
									// 250 ms. If no second tap arrives, the thread resets the flag
									// and opens the event details. A second tap inside the window
									// sets waitDouble back, so the sleeping thread does nothing,
									// and on phones the pager jumps to the day view for column x.
									mForegroundTVB.setOnClickListener(view -> {
										if (waitDouble) {
											waitDouble = false;
											new Thread() {
												@Override
												public void run() {
													try {
														sleep(DOUBLE_CLICK_TIME);
														if (!waitDouble) {
															waitDouble = true;
															if (doe != null) {
																EditEventHelper.detailEventDao(mActivity, doe,isTablet);																
															}
														}
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
											}.start();
										} else {
											waitDouble = true;
											if (x != -1){
												if (!isTablet) {
													fragment2ActivityInterface1.jump2DayView(mDayNumberList.get(x), 1);												
												}
											}
										}
									});
									mForegroundTVB.setOnLongClickListener(new TVBOnLongClickListenerApi(mActivity,doe,false));

									UIDOEventDao edo = new UIDOEventDao(doe);
									edo.setY(yindex);
									edo.setX(i);
									// The event keeps a reference to this fragment's day list so
									// its column index can be turned back into a date.
									edo.setmDayNumberList(mDayNumberList);
									mForegroundTVB.startAnimation(mAnimation);
									mForegroundTVB.setUIDOEventDao(edo);

									eventWeeks.add(mForegroundTVB);
									mLayoutList.get(i).addView(mForegroundTVB);
								}
							}
						}
					}
					// Shows the guide overlay only after a full redraw, when the app-wide guide
					// flag is on and this page is the visible one.
					if (MyApplication.showGuide && isVisiblefragment){
						showGuideVIew.showGudieView();
					}
				}
			}else{
				refresh();
			}

		}
	}

	// 长按创建一个日程
	private class TempOnClickListener implements View.OnLongClickListener {
		private int index;

		public TempOnClickListener(int i) {
			index = i;
		}

		@Override
		public boolean onLongClick(View view) {

			((MainActivity)mActivity).popupWindow = EditEventHelper.tapLongEvent(mActivity,getView(), null, null,
					index, 2, mDayNumberList,WeekAgendaSubFragment.this.isTablet,true,false,((MainActivity) mActivity).getRawX(),((MainActivity)mActivity).getRawY() + MyApplication.QpopuHeight);
			
			return true;
		}

	}

	/**
	 * An inner class, so besides the weak reference it reads isAdded and selectedEvent through the
	 * enclosing fragment. Message what 103 redraws from cached data. arg2 2 with arg1 11 or 10
	 * reports an edit result, and arg2 3 with arg1 11 reloads.
	 */
	class MyHandler extends Handler {

		WeakReference<WeekAgendaSubFragment> outerClass;

		MyHandler(WeekAgendaSubFragment activity) {
			outerClass = new WeakReference<WeekAgendaSubFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			WeekAgendaSubFragment out = outerClass.get();
			if (msg.what == 103) {
				out.refresh();
			}
			if (msg.arg2 == 2 && isAdded()) {
				if (msg.arg1 == 11) {
					Toast.makeText(out.mActivity,out.mActivity.getString(R.string.alert_edit_event_succe),
							Toast.LENGTH_SHORT).show();
					Bundle bundle = msg.getData();
					if (bundle != null) {
						WeekAgendaSubFragment.this.selectedEvent= (EventDao) bundle
								.getSerializable("doe");
					}

					// For an event whose type is not 1, with dtend 0 and upload 1, the app-level
					// interface (when set) gets the event's begin as a calendar in the user zone.
					// Without the interface, the week is reloaded and fully redrawn. Any other
					// event reloads with false, which ends in refresh.
					if (WeekAgendaSubFragment.this.selectedEvent.getType() != 1
							&& WeekAgendaSubFragment.this.selectedEvent.getDtend() == 0
							&& WeekAgendaSubFragment.this.selectedEvent.getUpload() == 1) {
						if (MyApplication.getInstance().mActivity2FragmentInterface != null) {
							GregorianCalendar gCal = new GregorianCalendar(
									TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
							if (WeekAgendaSubFragment.this.selectedEvent != null) {
								gCal.setTimeInMillis(WeekAgendaSubFragment.this.selectedEvent
										.getBegin());
							}
							MyApplication.getInstance().mActivity2FragmentInterface
									.myResult(gCal);
						} else {
							task = new MyTask();
							task.execute(true);

						}

					} else {
						task = new MyTask();
						task.execute(false);
					}
				} else if (msg.arg1 == 10 && isAdded()) {
					Toast.makeText(out.mActivity,out.mActivity.getString(R.string.alert_edit_event_fail),
							Toast.LENGTH_SHORT).show();
				}

			} else if (msg.arg2 == 3 && isAdded()) {
				if (msg.arg1 == 11) {
					Bundle bundle = msg.getData();
					if (bundle != null) {
						WeekAgendaSubFragment.this.selectedEvent = (EventDao) bundle
								.getSerializable("doe");
					}

						// Reloads with a full redraw after storing the event from the bundle.
						task = new MyTask();
						task.execute(true);

				}

			}

		}

	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the first activity seen if onAttach runs again on the same instance.
		if (mActivity == null) {
			mActivity = (Activity) context;
		}
		showGuideVIew = (ShowGuideVIew) mActivity;
		fragment2ActivityInterface1 = (Fragment2ActivityInterface1) mActivity;

		if (sp == null) {
			String packageName = mActivity.getPackageName();
			sp = mActivity.getSharedPreferences(
					(packageName + "_preferences"), Activity.MODE_MULTI_PROCESS);
		}
		isLight = Utils.isLightMode(mActivity);
		Resources res = mActivity.getResources();
		// Light mode uses dark text on white; otherwise white text on a dark background.
		// mMonthLine colors every grid and split line built in onCreateView.
		if (isLight) {
			mDateColor = res.getColor(R.color.text_black18);
			mMonthLine = res.getColor(R.color.text_black28);
			mMain_bg = res.getColor(R.color.white);
			titleColor = res.getColor(R.color.text_black31);
			timeColor = res.getColor(R.color.text_black19);
		} else {
			mDateColor = res.getColor(R.color.white);
			mMonthLine = res.getColor(R.color.white7);
			mMain_bg = res.getColor(R.color.theme_dark3);
			titleColor = res.getColor(R.color.white);
			timeColor = res.getColor(R.color.white3);
		}

		// Font size setting 1 uses 13 sp entry text with 40 dp base right padding; any other value
		// uses 11 sp and 30 dp.
		if (MyApplication.fontSize == 1){
			eventTexSize = 13;
			tvb_right = 40;
		}else{
			eventTexSize = 11;
			tvb_right = 30;
		}

		int theme = Utils.getThemeColor(mActivity);
		mTodayColor = ColorHelper.setTitleTodayColor(mActivity, theme);

		mTodayTextColor = res.getColor(R.color.white);

		mTypeface = Typeface.createFromAsset(mActivity.getAssets(),
				"roboto-regular.ttf");
		
		// Aligns the calendar stored by getFragment to the first day of its week. mStartCalendar
		// is the base for the seven day calendars.
		mStartCalendar = getweek((GregorianCalendar) getArguments()
				.getSerializable("calen"));

		currentPosition = (Integer) getArguments().getSerializable("position");
		mIsShowTask = sp.getBoolean("preferences_google_task", false);
		isTablet = Utils.isTablet(mActivity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears and rebuilds the seven days: index 0 is the week start and each next index adds
		// one day.
		mDayNumberList.clear();
		eventWeeks = new ArrayList<TextViewBorder>();
		// 初始化7个天
		GregorianCalendar dayNumberCalendar = (GregorianCalendar) mStartCalendar
				.clone();
		for (int i = 0; i < 7; i++) {
			GregorianCalendar temp1 = (GregorianCalendar) dayNumberCalendar
					.clone();
			mDayNumberList.add(temp1);
			dayNumberCalendar.add(GregorianCalendar.DATE, 1);
		}

		// Replaces the static formatter, so the most recently created instance's object is shared
		// by all pages.
		sdf = new SimpleDateFormat("yyyy-MM-dd");

	}

	/**
	 * 创建view
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The fade-in animation is started on every event view when a column is drawn.
		mAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);

		View view = inflater.inflate(R.layout.fragment_sub_week_agenda,
				container, false);

		((LinearLayout) view.findViewById(R.id.week_container))
				.setBackgroundColor(mMain_bg);

		View headTop = view.findViewById(R.id.week_agenda_top_line);
		View headLeft = view.findViewById(R.id.week_agenda_left_line);
		View headMiddle = view.findViewById(R.id.week_agenda_middle_line);
		View headRight = view.findViewById(R.id.week_agenda_right_line);

		View splitLine1 = view.findViewById(R.id.split_line1);
		View splitLine2 = view.findViewById(R.id.split_line2);
		View splitLine3 = view.findViewById(R.id.split_line3);
		View splitLine4 = view.findViewById(R.id.split_line4);
		View splitLine5 = view.findViewById(R.id.split_line5);
		subView1 = view.findViewById(R.id.week_agenda_container1);
		View subView2 = view.findViewById(R.id.week_agenda_container2);
		View subView3 = view.findViewById(R.id.week_agenda_container3);
		View subView4 = view.findViewById(R.id.week_agenda_container4);
		View subView5 = view.findViewById(R.id.week_agenda_container5);
		View subView6 = view.findViewById(R.id.week_agenda_container6);
		View subView7 = view.findViewById(R.id.week_agenda_container7);

		// onCreateView can run again on the same instance after onDestroyView, so the per-column
		// lists are cleared before the new views are added, keeping exactly seven entries.
		if (mDropContainer != null) {
			mDropContainer.clear();
		}
		mDropContainer.add(subView1);
		mDropContainer.add(subView2);
		mDropContainer.add(subView3);
		mDropContainer.add(subView4);
		mDropContainer.add(subView5);
		mDropContainer.add(subView6);
		mDropContainer.add(subView7);

		View splid1 = subView1.findViewById(R.id.WeekAgendaSplid);
		View splid2 = subView2.findViewById(R.id.WeekAgendaSplid);
		View splid3 = subView3.findViewById(R.id.WeekAgendaSplid);
		View splid4 = subView4.findViewById(R.id.WeekAgendaSplid);
		View splid5 = subView5.findViewById(R.id.WeekAgendaSplid);
		View splid6 = subView6.findViewById(R.id.WeekAgendaSplid);
		View splid7 = subView7.findViewById(R.id.WeekAgendaSplid);

		headTop.setBackgroundColor(mMonthLine);
		headLeft.setBackgroundColor(mMonthLine);
		headMiddle.setBackgroundColor(mMonthLine);
		headRight.setBackgroundColor(mMonthLine);
		splitLine1.setBackgroundColor(mMonthLine);
		splitLine2.setBackgroundColor(mMonthLine);
		splitLine3.setBackgroundColor(mMonthLine);
		splitLine4.setBackgroundColor(mMonthLine);
		splitLine5.setBackgroundColor(mMonthLine);

		splid1.setBackgroundColor(mMonthLine);
		splid2.setBackgroundColor(mMonthLine);
		splid3.setBackgroundColor(mMonthLine);
		splid4.setBackgroundColor(mMonthLine);
		splid5.setBackgroundColor(mMonthLine);
		splid6.setBackgroundColor(mMonthLine);
		splid7.setBackgroundColor(mMonthLine);

		LinearLayout layout1 = (LinearLayout) subView1
				.findViewById(R.id.WeekAgend_lv);
		LinearLayout layout2 = (LinearLayout) subView2
				.findViewById(R.id.WeekAgend_lv);
		LinearLayout layout3 = (LinearLayout) subView3
				.findViewById(R.id.WeekAgend_lv);
		LinearLayout layout4 = (LinearLayout) subView4
				.findViewById(R.id.WeekAgend_lv);
		LinearLayout layout5 = (LinearLayout) subView5
				.findViewById(R.id.WeekAgend_lv);
		LinearLayout layout6 = (LinearLayout) subView6
				.findViewById(R.id.WeekAgend_lv);
		LinearLayout layout7 = (LinearLayout) subView7
				.findViewById(R.id.WeekAgend_lv);

		ScrollView scroll1 = subView1.findViewById(R.id.weekScroll);
		ScrollView scroll2 = subView2.findViewById(R.id.weekScroll);
		ScrollView scroll3 = subView3.findViewById(R.id.weekScroll);
		ScrollView scroll4 = subView4.findViewById(R.id.weekScroll);
		ScrollView scroll5 = subView5.findViewById(R.id.weekScroll);
		ScrollView scroll6 = subView6.findViewById(R.id.weekScroll);
		ScrollView scroll7 = subView7.findViewById(R.id.weekScroll);

		if (mLayoutList != null) {
			mLayoutList.clear();
		}

		mLayoutList.add(layout1);
		mLayoutList.add(layout2);
		mLayoutList.add(layout3);
		mLayoutList.add(layout4);
		mLayoutList.add(layout5);
		mLayoutList.add(layout6);
		mLayoutList.add(layout7);

		if (mWeekScroll != null) {
			mWeekScroll.clear();
		}
		mWeekScroll.add(scroll1);
		mWeekScroll.add(scroll2);
		mWeekScroll.add(scroll3);
		mWeekScroll.add(scroll4);
		mWeekScroll.add(scroll5);
		mWeekScroll.add(scroll6);
		mWeekScroll.add(scroll7);


		RelativeLayout drop1 = (RelativeLayout) subView1
				.findViewById(R.id.droped_layout);
		RelativeLayout drop2 = (RelativeLayout) subView2
				.findViewById(R.id.droped_layout);
		RelativeLayout drop3 = (RelativeLayout) subView3
				.findViewById(R.id.droped_layout);
		RelativeLayout drop4 = (RelativeLayout) subView4
				.findViewById(R.id.droped_layout);
		RelativeLayout drop5 = (RelativeLayout) subView5
				.findViewById(R.id.droped_layout);
		RelativeLayout drop6 = (RelativeLayout) subView6
				.findViewById(R.id.droped_layout);
		RelativeLayout drop7 = (RelativeLayout) subView7
				.findViewById(R.id.droped_layout);

		if (mDropLayout != null) {
			mDropLayout.clear();
		}
		mDropLayout.add(drop1);
		mDropLayout.add(drop2);
		mDropLayout.add(drop3);
		mDropLayout.add(drop4);
		mDropLayout.add(drop5);
		mDropLayout.add(drop6);
		mDropLayout.add(drop7);

		// 为每个一个p循环添加相应监听，长按添加日程的时候要用
		int sizj = mDropContainer.size();
		for (int i = 0; i < sizj; i++) {
			final View droped = mDropContainer.get(i);
			droped.setOnLongClickListener(new TempOnClickListener(i));

			droped.setOnDragListener(new MyOnDragListener());

			final int position = i;
			// The gap between this tap and the previous one decides a double tap. Taps at 1000 ms
			// and 1200 ms give 200 < 250 and jump on phones; a later tap at 1500 ms gives 300 and
			// does not.
			droped.setOnClickListener(view1 -> {
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();

				if (mCurTime - mLastTime < DOUBLE_CLICK_TIME && !isTablet){
					fragment2ActivityInterface1.jump2DayView(mDayNumberList.get(position), 1);
				}

			});
		}

		TextView weekView1 = (TextView) subView1.findViewById(R.id.weekAgenda_tv);
		TextView weekView2 = (TextView) subView2.findViewById(R.id.weekAgenda_tv);
		TextView weekView3 = (TextView) subView3.findViewById(R.id.weekAgenda_tv);
		TextView weekView4 = (TextView) subView4.findViewById(R.id.weekAgenda_tv);
		TextView weekView5 = (TextView) subView5.findViewById(R.id.weekAgenda_tv);
		TextView weekView6 = (TextView) subView6.findViewById(R.id.weekAgenda_tv);
		TextView weekView7 = (TextView) subView7.findViewById(R.id.weekAgenda_tv);

		TextView dateView1 = (TextView) subView1.findViewById(R.id.dateAgenda_tv);
		TextView dateView2 = (TextView) subView2.findViewById(R.id.dateAgenda_tv);
		TextView dateView3 = (TextView) subView3.findViewById(R.id.dateAgenda_tv);
		TextView dateView4 = (TextView) subView4.findViewById(R.id.dateAgenda_tv);
		TextView dateView5 = (TextView) subView5.findViewById(R.id.dateAgenda_tv);
		TextView dateView6 = (TextView) subView6.findViewById(R.id.dateAgenda_tv);
		TextView dateView7 = (TextView) subView7.findViewById(R.id.dateAgenda_tv);

		RelativeLayout relativeLayout1=(RelativeLayout)subView1.findViewById(R.id.re_week_date);
		RelativeLayout relativeLayout2=(RelativeLayout)subView2.findViewById(R.id.re_week_date);
		RelativeLayout relativeLayout3=(RelativeLayout)subView3.findViewById(R.id.re_week_date);
		RelativeLayout relativeLayout4=(RelativeLayout)subView4.findViewById(R.id.re_week_date);
		RelativeLayout relativeLayout5=(RelativeLayout)subView5.findViewById(R.id.re_week_date);
		RelativeLayout relativeLayout6=(RelativeLayout)subView6.findViewById(R.id.re_week_date);
		RelativeLayout relativeLayout7=(RelativeLayout)subView7.findViewById(R.id.re_week_date);
		
		ArrayList<TextView> weekList = new ArrayList<>();
		weekList.add(weekView1);
		weekList.add(weekView2);
		weekList.add(weekView3);
		weekList.add(weekView4);
		weekList.add(weekView5);
		weekList.add(weekView6);
		weekList.add(weekView7);

		ArrayList<TextView> dateList = new ArrayList<>();
		dateList.add(dateView1);
		dateList.add(dateView2);
		dateList.add(dateView3);
		dateList.add(dateView4);
		dateList.add(dateView5);
		dateList.add(dateView6);
		dateList.add(dateView7);
		
		mWeekDateGroup=new ArrayList<>();
		mWeekDateGroup.add(relativeLayout1);
		mWeekDateGroup.add(relativeLayout2);
		mWeekDateGroup.add(relativeLayout3);
		mWeekDateGroup.add(relativeLayout4);
		mWeekDateGroup.add(relativeLayout5);
		mWeekDateGroup.add(relativeLayout6);
		mWeekDateGroup.add(relativeLayout7);
		
		// 设置7天的星期和日期，今天高亮
		GregorianCalendar currentCalener = new GregorianCalendar(
				TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
		for (int j = 0; j < weekList.size(); j++) {
			GregorianCalendar calendar = mDayNumberList.get(j);

			TextView wView = weekList.get(j);
			TextView dView = dateList.get(j);
			RelativeLayout re=mWeekDateGroup.get(j);
			
			FontUtils.setTextSizeFor11(wView, MyApplication.fontSize);
			FontUtils.setTextSizeFor11(dView, MyApplication.fontSize);

			wView.setTextColor(mDateColor);
			wView.setTypeface(mTypeface);
			wView.setText(WeekHelper.getWeek2Show_all(mActivity, calendar
					.get(Calendar.DAY_OF_WEEK)));

			dView.setTextColor(mDateColor);
			dView.setTypeface(mTypeface);
			dView.setText(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));

			// A day counts as today when its year, month and day match the current date in the
			// user time zone. Today's header gets white bold text on the theme-derived today
			// color.
			if (currentCalener.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
					&& currentCalener.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
					&& currentCalener.get(Calendar.DAY_OF_MONTH) == calendar
							.get(Calendar.DAY_OF_MONTH)) {
				wView.setTextColor(mTodayTextColor);
				dView.setTextColor(mTodayTextColor);
				wView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				dView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				re.setBackgroundColor(mTodayColor);
			}
		}

		// The first load runs on the thread pool and ends in a full redraw. refreshView and
		// MyHandler use execute instead.
		task = new MyTask();
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,true);
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (task!=null){
			// With cancel(true) the running task is interrupted, and AsyncTask skips onPostExecute
			// for a cancelled task.
			task.cancel(true);
		}
	}
	
	
	
	
	/**
	 * Gives the guide the live lists of this fragment, not copies. Heights read here are 0 until
	 * the views have been laid out.
	 */
	public LongGuideParamsWeekAgenda getLongGuideParams(){
		LongGuideParamsWeekAgenda longParam = new LongGuideParamsWeekAgenda();
		longParam.eventWeeks = this.eventWeeks;
		longParam.subWeekHeigh = mDropContainer.get(0).getHeight();
		longParam.dateHeigh = mWeekDateGroup.get(0).getMeasuredHeight();
		longParam.mWeekScroll = this.mWeekScroll;
		longParam.mDropContainer = mDropContainer;
		longParam.mDayNumberList = mDayNumberList;
		longParam.pressViewHeigh = subView1.getHeight();
		return longParam;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mAnimation!=null){
			mAnimation.cancel();			
		}
	}

	/**
	 * 重新获取数据并刷新
	 */
	public void refreshView() {
		// Reloads the week and ends in a full redraw. This is the entry point for other code after
		// data changes.
		task = new MyTask();
		task.execute(true);

	}

	/**
	 * Handles drags over one column. The local state must be an EventDaoDrop. A missing view or an
	 * event the user does not own shows a toast and returns true. These checks come before the
	 * action switch, so they run for every drag event, ACTION_DRAG_STARTED included.
	 */
	class MyOnDragListener implements View.OnDragListener {

		public MyOnDragListener() {}

		@Override
		public boolean onDrag(View viewStart, DragEvent event) {
			EventDaoDrop dragFragment = (EventDaoDrop)event.getLocalState();
			if (dragFragment.getTvb() == null){
				Toast.makeText(mActivity,
						getResources().getString(R.string.alert_del_event_fail),
						Toast.LENGTH_SHORT).show();
				return true;
			}
			final TextView tv = dragFragment.getTvb();
			EventDao d1 = dragFragment.getDoe();
			// 权限校验
			
			if (!EditEventHelper.isOwneEventDao(d1)){
				Toast.makeText(mActivity,
						getResources().getString(R.string.drop_no_edit),
						Toast.LENGTH_SHORT).show();
				return true;
			}

			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_ENTERED:
				view2show(true, viewStart);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// If the drop was not handled and the dragged view is still hidden, it is shown
				// again on its own thread.
				if (!event.getResult() && tv != null && tv.getVisibility() == View.GONE) {
					tv.post(() -> tv.setVisibility(View.VISIBLE));
				}
				break;
			case DragEvent.ACTION_DROP: {
				// Synced events (upload 1) move at once. An unsynced local event (type 0) first
				// shows the confirmation dialog, only while not_sync_first_local is still true,
				// and the flag is then stored as false. Every other case moves directly.
				boolean isLocalEvent = d1.getType() == 0 ? true
						: false;
				if (d1.getUpload() == 1) {
					doDrop(viewStart, d1, tv);
				} else {
					if (isLocalEvent) {

						if (sp.getBoolean("not_sync_first_local", true)) {
							showDialog(!isLight, viewStart, tv, d1);

							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("not_sync_first_local", false);
							editor.commit();
						} else {
							doDrop(viewStart, d1, tv);
						}
					} else {
						doDrop(viewStart, d1, tv);
					}
				}

				break;
			}
			case DragEvent.ACTION_DRAG_STARTED:
				// Only drags whose clip has a plain-text MIME type are accepted. Returning false
				// here stops this column from getting the rest of that drag.
				if (event.getClipDescription().hasMimeType(
						ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					return true;
				} else {
					return false;
				}
			case DragEvent.ACTION_DRAG_EXITED:
				view2show(false, viewStart);
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				break;
			default:
				return false;
			}

			return true;
		}
	}

	/**
	 * v must be one of the seven column containers. Its index picks the matching highlight layout,
	 * and resource 0 removes the background.
	 */
	private void view2show(boolean show, View v) {
		int i = mDropContainer.indexOf(v);
		RelativeLayout rl = mDropLayout.get(i);
		if (show) {
			rl.setBackgroundResource(R.drawable.drop_bg);
		} else {
			rl.setBackgroundResource(0);
		}

	}

	/**
	 * Moves event e to the day of the column it was dropped on, keeping its time of day. For
	 * example, a 14:30 start dropped on the 5th becomes 14:30 on the 5th. All-day events use UTC
	 * fields and timed events use the user zone.
	 */
	private void doDrop(View viewStart, EventDao e, TextView tv) {
		int i = mDropContainer.indexOf(viewStart);
		RelativeLayout rl = mDropLayout.get(i);
		rl.setBackgroundResource(0);
		GregorianCalendar calendar = mDayNumberList.get(i);
		final TextViewBorder tvb = (TextViewBorder) tv;

		GregorianCalendar gCal;
		if (e.getAllday() != 0)
			gCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		else
			gCal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
		gCal.setTimeInMillis(e.getBegin());
		gCal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		gCal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		gCal.set(Calendar.DATE, calendar.get(Calendar.DATE));
		// If the target day has no entries, or its list does not contain e, the change goes to
		// HandlerDropThread, which reports back through mHandler. Otherwise the drop landed on a
		// day already showing e, so the view is shown and highlighted again and the long-press
		// popup opens at its screen y.
		if (mDataMap.get(sdf.format(mDayNumberList.get(i).getTime())) == null
				|| mDataMap.get(sdf.format(mDayNumberList.get(i).getTime()))
						.isEmpty()) {
			HandlerDropThread thread = new HandlerDropThread(mHandler, mActivity,
					e.getAllday() != 0, e, gCal);
			thread.start();
		} else {
			if (!mDataMap.get(sdf.format(mDayNumberList.get(i).getTime()))
					.contains(e)) {
				HandlerDropThread thread = new HandlerDropThread(mHandler, mActivity,
						e.getAllday() != 0, e, gCal);
				thread.start();
			} else {
				// 拖回原来的那一天：恢复显示并弹出长按菜单
				if (tv != null) {
					tv.post(new Runnable() {
						@Override
						public void run() {
							tvb.setVisibility(View.VISIBLE);
							tvb.setLight(tvb.getColor(), true);
							tvb.setTextColor(Color.WHITE);
							int[] xy = Utils.getXY(tvb, mActivity);
							((MainActivity)mActivity).popupWindow = EditEventHelper.tapLongEvent(
									mActivity,getView(), tvb, e, i, 2, mDayNumberList, isTablet, false,false,((MainActivity)mActivity).getRawX(), xy[1]);
						}
					});

				}

			}

		}

	}
	
	/**
	 * Asks before moving an unsynced local event. OK performs the drop. Cancel shows the hidden
	 * view again and clears the column highlight. The isLight parameter is not read.
	 */
	private void showDialog(boolean isLight, final View viewStart, final TextView tv, final EventDao d){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getString(R.string.tips_label));
		builder.setMessage(mActivity.getString(R.string.drag_local_message));
		builder.setPositiveButton(mActivity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doDrop(viewStart, d, tv);
			}
		});

		builder.setNegativeButton(mActivity.getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (tv != null && tv.getVisibility() == View.GONE) {
					tv.post(new Runnable() {
						@Override
						public void run() {
							tv.setVisibility(View.VISIBLE);
						}
					});
				}
				
				int i = mDropContainer.indexOf(viewStart);
				RelativeLayout rl = mDropLayout.get(i);
				rl.setBackgroundResource(0);

			}
		});
		builder.show();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisiblefragment = isVisibleToUser;
	}
}
