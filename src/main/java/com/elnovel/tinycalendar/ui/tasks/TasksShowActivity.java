/*
 * Shows tasks read from the local database as one or more sections. The "Taskcode" extra picks the
 * set: tasks for today, upcoming tasks, one task list, or every list of every account. MyTask
 * builds a map of section key to TaskTreeNode list off the UI thread through getData, then setData
 * rebuilds one DragSortListView, TaskTreeAdapter and SectionController per section, kept in
 * parallel lists indexed by section. Edits from drags, long-press menus and completion toggles
 * first write the local database and reload through MyTask; then, on the cached thread pool, they
 * push the change to the Google Tasks API for the task's account and store the server's updated
 * time locally.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AccountDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenAccountHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.TreeUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.dslv.DragSortController;
import com.dslv.DragSortListView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements View.OnClickListener only for the row that opens completed tasks; list rows get their
 * own listeners in setData. Theme colours and text sizes are fixed in onCreate and applied to the
 * views created later in setData.
 */
public class TasksShowActivity extends BaseHomeActivity implements View.OnClickListener {
    /**
     * Task Show
     * code=1100 From  TinyCalendarDBHelperUtils.getTaskBylistuuid() show tasks
     * code=1101 today tasks
     * code=1102 incoming tasks
     * code=1103 All tasks
     */
    private int intentCode = -1;
    /**
     * Holds this activity; it is the Context passed to database helpers, dialogs and Utils calls,
     * including calls made from runnables on the thread pool.
     */
    private Activity mActivity;
    /**
     * isLight picks the light or dark palette in onCreate. isShowComplete comes from the
     * "preferences_google_task_completed" preference, default false, is read only in onCreate, and
     * is passed to the today, single-list and all-lists queries in getData.
     */
    private boolean isLight, isShowComplete;
    /**
     * Set once in onCreate to the current moment in the zone from Utils.getMyTimeZone; getData
     * copies only its year, month and day into a GMT calendar to find the day boundary, so the
     * date used is the one current when the activity was created.
     */
    private Calendar calendar;
    private LinearLayout layout_showTask, layout_viewCompleted;
    private TextView tv_hint;
    /**
     * Filled in onCreateOptionsMenu and null before it. reorderTask hides add, the sort toggle
     * (menuItem) and delete-completed (menuItem1) and shows save; the save action reverses that.
     */
    private MenuItem add, save, menuItem,menuItem1;
    private SharedPreferences sp;
    /**
     * Text sizes in sp chosen from MyApplication.fontSize: 16 and 14 when it equals 1, otherwise
     * 15 and 13. titleSumTextSize is used only for the section headers of the all-lists mode.
     */
    private int titleColor, titleTexSize, titleSumTextSize;
    private int lineColor, hintColor, backgoundColor;
    // Data
    private String ListName, listUUID;
    /**
     * Section key to the nodes shown in that section. MyTask.doInBackground replaces the whole map
     * and setData reads it on the UI thread afterwards. Keys are "today", "Incoming" or "list", or
     * a task list uuid in the all-lists mode.
     */
    private Map<String, List<TaskTreeNode>> infos=new HashMap<>();
    /**
     * Header text per task list uuid, built as the list title, two spaces, "--", two spaces and
     * the account name; cleared and refilled by getData and read only when setData adds headers in
     * the all-lists mode.
     */
    private Map<String, String>Titles=new HashMap<>();
    /**
     * These four lists are parallel: entry i of each belongs to the i-th section built by setData,
     * and the dropSection captured by the listeners is that index. setData clears all four
     * together before rebuilding so the indexes restart at zero.
     */
    private List<TextView> taskLists = new ArrayList<>();
    private List<DragSortListView> dslvs = new ArrayList<DragSortListView>();
    private List<TaskTreeAdapter> taskAdapter = new ArrayList<>();
    private List<SectionController> scs = new ArrayList<>();
    /**
     * Display mode, persisted under "taskShowType" with default 1. Mode 1 builds a parent/child
     * tree, renumbers sort values on load and enables the indent options of the long-press menu;
     * mode 2 keeps the rows in the order the list query returns. The value is also passed to the
     * list query itself.
     */
    private int showType = 1;
    /**
     * Last loader started from the UI paths; onDestroy cancels it. Loads started inside DropInfo
     * use new instances that are not stored here.
     */
    private MyTask MyTask;
    //GMT时区
    private TimeZone timeZone;
    /**
     * Created once in onCreate with the tasks scope; each network runnable sets the selected
     * account name on it before building mService, so the account used follows the task being
     * changed.
     */
    private GoogleAccountCredential mCredential;
    /**
     * Rebuilt by each network runnable from transport, jsonFactory and mCredential for the account
     * of the task that runnable changes.
     */
    private com.google.api.services.tasks.Tasks mService = null;
    /**
     * OAuth scope passed to GoogleAccountCredential.usingOAuth2 in onCreate.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/tasks"};
    private HttpTransport transport = new NetHttpTransport();
    private JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Accumulator that treeMenuList appends to and returns; getData clears it before each tree
     * build, so a caller must copy the returned list before the next build empties it.
     */
    private List<TaskTreeNode> Children = new ArrayList<TaskTreeNode>();
    /**
     * Collects the tree nodes whose completedTime is above zero while treeMenuList runs; cleared
     * together with Children before each build.
     */
    private List<TaskTreeNode> CompletedTasks = new ArrayList<TaskTreeNode>();
    //长按状态
    private boolean isReorder = false;
    //线程池
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();


