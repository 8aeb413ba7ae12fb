/*
 * Supplies the rows of the agenda widget's list. Each bind gets a CalendarFactory. The factory
 * loads the events into eventslist on onCreate and again on every onDataSetChanged, which
 * ProviderAgenda triggers after each redraw, and getViewAt turns one event into one row.
 * eventslist is the only state: getdata replaces it whole, and getCount and getViewAt read it. Row
 * clicks carry fill-in extras that are merged into the template intent set by
 * ProviderDay.bindButtonsAndList.
 */
package com.elnovel.tinycalendar.widget.agende;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The rows of the agenda widget: the events from today through the next pref_show_event_for
 * days, in start order.
 */
public class ServiceAgenda extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory keeps the application context rather than the service itself.
        return new CalendarFactory(getApplicationContext());
    }

    public static class CalendarFactory implements RemoteViewsService.RemoteViewsFactory {
        private final Context mContext;
        /**
         * Starts empty, so a count taken before the first load is 1, the no-events row.
         */
        private ArrayList<EventDao> eventslist = new ArrayList<>();

        public CalendarFactory(Context context) {
            mContext = context;
        }

        /**
         * Loads the window from local midnight today to one millisecond before midnight days
         * later. For example, with days 7 on Monday at 10:30, the window runs from Monday 00:00 to
         * Sunday 23:59:59.999, so an event starting exactly at the next Monday's midnight is left
         * out.
         */
        private void getdata() {
            SharedPreferences sp = Utils.getSp(mContext);
            TimeZone timeZone = TimeZone.getTimeZone(Utils.getMyTimeZone(mContext));
            int days = Integer.parseInt(sp.getString("pref_show_event_for", "7"));
            GregorianCalendar startDate = new GregorianCalendar(timeZone);
            // Midnight is taken in the user's chosen time zone, not the device's.
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            GregorianCalendar endDate = (GregorianCalendar) startDate.clone();
            endDate.add(Calendar.DAY_OF_MONTH, days);
            ArrayList<EventDao> list = new DataAPIDBHelper().getAllEventsList(mContext,
                    startDate.getTimeInMillis(), endDate.getTimeInMillis() - 1, "");
            // A null result counts as no events, so getCount and getViewAt never see null.
            if (list == null) {
                list = new ArrayList<>();
            }
            // Rows are ordered by start time. Collections.sort is stable, so events with equal
            // starts keep the order the query returned them in.
            Collections.sort(list, (o1, o2) -> o1.getBegin().compareTo(o2.getBegin()));
            eventslist = list;
        }

        @Override
        public void onCreate() {
            getdata();
        }

        @Override
        public void onDataSetChanged() {
            getdata();
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // One row is kept for the no-events line.
            return Math.max(1, eventslist.size());
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // With no events, getCount is 1, so only position 0 asks here and it gets the
            // no-events layout.
            if (eventslist.isEmpty()) {
                return new RemoteViews(mContext.getPackageName(), R.layout.widget_no_events_day);
            }
            // Guards against a position from a count taken before eventslist was replaced.
            if (position < 0 || position >= eventslist.size()) {
                return null;
            }
            EventDao eventData = eventslist.get(position);
            SharedPreferences sp = Utils.getSp(mContext);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
            setItemTextColor(sp, rv);
            rv.setViewVisibility(R.id.agenda_item_color, View.VISIBLE);
            // Rows here are always events, so the event colour dot is shown and the task dot
            // hidden.
            rv.setViewVisibility(R.id.task_item_color, View.GONE);

            String when;
            if (eventData.getAllday() == 1) {
                // All-day events are stored at UTC midnight.
                SimpleDateFormat dateFormat = new SimpleDateFormat("E, MMM d");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                when = dateFormat.format(new Date(eventData.getBegin())) + "  " + mContext.getString(R.string.all_day_label);
            } else {
                int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY;
                if (DateFormat.is24HourFormat(mContext)) {
                    flags |= DateUtils.FORMAT_24HOUR;
                }
                // When showing the end is turned off, begin is passed as the end, so the range
                // collapses to a single start time. The default is on.
                long end = sp.getBoolean("preferences_widget_show_end_agenda", true) ? eventData.getEnd() : eventData.getBegin();
                when = Utils.formatDateRange(mContext, eventData.getBegin(), end, flags);
            }
            rv.setTextViewText(R.id.tv_widget_task_completedTime, when);

            String name = eventData.getSummary();
            // A null or empty summary shows the no-title label instead.
            if (name == null || name.equals("")) {
                name = mContext.getString(R.string.no_title_label);
            }
            rv.setTextViewText(R.id.tv_widget_task_title, name);
            rv.setInt(R.id.agenda_item_color, "setImageResource", R.drawable.widget_week_round1);
            // The round drawable is tinted with the event's colour from ApiColors.
            rv.setInt(R.id.agenda_item_color, "setColorFilter", ApiColors.getColorC(mContext, eventData));

            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("back", 1);
            // The event object itself travels as "doe". It is merged into the row template intent
            // that targets ListTransiJumActivity.
            fillInIntent.putExtra("doe", eventData);
            fillInIntent.putExtra("jum", 2);
            rv.setOnClickFillInIntent(R.id.widget_row, fillInIntent);
            return rv;
        }

        /**
         * Text colours and sizes follow the agenda widget's theme and font settings.
         */
        private void setItemTextColor(SharedPreferences sp, RemoteViews rv) {
            String themeValue = sp.getString("preferences_widget_theme_agenda", "");
            if (themeValue.equals("0") || themeValue.equals("2")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_black18));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(mContext, R.color.text_black18));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(mContext, R.color.text_black28));
            } else if (themeValue.equals("1") || themeValue.equals("3")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.white));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(mContext, R.color.white));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(mContext, R.color.white7));
            }
            String fontValue = sp.getString("preferences_widget_font_agenda", "1");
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

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // There are two layouts: widget_item and widget_no_events_day.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions. With hasStableIds false, the host does not match rows by id
            // across reloads.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
