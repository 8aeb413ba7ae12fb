/*
 * Preference screen for the mini widget's theme, font and calendar display. It loads the list from
 * R.xml.preference_widget_mini and stores theme and font choices directly while keeping their
 * summaries in step. getData merges local and Google calendars into a map grouped by account and
 * adds a "Tasks" entry per non-local account when Google tasks are enabled. That map and its
 * ordered group names feed CalenInfoDialog, whose result reaches the host activity.
 */
package com.elnovel.tinycalendar.widget.minimonth;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class WidgetSettingMiniFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private Activity activity;
    private SharedPreferences sp;

    private ListPreference preferences_widget_theme, preferences_widget_font;
    private Preference preferences_widget_calen_display;
    /**
     * Sorted by group key, so groups appear in key order. Local groups end in "*|*".
     */
    private TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    /**
     * Group keys in the same order as mData's iteration, rebuilt together with it in getData.
     */
    private ArrayList<String> mGrouList = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs onCreatePreferences, so the findPreference calls below only work
        // after it.
        super.onCreate(savedInstanceState);
        sp = Utils.getSp(activity);
        preferences_widget_theme = findPreference("preferences_widget_theme_mini");
        preferences_widget_font = findPreference("preferences_widget_font_mini");
        preferences_widget_calen_display = findPreference("preferences_widget_calen_display");

        // getEntry returns the label of the stored value, not the raw value, so the summary shows
        // readable text.
        preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        preferences_widget_font.setSummary(preferences_widget_font.getEntry());
        preferences_widget_theme.setOnPreferenceChangeListener(this);
        preferences_widget_font.setOnPreferenceChangeListener(this);
        getData(); //Call function to load data
        preferences_widget_calen_display.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // An empty map means getData found no local or Google calendars. In that case a
                // toast replaces the dialog.
                if (mData.size() > 0) {
                    CalenInfoDialog dialog = new CalenInfoDialog(activity, mData, mGrouList);
                    dialog.show(getChildFragmentManager(), "");
                } else {
                    Toast.makeText(activity, getString(R.string.no_calendars_found_all_label), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_widget_mini);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Theme and font are stored by setValue here, and false is returned so the framework does
        // not store them a second time. Any other preference keeps the default behaviour by
        // returning true.
        boolean newValue = true;
        if (preference == preferences_widget_theme) {
            preferences_widget_theme.setValue((String) o);
            preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
            newValue = false;
        } else if (preference == preferences_widget_font) {
            preferences_widget_font.setValue((String) o);
            preferences_widget_font.setSummary(preferences_widget_font.getEntry());
            newValue = false;
        }
        return newValue;
    }

    /**
     * Builds mData and mGrouList from scratch. Both lists are cleared first, so repeated calls do
     * not duplicate groups.
     */
    private void getData() {
        ArrayList<CalendarDao> localCalens = new ArrayList<>();
        CalenDataBaseHelper calenDataBaseHelper = new CalenDataBaseHelper();
        ArrayList<DOCalendar> calenList = calenDataBaseHelper.getAllLocalCalens(activity);
        for (DOCalendar item : calenList) {
            CalendarDao calendarDao = Utils.DOCalendarCalendarDao(item);
            localCalens.add(calendarDao);
        }
        ArrayList<CalendarDao> outCalens = new ArrayList<>();
        ArrayList<CalendarDao> googleCalens = DataAPIDBHelper.selectAllGoogle(activity);
        outCalens.addAll(localCalens);
        outCalens.addAll(googleCalens);
        mData.clear();
        mGrouList.clear();
        ArrayList<CalendarDao> mList = null;

        // Local calendars are grouped under "<account>*|*", others under the account itself
        for (CalendarDao calendarDao : outCalens) {
            // Type 0 calendars for account "a@x" go under "a@x*|*", while others go under "a@x".
            // This keeps them in separate groups even for the same account.
            if (calendarDao.getType() == 0) {
                String groupName1 = calendarDao.getOwnerAccount() + "*|*";
                if (mData.containsKey(groupName1)) {
                    mList = mData.get(groupName1);
                } else {
                    mList = new ArrayList<>();
                }
                mList.add(calendarDao);
                mData.put(groupName1, mList);

            } else {
                String groupName = calendarDao.getOwnerAccount();
                if (mData.containsKey(groupName)) {
                    mList = mData.get(groupName);
                } else {
                    mList = new ArrayList<>();
                }
                mList.add(calendarDao);
                mData.put(groupName, mList);
            }
        }
        // Google tasks are off by default. While off, no task pseudo-calendar is added.
        boolean taskShow = sp.getBoolean("preferences_google_task", false);

        Set<Map.Entry<String, ArrayList<CalendarDao>>> entrySet = mData.entrySet();
        Iterator<Map.Entry<String, ArrayList<CalendarDao>>> ito = entrySet.iterator();
        while (ito.hasNext()) {
            Map.Entry<String, ArrayList<CalendarDao>> pairs = ito.next();
            String owerAccount = pairs.getKey();
            ArrayList<CalendarDao> childData = pairs.getValue();
            mGrouList.add(owerAccount);
            // Task entries are added only to groups without the "*|*" marker, so local groups
            // never get one.
            if (!owerAccount.contains("*|*")) {
                if (taskShow) {
                    CalendarDao calendarDao = new CalendarDao();
                    calendarDao.setAccessRole("owner");
                    calendarDao.setOwnerAccount(owerAccount);
                    // This uuid format is what the host activity splits on "&&" to find the
                    // account for its "<account>taskShow" preference.
                    calendarDao.setUuid("tasks&&" + owerAccount);
                    calendarDao.setSummary("Tasks");
                    calendarDao.setColorId("23");
                    calendarDao.setDeleted(false);
                    calendarDao.setHidden(false);
                    // An unset "<account>taskShow" counts as 1, so tasks start out selected.
                    int taskShow1 = sp.getInt(owerAccount + "taskShow", 1);
                    if (taskShow1 == 1) {
                        calendarDao.setSelected(true);
                    } else {
                        calendarDao.setSelected(false);
                    }

                    // Appended after the account's real calendars, so "Tasks" is the last child of
                    // its group.
                    childData.add(calendarDao);
                }
            }
        }
    }
}
