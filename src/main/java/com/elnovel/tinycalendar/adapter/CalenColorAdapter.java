/*
 * Grid or list adapter that draws one colored circle per entry of the calen_rgb_after_nonallday
 * color array and marks the entry at index mColor as chosen. Each bind replaces the circle in the
 * recycled row and sets the check mark and scale from the current selection.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.view.CalenCircleItemView;

public class CalenColorAdapter extends BaseAdapter {
    public Activity mActivity;
    public LayoutInflater mLayoutInflater;
    /**
     * Packed color ints read from resources; the array length is the item count.
     */
    public int[] mColorArray;
    /**
     * Index of the selected entry in mColorArray, not a color value.
     */
    public int mColor;

    public CalenColorAdapter(Activity a, int color) {
        mActivity = a;
        mColor = color;
        mColorArray = mActivity.getResources().getIntArray(R.array.calen_rgb_after_nonallday);
        mLayoutInflater = LayoutInflater.from(a);
    }

    /**
     * Does not notify the adapter; callers must call notifyDataSetChanged to redraw the check
     * mark.
     */
    public void setmColor(int color){
        mColor = color;
    }

    @Override
    public int getCount() {
        return mColorArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mColorArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Get new view
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.calendar_color_dialog_item, null);
            holder.calendarColorLayout = (LinearLayout) convertView.findViewById(R.id.calendarColorLayout);
            holder.color_checked = convertView.findViewById(R.id.color_checked);
            convertView.setTag(holder);
        } else {
            // Get saved view
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows still hold the circle from their previous position, so it is removed
        // before the new one is added; without this circles would pile up in the layout.
        if (holder.circle != null) {
            holder.calendarColorLayout.removeView(holder.circle);
        }
        CalenCircleItemView child = new CalenCircleItemView(mActivity, mColorArray[position]);
        holder.calendarColorLayout.addView(child);
        holder.circle = child;
        // The selected entry shows the check mark at full size; every other entry is shrunk to 90%
        // so the chosen one stands out.
        if(mColor == position){
            holder.color_checked.setVisibility(View.VISIBLE);
            holder.calendarColorLayout.setScaleX(1f);
            holder.calendarColorLayout.setScaleY(1f);
        }else {
            holder.color_checked.setVisibility(View.GONE);
            holder.calendarColorLayout.setScaleX(0.9f);
            holder.calendarColorLayout.setScaleY(0.9f);
        }
        return convertView;
    }

    public class ViewHolder {
        public LinearLayout calendarColorLayout;
        private ImageView color_checked;
        private CalenCircleItemView circle;
    }
}
