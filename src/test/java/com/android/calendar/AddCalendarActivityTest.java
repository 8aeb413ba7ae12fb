/*
 * Checks under Robolectric that an ACTION_INSERT intent for an event passes through
 * AddCalendarActivity to CreateEventActivity. Title, location, description, repeat rule and both
 * times must all carry over. The provider, permissions, a local calendar and the default-calendar
 * preference are set up first, then each activity is built from the intent the previous one
 * started.
 */
package com.android.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Another app's INSERT intent for an event opens the editor filled from its extras. */
@RunWith(RobolectricTestRunner.class)
public class AddCalendarActivityTest {

    @Test
    public void insertIntentOpensTheEditorFilledIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears TinyCalendarDBHelper's static instance so this test opens its own database
        // instead of one an earlier test left open.
        ReflectionHelpers.setStaticField(com.elnovel.tinycalendar.db.TinyCalendarDBHelper.class, "mInstance", null);
        // Registers CalendarProviderStandIn for the com.android.calendar authority, so the app's
        // calendar queries and inserts resolve to it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Utils.getSp(app).edit().putBoolean("local_calendar_on", true).commit();
        ContentValues cal = new ContentValues();
        cal.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        cal.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        cal.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Phone");
        cal.put(CalendarContract.Calendars.VISIBLE, 1);
        // Creates the calendar through the app's own helper and keeps its id for the
        // default-calendar preference.
        long calId = new CalenDataBaseHelper().insertCalendar(app, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL, cal);
        // The preference value is the id joined to the account name: an id of 3 gives "3-Phone".
        Utils.getSp(app).edit().putString("preferences_default_calendar", calId + "-Phone").commit();

        long begin = 1894183200000L;  // 2030-01-09 10:00 UTC
        Intent insert = new Intent(Intent.ACTION_INSERT, Uri.parse("content://com.android.calendar/events"));
        insert.putExtra(CalendarContract.Events.TITLE, "Concert");
        insert.putExtra(CalendarContract.Events.EVENT_LOCATION, "Town hall");
        insert.putExtra(CalendarContract.Events.DESCRIPTION, "Bring tickets");
        insert.putExtra(CalendarContract.Events.RRULE, "FREQ=WEEKLY;COUNT=2");
        insert.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        insert.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin);
        // The end is 7200000 ms, two hours, after begin; the editor's m2Gre must hold this same
        // instant.
        insert.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin + 7200000L);
        insert.setClass(app, AddCalendarActivity.class);
        // setup drives the activity through create, start and resume; AddCalendarActivity is
        // expected to start the editor during that.
        AddCalendarActivity add = Robolectric.buildActivity(AddCalendarActivity.class, insert).setup().get();

        // A null here means nothing was started, and getComponent then fails the test with a
        // NullPointerException.
        Intent toEditor = shadowOf(add).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), toEditor.getComponent().getClassName());
        CreateEventActivity a = Robolectric.buildActivity(CreateEventActivity.class, toEditor).setup().get();
        // Runs tasks posted to the main looper, so views the editor fills after setup hold their
        // text before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Concert", ((EditText) a.findViewById(R.id.EventTitle_et)).getText().toString());
        assertEquals("Town hall", ((TextView) a.findViewById(R.id.Eventlocation_city)).getText().toString());
        assertEquals("Bring tickets", ((EditText) a.findViewById(R.id.Description_et)).getText().toString());
        // mRrule, mFromGre and m2Gre are private to the editor and are read by reflection.
        assertEquals("FREQ=WEEKLY;COUNT=2", ReflectionHelpers.getField(a, "mRrule"));
        assertEquals(begin, ((java.util.GregorianCalendar) ReflectionHelpers.getField(a, "mFromGre")).getTimeInMillis());
        assertEquals(begin + 7200000L, ((java.util.GregorianCalendar) ReflectionHelpers.getField(a, "m2Gre")).getTimeInMillis());
        // Only checks that the repeat button shows some text for the rule; its wording is not
        // compared.
        assertTrue(((TextView) a.findViewById(R.id.repeat_btn)).getText().length() > 0);
    }
}
