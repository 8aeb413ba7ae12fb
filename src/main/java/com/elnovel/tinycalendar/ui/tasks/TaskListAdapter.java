/*
 * Adapter for rows of task lists that shows each TasksListInfo's name and round color icon. It
 * highlights the row whose uuid matches the value given to setCheck and shows a move handle on
 * every row while setSelected(true) is in effect. Colors and font size are fixed once in the
 * constructor. setCheck must be called before the first row is drawn, and the context must be an
 * Activity because getView casts it for the icon lookup.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.AdapterDemo;
import com.elnovel.tinycalendar.api.ApiColors;

/***
 * Task list adapter
 */
public class TaskListAdapter extends AdapterDemo<TasksListInfo> {
    private int textColor;
    private Drawable iv_move;
    private int backgoundColor;
    private Context context;
    /**
     * uuid of the highlighted list, compared with each row's uuid in getView.
     */
    private String checkUuid;
    /**
     * When true, every row shows the move handle.
     */
    private boolean Selected = false;
    private int titleTexSize;

    private int backgoundColorCheck;

    public TaskListAdapter(Context context, int textColor, Drawable iv_move, boolean isLight) {
        super(context);
        this.textColor = textColor;
        this.iv_move = iv_move;
        this.context =context;

        // isLight selects a pair of colors: the plain row background and the background of the
        // highlighted list.
        if(isLight){
            backgoundColor = ContextCompat.getColor(context,R.color.white);
            backgoundColorCheck = ContextCompat.getColor(context,R.color.check_white);
        }else {
            backgoundColor = ContextCompat.getColor(context,R.color.theme_dark3);
            backgoundColorCheck = ContextCompat.getColor(context,R.color.check_dark);
        }

        // fontSize 1 gives list names size 16; any other value gives 15.
        if(MyApplication.fontSize == 1){
            titleTexSize = 16;
        }else {
            titleTexSize = 15;
        }
    }

    /**
     * TextView params
     */
    private class HoldView {
        ImageView iv_color;
        TextView tv_name;
        ImageView iv_move;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        // Rows are recycled through the view tag, so the background and the handle visibility are
        // set on every call to clear state left by an earlier row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_account_tasks, null);
            holdView = new HoldView();
            holdView.iv_color = (ImageView) convertView.findViewById(R.id.iv_task_list_color);
            holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_tasks_list_name);
            holdView.iv_move = (ImageView) convertView.findViewById(R.id.iv_move_item);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        TasksListInfo item = getItem(position);


        // Only the row whose uuid equals the setCheck value gets the highlight background.
        if(checkUuid.equals(item.getUuid())){
            convertView.setBackgroundColor(backgoundColorCheck);
        }else {
            convertView.setBackgroundColor(backgoundColor);
        }

        holdView.tv_name.setText(item.getList_name());
        holdView.tv_name.setTextColor(textColor);
        holdView.iv_move.setImageDrawable(iv_move);

        // The context is cast to Activity for this lookup.
        Drawable icon = ApiColors.getTaskIconRound((Activity) context,item.getColorid());
        holdView.iv_color.setImageDrawable(icon);

        /* Set text font size */
        holdView.tv_name.setTextSize(titleTexSize);

        if(!Selected) {
            holdView.iv_move.setVisibility(View.GONE);
        }else{
            holdView.iv_move.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     *Set the checked list.
     * @param Check current uuid
     */
    public void setCheck(String Check){
        // Takes effect on the next getView call, so the caller must refresh the list to apply it.
        checkUuid  = Check;
    }

    /**
     *Show or hide the move handle.
     * @param Selected turn on or turn off
     */
    public void setSelected(boolean Selected){
        // Like setCheck, this only changes rows drawn after the list is refreshed.
        this.Selected  = Selected;
    }
}
