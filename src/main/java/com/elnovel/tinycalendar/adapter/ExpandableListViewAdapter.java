/*
 * Binds a two-level list whose groups are title strings and whose children are CalendarDao rows.
 * Group i's children sit at index i of the child list, so the two lists passed to setAdapterData
 * must line up by index, and the child list must hold an entry for every group. Title color,
 * indicator drawables and text size are fixed at construction from the light/dark mode and
 * MyApplication.fontSize, and setRefresh swaps the theme-dependent ones. Each child row shows the
 * calendar summary with one of two icons tinted in the calendar's color. A tap on the row is
 * forwarded to the registered OnChildItemClickListener with its group and child positions.
 */
package com.elnovel.tinycalendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;

public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> mGroupList;
    /**
     * The outer index matches mGroupList, and each inner list holds the calendars shown under that
     * group.
     */
    private ArrayList<ArrayList<CalendarDao>> mChildMap;

    private OnChildItemClickListener onChildItemClickListener;

    /**
     * These are the group indicator images: down_iv for an expanded group and left_iv for a
     * collapsed one. setRefresh replaces both.
     */
    private Drawable down_iv, left_iv;
    private int titleColor;

    // context
    public Context context;
    public LayoutInflater inflater;
    public boolean isLight;
    public float itemTextSize;

    // on child item click listener
    public interface OnChildItemClickListener {
        /**
         * Receives the whole child row view, not just the tapped title area, along with the
         * positions the row was bound to.
         */
        void onChildItemClick(View v, int groupPosition, int childPosition);
    }

    // on child list last listener
    private OnChildItemLastListener onChildItemLastListener;

    public void setOnChildItemLastListener(OnChildItemLastListener onChildItemLastListener) {
        this.onChildItemLastListener = onChildItemLastListener;
    }

    public interface OnChildItemLastListener {
        void onChildLatsClick(int firstItem, int lastItem, int visibleItemcount);
    }

    public void setOnChildItemClickListener(OnChildItemClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }

    // group item view holder
    class gViewHolder {
        public ImageView exp_groupIndicator;
        public TextView title;
    }

    // child item view holder
    public class cViewHolder {
        public ImageView iv;
        public ImageView iv_check;
        public RelativeLayout re_title;
        public TextView title;
    }

    // constructor
    public ExpandableListViewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mChildMap = new ArrayList<>();
        mGroupList = new ArrayList<>();
        // The theme is read once here, and later theme changes reach this adapter only through
        // setRefresh.
        isLight = Utils.isLightMode(this.context);
        if (isLight) {
            titleColor = ContextCompat.getColor(this.context, R.color.text_black18);
            down_iv = ContextCompat.getDrawable(this.context, R.drawable.white_drawer_exp_xia);
            left_iv = ContextCompat.getDrawable(this.context, R.drawable.white_drawer_exp_right);
        } else {
            titleColor = ContextCompat.getColor(this.context, R.color.white);
            down_iv = ContextCompat.getDrawable(this.context, R.drawable.dark_drawer_exp_xia);
            left_iv = ContextCompat.getDrawable(this.context, R.drawable.dark_drawer_exp_right);
        }

        // A fontSize of 1 gives 15sp text; any other value, including 0, gives 14sp.
        if (MyApplication.fontSize == 1) {
            itemTextSize = 15;
        } else {
            itemTextSize = 14;
        }
    }

    /**
     * Replaces both lists by reference and redraws. group must not be longer than child, since
     * getChildrenCount indexes child by group position.
     */
    public void setAdapterData(ArrayList<String> group, ArrayList<ArrayList<CalendarDao>> child) {
        this.mGroupList = group;
        this.mChildMap = child;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final cViewHolder cHolder;
        final View v;
        // Recycled rows carry their cViewHolder as the tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            cHolder = new cViewHolder();
            v = inflater.inflate(R.layout.expandable_list_c_item, parent, false);
            cHolder.title = (TextView) v.findViewById(R.id.textView7);
            cHolder.iv = (ImageView) v.findViewById(R.id.imageView3);
            cHolder.iv_check = (ImageView) v.findViewById(R.id.iv_check);
            cHolder.re_title = (RelativeLayout) v.findViewById(R.id.re_title);
            v.setTag(cHolder);
        } else {
            cHolder = (cViewHolder) convertView.getTag();
            v = convertView;
        }
        final CalendarDao cTemp = mChildMap.get(groupPosition).get(childPosition);
        cHolder.re_title.setVisibility(View.VISIBLE);
        cHolder.re_title.setVisibility(View.VISIBLE);
        // ApiColors gives a color string for the calendar's color id, which Color.parseColor turns
        // into an int. A string it cannot parse makes parseColor throw IllegalArgumentException.
        int color = Color.parseColor(ApiColors.CalendarColorsRGB(cTemp.getColorId()));

        cHolder.title.setTextSize(itemTextSize);
        cHolder.title.setTextColor(titleColor);

        cHolder.title.setText(cTemp.getSummary());
        // A selected value of 0 shows iv_check and hides iv, and any other value does the reverse.
        // Both images are tinted on every bind because a recycled row may show either one next.
        if (cTemp.getSelected() == 0) {
            cHolder.iv.setVisibility(View.GONE);
            cHolder.iv_check.setVisibility(View.VISIBLE);
            cHolder.iv_check.setColorFilter(color);
            cHolder.iv.setColorFilter(color);
        } else {
            cHolder.iv.setVisibility(View.VISIBLE);
            cHolder.iv_check.setVisibility(View.GONE);
            cHolder.iv_check.setColorFilter(color);
            cHolder.iv.setColorFilter(color);
        }
        // The listener is set on every bind so a recycled row reports its current positions rather
        // than those from its first use. With no listener registered, the tap does nothing.
        cHolder.re_title.setOnClickListener(view -> {
            if (onChildItemClickListener != null) {
                onChildItemClickListener.onChildItemClick(v, groupPosition, childPosition);
            }
        });
        return v;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildMap.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty, which also keeps the list from asking
        // getChildrenCount for any group.
        if (mGroupList == null) {
            return 0;
        }
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        gViewHolder gHolder = null;
        View v;
        if (convertView == null) {
            gHolder = new gViewHolder();
            v = inflater.inflate(R.layout.expandable_list_g_item, parent, false);
            gHolder.title = (TextView) v.findViewById(R.id.textView6);
            gHolder.exp_groupIndicator = (ImageView) v.findViewById(R.id.exp_groupIndicator);
            v.setTag(gHolder);
        } else {
            gHolder = (gViewHolder) convertView.getTag();
            v = convertView;
        }
        gHolder.title.setText(mGroupList.get(groupPosition));
        gHolder.title.setTextColor(titleColor);
        gHolder.title.setTextSize(itemTextSize);
        // The indicator follows the expanded state the list passes in, so it flips on each expand
        // or collapse redraw.
        if (isExpanded) {
            gHolder.exp_groupIndicator.setImageDrawable(down_iv);
        } else {
            gHolder.exp_groupIndicator.setImageDrawable(left_iv);
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Loads the same theme-dependent color and drawables as the constructor for the given mode.
     * itemTextSize is left unchanged.
     */
    public void setRefresh(boolean isLight) {
        notifyDataSetChanged();
        if (isLight) {
            titleColor = ContextCompat.getColor(context, R.color.text_black18);
            down_iv = ContextCompat.getDrawable(context, R.drawable.white_drawer_exp_xia);
            left_iv = ContextCompat.getDrawable(context, R.drawable.white_drawer_exp_right);
        } else {
            titleColor = ContextCompat.getColor(context, R.color.white);
            down_iv = ContextCompat.getDrawable(context, R.drawable.dark_drawer_exp_xia);
            left_iv = ContextCompat.getDrawable(context, R.drawable.dark_drawer_exp_right);
        }
    }
}
