/*
 * List adapter for completed tasks that renders each TaskTreeNode with its icon, a struck-through
 * title, an optional due date and the completion date. Dates are formatted as MM/dd/yyyy in GMT.
 * Font sizes and the divider color are fixed once in the constructor, from the app font setting
 * and from light mode. Tapping a row's icon passes that row's position to the TaskCompleteListener
 * given to setCompleteListener.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.AdapterDemo;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *Complete task show adapter.
 */
public class TaskCompletedShowAdapter extends AdapterDemo<TaskTreeNode> {

    /**
     * TextView params
     */
    private class HoldView {
        /**
         * tv_Title and tv_due are used when the task has a due date; tv_Title2 alone is used when
         * it has none.
         */
        ImageView iv_icon;
        TextView tv_Title;
        TextView tv_Title2;
        TextView tv_due;
        TextView line;
        TextView tv_completedTime;
    }

    /**
     * Context
     */
    public Context context;

    /**
     *Time zone
     */
    public TimeZone timeZone;
    /**
     *DateFormat
     */
    public DateFormat df;
    /**
     * Line color
     */
    public int lineColor;

    /**
     * Title font size
     */
    public int titleTexSize;
    /**
     * Title's summary font size
     */
    public int titleSumTextSize;
    /**
     * TaskCompleteListener
     */
    private TaskCompleteListener completeListener;

    public TaskCompletedShowAdapter(Context context){
        super(context);
        this.context = context;
        // Due and completion times are both shown in GMT, so a time of 0 prints as 01/01/1970
        // whatever the device's zone.
        timeZone = TimeZone.getTimeZone("GMT");
        df = new SimpleDateFormat("MM/dd/yyyy");
        df.setTimeZone(timeZone);

        boolean isLight = Utils.isLightMode(context);
        if(isLight){
            lineColor = ContextCompat.getColor(context,R.color.text_black28);
        }else{
            lineColor = ContextCompat.getColor(context,R.color.white7);
        }

        // fontSize 1 gives 16 for titles and 13 for the due date; any other value gives 15 and 12.
        if(MyApplication.fontSize == 1){
            titleTexSize = 16;
            titleSumTextSize = 13;
        }else {
            titleTexSize = 15;
            titleSumTextSize = 12;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the view tag, so each branch below resets visibility and paint
        // flags on all three text views. Leaving one out would carry a strike-through or hidden
        // state over from an earlier row.
        HoldView holdView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_completedtask_show, null);
            holdView = new HoldView();
            holdView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_task_completed);
            holdView.tv_Title = (TextView) convertView.findViewById(R.id.tv_task_title);
            holdView.tv_Title2 = (TextView) convertView.findViewById(R.id.tv_task_title2);
            holdView.tv_due = (TextView) convertView.findViewById(R.id.tv_task_due);
            holdView.tv_completedTime = (TextView) convertView.findViewById(R.id.tv_task_completedTime);
            holdView.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.line.setBackgroundColor(lineColor);

        TaskTreeNode task = getItem(position);
        long time;
        Calendar mCalendar;
        /* Set icon's imageview */
        int icon = ApiColors.getTaskIcon(true, task.getIcon());
        holdView.iv_icon.setImageResource(icon);

        // completeListener must be set before any row icon is tapped; the lambda captures this
        // row's position.
        holdView.iv_icon.setOnClickListener(v -> completeListener.onClick(position));
        // A due value of zero or less means no due date: only tv_Title2 is shown, struck through.
        if (task.getDue() <= 0) {
            holdView.tv_Title.setVisibility(View.GONE);
            holdView.tv_due.setVisibility(View.GONE);
            holdView.tv_Title2.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag, which also clears anti-aliasing; the
            // setAntiAlias calls below turn it back on.
            holdView.tv_Title2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holdView.tv_Title.getPaint().setFlags(0);
            holdView.tv_due.getPaint().setFlags(0);
            holdView.tv_Title2.setText(task.getTitle());
            holdView.tv_due.setTextColor(ContextCompat.getColor(context,R.color.text_black12));
        } else {
            holdView.tv_Title.setVisibility(View.VISIBLE);
            holdView.tv_due.setVisibility(View.VISIBLE);
            holdView.tv_Title2.setVisibility(View.GONE);
            holdView.tv_Title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holdView.tv_due.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holdView.tv_Title2.getPaint().setFlags(0);
            holdView.tv_Title.setText(task.getTitle());
            time = task.getDue();
            mCalendar = Calendar.getInstance();
            mCalendar.setTimeZone(timeZone);
            // Due dates before today are drawn in red; the check uses the same GMT calendar that
            // formats the date.
            boolean isBeforeToday = Utils.isBeforeToday(context,time,mCalendar,timeZone);
            if(isBeforeToday){
                holdView.tv_due.setTextColor(context.getResources().getColor(R.color.red_add));
            }else {
                holdView.tv_due.setTextColor(ContextCompat.getColor(context,R.color.text_black12));
            }
            // Example: a due of 86400000 ms prints as 01/02/1970.
            mCalendar.setTimeInMillis(time);
            holdView.tv_due.setText(df.format(mCalendar.getTime()));
        }

        /* Set text font size */
        holdView.tv_Title.setTextSize(titleTexSize);
        holdView.tv_Title2.setTextSize(titleTexSize);
        holdView.tv_due.setTextSize(titleSumTextSize);
        holdView.tv_completedTime.setTextSize(titleTexSize);

        holdView.tv_Title.getPaint().setAntiAlias(true);//Anti-aliasing
        holdView.tv_due.getPaint().setAntiAlias(true);//Anti-aliasing
        holdView.tv_Title2.getPaint().setAntiAlias(true);

        // The completion date is shown on every row, whether or not the task has a due date.
        time = task.getCompletedTime();
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeZone(timeZone);
        mCalendar.setTimeInMillis(time);
        holdView.tv_completedTime.setText(df.format(mCalendar.getTime()));

        return convertView;
    }

    /**
     *Set TaskCompleteLister
     * @param completeListener TaskCompleteLister
     */
    public void setCompleteListener(TaskCompleteListener completeListener){
        this.completeListener = completeListener;
    }

}
