/*
 * Expandable list adapter for picking which calendar an event belongs to: group rows are names
 * from mGrouList, and child rows are the CalendarDao entries stored under each name in mData. Each
 * child shows a tinted color dot, the calendar summary, and a mark when its uuid matches
 * mDoCalendar. Text color follows light/dark mode and text size follows MyApplication.fontSize,
 * both fixed when the adapter is constructed.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.TreeMap;

public class CalenInfoAdapterOfEditEvent extends BaseExpandableListAdapter {
    public Activity mActivity;
    public LayoutInflater mLayoutInflater;
    /**
     * Every name in mGrouList must map to a non-null list here; getChild, getChildView and
     * getChildrenCount read it without a null check.
     */
    public TreeMap<String, ArrayList<CalendarDao>> mData;
    /**
     * Defines group order and count; the TreeMap order of mData itself is not used for positions.
     */
    public ArrayList<String> mGrouList;
    public CalendarDao mDoCalendar;
    public boolean isLight;
    public int textColor;
    public float textSize;
    /**
     * Keyed by group name concatenated with calendar summary, so two calendars with the same
     * summary in one group share one entry and the later one wins.
     */
    private HashMap<String, Boolean> map = new HashMap<String, Boolean>();

    public CalenInfoAdapterOfEditEvent(Activity a, TreeMap<String, ArrayList<CalendarDao>> childData, ArrayList<String> groupList, CalendarDao doCalendar) {
        mActivity = a;
        mDoCalendar = doCalendar;
        mLayoutInflater = LayoutInflater.from(a);
        mData = childData;
        mGrouList = groupList;
        isLight = Utils.isLightMode(mActivity);
        if (isLight) {
            textColor = ContextCompat.getColor(mActivity, R.color.text_black18);
        } else {
            textColor = ContextCompat.getColor(mActivity, R.color.white);
        }
        // fontSize 1 selects the larger 16 sp text; any other value uses 15.
        if (MyApplication.fontSize == 1) {
            textSize = 16;
        } else {
            textSize = 15;
        }

        for (String string : groupList) {
            ArrayList<CalendarDao> strings = mData.get(string);
            // Groups missing from mData or empty are skipped here, unlike getChildrenCount, which
            // requires a list.
            if (strings == null || strings.isEmpty()) {
                continue;
            }
            for (CalendarDao calendar : strings) {
                int i = calendar.getSelected();
                // Stores the inverse of the selected flag: a calendar with selected == 1 is
                // recorded as false, anything else as true.
                if (i == 1) {
                    map.put(string + calendar.getSummary(), false);
                } else {
                    map.put(string + calendar.getSummary(), true);
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String group = mGrouList.get(groupPosition);
        ArrayList<CalendarDao> calendarList = mData.get(group);
        return calendarList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String group = mGrouList.get(groupPosition);
        ArrayList<CalendarDao> calendarList = mData.get(group);
        final CalendarDao calender = calendarList.get(childPosition);
        ViewHolder1 viewHolder1;
        if (convertView == null) {
            viewHolder1 = new ViewHolder1();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.calendar_info_item, null);
            viewHolder1.color_iv = convertView.findViewById(R.id.eventcolor);
            viewHolder1.calendar_display_name = convertView.findViewById(R.id.calendar_display_name);
            viewHolder1.select_tv = convertView.findViewById(R.id.selected_tv);
            convertView.setTag(viewHolder1);
        } else {
            viewHolder1 = (ViewHolder1) convertView.getTag();
        }
        viewHolder1.calendar_display_name.setTextColor(textColor);
        viewHolder1.calendar_display_name.setTextSize(textSize);//历法列表的子选项: 设置字体大小
        int color_id = calender.getColorId();
        // The calendar's color id is mapped to a color string by ApiColors and applied as an
        // SRC_IN tint, so the dot keeps its shape but takes the calendar color. The filter goes
        // onto the drawable object itself, which resources may share between views.
        viewHolder1.color_iv.getDrawable().setColorFilter(Color.parseColor(ApiColors.CalendarColorsRGB(color_id)), PorterDuff.Mode.SRC_IN);
        viewHolder1.calendar_display_name.setText(calender.getSummary());
        // Objects.equals compares uuids safely when either side is null; two null uuids count as a
        // match.
        if (Objects.equals(mDoCalendar.getUuid(), calender.getUuid())) {
            viewHolder1.select_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder1.select_tv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String group = mGrouList.get(groupPosition);
        ArrayList<CalendarDao> calendarList = mData.get(group);
        return calendarList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGrouList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGrouList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new group view is inflated on every call and convertView is ignored, so group rows are
        // never recycled.
        holder = new ViewHolder();
        View gView = mLayoutInflater.inflate(R.layout.calendars_list_group_of_editevent, null);
        holder.calendar_group = gView.findViewById(R.id.itemgroupname);
        holder.calendar_group.setTextSize(textSize);//历法列表的组选项: 设置字体大小
        holder.calendar_group.setText(mGrouList.get(groupPosition));
        return gView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        private TextView calendar_group;
    }

    private class ViewHolder1 {
        private ImageView color_iv;
        private TextView calendar_display_name, select_tv;
    }
}
