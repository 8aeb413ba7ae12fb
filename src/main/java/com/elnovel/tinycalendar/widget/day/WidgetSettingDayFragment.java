/*
 * Preference screen for the day widget. It loads the theme and font list preferences from
 * preference_widget_day and shows each chosen entry as its summary. It also builds a calendar map
 * grouped by account, with local groups keyed "<ownerAccount>*|*", Google groups keyed by owner
 * account, and an optional synthetic Tasks entry. Tapping the calendar-display preference passes
 * that map to CalenInfoDialog. getData runs once in onCreate, so the map reflects the calendars
 * present at that moment.
 */
package com.elnovel.tinycalendar.widget.day;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.CalenInfoDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class WidgetSettingDayFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    private Activity activity;

    private SharedPreferences sp;

    private ListPreference preferences_widget_theme;
    private ListPreference preferences_widget_font;

    /**
     * Sorted by group key. mGrouList holds the same keys in the same order.
     */
    private TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    private ArrayList<String> mGrouList = new ArrayList<>();

    private void getData() {
        // Same source order as the activity's save handler, so uuids line up with the selection
        // map it receives.
        ArrayList<CalendarDao> TotalData = new ArrayList<>();

        ArrayList<DOCalendar> mCalendars = new CalenDataBaseHelper().getAllLocalCalens(activity);
        for (DOCalendar doCalendar : mCalendars) {
            CalendarDao calendarDaoLocal = Utils.DOCalendarCalendarDao(doCalendar);
            TotalData.add(calendarDaoLocal);
        }
        TotalData.addAll(DataAPIDBHelper.selectAllGoogle(activity));

        // Clearing first means a repeated call rebuilds the groups with fresh lists instead of
        // appending duplicates.
        mData.clear();
        mGrouList.clear();

        ArrayList<CalendarDao> group_data = null;
        for (int j = 0; j < TotalData.size(); j++) {
            CalendarDao mCalendarDao = TotalData.get(j);

            if (mCalendarDao.getType() == 0) {
                // local calendars are grouped under "<ownerAccount>*|*"
                String typeLocal = mCalendarDao.getOwnerAccount() + "*|*";
                // Either starts a new list for the group or extends the existing one, then puts it
                // back under the same key.
                if (!mData.containsKey(typeLocal))
                    group_data = new ArrayList<>();
                else
                    group_data = mData.get(typeLocal);

                group_data.add(mCalendarDao);
                mData.put(typeLocal, group_data);
            } else {
                String ownerAccoutKey = mCalendarDao.getOwnerAccount();
                if (!mData.containsKey(ownerAccoutKey))
                    group_data = new ArrayList<>();
                else
                    group_data = mData.get(ownerAccoutKey);

                group_data.add(mCalendarDao);
                mData.put(ownerAccoutKey, group_data);
            }
        }

        // The Tasks entry is added only when "preferences_google_task" is true, and only to groups
        // without the "*|*" marker.
        boolean tasks_show = sp.getBoolean("preferences_google_task", false);
        for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
            String ownerAccount = entry.getKey();

            mGrouList.add(ownerAccount);

            ArrayList<CalendarDao> groupCalendars = entry.getValue();
            if (!ownerAccount.contains("*|*")) {
                if (tasks_show) {
                    CalendarDao task = new CalendarDao();
                    task.setAccessRole("owner");
                    task.setOwnerAccount(ownerAccount);
                    // For owner "a@b" the uuid is "tasks&&a@b"; the activity splits on "&&" to
                    // recover the owner.
                    task.setUuid("tasks&&" + ownerAccount);
                    task.setSummary("Tasks");
                    task.setColorId("23");
                    task.setDeleted(false);
                    task.setHidden(false);
                    // Selected unless "<owner>taskShow" was stored as 0; a missing key counts as
                    // 1.
                    if (sp.getInt(ownerAccount + "taskShow", 1) == 1) {
                        task.setSelected(true);
                    } else {
                        task.setSelected(false);
                    }
                    groupCalendars.add(task);
                }
            }

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreate, so activity is set before Utils.getSp uses it.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = Utils.getSp(activity);

        // super.onCreate has already run onCreatePreferences, so these keys are present.
        preferences_widget_theme = (ListPreference) findPreference("preferences_widget_theme_day");
        preferences_widget_font = (ListPreference) findPreference("preferences_widget_font_day");

        preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        preferences_widget_font.setSummary(preferences_widget_font.getEntry());

        Preference preferences_widget_calen_display = findPreference("preferences_widget_calen_display");

        preferences_widget_theme.setOnPreferenceChangeListener(this);
        preferences_widget_font.setOnPreferenceChangeListener(this);

        getData();

        // Opens the dialog only when at least one group exists; otherwise a toast says no
        // calendars were found.
        preferences_widget_calen_display.setOnPreferenceClickListener((Preference preference) -> {
            if (mData.size() > 0) {
                CalenInfoDialog dialog = new CalenInfoDialog(activity, mData, mGrouList);
                dialog.show(getChildFragmentManager(), "");
            } else {
                Toast.makeText(activity, getString(R.string.no_calendars_found_all_label), Toast.LENGTH_SHORT).show();
            }
            return false;
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_widget_day);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            }
        });
    }

    /**
     * For the two list preferences, setValue stores the value and the summary is refreshed by
     * hand. Returning false stops the framework from storing it a second time, while any other
     * preference returns true and saves normally.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == preferences_widget_theme) {
            preferences_widget_theme.setValue((String) newValue);
            preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        } else if (preference == preferences_widget_font) {
            preferences_widget_font.setValue((String) newValue);
            preferences_widget_font.setSummary(preferences_widget_font.getEntry());
        } else
            return true;

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers a listener whose callback is empty, so preference changes trigger nothing
        // extra here.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            }
        });
    }
}
