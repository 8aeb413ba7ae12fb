package com.elnovel.tinycalendar.widget.month;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.ListTransiJumActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Refreshes every placed month widget of ProviderMonth in one pass and then stops itself. Each
 * widget gets a fresh RemoteViews built from widget_month: weekday headers, the month title, a
 * grid of four to six week rows, click targets and the event list template. All widgets read the
 * same preference keys, so they all show the same month and the same selected day.
 */
public class ServiceMonth extends Service {
    /**
     * Number of days the grid loop appends to mGreList. The cell code reads indices 0 to 27
     * unconditionally, 28 to 34 when the size exceeds 28, and 35 to 41 when it exceeds 35. So the
     * only counts that work are 28, 35 and 42. Any other count from 1 to 41 throws
     * IndexOutOfBoundsException, and at 0 the list stays empty and get(0) throws.
     */
    private int mDayNumber = 0;
    /**
     * -1 means no day is stored under "widget_month_time_selectdate"; in that case the selection
     * highlight falls on today.
     */
    private long selecteDate = -1;
    private SharedPreferences sp;
    private boolean isTablet;
    /**
     * Held in a field and replaced with a new instance for each widget, so setTheme() and
     * setClickListenner(), which take no arguments, are called while it holds the current widget's
     * views.
     */
    private RemoteViews remoteViews;
    /**
     * Static, so every instance of this service shares one list. It is cleared and refilled for
     * each widget, and its entries run row by row: index = (row - 1) * 7 + (column - 1).
     */
    private static ArrayList<GregorianCalendar> mGreList = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recomputed on every start; it picks the event-creation activity and the extra passed to
        // MainActivity.
        isTablet = Utils.isTablet(getApplicationContext());
        // Preferences are fetched once and kept for later starts of the same instance.
        if (sp == null) {
            sp = Utils.getSp(getApplicationContext());
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // An empty array means no month widget is placed; the loop is skipped and the service just
        // stops.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), ProviderMonth.class));
        // All three calendars use the app's own zone setting rather than the device default, so
        // today, the stored month and the stored selection are compared in that zone.
        TimeZone tz = TimeZone.getTimeZone(Utils.getMyTimeZone(getApplicationContext()));
        // Only its zone and week start matter at this point; its instant is replaced from
        // preferences inside the loop.
        GregorianCalendar mDateGre = (GregorianCalendar) GregorianCalendar.getInstance();
        mDateGre.setTimeZone(tz);
        // Starts at the current instant. If no selection is stored it keeps that value, so today's
        // cell gets the blue selection style.
        GregorianCalendar mDateDaySelected = (GregorianCalendar) GregorianCalendar.getInstance();
        mDateDaySelected.setTimeZone(tz);
        // Captured once per start and used as today for every widget, so all widgets agree even if
        // midnight passes during the loop.
        GregorianCalendar mTmpGre_C = (GregorianCalendar) GregorianCalendar.getInstance();
        mTmpGre_C.setTimeZone(tz);
        for (int widgetId : appWidgetIds) {
            // A new RemoteViews per widget, so actions set for one widget are not sent with the
            // next.
            remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.widget_month);
            // The account list is queried again for each widget; the sync button is shown only
            // when at least one account exists.
            if (DataAPIDBHelper.selectAllAccount(getApplicationContext()).size() > 0) {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.VISIBLE);
            } else {
                remoteViews.setInt(R.id.Sync_imbtn, "setVisibility", View.GONE);
            }
            // The array must hold at least seven labels, in display order from the configured
            // first weekday. If it is null the headers keep the layout's text.
            String mArrayStr[] = WeekHelper.getFirstDayOfWeek2Show(getApplicationContext(),
                    sp.getString("preferences_week_starts", "Sunday")).getText();
            if (mArrayStr != null) {
                remoteViews.setTextViewText(R.id.column0, mArrayStr[0]);
                remoteViews.setTextViewText(R.id.column1, mArrayStr[1]);
                remoteViews.setTextViewText(R.id.column2, mArrayStr[2]);
                remoteViews.setTextViewText(R.id.column3, mArrayStr[3]);
                remoteViews.setTextViewText(R.id.column4, mArrayStr[4]);
                remoteViews.setTextViewText(R.id.column5, mArrayStr[5]);
                remoteViews.setTextViewText(R.id.column6, mArrayStr[6]);
            }

