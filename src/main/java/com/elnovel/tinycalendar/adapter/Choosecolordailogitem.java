/*
 * Adapter for a color-choice dialog: each row shows the name from Common.COLOR_EVENT_NAME at the
 * same position, a dot tinted with the matching color resource, and a check mark on the row whose
 * position equals mCurrentEventColor. Text size and default text color are settled once in the
 * constructor from MyApplication.fontSize and light/dark mode.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.Common;
import com.elnovel.tinycalendar.utils.Utils;

public class Choosecolordailogitem extends BaseAdapter {
    public Activity activity;
    public int textColor;
    public int mCurrentEventColor;
    public float textSize;
    /**
     * Holds color resource ids, not color values; getView resolves each through
     * getResources().getColor.
     */
    public int[] mColorArray;
    public boolean isLight;
    public LayoutInflater mLayoutInflater;

    public Choosecolordailogitem(Activity activity, int[] colorArray, int currentEventColor) {
        mColorArray =  colorArray;
        this.activity = activity;
        isLight = Utils.isLightMode(this.activity);
        this.mLayoutInflater = LayoutInflater.from(activity);
        // Index of the currently selected row, compared against position.
        mCurrentEventColor = currentEventColor;
        if (isLight) {
            this.textColor = ContextCompat.getColor(this.activity, R.color.text_black18);
        } else {
            this.textColor = ContextCompat.getColor(this.activity, R.color.white);
        }
        if (MyApplication.fontSize ==1){
            textSize = 16;
        } else {
            textSize = 14;
        }
    }

    @Override
    public int getCount() {
        return mColorArray.length;
    }

    /**
     * Returns no item and the same id for every row, so callers must work from the click position
     * rather than getItem or getItemId.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 获取新视图
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.newcolor_item, null);
            holder.name_tv = convertView.findViewById(R.id.color_name);
            holder.color_selected = convertView.findViewById(R.id.color_selected);
            holder.color_iv = convertView.findViewById(R.id.eventoval);
            convertView.setTag(holder);
        } else {
            // 获取保存的视图
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name_tv.setTextSize(textSize);
        // Common.COLOR_EVENT_NAME must have at least as many entries as mColorArray, or a lower
        // row throws ArrayIndexOutOfBoundsException.
        holder.name_tv.setText(Common.COLOR_EVENT_NAME[position]);
        // SRC_IN tints the oval drawable with the row's color while keeping its shape.
        holder.color_iv.getDrawable().setColorFilter(activity.getResources().getColor(mColorArray[position]), PorterDuff.Mode.SRC_IN);
        // The selected row swaps to the nav_tv_color text color; others fall back to the
        // mode-dependent textColor, which has to be reset because rows are recycled.
        if(position == mCurrentEventColor){
            holder.color_selected.setVisibility(View.VISIBLE);
            holder.name_tv.setTextColor(activity.getResources().getColor(R.color.nav_tv_color));
        }else {
            holder.color_selected.setVisibility(View.GONE);
            holder.name_tv.setTextColor(textColor);
        }
        return convertView;
    }

    public static class ViewHolder {
        private ImageView  color_iv, color_selected;
        private TextView name_tv;
    }
}
