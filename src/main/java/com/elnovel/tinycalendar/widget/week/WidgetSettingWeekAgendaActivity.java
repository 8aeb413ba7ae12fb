/*
 * Configuration screen for the week-agenda home-screen widget. It starts with a cancelled result,
 * reads the widget id from the launching intent, colours itself for light or dark mode, and hosts
 * a fragment whose calendar visibility choices arrive through setCalenInfoResult. Saving applies
 * those choices to preferences or the calendar tables, closes any open main screen, broadcasts
 * refreshes to five widget providers and returns RESULT_OK with the id. Cancel, toolbar navigation
 * and back each rewrite the theme and font keys with the values read at startup, then close. The
 * fields isSend and mapResult carry state from the fragment callback to the save handler.
 */
package com.elnovel.tinycalendar.widget.week;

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
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetSettingWeekAgendaActivity extends BaseHomeActivity implements CalenInfoAdapter.CalenInfoInterface {

    private int mAppWidgetId;
    /**
     * Stays false until setCalenInfoResult runs; while false, save skips every calendar and task
     * update and only refreshes widgets.
     */
    private boolean isSend = false;
    private Activity mActivity;
    private String fonSize, themeOptions;
    private SharedPreferences.Editor ed;
    private SharedPreferences sp;
    private int titleColor, titleColor1, mMain_bg, lineColor;
    private boolean isLight;
    /**
     * Keys are either calendar UUIDs or strings of the form "tasks&&<id>"; a true value means
     * shown.
     */
    private Map<String, Boolean> mapResult = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that every exit except the save button reports cancellation to the widget
        // host, which then does not keep the widget.
        setResult(RESULT_CANCELED);
        mActivity = WidgetSettingWeekAgendaActivity.this;

        // ed and sp wrap the same preferences returned by Utils.getSp, so edits through ed are
        // visible through sp after commit.
        ed = Utils.getSp(this).edit();
        sp = Utils.getSp(mActivity);

        isLight = Utils.isLightMode(mActivity);
        if (isLight) {
            titleColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.text_black20);
            mMain_bg = ContextCompat.getColor(mActivity, R.color.white);
            lineColor = ContextCompat.getColor(mActivity, R.color.text_black28);
        } else {
            titleColor = ContextCompat.getColor(mActivity, R.color.white);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.white2);
            mMain_bg = ContextCompat.getColor(mActivity, R.color.theme_dark3);
            lineColor = ContextCompat.getColor(mActivity, R.color.white7);
        }

        setContentView(R.layout.widget_setting);
        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.toolbar);

        mToolbar.setTitle(getResources().getString(R.string.view_week_agenda_label));
        this.setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ed.putString("preferences_widget_theme_week_agenda", themeOptions);
                ed.putString("preferences_widget_font_week_agenda", fonSize);
                ed.commit();
                finish();
            }
        });

        Utils.setCustomToobarColor(mActivity, mToolbar);

        RelativeLayout li_main = (RelativeLayout) findViewById(R.id.li_main);
        li_main.setBackgroundColor(mMain_bg);

        TextView te_save_txt = (TextView) findViewById(R.id.te_save);
        TextView te_cancel_txt = (TextView) findViewById(R.id.te_cancel);
        te_save_txt.setTextColor(titleColor);
        te_cancel_txt.setTextColor(titleColor);
        TextView line = (TextView) findViewById(R.id.line);
        TextView line1 = (TextView) findViewById(R.id.line1);
        line.setBackgroundColor(lineColor);
        line1.setBackgroundColor(lineColor);

        // These values are kept so cancel, navigation and back can write them back. The defaults
        // are "0" for theme and "1" for font when nothing is stored.
        themeOptions = sp.getString("preferences_widget_theme_week_agenda", "0");
        fonSize = sp.getString("preferences_widget_font_week_agenda", "1");

        Bundle extras = getIntent().getExtras();
        // If there are no extras, mAppWidgetId keeps its field default of 0. That equals
        // AppWidgetManager.INVALID_APPWIDGET_ID, so the check below closes the screen.
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        this.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CalendarDao> daos = new ArrayList<>();
                CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
                // Local calendars are converted to CalendarDao and merged with the Google
                // calendars, so one list serves both kinds of key.
                List<DOCalendar> mList = calenDataBaseHelper.getAllLocalCalens(mActivity);

                for (DOCalendar item : mList) {
                    daos.add(Utils.DOCalendarCalendarDao(item));
                }
                List<CalendarDao> accounts = DataAPIDBHelper.selectAllGoogle(mActivity);

                daos.addAll(accounts);

                if (isSend) {
                    // Each map entry is compared against every calendar in daos. A task key is
                    // written once per calendar and then skips the UUID match. With an empty
                    // calendar list, no entry is written at all.
                    for (Map.Entry<String, Boolean> entry : mapResult.entrySet()) {
                        String key = entry.getKey().toString();
                        boolean boolent = entry.getValue();

                        for (CalendarDao dao : daos) {
                            // For example, key "tasks&&42" splits into ["tasks", "42"], and the
                            // visibility flag is stored as int 1 or 0 under "42taskShow".
                            if (key.contains("tasks&&")) {
                                String[] re = key.split("&&");
                                if (boolent) {
                                    sp.edit().putInt(re[1] + "taskShow", 1).commit();
                                } else {
                                    sp.edit().putInt(re[1] + "taskShow", 0).commit();
                                }
                                continue;
                            }

                            if (dao.getUuid().equals(key)) {
                                if (boolent) {
                                    // Type 0 calendars keep their visibility as a boolean
                                    // preference named "<uuid>-calendarID". Other types are
                                    // updated through DataAPIDBHelper instead.
                                    if (dao.getType() == 0) {
                                        sp.edit().putBoolean(dao.getUuid() + "-calendarID", true).commit();
                                    } else {
                                        // For access role 200 or lower, updateCalendarSelect1
                                        // takes two flags. Higher roles update both the selection
                                        // and the event filter. In both branches the flag is 0
                                        // when the calendar is shown and 1 when it is hidden.
                                        if (dao.getAccessRole() <= 200) {
                                            DataAPIDBHelper.updateCalendarSelect1(mActivity, dao.getUuid(), dao.getOwnerAccount(), 0, 0);
                                        } else {
                                            DataAPIDBHelper.updateCalendarSelect(mActivity, dao.getUuid(), dao.getOwnerAccount(), 0);
                                            DataAPIDBHelper.updateEventFilterCalendar(mActivity, dao.getOwnerAccount(), dao.getUuid(), 0);
                                        }
                                    }
                                } else {
                                    if (dao.getType() == 0) {
                                        sp.edit().putBoolean(dao.getUuid() + "-calendarID", false).commit();
                                    } else {
                                        if (dao.getAccessRole() <= 200) {
                                            DataAPIDBHelper.updateCalendarSelect1(mActivity, dao.getUuid(), dao.getOwnerAccount(), 1, 1);
                                        } else {
                                            DataAPIDBHelper.updateCalendarSelect(mActivity, dao.getUuid(), dao.getOwnerAccount(), 1);
                                            DataAPIDBHelper.updateEventFilterCalendar(mActivity, dao.getOwnerAccount(), dao.getUuid(), 1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only runs after calendar choices were applied. It finishes each tracked
                    // activity whose toString contains "MainActivity".
                    for (int i = 0; i < ActivityController.mActivityList.size(); i++) {
                        if (ActivityController.mActivityList.get(i).toString().contains("MainActivity")) {
                            ActivityController.mActivityList.get(i).finish();
                        }
                    }
                }
                // Widget refresh and the OK result happen whether or not any choices were
                // received.
                updateWidgetnReceive(mActivity);
                Intent resultValue = new Intent();
                // The host expects the configured widget's id in the result intent for RESULT_OK.
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();
            }
        });

        this.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restore as the toolbar navigation; the result stays RESULT_CANCELED from
                // onCreate.
                ed.putString("preferences_widget_theme_week_agenda", themeOptions);
                ed.putString("preferences_widget_font_week_agenda", fonSize);
                ed.commit();
                finish();
            }
        });

        // The fragment fills R.id.MainContainer. The selection map reaches this activity only
        // through setCalenInfoResult.
        WidgetSettingWeekAgendaFragment widgetSettingWeekAgendaFragment = new WidgetSettingWeekAgendaFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, widgetSettingWeekAgendaFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Restores the two keys before the default back handling finishes the activity with the
        // cancelled result.
        ed.putString("preferences_widget_theme_week_agenda", themeOptions);
        ed.putString("preferences_widget_font_week_agenda", fonSize);
        ed.commit();
        super.onBackPressed();
    }

    @Override
    public void setCalenInfoResult(Map<String, Boolean> result) {
        isSend = true;
        mapResult = result;
    }

    /**
     * Day, agenda, month and mini-month providers get the standard update action. The week-agenda
     * provider gets the custom action "refresh_week_agenda_view". None of the intents names
     * specific widget ids.
     */
    private void updateWidgetnReceive(Activity mActivity) {
        Intent mIntent = new Intent(mActivity, ProviderDay.class);
        mIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(mIntent);

        Intent agendaIntent = new Intent(mActivity, ProviderAgenda.class);
        agendaIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(agendaIntent);

        Intent weekIntent = new Intent(mActivity, ProviderWeekAgenda.class);
        weekIntent.setAction("refresh_week_agenda_view");
        mActivity.sendBroadcast(weekIntent);

        Intent monthIntent = new Intent(mActivity, ProviderMonth.class);
        monthIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(monthIntent);

        Intent minimonthIntent = new Intent(mActivity, ProviderMini.class);
        minimonthIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mActivity.sendBroadcast(minimonthIntent);
    }
}
