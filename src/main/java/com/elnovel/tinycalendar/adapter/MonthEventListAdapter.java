/*
 * Binds a month view's list of EventDao items into rows, drawing each one as either a task row or
 * an event row. Both kinds come from the same inflated layout, whose task and event sub-layouts
 * are shown or hidden per item. The constructor reads the font-size setting and the light or dark
 * mode once and caches text sizes, colors and icons; getView reads only these cached values.
 * setData swaps in the list and the checked day, and that day is later used to word multi-day
 * events. A click on a task's icon passes the row position to the TaskCompleteListener set through
 * setCompleteListener.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.ui.tasks.TaskCompleteListener;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MonthEventListAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<EventDao> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Formats task due and completion dates as MM/dd/yyyy; the constructor gives it the GMT zone
	 * held in timeZone.
	 */
	private DateFormat df;
	private TimeZone timeZone;
	/**
	 * Sizes are passed to TextView.setTextSize, which reads them as sp: 16/12/10 when
	 * MyApplication.fontSize is 1, otherwise 15/11/10.
	 */
	private int itemTitleSize, itemSubTitleSize1, itemSubTitleSize2;
	private int mTimeColor;
	private int mTitleColor;
	/**
	 * Red for tasks due before today; mDueColor_after is also used for the location and note text
	 * of events.
	 */
	private int mDueColor_before;
	private int mDueColor_after;
	private Drawable drawableLocation, drawableNote;
	private int lineColor;
	private boolean mIsDark;
	/**
	 * Day passed to setData; multi-day events build their detail text relative to it.
	 */
	private GregorianCalendar check;
	private TaskCompleteListener completeListener;
	
	/**
	 * Returns the list the adapter draws from by reference, so changes to it appear on the next
	 * redraw.
	 */
	public ArrayList<EventDao> getData() {
		return mList;
	}
	
	
	public MonthEventListAdapter(Activity activity) {
		mActivity = activity;
		Resources res = mActivity.getResources();
		mActivity.getPackageName();
		mIsDark = !Utils.isLightMode(mActivity);
		// Because both df and the task calendars use GMT, a task's due or completion instant is
		// shown by its GMT calendar date, not the device's.
		timeZone = TimeZone.getTimeZone("GMT");
		df = new SimpleDateFormat("MM/dd/yyyy");
		df.setTimeZone(timeZone);
		mList = new ArrayList<EventDao>();
		mLayoutInflater = LayoutInflater.from(activity);
		

		if(MyApplication.fontSize==1)
		{
			itemTitleSize=16;
			itemSubTitleSize1=12;
			itemSubTitleSize2=10;
		}
		else
		{	
			itemTitleSize=15;
			itemSubTitleSize1=11;
			itemSubTitleSize2=10;
		}

		mDueColor_before=res.getColor(R.color.red);
		if (mIsDark) {// 深夜间模式
			mDueColor_after=res.getColor(R.color.white);
			mTimeColor = res.getColor(R.color.white);
			mTitleColor = res.getColor(R.color.white);
			lineColor=res.getColor(R.color.text_black28);
			drawableLocation=ContextCompat.getDrawable(mActivity, R.drawable.dark_task_page_location);
			drawableNote = ContextCompat.getDrawable(mActivity, R.drawable.dark_task_note);
		} else {
			mDueColor_after=res.getColor(R.color.text_black18);
			mTimeColor = res.getColor(R.color.text_black18);
			mTitleColor = res.getColor(R.color.text_black18);
			lineColor=res.getColor(R.color.white7);
			drawableLocation=ContextCompat.getDrawable(mActivity, R.drawable.white_task_page_location);
			drawableNote = ContextCompat.getDrawable(mActivity, R.drawable.white_task_note);
		}

	}
	public GregorianCalendar getCheck() {
		return check;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public EventDao getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the given list by reference, and it must not be null because getCount calls size() on
	 * it; notifyDataSetChanged makes the list view call getView again.
	 */
	public void setData(
			ArrayList<EventDao> list,GregorianCalendar checkCalen) {
		mList = list;
		check=checkCalen;

		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Views are inflated once and their children cached in the tag, so a recycled row reuses
		// its holder. Every property is therefore set on each bind, because a recycled row may
		// still carry state from an item of the other type.
		ViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.month_event_item, null);
			viewHolder.layout_event=(RelativeLayout) view.findViewById(R.id.layout_event);
			viewHolder.event_line = view.findViewById(R.id.eventColor_iv);
			viewHolder.event_title = (TextView) view
					.findViewById(R.id.event_title);
			viewHolder.event_type = (TextView) view
					.findViewById(R.id.event_type);
			viewHolder.li_location = (LinearLayout) view
					.findViewById(R.id.li_location);
			viewHolder.li_note = (LinearLayout) view.findViewById(R.id.li_note);
			viewHolder.te_location = (TextView) view
					.findViewById(R.id.te_location);
			viewHolder.te_note = (TextView) view.findViewById(R.id.te_note);

			viewHolder.line = (TextView) view.findViewById(R.id.line);
			viewHolder.iv_note = (ImageView) view.findViewById(R.id.iv_note);
			viewHolder.iv_location = (ImageView) view
					.findViewById(R.id.iv_location);

			viewHolder.layout_task = (RelativeLayout) view.findViewById(R.id.layout_task);
			viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_task_icon);
			viewHolder.tv_taskTitle = (TextView) view.findViewById(R.id.tv_task_Title);
			viewHolder.tv_taskDue = (TextView) view.findViewById(R.id.tv_task_Due);
			viewHolder.tv_taskCompletedTime = (TextView) view.findViewById(R.id.tv_task_completed_date);
			
			viewHolder.task_line = view.findViewById(R.id.task_line);
			view.setTag(viewHolder);
		} else {
			//old item
			viewHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Divider color is reapplied on every bind, whatever the item type.
		viewHolder.line.setBackgroundColor(lineColor);
		final EventDao item = mList.get(position);
		// item type 2 is a task
		if (item.getItemType() == EventDao.ITEM_TYPE_TASK) {
			// =============task icon=================
			int colorTask = ApiColors.getColorTask(mActivity, item);
			// Keeps the task color's hue, saturation and value but sets alpha to 157 of 255, about
			// 62% opaque, to tint the row background.
			float[] hsv = new float[3];
			Color.colorToHSV(colorTask, hsv);
			int colorNew = Color.HSVToColor (157, hsv);
			viewHolder.layout_task.setBackgroundColor(colorNew);
			// The event layout is hidden explicitly because this row may have shown an event
			// before.
			viewHolder.layout_event.setVisibility(View.GONE);
			viewHolder.layout_task.setVisibility(View.VISIBLE);
			
			// =============task title, task due, completed time=================
			String taskTitle = item.getTask_Title();
			long due = item.getTask_due();
			long completedTime = item.getTask_completedTime();
			viewHolder.tv_taskTitle.setTextColor(mTitleColor);
			viewHolder.tv_taskCompletedTime.setTextColor(mTimeColor);
			viewHolder.task_line.setBackgroundColor(colorTask);

			viewHolder.tv_taskTitle.setTextSize(itemTitleSize);

			viewHolder.tv_taskDue.setTextSize(itemSubTitleSize1);
			viewHolder.tv_taskTitle.setText(taskTitle);
			
			Calendar cal = Calendar.getInstance();
			// A due of zero or less means the task has no due date, so the due text is hidden.
			if (due <= 0) {
				viewHolder.tv_taskDue.setVisibility(View.GONE);
			} else {
				viewHolder.tv_taskDue.setVisibility(View.VISIBLE);
				
				// 当天之前的超过设定期限的任务
				if (Utils.isBeforeToday(mActivity, due, cal, timeZone)) {
					viewHolder.tv_taskDue
							.setTextColor(mDueColor_before);
				} else {
					viewHolder.tv_taskDue
							.setTextColor(mDueColor_after);
				}
				// The calendar only carries the instant through to df; df's own GMT zone decides
				// which date is printed.
				cal.clear();
				cal.setTimeZone(timeZone);
				cal.setTimeInMillis(due);
				viewHolder.tv_taskDue.setText(df.format(cal.getTime()));
			}

			Drawable drawable = null;
			// Any non-zero completion time counts as completed and is printed as a date.
			if (completedTime == 0) {// 未完成状态
				// setFlags(0) clears strike-through but also anti-aliasing, which is switched back
				// on after the branch.
				viewHolder.tv_taskTitle.getPaint().setFlags(
						0);// 取消删除线显示
				viewHolder.tv_taskDue.getPaint().setFlags(
						0);// 取消删除线显示
				
				viewHolder.tv_taskCompletedTime.setVisibility(View.GONE);
				drawable = ContextCompat.getDrawable(mActivity, R.drawable.task_nocompleted_image);
				// The state icon is drawn at 12dp square in both branches.
				drawable.setBounds(0, 0,
						Utils.dp2px(mActivity.getApplicationContext(), 12f),
						Utils.dp2px(mActivity.getApplicationContext(), 12f));
				
			} else {// 完成状态
				viewHolder.tv_taskTitle.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);// 设置删除线显示
				viewHolder.tv_taskDue.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);// 设置删除线显示

				viewHolder.tv_taskCompletedTime.setVisibility(View.VISIBLE);
				cal.clear();
				cal.setTimeZone(timeZone);
				cal.setTimeInMillis(completedTime);
				viewHolder.tv_taskCompletedTime.setText(df.format(cal.getTime()));
				drawable = ContextCompat.getDrawable(mActivity, R.drawable.task_completed_image);
				drawable.setBounds(0, 0,
						Utils.dp2px(mActivity.getApplicationContext(), 12f),
						Utils.dp2px(mActivity.getApplicationContext(), 12f));
			}
			viewHolder.iv_icon.setImageDrawable(drawable);
			
		// Restores the anti-aliasing that setFlags(0) turned off for incomplete tasks.
		viewHolder.tv_taskTitle.getPaint().setAntiAlias(true);
		viewHolder.tv_taskDue.getPaint().setAntiAlias(true);
		// A new listener is set on each bind and captures this row's position, so the callback
		// gets an index into the current list, not the item itself.
		viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (completeListener != null) {
					completeListener.onClick(position);
				}
			}
		});
		}else{ // event
			int color = ApiColors.getColor(mActivity, item);
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			int colorNew = Color.HSVToColor (157, hsv);
			// All-day events and events spanning more than one day (a non-null kuaday above 1) get
			// the translucent tint; other events get a transparent background.
			boolean isAllDayColor=item.getAllday() == 1 ||  (item.getKuaday() !=null && item.getKuaday() > 1);
			if(!isAllDayColor){
				viewHolder.layout_event.setBackgroundColor(Color.TRANSPARENT);
			}else{
				viewHolder.layout_event.setBackgroundColor(colorNew);
				
			}
			viewHolder.layout_event.setVisibility(View.VISIBLE);
			viewHolder.layout_task.setVisibility(View.GONE);
			viewHolder.iv_location.setImageDrawable(drawableLocation);
			viewHolder.iv_note.setImageDrawable(drawableNote);
			
			// A null or empty summary falls back to the no-title label.
			String summary = item.getSummary() != null
					&& !item.getSummary().equals("") ? item.getSummary()
					: mActivity.getString(R.string.no_title_label);
			viewHolder.event_title.setText(summary);
			viewHolder.event_title.setTextSize(itemTitleSize);
			viewHolder.event_type.setTextSize(itemSubTitleSize1);
			if (item.getAllday() == 1) {
				String allDay = mActivity.getString(R.string.all_day_label);
				viewHolder.event_type.setText(allDay);
			} else {
				// Timed events are placed in the user's chosen time zone, not in GMT as tasks are.
				GregorianCalendar begin = new GregorianCalendar(
						TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
				begin.setTimeInMillis(item.getBegin());
				
				// An offset of zero takes the single-day format; any other value takes the
				// begin–end and day-detail formats.
				int offest=MonthHelper.getDayOffest(item.getBegin(), item.getEnd());

				if(offest==0){//一天内的format
					viewHolder.event_type.setText(FormatDateTime2Show.newEventTime2Show(mActivity, begin));
				}else{//过夜和多日的format
					String beginTime = FormatDateTime2Show.date2Show1(mActivity, item.getBegin()) + ", "
							+ FormatDateTime2Show.time2Show1(mActivity, item.getBegin());
					String endTime = FormatDateTime2Show.date2Show1(mActivity, item.getEnd()) + ", "
							+ FormatDateTime2Show.time2Show1(mActivity, item.getEnd());
					viewHolder.event_type.setText(beginTime + " - " +endTime);
					
					// Calls check.getTimeInMillis(), so setData must have supplied a day before an
					// event with a non-zero offset is drawn.
					String detailDay=Utils.getDetailDay(mActivity,check.getTimeInMillis(),item.getBegin(),item.getEnd(),true);
					viewHolder.event_type.setText(detailDay);
				}
			}
			viewHolder.event_type.setTextColor(mTimeColor);
			viewHolder.event_title.setTextColor(mTitleColor);
			viewHolder.te_location.setTextColor(mDueColor_after);
			viewHolder.te_note.setTextColor(mDueColor_after);
			viewHolder.event_line.setBackgroundColor(color);
			
			// The note and location rows are shown only for non-empty text, and hidden otherwise
			// so recycled rows don't keep old values.
			if (item.getDescription() != null
					&& item.getDescription().length() > 0) {
				viewHolder.li_note.setVisibility(View.VISIBLE);
				viewHolder.te_note.setText(item.getDescription());
				viewHolder.te_note.setTextSize(itemSubTitleSize2);
			} else {
				viewHolder.li_note.setVisibility(View.GONE);
			}
			if (item.getLocation() != null && item.getLocation().length() > 0) {
				viewHolder.li_location.setVisibility(View.VISIBLE);
				viewHolder.te_location.setText(item.getLocation());
				viewHolder.te_location.setTextSize(itemSubTitleSize2);
			} else {
				viewHolder.li_location.setVisibility(View.GONE);
			}
		
		}
		

		
		return view;
	}

	public void setCompleteListener(TaskCompleteListener listener) {
		completeListener = listener;
	}

	/**
	 * Holds the children of both the task and the event layouts, since every row contains both.
	 */
	static class ViewHolder {

		RelativeLayout layout_task;// 待办
		ImageView iv_icon;
		TextView tv_taskTitle;
		TextView tv_taskDue;
		TextView tv_taskCompletedTime;
		
		RelativeLayout layout_event;
		TextView event_title, event_type, te_location, te_note;
		View event_line;
		LinearLayout li_location, li_note;
		TextView line;
		ImageView iv_note, iv_location;
		View task_line;


	}

}
