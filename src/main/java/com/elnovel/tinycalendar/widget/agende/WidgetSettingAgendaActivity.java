/*
 * The configuration screen for a newly placed agenda widget. It hosts WidgetSettingAgendaFragment
 * for the theme, font size and day-range options, and it receives calendar visibility choices
 * through setCalenInfoResult. The four agenda settings are read into fields in onCreate; back,
 * toolbar navigation and Cancel write those values back and close the screen. Save redraws this
 * widget, stores calendar and task visibility, sends update broadcasts to the five widget
 * providers, and returns RESULT_OK with the widget ID.
 */
package com.elnovel.tinycalendar.widget.agende;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.elnovel.tinycalendar.widget.day.ProviderDay;
import com.elnovel.tinycalendar.widget.minimonth.ProviderMini;
import com.elnovel.tinycalendar.widget.month.ProviderMonth;
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WidgetSettingAgendaActivity extends BaseHomeActivity implements CalenInfoAdapter.CalenInfoInterface {

    private Activity activity;
    /**
     * The widget being configured. It stays 0, which equals INVALID_APPWIDGET_ID, when the
     * launching intent carries no extras.
     */
    private int mAppWidgetId;
    private SharedPreferences sp;

    private SharedPreferences.Editor ed;
    /**
     * These four fields hold the settings as read in onCreate. Every exit except Save writes them
     * back, so edits made in the fragment are undone unless Save is used.
     */
    private String themeOptions;//0
    private String fonSize;//1
    private String showEvnetDay;//7
    private boolean isShowEnd;//true

    /**
     * Set only by setCalenInfoResult. Save applies mapResult only when this is true, so calendar
     * visibility is left as it was if no result arrived.
     */
    private boolean isSend =false;
    /**
     * Keys are calendar UUIDs, or "tasks&&" followed by an account. Values are the chosen
     * visibility.
     */
    private Map<String, Boolean> mapResult = new HashMap<>();

    /**
     * Sends ACTION_APPWIDGET_UPDATE with no widget IDs to each provider in turn, so every widget
     * kind redraws with the new settings.
     */
    private void updateWidgetnReceive(Activity activity) {
        Intent update = new Intent(activity, ProviderDay.class);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(update);
        update = new Intent(activity, ProviderAgenda.class);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(update);
        update = new Intent(activity, ProviderWeekAgenda.class);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(update);
        update = new Intent(activity, ProviderMonth.class);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(update);
        update = new Intent(activity, ProviderMini.class);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(update);
    }

    @Override
    public void onBackPressed() {
        // Restores the values read at start before leaving. The result is still RESULT_CANCELED.
        ed.putString("preferences_widget_theme_agenda", themeOptions);
        ed.putString("preferences_widget_font_agenda", fonSize);
        ed.putString("pref_show_event_for", showEvnetDay);
        ed.putBoolean("preferences_widget_show_end_agenda", isShowEnd);
        // commit writes synchronously, so the restored values are stored before the activity
        // closes.
        ed.commit();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so any exit other than Save tells the host to discard the widget.
        setResult(RESULT_CANCELED);
        activity = this;
        sp = Utils.getSp(activity);
        ed = sp.edit();
        int textColor = 0;
        int bgColor = 0;
        int bgColor1 = 0;
        // The text and divider colours follow the light or dark mode of the app.
        if (Utils.isLightMode(activity)) {
            textColor = ContextCompat.getColor(activity, R.color.text_black18);
            bgColor = ContextCompat.getColor(activity, R.color.white);
            bgColor1 = ContextCompat.getColor(activity, R.color.text_black28);
        } else {
            textColor = ContextCompat.getColor(activity, R.color.white);
            bgColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            bgColor1 = ContextCompat.getColor(activity, R.color.white7);
        }

        setContentView(R.layout.widget_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.widget_view_agenda_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            ed.putString("preferences_widget_theme_agenda", themeOptions);
            ed.putString("preferences_widget_font_agenda", fonSize);
            ed.putString("pref_show_event_for", showEvnetDay);
            ed.putBoolean("preferences_widget_show_end_agenda", isShowEnd);
            ed.commit();
            // finishAndRemoveTask also removes the task from recents; Cancel only calls finish.
            finishAndRemoveTask();
        });

        Utils.setCustomToobarColor(activity,toolbar);
        RelativeLayout li_main = findViewById(R.id.li_main);

        li_main.setBackgroundColor(bgColor);

        TextView te_save = findViewById(R.id.te_save);
        TextView te_cancel = findViewById(R.id.te_cancel);
        te_save.setTextColor(textColor);
        te_cancel.setTextColor(textColor);

        TextView line = findViewById(R.id.line);
        TextView line1 = findViewById(R.id.line1);

        line.setBackgroundColor(bgColor1);
        line1.setBackgroundColor(bgColor1);

        // The defaults are theme "0", font "1", 7 days and end times shown.
        themeOptions = sp.getString("preferences_widget_theme_agenda", "0");
        fonSize = sp.getString("preferences_widget_font_agenda", "1");
        showEvnetDay = sp.getString("pref_show_event_for", "7");
        isShowEnd = sp.getBoolean("preferences_widget_show_end_agenda", true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // finish() does not end onCreate early. The rest of the setup still runs, and the activity
        // closes afterwards.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        findViewById(R.id.save_btn).setOnClickListener(v -> {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetSettingAgendaActivity.this);

            // Draws only this widget right away, before the broadcasts at the end of this handler.
            ProviderAgenda.performUpdate(WidgetSettingAgendaActivity.this, appWidgetManager, new int[]{mAppWidgetId}, null);

            ArrayList<CalendarDao> calendarList = new ArrayList<>();
            ArrayList<DOCalendar> doCalendarList = new CalenDataBaseHelper().getAllLocalCalens(activity);
            CalendarDao dao;
            for (DOCalendar doCalendar : doCalendarList) {
                dao = Utils.DOCalendarCalendarDao(doCalendar);
                // A local calendar with no stored flag counts as shown, and true is written for
                // it. On first use, all local calendars are visible.
                if(!sp.contains(doCalendar.get_id()+"-calendarID")){
                    sp.edit().putBoolean(doCalendar.get_id()+"-calendarID",true).commit();
                    dao.setSelected(true);
                }else if(sp.getBoolean(doCalendar.get_id()+"-calendarID",true)){
                    dao.setSelected(true);
                }else{
                    dao.setSelected(false);
                }
                calendarList.add(dao);
            }
            // Account calendars keep the selection state that DataAPIDBHelper returns.
            calendarList.addAll(DataAPIDBHelper.selectAllGoogle(activity));
            if (isSend) {
                for (Map.Entry<String, Boolean> element : mapResult.entrySet()) {
                    String uuid = element.getKey();
                    boolean b = element.getValue();
                    for (CalendarDao dao2 : calendarList) {
                        // Task entries match no calendar. "tasks&&acct" splits to "acct", and 1 or
                        // 0 is stored under "accttaskShow". This write happens on each pass over
                        // calendarList, and continue skips the UUID check.
                        if(uuid.contains("tasks&&")){
                            String[] split = uuid.split("&&");
                            if(b){
                                sp.edit().putInt(split[1]+"taskShow",1).commit();
                            }else{
                                sp.edit().putInt(split[1]+"taskShow",0).commit();
                            }
                            continue;
                        }
                        if (dao2.getUuid().equals(uuid)) {
                            if (b) {
                                // Type 0 is a local calendar, kept as a boolean preference keyed
                                // by UUID. Other calendars are updated through DataAPIDBHelper.
                                if (dao2.getType() == 0) {
                                    sp.edit().putBoolean(dao2.getUuid()+"-calendarID",true).commit();
                                } else {
                                    // The flag is inverted: 0 means shown. Roles above 200 also
                                    // update the event filter for that calendar.
                                    if (dao2.getAccessRole() <= 200) {
                                        DataAPIDBHelper.updateCalendarSelect1(activity, dao2.getUuid(), dao2.getOwnerAccount(), 0, 0);
                                    } else {
                                        DataAPIDBHelper.updateCalendarSelect(activity, dao2.getUuid(), dao2.getOwnerAccount(), 0);
                                        DataAPIDBHelper.updateEventFilterCalendar(activity, dao2.getOwnerAccount(), dao2.getUuid(), 0);
                                    }
                                }
                            } else {
                                if (dao2.getType() == 0) {
                                    sp.edit().putBoolean(dao2.getUuid()+"-calendarID",false).commit();
                                } else {
                                    if (dao2.getAccessRole() <= 200) {
                                        // Hidden is passed as 1, the mirror of the shown branch
                                        // above.
                                        DataAPIDBHelper.updateCalendarSelect1(activity, dao2.getUuid(), dao2.getOwnerAccount(), 1, 1);
                                    } else {
                                        DataAPIDBHelper.updateCalendarSelect(activity, dao2.getUuid(), dao2.getOwnerAccount(), 1);
                                        DataAPIDBHelper.updateEventFilterCalendar(activity, dao2.getOwnerAccount(), dao2.getUuid(), 1);
                                    }
                                }
                            }
                        }
                    }
                }
                // Once visibility has changed, closes any open activity whose toString contains
                // "MainActivity".
                for (int a = 0; a < ActivityController.mActivityList.size(); a++) {
                    if (ActivityController.mActivityList.get(a).toString().contains("MainActivity")) {
                        ActivityController.mActivityList.get(a).finish();
                    }
                }
            }
            updateWidgetnReceive(activity);
            // Returning the widget ID with RESULT_OK lets the host keep the new widget.
            final Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        });
        // Cancel restores the values read at start and leaves with RESULT_CANCELED.
        findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            ed.putString("preferences_widget_theme_agenda", themeOptions);
            ed.putString("preferences_widget_font_agenda", fonSize);
            ed.putString("pref_show_event_for", showEvnetDay);
            ed.putBoolean("preferences_widget_show_end_agenda", isShowEnd);
            ed.commit();
            finish();
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.MainContainer, new WidgetSettingAgendaFragment())
                .commit();
    }

    @Override
    public void setCalenInfoResult(Map<String, Boolean> mData) {
        // Only records the map. Nothing is written until Save is pressed.
        isSend = true;
        mapResult = mData;
    }
}
