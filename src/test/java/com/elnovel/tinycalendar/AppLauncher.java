/*
 * Drives the launch chain one activity at a time. launch builds the first screen, then repeatedly
 * takes the next intent Robolectric recorded, or for a new user the one produced by tapping
 * through the first-run screens, and builds that activity. The main looper is idled after each
 * build and each tap, so delayed hand-offs fire before the next intent is looked up. StartTest
 * also calls host and grantCalendar to prepare the provider and permissions before it launches.
 */
package com.elnovel.tinycalendar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elnovel.tinycalendar.stubs.CalendarProviderStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start, with Robolectric as the host: registers the Calendar Provider stand-in, starts
 * SplashActivity with the launcher intent, follows the activities it starts and saves a picture of
 * each screen to target/start-N-Name.png. With -Dlauncher.newUser=true it goes on as a new user
 * would: Accept on the consent screen, device calendars on (granting the calendar permissions the
 * app asks for) and Next on CheckAccountActivity, to MainActivity.
 *
 * Run it: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher.newUser=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property and gives false when it is absent, so a
        // plain run stops wherever the app waits for input.
        for (Activity a : launch(Boolean.getBoolean("launcher.newUser"))) {
            System.out.println("reached " + a.getClass().getName());
        }
    }

    /** The host's part: the phone's calendar store. */
    public static void host() {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
    }

    /** The user's part: allows the calendar permissions. */
    public static void grantCalendar() {
        // Robolectric then answers permission checks for these two permissions as granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Starts the app from its launcher and returns the screens it reached, in order. */
    public static List<Activity> launch(boolean newUser) throws Exception {
        host();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        List<Activity> reached = new ArrayList<>();
        Activity current = start(launcher, reached);
        // The first screen plus at most six more are built, so a chain of screens that loops
        // cannot run forever; the walk also stops when a screen starts nothing.
        for (int step = 0; step < 6 && current != null; step++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Taps are tried only when the screen started nothing on its own.
            if (next == null && newUser) {
                next = actAsNewUser(current);
            }
            // start needs a class name, so an implicit intent ends the walk.
            if (next == null || next.getComponent() == null) {
                break;
            }
            current = start(next, reached);
        }
        return reached;
    }

    /** What a new user taps on each first-launch screen; returns the screen it opens, if any. */
    private static Intent actAsNewUser(Activity current) {
        if (current instanceof StartBeforeUsing) {
            current.findViewById(R.id.re16).performClick();
        } else if (current instanceof CheckAccountActivity) {
            current.findViewById(R.id.relat_local).performClick();
            // Clicking relat_local may request permissions. Robolectric shows no dialog, so the
            // grant is made and the answer delivered by hand.
            ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
            if (asked != null) {
                grantCalendar();
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // every requested permission reads as allowed.
                int[] granted = new int[asked.requestedPermissions.length];
                current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            // Lets work posted by the permission result run before Next is tapped.
            idle();
            current.findViewById(R.id.linear_next).performClick();
        } else {
            return null;
        }
        idle();
        // If nothing was started after the taps, this is null, which ends launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity start(Intent intent, List<Activity> reached) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        Activity activity = controller.get();
        reached.add(activity);
        // n is the 1-based position in reached, so the first screen is saved as
        // start-1-SplashActivity.png.
        save(activity, reached.size());
        return activity;
    }

    private static void idle() {
        // Advances the main looper's clock by three seconds, running every task due in that span,
        // including delayed hand-offs between screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void save(Activity activity, int n) throws Exception {
        View v = activity.getWindow().getDecorView();
        // A window that was never laid out has zero size, for which createBitmap would throw, so
        // such screens are not saved.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File out = new File("target", "start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target if it is absent; a file left by an earlier run is overwritten.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
