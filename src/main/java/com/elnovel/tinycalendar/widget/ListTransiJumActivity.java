/*
 * Acts as a screen-less hop that opens either the task editor or the event details and then
 * finishes itself. The presence of a "code" extra chooses the task path, which forwards the task
 * uuid; otherwise the serialized event under "doe" is forwarded. On tablets each path opens the
 * dialog-style activity instead of the full-screen one.
 */
package com.elnovel.tinycalendar.widget;

import android.content.Intent;
import android.os.Bundle;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.activity.DialogEventInfoActivity;
import com.elnovel.tinycalendar.activity.EventInfoActivity;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.Utils;

public class ListTransiJumActivity extends BaseHomeActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean isTablet = Utils.isTablet(this);
    Intent intent = new Intent();
    // getExtras() must be non-null; only the key's presence matters here, not the value of "code".
    if (getIntent().getExtras().containsKey("code")) {
      String taskUuid = getIntent().getExtras().getString("uuid");
      if (isTablet) {
        intent.setClass(this, DialogCreatTaskActivity.class);
      } else {
        intent.setClass(this, EditTaskActivity.class);
      }
      // These flags start the target in a fresh task that clears any existing one and returns to
      // the home screen on back.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
      intent.putExtra("code", TasksUtils.CODE_EDITTASK);
      intent.putExtra("uuid", taskUuid);
      this.startActivity(intent);
    } else {
      if (isTablet) {
        intent.setClass(this, DialogEventInfoActivity.class);
      } else {
        intent.setClass(this, EventInfoActivity.class);
      }
      EventDao eventInfoaDoe = (EventDao) getIntent().getSerializableExtra("doe");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
      intent.putExtra("back", 1);
      intent.putExtra("doe", eventInfoaDoe);
      intent.putExtra("jum", 2);
      this.startActivity(intent);
    }
    // Finishing right after the start keeps this hop out of the back stack.
    finish();
  }
}
