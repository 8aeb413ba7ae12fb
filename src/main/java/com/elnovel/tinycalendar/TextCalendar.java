/*
 * Signs the user in with Google, asking for the calendar scope, and then calls the Google Calendar
 * v3 API from background AsyncTasks. onCreate wires seven buttons to onClick and calls
 * requestSignIn. If no account is remembered, the sign-in screen starts for a result, and
 * onActivityResult passes its intent to handleSignInResult. That method stores the email in shared
 * preferences and starts downloadTask, which copies the calendar list into the local database.
 * Each inner task builds its own Calendar service from the credential it is given, makes one or a
 * few API calls on a worker thread and logs what comes back. The credential, account and client
 * fields are shared between the UI callbacks and the tasks, and later clicks overwrite them.
 */
package com.elnovel.tinycalendar;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.DateFormatHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.ParamsDao;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.ColorDefinition;
import com.google.api.services.calendar.model.Colors;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;

import java.io.IOException;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * One activity that both runs the Google sign-in flow and holds the calendar tasks as inner
 * classes, so the tasks can read the activity's fields and resources directly.
 */
public class TextCalendar extends BaseHomeActivity implements View.OnClickListener {
    /**
     * Keeps a reference to this activity so that lambdas, anonymous listeners and inner tasks can
     * use it as a Context without qualifying this.
     */
    private Activity activity;
    /**
     * Holds the most recently built OAuth2 credential. Each button handler and the sign-in success
     * path replace it before starting a task, and the task receives it as its execute argument.
     */
    private GoogleAccountCredential credential;
    /**
     * A single Jackson factory reused by every Calendar.Builder in the tasks below, so each
     * service parses JSON the same way.
     */
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    /**
     * Rebuilt by requestSignIn and by the account chooser button. revokeAccess and signOut call
     * it, so they depend on requestSignIn having run, which onCreate guarantees.
     */
    private GoogleSignInClient client;
    /**
     * Stays null until a signed-in account is found or returned. revokeAccess and signOut use it
     * as their "logged in" check, and downloadTask reads its email for the owner column.
     */
    private GoogleSignInAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any listener or task can run, because everything started below reaches the
        // activity through this field.
        activity = TextCalendar.this;
        setContentView(R.layout.text);
        Button button = (Button) findViewById(R.id.button);
        Button button2 = (Button) findViewById(R.id.button2);
        Button button3 = (Button) findViewById(R.id.button3);
        Button button4 = (Button) findViewById(R.id.button4);
        Button button5 = (Button) findViewById(R.id.button5);
        Button button6 = (Button) findViewById(R.id.button6);
        Button button7 = (Button) findViewById(R.id.button7);

        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);


        // Runs on every creation of the activity. If an account is already remembered, nothing is
        // shown; otherwise the sign-in screen opens straight away.
        requestSignIn(TextCalendar.this);
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();


        // Writes to the log the getTime() values DateFormatHelper produces for two fixed ISO
        // strings, one with a +08:00 offset and one in UTC, plus the current time formatted back
        // to ISO. Nothing reads these values afterwards.
        Log.e("Tag", "aaaaa>>>>>1:" + new DateFormatHelper().parseISOTimeZone("2020-11-05T19:00:00.000+08:00").getTime());
        Log.e("Tag", "aaaaa>>>>>3:" + new DateFormatHelper().parseISO("2020-11-03T08:50:39.967Z").getTime());
        Log.e("Tag", "aaaaa>>>>>4:" + new DateFormatHelper().formatISO(calendar));

    }


    /**
     * Builds sign-in options that ask for email and the full calendar scope, then asks Play
     * Services for the last signed-in account. A null result means nobody is signed in, so the
     * sign-in intent is launched with request code 11, which onActivityResult matches.
     */
    private void requestSignIn(Context context) {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                .build();
        client = GoogleSignIn.getClient(context, signInOptions);
        // The lookup passes this activity rather than the context argument; the two are the same
        // object in every call shown here.
        account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            startActivityForResult(client.getSignInIntent(), 11);
        } else {
            //已经登录
            Log.e("Tag", "aaaaaa>>>>>>>>已登录:" + account);

        }


    }


    /**
     * Android's RESULT_CANCELED is 0, so a cancelled sign-in is dropped by the first test. Only
     * RESULT_OK (-1) with a non-null intent reaches handleSignInResult; any other result code is
     * ignored silently.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode != 0) {
            if (resultCode == RESULT_OK && data != null) {
                //成功
                handleSignInResult(data);
            }
        }
    }

    /**
     * getSignedInAccountFromIntent returns a Task, and its listeners run once the result is ready.
     * On success the account field is refreshed, the email is saved, and a calendar-scoped
     * credential is built for that account and passed to downloadTask. On failure nothing happens,
     * so account keeps its earlier value.
     */
    private void handleSignInResult(Intent result) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result);
        task.addOnSuccessListener(signInAccount -> {
            account = GoogleSignIn.getLastSignedInAccount(this);
            // commit() writes synchronously. The "googleAccount" key written here is the one
            // revokeAccess and signOut clear.
            Utils.getSp(activity).edit().putString("googleAccount", signInAccount.getEmail()).commit();

            credential = GoogleAccountCredential.usingOAuth2(TextCalendar.this, Collections.singleton("https://www.googleapis.com/auth/calendar"));
            // The selected Android account must be set before the task runs, because the
            // credential fetches its token for this account when the service first executes a
            // request.
            credential.setSelectedAccount(account.getAccount());
            // Network calls cannot run on the main thread on Android, so the calendar-list
            // download goes to an AsyncTask worker.
            new downloadTask().execute(credential);
            Log.e("Tag", "aaaaaa>>>>>>>>" + signInAccount.getEmail() + "   id:" + signInAccount.getId());

        }).addOnFailureListener(e -> {//请求失败
        });
    }

    /**
     * Sends each button to one action by view id. The calendar buttons build a fresh credential
     * for a fixed account name, store it in the credential field and start a task with it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button:
                requestSignIn(this);
                break;
            case R.id.button2:
                revokeAccess();
                break;
            case R.id.button3:
                signOut();
                break;
            case R.id.button4:

                // This local Account shadows the account field only inside this case. The field
                // itself is left unchanged.
                Account account = new Account("first.user@mail.example", "com.google");
                credential = GoogleAccountCredential.usingOAuth2(TextCalendar.this, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                credential.setSelectedAccount(account);
                // Moves one fixed event from one calendar to another; see
                // moveCalendarBackgroundTask.
                new moveCalendarBackgroundTask().execute(credential);
                break;

            case R.id.button5:


                Account account1 = new Account("second.user@mail.example", "com.google");
                credential = GoogleAccountCredential.usingOAuth2(TextCalendar.this, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                credential.setSelectedAccount(account1);
                // Lists events in a window around the current time for a fixed calendar; see
                // getEventsBackgroundTask.
                new getEventsBackgroundTask().execute(credential);


                break;
            case R.id.button6:


                Account account2 = new Account("first.user@mail.example", "com.google");
                credential = GoogleAccountCredential.usingOAuth2(TextCalendar.this, Collections.singleton("https://www.googleapis.com/auth/calendar"));
                credential.setSelectedAccount(account2);
                // Creates a fixed one-hour event in a fixed calendar; see
                // insertEventBackgroundTask.
                new insertEventBackgroundTask().execute(credential);


                break;
            case R.id.button7://选择登录账号
                // Unlike requestSignIn, this case always shows the chooser, even when someone is
                // already signed in, so the user can pick a different account. The result comes
                // back through the same request code 11 and is handled the same way.
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/calendar"))
                        .build();
                client = GoogleSignIn.getClient(activity, signInOptions);
                startActivityForResult(client.getSignInIntent(), 11);
                // Logs the account field, which is the one that existed before the chooser
                // returns.
                Log.e("Tag", "aaaaaa>>>>>>>>没登录:" + this.account);
                break;
        }

    }

    /**
     * Revoking disconnects the app from the account and drops the scopes it was granted. This
     * differs from signOut, which ends the session but keeps the grant.
     */
    private void revokeAccess() {
        if (account == null) {
            Toast.makeText(activity, "Please login first", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passing the activity ties the listener to its lifecycle, so the callback is dropped if
        // the activity stops before the task completes.
        client.revokeAccess().addOnCompleteListener(TextCalendar.this, new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
                // onComplete runs on success and on failure alike, so the stored email is cleared
                // either way. Putting null for a SharedPreferences key removes that key.
                Utils.getSp(activity).edit().putString("googleAccount", null).commit();
                Toast.makeText(activity, "revokeAccess success", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same guard and clean-up as revokeAccess. Here only the session ends, so a later sign-in can
     * reuse the consent already given.
     */
    private void signOut() {
        if (account == null) {
            Toast.makeText(activity, "Please login first", Toast.LENGTH_SHORT).show();
            return;
        }
        client.signOut().addOnCompleteListener(TextCalendar.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Like revokeAccess, this runs whether or not the sign-out task succeeded.
                Utils.getSp(activity).edit().putString("googleAccount", null).commit();
                Toast.makeText(activity, "signOut success", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Copies the signed-in user's calendar list into local storage. It requests up to 250 entries,
     * leaves out deleted ones, includes hidden ones, and saves each as a CalendarDao through
     * DataAPIDBHelper.insertCalendar.
     */
    class downloadTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {

            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                // The credential from execute() supplies the authorization for every request this
                // service sends. The application name comes from string resources.
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                CalendarList feed = service.calendarList()
                        .list()
                        .setMaxResults(250)
                        .setShowDeleted(false)
                        .setShowHidden(true)
                        .execute();

                // getItems() can be null when the response has no items field, hence the null
                // check as well as the empty check.
                List<CalendarListEntry> events = feed.getItems();
                if (events != null && !events.isEmpty()) {
                    // Taken once before the loop, so every row in a single download gets the same
                    // created and updated timestamp.
                    GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();

                    for (CalendarListEntry entry : events) {
                        CalendarDao calendarDao = new CalendarDao();
                        calendarDao.setColorId(entry.getColorId());
                        calendarDao.setUuid(entry.getId());
                        // The Boolean getters return null when the field is missing from the
                        // response JSON. Each of the three flags maps a missing value to false so
                        // the DAO always holds a definite value.
                        if (entry.getDeleted() == null) {
                            calendarDao.setDeleted(false);
                        } else {
                            calendarDao.setDeleted(entry.getDeleted());
                        }
                        if (entry.getHidden() == null) {
                            calendarDao.setHidden(false);
                        } else {
                            calendarDao.setHidden(entry.getHidden());
                        }

                        if (entry.getSelected() == null) {
                            calendarDao.setSelected(false);
                        } else {
                            calendarDao.setSelected(entry.getSelected());
                        }

                        // Both timestamps record the local download time, not the calendar's own
                        // times, which the list entry does not carry.
                        calendarDao.setCreated(new DateFormatHelper().formatISO(calendar));
                        calendarDao.setUpdated(new DateFormatHelper().formatISO(calendar));
                        calendarDao.setSummary(entry.getSummary());
                        calendarDao.setTimeZone(entry.getTimeZone());
                        calendarDao.setAccessRole(entry.getAccessRole());
                        // The owner comes from the signed-in account field rather than from the
                        // entry, which ties every stored calendar to the account that fetched it.
                        calendarDao.setOwnerAccount(account.getEmail());
                        DataAPIDBHelper.insertCalendar(activity, calendarDao);
                        Log.e("Tag", "  CalendarListEntry Summary：" + entry.getSummary() + " id:" + entry);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Pages through the instances of one recurring event. The calendar id, event id and credential
     * are all read from the ParamsDao.
     */
    class instancesEventBackgroundTask extends AsyncTask<ParamsDao, Void, Void> {
        @Override
        protected Void doInBackground(ParamsDao... params) {

            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0].getGoogleAccountCredential())
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // pageToken starts as null to ask for the first page, and each response's
            // nextPageToken is fed into the next request. The last page returns null and ends the
            // loop. With three pages, for example, the tokens sent are null, t1 and t2.
            String pageToken = null;
            do {
                Events events = null;
                try {
                    events = service.events().instances(params[0].getCalendarID(), params[0].getEventID())
                            .setPageToken(pageToken)
                            .execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                for (Event event : events.getItems()) {
                    Log.e("Tag", "aaaaa>>>>>>> events  Summary： id:" + event.toString());
                }
                pageToken = events.getNextPageToken();
            } while (pageToken != null);
            return null;
        }
    }

    /**
     * Fetches events from a fixed calendar within a window around now and logs each one.
     */
    class getEventsBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {

            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // 63,072,000,000 ms is 730 days, about two years back; minus2y is not passed to the
            // request.
            DateTime minus2y = new DateTime(System.currentTimeMillis() - 63072000000L);

            // 30,240,000,000 ms divided by 86,400,000 ms per day is 350 days, so timeMin and
            // after1y span 350 days on each side of the moment the task runs.
            DateTime after1y = new DateTime(System.currentTimeMillis() + 30240000000L);

            DateTime timeMin = new DateTime(System.currentTimeMillis() - 30240000000L);
            Events events = null;
            try {
                events = service.events().list("second.user@mail.example")
                        .setMaxResults(2500)
                        .setTimeMin(timeMin)
                        .setTimeMax(after1y)
                        .setShowDeleted(false)
                        .setSingleEvents(false)
                        .execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // events stays null when the request threw an IOException, so the task stops here
            // instead of reading items.
            if (events == null) {
                return null;
            }
            List<Event> events1 = events.getItems();
            if (events1.isEmpty()) {
                Log.e("Tag", "No upcoming events found.");
            } else {
                for (Event event : events1) {

                    // The start holds a date for all-day events and a dateTime for timed ones. The
                    // three branches differ only in the a1, a2 and a3 labels they log.
                    EventDateTime a = event.getStart();


                    if (a!=null &&a.getDate() != null) {
                        Log.e("Tag", " events  Summary： id:" + event.getSummary() + " a1:" + a.toString() + "  b: event:" + event.toString());
                    } else if (a != null) {
                        Log.e("Tag", " events  Summary： id:" + event.getSummary() + " a2:" + a.toString() + "  b: event:" + event.toString());
                    } else {
                        Log.e("Tag", " events  Summary： id:" + event.getSummary() + " a3:" + "  b: event:" + event.toString());

                    }
                }
            }

            return null;

        }

    }

    /**
     * Fetches and logs a single event. The calendar id, event id and credential are all read from
     * the ParamsDao.
     */
    class getEventBackgroundTask extends AsyncTask<ParamsDao, Void, Void> {
        @Override
        protected Void doInBackground(ParamsDao... params) {

            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0].getGoogleAccountCredential())
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Event event = null;
            try {
                event = service.events().get(params[0].getCalendarID(), params[0].getEventID()).execute();
                Log.e("Tag", "aaaaa>>>>>>> events  Summary： id:" + event.getSummary() + " event:" + event.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }


    /**
     * Creates a one-hour event, 17:00 to 18:00 at offset +08:00, in a fixed calendar and logs the
     * new event id on success.
     */
    class insertEventBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {

            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Event newEvent = new Event();
                newEvent.setSummary("asaaaaa123");
                DateTime startDateTime = new DateTime("2021-01-21T17:00:00+08:00");
                // The offset in the DateTime fixes the exact instant. The time zone from
                // Utils.getMyTimeZone is sent next to it on both start and end.
                newEvent.setStart(new EventDateTime()
                        .setDateTime(startDateTime)
                        .setTimeZone(Utils.getMyTimeZone(activity)));
                DateTime endDateTime = new DateTime("2021-01-21T18:00:00+08:00");
                newEvent.setEnd(new EventDateTime()
                        .setDateTime(endDateTime)
                        .setTimeZone(Utils.getMyTimeZone(activity)));

                Event calendar2 = service.events()
                        .insert("gmmh28bgnorm8ffhcof2gsqbno@group.calendar.google.com", newEvent)
                        .execute();
                Log.e("Tag", "添加成功：" + calendar2.getId());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Tag", "添加失败：" + e);
            }
            return null;
        }
    }

    /**
     * Reads a fixed event, turns it into an all-day event and writes it back.
     */
    class updateEventBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {


            try {
                final NetHttpTransport transport = new NetHttpTransport();
                Calendar service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
                DateTime dateTime1 = new DateTime("2021-01-16");
                DateTime dateTime2 = new DateTime("2021-01-18");
                // update replaces the whole event with the body sent. Fetching it first and
                // changing only a few fields keeps everything else, such as summary and attendees,
                // as it was.
                Event event = service.events().get("gmmh28bgnorm8ffhcof2gsqbno@group.calendar.google.com", "cpr5s8i38kf1stl4f1gf7g3cm8").execute();
                // Date-only values make the event all-day. The Calendar API treats the end date as
                // exclusive, so a start of the 16th and an end of the 18th cover the 16th and
                // 17th.
                event.setStart(new EventDateTime().setDate(dateTime1));
                event.setEnd(new EventDateTime().setDate(dateTime2));
                event.setUpdated(new DateTime("2021-01-19T01:06:01.000Z"));
                Event updatedEvent = service.events().update("gmmh28bgnorm8ffhcof2gsqbno@group.calendar.google.com", "cpr5s8i38kf1stl4f1gf7g3cm8", event).execute();
                Log.e("Tag", "修改成功：" + event.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Tag", "修改失败：" + e);
            }
            return null;
        }
    }

    /**
     * Deletes one fixed event from one fixed calendar.
     */
    class deleteEventBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                Calendar service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
                service.events().delete("da859glbbbipfemu08j6flnluo@group.calendar.google.com", "2dv57046bkb0u7p6f46idf4ok7").execute();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Tag", "删除失败：" + e);
            }
            Log.e("Tag", "删除成功：");
            return null;
        }
    }


    /**
     * Fetches the two color palettes, one for calendars and one for events, both keyed by color
     * id. These ids match the colorId values that downloadTask stores from calendar list entries.
     */
    class getColorBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {


            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                Colors colors = service.colors().get().execute();
                Map<String, ColorDefinition> map1 = colors.getCalendar();

                for (Map.Entry<String, ColorDefinition> a : map1.entrySet()) {
                    Log.e("Tag", "Calendar ColorId:" + a.getKey() + " Background:" + a.getValue().getBackground() + " Foreground:" + a.getValue().getForeground());
                }

                Map<String, ColorDefinition> map2 = colors.getEvent();

                for (Map.Entry<String, ColorDefinition> a : map2.entrySet()) {
                    Log.e("Tag", " Event ColorId:" + a.getKey() + " Background:" + a.getValue().getBackground() + " Foreground:" + a.getValue().getForeground());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }
    }


    /**
     * Same listing as downloadTask, except deleted entries are included and the results are only
     * logged, not stored.
     */
    class getCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {

            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                CalendarList feed = service.calendarList()
                        .list()
                        .setMaxResults(250)
                        .setShowDeleted(true)
                        .setShowHidden(true)
                        .execute();

                List<CalendarListEntry> events = feed.getItems();
                if (events.isEmpty()) {
                    Log.e("Tag", "No upcoming events found.");
                } else {
                    for (CalendarListEntry entry : events) {

                        Log.e("Tag", "  CalendarListEntry Summary：" + entry.getSummary() + " id:" + entry);


                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Creating a calendar happens in two requests. calendars().insert makes the secondary calendar
     * and returns its id; a calendar-list entry with that id then sets the user's color and
     * selection for it.
     */
    class insertCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {


            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
                calendar.setSummary("calendaraaa");
                calendar.setTimeZone("America/Los_Angeles");

                // The id of the created calendar is needed by the second request, so this call
                // must complete first.
                com.google.api.services.calendar.model.Calendar createdEvent = service.calendars().insert(calendar)
                        .execute();

                // add the new calendar to the user's calendar list
                CalendarListEntry calendarListEntry = new CalendarListEntry();
                calendarListEntry.setId(createdEvent.getId());
                calendarListEntry.setColorId("7");
                calendarListEntry.setSelected(true);
                CalendarListEntry calendar2 = service.calendarList().insert(calendarListEntry)
                        .execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches a fixed calendar-list entry, sets color 24, unselects it and hides it, then writes
     * it back with update.
     */
    class updateCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {


            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                CalendarListEntry newCalendar = service.calendarList().get("0eb21d2p4n64rgvcbe32cuc0os@group.calendar.google.com").execute();

                newCalendar.setColorId("24");
                newCalendar.setSelected(false);
                newCalendar.setHidden(true);
                CalendarListEntry updatedCalendar = service.calendarList().update("0eb21d2p4n64rgvcbe32cuc0os@group.calendar.google.com", newCalendar).execute();
            } catch (Exception e) {
                e.printStackTrace();
                // Only the exception text is checked to choose a recovery path, so failures other
                // than the 404 shown below are just logged.
                Log.e("Tag", "ssss：：：：：" + e.toString() + " d：" + (e.getMessage().equals("404 Not Found")));
                // calendar not found: create a new one and add it to the calendar list
                if (e.toString().contains("com.google.api.client.googleapis.json.GoogleJsonResponseException: 404 Not Found")) {
                    try {
                        Log.e("Tag", "ssss>>>>>>>>1111111");
                        // This recovery repeats the two-step creation from
                        // insertCalendarBackgroundTask: first the calendar, then its list entry
                        // with color 24, unselected.
                        com.google.api.services.calendar.model.Calendar newCalendar = new com.google.api.services.calendar.model.Calendar();
                        newCalendar.setSummary("calendaraaa");
                        newCalendar.setTimeZone("America/Los_Angeles");
                        Log.e("Tag", "ssss>>>>>>>>22222");
                        Calendar.Calendars.Insert insertCalendar = service.calendars().insert(newCalendar);
                        com.google.api.services.calendar.model.Calendar createdCalendar = insertCalendar.execute();
                        Log.e("Tag", "ssss>>>>>>>>3333333");
                        CalendarListEntry calendarListEntry = new CalendarListEntry();
                        calendarListEntry.setId(createdCalendar.getId());
                        calendarListEntry.setColorId("24");
                        calendarListEntry.setSelected(false);
                        // The list entry can only be built after the insert returns, because its
                        // id is the one the server assigned to the new calendar.
                        Calendar.CalendarList.Insert insert = service.calendarList().insert(calendarListEntry);
                        CalendarListEntry calendarListEntry1 = insert.execute();
                        Log.e("Tag", "ssss>>>>>>>>::::::" + " " + createdCalendar.getId());
                    } catch (IOException ioException) {
                        ioException.printStackTrace();

                    }

                }
            }
            return null;
        }
    }

    /**
     * Deletes one fixed secondary calendar by its id.
     */
    class deleteCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {
            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                service.calendars().delete("dk04de948n8fpkfbl4c2p1smig@group.calendar.google.com").execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * events.move takes the source calendar, the event id and then the destination calendar, and
     * moves the event from the first to the last, so the event is then organized by the
     * destination calendar.
     */
    class moveCalendarBackgroundTask extends AsyncTask<GoogleAccountCredential, Void, Void> {
        @Override
        protected Void doInBackground(GoogleAccountCredential... params) {
            Calendar service = null;
            try {
                final NetHttpTransport transport = new NetHttpTransport();
                service = new Calendar.Builder(transport, JSON_FACTORY, params[0])
                        .setApplicationName(getResources().getString(R.string.app_name))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Only IOException is caught here. The success line is logged only after execute
                // returns without throwing.
                service.events().move("o71f0hc93dnpgbh28rlsgiqpvs@group.calendar.google.com", "h9vl5k4968cdbaaubid38vif7k","third.user@mail.example").execute();
                Log.e("Tag", "  CalendarListEntry Summary 成功：");
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }
    }

}
