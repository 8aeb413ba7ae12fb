/*
 * Supplies the rows of a home-screen day widget: a factory loads the tasks and events for the day
 * stored under the "widget_day_time" preference, merges them into one static list, and turns each
 * entry into a RemoteViews row. getdata works out that day's bounds in the user's time zone,
 * fetches tasks and events, and buckets the events by date through getWeekData and fillAllData. It
 * then puts the tasks first and that day's event buckets after them. onCreate, onDataSetChanged
 * and onReceive all call getdata, and the row callbacks read the static eventslist, sp, timeZone
 * and mContext, which every factory instance shares.
 */
package com.elnovel.tinycalendar.widget.day;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.DoWeekData;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeMap;

public class ServiceDay extends RemoteViewsService {
    /**
     * Opened lazily from "<package>_preferences" in MODE_MULTI_PROCESS the first time getdata or
     * either setItemTextColor overload runs, then reused by every factory instance.
     */
    public static SharedPreferences sp;

    /**
     * The user's chosen zone from Utils.getMyTimeZone, set by the factory constructor and set
     * again on every getdata call; it drives the day bounds and the multi-day label in getViewAt.
     */
    private static TimeZone timeZone;

    public ServiceDay() {
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Every call builds a new factory from the application context, and its constructor overwrites
     * the static mContext and mAppWidgetId, so the most recent intent's widget ID is the one all
     * instances use.
     */
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CalendarFactory(getApplicationContext(), intent);
    }

    /**
     * Serves as both the row factory for the widget list and a broadcast receiver that forces a
     * reload. The public no-argument constructor sets no context or widget ID, so an instance made
     * that way depends on the static mContext and mAppWidgetId left by an earlier instance.
     */
    public static class CalendarFactory extends BroadcastReceiver implements RemoteViewsService.RemoteViewsFactory {
        private SimpleDateFormat sdf2;
        private GregorianCalendar gregorianCalendar;
        /**
         * Raw events fetched for the day. getdata replaces this list on each load and hands it to
         * getWeekData, which sorts it and changes its flags in place.
         */
        ArrayList<EventDao> eventslists = new ArrayList<>();
        /**
         * Rendered list, with tasks followed by events. getCount, getItemId and getViewAt read it,
         * and getdata clears and refills it in place.
         */
        public static ArrayList<EventDao> eventslist = new ArrayList<>();
        private static int mAppWidgetId;
        private static Context mContext;
        /**
         * Date-only formatter for task completion times. Only getdata creates it, so getViewAt
         * needs a prior load before it can render a completed task.
         */
        private SimpleDateFormat df;
        /**
         * Orders events inside one date bucket. It returns -1 when o1 spans days and o2 does not,
         * or when o1 is all-day and o2 is timed, and it returns 1 when o1 is single-day and o2
         * spans days. Every other pair gives 0, and because Collections.sort is stable those pairs
         * keep their insertion order. Example: o1 is timed over two days and o2 is timed within
         * one day, so a is 1, b is 0, the result is -1 and o1 goes first.
         */
        static Comparator<EventDao> comparator2 = (o1, o2) -> {
            int a, b;
            a = MonthHelper.getDayOffest(o1.getBegin(), o1.getEnd());
            b = MonthHelper.getDayOffest(o2.getBegin(), o2.getEnd());


            if ((a > 0 && b == 0) || (o1.getAllday() == 1 && o2.getAllday() == 0)) {
                return -1;
            } else if (a == 0 && b > 0) {
                return 1;
            } else if (o1.getAllday() == 0 && o2.getAllday() == 1) {
                return 0;
            } else {
                return 0;
            }
        };
        /**
         * Sorts events by begin time in ascending order. getWeekData applies it before bucketing,
         * so ties under comparator2 stay in start order.
         */
        static Comparator<EventDao> comparator = new Comparator<EventDao>() {


            @Override
            public int compare(EventDao eventData, EventDao t1) {
                return eventData.getBegin().compareTo(t1.getBegin());
            }
        };

        public CalendarFactory() {
        }

        protected CalendarFactory(Context context, Intent intent) {
            mContext = context;
            timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // sdf2 and gregorianCalendar are reused by getViewAt to build the reference day for
            // events that span several days.
            sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            gregorianCalendar = new GregorianCalendar();
        }

