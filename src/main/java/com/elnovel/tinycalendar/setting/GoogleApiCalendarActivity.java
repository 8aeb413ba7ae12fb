/*
 * Lists one account's calendars from either of two sources and keeps a CalendarDao beside each
 * row, so both sources open the editor the same way. loadCalendars fills the adapter rows and
 * calendarDaos together, and the item click looks up the dao by the list position. Any add or edit
 * that reports success reloads the list and marks result 2. For a Google account, the remove
 * button deletes everything stored for that account in the app DB and finishes with result 1.
 */
package com.elnovel.tinycalendar.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;

/**
 * The calendars of one account (extra "name"): device calendars (extra "type" 0) or the Google
 * account's calendars in the app DB (type 1). A calendar opens AddApiCalendarActivity to rename,
 * recolour or delete it; "add" opens it to add one. Result 2 asks SettingFragment to reload;
 * result 1 tells it that the Google account was removed.
 */
public class GoogleApiCalendarActivity extends BaseHomeActivity implements View.OnClickListener {

    /**
     * One request code serves both add and edit; onActivityResult tells them apart only by result
     * code.
     */
    private static final int REQUEST_EDIT = 1;

    private Activity mActivity;
    private String name;
    private int type;
    private GoogleAccountCalendarAdapter adapter;
    /**
     * Kept parallel to the adapter's rows: index i here is row i on screen. The item click depends
     * on this, so both must be filled together.
     */
    private final ArrayList<CalendarDao> calendarDaos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_google_api_calendar);
        // The account name may be null if the extra is missing. A missing type defaults to 0, the
        // device case.
        name = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        // Back in the toolbar finishes with whatever result was last set.
        toolbar.setNavigationOnClickListener(v -> finish());
        Utils.setCustomToobarColor(mActivity, toolbar);

        LinearLayout li = (LinearLayout) findViewById(R.id.li_main);
        TextView add = (TextView) findViewById(R.id.add_calendar_tv);
        TextView remove = (TextView) findViewById(R.id.remove_account_tv);
        if (Utils.isLightMode(mActivity)) {
            li.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        } else {
            li.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark3));
            add.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            remove.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }
        add.setOnClickListener(this);
        // Only a Google account can be removed from the app; device accounts belong to the phone.
        if (type == 1) {
            remove.setOnClickListener(this);
        } else {
            remove.setVisibility(View.GONE);
        }

        ListView listView = (ListView) findViewById(R.id.calendar_listview);
        // The adapter must exist before loadCalendars, which hands it the rows.
        adapter = new GoogleAccountCalendarAdapter(mActivity);
        loadCalendars();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CalendarDao dao = calendarDaos.get(position);
            // Calendars the user does not own cannot be renamed, recoloured or deleted.
            if (dao.getAccessRole() < 700) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mActivity, AddApiCalendarActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("type", type);
            intent.putExtra("isEdit", true);
            // The whole CalendarDao travels in the intent, so the editor works on the row as it
            // was loaded.
            intent.putExtra("mDo", dao);
            startActivityForResult(intent, REQUEST_EDIT);
        });
    }

    private void loadCalendars() {
        // Cleared first so that a reload does not append duplicates and break the match between
        // position and dao.
        calendarDaos.clear();
        ArrayList<DOCalendar> rows = new ArrayList<>();
        if (type == 1) {
            // Each stored calendar becomes a display row. Its colorId is turned into a colour
            // through ApiColors, and the access role is copied so the adapter sees the same fields
            // as for device calendars.
            for (CalendarDao dao : DataAPIDBHelper.selectAllCalendar(mActivity, name)) {
                DOCalendar doCalendar = new DOCalendar();
                doCalendar.setAccount_name(name);
                doCalendar.setCalendar_displayName(dao.getSummary());
                doCalendar.setCalendar_color(Color.parseColor(ApiColors.CalendarColorsRGB(dao.getColorId())));
                doCalendar.setCalendar_access_level(dao.getAccessRole());
                rows.add(doCalendar);
                calendarDaos.add(dao);
            }
        } else {
            // Device calendars of every account come back; only those whose account name equals
            // this one are kept. A null name keeps none.
            for (DOCalendar doCalendar : new CalenDataBaseHelper().getAllLocalCalens(mActivity)) {
                if (name != null && name.equals(doCalendar.getAccount_name())) {
                    rows.add(doCalendar);
                    // Converted to CalendarDao so that the click handler and the editor treat
                    // device calendars like Google ones.
                    calendarDaos.add(Utils.DOCalendarCalendarDao(doCalendar));
                }
            }
        }
        adapter.setmData(rows);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_calendar_tv) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AddApiCalendarActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("type", type);
            // Without the "isEdit" and "mDo" extras the editor opens to add a new calendar.
            startActivityForResult(intent, REQUEST_EDIT);
        } else if (id == R.id.remove_account_tv) {
            // The confirmation shows only the account name as its message.
            new AlertDialog.Builder(mActivity)
                    .setMessage(name)
                    .setPositiveButton(R.string.yes_label, (dialog, which) -> {
                        // Removes the account row, then its calendars, events, reminders and
                        // attendees. Each call is keyed by the account name.
                        DataAPIDBHelper.deleteAccount(mActivity, name);
                        DataAPIDBHelper.deleteCalendarAccount(mActivity, name);
                        DataAPIDBHelper.deleteEventOwnerAccount(mActivity, name);
                        DataAPIDBHelper.deleteEventReminderOwnerAccount(mActivity, name);
                        DataAPIDBHelper.deleteEventAttendeeOwnerAccount(mActivity, name);
                        // Result 1 replaces any earlier result 2, since the whole account is gone.
                        setResult(1);
                        finish();
                    })
                    .setNegativeButton(R.string.no_label, null)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddApiCalendarActivity finishes with 5 after adding and 1 after editing or deleting.
        if (requestCode == REQUEST_EDIT && (resultCode == 1 || resultCode == 5)) {
            // Reloads so the list shows the added, renamed, recoloured or deleted calendar at
            // once.
            loadCalendars();
            // Remembered until this screen finishes, so the parent reloads however the user
            // leaves.
            setResult(2);
        }
    }
}
