/*
 * Shows a dialog-styled screen for creating or editing one task. It saves the result to the local
 * task database and then copies it to the Google Tasks service. onCreate reads the "code" extra,
 * styles the views for light or dark mode and calls initData. initData fills the form and the
 * shared fields mYear, mMonth, mDay, ListCheckInfo, oldTaskInfo and isCompleted. onClick routes
 * taps to the date picker, the list chooser, the completion toggle, saveTask and DeleteTask. A
 * save or delete that goes ahead writes the database on the main thread, queues the network calls
 * on a thread pool and finishes the activity at once with a result code.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.ApiColors;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AccountDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.ColorHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;
import com.elnovel.tinycalendar.ui.tasks.TaskListCheckAdapter;
import com.elnovel.tinycalendar.ui.tasks.TaskTreeNode;
import com.elnovel.tinycalendar.ui.tasks.TasksListInfo;
import com.elnovel.tinycalendar.ui.tasks.TasksTopInfo;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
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
 * Handles its own clicks. onCreate registers this activity as the listener of every interactive
 * view, and onClick dispatches on the view id.
 */
public class DialogCreatTaskActivity extends Activity implements View.OnClickListener {

    /**
     * The same object as this, set first in onCreate. It serves as the Context for database
     * helpers and dialogs, including inside background jobs.
     */
    private Activity mActivity;
    /**
     * Midnight GMT of the edited task's due day, or of today when it has none. It is returned to
     * the caller under the "gc" extra. Only initData's edit path assigns it, so in add mode it
     * stays null.
     */
    private GregorianCalendar calendar;

    /**
     * Built at the end of initData and shared by every background job. Each job selects its
     * account on it right before building a Tasks client from it.
     */
    private GoogleAccountCredential mCredential;
    /**
     * Scope list passed to GoogleAccountCredential.usingOAuth2 when the credential is built.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/tasks"};

    /**
     * The account of the task being edited. showListDialog offers only this account's lists in
     * edit mode.
     */
    private String editAccountName;

    private ImageView task_color, iv_icon, iv_delete;
    private EditText et_inputName, et_inputNotes;
    private TextView tv_date, tv_list;
    public TextView te_title, save;
    public RelativeLayout delete, re_date, re_list;
    public View view, view1, view2, view3, view4;

    /**
     * intentCode holds the "code" extra and is compared with TasksUtils.CODE_ADDNEW and
     * CODE_EDITTASK. mYear, mMonth and mDay are the chosen due day in Calendar terms, so mMonth is
     * zero-based: 0 is January and 11 is December.
     */
    private int intentCode = 0, mYear, mMonth, mDay;
    public int textColor, subTextColor, lineColor, textSize, themecolor;
    /**
     * The localized no-due-date text. When tv_date shows exactly this string, saveTask stores a
     * due of 0 instead of building a date.
     */
    private String nodue;
    /**
     * isCompleted is the completion state shown in the form. The check icon toggles it, and
     * saveTask compares it with the stored completion time to detect a change.
     */
    private boolean isLight, isCompleted = false;
    /**
     * Snapshot of the edited task's row, taken in initData. It stays null in add mode, so only
     * edit-mode paths (saveTask's edit branch and DeleteTask) read it.
     */
    private TaskTreeNode oldTaskInfo;
    /**
     * Set to GMT in onCreate. Every due date in the form is built and formatted as midnight GMT,
     * so the stored millis and the shown day refer to the same calendar day.
     */
    private TimeZone timeZone;
    /**
     * The list the task will be saved to. initData sets it, and it is replaced when the user picks
     * a list in showListDialog. It stays null in add mode when no list is found.
     */
    private TasksListInfo ListCheckInfo = null;

    /**
     * Runs the network work off the main thread. onDestroy shuts it down, and work queued before
     * that still runs after the activity has finished.
     */
    private final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Rebuilt inside each background job from mCredential, after that job has selected its
     * account.
     */
    private Tasks mService = null;
    private final HttpTransport transport = new NetHttpTransport();
    private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    private SharedPreferences sp;

