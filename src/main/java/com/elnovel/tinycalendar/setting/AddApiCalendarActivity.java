/*
 * Provides the screen that adds, renames, recolours or deletes a calendar. The calendar is either
 * a row kept through DataAPIDBHelper and pushed to the Google Calendar API (type 1), or a local
 * Android CalendarContract calendar (any other type). onCreate reads the intent extras "name",
 * "type", "isEdit" and "mDo", builds an OAuth2 credential for the account, and sets up the name
 * field and the colour grid. onClick writes the local store first, then for type 1 starts a
 * background task that sends the change to the server, sets a result code and finishes without
 * waiting for that task. The tasks share mDoCalendar and mColor with the activity and report back
 * through handler messages 1 (failure) and 2 (success).
 */
package com.elnovel.tinycalendar.setting;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.CalendarListEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.UUID;

public class AddApiCalendarActivity extends BaseHomeActivity implements View.OnClickListener {
    private Activity mActivity;
    private CalendarDao mDoCalendar;
    /**
     * Set only when the intent carries an "isEdit" extra. It sends a non-empty save down the
     * update branch instead of the insert branch.
     */
    private boolean isEdit;
    private CalenApiColorAdapter chooseColorsAdapter;
    /**
     * Zero-based position in the colour grid. API calendars store it as colorId mColor+1, so
     * position 0 is saved as "1". Local calendars use it as an index into ApiColors.ColorsString.
     */
    private int mColor;
    private CalenDataBaseHelper mCalendarHelper;
    /**
     * Account name from the "name" extra. In onCreate a local Account variable of the same name
     * shadows it, so this.account is used there.
     */
    private String account;
    private com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;
    private EditText mCalendarName_et;
    /**
     * 1 selects the API path; any other value, including the default 0, selects the local
     * CalendarContract path.
     */
    private int type;

