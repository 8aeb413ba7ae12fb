/*
 * Robolectric tests that drive the tablet layout of MainActivity on an extra-large landscape
 * screen: the day view's paged month grid and day list, the event dialog editor with its reminder
 * picker, the remove-ads dialog, the two-pane task screen and the export print flow. Each test
 * seeds the app database or a device calendar through the app's own helpers, builds MainActivity
 * with main(), switches screens with adapterSetOnClick, taps views found by their text and then
 * checks the stored rows. Screens load on background threads, so every check that depends on
 * loaded data goes through waitFor, which keeps pumping the main looper until the condition holds.
 */
package com.elnovel.tinycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovel.tinycalendar.activity.AddareminderActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.activity.DialogCreateListTaskActivity;
import com.elnovel.tinycalendar.activity.DialogRemoveActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.export.DialogExportDateActivity;
import com.elnovel.tinycalendar.export.ExportActivity;
import com.elnovel.tinycalendar.export.ExportDateFragment;
import com.elnovel.tinycalendar.export.ExportPrintWeekActivity;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.ui.day.DayFragmentTablet;
import com.elnovel.tinycalendar.ui.day.DaySubFragmentTablet;
import com.elnovel.tinycalendar.ui.tasks.TasksTabletFragment;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The tablet screens, each started as MainActivity on a large screen starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class TabletTest {
    /**
     * The account every seeded list and task belongs to; setUp registers it both with the shadow
     * AccountManager and as an account row in the app database.
     */
    private static final String ACC = "me@example.com";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a fresh process: its own database, no pages of an earlier test
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // page() looks pages up in this static map by position, so a stale entry would satisfy its
        // waitFor before the new page exists.
        DayFragmentTablet.registeredFragments.clear();
        AppLauncher.host();
        AppLauncher.grantCalendar();
        shadowOf(AccountManager.get(app)).addAccount(new Account(ACC, "com.google"));
        DataAPIDBHelper.insertAccount(app, ACC, 1);
        // commit() writes synchronously, so the preference is in place before any activity in the
        // test is built.
        Utils.getSp(app).edit().putBoolean("preferences_google_task", true).commit();
    }

    // ---- day view ----

    @Test
    public void dayViewShowsMonthGridAndDayListWhereTickingATaskCompletesIt() {
        String home = list("Home");
        // Due today() so the task falls on the day list shown for the current date; a completed
        // time of 0 leaves it open.
        String milk = task(home, "Milk", "", 1, today(), 0);
        MainActivity main = main();
        // Position 1 of the navigation adapter is the day view, as the next assertion checks.
        main.adapterSetOnClick(1);
        idle();
        assertTrue(main.fragment instanceof DayFragmentTablet);

        // The page at the current position registers itself only once it is created, so both the
        // fragment and its view are awaited.
        waitFor(() -> page() != null && page().getView() != null);
        View page = page().getView();
        assertTrue(page.findViewById(R.id.month_container1).isShown());
        ListView dayList = page.findViewById(R.id.month_event_list);
        // Rows appear only after the background load fills the list, and rowWithText sees attached
        // rows only.
        waitFor(() -> rowWithText(dayList, "Milk") != null);
        rowWithText(dayList, "Milk").findViewById(R.id.iv_task_icon).performClick();
        // Ticking the icon stores a completion time and marks the row updated; both are read back
        // from the database.
        waitFor(() -> (long) row(milk).get("completedTime") > 0);
        assertEquals(1, row(milk).get("updated"));

        // going to a date pages by days: three days on is three pages on
        GregorianCalendar later = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(app)));
        later.add(Calendar.DATE, 3);
        ((DayFragmentTablet) main.fragment).jump2Date(later);
        idle();
        // The pager position is shared through MyApplication; the expected value is three pages
        // past the page the view started on.
        assertEquals(1503, MyApplication.getInstance().newPosition);
    }

    // ---- events ----

    @Test
    public void addOnATabletOpensTheDialogEditorThatSavesToADeviceCalendarWithItsReminder() {
        // The returned id is the calendar the saved event is looked up in further down.
        long calId = deviceCalendar();
        MainActivity main = main();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        // On this layout Add starts the dialog editor for a result, under request code 3.
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DialogCreatEventActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(3, add.requestCode);
        // Built from the captured intent so the editor gets exactly the extras MainActivity sent.
        DialogCreatEventActivity editor = Robolectric.buildActivity(DialogCreatEventActivity.class, add.intent).setup().get();
        idle();

        editor.findViewById(R.id.re_addnewremind).performClick();
        // The reminder picker is also started for a result; its answer is fed back by hand with
        // receiveResult, since each activity here is built separately.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        AddareminderActivity r = Robolectric.buildActivity(AddareminderActivity.class, pick.intent).setup().get();
        // The second reminder row; the last assertion expects it to be stored as 60 minutes.
        r.findViewById(R.id.re_reminder_2).performClick();
        shadowOf(editor).receiveResult(pick.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        ((EditText) editor.findViewById(R.id.EventTitle_et)).setText("Dentist");
        editor.findViewById(R.id.save).performClick();
        // Saving finishes the editor asynchronously, so the loop waits for isFinishing.
        waitFor(editor::isFinishing);

        assertEquals(1, shadowOf(editor).getResultCode());
        // Only events of the device calendar are read, so a match shows the editor saved into the
        // default calendar set by deviceCalendar.
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE},
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{"" + calId}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Dentist", c.getString(1));
            // Reminders are matched by the event id taken from the first cursor.
            try (Cursor rem = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{CalendarContract.Reminders.MINUTES}, CalendarContract.Reminders.EVENT_ID + "=?",
                    new String[]{c.getString(0)}, null)) {
                assertTrue(rem.moveToFirst());
                assertEquals(60, rem.getInt(0));
            }
        }
    }

    @Test
    public void removeAdsDialogAnswersUnpaid() {
        MainActivity main = main();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_noads));
        // Only the target class of the started dialog is checked here, not its request code.
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DialogRemoveActivity.class.getName(), sent.getComponent().getClassName());
        DialogRemoveActivity a = Robolectric.buildActivity(DialogRemoveActivity.class, sent).setup().get();
        idle();
        // The test expects only the loading toast, and the last assertion checks that no reward
        // time was stored.
        a.findViewById(R.id.re_watch).performClick();
        assertEquals(a.getString(R.string.rewarded_load_label), ShadowToast.getTextOfLatestToast());
        // The upgrade button must leave the dialog open and store no purchase flag, as no purchase
        // completes under the test.
        a.findViewById(R.id.re_update).performClick();
        idle();
        assertFalse(a.isFinishing());
        assertFalse(Utils.getSp(app).getBoolean("purchases", false));
        assertEquals(0L, Utils.getSp(app).getLong("mRewarded_ad_time", 0L));
    }

    // ---- tasks ----

    @Test
    public void checkedListShowsItsTasksThatCompleteReopenAndDelete() {
        String home = list("Home");
        String work = list("Work");
        String parent = task(home, "Parent", "", 5, 0, 0);
        // Child hangs under Parent through its parent uuid; Elsewhere sits in another list and
        // must stay out of the Home pane.
        String child = task(home, "Child", parent, 4, 0, 0);
        String lone = task(home, "Lone", "", 1, 0, 0);
        task(work, "Elsewhere", "", 1, 0, 0);
        MainActivity main = main();
        TasksTabletFragment tasks = tasksView(main);
        // Checking Home fills the right pane, layout_show_task, with that list's tasks only.
        check(main, "Home");
        View right = main.findViewById(R.id.layout_show_task);
        waitFor(() -> rowWithText(right, "Child") != null && rowWithText(right, "Lone") != null);
        assertTrue(rowWithText(right, "Elsewhere") == null);

        // Completing a parent also completes its subtask, while the unrelated Lone keeps a
        // completed time of 0.
        rowWithText(right, "Parent").findViewById(R.id.iv_task_completed).performClick();
        waitFor(() -> (long) row(parent).get("completedTime") > 0 && (long) row(child).get("completedTime") > 0);
        assertEquals(0L, row(lone).get("completedTime"));

        // layout_completed switches to the pane of completed tasks.
        main.findViewById(R.id.layout_completed).performClick();
        View done = main.findViewById(R.id.layout_show_task_complete);
        waitFor(() -> rowWithText(done, "Child") != null);
        // Reopening the child reopens its parent as well, so both completion times return to 0.
        rowWithText(done, "Child").findViewById(R.id.iv_task_completed).performClick();
        waitFor(() -> (long) row(parent).get("completedTime") == 0 && (long) row(child).get("completedTime") == 0);

        // te_cancel leaves the completed pane and returns to the open tasks.
        main.findViewById(R.id.te_cancel).performClick();
        waitFor(() -> rowWithText(right, "Lone") != null);
        longPress(right, "Lone");
        // Item 0 of the long-press menu is delete; the confirm dialog that follows then needs its
        // positive button.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting moves isDelete from the 1 it was inserted with to 2; the row stays in the
        // table, and the pane drops it afterwards.
        waitFor(() -> (int) row(lone).get("isDelete") == 2);
        waitFor(() -> rowWithText(right, "Lone") == null);
        // The fragment is still attached after the whole complete, reopen and delete round trip.
        assertTrue(tasks.isAdded());
    }

    @Test
    public void indentPutsATaskUnderTheOneAboveAndUnIndentTakesItOut() {
        String home = list("Home");
        // Alpha carries the higher sort value and becomes Beta's parent on indent, so it is the
        // row shown above Beta.
        String a = task(home, "Alpha", "", 2, 0, 0);
        String b = task(home, "Beta", "", 1, 0, 0);
        MainActivity main = main();
        tasksView(main);
        check(main, "Home");
        View right = main.findViewById(R.id.layout_show_task);
        waitFor(() -> rowWithText(right, "Beta") != null);

        longPress(right, "Beta");   // delete, reorder, indent
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Indent stores the uuid of the row above as parentTaskuuid; the pane then redraws Beta at
        // depth 1.
        waitFor(() -> a.equals(row(b).get("parentTaskuuid")));
        waitFor(() -> rowWithText(right, "Beta") != null && depth(right, "Beta") == 1);

        longPress(right, "Beta");   // delete, reorder, un-indent
        // For an indented row the same index 2 holds un-indent, so the menu depends on the row's
        // current depth.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Un-indenting writes an empty parent uuid, the same value task() uses for top-level
        // tasks.
        waitFor(() -> "".equals(row(b).get("parentTaskuuid")));
    }

    @Test
    public void deleteCompletedInACheckedListLeavesOtherLists() {
        String home = list("Home");
        String work = list("Work");
        // A completed time of 1000L marks a task done; doneThere is done too but lives in Work, so
        // a delete limited to the checked list must leave it.
        String doneHere = task(home, "Done here", "", 1, 0, 1000L);
        String openHere = task(home, "Open here", "", 2, 0, 0);
        String doneThere = task(work, "Done there", "", 1, 0, 1000L);
        MainActivity main = main();
        TasksTabletFragment tasks = tasksView(main);
        check(main, "Home");
        waitFor(() -> rowWithText(main.findViewById(R.id.layout_show_task), "Open here") != null);

        // The more button opens a popup held in a private field of the fragment, so the test reads
        // it by reflection.
        main.findViewById(R.id.layout_more).performClick();
        PopupWindow menu = ReflectionHelpers.getField(tasks, "popupWindow");
        // linear2 is the popup entry that deletes completed tasks; it asks for confirmation before
        // acting.
        menu.getContentView().findViewById(R.id.linear2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> (int) row(doneHere).get("isDelete") == 2);
        // Both untouched rows keep isDelete 1: the open task in Home and the completed one in
        // Work.
        assertEquals(1, row(openHere).get("isDelete"));
        assertEquals(1, row(doneThere).get("isDelete"));
    }

    @Test
    public void addTaskToTheCheckedListAndAddAList() {
        String home = list("Home");
        MainActivity main = main();
        tasksView(main);
        check(main, "Home");

        main.findViewById(R.id.re_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        // Request code 1021 is the one the task dialog is started under from the task screen.
        assertEquals(1021, add.requestCode);
        Activity editor = Robolectric.buildActivity(DialogCreatTaskActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_input_taskName)).setText("Milk");
        // Save writes the task and sets the result at once, so the checks that follow need no
        // waitFor.
        editor.findViewById(R.id.save).performClick();
        assertEquals(1, shadowOf(editor).getResultCode());
        // Reading by the Home uuid shows the new task went into the checked list.
        List<Map<String, Object>> tasks = TinyCalendarDBHelperUtils.getTaskBylistuuid(app, home, 1, false);
        assertEquals(1, tasks.size());
        assertEquals("Milk", tasks.get(0).get("Title"));

        // The add-list row is found by its label text in the left pane.
        View addList = textView(main.findViewById(R.id.layout_show_tasklist), main.getString(R.string.add_new_list));
        addList.performClick();
        // The list dialog is started without a result, so it is taken from getNextStartedActivity.
        Intent sent = shadowOf(main).getNextStartedActivity();
        Activity listEditor = Robolectric.buildActivity(DialogCreateListTaskActivity.class, sent).setup().get();
        ((EditText) listEditor.findViewById(R.id.et_input)).setText("Groceries");
        listEditor.findViewById(R.id.save).performClick();
        assertTrue(listEditor.isFinishing());
        boolean found = false;
        // Every list of the account is scanned for the new title, so the order of the returned
        // maps does not matter.
        for (Map<String, Object> m : TinyCalendarDBHelperUtils.getTaskListCount(app, ACC)) {
            found |= "Groceries".equals(m.get("Title"));
        }
        assertTrue(found);
    }

    @Test
    public void todayPaneOfTwoAccountsWithSharedDueDatesListsAllLatestFirst() {
        String other = "you@example.com";
        shadowOf(AccountManager.get(app)).addAccount(new Account(other, "com.google"));
        DataAPIDBHelper.insertAccount(app, other, 1);
        // Both accounts get a Home list of 16 tasks; k % 2 puts every odd k on the day before
        // today, so each account has 8 tasks due today and 8 due the day before.
        for (String acc : new String[] {ACC, other}) {
            String l = UUID.randomUUID().toString();
            TinyCalendarDBHelperUtils.insertTaskList(app, "Home", acc, "", 2, l, 1, 0, 0, 1, 1000L, 2);
            for (int k = 0; k < 16; k++) {
                TinyCalendarDBHelperUtils.insertTask(app, "T" + k, acc, "", UUID.randomUUID().toString(), k, 2, 1, 1,
                        "", l, "", "", "", today() - (k % 2) * 86400000L, 0, "", 1000L);
            }
        }
        // Unlike the other task tests no list is checked, so the right pane lists the tasks of
        // both accounts.
        MainActivity main = main();
        tasksView(main);
        ViewGroup right = main.findViewById(R.id.layout_show_task);
        // 32 rows are 2 accounts times 16 tasks; the pane's first child is the ListView.
        waitFor(() -> right.getChildCount() > 0 && ((ListView) right.getChildAt(0)).getCount() == 32);
        ListView lv = (ListView) right.getChildAt(0);
        // Rows 0 to 15 must all be due today and rows 16 to 31 the day before: the 16 tasks due
        // today, from both accounts, come first.
        for (int k = 0; k < 32; k++) {
            assertEquals(today() - (k < 16 ? 0 : 86400000L),
                    ((com.elnovel.tinycalendar.ui.tasks.TaskTreeNode) lv.getItemAtPosition(k)).getDue());
        }
    }

    // ---- export ----

    @Test
    public void exportDateDialogOpensThePrintScreenOfItsTab() {
        Activity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        export.findViewById(R.id.re_print).performClick();
        // Print opens the date dialog for a result.
        Intent sent = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(DialogExportDateActivity.class.getName(), sent.getComponent().getClassName());
        DialogExportDateActivity picker = Robolectric.buildActivity(DialogExportDateActivity.class, sent).setup().get();
        idle();
        TabLayout tabs = picker.findViewById(R.id.budgets_tab_bottom_container);
        // Tab 1 is selected here and must reach the print screen as tabIndex.
        tabs.getTabAt(1).select();
        idle();
        picker.findViewById(R.id.save).performClick();

        // Save starts the print screen with the tab index, a code of 2 and the time of the static
        // clickCalendar shared with ExportDateFragment.
        Intent print = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ExportPrintWeekActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(1, print.getIntExtra("tabIndex", -1));
        assertEquals(2, print.getIntExtra("code", -1));
        // Compared with the shared static field, so the test does not depend on which date the
        // dialog had selected.
        assertEquals(ExportDateFragment.clickCalendar.getTimeInMillis(), print.getLongExtra("clickCalendar", -1));
    }

    // ---- setup as the app does it ----

    private MainActivity main() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // work posted during startup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private TasksTabletFragment tasksView(MainActivity main) {
        // Position 6 of the navigation adapter opens the task screen; the left list pane exists
        // only once its fragment has inflated.
        main.adapterSetOnClick(6);
        waitFor(() -> main.findViewById(R.id.layout_show_tasklist) != null);
        assertTrue(main.fragment instanceof TasksTabletFragment);
        return (TasksTabletFragment) main.fragment;
    }

    /** Taps the list row with that title in the left pane. */
    private static void check(MainActivity main, String title) {
        // The row is awaited first because the left pane fills after a background load.
        waitFor(() -> rowWithText(main.findViewById(R.id.layout_show_tasklist), title) != null);
        View row = rowWithText(main.findViewById(R.id.layout_show_tasklist), title);
        ListView lv = (ListView) row.getParent();
        // getPositionForView maps the on-screen row to its adapter position, which differs from
        // the child index once the list scrolls; the click carries the adapter's id like a real
        // tap.
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
    }

    private static void longPress(View pane, String title) {
        View row = rowWithText(pane, title);
        ListView lv = (ListView) row.getParent();
        int pos = lv.getPositionForView(row);
        // Calls the list's long-click listener directly with the row's adapter position and an id
        // of 0, so the row must already be on screen.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, pos, 0);
    }

    private static int depth(View pane, String title) {
        View row = rowWithText(pane, title);
        ListView lv = (ListView) row.getParent();
        // The nesting level of a task row; the indent test expects 1 once a task sits under
        // another.
        return ((com.elnovel.tinycalendar.ui.tasks.TaskTreeNode) lv.getItemAtPosition(lv.getPositionForView(row))).getDeepLevel();
    }

    private static DaySubFragmentTablet page() {
        // Null until the day pages have created and registered the page at the current position,
        // which is why callers wait on it.
        return (DaySubFragmentTablet) DayFragmentTablet.registeredFragments.get(MyApplication.getInstance().newPosition);
    }

    private String list(String title) {
        // Random uuids keep every seeded list distinct; the other insertTaskList arguments are the
        // same in every test.
        String uuid = UUID.randomUUID().toString();
        TinyCalendarDBHelperUtils.insertTaskList(app, title, ACC, "", 2, uuid, 1, 0, 0, 1, 1000L, 2);
        return uuid;
    }

    private String task(String list, String title, String parent, int sort, long due, long completed) {
        // An empty parent makes a top-level task; tests pass today() as due where the day view
        // must show it and a positive completed time where the task must start done.
        String uuid = UUID.randomUUID().toString();
        TinyCalendarDBHelperUtils.insertTask(app, title, ACC, "", uuid, sort, 2, 1, 1, "", list, "", parent, "",
                due, completed, "", 1000L);
        return uuid;
    }

    private Map<String, Object> row(String uuid) {
        // Reads the database afresh on every call, so waitFor sees changes made by background
        // threads; tests only pass uuids they inserted.
        return TinyCalendarDBHelperUtils.getTaskByUUID(app, uuid).get(0);
    }

    /** Midnight GMT of today's local date, as the task editors store due dates. */
    private static long today() {
        Calendar local = Calendar.getInstance();
        GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // Only the local year, month and day are copied and clear() drops the rest, so a local
        // evening at 23:30 still maps to 00:00 GMT of that same date, not the next one.
        g.clear();
        g.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return g.getTimeInMillis();
    }

    /** A phone calendar, chosen in settings as the default. */
    private long deviceCalendar() {
        // Local calendars are switched on in settings before one is created.
        Utils.getSp(app).edit().putBoolean("local_calendar_on", true).commit();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "Phone");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, "Home");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F51B5);
        // 700 is CalendarContract.Calendars.CAL_ACCESS_OWNER, giving full write access to the
        // calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Phone");
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "UTC");
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "1,0,2,3");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        long id = new CalenDataBaseHelper().insertCalendar(app, "Phone", CalendarContract.ACCOUNT_TYPE_LOCAL, values);
        // The default-calendar preference holds the id, a dash and the account name.
        Utils.getSp(app).edit().putString("preferences_default_calendar", id + "-Phone").commit();
        return id;
    }

    /** The list row (a direct child of a ListView) holding a TextView with that text, or null. */
    private static View rowWithText(View v, String text) {
        // A ListView is checked first so the returned view is its direct child, the row, not a
        // view nested inside it; only attached rows are searched, so a row scrolled out of view is
        // not found.
        if (v instanceof ListView) {
            ListView lv = (ListView) v;
            for (int k = 0; k < lv.getChildCount(); k++) {
                if (textView(lv.getChildAt(k), text) != null) {
                    return lv.getChildAt(k);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View r = rowWithText(((ViewGroup) v).getChildAt(k), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static View textView(View v, String text) {
        // The whole text must match exactly; a label that only contains the text does not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View r = textView(((ViewGroup) v).getChildAt(k), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Advances the shadow clock by one second and runs every task posted within that time,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until cond holds; the screens load on background threads. */
    private static void waitFor(BooleanSupplier cond) {
        // The deadline is in real time, because background threads progress in real time while the
        // shadow clock only moves by idling.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass advances the shadow clock 50 ms so delayed posts run, then sleeps 20 ms of
            // real time to let worker threads post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here after about 10 seconds.
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
