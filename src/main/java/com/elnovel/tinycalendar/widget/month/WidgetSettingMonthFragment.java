/*
 * Preference screen for the month widget: two list preferences for theme and font, whose summaries
 * show the chosen entry, and one entry that opens a calendar picker dialog. In onCreate, getData
 * groups local and Google calendars by owner account into a sorted map, adding a synthetic Tasks
 * entry to Google groups when Google tasks are enabled. The click handler hands that map and its
 * ordered group keys to CalenInfoDialog, or shows a toast when no group exists.
 */
package com.elnovel.tinycalendar.widget.month;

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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WidgetSettingMonthFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private Activity activity;
    /**
     * Bound to the preferences_widget_theme_month and preferences_widget_font_month keys that the
     * activity also reads and restores.
     */
    private ListPreference preferences_widget_theme, preferences_widget_font;
    private SharedPreferences sp;
    /**
     * Calendars grouped by owner account, local groups keyed with a *|* suffix; as a TreeMap it
     * iterates in sorted key order.
     */
    private TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    /**
     * Group keys in the TreeMap's order, passed with mData to the dialog.
     */
    private ArrayList<String> mGrouList = new ArrayList<>();
    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreate, so activity is set when onCreate needs it for Utils.getSp
        // and getData.
        super.onAttach(activity);
        this.activity = activity;
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // super.onCreate calls onCreatePreferences, which inflates the XML, so the findPreference
        // calls below only find entries after this line.
        super.onCreate(savedInstanceState);
        sp = Utils.getSp(activity);
        preferences_widget_theme = findPreference("preferences_widget_theme_month");
        preferences_widget_font = findPreference("preferences_widget_font_month");

        // Summary shows the selected entry's label rather than its stored value.
        preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        preferences_widget_font.setSummary(preferences_widget_font.getEntry());
        Preference preferences_widget_calen = findPreference("preferences_widget_calen_display");
        preferences_widget_theme.setOnPreferenceChangeListener(this);
        preferences_widget_font.setOnPreferenceChangeListener(this);
        // Groups are built once here; calendars added while the screen is open show up only when
        // the fragment is created again.
        getData();
        preferences_widget_calen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog gets the live mData and mGrouList fields; with no groups at all a
                // toast is shown instead.
                if (mData.size() > 0) {
                    CalenInfoDialog calenInfoDialog = new CalenInfoDialog(activity, mData, mGrouList);
                    calenInfoDialog.show(getChildFragmentManager(), "");
                } else {
                    Toast.makeText(activity, getString(R.string.no_calendars_found_all_label), Toast.LENGTH_SHORT).show();
                }


                return false;
            }
        });


    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_widget_month);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
                new SharedPreferences.OnSharedPreferenceChangeListener() {

                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                          String key) {
                    }
                });
    }

    /**
     * For theme and font the value is set and the summary refreshed here, and false is returned so
     * the framework does not store the value a second time; any other preference returns true and
     * is stored normally.
     */
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == preferences_widget_theme) {
            preferences_widget_theme.setValue((String) newValue);
            preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
            return false;
        } else if (preference == preferences_widget_font) {
            preferences_widget_font.setValue((String) newValue);
            preferences_widget_font.setSummary(preferences_widget_font.getEntry());
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(
                new SharedPreferences.OnSharedPreferenceChangeListener() {

                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                          String key) {
                    }
                });
    }
    /**
     * Merges local calendars, converted from DOCalendar, with Google calendars, clears and refills
     * mData, then lists group keys in sorted order.
     */
    private void getData() {
        List<CalendarDao> eventEntries = new ArrayList<>();
        CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
        for (DOCalendar calendarsEntry : calenDataBaseHelper.getAllLocalCalens(activity)) {
            CalendarDao calendar = Utils.DOCalendarCalendarDao(calendarsEntry);
            eventEntries.add(calendar);
        }
        List<CalendarDao> google = DataAPIDBHelper.selectAllGoogle(activity);
        eventEntries.addAll(google);

        mData.clear();
        mGrouList.clear();
        ArrayList<CalendarDao> listCalendarDisplay = null;
        for (CalendarDao cal : eventEntries) {
            if (cal.getType() == 0) {
                // The *|* suffix keeps a local and a Google group with the same owner apart: owner
                // a@x gives keys a@x*|* and a@x, and the TreeMap orders a@x first.
                String key = cal.getOwnerAccount() + "*|*";
                if (!mData.containsKey(key)) {
                    listCalendarDisplay = new ArrayList<>();
                } else {
                    listCalendarDisplay = mData.get(key);
                }
                listCalendarDisplay.add(cal);
                mData.put(key, listCalendarDisplay);
            } else {
                String key = cal.getOwnerAccount();
                if (!mData.containsKey(key)) {
                    listCalendarDisplay = new ArrayList<>();
                } else {
                    listCalendarDisplay = mData.get(key);
                }
                listCalendarDisplay.add(cal);
                mData.put(key, listCalendarDisplay);
            }
        }
        // Only groups without *|* get a Tasks entry, and only when Google tasks are turned on.
        boolean isGoogletask = sp.getBoolean("preferences_google_task", false);
        for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
            String key = entry.getKey();
            mGrouList.add(key);
            ArrayList<CalendarDao> listData = entry.getValue();
            if (!key.contains("*|*") && isGoogletask) {
                CalendarDao cal = new CalendarDao();
                cal.setAccessRole("owner");
                cal.setOwnerAccount(key);
                // The activity's save splits this uuid on && to get the account back for the
                // taskShow key.
                cal.setUuid("tasks&&" + key);
                cal.setSummary("Tasks");
                cal.setColorId("23");
                cal.setDeleted(false);
                cal.setHidden(false);
                // Default 1 shows the Tasks entry as selected until a save writes 0 under
                // <account>taskShow.
                int isTaskShow = sp.getInt(key + "taskShow", 1);
                if (isTaskShow == 1) {
                    cal.setSelected(true);
                } else {
                    cal.setSelected(false);
                }
                listData.add(cal);
            }
        }
    }
}
