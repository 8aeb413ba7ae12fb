/*
 * Feeds a ListView with agenda rows built from EventDao items. Each row shows a date column and a
 * month label, plus either an event summary with its time range or a task with its due and
 * completed dates. The constructor captures the font sizes, colors, time zone and today's calendar
 * once. getView parses each row's group key into a calendar and compares it with the neighbouring
 * rows' keys to decide whether the date column, month label and day separator appear. Rows of any
 * other item type render as blank views, and setData swaps in a new list and asks the list to
 * redraw.
 */
package com.elnovel.tinycalendar.ui.agenda;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.CycleShape;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MyAgendaAdapter extends BaseAdapter {

    /**
     * Own copy of the rows in display order. The date logic only compares a row with its
     * neighbours, so rows sharing a group key must sit next to each other. A type-0 row is stepped
     * over when looking one row back, and it hides the separator when it comes next.
     */
    public ArrayList<EventDao> mData = new ArrayList<EventDao>();
    public Drawable mBgDrawable;
    public int mTextColor, mTextColor1, backgoundColor, themecolor;
    private Activity mActivity;
    /**
     * Date-only pattern in GMT, used for task due and completed dates, so a millisecond value is
     * shown by its UTC calendar day rather than the device's.
     */
    public SimpleDateFormat format;
    public String timeZone;
    /**
     * Today's calendar, compared with each row's date to choose the today colors.
     */
    private GregorianCalendar currentGc;
    public float itemTextSize;
    public float itemSunSize;
    public float itemTitleSize;
    public float itemSunSize1;
    public LayoutInflater mLayoutInflater;

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list only
     * reach the adapter through setData. A null list throws from addAll.
     */
    public MyAgendaAdapter(Activity mActivity, ArrayList<EventDao> mData) {
        this.mActivity = mActivity;
        this.mData.clear();
        this.mData.addAll(mData);
        timeZone = Utils.getTimeZone(mActivity);
        mLayoutInflater = LayoutInflater.from(mActivity);
        format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        themecolor = Utils.getThemeColor(mActivity);
        currentGc = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        // Only fontSize 1 selects the larger sizes; any other value gets the smaller set. The
        // sizes are passed to TextView.setTextSize, so they are in sp.
        if(MyApplication.fontSize == 1){
            itemTextSize = 16f;
            itemSunSize = 12f;
            itemTitleSize = 24f;
            itemSunSize1 = 14f;
        }else{
            itemTextSize = 15f;
            itemSunSize = 12f;
            itemTitleSize = 22f;
            itemSunSize1 = 13f;
        }
        // Replaced with whatever Utils.getDay01 returns for the current instant; the cast requires
        // it to be a GregorianCalendar.
        currentGc = (GregorianCalendar) Utils.getDay01(currentGc.getTimeInMillis(), mActivity);
        // Text and background colors for light or dark mode are captured once here, so a mode
        // change only shows through a new adapter.
        if (Utils.isLightMode(mActivity)) {
            mTextColor = mActivity.getResources().getColor(R.color.text_black18);
            mTextColor1 = mActivity.getResources().getColor(R.color.text_black20);
            backgoundColor = mActivity.getResources().getColor(R.color.white);
        } else {
            mTextColor = mActivity.getResources().getColor(R.color.white);
            mTextColor1 = mActivity.getResources().getColor(R.color.white2);
            backgoundColor = mActivity.getResources().getColor(R.color.theme_dark3);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an item when setData reorders or
        // changes the list.
        return i;
    }

    /**
     * Caches the child views of one inflated event or task row. For any other type the holder
     * stays empty and only serves as the view tag.
     */
    private class ViewHolder {
        public TextView monthTxt;
        public TextView dayTxt;
        public TextView weekTxt;
        public TextView titleTxt;
        public TextView timeTxt;
        public LinearLayout data_ll;
        public LinearLayout parent_ll;
        public TextView tv_TaskTitle;
        public TextView tv_TaskDue;
        public TextView tv_TaskCompletedTime;
        public ImageView iv_TaskImage;
        private View empty_view;
        private LinearLayout event_data_content;
        private FrameLayout frameLayout;
        private RelativeLayout task_data_content;
    }

    @Override
    public int getViewTypeCount() {
        // Three recycling pools, so every item's getItemType must be 0, 1 or 2. Because a
        // convertView only returns to a row of the same type, a blank view never reaches the
        // event/task binding.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        EventDao eventDao = mData.get(position);
        return eventDao.getItemType();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh white drawable on every call, set as the row's own background beneath
        // parent_ll's mode color.
        mBgDrawable = new ColorDrawable(Color.WHITE);
        int type = getItemViewType(i);
        ViewHolder holder;
        // A new row is inflated once and its children cached. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            if(type == EventDao.ITEM_TYPE_EVENT || type == EventDao.ITEM_TYPE_TASK){
                convertView = mLayoutInflater.inflate(R.layout.agenda_event_child, null);
                holder.event_data_content = convertView.findViewById(R.id.event_data_content);
                holder.empty_view = convertView.findViewById(R.id.empty_view);
                holder.parent_ll = convertView.findViewById(R.id.parent_ll);
                holder.monthTxt = convertView.findViewById(R.id.monthTxt);
                holder.dayTxt = convertView.findViewById(R.id.dayTxt);
                holder.weekTxt = convertView.findViewById(R.id.weekTxt);
                holder.titleTxt = convertView.findViewById(R.id.title_text);
                holder.timeTxt = convertView.findViewById(R.id.time_text);
                holder.data_ll = convertView.findViewById(R.id.data_ll);
                holder.task_data_content = convertView.findViewById(R.id.task_data_content);
                holder.iv_TaskImage = convertView.findViewById(R.id.iv_task_image);
                holder.tv_TaskTitle = convertView.findViewById(R.id.tv_task_title);
                holder.tv_TaskDue = convertView.findViewById(R.id.tv_task_due);
                holder.tv_TaskCompletedTime = convertView.findViewById(R.id.tv_task_completed_date);
            } else {
                // Any other type gets an empty View that is never bound.
                convertView = new View(mActivity);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(type == EventDao.ITEM_TYPE_EVENT || type == EventDao.ITEM_TYPE_TASK) {
            convertView.setBackground(mBgDrawable);
            EventDao eventDao = mData.get(i);
            // The key is read by position: characters 0-3 give the year, 5-6 the month and 8-9 the
            // day. The month is lowered by one for GregorianCalendar's zero-based months, so a
            // month field of 03 becomes 2 (March).
            String key = eventDao.getGroupKey();
            GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(key.substring(0, 4)),
                    Integer.parseInt(key.substring(5, 7)) - 1, Integer.parseInt(key.substring(8, 10)));
            gc.setTimeZone(TimeZone.getTimeZone(timeZone));
            holder.parent_ll.setBackgroundColor(backgoundColor); // dark or white
            holder.empty_view.setBackgroundColor(backgoundColor);
            // The separator below a row shows only when the next row has a different key, so it
            // falls between days. When the next row is type 0, the separator stays hidden.
            if (i < mData.size() - 1) {
                EventDao eventDao2 = mData.get(i + 1);
                if (eventDao2.getItemType() != 0) {
                    if (eventDao2.getGroupKey().equals(key))
                        holder.empty_view.setVisibility(View.GONE);
                    else
                        holder.empty_view.setVisibility(View.VISIBLE);
                } else
                    holder.empty_view.setVisibility(View.GONE);// 标题不显示
            }
            holder.monthTxt.setTextSize(itemTextSize);//月份数字
            holder.dayTxt.setTextSize(itemTitleSize);//日数字
            holder.weekTxt.setTextSize(itemSunSize1);//星期数字
            holder.titleTxt.setTextSize(itemTextSize);
            holder.tv_TaskTitle.setTextSize(itemTextSize);
            // isTime says whether a row above is available to compare with. It turns false only
            // when this row follows a type-0 row at position 0, and the row is then drawn like the
            // very first one.
            boolean isTime = true;
            if (i > 0) {
                EventDao eventDao3 = mData.get(i - 1);
                if (eventDao3.getItemType() == 0) {
                    // Steps over the type-0 row to the row before it.
                    if (i > 1) {
                        eventDao3 = mData.get(i - 2);
                    } else {
                        isTime = false;
                        holder.data_ll.setVisibility(View.VISIBLE);
                        holder.monthTxt.setVisibility(View.VISIBLE);
                        holder.monthTxt.setText(MonthHelper.getMonth2Show_all(mActivity, gc.get(GregorianCalendar.MONTH))
                                + ", " + gc.get(GregorianCalendar.YEAR));
                    }
                }
                if (isTime) {
                    String key2 = eventDao3.getGroupKey();
                    // For the same date as the compared row, the date column is made INVISIBLE
                    // rather than GONE, so it still takes its space in the layout.
                    if (key.equals(key2))
                        holder.data_ll.setVisibility(View.INVISIBLE);
                    else
                        holder.data_ll.setVisibility(View.VISIBLE);
                    GregorianCalendar gc2 = new GregorianCalendar(Integer.parseInt(key2.substring(0, 4)),
                            Integer.parseInt(key2.substring(5, 7)) - 1, Integer.parseInt(key2.substring(8, 10)));
                    // The month label appears only where the year or month differs from the
                    // compared row, for example the first row of a new month.
                    if (gc2.get(GregorianCalendar.YEAR) == gc.get(GregorianCalendar.YEAR) && gc2.get(GregorianCalendar.MONTH) == gc.get(GregorianCalendar.MONTH))
                        holder.monthTxt.setVisibility(View.GONE);
                    else {
                        holder.monthTxt.setVisibility(View.VISIBLE);
                        holder.monthTxt.setText(MonthHelper.getMonth2Show_all(mActivity, gc.get(GregorianCalendar.MONTH))
                                + ", " + gc.get(GregorianCalendar.YEAR));
                    }
                }
            } else {// 第一个显示月份
                // Position 0 always shows its date column and month label.
                holder.data_ll.setVisibility(View.VISIBLE);
                holder.monthTxt.setVisibility(View.VISIBLE);
                holder.monthTxt.setText(MonthHelper.getMonth2Show_all(mActivity, gc.get(GregorianCalendar.MONTH))
                        + ", " + gc.get(GregorianCalendar.YEAR));
            }
            // The day comes straight from the key, so it keeps a leading zero such as 05.
            holder.dayTxt.setText(key.substring(8, 10));
            holder.weekTxt.setText(WeekHelper.getWeek2Show_abr(mActivity, gc.get(GregorianCalendar.DAY_OF_WEEK)));
            // Today's row gets the theme-derived color for day, weekday and month. Other rows
            // reset day and weekday to the mode colors, which undoes a today color left on a
            // recycled view.
            if (MonthHelper.GcEquals(currentGc, gc)) {
                holder.dayTxt.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                holder.weekTxt.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
                holder.monthTxt.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
            } else {
                if (gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SUNDAY
                        || gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SATURDAY) {
                    holder.dayTxt.setTextColor(mTextColor);
                    holder.weekTxt.setTextColor(mTextColor1);
                }
                holder.monthTxt.setTextColor(ColorHelper.setTitleTodayColor(mActivity, themecolor));
            }
            // Item type 2 is drawn as a task and every other type reaching here as an event. Each
            // branch hides the other's container because a recycled view may have shown either.
            if(type == 2){//task
                holder.event_data_content.setVisibility(View.GONE);
                holder.task_data_content.setVisibility(View.VISIBLE);
                String task_title = eventDao.getTask_Title();//task title
                int task_color = ApiColors.getColorTask(mActivity, eventDao);//task color
                holder.tv_TaskTitle.setTextColor(mTextColor);
                holder.tv_TaskTitle.setText(task_title);
                long completedTime = eventDao.getTask_completedTime();//completed time
                long task_due = eventDao.getTask_due();//due time
                holder.tv_TaskDue.setTextColor(mTextColor);
                holder.tv_TaskDue.setText(format.format(new Date(task_due)));//task due date show
                // A completed time of 0 means not done. setFlags(0) drops the strike-through and
                // also anti-aliasing, which is turned back on below. The completed date is cleared
                // so a recycled row does not keep an old one.
                if (completedTime == 0) {
                    holder.tv_TaskTitle.getPaint().setFlags(0);
                    holder.tv_TaskDue.getPaint().setFlags(0);
                    holder.iv_TaskImage.setImageResource(R.drawable.task_nocompleted_image);
                    holder.tv_TaskCompletedTime.setText("");
                } else {
                    // Done tasks get the title and due date struck through, the completed icon and
                    // their completed date.
                    holder.tv_TaskTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_TaskDue.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.iv_TaskImage.setImageResource(R.drawable.task_completed_image);
                    holder.tv_TaskCompletedTime.setTextColor(mTextColor);
                    holder.tv_TaskCompletedTime.setText(format.format(new Date(completedTime)));//completed date show
                }
                holder.tv_TaskDue.getPaint().setAntiAlias(true);  //set the text is not zigzag
                holder.tv_TaskTitle.getPaint().setAntiAlias(true);  //set the text is not zigzag
                holder.tv_TaskTitle.setSingleLine(true);            //加这3个字段表示单行显示超出的字符以省略号表示
                holder.tv_TaskTitle.setEllipsize(TextUtils.TruncateAt.END);
                holder.tv_TaskDue.setSingleLine(true);            //加这3个字段表示单行显示超出的字符以省略号表示
                holder.tv_TaskDue.setEllipsize(TextUtils.TruncateAt.END);
                holder.tv_TaskCompletedTime.setSingleLine(true);            //加这3个字段表示单行显示超出的字符以省略号表示
                holder.tv_TaskCompletedTime.setEllipsize(TextUtils.TruncateAt.END);
                // The task background is a CycleShape in the task's color, built with 2 dp
                // converted to pixels.
                ShapeDrawable drawable = new ShapeDrawable();//储备drawable
                drawable.setShape(new CycleShape(mActivity, task_color, Utils.dp2px(mActivity,2)));    //半径
                Utils.setBackgroundOfVersion(holder.task_data_content,drawable);
            }else {
                holder.event_data_content.setVisibility(View.VISIBLE);
                holder.task_data_content.setVisibility(View.GONE);
                // Falls back to the no-title label when the summary is null or empty.
                String title = mActivity.getResources().getString(R.string.no_title_label);
                if (eventDao.getSummary() != null) {
                    if (!"".equals(eventDao.getSummary())) {
                        title = eventDao.getSummary();
                    }
                }
                int color = ApiColors.getColor(mActivity, eventDao);
                String time;
                // Both branches set the same 48 dp minimum height and make title and time visible
                // again, undoing a placeholder row that hid the time.
                if (eventDao.getAllday() == 1) {
                    holder.event_data_content.setMinimumHeight(Utils.dp2px(mActivity, 48));
                    holder.titleTxt.setVisibility(View.VISIBLE);
                    holder.timeTxt.setVisibility(View.VISIBLE);
                    time = mActivity.getResources().getString(R.string.all_day_label);
                } else {
                    holder.event_data_content.setMinimumHeight(Utils.dp2px(mActivity, 48));
                    holder.titleTxt.setVisibility(View.VISIBLE);
                    holder.timeTxt.setVisibility(View.VISIBLE);
                    String begin = FormatDateTime2Show.time2Show1(mActivity, eventDao.getBegin());
                    String end = FormatDateTime2Show.time2Show1(mActivity, eventDao.getEnd());
                    time = begin + " - " + end;
                    // When MonthHelper reports a day offset above 0 between begin and end, the
                    // clock range is replaced by Utils.getDetailDay's text for this row's day.
                    int offest = MonthHelper.getDayOffest(eventDao.getBegin(), eventDao.getEnd());
                    if (offest > 0)
                        time = Utils.getDetailDay(mActivity, gc.getTimeInMillis(), eventDao.getBegin(), eventDao.getEnd(), true);
                }
                // A uuid of "aa" marks a placeholder row. It shows the no-event-today text, hides
                // the time and drops the colored background.
                if(eventDao.getUuid().equals("aa")){
                    holder.titleTxt.setText(R.string.no_event_today);
                    holder.timeTxt.setVisibility(View.GONE);
                    holder.event_data_content.setBackground(null);
                }else {
                    holder.titleTxt.setText(title);
                    holder.timeTxt.setVisibility(View.VISIBLE);
                    ShapeDrawable drawable = new ShapeDrawable();
                    drawable.setShape(new CycleShape(mActivity, color, Utils.dp2px(mActivity, 2)));    //半径
                    Utils.setBackgroundOfVersion(holder.event_data_content, drawable);
                }
                // The time text is set even when hidden, and is kept to one line ending in an
                // ellipsis.
                holder.timeTxt.setText(time);
                holder.timeTxt.setSingleLine(true);
                holder.timeTxt.setEllipsize(TextUtils.TruncateAt.END);
                holder.titleTxt.setTextColor(mTextColor);
                holder.timeTxt.setTextColor(mTextColor);
            }
        }
        return convertView;
    }


    /**
     * Replaces the contents with a copy of the given list and redraws. The mData list object
     * itself is kept, so any code holding it sees the new rows.
     */
    public void setData(ArrayList<EventDao> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }

}
