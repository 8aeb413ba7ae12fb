/*
 * Holds static lookup tables for the calendar's navigation menu, weekday names and event colour
 * labels, plus a mapping from stored view-name strings to their localized labels. The four
 * navigation arrays are parallel: index i in the id, light icon, dark icon and title arrays
 * describes the same menu entry, so all four must keep nine entries in the same order.
 * getCustomViewString reads string resources through the passed Context and needs a non-null data
 * string.
 */
package com.elnovel.tinycalendar.utils;

import android.content.Context;

import com.elnovel.tinycalendar.R;

public class Common {
    /**
     * Menu item ids, where position is the shared index into the icon, dark icon and title arrays
     * below; for example, index 3 is nav_year, paired with view_year_label.
     */
    public static int[] main_meun_navigation = new int[]{
            R.id.nav_day,
            R.id.nav_week,
            R.id.nav_month,
            R.id.nav_year,
            R.id.nav_custom,
            R.id.nav_agenda,
            R.id.nav_forecast,
            R.id.nav_task,
            R.id.nav_arrangeview,
    };

    /**
     * Icon for each menu id at the same index; main_meun_navigation_icon_dark below is the
     * alternative set, so an entry added here needs a matching one there.
     */
    public static int[] main_meun_navigation_icon = new int[]{
            R.drawable.day_dark,
            R.drawable.white_drawer_navigation_week,
            R.drawable.white_drawer_navigation_month,
            R.drawable.white_arrange_views_year,
            R.drawable.white_drawer_navigation_4day,
            R.drawable.white_drawer_navigation_agenda,
            R.drawable.dark_forecast_light,
            R.drawable.white_arrange_views_tasks,
            R.drawable.white_arrange_views_drag,
    };
    /**
     * Dark-theme counterpart, read with the same index as the light icon array above.
     */
    public static int[] main_meun_navigation_icon_dark = new int[]{
            R.drawable.day,
            R.drawable.dark_drawer_navigation_week,
            R.drawable.dark_drawer_navigation_month,
            R.drawable.dark_arrange_views_year,
            R.drawable.dark_drawer_navigation_4day,
            R.drawable.dark_drawer_navigation_agenda,
            R.drawable.dark_forecast_light,
            R.drawable.dark_arrange_views_tasks,
            R.drawable.dark_arrange_views_drag,
    };

    /**
     * 导航菜单的标题
     */
    public static int[] main_meun_navigation_title = new int[]{
            R.string.view_day_label,
            R.string.view_week_label,
            R.string.view_month_label,
            R.string.view_year_label,
            R.string.view_custom_label,
            R.string.view_agenda_label,
            R.string.view_fore_label,
            R.string.view_tasks_label,
            R.string.view_arrange_view,
    };
    /**
     * 星期名称(0-6 Sunday---Saturday)
     */
    public static String[] weeks = new String[]{
            "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",
    };
    /**
     * 事件颜色名称
     */
    public static int[] COLOR_EVENT_NAME = new int[]{
            R.string.default_label,
            R.string.blueberry_label,
            R.string.sage_label,
            R.string.grape_label,
            R.string.flamingo_label,
            R.string.banana_label,
            R.string.tangerine_label,
            R.string.lavender_label,
            R.string.graphite_label,
            R.string.peacock_label,
            R.string.basil_label,
            R.string.tomato_label,
    };

    /**
     * Maps a saved view name to its display label by exact, case-sensitive comparison; data must
     * not be null because equals is called on it. The first chain covers the day and week counts,
     * so "3 Days" returns day3_label. Every branch of that chain returns, so the second chain runs
     * only when none of them matched.
     */
    public static String getCustomViewString(Context context, String data) {
        if (data.equals("2 Days")) {
            return context.getResources().getString(R.string.day2_label);
        } else if (data.equals("3 Days")) {
            return context.getResources().getString(R.string.day3_label);
        } else if (data.equals("4 Days")) {
            return context.getResources().getString(R.string.day4_label);
        } else if (data.equals("5 Days")) {
            return context.getResources().getString(R.string.day5_label);
        } else if (data.equals("6 Days")) {
            return context.getResources().getString(R.string.day6_label);
        } else if (data.equals("7 Days")) {
            return context.getResources().getString(R.string.day7_label);
        } else if (data.equals("1 Week")) {
            return context.getResources().getString(R.string.week1_label);
        } else if (data.equals("2 Weeks")) {
            return context.getResources().getString(R.string.week2_label);
        } else if (data.equals("3 Weeks")) {
            return context.getResources().getString(R.string.week3_label);
        } else if (data.equals("4 Weeks")) {
            return context.getResources().getString(R.string.week4_label);
        }
        // Handles the named views; anything still unmatched, such as "Custom" or "2 days" in lower
        // case, falls through to week4_label, the same label that "4 Weeks" gets.
        if (data.equals("Day")) {
            return context.getResources().getString(R.string.view_day_label);
        } else if (data.equals("Week")) {
            return context.getResources().getString(R.string.view_week_label);
        } else if (data.equals("Month")) {
            return context.getResources().getString(R.string.view_month_label);
        } else if (data.equals("Agenda")) {
            return context.getResources().getString(R.string.view_agenda_label);
        } else if (data.equals("Tasks")) {
            return context.getResources().getString(R.string.view_tasks_label);
        } else if (data.equals("Forecast")) {
            return context.getResources().getString(R.string.view_fore_label);
        } else if (data.equals("Year")) {
            return context.getResources().getString(R.string.view_year_label);
        } else {
            return context.getResources().getString(R.string.week4_label);
        }
    }
}
