/*
 * Starts a service of this app named by the incoming intent's "name" extra, reusing the incoming
 * intent's other extras and data, then finishes at once.
 */
package com.elnovel.tinycalendar.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NullWidgetActivty extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      if (getIntent() != null) {
        Intent serviceIntent = new Intent(getIntent());
        // The service to start is named by the "name" extra (its class name); the intent's own
        // component is this activity.
        serviceIntent.setClassName(getPackageName(), serviceIntent.getStringExtra("name"));
        ComponentName component = serviceIntent.getComponent();
        // The component must belong to this package; otherwise nothing starts, and the finally
        // block still finishes the activity.
        if (component == null || !getPackageName().equals(component.getPackageName())) {
          return;
        }
        // URI permission grant flags are cleared so the forwarded intent grants no URI access to
        // the service.
        serviceIntent.setFlags(serviceIntent.getFlags()
            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        startService(serviceIntent);
        Log.e("Tag", " NullWidgetActivty:成功" + getIntent() + " " + getIntent().hasExtra("name"));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e("Tag", " NullWidgetActivty:失败" + ex);
    } finally {
      // Runs on success, on the early return and after any exception alike.
      finish();
    }
  }
}