        /**
         * Appends a copy of the event to the bucket for firstdate, keeping the event's isFirst
         * value, then appends a second copy with isFirst set to 0 to the bucket of each date in
         * datelist. Each bucket it touches is re-sorted with comparator2 after the add. A null or
         * empty datelist fills only the first date. Example: a datelist of two dates touches three
         * buckets but creates only two EventDao objects.
         */
        private void fillAllData(TreeMap<String, ArrayList<EventDao>> monthEventData, EventDao eventDao, String firstdate, ArrayList<String> datelist) {
            ArrayList<EventDao> items = null;
            if (!monthEventData.containsKey(firstdate)) {
                items = new ArrayList<>();
            } else {
                items = monthEventData.get(firstdate);
            }
            // The copy takes a snapshot of the flags getWeekData has just set on the event, so the
            // map entries do not change if the same event object is reused later.
            EventDao cupdateday = getCopyEvent(eventDao, eventDao.getIsFirst());
            ArrayList<EventDao> items2 = items;
            items2.add(cupdateday);
            // Sets the process-wide system property that selects the legacy merge sort before each
            // bucket sort. The property stays set after this method returns.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(items2, comparator2);
            monthEventData.put(firstdate, items2);
            if (datelist != null && !datelist.isEmpty()) {
                // Only one copy is made for all continuation dates, so every continuation bucket
                // holds the same object, and changing it in one bucket changes it in all of them.
                EventDao copyEvent = getCopyEvent(eventDao, 0);
                for (String date : datelist) {
                    ArrayList<EventDao> item = null;
                    if (!monthEventData.containsKey(date)) {
                        item = new ArrayList<>();
                    } else {
                        item = monthEventData.get(date);
                    }
                    item.add(copyEvent);
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    Collections.sort(item, comparator2);
                    monthEventData.put(date, item);
                }
            }
        }

        /**
         * Copies an event field by field into a new EventDao. The second argument becomes isFirst,
         * not the item type, and the item type is always forced to ITEM_TYPE_EVENT. Task fields
         * such as the task title, completion time, icon and task uuid are not among the copied
         * fields, and any field added to EventDao later is dropped from widget rows unless a line
         * is added here.
         */
        private EventDao getCopyEvent(EventDao eventData, int itemType) {
            EventDao newdata = new EventDao();
            newdata.setUuid(eventData.getUuid());
            newdata.setCalendarId(eventData.getCalendarId());
            newdata.setOrganizer_email(eventData.getOrganizer_email());
            newdata.setOrganizer_self(eventData.getOrganizer_self());
            newdata.setSummary(eventData.getSummary());
            newdata.setLocation(eventData.getLocation());
            newdata.setDescription(eventData.getDescription());
            newdata.setColorId(eventData.getColorId());
            newdata.setCcolorId(eventData.getCcolorId());
            newdata.setBegin(eventData.getBegin());
            newdata.setEnd(eventData.getEnd());
            newdata.setDtend(eventData.getDtend());
            newdata.setTimeZone(eventData.getTimeZone());
            newdata.setAllday(eventData.getAllday());
            newdata.setRecurrence(eventData.getRecurrence());
            newdata.setAccessRole(eventData.getAccessRole());
            newdata.setReminders(eventData.getReminders());
            newdata.setAttendees(eventData.getAttendees());
            newdata.setCreator_email(eventData.getCreator_email());
            newdata.setCreator_displayName(eventData.getCreator_displayName());
            newdata.setType(eventData.getType());
            newdata.setSelfAttendeeStatus(eventData.getSelfAttendeeStatus());
            newdata.setOriginalStartTime(eventData.getOriginalStartTime());
            newdata.setRecurringEventId(eventData.getRecurringEventId());
            newdata.setStatus(eventData.getStatus());
            newdata.setItemType(EventDao.ITEM_TYPE_EVENT);
            newdata.setOwnerAccount(eventData.getOwnerAccount());
            newdata.setIs_next(eventData.getIs_next());
            newdata.setIs_pre(eventData.getIs_pre());
            newdata.setIsFirst(itemType);
            newdata.setKuaday(eventData.getKuaday());
            newdata.setCountIndex(eventData.getCountIndex());
            newdata.setUpload(eventData.getUpload());
            newdata.setLineType(eventData.getLineType());
            return newdata;
        }

