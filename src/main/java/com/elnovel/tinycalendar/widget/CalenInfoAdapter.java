/*
 * Backs an expandable list of calendars grouped under headings, where each child row shows a
 * tinted color swatch, a name and a checkbox. The constructor builds resultMap, one boolean per
 * calendar uuid, from each calendar's selected flag, and picks light or dark colors once from the
 * current mode. getGroupView and getChildView read the same TreeMap through mGrouList, so every
 * group name in the list must be a key of the map. Tapping a row flips its checkbox and its
 * resultMap entry, sets the changed flag, and hands the whole map to the hosting activity through
 * CalenInfoInterface.
 */
package com.elnovel.tinycalendar.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CalenInfoAdapter extends BaseExpandableListAdapter {
  public LayoutInflater mLayoutInflater;
  public Activity mActivity;
  /**
   * Group name to its calendars; mGrouList fixes the group order and positions index into it, so
   * its entries and the map's keys must match.
   */
  public TreeMap<String, ArrayList<CalendarDao>> mData;
  public ArrayList<String> mGrouList;
  public int titleColor;
  /**
   * Set to true by a row tap; nothing here clears it, so callers read it with getChanged and reset
   * it with setChanged.
   */
  private boolean mIsChanged;
  public int backgoundColor;
  /**
   * Calendar uuid to checked state, with one entry per uuid, so a uuid listed in two groups shares
   * one state.
   */
  public Map<String, Boolean> resultMap;
  public boolean isLight;
  public CalenInfoInterface calenInfoInterface;

 public interface CalenInfoInterface {
    void setCalenInfoResult(Map<String, Boolean> resultMap);
  }

  public CalenInfoAdapter(Activity activity, TreeMap<String, ArrayList<CalendarDao>> mData, ArrayList<String> mGrouList) {
    this.mActivity = activity;
    this.mLayoutInflater = LayoutInflater.from(activity);
    this.mData = mData;
    this.mGrouList = mGrouList;

    resultMap = new HashMap<>();
    isLight = Utils.isLightMode(mActivity);
    // The activity must implement CalenInfoInterface, or this cast throws ClassCastException.
    calenInfoInterface= (CalenInfoInterface) activity;

    if (isLight) {
      titleColor = ContextCompat.getColor(mActivity, R.color.text_black18);
      backgoundColor = ContextCompat.getColor(mActivity, R.color.white);
    } else {
      titleColor = ContextCompat.getColor(mActivity, R.color.white);
      backgoundColor = ContextCompat.getColor(mActivity, R.color.theme_dark3);
    }


    // A calendar whose selected value is 1 starts unchecked (false); any other value, such as 0,
    // starts checked (true).
    for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
      ArrayList<CalendarDao> dao = entry.getValue();
      for (CalendarDao doc : dao) {
        String id = doc.getUuid();
        if (doc.getSelected() == 1) {
          resultMap.put(id, false);
        } else {
          resultMap.put(id, true);
        }
      }
    }
  }


  public boolean getChanged() {
    return mIsChanged;
  }

  public void setChanged(boolean isChanged) {
    this.mIsChanged = isChanged;
  }


  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return mData.get(mGrouList.get(groupPosition)).get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
    final childHolder viewHolder;
    if (view == null) {
      viewHolder = new childHolder();
      view = this.mLayoutInflater.inflate(R.layout.calendar_list_item, null);
      viewHolder.color = (ImageView) view.findViewById(R.id.color);
      viewHolder.calendar_display_name = (TextView) view.findViewById(R.id.calendar_display_name);
      viewHolder.checkbox = (CheckBox) view.findViewById(R.id.visible_checkbox);
      viewHolder.li_main = (RelativeLayout) view.findViewById(R.id.li_main);
      view.setTag(viewHolder);
    } else {
      viewHolder = (childHolder) view.getTag();
    }
    viewHolder.li_main.setBackgroundColor(backgoundColor);
    viewHolder.calendar_display_name.setTextColor(titleColor);
    CalendarDao dao = mData.get(mGrouList.get(groupPosition)).get(childPosition);
    final String c_id = dao.getUuid();
    // The lookup unboxes directly, so every child's uuid must already be in resultMap, which the
    // constructor ensures only for calendars present at construction.
    boolean check = resultMap.get(c_id);

    viewHolder.color.setVisibility(View.VISIBLE);
    // Calendars with an access role of 200 or less get the read-only string appended to their
    // summary; for example, 200 gets it and 300 does not.
    if (dao.getAccessRole() <= 200) {
      viewHolder.calendar_display_name.setText(dao.getSummary() + this.mActivity.getResources().getString(R.string.read_only));
    } else {
      viewHolder.calendar_display_name.setText(dao.getSummary());
    }

    int colorId = dao.getColorId();
    // The color id is turned into a color string, and SRC_IN recolors the swatch's opaque pixels
    // while keeping its shape.
    viewHolder.color.getDrawable().setColorFilter(Color.parseColor(ApiColors.CalendarColorsRGB(colorId)), PorterDuff.Mode.SRC_IN);

    // The checkbox is set on every bind because a recycled row still shows the previous calendar's
    // state.
    if (!check) {
      viewHolder.checkbox.setChecked(false);
    } else {
      viewHolder.checkbox.setChecked(true);
    }


    final childHolder finalViewHolder = viewHolder;
    // The listener is replaced on each bind so that it captures this row's uuid and holder, not
    // those of the calendar a recycled row showed before.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setChanged(true);
        if (finalViewHolder.checkbox.isChecked()) {
          finalViewHolder.checkbox.setChecked(false);
          resultMap.put(c_id, false);
        } else {
          finalViewHolder.checkbox.setChecked(true);
          resultMap.put(c_id, true);
        }
        // The activity receives the same live map on every tap, not a copy.
        calenInfoInterface.setCalenInfoResult(resultMap);
      }
    });
    return view;
  }

  @Override
  public int getChildrenCount(int i) {
    return mData.get(mGrouList.get(i)).size();
  }

  @Override
  public Object getGroup(int i) {
    return mGrouList.get(i);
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
  public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
    groupHolder viewHolder;
    if (convertView == null) {
      viewHolder = new groupHolder();
      convertView = this.mLayoutInflater.inflate(R.layout.calendars_list_info, null);
      viewHolder.calendar_group = (TextView) convertView.findViewById(R.id.calendar_group);
      viewHolder.li_group = (LinearLayout) convertView.findViewById(R.id.li_group);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (groupHolder) convertView.getTag();
    }

    String group = mGrouList.get(groupPosition);
    viewHolder.li_group.setBackgroundColor(backgoundColor);
    // The marker "*|*" is removed wherever it appears in the shown title; for example, "Work*|*"
    // displays as "Work".
    if (group.contains("*|*")) {
      viewHolder.calendar_group.setText(group.replace("*|*", ""));
    } else {
      viewHolder.calendar_group.setText(group);
    }
    return convertView;
  }

  /**
   * Ids are plain positions, so they are not stable.
   */
  @Override
  public boolean hasStableIds() {
    return false;
  }

  /**
   * Children are not list-selectable; taps reach the row's own click listener set in getChildView.
   */
  @Override
  public boolean isChildSelectable(int i, int i1) {
    return false;
  }


  private class groupHolder {
    private TextView calendar_group;
    private LinearLayout li_group;
  }

  private class childHolder {
    public TextView calendar_display_name;
    public CheckBox checkbox;
    public ImageView color;
    private RelativeLayout li_main;
  }
}