    /**
     * Deletes the edited task locally and points its children at its own parent. Then, if the
     * device is online and the task has remote ids, it deletes the task on the server and moves
     * each synced child under the same parent there. The child list is read before the local
     * updates, so it holds the children as they were under this task. The method returns result
     * code 2 with the "gc" calendar and finishes without waiting for the network job.
     */
    private void DeleteTask() {
        // One timestamp from Utils.getFutureTime is shared by the delete and the reparenting, so
        // both local writes carry the same update time.
        long updateTime = Utils.getFutureTime();
        List child = TinyCalendarDBHelperUtils.getOneChildTask(mActivity, oldTaskInfo.getListuuid(), oldTaskInfo.getUuid());
        TinyCalendarDBHelperUtils.deletedTask(mActivity, 1, oldTaskInfo.getUuid(), updateTime);
        // Passes the deleted task's remote parent id and local parent uuid, so its children move
        // up one level rather than keeping a deleted parent.
        TinyCalendarDBHelperUtils.updateTaskParentByParentUUID(mActivity, 1, oldTaskInfo.getParentTaskId(), oldTaskInfo.getParentTaskuuid(), oldTaskInfo.getUuid(), updateTime);
        // The children are moved under the deleted task's own remote parent. When that id is empty
        // the task was top level, and the children are moved to the top level.
        final String newChildParentTaskId = oldTaskInfo.getParentTaskId();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The remote ids start empty and stay empty if no row matches the uuid. That makes
                // the check below skip every network call.
                String taskId = "", taskListId = "";
                List query = TinyCalendarDBHelperUtils.getTaskByUUID(mActivity, oldTaskInfo.getUuid());
                if (query.size() > 0) {
                    taskId = ((Map) query.get(0)).get("taskId").toString();
                    taskListId = ((Map) query.get(0)).get("taskListId").toString();
                }

                // Offline, the local delete and reparenting done above are the whole result;
                // nothing is queued for later.
                boolean canNetWork = Utils.isDeviceOnline(mActivity);

                // A task without a remote list id or task id was never stored on the server, so
                // there is nothing to delete there.
                if (canNetWork && !taskListId.trim().equals("") && !taskId.trim().equals("")) {
                    String accountName = oldTaskInfo.getAccountName();
                    // The credential is shared, so the task's account is selected right before the
                    // client that uses it is built.
                    mCredential.setSelectedAccountName(accountName);
                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();
                    try {
                        mService.tasks().delete(taskListId, taskId).execute();

                        // Reads the task back from the server and stores its updated time on the
                        // local row.
                        Task myTask = mService.tasks().get(taskListId, taskId).execute();
                        long updated = myTask.getUpdated().getValue();
                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, oldTaskInfo.getUuid());

                        if (child != null) {
                            for (Object t : child) {
                                TaskTreeNode taskTreeNode = (TaskTreeNode) t;
                                String tasklistId = taskTreeNode.getTasklistId();
                                String taskid = taskTreeNode.getTaskId();

                                // Children without remote ids are skipped, since the server has no
                                // copy of them to move.
                                if (!tasklistId.trim().equals("") && !taskid.trim().equals("")) {
                                    Task newParentTask = mService.tasks().move(tasklistId, taskid).setParent(newChildParentTaskId.trim().equals("") ? null : newChildParentTaskId).execute();
                                    long updated1 = newParentTask.getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated1, taskTreeNode.getUuid());
                                }
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from any call ends the job here. Children not yet moved
                        // keep their old remote parent, while the local database already has the
                        // new parent.
                        e.printStackTrace();
                    }
                }
            }
        });
        // Asks the refresh service to reload from the database. The network job above may still be
        // running.
        new NullActivityHelper(mActivity).startRefreshDataService2();
        Intent intent = new Intent();
        intent.putExtra("gc", calendar);
        // Result code 2 with the "gc" calendar is also what saveTask's edit branch returns. The
        // add branch returns 1 with no data.
        setResult(2, intent);
        finish();
    }

    /**
     * Fills the form in one of two modes. In add mode the due day is today and a list is
     * preselected. In edit mode the row named by the "uuid" extra is loaded into the views and
     * into oldTaskInfo. isCompleted must be set before setTasksList runs, because the icon it
     * picks depends on it. The credential is created last and used later by saveTask and
     * DeleteTask.
     */
    private void initData() {
        // The "type" extra says where the add was started. Only TasksUtils.CODE_LIST makes the
        // "list" extra be read.
        int oldTaskType = getIntent().getIntExtra("type", 0);

        if (intentCode == TasksUtils.CODE_ADDNEW) {
            // The completion toggle is hidden for a new task, so isCompleted keeps its false
            // default.
            iv_icon.setVisibility(View.GONE);

            // Today is read in the device's default time zone. Below, that day is rebuilt as
            // midnight GMT.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Started from a list view: the list named by the "list" extra is preselected, if its
            // row exists.
            if (oldTaskType == TasksUtils.CODE_LIST) {
                String listuuid = getIntent().getStringExtra("list");
                List select = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listuuid);
                if (select.size() > 0) {
                    int id = (int) ((Map) select.get(0)).get("id");
                    String summary = ((Map) select.get(0)).get("Title").toString();
                    String acc = ((Map) select.get(0)).get("accountName").toString();
                    int icon = (int) ((Map) select.get(0)).get("icon");
                    int sort = (int) ((Map) select.get(0)).get("sort");
                    String taskListId = ((Map) select.get(0)).get("tasklistId").toString();
                    // The final 1 marks this as the checked list, the same flag showListDialog
                    // sets for the list whose uuid matches.
                    ListCheckInfo = new TasksListInfo(id, summary, acc, listuuid, taskListId, icon, 1, sort);

                    setTasksList(ListCheckInfo);
                }
            } else {
                // Otherwise collects the names of all stored Google accounts, each read from its
                // "summary" column.
                List<AccountDao> accountNameInfos = new ArrayList<>();
                List<Map<String, Object>> select = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                for (Map<String, Object> obj : select) {
                    AccountDao info = new AccountDao();
                    info.setName(obj.get("summary").toString());
                    info.setType(1);
                    accountNameInfos.add(info);
                }

                List accountNameList = new ArrayList();
                for (int s = 0; s < accountNameInfos.size(); s++) {
                    accountNameList.add(accountNameInfos.get(s).getName());
                }

                // Drops every task list whose account is not one of those names, so the default
                // list always belongs to a known account. If none remain, ListCheckInfo stays null
                // and saveTask will not save.
                List query = TinyCalendarDBHelperUtils.getAllTaskList(mActivity);
                Iterator it = query.iterator();
                while (it.hasNext()) {
                    Map t = (Map) it.next();
                    Object acc1 = t.get("accountName");
                    if (!accountNameList.contains(acc1)) {
                        it.remove();
                    }
                }

                // The first remaining list, in the order the query returns it, becomes the
                // preselected list.
                if (query.size() > 0) {
                    int id = (int) ((Map) query.get(0)).get("id");
                    String summary = ((Map) query.get(0)).get("Title").toString();
                    String acc = ((Map) query.get(0)).get("accountName").toString();
                    int icon = (int) ((Map) query.get(0)).get("icon");
                    int sort = (int) ((Map) query.get(0)).get("sort");
                    String listuuid = ((Map) query.get(0)).get("uuid").toString();
                    String taskListId = ((Map) query.get(0)).get("TaskListId").toString();
                    ListCheckInfo = new TasksListInfo(id, summary, acc, listuuid, taskListId, icon, 1, sort);

                    setTasksList(ListCheckInfo);
                }
            }

            // Builds midnight GMT of the chosen day. HOUR and HOUR_OF_DAY are both set to 0, so no
            // time of day from Calendar.getInstance survives.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(timeZone);
            cal.set(Calendar.YEAR, mYear);
            cal.set(Calendar.MONTH, mMonth);
            cal.set(Calendar.DAY_OF_MONTH, mDay);
            cal.set(Calendar.HOUR, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date date = cal.getTime();
            // A day before today is shown in red; otherwise the date uses the theme's normal text
            // color.
            if (Utils.isBeforeToday(mActivity, date.getTime(), cal, timeZone)) {
                tv_date.setTextColor(getResources().getColor(R.color.red_add));
            } else {
                if (isLight) {
                    tv_date.setTextColor(getResources().getColor(R.color.text_black18));
                } else {
                    tv_date.setTextColor(getResources().getColor(R.color.white));
                }
            }
            // Formats month, day and year in GMT, so the shown day matches mYear, mMonth and mDay.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            sdf.setTimeZone(timeZone);
            tv_date.setText(sdf.format(date));

            // Puts the cursor after any existing text in both fields.
            et_inputName.setSelection(et_inputName.getText().length());
            et_inputNotes.setSelection(et_inputNotes.getText().length());
        } else {
            // Edit mode: the task row is found by the "uuid" extra. If no row matches, the form
            // keeps its empty state and oldTaskInfo stays null.
            String uuid = getIntent().getStringExtra("uuid");
            List query = TinyCalendarDBHelperUtils.getTaskByUUID(mActivity, uuid);
            if (query.size() > 0) {
                // Each value is cast straight from the row map. The casts expect id, sort,
                // updated, isDelete and icon as Integer and the three times as Long, and throw
                // ClassCastException for any other type.
                int id = (int) ((Map) query.get(0)).get("id");
                String summary = ((Map) query.get(0)).get("Title").toString();
                String accName = ((Map) query.get(0)).get("accName").toString();
                String taskId = ((Map) query.get(0)).get("taskId").toString();
                int sort = (int) ((Map) query.get(0)).get("sort");
                int updated = (int) ((Map) query.get(0)).get("updated");
                int isDelete = (int) ((Map) query.get(0)).get("isDelete");
                int icon = (int) ((Map) query.get(0)).get("icon");
                String taskListId = ((Map) query.get(0)).get("taskListId").toString();
                String listuuid = ((Map) query.get(0)).get("listuuid").toString();
                String parentTaskId = ((Map) query.get(0)).get("parentTaskId").toString();
                String parentTaskuuid = ((Map) query.get(0)).get("parentTaskuuid").toString();
                String completedParent = ((Map) query.get(0)).get("completedParent").toString();
                long due = (long) ((Map) query.get(0)).get("due");
                long updateTime = (long) ((Map) query.get(0)).get("updateTime");
                long completedTime = (long) ((Map) query.get(0)).get("completedTime");

                // A missing note becomes an empty string, so the notes field and a later save
                // never see null.
                String note = "";
                if (((Map) query.get(0)).get("note") != null) {
                    note = ((Map) query.get(0)).get("note").toString();
                }

                Calendar c = Calendar.getInstance();
                c.setTimeZone(timeZone);

                // A due of 0 or less means no due date. In that case the picker's starting day
                // falls back to today.
                if (due > 0) {
                    c.setTimeInMillis(due);
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                } else {
                    c.setTimeInMillis(System.currentTimeMillis());
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }

                // The result calendar is midnight GMT of the due day, or of today when there is no
                // due date.
                calendar = new GregorianCalendar(timeZone);
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, mMonth);
                calendar.set(Calendar.DAY_OF_MONTH, mDay);
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                iv_icon.setVisibility(View.VISIBLE);
                // A completion time of 0 means the task is open. Otherwise the title is struck
                // through and greyed, and isCompleted is set for setTasksList and saveTask.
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

                // Colors the date red when due is before today, using the calendar c set up above.
                if (Utils.isBeforeToday(mActivity, due, c, timeZone)) {
                    tv_date.setTextColor(getResources().getColor(R.color.red_add));
                } else {
                    if (isLight) {
                        tv_date.setTextColor(getResources().getColor(R.color.text_black18));
                    } else {
                        tv_date.setTextColor(getResources().getColor(R.color.white));
                    }
                }

                // Remembered so the list chooser offers only this account's lists.
                editAccountName = accName;

                // The list title comes from the list row and stays empty if that row is missing.
                List queryList = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listuuid);
                String listTitle = "";
                if (queryList.size() > 0) {
                    listTitle = ((Map) queryList.get(0)).get("Title").toString();
                }
                // The check flag is fixed at 1 and the sort at 0. The account, list uuid and
                // remote list id come from the task row, which saveTask and showListDialog read
                // back.
                ListCheckInfo = new TasksListInfo(id, listTitle, accName, listuuid, taskListId, icon, 1, 0);

                // Snapshot of the stored task. saveTask reads its completion time, remote list id
                // and completedParent; DeleteTask reads its ids and parent ids.
                oldTaskInfo = new TaskTreeNode(null, id, summary, accName, taskId, uuid, sort, updated, isDelete, icon, taskListId, listuuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(timeZone);
                // With no due date, the date line shows the no-due text and the clear button is
                // hidden. With a due date, the clear button is shown so the date can be removed.
                if (due <= 0) {
                    tv_date.setText(nodue);
                    iv_delete.setVisibility(View.GONE);
                    if (isLight) {
                        et_inputName.setTextColor(mActivity.getResources().getColor(R.color.text_black18));
                    } else {
                        et_inputName.setTextColor(mActivity.getResources().getColor(R.color.white));
                    }
                } else {
                    tv_date.setText(sdf.format(new Date(due)));
                    iv_delete.setVisibility(View.VISIBLE);
                }

                // Runs after isCompleted has been set, so the icon reflects the stored state.
                setTasksList(ListCheckInfo);

                et_inputName.setText(summary);
                et_inputName.setSelection(et_inputName.getText().length());
                et_inputNotes.setText(note);
                et_inputNotes.setSelection(et_inputNotes.getText().length());
            }
        }

        // Set after the setFlags calls above, because setFlags replaces all paint flags,
        // anti-aliasing included.
        et_inputName.getPaint().setAntiAlias(true);
        // Built with an exponential back-off policy. No account is selected on it until a
        // background job does so.
        mCredential = GoogleAccountCredential.usingOAuth2(mActivity.getApplicationContext(), Arrays.asList(SCOPES)).setBackOff(new ExponentialBackOff());
    }

    /**
     * Saves the form under name. Add mode inserts a local row and, when online, inserts it on the
     * server and stores the returned id. Edit mode first works out whether the completion state
     * changed. If the task is newly completed, its open children are completed too. If it is
     * reopened, the tasks returned by getParentTask for completedParent are reopened. If the state
     * is unchanged, only the task itself is updated. Every path writes the database before any
     * server call.
     */
    private void saveTask(String name) {
        if (intentCode == TasksUtils.CODE_ADDNEW) {
            // No list could be chosen, for example when no account has a list. Nothing is saved
            // and the screen stays open.
            if (ListCheckInfo == null) {
                return;
            }
            String acc = ListCheckInfo.getAccName();
            // A fresh random uuid is the local key for the new task. The server id is attached
            // later, once the insert returns.
            String uuid = UUID.randomUUID().toString();
            String listuuid = ListCheckInfo.getUuid();

            // The remote list id stays empty if the list row is missing or has an empty id. In
            // that case the task is saved only locally.
            String tasklistId = "";
            int icon = 1;
            List select = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listuuid);
            if (select.size() > 0) {
                tasklistId = ((Map) select.get(0)).get("tasklistId").toString();
                icon = (int) ((Map) select.get(0)).get("icon");
            }

            // The new task's sort is the value from getTaskSize plus one, so a value of 4 gives 5.
            // With no row, sort stays 0.
            int sort = 0;
            List query = TinyCalendarDBHelperUtils.getTaskSize(mActivity, listuuid);
            if (query.size() > 0) {
                sort = (int) ((Map) query.get(0)).get("sort") + 1;
            }

            long due = 0;
            // The shown date text decides whether a due date exists. The clear button sets the
            // text to nodue, so no separate flag is needed.
            if (!(tv_date.getText().toString().trim()).equals(nodue)) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(timeZone);
                cal.set(Calendar.YEAR, mYear);
                cal.set(Calendar.MONTH, mMonth);
                cal.set(Calendar.DAY_OF_MONTH, mDay);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                due = cal.getTimeInMillis();
            }

            String notes = et_inputNotes.getText().toString();

            long updateTime = Utils.getFutureTime();

            // One analytics event is logged only when the task has notes; a second one below is
            // logged for every add.
            if (notes.length() > 0) {
                new FirebaseAnalyticsUtils(mActivity).sTask(5);
            }

            // Inserted with an empty remote id, empty parent ids and a completion time of 0. The
            // background job below fills in the server id.
            TinyCalendarDBHelperUtils.insertTask(mActivity, name, acc, "", uuid, sort, 1, 1, icon, tasklistId, listuuid, "", "", "", due, 0, notes, updateTime);

            // Copied into final locals so the Runnable can capture them.
            final long finalDue = due;
            final String finalTasklistId = tasklistId;
            final String finalUuid = uuid;
            final String finalNotes = notes;
            if (Utils.isDeviceOnline(mActivity)) {
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Lists without a remote id are kept local only.
                            if (!finalTasklistId.equals("")) {
                                mCredential.setSelectedAccountName(acc);
                                mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();

                                Task task = new Task();
                                task.setTitle(name);
                                if (finalDue != 0) {
                                    task.setDue(new DateTime(finalDue));
                                } else {
                                    task.setDue(null);
                                }
                                // completed is fixed at 0 here, so a new task is always sent with
                                // status needsAction and no completion time.
                                long completed = 0;
                                if (completed != 0) {
                                    task.setStatus("completed");
                                    task.setCompleted(new DateTime(completed));
                                } else {
                                    task.setStatus("needsAction");
                                    task.setCompleted(null);
                                }
                                task.setNotes(finalNotes);

                                // The server assigns the task id. Storing it with the returned
                                // updated time links the local row to the remote task.
                                Task result = mService.tasks().insert(finalTasklistId, task).execute();

                                String id = result.getId();
                                long newUpdated = result.getUpdated().getValue();

                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, id, 2, newUpdated, finalUuid);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            new FirebaseAnalyticsUtils(mActivity).sTask(4);
            new NullActivityHelper(mActivity).startRefreshDataService2();
            // The activity closes without waiting for the remote insert to finish.
            setResult(1);
            finish();
        } else if (intentCode == TasksUtils.CODE_EDITTASK) {
            // Edit mode: acc is the chosen list's account. showListDialog limits that choice to
            // the task's own account.
            final String acc = ListCheckInfo.getAccName();

            // The completion time is now when the form says completed, and 0 otherwise.
            long completed = 0;
            if (isCompleted) {
                completed = Utils.getNowDate();
            }

            int ok;
            long oldCompleted = oldTaskInfo.getCompletedTime();
            // ok is 0 when the form and the stored task agree, both completed or both open. For
            // example, stored 0 with the form completed gives ok 1, a state change.
            if ((completed == 0 && oldCompleted == 0) || (completed > 0 && oldCompleted > 0)) {
                ok = 0;
            } else {
                ok = 1;
            }

            String uuid = oldTaskInfo.getUuid();

            String taskId = "", parentTaskuuid = "", parentTaskId = "";

            // Reads the current remote ids and parent ids from the row. These can differ from the
            // snapshot if a sync has written them since the form opened.
            List query = TinyCalendarDBHelperUtils.getTaskByUUID(mActivity, uuid);
            if (query.size() > 0) {
                taskId = ((Map) query.get(0)).get("taskId").toString();
                parentTaskuuid = ((Map) query.get(0)).get("parentTaskuuid").toString();
                parentTaskId = ((Map) query.get(0)).get("parentTaskId").toString();
            }

            final String listuuid = ListCheckInfo.getUuid();

            String tasklistId = "";
            int icon = 1;
            List select = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, listuuid);
            if (select.size() > 0) {
                tasklistId = ((Map) select.get(0)).get("tasklistId").toString();
                icon = (int) ((Map) select.get(0)).get("icon");
            }

            int sort = 0;
            // Sort is recomputed for the chosen list as getTaskSize's value plus one, as in add
            // mode.
            List query1 = TinyCalendarDBHelperUtils.getTaskSize(mActivity, listuuid);
            if (query1.size() > 0) {
                sort = (int) ((Map) query1.get(0)).get("sort") + 1;
            }

            // The same midnight-GMT due as in add mode. It stays 0 when the date line shows nodue.
            long due = 0;
            if (!(tv_date.getText().toString().trim()).equals(nodue)) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(timeZone);
                cal.set(Calendar.YEAR, mYear);
                cal.set(Calendar.MONTH, mMonth);
                cal.set(Calendar.DAY_OF_MONTH, mDay);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                due = cal.getTimeInMillis();
            }

            final String notes = et_inputNotes.getText().toString();

            final long finalCompleted = completed;
            final long finalDue = due;
            final String finalTaskId = taskId;
            final String finalTasklistId = tasklistId;
            // The remote list id the task had when the form opened. moveTaskToList compares it
            // with the chosen list's id.
            final String oldTasklistId = oldTaskInfo.getTasklistId();

            if (ok != 0) {
                if (isCompleted) {
                    // The children of this task that are not yet completed, read before the task's
                    // own update. Each is then marked completed with the same time and update
                    // timestamp.
                    final List noCompletedChildTask = TinyCalendarDBHelperUtils.getNoCompletedChildTask(mActivity, listuuid, uuid);

                    long updateTime = Utils.getFutureTime();
                    TinyCalendarDBHelperUtils.updateTask(mActivity, name, acc, taskId, uuid, sort, 1, 1, icon, tasklistId, listuuid, parentTaskId, parentTaskuuid, due, finalCompleted, notes, updateTime);

                    if (noCompletedChildTask != null) {
                        for (Object t : noCompletedChildTask) {
                            TaskTreeNode taskTreeNode = (TaskTreeNode) t;
                            // Each child gets the parent's completion time, so parent and children
                            // read as completed at the same moment.
                            TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, finalCompleted, uuid, taskTreeNode.getUuid(), updateTime);
                        }
                    }

                    if (Utils.isDeviceOnline(mActivity)) {
                        cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mCredential.setSelectedAccountName(acc);
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();

                                    if (!finalTasklistId.equals("")) {
                                        // Moves the remote task first if its list changed. An
                                        // empty result means the task has no remote id yet, so the
                                        // else branch inserts a new remote task instead of
                                        // updating one.
                                        String listTaskId = moveTaskToList(mActivity, mService, oldTasklistId, finalTasklistId, finalTaskId, uuid);
                                        if (!listTaskId.equals("")) {
                                            Task task = mService.tasks().get(finalTasklistId, listTaskId).execute();
                                            task.setTitle(name);
                                            if (finalDue != 0) {
                                                task.setDue(new DateTime(finalDue));
                                            } else {
                                                task.setDue(null);
                                            }
                                            // The status changes only when the server disagrees,
                                            // so a task already completed there keeps the server's
                                            // completion time.
                                            if (finalCompleted != 0) {
                                                if (task.getStatus().equals("needsAction")) {
                                                    task.setStatus("completed");
                                                    task.setCompleted(new DateTime(finalCompleted));
                                                }
                                            } else {
                                                if (task.getStatus().equals("completed")) {
                                                    task.setStatus("needsAction");
                                                    task.setCompleted(null);
                                                }
                                            }
                                            task.setNotes(notes);

                                            Task myTaskm = mService.tasks().update(finalTasklistId, listTaskId, task).execute();
                                            long updated = myTaskm.getUpdated().getValue();

                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, uuid);
                                        } else {
                                            // The task has no remote copy yet, so one is created
                                            // with the form's title, due date, status and notes.
                                            Task task = new Task();
                                            task.setTitle(name);
                                            if (finalDue != 0) {
                                                task.setDue(new DateTime(finalDue));
                                            } else {
                                                task.setDue(null);
                                            }
                                            if (finalCompleted != 0) {
                                                task.setStatus("completed");
                                                task.setCompleted(new DateTime(finalCompleted));
                                            } else {
                                                task.setStatus("needsAction");
                                                task.setCompleted(null);
                                            }
                                            task.setNotes(notes);

                                            Task myTask = mService.tasks().insert(finalTasklistId, task).execute();
                                            long updated = myTask.getUpdated().getValue();
                                            // Stores the new remote id and its updated time on the
                                            // local row.
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, myTask.getId(), 2, updated, uuid);
                                        }

                                        if (noCompletedChildTask != null) {
                                            for (Object t : noCompletedChildTask) {
                                                TaskTreeNode taskTreeNode = (TaskTreeNode) t;

                                                String tasklistId = taskTreeNode.getTasklistId();
                                                String taskid = taskTreeNode.getTaskId();

                                                // Each child with remote ids is fetched and, if
                                                // still open on the server, completed there. Its
                                                // updated time is copied back to its row either way.
                                                if (!tasklistId.trim().equals("") && !taskid.trim().equals("")) {
                                                    Task task = mService.tasks().get(tasklistId, taskid).execute();
                                                    if (task.getStatus().equals("needsAction")) {
                                                        task.setStatus("completed");
                                                        task.setCompleted(new DateTime(finalCompleted));
                                                        task = mService.tasks().update(tasklistId, taskid, task).execute();
                                                    }
                                                    long updated1 = task.getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated1, taskTreeNode.getUuid());
                                                }
                                            }
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    // Reopening: the tasks returned by getParentTask for the stored
                    // completedParent are read before the update. Each is then reopened locally
                    // and, when online, on the server.
                    final List noParentTreeList = TinyCalendarDBHelperUtils.getParentTask(mActivity, oldTaskInfo.getCompletedParent());

                    long updateTime = Utils.getFutureTime();
                    TinyCalendarDBHelperUtils.updateTask(mActivity, name, acc, taskId, uuid, sort, 1, 1, icon, tasklistId, listuuid, parentTaskId, parentTaskuuid, due, completed, notes, updateTime);

                    if (noParentTreeList != null) {
                        for (Object t : noParentTreeList) {
                            TaskTreeNode taskTreeNode = (TaskTreeNode) t;
                            // A completion time of 0 reopens the task. Its own uuid fills the slot
                            // that the completing branch fills with the parent's uuid.
                            TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, 0, taskTreeNode.getUuid(), taskTreeNode.getUuid(), updateTime);
                        }
                    }

                    if (Utils.isDeviceOnline(mActivity)) {
                        // The same remote update of this task as in the completing branch. Then
                        // every listed task that the server has as completed is set back to
                        // needsAction.
                        cachedThreadPool.execute(() -> {
                            try {
                                mCredential.setSelectedAccountName(acc);
                                mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();

                                if (!finalTasklistId.equals("")) {
                                    String listTaskId = moveTaskToList(mActivity, mService, oldTasklistId, finalTasklistId, finalTaskId, uuid);
                                    if (!listTaskId.equals("")) {
                                        Task task = mService.tasks().get(finalTasklistId, listTaskId).execute();
                                        task.setTitle(name);
                                        if (finalDue != 0) {
                                            task.setDue(new DateTime(finalDue));
                                        } else {
                                            task.setDue(null);
                                        }
                                        if (finalCompleted != 0) {
                                            if (task.getStatus().equals("needsAction")) {
                                                task.setStatus("completed");
                                                task.setCompleted(new DateTime(finalCompleted));
                                            }
                                        } else {
                                            if (task.getStatus().equals("completed")) {
                                                task.setStatus("needsAction");
                                                task.setCompleted(null);
                                            }
                                        }
                                        task.setNotes(notes);

                                        Task myTaskm = mService.tasks().update(finalTasklistId, listTaskId, task).execute();
                                        long updated = myTaskm.getUpdated().getValue();

                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, uuid);
                                    } else {
                                        Task task = new Task();
                                        task.setTitle(name);
                                        if (finalDue != 0) {
                                            task.setDue(new DateTime(finalDue));
                                        } else {
                                            task.setDue(null);
                                        }
                                        if (finalCompleted != 0) {
                                            task.setStatus("completed");
                                            task.setCompleted(new DateTime(finalCompleted));
                                        } else {
                                            task.setStatus("needsAction");
                                            task.setCompleted(null);
                                        }
                                        task.setNotes(notes);

                                        Task myTask = mService.tasks().insert(finalTasklistId, task).execute();
                                        long updated = myTask.getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, myTask.getId(), 2, updated, uuid);
                                    }

                                    if (noParentTreeList != null) {
                                        for (Object t : noParentTreeList) {
                                            TaskTreeNode taskTreeNode = (TaskTreeNode) t;

                                            String childTasklistId = taskTreeNode.getTasklistId();
                                            String taskid = taskTreeNode.getTaskId();

                                            // Tasks without remote ids are skipped. Those updated
                                            // on the server get their new updated time copied to
                                            // their rows.
                                            if (!childTasklistId.trim().equals("") && !taskid.trim().equals("")) {
                                                Task task = mService.tasks().get(childTasklistId, taskid).execute();
                                                if (task.getStatus().equals("completed")) {
                                                    task.setStatus("needsAction");
                                                    task.setCompleted(null);
                                                    task = mService.tasks().update(childTasklistId, taskid, task).execute();
                                                }
                                                long updated1 = task.getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated1, taskTreeNode.getUuid());
                                            }
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
            } else {
                // Completion state unchanged: only this task is updated, with no cascade to
                // children or parents.
                long updateTime = Utils.getFutureTime();
                TinyCalendarDBHelperUtils.updateTask(mActivity, name, acc, taskId, uuid, sort, 1, 1, icon, tasklistId, listuuid, parentTaskId, parentTaskuuid, due, completed, notes, updateTime);

                if (Utils.isDeviceOnline(mActivity)) {
                    cachedThreadPool.execute(() -> {
                        try {
                            mCredential.setSelectedAccountName(acc);
                            mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();

                            if (!finalTasklistId.equals("")) {
                                // As in the other branches, an empty id after the move leads to an
                                // insert instead of an update.
                                String listTaskId = moveTaskToList(mActivity, mService, oldTasklistId, finalTasklistId, finalTaskId, uuid);
                                if (!listTaskId.equals("")) {
                                    Task task = mService.tasks().get(finalTasklistId, listTaskId).execute();
                                    task.setTitle(name);
                                    if (finalDue != 0) {
                                        task.setDue(new DateTime(finalDue));
                                    } else {
                                        task.setDue(null);
                                    }
                                    if (finalCompleted != 0) {
                                        if (task.getStatus().equals("needsAction")) {
                                            task.setStatus("completed");
                                            task.setCompleted(new DateTime(finalCompleted));
                                        }
                                    } else {
                                        if (task.getStatus().equals("completed")) {
                                            task.setStatus("needsAction");
                                            task.setCompleted(null);
                                        }
                                    }
                                    task.setNotes(notes);

                                    Task myTaskm = mService.tasks().update(finalTasklistId, listTaskId, task).execute();
                                    long updated = myTaskm.getUpdated().getValue();

                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, uuid);
                                } else {
                                    Task task = new Task();
                                    task.setTitle(name);
                                    if (finalDue != 0) {
                                        task.setDue(new DateTime(finalDue));
                                    } else {
                                        task.setDue(null);
                                    }
                                    if (finalCompleted != 0) {
                                        task.setStatus("completed");
                                        task.setCompleted(new DateTime(finalCompleted));
                                    } else {
                                        task.setStatus("needsAction");
                                        task.setCompleted(null);
                                    }
                                    task.setNotes(notes);

                                    Task myTask = mService.tasks().insert(finalTasklistId, task).execute();
                                    long updated = myTask.getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, myTask.getId(), 2, updated, uuid);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }

            // Every edit branch ends here without waiting for its network job. The refresh service
            // reloads from the database.
            new NullActivityHelper(mActivity).startRefreshDataService2();

            Intent intent = new Intent();
            intent.putExtra("gc", calendar);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Shows the given list's name, its color dot and the completion icon, whose image depends on
     * isCompleted and the list's color id. The parameter shadows the field of the same name, so
     * the method draws whatever list is passed in.
     */
    private void setTasksList(TasksListInfo ListCheckInfo) {
        tv_list.setText(ListCheckInfo.getList_name());

        int task_icon = 0;
        if (isCompleted) {
            task_icon = ApiColors.getTaskIcon(true, ListCheckInfo.getColorid());
        } else {
            task_icon = ApiColors.getTaskIcon(false, ListCheckInfo.getColorid());
        }

        // The round color drawable is sized to its minimum width and height before it is shown in
        // task_color.
        Drawable TaskcolorRound = ApiColors.getTaskIconRound(mActivity, ListCheckInfo.getColorid());
        TaskcolorRound.setBounds(0, 0, TaskcolorRound.getMinimumWidth(), TaskcolorRound.getMinimumHeight());
        task_color.setImageDrawable(TaskcolorRound);
        iv_icon.setImageResource(task_icon);
    }

    /**
     * Moves a synced task into newTasklistId by inserting a copy there and then deleting the
     * original. Returns the task's id in newTasklistId, which is taskId when no move is needed.
     */
    public static String moveTaskToList(Context context, Tasks service, String oldTasklistId, String newTasklistId, String taskId, String uuid) throws IOException {
        // Besides an unchanged list, no move happens when the task has no remote id or the old
        // list id is unknown. An empty taskId is returned unchanged, and callers take that as the
        // signal to insert.
        if (taskId.equals("") || oldTasklistId.equals("") || oldTasklistId.equals(newTasklistId)) {
            return taskId;
        }
        // Only title, notes, due, status and completion time are copied. The copy is inserted
        // before the old task is deleted, so a failed insert leaves the original in place.
        Task oldTask = service.tasks().get(oldTasklistId, taskId).execute();
        Task task = new Task();
        task.setTitle(oldTask.getTitle());
        task.setNotes(oldTask.getNotes());
        task.setDue(oldTask.getDue());
        task.setStatus(oldTask.getStatus());
        task.setCompleted(oldTask.getCompleted());
        Task result = service.tasks().insert(newTasklistId, task).execute();
        service.tasks().delete(oldTasklistId, taskId).execute();
        // The local row gets the new remote id at once, before the caller fetches and updates the
        // task under that id.
        TinyCalendarDBHelperUtils.updateTaskUpdated(context, result.getId(), 2, result.getUpdated().getValue(), uuid);
        return result.getId();
    }

    /**
     * Builds a chooser of task lists grouped by account. In add mode, each stored Google account
     * with at least one list becomes a group. In edit mode there is a single group, the task's
     * account, so a task can only move between that account's lists. The current list is flagged
     * 1, and picking a child replaces ListCheckInfo and closes the dialog.
     */
    private void showListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getLayoutInflater().inflate(R.layout.view_tasks_list_dialog, null);
        ExpandableListView thisEdlv = view.findViewById(R.id.edlv_tasks_list_check);

        List<TasksTopInfo> listTop = new ArrayList<>();
        List<List<TasksListInfo>> childList = new ArrayList<>();
        if (intentCode == TasksUtils.CODE_ADDNEW) {
            List<AccountDao> accountNameInfos = new ArrayList<>();
            List<Map<String, Object>> select = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
            for (Map<String, Object> obj : select) {
                AccountDao info = new AccountDao();
                info.setName(obj.get("summary").toString());
                info.setType(1);
                accountNameInfos.add(info);
            }

            for (int s = 0; s < accountNameInfos.size(); s++) {
                String summary = accountNameInfos.get(s).getName();
                // The group id is the account's position in the loop, starting at 0.
                TasksTopInfo cTris = new TasksTopInfo(s, summary, 0);
                List<TasksListInfo> cal = new ArrayList<>();

                List query1 = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, summary);

                if (query1.size() > 0) {
                    for (int i = 0; i < query1.size(); i++) {
                        int id = (int) ((Map) query1.get(i)).get("id");
                        String title = ((Map) query1.get(i)).get("Title").toString();
                        int icon = (int) ((Map) query1.get(i)).get("icon");
                        int sort = (int) ((Map) query1.get(i)).get("sort");
                        String listuuid = ((Map) query1.get(i)).get("uuid").toString();
                        String tasklistId = ((Map) query1.get(i)).get("tasklistId").toString();
                        // Flags the list already chosen, compared by uuid.
                        if (ListCheckInfo.getUuid().equals(listuuid)) {
                            cal.add(new TasksListInfo(id, title, summary, listuuid, tasklistId, icon, 1, sort));
                        } else {
                            cal.add(new TasksListInfo(id, title, summary, listuuid, tasklistId, icon, 0, sort));
                        }
                    }
                }

                // Accounts with no lists are left out of the chooser.
                if (cal.size() > 0) {
                    listTop.add(cTris);
                    childList.add(cal);
                }
            }
        } else if (intentCode == TasksUtils.CODE_EDITTASK) {
            // Edit mode always shows this one group, even when the account has no lists.
            TasksTopInfo cTris = new TasksTopInfo(1, editAccountName, 0);
            List<TasksListInfo> cal = new ArrayList<>();

            List query1 = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, editAccountName);

            if (query1.size() > 0) {
                for (int i = 0; i < query1.size(); i++) {
                    int id = (int) ((Map) query1.get(i)).get("id");
                    String title = ((Map) query1.get(i)).get("Title").toString();
                    int icon = (int) ((Map) query1.get(i)).get("icon");
                    int sort = (int) ((Map) query1.get(i)).get("sort");
                    String listuuid = ((Map) query1.get(i)).get("uuid").toString();
                    String tasklistId = ((Map) query1.get(i)).get("tasklistId").toString();
                    if (ListCheckInfo.getUuid().equals(listuuid)) {
                        cal.add(new TasksListInfo(id, title, editAccountName, listuuid, tasklistId, icon, 1, sort));
                    } else {
                        cal.add(new TasksListInfo(id, title, editAccountName, listuuid, tasklistId, icon, 0, sort));
                    }
                }
            }
            listTop.add(cTris);
            childList.add(cal);
        }

        TaskListCheckAdapter tCLAdapter = new TaskListCheckAdapter(mActivity, listTop, childList);
        thisEdlv.setAdapter(tCLAdapter);

        // Every group is expanded. The group click listener below returns true, so the groups
        // cannot be collapsed.
        int groupCount = thisEdlv.getCount();
        for (int i = 0; i < groupCount; i++) {
            thisEdlv.expandGroup(i);
        }

        // The dialog closes only through its single button, labeled cancel, or by picking a list.
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.cancel_label), (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        thisEdlv.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        // Picking a list changes only the form. Nothing is stored until save is pressed.
        thisEdlv.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            TasksListInfo diverInfo = tCLAdapter.getChild(groupPosition, childPosition);
            ListCheckInfo = diverInfo;
            setTasksList(ListCheckInfo);
            dialog.dismiss();
            return true;
        });
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any action, including the back button.
        Utils.closeInputMethodManage(mActivity, view);
        int i = view.getId();
        if (i == R.id.re_back) {
            finish();
        } else if (i == R.id.save) {
            String nameString = et_inputName.getText().toString();
            // Blank or whitespace-only titles are refused with a toast. Any other title is saved
            // exactly as typed, untrimmed.
            if (!nameString.trim().equals("")) {
                saveTask(nameString);
            } else {
                Toast.makeText(mActivity, getResources().getString(R.string.task_title_no_null), Toast.LENGTH_LONG).show();
            }
        } else if (i == R.id.iv_delete) {
            // Clearing the due date only swaps the shown text for nodue, and saveTask then stores
            // 0. mYear, mMonth and mDay keep the old day, so the picker reopens on it.
            tv_date.setText(nodue);
            iv_delete.setVisibility(View.GONE);
        } else if (i == R.id.delete) {
            // Deletion asks for confirmation. Only the delete button calls DeleteTask.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(getResources().getString(R.string.deleted_this_task_content));
            builder.setPositiveButton(getResources().getString(R.string.del_label), (dialog, which) -> {
                dialog.dismiss();
                DeleteTask();
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel_label), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        } else if (i == R.id.iv_task_completed_check) {
            // Toggles isCompleted and restyles the title and icon. Nothing is stored until save.
            int task_icon = 0;
            if (isCompleted) {
                isCompleted = false;

                et_inputName.getPaint().setFlags(0);
                et_inputName.setTextColor(textColor);

                task_icon = ApiColors.getTaskIcon(isCompleted, ListCheckInfo.getColorid());
            } else {
                isCompleted = true;

                et_inputName.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Completed titles are struck through in grey. Reopening restores textColor, which
                // onCreate set for the current mode.
                et_inputName.setTextColor(Color.GRAY);

                task_icon = ApiColors.getTaskIcon(isCompleted, ListCheckInfo.getColorid());
            }
            // Reapplied because setFlags just replaced every paint flag.
            et_inputName.getPaint().setAntiAlias(true);
            iv_icon.setImageResource(task_icon);
        } else if (i == R.id.re_list) {
            showListDialog();
        } else if (i == R.id.re_date) {
            // The picked day replaces mYear, mMonth and mDay. It is shown as midnight GMT, and the
            // clear button is made visible again.
            DatePickerDialog.OnDateSetListener datePickerListener = (picker, selectedYear, selectedMonth, selectedDay) -> {
                mYear = selectedYear;
                mMonth = selectedMonth;
                mDay = selectedDay;

                Calendar cal = Calendar.getInstance();
                cal.setTimeZone(timeZone);
                cal.set(Calendar.YEAR, mYear);
                cal.set(Calendar.MONTH, mMonth);
                cal.set(Calendar.DAY_OF_MONTH, mDay);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Date date = cal.getTime();
                if (Utils.isBeforeToday(mActivity, date.getTime(), cal, timeZone)) {
                    tv_date.setTextColor(getResources().getColor(R.color.red_add));
                } else {
                    if (isLight) {
                        tv_date.setTextColor(getResources().getColor(R.color.text_black18));
                    } else {
                        tv_date.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                sdf.setTimeZone(timeZone);
                tv_date.setText(sdf.format(date));
                iv_delete.setVisibility(View.VISIBLE);
            };

            DatePickerDialog datePickerDialog = null;
            // Dark mode uses the default dialog style. Light mode uses a style built from the
            // theme color.
            if (!isLight) {
                datePickerDialog = new DatePickerDialog(mActivity, datePickerListener, mYear, mMonth, mDay);
            } else {
                datePickerDialog = new DatePickerDialog(mActivity, ColorHelper.setDateStyle(themecolor), datePickerListener, mYear, mMonth, mDay);// 设置style
            }

            // setFirstDayOfWeek needs API level 21. The week start comes from the
            // "preferences_week_starts" setting, read with an empty default.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                int week = WeekHelper.getFirstDayOfWeek2Compute(sp.getString("preferences_week_starts", ""));
                datePickerDialog.getDatePicker().setFirstDayOfWeek(week);
            }
            datePickerDialog.show();
        }
    }

    /**
     * Applies the light or dark theme before setContentView, because a theme must be set before
     * the views are inflated. Then it finds and styles the views and registers click listeners.
     * initData runs last, because it writes into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        sp = Utils.getSp(this);
        isLight = Utils.isLightMode(mActivity);
        nodue = getString(R.string.no_due_date);
        if (isLight) {
            mActivity.setTheme(R.style.transparentactivityLight);
            subTextColor = ContextCompat.getColor(mActivity, R.color.text_black19);
        } else {
            mActivity.setTheme(R.style.transparentactivityDrak);
            subTextColor = ContextCompat.getColor(mActivity, R.color.white3);
        }
        // The text size is 17 when MyApplication.fontSize is 1 and 16 otherwise. It is applied to
        // the title, name, date, notes and list fields.
        if (MyApplication.fontSize==1) textSize = 17;
        else textSize = 16;

        setContentView(R.layout.large_task_activity);

        timeZone = TimeZone.getTimeZone("GMT");

        // Defaults to 0 when the extra is missing.
        intentCode = getIntent().getIntExtra("code", 0);

        RelativeLayout re_back = findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        te_title = findViewById(R.id.title);
        save = findViewById(R.id.save);
        delete = (RelativeLayout) findViewById(R.id.delete);
        et_inputName = findViewById(R.id.et_input_taskName);
        et_inputName.setTextSize(textSize);
        et_inputName.setHintTextColor(subTextColor);
        // Add mode hides the delete row, focuses the name field and adds left padding to it. Edit
        // mode shows the delete row.
        if (intentCode == TasksUtils.CODE_ADDNEW) {
            te_title.setText(getResources().getString(R.string.add_task_title));
            delete.setVisibility(View.INVISIBLE);
            et_inputName.requestFocus();
            et_inputName.setPadding(Utils.dp2px(mActivity, 20), 0, 0, 0);
        } else {
            te_title.setText(getResources().getString(R.string.edit_task_title));
            delete.setVisibility(View.VISIBLE);
        }
        te_title.setTextSize(textSize);
        save.setOnClickListener(this);
        themecolor = Utils.getThemeColor(mActivity);
        iv_icon = findViewById(R.id.iv_task_completed_check);
        tv_date = findViewById(R.id.tv_taskDate);
        tv_date.setTextSize(textSize);
        et_inputNotes = findViewById(R.id.et_input_taskNotes);
        et_inputNotes.setTextSize(textSize);
        et_inputNotes.setHintTextColor(subTextColor);
        tv_list = findViewById(R.id.tv_taskList);
        tv_list.setTextSize(textSize);
        re_list = findViewById(R.id.re_list);
        re_date = findViewById(R.id.re_date);
        task_color = findViewById(R.id.task_color);
        iv_delete = findViewById(R.id.iv_delete);
        view = findViewById(R.id.view);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view4 = findViewById(R.id.view4);

        RelativeLayout ListMain = findViewById(R.id.li_main);
        // Dark mode swaps backgrounds, icons and text colors. The textColor set in either branch
        // is what the completion toggle restores.
        if (!isLight) {
            ListMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_bg_drak));
            te_title.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            save.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            textColor = ContextCompat.getColor(mActivity, R.color.white);
            ImageView iv_date = findViewById(R.id.iv_date);
            iv_date.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_event_page_time));
            ImageView iv_note = findViewById(R.id.iv_note);
            iv_note.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dark_task_note));

            et_inputName.setTextColor(textColor);
            tv_date.setTextColor(textColor);
            et_inputNotes.setTextColor(textColor);
            tv_list.setTextColor(textColor);

            lineColor = ContextCompat.getColor(mActivity, R.color.white7);

            iv_back.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.white_cancel));
        } else {
            ListMain.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_bg_white));
            te_title.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            save.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black18));
            textColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            lineColor = ContextCompat.getColor(mActivity, R.color.text_black28);

            iv_back.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.drak_cancel));
        }
        // The divider views all take lineColor from the chosen mode.
        view.setBackgroundColor(lineColor);
        view1.setBackgroundColor(lineColor);
        view2.setBackgroundColor(lineColor);
        view4.setBackgroundColor(lineColor);

        re_list.setOnClickListener(this);
        re_date.setOnClickListener(this);
        iv_icon.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        delete.setOnClickListener(this);

        // Called only after every view is found and styled, since it writes into them.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new jobs but lets queued and running ones finish. Saves and deletes
        // started just before finish therefore still reach the server.
        cachedThreadPool.shutdown();
    }

}