    /**
     * Created during field initialisation on the UI thread, so messages that the background tasks
     * send from worker threads show their toasts on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    Toast.makeText(mActivity,R.string.sync_failed,Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(mActivity,R.string.sync_success,Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deletion only happens after the user confirms it in a dialog; choosing no leaves
            // everything untouched.
            case R.id.re_remove:
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.del_label);
                builder.setMessage(R.string.deleted_this_calendar);
                builder.setPositiveButton(R.string.yes_label, (dialog, which) -> {
                    // API calendars are removed locally first: the calendar row, then its events,
                    // then each event's attendees and reminders.
                    if (type == 1){
                        DataAPIDBHelper.deleteCalendar(mActivity,0,mDoCalendar.getUuid());
                        // Events are read before deleteEventC runs, so their uuid, calendar id and
                        // owner are still on hand for the attendee and reminder cleanup in the
                        // loop.
                        ArrayList<EventDao> eventDaos = DataAPIDBHelper.selectEventToCalendar(mActivity, mDoCalendar.getUuid(), mDoCalendar.getOwnerAccount());
                        DataAPIDBHelper.deleteEventC(mActivity,mDoCalendar.getUuid(),mDoCalendar.getOwnerAccount());
                        for (EventDao eventDao: eventDaos) {
                            DataAPIDBHelper.deleteAttendee(mActivity,eventDao.getUuid(),eventDao.getCalendarId(),eventDao.getOwnerAccount());
                            DataAPIDBHelper.deleteReminder(mActivity,eventDao.getUuid(),eventDao.getCalendarId(),eventDao.getOwnerAccount());
                        }
                        // The remote delete runs with the shared credential after the local rows
                        // are gone. Its outcome only shows as a toast, because the activity
                        // finishes at once.
                        new deleteCalendarBackgroundTask().execute(credential);
                        // Result code 1 is returned after a delete or an edit; an add returns 5
                        // instead.
                        setResult(1);
                        finish();
                    }else {
                        // Local calendars keep their numeric CalendarContract id in the uuid
                        // field. Long.parseLong throws NumberFormatException if that field is not
                        // numeric.
                        mCalendarHelper.delCalendarById(mActivity,Long.parseLong(mDoCalendar.getUuid()));

                        setResult(1);
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.no_label, (dialog, which) -> {

                });
                AlertDialog alert = builder.create();
                alert.show();
                break;

            // Three outcomes: a non-blank trimmed name while editing updates, a non-blank name
            // while adding inserts, and a blank name shows a toast and shakes the field.
            case R.id.save:
                if (!mCalendarName_et.getText().toString().trim().equals("") && isEdit) {
                    //edit
                    GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
                    if (type == 1){
                        //edit API
                        mDoCalendar.setUpdated(new DateFormatHelper().formatISO(cal));
                        // The grid position is shifted to a one-based colour id, for example
                        // position 3 becomes "4". This is the reverse of the subtraction in
                        // onCreate.
                        mDoCalendar.setColorId(""+(mColor+1));
                        mDoCalendar.setSummary(mCalendarName_et.getText().toString().trim());
                        DataAPIDBHelper.updateCalendar(mActivity,mDoCalendar);

                        // mDoCalendar must already hold the server id here, because the update
                        // task addresses the remote calendar by getUuid().
                        new updateCalendarBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,credential);
                        setResult(1);
                        finish();
                    }else{
                        //edit  LOCAL
                        ContentValues values = new ContentValues();
                        // The selected hex string from ApiColors.ColorsString is turned into an
                        // ARGB int for the provider.
                        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor(ApiColors.ColorsString.get(mColor)));
                        // The local path stores the untrimmed text, whereas the API path trims it.
                        values.put(CalendarContract.Calendars.NAME, mCalendarName_et.getText().toString());
                        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, mCalendarName_et.getText().toString());
                        new CalenDataBaseHelper().modifyCalendarByID(mActivity, Long.parseLong(mDoCalendar.getUuid()),account,"0", values);

                        setResult(1);
                        finish();
                    }
                } else if (!mCalendarName_et.getText().toString().trim().equals("")) {
                    //add

                    if (type == 1){
                        //add API
                        mDoCalendar = new CalendarDao();
                        mDoCalendar.setSummary(mCalendarName_et.getText().toString().trim());
                        mDoCalendar.setColorId(""+(mColor+1));
                        mDoCalendar.setOwnerAccount(account);
                        // The user id is looked up from the account name through DataAPIDBHelper.
                        mDoCalendar.setUserID(DataAPIDBHelper.selectAllAccountId(mActivity,account));
                        mDoCalendar.setType(type);
                        mDoCalendar.setTimeZone(Utils.getMyTimeZone(mActivity));

                        GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
                        mDoCalendar.setCreated(new DateFormatHelper().formatISO(cal));
                        mDoCalendar.setUpdated(new DateFormatHelper().formatISO(cal));
                        mDoCalendar.setAccessRole("owner");

                        mDoCalendar.setDeleted(false);
                        mDoCalendar.setHidden(false);
                        mDoCalendar.setUuid(UUID.randomUUID().toString());
                        mDoCalendar.setSelected(true);

                        // The local insert happens first, so the row exists even if the remote
                        // insert later fails.
                        DataAPIDBHelper.insertCalendar(mActivity,mDoCalendar);

                        new insertCalendarBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,credential);
                        // Result code 5 marks an added calendar for the caller.
                        setResult(5);
                        finish();
                    }else{
                        //add LOCAL
                        ContentValues values = new ContentValues();
                        // ACCOUNT_NAME and ACCOUNT_TYPE together tie the new calendar to a local
                        // account under the same name as the signed-in one.
                        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
                        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
                        values.put(CalendarContract.Calendars.NAME, mCalendarName_et.getText().toString());
                        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, mCalendarName_et.getText().toString());
                        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor(ApiColors.ColorsString.get(mColor)));
                        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
                        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
                        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
                        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, Time.getCurrentTimezone());
                        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "1,0,2,3");
                        values.put(CalendarContract.Calendars.VISIBLE, 1);

                        // The account name and ACCOUNT_TYPE_LOCAL are passed next to the values so
                        // the helper can address the insert to that account.
                        new CalenDataBaseHelper().insertCalendar(mActivity,account, CalendarContract.ACCOUNT_TYPE_LOCAL, values);
                        setResult(5);
                        finish();
                    }


                } else {

                    Toast.makeText(mActivity, getString(R.string.alert_add_calen_empty), Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    mCalendarName_et.startAnimation(shake);
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The soft keyboard starts hidden when editing an existing name and visible when adding a
        // new one.
        if (getIntent().hasExtra("isEdit")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        setContentView(R.layout.activity_add_calen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mCalendarHelper = new CalenDataBaseHelper();
        account = getIntent().getStringExtra("name");
        // The account type "com.google" lets the credential pick the matching Google account on
        // the device.
        Account account = new Account(this.account, "com.google");

        // Requests the full CALENDAR scope. All three background tasks receive this credential as
        // params[0].
        credential = GoogleAccountCredential.usingOAuth2(
                this, Collections.singleton(CalendarScopes.CALENDAR));
        credential.setSelectedAccount(account);

        type = getIntent().getIntExtra("type",0);
        int color, color2, color3;
        // The base text size is 16, or 17 when MyApplication.fontSize is 1. It is applied only to
        // textView14 further down.
        float fontSize = 16f;
        if (MyApplication.fontSize == 1) {
            fontSize = 17f;
        }
        mCalendarName_et = (EditText) findViewById(R.id.calendar_name_et);

        TextView tv_remind = (TextView) findViewById(R.id.add_calen_note_tv);
        tv_remind.setVisibility(View.GONE);

        // In dark mode the layout gets a dark background and light text. color, color2 and color3
        // then hold the divider, hint/highlight and text colours.
        if (!Utils.isLightMode(mActivity)){
            LinearLayout li = (LinearLayout) findViewById(R.id.li_main);
            li.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark3));
            tv_remind.setTextColor(ContextCompat.getColor(mActivity,R.color.white));
            mCalendarName_et.setHintTextColor(ContextCompat.getColor(mActivity,R.color.white2));
            mCalendarName_et.setTextColor(ContextCompat.getColor(mActivity,R.color.white));

            color = ContextCompat.getColor(mActivity, R.color.white7);
            color2 = ContextCompat.getColor(mActivity, R.color.white2);
            color3 = ContextCompat.getColor(mActivity, R.color.white);

        } else {
            color = ContextCompat.getColor(mActivity, R.color.text_black28);
            color2 = ContextCompat.getColor(mActivity, R.color.text_black20);
            color3 = ContextCompat.getColor(mActivity, R.color.text_black18);
        }

        TextView tv = toolbar.findViewById(R.id.title);
        TextView save = toolbar.findViewById(R.id.save);
        // Toolbar title and save text are black when the theme colour index is 0, otherwise white.
        if (Utils.getThemeColor(mActivity)==0){
            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            save.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
        } else {
            tv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            save.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        save.setOnClickListener(this);
        // These calls apply color2 and color3 in both modes. In dark mode they repeat the values
        // set above; in light mode they are the only setting.
        mCalendarName_et.setHintTextColor(color2);
        mCalendarName_et.setTextColor(color3);
        mCalendarName_et.setHighlightColor(color2);

        findViewById(R.id.v1).setBackgroundColor(color);
        RelativeLayout re_del = (RelativeLayout) findViewById(R.id.re_remove);
        if (getIntent().hasExtra("isEdit")) {
            re_del.setVisibility(View.VISIBLE);
            re_del.setOnClickListener(this);
            isEdit = true;
            tv.setText(R.string.edit_calen);
            // Callers that pass "isEdit" must also pass "mDo", because the next line calls a
            // method on it straight away.
            mDoCalendar = (CalendarDao) getIntent().getSerializableExtra("mDo");
            mCalendarName_et.setText(mDoCalendar.getSummary());
            // Converts the stored one-based colour id back into a grid position, for example
            // colorId 4 becomes position 3.
            mColor = mDoCalendar.getColorId()-1;
            re_del.setVisibility(View.VISIBLE);
            mCalendarName_et.clearFocus();
        } else {
            mCalendarName_et.requestFocus();
            re_del.setVisibility(View.GONE);
            isEdit = false;
            tv.setText(R.string.add_calen);
            mColor = 0;
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        Utils.setCustomToobarColor(mActivity, toolbar);

        TextView line = (TextView) findViewById(R.id.line);
        line.setBackgroundColor(color);
        TextView tvv = (TextView) findViewById(R.id.textView14);
        tvv.setTextSize(fontSize);

        GridView gridView = (GridView) findViewById(R.id.colors_gridView);
        // The adapter starts with the current position, so the existing colour appears checked.
        chooseColorsAdapter = new CalenApiColorAdapter(mActivity, mColor);
        gridView.setAdapter(chooseColorsAdapter);
        // A tap updates both the activity's mColor, which save and the update task read, and the
        // adapter's highlight. notifyDataSetChanged then redraws every cell.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            mColor = position;
            chooseColorsAdapter.setmColor(position);
            chooseColorsAdapter.notifyDataSetChanged();
        });

    }

    /**
     * Creates the calendar on the server, adds it to the user's calendar list with its colour,
     * then rewrites the local row to use the server id.
     */
    class insertCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {

        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {
            Calendar client = null;
            try {
                HttpTransport transport = new NetHttpTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                // If building the client throws, client stays null. The first call in the next try
                // then throws and is handled by the failure branch.
                client = new Calendar.Builder(transport, jsonFactory, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name)).build();


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.google.api.services.calendar.model.Calendar ca = new com.google.api.services.calendar.model.Calendar();
                ca.setSummary(mDoCalendar.getSummary());
                ca.setTimeZone(Utils.getMyTimeZone(mActivity));
                // Only the in-memory object gets the time zone here.
                mDoCalendar.setTimeZone(Utils.getMyTimeZone(mActivity));
                // insert Calendar
                com.google.api.services.calendar.model.Calendar result = client.calendars().insert(ca).execute();
                // Insert	Calendar into Local Calendar List
                CalendarListEntry calendarListEntry = new CalendarListEntry();
                calendarListEntry.setId(result.getId());
                // getColorId() was set from mColor+1 in onClick, so the server gets the same
                // colour id as the local row.
                calendarListEntry.setColorId(""+mDoCalendar.getColorId());
                calendarListEntry.setSelected(true); // Display	the	calendar in Calendar UI.
                client.calendarList().insert(calendarListEntry).execute();

                // Replaces the random UUID from onClick with the server calendar id, so later
                // updates and deletes can address the remote calendar.
                DataAPIDBHelper.updateCalendarUUid(mActivity,mDoCalendar.getUuid(),result.getId(),mDoCalendar.getOwnerAccount());

                handler.obtainMessage(2).sendToTarget();
            } catch (Exception e) {
                handler.obtainMessage(1).sendToTarget();
                e.printStackTrace();
                // On any failure the local row keeps its random UUID and is marked with upload
                // state 1.
                DataAPIDBHelper.updateCalendarUpload(mActivity,mDoCalendar.getUuid(),1,mDoCalendar.getOwnerAccount());
            }

