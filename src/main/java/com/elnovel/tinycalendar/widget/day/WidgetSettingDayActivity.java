/*
 * Configuration screen for a day-view home-screen widget. It hosts WidgetSettingDayFragment for
 * theme, font and calendar choices, and receives the calendar selection map through
 * setCalenInfoResult. On save it writes those selections either to shared preferences or through
 * DataAPIDBHelper, redraws this widget id, broadcasts an update to five widget providers, and
 * returns RESULT_OK with the id. The back, toolbar-navigation and cancel paths write the theme and
 * font values loaded in onCreate back to preferences and finish without RESULT_OK.
 */
package com.elnovel.tinycalendar.widget.day;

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
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class WidgetSettingDayActivity extends BaseHomeActivity implements CalenInfoAdapter.CalenInfoInterface {
    private Activity activity;

    /**
     * Theme and font values as read in onCreate (defaults "0" and "1"); every exit path except
     * save writes these back unchanged.
     */
    private String themeOptions;
    private String fonSize;

    /**
     * Read from the launching intent's extras; if there are no extras it keeps the field default
     * 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private int mAppWidgetId;

    private SharedPreferences sp;
    /**
     * Shared editor used for the theme, font and time writes; the save path uses fresh sp.edit()
     * editors instead.
     */
    private SharedPreferences.Editor e;

    /**
     * Becomes true only in setCalenInfoResult; while false, save skips applying calendar
     * selections and closing MainActivity.
     */
    private boolean isSend = false;
    /**
     * Keys are calendar uuids or "tasks&&<ownerAccount>", and values are the checked state. It is
     * replaced wholesale by setCalenInfoResult, not merged.
     */
    private Map<String, Boolean> mapResult = new HashMap<>();

    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to each of the five provider classes, so
     * every widget type redraws after settings change. No widget ids are attached to these
     * intents.
     */
    private void updateWidgetnReceive(Activity mActivity) {

        Intent intentDay = new Intent(mActivity, ProviderDay.class);
        intentDay.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intentDay);

        Intent intentToDoList = new Intent(mActivity, ProviderAgenda.class);
        intentToDoList.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intentToDoList);

        Intent intentWeekAgenda = new Intent(mActivity, ProviderWeekAgenda.class);
        intentWeekAgenda.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intentWeekAgenda);

        Intent intentMonth = new Intent(mActivity, ProviderMonth.class);
        intentMonth.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intentMonth);

        Intent intentMini = new Intent(mActivity, ProviderMini.class);
        intentMini.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(intentMini);
    }

    /**
     * System back restores the theme and font loaded at creation before the default back handling
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {

        e.putString("preferences_widget_theme_day", themeOptions);
        e.putString("preferences_widget_font_day", fonSize);
        e.commit();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that finishing by any route other than save reports the widget as not
        // configured to the host.
        setResult(RESULT_CANCELED);

        activity = this;

        sp = Utils.getSp(activity);
        e = sp.edit();

        int mainColor;
        int mainBKColor;
        int mainLine;
        if (Utils.isLightMode(activity)) {
            mainColor = ContextCompat.getColor(activity, R.color.text_black18);
            mainBKColor = ContextCompat.getColor(activity, R.color.white);
            mainLine = ContextCompat.getColor(activity, R.color.text_black28);
        } else {
            mainColor = ContextCompat.getColor(activity, R.color.white);
            mainBKColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            mainLine = ContextCompat.getColor(activity, R.color.white7);
        }

        GregorianCalendar todayGregorian = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));
        // Stores the current instant under "widget_day_time" each time the screen opens.
        e.putLong("widget_day_time", todayGregorian.getTimeInMillis());
        e.commit();

        setContentView(R.layout.widget_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.widget_view_day_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener((View view) -> {
            e.putString("preferences_widget_theme_day", themeOptions);
            e.putString("preferences_widget_font_day", fonSize);
            e.commit();

            finish();
        });

        Utils.setCustomToobarColor(activity, toolbar);

        RelativeLayout li_main = (RelativeLayout) findViewById(R.id.li_main);
        li_main.setBackgroundColor(mainBKColor);
        TextView te_save = (TextView) findViewById(R.id.te_save);
        TextView te_cancel = (TextView) findViewById(R.id.te_cancel);
        te_save.setTextColor(mainColor);
        te_cancel.setTextColor(mainColor);

        TextView line = (TextView) findViewById(R.id.line);
        TextView line1 = (TextView) findViewById(R.id.line1);
        line.setBackgroundColor(mainLine);
        line1.setBackgroundColor(mainLine);

        String s = "0";
        themeOptions = sp.getString("preferences_widget_theme_day", s);

        String f = "1";
        fonSize = sp.getString("preferences_widget_font_day", f);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // No usable widget id means there is nothing to configure.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        findViewById(R.id.save_btn).setOnClickListener(view -> {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetSettingDayActivity.this);
            // Renders this one widget immediately with the current settings, before the broader
            // broadcast below.
            ProviderDay.performUpdate(WidgetSettingDayActivity.this, appWidgetManager, new int[]{mAppWidgetId}, null);

            // Rebuilds the same combined list the fragment uses: local calendars converted to
            // CalendarDao first, then Google calendars.
            ArrayList<CalendarDao> TotalData = new ArrayList<>();

            ArrayList<DOCalendar> mCalendars = new CalenDataBaseHelper().getAllLocalCalens(WidgetSettingDayActivity.this);
            for (DOCalendar doCalendar : mCalendars) {
                CalendarDao calendarDaoLocal = Utils.DOCalendarCalendarDao(doCalendar);
                TotalData.add(calendarDaoLocal);
            }
            TotalData.addAll(DataAPIDBHelper.selectAllGoogle(WidgetSettingDayActivity.this));

            // Selections apply only if the calendar dialog reported a result during this session.
            if (isSend) {
                for (Map.Entry<String, Boolean> entry : mapResult.entrySet()) {
                    String key = entry.getKey().toString();
                    boolean check = (boolean) entry.getValue();

                    // Each map entry is checked against every calendar. A task key does not depend
                    // on the calendar, so it is written once per pass with the same value; if the
                    // list is empty, nothing is written.
                    for (int z = 0; z < TotalData.size(); z++) {
                        CalendarDao calendarDao = TotalData.get(z);
                        // task entries are keyed as "tasks&&<ownerAccount>"
                        if (key.contains("tasks&&")) {
                            // For example, "tasks&&a@b" splits into ["tasks", "a@b"], giving the
                            // key "a@btaskShow". The fragment reads that key with a default of 1.
                            String[] keyTastType = key.split("&&");
                            if (check) {
                                sp.edit().putInt(keyTastType[1] + "taskShow", 1).commit();
                            } else {
                                sp.edit().putInt(keyTastType[1] + "taskShow", 0).commit();
                            }
                        } else {
                            if (calendarDao.getUuid().equals(key)) {
                                if (check) {
                                    // Type 0 marks a local calendar, whose visibility is the
                                    // boolean "<uuid>-calendarID".
                                    if (calendarDao.getType() == 0) {
                                        sp.edit().putBoolean(calendarDao.getUuid() + "-calendarID", true).commit();
                                    } else {
                                        // Google calendars are split on a numeric access role of
                                        // 200. Roles at or below it use updateCalendarSelect1, and
                                        // higher roles also update the event filter. A checked
                                        // calendar passes 0 and an unchecked one passes 1.
                                        if (calendarDao.getAccessRole() <= 200) {
                                            DataAPIDBHelper.updateCalendarSelect1(activity, calendarDao.getUuid(), calendarDao.getOwnerAccount(), 0, 0);
                                        } else {
                                            DataAPIDBHelper.updateCalendarSelect(activity, calendarDao.getUuid(), calendarDao.getOwnerAccount(), 0);
                                            DataAPIDBHelper.updateEventFilterCalendar(activity, calendarDao.getOwnerAccount(), calendarDao.getUuid(), 0);
                                        }
                                    }
                                } else {
                                    if (calendarDao.getType() == 0) {
                                        sp.edit().putBoolean(calendarDao.getUuid() + "-calendarID", false).commit();
                                    } else {
                                        if (calendarDao.getAccessRole() <= 200) {
                                            DataAPIDBHelper.updateCalendarSelect1(activity, calendarDao.getUuid(), calendarDao.getOwnerAccount(), 1, 1);
                                        } else {
                                            DataAPIDBHelper.updateCalendarSelect(activity, calendarDao.getUuid(), calendarDao.getOwnerAccount(), 1);
                                            DataAPIDBHelper.updateEventFilterCalendar(activity, calendarDao.getOwnerAccount(), calendarDao.getUuid(), 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // After selections change, every open activity whose toString contains
                // "MainActivity" is finished.
                for (int i = 0; i < ActivityController.mActivityList.size(); i++) {
                    if (ActivityController.mActivityList.get(i).toString().contains("MainActivity")) {
                        ActivityController.mActivityList.get(i).finish();
                    }
                }
            }

            updateWidgetnReceive(activity);

            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // Replaces the RESULT_CANCELED set in onCreate, so the host keeps the widget.
            setResult(RESULT_OK, resultValue);
            finish();
        });

        // Cancel writes back the values loaded at creation and leaves RESULT_CANCELED in place.
        findViewById(R.id.cancel_btn).setOnClickListener(view -> {
            e.putString("preferences_widget_theme_day", themeOptions);
            e.putString("preferences_widget_font_day", fonSize);
            e.commit();
            finish();
        });

        // The fragment fills MainContainer. setCalenInfoResult is this activity's
        // CalenInfoAdapter.CalenInfoInterface callback.
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new WidgetSettingDayFragment()).commit();

    }

    @Override
    public void setCalenInfoResult(Map<String, Boolean> mData) {
        // Keeps the whole map by reference and enables the save-time processing.
        isSend = true;
        mapResult = mData;
    }
}
