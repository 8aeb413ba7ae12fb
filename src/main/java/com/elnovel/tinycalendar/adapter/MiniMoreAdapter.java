/*
 * Fills the list of items for one checked day, where each EventDao row is either a task or a
 * calendar event drawn into the same recycled row layout. Because any recycled view may have shown
 * the other kind, each branch of getView sets the visibility of all four child views and resets
 * strike-through. Task rows show the task icon, the title, and either the due date or, once
 * completed, the completion date struck through. Event rows show a colored EventIconView, the
 * summary or a no-title label, and a time line. That line depends on whether the event is all-day,
 * within one day, or spread over several days.
 */
package com.elnovel.tinycalendar.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.EventIconView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MiniMoreAdapter extends BaseAdapter {
    public Activity mActivity;
    public LayoutInflater mLayoutInflater;
    /**
     * Passed to Utils.getDetailDay for events whose begin and end give a non-zero day offset.
     */
    public GregorianCalendar check;
    private ArrayList<EventDao> mList;
    public int itemTitleSize, itemSubTitleSize;
    /**
     * textColor is for titles, and textColor1 is for the secondary date or time line.
     */
    public int textColor, textColor1;
    public DateFormat df;
    public TimeZone timeZone;

    public MiniMoreAdapter(Activity activity, ArrayList<EventDao> list, boolean light, GregorianCalendar check) {
        this.mActivity = activity;
        this.mList = list;
        this.check = check;
        mLayoutInflater = LayoutInflater.from(mActivity);

        if (light) {
            textColor = ContextCompat.getColor(this.mActivity, R.color.text_black18);
            textColor1 = ContextCompat.getColor(this.mActivity, R.color.text_black20);
        } else {
            textColor = ContextCompat.getColor(this.mActivity, R.color.white);
            textColor1 = ContextCompat.getColor(this.mActivity, R.color.white2);
        }

        // A fontSize of 1 gives 16sp titles and 13sp subtitles; any other value gives 14sp and
        // 12sp.
        if (MyApplication.fontSize == 1) {
            itemTitleSize = 16;
            itemSubTitleSize = 13;
        } else {
            itemTitleSize = 14;
            itemSubTitleSize = 12;
        }
        // A null list becomes empty, so getCount returns 0 instead of throwing.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Task dates are formatted in GMT, so a stored instant shows the same calendar date on any
        // device. For example, a timestamp of 0 is shown as 01/01/1970.
        timeZone = TimeZone.getTimeZone("GMT");
        df = new SimpleDateFormat("MM/dd/yyyy");
        df.setTimeZone(timeZone);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.mini_more_item, null);
            holder.calendarColorLayout = view.findViewById(R.id.MiniMore_layout);
            holder.color_checked = view.findViewById(R.id.MiniMoreEventTitle);
            holder.eventType = view.findViewById(R.id.event_type);
            holder.task_item_color = view.findViewById(R.id.task_item_color);
            holder.task_compelteted = view.findViewById(R.id.task_compelteted);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        EventDao temp = mList.get(i);
        if (temp.getItemType() == EventDao.ITEM_TYPE_TASK) {
            holder.task_item_color.setVisibility(View.VISIBLE);
            holder.calendarColorLayout.setVisibility(View.INVISIBLE);
            holder.task_compelteted.setVisibility(View.VISIBLE);
            holder.eventType.setVisibility(View.GONE);
            holder.color_checked.setText(temp.getTask_Title());
            Calendar cal = Calendar.getInstance();
            long task_due;
            long completTime;
            completTime = temp.getTask_completedTime();
            task_due = temp.getTask_due();
            // A completion time of 0 marks an open task, which shows its due date; any other value
            // shows the completion date.
            if (completTime == 0L) {
                cal.clear();
                cal.setTimeZone(timeZone);
                cal.setTimeInMillis(task_due);
                holder.task_compelteted.setText(df.format(cal.getTime()));
                // setFlags(0) clears every paint flag, which removes strike-through left by a
                // completed task previously bound to this view.
                holder.task_compelteted.getPaint().setFlags(0);
                holder.color_checked.getPaint().setFlags(0);
                holder.task_item_color.setImageResource(ApiColors.getTaskIcon(false, temp.getTask_icon()));
            } else {
                cal.clear();
                cal.setTimeZone(timeZone);
                cal.setTimeInMillis(completTime);
                holder.task_compelteted.setText(df.format(cal.getTime()));
                // Completed tasks get strike-through on both title and date, with anti-aliasing
                // kept on.
                holder.task_compelteted.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.color_checked.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.task_item_color.setImageResource(ApiColors.getTaskIcon(true, temp.getTask_icon()));
            }

            holder.task_compelteted.setTextColor(textColor1);
            holder.eventType.setTextSize(itemSubTitleSize);
            holder.color_checked.setTextSize(itemTitleSize);
            holder.color_checked.setTextColor(textColor);
        } else {
            holder.task_item_color.setVisibility(View.GONE);
            holder.calendarColorLayout.setVisibility(View.VISIBLE);
            holder.task_compelteted.setVisibility(View.GONE);
            holder.eventType.setVisibility(View.VISIBLE);
            int color = ApiColors.getColor(mActivity, temp);
            // A fresh icon is made on each bind, and removeAllViews first keeps a recycled row
            // from stacking icons.
            final EventIconView eventIcon = new EventIconView(mActivity, color, false);
            holder.calendarColorLayout.removeAllViews();
            holder.calendarColorLayout.addView(eventIcon);
            String temptitle;
            // A null or empty summary is shown as the no-title label.
            if (temp.getSummary() == null || temp.getSummary().equals("")) {
                temptitle = mActivity.getString(R.string.no_title_label);
            } else {
                temptitle = temp.getSummary();
            }
            if (temp.getAllday() == 1) {
                holder.eventType.setText(mActivity.getString(R.string.all_day_label));
            } else {
                // The begin time is placed in the zone that Utils.getMyTimeZone returns, and this
                // drives the time text for single-day events.
                GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
                cal.setTimeInMillis(temp.getBegin());
                int offset = MonthHelper.getDayOffest(temp.getBegin(), temp.getEnd());
                // An offset of 0 shows the start time. Any other offset asks Utils.getDetailDay
                // for text based on check, begin and end.
                if (offset == 0) {
                    holder.eventType.setText(FormatDateTime2Show.newEventTime2Show(mActivity, cal));
                } else {
                    String detailday = Utils.getDetailDay(mActivity, check.getTimeInMillis(),
                            temp.getBegin(), temp.getEnd(), true);
                    holder.eventType.setText(detailday);
                }
            }
            holder.eventType.setTextSize(itemSubTitleSize);
            holder.color_checked.setText(temptitle);
            // Clears title strike-through that a completed task row may have left on this recycled
            // view.
            holder.color_checked.getPaint().setStrikeThruText(false);
            holder.color_checked.setTextSize(itemTitleSize);
            holder.color_checked.setTextColor(textColor);
            holder.eventType.setTextColor(textColor1);
        }
        return view;
    }

    private class ViewHolder {
        private TextView color_checked;
        public LinearLayout calendarColorLayout;
        private TextView eventType;
        private TextView task_compelteted;
        private ImageView task_item_color;
    }
}
