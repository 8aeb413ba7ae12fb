/*
 * Lists completed tasks from the local database and lets the user reopen, edit or delete them.
 * onResume starts MyTask: its background getData fills infos and Titles through getCompletedNodes,
 * and its onPostExecute calls setData to rebuild one list view per section. setCompleted and
 * DeleteTask write to the database on cachedThreadPool, call reload to rebuild the screen, and
 * start the refresh service. Only after that do they reach the Tasks API under the task's account.
 * infos and Titles are written on the loader thread and read on the main thread, and mService is
 * rebuilt for every server call.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dslv.DragSortListView;
import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows completed tasks, picked by the "Taskcode" extra: 1110 every list of every account, one
 * titled section per list; 1111 the list named by the "ListName" and "listUUID" extras. Tapping a
 * row's icon reopens the task with its completion group, tapping the row opens the editor, and a
 * long press offers delete. Changes are written to the local database first, then sent to Google
 * Tasks on a background pool when the device is online; a failed call leaves them marked for
 * upload.
 */
public class CompletedTaskShowActivity extends BaseHomeActivity {
    /**
     * These are the values of the "Taskcode" extra. Any value other than 1111 is handled like
     * 1110, which is also the default when the extra is absent.
     */
    private static final int CODE_COMPLETED = 1110;
    private static final int CODE_ACCOUNTCOMPLETED = 1111;

