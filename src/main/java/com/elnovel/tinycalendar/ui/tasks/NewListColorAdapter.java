/*
 * Grid adapter that shows one swatch for each task list color returned by ColorHelper and marks a
 * single position as chosen. The chosen position starts from the constructor argument and changes
 * through setmColor. After calling setmColor, the caller must call notifyDataSetChanged, as
 * EditNewTasksListActivity does, for the check mark to move.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.utils.Utils;

/**
 *Colors adapter.
 */
public class NewListColorAdapter extends BaseAdapter {
    /**
     * Activity
     */
    private Activity mActivity;
    /**
     * Layout inflater
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Color
     */
    private int[] mColorArray;
    /**
     * Current color
     */
    private int mColor;

    public NewListColorAdapter(Activity activity, int color) {
        this.mActivity = activity;
        // A zero-based position in mColorArray, not a color value.
        this.mColor = color;
        mColorArray = new ColorHelper(this.mActivity).getTaskListColor();
        mLayoutInflater = LayoutInflater
                .from(activity);
    }

    @Override
    public int getCount() {
        // One grid cell for each color in the array.
        return mColorArray.length;
    }

    @Override
    public Object getItem(int i) {
        return mColorArray[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        convertView = mLayoutInflater.inflate(R.layout.new_list_color_item, null);

        viewHolder.calendarColorLayout = (ImageView) convertView
                .findViewById(R.id.calendarColorLayout);
        viewHolder.color_checked = (ImageView) convertView.findViewById(R.id.color_checked);

        // The swatch is tinted with this position's color.
        Utils.changedImageViewShape(viewHolder.calendarColorLayout,mColorArray[position]);

        // The chosen swatch shows the check at full size; every other swatch hides the check and
        // shrinks to 85%.
        if(mColor == position) {
            viewHolder.color_checked.setVisibility(View.VISIBLE);
            viewHolder.calendarColorLayout.setScaleX(1f);
            viewHolder.calendarColorLayout.setScaleY(1f);
        }else {
            viewHolder.color_checked.setVisibility(View.GONE);
            viewHolder.calendarColorLayout.setScaleX(0.85f);
            viewHolder.calendarColorLayout.setScaleY(0.85f);
        }

        return convertView;
    }

    private class ViewHolder {
        private ImageView calendarColorLayout;
        private ImageView color_checked;
    }
    /**
     * Only stores the position; no redraw happens until the adapter is notified.
     */
    public void setmColor(int mColor){
        this.mColor = mColor;
    }
}
