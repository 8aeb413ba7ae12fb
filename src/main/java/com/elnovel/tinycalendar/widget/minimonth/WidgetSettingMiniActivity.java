/*
 * Configuration screen for the mini month widget. It hosts WidgetSettingMiniFragment for the
 * theme, font and calendar choices. On save it applies the calendar visibility map that the
 * calendar dialog reports through setCalenInfoResult, asks all five widget providers to update,
 * and returns RESULT_OK with the widget id. Theme and font values read at start are written back
 * on cancel, back or toolbar navigation, so fragment edits to them persist only through save.
 */
package com.elnovel.tinycalendar.widget.minimonth;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.utils.ActivityController;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.CalenInfoAdapter;
import com.elnovel.tinycalendar.widget.agende.ProviderAgenda;
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WidgetSettingMiniActivity extends BaseHomeActivity implements CalenInfoAdapter.CalenInfoInterface {
    /**
     * Widget being configured, taken from the launching intent's EXTRA_APPWIDGET_ID and echoed
     * back in the result intent on save.
     */
    private int mAppWidgetId;
    private Activity activity;

    private boolean isLight;
    private int titleColor, mMain_bg, lineColor;

    /**
     * Editor from the same preferences as sp, used only to restore the theme and font values
     * captured in onCreate.
     */
    private SharedPreferences.Editor ed;
    private SharedPreferences sp;

    /**
     * Snapshot of the mini theme and font preferences taken when the screen opens, with defaults
     * "0" and "1" when unset.
     */
    private String themeOptions, fonSize;

    /**
     * Becomes true only after setCalenInfoResult runs, so saving without opening the calendar
     * dialog leaves calendar visibility untouched.
     */
    private boolean isSend = false;
    /**
     * Keyed by calendar uuid or by "tasks&&<account>", with true meaning the entry was checked in
     * the dialog.
     */
    private Map<String, Boolean> mapResult = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting as cancelled means any exit other than save reports RESULT_CANCELED to the
        // widget host.
        setResult(RESULT_CANCELED);
        activity = this;
        ed = Utils.getSp(this).edit();
        sp = Utils.getSp(activity);
        isLight = Utils.isLightMode(activity);
        if (isLight) {
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            mMain_bg = ContextCompat.getColor(activity, R.color.white);
            lineColor = ContextCompat.getColor(activity, R.color.text_black28);
        } else {
            titleColor = ContextCompat.getColor(activity, R.color.white);
            mMain_bg = ContextCompat.getColor(activity, R.color.theme_dark3);
            lineColor = ContextCompat.getColor(activity, R.color.white7);
        }

        setContentView(R.layout.widget_setting);

        Toolbar mToolbarTop = findViewById(R.id.toolbar);
        mToolbarTop.setTitle(getString(R.string.view_mini_label));
        setSupportActionBar(mToolbarTop);

        mToolbarTop.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed.putString("preferences_widget_theme_mini", themeOptions);
                ed.putString("preferences_widget_font_mini", fonSize);
                ed.commit();
                finish();
            }

        });

        Utils.setCustomToobarColor(activity, mToolbarTop);

        RelativeLayout bgLayout = findViewById(R.id.li_main);
        bgLayout.setBackgroundColor(mMain_bg);
        TextView te_save = findViewById(R.id.te_save);
        TextView te_cancel = findViewById(R.id.te_cancel);
        te_save.setTextColor(titleColor);
        te_cancel.setTextColor(titleColor);

        // Read after the fragment preferences exist on disk but before any change, so the restore
        // paths put back exactly these values.
        themeOptions = sp.getString("preferences_widget_theme_mini", "0");
        fonSize = sp.getString("preferences_widget_font_mini", "1");

        TextView line = findViewById(R.id.line);
        TextView line1 = findViewById(R.id.line1);
        line.setBackgroundColor(lineColor);
        line1.setBackgroundColor(lineColor);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a widget id there is nothing to return a result for; finish is called, but the
        // rest of onCreate still runs.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the same merged list as the fragment, local calendars first and then
                // the Google ones, to look up each uuid from the dialog result.
                ArrayList<CalendarDao> localCalens = new ArrayList<>();
                ArrayList<DOCalendar> calenList = new CalenDataBaseHelper().getAllLocalCalens(activity);
                for (DOCalendar item : calenList) {
                    CalendarDao calendarDao = Utils.DOCalendarCalendarDao(item);
                    localCalens.add(calendarDao);
                }
                ArrayList<CalendarDao> outCalens = new ArrayList<>();
                ArrayList<CalendarDao> googleCalens = DataAPIDBHelper.selectAllGoogle(activity);
                outCalens.addAll(localCalens);
                outCalens.addAll(googleCalens);
                // Every map entry is checked against every calendar in the merged list; non-task
                // entries act only on the calendar whose uuid equals the key.
                if (isSend) {
                    for (Map.Entry<String, Boolean> entry : mapResult.entrySet()) {
                        String uuid = entry.getKey().toString();
                        boolean isCheck = entry.getValue();
                        for (CalendarDao calendarDao : outCalens) {
                            // Task list entries are keyed as "tasks&&<account>"
                            if (uuid.contains("tasks&&")) {
                                String[] task = uuid.split("&&");
                                if (isCheck) {
                                    sp.edit().putInt(task[1] + "taskShow", 1).commit();
                                } else {
                                    sp.edit().putInt(task[1] + "taskShow", 0).commit();
                                }
                            } else {
                                if (calendarDao.getUuid().equals(uuid)) {
                                    if (isCheck) {
                                        // Type 0 calendars store visibility as a boolean
                                        // preference "<uuid>-calendarID"; other calendars are
                                        // updated through DataAPIDBHelper.
                                        if (calendarDao.getType() == 0) {
                                            sp.edit().putBoolean(calendarDao.getUuid() + "-calendarID", true).commit();
                                        } else {
                                            // Access roles up to 200 use updateCalendarSelect1
                                            // with 0,0 when checked and 1,1 when unchecked; higher
                                            // roles use updateCalendarSelect plus
                                            // updateEventFilterCalendar with the same 0 or 1 flag.
                                            if (calendarDao.getAccessRole() <= 200) {
                                                DataAPIDBHelper.updateCalendarSelect1(
                                                        activity, calendarDao.getUuid(),
                                                        calendarDao.getOwnerAccount(), 0, 0);
                                            } else {
                                                DataAPIDBHelper.updateCalendarSelect(
                                                        activity, calendarDao.getUuid(),
                                                        calendarDao.getOwnerAccount(), 0);
                                                DataAPIDBHelper.updateEventFilterCalendar(activity,
                                                        calendarDao.getOwnerAccount(), calendarDao.getUuid(), 0);
                                            }
                                        }
                                    } else {
                                        if (calendarDao.getType() == 0) {
                                            sp.edit().putBoolean(calendarDao.getUuid() + "-calendarID", false).commit();
                                        } else {
                                            if (calendarDao.getAccessRole() <= 200) {
                                                DataAPIDBHelper.updateCalendarSelect1(
                                                        activity, calendarDao.getUuid(),
                                                        calendarDao.getOwnerAccount(), 1, 1);
                                            } else {
                                                DataAPIDBHelper.updateCalendarSelect(activity, calendarDao.getUuid(),
                                                        calendarDao.getOwnerAccount(), 1);
                                                DataAPIDBHelper.updateEventFilterCalendar(activity,
                                                        calendarDao.getOwnerAccount(), calendarDao.getUuid(), 1);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Calls finish on every tracked activity whose toString contains
                    // "MainActivity", but only after the calendar selection actually changed.
                    for (int i = 0; i < ActivityController.mActivityList.size(); i++) {
                        if (ActivityController.mActivityList.get(i).toString().contains("MainActivity")) {
                            ActivityController.mActivityList.get(i).finish();
                        }
                    }
                }
                // Broadcast before finishing so the providers redraw with the settings just
                // stored.
                updateWidgetnReceive(activity);

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes back the snapshot, undoing any theme or font change the fragment already
                // stored.
                ed.putString("preferences_widget_theme_mini", themeOptions);
                ed.putString("preferences_widget_font_mini", fonSize);
                ed.commit();
                finish();
            }
        });

        // The fragment is added after the listeners so the snapshot above is already taken before
        // any preference change.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.MainContainer, new WidgetSettingMiniFragment())
                .commit();
    }

    @Override
    public void onBackPressed() {
        ed.putString("preferences_widget_theme_mini", themeOptions);
        ed.putString("preferences_widget_font_mini", fonSize);
        ed.commit();
        super.onBackPressed();
    }

    @Override
    public void setCalenInfoResult(Map<String, Boolean> map_result) {
        isSend = true;
        mapResult = map_result;
    }

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to each widget provider: day, agenda,
     * week agenda, month and mini. No widget ids are attached.
     */
    private void updateWidgetnReceive(Activity activity) {
        Intent updateDayView = new Intent(activity, ProviderDay.class);
        updateDayView.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(updateDayView);

        Intent AgendaView = new Intent(activity, ProviderAgenda.class);
        AgendaView.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(AgendaView);

        Intent WeekView = new Intent(activity, ProviderWeekAgenda.class);
        WeekView.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(WeekView);

        Intent updateMonthView = new Intent(activity, ProviderMonth.class);
        updateMonthView.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(updateMonthView);

        Intent updateMiniView = new Intent(activity, ProviderMini.class);
        updateMiniView.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(updateMiniView);
    }
}