        /**
         * Applies the theme and font preferences to the title, the time text and the separator
         * line of one row. Themes "0" and "2" give dark text, while "1" and "3" give white text
         * with a white7 or white10 line. Any other theme value, including the empty default,
         * leaves the layout's own colours. Font "0" gives sizes 10/12, the default "1" gives 12/14
         * and "2" gives 14/16 for time/title, passed to TextView.setTextSize in its default sp
         * unit; any other value leaves the sizes unchanged.
         */
        private void setItemTextColor(Context context, RemoteViews rv) {
            if (sp == null) {
                sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
            }

            String themeValue = sp.getString("preferences_widget_theme_day", "");
            if (themeValue.equals("0")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(context, R.color.text_black18));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(context, R.color.text_black18));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(context, R.color.text_black28));
            } else if (themeValue.equals("1")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(context, R.color.white));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(context, R.color.white));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(context, R.color.white7));
            } else if (themeValue.equals("2")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(context, R.color.text_black18));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(context, R.color.text_black18));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(context, R.color.text_black28));
            } else if (themeValue.equals("3")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(context, R.color.white));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(context, R.color.white));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(context, R.color.white10));
            }

            String fontValue = sp.getString("preferences_widget_font_day", "1");
            if (fontValue.equals("0")) {
                rv.setFloat(R.id.tv_widget_task_completedTime, "setTextSize", 10f);
                rv.setFloat(R.id.tv_widget_task_title, "setTextSize", 12f);
            } else if (fontValue.equals("1")) {
                rv.setFloat(R.id.tv_widget_task_completedTime, "setTextSize", 12f);
                rv.setFloat(R.id.tv_widget_task_title, "setTextSize", 14f);
            } else if (fontValue.equals("2")) {
                rv.setFloat(R.id.tv_widget_task_completedTime, "setTextSize", 14f);
                rv.setFloat(R.id.tv_widget_task_title, "setTextSize", 16f);
            }
        }

        private void setItemTextColor(Context context, RemoteViews rv, EventDao eventDao) {
            if (sp == null) {
                sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
            }

            if (eventDao.getAllday() == 0) {
                if (eventDao.getAllday() == 1) {
                    String name = Utils.formatDateRange(mContext, eventDao.getBegin(), eventDao.getEnd(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                } else {
                    int startDay = MonthHelper.getJulianDay(eventDao.getBegin(), eventDao.getTimeZone());
                    int endDay = MonthHelper.getJulianDay(eventDao.getEnd(), eventDao.getTimeZone());
                    boolean ok = endDay > startDay;
                    int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME;
                    if (DateFormat.is24HourFormat(mContext)) {
                        flags |= DateUtils.FORMAT_24HOUR;
                    }
                    if (ok) {
                        flags |= DateUtils.FORMAT_SHOW_DATE;
                    }
                    String name = Utils.formatDateRange(mContext, eventDao.getBegin(), eventDao.getEnd(), flags);
                }
            }

        }

        /**
         * Formats the number with at least two digits and zero padding: 7 becomes "07", 12 becomes
         * "12", and 2024 stays "2024".
         */
        public String changedate(int year) {
            DecimalFormat fnum = new DecimalFormat("00");
            return fnum.format(year);
        }

        /**
         * Never returns less than 1, so an empty or null list still produces one row, which
         * getViewAt fills with the no-events layout. Example: 0 items gives 1 and 5 items gives 5.
         */
        public int getCount() {
            if (eventslist == null) {
                return 1;
            }
            return Math.max(1, eventslist.size());
        }

        /**
         * The single placeholder row gets ID 0. A task's ID is its position, and an event's ID is
         * 31 plus the begin time folded to an int by XORing its high and low 32 bits. Example: a
         * begin of 1000 ms gives 1031. Two events that start at the same millisecond get the same
         * ID, and hasStableIds makes the host match rows across reloads by these values.
         */
        public long getItemId(int position) {
            if (eventslist == null || eventslist.isEmpty() || position >= getCount()) {
                return 0;
            }
            EventDao eventData = eventslist.get(position);
            if (eventData.getItemType() == EventDao.ITEM_TYPE_TASK) {
                return position;
            } else {
                return 31L + (int) (eventData.getBegin() ^ (eventData.getBegin() >>> 32));
            }


        }

        /**
         * Returning null makes the host show its default loading row.
         */
        public RemoteViews getLoadingView() {
            return null;
        }

        //渲染
        public RemoteViews getViewAt(int position) {
            // Builds one row. A position outside 0..getCount()-1 returns null, and an empty list
            // returns the placeholder layout for position 0.
            if (position < 0 || position >= getCount()) {
                return null;
            }

            if (eventslist == null || eventslist.isEmpty() || eventslist.size() <= 0) {
                return new RemoteViews(mContext.getPackageName(), R.layout.widget_no_events_day);
            }

            // Tasks and events share the widget_item layout. Together with the placeholder layout,
            // this accounts for the two view types reported by getViewAt's neighbour
            // getViewTypeCount.
            EventDao eventData = eventslist.get(position);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
            if (eventData.getItemType() == EventDao.ITEM_TYPE_TASK) {//提醒事项
                // Tasks show their icon view in place of the coloured dot.
                rv.setViewVisibility(R.id.agenda_item_color, View.GONE);
                rv.setViewVisibility(R.id.task_item_color, View.VISIBLE);
                setItemTextColor(mContext, rv);

                String name = eventData.getTask_Title();
                long completedTime = eventData.getTask_completedTime();
                // A completedTime of 0 marks an open task, which gets a plain title, an empty time
                // and the open icon. Otherwise the title and the completion date, formatted with
                // df in the user's zone, are both struck through and the completed icon is shown.
                if (completedTime == 0) {
                    rv.setTextViewText(R.id.tv_widget_task_title, name);
                    rv.setTextViewText(R.id.tv_widget_task_completedTime, "");
                    int icon = ApiColors.getTaskIcon(false, eventData.getTask_icon());
                    rv.setInt(R.id.task_item_color, "setImageResource", icon);
                } else {
                    SpannableString ss = new SpannableString(name);
                    ss.setSpan(new StrikethroughSpan(), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rv.setTextViewText(R.id.tv_widget_task_title, ss);

                    String date_time = df.format(new Date(completedTime));
                    SpannableString ss2 = new SpannableString(date_time);
                    ss2.setSpan(new StrikethroughSpan(), 0, date_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rv.setTextViewText(R.id.tv_widget_task_completedTime, ss2);

                    int icon = ApiColors.getTaskIcon(true, eventData.getTask_icon());
                    rv.setInt(R.id.task_item_color, "setImageResource", icon);
                }

                // The fill-in intent is merged by the host into the list's template pending
                // intent. It opens EditTaskActivity in edit mode for this task's uuid.
                Intent fillInIntent = new Intent(mContext, EditTaskActivity.class);
                fillInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                fillInIntent.putExtra("code", TasksUtils.CODE_EDITTASK);
                fillInIntent.putExtra("uuid", eventData.getTask_uuid());
                rv.setOnClickFillInIntent(R.id.widget_row, fillInIntent);
            } else {
                setItemTextColor(mContext, rv);
                rv.setViewVisibility(R.id.agenda_item_color, View.VISIBLE);
                rv.setViewVisibility(R.id.task_item_color, View.GONE);
                // Colour for the event's dot, applied as a colour filter on the circle drawable
                // further down.
                int mColor = ApiColors.getColorC(mContext, eventData);

                String date_time = "";
                int allDay = eventData.getAllday();
                if (allDay == 1) {
                    rv.setTextViewText(R.id.tv_widget_task_completedTime, mContext.getString(R.string.all_day_label));
                } else {
                    // Reads the shown day straight from preferences, defaulting to 0.
                    long widtTime = sp.getLong("widget_day_time", 0);
                    String dtstart = FormatDateTime2Show.time2Show1(mContext, eventData.getBegin());
                    String dtend = FormatDateTime2Show.time2Show1(mContext, eventData.getEnd());
                    // For a timed event that spans days, the shown day is reduced to its
                    // yyyy-MM-dd string in the user's zone, turned back into a calendar with
                    // getEEMMMDD1, and passed to Utils.getDetailDay together with the event's
                    // bounds. A single-day event shows "start - end" built with time2Show1.
                    if (MonthHelper.getDayOffest(eventData.getBegin(), eventData.getEnd()) > 0) {
                        gregorianCalendar.setTimeInMillis(widtTime);
                        // Changing the zone after setTimeInMillis keeps the same instant, and sdf2
                        // is set to that zone so the date string matches it.
                        gregorianCalendar.setTimeZone(timeZone);
                        sdf2.setTimeZone(timeZone);
                        String formatString2 = sdf2.format(gregorianCalendar.getTime());
                        GregorianCalendar gregorianCalendartime = FormatDateTime2Show.getEEMMMDD1(formatString2, timeZone);
                        date_time = Utils.getDetailDay(mContext, gregorianCalendartime.getTimeInMillis(), eventData.getBegin(), eventData.getEnd(), true);
                    } else {
                        date_time = dtstart + " - " + dtend;
                    }
                    rv.setTextViewText(R.id.tv_widget_task_completedTime, date_time);
                }
                // A null or empty summary is shown as the no-title label.
                String name = eventData.getSummary();
                if (name == null || name.equals("")) {
                    name = mContext.getString(R.string.no_title_label);
                }
                rv.setTextViewText(R.id.tv_widget_task_title, name);
                setItemTextColor(mContext, rv, eventData);
                rv.setInt(R.id.agenda_item_color, "setImageResource", R.drawable.widget_week_round1);//设置图片为纯色圆圈
                rv.setInt(R.id.agenda_item_color, "setColorFilter", mColor);//为背景图设置颜色滤镜
                // This intent names no target class, so the template pending intent decides what
                // opens. It carries the whole EventDao under "doe" along with "back" = 1 and "jum"
                // = 2, which requires EventDao to be Serializable or Parcelable for putExtra.
                final Intent fillInIntent = new Intent();
                fillInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                fillInIntent.putExtra("back", 1);
                fillInIntent.putExtra("doe", eventData);
                fillInIntent.putExtra("jum", 2);
                rv.setOnClickFillInIntent(R.id.widget_row, fillInIntent);
            }

            return rv;

        }

        /**
         * Matches the two layouts getViewAt returns: widget_item and widget_no_events_day.
         */
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Sorts the input events by begin time in place and buckets them by date string for the
         * range from startDate to endDate. The up map receives all-day events and timed events
         * spanning several days, while the down map receives single-day timed events. For each
         * event it resets and then sets is_pre (starts before the range), is_next (ends after it)
         * and Kuaday (the day count it covers). Range edges are compared with a 1 ms tolerance.
         * Events matching none of the cases are left out, and the returned object is never null.
         */
        public DoWeekData getWeekData(ArrayList<EventDao> eventData, GregorianCalendar startDate, GregorianCalendar endDate, int weekCount) {
            String id = Utils.getMyTimeZone(mContext);

            DoWeekData data = new DoWeekData();
            TreeMap<String, ArrayList<EventDao>> upMap = new TreeMap<>();
            TreeMap<String, ArrayList<EventDao>> downMap = new TreeMap<>();

            // Clones keep the caller's start and end calendars unchanged.
            GregorianCalendar cloneGregorianCalendarStart = (GregorianCalendar) startDate.clone();
            GregorianCalendar cloneGregorianCalendar = (GregorianCalendar) endDate.clone();

            // The formatter zones are set for each event. sdf uses UTC for all-day keys and the
            // user's zone for timed keys, while utcsimpleDateFormat is always set to the user's
            // zone, not UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat utcsimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (eventData != null && !eventData.isEmpty()) {
                Collections.sort(eventData, comparator);
                for (EventDao eventDao : eventData) {
                    // isFirst is set to 1 so the copy for the first date is marked as the start,
                    // while continuation copies get 0 from fillAllData.
                    eventDao.setIs_next(0);
                    eventDao.setIs_pre(0);
                    eventDao.setIsFirst(1);
                    if (eventDao.getAllday() == 1) {//全天事件
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        utcsimpleDateFormat.setTimeZone(TimeZone.getTimeZone(id));

                        GregorianCalendar utcstartTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        GregorianCalendar utcendTime = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                        utcstartTime.setTimeInMillis(eventDao.getBegin());
                        utcendTime.setTimeInMillis(eventDao.getEnd());

                        // The range comparisons use these converted values, but the key for the
                        // event's own start date comes from its UTC calendar date.
                        long localstart = Utils.convertAlldayUtcToLocal(null, eventDao.getBegin(), id);
                        long localend = Utils.convertAlldayUtcToLocal(null, eventDao.getEnd(), id);

                        // Counts the calendar-day steps from the UTC start date to the UTC end
                        // date. Example: a start at midnight UTC of day D and an end at midnight
                        // of D+1 gives 1, so it takes the single-day branch, while an end at D+3
                        // gives 3.
                        int differday = 0;
                        GregorianCalendar gregorianCalendarForm = (GregorianCalendar) utcstartTime.clone();
                        if (gregorianCalendarForm.before(utcendTime)) {
                            while (gregorianCalendarForm.get(Calendar.YEAR) != utcendTime.get(Calendar.YEAR) || gregorianCalendarForm.get(Calendar.MONTH) != utcendTime.get(Calendar.MONTH) || gregorianCalendarForm.get(Calendar.DAY_OF_MONTH) != utcendTime.get(Calendar.DAY_OF_MONTH)) {
                                gregorianCalendarForm.add(Calendar.DAY_OF_MONTH, 1);
                                differday++;
                            }
                        }
                        // A one-day all-day event is added only if it lies fully inside the range,
                        // and its key is its UTC start date.
                        if (differday <= 1) {

                            if (localstart >= cloneGregorianCalendarStart.getTimeInMillis() - 1 && localend <= cloneGregorianCalendar.getTimeInMillis() + 1) {
                                eventDao.setKuaday(1);
                                fillAllData(upMap, eventDao, sdf.format(utcstartTime.getTime()), null);
                            }
                        } else {
                            // The four branches are checked in order and the first match wins. An
                            // event covering the whole range is keyed at the range start and
                            // continued over the next six days, giving seven buckets no matter
                            // what weekCount is, while Kuaday is set to weekCount.
                            if (localstart < cloneGregorianCalendarStart.getTimeInMillis() - 1 && localend > cloneGregorianCalendar.getTimeInMillis() + 1) {
                                eventDao.setIs_pre(1);
                                eventDao.setIs_next(1);
                                eventDao.setKuaday(weekCount);
                                String firstdate = utcsimpleDateFormat.format(cloneGregorianCalendarStart.getTime());
                                ArrayList<String> datelist = new ArrayList<>();
                                GregorianCalendar cloneGregorianCalendarChecked = (GregorianCalendar) cloneGregorianCalendarStart.clone();

                                for (int i = 1; i < 7; i++) {
                                    cloneGregorianCalendarChecked.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = utcsimpleDateFormat.format(cloneGregorianCalendarChecked.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);

                            } else if (localstart < cloneGregorianCalendarStart.getTimeInMillis() - 1 && localend > cloneGregorianCalendarStart.getTimeInMillis() - 1) {
                                eventDao.setIs_pre(1);
                                eventDao.setIs_next(0);

                                GregorianCalendar cloneGregorianCalendarChecked = (GregorianCalendar) cloneGregorianCalendarStart.clone();
                                cloneGregorianCalendarChecked.setTimeZone(TimeZone.getTimeZone("UTC"));
                                GregorianCalendar utcclone = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                                utcclone.setTimeInMillis(eventDao.getEnd() - 1);
                                int diffday = 1;
                                if (cloneGregorianCalendarChecked.before(utcclone)) {
                                    while (cloneGregorianCalendarChecked.get(Calendar.YEAR) != utcclone.get(Calendar.YEAR) || cloneGregorianCalendarChecked.get(Calendar.MONTH) != utcclone.get(Calendar.MONTH) || cloneGregorianCalendarChecked.get(Calendar.DAY_OF_MONTH) != utcclone.get(Calendar.DAY_OF_MONTH)) {
                                        cloneGregorianCalendarChecked.add(Calendar.DAY_OF_MONTH, 1);
                                        diffday++;
                                    }
                                }
                                eventDao.setKuaday(diffday);

                                String firstdate = utcsimpleDateFormat.format(cloneGregorianCalendarStart.getTime());
                                ArrayList<String> datelist = new ArrayList<>();
                                gregorianCalendarForm = (GregorianCalendar) cloneGregorianCalendarStart.clone();

                                for (int i = 1; i < eventDao.getKuaday(); i++) {
                                    gregorianCalendarForm.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = utcsimpleDateFormat.format(gregorianCalendarForm.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);

                            } else if (localstart < cloneGregorianCalendar.getTimeInMillis() + 1 && localend > cloneGregorianCalendar.getTimeInMillis() + 1) {

                                eventDao.setIs_pre(0);
                                eventDao.setIs_next(1);
                                eventDao.setKuaday((int) ((cloneGregorianCalendar.getTimeInMillis() - localstart - 1) / (24 * 3600 * 1000)) + 1);
                                String firstdate = sdf.format(utcstartTime.getTime());
                                ArrayList<String> datelist = new ArrayList<>();
                                gregorianCalendarForm = (GregorianCalendar) cloneGregorianCalendarStart.clone();
                                gregorianCalendarForm.setTimeInMillis(localstart);

                                for (int i = 1; i < eventDao.getKuaday(); i++) {
                                    gregorianCalendarForm.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = utcsimpleDateFormat.format(gregorianCalendarForm.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);

                            } else if (localstart >= cloneGregorianCalendarStart.getTimeInMillis() - 1 && localend <= cloneGregorianCalendar.getTimeInMillis() + 1) {
                                String firstdate = sdf.format(utcstartTime.getTime());
                                eventDao.setIs_pre(0);
                                eventDao.setIs_next(0);
                                eventDao.setKuaday(differday);
                                ArrayList<String> datelist = new ArrayList<>();
                                gregorianCalendarForm = (GregorianCalendar) cloneGregorianCalendarStart.clone();
                                gregorianCalendarForm.setTimeInMillis(localstart);

                                for (int i = 1; i < eventDao.getKuaday(); i++) {
                                    gregorianCalendarForm.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = utcsimpleDateFormat.format(gregorianCalendarForm.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);

                            }
                        }


                    } else {

                        // Timed events are keyed and counted in the user's zone.
                        sdf.setTimeZone(TimeZone.getTimeZone(id));

                        GregorianCalendar begingregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(id));
                        GregorianCalendar endgregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone(id));
                        begingregorianCalendar.setTimeInMillis(eventDao.getBegin());
                        endgregorianCalendar.setTimeInMillis(eventDao.getEnd());

                        // An event ending exactly at midnight belongs to the previous day
                        if (endgregorianCalendar.get(Calendar.HOUR) == 0 && endgregorianCalendar.get(Calendar.HOUR_OF_DAY) == 0 && endgregorianCalendar.get(Calendar.MINUTE) == 0 && endgregorianCalendar.get(Calendar.SECOND) == 0
                                && endgregorianCalendar.get(Calendar.MILLISECOND) == 0) {
                            endgregorianCalendar.add(Calendar.DAY_OF_MONTH, -1);
                        }

                        // Counting starts at 1 so an event within one day gives 1. Example: 22:00
                        // on day D to 02:00 on D+1 gives 2, while an end exactly at midnight of
                        // D+1 is moved back by the rule above and gives 1.
                        int differday = 1;
                        GregorianCalendar begingregorianCalendarForm = (GregorianCalendar) begingregorianCalendar.clone();
                        if (begingregorianCalendarForm.before(endgregorianCalendar)) {
                            while (begingregorianCalendarForm.get(Calendar.YEAR) != endgregorianCalendar.get(Calendar.YEAR) || begingregorianCalendarForm.get(Calendar.MONTH) != endgregorianCalendar.get(Calendar.MONTH) || begingregorianCalendarForm.get(Calendar.DAY_OF_MONTH) != endgregorianCalendar.get(Calendar.DAY_OF_MONTH)) {
                                begingregorianCalendarForm.add(Calendar.DAY_OF_MONTH, 1);
                                differday++;
                            }
                        }

                        // A single-day timed event always goes into the down map, keyed by its
                        // begin date, with no range check.
                        if (differday == 1) {

                            String firstdate = sdf.format(begingregorianCalendar.getTime());
                            eventDao.setKuaday(1);
                            fillAllData(downMap, eventDao, firstdate, null);


                        } else {
                            // A multi-day timed event follows the same four ordered cases as
                            // all-day events, but compares the raw begin and end millis with the
                            // range bounds.
                            if (eventDao.getBegin() < cloneGregorianCalendarStart.getTimeInMillis() - 1 && eventDao.getEnd() > cloneGregorianCalendar.getTimeInMillis() + 1) {

                                eventDao.setIs_pre(1);
                                eventDao.setIs_next(1);
                                eventDao.setKuaday(weekCount);
                                String firstdate = sdf.format(cloneGregorianCalendarStart.getTime());
                                ArrayList<String> datelist = new ArrayList<>();
                                GregorianCalendar cloneGregorianCalendartem3 = (GregorianCalendar) cloneGregorianCalendarStart.clone();

                                for (int i = 1; i < 7; i++) {
                                    cloneGregorianCalendartem3.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = sdf.format(cloneGregorianCalendartem3.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);


                            } else if (eventDao.getBegin() < cloneGregorianCalendarStart.getTimeInMillis() - 1 && eventDao.getEnd() > cloneGregorianCalendarStart.getTimeInMillis() - 1) {
                                eventDao.setIs_pre(1);
                                eventDao.setIs_next(0);
                                // Truncating division. Example: an end 30 hours after the range
                                // start gives 1 + 1 = 2 days.
                                int diffday = (int) ((eventDao.getEnd() - cloneGregorianCalendarStart.getTimeInMillis()) / (24 * 3600 * 1000) + 1);
                                eventDao.setKuaday(diffday);
                                String firstdate = sdf.format(cloneGregorianCalendarStart.getTime());
                                ArrayList<String> datelist = new ArrayList<>();
                                GregorianCalendar cloneGregorianCalendartem3 = (GregorianCalendar) cloneGregorianCalendarStart.clone();

                                for (int i = 1; i < eventDao.getKuaday(); i++) {
                                    cloneGregorianCalendartem3.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = sdf.format(cloneGregorianCalendartem3.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);


                            } else if (eventDao.getEnd() > cloneGregorianCalendar.getTimeInMillis() + 1 && eventDao.getBegin() < cloneGregorianCalendar.getTimeInMillis() + 1) {
                                eventDao.setIs_pre(0);
                                eventDao.setIs_next(1);
                                eventDao.setKuaday((int) ((cloneGregorianCalendar.getTimeInMillis() - eventDao.getBegin() - 1) / (24 * 3600 * 1000)) + 1);
                                String firstdate = sdf.format(begingregorianCalendar.getTime());
                                ArrayList<String> datelist = new ArrayList<>();
                                GregorianCalendar cloneGregorianCalendartem3 = (GregorianCalendar) cloneGregorianCalendarStart.clone();
                                cloneGregorianCalendartem3.setTimeInMillis(eventDao.getBegin());
                                for (int i = 1; i < eventDao.getKuaday(); i++) {
                                    cloneGregorianCalendartem3.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = sdf.format(cloneGregorianCalendartem3.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);

                            } else if (eventDao.getBegin() >= cloneGregorianCalendarStart.getTimeInMillis() - 1 && eventDao.getEnd() <= cloneGregorianCalendar.getTimeInMillis() + 1) {
                                String firstdate = sdf.format(begingregorianCalendar.getTime());
                                eventDao.setIs_pre(0);
                                eventDao.setIs_next(0);
                                eventDao.setKuaday(differday);
                                ArrayList<String> datelist = new ArrayList<>();
                                GregorianCalendar cloneGregorianCalendartem3 = (GregorianCalendar) cloneGregorianCalendarStart.clone();
                                cloneGregorianCalendartem3.setTimeInMillis(eventDao.getBegin());
                                for (int i = 1; i < eventDao.getKuaday(); i++) {
                                    cloneGregorianCalendartem3.add(Calendar.DAY_OF_MONTH, 1);
                                    String date = sdf.format(cloneGregorianCalendartem3.getTime());
                                    datelist.add(date);
                                }
                                fillAllData(upMap, eventDao, firstdate, datelist);

                            }
                        }


                    }

                }
            }

            // Both maps are always set, even when they are empty.
            data.setUpData(upMap);
            data.setDownData(downMap);

            return data;
        }

        // Loads the tasks and events of the configured day
        public void getdata(Context context) {
            // This list is replaced again by the fetch further down; clearing it here only drops
            // the old references early.
            if (eventslists != null) {
                eventslists.clear();
            }

            if (sp == null) {
                sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
            }
            // The zone and df are rebuilt on every load, so a changed zone setting takes effect on
            // the next refresh.
            timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(context));
            df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(timeZone);

            // With no stored value, the shown day is the epoch day in the user's zone.
            long widtTime = sp.getLong("widget_day_time", 0);
            GregorianCalendar startDate = new GregorianCalendar(timeZone);
            startDate.setTimeZone(timeZone);
            startDate.setTimeInMillis(widtTime);
            // The day runs from 00:00:00.001 to 23:59:59.999 in the user's zone. In each block
            // HOUR_OF_DAY is set after HOUR, so the later HOUR_OF_DAY value decides the hour.
            startDate.set(Calendar.HOUR, 0);
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 1);

            GregorianCalendar endDate = (GregorianCalendar) startDate.clone();
            endDate.set(Calendar.HOUR, 11);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);

            // cStart copies the year, month and day of startDate, and the task query covers the 24
            // hours starting at its millisecond value.
            Calendar cStart = new GregorianCalendar();
            cStart.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            cStart.set(Calendar.MILLISECOND, 0);
            cStart.setTimeZone(TimeZone.getTimeZone("GMT"));

            // The task query uses the static mContext even when getdata is called with a different
            // context.
            boolean googlemore = sp.getBoolean("preferences_google_task", false);
            ArrayList<EventDao> eventDaos = TinyCalendarDBHelperUtils.getShowTask2(mContext, googlemore, sp, cStart.getTimeInMillis(), cStart.getTimeInMillis() + 24 * 3600 * 1000L - 1);
            eventslists = new DataAPIDBHelper().getAllEventsList(context, startDate.getTimeInMillis(), endDate.getTimeInMillis(), "");

            // The range is a single day, so weekCount is 1, which becomes Kuaday for events
            // covering the whole range.
            DoWeekData weekData = getWeekData(eventslists, startDate, endDate, 1);
            ArrayList<EventDao> items = null;
            SimpleDateFormat yearformat = new SimpleDateFormat("yyyy-MM-dd");
            yearformat.setTimeZone(timeZone);
            if (weekData != null) {
                // The lookup key is the start day formatted in the user's zone. Up-map items,
                // meaning all-day and multi-day events, come first, followed by single-day timed
                // items from the down map.
                items = weekData.getUpData().get(yearformat.format(startDate.getTime()));
                ArrayList<EventDao> items2 = weekData.getDownData().get(yearformat.format(startDate.getTime()));
                if (items2 != null) {
                    for (EventDao eventDao : items2) {
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        items.add(eventDao);
                    }
                }
            }

            // The static list is refilled in place with tasks first, then that day's events.
            if (eventslist == null) {
                eventslist = new ArrayList<>();
            } else {
                eventslist.clear();
            }

            if (eventDaos != null) {
                eventslist.addAll(eventDaos);
            }

            if (items != null) {
                eventslist.addAll(items);
            }
        }

        /**
         * Returns the days in a month numbered 1 to 12, or 0 for any other value. February depends
         * on isLeapYear. Example: February of 1900 gives 28 and February of 2000 gives 29.
         */
        public int getmaxday(int month, int year) {
            int sumDay = 0;
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    sumDay = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    sumDay = 30;
                    break;
                case 2:
                    sumDay = isLeapYear(year) ? 29 : 28;
                    break;
            }
            return sumDay;
        }

        /**
         * Tells the host to match rows across reloads by the IDs from getItemId.
         */
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Gregorian rule: years divisible by 4 are leap years, except centuries, unless they are
         * divisible by 400.
         */
        public boolean isLeapYear(int year) {
            return ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0));
        }

        /**
         * Loads data before the host asks for any row.
         */
        public void onCreate() {
            getdata(mContext);

        }

        /**
         * Called by the host after notifyAppWidgetViewDataChanged, and reloads the list.
         */
        public void onDataSetChanged() {
            getdata(mContext);
        }

        public void onDestroy() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without both calendar permissions, the broadcast is ignored and nothing is
            // refreshed.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                final AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                final long currentTime = System.currentTimeMillis();
                final PendingIntent pending = ProviderDay.getUpdateIntent(context);

                // Cancelling first replaces any pending update alarm with one set to fire now on
                // the RTC clock, which does not wake the device.
                am.cancel(pending);
                am.set(AlarmManager.RTC, currentTime, pending);
                AppWidgetManager mgr = AppWidgetManager.getInstance(context);

                // Reloads the list, notifies only the list of the widget held in the static
                // mAppWidgetId, then runs the provider update for every ProviderDay widget. Any
                // exception is printed and swallowed.
                getdata(context);
                mgr.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.events_list);
                ProviderDay.performUpdate(context, mgr, mgr.getAppWidgetIds(ProviderDay.getComponentName(context)), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

}