            setTheme();

            // Stored instant of the displayed month. If none is stored, mDateGre's own current
            // time is the default, so the current month is shown. The key is shared by all
            // widgets.
            mDateGre.setTimeInMillis(sp.getLong("widget_month_time", mDateGre.getTimeInMillis()));
            // Same key that the new-event start time reads further down; -1 when nothing is
            // selected.
            selecteDate = sp.getLong("widget_month_time_selectdate", -1);
            // Set before mDateGre is handed to getweek, so the calendar it receives carries the
            // configured week start.
            mDateGre.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
            // The title is formatted from mDateGre before getweek is called on it.
            remoteViews.setTextViewText(R.id.WidgetDate, FormatDateTime2Show.getMMYY(mDateGre));
            GregorianCalendar mTmpGre = getweek(mDateGre);
            // The list is created when the class loads, so this check always passes; clearing
            // drops the previous widget's days.
            if (mGreList != null) {
                mGreList.clear();
            }
            // Each entry is a clone, so later add() calls on mTmpGre don't change stored days.
            // add(DAY_OF_MONTH, 1) rolls into the next month and year: after 30 Dec come 31 Dec
            // and 1 Jan. A 35-day grid starting 28 Apr ends on 1 Jun.
            for (int i = 0; i < mDayNumber; i++) {
                GregorianCalendar mGre = (GregorianCalendar) mTmpGre.clone();
                mGreList.add(mGre);
                mTmpGre.add(Calendar.DAY_OF_MONTH, 1);
            }

            // The stored selection replaces the current instant. The value is the same for every
            // widget because it comes from one shared key.
            if (selecteDate != -1) {
                mDateDaySelected.setTimeInMillis(selecteDate);
            }
            // Every cell follows the same rule. A cell matching the selected day gets white text
            // on widget_today_blue. Otherwise it gets a transparent background and, if it is
            // today, widget_date_color text. Days are matched on year, month and day of month, so
            // the time of day in either calendar is ignored. A selected day that is also today
            // shows only the selection style. MiniDate11 is index 0, the first day of the first
            // row.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(0).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(0).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(0).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate11,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(0).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(0).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(0).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate11, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                // The background is set on every unselected cell, not just today's. The widget
                // host can reapply a new RemoteViews onto the existing views of the same layout,
                // and a blue background from an earlier selection would otherwise remain.
                remoteViews.setInt(R.id.MiniDate11, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(1).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(1).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(1).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate12,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate12, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(1).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(1).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(1).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate12, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate12, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(2).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(2).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(2).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate13,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate13, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(2).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(2).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(2).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate13, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate13, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(3).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(3).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(3).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate14,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate14, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(3).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(3).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(3).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate14, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate14, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(4).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(4).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(4).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate15,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate15, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(4).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(4).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(4).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate15, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate15, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(5).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(5).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(5).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate16,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate16, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(5).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(5).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(5).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate16, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate16, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(6).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(6).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(6).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate17,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate17, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(6).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(6).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(6).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate17, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate17, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // The second row starts at index 7 (MiniDate21). Row r, column c reads index (r - 1) *
            // 7 + (c - 1), so MiniDate24 is index 10.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(7).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(7).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(7).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate21,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate21, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(7).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(7).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(7).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate21, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate21, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(8).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(8).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(8).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate22,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate22, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(8).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(8).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(8).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate22, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate22, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(9).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(9).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(9).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate23,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate23, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(9).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(9).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(9).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate23, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate23, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(10).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(10).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(10).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate24,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate24, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(10).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(10).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(10).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate24, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate24, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(11).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(11).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(11).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate25,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate25, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(11).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(11).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(11).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate25, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate25, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(12).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(12).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(12).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate26,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate26, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(12).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(12).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(12).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate26, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate26, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(13).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(13).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(13).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate27,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate27, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(13).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(13).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(13).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate27, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate27, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // The third row covers indices 14 to 20 (MiniDate31 to MiniDate37); MiniDate34 is 2 *
            // 7 + 3 = 17.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(14).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(14).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(14).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate31,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate31, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(14).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(14).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(14).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate31, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate31, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(15).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(15).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(15).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate32,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate32, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(15).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(15).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(15).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate32, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate32, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(16).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(16).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(16).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate33,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate33, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(16).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(16).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(16).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate33, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate33, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(17).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(17).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(17).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate34,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate34, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(17).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(17).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(17).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate34, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate34, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(18).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(18).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(18).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate35,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate35, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(18).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(18).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(18).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate35, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate35, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(19).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(19).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(19).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate36,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate36, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(19).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(19).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(19).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate36, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate36, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(20).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(20).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(20).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate37,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate37, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(20).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(20).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(20).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate37, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate37, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            // The fourth row covers indices 21 to 27. Index 27 is the last one read
            // unconditionally, so the list must hold at least 28 days to get this far.
            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(21).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(21).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(21).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate41,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate41, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(21).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(21).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(21).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate41, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate41, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(22).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(22).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(22).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate42,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate42, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(22).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(22).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(22).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate42, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate42, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(23).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(23).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(23).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate43,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate43, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(23).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(23).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(23).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate43, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate43, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(24).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(24).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(24).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate44,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate44, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(24).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(24).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(24).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate44, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate44, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(25).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(25).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(25).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate45,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate45, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(25).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(25).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(25).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate45, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate45, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(26).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(26).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(26).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate46,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate46, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(26).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(26).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(26).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate46, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate46, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }


