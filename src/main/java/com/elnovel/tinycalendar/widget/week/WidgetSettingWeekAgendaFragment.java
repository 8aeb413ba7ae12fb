/*
 * Builds the settings screen for the week agenda widget. The theme and font list preferences show
 * their chosen entry as summary, and a calendar-display item opens a dialog of calendars grouped
 * by owner account. On creation, the preferences are looked up and the calendar groups are loaded
 * once into mData and mGrouList, which the click handler later passes to the dialog. The activity
 * kept from onAttach supplies the context for database reads, shared preferences and the dialog.
 */
package com.elnovel.tinycalendar.widget.week;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class WidgetSettingWeekAgendaFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {


    /**
     * Set in onAttach; onCreate and getData use it, so they rely on attach having happened first.
     */
    private Activity activity;
    private SharedPreferences sp;

    private ListPreference preferences_widget_theme;
    private ListPreference preferences_widget_font;

    /**
     * Calendar groups keyed by owner account; as a TreeMap it iterates keys in sorted order, so
     * mGrouList comes out sorted too.
     */
    private final TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    /**
     * Holds the keys of mData in the same order and is rebuilt on each getData call.
     */
    private ArrayList<String> mGrouList = new ArrayList<>();

    /**
     * Merges local calendars, converted from DOCalendar, with the stored Google ones, then groups
     * them by owner account.
     */
    private void getData() {
        ArrayList<CalendarDao> calendars = new ArrayList<>();
        List<DOCalendar> DOCalendars =
                new CalenDataBaseHelper().getAllLocalCalens(activity);
        for (DOCalendar DoCalendar : DOCalendars) {
            calendars.add(Utils.DOCalendarCalendarDao(DoCalendar));
        }


        calendars.addAll(DataAPIDBHelper.selectAllGoogle(activity));


        mData.clear();
        mGrouList.clear();
        ArrayList<CalendarDao> localCalendarDaos = null;
        for (CalendarDao u : calendars) {
            // Owner "a@x" gives the key "a@x*|*" for type 0 and "a@x" for any other type, so the
            // two form separate groups.
            if (u.getType() == 0) {
                // local calendars are grouped under the owner account with a "*|*" suffix
                String ownerAccountStr = u.getOwnerAccount() + "*|*";
                if (!mData.containsKey(ownerAccountStr))
                    localCalendarDaos = new ArrayList<>();
                else
                    localCalendarDaos = mData.get(ownerAccountStr);
                localCalendarDaos.add(u);
                // Putting back an existing list changes nothing; the put only matters when the
                // list was just created.
                mData.put(ownerAccountStr, localCalendarDaos);
            } else {
                String ownerAccount = u.getOwnerAccount();
                if (!mData.containsKey(ownerAccount))
                    localCalendarDaos = new ArrayList<>();
                else
                    localCalendarDaos = mData.get(ownerAccount);
                localCalendarDaos.add(u);
                mData.put(ownerAccount, localCalendarDaos);
            }
        }

        boolean googleTasks = sp.getBoolean("preferences_google_task", false);
        for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
            String key = entry.getKey();
            mGrouList.add(key);

            ArrayList<CalendarDao> userList = entry.getValue();
            // Only non-local groups get a synthetic Tasks entry, and only while
            // preferences_google_task is true.
            if (!key.contains("*|*")) {
                //add tasks
                if (googleTasks) {
                    CalendarDao u = new CalendarDao();
                    u.setAccessRole("owner");
                    u.setOwnerAccount(key);
                    // The uuid joins the "tasks&&" prefix to the account key, for example
                    // "tasks&&a@x", so it differs per account.
                    u.setUuid("tasks&&" + key);
                    u.setSummary("Tasks");
                    u.setColorId("23");
                    u.setDeleted(false);
                    u.setHidden(false);

                    // Selection is read from the key plus "taskShow"; a missing value defaults to
                    // 1, so the Tasks entry starts selected.
                    if (sp.getInt(key + "taskShow", 1) == 1)
                        u.setSelected(true);
                    else
                        u.setSelected(false);

                    userList.add(u);
                }
            }
        }
    }


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // super.onCreate has already run onCreatePreferences, so the preferences from the XML
        // resource exist for findPreference here.
        sp = Utils.getSp(activity);
        preferences_widget_theme =
                findPreference("preferences_widget_theme_week_agenda");
        preferences_widget_font =
                findPreference("preferences_widget_font_week_agenda");

        // Shows the current entry label at startup; onPreferenceChange keeps the summaries in step
        // afterwards.
        preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        preferences_widget_font.setSummary(preferences_widget_font.getEntry());

        Preference preferences_calen_display =
                findPreference("preferences_widget_calen_display");

        preferences_widget_theme.setOnPreferenceChangeListener(this);
        preferences_widget_font.setOnPreferenceChangeListener(this);

        // Data is loaded only here, so calendars added later appear only after the fragment is
        // created again.
        getData();

        preferences_calen_display.setOnPreferenceClickListener(this);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.preference_widget_week_agenda);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(
                (sharedPreferences, key) -> {
                });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        if (preference == preferences_widget_theme) {
            preferences_widget_theme.setValue((String) newVal);
            preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        } else if (preference == preferences_widget_font) {
            preferences_widget_font.setValue((String) newVal);
            preferences_widget_font.setSummary(preferences_widget_font.getEntry());
        } else {
            // Any other preference is left for the framework to store as usual.
            return true;
        }

        // setValue has already stored the value, so false keeps the framework from applying the
        // same change a second time.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // An empty mData means no calendar of either kind was found, so a toast is shown instead
        // of the dialog.
        if (mData.size() > 0) {
            new CalenInfoDialog(activity, mData, mGrouList).
                    show(getChildFragmentManager(), "");
        } else {
            Toast.makeText(
                    activity, getString(R.string.no_calendars_found_all_label),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(
                (sharedPreferences, key) -> {
                });
    }
}
