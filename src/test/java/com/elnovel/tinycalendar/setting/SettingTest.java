/*
 * Robolectric UI tests of the settings screens. The list preferences store values under the keys
 * the app reads, and MainActivity applies them once it gets the settings result. The
 * device-calendar switch asks for calendar permission before it turns on. The account screen
 * drives AddApiCalendarActivity to create, rename, recolour and delete a device calendar, and the
 * colour grid draws one circle per cell after a pick. open() follows the activity an account
 * screen starts, edit() fills in and saves the form, choose() does what a list dialog does, and
 * idle() runs main-looper work due within one second.
 */
package com.elnovel.tinycalendar.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import com.elnovel.tinycalendar.AppLauncher;
import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.helper.CalenDataBaseHelper;
import com.elnovel.tinycalendar.ui.tasks.TasksFragment;
import com.elnovel.tinycalendar.utils.Utils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

    @Test
    public void choicesAreStoredUnderTheReadKeysAndMainAppliesThem() throws Exception {
        // Set before MainActivity is built, so its startup reads it.
        sp().edit().putBoolean("preferences_google_task", true).commit();
        MainActivity main = main();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        SettingFragment f = fragment(settings);
        choose(f, "preferences_week_starts", "Monday");
        choose(f, "preferences_launch_view", "5");
        choose(f, "preferences_format_time", "1");
        assertEquals("Monday", sp().getString("preferences_week_starts", ""));
        assertEquals("5", sp().getString("preferences_launch_view", ""));
        // getEntry gives the label shown for the stored value, so "5" reads as "Tasks".
        assertEquals("Tasks", ((ListPreference) f.findPreference("preferences_launch_view")).getEntry());
        // The stored time format is read back through the same helper the app uses.
        assertEquals(1, com.elnovel.tinycalendar.helper.DateFormatHelper.findTimeFormatBySettings(settings));

        settings.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(settings.isFinishing());
        // The settings result is handed to MainActivity by hand, with request code 2 and the
        // result code the settings screen set on finishing.
        main.onActivityResult(2, shadowOf(settings).getResultCode(), null);
        idle();
        // After the week start moves to Monday, the first weekday label shows "M".
        assertEquals("M", ((TextView) main.findViewById(R.id.bottom_item_top_tv1)).getText().toString());

        // the launch view is the view list's default row, which the setting moved to Tasks
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A freshly built MainActivity opens the view chosen as the launch view, here Tasks.
        assertTrue(next.fragment instanceof TasksFragment);
    }

    @Test
    public void deviceCalendarsSwitchAsksForThePermissionThenTurnsOn() {
        AppLauncher.host();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        // The key is looked up with its spelling as it stands.
        SwitchPreference local = fragment(settings).findPreference("preferences_use_local_calenndar");
        assertFalse(local.isChecked());
        // Clicking the switch does not turn it on; it starts a permission request first.
        local.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertNotNull(asked);
        AppLauncher.grantCalendar();
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // counts as granted.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        assertTrue(local.isChecked());
        assertTrue(sp().getBoolean("local_calendar_on", false));
        // Turning on device calendars adds no account.
        assertFalse(Utils.hasAccout(settings));
    }

    @Test
    public void deviceCalendarIsAddedRenamedRecolouredAndDeleted() {
        AppLauncher.host();
        AppLauncher.grantCalendar();
        sp().edit().putBoolean("local_calendar_on", true).commit();
        Intent account = new Intent(RuntimeEnvironment.getApplication(), GoogleApiCalendarActivity.class)
                .putExtra("name", "me@example.com").putExtra("type", 0);
        GoogleApiCalendarActivity list = Robolectric.buildActivity(GoogleApiCalendarActivity.class, account).setup().get();

        list.findViewById(R.id.add_calendar_tv).performClick();
        AddApiCalendarActivity add = open(list);
        edit(add, "Work", 2);
        // Saving finishes the editor with result code 5.
        assertEquals(5, shadowOf(add).getResultCode());
        DOCalendar saved = onlyCalendar();
        assertEquals("Work", saved.getCalendar_displayName());
        // The stored colour is the entry of ApiColors.ColorsString at the picked grid position,
        // parsed to an int.
        assertEquals(Color.parseColor(ApiColors.ColorsString.get(2)), (int) saved.getCalendar_color());

        // The result is passed back by hand so the account screen reloads its list before the row
        // is tapped.
        list.onActivityResult(1, 5, null);
        ListView calendars = list.findViewById(R.id.calendar_listview);
        // Populating the list creates its child views, so getChildAt(0) finds the saved calendar.
        shadowOf(calendars).populateItems();
        calendars.performItemClick(calendars.getChildAt(0), 0, 0);
        AddApiCalendarActivity rename = open(list);
        edit(rename, "Home", 5);
        saved = onlyCalendar();
        assertEquals("Home", saved.getCalendar_displayName());
        assertEquals(Color.parseColor(ApiColors.ColorsString.get(5)), (int) saved.getCalendar_color());

        calendars.performItemClick(calendars.getChildAt(0), 0, 0);
        AddApiCalendarActivity delete = open(list);
        delete.findViewById(R.id.re_remove).performClick();
        // Remove asks for confirmation first; only the positive button deletes the calendar.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(delete.isFinishing());
        assertTrue(new CalenDataBaseHelper().getAllLocalCalens(delete).isEmpty());
    }

    @Test
    public void colourGridShowsOneCirclePerCellAfterAPick() {
        AppLauncher.host();
        Intent account = new Intent(RuntimeEnvironment.getApplication(), GoogleApiCalendarActivity.class)
                .putExtra("name", "me@example.com").putExtra("type", 0);
        GoogleApiCalendarActivity list = Robolectric.buildActivity(GoogleApiCalendarActivity.class, account).setup().get();
        list.findViewById(R.id.add_calendar_tv).performClick();
        AddApiCalendarActivity add = open(list);
        GridView colours = add.findViewById(R.id.colors_gridView);
        // Picks grid position 2 with no view, as edit() does, and the assertions run after the
        // grid redraws.
        colours.performItemClick(null, 2, 2);
        idle();
        assertTrue(colours.getChildCount() > 0);
        for (int i = 0; i < colours.getChildCount(); i++) {
            ViewGroup cell = colours.getChildAt(i).findViewById(R.id.calendarColorLayout);
            // Exactly one child per cell means a pick does not add a second circle to any cell.
            assertEquals(1, cell.getChildCount());
        }
    }

    /**
     * Fails unless exactly one device calendar exists, then returns it.
     */
    private static DOCalendar onlyCalendar() {
        List<DOCalendar> all = new CalenDataBaseHelper().getAllLocalCalens(RuntimeEnvironment.getApplication());
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Starts the calendar screen the account screen asked for. */
    private static AddApiCalendarActivity open(Activity from) {
        // Asserts the started intent targets AddApiCalendarActivity, then builds that activity
        // from the same intent so its extras carry over.
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(AddApiCalendarActivity.class.getName(), sent.getComponent().getClassName());
        AddApiCalendarActivity a = Robolectric.buildActivity(AddApiCalendarActivity.class, sent).setup().get();
        idle();
        return a;
    }

    /** Types a name, picks a colour and taps Save. */
    private static void edit(AddApiCalendarActivity a, String name, int colour) {
        ((EditText) a.findViewById(R.id.calendar_name_et)).setText(name);
        GridView colours = a.findViewById(R.id.colors_gridView);
        // The grid position and the item id are both the colour index.
        colours.performItemClick(null, colour, colour);
        a.findViewById(R.id.save).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    private static MainActivity main() throws Exception {
        AppLauncher.grantCalendar();
        // The first-run flag, spelled as it stands, is cleared before launching.
        sp().edit().putBoolean("frist_using", false).commit();
        List<Activity> reached = AppLauncher.launch(false);
        // launch returns the activities it passed through; the last one is the MainActivity the
        // test drives.
        return (MainActivity) reached.get(reached.size() - 1);
    }

    private static SettingFragment fragment(SettingActivity settings) {
        // The settings fragment is found by the tag "SettingFragment".
        return (SettingFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingFragment");
    }

    /** What the list dialog does with the value the user taps. */
    private static void choose(SettingFragment f, String key, String value) {
        ListPreference p = f.findPreference(key);
        // The value is stored only if the change listener accepts it, just as the list dialog
        // does.
        if (p.callChangeListener(value)) {
            p.setValue(value);
        }
    }

    private static SharedPreferences sp() {
        return Utils.getSp(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Advancing the main looper by one second runs posted tasks and delayed ones due within
        // that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
