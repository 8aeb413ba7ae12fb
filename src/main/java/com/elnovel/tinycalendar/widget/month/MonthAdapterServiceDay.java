/*
 * Feeds the month widget's day list through a RemoteViewsService. The month renderer puts the
 * selected day's events and tasks into a static list with setDate. The factory copies that list
 * into its own rows whenever the list is created or told that its data changed, so setDate must
 * run before the widget's list is refreshed. getViewAt builds each row: a task shows a completion
 * icon and a struck-through title once done, an event shows a coloured dot and its time span, and
 * an empty day gives a single no-events row.
 */
package com.elnovel.tinycalendar.widget.month;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;

/**
 * The list under the month widget: the items of the selected day, as handed over by setDate.
 */
public class MonthAdapterServiceDay extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Every factory reads the same static list, so nothing from the intent is needed; the
        // application context is kept because it outlives this service.
        return new CalendarFactory(getApplicationContext());
    }

    public static class CalendarFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * Static, so the month renderer can hand the day's items over before the list reloads.
         */
        private static ArrayList<EventDao> eventslist = new ArrayList<>();
        /**
         * getViewAt reads this copy. It changes only in onCreate and onDataSetChanged, so a later
         * setDate does not alter rows already on screen.
         */
        private ArrayList<EventDao> rows = new ArrayList<>();
        private Context mContext;

        public CalendarFactory(Context context) {
            mContext = context;
        }

        /**
         * Takes a copy, so later changes to the caller's list are not seen; null becomes an empty
         * list, which the widget shows as the no-events row.
         */
        public static void setDate(ArrayList<EventDao> list) {
            eventslist = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }

        @Override
        public void onCreate() {
            rows = new ArrayList<>(eventslist);
        }

        @Override
        public void onDataSetChanged() {
            // Taking a fresh copy here is how a new setDate reaches the screen after a data change
            // notification.
            rows = new ArrayList<>(eventslist);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            // One row is kept for the no-events line.
            return Math.max(1, rows.size());
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // With no rows, getCount still reports 1, so position 0 lands here and gets the
            // no-events layout.
            if (rows.isEmpty()) {
                return new RemoteViews(mContext.getPackageName(), R.layout.widget_no_events_day);
            }
            // A position past the copy returns null rather than reading outside the list.
            if (position < 0 || position >= rows.size()) {
                return null;
            }
            EventDao eventData = rows.get(position);
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
            // Theme and font are read again for every row, so a settings change shows at the next
            // reload.
            setItemTextColor(rv);
            Intent fillInIntent = new Intent();
            // A task hides the event dot and shows the task icon, and the else branch does the
            // opposite; both views are set every time because every row starts from the same
            // layout.
            if (eventData.getItemType() == EventDao.ITEM_TYPE_TASK) {
                rv.setViewVisibility(R.id.agenda_item_color, View.GONE);
                rv.setViewVisibility(R.id.task_item_color, View.VISIBLE);
                String name = eventData.getTask_Title();
                if (name == null) {
                    name = "";
                }
                // Any completed time other than 0 marks the task done; a task with completedTime 0
                // keeps a plain title and gets the not-completed icon.
                boolean completed = eventData.getTask_completedTime() != 0;
                if (completed) {
                    SpannableString ss = new SpannableString(name);
                    // The strike runs over the whole title, from 0 to its length; an empty title
                    // gives an empty span.
                    ss.setSpan(new StrikethroughSpan(), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rv.setTextViewText(R.id.tv_widget_task_title, ss);
                } else {
                    rv.setTextViewText(R.id.tv_widget_task_title, name);
                }
                // Tasks show no time line, so the text is cleared.
                rv.setTextViewText(R.id.tv_widget_task_completedTime, "");
                rv.setInt(R.id.task_item_color, "setImageResource", ApiColors.getTaskIcon(completed, eventData.getTask_icon()));
                // These extras are merged into the widget's click template, so a task click
                // carries the edit code and the task's uuid.
                fillInIntent.putExtra("code", TasksUtils.CODE_EDITTASK);
                fillInIntent.putExtra("uuid", eventData.getTask_uuid());
            } else {
                rv.setViewVisibility(R.id.agenda_item_color, View.VISIBLE);
                rv.setViewVisibility(R.id.task_item_color, View.GONE);
                // An allday value of exactly 1 shows the all-day label instead of the begin and
                // end times.
                if (eventData.getAllday() == 1) {
                    rv.setTextViewText(R.id.tv_widget_task_completedTime, mContext.getString(R.string.all_day_label));
                } else {
                    rv.setTextViewText(R.id.tv_widget_task_completedTime,
                            FormatDateTime2Show.time2Show1(mContext, eventData.getBegin()) + " - "
                                    + FormatDateTime2Show.time2Show1(mContext, eventData.getEnd()));
                }
                String name = eventData.getSummary();
                // A null or empty summary shows the no-title label instead.
                if (name == null || name.equals("")) {
                    name = mContext.getString(R.string.no_title_label);
                }
                rv.setTextViewText(R.id.tv_widget_task_title, name);
                rv.setInt(R.id.agenda_item_color, "setImageResource", R.drawable.widget_week_round1);
                // The round drawable is tinted with the event's colour, so one drawable serves
                // every event.
                rv.setInt(R.id.agenda_item_color, "setColorFilter", ApiColors.getColorC(mContext, eventData));
                fillInIntent.putExtra("back", 1);
                // An event click carries the whole EventDao as an extra, together with the back
                // and jum values.
                fillInIntent.putExtra("doe", eventData);
                fillInIntent.putExtra("jum", 2);
            }
            // The whole widget_row view takes the click and sends the extras set above.
            rv.setOnClickFillInIntent(R.id.widget_row, fillInIntent);
            return rv;
        }

        /**
         * Text colours and sizes follow the month widget's theme and font settings.
         */
        private void setItemTextColor(RemoteViews rv) {
            SharedPreferences sp = Utils.getSp(mContext);
            String themeValue = sp.getString("preferences_widget_theme_month", "");
            // Themes 0 and 2 get the text_black colours and 1 and 3 get white; any other value,
            // including the empty default, leaves the layout's own colours.
            if (themeValue.equals("0") || themeValue.equals("2")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.text_black18));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(mContext, R.color.text_black18));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(mContext, R.color.text_black28));
            } else if (themeValue.equals("1") || themeValue.equals("3")) {
                rv.setInt(R.id.tv_widget_task_title, "setTextColor", ContextCompat.getColor(mContext, R.color.white));
                rv.setInt(R.id.tv_widget_task_completedTime, "setTextColor", ContextCompat.getColor(mContext, R.color.white));
                rv.setInt(R.id.line, "setBackgroundColor", ContextCompat.getColor(mContext, R.color.white7));
            }
            // Font settings 0, 1 and 2 give the time and the title 10/12, 12/14 and 14/16 sp; the
            // default is 1, and any other value keeps the layout's sizes.
            String fontValue = sp.getString("preferences_widget_font_month", "1");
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
            // Null makes the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts are returned: the no-events row and widget_item.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and hasStableIds is false, because rows are replaced wholesale on
            // every reload.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