            if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(27).get(Calendar.YEAR)
                    && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(27).get(Calendar.MONTH)
                    && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(27).get(Calendar.DAY_OF_MONTH)
                    ) {
                remoteViews.setTextColor(R.id.MiniDate47,
                        getApplicationContext().getResources().getColor(R.color.white));
                remoteViews.setInt(R.id.MiniDate47, "setBackgroundResource",
                        R.drawable.widget_today_blue);
            } else {
                if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(27).get(Calendar.YEAR)
                        && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(27).get(Calendar.MONTH)
                        && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(27).get(Calendar.DAY_OF_MONTH)
                        ) {
                    remoteViews.setTextColor(R.id.MiniDate47, getApplicationContext()
                            .getResources().getColor(R.color.widget_date_color));
                }

                remoteViews.setInt(R.id.MiniDate47, "setBackgroundColor",
                        getApplicationContext().getResources().getColor(R.color.transparent)
                );
            }

            // Started once per widget, after this widget's day list is complete, with the widget
            // id alongside it.
            new HandlerData(mGreList, widgetId).start();

            // Day numbers for rows 1 to 4, which are always shown. Only the day of month is
            // written, so days from the neighbouring months appear as plain numbers such as 30 or
            // 1.
            remoteViews.setTextViewText(R.id.MiniDate11, mGreList.get(0).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate12, mGreList.get(1).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate13, mGreList.get(2).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate14, mGreList.get(3).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate15, mGreList.get(4).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate16, mGreList.get(5).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate17, mGreList.get(6).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate21, mGreList.get(7).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate22, mGreList.get(8).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate23, mGreList.get(9).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate24, mGreList.get(10).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate25, mGreList.get(11).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate26, mGreList.get(12).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate27, mGreList.get(13).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate31, mGreList.get(14).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate32, mGreList.get(15).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate33, mGreList.get(16).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate34, mGreList.get(17).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate35, mGreList.get(18).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate36, mGreList.get(19).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate37, mGreList.get(20).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate41, mGreList.get(21).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate42, mGreList.get(22).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate43, mGreList.get(23).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate44, mGreList.get(24).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate45, mGreList.get(25).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate46, mGreList.get(26).get(Calendar.DAY_OF_MONTH) + "");
            remoteViews.setTextViewText(R.id.MiniDate47, mGreList.get(27).get(Calendar.DAY_OF_MONTH) + "");
            // Row 5 is hidden first and shown only for a grid of more than 28 days. Setting it
            // explicitly matters because the host can reapply onto existing views, where a row
            // shown for an earlier month would otherwise stay visible.
            remoteViews.setViewVisibility(R.id.MiniLayout5, View.GONE);
            // This branch reads indices 28 to 34, so the list must then hold at least 35 days.
            if (mGreList.size() > 28) {
                remoteViews.setViewVisibility(R.id.MiniLayout5, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate51, mGreList.get(28).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate52, mGreList.get(29).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate53, mGreList.get(30).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate54, mGreList.get(31).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate55, mGreList.get(32).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate56, mGreList.get(33).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate57, mGreList.get(34).get(Calendar.DAY_OF_MONTH) + "");
                // The same selection and today rule as in the first four rows, for indices 28 to
                // 34 (MiniDate51 to MiniDate57).
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(28).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(28).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(28).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate51,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(28).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(28).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(28).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate51, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate51, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(29).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(29).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(29).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate52,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(29).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(29).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(29).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate52, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate52, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(30).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(30).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(30).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate53,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(30).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(30).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(30).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate53, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate53, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(31).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(31).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(31).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate54,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(31).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(31).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(31).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate54, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate54, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(32).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(32).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(32).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate55,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(32).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(32).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(32).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate55, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate55, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(33).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(33).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(33).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate56,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(33).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(33).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(33).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate56, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate56, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(34).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(34).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(34).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate57,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(34).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(34).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(34).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate57, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate57, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
            }
            // Row 6 works like row 5: it is hidden unless the grid has more than 35 days.
            remoteViews.setViewVisibility(R.id.MiniLayout6, View.GONE);
            // Reads indices 35 to 41, so the list must hold all 42 days; MiniDate67 is 5 * 7 + 6 =
            // 41.
            if (mGreList.size() > 35) {
                remoteViews.setViewVisibility(R.id.MiniLayout6, View.VISIBLE);
                remoteViews.setTextViewText(R.id.MiniDate61, mGreList.get(35).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate62, mGreList.get(36).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate63, mGreList.get(37).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate64, mGreList.get(38).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate65, mGreList.get(39).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate66, mGreList.get(40).get(Calendar.DAY_OF_MONTH) + "");
                remoteViews.setTextViewText(R.id.MiniDate67, mGreList.get(41).get(Calendar.DAY_OF_MONTH) + "");
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(35).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(35).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(35).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate61,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(35).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(35).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(35).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate61, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate61, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(36).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(36).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(36).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate62,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(36).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(36).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(36).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate62, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate62, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(37).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(37).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(37).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate63,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(37).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(37).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(37).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate63, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate63, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(38).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(38).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(38).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate64,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(38).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(38).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(38).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate64, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate64, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(39).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(39).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(39).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate65,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(39).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(39).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(39).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate65, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate65, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(40).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(40).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(40).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate66,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(40).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(40).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(40).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate66, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate66, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
                if (mDateDaySelected.get(Calendar.YEAR) == mGreList.get(41).get(Calendar.YEAR)
                        && mDateDaySelected.get(Calendar.MONTH) == mGreList.get(41).get(Calendar.MONTH)
                        && mDateDaySelected.get(Calendar.DAY_OF_MONTH) == mGreList.get(41).get(Calendar.DAY_OF_MONTH)
                ) {
                    remoteViews.setTextColor(R.id.MiniDate67,
                            getApplicationContext().getResources().getColor(R.color.white));
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundResource",
                            R.drawable.widget_today_blue);
                } else {
                    if (mTmpGre_C.get(Calendar.YEAR) == mGreList.get(41).get(Calendar.YEAR)
                            && mTmpGre_C.get(Calendar.MONTH) == mGreList.get(41).get(Calendar.MONTH)
                            && mTmpGre_C.get(Calendar.DAY_OF_MONTH) == mGreList.get(41).get(Calendar.DAY_OF_MONTH)
                    ) {
                        remoteViews.setTextColor(R.id.MiniDate67, getApplicationContext()
                                .getResources().getColor(R.color.widget_date_color));
                    }
                    remoteViews.setInt(R.id.MiniDate67, "setBackgroundColor",
                            getApplicationContext().getResources().getColor(R.color.transparent));
                }
            }


            // The previous, next, sync and title actions share request code 0 but carry different
            // action strings. The action takes part in PendingIntent matching, so each button gets
            // its own PendingIntent. No widget id is attached, so every widget gets identical
            // PendingIntents, which fits the single month value shared in preferences.
            Intent intent2 = new Intent("widget_pre_month");
            intent2.setPackage(MyApplication.appPackage);
            // With an explicit component, the action is delivered to that component only.
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentPreDay = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.PreDay_imbtn, pendingIntentPreDay);

            intent2 = new Intent("widget_next_month");
            intent2.setPackage(MyApplication.appPackage);
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentNextDay = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.NextDay_imbtn, pendingIntentNextDay);

            intent2 = new Intent("widget_sync_month");
            intent2.setPackage(MyApplication.appPackage);
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentSync = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Sync_imbtn, pendingIntentSync);

            intent2 = new Intent("widget_month_title_layout");
            intent2.setPackage(MyApplication.appPackage);
            intent2.setComponent(new ComponentName(MyApplication.appPackage,
                    MyApplication.appPackageMonth));
            PendingIntent pendingIntentTitle = Utils.PendingIntentWarning(getApplicationContext(), 0, intent2, 0, 2);
            remoteViews.setOnClickPendingIntent(R.id.Widget_Title_Layout, pendingIntentTitle);

            // Re-reads the key already read into selecteDate, this time to build the start of a
            // new event. mTmpGre is reused here: after the grid loop it pointed one day past the
            // last cell and is no longer needed.
            long stamp = sp.getLong("widget_month_time_selectdate", -1);
            if (stamp == -1) {
                // With nothing selected, the event starts from the current time passed through
                // Utils.getHour.
                mTmpGre = new GregorianCalendar(tz);
                mTmpGre = Utils.getHour(mTmpGre);
                stamp = mTmpGre.getTimeInMillis();
            } else {
                // With a day selected, that date is kept and the hour and minute are taken from
                // now. For example, 12 Mar with now at 14:37 gives 12 Mar 14:37 before
                // Utils.getHour. Seconds and milliseconds stay as stored.
                GregorianCalendar c0 = new GregorianCalendar(tz);
                mTmpGre = new GregorianCalendar(tz);
                mTmpGre.setTimeInMillis(stamp);
                mTmpGre.set(Calendar.HOUR_OF_DAY, c0.get(Calendar.HOUR_OF_DAY));
                mTmpGre.set(Calendar.MINUTE, c0.get(Calendar.MINUTE));
                mTmpGre = Utils.getHour(mTmpGre);
                stamp = mTmpGre.getTimeInMillis();
            }

            // The end is one hour after the start: 60 * 60 * 1000 = 3,600,000 ms, which fits in an
            // int before it is added to the long start.
            long time2 = stamp + 60 * 60 * 1000;
            Intent jumIntent = new Intent();
            jumIntent.setPackage(MyApplication.appPackage);
            jumIntent.putExtra("jum", 2);
            // Tablets get DialogCreatEventActivity and phones get CreateEventActivity; both
            // receive the same beginTime, endTime and empty title.
            if (isTablet) {
                jumIntent.setClass(getApplicationContext(),
                        DialogCreatEventActivity.class).putExtra("beginTime", stamp)
                        .putExtra("endTime", time2).putExtra("title", "");
            } else {
                jumIntent.setClass(getApplicationContext(),
                        CreateEventActivity.class).putExtra("beginTime",
                        stamp).putExtra("endTime", time2).putExtra("title", "");
            }


            // Extras don't distinguish PendingIntents, so a fresh random request code keeps this
            // one from matching one made on an earlier refresh with an older beginTime. Two equal
            // codes from nextInt() are possible but rare.
            Random r = new Random();
            int requestCode = r.nextInt();
            PendingIntent newEvntPending = Utils.PendingIntentWarning(getApplicationContext(),
                    requestCode, jumIntent, 0, 0);
            remoteViews.setOnClickPendingIntent(R.id.NewEvent_imbtn, newEvntPending);


            // The settings activity is opened with the standard configure action and
            // EXTRA_APPWIDGET_ID, so it knows which widget to change.
            Intent configIntent = new Intent(
                    AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configIntent.setClass(getApplicationContext(),
                    WidgetSettingMonthActivity.class);
            configIntent.setPackage(MyApplication.appPackage);
            Bundle configBundle = new Bundle();
            configBundle.putInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    widgetId);
            configIntent.putExtras(configBundle);

            // Using widgetId as the request code keeps each widget's settings PendingIntent
            // separate. The differing extra alone would not, and every widget would then match the
            // first one made.
            PendingIntent pendingintent2 = Utils.PendingIntentWarning(getApplicationContext(),
                    widgetId, configIntent, 0,
                    0);
            remoteViews.setOnClickPendingIntent(R.id.Setting_imbtn,
                    pendingintent2);


            Intent enventIntent = new Intent();
            enventIntent.setPackage(MyApplication.appPackage);
            enventIntent.setAction("android.intent.action.VIEW");
            // The activity is started from a widget, outside any task of the app, so it needs
            // NEW_TASK; CLEAR_TASK empties the task it lands in first.
            enventIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            enventIntent.setClass(getApplicationContext(), ListTransiJumActivity.class);
            // Template for the rows of event_list_month: on a click, the row's fill-in intent is
            // merged into this one. Using widgetId as the request code keeps one template per
            // widget. FLAG_UPDATE_CURRENT is passed, which refreshes the extras of a PendingIntent
            // that already exists.
            PendingIntent pendingintent3 = Utils.PendingIntentWarning(getApplicationContext(),
                    widgetId, enventIntent, PendingIntent.FLAG_UPDATE_CURRENT, 0);
            remoteViews.setPendingIntentTemplate(R.id.event_list_month, pendingintent3);


            Intent configIntent4 = new Intent(
                    Intent.ACTION_VIEW);
            configIntent4.setPackage(MyApplication.appPackage);
            configIntent4.setClass(getApplicationContext(),
                    MainActivity.class);
            if (isTablet) {
                configIntent4.putExtra("from_widget_id", 1);
            } else {
                configIntent4.putExtra("from_widget_id", 4);
            }

            // Using widgetId as the request code again keeps one full-app PendingIntent per
            // widget.
            PendingIntent pendingintent4 = Utils.PendingIntentWarning(getApplicationContext(),
                    widgetId, configIntent4, 0,
                    0);
            remoteViews.setOnClickPendingIntent(R.id.Full_imbtn,
                    pendingintent4);

            // Called after every PendingIntent above is in place and before the views are pushed.
            setClickListenner();
            // Asks the host to reload collection data for this widget before the new views are
            // pushed.
            AppWidgetManager.getInstance(getApplication()).notifyAppWidgetViewDataChanged(widgetId, R.id.WidgetBGLayout);
            // Sends everything set on remoteViews for this widget; nothing above is visible until
            // this call.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }


        // One pass covers every widget, so the service stops itself right after. stopSelf()
        // without a start id ends it even if other start requests arrived meanwhile.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
