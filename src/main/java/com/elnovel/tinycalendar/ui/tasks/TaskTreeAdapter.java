/*
 * Binds a flat list of TaskTreeNode items to task rows in a list view. Each row is indented by the
 * node's depth and shows an icon that reflects completion and the title. When a due date is set,
 * the row also shows it as MM/dd/yyyy in GMT. Completed rows get strike-through text, a muted
 * color and their completion date. Theme and font-size choices are read once in the constructor
 * and reused for every row, the setSelected flag toggles the drag handles, and taps on a row's
 * icon go by position to the listener given to setCompleteListener.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TaskTreeAdapter extends BaseAdapter {
    /**
     * Drag-handle visibility for every row; getView reads it, so a change shows only when rows are
     * bound again.
     */
    private boolean Selected = false;
    /**
     * This is the caller's list itself, not a copy, so addData and removeData change it in place
     * and getView indexes straight into it by position.
     */
    private List<TaskTreeNode> mData;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private DateFormat df;
    private TimeZone timeZone;
    private TaskCompleteListener completeListener;
    private int textColor;
    private Drawable move_iv;
    private int lineColor,titleTexSize,titleSumTextSize,complete;
    private boolean isLight;


    public TaskTreeAdapter(Activity context, List<TaskTreeNode> data) {
        mActivity = context;
        mData = data;
        // Dates are formatted in GMT, not the device zone; for example a due of 86400000 ms prints
        // as 01/02/1970 on any device.
        timeZone = TimeZone.getTimeZone("GMT");
        df = new SimpleDateFormat("MM/dd/yyyy");
        df.setTimeZone(timeZone);
        mInflater = LayoutInflater.from(mActivity);
        // The theme is sampled once here, so an adapter built in light mode keeps light colors and
        // the light drag icon until it is recreated.
        isLight = Utils.isLightMode(context);
        if (isLight) {
            textColor = ContextCompat.getColor(mActivity,R.color.text_black18);
            move_iv = ContextCompat.getDrawable(mActivity,R.drawable.white_arrange_views_drag);
            lineColor = ContextCompat.getColor(mActivity,R.color.text_black28);
        } else {
            textColor = ContextCompat.getColor(mActivity,R.color.white);
            move_iv = ContextCompat.getDrawable(mActivity,R.drawable.dark_arrange_views_drag);
            lineColor = ContextCompat.getColor(mActivity,R.color.white7);
        }
        // fontSize 1 selects the larger pair, 16 for titles and 13 for the due date, and any other
        // value gives 15 and 12; getView passes these to setTextSize, which reads them as sp.
        if (MyApplication.fontSize == 1) {
            titleTexSize = 16;
            titleSumTextSize = 13;
        } else {
            titleTexSize = 15;
            titleSumTextSize = 12;
        }
        complete = ContextCompat.getColor(mActivity,R.color.text_black12);
    }

    /**
     * Inserts without notifying, so rows redraw only after the caller signals a data change; index
     * must lie in 0..size.
     */
    public void addData(int index, TaskTreeNode item) {
        mData.add(index, item);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public List<TaskTreeNode> getData() {
        return this.mData;
    }

    @Override
    public TaskTreeNode getItem(int position) {
        return mData.get(position);

    }

    /**
     * Positions double as ids, so an item's id changes when items before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HoldView holdView = null;
        // A new row caches its child views in a HoldView tag and a recycled row reuses that tag,
        // so every property below must be set on each bind or the previous item's state shows
        // through.
        if (convertView == null) {
            holdView = new HoldView();
            //填充布局
            convertView = mInflater.inflate(R.layout.view_item_task_show, null);
            holdView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_task_completed);
            holdView.tv_tasksTitle = (TextView) convertView.findViewById(R.id.tv_task_title);
            holdView.tv_tasksTitle2 = (TextView) convertView.findViewById(R.id.tv_task_title2);
            holdView.tv_taskDue = (TextView) convertView.findViewById(R.id.tv_task_due);
            holdView.tv_completedTime = (TextView) convertView.findViewById(R.id.tv_task_completedTime);
            holdView.iv_move = (ImageView) convertView.findViewById(R.id.iv_move_item);
            holdView.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.line.setBackgroundColor(lineColor);
        holdView.iv_move.setImageDrawable(move_iv);
        TaskTreeNode node = mData.get(position);
        // Indentation grows by 48 px per level on a 10 px base: a node at depth 2 gets 10 + 2*48 =
        // 106 px of left padding.
        convertView.setPadding(10+node.getDeepLevel()*48,0,0,0);

        long completedTime = node.getCompletedTime();

        // A completedTime of 0 marks an open task; any other value is treated as the completion
        // instant in ms.
        if (completedTime == 0) {
            holdView.tv_completedTime.setTextColor(textColor);
            holdView.tv_taskDue.setTextColor(textColor);
            holdView.tv_tasksTitle.setTextColor(textColor);
            holdView.tv_tasksTitle2.setTextColor(textColor);
            holdView.tv_completedTime.setVisibility(View.GONE);

            int icon = node.getIcon();
            int iconResId = ApiColors.getTaskIcon(false,icon);
            holdView.iv_icon.setImageResource(iconResId);
            long due = node.getDue();
            // A due of 0 or less means no due date, so only the single-line title view is shown;
            // otherwise the title and due views are shown together.
            if (due <= 0) {  //只显示Title

                holdView.tv_tasksTitle.setVisibility(View.GONE);
                holdView.tv_taskDue.setVisibility(View.GONE);
                holdView.tv_tasksTitle2.setVisibility(View.VISIBLE);
                // setFlags(0) replaces the whole paint flag set, which clears any strike-through
                // left by a recycled completed row; it also clears anti-aliasing, so that is
                // turned back on after both branches.
                holdView.tv_tasksTitle.getPaint()
                        .setFlags(0);
                holdView.tv_taskDue.getPaint()
                        .setFlags(0);
                holdView.tv_tasksTitle2.getPaint()
                        .setFlags(0);
                holdView.tv_tasksTitle2.setText(node.getTitle());

            } else {  //显示Title和due
                holdView.tv_tasksTitle.setVisibility(View.VISIBLE);
                holdView.tv_taskDue.setVisibility(View.VISIBLE);
                holdView.tv_tasksTitle2.setVisibility(View.GONE);
                holdView.tv_tasksTitle.getPaint()
                        .setFlags(0);
                holdView.tv_taskDue.getPaint()
                        .setFlags(0);
                holdView.tv_tasksTitle2.getPaint()
                        .setFlags(0);
                holdView.tv_tasksTitle.setText(node.getTitle());

                Calendar dueTime = Calendar.getInstance();

                // The due date turns red when isBeforeToday reports it as past, else it takes the
                // theme text color.
                if (Utils.isBeforeToday(mActivity,due, dueTime, timeZone)) {
                    holdView.tv_taskDue.setTextColor(mActivity.getResources().getColor(R.color.red_add));
                } else {
                    holdView.tv_taskDue.setTextColor(textColor);
                }
                // The Calendar was handed to isBeforeToday, so it is reset and loaded with the due
                // instant in GMT before formatting, giving a date in the same zone as df.
                dueTime.clear();
                dueTime.setTimeZone(timeZone);
                dueTime.setTimeInMillis(due);
                holdView.tv_taskDue.setText(df.format(dueTime.getTime()));
            }
        } else { //completedTasks

            // In the completed branch the completion-date view is shown and the icon comes from
            // the completed set.
            holdView.tv_completedTime.setVisibility(View.VISIBLE);
            int icon = node.getIcon();
            int iconResId = ApiColors.getTaskIcon(true,icon);
            holdView.iv_icon.setImageResource(iconResId);

            long due = node.getDue();
            if (due <= 0) {  //只显示Title

                holdView.tv_tasksTitle.setVisibility(View.GONE);
                holdView.tv_taskDue.setVisibility(View.GONE);
                holdView.tv_tasksTitle2.setVisibility(View.VISIBLE);
                holdView.tv_tasksTitle.getPaint()
                        .setFlags(0);
                holdView.tv_taskDue.getPaint()
                        .setFlags(0);
                // Strike-through goes only on the title view that is visible; the hidden views get
                // flags 0.
                holdView.tv_tasksTitle2.getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holdView.tv_tasksTitle2.setText(node.getTitle());

            } else {  //显示Title和due
                holdView.tv_tasksTitle.setVisibility(View.VISIBLE);
                holdView.tv_taskDue.setVisibility(View.VISIBLE);
                holdView.tv_tasksTitle2.setVisibility(View.GONE);
                holdView.tv_tasksTitle.getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holdView.tv_taskDue.getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holdView.tv_tasksTitle2.getPaint()
                        .setFlags(0);

                holdView.tv_tasksTitle.setText(node.getTitle());

                Calendar dueTime = Calendar.getInstance();
                if (Utils.isBeforeToday(mActivity,due, dueTime, timeZone)) {
                    holdView.tv_taskDue.setTextColor(mActivity.getResources().getColor(R.color.red_add));
                } else {
                    holdView.tv_taskDue.setTextColor(mActivity.getResources().getColor(R.color.black));
                }
                dueTime.clear();
                dueTime.setTimeZone(timeZone);
                dueTime.setTimeInMillis(due);
                holdView.tv_taskDue.setText(df.format(dueTime.getTime()));
            }

            // The completion instant is shown in the same GMT date format as due dates.
            Calendar completedTimeNew = Calendar.getInstance();
            completedTimeNew.setTimeZone(timeZone);
            completedTimeNew.setTimeInMillis(completedTime);
            holdView.tv_completedTime.setText(df.format(completedTimeNew.getTime()));

            // These colors are applied last in the completed branch, so they take precedence over
            // the due-date colors chosen above.
            holdView.tv_completedTime.setTextColor(complete);
            holdView.tv_taskDue.setTextColor(complete);
            holdView.tv_tasksTitle.setTextColor(complete);
            holdView.tv_tasksTitle2.setTextColor(complete);
        }

        holdView.tv_tasksTitle.setTextSize(titleTexSize);
        holdView.tv_tasksTitle2.setTextSize(titleTexSize);
        holdView.tv_taskDue.setTextSize(titleSumTextSize);
        // The completion date uses the title size, not the smaller due size.
        holdView.tv_completedTime.setTextSize(titleTexSize);
        // Turns anti-aliasing back on after the setFlags calls above; tv_completedTime's paint is
        // never passed to setFlags, so it is not reset here.
        holdView.tv_tasksTitle.getPaint().setAntiAlias(true);
        holdView.tv_taskDue.getPaint().setAntiAlias(true);
        holdView.tv_tasksTitle2.getPaint().setAntiAlias(true);
        // A new listener is attached on each bind because a recycled row may now stand for a
        // different position; setCompleteListener must have been called before any icon is tapped.
        holdView.iv_icon.setOnClickListener((view)->{
            completeListener.onClick(position);
        });
        if (!Selected){
            holdView.iv_move.setVisibility(View.GONE);
        }else {
            holdView.iv_move.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Removes by index and returns the removed node, while the overload below removes the first
     * element equal to the given object; neither one notifies the view.
     */
    public TaskTreeNode removeData(int index) {
        return mData.remove(index);
    }

    public void removeData(TaskTreeNode object) {
        mData.remove(object);
    }
    public void setCompleteListener(TaskCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Holds the child views of one row and is stored as the row's tag, so findViewById runs only
     * when a row is first inflated.
     */
    private class HoldView {
        ImageView iv_icon;
        TextView tv_tasksTitle;
        TextView tv_tasksTitle2;
        TextView tv_taskDue;
        TextView tv_completedTime;
        TextView line;
        ImageView iv_move;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
