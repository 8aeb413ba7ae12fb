/*
 * Builds a single-choice dialog of region time zones and reports the tapped one. onCreateDialog
 * reads the moment and the current zone id from the arguments, asks loadZones for the zones sorted
 * at that moment, and shows their labels with the current zone checked. A tap passes that zone to
 * the listener given to setOnTimeZoneSetListener and dismisses the dialog. The listener lives only
 * in a field, so a recreated fragment has none until it is set again.
 */
package com.elnovel.tinycalendar.timezone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * A list of time zones to pick from, sorted by their offset at the moment given in
 * BUNDLE_START_TIME_MILLIS; the zone given in BUNDLE_TIME_ZONE is shown checked. The picked zone
 * goes to the OnTimeZoneSetListener.
 */
public class TimeZonePickerDialog extends DialogFragment {

    public static final String BUNDLE_START_TIME_MILLIS = "bundle_event_start_time";
    public static final String BUNDLE_TIME_ZONE = "bundle_event_time_zone";

    public interface OnTimeZoneSetListener {
        void onTimeZoneSet(TimeZoneInfo tzi);
    }

    private OnTimeZoneSetListener mTimeZoneSetListener;

    public void setOnTimeZoneSetListener(OnTimeZoneSetListener l) {
        mTimeZoneSetListener = l;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, or without the time key, offsets are taken at the current moment;
        // currentTz then stays null and no row is checked.
        long time = System.currentTimeMillis();
        String currentTz = null;
        Bundle b = getArguments();
        if (b != null) {
            time = b.getLong(BUNDLE_START_TIME_MILLIS, time);
            currentTz = b.getString(BUNDLE_TIME_ZONE);
        }
        final List<TimeZoneInfo> zones = loadZones(time);
        String[] labels = new String[zones.size()];
        // -1 leaves every row unchecked when currentTz is null or is not among the loaded ids;
        // equals is called on the id, so a null currentTz is only compared, never dereferenced.
        int checked = -1;
        for (int i = 0; i < zones.size(); i++) {
            labels[i] = zones.get(i).mDisplayName;
            if (zones.get(i).mTzId.equals(currentTz)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    if (mTimeZoneSetListener != null) {
                        mTimeZoneSetListener.onTimeZoneSet(zones.get(which));
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Region zones ("Area/City") with the label "GMT+hh:mm City", sorted by offset, then label.
     */
    private List<TimeZoneInfo> loadZones(final long time) {
        List<TimeZoneInfo> zones = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            int slash = id.indexOf('/');
            // slash <= 0 drops ids with no slash or a leading one, such as "UTC"; the Etc/ and
            // SystemV/ groups are dropped too, leaving Area/City ids.
            if (slash <= 0 || id.startsWith("Etc/") || id.startsWith("SystemV/")) {
                continue;
            }
            TimeZone tz = TimeZone.getTimeZone(id);
            // The city is the text after the last slash with underscores turned to spaces, e.g.
            // "America/Argentina/Buenos_Aires" gives "Buenos Aires".
            String city = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
            zones.add(new TimeZoneInfo(id, TimeZonePickerUtils.getGmtOffsetString(tz, time) + " " + city,
                    tz.getOffset(time)));
        }
        // Zones with equal offsets carry the same GMT prefix in their labels, so the label
        // tie-break orders them by city.
        Collections.sort(zones, (a, c) -> {
            if (a.mOffset != c.mOffset) {
                return a.mOffset < c.mOffset ? -1 : 1;
            }
            return a.mDisplayName.compareTo(c.mDisplayName);
        });
        return zones;
    }
}
