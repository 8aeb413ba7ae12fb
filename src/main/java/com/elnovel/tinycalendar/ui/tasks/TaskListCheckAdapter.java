/*
 * Feeds an ExpandableListView with account groups and their task lists; each child row shows a
 * round color icon, the list name and a check mark when the list is selected. Group i is
 * Parents.get(i) and its children are children.get(i), so the two lists must stay aligned by
 * index. Text color and size are fixed once in the constructor from light/dark mode and the app
 * font setting. Both row kinds reuse recycled views through a holder stored in the view tag.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.elnovel.tinycalendar.utils.Utils;

import java.util.List;

public class TaskListCheckAdapter extends BaseExpandableListAdapter {



    private LayoutInflater mInflater;
    /**
     * Group data indexed by group position; its size is the group count.
     */
    private List<TasksTopInfo> Parents;
    /**
     * One inner list per group, at the same index as its group in Parents; if an inner list is
     * missing, getChildrenCount and getChild throw IndexOutOfBoundsException.
     */
    private List<List<TasksListInfo>> children;
    private Context mContext;
    private boolean isLight;
    private int textColor;
    private int textSize;

    public TaskListCheckAdapter(Context context, List<TasksTopInfo> Parents, List<List<TasksListInfo>> children) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.Parents = Parents;
        this.children = children;
        isLight = Utils.isLightMode(context);
        // Dark text in light mode, white text otherwise; the color is applied to child rows only.
        if(isLight) {
            textColor = ContextCompat.getColor(mContext,R.color.text_black18);
        }else {
            textColor = ContextCompat.getColor(mContext,R.color.white);
        }
        // Passed to TextView.setTextSize, which reads it as sp: 16 when MyApplication.fontSize is
        // 1, 15 for any other setting.
        if(MyApplication.fontSize == 1) {
            textSize = 16;
        }else {
            textSize = 15;
        }

    }


    @Override
    public TasksListInfo getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildrenView item;
        // Inflates the row and looks up its three views only for a new row; recycled rows get
        // their holder back from the tag, so every field is set again below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_children_item, null);
            item = new ChildrenView();

            item.iv_color = (ImageView) convertView.findViewById(R.id.tasks_list_color);
            item.tv_listName = (TextView) convertView.findViewById(R.id.tv_task_list_name);
            item.iv_check = (ImageView) convertView.findViewById(R.id.iv_list_check);

            convertView.setTag(item);
        } else {
            item = (ChildrenView) convertView.getTag();
        }
        TasksListInfo partInfo = getChild(groupPosition, childPosition);
        item.tv_listName.setText(partInfo.getList_name());
        item.tv_listName.setTextColor(textColor);
        item.tv_listName.setTextSize(textSize);

        // mContext is cast to Activity here, so the adapter must be built with an Activity context
        // or this line throws ClassCastException.
        Drawable colorIcon = ApiColors.getTaskIconRound((Activity)mContext,partInfo.getColorid());
        item.iv_color.setImageDrawable(colorIcon);

        // The check mark is hidden when isCheck is 0 and shown for any other value; both branches
        // are needed because a recycled row keeps its last visibility.
        if(partInfo.getIsCheck() == 0) {
            item.iv_check.setVisibility(View.GONE);
        }else {
            item.iv_check.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public TasksTopInfo getGroup(int groupPosition) {
        return Parents.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return Parents.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ParentView item;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_group_item, null);
            item = new ParentView();

            item.accountName = (TextView) convertView.findViewById(R.id.tv_account_name);

            convertView.setTag(item);
        } else {
            item = (ParentView) convertView.getTag();
        }
        // Group rows show only the group's name, at the shared text size.
        item.accountName.setText(getGroup(groupPosition).getName());
        item.accountName.setTextSize(textSize);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Holder kept in a group row's tag, so findViewById runs once per inflated row.
     */
    private class ParentView {
        TextView accountName;

    }

    /**
     * Holder kept in a child row's tag, so the three views are looked up once per inflated row.
     */
    private class ChildrenView {
        ImageView iv_color;
        TextView tv_listName;
        ImageView iv_check;

    }
}
