/*
 * Hosts the setup screen for a month widget. It shows WidgetSettingMonthFragment for theme, font
 * and calendar choices. On save it applies any calendar visibility map received through
 * setCalenInfoResult, asks all five widget providers to redraw, and returns RESULT_OK with the
 * widget id. Cancel, back and toolbar navigation instead write back the theme and font values read
 * when the screen opened, then finish with the cancelled result set at the start. Calendar choices
 * wait in mapResult until save, and isSend records that a result arrived.
 */
package com.elnovel.tinycalendar.widget.month;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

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
import com.elnovel.tinycalendar.widget.week.ProviderWeekAgenda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetSettingMonthActivity extends BaseHomeActivity implements CalenInfoAdapter.CalenInfoInterface {
    /**
     * Id of the widget being configured, read from the launching intent and returned in the
     * RESULT_OK intent on save.
     */
    private int mAppWidgetId;
    private Activity activity;
    private SharedPreferences.Editor ed;
    private SharedPreferences sp;
    /**
     * Theme and font values as stored when onCreate ran; every exit except save writes these back
     * to the two keys.
     */
    private String themeOptions, fonSize;
    /**
     * Set only by setCalenInfoResult; while false, save skips all calendar visibility writes and
     * leaves open activities untouched.
     */
    private boolean isSend = false;
    /**
     * Keys are calendar uuids, or tasks&&<account> for a tasks entry; true means the entry was
     * selected.
     */
    private Map<String, Boolean> mapResult = new HashMap<>();
    @Override
    public void onBackPressed() {
        ed.putString("preferences_widget_theme_month", themeOptions);
        ed.putString("preferences_widget_font_month", fonSize);
        ed.commit();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Setting the cancelled result first means any exit other than save reports
        // RESULT_CANCELED to the widget host, and a host that gets that result drops the new
        // widget.
        setResult(RESULT_CANCELED);
        activity = this;
        sp = Utils.getSp(activity);
        ed = sp.edit();

        int colorMain;
        int colorBackGround;
        int colorGrey;
        // Text, background and divider colours are picked once from light or dark mode and applied
        // to the views found below.
        if (Utils.isLightMode(activity)) {
            colorMain = ContextCompat.getColor(activity, R.color.text_black18);
            colorBackGround = ContextCompat.getColor(activity, R.color.white);
            colorGrey = ContextCompat.getColor(activity, R.color.text_black28);
        } else {
            colorMain = ContextCompat.getColor(activity, R.color.white);
            colorBackGround = ContextCompat.getColor(activity, R.color.theme_dark3);
            colorGrey = ContextCompat.getColor(activity, R.color.white7);
        }
        setContentView(R.layout.widget_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.view_month_label));
		
        setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(view -> {
            ed.putString("preferences_widget_theme_month", themeOptions);
            ed.putString("preferences_widget_font_month", fonSize);
            ed.commit();
            finish();
		});
		Utils.setCustomToobarColor(activity, toolbar);
        RelativeLayout li_main = findViewById(R.id.li_main);
        li_main.setBackgroundColor(colorBackGround);
        TextView te_save = findViewById(R.id.te_save);
        TextView te_cancel = findViewById(R.id.te_cancel);
        te_save.setTextColor(colorMain);
        te_cancel.setTextColor(colorMain);

        // Defaults "0" and "1" apply when nothing was stored yet; these snapshots are what cancel
        // and back restore.
        themeOptions = sp.getString("preferences_widget_theme_month", "0");
        fonSize = sp.getString("preferences_widget_font_month", "1");

        TextView lineV = findViewById(R.id.line);
        TextView lineV1 = findViewById(R.id.line1);
        lineV.setBackgroundColor(colorGrey);
        lineV1.setBackgroundColor(colorGrey);
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras the field keeps its default 0, which equals INVALID_APPWIDGET_ID, so that
        // case finishes too.
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // Rebuilds the full calendar list, local calendars converted to CalendarDao and then
        // Google ones, so each key in mapResult can be matched to its type, access role and owner
        // account.
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            List<CalendarDao> eventEntries = new ArrayList<>();
            CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
            for (DOCalendar calendarsEntry : calenDataBaseHelper.getAllLocalCalens(activity)) {
                CalendarDao calendar = Utils.DOCalendarCalendarDao(calendarsEntry);
                eventEntries.add(calendar);
            }
            List<CalendarDao> google = DataAPIDBHelper.selectAllGoogle(activity);
            eventEntries.addAll(google);
            if (isSend) {
                for (Map.Entry<String, Boolean> entry : mapResult.entrySet()) {
                    String key = entry.getKey().toString();
                    boolean value = entry.getValue();

                    for (CalendarDao cal : eventEntries) {
                        // For tasks&&<account> the account part is stored as 1 or 0 under
                        // <account>taskShow, the key the fragment reads with default 1; this
                        // branch sits inside the calendar loop, so it runs only when the list has
                        // at least one calendar.
                        if (key.contains("tasks&&")) {
                            String[] arrayK = key.split("&&");
                            if (value) {
                                sp.edit().putInt(arrayK[1] + "taskShow", 1).commit();
                            } else {
                                sp.edit().putInt(arrayK[1] + "taskShow", 0).commit();
                            }
                        } else {
                            // Values are inverted for the helper calls: selected passes 0 and
                            // unselected passes 1, e.g. a selected Google calendar with access
                            // role 300 gets updateCalendarSelect(..., 0) and
                            // updateEventFilterCalendar(..., 0).
                            if (cal.getUuid().equals(key)) {
                                if (value) {
                                    // Type 0 is handled as a local calendar whose visibility is a
                                    // boolean under <uuid>-calendarID; other types go through
                                    // DataAPIDBHelper.
                                    if (cal.getType() == 0) {
                                        sp.edit().putBoolean(cal.getUuid() + "-calendarID", true).commit();
                                    } else {
                                        // Roles up to 200 take the single two-flag update; higher
                                        // roles update selection and event filter in separate
                                        // calls.
                                        if (cal.getAccessRole() <= 200) {
                                            DataAPIDBHelper.updateCalendarSelect1(activity, cal.getUuid(), cal.getOwnerAccount(), 0, 0);
                                        } else {
                                            DataAPIDBHelper.updateCalendarSelect(activity, cal.getUuid(), cal.getOwnerAccount(), 0);
                                            DataAPIDBHelper.updateEventFilterCalendar(activity, cal.getOwnerAccount(), cal.getUuid(), 0);
                                        }
                                    }
                                } else {
                                    if (cal.getType() == 0) {
                                        sp.edit().putBoolean(cal.getUuid() + "-calendarID", false).commit();
                                    } else {

                                        if (cal.getAccessRole() <= 200) {
                                            DataAPIDBHelper.updateCalendarSelect1(activity, cal.getUuid(), cal.getOwnerAccount(), 1, 1);
                                        } else {
                                            DataAPIDBHelper.updateCalendarSelect(activity, cal.getUuid(), cal.getOwnerAccount(), 1);
                                            DataAPIDBHelper.updateEventFilterCalendar(activity, cal.getOwnerAccount(), cal.getUuid(), 1);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                // Only after calendar choices were applied, every tracked activity whose toString
                // contains MainActivity is finished.
                for (int i = 0; i < ActivityController.mActivityList.size(); i++) {
                    if (ActivityController.mActivityList.get(i).toString().contains("MainActivity")) {
                        ActivityController.mActivityList.get(i).finish();
                    }
                }
            }

            // Runs whether or not calendar choices changed, so theme or font edits also reach the
            // widgets.
            updateWidgetnReceive ( activity );

            // RESULT_OK carrying the same widget id is what lets the host keep the new widget.
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        });
        // Same restore as back and toolbar navigation; the cancelled result from the start of
        // onCreate stays in place.
        findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            ed.putString("preferences_widget_theme_month", themeOptions);
            ed.putString("preferences_widget_font_month", fonSize);
            ed.commit();
            finish();
        });


        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.MainContainer, new WidgetSettingMonthFragment())
                .commit();
    }
    /**
     * Sends one explicit ACTION_APPWIDGET_UPDATE broadcast to each of the day, agenda, week
     * agenda, month and mini month providers in turn, so every widget kind redraws, not only the
     * month one.
     */
    private void updateWidgetnReceive (Activity activity) {
        Intent intent = new Intent(activity, ProviderDay.class);
        // update day
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(intent);

        Intent intent2 = new Intent(activity, ProviderAgenda.class);
        // update agenda
        intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(intent2);


        Intent intent3 = new Intent(activity, ProviderWeekAgenda.class);
        // update week agenda
        intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(intent3);


        Intent intent4 = new Intent(activity, ProviderMonth.class);
        // update month
        intent4.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(intent4);

        Intent intent5 = new Intent(activity, ProviderMini.class);
        // update mini month
        intent5.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        activity.sendBroadcast(intent5);
    }
    @Override
    public void setCalenInfoResult(Map<String, Boolean> res) {
        isSend = true;
        mapResult = res;
    }
}
