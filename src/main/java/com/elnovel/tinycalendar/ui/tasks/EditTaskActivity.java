/*
 * Shows a form for creating a task or editing a stored one, writes the change to the local
 * database at once, and then sends it to the Google Tasks API on a worker thread. onCreate reads
 * the mode from the "code" extra, finds the views and applies theme colors. initData then fills
 * the form either with today's date and a default list or with the stored task's fields. The
 * picked day lives in mYear/mMonth/mDay and becomes a midnight-GMT timestamp, while the text of
 * tv_date doubles as the "no due date" flag. Saving or deleting writes locally, queues the remote
 * calls on a cached thread pool whose outcomes come back as toasts through mHandler, starts a
 * refresh service and finishes the screen.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AccountDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One screen serves both adding and editing; intentCode, read once in onCreate, picks the branch
 * in initData, saveTask and showListDialog, so any new mode must be handled in all three.
 */
public class EditTaskActivity extends BaseHomeActivity implements
        View.OnClickListener {

    /**
     * delete is the row that opens the delete confirmation; onCreate hides it in add mode, because
     * DeleteTask needs oldTaskInfo, which only edit mode fills.
     */
    private RelativeLayout re_date, re_list, delete;

    private ImageView iv_icon, iv_delete;

    /**
     * The picked day in Calendar's fields, with the month zero-based (0 is January), as DatePicker
     * also reports it. saveTask rebuilds the due timestamp from these three even though tv_date
     * may show the no-due text, so they always hold some valid day.
     */
    private int mYear, mMonth, mDay;

    private TextView tv_date, tv_list;

    private EditText et_inputName, et_inputNotes;

    private View view, view1, view2, view4;

    /**
     * Only set in edit mode: midnight GMT of the task's due day, or of today when there is none.
     * DeleteTask and the edit path of saveTask return it to the caller under the "gc" extra.
     */
    private GregorianCalendar calendar;

    /**
     * Assigned in onCreate before initData runs. Every calendar and formatter that turns the
     * picked day into millis or text uses it, so a due value read back always maps to the same day
     * on any device.
     */
    private TimeZone timeZone;

    // initialize the API objects
    private HttpTransport transport = new NetHttpTransport();

    private JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

    /**
     * Rebuilt inside each background job after the account name is put on mCredential, so each job
     * talks to the server as the account that owns the list it writes to.
     */
    private Tasks mService = null;

    // OAuth scope for Google Tasks
    private static final String[] SCOPES = new String[] {
            "https://www.googleapis.com/auth/tasks",
    };

    /**
     * Created at the end of initData; the delete and save jobs read it later, so it exists before
     * any button can be pressed.
     */
    private GoogleAccountCredential mCredential;

    private ImageView task_color;

    /**
     * Runs every server call off the main thread. onDestroy shuts it down, which stops new jobs
     * but lets jobs already queued finish after the screen has closed.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Completion state shown in the form. Edit mode starts it from the stored completedTime, the
     * check icon toggles it, and saveTask compares it with the stored state to decide what
     * changed.
     */
    private boolean isCompleted = false;
    /**
     * The list the task will be saved into. Add mode may leave it null when no list is found, and
     * saveTask then reports a failed add instead of saving; in edit mode it always exists once the
     * task row loads.
     */
    private TasksListInfo ListCheckInfo = null;
    /**
     * 1012 adds a new task, 1011 edits an existing one
     */
    private int intentCode = 0;

    private int textSize;

    /**
     * Account of the task being edited; showListDialog offers only this account's lists, so an
     * edited task can move between lists but not between accounts.
     */
    private String editAccountName;

    /**
     * Snapshot of the task as it was loaded in edit mode. saveTask reads the old completed time
     * and list id from it, and DeleteTask reads its ids and parent links.
     */
    private TaskTreeNode oldTaskInfo;

    private boolean isLight;
    private Activity mActivity;

    private int themecolor;
    private int textColor;
    private int lineColor;
    private int subTextColor;
    /**
     * Localized no-due-date label. It is written into tv_date when there is no due date, and
     * saveTask compares tv_date's text with it to decide whether the due value is 0.
     */
    private String nodue;
    /**
     * Shared preferences read for the week-start setting when the date picker opens.
     */
    private SharedPreferences sp;
    private TextView te_title, save;

    /**
     * Created on the main thread, so messages the worker jobs send are handled there, where toasts
     * may be shown. Only the four codes below do anything; others are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 and 2 report a failed or successful add, 3 and 4 a failed or successful update.
            // The toasts use the application context, so they can still show after finish() has
            // run.
            switch (msg.what) {
                case 1:
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.add_new_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.add_new_success),
                            Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.update_failed),
                            Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.update_success),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Deletes the edited task locally first, then on a worker thread deletes it on the server and
     * moves its children up, and finishes at once without waiting for the server. It assumes edit
     * mode, since it dereferences oldTaskInfo.
     */
    private void DeleteTask() {
        // One stamp shared by the local delete and the parent update, so both rows get the same
        // update time until the server's value replaces it.
        final long myupdated = Utils.getFutureTime();
        // The children are read before the local delete and parent update run, so the background
        // job works from the child set as it stood when the user confirmed.
        final List newChildListData = TinyCalendarDBHelperUtils.getOneChildTask(mActivity, oldTaskInfo.getListuuid(), oldTaskInfo.getUuid());
        TinyCalendarDBHelperUtils.deletedTask(mActivity, 1, oldTaskInfo.getUuid(), myupdated);
        TinyCalendarDBHelperUtils.updateTaskParentByParentUUID(mActivity, 1, oldTaskInfo.getParentTaskId(), oldTaskInfo.getParentTaskuuid(), oldTaskInfo.getUuid(), myupdated);

        // The deleted task's parent id on the server; its children are moved under it, and an
        // empty id puts them at the top level.
        final String newParentTaskId = oldTaskInfo.getParentTaskId();

        // Server work runs on the pool, so a slow or failing network call never blocks the screen;
        // the screen closes below without waiting for it.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The server ids are read back from the local row by uuid inside the job; when no
                // row comes back both stay empty and the server is not touched.
                List updateTask = TinyCalendarDBHelperUtils.getTaskByUUID(mActivity, oldTaskInfo.getUuid());

                String TaskId = "";
                String TaskListId = "";

                if (updateTask.size() > 0) {
                    TaskId = ((Map) updateTask.get(0)).get("taskId").toString();
                    TaskListId = ((Map) updateTask.get(0)).get("taskListId").toString();
                }

                // The online check sits inside the job, so offline deletes end with only the local
                // change and no toast.
                if (Utils.isDeviceOnline(getApplicationContext())) {
                    if (!TaskListId.trim().equals("") && !TaskId.trim().equals("")) {
                        // The credential is shared across jobs, so the account is set right before
                        // the service is built; a job queued for another account changes it too.
                        mCredential.setSelectedAccountName(oldTaskInfo.getAccountName());

                        mService = new Tasks.Builder(transport, jsonFactory, mCredential)
                                .setApplicationName(getResources().getString(R.string.app_name)).build();
                        try {
                            mService.tasks()
                                    .delete(TaskListId, TaskId)
                                    .execute();
                            // The task is read back after the delete, and its server updated value
                            // is stored on the local row in place of the stamp from getFutureTime.
                            Task result = mService.tasks().get(TaskListId, TaskId).execute();
                            long myupdated = result.getUpdated().getValue();
                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, myupdated, oldTaskInfo.getUuid());

                            // Children are moved on the server under the deleted task's parent,
                            // or to the top level when the deleted task had none.
                            if (newChildListData != null) {
                                // Children with no server list id or task id were never sent to
                                // the server and are skipped; each moved child gets the server's
                                // updated time on its local row.
                                for (TaskTreeNode listTask : (List<TaskTreeNode>) newChildListData) {
                                    String newupdateTaskListId = listTask.getTasklistId();
                                    String newupdateTaskId = listTask.getTaskId();
                                    if (!newupdateTaskListId.trim().equals("") && !newupdateTaskId.trim().equals("")) {
                                        Task untitledTask = mService.tasks().move(newupdateTaskListId, newupdateTaskId).setParent(newParentTaskId.trim().equals("") ? null : newParentTaskId).execute();

                                        long newupdated = untitledTask.getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, newupdated, listTask.getUuid());
                                    }
                                }
                            }
                        } catch (IOException e) {
                            // Any IO failure ends the job quietly: children not yet moved stay
                            // where they are on the server, and no toast is shown for deletes.
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Asks for a data refresh right after the local change, so other screens can pick up the
        // delete before the server job ends.
        NullActivityHelper helper = new NullActivityHelper(mActivity);
        helper.startRefreshDataService2();

        // Result code 2 plus the "gc" day tells the caller which day to show; the add path in
        // saveTask uses code 1 with no extras.
        Intent data = new Intent();
        data.putExtra("gc", calendar);
        setResult(2, data);

        finish();
    }

    /**
     * Init the task data
     */
    private void initData() {
        // The "type" extra only matters in add mode, where it picks between a list given by the
        // caller and a default list.
        Intent oldIntent = getIntent();
        int type = oldIntent.getIntExtra("type", 0);

        // Add mode: the check icon is hidden, so isCompleted stays false and a new task always
        // starts open.
        if (intentCode == TasksUtils.CODE_ADDNEW) {//add task from calendar
            iv_icon.setVisibility(View.GONE);
            Calendar myCal = Calendar.getInstance();
            myCal.setTimeInMillis(System.currentTimeMillis());
            // Today's day fields are read in the user's own time zone, then copied into a GMT
            // calendar below. Late in the evening west of GMT, for example, the local day is kept
            // and not the next GMT day.
            myCal.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            mYear = myCal.get(Calendar.YEAR);
            mMonth = myCal.get(Calendar.MONTH);
            mDay = myCal.get(Calendar.DAY_OF_MONTH);

            // With CODE_LIST the caller passes the list uuid in the "list" extra; when no row
            // matches, ListCheckInfo stays null and saving reports a failed add.
            if (type == TasksUtils.CODE_LIST) {
                String listUUID = oldIntent.getStringExtra("list");

                List taskListData = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listUUID);
                if (taskListData.size() > 0) {
                    int id = (int) ((Map) taskListData.get(0)).get("id");
                    String Title = ((Map) taskListData.get(0)).get("Title").toString();
                    String accName = ((Map) taskListData.get(0)).get("accountName").toString();
                    int icon = (int) ((Map) taskListData.get(0)).get("icon");
                    int sort = (int) ((Map) taskListData.get(0)).get("sort");
                    String TasklistId = ((Map) taskListData.get(0)).get("tasklistId").toString();

                    ListCheckInfo = new TasksListInfo(id, Title, accName, listUUID, TasklistId, icon, 1, sort);
                    setTasksList(ListCheckInfo);
                }
            } else {
                // Otherwise the default is the first task list whose accountName is one of the
                // accounts' summary values; lists of other accounts are dropped first.
                List<AccountDao> dataGoogle = new ArrayList<AccountDao>();
                List<Map<String, Object>> dataListGoogle = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                for (Map<String, Object> items : dataListGoogle) {
                    AccountDao dao = new AccountDao();
                    dao.setName(items.get("summary").toString());
                    dao.setType(1);
                    dataGoogle.add(dao);
                }

                List<String> newList = new ArrayList<String>();
                for (int i = 0; i < dataGoogle.size(); i++) {
                    newList.add(dataGoogle.get(i).getName());
                }
                // The iterator's remove is used to drop rows while walking them; removing through
                // the list inside a for-each loop would throw ConcurrentModificationException.
                List taskData = TinyCalendarDBHelperUtils.getAllTaskList(mActivity);
                Iterator<Map<String, Object>> it = taskData.iterator();
                while (it.hasNext()) {
                    Object accName = it.next().get("accountName");
                    if (!newList.contains(accName)) {
                        it.remove();
                    }
                }

                // When every list was dropped, or there were none, ListCheckInfo stays null and
                // tv_list keeps its layout text.
                if (taskData.size() > 0) {
                    int id = (int) ((Map) taskData.get(0)).get("id");
                    String Title = ((Map) taskData.get(0)).get("Title").toString();
                    String accName = ((Map) taskData.get(0)).get("accountName").toString();
                    int icon = (int) ((Map) taskData.get(0)).get("icon");
                    int sort = (int) ((Map) taskData.get(0)).get("sort");
                    String listUUID = ((Map) taskData.get(0)).get("uuid").toString();
                    String TaskListId = ((Map) taskData.get(0)).get("TaskListId").toString();

                    ListCheckInfo = new TasksListInfo(id, Title, accName, listUUID, TaskListId, icon, 1, sort);
                    setTasksList(ListCheckInfo);

                }
            }

            // Midnight GMT of the picked day: HOUR and then HOUR_OF_DAY are both set to 0, the
            // last set wins, and minutes, seconds and millis are cleared.
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTimeZone(timeZone);
            myCalendar.set(Calendar.YEAR, mYear);
            myCalendar.set(Calendar.MONTH, mMonth);
            myCalendar.set(Calendar.DAY_OF_MONTH, mDay);
            myCalendar.set(Calendar.HOUR, 0);
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
            Date date = myCalendar.getTime();

            String mm2;
            // compute if the day is before today or not
            if (Utils.isBeforeToday(mActivity,date.getTime(), myCalendar,timeZone)) {
                // Past days are drawn in red_add, other days in the theme's normal text color; the
                // same rule runs again in initData's edit branch and in the date picker callback.
                tv_date.setTextColor(getResources().getColor(R.color.red_add));
            } else {
                if (this.isLight) {
                    tv_date.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    tv_date.setTextColor(getResources().getColor(R.color.white));
                }
            }

            // MM/dd/yyyy formatted in GMT, so the text shows the same day as the millis; month
            // index 0 prints as 01.
            SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            mDateFormat.setTimeZone(timeZone);
            mm2 = mDateFormat.format(date);

            tv_date.setText(mm2);
            // Puts the cursor at the end of any text already in the fields.
            et_inputName.setSelection(et_inputName.getText().length());
            et_inputNotes.setSelection(et_inputNotes.getText().length());
        } else {
            // Edit mode: the task is found by the "uuid" extra. When no row matches, nothing is
            // filled in, oldTaskInfo stays null, and ListCheckInfo and calendar stay unset.
            final String updateTaskuuid = oldIntent.getStringExtra("uuid");
            List taskData = TinyCalendarDBHelperUtils.getTaskByUUID(mActivity, updateTaskuuid);

            if (taskData.size() > 0) {
                int id = (int) ((Map) taskData.get(0)).get("id");
                String Title = ((Map) taskData.get(0)).get("Title").toString();
                String accName = ((Map) taskData.get(0)).get("accName").toString();
                String taskId = ((Map) taskData.get(0)).get("taskId").toString();
                int sort = (int) ((Map) taskData.get(0)).get("sort");
                int updated = (int) ((Map) taskData.get(0)).get("updated");
                int isDelete = (int) ((Map) taskData.get(0)).get("isDelete");

                int icon = (int) ((Map) taskData.get(0)).get("icon");

                String taskListId = ((Map) taskData.get(0)).get("taskListId").toString();
                String listuuid = ((Map) taskData.get(0)).get("listuuid").toString();
                String parentTaskId = ((Map) taskData.get(0)).get("parentTaskId").toString();
                String parentTaskuuid = ((Map) taskData.get(0)).get("parentTaskuuid").toString();
                String completedParent = ((Map) taskData.get(0)).get("completedParent").toString();

                // These columns are cast straight to long and the ones above to int, so each
                // column must come back from the helper as that boxed type or the cast throws.
                long due = (long) ((Map) taskData.get(0)).get("due");
                long updateTime = (long) ((Map) taskData.get(0)).get("updateTime");
                long completedTime = (long) ((Map) taskData.get(0)).get("completedTime");
                String notes = "";
                // A null note becomes an empty string, so the notes field and the server copy
                // never get null.
                if(((Map) taskData.get(0)).get("note")!=null){
                    notes = ((Map) taskData.get(0)).get("note").toString();
                }

                Calendar myCal = Calendar.getInstance();
                myCal.setTimeZone(timeZone);
                // The sign of due is reduced to -1, 0 or 1; both 0 and negative values mean no due
                // date, which is why the branches below test dueDate > 0 and dueDate <= 0.
                int dueDate = 0;
                if (due < 0) {
                    dueDate = -1;
                } else if (due == 0) {
                    dueDate = 0;
                } else {
                    dueDate = 1;
                }

                if (dueDate > 0) {
                    myCal.setTimeInMillis(due);
                    mYear = myCal.get(Calendar.YEAR);
                    mMonth = myCal.get(Calendar.MONTH);
                    mDay = myCal.get(Calendar.DAY_OF_MONTH);
                } else {
                    // With no due date the picker fields fall back to today read in GMT, so the
                    // date picker still opens on a real day.
                    myCal.setTimeInMillis(System.currentTimeMillis());
                    mYear = myCal.get(Calendar.YEAR);
                    mMonth = myCal.get(Calendar.MONTH);
                    mDay = myCal.get(Calendar.DAY_OF_MONTH);
                }

                // This calendar is kept in the calendar field and returned to the caller as "gc"
                // after saving or deleting.
                this.calendar = new GregorianCalendar(timeZone);
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, mMonth);
                calendar.set(Calendar.DAY_OF_MONTH, mDay);
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                iv_icon.setVisibility(View.VISIBLE);

                // A completedTime of 0 means open; any other value means completed, shown with
                // strike-through and a gray color.
                if (completedTime == 0) {
                    isCompleted = false;
                    et_inputName.getPaint().setFlags(0);
                    if (isLight) {
                        et_inputName.setTextColor(mActivity.getResources().getColor(R.color.text_black18));
                    } else {
                        et_inputName.setTextColor(mActivity.getResources().getColor(R.color.white));
                    }
                } else {
                    isCompleted = true;
                    et_inputName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    et_inputName.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black12));
                }

                // Colors the date by due even when there is no due date; the dueDate <= 0 branch
                // below then resets the color, so a missing due date is never shown in red.
                if (Utils.isBeforeToday(mActivity,due, myCal,timeZone)) {
                    tv_date.setTextColor(getResources().getColor(R.color.red_add));
                } else {
                    if (this.isLight) {
                        tv_date.setTextColor(getResources().getColor(R.color.text_black18));
                    } else {
                        tv_date.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                this.editAccountName = accName;

                List ListData = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listuuid);

                String listTitle = "";
                if (ListData.size() > 0) {
                    listTitle = ((Map) ListData.get(0)).get("Title").toString();
                }
                // The list info takes the task's id and icon and a sort of 0; the selected flag is
                // 1 because this is the list currently chosen.
                ListCheckInfo = new TasksListInfo(id, listTitle, accName, listuuid, taskListId, icon, 1, 0);

                // Built with no parent node; saveTask and DeleteTask read only its fields.
                oldTaskInfo = new TaskTreeNode(null, id, Title, accName, taskId, updateTaskuuid, sort, updated, isDelete, icon, taskListId,
                        listuuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, notes);

                SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                mDateFormat.setTimeZone(timeZone);

                // With no due date the label shows the no-due text and the clear button is hidden;
                // otherwise the due millis are formatted and the button shown.
                if (dueDate <= 0) {
                    tv_date.setText(nodue);
                    iv_delete.setVisibility(View.GONE);
                    if (this.isLight) {
                        tv_date.setTextColor(getResources().getColor(R.color.text_black18));
                    } else {
                        tv_date.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    tv_date.setText(mDateFormat.format(new Date(due)));
                    iv_delete.setVisibility(View.VISIBLE);
                }

                // Called after isCompleted is set above, so the check icon shows the right state
                // for the loaded task.
                setTasksList(ListCheckInfo);

                et_inputName.setText(Title);
                et_inputName.setSelection(et_inputName.getText().length());
                et_inputNotes.setText(notes);
                et_inputNotes.setSelection(et_inputNotes.getText().length());
            }

        }

        // Anti-aliasing is set again after setFlags, because setFlags(0) or
        // setFlags(STRIKE_THRU_TEXT_FLAG) replaces every paint flag, the anti-alias flag among
        // them.
        et_inputName.getPaint().setAntiAlias(true);

        // The credential gets the tasks scope and an exponential backoff; the account is chosen
        // later in each job.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    /**
     * Save data
     *
     * @param Title task title
     */
    private void saveTask(final String Title) {
        // Both modes first write the local row, then queue any server work, ask for a refresh and
        // finish without waiting for the server; toasts report the outcome later.
        if (intentCode == TasksUtils.CODE_ADDNEW) {
            // No list was found for a new task, so the failed-add toast is shown and the screen
            // stays open.
            if (ListCheckInfo == null) {
                mHandler.sendEmptyMessage(1);
                return;
            }
            final String accountName = ListCheckInfo.getAccName();
            // A random uuid is the local key of the new task until the server assigns its own id.
            final String taskuuid = UUID.randomUUID().toString();
            final String listuuid = ListCheckInfo.getUuid();
            String TasklistId = "";
            int icon = 1;
            // The server list id and icon come from the local list row; when it is missing both
            // keep their defaults, and the empty list id later stops the upload.
            List taskListData = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listuuid);
            if (taskListData.size() > 0) {
                TasklistId = ((Map) taskListData.get(0)).get("tasklistId").toString();
                icon = (int) ((Map) taskListData.get(0)).get("icon");
            }

            // The new task goes after the list's last sort value: if the first row returned has
            // sort 4 the task gets 5, and with no row it gets 0.
            int sort = 0;
            List ListData = TinyCalendarDBHelperUtils.getTaskSize(mActivity, listuuid);
            if (ListData.size() > 0) {
                sort = (int) ((Map) ListData.get(0)).get("sort");
                sort = sort + 1;
            }

            // tv_date's text decides whether there is a due date: the no-due label gives 0, any
            // other text gives midnight GMT of mYear/mMonth/mDay.
            long due = 0;
            if (this.tv_date.getText().toString().trim().equals(nodue)) {
                due = 0;
            } else {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.setTimeZone(timeZone);
                myCalendar.set(Calendar.YEAR, mYear);
                myCalendar.set(Calendar.MONTH, mMonth);
                myCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                myCalendar.set(Calendar.HOUR, 0);
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                myCalendar.set(Calendar.SECOND, 0);
                myCalendar.set(Calendar.MILLISECOND, 0);
                due = myCalendar.getTimeInMillis();
            }

            final String note = et_inputNotes.getText().toString();

            // Stamp written with the local insert; after a successful upload it is replaced by the
            // server's updated value.
            final long futureTimestamp = Utils.getFutureTime();

            // An extra analytics event is logged only when the note is not empty; the add event
            // below is logged for every new task.
            if (note.length() > 0) {
                FirebaseAnalyticsUtils firebaseAnalytics = new FirebaseAnalyticsUtils(mActivity);
                firebaseAnalytics.sTask(5);
            }

            // The local row is written before any network work, so the task exists locally even
            // when the device is offline or the upload fails.
            TinyCalendarDBHelperUtils.insertTask(mActivity, Title, accountName, "", taskuuid,
                    sort, 1, 1, icon, TasklistId, listuuid, "", "", "", due, 0L, note, futureTimestamp);

            // Offline, the task stays local with no toast; the online check is made once, before
            // the job is queued.
            if (Utils.isDeviceOnline(getApplicationContext())) {
                // Copies into final locals so the anonymous Runnable can capture them.
                final String finalTasklistId7N = TasklistId;
                final long newDue = due;
                final long newCompleted = 0;
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Task result;
                        try {
                            if (!finalTasklistId7N.equals("")) {
                                mCredential.setSelectedAccountName(accountName);

                                mService = new Tasks.Builder(transport, jsonFactory, mCredential)
                                        .setApplicationName(getResources().getString(R.string.app_name)).build();
                                Task tasks = new Task();
                                tasks.setTitle(Title);
                                // A due of 0 sends no due date; otherwise the midnight-GMT millis
                                // become the server due value.
                                if (newDue != 0) {
                                    tasks.setDue(new DateTime(newDue));
                                } else {
                                    tasks.setDue(null);
                                }

                                // newCompleted is fixed at 0 here, so a new task always goes up as
                                // needsAction with no completed time.
                                if (newCompleted != 0) {
                                    tasks.setStatus("completed");
                                    tasks.setCompleted(new DateTime(newCompleted));
                                } else {
                                    tasks.setStatus("needsAction");
                                    tasks.setCompleted(null);
                                }

                                tasks.setNotes(note);
                                result = mService.tasks().insert(finalTasklistId7N, tasks)
                                        .execute();

                                // The server's new id and updated time are written onto the local
                                // row found by taskuuid, linking it to the server copy.
                                String newTaskid = result.getId();
                                long newupdated = result.getUpdated().getValue();
                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, newTaskid, 2, newupdated, taskuuid);
                                // An empty server list id skips the upload without any toast; only
                                // a finished insert shows the success toast.
                                mHandler.sendEmptyMessage(2);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Any IO error during the build, insert or read-back shows the
                            // failed-add toast; the local row keeps its empty task id.
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                });
            }

            FirebaseAnalyticsUtils firebaseAnalytics = new FirebaseAnalyticsUtils(mActivity);
            firebaseAnalytics.sTask(4);

            NullActivityHelper helper = new NullActivityHelper(mActivity);
            helper.startRefreshDataService2();

            // Result code 1 with no extras marks a finished add to the caller.
            setResult(1);
            finish();
        } else if (intentCode == TasksUtils.CODE_EDITTASK) {
            // Edit mode: the target list may differ from the one the task was loaded from, so the
            // account comes from ListCheckInfo.
            String accountName = ListCheckInfo.getAccName();
            long completed = 0;
            int Status = 0;

            // A completed task gets a fresh completion time from Utils.getNowDate(), even when it
            // was already completed before editing.
            if (this.isCompleted) {
                completed = Utils.getNowDate();
            } else {
                completed = 0;
            }

            // Status is 1 only when completion changed: for example old 0 and new non-zero means
            // newly completed, old non-zero and new 0 means reopened, and equal states give 0.
            long OldCompleted = oldTaskInfo.getCompletedTime();
            if ((completed == 0 && OldCompleted == 0) || (completed > 0 && OldCompleted > 0)) {
                Status = 0;
            } else {
                Status = 1;
            }

            final String uuid = oldTaskInfo.getUuid();
            String TaskId = "";
            String parentTaskuuid = "";
            String parentTaskId = "";
            // The server task id and parent links are read again from the local row by uuid, so
            // they reflect the row as stored now rather than when the screen opened.
            List updateTask = TinyCalendarDBHelperUtils.getTaskByUUID(mActivity, uuid);
            if (updateTask.size() > 0) {
                TaskId = ((Map) updateTask.get(0)).get("taskId").toString();
                parentTaskuuid = ((Map) updateTask.get(0)).get("parentTaskuuid").toString();
                parentTaskId = ((Map) updateTask.get(0)).get("parentTaskId").toString();
            }

            // The list id and icon of the chosen list go into the update, so moving to another
            // list changes these columns too.
            final String listuuid = ListCheckInfo.getUuid();
            String TasklistId = "";
            int icon = 1;
            List taskListData = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listuuid);
            if (taskListData.size() > 0) {
                TasklistId = ((Map) taskListData.get(0)).get("tasklistId").toString();
                icon = (int) ((Map) taskListData.get(0)).get("icon");
            }

            // The edited task is given the next sort value in the chosen list, as in the add path.
            int sort = 0;
            List ListData = TinyCalendarDBHelperUtils.getTaskSize(mActivity, listuuid);
            if (ListData.size() > 0) {
                sort = (int) ((Map) ListData.get(0)).get("sort");
                sort = sort + 1;
            }

            long due = 0;
            if (this.tv_date.getText().toString().trim().equals(nodue)) {
                due = 0;
            } else {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.setTimeZone(timeZone);
                myCalendar.set(Calendar.YEAR, mYear);
                myCalendar.set(Calendar.MONTH, mMonth);
                myCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                myCalendar.set(Calendar.HOUR, 0);
                myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                myCalendar.set(Calendar.MINUTE, 0);
                myCalendar.set(Calendar.SECOND, 0);
                myCalendar.set(Calendar.MILLISECOND, 0);
                due = myCalendar.getTimeInMillis();
            }

            // From here there are three paths: newly completed, newly reopened, or no change in
            // completion; each writes locally and then syncs the same fields to the server.
            final String note = et_inputNotes.getText().toString();
            if (Status != 0) {
                if (this.isCompleted) {
                    // Newly completed: the task's open children are read before the local update
                    // so they can be completed with it.
                    List childListData = TinyCalendarDBHelperUtils.getNoCompletedChildTask(mActivity, listuuid, uuid);

                    // Shared stamp for the parent update and each child update below.
                    final long futureTimestamp = Utils.getFutureTime();

                    // Update the parent status
                    TinyCalendarDBHelperUtils.updateTask(mActivity, Title, accountName, TaskId, uuid,
                            sort, 1, 1, icon, TasklistId, listuuid, parentTaskId, parentTaskuuid, due, completed, note, futureTimestamp);

                    // Each open child is marked completed locally with the parent's completion
                    // time and uuid.
                    if (childListData != null) {
                        for (TaskTreeNode listTask : (List<TaskTreeNode>) childListData) {
                            String myuuid = listTask.getUuid();
                            TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, completed, uuid, myuuid, futureTimestamp);
                        }
                    }

                    // The server job gets final copies of the ids, due and completion time, since
                    // the fields may change before it runs.
                    if (Utils.isDeviceOnline(getApplicationContext())) {
                        final String finalTasklistId7N = TasklistId;
                        final String finalTaskId1 = TaskId;
                        final long newDue1 = due;
                        final long newCompleted2 = completed;
                        cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                Task result;
                                try {
                                    // The account is set and the service built before anything is
                                    // sent, so the move and update run under the chosen list's
                                    // account.
                                    mCredential.setSelectedAccountName(accountName);

                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential)
                                            .setApplicationName(getResources().getString(R.string.app_name)).build();
                                    // An empty server list id skips the whole server job,
                                    // including the success toast.
                                    if (!finalTasklistId7N.equals("")) {
                                        // moveTaskToList places the task in the chosen list and
                                        // returns its server id there; an empty result leads to
                                        // inserting a fresh copy in the else branch.
                                        String listTaskId = DialogCreatTaskActivity.moveTaskToList(mActivity, mService, oldTaskInfo.getTasklistId(), finalTasklistId7N, finalTaskId1, uuid);
                                        // The server copy is fetched, changed and sent back whole,
                                        // so fields this screen does not edit keep their server
                                        // values.
                                        if (!listTaskId.equals("")) {
                                            result = mService.tasks().get(finalTasklistId7N, listTaskId).execute();
                                            result.setTitle(Title);
                                            if (newDue1 != 0) {
                                                result.setDue(new DateTime(newDue1));
                                            } else {
                                                result.setDue(null);
                                            }

                                            // Status is flipped only when the server copy
                                            // disagrees, so a task already completed on the server
                                            // keeps its own completed time.
                                            if (newCompleted2 != 0) {
                                                if (result.getStatus().equals("needsAction")) {
                                                    result.setStatus("completed");
                                                    result.setCompleted(new DateTime(newCompleted2));
                                                }
                                            } else {
                                                if (result.getStatus().equals("completed")) {
                                                    result.setStatus("needsAction");
                                                    result.setCompleted(null);
                                                }
                                            }

                                            result.setNotes(note);

                                            result = mService.tasks()
                                                    .update(finalTasklistId7N, listTaskId, result)
                                                    .execute();
                                            long newupdated = result.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, newupdated, uuid);
                                        } else {
                                            // With no id from the move, a new server task is
                                            // inserted with the form's values, and its new id and
                                            // updated time are stored on the local row.
                                            Task tasks = new Task();
                                            tasks.setTitle(Title);
                                            if (newDue1 != 0) {
                                                tasks.setDue(new DateTime(newDue1));
                                            } else {
                                                tasks.setDue(null);
                                            }

                                            if (newCompleted2 != 0) {
                                                tasks.setStatus("completed");
                                                tasks.setCompleted(new DateTime(newCompleted2));
                                            } else {
                                                tasks.setStatus("needsAction");
                                                tasks.setCompleted(null);
                                            }

                                            tasks.setNotes(note);
                                            Task addTask = mService.tasks().insert(finalTasklistId7N, tasks)
                                                    .execute();
                                            long newupdated = addTask.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, addTask.getId(), 2, newupdated, uuid);
                                        }

                                        // Each child with server ids is read from the server,
                                        // completed if still needsAction, and its updated time
                                        // stored locally; children with empty ids are skipped.
                                        if (childListData != null) {
                                            for (TaskTreeNode listTask : (List<TaskTreeNode>) childListData) {
                                                String newTaskListId = listTask.getTasklistId();
                                                String newTaskId = listTask.getTaskId();
                                                if (!newTaskListId.trim().equals("") && !newTaskId.trim().equals("")) {
                                                    Task addTask = mService.tasks().get(newTaskListId, newTaskId).execute();
                                                    if (addTask.getStatus().equals("needsAction")) {
                                                        addTask.setStatus("completed");
                                                        addTask.setCompleted(new DateTime(newCompleted2));
                                                        addTask = mService.tasks()
                                                                .update(newTaskListId, newTaskId, addTask)
                                                                .execute();
                                                    }

                                                    long newupdated = addTask.getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, newupdated, listTask.getUuid());
                                                }
                                            }
                                        }

                                        // Success is shown only after the task and all its
                                        // children went through; any IO failure jumps to the
                                        // update-failed toast, leaving later children unchanged.
                                        mHandler.sendEmptyMessage(4);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        });
                    }
                } else {
                    // Newly reopened: the rows returned for the stored completedParent value are
                    // read, and each is reopened below together with the task.
                    List CompletedParentData = TinyCalendarDBHelperUtils.getParentTask(mActivity, oldTaskInfo.getCompletedParent());
                    final long futureTimestamp = Utils.getFutureTime();
                    TinyCalendarDBHelperUtils.updateTask(mActivity, Title, accountName, TaskId, uuid,
                            sort, 1, 1, icon, TasklistId, listuuid, parentTaskId, parentTaskuuid, due, completed, note, futureTimestamp);
                    if (CompletedParentData != null) {
                        for (TaskTreeNode listTask : (List<TaskTreeNode>) CompletedParentData) {
                            String myuuid = listTask.getUuid();
                            // Each of those rows is reopened locally with a completed time of 0,
                            // passing its own uuid for both uuid arguments.
                            TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, 0L, myuuid, myuuid, futureTimestamp);
                        }
                    }

                    if (Utils.isDeviceOnline(getApplicationContext())) {
                        final String finalTasklistId7N1 = TasklistId;
                        final String finalTaskId2 = TaskId;
                        final long newDue3 = due;
                        final long newCompleted4 = completed;
                        cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                Task result;
                                try {
                                    mCredential.setSelectedAccountName(accountName);

                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential)
                                            .setApplicationName(getResources().getString(R.string.app_name)).build();
                                    if (!finalTasklistId7N1.equals("")) {
                                        // Same move, then update or insert, as in the completed
                                        // path, but with a completion time of 0, so a completed
                                        // server copy is set back to needsAction.
                                        String listTaskId = DialogCreatTaskActivity.moveTaskToList(mActivity, mService, oldTaskInfo.getTasklistId(), finalTasklistId7N1, finalTaskId2, uuid);
                                        if (!listTaskId.equals("")) {
                                            result = mService.tasks().get(finalTasklistId7N1, listTaskId).execute();

                                            result.setTitle(Title);
                                            if (newDue3 != 0) {
                                                result.setDue(new DateTime(newDue3));
                                            } else {
                                                result.setDue(null);
                                            }

                                            // Here newCompleted4 is 0, since this path runs only
                                            // when the task was reopened, so only the needsAction
                                            // branch below can apply.
                                            if (newCompleted4 != 0) {
                                                if (result.getStatus().equals("needsAction")) {
                                                    result.setStatus("completed");
                                                    result.setCompleted(new DateTime(newCompleted4));
                                                }
                                            } else {
                                                if (result.getStatus().equals("completed")) {
                                                    result.setStatus("needsAction");
                                                    result.setCompleted(null);
                                                }
                                            }

                                            result.setNotes(note);

                                            result = mService.tasks()
                                                    .update(finalTasklistId7N1, listTaskId, result)
                                                    .execute();
                                            long newupdated = result.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, newupdated, uuid);
                                        } else {
                                            Task tasks = new Task();
                                            tasks.setTitle(Title);
                                            if (newDue3 != 0) {
                                                tasks.setDue(new DateTime(newDue3));
                                            } else {
                                                tasks.setDue(null);
                                            }

                                            if (newCompleted4 != 0) {
                                                tasks.setStatus("completed");
                                                tasks.setCompleted(new DateTime(newCompleted4));
                                            } else {
                                                tasks.setStatus("needsAction");
                                                tasks.setCompleted(null);
                                            }

                                            tasks.setNotes(note);
                                            Task addTask = mService.tasks().insert(finalTasklistId7N1, tasks)
                                                    .execute();
                                            long newupdated = addTask.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, addTask.getId(), 2, newupdated, uuid);
                                        }

                                        // Every related row with server ids that is completed on
                                        // the server is set to needsAction with its completed time
                                        // cleared, and its server updated time is stored locally.
                                        if (CompletedParentData != null) {
                                            for (TaskTreeNode listTask : (List<TaskTreeNode>) CompletedParentData) {
                                                String newupdateTaskListId = listTask.getTasklistId();
                                                String newupdateTaskId = listTask.getTaskId();
                                                if (!newupdateTaskListId.trim().equals("") && !newupdateTaskId.trim().equals("")) {
                                                    Task addTask = mService.tasks().get(newupdateTaskListId, newupdateTaskId).execute();
                                                    // Rows already open on the server are not sent back;
                                                    // their current updated time is still stored
                                                    // locally.
                                                    if (addTask.getStatus().equals("completed")) {
                                                        addTask.setStatus("needsAction");
                                                        addTask.setCompleted(null);
                                                        addTask = mService.tasks()
                                                                .update(newupdateTaskListId, newupdateTaskId, addTask)
                                                                .execute();
                                                    }

                                                    long newupdated = addTask.getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, newupdated, listTask.getUuid());
                                                }
                                            }
                                        }

                                        // Shown once the task and every related row are updated;
                                        // an IO failure shows the update-failed toast instead.
                                        mHandler.sendEmptyMessage(4);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        });
                    }
                }
            } else {
                // Completion unchanged: only the task's own fields and list are written and
                // synced; no child or related row is touched.
                final long futureTimestamp = Utils.getFutureTime();
                TinyCalendarDBHelperUtils.updateTask(mActivity, Title, accountName, TaskId, uuid,
                        sort, 1, 1, icon, TasklistId, listuuid, parentTaskId, parentTaskuuid, due, completed, note, futureTimestamp);
                if (Utils.isDeviceOnline(getApplicationContext())) {
                    final String finalTasklistId7N = TasklistId;
                    final String finalTaskId1 = TaskId;
                    final long newDue1 = due;
                    final long newCompleted2 = completed;
                    cachedThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Task result;
                            try {
                                mCredential.setSelectedAccountName(accountName);

                                mService = new Tasks.Builder(transport, jsonFactory, mCredential)
                                        .setApplicationName(getResources().getString(R.string.app_name)).build();
                                if (!finalTasklistId7N.equals("")) {
                                    // Same move, then update or insert, as the other paths; the
                                    // status checks below only matter when the server copy
                                    // disagrees with the local completion state.
                                    String listTaskId = DialogCreatTaskActivity.moveTaskToList(mActivity, mService, oldTaskInfo.getTasklistId(), finalTasklistId7N, finalTaskId1, uuid);
                                    if (!listTaskId.equals("")) {
                                        result = mService.tasks().get(finalTasklistId7N, listTaskId).execute();
                                        result.setTitle(Title);
                                        if (newDue1 != 0) {
                                            result.setDue(new DateTime(newDue1));
                                        } else {
                                            result.setDue(null);
                                        }

                                        if (newCompleted2 != 0) {
                                            if (result.getStatus().equals("needsAction")) {
                                                result.setStatus("completed");
                                                result.setCompleted(new DateTime(newCompleted2));
                                            }
                                        } else {
                                            if (result.getStatus().equals("completed")) {
                                                result.setStatus("needsAction");
                                                result.setCompleted(null);
                                            }
                                        }

                                        result.setNotes(note);

                                        result = mService.tasks()
                                                .update(finalTasklistId7N, listTaskId, result)
                                                .execute();
                                        long newupdated = result.getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, newupdated, uuid);
                                    } else {
                                        Task tasks = new Task();
                                        tasks.setTitle(Title);
                                        if (newDue1 != 0) {
                                            tasks.setDue(new DateTime(newDue1));
                                        } else {
                                            tasks.setDue(null);
                                        }

                                        if (newCompleted2 != 0) {
                                            tasks.setStatus("completed");
                                            tasks.setCompleted(new DateTime(newCompleted2));
                                        } else {
                                            tasks.setStatus("needsAction");
                                            tasks.setCompleted(null);
                                        }

                                        tasks.setNotes(note);
                                        Task addTask = mService.tasks().insert(finalTasklistId7N, tasks)
                                                .execute();
                                        long newupdated = addTask.getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, addTask.getId(), 2, newupdated, uuid);
                                    }
                                    // Success is reported after the update or insert; IO errors
                                    // show the update-failed toast.
                                    mHandler.sendEmptyMessage(4);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(3);
                            }
                        }
                    });
                }

            }

            // All three edit paths end here right after the local write, without waiting for the
            // queued server job.
            NullActivityHelper helper = new NullActivityHelper(mActivity);
            helper.startRefreshDataService2();

            // The "gc" day tells the caller which day to show; result code 2 is also what
            // DeleteTask returns.
            Intent data = new Intent();
            data.putExtra("gc", calendar);
            setResult(2, data);

            finish();
        }
    }

    /**
     * Set the task list information
     *
     * @param tasklist Task list
     */
    private void setTasksList(TasksListInfo tasklist) {
        // Shows the list's name, sets the check icon for the current completion state and the
        // list's color, and shows a round color swatch sized to its own minimum bounds.
        tv_list.setText(tasklist.getList_name());
        int resid;
        // Both branches differ only in the completed flag, so the check icon always matches
        // isCompleted at the time of the call.
        if (this.isCompleted) {
            resid = ApiColors.getTaskIcon(true, tasklist.getColorid());
        } else {
            resid = ApiColors.getTaskIcon(false, tasklist.getColorid());
        }

        Drawable taskColor = ApiColors.getTaskIconRound(mActivity, tasklist.getColorid());
        // Bounds are set to the drawable's minimum size before it is handed to the ImageView.
        taskColor.setBounds(0, 0, taskColor.getMinimumWidth(), taskColor.getMinimumHeight());
        task_color.setImageDrawable(taskColor);

        iv_icon.setImageResource(resid);
    }

    /**
     * Task list dialog
     */
    private void showListDialog() {
        // The dark theme gets its own dialog style; 0 keeps the default theme in light mode.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, isLight ? 0 : R.style.AppCompatAlertDialogTheme_Drak);

        View view = getLayoutInflater().inflate(
                R.layout.view_tasks_list_dialog, null);
        ExpandableListView edlv_task_check = (ExpandableListView) view
                .findViewById(R.id.edlv_tasks_list_check);

        // Parallel lists: datas holds one header per account, and datas2 holds that account's
        // lists at the same index, as the adapter expects.
        List<TasksTopInfo> datas = new ArrayList<TasksTopInfo>();
        List<List<TasksListInfo>> datas2 = new ArrayList<List<TasksListInfo>>();

        // Add mode offers the lists of every account, while edit mode offers only the edited
        // task's account.
        if (intentCode == TasksUtils.CODE_ADDNEW) {
            List<AccountDao> dataGoogle = new ArrayList<AccountDao>();

            List<Map<String, Object>> dataListGoogle = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
            for (Map<String, Object> items : dataListGoogle) {
                AccountDao dao = new AccountDao();
                dao.setName(items.get("summary").toString());
                dao.setType(1);
                dataGoogle.add(dao);
            }

            for (int i = 0; i < dataGoogle.size(); i++) {
                String accountName = dataGoogle.get(i).getName();

                TasksTopInfo topData2 = new TasksTopInfo(i, accountName, 0);
                List<TasksListInfo> childData2 = new ArrayList<TasksListInfo>();

                // Each list row becomes an entry; the one whose uuid matches ListCheckInfo is
                // flagged 1 and the rest 0, so the current choice shows as selected.
                List taskListData = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, accountName);
                if (taskListData.size() > 0) {
                    for (int ii = 0; ii < taskListData.size(); ii++) {
                        int id = (int) ((Map) taskListData.get(ii)).get("id");
                        String Title = ((Map) taskListData.get(ii)).get("Title").toString();
                        int icon = (int) ((Map) taskListData.get(ii)).get("icon");
                        int sort = (int) ((Map) taskListData.get(ii)).get("sort");
                        String uuid = ((Map) taskListData.get(ii)).get("uuid").toString();
                        String TasklistId = ((Map) taskListData.get(ii)).get("tasklistId").toString();

                        // This dereferences ListCheckInfo, so the dialog expects a list to have
                        // been chosen already; in add mode it stays null when initData found no
                        // list.
                        if (ListCheckInfo.getUuid().equals(uuid)) {
                            TasksListInfo info1 = new TasksListInfo(id, Title, accountName, uuid, TasklistId, icon, 1, sort);
                            childData2.add(info1);
                        } else {
                            TasksListInfo info1 = new TasksListInfo(id, Title, accountName, uuid, TasklistId, icon, 0, sort);
                            childData2.add(info1);
                        }
                    }
                }

                // Accounts with no lists get no header, keeping the parallel lists aligned with
                // only non-empty groups.
                if (childData2.size() > 0) {
                    datas.add(topData2);
                    datas2.add(childData2);
                }
            }
        } else if (intentCode == TasksUtils.CODE_EDITTASK) {
            // Edit mode always adds one group for the task's account, even when that account has
            // no lists.
            TasksTopInfo topData2 = new TasksTopInfo(1, editAccountName, 0);
            List<TasksListInfo> childData2 = new ArrayList<TasksListInfo>();

            List taskListData = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, editAccountName);
            if (taskListData.size() > 0) {
                for (int i = 0; i < taskListData.size(); i++) {
                    int id = (int) ((Map) taskListData.get(i)).get("id");
                    String Title = ((Map) taskListData.get(i)).get("Title").toString();
                    int icon = (int) ((Map) taskListData.get(i)).get("icon");
                    int sort = (int) ((Map) taskListData.get(i)).get("sort");
                    String uuid = ((Map) taskListData.get(i)).get("uuid").toString();
                    String TasklistId = ((Map) taskListData.get(i)).get("tasklistId").toString();

                    if (ListCheckInfo.getUuid().equals(uuid)) {
                        TasksListInfo info1 = new TasksListInfo(id, Title, editAccountName, uuid, TasklistId, icon, 1, sort);
                        childData2.add(info1);
                    } else {
                        TasksListInfo info1 = new TasksListInfo(id, Title, editAccountName, uuid, TasklistId, icon, 0, sort);
                        childData2.add(info1);
                    }
                }
            }

            datas.add(topData2);
            datas2.add(childData2);
        }

        // The adapter receives the two parallel lists; child clicks read the chosen TasksListInfo
        // back from it.
        final TaskListCheckAdapter mAdapter = new TaskListCheckAdapter(this,
                datas, datas2);
        edlv_task_check.setAdapter(mAdapter);

        // getCount on the unexpanded list counts only group rows, so every account group is
        // expanded here before the dialog opens.
        int groupCount = edlv_task_check.getCount();
        for (int i = 0; i < groupCount; i++) {
            edlv_task_check.expandGroup(i);
        }

        // make the dialog can not cancel by BACK
        builder.setCancelable(false);
        builder.setView(view);
        // The only button is labeled cancel and just closes the dialog; picking a list also closes
        // it.
        builder.setPositiveButton(
                getResources().getString(R.string.cancel_label),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int witch) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Returning true consumes group clicks, so the account groups cannot be collapsed.
        edlv_task_check
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v,
                                                int groupPosition, long id) {
                        return true;
                    }

                });

        // Picking a list makes it the target list, updates the list row and icon, and closes the
        // dialog; saving the task is still needed to apply it.
        edlv_task_check.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                ListCheckInfo = mAdapter.getChild(groupPosition, childPosition);
                setTasksList(ListCheckInfo);
                alertDialog.dismiss();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is closed before any action, so the pickers and dialogs are not covered by
        // it.
        Utils.closeInputMethodManage(mActivity, v);
        switch (v.getId()) {
            // Opens a date picker on the current mYear/mMonth/mDay; choosing a day updates those
            // fields, the label color and text, and shows the clear button.
            case R.id.re_date:

                // The chosen day is turned into midnight GMT and colored and formatted by the same
                // rules as initData; mYear/mMonth/mDay are set first because saveTask reads them.
                DatePickerDialog.OnDateSetListener Listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;

                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.setTimeZone(timeZone);
                        myCalendar.set(Calendar.YEAR, mYear);
                        myCalendar.set(Calendar.MONTH, mMonth);
                        myCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                        myCalendar.set(Calendar.HOUR, 0);
                        myCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        myCalendar.set(Calendar.MINUTE, 0);
                        myCalendar.set(Calendar.SECOND, 0);
                        myCalendar.set(Calendar.MILLISECOND, 0);

                        Date date = myCalendar.getTime();

                        // compute if the day is before today or not
                        if (Utils.isBeforeToday(mActivity,date.getTime(), myCalendar,timeZone)) {
                            tv_date.setTextColor(getResources().getColor(R.color.red_add));
                        } else {
                            if (isLight) {
                                tv_date.setTextColor(getResources().getColor(R.color.text_black18));
                            } else {
                                tv_date.setTextColor(getResources().getColor(R.color.white));
                            }
                        }

                        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        mDateFormat.setTimeZone(timeZone);
                        tv_date.setText(mDateFormat.format(date));
                        iv_delete.setVisibility(View.VISIBLE);
                    }
                };
                // The dark theme uses the default picker; the light theme uses a style built from
                // the theme color.
                DatePickerDialog mPicker = null;
                if (!isLight) {
                    mPicker = new DatePickerDialog(mActivity,Listener, mYear, mMonth, mDay);
                } else {
                    mPicker = new DatePickerDialog(mActivity,ColorHelper.setDateStyle(themecolor) ,Listener, mYear, mMonth, mDay);
                }

                // setFirstDayOfWeek exists on DatePicker only from API 21; the week-start
                // preference is turned into a day by WeekHelper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mPicker.getDatePicker().setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", "")));
                }
                mPicker.show();
                break;
            case R.id.re_list:
                showListDialog();
                break;
            // Toggles completion in the form only; nothing is stored until the task is saved. The
            // uncompleted look uses textColor, set in onCreate from the theme.
            case R.id.iv_task_completed_check:
                int resid;
                if (this.isCompleted) {
                    this.isCompleted = false;
                    et_inputName.getPaint().setFlags(0);
                    et_inputName.setTextColor(textColor);
                    resid = ApiColors.getTaskIcon(this.isCompleted, ListCheckInfo.getColorid());
                } else {
                    this.isCompleted = true;
                    et_inputName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    et_inputName.setTextColor(Color.GRAY);
                    resid = ApiColors.getTaskIcon(this.isCompleted, ListCheckInfo.getColorid());
                }
                // Anti-aliasing is set again because setFlags above replaced all paint flags.
                et_inputName.getPaint().setAntiAlias(true);
                iv_icon.setImageResource(resid);

                break;
            // Deletion needs a confirm tap; only the delete button calls DeleteTask, and the row
            // is shown in edit mode only.
            case R.id.delete:
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
                mBuilder.setMessage(getResources().getString(R.string.deleted_this_task_content));
                mBuilder.setPositiveButton(this.getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DeleteTask();
                    }
                });
                mBuilder.setNegativeButton(this.getResources().getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog mDialog = mBuilder.create();
                mDialog.show();

                break;
            // Clears the due date by writing the no-due label; mYear/mMonth/mDay keep their day,
            // so the picker still opens on it next time.
            case R.id.iv_delete:
                tv_date.setText(nodue);
                iv_delete.setVisibility(View.GONE);
                break;
            // A title that is blank after trimming is refused with a toast, and the screen stays
            // open.
            case R.id.save:
                final String Title = et_inputName.getText().toString();
                if (!Title.trim().equals("")) {
                    saveTask(Title);
                } else {
                    Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.task_title_no_null), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is assigned first, since the theme check and every later helper call use it.
        mActivity = this;
        this.isLight = Utils.isLightMode(mActivity);

        // Text size is 17 when MyApplication.fontSize is 1 and 16 otherwise; it is applied to the
        // name, date, notes and list views below.
        if (MyApplication.fontSize == 1) {
            this.textSize = 17;
        } else {
            this.textSize = 16;
        }

        nodue = getString(R.string.no_due_date);
        // Reads the app's default shared preferences file by name, which holds the week-start
        // setting used by the date picker.
        sp = getSharedPreferences(mActivity.getPackageName() + "_preferences", Activity.MODE_MULTI_PROCESS);
        timeZone = TimeZone.getTimeZone("GMT");//All dates use GMT

        Intent newIntent = getIntent();
        // A missing "code" extra gives 0, which matches neither mode, so neither add nor edit data
        // is loaded.
        this.intentCode = newIntent.getIntExtra("code", 0);

        setContentView(R.layout.task_activity);

        //set toolbar title
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        te_title = (TextView) mToolBar.findViewById(R.id.title);
        save = (TextView) mToolBar.findViewById(R.id.save);
        delete = (RelativeLayout) findViewById(R.id.delete);
        et_inputName = (EditText) findViewById(R.id.et_input_taskName);

        // Add mode hides the delete row and gives the name field a 20dp left padding, since the
        // check icon before it is hidden there.
        if (intentCode == TasksUtils.CODE_ADDNEW) {
            te_title.setText(getResources().getString(R.string.add_task_title));
            delete.setVisibility(View.GONE);
            int padding = Utils.dp2px(mActivity, 20.0F);
            et_inputName.setPadding(padding, 0, 0, 0);
        } else {
            te_title.setText(getResources().getString(R.string.edit_task_title));
            delete.setVisibility(View.VISIBLE);
        }

        // The title field takes focus, so typing starts there.
        et_inputName.requestFocus();

        save.setOnClickListener(this);
        Utils.setCustomToobarColor(mActivity,mToolBar);
        themecolor = Utils.getThemeColor(mActivity);
        setSupportActionBar(mToolBar);
        // The toolbar's back arrow closes the screen without saving or setting a result.
        mToolBar.setNavigationOnClickListener(view -> finish());

        iv_icon = (ImageView) findViewById(R.id.iv_task_completed_check);
        tv_date = (TextView) findViewById(R.id.tv_taskDate);
        tv_date.setTextSize(textSize);
        et_inputName.setTextSize(textSize);
        et_inputNotes = (EditText) findViewById(R.id.et_input_taskNotes);
        et_inputNotes.setTextSize(textSize);
        tv_list = (TextView) findViewById(R.id.tv_taskList);
        tv_list.setTextSize(textSize);

        re_list = (RelativeLayout) findViewById(R.id.re_list);
        re_date = (RelativeLayout) findViewById(R.id.re_date);
        task_color = (ImageView) findViewById(R.id.task_color);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view4 = findViewById(R.id.view4);

        // A theme color of 0 gets dark title and save text, any other value white.
        if (Utils.getThemeColor(mActivity) == 0) {
            te_title.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            save.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
        } else {
            te_title.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            save.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        }

        // The dark theme sets its own background, icons and text colors; both themes then set
        // lineColor and subTextColor for the divider lines and hints below.
        if (!isLight) {
            textColor = ContextCompat.getColor(mActivity, R.color.white);

            RelativeLayout li_main = (RelativeLayout) findViewById(R.id.li_main);
            li_main.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.theme_dark3));

            ImageView iv_date = (ImageView) findViewById(R.id.iv_date);
            iv_date.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_event_page_time));

            ImageView iv_note = (ImageView) findViewById(R.id.iv_note);
            iv_note.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_note));

            et_inputName.setTextColor(textColor);
            tv_date.setTextColor(textColor);
            et_inputNotes.setTextColor(textColor);
            tv_list.setTextColor(textColor);
            lineColor = ContextCompat.getColor(mActivity, R.color.white7);
            subTextColor = ContextCompat.getColor(mActivity, R.color.white3);
        } else {
            textColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            lineColor = ContextCompat.getColor(mActivity, R.color.text_black28);
            subTextColor = ContextCompat.getColor(mActivity, R.color.text_black19);
        }

        et_inputName.setHintTextColor(subTextColor);
        et_inputNotes.setHintTextColor(subTextColor);

        view.setBackgroundColor(lineColor);
        view1.setBackgroundColor(lineColor);
        view2.setBackgroundColor(lineColor);
        view4.setBackgroundColor(lineColor);

        re_list.setOnClickListener(this);
        re_date.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        delete.setOnClickListener(this);

        // initData runs last, because it needs the views, theme colors, nodue text and GMT time
        // zone that are set above.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets jobs already queued run to the end, so a save or delete started just
        // before closing still reaches the server.
        cachedThreadPool.shutdown();
    }

}