    /**
     * Holds -1 only until onCreate reads the extra.
     */
    private int intentCode = -1;
    private Activity mActivity;
    /**
     * Read once in onCreate; it picks the title, background and hint colors below.
     */
    private boolean isLight;
    private LinearLayout layout_showTask;
    private TextView tv_hint;
    /**
     * Sizes are in sp: 16 and 14 when MyApplication.fontSize is 1, otherwise 15 and 13.
     * titleTexSize sizes the hint and titleSumTextSize sizes the section titles.
     */
    private int titleColor, titleTexSize, titleSumTextSize;
    private int hintColor, backgoundColor;
    /**
     * Set only for code 1111, from the intent; listUUID picks the single list that getData loads.
     */
    private String ListName, listUUID;
    /**
     * Section key (list uuid, or "list" for one list) to rows, replaced on each load by MyTask.
     */
    private Map<String, List<TaskTreeNode>> infos = new LinkedHashMap<>();
    /**
     * Header text per list uuid, used only with code 1110.
     */
    private Map<String, String> Titles = new LinkedHashMap<>();
    /**
     * Holds one adapter per section in display order. The item click listeners find their adapter
     * by section index, so this list must be rebuilt together with the views in setData.
     */
    private List<TaskCompletedShowAdapter> taskComAdapter = new ArrayList<>();
    private MyTask MyTask;
    private GoogleAccountCredential mCredential;
    private Tasks mService = null;
    /**
     * The only scope requested for the OAuth credential built in onCreate.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/tasks"};
    private HttpTransport transport = new NetHttpTransport();
    private JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Runs the local writes and server calls of setCompleted and DeleteTask. It is shut down in
     * onDestroy, and after that it accepts no new work.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Data is not loaded here. onResume starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_task_show);
        mActivity = this;
        isLight = Utils.isLightMode(mActivity);
        if (!isLight) {
            titleColor = ContextCompat.getColor(mActivity, R.color.white);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.theme_dark3);
            hintColor = ContextCompat.getColor(mActivity, R.color.white2);
        } else {
            titleColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.white);
            hintColor = ContextCompat.getColor(mActivity, R.color.text_black20);
        }
        if (MyApplication.fontSize == 1) {
            titleTexSize = 16;
            titleSumTextSize = 14;
        } else {
            titleTexSize = 15;
            titleSumTextSize = 13;
        }
        Intent intent = getIntent();
        // A missing extra falls back to code 1110, so every list of every account is shown.
        intentCode = intent.getIntExtra("Taskcode", CODE_COMPLETED);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (intentCode == CODE_ACCOUNTCOMPLETED) {
            ListName = intent.getStringExtra("ListName");
            listUUID = intent.getStringExtra("listUUID");
            toolbar.setTitle(ListName);
        } else {
            toolbar.setTitle(getResources().getString(R.string.task_completed_tasks));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Utils.setCustomToobarColor(mActivity, toolbar);
        // In light mode the root background is left as the layout defines it.
        if (!isLight) {
            LinearLayout li_main = findViewById(R.id.li_main);
            li_main.setBackgroundColor(backgoundColor);
        }
        layout_showTask = findViewById(R.id.layout_show_task);
        tv_hint = findViewById(R.id.tv_hint);
        tv_hint.setTextSize(titleTexSize);
        tv_hint.setTextColor(hintColor);
        // The credential starts without an account; setCompleted and DeleteTask select the task's
        // account just before each service build.
        mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }

    /**
     * Reloads every time the screen becomes visible, including after the editor returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new MyTask is made each time because an AsyncTask instance runs only once.
        // THREAD_POOL_EXECUTOR lets the load run beside other AsyncTasks instead of queuing on the
        // serial executor.
        MyTask = new MyTask();
        MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyTask != null) {
            // cancel(true) keeps onPostExecute from touching views of a destroyed activity.
            // shutdown lets runnables already queued finish but refuses new ones.
            MyTask.cancel(true);
        }
        cachedThreadPool.shutdown();
    }

    /**
     * Loads on a background thread; the views are built in onPostExecute when the argument is
     * true.
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            // The field is replaced on the background thread, and setData reads it later on the
            // main thread through onPostExecute.
            infos = getData();
            // The argument is passed straight through; onResume and reload both pass true, so each
            // load ends with the views rebuilt.
            return booleans[0];
        }

        @Override
        protected void onPostExecute(Boolean isFinish) {
            super.onPostExecute(isFinish);
            if (isFinish) {
                setData();
            }
        }
    }

    /**
     * Code 1110: the completed tasks of every list of every Google account, keyed by list uuid,
     * with "list  --  account" titles. Code 1111: the completed tasks of listUUID under "list".
     * Lists without completed tasks get no section.
     */
    private Map<String, List<TaskTreeNode>> getData() {
        Map<String, List<TaskTreeNode>> infos = new LinkedHashMap<>();
        // Titles is cleared and refilled in place, while infos is a new map handed back to the
        // caller. Both keep insertion order, so sections appear in account order, then list order.
        Titles.clear();
        if (intentCode == CODE_ACCOUNTCOMPLETED) {
            List<TaskTreeNode> taskTreeNodes = getCompletedNodes(listUUID);
            if (taskTreeNodes.size() > 0) {
                // The single list uses the fixed key "list" and has no title, since setData adds
                // titles only outside code 1111.
                infos.put("list", taskTreeNodes);
            }
        } else {
            List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
            for (Map<String, Object> account : accountList) {
                // The account's "summary" value serves as the account name passed to
                // getTaskListCount and shown in the header.
                String accountname = account.get("summary").toString();
                List<Map<String, Object>> lists = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, accountname);
                for (int j = 0; j < lists.size(); j++) {
                    String listname = lists.get(j).get("Title").toString();
                    String listuuid = lists.get(j).get("uuid").toString();
                    List<TaskTreeNode> taskTreeNodes = getCompletedNodes(listuuid);
                    if (taskTreeNodes.size() > 0) {
                        infos.put(listuuid, taskTreeNodes);
                        // e.g. list "Work" of account "acc" gives the header "Work  --  acc", with
                        // two spaces on each side of the dashes.
                        Titles.put(listuuid, listname + "  --  " + accountname);
                    }
                }
            }
        }
        return infos;
    }

    /**
     * The completed tasks of one list as flat nodes.
     */
    private List<TaskTreeNode> getCompletedNodes(String listuuid) {
        List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
        // Rows arrive as maps. The casts below expect _id, sort, updated, isDelete and icon as
        // Integer, and Due, updateTime and completedTime as Long; any other stored type throws
        // ClassCastException.
        List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getCompletedTasks(mActivity, listuuid);
        for (int i = 0; i < listMap.size(); i++) {
            int _id = (int) listMap.get(i).get("_id");
            String title = listMap.get(i).get("Title").toString();
            String Accountname = listMap.get(i).get("accountName").toString();
            String taskId = listMap.get(i).get("taskId").toString();
            String uuid = listMap.get(i).get("uuid").toString();
            int sort = (int) listMap.get(i).get("sort");
            int updated = (int) listMap.get(i).get("updated");
            int isDelete = (int) listMap.get(i).get("isDelete");
            int icon = (int) listMap.get(i).get("icon");
            String Listid = listMap.get(i).get("taskListId").toString();
            String listUuid = listMap.get(i).get("listuuid").toString();
            String parentTaskId = listMap.get(i).get("parentTaskId").toString();
            String parentTaskuuid = listMap.get(i).get("parentTaskuuid").toString();
            String completedParent = listMap.get(i).get("completedParent").toString();
            long due = (long) listMap.get(i).get("Due");
            long updateTime = (long) listMap.get(i).get("updateTime");
            long completedTime = (long) listMap.get(i).get("completedTime");
            String note = listMap.get(i).get("note").toString();
            // Nodes keep the order in which getCompletedTasks returned their rows.
            taskTreeNodes.add(new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note));
        }
        return taskTreeNodes;
    }

    /**
     * Builds one list per section, with a title above each when every list is shown, or the hint
     * when there is nothing.
     */
    private void setData() {
        // Views and adapters are cleared first, so a reload replaces the sections instead of
        // adding to them and adapter indexes keep matching section indexes.
        layout_showTask.removeAllViews();
        taskComAdapter.clear();
        if (infos.size() > 0) {
            tv_hint.setVisibility(View.GONE);
            int j = 0;
            for (final String listuuid : infos.keySet()) {
                // Section titles are added only when every list is shown; in code 1111 the toolbar
                // already holds the list name.
                if (intentCode != CODE_ACCOUNTCOMPLETED) {
                    TextView text = new TextView(mActivity);
                    text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    text.setTextColor(titleColor);
                    text.setTextSize(titleSumTextSize);
                    text.setGravity(Gravity.BOTTOM);
                    text.setPadding(Utils.dp2px(mActivity, 16), Utils.dp2px(mActivity, 16), 0, Utils.dp2px(mActivity, 16));
                    text.setText(Titles.get(listuuid));
                    layout_showTask.addView(text);
                }
                // Each section gets its own list view, placed in layout_showTask right after its
                // title.
                DragSortListView dragSortListView = new DragSortListView(mActivity, null);
                dragSortListView.setDividerHeight(0);
                dragSortListView.setBackgroundColor(backgoundColor);
                dragSortListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                final TaskCompletedShowAdapter adapter = new TaskCompletedShowAdapter(mActivity);
                taskComAdapter.add(adapter);
                adapter.addListData(infos.get(listuuid));
                dragSortListView.setAdapter(adapter);
                // j is the section index. The listeners capture it as finali so that each section
                // reaches its own adapter in taskComAdapter.
                final int finali = j;
                dragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The editor is opened by uuid, and onResume reloads this screen when the
                        // editor returns.
                        TaskTreeNode taskTreeNode = taskComAdapter.get(finali).getItem(position);
                        Intent intent = new Intent(mActivity, EditTaskActivity.class);
                        intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                        intent.putExtra("uuid", taskTreeNode.getUuid());
                        startActivity(intent);
                    }
                });
                dragSortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int item, long l) {
                        String[] items = {getResources().getString(R.string.deleted_label)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                DeleteTask(taskComAdapter.get(finali), item);
                            }
                        });
                        builder.show();
                        // Returning true consumes the long press, so no item click follows it.
                        return true;
                    }
                });
                // The icon reopens the task and its completion group.
                adapter.setCompleteListener(new TaskCompleteListener() {
                    @Override
                    public void onClick(int position) {
                        // This uses the adapter captured for this section directly, while the item
                        // listeners look it up by index.
                        setCompleted(adapter.getItem(position));
                    }
                });
                layout_showTask.addView(dragSortListView);
                j++;
            }
        } else {
            tv_hint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reopens the task and every task completed with it (same completedParent), locally with
     * state 1, then on the server; each member reopened there gets state 2 and the server's
     * updated time.
     */
    private void setCompleted(final TaskTreeNode taskTreeNode) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // One time value is written to every task reopened in this run.
                long future = Utils.getFutureTime();
                // The group is every task that shares this task's completedParent value. A null
                // result skips both the local and the server updates, while reload and the refresh
                // service still run.
                List<TaskTreeNode> taskTreeNodes = TinyCalendarDBHelperUtils.getParentTask(mActivity, taskTreeNode.getCompletedParent());
                if (taskTreeNodes != null) {
                    for (TaskTreeNode node : taskTreeNodes) {
                        TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, 0, node.getUuid(), node.getUuid(), future);
                    }
                }
                // The screen is rebuilt from the database right after the local write and before
                // any network call, so the row disappears even when offline.
                reload();
                new NullActivityHelper(mActivity).startRefreshDataService2();
                // When offline the work ends here and the tasks keep state 1 in the database.
                if (Utils.isDeviceOnline(mActivity)) {
                    try {
                        // The credential is shared by all calls, so the task's account is set just
                        // before the service is built for it.
                        mCredential.setSelectedAccountName(taskTreeNode.getAccountName());
                        mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                        if (taskTreeNodes != null) {
                            for (TaskTreeNode node : taskTreeNodes) {
                                String listId = node.getTasklistId();
                                String taskId = node.getTaskId();
                                // Members whose list id or task id is blank after trimming are
                                // skipped and keep state 1.
                                if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                    // The server copy is fetched, its completion is cleared and it
                                    // is written back, so every other field stays as the server
                                    // holds it.
                                    Task getTask = mService.tasks().get(listId, taskId).execute();
                                    getTask.setStatus("needsAction");
                                    getTask.setCompleted(null);
                                    Task updatedTask = mService.tasks().update(listId, taskId, getTask).execute();
                                    // State 2 and the server's updated time are stored only for
                                    // members the server accepted.
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updatedTask.getUpdated().getValue(), node.getUuid());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // One failing call ends the loop; later members keep state 1, and the
                        // stack trace is the only record of the error.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Deletes a completed task after confirmation: locally marked deleted (state 1) and its
     * children moved under its parent, then deleted on the server (state 2) with the children
     * moved there too.
     */
    private void DeleteTask(final TaskCompletedShowAdapter adapter, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.deleted_this_task_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The task is read from the adapter when Delete is confirmed, at the position
                // taken from the long press.
                final TaskTreeNode task = adapter.getItem(position);
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // parentUid becomes the server parent of the children below; a blank value
                        // turns into null, which places them at the top level.
                        String parentUid = task.getParentTaskId();
                        long now = Utils.getFutureTime();
                        TinyCalendarDBHelperUtils.deletedTask(mActivity, 1, task.getUuid(), now);
                        // getChildren runs before updateTaskParentByParentUUID, so treeNodes still
                        // lists the children under their old parent; the server moves below work
                        // from that list.
                        List<TaskTreeNode> treeNodes = TinyCalendarDBHelperUtils.getChildren(mActivity, task.getListuuid(), task.getUuid());
                        TinyCalendarDBHelperUtils.updateTaskParentByParentUUID(mActivity, 1, task.getParentTaskId(), task.getParentTaskuuid(), task.getUuid(), now);
                        reload();
                        new NullActivityHelper(mActivity).startRefreshDataService2();
                        if (Utils.isDeviceOnline(mActivity)) {
                            try {
                                mCredential.setSelectedAccountName(task.getAccountName());
                                mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                String listId = task.getTasklistId();
                                String taskId = task.getTaskId();
                                // Server calls happen only when the task itself has a list id and
                                // a task id; otherwise only the local changes remain, marked 1.
                                if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                    mService.tasks().delete(listId, taskId).execute();
                                    // After the delete the task is fetched again to read the
                                    // server's updated time, which is stored with state 2.
                                    long updated = mService.tasks().get(listId, taskId).execute().getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, task.getUuid());
                                    if (treeNodes != null) {
                                        for (TaskTreeNode node : treeNodes) {
                                            if (!node.getTaskId().trim().equals("")) {
                                                // Each child with a server task id is moved under
                                                // parentUid, or to the top level when it is blank.
                                                // Children without a task id get only the local
                                                // re-parenting.
                                                long moveUpdated = mService.tasks().move(node.getTasklistId(), node.getTaskId()).setParent(parentUid.trim().equals("") ? null : parentUid).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, moveUpdated, node.getUuid());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Starts a fresh load from the main thread.
     */
    private void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Pool threads can call this after the activity has started finishing; no new load
                // is started then.
                if (!isFinishing()) {
                    MyTask = new MyTask();
                    MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                }
            }
        });
    }
}
