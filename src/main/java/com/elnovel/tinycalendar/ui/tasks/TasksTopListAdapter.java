/*
 * Renders the fixed top section of the tasks screen, one row per TasksTopInfo item, with a themed
 * icon, a name and, on the first three rows, a count badge. Colors, drawables and text sizes are
 * chosen once in the constructor from the light or dark theme and the font-size setting. setCheck
 * turns a view code string into the row index to highlight, and getView compares each position
 * with that index. Row inflation and data access come from AdapterDemo through inflater, getItem
 * and getCount.
 */
package com.elnovel.tinycalendar.ui.tasks;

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
import com.elnovel.tinycalendar.utils.Utils;

public class TasksTopListAdapter extends AdapterDemo<TasksTopInfo> {

    /**
     * Row index to highlight, 0 to 3, or -1 for none; until setCheck runs it holds 0, so the first
     * row starts out highlighted.
     */
    public int check; //被选中的item
    public int titleColor,backgoundColor,backgoundColorCheck,titleTexSize,titleSumTextSize,lineColor;
    public Drawable iv_today,iv_upcoming,iv_all,iv_complete,num_backgound;
    public boolean isLight;

    public TasksTopListAdapter(Context ct) {
        super(ct);
        isLight = Utils.isLightMode(ct);
        if (isLight) {
            titleColor = ContextCompat.getColor(ct,R.color.text_black18);
            backgoundColor = ContextCompat.getColor(ct,R.color.white);
            backgoundColorCheck = ContextCompat.getColor(ct,R.color.check_white);
            iv_today = ContextCompat.getDrawable(ct,R.drawable.white_drawer_navigation_agenda);
            iv_upcoming = ContextCompat.getDrawable(ct,R.drawable.white_task_view_page_upcoming);
            iv_all = ContextCompat.getDrawable(ct,R.drawable.white_task_view_page_all);
            iv_complete = ContextCompat.getDrawable(ct,R.drawable.white_task_view_page_completed_tasks);
            num_backgound = ContextCompat.getDrawable(ct,R.drawable.shape_gary);
            lineColor = ContextCompat.getColor(ct,R.color.text_black28);
        } else {
            titleColor = ContextCompat.getColor(ct,R.color.white);
            backgoundColor = ContextCompat.getColor(ct,R.color.theme_dark3);
            backgoundColorCheck = ContextCompat.getColor(ct,R.color.check_dark);
            iv_today = ContextCompat.getDrawable(ct,R.drawable.dark_drawer_navigation_agenda);
            iv_upcoming = ContextCompat.getDrawable(ct,R.drawable.dark_task_view_page_upcoming);
            iv_all = ContextCompat.getDrawable(ct,R.drawable.dark_task_view_page_all);
            iv_complete = ContextCompat.getDrawable(ct,R.drawable.dark_task_view_page_completed_tasks);
            num_backgound = ContextCompat.getDrawable(ct,R.drawable.shape_gary_dark);
            lineColor = ContextCompat.getColor(ct,R.color.white7);
        }
        // fontSize 1 gives 16 for names and 15 for counts; any other value gives 15 and 14.
        if (MyApplication.fontSize == 1) {
            titleTexSize = 16;
            titleSumTextSize = 15;
        } else {
            titleTexSize = 15;
            titleSumTextSize = 14;
        }
    }


    /**
     * Matches the string forms of TasksUtils.CODE_TODAY, CODE_INCOMING, CODE_ALL and
     * CODE_COMPLETED and maps them to rows 0 to 3 in that order. Any other code, such as
     * CODE_LIST, leaves no row highlighted. position must not be null.
     */
    public void setCheck(String position){
        if (position.equals("1101")){
            check = 0;
        } else if (position.equals("1102")){
            check = 1;
        } else if (position.equals("1103")){
            check = 2;
        } else if (position.equals("1110")){
            check = 3;
        } else {
            check = -1;
        }
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView = null;
        if (convertView == null) {
            convertView=inflater.inflate(R.layout.view_item_top_tasks,null);
            holdView = new HoldView();
            holdView.iv = (ImageView) convertView.findViewById(R.id.iv_tasks_list);
            holdView.name = (TextView) convertView.findViewById(R.id.tv_tasks_list_name);
            holdView.num = (TextView) convertView.findViewById(R.id.tv_tasks_list_num);
            holdView.line = (TextView) convertView.findViewById(R.id.tv_dividing_line);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // The background is set on every bind so that a recycled view that was highlighted does
        // not keep the check color.
        if (check == position){
            convertView.setBackgroundColor(backgoundColorCheck);
        } else {
            convertView.setBackgroundColor(backgoundColor);
        }
        holdView.line.setBackgroundColor(lineColor);
        holdView.name.setTextColor(titleColor);
        holdView.num.setTextColor(titleColor);
        holdView.num.setBackground(num_backgound);
        // Icons are picked by position, not by item data: rows 0 to 2 get the today, upcoming and
        // all icons with a visible count, and every row from 3 on gets the completed icon with the
        // count hidden.
        if (position == 0) {
            holdView.iv.setImageDrawable(iv_today);
            holdView.name.setText(getItem(position).getName());
            holdView.num.setVisibility(View.VISIBLE);
            // Joining with an empty string turns the number into text; an int passed straight to
            // setText would be read as a string resource id.
            holdView.num.setText(""+getItem(position).getNum());
        }else  if (position == 1) {
            holdView.iv.setImageDrawable(iv_upcoming);
            holdView.name.setText(getItem(position).getName());
            holdView.num.setVisibility(View.VISIBLE);
            holdView.num.setText(""+getItem(position).getNum());
        }else  if (position == 2) {
            holdView.iv.setImageDrawable(iv_all);
            holdView.name.setText(getItem(position).getName());
            holdView.num.setVisibility(View.VISIBLE);
            holdView.num.setText(""+getItem(position).getNum());
        }else {
            holdView.iv.setImageDrawable(iv_complete);
            holdView.name.setText(getItem(position).getName());
            holdView.num.setVisibility(View.GONE);
        }
        // The divider is hidden only under the last row, e.g. position 3 when there are four
        // items.
        if (position == getCount()-1){
            holdView.line.setVisibility(View.GONE);
        } else {
            holdView.line.setVisibility(View.VISIBLE);
        }

        holdView.name.setTextSize(titleTexSize);
        holdView.num.setTextSize(titleSumTextSize);
        return convertView;
    }


    /**
     * Caches one row's views in its tag, so the view lookups run only when the row is inflated.
     */
    private class HoldView {
        ImageView iv;
        TextView name;
        TextView num;
        TextView line;

    }
}
