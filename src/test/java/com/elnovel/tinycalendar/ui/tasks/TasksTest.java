/*
 * Robolectric tests that drive the task screens through the Intents their callers send and check
 * both the views and the rows the screens leave in the app's database. setUp resets the static
 * database singleton, registers one Google account with AccountManager and inserts it into the
 * app's account table. Each test seeds rows through TinyCalendarDBHelperUtils with the list and
 * task helpers, builds an activity, then polls with waitFor until the background load has reached
 * the adapter or the database. The row helper re-reads a task by uuid so every assertion sees the
 * stored state rather than a cached object.
 */
package com.elnovel.tinycalendar.ui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dslv.DragSortListView;
import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The task jobs, each screen started with the Intent its caller sends, on the app's own DB.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Account every helper-created list and task belongs to; setUp registers it both with the
     * shadow AccountManager and in the app's account table.
     */
    private static final String ACC = "me@example.com";
    private Context ctx;

    @Before
    public void setUp() {
        // Tests run on the Robolectric application context, so activities built later share this
        // database.
        ctx = RuntimeEnvironment.getApplication();
        // a fresh database also when an earlier test class left the singleton open
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // The shadow AccountManager must know the account with type "com.google" before any screen
        // looks up its Google accounts.
        shadowOf(AccountManager.get(ctx)).addAccount(new Account(ACC, "com.google"));
        DataAPIDBHelper.insertAccount(ctx, ACC, 1);
    }

    /**
     * Runs after every test, passed or failed, so the next setUp never reuses a connection to this
     * test's database.
     */
    @After
    public void closeDb() {
        // The helper is a static singleton; each test starts on a fresh database.
        TinyCalendarDBHelper.getInstance(ctx).close();
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
    }

    // ---- jobs ----

    @Test
    public void addListAndTaskAreStoredMarkedForUploadAndShown() {
        Intent i = new Intent(ctx, EditNewTasksListActivity.class);
        i.putExtra("code", 1105);
        i.putExtra("accountName", ACC);
        // setup() drives create, start and resume, so the screen's views exist before the title is
        // typed in.
        Activity addList = Robolectric.buildActivity(EditNewTasksListActivity.class, i).setup().get();
        ((EditText) addList.findViewById(R.id.et_input)).setText("Groceries");
        addList.findViewById(R.id.save).performClick();
        assertTrue(addList.isFinishing());
        // The new list must be the only one for the account; its generated uuid is read back here
        // to address the task editor and the list screen.
        List<Map<String, Object>> lists = TinyCalendarDBHelperUtils.getTaskListCount(ctx, ACC);
        assertEquals(1, lists.size());
        assertEquals("Groceries", lists.get(0).get("Title"));
        final String listUuid = lists.get(0).get("uuid").toString();

        Intent t = new Intent(ctx, EditTaskActivity.class);
        t.putExtra("code", 1012);
        t.putExtra("type", 1100);
        t.putExtra("list", listUuid);
        Activity addTask = Robolectric.buildActivity(EditTaskActivity.class, t).setup().get();
        ((EditText) addTask.findViewById(R.id.et_input_taskName)).setText("Milk");
        addTask.findViewById(R.id.save).performClick();
        // The editor reports success to its caller as result code 1.
        assertEquals(1, shadowOf(addTask).getResultCode());
        List<Map<String, Object>> tasks = TinyCalendarDBHelperUtils.getTaskBylistuuid(ctx, listUuid, 1, false);
        assertEquals(1, tasks.size());
        assertEquals("Milk", tasks.get(0).get("Title"));
        // updated 1 is the mark for upload this test's name refers to.
        assertEquals(1, tasks.get(0).get("updated"));

        Activity show = showList("Groceries", listUuid);
        // The list screen fills its rows off the main thread, so the task title is polled for
        // instead of checked at once.
        waitFor(() -> hasText(show.getWindow().getDecorView(), "Milk"));
        assertTrue(hasText(show.findViewById(R.id.toolbar), "Groceries"));
        // The list never reached the server: it stays marked for upload.
        assertEquals(1, TinyCalendarDBHelperUtils.getTaskListByAccount(ctx, ACC).get(0).get("updated"));
    }

    @Test
    public void saveInTheAddEditorsWithOnlyAListOfAnAccountNoLongerStoredKeepsThemOpen() {
        // Random uuid of a list whose account was never registered, so no Intent or list the
        // editors can use belongs to the current account.
        String gone = UUID.randomUUID().toString();
        TinyCalendarDBHelperUtils.insertTaskList(ctx, "Old", "gone@example.com", "", 2, gone, 1, 0, 0, 1, 1000L, 2);
        for (Class<? extends Activity> editor : List.of(EditTaskActivity.class,
                com.elnovel.tinycalendar.activity.DialogCreatTaskActivity.class)) {
            Intent t = new Intent(ctx, editor);
            t.putExtra("code", 1012);
            t.putExtra("type", 0);
            Activity add = Robolectric.buildActivity(editor, t).setup().get();
            ((EditText) add.findViewById(R.id.et_input_taskName)).setText("Milk");
            add.findViewById(R.id.save).performClick();
            // Runs the queued main-looper work so the toast and any finish() request have taken
            // effect before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(add.isFinishing());
        }
        // Only the latest toast is checked; both editors show the same failure message.
        assertEquals(ctx.getString(R.string.add_new_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TinyCalendarDBHelperUtils.getTaskBylistuuid(ctx, gone, 1, false).size());
    }

    @Test
    public void treeOrderAndCompletingAParentCompletesItsOpenChildren() {
        // Rows are seeded so that sort order, nesting, a dangling parent and a completed task each
        // get tested: Other 9 and Parent 5 are roots, Child 7 and Grandchild 1 hang below Parent.
        String l = list("Home", 0);
        String p = task(l, "Parent", "", 5, 0, 0);
        String q = task(l, "Other", "", 9, 0, 0);
        String c = task(l, "Child", p, 7, 0, 0);
        String g = task(l, "Grandchild", c, 1, 0, 0);
        task(l, "Orphan", "missing", 8, 0, 0);
        task(l, "Done", "", 6, 0, 1000L);
        Activity show = showList("Home", l);
        // Four rows are expected because Orphan's parent uuid matches no task and Done already has
        // a completion time.
        TaskTreeAdapter adapter = waitForAdapter(show, 0, 4);
        // Roots by sort, highest first, each followed by its subtree; tasks without a shown
        // parent and completed tasks are left out. The stored sort follows the shown order.
        String[] titles = {"Other", "Parent", "Child", "Grandchild"};
        int[] levels = {0, 0, 1, 2};
        for (int k = 0; k < 4; k++) {
            assertEquals(titles[k], adapter.getItem(k).getTitle());
            assertEquals(levels[k], adapter.getItem(k).getDeepLevel());
            // The stored sorts are rewritten to match the shown order: Other gets 4, Parent 3,
            // Child 2, Grandchild 1.
            assertEquals(4 - k, row(adapter.getItem(k).getUuid()).get("sort"));
        }

        ListView lv = sectionList(show, 0);
        // Row 1 is Parent, since Other sorts above it; its completion icon is tapped.
        lv.getChildAt(1).findViewById(R.id.iv_task_completed).performClick();
        for (String uuid : new String[] {p, c, g}) {
            Map<String, Object> r = row(uuid);
            assertTrue((long) r.get("completedTime") > 0);
            // Every task completed in one go records the tapped task as completedParent, so the
            // group can be reopened together later.
            assertEquals(p, r.get("completedParent"));
            assertEquals(1, r.get("updated"));
        }
        // A sibling root keeps its completion time of 0.
        assertEquals(0L, row(q).get("completedTime"));
        // Only Other stays open, so the refreshed adapter shrinks to one row.
        waitFor(() -> adapterOrNull(show, 0) != null && adapterOrNull(show, 0).getCount() == 1);
    }

    @Test
    public void deleteMovesChildrenUpAndMarksForUpload() {
        String l = list("Home", 0);
        String p = task(l, "Parent", "", 5, 0, 0);
        String c = task(l, "Child", p, 4, 0, 0);
        Activity show = showList("Home", l);
        waitForAdapter(show, 0, 2);
        ListView lv = sectionList(show, 0);
        // The long-click listener is called directly with row 0, which is Parent, to open the item
        // menu.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        // Menu item 0 followed by the positive button confirms the delete.
        shadowOf(latestDialog()).clickOnItem(0);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deleted row is kept with isDelete 2 and marked for upload rather than removed.
        waitFor(() -> (int) row(p).get("isDelete") == 2);
        assertEquals(1, row(p).get("updated"));
        // The child's parent uuid is cleared, which makes it a root, so it stays shown as the only
        // row.
        waitFor(() -> "".equals(row(c).get("parentTaskuuid")));
        waitFor(() -> adapterOrNull(show, 0) != null && adapterOrNull(show, 0).getCount() == 1
                && adapterOrNull(show, 0).getItem(0).getTitle().equals("Child"));
    }

    @Test
    public void dragAndDropStoresTheNewOrder() {
        String l = list("Home", 0);
        task(l, "A", "", 3, 0, 0);
        task(l, "B", "", 2, 0, 0);
        // C starts last because its sort 1 is the lowest of the three.
        final String c = task(l, "C", "", 1, 0, 0);
        Activity show = showList("Home", l);
        waitForAdapter(show, 0, 3);
        DragSortListView lv = (DragSortListView) sectionList(show, 0);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        shadowOf(latestDialog()).clickOnItem(1); // Reorder
        shadowOf(Looper.getMainLooper()).idle();

        // The drag starts on the move handle of row 2, C, whose bounds are turned into coordinates
        // of the list view.
        View handle = lv.getChildAt(2).findViewById(R.id.iv_move_item);
        Rect r = new Rect();
        handle.getDrawingRect(r);
        lv.offsetDescendantRectToMyCoords(handle, r);
        long t0 = SystemClock.uptimeMillis();
        // One pixel below the top of row 0, so the drop lands in A's place.
        int topY = lv.getChildAt(0).getTop() + 1;
        // The list must take the down event on the handle, otherwise no drag starts and the moves
        // below do nothing.
        assertTrue(lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0)));
        lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, r.centerX(), topY, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_UP, r.centerX(), topY, 0));

        // Dropping C above A gives it the highest sort, 3, so the order becomes C, A, B.
        waitFor(() -> (int) row(c).get("sort") == 3);
        waitFor(() -> {
            TaskTreeAdapter a = adapterOrNull(show, 0);
            return a != null && a.getCount() == 3 && a.getItem(0).getTitle().equals("C")
                    && a.getItem(1).getTitle().equals("A") && a.getItem(2).getTitle().equals("B");
        });
    }

    @Test
    public void completedScreenForOneListReopensTheGroup() {
        String l = list("Home", 0);
        String other = list("Work", 0);
        String p = task(l, "Parent", "", 5, 0, 0);
        String c = task(l, "Child", p, 4, 0, 0);
        // A completed task in another list, which the screen for Home must leave out.
        task(other, "Elsewhere", "", 1, 0, 2000L);
        TinyCalendarDBHelperUtils.updateCompleted(ctx, 1, 1000L, p, p, 10L);
        // Both updates pass Parent as completedParent, the same state that completing Parent on
        // the list screen leaves behind.
        TinyCalendarDBHelperUtils.updateCompleted(ctx, 1, 1000L, p, c, 10L);

        Intent i = new Intent(ctx, CompletedTaskShowActivity.class);
        i.putExtra("Taskcode", 1111);
        i.putExtra("ListName", "Home");
        i.putExtra("listUUID", l);
        Activity done = Robolectric.buildActivity(CompletedTaskShowActivity.class, i).setup().get();
        // Rows are polled for because the completed screen loads them off the main thread.
        waitFor(() -> hasText(done.getWindow().getDecorView(), "Child"));
        assertTrue(hasText(done.getWindow().getDecorView(), "Parent"));
        assertFalse(hasText(done.getWindow().getDecorView(), "Elsewhere"));
        assertTrue(hasText(done.findViewById(R.id.toolbar), "Home"));

        ListView lv = sectionList(done, 0);
        // The test does not fix whether Parent or Child comes first, so the Child row is looked up
        // before tapping it.
        int childRow = ((TaskTreeNode) lv.getAdapter().getItem(0)).getTitle().equals("Child") ? 0 : 1;
        lv.getChildAt(childRow).findViewById(R.id.iv_task_completed).performClick();
        // Tapping Child reopens Parent too, because both share the same completedParent.
        waitFor(() -> (long) row(p).get("completedTime") == 0 && (long) row(c).get("completedTime") == 0);
        assertEquals(1, row(c).get("updated"));
        // The test waits for tv_hint to turn visible once the reopened group has left the screen.
        waitFor(() -> done.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void googleTasksSyncWithoutServerFailsAndKeepsLocalChanges() throws Exception {
        // Only this list is created with updated 1, so the loop at the end can tell it apart from
        // the synced one.
        String local = list("Local", 1);
        String synced = UUID.randomUUID().toString();
        // A list already carrying a server id, stored with updated 2.
        TinyCalendarDBHelperUtils.insertTaskList(ctx, "Synced", ACC, "server-list", 2, synced, 1, 1, 2, 1, 1000L, 2);
        String t = task(local, "Pending", "", 1, 0, 0);
        // Marks the pending task as changed locally, so the check on updated below shows the
        // failed sync left it as it was.
        TinyCalendarDBHelperUtils.updateTaskUpdated(ctx, 1, 1000L, t);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(ctx,
                Collections.singletonList("https://www.googleapis.com/auth/tasks")).setSelectedAccountName(ACC);
        // The sync runs on a separate thread and get() blocks until its result, so this test
        // thread does not run downLoadTask itself; an exception in it is rethrown here as an
        // ExecutionException.
        int result = Executors.newSingleThreadExecutor().submit(() -> new TaskSyncUtils(activity, credential,
                ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE), ACC)
                .downLoadTask()).get();
        // A sync that cannot reach a server returns 2.
        assertEquals(2, result);
        // No list is added or removed by the failed sync.
        assertEquals(2, TinyCalendarDBHelperUtils.getTaskListCount(ctx, ACC).size());
        assertEquals(1, row(t).get("updated"));
        assertEquals(1, row(t).get("isDelete"));
        for (Map<String, Object> m : TinyCalendarDBHelperUtils.getTaskListByAccount(ctx, ACC)) {
            // Each list keeps its own upload mark: 1 for the local list, 2 for the synced one.
            assertEquals(m.get("uuid").equals(local) ? 1 : 2, m.get("updated"));
        }
    }

    // ---- rules ----

    /** Tasks view (nav item 8, tasks setting on): Today, Incoming and All counts and the lists. */
    @Test
    public void tasksViewCountsTodayIncomingAndAll() {
        // MainActivity reads the platform calendar provider, so one is registered under the
        // calendar authority and both calendar permissions are granted before it starts.
        Robolectric.setupContentProvider(com.elnovel.tinycalendar.stubs.CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        String l = list("Errands", 0);
        // Due dates are relative to today through day(n), so the expected counts hold on any run
        // date.
        task(l, "overdue", "", 1, day(-1), 0);
        task(l, "today", "", 2, day(0), 0);
        task(l, "tomorrow", "", 3, day(1), 0);
        task(l, "next week", "", 4, day(7), 0);
        task(l, "someday", "", 5, 0, 0);
        task(l, "done", "", 6, day(0), 1000L);
        String gone = task(l, "deleted", "", 7, day(0), 0);
        // Marked deleted after insert, so it must drop out of every count.
        TinyCalendarDBHelperUtils.deletedTask(ctx, 1, gone, 10L);
        // commit() writes synchronously, so MainActivity sees the tasks setting when it starts.
        ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("preferences_google_task", true).putString("preferences_launch_view", "5").commit();

        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        // The drawer's tasks item (nav item 8).
        mc.get().onNavigationItemSelected(new RoboMenuItem(R.id.nav_task));
        // The tasks layout is inflated after the nav selection, so its list is polled for.
        waitFor(() -> mc.get().findViewById(R.id.dslv_tasks_top) != null);
        ListView top = mc.get().findViewById(R.id.dslv_tasks_top);
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 4);
        // From the rows above: Today counts overdue and today (2), Incoming only tomorrow (1), All
        // the five open tasks; done and deleted rows count nowhere.
        int[] expected = {2, 1, 5, 0};
        for (int k = 0; k < 4; k++) {
            assertEquals(expected[k], ((TasksTopInfo) top.getAdapter().getItem(k)).getNum());
        }
        assertTrue(hasText(mc.get().findViewById(R.id.layout_show_tasklist), "Errands"));
        assertTrue(hasText(mc.get().findViewById(R.id.layout_show_tasklist), ACC));
    }

    /** Today view over two accounts whose tasks share due dates: all are listed, latest first. */
    @Test
    public void todayViewOfTwoAccountsWithSharedDueDatesListsAllLatestFirst() {
        String other = "you@example.com";
        DataAPIDBHelper.insertAccount(ctx, other, 1);
        // The same list title and due dates in both accounts, so a merge that dropped rows with
        // equal due dates would show fewer than 32.
        for (String acc : new String[] {ACC, other}) {
            String l = UUID.randomUUID().toString();
            TinyCalendarDBHelperUtils.insertTaskList(ctx, "Home", acc, "", 2, l, 1, 0, 0, 1, 1000L, 2);
            for (int k = 0; k < 16; k++) {
                // k % 2 alternates due dates between today and yesterday, giving 8 of each per
                // account and 16 of each in all.
                TinyCalendarDBHelperUtils.insertTask(ctx, "T" + k, acc, "", UUID.randomUUID().toString(), k, 2, 1, 1,
                        "", l, "", "", "", day(-(k % 2)), 0, "", 1000L);
            }
        }
        Intent i = new Intent(ctx, TasksShowActivity.class);
        i.putExtra("Taskcode", 1101);
        Activity show = Robolectric.buildActivity(TasksShowActivity.class, i).setup().get();
        TaskTreeAdapter adapter = waitForAdapter(show, 0, 32);
        for (int k = 0; k < 32; k++) {
            // Latest first: the 16 rows due today come before the 16 due yesterday.
            assertEquals(day(k < 16 ? 0 : -1), adapter.getItem(k).getDue());
        }
    }

    // ---- helpers ----

    private String list(String title, int updated) {
        // Fresh random uuids keep rows from different tests and calls apart without a counter.
        String uuid = UUID.randomUUID().toString();
        // updated is passed through, so tests decide whether the list starts marked for upload.
        TinyCalendarDBHelperUtils.insertTaskList(ctx, title, ACC, "", 2, uuid, 1, 0, updated, 1, 1000L, 2);
        return uuid;
    }

    private String task(String list, String title, String parent, int sort, long due, long completed) {
        String uuid = UUID.randomUUID().toString();
        // parent is stored as the parent task uuid; an empty string makes a root, and due or
        // completed of 0 mean not set.
        TinyCalendarDBHelperUtils.insertTask(ctx, title, ACC, "", uuid, sort, 2, 1, 1, "", list, "", parent, "",
                due, completed, "", 1000L);
        return uuid;
    }

    private Map<String, Object> row(String uuid) {
        // Takes the first matching row, so the uuid must exist or get(0) throws.
        return TinyCalendarDBHelperUtils.getTaskByUUID(ctx, uuid).get(0);
    }

    /** Midnight GMT of the local date n days from today, as the task editor stores due dates. */
    private static long day(int n) {
        // Only the local year, month and day are read; the time of day is dropped.
        Calendar local = Calendar.getInstance();
        GregorianCalendar g = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // clear() zeroes the hour, minute, second and millisecond fields so the result is exactly
        // midnight.
        g.clear();
        g.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        // For a local date of 10 March, n = -1 gives midnight GMT of 9 March, since 86400000 ms is
        // one day.
        return g.getTimeInMillis() + n * 86400000L;
    }

    private Activity showList(String name, String uuid) {
        Intent i = new Intent(ctx, TasksShowActivity.class);
        // Opens the screen for a single list of the account, addressed by name and uuid.
        i.putExtra("Taskcode", 1100);
        i.putExtra("accountName", ACC);
        i.putExtra("ListName", name);
        i.putExtra("uuid", uuid);
        i.putExtra("iconId", 1);
        return Robolectric.buildActivity(TasksShowActivity.class, i).setup().get();
    }

    /**
     * Collects only the direct ListView children of layout_show_task, so section k means the k-th
     * list shown on the screen.
     */
    private static ListView sectionList(Activity a, int section) {
        LinearLayout box = a.findViewById(R.id.layout_show_task);
        List<ListView> lists = new ArrayList<>();
        for (int k = 0; k < box.getChildCount(); k++) {
            if (box.getChildAt(k) instanceof ListView) {
                lists.add((ListView) box.getChildAt(k));
            }
        }
        // Returns null while the screen has not added that many lists yet, which the wait helpers
        // treat as not ready.
        return lists.size() > section ? lists.get(section) : null;
    }

    private static TaskTreeAdapter adapterOrNull(Activity a, int section) {
        ListView lv = sectionList(a, section);
        // The cast assumes every section list is backed by a TaskTreeAdapter.
        return lv == null ? null : (TaskTreeAdapter) lv.getAdapter();
    }

    private static TaskTreeAdapter waitForAdapter(Activity a, int section, int count) {
        // The adapter is fetched again after the wait because the screen may swap it on each
        // reload.
        waitFor(() -> adapterOrNull(a, section) != null && adapterOrNull(a, section).getCount() == count);
        return adapterOrNull(a, section);
    }

    private static AlertDialog latestDialog() {
        // Returns the dialog shown most recently, such as the long-click menu and then the
        // confirmation that follows it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search that only matches a TextView whose whole text equals the string;
        // partial matches do not count.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                if (hasText(((ViewGroup) v).getChildAt(k), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until cond holds; the screens load and sync on background threads. */
    private static void waitFor(BooleanSupplier cond) {
        // Ten seconds of wall-clock time, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the main looper by 20 ms, so posted callbacks and delayed
            // updates from background work get delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                // Gives the background threads real time to progress between checks, as idling the
                // looper alone does not run them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
