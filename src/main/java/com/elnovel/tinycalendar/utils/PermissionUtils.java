/*
 * Two independent helpers. requestPermissionsResult checks every grant result and calls back only
 * on full success. openSettingActivity shows a dialog whose OK opens this app's details page in
 * system settings.
 */
package com.elnovel.tinycalendar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Runtime permission results: hands a fully granted request to a PermissionGrant, and sends the
 * user to the app's system settings page when a permission can no longer be asked for.
 */
public class PermissionUtils {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Calls grant.onPermissionGranted(requestCode) when every permission of the request was
     * granted.
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // An empty result array, which Android gives when the request was interrupted, is treated
        // as not granted, so grant is not called.
        if (activity == null || grantResults == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // One denial among several results ends the call; grant never sees partial success.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grant != null) {
            grant.onPermissionGranted(requestCode);
        }
    }

    /**
     * Shows message and, on OK, opens the system settings page of this app.
     */
    public static void openSettingActivity(final Activity activity, String message) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The 'package' URI with this app's name selects its own details page;
                    // NEW_TASK lets the settings screen start as its own task.
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