            return null;
        }
    }

    /**
     * Makes two separate read-modify-write calls: the colour on the calendar-list entry, then the
     * summary on the calendar itself. If the second call fails, the colour change has already
     * reached the server.
     */
    class updateCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {

        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {
            Calendar client = null;
            try {
                HttpTransport transport = new NetHttpTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                client = new Calendar.Builder(transport, jsonFactory, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name)).build();


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                CalendarListEntry calendarListEntry = client.calendarList().get(mDoCalendar.getUuid()).execute();
                // Reads mColor directly. onClick set mDoCalendar's colour id from the same value
                // before starting the task, so the two match.
                calendarListEntry.setColorId(""+(mColor+1));
                client.calendarList().update(mDoCalendar.getUuid(),calendarListEntry).execute();

                com.google.api.services.calendar.model.Calendar calendarBase = client.calendars().get(mDoCalendar.getUuid()).execute();
                calendarBase.setSummary(mDoCalendar.getSummary());
                client.calendars().update(mDoCalendar.getUuid(), calendarBase).execute();

                handler.obtainMessage(2).sendToTarget();
            } catch (Exception e) {
                handler.obtainMessage(1).sendToTarget();
                // Any failure, including a null client, marks the local row with upload state 1.
                DataAPIDBHelper.updateCalendarUpload(mActivity,mDoCalendar.getUuid(),1,mDoCalendar.getOwnerAccount());
                e.printStackTrace();
            }

            return null;
        }
    }
    /**
     * Deletes the calendar on the server by its id. Only on success does it call the
     * DataAPIDBHelper.deleteCalendar overload that takes the whole CalendarDao.
     */
    class deleteCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {

        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {
            Calendar client = null;
            try {
                HttpTransport transport = new NetHttpTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                client = new Calendar.Builder(transport, jsonFactory, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name)).build();


            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // delete calendar
                client.calendars().delete(mDoCalendar.getUuid()).execute();
                DataAPIDBHelper.deleteCalendar(mActivity,mDoCalendar);
                handler.obtainMessage(2).sendToTarget();
            } catch (Exception e) {
                handler.obtainMessage(1).sendToTarget();
                // If the remote delete fails, the row is marked with upload state 1 and the
                // failure toast is shown.
                DataAPIDBHelper.updateCalendarUpload(mActivity,mDoCalendar.getUuid(),1,mDoCalendar.getOwnerAccount());
                e.printStackTrace();
            }

            return null;
        }
    }
}
