/*
 * Takes an intent whose data URI uses the content or file scheme and passes its event fields on to
 * an event-creation screen. onCreate checks the scheme first. If it passes, parseCalFile builds an
 * EventInfo from the intent extras through getEventInfoFromIntent, copies the values into a new
 * ACTION_INSERT intent, and starts the dialog editor on tablets or the full-screen editor
 * otherwise. Any exception while building or launching shows an error toast, and
 * ActivityController.finishAll runs in both cases.
 */
package com.android.calendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.Toast;

import com.android.calendar.calendarcommon2.Time;
import com.android.calendar.icalendar.EventInfo;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.CreateEventActivity;
import com.elnovel.tinycalendar.activity.DialogCreatEventActivity;
import com.elnovel.tinycalendar.utils.ActivityController;
import com.elnovel.tinycalendar.utils.Utils;

/**
 * Opens the event editor prefilled from an incoming calendar intent.
 */
public class AddCalendarActivity extends BaseHomeActivity {
	private static final boolean DEBUG = false;

	private static final String BUNDLE_KEY_EVENT_ID = "key_event_id";

	/**
	 * Stored in EventInfo.extraLong to mark an all-day event; parseCalFile only compares extraLong
	 * with zero, so any nonzero value is forwarded as ALL_DAY true.
	 */
	public static final long EXTRA_CREATE_ALL_DAY = 0x10;

	/**
	 * Set by parseCalFile just before the forwarding intent is built, and read only there.
	 */
	private EventInfo mEventInfo;

	/**
	 * An absent begin or end extra reads as -1, which leaves that Time field as EventInfo created
	 * it; calendarId likewise falls back to -1.
	 */
	private EventInfo getEventInfoFromIntent(Bundle savedInstanceState) {
		EventInfo event = new EventInfo();
		long id = -1;

		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			// Event id from the last segment of the data URI.
			try {
				// A URI ending in /42 gives id 42, while a last segment such as abc, or none at
				// all, throws here and id stays -1.
				id = Long.parseLong(uri.getLastPathSegment());
			} catch (NumberFormatException e) {
				// Not a numeric id; keep -1.
			}
		} else if (savedInstanceState != null
				&& savedInstanceState.containsKey(BUNDLE_KEY_EVENT_ID)) {
			// Event id restored from the saved state.
			id = savedInstanceState.getLong(BUNDLE_KEY_EVENT_ID);
		}

		boolean allDay = intent.getBooleanExtra(
				android.provider.CalendarContract.Events.ALL_DAY, false);
		long beginTime = intent.getLongExtra(
				android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1);
		long endTime = intent.getLongExtra(
				android.provider.CalendarContract.EXTRA_EVENT_END_TIME, -1);
		if (endTime != -1) {
			event.endTime = new Time();
			if (allDay) {
				// Reading the all-day millis in UTC means a value at UTC midnight yields its own
				// calendar date rather than a neighbouring day in the device zone.
				event.endTime.setTimezone("UTC");
			}
			event.endTime.set(endTime);
			// All-day times are moved to the same date in the local timezone.
			if (allDay) {
				Time temp = new Time();
				temp.set(event.endTime.getDay(), event.endTime.getMonth(),
						event.endTime.getYear());
				event.endTime.set(temp.toMillis());
			}
		}

		if (beginTime != -1) {
			event.startTime = new Time();
			if (allDay) {
				event.startTime.setTimezone("UTC");
			}
			event.startTime.set(beginTime);
			if (allDay) {
				Time temp = new Time();
				temp.set(event.startTime.getDay(), event.startTime.getMonth(),
						event.startTime.getYear());
				event.startTime.set(temp.toMillis());
			}
		}
		event.id = id;
		event.eventTitle = intent
				.getStringExtra(android.provider.CalendarContract.Events.TITLE);
		event.calendarId = intent
				.getLongExtra(
						android.provider.CalendarContract.Events.CALENDAR_ID,
						-1);

		// Location is copied only when the extra is present, so a missing one keeps EventInfo's
		// default.
		if (intent
				.getStringExtra(android.provider.CalendarContract.Events.EVENT_LOCATION) != null)
			event.location = intent
					.getStringExtra(android.provider.CalendarContract.Events.EVENT_LOCATION);

		if (allDay)
			event.extraLong = EXTRA_CREATE_ALL_DAY;
		else
			event.extraLong = 0;

		return event;
	}

	private boolean isValidIntent() {
		Intent intent = getIntent();
		if (intent == null)
			return false;

		Uri uri = intent.getData();
		if (uri == null)
			return false;

		String scheme = uri.getScheme();

		// Any other scheme, for example http, is rejected and onCreate shows the nothing-to-add
		// toast.
		if ("content".equals(scheme) || "file".equals(scheme))
			return true;

		return false;
	}

	private void parseCalFile(Bundle savedInstanceState) {
		try {
			mEventInfo = getEventInfoFromIntent(savedInstanceState);
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra(Events.TITLE, mEventInfo.eventTitle);
			intent.putExtra(Events.EVENT_LOCATION, mEventInfo.location);
			// Description and recurrence rule go straight from the incoming intent to the new one;
			// EventInfo does not hold them.
			intent.putExtra(Events.DESCRIPTION, getIntent().getStringExtra(Events.DESCRIPTION));
			intent.putExtra(Events.RRULE, getIntent().getStringExtra(Events.RRULE));
			// extraLong is 0 for timed events and EXTRA_CREATE_ALL_DAY for all-day ones, so this
			// turns it back into the boolean the editor expects.
			if (mEventInfo.extraLong == 0)
				intent.putExtra(Events.ALL_DAY, false);
			else
				intent.putExtra(Events.ALL_DAY, true);
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, mEventInfo.startTime.toMillis());
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, mEventInfo.endTime.toMillis());
			intent.putExtra("Add", true);
			intent.putExtra("Import", true);
			intent.putExtra("new_event", 1);

			// The same intent with the same extras goes to either editor; only the target class
			// depends on the device type.
			if (Utils.isTablet(this))
				intent.setClass(this, DialogCreatEventActivity.class);
			else
				intent.setClass(this, CreateEventActivity.class);

			startActivity(intent);

		} catch (Exception e) {
			// Any failure while parsing, building or starting the editor ends up here, so the user
			// sees the error toast rather than a crash.
			e.printStackTrace();
			showErrorToast();
		} finally {
			// Runs after a successful launch as well as after the error path.
			ActivityController.finishAll();
		}
	}

	private void showErrorToast() {
		Toast.makeText(this, R.string.cal_adderror_msg, Toast.LENGTH_SHORT)
				.show();
		// The activity closes right after showing the message, so it never stays on screen after a
		// failed import.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a content or file data URI nothing is parsed; the activity shows a toast and
		// closes at once.
		if (!isValidIntent()) {
			Toast.makeText(this, R.string.cal_nothing_to_add, Toast.LENGTH_SHORT)
					.show();
			finish();
		} else
			parseCalFile(savedInstanceState);
	}
}
