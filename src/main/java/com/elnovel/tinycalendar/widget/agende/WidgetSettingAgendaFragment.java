/*
 * A preference screen for the agenda widget's theme, font size and number of days of events, plus
 * an entry that opens the calendar visibility dialog. The preferences come from
 * preference_widget_agenda and use the package's "_preferences" shared preferences. Theme and font
 * changes are stored by the list preferences, and the day count is committed as the seek bar
 * moves. getData builds a grouped calendar list once in onCreate and passes it to CalenInfoDialog.
 */
package com.elnovel.tinycalendar.widget.agende;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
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
import java.util.Map;
import java.util.TreeMap;

public class WidgetSettingAgendaFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    private SharedPreferences sp;
    private ListPreference preferences_widget_theme;
    private ListPreference preferences_widget_font;
    private Preference pref_show_event_for;
    private Activity activity;
    /**
     * Loaded from the stored value when the seek bar dialog opens, then replaced by each bar move
     * of 1 or more.
     */
    private int mResultDays;

    /**
     * A TreeMap, so groups are sorted by key. Local groups end in "*|*"; account groups use the
     * owner account alone.
     */
    private TreeMap<String, ArrayList<CalendarDao>> mData = new TreeMap<>();
    /**
     * Group keys in the same sorted order as mData, built alongside it in getData.
     */
    private ArrayList<String> mGrouList = new ArrayList<>();

    /**
     * Merges local calendars and account calendars into one list, then buckets them by owner
     * account into mData. Both collections are cleared first, so a repeated call rebuilds them
     * rather than appending.
     */
    private void getData(){
        ArrayList<CalendarDao> calendarList = new ArrayList<>();
        ArrayList<DOCalendar> doCalendarList = new CalenDataBaseHelper().getAllLocalCalens(activity);
        CalendarDao dao;
        for (DOCalendar doCalendar : doCalendarList) {
            dao = Utils.DOCalendarCalendarDao(doCalendar);
            calendarList.add(dao);
        }
        calendarList.addAll(DataAPIDBHelper.selectAllGoogle(activity));

        mData.clear();
        mGrouList.clear();
        ArrayList<CalendarDao> list = new ArrayList<>();
        boolean google_task = sp.getBoolean("preferences_google_task", false);
        for (CalendarDao calendar : calendarList) {
            // The "*|*" suffix keeps local calendars out of any account group with the same owner
            // name.
            if (calendar.getType() == 0) {
                String key = calendar.getOwnerAccount() + "*|*";
                if (!mData.containsKey(key)) {
                    list = new ArrayList<>();
                } else {
                    list = mData.get(key);
                }
                list.add(calendar);
                //对集合进行分组
                mData.put(key, list);
            } else {
                String key = calendar.getOwnerAccount();
                if (!mData.containsKey(key)) {
                    list = new ArrayList<>();
                } else {
                    list = mData.get(key);
                }
                list.add(calendar);
                mData.put(key, list);
            }

        }
        for (Map.Entry<String, ArrayList<CalendarDao>> entry : mData.entrySet()) {
            String key = entry.getKey();
            mGrouList.add(key);
            ArrayList<CalendarDao> mlist = entry.getValue();
            // With Google tasks on, each account group gets a synthetic "Tasks" entry. Its UUID
            // "tasks&&acct" lets the activity recover "acct" by splitting on "&&".
            if (!key.contains("*|*") && google_task) {
                CalendarDao taskDao = new CalendarDao();
                taskDao.setAccessRole("owner");
                taskDao.setOwnerAccount(key);
                taskDao.setUuid("tasks&&"+key);
                taskDao.setSummary("Tasks");
                taskDao.setColorId("23");
                taskDao.setDeleted(false);
                taskDao.setHidden(false);
                // taskShow defaults to 1, so tasks show until the user turns them off.
                if(sp.getInt(key+"taskShow",1)==1){
                    taskDao.setSelected(true);
                }else{
                    taskDao.setSelected(false);
                }
                mlist.add(taskDao);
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
        // super.onCreate runs onCreatePreferences, which sets sp and inflates the preferences that
        // findPreference reads below.
        super.onCreate(savedInstanceState);

        preferences_widget_theme = (ListPreference) findPreference("preferences_widget_theme_agenda");
        preferences_widget_font = (ListPreference) findPreference("preferences_widget_font_agenda");

        preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        preferences_widget_font.setSummary(preferences_widget_font.getEntry());

        pref_show_event_for = findPreference("pref_show_event_for");
        Preference preferences_widget_calen_display = findPreference("preferences_widget_calen_display");
        int mDefDays=7;
        String res7Days = getActivity().getResources().getQuantityString(R.plurals.Ndays, mDefDays, mDefDays);
        // The summary uses the stored day count, or 7 if the key is absent. A stored "3", for
        // example, gives the plural text for 3 days.
        if (sp.contains("pref_show_event_for")) {
            int imp = Integer.parseInt(sp.getString("pref_show_event_for", "7"));
            res7Days = getActivity().getResources()
                    .getQuantityString(R.plurals.Ndays, imp, imp);
        }
        pref_show_event_for.setSummary(res7Days);

        preferences_widget_theme.setOnPreferenceChangeListener(this);
        preferences_widget_font.setOnPreferenceChangeListener(this);

        //点击弹出显示事件天数滑动条
        pref_show_event_for.setOnPreferenceClickListener(preference -> {
            setShowEvnetDialog();
            return true;
        });
        // Loaded once here, so the dialog lists the calendars as they were when the screen opened.
        getData();
        preferences_widget_calen_display.setOnPreferenceClickListener(preference -> {
            // An empty map means there are no calendars to show, so a toast appears instead of the
            // dialog.
            if(mData.size()>0){
                CalenInfoDialog calenInfoDialog = new CalenInfoDialog(activity,mData,mGrouList);
                calenInfoDialog.show(getChildFragmentManager(), "");
            }else{
                Toast.makeText(activity, getString(R.string.no_calendars_found_all_label), Toast.LENGTH_SHORT).show();
            }
            return true;
        });

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        String packageName = getActivity().getPackageName();
        sp = getActivity().getSharedPreferences(packageName + "_preferences", Context.MODE_MULTI_PROCESS);
        addPreferencesFromResource(R.xml.preference_widget_agenda);
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

            }
        };
        // Unregisters a new listener object, not the one registered in onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // setValue already stores the new value and the summary is refreshed here. Returning false
        // tells the framework not to store it again. Other preferences return true and are stored
        // normally.
        if (preference == preferences_widget_theme) {
            preferences_widget_theme.setValue((String)o);
            preferences_widget_theme.setSummary(preferences_widget_theme.getEntry());
        } else if (preference == preferences_widget_font) {
            preferences_widget_font.setValue((String)o);
            preferences_widget_font.setSummary(preferences_widget_font.getEntry());
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            }
        };
        // Registers a listener whose callback does nothing.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    //设置显示事件天数的滑动条
    public void setShowEvnetDialog() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.widget_dialog_seekbar, null);
        final SeekBar bar = (SeekBar) view.findViewById(R.id.seekBar1);
        final TextView mTextView = (TextView) view.findViewById(R.id.textView1);

        AlertDialog.Builder Effectbox = new AlertDialog.Builder(getActivity());
        Effectbox.setTitle(getActivity().getString(R.string.show_event_for_label));
        Effectbox.setView(view);
        // Both buttons only dismiss the dialog. The day count is already committed while the bar
        // moves, so Cancel does not undo it.
        Effectbox.setNegativeButton(getActivity().getString(R.string.cancel_label), (dialog, which) -> {
        });
        Effectbox.setPositiveButton(getActivity().getString(R.string.ok_label), (dialog, which) -> {
        });
        Effectbox.create().show();
        // The bar is set before its listener is attached, so opening the dialog writes nothing.
        mResultDays = Integer.parseInt(sp.getString("pref_show_event_for", "7"));
        bar.setProgress(mResultDays);
        mTextView.setText(getActivity().getResources().getQuantityString(
                R.plurals.Ndays, mResultDays, mResultDays));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Zero days is not allowed. The bar is pushed back to 1, which calls this method
                // again with progress 1.
                if (progress < 1) {
                    seekBar.setProgress(1);
                    return;
                }
                mResultDays = progress;
                // Stored as a string, matching the string reads in onCreate and in the activity.
                sp.edit().putString("pref_show_event_for", ""+mResultDays).commit();
                String res = getActivity().getResources().getQuantityString(
                        R.plurals.Ndays, mResultDays, mResultDays);
                mTextView.setText(res);
                pref_show_event_for.setSummary(res);
            }
        });
    }

}
