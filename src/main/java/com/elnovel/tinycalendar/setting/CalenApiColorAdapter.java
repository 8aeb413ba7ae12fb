/*
 * Feeds the colour picker grid, one cell per resource id in ApiColors.CalendarColorsArray, each
 * drawn as a CalenCircleItemView. The cell whose position equals mColor shows a check mark at full
 * scale, and every other cell is scaled to 90%. The owner changes the selection with setmColor and
 * then calls notifyDataSetChanged to redraw.
 */
package com.elnovel.tinycalendar.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.view.CalenCircleItemView;

public class CalenApiColorAdapter extends BaseAdapter {
    public Activity mActivity;
    public LayoutInflater mLayoutInflater;
    /**
     * Holds colour resource ids, not resolved colours; getItem returns the raw id.
     */
    public int[] mColorArray;
    /**
     * Position of the selected cell, compared with each position in getView.
     */
    private int mColor;


    public CalenApiColorAdapter(Activity c, int defaultColor) {
        mActivity = c;
        this.mColor = defaultColor;
        mColorArray = ApiColors.CalendarColorsArray;
        mLayoutInflater = LayoutInflater.from(mActivity);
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
        ViewHolder holder = null;
        // New cells inflate the layout and cache their views in a ViewHolder tag. Recycled cells
        // reuse that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.calendar_color_dialog_item, null);
            holder.calendarColorLayout = (LinearLayout) convertView.findViewById(R.id.calendarColorLayout);
            holder.color_checked = (ImageView) convertView.findViewById(R.id.color_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new circle is built on every bind. The old one is removed first, so a recycled cell
        // never stacks several circles.
        CalenCircleItemView ciview = new CalenCircleItemView(this.mActivity, ContextCompat.getColor(this.mActivity, mColorArray[position]));
        if (holder.circleView != null) {
            holder.calendarColorLayout.removeView(holder.circleView);
        }
        holder.circleView = ciview;
        holder.calendarColorLayout.addView(ciview);
        // Only the selected position shows the check mark and keeps scale 1; any other position
        // hides it and shrinks to 0.9.
        if (mColor == position) {
            holder.color_checked.setVisibility(View.VISIBLE);
            holder.calendarColorLayout.setScaleX(1);
            holder.calendarColorLayout.setScaleY(1);
        } else {
            holder.color_checked.setVisibility(View.GONE);
            holder.calendarColorLayout.setScaleX(.9f);
            holder.calendarColorLayout.setScaleY(.9f);
        }

        return convertView;
    }

    /**
     * @param mColor the position of the selected color
     */
    public void setmColor(int mColor) {
        this.mColor = mColor;
    }

    private class ViewHolder {
        public LinearLayout calendarColorLayout;
        private ImageView color_checked;
        private CalenCircleItemView circleView;
    }

}
