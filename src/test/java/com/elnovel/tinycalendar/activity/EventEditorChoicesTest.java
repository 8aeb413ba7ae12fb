/*
 * Drives each editor sub-screen the way a user reaches it from CreateEventActivity, then checks
 * what the editor saved. The editor starts a child screen for a result, the test catches that
 * intent, builds the child activity from it, works the child's views, and passes the child's
 * result code and intent back with receiveResult. After saving, the test reads the event from the
 * calendar provider registered for com.android.calendar, or from the app's own database through
 * DataAPIDBHelper. Each test creates and selects its default calendar before opening the editor.
 * The date-dialog tests instead use DateHost, which collects the dialog's callback as a string.
 */
package com.elnovel.tinycalendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.MonthFragmentAdapter;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AttendeeDao;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.view.DateDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The editor's sub-screens, each reached from CreateEventActivity as the user reaches it: custom
 * repeat, custom reminder, attendees (typed and picked from contacts) and the event colour.
 */
@RunWith(RobolectricTestRunner.class)
public class EventEditorChoicesTest {

    /**
     * The account address of the app calendar; savedAttendees also uses it as the owner when
     * reading events and attendees back.
     */
    private static final String ME = "me@example.com";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes the next database access build a helper for this test's
        // Robolectric application, so no earlier test's rows are seen.
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Routes every ContentResolver call on CalendarContract URIs to CalendarProviderStandIn
        // for the rest of the test.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        // Granted so that any path checking the calendar permissions finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void customRepeatBuildsTheRuleTheEditorSaves() {
        // Worked example: start() is Wednesday 9 January 2030, so a rule every 2 weeks on that day
        // plus Friday must read BYDAY=WE,FR with INTERVAL=2.
        String calId = deviceCalendar();
        CreateEventActivity a = editor();
        a.findViewById(R.id.repeat_lin).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.li_custom).performClick();
        // getNext… removes the queued intent, so this test takes it directly instead of going
        // through customRepeat().
        ShadowActivity.IntentForResult custom = shadowOf(a).getNextStartedActivityForResult();
        // Request code 2 is the one the editor uses for the custom repeat screen, and the result
        // is passed back under the same intent.
        assertEquals(2, custom.requestCode);
        CustomReccuenceActivity c = Robolectric.buildActivity(CustomReccuenceActivity.class, custom.intent).setup().get();

        pick(c.findViewById(R.id.frequpicker), 1);   // weeks
        pick(c.findViewById(R.id.numberpicker), 2);  // every 2
        c.findViewById(R.id.ra_fri).performClick();  // Wednesday (the start) and Friday
        c.findViewById(R.id.save).performClick();
        // The custom screen reports success with result code 1, which the next line hands to the
        // editor unchanged.
        assertEquals(1, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(custom.intent, 1, shadowOf(c).getResultIntent());
        // Once a custom rule is accepted, the repeat row's label switches to the generic custom
        // text.
        assertEquals(a.getString(R.string.custom), ((TextView) a.findViewById(R.id.repeat_btn)).getText().toString());

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Yoga");
        save(a);
        // providerEvent also asserts that this calendar holds exactly one event, so a duplicate
        // save would fail here.
        try (Cursor cur = providerEvent(calId, CalendarContract.Events.RRULE)) {
            assertEquals("FREQ=WEEKLY;INTERVAL=2;WKST=MO;BYDAY=WE,FR", cur.getString(0));
        }
    }

    @Test
    public void customMonthlyRepeatOnAWeekdayKeepsItWhenOpenedAgain() {
        String calId = deviceCalendar();
        CreateEventActivity a = editor();
        // customRepeat only peeks at the queued intent, so saveCustomRepeat can still take it with
        // getNext and use it as the request for the result.
        CustomReccuenceActivity c = customRepeat(a);
        pick(c.findViewById(R.id.frequpicker), 2);   // months
        c.findViewById(R.id.re_month2).performClick();  // on the second Wednesday
        saveCustomRepeat(a, c);
        // opened again and saved as it stands
        saveCustomRepeat(a, customRepeat(a));

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Board");
        save(a);
        try (Cursor cur = providerEvent(calId, CalendarContract.Events.RRULE)) {
            assertEquals("FREQ=MONTHLY;WKST=MO;BYDAY=2WE", cur.getString(0));
        }
    }

    @Test
    public void customReminderIsSavedWithTheEvent() {
        String calId = deviceCalendar();
        CreateEventActivity a = editor();
        a.findViewById(R.id.re_addnewremind).performClick();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        AddareminderActivity r = Robolectric.buildActivity(AddareminderActivity.class, add.intent).setup().get();
        r.findViewById(R.id.re_reminder_4).performClick();
        // Choosing re_reminder_4 makes the add-reminder screen open the custom screen for a result
        // instead of returning a fixed choice.
        ShadowActivity.IntentForResult custom = shadowOf(r).getNextStartedActivityForResult();
        CustomReminderActitvty c = Robolectric.buildActivity(CustomReminderActitvty.class, custom.intent).setup().get();

        pick(c.findViewById(R.id.frequpicker), 1);   // hours
        pick(c.findViewById(R.id.numberpicker), 2);
        c.findViewById(R.id.re_email).performClick();
        shadowOf(c).clickMenuItem(R.id.done);
        // The inner result has to be delivered first, because the add-reminder screen builds its
        // own result only after it receives the custom value.
        shadowOf(r).receiveResult(custom.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        shadowOf(a).receiveResult(add.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Flight");
        save(a);
        // The reminders are looked up by the provider id of the one saved event. The count of 1
        // shows that only the chosen reminder is stored for it.
        try (Cursor cur = providerEvent(calId, CalendarContract.Events._ID);
             Cursor rem = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                     new String[]{CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD},
                     CalendarContract.Reminders.EVENT_ID + "=?", new String[]{cur.getString(0)}, null)) {
            assertEquals(1, rem.getCount());
            rem.moveToFirst();
            assertEquals(120, rem.getInt(0));
            assertEquals(CalendarContract.Reminders.METHOD_EMAIL, rem.getInt(1));
        }
    }

    @Test
    public void customAllDayReminderAtMidnightKeepsItsDay() {
        deviceCalendar();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        CreateEventActivity a = Robolectric.buildActivity(CreateEventActivity.class,
                new EditEventHelper().getIntent2EditEventAllday(main, "", start(), 0)).setup().get();
        // Runs the work the editor posts while it starts, so its reminder rows exist before the
        // add row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.re_addnewremind).performClick();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        AddareminderActivity r = Robolectric.buildActivity(AddareminderActivity.class, add.intent).setup().get();
        r.findViewById(R.id.re_reminder_4).performClick();
        ShadowActivity.IntentForResult custom = shadowOf(r).getNextStartedActivityForResult();
        CustomReminderActitvty c = Robolectric.buildActivity(CustomReminderActitvty.class, custom.intent).setup().get();

        pick(c.findViewById(R.id.numberpicker), 1);  // 1 day before
        ((TimePicker) c.findViewById(R.id.timepicker)).setHour(0);  // at 00:00
        shadowOf(c).clickMenuItem(R.id.done);
        assertEquals(1440, shadowOf(c).getResultIntent().getIntExtra("value", 0));
        shadowOf(r).receiveResult(custom.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        shadowOf(a).receiveResult(add.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());

        // the editor's row, and the custom screen opened again from it
        View row = null;
        // Looks through the five reminder rows for the label of midnight on the previous day. The
        // row is the label's parent view, since that parent handles the click.
        for (int id : new int[]{R.id.remindone, R.id.remindtwo, R.id.remindthree, R.id.remindfour, R.id.remindfive}) {
            TextView t = a.findViewById(id);
            if (t.getText().toString().startsWith("The day before at 12:00")) {
                row = (View) t.getParent();
            }
        }
        assertTrue(row != null);
        row.performClick();
        // Clicking the row starts the custom screen again. Its day picker must be rebuilt from
        // 1440 minutes as 1 day, not as 0 or 2.
        CustomReminderActitvty again = Robolectric.buildActivity(CustomReminderActitvty.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(1, ((NumberPicker) again.findViewById(R.id.numberpicker)).getValue());
    }

    @Test
    public void typedAttendeeOfAnAccountCalendarIsSaved() {
        appCalendar();
        CreateEventActivity a = editor();
        AttendeeActivity at = attendees(a);
        EditText field = at.findViewById(R.id.invite_people);
        field.setText("not an address");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(at.getString(R.string.incorrect_email_format), ShadowToast.getTextOfLatestToast());
        assertEquals("not an address", field.getText().toString());
        field.setText("ann@example.com");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", field.getText().toString());
        finishAttendees(a, at);

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Planning");
        save(a);
        // Attendees are read from the app's database, because an account-calendar event is stored
        // there and not in the provider.
        assertEquals(List.of("ann@example.com"), savedAttendees());
    }

    @Test
    public void attendeesPickedFromContactsWithAnEmail() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        appCalendar();
        CreateEventActivity a = editor();
        AttendeeActivity at = attendees(a);

        // the icon at the end of the address field opens the contact picker
        touchEnd(at.findViewById(R.id.invite_people));
        ShadowActivity.IntentForResult pick = shadowOf(at).getNextStartedActivityForResult();
        assertEquals(ContactSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(100, pick.requestCode);
        assertEquals(4, pick.intent.getIntExtra("CHOOSE_MODE", 0));

        ContactSelectorActivity s = Robolectric.buildActivity(ContactSelectorActivity.class, pick.intent).setup().get();
        RecyclerView list = s.findViewById(R.id.contact_list);
        // The list fills after posted work runs, so waitFor keeps idling until Bob's row is bound.
        waitFor(() -> rowOf(list, "Bob") != null);
        assertNull("a contact without an e-mail is not offered", rowOf(list, "Carl"));
        rowOf(list, "Bob").performClick();
        s.findViewById(R.id.contact_done).performClick();
        shadowOf(at).receiveResult(pick.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        finishAttendees(a, at);

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Dinner");
        save(a);
        assertEquals(List.of("bob@example.com"), savedAttendees());
    }

    @Test
    public void chosenColourIsStoredAndReadBack() {
        String calId = deviceCalendar();
        CreateEventActivity a = editor();
        a.findViewById(R.id.re_event_color_layout).performClick();
        // The colour dialog is built by posted work, so the looper is idled before the latest
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        ListView colours = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.status_pop_lv);
        shadowOf(colours).performItemClick(3);

        ((EditText) a.findViewById(R.id.EventTitle_et)).setText("Painted");
        save(a);
        try (Cursor cur = providerEvent(calId, CalendarContract.Events.EVENT_COLOR)) {
            assertEquals(Color.parseColor(ApiColors.EventColorsRGB(3)), cur.getInt(0));
        }
        long begin = start().getTimeInMillis();
        // A window of 1 ms either side of the start holds only the saved event, so the first item
        // is that event.
        EventDao shown = new DataAPIDBHelper().getAllEventsList(app, begin - 1, begin + 1, "").get(0);
        assertEquals(3, shown.getColorId());
    }

    @Test
    public void dateDialogHandsBackTheTappedDay() {
        DateHost host = Robolectric.buildActivity(DateHost.class).setup().get();
        DateDialog d = dateDialog(host, start(), false, "datepicker1");
        tapDay("20");
        d.getView().findViewById(R.id.re_ok).performClick();
        assertEquals("datepicker1 2030-0-20 10:0", host.picked);
    }

    @Test
    public void dateDialogOpensAsHighAsTheMonthItShows() {
        // an all-day end on 1 October 2030 opens on September, whose grid has six rows
        Utils.getSp(app).edit().putBoolean("preferences_home_tz_enabled", true).putString("preferences_home_tz", "UTC").commit();
        // clear() leaves the fields at zero before set(), so this is midnight UTC on 1 October
        // 2030, with month 9 counted zero-based.
        GregorianCalendar end = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        end.clear();
        end.set(2030, 9, 1);
        DateHost host = Robolectric.buildActivity(DateHost.class).setup().get();
        DateDialog d = dateDialog(host, end, true, "datepicker2");
        // Worked example: six week rows of 40 dp each give 240 dp, converted to pixels for this
        // device.
        assertEquals(Utils.dp2px(host, 6 * 40), d.getView().findViewById(R.id.mPager).getLayoutParams().height);
    }

    @Test
    public void dateDialogOpenWhileTheScreenTurnsStillHandsBackItsDay() {
        ActivityController<DateHost> c = Robolectric.buildActivity(DateHost.class).setup();
        dateDialog(c.get(), start(), false, "datepicker1");
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DateDialog d = (DateDialog) c.get().getSupportFragmentManager().findFragmentByTag("date");
        d.getView().findViewById(R.id.re_ok).performClick();
        assertEquals("datepicker1 2030-0-9 10:0", c.get().picked);
    }

    @Test
    public void timeDialogOpenWhileTheScreenTurnsStillHandsBackItsTime() {
        ActivityController<DateHost> c = Robolectric.buildActivity(DateHost.class).setup();
        dateDialog(c.get(), start(), false, "datepicker1").getView().findViewById(R.id.re_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TimePicker) timeDialog(c.get()).getView().findViewById(R.id.numberpicker)).setHour(15);
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        timeDialog(c.get()).getView().findViewById(R.id.re_ok).performClick();
        c.get().getSupportFragmentManager().findFragmentByTag("date").getView().findViewById(R.id.re_ok).performClick();
        assertEquals("datepicker1 2030-0-9 15:0", c.get().picked);
    }

    // ---- the host's contacts: two people with an e-mail, one without ----

    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{Email.CONTACT_ID, Email.DISPLAY_NAME_PRIMARY, Email.ADDRESS});
            if (uri.toString().startsWith(Email.CONTENT_URI.toString())) {
                c.addRow(new Object[]{"1", "Ann", "ann@example.com"});
                c.addRow(new Object[]{"2", "Bob", "bob@example.com"});
                c.addRow(new Object[]{"3", "Carl", null});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A screen that opens the date dialog and takes its result. */
    public static class DateHost extends FragmentActivity implements DateDialog.DateDiglogResultInterface {
        /**
         * Holds the last callback as "tag year-month-day hour:minute", with numbers unpadded and
         * the month as received. It stays null until the dialog reports.
         */
        String picked;

        @Override
        public void setOnDate(String tag, int year, int month, int day, int hour, int minute) {
            picked = tag + " " + year + "-" + month + "-" + day + " " + hour + ":" + minute;
        }
    }

    // ---- as the app does it ----

    private CreateEventActivity editor() {
        // A plain started activity serves as the context that EditEventHelper builds the editor
        // intent from.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        CreateEventActivity a = Robolectric.buildActivity(CreateEventActivity.class,
                new EditEventHelper().getIntent2EditEvent(main, "", start(), 0)).setup().get();
        // Lets the editor's posted startup work finish before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private CustomReccuenceActivity customRepeat(CreateEventActivity a) {
        a.findViewById(R.id.repeat_lin).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.li_custom).performClick();
        ShadowActivity.IntentForResult custom = shadowOf(a).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(CustomReccuenceActivity.class, custom.intent).setup().get();
    }

    /** Save on the custom repeat screen hands its rule to the editor. */
    private static void saveCustomRepeat(CreateEventActivity a, CustomReccuenceActivity c) {
        // Result code 1 is what the custom screen sets on save. getNext consumes the intent that
        // customRepeat left queued.
        c.findViewById(R.id.save).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1, shadowOf(c).getResultIntent());
    }

    private AttendeeActivity attendees(CreateEventActivity a) {
        // Fails early if the attendee row is hidden, which depends on the default calendar's kind.
        assertEquals(View.VISIBLE, a.findViewById(R.id.re_attendee).getVisibility());
        a.findViewById(R.id.re_attendee).performClick();
        ShadowActivity.IntentForResult go = shadowOf(a).peekNextStartedActivityForResult();
        // Request code 3 is the attendee screen's. The intent is only peeked at so that
        // finishAttendees can take it.
        assertEquals(3, go.requestCode);
        return Robolectric.buildActivity(AttendeeActivity.class, go.intent).setup().get();
    }

    /** Done on the attendee screen hands its list to the editor. */
    private static void finishAttendees(CreateEventActivity a, AttendeeActivity at) {
        at.findViewById(R.id.done).performClick();
        // The attendee screen returns code 3, and the same code is passed on to the editor.
        assertEquals(3, shadowOf(at).getResultCode());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 3, shadowOf(at).getResultIntent());
    }

    private List<String> savedAttendees() {
        // Expects exactly one event in cal1. The addresses are sorted in natural order, so the
        // comparison does not depend on the order they were stored in.
        ArrayList<EventDao> events = DataAPIDBHelper.selectEventToCalendar(app, "cal1", ME);
        assertEquals(1, events.size());
        List<String> out = new ArrayList<>();
        for (AttendeeDao at : DataAPIDBHelper.selectAttendee(app, events.get(0).getUuid(), "cal1", ME)) {
            out.add(at.getEmail());
        }
        out.sort(null);
        return out;
    }

    private static View rowOf(RecyclerView list, String name) {
        // Only attached children are searched, so a row that is not laid out returns null just as
        // a missing one does.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.contact_name);
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on the contacts icon at the end of the field. */
    private static void touchEnd(EditText field) {
        // The tap lands 10 px inside the field's right edge and 10 px below its top, where the end
        // icon sits. Only ACTION_DOWN is sent.
        int[] at = new int[2];
        field.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + field.getWidth() - 10, at[1] + 10, 0);
        field.dispatchTouchEvent(down);
        // recycle() returns the event to MotionEvent's pool once it has been dispatched.
        down.recycle();
    }

    private static DateDialog dateDialog(DateHost host, GregorianCalendar at, boolean allDay, String tag) {
        // The host is passed twice, as the context and as the result callback. The dialog is shown
        // under the fragment tag "date", which later lookups rely on.
        new DateDialog(host, host, at, 1, allDay, true, tag).show(host.getSupportFragmentManager(), "date");
        // Idling commits the fragment transaction, so findFragmentByTag can return the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (DateDialog) host.getSupportFragmentManager().findFragmentByTag("date");
    }

    /** The time dialog the date dialog's time row opened. */
    private static Fragment timeDialog(DateHost host) {
        // Assumes the time dialog has already been opened from the date dialog's time row.
        // Otherwise this returns null.
        return host.getSupportFragmentManager().findFragmentByTag("date").getChildFragmentManager().findFragmentByTag("");
    }

    /** A tap on a day of the month the date dialog opened on. */
    private static void tapDay(String day) {
        ArrayList<View> found = new ArrayList<>();
        ((Fragment) MonthFragmentAdapter.registeredFragments.get(10000)).getView()
                .findViewsWithText(found, day, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a picker as the user does: its value, then its listener. */
    private static void pick(View view, int value) {
        // NumberPicker.setValue does not call the change listener, so the listener is called by
        // hand with the old and the new value, as a user's turn would do.
        NumberPicker p = (NumberPicker) view;
        int old = p.getValue();
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }

    private Cursor providerEvent(String calId, String column) {
        // Filters by calendar id, asserts exactly one row and moves to it. The caller closes the
        // cursor.
        Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{column},
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{calId}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c;
    }

    private static void save(CreateEventActivity a) {
        // The save finishes the editor only after its work completes, so the test polls for
        // isFinishing.
        a.findViewById(R.id.save).performClick();
        waitFor(a::isFinishing);
    }

    private static void waitFor(BooleanSupplier done) {
        // Each round idles the main looper and then checks the condition. It sleeps 20 ms so
        // background threads can post their results, and fails after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Wednesday 2030-01-09 10:00 in the app's zone. */
    private GregorianCalendar start() {
        // clear() also zeroes seconds and milliseconds, so every call returns the same instant in
        // the app's zone.
        GregorianCalendar gc = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(app)));
        gc.clear();
        gc.set(2030, 0, 9, 10, 0);
        return gc;
    }

    /** A phone calendar, chosen in settings as the default. */
    private String deviceCalendar() {
        // Turns on the local calendar in settings before the calendar is inserted.
        Utils.getSp(app).edit().putBoolean("local_calendar_on", true).commit();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, "Home");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        // 700 is CalendarContract's owner access level, which lets the calendar take new events.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Phone");
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "UTC");
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "1,0,2,3");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        long id = new CalenDataBaseHelper().insertCalendar(app, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL, values);
        assertTrue(id > 0);
        // The default calendar is stored as "<id>-<owner>". The id is returned as text for
        // CALENDAR_ID queries.
        Utils.getSp(app).edit().putString("preferences_default_calendar", id + "-Phone").commit();
        return "" + id;
    }

    /** A calendar of a signed-in account, kept in the app's own database, chosen as the default. */
    private void appCalendar() {
        CalendarDao cal = new CalendarDao();
        cal.setUuid("cal1");
        cal.setSummary(ME);
        cal.setColorId("1");
        cal.setOwnerAccount(ME);
        cal.setType(1);
        cal.setTimeZone("UTC");
        cal.setAccessRole("owner");
        cal.setDeleted(false);
        cal.setHidden(false);
        cal.setSelected(true);
        cal.setCprimary(1);
        // The account row is added before the calendar that belongs to it, and the insert must
        // return a positive row id.
        DataAPIDBHelper.insertAccount(app, ME, 1);
        assertTrue(DataAPIDBHelper.insertCalendar(app, cal) > 0);
        // The default is set to "cal1-" plus the owner, the calendar that savedAttendees reads
        // back.
        Utils.getSp(app).edit().putString("preferences_default_calendar", "cal1-" + ME).commit();
    }
}
