/*
 * Walks the arrange-views screen end to end under Robolectric. It launches the app through
 * AppLauncher and opens the arrange screen with the intent MainActivity sends from its navigation
 * drawer. It then drags rows of the DragSortListView and confirms with the done item. Finally it
 * checks the sorted view list in the database and the title-bar RecyclerView after MainActivity
 * receives the result. The helpers share only the main looper, and every drag idles it so the list
 * is laid out again before the next drag reads child positions.
 */
package com.elnovel.tinycalendar.ui.arrangeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dslv.DragSortListView;
import com.elnovel.tinycalendar.AppLauncher;
import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.utils.Utils;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ArrangeViewTest {

    @Test
    public void reorderedAndMovedViewsAreSavedAndShownInTheTitleBar() throws Exception {
        // a fresh process: its own database, not one whose views an earlier test rearranged
        ReflectionHelpers.setStaticField(TinyCalendarDBHelper.class, "mInstance", null);
        // Calendar access is granted before launch and the "frist_using" flag is stored as false,
        // so the launch is not treated as a first run.
        AppLauncher.grantCalendar();
        Utils.getSp(RuntimeEnvironment.getApplication()).edit().putBoolean("frist_using", false).commit();
        // launch returns every activity it passed through, and MainActivity is the last one
        // reached.
        List<Activity> reached = AppLauncher.launch(false);
        MainActivity main = (MainActivity) reached.get(reached.size() - 1);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_arrangeview));
        // The arrange screen is not built from MainActivity directly, so the test takes the intent
        // MainActivity started and builds the activity from it.
        Intent sent = next();
        assertTrue(sent.getIntExtra("li_recyclerView_w", 0) > 0);
        ArrangeViewActivity arrange = Robolectric.buildActivity(ArrangeViewActivity.class, sent).setup().get();
        idle();

        // rows: Day, Week, Month (title bar), the "more" header, 2 Weeks, Agenda, ...
        DragSortListView list = arrange.findViewById(R.id.listview);
        // Each drag reads positions in the list as the previous drag left it: after the first drag
        // the rows are Month, Day, Week, header, 2 Weeks, Agenda, and the next two drags count
        // from that order.
        drag(list, 2, 0);  // Month to the front
        drag(list, 5, 3);  // Agenda from "more" onto the header: into the title bar
        drag(list, 1, 4);  // Day below the header: into "more"
        arrange.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertEquals(1, shadowOf(arrange).getResultCode());

        List<Map<String, Object>> rows = TinyCalendarDBHelperUtils.selectAllViewListfromSort(arrange);
        // Only four rows are read, and the "more" header is not among them: the three title-bar
        // views come first with visibility 1, and Day follows with 0.
        assertEquals("Month Week Agenda Day", names(rows, 4));
        assertEquals("1 1 1 0", visibilities(rows, 4));

        main.onActivityResult(1, 1, null);
        idle();
        RecyclerView bar = main.findViewById(R.id.recyclerView);
        // Three items in the bar match the three rows saved with visibility 1.
        assertEquals(3, bar.getAdapter().getItemCount());
    }

    /**
     * Joins the "viewName" of the first n rows with single spaces, and throws if fewer than n rows
     * exist.
     */
    private static String names(List<Map<String, Object>> rows, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(i > 0 ? " " : "").append(rows.get(i).get("viewName"));
        }
        return s.toString();
    }

    /**
     * Works like names but joins the "visibility" values, for example "1 1 1 0".
     */
    private static String visibilities(List<Map<String, Object>> rows, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(i > 0 ? " " : "").append(rows.get(i).get("visibility"));
        }
        return s.toString();
    }

    /** Grabs row from by its top and lets it go with its middle over the middle of row to. */
    private static void drag(DragSortListView list, int from, int to) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position, and a row scrolled off screen gives null.
        View grabbed = list.getChildAt(from - list.getFirstVisiblePosition());
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        assertTrue(list.startDrag(from, event(MotionEvent.ACTION_DOWN, grabbed.getTop())));
        // Puts the grabbed row's middle on the target's middle: with a target top of 300, a target
        // height of 100 and a grabbed height of 80, y = 300 + 50 − 40 = 310.
        int y = target.getTop() + target.getHeight() / 2 - grabbed.getHeight() / 2;
        list.dragTo(event(MotionEvent.ACTION_MOVE, y));
        list.stopDrag(true);
        // Idling lets the drop settle and the list lay out again, so the next drag reads fresh
        // child tops.
        idle();
    }

    private static MotionEvent event(int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at x 10 and with no meta state; only y matters to
        // the drag.
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    /**
     * The screen may be started only after queued work runs, so this idles the looper and sleeps
     * 100 ms per try, up to 20 tries (about 2 s real time), before failing.
     */
    private static Intent next() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen started");
    }

    private static void idle() {
        // Advances the paused main looper's clock by one second and runs every task due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