    /**
     * Sets up colours, text sizes, preferences, the current date, the toolbar title for the mode
     * and the credential. It loads no tasks; onResume, which follows onCreate, starts the first
     * MyTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasks_show);
        mActivity = this;
        /**
         * Enable Theme colors
         */
        int mColor = Utils.getThemeColor(mActivity);
        // Dark mode uses the white shades on the dark theme background and also paints the main
        // layout below; light mode uses black shades on white.
        isLight = Utils.isLightMode(mActivity);
        if (!isLight) {
            titleColor = ContextCompat.getColor(mActivity, R.color.white);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.theme_dark3);
            lineColor = ContextCompat.getColor(mActivity, R.color.white7);
            hintColor = ContextCompat.getColor(mActivity, R.color.white2);
        } else {
            // In light mode a non-zero theme colour from Utils.getThemeColor switches the activity
            // to the MyMenuSaveColorDark style; with colour 0 the default style stays.
            if (mColor != 0) {
                mActivity.setTheme(R.style.MyMenuSaveColorDark);
            }
            //Color
            titleColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.white);
            lineColor = ContextCompat.getColor(mActivity, R.color.text_black28);
            hintColor = ContextCompat.getColor(mActivity, R.color.text_black20);
        }
        /**
         * font size
         */
        if (MyApplication.fontSize == 1) {
            titleTexSize = 16;
            titleSumTextSize = 14;
        } else {
            titleTexSize = 15;
            titleSumTextSize = 13;
        }
        // Opens the file named after the package plus "_preferences", the same name Android uses
        // for default shared preferences, so the settings screens and this activity share the same
        // keys.
        sp = getSharedPreferences(mActivity.getPackageName() + "_preferences",
                Context.MODE_MULTI_PROCESS);
        //设置时区
        timeZone = TimeZone.getTimeZone("GMT");
        //当前时间
        calendar = Calendar.getInstance();
        // Only the date fields of this calendar are read later; getData discards its time of day.
        calendar.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        // showType is read here and afterwards kept in step with the preference by the sort
        // toggle.
        showType = sp.getInt("taskShowType", 1);
        isShowComplete = sp.getBoolean("preferences_google_task_completed", false);
        //get list information
        Intent intent = getIntent();
        // -1 when the extra is missing. Any value other than the today, incoming and all codes
        // falls through to the single-list branch below, which reads the "ListName" and "uuid"
        // extras.
        intentCode = intent.getIntExtra("Taskcode", -1);
        /**
         *  set Toolbar
         */
        Toolbar toolbar = findViewById(R.id.toolbar);
        layout_viewCompleted = findViewById(R.id.layout_completed);
        TextView line = findViewById(R.id.line);
        line.setBackgroundColor(lineColor);
        TextView te_view_complete = findViewById(R.id.te_view_complete_task);
        te_view_complete.setTextSize(titleTexSize);
        // The toolbar title names the mode; in the single-list mode it is the list name passed by
        // the caller.
        if (intentCode == TasksUtils.CODE_TODAY) {
            toolbar.setTitle(getResources().getString(R.string.task_today));
        } else if (intentCode == TasksUtils.CODE_INCOMING) {
            toolbar.setTitle(getResources().getString(R.string.task_incoming));
        } else if (intentCode == TasksUtils.CODE_ALL) {
            toolbar.setTitle(getResources().getString(R.string.task_all));
        } else {
            ListName = intent.getStringExtra("ListName");
            listUUID = intent.getStringExtra("uuid");
            toolbar.setTitle(ListName);
        }
        setSupportActionBar(toolbar);
        // The navigation icon finishes the activity, as Back does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        Utils.setCustomOverflowIcon(mActivity, toolbar);
        Utils.setCustomToobarColor(mActivity, toolbar);
        // Only dark mode paints li_main; light mode keeps the layout's own background.
        if (!isLight) {
            LinearLayout li_main = findViewById(R.id.li_main);
            li_main.setBackgroundColor(backgoundColor);
        }
        layout_showTask = findViewById(R.id.layout_show_task);
        tv_hint = findViewById(R.id.tv_hint);
        tv_hint.setTextSize(titleTexSize);
        tv_hint.setTextColor(hintColor);
        //GoogleAccountCredentia
        mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        // Tapping the completed-tasks row reaches onClick in this class.
        layout_viewCompleted.setOnClickListener(this);

    }

    /**
     * Menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.meun_more, menu);
        // The items are kept in fields so that reorderTask and the save action can toggle them
        // later.
        add = menu.findItem(R.id.action_add);
        save = menu.findItem(R.id.action_save);
        save.setTitle(getString(R.string.done_label));
        menuItem = menu.findItem(R.id.action_menu1);
        // The title names the mode the item switches to: while showType is 1 it offers sorting by
        // due date, otherwise it offers the return to the user's own order.
        if (showType == 1) {
            menuItem.setTitle(getResources().getString(R.string.Sort_by_due_date));
        } else {
            menuItem.setTitle(getResources().getString(R.string.View_in_my_order));
        }

        // Today hides the sort toggle but keeps delete-completed; incoming hides both; the
        // all-lists and single-list modes show both. Later visibility changes come only from
        // reorderTask and the save action.
        menuItem1 = menu.findItem(R.id.action_menu2);
        if (intentCode == TasksUtils.CODE_TODAY) {
            menuItem.setVisible(false);
            menuItem1.setVisible(true);
        } else if (intentCode == TasksUtils.CODE_INCOMING) {
            menuItem.setVisible(false);
            menuItem1.setVisible(false);
        } else if (intentCode == TasksUtils.CODE_ALL) {
            menuItem.setVisible(true);
            menuItem1.setVisible(true);
        } else {
            menuItem.setVisible(true);
            menuItem1.setVisible(true);
        }
        // Only the add icon is tinted with the custom colour.
        Utils.setCustomMenuIconColor(mActivity, add);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the add, save, sort-toggle and delete-completed items; every item still reaches
        // the superclass afterwards.
        int id = item.getItemId();
        if (id == R.id.action_add) {
            // Adding needs at least one task list; with none the user gets a toast and no screen
            // opens.
            if (TinyCalendarDBHelperUtils.getTaskListCount(mActivity) > 0) {
                Intent intent = new Intent(mActivity, EditTaskActivity.class);
                // EditTaskActivity gets the add code and this screen's mode; the list uuid is
                // added only in the single-list mode. The result comes back to onActivityResult
                // under ADD_REQUESTCODE.
                intent.putExtra("code", TasksUtils.CODE_ADDNEW);
                intent.putExtra("type", intentCode);
                if (intentCode == TasksUtils.CODE_LIST) {
                    intent.putExtra("list", listUUID);
                }
                startActivityForResult(intent, TasksUtils.ADD_REQUESTCODE);
            } else {
                Toast.makeText(mActivity,
                        mActivity.getResources().getString(R.string.please_add_new_list),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.action_save) {
            //save
            isReorder = false;
            // Save ends reorder mode. isReorder is cleared before the reload so setData builds
            // sections with sorting off and adapters not selected; the four menu items then return
            // to their normal state.
            MyTask = new MyTask();
            MyTask.execute(true);
            save.setVisible(false);
            add.setVisible(true);
            menuItem.setVisible(true);
            menuItem1.setVisible(true);
        } else if (id == R.id.action_menu1) {
           // Switches between mode 2 and mode 1, stores the new value with commit so it is written
           // before the reload starts, updates the toggle title, and reloads so getData queries
           // with the new mode.
           if (showType == 2) {
               sp.edit().putInt("taskShowType", 1).commit();
               showType = 1;
               menuItem.setTitle(getResources().getString(R.string.Sort_by_due_date));
               //load data
               MyTask = new MyTask();
               MyTask.execute(true);
           } else {
               sp.edit().putInt("taskShowType", 2).commit();
               showType = 2;
               menuItem.setTitle(getResources().getString(R.string.View_in_my_order));
               //load data
               MyTask = new MyTask();
               MyTask.execute(true);

             }
        } else if (id == R.id.action_menu2) {
            //Delete All Completed Tasks
            if (intentCode == TasksUtils.CODE_LIST) {
                DeleteListCompletedTasks(listUUID);
            } else {
                DeleteAllCompletedTasks();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载数据
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {

        /**
         * Runs getData off the UI thread and stores the map in infos. The Boolean argument passes
         * through unchanged so onPostExecute can decide whether to rebuild the views; every caller
         * in this class passes true.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            Boolean flag = params[0];

            infos = getData();
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            // Views are rebuilt on the UI thread only after infos holds the new map; a false flag
            // would leave the old views in place.
            if (flag) {
                setData();
            }

        }
    }

    //set data
    private void setData() {
        // Views and the four parallel lists are cleared before rebuilding, so section indexes
        // restart at zero and listeners of the old sections, which look adapters up by index, find
        // the new ones.
        layout_showTask.removeAllViews();
        taskLists.clear();
        dslvs.clear();
        taskAdapter.clear();
        scs.clear();
        // An empty map shows the hint text and no sections.
        if (infos.size()>0) {
            tv_hint.setVisibility(View.GONE);
            // i is increased only for non-null lists, so it always equals the index of the adapter
            // just added to taskAdapter.
            int i = 0;
            //Set data
            for (String key : infos.keySet()) {
                // In the all-lists mode the keys are list uuids held in a HashMap, so sections
                // appear in the map's iteration order, not sorted by list title.
                final List<TaskTreeNode> list = infos.get(key);
                if (list != null) {
                    // Today's tasks are sorted with the latest due time first and upcoming tasks
                    // with the earliest first; the list modes keep the order getData produced,
                    // which in mode 1 is the tree order.
                    if (intentCode == TasksUtils.CODE_TODAY) {
                        // Asks for the legacy merge sort before sorting.
                        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                        Collections.sort(list, todayComparator);
                    } else if (intentCode == TasksUtils.CODE_INCOMING) {
                        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                        Collections.sort(list, InComingComparator);
                    }
                    //Add TextView
                    if (intentCode == TasksUtils.CODE_ALL) {
                        // Only the all-lists mode gets a header above each section, showing the
                        // Titles entry stored under the same key, with 16 dp padding on the left,
                        // top and bottom.
                        TextView te_title = new TextView(TasksShowActivity.this);
                        te_title.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        te_title.setTextColor(titleColor);
                        te_title.setTextSize(titleSumTextSize);
                        te_title.setGravity(Gravity.BOTTOM);
                        te_title.setPadding(Utils.dp2px(mActivity, 16), Utils.dp2px(mActivity, 16), 0,
                                Utils.dp2px(mActivity, 16));
                        te_title.setText(Titles.get(key));
                        layout_showTask.addView(te_title);
                        taskLists.add(te_title);
                    }
                    //Add DragSortListView
                    DragSortListView dslv = new DragSortListView(this, null);
                    // Each section gets its own list view without dividers or overscroll glow,
                    // painted with the theme background.
                    dslvs.add(dslv);
                    dslv.setDividerHeight(0);
                    dslv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    dslv.setBackgroundColor(backgoundColor);
                    // The adapter receives the node list itself; the sort above has already
                    // reordered that list in place.
                    final TaskTreeAdapter Adapter = new TaskTreeAdapter(TasksShowActivity.this, list);
                    taskAdapter.add(Adapter);
                    // dropSection freezes the loop index for the listeners below; they look the
                    // adapter up in taskAdapter by it, which matches until the next setData
                    // replaces the lists.
                    final int dropSection = i;
                    SectionController sc = new SectionController(dslv, taskAdapter.get(dropSection));
                    // When the controller reports an item at a position, the child rows of that
                    // node are hidden in the adapter's data through TreeUtils.hideChild.
                    sc.setUpListener(new TaskExpendListener() {
                        @Override
                        public void down(int position) {
                           TaskTreeNode tn = taskAdapter.get(dropSection).getItem(position);
                           TreeUtils.hideChild(taskAdapter.get(dropSection).getData(), tn);
                        }
                    });
                    // The controller is both the floating-view manager and the touch listener, so
                    // only its handle test decides where drags start; reorderTask assigns both
                    // again when sorting is turned on.
                    dslv.setFloatViewManager(sc);
                    dslv.setOnTouchListener(sc);
                    scs.add(sc);
                    // Rebuilt sections take the current reorder state. Long clicks stay enabled in
                    // both states so the long-press menu keeps working while reordering.
                    if (isReorder) {
                        Adapter.setSelected(true);
                        dslv.setListState(true);
                        dslv.setLongClickable(true);
                        sc.setSortEnabled(true);
                    } else {
                        Adapter.setSelected(false);
                        dslv.setListState(false);
                        dslv.setLongClickable(true);
                        sc.setSortEnabled(false);
                    }
                    dslv.setAdapter(Adapter);
                    // A finished drag reports positions within this section only; DropInfo works
                    // out the new order and parent from them.
                    dslv.setDropListener(new DragSortListView.DropListener() {
                        @Override
                        public void drop(int from, int to) {
                            DropInfo(from, to, dropSection);
                        }
                    });
                    // Tapping a row opens the editor for that task's uuid without asking for a
                    // result; the reload in onResume shows any edit on return.
                    dslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(TasksShowActivity.this, EditTaskActivity.class);
                            TaskTreeNode n = taskAdapter.get(dropSection).getItem(position);
                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                            intent.putExtra("uuid", n.getUuid());
                            startActivity(intent);
                        }
                    });
                    //长按事件
                    dslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            // Today and upcoming sections are flat lists that mix lists and
                            // accounts, so they offer only Delete.
                            if (intentCode == TasksUtils.CODE_TODAY || intentCode == TasksUtils.CODE_INCOMING) {
                                String[] mitems = {getResources().getString(R.string.deleted_label)};
                                AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            DeleteTask(taskAdapter.get(dropSection), position);
                                        }
                                    }
                                });
                                builder.show();
                            } else {
                                // In the all-lists and single-list modes the choices depend on
                                // connectivity, display mode, row position and depth. Offline
                                // there is only Delete, since DropInfo, IndentTask and
                                // UnIndentTask change nothing while offline.
                                if (intentCode == TasksUtils.CODE_ALL || intentCode == TasksUtils.CODE_LIST) {
                                    if (Utils.isDeviceOnline(mActivity)) {
                                        // Reorder and indent choices exist only in mode 1, where
                                        // rows carry a tree depth; mode 2 rows get Delete alone.
                                        if (showType == 1) {
                                            // The first row has no row above it, so it is never
                                            // offered Indent; it gets Delete, plus Reorder when
                                            // reorder mode is not already on.
                                            if (position <= 0) {
                                                // While reordering the Reorder item is left out, so
                                                // the menu and its which indexes shrink by one.
                                                if (isReorder) {
                                                    String[] mitems = {getResources().getString(R.string.deleted_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                    builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (which == 0) {
                                                                DeleteTask(taskAdapter.get(dropSection), position);
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                } else {
                                                    String[] mitems = {getResources().getString(R.string.deleted_label),
                                                            getResources().getString(R.string.Reorder_task_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                    builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (which == 0) {
                                                                DeleteTask(taskAdapter.get(dropSection), position);
                                                            } else if (which == 1) {
                                                                reorderTask();
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                }
                                            } else if (taskAdapter.get(dropSection).getItem(position).getDeepLevel() == 0) {
                                                // A top-level row below the first is offered Indent
                                                // without further checks and is never offered
                                                // Un-indent. The item order is Delete, then Reorder
                                                // unless reordering, then Indent.
                                                if (isReorder) {
                                                    String[] mitems = {getResources().getString(R.string.deleted_label),
                                                            getResources().getString(R.string.Indent_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                    builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (which == 0) {
                                                                DeleteTask(taskAdapter.get(dropSection), position);
                                                            } else if (which == 1) {
                                                                IndentTask(taskAdapter.get(dropSection), position);
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                } else {
                                                    String[] mitems = {getResources().getString(R.string.deleted_label),
                                                            getResources().getString(R.string.Reorder_task_label),
                                                            getResources().getString(R.string.Indent_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                    builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (which == 0) {
                                                                DeleteTask(taskAdapter.get(dropSection), position);
                                                            } else if (which == 1) {
                                                                reorderTask();
                                                            } else if (which == 2) {
                                                                IndentTask(taskAdapter.get(dropSection), position);
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                }
                                            } else {
                                                //上一项同级或更深时可缩进
                                                boolean canIndent = taskAdapter.get(dropSection).getItem(position).getDeepLevel() >= 0
                                                        && taskAdapter.get(dropSection).getItem(position).getDeepLevel()
                                                        <= taskAdapter.get(dropSection).getItem(position-1).getDeepLevel();
                                                //有子级或非顶层时可解除缩进
                                                boolean canUnIndent = taskAdapter.get(dropSection).getItem(position).getChildCount() > 0 ||
                                                        taskAdapter.get(dropSection).getItem(position).getDeepLevel() > 0;

                                                //判断Type
                                                if (canIndent) {
                                                    // For deeper rows, Indent needs the row to be no
                                                    // deeper than the row above: a depth-1 row below a
                                                    // row of depth 1 or 2 qualifies, below depth 0 it
                                                    // does not. Un-indent needs children or a depth
                                                    // above 0. The depth >= 0 part holds for any
                                                    // non-negative depth. The four branches below cover
                                                    // each combination of the two flags.
                                                    if (canUnIndent) {
                                                        // Items keep the order Delete, Reorder, Indent,
                                                        // Un-indent with absent ones skipped, and each which
                                                        // index follows that order; while reordering with
                                                        // both allowed, 1 is Indent and 2 is Un-indent.
                                                        if (isReorder) {
                                                            String[] mitems = {getResources().getString(R.string.deleted_label),
                                                                    getResources().getString(R.string.Indent_label),
                                                                    getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 1) {
                                                                        IndentTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 2) {
                                                                        UnIndentTask(taskAdapter.get(dropSection), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else{
                                                            // Outside reorder mode all four items appear, so
                                                            // which runs from 0 to 3.
                                                            String[] mitems = {getResources().getString(R.string.deleted_label),
                                                                    getResources().getString(R.string.Reorder_task_label),
                                                                    getResources().getString(R.string.Indent_label),
                                                                    getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 1) {
                                                                        reorderTask();
                                                                    } else if (which == 2) {
                                                                        IndentTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 3) {
                                                                        UnIndentTask(taskAdapter.get(dropSection), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }
                                                    } else {
                                                        // Indent is allowed here and Un-indent is not: the
                                                        // row has no children and depth not above 0.
                                                        if (isReorder) {
                                                            String[] mitems = {getResources().getString(R.string.deleted_label),
                                                                    getResources().getString(R.string.Indent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 1) {
                                                                        IndentTask(taskAdapter.get(dropSection), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else {
                                                            String[] mitems = {getResources().getString(R.string.deleted_label),
                                                                    getResources().getString(R.string.Reorder_task_label),
                                                                    getResources().getString(R.string.Indent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 1) {
                                                                        reorderTask();
                                                                    } else if (which == 2) {
                                                                        IndentTask(taskAdapter.get(dropSection), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }
                                                    }
                                                } else {
                                                    // Un-indent is allowed but not Indent: the row is
                                                    // deeper than the row above it.
                                                    if (canUnIndent) {
                                                        if (isReorder) {
                                                            String[] mitems = {getResources().getString(R.string.deleted_label),
                                                                    getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 1) {
                                                                        UnIndentTask(taskAdapter.get(dropSection), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else{
                                                            String[] mitems = {getResources().getString(R.string.deleted_label),
                                                                    getResources().getString(R.string.Reorder_task_label),
                                                                    getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 1) {
                                                                        reorderTask();
                                                                    } else if (which == 2) {
                                                                        UnIndentTask(taskAdapter.get(dropSection), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }
                                                    } else {
                                                        // Neither is allowed, leaving Delete plus Reorder
                                                        // when reorder mode is off.
                                                        if (isReorder) {
                                                            String[] mitems = {getResources().getString(R.string.deleted_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else {
                                                            String[] mitems = {getResources().getString(R.string.deleted_label),
                                                                    getResources().getString(R.string.Reorder_task_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        DeleteTask(taskAdapter.get(dropSection), position);
                                                                    } else if (which == 1) {
                                                                        reorderTask();
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Mode 2 rows get a single Delete item, so the click
                                            // handler deletes without checking which.
                                            String[] mitems = {getResources().getString(R.string.deleted_label)};
                                            AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                            builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DeleteTask(taskAdapter.get(dropSection), position);
                                                }
                                            });
                                            builder.show();
                                        }
                                    } else {
                                        // Offline rows get a single Delete item as well.
                                        String[] mitems = {getResources().getString(R.string.deleted_label)};
                                        AlertDialog.Builder builder = new AlertDialog.Builder(TasksShowActivity.this);
                                        builder.setItems(mitems, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DeleteTask(taskAdapter.get(dropSection), position);
                                            }
                                        });
                                        builder.show();
                                    }
                                }

                            }
                            // Returning true consumes the long press so the item click does not
                            // also open the editor.
                            return true;
                        }
                    });
                    //Task Complete
                    Adapter.setCompleteListener(new TaskCompleteListener() {
                        @Override
                        public void onClick(int position) {
                            // Ticking a row's completion control toggles that task through
                            // setCompletedTasks, which also reloads the screen.
                            TaskTreeNode ttn = Adapter.getItem(position);
                            setCompletedTasks(ttn);
                        }
                    });
                    // The list view is added right after its header, so in the all-lists mode each
                    // header sits directly above its own tasks.
                    layout_showTask.addView(dslv);
                    i++;
                }
            }
        } else {
            tv_hint.setVisibility(View.VISIBLE);
        }

    }

    //Comparators today
    static Comparator<TaskTreeNode> todayComparator = new Comparator<TaskTreeNode>() {
        @Override
        public int compare(TaskTreeNode o1, TaskTreeNode o2) {
            return Long.compare(o2.getDue(), o1.getDue());
        }
    };

    //Comparators Incoming
    static Comparator<TaskTreeNode> InComingComparator = new Comparator<TaskTreeNode>() {
        @Override
        public int compare(TaskTreeNode o1, TaskTreeNode o2) {
            return Long.compare(o1.getDue(), o2.getDue());
        }
    };

    //Data
    private Map<String, List<TaskTreeNode>> getData() {
        // Builds the sections for the current mode from the local database and runs on the MyTask
        // background thread. Each row map becomes a TaskTreeNode with no parent; only mode 1 of
        // the list modes turns these into linked tree nodes.
        Map<String, List<TaskTreeNode>> map = new HashMap<String, List<TaskTreeNode>>();
        // Titles is cleared on every load; only the all-lists branch refills it.
        Titles.clear();
        if (intentCode == TasksUtils.CODE_TODAY) {
            // that becomes midnight GMT on the date the user's zone shows now: if it is the 5th in
            // the user's zone, that is 00:00 GMT on the 5th. HOUR_OF_DAY is set after HOUR, so it
            // decides the hour whatever the AM/PM field holds.
            Calendar that = Calendar.getInstance();
            that.setTimeZone(timeZone);
            that.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
            that.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
            that.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));
            that.set(Calendar.HOUR,0);
            that.set(Calendar.HOUR_OF_DAY,0);
            that.set(Calendar.MINUTE, 0);
            that.set(Calendar.SECOND, 0);
            that.set(Calendar.MILLISECOND, 0);
            // Dates are formatted in GMT as month/day/year, so two moments give the same string
            // only when they fall on the same GMT calendar day.
            SimpleDateFormat mSdf = new SimpleDateFormat("MM/dd/yyyy");
            mSdf.setTimeZone(timeZone);
            List<AccountDao> accountDaoList = new ArrayList<>();
            // Account names are taken from the "summary" column of the rows
            // DataAPIDBHelper.selectAllAccountGoogle returns.
            List<Map<String, Object>> cursor = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
            for (Map<String, Object> map1 : cursor) {
                AccountDao accountDao = new AccountDao();
                accountDao.setName(map1.get("summary").toString());
                accountDao.setType(1);
                accountDaoList.add(accountDao);
            }
            // Each account is queried with that midnight, its name and isShowComplete, and the
            // rows of every account are merged into one section.
            for (AccountDao a : accountDaoList) {
                String accountName=a.getName();
                //取Task
                List<Map<String, Object>> mt = TinyCalendarDBHelperUtils.getTaskDueBeforeDate(mActivity,that.getTimeInMillis(),accountName,isShowComplete);
                // Accounts whose query returns no rows add nothing to the map.
                if (mt.size() > 0) {
                    List<TaskTreeNode> ttns = new ArrayList<>();
                    for (int i = 0; i < mt.size(); i++) {
                        // The casts unbox the row values, so the helper must store these ints as
                        // Integer and the times as Long; any other type throws ClassCastException
                        // during the background load.
                        int id = (int) mt.get(i).get("id");
                        String title = mt.get(i).get("Title").toString();
                        String accountnName = mt.get(i).get("accountName").toString();
                        String taskId = mt.get(i).get("taskId").toString();
                        String uuid = mt.get(i).get("uuid").toString();
                        int sort = (int) mt.get(i).get("sort");
                        int updated = (int) mt.get(i).get("updated");
                        int isDelete = (int) mt.get(i).get("isDelete");
                        int icon = (int) mt.get(i).get("icon");
                        String tasklistId = mt.get(i).get("tasklistId").toString();
                        String listuuid = mt.get(i).get("listuuid").toString();
                        String parentTaskId = mt.get(i).get("parentTaskId").toString();
                        String parentTaskuuid = mt.get(i).get("parentTaskuuid").toString();
                        String completedParent = mt.get(i).get("completedParent").toString();
                        long due = (long) mt.get(i).get("due");
                        long updateTime = (long) mt.get(i).get("updateTime");
                        long completedTime = (long) mt.get(i).get("completedTime");
                        //Calendar
                        Calendar completedCal = Calendar.getInstance();
                        // A completed time of 0 means not completed. A row stays when it is not
                        // completed or was completed on the same GMT day as that: completed at
                        // 13:00 GMT that day formats to the same string and stays, completed the
                        // day before is dropped.
                        completedCal.setTimeZone(timeZone);
                        completedCal.setTimeInMillis(completedTime);
                        String completedDateTime = mSdf.format(completedCal.getTime());
                        if (completedTime == 0 || completedDateTime.equals(mSdf.format(that.getTime()))) {
                            String note = mt.get(i).get("note").toString();
                            // The first constructor argument is the parent node; it is null here,
                            // so these sections stay flat.
                            TaskTreeNode mTaskTreeNode = new TaskTreeNode(null, id, title,accountnName, taskId, uuid,
                                    sort, updated, isDelete, icon,
                                    tasklistId, listuuid, parentTaskId, parentTaskuuid,
                                    completedParent, due, updateTime,
                                    completedTime, note);
                            ttns.add(mTaskTreeNode);
                        }
                    }
                    //put map
                    List<TaskTreeNode> oldTtns = map.get("today");
                    // The first account creates the "today" list; later accounts append to it, and
                    // putting it back stores the same list object again.
                    if (oldTtns == null) {
                        List<TaskTreeNode> newTtns = new ArrayList<>();
                        newTtns.addAll(ttns);
                        map.put("today", newTtns);
                    } else {
                        oldTtns.addAll(ttns);
                        map.put("today", oldTtns);
                    }
                }
            }
        }
        else if (intentCode == TasksUtils.CODE_INCOMING) {
            // Same GMT midnight as the today branch.
            Calendar that = Calendar.getInstance();
            that.setTimeZone(timeZone);
            that.set(Calendar.YEAR,calendar.get(Calendar.YEAR));
            that.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
            that.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH));
            that.set(Calendar.HOUR,0);
            that.set(Calendar.HOUR_OF_DAY,0);
            that.set(Calendar.MINUTE, 0);
            that.set(Calendar.SECOND, 0);
            that.set(Calendar.MILLISECOND, 0);
            // Accounts for this mode come from CalenAccountHelper.getGoogleAccount as Android
            // Account objects, not from the summary rows the today branch reads; a null result
            // leaves the map empty.
            List<Account> accountList = CalenAccountHelper.getGoogleAccount(mActivity);
            if (accountList!=null) {
                for (Account a : accountList) {
                    String accountName=a.name;
                    //取Task
                    long inMills = that.getTimeInMillis() + 24 * 60 * 60 * 1000;
                    // inMills is the next GMT midnight, that plus 86,400,000 ms. The
                    // "default_upcoming_means" preference is stored as a string, default "2", and
                    // parsed to an int for the query; a non-numeric value throws
                    // NumberFormatException.
                    String localeTaskShow = sp.getString("default_upcoming_means", "2");
                    int taskShow = Integer.parseInt(localeTaskShow);
                    List<Map<String, Object>> mt = TinyCalendarDBHelperUtils.getTaskIcoming(mActivity, inMills, taskShow,accountName);
                    if (mt.size() > 0) {
                        List<TaskTreeNode> ttns = new ArrayList<>();
                        for (int i = 0; i < mt.size(); i++) {
                            int id = (int) mt.get(i).get("id");
                            String title = mt.get(i).get("Title").toString();
                            String accountnName = mt.get(i).get("accountName").toString();
                            String taskId = mt.get(i).get("taskId").toString();
                            String uuid = mt.get(i).get("uuid").toString();
                            int sort = (int) mt.get(i).get("sort");
                            int updated = (int) mt.get(i).get("updated");
                            int isDelete = (int) mt.get(i).get("isDelete");
                            int icon = (int) mt.get(i).get("icon");
                            String tasklistId = mt.get(i).get("tasklistId").toString();
                            String listuuid = mt.get(i).get("listuuid").toString();
                            String parentTaskId = mt.get(i).get("parentTaskId").toString();
                            String parentTaskuuid = mt.get(i).get("parentTaskuuid").toString();
                            String completedParent = mt.get(i).get("completedParent").toString();
                            long due = (long) mt.get(i).get("due");
                            long updateTime = (long) mt.get(i).get("updateTime");
                            long completedTime = (long) mt.get(i).get("completedTime");
                            String note = mt.get(i).get("note").toString();
                            TaskTreeNode mTaskTreeNode1 = new TaskTreeNode(null, id, title, accountnName, taskId, uuid,
                                    sort, updated, isDelete, icon,
                                    tasklistId, listuuid, parentTaskId, parentTaskuuid,
                                    completedParent, due, updateTime,
                                    completedTime, note);
                            ttns.add(mTaskTreeNode1);
                        }
                        //put map
                        List<TaskTreeNode> oldTtns = map.get("Incoming");
                        // Rows of every account merge into the single "Incoming" section.
                        if (oldTtns == null) {
                            List<TaskTreeNode> newTtns = new ArrayList<>();
                            newTtns.addAll(ttns);
                            map.put("Incoming", newTtns);
                        } else {
                            oldTtns.addAll(ttns);
                            map.put("Incoming", oldTtns);
                        }
                    }
                }
            }
        }
        else if (intentCode == TasksUtils.CODE_LIST) {
            // List rows use different column names from the today and upcoming rows: "_id",
            // "taskListId" and "Due".
            List<Map<String, Object>> Tasks = TinyCalendarDBHelperUtils.getTaskBylistuuid(mActivity, listUUID,showType, isShowComplete);
            if (Tasks.size() > 0) {
                List<TaskTreeNode> ttns = new ArrayList<>();
                for (int i = 0; i < Tasks.size(); i++) {
                    int id = (int) Tasks.get(i).get("_id");
                    String title = Tasks.get(i).get("Title").toString();
                    String accountnName = Tasks.get(i).get("accountName").toString();
                    String taskId = Tasks.get(i).get("taskId").toString();
                    String uuid = Tasks.get(i).get("uuid").toString();
                    int sort = (int) Tasks.get(i).get("sort");
                    int updated = (int) Tasks.get(i).get("updated");
                    int isDelete = (int) Tasks.get(i).get("isDelete");
                    int icon = (int) Tasks.get(i).get("icon");
                    String tasklistId = Tasks.get(i).get("taskListId").toString();
                    String listuuid = Tasks.get(i).get("listuuid").toString();
                    String parentTaskId = Tasks.get(i).get("parentTaskId").toString();
                    String parentTaskuuid = Tasks.get(i).get("parentTaskuuid").toString();
                    String completedParent = Tasks.get(i).get("completedParent").toString();
                    long due = (long) Tasks.get(i).get("Due");
                    long updateTime = (long) Tasks.get(i).get("updateTime");
                    long completedTime = (long) Tasks.get(i).get("completedTime");
                    String note = Tasks.get(i).get("note").toString();
                    TaskTreeNode mTaskTreeNode = new TaskTreeNode(null, id, title,accountnName, taskId, uuid,
                            sort, updated, isDelete, icon,
                            tasklistId, listuuid, parentTaskId, parentTaskuuid,
                            completedParent, due, updateTime,
                            completedTime, note);
                    ttns.add(mTaskTreeNode);
                }
                // In mode 1 the flat rows are rebuilt as a tree: the accumulators are cleared,
                // treeMenuList starts from parent uuid "", which top-level tasks carry, and the
                // result is copied because treeMenuList returns the shared Children list.
                if (showType == 1) {
                    Children.clear();
                    CompletedTasks.clear();
                    List<TaskTreeNode> ttns1 = new ArrayList<>();
                    ttns1.addAll(treeMenuList(ttns, ""));
                    // setSort writes new sort values in tree order to the database on every load
                    // in this mode.
                    setSort(ttns1);
                    map.put("list", ttns1);
                } else {
                    // Mode 2 keeps the rows in query order, without parent links.
                    map.put("list",ttns);
                }
            }
        }
        else if (intentCode == TasksUtils.CODE_ALL) {
            // Every list of every account becomes its own section keyed by list uuid, with a
            // header built from the list title and account name.
            List<AccountDao> accountDaoList = new ArrayList<>();
            List<Map<String, Object>> cursor = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
            for (Map<String, Object> map1 : cursor) {
                AccountDao accountDao = new AccountDao();
                accountDao.setName(map1.get("summary").toString());
                accountDao.setType(1);
                accountDaoList.add(accountDao);
            }
            for (AccountDao a : accountDaoList) {
                String accountName=a.getName();
                //Get all List
                List<Map<String, Object>> taskList = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, accountName);
                // Accounts with no lists, and lists with no matching tasks, produce no section.
                if (taskList.size() > 0) {
                    for (int j = 0; j < taskList.size(); j++) {
                        String listname=taskList.get(j).get("Title").toString();
                        String listuuid1 = taskList.get(j).get("uuid").toString();
                        List<Map<String, Object>> Tasks = TinyCalendarDBHelperUtils.getTaskBylistuuid(mActivity, listuuid1,showType, isShowComplete);
                        if (Tasks.size() > 0) {
                            List<TaskTreeNode> ttns = new ArrayList<>();
                            for (int i = 0; i < Tasks.size(); i++) {
                                int id = (int) Tasks.get(i).get("_id");
                                String title = Tasks.get(i).get("Title").toString();
                                String accountnName = Tasks.get(i).get("accountName").toString();
                                String taskId = Tasks.get(i).get("taskId").toString();
                                String uuid = Tasks.get(i).get("uuid").toString();
                                int sort = (int) Tasks.get(i).get("sort");
                                int updated = (int) Tasks.get(i).get("updated");
                                int isDelete = (int) Tasks.get(i).get("isDelete");
                                int icon = (int) Tasks.get(i).get("icon");
                                String tasklistId = Tasks.get(i).get("taskListId").toString();
                                String listuuid = Tasks.get(i).get("listuuid").toString();
                                String parentTaskId = Tasks.get(i).get("parentTaskId").toString();
                                String parentTaskuuid = Tasks.get(i).get("parentTaskuuid").toString();
                                String completedParent = Tasks.get(i).get("completedParent").toString();
                                long due = (long) Tasks.get(i).get("Due");
                                long updateTime = (long) Tasks.get(i).get("updateTime");
                                long completedTime = (long) Tasks.get(i).get("completedTime");
                                String note = Tasks.get(i).get("note").toString();
                                TaskTreeNode mTaskTreeNode = new TaskTreeNode(null, id, title,accountnName, taskId, uuid,
                                        sort, updated, isDelete, icon,
                                        tasklistId, listuuid, parentTaskId, parentTaskuuid,
                                        completedParent, due, updateTime,
                                        completedTime, note);
                                ttns.add(mTaskTreeNode);
                            }
                            // Children and CompletedTasks are cleared per list, so nodes of an
                            // earlier list cannot be picked as parents for the next one.
                            if (showType == 1) {
                                Children.clear();
                                CompletedTasks.clear();
                                List<TaskTreeNode> ttns1 = new ArrayList<>();
                                ttns1.addAll(treeMenuList(ttns, ""));
                                setSort(ttns1);
                                map.put(listuuid1, ttns1);
                                Titles.put(listuuid1, listname+"  --  "+a.getName());
                            } else {
                                map.put(listuuid1,ttns);
                                Titles.put(listuuid1, listname+"  --  "+a.getName());
                            }
                        }
                    }

                }

            }

        }
        // An empty map means nothing to show; setData then shows the hint.
        return map;
    }


    //Drop Task
    private void DropInfo(final int from , final int to, final int dropSection) {

        // Moves happen only online: the runnable writes the new sort and parent locally, reloads,
        // then moves the task on the server. Offline the drop only triggers a reload, so the row
        // returns to its stored place.
        if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
            //线程池
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Dropping on the same position changes nothing and only refreshes the
                        // views.
                        if (to == from) {
                            //Update UI
                            new MyTask().execute(true);
                        } else {
                            // Dropping at the top makes the task the first top-level task: locally
                            // by clearing its parent, on the server by a move with neither parent
                            // nor previous task.
                            if (to == 0) {
                                TaskTreeNode fromTask = taskAdapter.get(dropSection).getItem(from);
                                // The adapter's data is copied so the adapter itself is not
                                // changed here; removing at from and inserting at to gives the new
                                // order. [A, B, C] with from 2 and to 0 gives [C, A, B], which
                                // setSort numbers 3, 2, 1.
                                List<TaskTreeNode> dropOrder = new ArrayList<>(taskAdapter.get(dropSection).getData());
                                dropOrder.remove(from);
                                dropOrder.add(to, fromTask);
                                setSort(dropOrder);//Set sort
                                //修改数据库
                                long updated = Utils.getFutureTime();
                                // Empty parent id and uuid make the task top-level locally.
                                TinyCalendarDBHelperUtils.updateTaskParent(mActivity,2,"","",fromTask.getUuid(),updated);
                                //Update UI
                                new MyTask().execute(true);
                                //Get Account
                                mCredential.setSelectedAccountName(fromTask.getAccountName());
                                // The service is built for the account of the dragged task.
                                mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                        .setApplicationName(getString(R.string.app_name))
                                        .build();
                                String fromTaskListId = fromTask.getTasklistId();
                                String fromTaskId = fromTask.getTaskId();
                                // Tasks without a server list id or task id exist only locally and
                                // are not moved on the server; trim makes a blank id count as
                                // empty.
                                if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                    com.google.api.services.tasks.model.Task fromGoogleTask = mService.tasks()
                                            .move(fromTaskListId,fromTaskId)
                                            .execute();
                                    // The server's updated time is stored so the local record
                                    // carries the time of the server move.
                                    long TimeMill = fromGoogleTask.getUpdated().getValue();
                                    //修改数据库
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                }
                            } else if (to == taskAdapter.get(dropSection).getCount() - 1) {//判断是否移动到最后一项
                                // Dropping on the last row: toTask is the row that was last before
                                // the move, and the dragged row ends up after it. The task takes
                                // toTask's parent locally and is placed after toTask under
                                // toTask's server parent.
                                TaskTreeNode fromTask = taskAdapter.get(dropSection).getItem(from);
                                TaskTreeNode toTask = taskAdapter.get(dropSection).getItem(to);
                                List<TaskTreeNode> dropOrder = new ArrayList<>(taskAdapter.get(dropSection).getData());
                                dropOrder.remove(from);
                                dropOrder.add(to, fromTask);
                                setSort(dropOrder);//Set sort
                                //修改数据库
                                long updated = Utils.getFutureTime();
                                TinyCalendarDBHelperUtils.updateTaskParent(mActivity,2,toTask.getParentTaskId(),toTask.getParentTaskuuid(),fromTask.getUuid(),updated);
                                //Update UI
                                new MyTask().execute(true);
                                //Get Account
                                mCredential.setSelectedAccountName(fromTask.getAccountName());
                                mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                        .setApplicationName(getString(R.string.app_name))
                                        .build();
                                String fromTaskListId = fromTask.getTasklistId();
                                String fromTaskId = fromTask.getTaskId();
                                String toParentTaskuuid = toTask.getParentTaskuuid();
                                String toParentTaskId = toTask.getParentTaskId();
                                String toTaskUuid = toTask.getUuid();
                                String toTaskId = toTask.getTaskId();
                                if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                    //请求移动
                                    if (toParentTaskuuid.equals("")) {
                                        //判断是否为第一项
                                        if (toTaskUuid.equals("")) {
                                            //Move Event
                                            com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                    .move(fromTaskListId,fromTaskId)
                                                    .execute();
                                            long TimeMill = moveFromeTask.getUpdated().getValue();
                                            //修改数据库
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                        } else {
                                            // The server move needs toTask's server id as the
                                            // previous sibling; without one only the local change
                                            // is made.
                                            if (!toTaskId.equals("")) {
                                                //Move Event
                                                com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                        .move(fromTaskListId,fromTaskId)
                                                        .setParent(null)
                                                        .setPrevious(toTaskId)
                                                        .execute();
                                                long TimeMill = moveFromeTask.getUpdated().getValue();
                                                //修改数据库
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                            }
                                        }
                                    } else {
                                        // When toTask has a parent, the move also needs that
                                        // parent's server id; without it nothing is sent.
                                        if (!toParentTaskId.equals("")) {
                                            //判断是否为第一项
                                            if (toTaskUuid.equals("")) {
                                                //Move Event
                                                com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                        .move(fromTaskListId,fromTaskId)
                                                        .setParent(toParentTaskId)
                                                        .execute();
                                                long TimeMill = moveFromeTask.getUpdated().getValue();
                                                //修改数据库
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                            } else {
                                                if (!toTaskId.equals("")) {
                                                    //Move Event
                                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                            .move(fromTaskListId,fromTaskId)
                                                            .setParent(toParentTaskId)
                                                            .setPrevious(toTaskId)
                                                            .execute();
                                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                                    //修改数据库
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (to < from) {
                                // Moving up: the row will sit between item to-1, held in toTask,
                                // and item to, held in toPreviousTask, which is pushed one place
                                // down. From 5 to 2 it lands between old rows 1 and 2. to is above
                                // zero here because a drop at zero was handled earlier.
                                if (to > 0) {
                                    TaskTreeNode fromTask = taskAdapter.get(dropSection).getItem(from);
                                    TaskTreeNode toTask = taskAdapter.get(dropSection).getItem(to - 1);
                                    TaskTreeNode toPreviousTask = taskAdapter.get(dropSection).getItem(to);
                                    List<TaskTreeNode> dropOrder = new ArrayList<>(taskAdapter.get(dropSection).getData());
                                    dropOrder.remove(from);
                                    dropOrder.add(to, fromTask);
                                    setSort(dropOrder);//Set sort
                                    //修改数据库
                                    long updated = Utils.getFutureTime();
                                    // deepLevelNext is the depth of the row that will be below,
                                    // deepLevelPrevious that of the row above; comparing them
                                    // decides the new parent.
                                    int deepLevelNext = toPreviousTask.getDeepLevel();
                                    int deepLevelPrevious = toTask.getDeepLevel();
                                    // Equal depth: the task joins that level, taking the parent of
                                    // the row below locally and going right after the row above on
                                    // the server.
                                    if (deepLevelNext == deepLevelPrevious) {
                                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity,1,toPreviousTask.getParentTaskId(),toPreviousTask.getParentTaskuuid(),fromTask.getUuid(),updated);
                                        //Update UI
                                        new MyTask().execute(true);
                                        //Get Account
                                        mCredential.setSelectedAccountName(fromTask.getAccountName());
                                        mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        String fromTaskListId = fromTask.getTasklistId();
                                        String fromTaskId = fromTask.getTaskId();
                                        String toParentTaskuuid = toTask.getParentTaskuuid();
                                        String toParentTaskId = toTask.getParentTaskId();
                                        String toTaskUuid = toTask.getUuid();
                                        String toTaskId = toTask.getTaskId();
                                        // Server placement follows the row above: after it at top
                                        // level, or after it under its parent when that parent has
                                        // a server id.
                                        if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                            //请求移动
                                            if (toParentTaskuuid.equals("")) {
                                                //判断是否为第一项
                                                if (toTaskUuid.equals("")) {
                                                    //Move Event
                                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                            .move(fromTaskListId,fromTaskId)
                                                            .execute();
                                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                                    //修改数据库
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                } else {
                                                    if (!toTaskId.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(null)
                                                                .setPrevious(toTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    }
                                                }
                                            } else {
                                                if (!toParentTaskId.equals("")) {
                                                    //判断是否为第一项
                                                    if (toTaskUuid.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(toParentTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    } else {
                                                        if (!toTaskId.equals("")) {
                                                            //Move Event
                                                            com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                    .move(fromTaskListId,fromTaskId)
                                                                    .setParent(toParentTaskId)
                                                                    .setPrevious(toTaskId)
                                                                    .execute();
                                                            long TimeMill = moveFromeTask.getUpdated().getValue();
                                                            //修改数据库
                                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (deepLevelNext > deepLevelPrevious) {
                                        // The row below is deeper, so it is a child of the row
                                        // above: the task takes the parent of the row below and on
                                        // the server becomes the first child of that parent, since
                                        // no previous task is given.
                                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity,1,toPreviousTask.getParentTaskId(),toPreviousTask.getParentTaskuuid(),fromTask.getUuid(),updated);
                                        //Update UI
                                        new MyTask().execute(true);
                                        //Get Account
                                        mCredential.setSelectedAccountName(fromTask.getAccountName());
                                        mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        String fromTaskListId = fromTask.getTasklistId();
                                        String fromTaskId = fromTask.getTaskId();
                                        String toParentTaskuuid = toPreviousTask.getParentTaskuuid();
                                        String toParentTaskId = toPreviousTask.getParentTaskId();
                                        // Only the parent of the row below is sent; an empty
                                        // parent uuid moves the task to the first top-level
                                        // position.
                                        if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                            //请求移动
                                            if (toParentTaskuuid.equals("")) {
                                                //Move Event
                                                com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                        .move(fromTaskListId,fromTaskId)
                                                        .execute();
                                                long TimeMill = moveFromeTask.getUpdated().getValue();
                                                //修改数据库
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                            } else {
                                                if (!toParentTaskId.equals("")) {
                                                    //Move Event
                                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                            .move(fromTaskListId,fromTaskId)
                                                            .setParent(toParentTaskId)
                                                            .execute();
                                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                                    //修改数据库
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                }
                                            }
                                        }
                                    } else if (deepLevelNext < deepLevelPrevious) {
                                        // The row below is shallower, so the row above closes a
                                        // nested group: the task takes the parent of the row above
                                        // and on the server goes right after it.
                                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity,1,toTask.getParentTaskId(),toTask.getParentTaskuuid(),fromTask.getUuid(),updated);
                                        //Update UI
                                        new MyTask().execute(true);
                                        //Get Account
                                        mCredential.setSelectedAccountName(fromTask.getAccountName());
                                        mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        String fromTaskListId = fromTask.getTasklistId();
                                        String fromTaskId = fromTask.getTaskId();
                                        String toParentTaskuuid = toTask.getParentTaskuuid();
                                        String toParentTaskId = toTask.getParentTaskId();
                                        String toTaskUuid = toTask.getUuid();
                                        String toTaskId = toTask.getTaskId();
                                        // Same placement as the equal-depth case, built from the
                                        // row above.
                                        if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                            //请求移动
                                            if (toParentTaskuuid.equals("")) {
                                                //判断是否为第一项
                                                if (toTaskUuid.equals("")) {
                                                    //Move Event
                                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                            .move(fromTaskListId,fromTaskId)
                                                            .execute();
                                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                                    //修改数据库
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                } else {
                                                    if (!toTaskId.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(null)
                                                                .setPrevious(toTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    }
                                                }
                                            } else {
                                                if (!toParentTaskId.equals("")) {
                                                    //判断是否为第一项
                                                    if (toTaskUuid.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(toParentTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    } else {
                                                        if (!toTaskId.equals("")) {
                                                            //Move Event
                                                            com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                    .move(fromTaskListId,fromTaskId)
                                                                    .setParent(toParentTaskId)
                                                                    .setPrevious(toTaskId)
                                                                    .execute();
                                                            long TimeMill = moveFromeTask.getUpdated().getValue();
                                                            //修改数据库
                                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (to > from) {
                                // Moving down: removing the row shifts later rows up, so it lands
                                // after item to, held in toTask, and before item to+1, held in
                                // toNextTask. From 1 to 3 it lands between old rows 3 and 4. Item
                                // to+1 exists because a drop on the last row was handled earlier.
                                if (to > 0) {
                                    TaskTreeNode fromTask = taskAdapter.get(dropSection).getItem(from);
                                    TaskTreeNode toTask = taskAdapter.get(dropSection).getItem(to);
                                    TaskTreeNode toNextTask = taskAdapter.get(dropSection).getItem(to + 1);
                                    List<TaskTreeNode> dropOrder = new ArrayList<>(taskAdapter.get(dropSection).getData());
                                    dropOrder.remove(from);
                                    dropOrder.add(to, fromTask);
                                    setSort(dropOrder);//Set sort
                                    //修改数据库
                                    long updated = Utils.getFutureTime();
                                    // The same depth comparison as the upward case, with
                                    // toNextTask below and toTask above.
                                    int deepLevelNext = toNextTask.getDeepLevel();
                                    int deepLevelPrevious = toTask.getDeepLevel();
                                    // Equal depth: the parent of the row below locally, right
                                    // after toTask on the server.
                                    if (deepLevelNext == deepLevelPrevious) {
                                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity,1,toNextTask.getParentTaskId(),toNextTask.getParentTaskuuid(),fromTask.getUuid(),updated);
                                        //Update UI
                                        new MyTask().execute(true);
                                        //Get Account
                                        mCredential.setSelectedAccountName(fromTask.getAccountName());
                                        mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        String fromTaskListId = fromTask.getTasklistId();
                                        String fromTaskId = fromTask.getTaskId();
                                        String toParentTaskuuid = toTask.getParentTaskuuid();
                                        String toParentTaskId = toTask.getParentTaskId();
                                        String toTaskUuid = toTask.getUuid();
                                        String toTaskId = toTask.getTaskId();
                                        // Server placement follows toTask, as in the other
                                        // equal-depth and shallower cases.
                                        if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                            //请求移动
                                            if (toParentTaskuuid.equals("")) {
                                                //判断是否为第一项
                                                if (toTaskUuid.equals("")) {
                                                    //Move Event
                                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                            .move(fromTaskListId,fromTaskId)
                                                            .execute();
                                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                                    //修改数据库
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                } else {
                                                    if (!toTaskId.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(null)
                                                                .setPrevious(toTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    }
                                                }
                                            } else {
                                                if (!toParentTaskId.equals("")) {
                                                    //判断是否为第一项
                                                    if (toTaskUuid.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(toParentTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    } else {
                                                        if (!toTaskId.equals("")) {
                                                            //Move Event
                                                            com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                    .move(fromTaskListId,fromTaskId)
                                                                    .setParent(toParentTaskId)
                                                                    .setPrevious(toTaskId)
                                                                    .execute();
                                                            long TimeMill = moveFromeTask.getUpdated().getValue();
                                                            //修改数据库
                                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (deepLevelNext > deepLevelPrevious) {
                                        // toNextTask is a child of toTask: the task takes
                                        // toNextTask's parent and becomes the first child of that
                                        // parent on the server.
                                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity,1,toNextTask.getParentTaskId(),toNextTask.getParentTaskuuid(),fromTask.getUuid(),updated);
                                        //Update UI
                                        new MyTask().execute(true);
                                        //Get Account
                                        mCredential.setSelectedAccountName(fromTask.getAccountName());
                                        mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        String fromTaskListId = fromTask.getTasklistId();
                                        String fromTaskId = fromTask.getTaskId();
                                        String toParentTaskuuid = toNextTask.getParentTaskuuid();
                                        String toParentTaskId = toNextTask.getParentTaskId();
                                        // With no parent uuid the move carries no parent, which
                                        // places the task first at top level.
                                        if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                            //请求移动
                                            if (toParentTaskuuid.equals("")) {
                                                //Move Event
                                                com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                        .move(fromTaskListId,fromTaskId)
                                                        .execute();
                                                long TimeMill = moveFromeTask.getUpdated().getValue();
                                                //修改数据库
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                            } else {
                                                if (!toParentTaskId.equals("")) {
                                                    //Move Event
                                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                            .move(fromTaskListId,fromTaskId)
                                                            .setParent(toParentTaskId)
                                                            .execute();
                                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                                    //修改数据库
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                }
                                            }
                                        }
                                    } else if (deepLevelNext < deepLevelPrevious) {
                                        // The row below is shallower: the task follows toTask at
                                        // toTask's level.
                                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity,1,toTask.getParentTaskId(),toTask.getParentTaskuuid(),fromTask.getUuid(),updated);
                                        //Update UI
                                        new MyTask().execute(true);
                                        //Get Account
                                        mCredential.setSelectedAccountName(fromTask.getAccountName());
                                        mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        String fromTaskListId = fromTask.getTasklistId();
                                        String fromTaskId = fromTask.getTaskId();
                                        String toParentTaskuuid = toTask.getParentTaskuuid();
                                        String toParentTaskId = toTask.getParentTaskId();
                                        String toTaskUuid = toTask.getUuid();
                                        String toTaskId = toTask.getTaskId();
                                        if (!fromTaskListId.trim ().equals("") && !fromTaskId.trim ().equals("")) {
                                            //请求移动
                                            if (toParentTaskuuid.equals("")) {
                                                //判断是否为第一项
                                                if (toTaskUuid.equals("")) {
                                                    //Move Event
                                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                            .move(fromTaskListId,fromTaskId)
                                                            .execute();
                                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                                    //修改数据库
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                } else {
                                                    if (!toTaskId.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(null)
                                                                .setPrevious(toTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    }
                                                }
                                            } else {
                                                if (!toParentTaskId.equals("")) {
                                                    //判断是否为第一项
                                                    if (toTaskUuid.equals("")) {
                                                        //Move Event
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(fromTaskListId,fromTaskId)
                                                                .setParent(toParentTaskId)
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                    } else {
                                                        if (!toTaskId.equals("")) {
                                                            //Move Event
                                                            com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                    .move(fromTaskListId,fromTaskId)
                                                                    .setParent(toParentTaskId)
                                                                    .setPrevious(toTaskId)
                                                                    .execute();
                                                            long TimeMill = moveFromeTask.getUpdated().getValue();
                                                            //修改数据库
                                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity,2,TimeMill,fromTask.getUuid());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (IOException e) {
                        // A failed request is only printed; the local database and the screen
                        // already show the new position, and no server time is stored for the
                        // move.
                        e.printStackTrace();
                    }
                }


            };
            // The work runs on the pool so database and network calls do not block the UI thread.
            cachedThreadPool.execute(task);
        } else {
            //Update UI
            new MyTask().execute(true);
        }


    }

    //Set Task list sort
    private void setSort(List<TaskTreeNode> ttns) {
        // Writes sort values in descending order of position: the first task gets the list size
        // and the last gets 1, so three tasks get 3, 2 and 1. A null list writes nothing; rows are
        // matched by uuid.
        if (ttns!=null) {
            int sort = ttns.size();
            for (TaskTreeNode task : ttns) {
                TinyCalendarDBHelperUtils.updatedTaskSort(mActivity, sort, task.getUuid());
                sort = sort - 1;
            }
        }
    }

    /**
     * Delete task
     */
    private void DeleteTask(final TaskTreeAdapter Adapter, final int position) {
        // Asks for confirmation; on Delete, the local update, the reload and the server delete run
        // in one runnable on the pool.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.deleted_this_task_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the work is queued.
                        dialog.dismiss();
                        //线程池
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // The node is looked up by the position captured at long-press
                                // time, in that section's adapter.
                                TaskTreeNode deleteTask = Adapter.getItem(position);
                                // One stamp serves both the deletion and the reparenting of the
                                // task's children.
                                long updated = Utils.getFutureTime();
                                //修改数据库
                                TinyCalendarDBHelperUtils.deletedTask(mActivity,1,deleteTask.getUuid(),updated);
                                // Children of the deleted task are moved to its parent locally,
                                // matching the server moves made below.
                                TinyCalendarDBHelperUtils.updateTaskParentByParentUUID(mActivity,1,deleteTask.getParentTaskId(),
                                        deleteTask.getParentTaskuuid(),deleteTask.getUuid(),updated);
                                //Update UI
                                MyTask = new MyTask();
                                // The reload is started before the server work, so the row
                                // disappears without waiting for the network.
                                MyTask.execute(true);
                                //启动后台刷新服务
                                new NullActivityHelper(mActivity).startRefreshDataService2();
                                //Delete network task
                                if (Utils.isDeviceOnline(getApplicationContext())) {
                                    // The server calls use the deleted task's account.
                                    mCredential.setSelectedAccountName(deleteTask.getAccountName());
                                    mService = new com.google.api.services.tasks.Tasks.Builder(
                                            transport, jsonFactory, mCredential)
                                            .setApplicationName(getString(R.string.app_name))
                                            .build();
                                    String tasklistId = deleteTask.getTasklistId();
                                    String taskId = deleteTask.getTaskId();
                                    // Local-only tasks are deleted only locally.
                                    if (!tasklistId.trim().equals("") && !taskId.trim().equals("")) {
                                        try {
                                            //请求删除
                                            mService.tasks().delete(tasklistId, taskId).execute();
                                            //谷歌服务端更新时间
                                            com.google.api.services.tasks.model.Task delTask = mService.tasks()
                                                    .get(tasklistId, taskId)
                                                    .execute();
                                            // After the delete the task is fetched again to read
                                            // the updated time the server gave it, which is stored
                                            // locally.
                                            long timeStamp = delTask.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, deleteTask.getUuid());
                                            // Children are re-parented on the server after the
                                            // delete and the fetch succeed; a null child list
                                            // skips this step.
                                            List<TaskTreeNode> childList = deleteTask.getChildList();
                                            if (childList != null) {
                                                //把这个任务的下级移到其父级下
                                                for (TaskTreeNode childTask : childList) {
                                                    // Children are moved on the server only when the
                                                    // child has a server id. Children of a top-level
                                                    // task are moved to the top level.
                                                    if (!childTask.getTaskId().trim().equals("")) {
                                                        //请求移动
                                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                                .move(childTask.getTasklistId(), childTask.getTaskId())
                                                                .setParent(deleteTask.getParentTaskId().trim().equals("") ? null : deleteTask.getParentTaskId())
                                                                .execute();
                                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                                        //修改数据库
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, childTask.getUuid());

                                                    }

                                                }


                                            }
                                        } catch (IOException e) {
                                            // An IOException at any step stops the remaining
                                            // server calls for this task; the local changes stay.
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        };
                        cachedThreadPool.execute(task);

                    }
                });
        // Cancel closes the dialog without changes.
        builder.setNegativeButton(getResources().getString(R.string.cancel_label),

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    //解除任务
    private void UnIndentTask(final TaskTreeAdapter Adapter,final int position) {
        // Moves a task one level up: its new parent is its current parent's parent, and on the
        // server it goes right after its former parent. Offline nothing changes, not even locally.
        if (Utils.isDeviceOnline(getApplicationContext())) {
            //线程池
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        TaskTreeNode ttn = Adapter.getItem(position);
                        // The parent link is set by treeMenuList, so this needs a node from a mode
                        // 1 tree.
                        TaskTreeNode parent = ttn.getParentTreeNode();
                        // Capitalised names hold the grandparent ids, read from the parent's own
                        // parent fields; lower-case names hold the former parent's ids, used as
                        // the previous sibling on the server.
                        String ParentTaskuuid = parent.getParentTaskuuid();
                        String ParentTaskId = parent.getParentTaskId();
                        String parentTaskUuid = parent.getUuid();
                        String parentTaskId = parent.getTaskId();
                        //修改数据库
                        long updated = Utils.getFutureTime();
                        // Locally the task takes the grandparent ids as its parent.
                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 2, ParentTaskId, ParentTaskuuid, ttn.getUuid(), updated);
                        //Update UI
                        MyTask = new MyTask();
                        MyTask.execute(true);
                        //Get Account
                        mCredential.setSelectedAccountName(ttn.getAccountName());
                        mService = new com.google.api.services.tasks.Tasks.Builder(transport, jsonFactory, mCredential)
                                .setApplicationName(getString(R.string.app_name))
                                .build();
                        String fromTaskListId = ttn.getTasklistId();
                        String fromTaskId = ttn.getTaskId();
                        // Local-only tasks skip the server move.
                        if (!fromTaskListId.trim().equals("") && !fromTaskId.trim().equals("")) {
                            //请求移动
                            if (ParentTaskuuid.equals("")) {
                                //判断是否为第一项
                                if (parentTaskUuid.equals("")) {
                                    //Move Event
                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                            .move(fromTaskListId, fromTaskId)
                                            .execute();
                                    //修改数据库
                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, ttn.getUuid());
                                } else {
                                    // For a top-level target, a former parent with a server id
                                    // becomes the previous sibling so the task appears right after
                                    // it; without that id nothing is sent.
                                    if (!parentTaskId.equals("")) {
                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                .move(fromTaskListId, fromTaskId)
                                                .setParent(null)
                                                .setPrevious(parentTaskId)
                                                .execute();
                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                        //修改数据库
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, ttn.getUuid());
                                    }
                                }
                            } else {
                                //判断是否为第一项
                                if (parentTaskUuid.equals("")) {
                                    //Move Event
                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                            .move(fromTaskListId, fromTaskId)
                                            .setParent(ParentTaskId)
                                            .execute();
                                    // For a nested target, the task moves under the grandparent's
                                    // server id.
                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, ttn.getUuid());
                                } else {
                                    // The same move, also placing the task right after its former
                                    // parent.
                                    if (!parentTaskId.equals("")) {
                                        //Move Event
                                        com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                                .move(fromTaskListId, fromTaskId)
                                                .setParent(ParentTaskId)
                                                .setPrevious(parentTaskId)
                                                .execute();
                                        long TimeMill = moveFromeTask.getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, ttn.getUuid());
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            cachedThreadPool.execute(task);
        }
    }


    //缩进任务
    private void IndentTask(final TaskTreeAdapter Adapter, final int position) {
        // Indents a task under the nearest earlier row of the same depth; offline nothing changes.
        if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
            //线程池
            Runnable task1 = new Runnable() {
                @Override
                public void run() {
                    try {
                        TaskTreeNode ttn = Adapter.getItem(position);
                        // The loop walks the section in display order. Rows of other depths are
                        // skipped, each same-depth row before the task replaces the candidate
                        // parent, and reaching the task stops the loop, so the last one seen wins.
                        // With A(0), A1(1), B(0), indenting B skips A1, picks A and stops at B.
                        int doWantLevel = ttn.getDeepLevel();
                        String ParentTaskId = ttn.getParentTaskId();
                        String ParentTaskuuid = ttn.getParentTaskuuid();
                        for (TaskTreeNode parent : Adapter.getData()) {
                            int parentLevel = parent.getDeepLevel();
                            if (parentLevel != doWantLevel) {//跳过不是同级的
                                continue;
                            }
                            if (ttn.getUuid().equals(parent.getUuid())) {
                                break;
                            }
                            //同级的上一项作为新的父级
                            ParentTaskId = parent.getTaskId();
                            // With no earlier same-depth row, ParentTaskId and ParentTaskuuid keep
                            // the task's current parent and are written back unchanged.
                            ParentTaskuuid = parent.getUuid();
                        }

                        //修改数据库
                        long updated = Utils.getFutureTime();
                        // The local parent change comes first, then the reload.
                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 2, ParentTaskId, ParentTaskuuid, ttn.getUuid(), updated);
                        //Update UI
                        MyTask = new MyTask();
                        MyTask.execute(true);
                        //Get Account
                        if (Utils.isDeviceOnline(getApplicationContext())) {
                            // Connectivity is checked again before the server call.
                            mCredential.setSelectedAccountName(ttn.getAccountName());
                            mService = new com.google.api.services.tasks.Tasks.Builder(
                                    transport, jsonFactory, mCredential)
                                    .setApplicationName(getString(R.string.app_name))
                                    .build();
                            String fromTaskListId = ttn.getTasklistId();
                            String fromTaskId = ttn.getTaskId();
                            if (!fromTaskListId.trim().equals("") && !fromTaskId.trim().equals("")) {
                                // An empty parent uuid moves the task to the top level; otherwise
                                // it goes under the parent's server id, and a parent without one
                                // is not sent. No previous task is given, so on the server it
                                // becomes the first of its new siblings.
                                if (ParentTaskuuid.equals("")) {
                                    //请求移动
                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                            .move(ttn.getTasklistId(), ttn.getTaskId())
                                            .setParent(null)
                                            .execute();
                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                    //修改数据库
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, ttn.getUuid());
                                } else if (!ParentTaskId.equals("")) {
                                    com.google.api.services.tasks.model.Task moveFromeTask = mService.tasks()
                                            .move(ttn.getTasklistId(), ttn.getTaskId())
                                            .setParent(ParentTaskId)
                                            .execute();
                                    long TimeMill = moveFromeTask.getUpdated().getValue();
                                    //修改数据库
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, ttn.getUuid());
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            cachedThreadPool.execute(task1);
        }

    }

    //按父级构建任务树
    private List<TaskTreeNode> treeMenuList(List<TaskTreeNode> allTaskTree, String parentId) {
        //循环递归列表
        TaskTreeNode parent;
        // Depth-first build: each task whose parent uuid equals parentId is copied into a new node
        // linked to its parent and appended to Children, then recursion adds its own children
        // right after it, giving pre-order. Input [B (child of A), A, C] gives [A, B, C]. Tasks
        // whose parent uuid matches no reached task are not added.
        for (TaskTreeNode task : allTaskTree) {
            // parent is reset for each task, so a top-level task, whose parent uuid matches no
            // node, gets null.
            parent = null;
            if (task.getParentTaskuuid().equals(parentId)) {
                //从内存中获取其父层
                for (TaskTreeNode mt : Children) {
                    // The parent was appended before the recursion that reaches its children, so
                    // searching Children finds it.
                    if (mt.getUuid().equals(task.getParentTaskuuid())) {
                        parent = mt;
                        break;
                    }
                }
                TaskTreeNode a = new TaskTreeNode(parent,
                        task.getId(), task.getTitle(), task.getAccountName(),
                        task.getTaskId(), task.getUuid(),
                        task.getSort(), task.getUpdated(),
                        task.getIsDelete(), task.getIcon(),
                        task.getTasklistId(), task.getListuuid(),
                        task.getParentTaskId(), task.getParentTaskuuid(),
                        task.getCompletedParent(), task.getDue(),
                        task.getUpdateTime(), task.getCompletedTime(),
                        task.getNote());
                Children.add(a);
                // Completed nodes are also recorded in CompletedTasks.
                if (a.getCompletedTime() > 0) {
                    CompletedTasks.add(a);
                }
                treeMenuList(allTaskTree, task.getUuid());
            }
        }
        // Returns the shared accumulator itself, not a copy.
        return Children;
    }

    //设置任务完成/取消完成
    private void setCompletedTasks(final TaskTreeNode finalTask) {
        // Toggles completion: a task with completedTime 0 is completed together with its open
        // children, otherwise the tasks found through its completedParent value are reopened.
        // These database calls run on the UI thread; only the server sync goes to the pool.
        long completedTime = finalTask.getCompletedTime();
        if (completedTime == 0) {
            // Children still open in the same list are completed with the task.
            List<TaskTreeNode> ttns = TinyCalendarDBHelperUtils.getNoCompletedChildTask(mActivity, finalTask.getListuuid(), finalTask.getUuid());
            // The same completion date and update stamp are written to the task and to each child.
            long completedDate = Utils.getNowDate();
            long updateTime = Utils.getFutureTime();
            //修改自身完成的时间
            TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, completedDate, finalTask.getUuid(), finalTask.getUuid(), updateTime);
            // The task's own uuid is passed as the fourth argument for itself and for every child;
            // reopening looks tasks up by the node's completedParent value.
            if (ttns != null) {
                for (TaskTreeNode tn2 : ttns) {
                    //修改子级完成的时间
                    TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, completedDate, finalTask.getUuid(), tn2.getUuid(), updateTime);
                }

            }
            // Update UI
            MyTask = new MyTask();
            MyTask.execute(true);
        } else {
            long updateTime = Utils.getFutureTime();
            // Reopening sets completed time 0 on each task getParentTask returns, each with its
            // own uuid as the fourth argument.
            List<TaskTreeNode> ttns = TinyCalendarDBHelperUtils.getParentTask(mActivity, finalTask.getCompletedParent());
            if (ttns != null) {
                for (TaskTreeNode tn2 : ttns) {
                    //修改父级完成的时间
                    TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, 0, tn2.getUuid(), tn2.getUuid(), updateTime);
                }
            }
            // Update UI
            MyTask = new MyTask();
            MyTask.execute(true);
        }
        // The background refresh service starts after the local change.
        new NullActivityHelper(this).startRefreshDataService2();
        // Syncs every task of this account that getTaskBySync returns, in the order returned, not
        // only the toggled task.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Offline only the local change is kept.
                if (Utils.isDeviceOnline(getApplicationContext())) {
                    mCredential.setSelectedAccountName(finalTask.getAccountName());
                    mService = new com.google.api.services.tasks.Tasks.Builder(
                            transport, jsonFactory, mCredential)
                            .setApplicationName(getString(R.string.app_name))
                            .build();
                    //获取待同步的任务，按顺序更新
                    List<Map<String, Object>> mapList = TinyCalendarDBHelperUtils.getTaskBySync(mActivity, finalTask.getAccountName());
                    // An empty result sends nothing.
                    if (mapList.size() > 0) {
                        for (Map<String, Object> map5 : mapList) {
                            String uuid = map5.get("uuid").toString();
                            long updateTime = (long) map5.get("updateTime");
                            String tasklistId = map5.get("taskListId").toString();
                            String taskId = map5.get("taskId").toString();
                            String title = map5.get("Title").toString();
                            long due = (long) map5.get("Due");
                            long completedTime = (long) map5.get("completedTime");
                            String note = map5.get("note").toString();
                            // Rows without server ids are skipped.
                            if (!tasklistId.trim().equals("") && !taskId.trim().equals("")) {
                                if (completedTime == 0) {
                                    //请求更新
                                    try {
                                        // The server copy is fetched first for its updated time;
                                        // only a newer local update time overwrites it.
                                        com.google.api.services.tasks.model.Task getTask = mService.tasks()
                                                .get(tasklistId, taskId)
                                                .execute();
                                        long timeStamp = getTask.getUpdated().getValue();
                                        // A local time of 2,000 against a server time of 1,500
                                        // sends the update; an equal or later server time leaves
                                        // the server copy as it is.
                                        if (updateTime > timeStamp) {
                                            getTask.setTitle(title);
                                            // A due of 0 means no due date and clears it on the
                                            // server.
                                            if (due == 0) {
                                                getTask.setDue(null);
                                            } else {
                                                DateTime dueTime = new DateTime(due);
                                                getTask.setDue(dueTime);
                                            }
                                            // Open tasks get status "needsAction" with no
                                            // completion time.
                                            getTask.setStatus("needsAction");
                                            getTask.setCompleted(null);
                                            getTask.setNotes(note);
                                            mService.tasks()
                                                    .update(tasklistId, taskId, getTask)
                                                    .execute();
                                            // The stored time is read from getTask after the
                                            // update call.
                                            long TimeMill = getTask.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, uuid);
                                        }
                                    } catch (IOException e) {
                                        // An IOException skips this task only; the loop goes on
                                        // with the next row.
                                        e.printStackTrace();
                                    }
                                } else {
                                    //请求更新
                                    try {
                                        com.google.api.services.tasks.model.Task getTask = mService.tasks()
                                                .get(tasklistId, taskId)
                                                .execute();
                                        long timeStamp = getTask.getUpdated().getValue();
                                        if (updateTime > timeStamp) {
                                            getTask.setTitle(title);
                                            if (due == 0) {
                                                getTask.setDue(null);
                                            } else {
                                                DateTime dueTime = new DateTime(due);
                                                getTask.setDue(dueTime);
                                            }
                                            // Completed tasks get status "completed" with the
                                            // completion time built from the local milliseconds
                                            // value.
                                            getTask.setStatus("completed");
                                            DateTime completedDateTime = new DateTime(completedTime);
                                            getTask.setCompleted(completedDateTime);
                                            getTask.setNotes(note);
                                            mService.tasks()
                                                    .update(tasklistId, taskId, getTask)
                                                    .execute();
                                            long TimeMill = getTask.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, TimeMill, uuid);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }
                }
            }
        };
        cachedThreadPool.execute(task);
    }

    //长按排序
    private void reorderTask() {

        // Turns on dragging in every section: adapters switch to selected state and redraw, lists
        // accept sorting, and each controller is set again as floating-view manager and touch
        // listener.
        for (int i = 0; i < dslvs.size(); i++) {
            taskAdapter.get(i).setSelected(true);
            taskAdapter.get(i).notifyDataSetChanged();
            dslvs.get(i).setListState(true);
            dslvs.get(i).setLongClickable(true);
            scs.get(i).setSortEnabled(true);
            dslvs.get(i).setFloatViewManager(scs.get(i));
            dslvs.get(i).setOnTouchListener(scs.get(i));
        }
        // isReorder keeps reloads during reordering sortable; the menu then shows save in place of
        // add, the sort toggle and delete-completed.
        isReorder = true;
        add.setVisible(false);
        menuItem.setVisible(false);
        menuItem1.setVisible(false);
        save.setVisible(true);

    }

    //删除所有已完成的任务
    private void DeleteAllCompletedTasks() {
        // Confirms, then marks completed tasks deleted in every list of every account locally,
        // reloads, and removes them on the server on the pool thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.Delete_completed_tasks_title));
        builder.setMessage(getResources().getString(R.string.Delete_completed_tasks_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //get account
                        List<AccountDao> accountDaoList = new ArrayList<>();
                        // The local step runs on the UI thread.
                        List<Map<String, Object>> cursor = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                        for (Map<String, Object> map1 : cursor) {
                            AccountDao accountDao = new AccountDao();
                            accountDao.set_id((int) map1.get("_id"));
                            accountDao.setName(map1.get("summary").toString());
                            accountDao.setType(1);
                            accountDaoList.add(accountDao);
                        }
                        for (AccountDao a : accountDaoList) {
                            String accountName=a.getName();
                            // Each account's lists are read with getTaskList and handled one by
                            // one.
                            List<Map<String, Object>> taskList = TinyCalendarDBHelperUtils.getTaskList(mActivity, accountName,"");
                            if (taskList.size()>0) {
                                for (int j = 0; j < taskList.size();j++ ) {
                                    //更新本地
                                    long updated = Utils.getFutureTime();
                                    String listuuid = taskList.get(j).get("uuid").toString();
                                    // Each list gets its own stamp.
                                    TinyCalendarDBHelperUtils.deletedTaskByListCompleteuuid(mActivity, 1, listuuid, updated);
                                }
                            }
                        }
                        //Show UI
                        MyTask = new MyTask();
                        MyTask.execute(true);
                        //启动后台刷新服务
                        new NullActivityHelper(mActivity).startRefreshDataService2();
                        //删除网络数据
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // Offline the server copies remain; only the local rows are
                                // marked.
                                if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
                                    List<AccountDao> accountDaoList = new ArrayList<>();
                                    List<Map<String, Object>> cursor = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                                    for (Map<String, Object> map1 : cursor) {
                                        AccountDao accountDao = new AccountDao();
                                        accountDao.set_id((int) map1.get("_id"));
                                        accountDao.setName(map1.get("summary").toString());
                                        accountDao.setType(1);
                                        accountDaoList.add(accountDao);
                                    }
                                    for (AccountDao a : accountDaoList) {
                                        String accountName=a.getName();
                                        // Each account gets its own service instance.
                                        mCredential.setSelectedAccountName(accountName);
                                        mService = new com.google.api.services.tasks.Tasks.Builder(
                                                transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        //获取已删除的完成任务
                                        List<Map<String, Object>> mapList = TinyCalendarDBHelperUtils.getCompletedDeleteTasks(mActivity, accountName);
                                        // The rows come from getCompletedDeleteTasks for this
                                        // account.
                                        if (mapList.size() > 0) {
                                            for (int i = 0; i< mapList.size();i++){
                                                String uuid = mapList.get(i).get("uuid").toString();
                                                String tasklistId = mapList.get(i).get("taskListId").toString();
                                                String taskId = mapList.get(i).get("taskId").toString();
                                                // Rows without server ids are skipped.
                                                if (!tasklistId.equals("") && !taskId.equals("")) {
                                                    try {
                                                        //删除
                                                        mService.tasks().delete(tasklistId, taskId).execute();
                                                        //获取更新时间
                                                        com.google.api.services.tasks.model.Task getTaskRs = mService.tasks()
                                                                .get(tasklistId, taskId)
                                                                .execute();
                                                        // After deletion the task is fetched again for its
                                                        // updated time, which is stored locally.
                                                        long updateTime1 = getTaskRs.getUpdated().getValue();
                                                        //更新本地
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updateTime1, uuid);
                                                    } catch (IOException e) {
                                                        // A failure skips that task and the loop continues.
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        };
                        cachedThreadPool.execute(task);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    //删除本清单中已完成的所有任务
    private void DeleteListCompletedTasks(final String checkUuid) {
        // Same flow as DeleteAllCompletedTasks, limited to the list whose uuid is checkUuid.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.Delete_completed_tasks_title));
        builder.setMessage(getResources().getString(R.string.Delete_completed_list_tasks_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //更新本地
                        long updated = Utils.getFutureTime();
                        // The local step touches this list only.
                        TinyCalendarDBHelperUtils.deletedTaskByListCompleteuuid(mActivity, 1, checkUuid, updated);
                        //Show UI
                        MyTask = new MyTask();
                        MyTask.execute(true);
                        //启动后台刷新服务
                        new NullActivityHelper(mActivity).startRefreshDataService2();
                        //删除网络数据
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                // The server step still walks every account but sends only rows
                                // whose list uuid equals checkUuid.
                                if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
                                    List<AccountDao> accountDaoList = new ArrayList<>();
                                    List<Map<String, Object>> cursor = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                                    for (Map<String, Object> map1 : cursor) {
                                        AccountDao accountDao = new AccountDao();
                                        accountDao.set_id((int) map1.get("_id"));
                                        accountDao.setName(map1.get("summary").toString());
                                        accountDao.setType(1);
                                        accountDaoList.add(accountDao);
                                    }
                                    for (AccountDao a : accountDaoList) {
                                        String accountName=a.getName();
                                        mCredential.setSelectedAccountName(accountName);
                                        mService = new com.google.api.services.tasks.Tasks.Builder(
                                                transport, jsonFactory, mCredential)
                                                .setApplicationName(getString(R.string.app_name))
                                                .build();
                                        //获取已删除的完成任务
                                        List<Map<String, Object>> mapList = TinyCalendarDBHelperUtils.getCompletedDeleteTasks(mActivity, accountName);
                                        if (mapList.size() > 0) {
                                            for (int i = 0; i< mapList.size();i++){
                                                String uuid = mapList.get(i).get("uuid").toString();
                                                String tasklistId = mapList.get(i).get("taskListId").toString();
                                                String taskId = mapList.get(i).get("taskId").toString();
                                                String listUuid = mapList.get(i).get("listuuid").toString();
                                                if (!tasklistId.equals("") && !taskId.equals("") && listUuid.equals(checkUuid)) {
                                                    try {
                                                        //删除
                                                        mService.tasks().delete(tasklistId, taskId).execute();
                                                        //获取更新时间
                                                        com.google.api.services.tasks.model.Task getTaskRs = mService.tasks()
                                                                .get(tasklistId, taskId)
                                                                .execute();
                                                        long updateTime1 = getTaskRs.getUpdated().getValue();
                                                        //更新本地
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updateTime1, uuid);
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        };
                        cachedThreadPool.execute(task);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel_label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }



    /**
     * Drag controller bound to one section's list and adapter; drags start only from a row's move
     * handle.
     */
    public class SectionController extends DragSortController {
        private TaskTreeAdapter Adapter;
        DragSortListView mDslv;

        public SectionController(DragSortListView dslv, TaskTreeAdapter mfAdapter) {
            super(dslv);
            // Touches outside the view with id iv_move_item do not start a drag.
            setDragHandleId(R.id.iv_move_item);
            mDslv = dslv;
            Adapter = mfAdapter;
        }

        @Override
        public View onCreateFloatView(int position) {
            // The floating row is a fresh view from the adapter, since no convert view is passed.
            return Adapter.getView(position, null, mDslv);
        }


        /**
         * Left empty so nothing happens when the floating view goes away.
         */
        @Override
        public void onDestroyFloatView(View floatView) {
            //do nothing override
        }

        @Override
        public void onDragFloatView(View floatView, Point position,
                                    Point touch) {
            //do nothing override
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // Returns the row under the handle, or the no-hit value of DragSortController when the
            // touch misses every handle.
            return super.dragHandleHitPosition(ev);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 1 from the add screen counts as an added task.
        if (requestCode == TasksUtils.ADD_REQUESTCODE && resultCode == 1) {
            // The counter starts at 1 when missing and otherwise grows by one, written with commit
            // before the rating dialog helper runs.
            if (sp.contains("add_event_count")) {
                int addCount = sp.getInt("add_event_count", 0);
                sp.edit().putInt("add_event_count", addCount+1).commit();
            } else {
                sp.edit().putInt("add_event_count", 1).commit();
            }
            //评论
            Utils.showStarDialogToAdd(mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_completed:
                // The single-list mode opens the completed tasks of this list, passing its name
                // and uuid; other modes open completed tasks of all lists.
                if (intentCode == TasksUtils.CODE_LIST) {
                    Intent i=new Intent(mActivity, CompletedTaskShowActivity.class);
                    i.putExtra("Taskcode",TasksUtils.CODE_ACCOUNTCOMPLETED);
                    i.putExtra("ListName",ListName);
                    i.putExtra("listUUID",listUUID);
                    startActivity(i);
                } else {
                    Intent i=new Intent(mActivity, CompletedTaskShowActivity.class);
                    i.putExtra("Taskcode",TasksUtils.CODE_COMPLETED);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes data refresh to notify changes
        MyTask = new MyTask();
        // Reloads every time the screen returns, including after the add and edit screens;
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of waiting in
        // the serial queue that execute uses.
        MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MyTask != null) {
            // cancel(true) keeps onPostExecute from running, so setData does not touch the views
            // of a destroyed activity; loads not stored in MyTask are not cancelled.
            MyTask.cancel(true);
        }
        // shutdown lets queued server work finish but refuses new tasks.
        cachedThreadPool.shutdown();
    }
}
