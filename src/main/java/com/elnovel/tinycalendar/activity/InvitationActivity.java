/*
 * Lists calendar invitations and lets the user accept, answer maybe, or decline each one. The list
 * first comes from the launching intent's "mDOEvent" extra, and every onResume reloads it on a
 * single background thread from DataAPIDBHelper.getInvitationEvents. Both paths go through the
 * handler's message 1, which clears li_view and rebuilds the rows in setLayout. A response button
 * writes the chosen status to the local database. It then hands the event, a Google credential and
 * the owner's attendee row to updateEventBackgroundTask, which rewrites that attendee's status on
 * the Google Calendar event. Tapping a row opens the event's details.
 */
package com.elnovel.tinycalendar.activity;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.utils.FormatDateTime2Show;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventAttendee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InvitationActivity extends BaseHomeActivity {
    /**
     * Package preferences; the home time zone is read from them once in onCreate, and
     * FormatDateTime2Show uses them for each row's date text.
     */
    private SharedPreferences sp;
    public boolean isLight;
    /**
     * Theme colors are picked once in onCreate from light or dark mode and applied to every row
     * that setLayout builds.
     */
    public int backgoundColor;
    public int titleColor;
    public int titleColor1;
    public int lineColor;
    public boolean isTablet;
    private Activity activity;
    /**
     * Invitations currently shown. The handler replaces this list whenever a message carries a new
     * one, and the response buttons read it by row index when clicked.
     */
    private ArrayList<EventDao> mDoevents;
    private LinearLayout li_view;
    /**
     * Home time zone ID from preferences, empty when unset; setDuration falls back to it when the
     * event has no zone of its own.
     */
    private String timeZone;

    /**
     * Rebuilt on each response click for the event's owner account; only the latest credential is
     * kept here.
     */
    private GoogleAccountCredential credential;

    /**
     * One worker thread, so reloads queued by repeated onResume calls run one after another rather
     * than in parallel.
     */
    private final ExecutorService myThread = Executors.newSingleThreadExecutor();
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread. Background reloads therefore reach the views through the main
     * thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // Message 1 means refresh. A non-null payload replaces the list, and a null one (from
            // onCreate) re-renders the current list. Old rows are removed first so rows are not
            // duplicated.
            if (msg.what == 1) {
                if (msg.obj != null) {
                    mDoevents = (ArrayList<EventDao>) msg.obj;
                }
                li_view.removeAllViews();
                setLayout();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // MODE_MULTI_PROCESS makes the app reload values written by its other processes; the home
        // zone defaults to an empty string.
        sp = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        timeZone = sp.getString("preferences_home_tz", "");
        setContentView(R.layout.invitation_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(activity.getString(R.string.invitation_label));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Result code 1 is returned to the caller when the screen is closed through the
                // toolbar's navigation button.
                setResult(1);
                finish();
            }

        });


        isLight = Utils.isLightMode(activity);
        isTablet = Utils.isTablet(activity);

        // Light mode uses dark text on white; dark mode uses light text on a dark background.
        if (isLight) {
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            titleColor1 = ContextCompat.getColor(activity, R.color.text_black20);
            lineColor = ContextCompat.getColor(activity, R.color.text_black28);
            backgoundColor = ContextCompat.getColor(activity, R.color.white);
        } else {
            titleColor = ContextCompat.getColor(activity, R.color.white);
            titleColor1 = ContextCompat.getColor(activity, R.color.white2);
            lineColor = ContextCompat.getColor(activity, R.color.white7);
            backgoundColor = ContextCompat.getColor(activity, R.color.theme_dark3);
        }

        LinearLayout li_main = (LinearLayout) findViewById(R.id.li_main);
        li_main.setBackgroundColor(backgoundColor);


        Utils.setCustomToobarColor(activity, toolbar);
        // The caller's list may be null or empty; in that case nothing is drawn until onResume's
        // reload finds invitations.
        mDoevents = (ArrayList<EventDao>) getIntent().getSerializableExtra("mDOEvent");
        li_view = (LinearLayout) findViewById(R.id.li_view);
        if (this.mDoevents != null && this.mDoevents.size() > 0) {
            // The render is posted rather than calling setLayout directly, so the first draw runs
            // after onCreate returns, through the same path as later reloads.
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded from the database each time the screen
        // comes back to the front.
        this.myThread.execute(() -> {
            // The lower bound for the invitation query is computed by Utils.getDay01 from the
            // current time.
            long todayMillis = Utils.getDay01(System.currentTimeMillis(), activity).getTimeInMillis();
            DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
            ArrayList<EventDao> events = dataAPIDBHelper.getInvitationEvents(activity, todayMillis);
            // A null or empty result posts nothing, so the rows already shown stay on screen.
            if (events != null && events.size() > 0) {
                handler.obtainMessage(1, events).sendToTarget();

            }
        });
    }

    /**
     * Appends one row per entry of mDoevents to li_view, so callers clear li_view first. Each
     * row's listeners capture its event, its index and its owner attendee.
     */
    private void setLayout() {
        for (int i = 0; i < mDoevents.size(); i++) {
            final EventDao mDoEvent = mDoevents.get(i);
            // The click handlers use this captured position to look the event up again in
            // mDoevents.
            final int isss = i;
            final View view = LayoutInflater.from(activity).inflate(R.layout.invitation_item_doevent, null);
            RelativeLayout re_item = (RelativeLayout) view.findViewById(R.id.re_item);
            TextView te_accept = (TextView) view.findViewById(R.id.te_accept);
            TextView te_maybe = (TextView) view.findViewById(R.id.te_maybe);
            TextView te_reject = (TextView) view.findViewById(R.id.te_reject);
            TextView te_title = (TextView) view.findViewById(R.id.textView10);
            TextView te_calendars = (TextView) view.findViewById(R.id.textView11);
            ImageView iv = (ImageView) view.findViewById(R.id.event_info_color);
            TextView te_creator = (TextView) view.findViewById(R.id.textView12);
            RelativeLayout re_2 = (RelativeLayout) view.findViewById(R.id.re_2);
            TextView te_date = (TextView) view.findViewById(R.id.te_date);
            TextView te_time = (TextView) view.findViewById(R.id.te_time);
            TextView line = (TextView) view.findViewById(R.id.line);
            RelativeLayout re_accept = (RelativeLayout) view.findViewById(R.id.re_accept);
            RelativeLayout re_maybe = (RelativeLayout) view.findViewById(R.id.re_maybe);
            RelativeLayout re_reject = (RelativeLayout) view.findViewById(R.id.re_reject);

            line.setBackgroundColor(lineColor);
            te_accept.setTextColor(titleColor);
            te_maybe.setTextColor(titleColor);
            te_reject.setTextColor(titleColor);
            te_title.setTextColor(titleColor);
            te_date.setTextColor(titleColor1);
            te_time.setTextColor(titleColor1);
            te_creator.setTextColor(titleColor1);
            te_calendars.setTextColor(titleColor1);
            int acolor = ApiColors.getColor(activity, mDoEvent);
            iv.setColorFilter(acolor);

              // The creator line is shown only for a non-empty creator address that does not end
              // in calendar.google.com; otherwise re_2 is hidden.
              String unScopeEmail = mDoEvent.getCreator_email();
              if (unScopeEmail != null && !TextUtils.isEmpty(unScopeEmail)) {
                  if (!unScopeEmail.endsWith("calendar.google.com")) {
                      te_creator.setText(unScopeEmail);
                      re_2.setVisibility(View.VISIBLE);
                  } else {
                      re_2.setVisibility(View.GONE);
                  }
              } else {
                  re_2.setVisibility(View.GONE);
              }

            // An empty summary shows the no-title label instead.
            te_title.setText(mDoEvent.getSummary().length() == 0 ? getString(R.string.no_title_label) : mDoEvent.getSummary());
            String dateTim = FormatDateTime2Show.dateTime2Show1(sp, this, mDoEvent);
            te_date.setText(dateTim);
            DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
            // Attendees stored locally for this event, keyed by its uuid, calendar id and owner
            // account.
            ArrayList<AttendeeDao> mDataAttendee = dataAPIDBHelper.selectAttendee(activity, mDoEvent.getUuid(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
            // the attendee entry of the account that owns the event
            AttendeeDao ownerAttendee = new AttendeeDao();
            // Scans all attendees. If several match the owner account, the last one wins; if none
            // matches, the blank AttendeeDao made above is kept, so ownerAttendee is not null.
            for (int j = 0; j < mDataAttendee.size(); j++) {
                if (mDataAttendee.get(j).getEmail().equals(mDoEvent.getOwnerAccount())) {
                    ownerAttendee = mDataAttendee.get(j);
                }
            }
            final AttendeeDao ownerAttendeeDao = ownerAttendee;
            re_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before the details open, an event without a positive end gets one from
                    // setDuration, which in that case returns the begin time.
                    mDoEvent.setBegin(mDoEvent.getBegin());
                    if (mDoEvent.getEnd() <= 0) {
                        mDoEvent.setEnd(setDuration(mDoEvent));
                    } else {
                        mDoEvent.setEnd(mDoEvent.getEnd());
                    }

                    // Tablets get the dialog-style detail screen and phones the full-screen one.
                    // Both receive the event as the "doe" extra under request code 3.
                    if (isTablet) {
                        Intent intent = new Intent();
                        intent.setClass(activity, DialogEventInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("doe", mDoEvent);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, EventInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("doe", mDoEvent);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 3);
                    }

                }
            });
            // Accept stores response status 1, first in the attendee table and the event's own
            // status, then remotely. The row is removed at once, without waiting for the upload;
            // mDoevents keeps the event until the next reload.
            re_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ownerAttendeeDao != null && mDoevents.size() > 0) {
                        ownerAttendeeDao.setResponseStatus(1);
                        DataAPIDBHelper.updateEventAttendeeStatus(activity, ownerAttendeeDao.get_id(), ownerAttendeeDao.getResponseStatus());
                        DataAPIDBHelper.updateEventselfStatus(activity, mDoEvent.getUuid(), ownerAttendeeDao.getResponseStatus(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                        // The credential is tied to the event's owner account as a com.google
                        // account, with the calendar OAuth scope.
                        Account googleAccount = new Account(mDoevents.get(isss).getOwnerAccount(), "com.google");
                        credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                        credential.setSelectedAccount(googleAccount);
                        if (credential != null) {
                            CredentialDao credentialDao = new CredentialDao();
                            credentialDao.setEventDao(mDoevents.get(isss));
                            credentialDao.setCredential(credential);
                            credentialDao.setAttendeeDao(ownerAttendeeDao);
                            // A fresh task is made for each click and run on the shared thread
                            // pool, so several responses can upload at the same time.
                            updateEventBackgroundTask asyncTask = new updateEventBackgroundTask();
                            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentialDao);
                        }
                        li_view.removeView(view);
                    }
                }
            });
            // Maybe follows the same steps as accept, with response status 4, which the background
            // task sends as tentative.
            re_maybe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ownerAttendeeDao != null && mDoevents.size() > 0) {
                        ownerAttendeeDao.setResponseStatus(4);
                        DataAPIDBHelper.updateEventAttendeeStatus(activity, ownerAttendeeDao.get_id(), ownerAttendeeDao.getResponseStatus());
                        DataAPIDBHelper.updateEventselfStatus(activity, mDoEvent.getUuid(), ownerAttendeeDao.getResponseStatus(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                        Account googleAccount = new Account(mDoevents.get(isss).getOwnerAccount(), "com.google");
                        credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                        credential.setSelectedAccount(googleAccount);
                        if (credential != null) {
                            CredentialDao credentialDao = new CredentialDao();
                            credentialDao.setEventDao(mDoevents.get(isss));
                            credentialDao.setCredential(credential);
                            credentialDao.setAttendeeDao(ownerAttendeeDao);
                            updateEventBackgroundTask asyncTask = new updateEventBackgroundTask();
                            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentialDao);
                        }
                        li_view.removeView(view);
                    }
                }
            });
            // Decline follows the same steps, with response status 2, which is sent as declined.
            re_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ownerAttendeeDao != null && mDoevents.size() > 0) {
                        ownerAttendeeDao.setResponseStatus(2);
                        DataAPIDBHelper.updateEventAttendeeStatus(activity, ownerAttendeeDao.get_id(), ownerAttendeeDao.getResponseStatus());
                        DataAPIDBHelper.updateEventselfStatus(activity, mDoEvent.getUuid(), ownerAttendeeDao.getResponseStatus(), mDoEvent.getCalendarId(), mDoEvent.getOwnerAccount());
                        Account googleAccount = new Account(mDoevents.get(isss).getOwnerAccount(), "com.google");
                        credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                        credential.setSelectedAccount(googleAccount);
                        if (credential != null) {
                            CredentialDao credentialDao = new CredentialDao();
                            credentialDao.setEventDao(mDoevents.get(isss));
                            credentialDao.setCredential(credential);
                            credentialDao.setAttendeeDao(ownerAttendeeDao);
                            updateEventBackgroundTask asyncTask = new updateEventBackgroundTask();
                            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentialDao);
                        }
                        li_view.removeView(view);
                    }
                }
            });
            li_view.addView(view);
        }
    }


    /**
     * Detail screens use request code 3. Their result is only logged here, and the list changes
     * only on the next onResume reload.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Tag", "InvitationActivity>>>>>>>>>> requestCode:" + requestCode + " resultCode:" + resultCode);

    }

    /**
     * Returns an end time in milliseconds: the begin time when getEnd() is not positive, otherwise
     * getEndDate(). For example, begin 1000 with end 0 gives 1000.
     */
    private long setDuration(EventDao mDoEvent) {
        long start = mDoEvent.getBegin();

        GregorianCalendar time = new GregorianCalendar();
        if (mDoEvent.getAllday() == 1) {
            time.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else if (mDoEvent.getTimeZone() != null && !"".equals(mDoEvent.getTimeZone())) {
            time.setTimeZone(TimeZone.getTimeZone(mDoEvent.getTimeZone()));
        } else {
            time.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        time.setTimeInMillis(Long.parseLong(("" + mDoEvent.getBegin())));
        GregorianCalendar timeEn = new GregorianCalendar();
        if (mDoEvent.getEnd() <= 0) {
            // With no positive end there is no length to go by, so the end is the begin.
            timeEn.setTimeInMillis(mDoEvent.getBegin());
        } else {
            // With a positive end, the stored end date is used rather than getEnd(); the string
            // round trip keeps the same long value.
            timeEn.setTimeInMillis(Long.parseLong(("" + mDoEvent.getEndDate())));
        }
        start = timeEn.getTimeInMillis();


        return start;
    }

    /**
     * Holder that carries the event, the owner's credential and the owner's attendee row into the
     * AsyncTask as its single parameter.
     */
    class CredentialDao {
        EventDao eventDao;
        GoogleAccountCredential credential;
        AttendeeDao attendeeDao;

        public GoogleAccountCredential getCredential() {
            return credential;
        }

        public void setCredential(GoogleAccountCredential credential) {
            this.credential = credential;
        }

        public EventDao getEventDao() {
            return eventDao;
        }

        public void setEventDao(EventDao eventDao) {
            this.eventDao = eventDao;
        }

        public AttendeeDao getAttendeeDao() {
            return attendeeDao;
        }

        public void setAttendeeDao(AttendeeDao attendeeDao) {
            this.attendeeDao = attendeeDao;
        }


    }

    /**
     * Fetches the event by calendar id and uuid and sets the responseStatus of each attendee whose
     * email equals the owner attendee's email. It then writes the whole event back with update.
     */
    class updateEventBackgroundTask extends AsyncTask<CredentialDao, Void, Void> {
        /**
         * Set before the network calls so the catch block can tell whether it knows which event to
         * flag.
         */
        String uuid;

        @Override
        protected Void doInBackground(CredentialDao... params) {

            try {
                NetHttpTransport transport = new NetHttpTransport();
                JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
                Calendar service = new com.google.api.services.calendar.Calendar.Builder(
                        transport, jsonFactory, params[0].getCredential())
                        .setApplicationName(InvitationActivity.this.getResources().getString(R.string.app_name))
                        .build();
                uuid = params[0].getEventDao().getUuid();
                Event gevents = service.events().get(params[0].getEventDao().getCalendarId(), uuid).execute();
                List<EventAttendee> eventAttendeeList = gevents.getAttendees();
                for (EventAttendee eventAttendee : eventAttendeeList) {
                    if (eventAttendee.getEmail().equals(params[0].getAttendeeDao().getEmail())) {
                        // Maps the local code to the API value: 1 is accepted, 2 declined and 4
                        // tentative, while 0, 3 and any other code stay needsAction.
                        String responseStatus = "needsAction";
                        if (params[0].getAttendeeDao().getResponseStatus() == 0) {

                        } else if (params[0].getAttendeeDao().getResponseStatus() == 1) {
                            responseStatus = "accepted";
                        } else if (params[0].getAttendeeDao().getResponseStatus() == 2) {
                            responseStatus = "declined";
                        } else if (params[0].getAttendeeDao().getResponseStatus() == 3) {
                            responseStatus = "needsAction";
                        } else if (params[0].getAttendeeDao().getResponseStatus() == 4) {
                            responseStatus = "tentative";
                        }

                        eventAttendee.setResponseStatus(responseStatus);
                    }
                }
                // The id is set to the uuid used in the request before the full event is sent
                // back.
                gevents.setId(uuid);
                gevents.setAttendees(eventAttendeeList);
                service.events().update(params[0].getEventDao().getCalendarId(), uuid, gevents).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure after the uuid is read, the event is marked with upload value 1
                // in the local database for its calendar and owner account. Failures before that
                // only print the stack trace.
                if (uuid != null) {
                    DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
                    DataAPIDBHelper.updateEventUpload(activity, uuid, 1, params[0].getEventDao().getCalendarId(), params[0].getEventDao().getOwnerAccount());
                }

            }
            return null;
        }
    }
}
