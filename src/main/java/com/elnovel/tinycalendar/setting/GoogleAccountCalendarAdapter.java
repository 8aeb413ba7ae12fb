/*
 * Supplies list rows for DOCalendar entries, each showing the calendar's display name and a color
 * swatch tinted with the calendar color. The constructor fixes the text size and the line and
 * background colors from the font-size setting and from light or dark mode. setmData swaps in the
 * list and refreshes, and getView recycles rows through ViewHolder.
 */
package com.elnovel.tinycalendar.setting;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;

public class GoogleAccountCalendarAdapter extends BaseAdapter
{
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private ArrayList<DOCalendar> mData;
	private float textSize ;
	private boolean isLight;
	private int lineColor,backgoundColor;
	public GoogleAccountCalendarAdapter(Activity activity) {
		super();
		this.mActivity = activity;
		isLight = Utils.isLightMode( mActivity);
		mLayoutInflater = mActivity.getLayoutInflater();
		// A MyApplication.fontSize of 1 gives 15f text; any other value gives 14f.
		if(MyApplication.fontSize == 1)
			textSize = 15f;
		else
			textSize = 14f;
		if(isLight){
			lineColor = ContextCompat.getColor(mActivity,R.color.text_black28);
			backgoundColor = ContextCompat.getColor(mActivity,R.color.white);
		}else {
			lineColor = ContextCompat.getColor(mActivity,R.color.white7);
			backgoundColor = ContextCompat.getColor(mActivity,R.color.theme_dark4);
		}
	}

	/**
	 * Stores the caller's list by reference. It must be called before the list asks for rows,
	 * since getCount and getView read mData directly.
	 */
	public void setmData(ArrayList<DOCalendar> doCalendarList) {
		this.mData = doCalendarList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow positions rather than calendars.
		return position;
	}

	//避免多次调用findViewById
	public class ViewHolder
	{
		RelativeLayout re_item;
		TextView calendarName;
		ImageView iv_calendar;
		View line;
	};

	public View getView(int position, View convertView, ViewGroup parent) {
		// 初始化一个UI界面
		View view;
		// 初始化一个界面视图控制器
		ViewHolder viewHolder ;
		// Inflates and looks up child views only for a new row; recycled rows reuse the ViewHolder
		// stored in their tag.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			// 读取我们创建好的listitem内容
			view = mLayoutInflater.inflate(R.layout.google_account_calendar_item, parent, false);
			//获取视图控件
			viewHolder.calendarName = view.findViewById(R.id.textView13);
			viewHolder.iv_calendar = view.findViewById(R.id.eventcolor);
			viewHolder.line = view.findViewById(R.id.view);
			viewHolder.re_item = view.findViewById(R.id.re_item);
			view.setTag(viewHolder);
		}
		else
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}


		if(!isLight) viewHolder.calendarName.setTextColor(mActivity.getResources().getColor(R.color.white));
		viewHolder.calendarName.setTextSize(textSize);
		viewHolder.re_item.setBackgroundColor(backgoundColor);
		// Only an access level of exactly 200 appends the localized read-only marker in
		// parentheses after the name.
		if(mData.get(position).getCalendar_access_level() == 200)
			viewHolder.calendarName.setText(mData.get(position).getCalendar_displayName() +"( "+mActivity.getResources().getString(R.string.read_only) +" )");
		else
			viewHolder.calendarName.setText(mData.get(position).getCalendar_displayName());

		viewHolder.line.setBackgroundColor(lineColor);

		int color = mData.get(position).getCalendar_color();
		// SRC_IN replaces the drawable's colored pixels with the calendar color while keeping its
		// shape.
		viewHolder.iv_calendar.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

		return view;
	}
}
