/*
 * Shows Google Tasks data kept in the app's local database in two panes, and pushes the user's
 * edits back to the Tasks service. The left pane is built by getData and initDate on the calling
 * thread: four fixed entries with counts, then each account's task lists. The right pane is filled
 * by MyTask, which runs getDataShow in the background and setData on the main thread, creating one
 * drag-sortable section per list. Which rows load depends on intentCode, listUUID,
 * click_code_complete, showType and isReorder, so callers set these before starting a new MyTask.
 * Edits are written to the database first and a reload follows; when the device is online, a pool
 * thread repeats the change through the Tasks API and stores the server's updated stamp. onAttach
 * must run before onCreate, which reads mActivity and sp.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.activity.DialogCreateListTaskActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AccountDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.helper.CalenAccountHelper;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.TreeUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.RefreshDataService;
import com.dslv.DragSortController;
import com.dslv.DragSortListView;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives host calls through Activity2FragmentInterface and handles its own buttons and popup
 * rows in one onClick that switches on the view id. Of the host calls, only myResult does any
 * work; jump2Date and set2Today are empty. Every view registered with setOnClickListener(this)
 * therefore needs a matching case in onClick.
 */
public class TasksTabletFragment extends Fragment implements Activity2FragmentInterface, View.OnClickListener {

    /**
     * Left-pane list views, one per account, in _id order. Index i here lines up with accAdapter,
     * scs_list, account and add, which initDate clears and refills together. reorderList,
     * reorderFinish and the list drop listener walk these lists by that shared index, so the lists
     * must stay the same length.
     */
    public List<DragSortListView> dslvs_list = new ArrayList<DragSortListView>();
    /**
     * Right-pane section views. In the normal pane, index j lines up with taskAdapter and
     * scs_task, which the section listeners reach through their captured finali. The completed
     * pane reuses this list alongside taskComAdapter instead, so its contents describe whichever
     * pane setData built last.
     */
    public List<DragSortListView> dslvs_task = new ArrayList<DragSortListView>();
    public List<SectionController> scs_list = new ArrayList<>();
    public List<SectionControllerShow> scs_task = new ArrayList<>();
    /**
     * TextViews that initDate makes for each account: the header showing the account name here,
     * and in add the add-new-list row under that account's lists. They are only kept for reference
     * and are cleared and rebuilt on every initDate call.
     */
    public List<TextView> account = new ArrayList<TextView>();
    public List<TextView> add = new ArrayList<TextView>();
    public List<TaskListAdapter> accAdapter = new ArrayList<TaskListAdapter>();
    /**
     * Scratch lists filled by treeMenuList: Children collects tree rows in display order, and
     * CompletedTasks collects those with a completion time. getDataShow clears both before each
     * tree build and copies Children out, because treeMenuList returns this same list object.
     */
    public List<TaskTreeNode> Children = new ArrayList<TaskTreeNode>();
    public List<TaskTreeNode> CompletedTasks = new ArrayList<TaskTreeNode>();
    /**
     * Header TextViews added above sections, either in the all-lists view of the normal pane or in
     * the completed pane. Both setData branches clear the list before adding new headers.
     */
    public List<TextView> taskLists = new ArrayList<TextView>();
    public List<TaskTreeAdapter> taskAdapter = new ArrayList<TaskTreeAdapter>();
    /**
     * Adapters of the completed pane. Each has the same index as the list view built in the same
     * setData pass, so a row listener can find its section through finali.
     */
    public List<TaskCompletedShowAdapter> taskComAdapter = new ArrayList<>();
    /**
     * Rows of the overflow popup: linear1 toggles the display mode and linear2 deletes completed
     * tasks. They are looked up again each time the popup is inflated and send their clicks back
     * to onClick.
     */
    public LinearLayout menuItem;
    public LinearLayout menuItem1;
    public TextView te_cancel;
    /**
     * Shared by every Tasks.Builder call in this class. The service object is rebuilt for each
     * operation, so it picks up the account name set on mCredential just before.
     */
    public HttpTransport transport = new NetHttpTransport();
    public JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Runs the network work, plus some database work, of the delete, complete, drag and indent
     * actions. onDestroy shuts it down; after that the executor rejects new submissions with
     * RejectedExecutionException, while tasks already queued still run.
     */
    public ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Section headers keyed by list uuid, each built from the list title, two spaces, two dashes,
     * two spaces and the account name. getDataShow clears and refills it under the fragment lock,
     * and setData reads it for the all-lists view and the completed pane.
     */
    public Map<String, String> Titles = new HashMap<>();
    public View view;
    private int titleColor;
    private Drawable iv_add;
    private Drawable iv_move;
    private int titleTexSize;
    private int backgoundColor;
    private DragSortListView dslv_top;
    private LinearLayout layout_showList;
    private Activity mActivity;
    private GoogleAccountCredential mCredential;
    private Dialog dialog;
    /**
     * Every selectable left-pane entry: four fixed ones whose uuid is their side-bar code, then
     * one per task list. refreshAdapter only reads the uuid values, to decide whether checkUuid
     * still names an entry after a rebuild.
     */
    private ArrayList<Map<String, Object>> adapterBackgound;
    private TasksTopListAdapter topAdapter;
    /**
     * Maps each account to its task lists, as returned by getData. Because it is a HashMap, its
     * iteration order is not the _id order getData sorts by; initDate sorts the keys again before
     * laying out the accounts.
     */
    private Map<AccountDao, List<TasksListInfo>> maps = new HashMap<AccountDao, List<TasksListInfo>>();
    /**
     * GMT, used for day boundaries. Local today's year, month and day are copied into a GMT
     * calendar at midnight, and completion dates are formatted in GMT for the today filter.
     */
    private TimeZone timeZone;
    /**
     * Calendar in the zone from Utils.getMyTimeZone, read only for today's year, month and day. It
     * is created once in initView, so every later load uses the date that was current when the
     * view was built.
     */
    private Calendar TodayCalender;
    /**
     * The order_tasks_list preference, re-read before each left-pane rebuild and passed to
     * getTaskList as the list order. When it equals "1", the list long-press dialog hides its
     * reorder option.
     */
    private String Sort = "";
    /**
     * The loader created most recently. Each reload replaces it with a new instance, so onDestroy
     * can cancel only the latest one; earlier loads that are still running finish on their own.
     */
    private MyTask MyTask;
    /**
     * Tasks client that each network action rebuilds after calling
     * mCredential.setSelectedAccountName. Every request therefore goes out as the account that
     * owns the task or list being changed.
     */
    private Tasks mService = null;
    /**
     * Current view of the right pane: CODE_TODAY, CODE_INCOMING, CODE_ALL, CODE_COMPLETED, or
     * CODE_LIST for a single list. It selects the getDataShow branch, the popup rows shown, the
     * long-press menu, and the type extra sent when adding a task.
     */
    private int intentCode = -1;
    private boolean isLight;
    private int titleColor1;
    /**
     * Uuid of the highlighted left-pane entry. Fixed entries use their code as text, for example
     * "1101" for today, while lists use their own uuid. refreshAdapter resets it to the today code
     * when no entry matches any more.
     */
    private String checkUuid;
    /**
     * Uuid of the list last tapped in the left pane. getDataShow loads this list when intentCode
     * is CODE_LIST, or when the completed pane was opened from it (click_code_complete 2). re_add
     * also sends it with a new task.
     */
    private String listUUID;
    private Drawable menuItemColor;
    private LinearLayout layout_more;
    private LinearLayout layout_showTask;
    private LinearLayout layout_viewCompleted;
    private TextView tv_hint;
    private TextView tv_hint_complete;
    private Drawable meun_move;
    private PopupWindow popupWindow;
    private SharedPreferences sp;
    /**
     * Read once in onAttach from preferences_google_task_completed and passed to the today and
     * list queries. A change to that preference takes effect only after the fragment is attached
     * again.
     */
    private boolean isShowComplete;
    /**
     * Built in onAttach in the home time zone from preferences and handed to the host in
     * onCreateView.
     */
    private GregorianCalendar mNowCalendar;
    private Fragment2ActivityInterface mFragment2ActivityInterface;
    private int lineColor;
    private int meunBackgound;
    /**
     * Rows last loaded by getDataShow, keyed by "today", "Incoming", "list" or a list uuid. MyTask
     * replaces the map and setData reads it, both while holding the fragment's monitor, so a
     * render and a load never interleave.
     */
    private Map<String, List<TaskTreeNode>> infos = new HashMap<String, List<TaskTreeNode>>();
    /**
     * Display mode from the taskShowType preference. With 1, rows are built into a parent-child
     * tree by treeMenuList and each row's sort value is rewritten; with 2, rows stay flat as
     * queried. Only tree mode offers reorder, indent and unindent in the long-press menu.
     */
    private int showType = 1;
    private int hintColor;
    private LinearLayout layout_showTask_complete;
    private LinearLayout linear_complete;
    private LinearLayout linear_show;
    /**
     * True while the task sections are in drag mode; reorderTask sets it and recoveryView clears
     * it. setData reads it to rebuild sections already in drag mode, and while it is set the
     * add-list rows ignore taps and initDate keeps the account lists disabled.
     */
    private boolean isReorder = false;
    /**
     * Values sent in the code extra: CODE_ADDNEWLIST and CODE_EDITLIST go to the list dialog, and
     * CODE_ADDNEW goes to the task dialog.
     */
    private static final int CODE_ADDNEWLIST = 1105;
    private static final int CODE_ADDNEW = 1012;
    private static final int CODE_EDITLIST = 1106;
    //侧边栏按钮点击代码
    private static final int CODE_TODAY = 1101;
    private static final int CODE_INCOMING = 1102;
    private static final int CODE_ALL = 1103;
    private static final int CODE_LIST = 1100;
    private static final int CODE_COMPLETED = 1110;
    private int titleSumTextSize;
    /**
     * OAuth scope list handed to GoogleAccountCredential in initView; every API call in this class
     * uses that credential.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/tasks"};
    /**
     * Which right-hand pane is showing: -1 is the normal task pane, 1 shows the completed tasks of
     * every list, and 2 the completed tasks of listUUID. MyTask records it when a load starts and
     * skips rendering if it has changed; setData uses it to pick which layout to fill.
     */
    private int click_code_complete = -1;

    /**
     * Sorts today's tasks by due time, latest first: a due of 200 comes before one of 100.
     * Comparing the longs directly, rather than returning their difference cast to int, keeps
     * large gaps from overflowing. Equal dues return 0, so Collections.sort, which is stable,
     * keeps those tasks in their loaded order.
     */
    static Comparator<TaskTreeNode> todayComparator = new Comparator<TaskTreeNode>() {
        @Override
        public int compare(TaskTreeNode taskTreeNode, TaskTreeNode t1) {
            if (taskTreeNode.getDue() > t1.getDue()) {
                return -1;
            } else if (taskTreeNode.getDue() == t1.getDue()) {
                return 0;
            } else {
                return 1;
            }
        }
    };

    /**
     * Same comparison in ascending order for the incoming view: a due of 100 comes before one of
     * 200.
     */
    static Comparator<TaskTreeNode> InComingComparator = new Comparator<TaskTreeNode>() {
        @Override
        public int compare(TaskTreeNode taskTreeNode, TaskTreeNode t1) {
            if (taskTreeNode.getDue() < t1.getDue()) {
                return -1;
            } else if (taskTreeNode.getDue() == t1.getDue()) {
                return 0;
            } else {
                return 1;
            }
        }
    };


    /**
     * Lets code on pool threads ask for a left-pane rebuild. setCompletedTasks and setCompleted
     * send what 1, and the message is handled on the Looper of the thread that constructed the
     * fragment, where getData and initDate can touch views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                // The list order is re-read first because getData passes Sort to the list query.
                // The rebuild then refreshes the today, incoming and all counts after a change in
                // completion.
                Sort = sp.getString("order_tasks_list", "0");
                maps = getData();
                initDate();
            }
            // Returning false lets the Handler's own handleMessage run as well; the base Handler's
            // version does nothing.
            return false;
        }
    });

    /**
     * Runs after onAttach, which set mActivity and sp; every line here depends on both. It picks
     * the theme colors, drawables and text sizes, then starts on the today view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Utils.isLightMode decides the palette once. Every color and drawable that initView and
        // initDate apply is chosen here, so a theme change shows only after the fragment is
        // created again.
        isLight = Utils.isLightMode(mActivity);
        if (isLight) {
            titleColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.text_black20);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.white);
            iv_move = ContextCompat.getDrawable(mActivity, R.drawable.white_arrange_views_drag);
            iv_add = ContextCompat.getDrawable(mActivity, R.drawable.white_task_view_new_list);
            lineColor = ContextCompat.getColor(mActivity, R.color.text_black28);
            meun_move = ContextCompat.getDrawable(mActivity, R.drawable.white_more);
            meunBackgound = ContextCompat.getColor(mActivity, R.color.meun_white);
            hintColor = ContextCompat.getColor(mActivity, R.color.text_black20);
            menuItemColor = ContextCompat.getDrawable(mActivity, R.drawable.tablet_task_show_menu_white);

        } else {
            titleColor = ContextCompat.getColor(mActivity, R.color.white);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.white2);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.theme_dark3);
            iv_move = ContextCompat.getDrawable(mActivity, R.drawable.dark_arrange_views_drag);
            iv_add = ContextCompat.getDrawable(mActivity, R.drawable.dark_task_view_new_list);
            lineColor = ContextCompat.getColor(mActivity, R.color.white7);
            meun_move = ContextCompat.getDrawable(mActivity, R.drawable.dark_more);
            meunBackgound = ContextCompat.getColor(mActivity, R.color.menu_dark);
            hintColor = ContextCompat.getColor(mActivity, R.color.white2);
            menuItemColor = ContextCompat.getDrawable(mActivity, R.drawable.tablet_task_show_menu_drak);


        }
        // A fontSize of 1 gives 16 sp titles and 14 sp subtitles; any other value gives 15 and 13.
        if (MyApplication.fontSize == 1) {
            titleTexSize = 16;
            titleSumTextSize = 14;
        } else {
            titleTexSize = 15;
            titleSumTextSize = 13;
        }
        // showType is read from taskShowType here and again each time the popup opens; getDataShow
        // uses this field rather than reading the preference itself.
        showType = sp.getInt("taskShowType", 1);
        // The starting selection is the today view, highlighted through its code as text.
        intentCode = CODE_TODAY;
        checkUuid = String.valueOf(CODE_TODAY);


    }

    /**
     * Inflates the layout and wires the fixed-entry list. No data is loaded here; onResume starts
     * the first loads after the views found by initView exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes mNowCalendar to the host through the interface cast in onAttach; the other
        // arguments are passed as they stand.
        mFragment2ActivityInterface.getDate2Show(mNowCalendar, 6, -1, false);
        view = inflater.inflate(R.layout.large_fragment_task, null);
        initView(view);
        dslv_top.setOnItemClickListener(topItemClicklistener);
        return view;
    }

    /**
     * Stores the activity, the shared preferences and the host interface, all of which onCreate
     * and onCreateView read.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mActivity keeps only the first Activity, while mFragment2ActivityInterface below always
        // takes the one passed in.
        if (mActivity == null) {
            mActivity = activity;
        }
        String PACKAGE_NAME = mActivity.getPackageName();
        // Opens the preferences file named after the package with the _preferences suffix, in
        // multi-process mode.
        sp = mActivity.getSharedPreferences(PACKAGE_NAME + "_preferences", mActivity.MODE_MULTI_PROCESS);
        // TimeZone.getTimeZone returns GMT for an ID it does not know, including the empty
        // default, so a missing preference gives a GMT calendar.
        mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
        isShowComplete = sp.getBoolean("preferences_google_task_completed", false);
        // The host must implement Fragment2ActivityInterface; otherwise this cast throws
        // ClassCastException and attaching fails.
        mFragment2ActivityInterface = (Fragment2ActivityInterface) activity;
        adapterBackgound = new ArrayList<Map<String, Object>>();
    }

    /**
     * Starts the right-pane load on the thread-pool executor, then rebuilds the left pane
     * directly. Any exception from these steps is printed and swallowed, so resuming still
     * completes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            MyTask = new MyTask();
            MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            Sort = sp.getString("order_tasks_list", "0");
            maps = getData();
            initDate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the host's static reorder flag so it does not stay set after this fragment is
        // gone.
        MainActivity.reorder = false;
        // shutdown lets queued deletes and syncs finish but refuses new ones. cancel(true) then
        // interrupts the latest loader, and a cancelled AsyncTask skips onPostExecute, so that
        // loader does not call setData on destroyed views.
        cachedThreadPool.shutdown();
        if (MyTask != null) {
            MyTask.cancel(true);
        }
    }

    @Override
    public void jump2Date(GregorianCalendar newDate) {

    }

    /**
     * Host callback: reloads the left pane with the current list order, then leaves list reorder
     * mode through reorderFinish. The calendar argument is not used.
     */
    @Override
    public void myResult(GregorianCalendar calendar) {
        Sort = sp.getString("order_tasks_list", "0");
        maps = getData();
        initDate();
        reorderFinish();
    }

    @Override
    public void set2Today() {

    }

    /**
     * Looks up the layout's views and applies the theme values chosen in onCreate. It also
     * registers this fragment as the click listener for the more, completed, add and cancel views
     * that onClick handles.
     */
    private void initView(View view) {
        // Day boundaries are computed in GMT while the date itself comes from the user's zone;
        // getData and getDataShow both rely on this pair of calendars.
        timeZone = TimeZone.getTimeZone("GMT");
        TodayCalender = Calendar.getInstance();
        TodayCalender.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        layout_showList = (LinearLayout) view.findViewById(R.id.layout_show_tasklist);
        dslv_top = (DragSortListView) view.findViewById(R.id.dslv_tasks_top);
        topAdapter = new TasksTopListAdapter(mActivity);
        dslv_top.setAdapter(topAdapter);

        // One credential serves all accounts; each network action sets the account name on it just
        // before building the Tasks client.
        mCredential = GoogleAccountCredential.usingOAuth2(
                mActivity.getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        layout_viewCompleted = (LinearLayout) view.findViewById(R.id.layout_completed);
        layout_viewCompleted.setBackgroundColor(meunBackgound);
        TextView line = (TextView) view.findViewById(R.id.line);
        line.setBackgroundColor(lineColor);
        view.findViewById(R.id.line1).setBackgroundColor(lineColor);
        view.findViewById(R.id.line2).setBackgroundColor(lineColor);
        layout_more = (LinearLayout) view.findViewById(R.id.layout_more);
        layout_more.setBackgroundColor(meunBackgound);
        layout_more.setOnClickListener(this);
        ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
        iv_more.setImageDrawable(meun_move);
        layout_showTask = (LinearLayout) view.findViewById(R.id.layout_show_task);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tv_hint.setTextSize(titleTexSize);
        tv_hint.setTextColor(hintColor);
        layout_viewCompleted.setOnClickListener(this);
        view.findViewById(R.id.re_add).setOnClickListener(this);
        TextView te_add = (TextView) view.findViewById(R.id.te_add);
        te_add.setTextColor(titleColor);
        te_add.setTextSize(titleTexSize);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_add);
        imageView.setImageDrawable(iv_add);
        TextView te_view_completed_task = (TextView) view.findViewById(R.id.te_view_complete_task);
        te_view_completed_task.setTextSize(titleTexSize);
        layout_showTask_complete = (LinearLayout) view.findViewById(R.id.layout_show_task_complete);
        tv_hint_complete = (TextView) view.findViewById(R.id.tv_hint_complete);
        linear_show = (LinearLayout) view.findViewById(R.id.linear_show);
        linear_complete = (LinearLayout) view.findViewById(R.id.linear_complete);
        te_cancel = (TextView) view.findViewById(R.id.te_cancel);
        te_cancel.setOnClickListener(this);
        te_cancel.setTextColor(titleColor);
        TextView te_title = (TextView) view.findViewById(R.id.te_title);
        te_title.setTextColor(titleColor);
        tv_hint_complete.setTextColor(hintColor);
        tv_hint_complete.setTextSize(titleTexSize);
        LinearLayout main_view = (LinearLayout) view.findViewById(R.id.main_view);
        main_view.setBackgroundColor(backgoundColor);

    }

    /**
     * Builds the left-pane model: every Google account from DataAPIDBHelper with its task lists,
     * plus today, incoming and all counts summed over accounts. It writes the counts straight into
     * topAdapter, so it must run on the thread that owns those views; initDate then lays out the
     * returned map.
     */
    private Map<AccountDao, List<TasksListInfo>> getData() {
        Map<AccountDao, List<TasksListInfo>> maps = new HashMap<AccountDao, List<TasksListInfo>>();
        Map<String, Integer> Tasks = new HashMap<>();
        Tasks.put("Today", 0);
        Tasks.put("Incoming", 0);
        Tasks.put("All", 0);
        List<AccountDao> accountDaos = new ArrayList<>();
        // Each account row supplies _id, used only for ordering, and summary, used as the account
        // name in every per-account query.
        List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
        for (Map<String, Object> map : accountList) {
            AccountDao account = new AccountDao();
            account.set_id((Integer) map.get("_id"));
            account.setName(map.get("summary").toString());
            account.setType(1);
            accountDaos.add(account);
        }

        // Today's start as a GMT instant: local year, month and day are copied into a GMT calendar
        // at 00:00:00.000. Example: at 07:00 local time on day D, in a zone eight hours ahead of
        // GMT, the instant is still day D-1 in GMT, yet timezoneCal becomes midnight GMT of day D.
        Calendar timezoneCal = Calendar.getInstance();
        timezoneCal.setTimeZone(timeZone);
        int todaYear = TodayCalender.get(Calendar.YEAR);
        int todayMonth = TodayCalender.get(Calendar.MONTH) ;
        int todayDay = TodayCalender.get(Calendar.DAY_OF_MONTH);
        timezoneCal.set(Calendar.YEAR, todaYear);
        timezoneCal.set(Calendar.MONTH, todayMonth);
        timezoneCal.set(Calendar.DAY_OF_MONTH, todayDay);
        // HOUR and HOUR_OF_DAY are both zeroed. Calendar resolves the hour from the field set
        // last, here HOUR_OF_DAY, so the result is midnight whatever the AM/PM field holds.
        timezoneCal.set(Calendar.HOUR, 0);
        timezoneCal.set(Calendar.HOUR_OF_DAY, 0);
        timezoneCal.set(Calendar.MINUTE, 0);
        timezoneCal.set(Calendar.SECOND, 0);
        timezoneCal.set(Calendar.MILLISECOND, 0);
        for (AccountDao account : accountDaos) {
            String accountName = account.getName();
            // Counts tasks due before that midnight for this account, passing false as the last
            // argument. getDataShow runs the same query with isShowComplete to list them.
            List<Map<String, Object>> todayList = TinyCalendarDBHelperUtils.getTaskDueBeforeDate(mActivity, timezoneCal.getTimeInMillis(), accountName, false);
            int todaySize = Tasks.get("Today");
            todaySize = todaySize + todayList.size();
            Tasks.put("Today", todaySize);
            String default_upcoming_means = sp.getString("default_upcoming_means", "2");
            // Incoming starts at the next midnight: 60*60*1000*24 is 86,400,000 ms, which fits in
            // an int before it is added to the long. The next argument is default_upcoming_means
            // parsed as an int, defaulting to "2"; a stored value that is not a number makes
            // parseInt throw NumberFormatException.
            List<Map<String, Object>> incomeList = TinyCalendarDBHelperUtils.getTaskIcoming(mActivity, timezoneCal.getTimeInMillis() + 60 * 60 * 1000 * 24, Integer.parseInt(default_upcoming_means), accountName);
            Tasks.put("Incoming", Tasks.get("Incoming") + incomeList.size());
            // getAllTasks returns a count directly, so it is added as it stands rather than
            // through a list size.
            Tasks.put("All", Tasks.get("All") + TinyCalendarDBHelperUtils.getAllTasks(mActivity, accountName, false));
            List<TasksListInfo> tasksListInfos = new ArrayList<>();
            // Each list row is read through casts: id, icon and sort must be Integer, and Title,
            // uuid and TaskListId must be non-null, or the loop throws.
            List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getTaskList(mActivity, accountName, Sort);
            if (listMap.size() > 0) {
                for (int i = 0; i < listMap.size(); i++) {
                    int id = (int) listMap.get(i).get("id");
                    String Title = listMap.get(i).get("Title").toString();
                    String uuid = listMap.get(i).get("uuid").toString();
                    int icon = (int) listMap.get(i).get("icon");
                    int sort = (int) listMap.get(i).get("sort");
                    String list_id = listMap.get(i).get("TaskListId").toString();
                    TasksListInfo tasksListInfo = new TasksListInfo(id, Title, accountName, list_id, uuid, icon, sort);
                    tasksListInfos.add(tasksListInfo);
                }

            }

            maps.put(account, tasksListInfos);

        }
        // Rewrites the four fixed entries in the order Today, Incoming, All, Completed.
        // topItemClicklistener maps positions 0 to 3 onto that order, so the two must change
        // together. The Completed entry is shown with a count of 0.
        topAdapter.clearData();
        topAdapter.addData(new TasksTopInfo(0, getResources().getString(R.string.task_today), Tasks.get("Today")));
        topAdapter.addData(new TasksTopInfo(0, getResources().getString(R.string.task_incoming), Tasks.get("Incoming")));
        topAdapter.addData(new TasksTopInfo(0, getResources().getString(R.string.task_all), Tasks.get("All")));
        topAdapter.addData(new TasksTopInfo(0, getResources().getString(R.string.task_completed_tasks), 0));
        topAdapter.notifyDataSetChanged();

        //排序
        List<AccountDao> list = new ArrayList<>(maps.keySet());
        // Sorts the accounts by _id ascending, but the sorted keys are then copied back into
        // HashMaps, which do not keep insertion order. The returned map therefore carries the
        // lists, not the order, and initDate sorts again.
        Collections.sort(list, new Comparator<AccountDao>() {
            @Override
            public int compare(AccountDao s, AccountDao t1) {
                if (s.get_id() > t1.get_id()) {
                    return 1;
                } else if (s.get_id() == t1.get_id()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        Map<AccountDao, List<TasksListInfo>> map = new HashMap<>();
        for (AccountDao key : list) {
            map.put(key, maps.get(key));
        }
        maps.clear();
        maps.putAll(map);

        return maps;
    }

    /**
     * Rebuilds the left pane from maps: the fixed entries in adapterBackgound, then for each
     * account a header, a drag-sortable list of its task lists, and an add-list row. It also
     * restores list reorder mode and the disabled state of the account lists, so it can be called
     * while either mode is on.
     */
    private void initDate() {
        dslvs_list.clear();
        account.clear();
        add.clear();
        accAdapter.clear();
        scs_list.clear();
        layout_showList.removeAllViews();
        adapterBackgound.clear();
        // Fixed entries keep their uuid as an Integer and list entries as a String. refreshAdapter
        // compares through toString, so both forms can match checkUuid.
        Map<String, Object> map = new TreeMap<>();
        map.put("Taskcode", CODE_TODAY);
        map.put("ListName", 0);
        map.put("uuid", CODE_TODAY);
        map.put("check", false);
        adapterBackgound.add(map);

        Map<String, Object> map1 = new TreeMap<>();
        map1.put("Taskcode", CODE_INCOMING);
        map1.put("ListName", 0);
        map1.put("uuid", CODE_INCOMING);
        map1.put("check", false);
        adapterBackgound.add(map1);

        Map<String, Object> map2 = new TreeMap<>();
        map2.put("Taskcode", CODE_ALL);
        map2.put("ListName", 0);
        map2.put("uuid", CODE_ALL);
        map2.put("check", false);
        adapterBackgound.add(map2);

        Map<String, Object> map3 = new TreeMap<>();
        map3.put("Taskcode", CODE_COMPLETED);
        map3.put("ListName", 0);
        map3.put("uuid", CODE_COMPLETED);
        map3.put("check", false);
        adapterBackgound.add(map3);

        // Uses the same _id order as getData's sort, so accounts appear in a stable order even
        // though maps is a HashMap.
        List<AccountDao> accounts = new ArrayList<AccountDao>(maps.keySet());
        Collections.sort(accounts, new Comparator<AccountDao>() {
            @Override
            public int compare(AccountDao s, AccountDao t1) {
                if (s.get_id() > t1.get_id()) {
                    return 1;
                } else if (s.get_id() == t1.get_id()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // i counts the accounts laid out so far and becomes each account's section index.
        int i = 0;
        for (final AccountDao account1 : accounts) {
            final String accName = account1.getName();
            // A one-element array carries this account's index into the listeners below. Each
            // listener looks up its adapter as accAdapter.get(SectionIndex[0]), which matches
            // because accAdapter is filled in the same order in this loop.
            final int[] SectionIndex = {i};
            //设置账户名
            TextView te_account = new TextView(mActivity);
            account.add(te_account);
            te_account.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            te_account.setTextColor(titleColor1);
            te_account.setGravity(Gravity.BOTTOM);
            te_account.setTextSize(titleSumTextSize);
            te_account.setPadding(Utils.dp2px(mActivity, 16), Utils.dp2px(mActivity, 16), 0, Utils.dp2px(mActivity, 16));
            te_account.setText(accName);
            layout_showList.addView(te_account);
            // dslvs_list, accAdapter and scs_list each get one entry per account in this loop, in
            // the same order; the index-based loops in reorderList, reorderFinish and the drop
            // listener depend on that.
            DragSortListView dragSortListView = new DragSortListView(mActivity, null);
            dslvs_list.add(dragSortListView);
            dragSortListView.setDividerHeight(0);
            dragSortListView.setBackgroundColor(backgoundColor);
            TaskListAdapter taskListAdapter = new TaskListAdapter(mActivity, titleColor, iv_move, isLight);
            accAdapter.add(taskListAdapter);
            taskListAdapter.addListData(maps.get(account1));
            taskListAdapter.setSelected(false);
            dragSortListView.setAdapter(taskListAdapter);
            SectionController sc = new SectionController(dragSortListView, taskListAdapter);
            scs_list.add(sc);
            dragSortListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            dragSortListView.setListState(true);
            // One adapterBackgound entry per list lets refreshAdapter tell whether the highlighted
            // list still exists after a delete.
            for (int j = 0; j < maps.get(account1).size(); j++) {
                Map<String, Object> map4 = new TreeMap<>();
                map4.put("Taskcode", CODE_LIST);
                map4.put("ListName", maps.get(account1).get(j).getList_name());
                map4.put("uuid", maps.get(account1).get(j).getUuid());
                map4.put("check", false);
                adapterBackgound.add(map4);
            }
            // Selecting a list shows the more and completed buttons, slides the completed pane out
            // if it was open, switches to CODE_LIST and starts a load. click_code_complete is
            // reset before the load starts, because MyTask records it at the start and drops its
            // result if the value differs at the end.
            dragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    layout_more.setVisibility(View.VISIBLE);
                    layout_viewCompleted.setVisibility(View.VISIBLE);
                    if (linear_complete.getVisibility() == View.VISIBLE) {
                        linear_complete.setAnimation(AnimationUtils.makeOutAnimation(mActivity, true));
                        linear_show.setVisibility(View.VISIBLE);
                        linear_complete.setVisibility(View.GONE);
                    } else {
                        linear_show.setAnimation(AnimationUtils.makeInAnimation(mActivity, false));
                    }
                    // Looked up by position in this account's adapter, which holds the rows this
                    // list shows.
                    TasksListInfo tasksListInfo = accAdapter.get(SectionIndex[0]).getItem(position);
                    checkUuid = tasksListInfo.getUuid();
                    intentCode = CODE_LIST;
                    listUUID = tasksListInfo.getUuid();
                    click_code_complete = -1;
                    MyTask = new MyTask();
                    MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                    refreshAdapter();
                }
            });

            // A long press opens a dialog with edit, delete and reorder options. Each option looks
            // up the list again by the pressed position when it is tapped.
            dragSortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                    View dialogView = mActivity.getLayoutInflater().inflate(R.layout.view_dialog_item, null);
                    TextView tv_edit = (TextView) dialogView.findViewById(R.id.tv_task_dialog_edit);
                    TextView tv_Delete = (TextView) dialogView.findViewById(R.id.tv_task_dialog_Delete);
                    TextView tv_reorder_list = (TextView) dialogView.findViewById(R.id.tv_task_dialog_reorder_list);
                    tv_edit.setTextColor(titleColor);
                    tv_Delete.setTextColor(titleColor);
                    tv_reorder_list.setTextColor(titleColor);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(dialogView);
                    // Reordering is offered only when the list order preference is not "1".
                    if (Sort.equals("1")) {
                        tv_reorder_list.setVisibility(View.GONE);
                    } else {
                        tv_reorder_list.setVisibility(View.VISIBLE);
                    }
                    dialog = builder.create();
                    tv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            TasksListInfo tasksListInfo = accAdapter.get(SectionIndex[0]).getItem(position);
                            Intent intent = new Intent(mActivity, DialogCreateListTaskActivity.class);
                            intent.putExtra("code", CODE_EDITLIST);
                            intent.putExtra("accountName", accName);
                            intent.putExtra("uuid", tasksListInfo.getUuid());
                            mActivity.startActivity(intent);
                        }
                    });
                    tv_Delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(getResources().getString(R.string.deleted_task_list_title));
                            builder.setMessage(getResources().getString(R.string.deleted_task_list_content));
                            builder.setNegativeButton(getResources().getString(R.string.cancel_label), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // After confirmation, the default list is refused with a toast.
                            // Otherwise the list and its tasks are marked with 1 and a
                            // getFutureTime stamp locally, the left pane is rebuilt, the refresh
                            // service is started, and a pool thread removes the list from the
                            // server.
                            builder.setPositiveButton(getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                    TasksListInfo tasksListInfo = accAdapter.get(SectionIndex[0]).getItem(position);
                                    List<Map<String, Object>> task = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity, tasksListInfo.getUuid());
                                    if (task.size() > 0) {
                                        // The query result names this column defult; a value of 1
                                        // shows the unable_delete_default_list toast and nothing
                                        // is deleted.
                                        int type = (int) task.get(0).get("defult");
                                        if (type == 1) {
                                            Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(R.string.unable_delete_default_list), Toast.LENGTH_LONG).show();
                                        } else {
                                            final String TaskListId = task.get(0).get("tasklistId").toString();
                                            // The same stamp is written with both local marks, for
                                            // the list and for its tasks.
                                            final long now = Utils.getFutureTime();
                                            TinyCalendarDBHelperUtils.deletedTaskList(mActivity, 1, tasksListInfo.getUuid(), now);
                                            TinyCalendarDBHelperUtils.deletedTaskByListuuid(mActivity, 1, tasksListInfo.getUuid(), now);
                                            // Rebuilding at once drops the list from the pane;
                                            // refreshAdapter then moves the highlight to today if
                                            // it was on that list.
                                            maps = getData();
                                            initDate();
                                            Intent intent = new Intent(mActivity, RefreshDataService.class);
                                            mActivity.startService(intent);
                                            // The server delete runs only when the device is
                                            // online and the list has a non-blank server id; a
                                            // list with a blank id is only marked locally. On
                                            // IOException the local rows keep mark 1 and are not
                                            // given mark 2.
                                            cachedThreadPool.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
                                                        if (!TaskListId.trim().equals("")) {
                                                            try {
                                                                //执行删除
                                                                mCredential.setSelectedAccountName(tasksListInfo.getAccName());
                                                                mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                                                mService.tasklists().delete(TaskListId).execute();
                                                                // The list and its tasks get mark 2 only after the
                                                                // server delete has returned.
                                                                TinyCalendarDBHelperUtils.deletedTaskList(mActivity, 2, tasksListInfo.getUuid());
                                                                TinyCalendarDBHelperUtils.deletedTaskByListuuid(mActivity, 2, tasksListInfo.getUuid());

                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    });
                    tv_reorder_list.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Disabling the fixed-entry list is how initDate later recognizes list
                            // reorder mode: a disabled dslv_top while isReorder is false makes it
                            // call reorderList again on the rebuilt views.
                            dslv_top.setEnabled(false);
                            reorderList();
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
            // A drop within one account moves the item in that adapter, then writes sort =
            // position for every list of every account. Example: lists A, B, C dragged from 0 to 2
            // become B, C, A with sort 0, 1 and 2. A drop onto its own slot writes nothing.
            dragSortListView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        TasksListInfo item = accAdapter.get(SectionIndex[0]).getItem(from);
                        accAdapter.get(SectionIndex[0]).remove(from);
                        accAdapter.get(SectionIndex[0]).addInfo(to, item);
                        accAdapter.get(SectionIndex[0]).notifyDataSetChanged();
                        // Every account's lists are rewritten, not only the dragged one's, and
                        // each account's numbering starts again at 0.
                        for (int j = 0; j < dslvs_list.size(); j++) {
                            for (int k = 0; k < accAdapter.get(j).getList().size(); k++) {
                                TinyCalendarDBHelperUtils.updateTaskListSort(mActivity, k, accAdapter.get(j).getItem(k).getUuid());
                            }
                        }

                    }

                }
            });
            dragSortListView.setLongClickable(true);
            dragSortListView.setFloatViewManager(sc);
            dragSortListView.setOnTouchListener(sc);
            layout_showList.addView(dragSortListView);
            final TextView tv_add = new TextView(mActivity);
            add.add(tv_add);
            tv_add.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_add.setGravity(Gravity.CENTER_VERTICAL);
            tv_add.setPadding(Utils.dp2px(mActivity, 16), Utils.dp2px(mActivity, 16), 0, Utils.dp2px(mActivity, 16));
            TypedValue typedValue = new TypedValue();
            mActivity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            tv_add.setBackgroundResource(typedValue.resourceId);
            tv_add.setText(getResources().getString(R.string.add_new_list));
            tv_add.setTextSize(titleTexSize);
            tv_add.setTextColor(titleColor);
            iv_add.setBounds(0, 0, iv_add.getMinimumWidth(), iv_add.getMinimumHeight());
            tv_add.setCompoundDrawables(iv_add, null, null, null);
            tv_add.setCompoundDrawablePadding(32);
            // Opens the list dialog for this account with an empty uuid, which asks for a new
            // list. Taps are ignored while tasks are being reordered.
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!isReorder) {
                        Intent intent = new Intent(mActivity, DialogCreateListTaskActivity.class);
                        intent.putExtra("code", CODE_ADDNEWLIST);
                        intent.putExtra("accountName", accName);
                        intent.putExtra("uuid", "");
                        mActivity.startActivity(intent);
                    }
                }
            });
            layout_showList.addView(tv_add);
            i++;
            // A 32dp blank row goes after the last account's add row, ending the pane.
            if (i == maps.keySet().size()) {
                TextView te = new TextView(mActivity);
                te.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(mActivity, 32)));
                layout_showList.addView(te);
            }
        }

        // Re-applies the highlight to the newly created adapters.
        refreshAdapter();
        // dslv_top is disabled only by the list-reorder option and by reorderTask, and reorderTask
        // also sets isReorder. A disabled top list with isReorder false therefore means list
        // reorder mode was on, and reorderList puts the new views back into it.
        if (dslv_top.isEnabled() == true || isReorder) {

        } else {
            reorderList();
        }
        // During task reorder the new account lists are disabled again, as reorderTask left the
        // old ones, because they were just created enabled.
        if (isReorder) {
            for (int j = 0; j < dslvs_list.size(); j++) {
                dslvs_list.get(j).setEnabled(false);
            }
        }
    }

    /**
     * Pushes checkUuid into the fixed-entry adapter and every account adapter. Only the highlight
     * falls back to today when checkUuid is gone; intentCode and listUUID keep their values, and
     * the right pane is not reloaded here.
     */
    public void refreshAdapter() {

        boolean isChange = false;
        // Any entry whose uuid text equals checkUuid keeps the current highlight.
        for (Map<String, Object> map : adapterBackgound) {
            if (map.get("uuid").toString().equals(checkUuid)) {
                isChange = true;
            }
        }
        if (!isChange) {
            checkUuid = String.valueOf(CODE_TODAY);
        }
        topAdapter.setCheck(checkUuid);
        topAdapter.notifyDataSetChanged();
        for (int i = 0; i < accAdapter.size(); i++) {
            accAdapter.get(i).setCheck(checkUuid);
            accAdapter.get(i).notifyDataSetChanged();
        }
    }

    /**
     * Selecting a fixed entry, where positions 0 to 3 follow the order getData adds them. Incoming
     * hides both the more button and the completed button, Completed hides only the completed
     * button, and the other two show both. Each choice records an analytics event through
     * FirebaseAnalyticsUtils with its own code.
     */
    public AdapterView.OnItemClickListener topItemClicklistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            layout_more.setVisibility(View.VISIBLE);
            layout_viewCompleted.setVisibility(View.VISIBLE);
            click_code_complete = -1;
            if (linear_complete.getVisibility() == View.VISIBLE) {
                linear_show.setVisibility(View.VISIBLE);
                linear_complete.setVisibility(View.GONE);
                linear_complete.setAnimation(AnimationUtils.makeOutAnimation(mActivity, true));

            } else {
                linear_show.setAnimation(AnimationUtils.makeInAnimation(mActivity, false));
            }
            if (position == 0) {
                checkUuid = String.valueOf(CODE_TODAY);
                intentCode = CODE_TODAY;
                FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(mActivity);
                firebaseAnalyticsUtils.sTask(7);

            } else if (position == 1) {
                layout_more.setVisibility(View.GONE);
                layout_viewCompleted.setVisibility(View.GONE);
                checkUuid = String.valueOf(CODE_INCOMING);
                intentCode = CODE_INCOMING;
                FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(mActivity);
                firebaseAnalyticsUtils.sTask(8);
            } else if (position == 2) {
                checkUuid = String.valueOf(CODE_ALL);
                intentCode = CODE_ALL;
                FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(mActivity);
                firebaseAnalyticsUtils.sTask(9);
            } else if (position == 3) {
                layout_more.setVisibility(View.VISIBLE);
                layout_viewCompleted.setVisibility(View.GONE);
                checkUuid = String.valueOf(CODE_COMPLETED);
                intentCode = CODE_COMPLETED;
                FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(mActivity);
                firebaseAnalyticsUtils.sTask(10);

            }
            // A new loader is needed for each selection, because an AsyncTask instance can be
            // executed only once.
            MyTask = new MyTask();
            MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
            refreshAdapter();

        }
    };

    /**
     * Dispatches by view id. The popup rows linear1 and linear2 reach this method too, since each
     * popup registers this fragment as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_more:
                // The popup is rebuilt on every opening. The first row's label follows the stored
                // taskShowType, and the visible rows follow intentCode: today shows only
                // delete-completed, incoming shows neither, all shows both, and a single list or
                // the completed view shows only delete-completed.
                View view1 = getLayoutInflater().inflate(R.layout.large_popup_show_task_more, null, false);
                view1.setBackground(menuItemColor);
                popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                TextView te_sort_model = (TextView) view1.findViewById(R.id.textView5);
                TextView te_delete = (TextView) view1.findViewById(R.id.textView6);
                showType = sp.getInt("taskShowType", 1);
                if (showType == 1) {
                    te_sort_model.setText(getResources().getString(R.string.Sort_by_due_date));
                } else {
                    te_sort_model.setText(getResources().getString(R.string.View_in_my_order));
                }
                te_delete.setText(getResources().getString(R.string.Delete_completed_tasks));
                te_sort_model.setTextColor(titleColor);
                te_delete.setTextColor(titleColor);
                te_sort_model.setTextSize(titleSumTextSize);
                te_delete.setTextSize(titleSumTextSize);
                menuItem = (LinearLayout) view1.findViewById(R.id.linear1);
                menuItem1 = (LinearLayout) view1.findViewById(R.id.linear2);
                menuItem.setOnClickListener(this);
                menuItem1.setOnClickListener(this);
                if (intentCode == CODE_TODAY) {
                    menuItem.setVisibility(View.GONE);
                    menuItem1.setVisibility(View.VISIBLE);
                } else if (intentCode == CODE_INCOMING) {
                    menuItem.setVisibility(View.GONE);
                    menuItem1.setVisibility(View.GONE);
                } else if (intentCode == CODE_ALL) {
                    menuItem.setVisibility(View.VISIBLE);
                    menuItem1.setVisibility(View.VISIBLE);
                } else {
                    menuItem.setVisibility(View.GONE);
                    menuItem1.setVisibility(View.VISIBLE);

                }
                // Anchored at the bottom end of the window, 12dp from the side and 64dp from the
                // bottom edge.
                popupWindow.showAtLocation(layout_more, Gravity.BOTTOM | Gravity.END, Utils.dp2px(mActivity, 12), Utils.dp2px(mActivity, 64));
                break;
            case R.id.re_add:
                // Adding a task needs at least one list, otherwise a toast asks for one. The type
                // extra carries intentCode, plus the list uuid when a single list is shown; the
                // result returns to the activity under ADD_REQUESTCODE.
                if (TinyCalendarDBHelperUtils.getTaskListCount(mActivity) > 0) {
                    Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
                    intent.putExtra("code", CODE_ADDNEW);
                    intent.putExtra("type", intentCode);
                    if (intentCode == CODE_LIST) {
                        intent.putExtra("list", listUUID);
                    }
                    mActivity.startActivityForResult(intent, TasksUtils.ADD_REQUESTCODE);
                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.please_add_new_list), Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the completed pane: from a single list it shows only that list's completed
            // tasks (2), from the other views those of every list (1). The code is set before the
            // loader starts because MyTask reads it at the start.
            case R.id.layout_completed:
                linear_show.setVisibility(View.GONE);
                linear_complete.setAnimation(AnimationUtils.makeInAnimation(mActivity, false));
                linear_complete.setVisibility(View.VISIBLE);
                if (intentCode == CODE_LIST) {
                    click_code_complete = 2;
                } else {
                    click_code_complete = 1;
                }
                MyTask = new MyTask();
                MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(mActivity);
                firebaseAnalyticsUtils.sTask(3);
                break;
            // Switches taskShowType between 1 and 2. commit writes synchronously, before the
            // reload starts. This reload uses execute, AsyncTask's serial executor, instead of the
            // thread pool used elsewhere; the fragment lock in MyTask orders the loads either way.
            case R.id.linear1:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (showType == 2) {
                    sp.edit().putInt("taskShowType", 1).commit();
                    MyTask = new MyTask();
                    MyTask.execute(true);
                } else {
                    sp.edit().putInt("taskShowType", 2).commit();
                    MyTask = new MyTask();
                    MyTask.execute(true);
                }
                break;

            // Inside a single list only that list's completed tasks are cleared; from any other
            // view, those of every list.
            case R.id.linear2:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (intentCode == CODE_LIST) {
                    DeleteListCompletedTasks(checkUuid);
                } else {
                    DeleteAllCompletedTasks();
                }
                break;

            // Returns to the normal pane. Resetting click_code_complete makes a load still running
            // for the completed pane skip its render.
            case R.id.te_cancel:
                click_code_complete = -1;
                linear_show.setVisibility(View.VISIBLE);
                linear_complete.setVisibility(View.GONE);
                linear_complete.setAnimation(AnimationUtils.makeOutAnimation(mActivity, true));

                break;
        }

    }

    /**
     * Asks for confirmation, then marks the completed tasks of every list of every account with 1
     * locally, reloads and starts the refresh service. When online, a pool thread deletes each
     * such task on the server and marks it 2 with the stamp read back from the server.
     */
    private void DeleteAllCompletedTasks() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.Delete_completed_tasks_title));
        builder.setMessage(getResources().getString(R.string.Delete_completed_tasks_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // The account list is built here on the calling thread and reused by the pool
                // thread below.
                List<AccountDao> accounts = new ArrayList<>();
                List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                for (Map<String, Object> map : accountList) {
                    AccountDao account = new AccountDao();
                    account.set_id((Integer) map.get("_id"));
                    account.setName(map.get("summary").toString());
                    account.setType(1);
                    accounts.add(account);
                }
                for (AccountDao account : accounts) {
                    List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getTaskList(mActivity, account.getName(), Sort);
                    if (listMap.size() > 0) {
                        for (int j = 0; j < listMap.size(); j++) {
                            final long now = Utils.getFutureTime();
                            String uuid = listMap.get(j).get("uuid").toString();
                            TinyCalendarDBHelperUtils.deletedTaskByListCompleteuuid(mActivity, 1, uuid, now);
                        }
                    }
                }
                // The reload starts right after the local marks, so it reads the marked rows.
                MyTask = new MyTask();
                MyTask.execute(true);
                new NullActivityHelper(mActivity).startRefreshDataService2();
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
                            if (accounts != null) {
                                for (AccountDao account : accounts) {
                                    mCredential.setSelectedAccountName(account.getName());
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                    List<Map<String, Object>> maps = TinyCalendarDBHelperUtils.getCompletedDeleteTasks(mActivity, account.getName());
                                    if (maps.size() > 0) {
                                        for (int i = 0; i < maps.size(); i++) {
                                            String uuid = maps.get(i).get("uuid").toString();
                                            String listid = maps.get(i).get("taskListId").toString();
                                            String taskId = maps.get(i).get("taskId").toString();
                                            // Rows with a blank list id or task id are skipped.
                                            // The try sits inside the loop, so one failed request
                                            // does not stop the others; after each delete the task
                                            // is fetched only to read its updated stamp.
                                            if (!listid.equals("") && !taskId.equals("")) {
                                                try {
                                                    //执行删除
                                                    mService.tasks().delete(listid, taskId).execute();
                                                    //更新Updated
                                                    long updated = mService.tasks().get(listid, taskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, uuid);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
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
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Marks the given list's completed tasks as deleted and then pushes that list's pending
     * completed-task deletions to the server.
     */
    private void DeleteListCompletedTasks(final String checkUuid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.Delete_completed_tasks_title));
        builder.setMessage(getResources().getString(R.string.Delete_completed_list_tasks_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // The local mark is written before the reload starts, so the reload reads the
                // marked rows.
                final long now = Utils.getFutureTime();
                TinyCalendarDBHelperUtils.deletedTaskByListCompleteuuid(mActivity, 1, checkUuid, now);
                MyTask = new MyTask();
                MyTask.execute(true);
                new NullActivityHelper(mActivity).startRefreshDataService2();
                // The parameter checkUuid shadows the field, so this thread filters by the list
                // chosen when the menu was used, even if the selection changes meanwhile.
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
                            List<AccountDao> accounts = new ArrayList<>();
                            List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                            for (Map<String, Object> map : accountList) {
                                AccountDao account = new AccountDao();
                                account.set_id((Integer) map.get("_id"));
                                account.setName(map.get("summary").toString());
                                account.setType(1);
                                accounts.add(account);
                            }
                            for (AccountDao account : accounts) {
                                mCredential.setSelectedAccountName(account.getName());
                                mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                List<Map<String, Object>> maps = TinyCalendarDBHelperUtils.getCompletedDeleteTasks(mActivity, account.getName());
                                if (maps.size() > 0) {
                                    for (int i = 0; i < maps.size(); i++) {
                                        String uuid = maps.get(i).get("uuid").toString();
                                        String listid = maps.get(i).get("taskListId").toString();
                                        String taskId = maps.get(i).get("taskId").toString();
                                        String listUuid = maps.get(i).get("listuuid").toString();
                                        if (!listid.equals("") && !taskId.equals("")) {
                                            // getCompletedDeleteTasks is queried for each account,
                                            // but only rows whose listuuid equals the chosen list
                                            // are deleted on the server.
                                            if (listUuid.equals(checkUuid)) {
                                                try {
                                                    //执行删除
                                                    mService.tasks().delete(listid, taskId).execute();
                                                    //更新Updated
                                                    long updated = mService.tasks().get(listid, taskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, uuid);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                }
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
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Puts every account's list into drag mode. The adapters are told setSelected(true), long
     * clicks are turned off so a press does not open the edit dialog, and each controller is
     * re-attached with sorting on. The host then switches its action bar with false and 0.
     */
    private void reorderList() {
        for (int i = 0; i < dslvs_list.size(); i++) {
            accAdapter.get(i).setSelected(true);
            accAdapter.get(i).notifyDataSetChanged();
            dslvs_list.get(i).setListState(true);
            dslvs_list.get(i).setLongClickable(false);
            scs_list.get(i).setSortEnabled(true);
            dslvs_list.get(i).setFloatViewManager(scs_list.get(i));
            dslvs_list.get(i).setOnTouchListener(scs_list.get(i));
        }
        ((MainActivity) mActivity).ChangeActionBarToReorder(false, 0);
    }

    /**
     * Leaves list drag mode. Re-enabling the fixed-entry list also stops initDate from re-entering
     * reorder mode, and each account list gets its long press back. The host switches its action
     * bar with true and 0.
     */
    public void reorderFinish() {
        dslv_top.setEnabled(true);
        for (int i = 0; i < dslvs_list.size(); i++) {
            accAdapter.get(i).setSelected(false);
            accAdapter.get(i).notifyDataSetChanged();
            dslvs_list.get(i).setListState(false);
            dslvs_list.get(i).setLongClickable(true);
            scs_list.get(i).setSortEnabled(false);
        }

        ((MainActivity) mActivity).ChangeActionBarToReorder(true, 0);
    }

    /**
     * Leaves task reorder mode: re-enables the left pane and clears isReorder, then reloads so
     * setData rebuilds the sections with sorting off.
     */
    public void recoveryView() {
        dslv_top.setEnabled(true);
        for (int i = 0; i < dslvs_list.size(); i++) {
            dslvs_list.get(i).setEnabled(true);
        }
        isReorder = false;
        MyTask = new MyTask();
        MyTask.execute(true);
    }

    /**
     * Drag controller for one account list. A drag starts only from the iv_move_item handle, and
     * the floating copy is a fresh row from the same adapter.
     */
    private class SectionController extends DragSortController {
        DragSortListView mDslv;
        private TaskListAdapter Adapter;

        public SectionController(DragSortListView dslv, TaskListAdapter adapter) {
            super(dslv);
            setDragHandleId(R.id.iv_move_item);
            mDslv = dslv;
            Adapter = adapter;
        }

        @Override
        public View onCreateFloatView(int position) {
            // Passing null as the convert view makes the adapter build a new row, so the floating
            // view is not a row the list is still showing.
            return Adapter.getView(position, null, mDslv);
        }


        @Override
        public void onDestroyFloatView(View floatView) {
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
        }

        /**
         * dragHandleHitPosition returns the row whose drag handle is under the touch, or
         * DragSortController.MISS, so touches elsewhere on the row do not start a drag.
         */
        @Override
        public int startDragPosition(MotionEvent ev) {
            return super.dragHandleHitPosition(ev);
        }
    }

    /**
     * Starts a new task from outside the panes. Unlike the add button, it sends type 0 and no
     * list, whatever view is selected.
     */
    public void addTask() {
        if (TinyCalendarDBHelperUtils.getTaskListCount(mActivity) > 0) {
            Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
            intent.putExtra("code", CODE_ADDNEW);
            intent.putExtra("type", 0);
            mActivity.startActivityForResult(intent, TasksUtils.ADD_REQUESTCODE);
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.please_add_new_list), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Same drag setup for task sections. setData also gives it a TaskExpendListener that collapses
     * a task's children.
     */
    class SectionControllerShow extends DragSortController {
        DragSortListView mDslv;
        private TaskTreeAdapter Adapter;

        public SectionControllerShow(DragSortListView dslv, TaskTreeAdapter adapter) {
            super(dslv);
            setDragHandleId(R.id.iv_move_item);
            mDslv = dslv;
            Adapter = adapter;
        }

        @Override
        public View onCreateFloatView(int position) {
            return Adapter.getView(position, null, mDslv);
        }


        @Override
        public void onDestroyFloatView(View floatView) {
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            return super.dragHandleHitPosition(ev);
        }
    }

    /**
     * Loads right-pane rows in doInBackground and renders them in onPostExecute. Every reload
     * makes a new instance, because an AsyncTask can be executed only once.
     */
    private class MyTask extends AsyncTask<Boolean, Void, Boolean> {
        /**
         * The click_code_complete value that the rows were loaded for.
         */
        private int loadedCompleteCode;

        @Override
        protected Boolean doInBackground(Boolean... booleans) {
            // Holding the fragment's monitor serializes loads started on the thread pool. It also
            // keeps setData, which takes the same lock, from reading infos or Titles while another
            // load rewrites them.
            synchronized (TasksTabletFragment.this) {
                loadedCompleteCode = click_code_complete;
                infos = getDataShow();
            }
            // Every caller in this class passes true, so rendering depends only on the pane check
            // in onPostExecute.
            return booleans[0];
        }

        @Override
        protected void onPostExecute(Boolean isFinish) {
            super.onPostExecute(isFinish);
            // Rows loaded for the other pane, opened or closed during the load, are not shown.
            if (isFinish && loadedCompleteCode == click_code_complete) {
                synchronized (TasksTabletFragment.this) {
                    setData();
                }
            }
        }
    }

    /**
     * Builds the row map for the current selection. The completed-pane codes are checked first,
     * and intentCode chooses the view only when click_code_complete is -1. Query rows are read by
     * column name and cast, so int columns must come back as Integer and time columns as Long, or
     * a ClassCastException ends the load.
     */
    private Map<String, List<TaskTreeNode>> getDataShow() {
        Map<String, List<TaskTreeNode>> infos = new HashMap<String, List<TaskTreeNode>>();
        Titles.clear();
        // Completed pane for every list: one map entry, keyed by list uuid, for each list that has
        // completed tasks, each with a Titles entry. Lists without completed tasks are left out.
        if (click_code_complete == 1) {
            List<AccountDao> accounts = new ArrayList<>();
            List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
            for (Map<String, Object> map : accountList) {
                AccountDao account = new AccountDao();
                account.setName(map.get("summary").toString());
                account.setType(1);
                accounts.add(account);
            }
            for (AccountDao account : accounts) {
                String accountname = account.getName();
                List<Map<String, Object>> lists = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, accountname);
                if (lists.size() > 0) {
                    for (int j = 0; j < lists.size(); j++) {
                        String listname = lists.get(j).get("Title").toString();
                        String listuuid = lists.get(j).get("uuid").toString();

                        List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getCompletedTasks(mActivity, listuuid);
                        if (listMap.size() > 0) {
                            List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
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
                                TaskTreeNode taskTreeNode = new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);
                                taskTreeNodes.add(taskTreeNode);
                            }
                            infos.put(listuuid, taskTreeNodes);
                            Titles.put(listuuid, listname + "  --  " + accountname);
                        }
                    }
                }
            }

        } else if (click_code_complete == 2) {
            // Completed pane for one list, keyed "list". An empty list leaves the map empty, and
            // setData then shows the hint.
            List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getCompletedTasks(mActivity, listUUID);
            if (listMap.size() > 0) {
                List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
                for (int i = 0; i < listMap.size(); i++) {
                    int _id = (int) listMap.get(i).get("_id");
                    String title = listMap.get(i).get("Title").toString();
                    String Accountname = listMap.get(i).get("accountName").toString();
                    String taskId = listMap.get(i).get("taskId").toString();
                    String uuid = listMap.get(i).get("uuid").toString();
                    int sort = (int) listMap.get(i).get("sort");
                    int updated = (int) listMap.get(i).get("updated");
                    int isDelete = (int) listMap.get(i).get("isDelete");
                    // For an Integer value, hashCode returns the int itself, so this gives the
                    // same icon number as the casts in the other branches.
                    int icon = listMap.get(i).get("icon").hashCode();
                    String Listid = listMap.get(i).get("taskListId").toString();
                    String listUuid = listMap.get(i).get("listuuid").toString();
                    String parentTaskId = listMap.get(i).get("parentTaskId").toString();
                    String parentTaskuuid = listMap.get(i).get("parentTaskuuid").toString();
                    String completedParent = listMap.get(i).get("completedParent").toString();
                    long due = (long) listMap.get(i).get("Due");
                    long updateTime = (long) listMap.get(i).get("updateTime");
                    long completedTime = (long) listMap.get(i).get("completedTime");
                    String note = listMap.get(i).get("note").toString();
                    TaskTreeNode taskTreeNode = new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);
                    taskTreeNodes.add(taskTreeNode);
                }
                infos.put("list", taskTreeNodes);
            }

        } else {
            // Today: tasks due before today's GMT midnight, computed as in getData, merged from
            // all accounts under "today".
            if (intentCode == CODE_TODAY) {
                Calendar timezoneCal = Calendar.getInstance();
                timezoneCal.setTimeZone(timeZone);
                int todaYear = TodayCalender.get(Calendar.YEAR);
                int todayMonth = TodayCalender.get(Calendar.MONTH);
                int todayDay = TodayCalender.get(Calendar.DAY_OF_MONTH);
                timezoneCal.set(Calendar.YEAR, todaYear);
                timezoneCal.set(Calendar.MONTH, todayMonth);
                timezoneCal.set(Calendar.DAY_OF_MONTH, todayDay);
                timezoneCal.set(Calendar.HOUR, 0);
                timezoneCal.set(Calendar.HOUR_OF_DAY, 0);
                timezoneCal.set(Calendar.MINUTE, 0);
                timezoneCal.set(Calendar.SECOND, 0);
                timezoneCal.set(Calendar.MILLISECOND, 0);
                // Completion dates are compared as MM/dd/yyyy text in GMT, the same zone as
                // timezoneCal.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                simpleDateFormat.setTimeZone(timeZone);
                List<AccountDao> accounts = new ArrayList<>();
                List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                for (Map<String, Object> map : accountList) {
                    AccountDao account = new AccountDao();
                    account.setName(map.get("summary").toString());
                    account.setType(1);
                    accounts.add(account);
                }

                for (AccountDao account : accounts) {
                    String accountname = account.getName();
                    List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getTaskDueBeforeDate(mActivity, timezoneCal.getTimeInMillis(), accountname, isShowComplete);
                    if (listMap.size() > 0) {
                        List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
                        for (int i = 0; i < listMap.size(); i++) {
                            // This query names its columns id, tasklistId and due, while the list
                            // queries use _id, taskListId and Due.
                            int _id = (int) listMap.get(i).get("id");
                            String title = listMap.get(i).get("Title").toString();
                            String Accountname = listMap.get(i).get("accountName").toString();
                            String taskId = listMap.get(i).get("taskId").toString();
                            String uuid = listMap.get(i).get("uuid").toString();
                            int sort = (int) listMap.get(i).get("sort");
                            int updated = (int) listMap.get(i).get("updated");
                            int isDelete = (int) listMap.get(i).get("isDelete");
                            int icon = (int) listMap.get(i).get("icon");
                            String Listid = listMap.get(i).get("tasklistId").toString();
                            String listUuid = listMap.get(i).get("listuuid").toString();
                            String parentTaskId = listMap.get(i).get("parentTaskId").toString();
                            String parentTaskuuid = listMap.get(i).get("parentTaskuuid").toString();
                            String completedParent = listMap.get(i).get("completedParent").toString();
                            long due = (long) listMap.get(i).get("due");
                            long updateTime = (long) listMap.get(i).get("updateTime");
                            long completedTime = (long) listMap.get(i).get("completedTime");
                            Calendar nowcomple = Calendar.getInstance();
                            nowcomple.setTimeZone(timeZone);
                            nowcomple.setTimeInMillis(completedTime);
                            String YYYY = simpleDateFormat.format(nowcomple.getTime());
                            // A task is kept when it is open or was completed on today's GMT date.
                            // Example: for a task completed at 15:00 GMT on the date timezoneCal
                            // names, both strings match and it stays; for one completed the day
                            // before they differ, and it is dropped.
                            if (completedTime == 0 || YYYY.equals(simpleDateFormat.format(timezoneCal.getTime()))) {
                                String note = listMap.get(i).get("note").toString();
                                TaskTreeNode taskTreeNode = new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);
                                taskTreeNodes.add(taskTreeNode);
                            }
                        }
                        // Each account's rows are appended to the same "today" list, so the
                        // section mixes accounts until setData sorts it by due.
                        List<TaskTreeNode> taskTreeNodes1 = infos.get("today");
                        if (taskTreeNodes1 == null) {
                            List<TaskTreeNode> taskTreeNodes2 = new ArrayList<TaskTreeNode>();
                            taskTreeNodes2.addAll(taskTreeNodes);
                            infos.put("today", taskTreeNodes2);
                        } else {
                            taskTreeNodes1.addAll(taskTreeNodes);
                            infos.put("today", taskTreeNodes1);
                        }

                    }
                }


            } else if (intentCode == CODE_INCOMING) {
                Calendar timezoneCal = Calendar.getInstance();
                timezoneCal.setTimeZone(timeZone);
                int todaYear = TodayCalender.get(Calendar.YEAR);
                int todayMonth = TodayCalender.get(Calendar.MONTH);
                int todayDay = TodayCalender.get(Calendar.DAY_OF_MONTH);
                timezoneCal.set(Calendar.YEAR, todaYear);
                timezoneCal.set(Calendar.MONTH, todayMonth);
                timezoneCal.set(Calendar.DAY_OF_MONTH, todayDay);
                timezoneCal.set(Calendar.HOUR, 0);
                timezoneCal.set(Calendar.HOUR_OF_DAY, 0);
                timezoneCal.set(Calendar.MINUTE, 0);
                timezoneCal.set(Calendar.SECOND, 0);
                timezoneCal.set(Calendar.MILLISECOND, 0);
                // Incoming takes its accounts from CalenAccountHelper rather than from the account
                // table the other branches read; a null result loads nothing.
                List<Account> accounts = CalenAccountHelper.getGoogleAccount(mActivity);
                if (accounts != null) {
                    for (Account account : accounts) {
                        String accountname = account.name;
                        String default_upcoming_means = sp.getString("default_upcoming_means", "2");
                        // Uses the same window as the incoming count in getData: from the next GMT
                        // midnight, with the default_upcoming_means value.
                        List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getTaskIcoming(mActivity, timezoneCal.getTimeInMillis() + 60 * 60 * 1000 * 24, Integer.parseInt(default_upcoming_means), accountname);
                        if (listMap.size() > 0) {
                            List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
                            for (int i = 0; i < listMap.size(); i++) {
                                int _id = (int) listMap.get(i).get("id");
                                String title = listMap.get(i).get("Title").toString();
                                String Accountname = listMap.get(i).get("accountName").toString();
                                String taskId = listMap.get(i).get("taskId").toString();
                                String uuid = listMap.get(i).get("uuid").toString();
                                int sort = (int) listMap.get(i).get("sort");
                                int updated = (int) listMap.get(i).get("updated");
                                int isDelete = (int) listMap.get(i).get("isDelete");
                                int icon = (int) listMap.get(i).get("icon");
                                String Listid = listMap.get(i).get("tasklistId").toString();
                                String listUuid = listMap.get(i).get("listuuid").toString();
                                String parentTaskId = listMap.get(i).get("parentTaskId").toString();
                                String parentTaskuuid = listMap.get(i).get("parentTaskuuid").toString();
                                String completedParent = listMap.get(i).get("completedParent").toString();
                                long due = (long) listMap.get(i).get("due");
                                long updateTime = (long) listMap.get(i).get("updateTime");
                                long completedTime = (long) listMap.get(i).get("completedTime");
                                String note = listMap.get(i).get("note").toString();
                                TaskTreeNode taskTreeNode = new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);
                                taskTreeNodes.add(taskTreeNode);
                            }
                            List<TaskTreeNode> taskTreeNodes1 = infos.get("Incoming");
                            if (taskTreeNodes1 == null) {
                                List<TaskTreeNode> taskTreeNodes2 = new ArrayList<TaskTreeNode>();
                                taskTreeNodes2.addAll(taskTreeNodes);
                                infos.put("Incoming", taskTreeNodes2);
                            } else {
                                taskTreeNodes1.addAll(taskTreeNodes);
                                infos.put("Incoming", taskTreeNodes1);
                            }

                        }
                    }
                }
            } else if (intentCode == CODE_LIST) {
                // Single list, with showType and isShowComplete passed as query options.
                List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getTaskBylistuuid(mActivity, listUUID, showType, isShowComplete);
                if (listMap.size() > 0) {
                    List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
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
                        TaskTreeNode taskTreeNode = new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);
                        taskTreeNodes.add(taskTreeNode);
                    }
                    // Tree mode clears Children and CompletedTasks first, because treeMenuList
                    // appends to them and returns Children itself. The copy keeps later tree
                    // builds from changing this section's rows.
                    if (showType == 1) {
                        Children.clear();
                        CompletedTasks.clear();
                        List<TaskTreeNode> taskTreeNodes2 = new ArrayList<>();
                        taskTreeNodes2.addAll(treeMenuList(taskTreeNodes, ""));
                        // A load in tree mode also writes each row's sort value back to the
                        // database in display order.
                        setSort(taskTreeNodes2);
                        infos.put("list", taskTreeNodes2);
                    } else {
                        infos.put("list", taskTreeNodes);
                    }


                }
            } else if (intentCode == CODE_ALL) {
                // All lists of all accounts: one entry per non-empty list, keyed by its uuid, each
                // with a Titles header.
                List<AccountDao> accounts = new ArrayList<>();
                List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                for (Map<String, Object> map : accountList) {
                    AccountDao account = new AccountDao();
                    account.setName(map.get("summary").toString());
                    account.setType(1);
                    accounts.add(account);
                }
                for (AccountDao account : accounts) {
                    List<Map<String, Object>> lists = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, account.getName());
                    if (lists.size() > 0) {
                        for (int j = 0; j < lists.size(); j++) {
                            String listname = lists.get(j).get("Title").toString();
                            String listuuid = lists.get(j).get("uuid").toString();
                            List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getTaskBylistuuid(mActivity, listuuid, showType, isShowComplete);
                            if (listMap.size() > 0) {
                                List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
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
                                    TaskTreeNode taskTreeNode = new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);
                                    taskTreeNodes.add(taskTreeNode);
                                }
                                if (showType == 1) {
                                    Children.clear();
                                    CompletedTasks.clear();
                                    List<TaskTreeNode> taskTreeNodes2 = new ArrayList<>();
                                    taskTreeNodes2.addAll(treeMenuList(taskTreeNodes, ""));
                                    setSort(taskTreeNodes2);
                                    infos.put(listuuid, taskTreeNodes2);
                                    Titles.put(listuuid, listname + "  --  " + account.getName());
                                } else {
                                    infos.put(listuuid, taskTreeNodes);
                                    Titles.put(listuuid, listname + "  --  " + account.getName());
                                }

                            }
                        }
                    }
                }

            } else if (intentCode == CODE_COMPLETED) {
                // Completed tasks shown as a normal-pane view: one entry per list, each with its
                // header.
                List<AccountDao> accounts = new ArrayList<>();
                List<Map<String, Object>> accountList = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
                for (Map<String, Object> map : accountList) {
                    AccountDao account = new AccountDao();
                    account.setName(map.get("summary").toString());
                    account.setType(1);
                    accounts.add(account);
                }
                for (AccountDao account : accounts) {
                    String accountname = account.getName();
                    List<Map<String, Object>> lists = TinyCalendarDBHelperUtils.getTaskListCount(mActivity, accountname);
                    if (lists.size() > 0) {
                        for (int j = 0; j < lists.size(); j++) {
                            String listname = lists.get(j).get("Title").toString();
                            String listuuid = lists.get(j).get("uuid").toString();

                            List<Map<String, Object>> listMap = TinyCalendarDBHelperUtils.getCompletedTasks(mActivity, listuuid);
                            if (listMap.size() > 0) {
                                List<TaskTreeNode> taskTreeNodes = new ArrayList<TaskTreeNode>();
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
                                    TaskTreeNode taskTreeNode = new TaskTreeNode(null, _id, title, Accountname, taskId, uuid, sort, updated, isDelete, icon, Listid, listUuid, parentTaskId, parentTaskuuid, completedParent, due, updateTime, completedTime, note);
                                    taskTreeNodes.add(taskTreeNode);
                                }
                                infos.put(listuuid, taskTreeNodes);
                                Titles.put(listuuid, listname + "  --  " + accountname);
                            }
                        }
                    }
                }

            }
        }

        return infos;
    }

    /**
     * Renders infos into the pane chosen by click_code_complete, replacing that pane's views. It
     * runs on the main thread under the fragment lock, called from MyTask.onPostExecute.
     */
    private void setData() {
        if (click_code_complete == -1) {
            layout_showTask.removeAllViews();
            taskLists.clear();
            dslvs_task.clear();
            taskAdapter.clear();
            scs_task.clear();
            // An empty map shows the hint text instead of sections.
            if (infos.size() > 0) {
                tv_hint.setVisibility(View.GONE);
                int j = 0;
                // Sections follow the HashMap's key order, not account or list order. j counts
                // only the sections actually built, so finali matches the index in taskAdapter and
                // scs_task.
                for (final String listuuid : infos.keySet()) {
                    List<TaskTreeNode> tasks = infos.get(listuuid);
                    if (tasks != null) {
                        // Today and incoming are re-sorted by due on each render. The comparators
                        // return 0 for equal dues, and Collections.sort is stable, so tasks with
                        // the same due keep their loaded order.
                        if (intentCode == CODE_TODAY) {
                            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                            Collections.sort(tasks, todayComparator);
                        } else if (intentCode == CODE_INCOMING) {
                            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                            Collections.sort(tasks, InComingComparator);
                        }
                        // Only the all-lists view gets a header above each section.
                        if (intentCode == CODE_ALL) {
                            TextView text = new TextView(mActivity);
                            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            text.setTextColor(titleColor);
                            text.setTextSize(titleSumTextSize);
                            text.setGravity(Gravity.BOTTOM);
                            text.setPadding(Utils.dp2px(mActivity, 16), Utils.dp2px(mActivity, 16), 0, Utils.dp2px(mActivity, 16));
                            text.setText(Titles.get(listuuid));
                            layout_showTask.addView(text);
                            taskLists.add(text);
                        }

                        DragSortListView dragSortListView = new DragSortListView(mActivity, null);
                        dslvs_task.add(dragSortListView);
                        dragSortListView.setDividerHeight(0);
                        dragSortListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        dragSortListView.setBackgroundColor(backgoundColor);
                        TaskTreeAdapter adapter = new TaskTreeAdapter(mActivity, tasks);
                        taskAdapter.add(adapter);
                        final SectionControllerShow sc = new SectionControllerShow(dragSortListView, adapter);
                        final int finali = j;
                        // When the controller calls down with a row position, that row's children
                        // are collapsed through TreeUtils.hideChild on the adapter's data.
                        sc.setUpListener(new TaskExpendListener() {
                            @Override
                            public void down(int position) {
                                TaskTreeNode taskTreeNode = taskAdapter.get(finali).getItem(position);
                                TreeUtils.hideChild(taskAdapter.get(finali).getData(), taskTreeNode);
                            }
                        });
                        dragSortListView.setFloatViewManager(sc);
                        dragSortListView.setOnTouchListener(sc);
                        scs_task.add(sc);
                        // Sections built while isReorder is set start in drag mode, so a reload
                        // during task reorder keeps dragging enabled.
                        if (isReorder) {
                            adapter.setSelected(true);
                            dragSortListView.setListState(true);
                            dragSortListView.setLongClickable(true);
                            sc.setSortEnabled(true);
                        } else {
                            adapter.setSelected(false);
                            dragSortListView.setListState(false);
                            dragSortListView.setLongClickable(true);
                            sc.setSortEnabled(false);
                        }
                        dragSortListView.setAdapter(adapter);

                        //拖拽停留监听
                        dragSortListView.setDropListener(new DragSortListView.DropListener() {
                            @Override
                            public void drop(int from, int to) {

                                // DropInfo writes the move and starts a reload; this listener does
                                // not touch the adapter itself.
                                DropInfo(from, to, finali);


                            }
                        });
                        //Item点击监听
                        dragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                TaskTreeNode taskTreeNode = taskAdapter.get(finali).getItem(position);
                                Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
                                intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                                intent.putExtra("uuid", taskTreeNode.getUuid());
                                mActivity.startActivity(intent);
                            }
                        });
                        //Item长按监听
                        dragSortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                                // Today and incoming offer only delete. The all-lists and
                                // single-list views add reorder, indent and unindent depending on
                                // the row's place in the tree. While reordering, the reorder item
                                // is left out and later items move up one index, which is why each
                                // menu variant has its own handler.
                                if (intentCode == CODE_TODAY || intentCode == CODE_INCOMING) {
                                    String[] items = {getResources().getString(R.string.deleted_label)};
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            if (i == 0) {
                                                DeleteTask(taskAdapter.get(finali), position);
                                            }
                                        }
                                    });
                                    builder.show();
                                } else if (intentCode == CODE_ALL || intentCode == CODE_LIST) {
                                    // Offline, or in flat mode, only delete is offered.
                                    if (Utils.isDeviceOnline(mActivity)) {
                                        if (showType == 1) {
                                            // The first row has no row above it, so indent is not
                                            // offered.
                                            if (position <= 0) {
                                                if (isReorder) {
                                                    String[] items = {getResources().getString(R.string.deleted_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int i) {
                                                            if (i == 0) {
                                                                DeleteTask(taskAdapter.get(finali), position);
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                } else {
                                                    String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Reorder_task_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int i) {
                                                            if (i == 0) {
                                                                DeleteTask(taskAdapter.get(finali), position);
                                                            } else if (i == 1) {
                                                                reorderTask();
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                }

                                            } else if (taskAdapter.get(finali).getItem(position).getDeepLevel() == 0) {
                                                // A top-level row below the first can be indented
                                                // under an earlier top-level row. It has no parent,
                                                // so unindent is not offered even if it has
                                                // children.
                                                if (isReorder) {
                                                    String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Indent_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int i) {
                                                            if (i == 0) {
                                                                DeleteTask(taskAdapter.get(finali), position);
                                                            } else if (i == 1) {
                                                                IndentTask(taskAdapter.get(finali), position);
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                } else {
                                                    String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Reorder_task_label), getResources().getString(R.string.Indent_label)};
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                    builder.setItems(items, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int i) {
                                                            if (i == 0) {
                                                                DeleteTask(taskAdapter.get(finali), position);
                                                            } else if (i == 1) {
                                                                reorderTask();
                                                            } else if (i == 2) {
                                                                IndentTask(taskAdapter.get(finali), position);
                                                            }
                                                        }
                                                    });
                                                    builder.show();
                                                }

                                            } else {
                                                boolean IndentIntent, UnIndentIntent;
                                                // Indent needs the row above to be at the same depth
                                                // or deeper. Example: with rows A (depth 0), B (1),
                                                // C (1), pressing C offers indent because depth 1 ≤
                                                // B's 1; pressing B does not, because depth 1 > A's
                                                // 0.
                                                if (taskAdapter.get(finali).getItem(position).getDeepLevel() >= 0 && taskAdapter.get(finali).getItem(position).getDeepLevel() <= taskAdapter.get(finali).getItem(position - 1).getDeepLevel()) {
                                                    IndentIntent = true;
                                                } else {
                                                    IndentIntent = false;
                                                }
                                                // Unindent is offered to rows that have children or
                                                // a depth above 0.
                                                if (taskAdapter.get(finali).getItem(position).getChildCount() > 0 || taskAdapter.get(finali).getItem(position).getDeepLevel() > 0) {
                                                    UnIndentIntent = true;
                                                } else {
                                                    UnIndentIntent = false;
                                                }
                                                if (IndentIntent) {
                                                    if (UnIndentIntent) {
                                                        if (isReorder) {
                                                            String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Indent_label), getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);
                                                                    } else if (i == 1) {
                                                                        IndentTask(taskAdapter.get(finali), position);
                                                                    } else if (i == 2) {
                                                                        UnIndentTask(taskAdapter.get(finali), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else {
                                                            String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Reorder_task_label), getResources().getString(R.string.Indent_label), getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);
                                                                    } else if (i == 1) {
                                                                        reorderTask();
                                                                    } else if (i == 2) {
                                                                        IndentTask(taskAdapter.get(finali), position);
                                                                    } else if (i == 3) {
                                                                        UnIndentTask(taskAdapter.get(finali), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }

                                                    } else {
                                                        if (isReorder) {
                                                            String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Indent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);

                                                                    } else if (i == 1) {
                                                                        IndentTask(taskAdapter.get(finali), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else {
                                                            String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Reorder_task_label), getResources().getString(R.string.Indent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);

                                                                    } else if (i == 1) {
                                                                        reorderTask();
                                                                    } else if (i == 2) {
                                                                        IndentTask(taskAdapter.get(finali), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }

                                                    }
                                                } else {
                                                    if (UnIndentIntent) {
                                                        if (isReorder) {
                                                            String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);

                                                                    } else if (i == 1) {
                                                                        UnIndentTask(taskAdapter.get(finali), position);

                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else {
                                                            String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Reorder_task_label), getResources().getString(R.string.UnIndent_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);

                                                                    } else if (i == 1) {
                                                                        reorderTask();
                                                                    } else if (i == 2) {
                                                                        UnIndentTask(taskAdapter.get(finali), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        }

                                                    } else {
                                                        if (isReorder) {
                                                            String[] items = {getResources().getString(R.string.deleted_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);
                                                                    }
                                                                }
                                                            });
                                                            builder.show();
                                                        } else {
                                                            String[] items = {getResources().getString(R.string.deleted_label), getResources().getString(R.string.Reorder_task_label)};
                                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int i) {
                                                                    if (i == 0) {
                                                                        DeleteTask(taskAdapter.get(finali), position);
                                                                    } else if (i == 1) {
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
                                            // A single-item menu, so the handler deletes without
                                            // checking the index.
                                            String[] items = {getResources().getString(R.string.deleted_label)};
                                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                            builder.setItems(items, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    DeleteTask(taskAdapter.get(finali), position);
                                                }
                                            });
                                            builder.show();
                                        }


                                    } else {
                                        String[] items = {getResources().getString(R.string.deleted_label)};
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                        builder.setItems(items, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                DeleteTask(taskAdapter.get(finali), position);
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                                return true;
                            }
                        });

                        // Tapping a row's completion control toggles it through setCompletedTasks.
                        adapter.setCompleteListener(new TaskCompleteListener() {
                            @Override
                            public void onClick(int position) {
                                TaskTreeNode taskTreeNode = adapter.getItem(position);
                                setCompletedTasks(taskTreeNode);

                            }
                        });
                        layout_showTask.addView(dragSortListView);
                        j++;
                    }
                }

            } else {
                tv_hint.setVisibility(View.VISIBLE);
            }
        } else {
            // Completed pane: sections use TaskCompletedShowAdapter, with delete on long press and
            // reopening through the completion control.
            layout_showTask_complete.removeAllViews();
            taskLists.clear();
            dslvs_task.clear();
            taskComAdapter.clear();

            if (infos.size() > 0) {
                tv_hint_complete.setVisibility(View.GONE);
                int j = 0;
                for (final String listuuid : infos.keySet()) {
                    // Headers here depend on intentCode, not on which completed pane is open.
                    if (intentCode == CODE_COMPLETED) {
                        TextView text = new TextView(mActivity);
                        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        text.setTextColor(titleColor);
                        text.setGravity(Gravity.BOTTOM);
                        text.setPadding(Utils.dp2px(mActivity, 16), Utils.dp2px(mActivity, 16), 0, Utils.dp2px(mActivity, 16));
                        text.setText(Titles.get(listuuid));
                        layout_showTask_complete.addView(text);
                        taskLists.add(text);
                    }

                    DragSortListView dragSortListView = new DragSortListView(mActivity, null);
                    dslvs_task.add(dragSortListView);
                    dragSortListView.setDividerHeight(0);
                    dragSortListView.setDivider(getResources().getDrawable(R.color.white));
                    dragSortListView.setBackgroundColor(backgoundColor);
                    dragSortListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    dragSortListView.setListState(true);
                    TaskCompletedShowAdapter adapter = new TaskCompletedShowAdapter(mActivity);
                    taskComAdapter.add(adapter);
                    adapter.addListData(infos.get(listuuid));
                    dragSortListView.setAdapter(adapter);
                    // finali is the section index in taskComAdapter. The long-press handler passes
                    // the row position, not this index, to DeleteTask.
                    final int finali = j;


                    //Item点击监听
                    dragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            TaskTreeNode taskTreeNode = taskComAdapter.get(finali).getItem(position);
                            Intent intent = new Intent(mActivity, DialogCreatTaskActivity.class);
                            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
                            intent.putExtra("uuid", taskTreeNode.getUuid());
                            mActivity.startActivity(intent);
                        }
                    });
                    //Item长按监听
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
                            return true;
                        }
                    });
                    // Completion taps in this pane go to setCompleted, which only reopens tasks.
                    adapter.setCompleteListener(new TaskCompleteListener() {
                        @Override
                        public void onClick(int position) {
                            TaskTreeNode taskTreeNode = adapter.getItem(position);
                            setCompleted(taskTreeNode);

                        }
                    });

                    layout_showTask_complete.addView(dragSortListView);
                    j++;
                }

            } else {
                tv_hint_complete.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Toggles completion from the normal pane. Completing stamps the task and its open children
     * with now and gives them this task's uuid as completedParent; reopening clears the stamp on
     * every task that shares the task's completedParent. Both paths reload the right pane, ask the
     * handler for a left-pane rebuild and start the refresh service, then a pool thread pushes
     * newer local rows to the server.
     */
    private void setCompletedTasks(TaskTreeNode taskTreeNode) {
        if (taskTreeNode.getCompletedTime() == 0) {
            // Open children are read before the update below, while they still count as not
            // completed.
            List<TaskTreeNode> taskTreeNodes = TinyCalendarDBHelperUtils.getNoCompletedChildTask(mActivity, taskTreeNode.getListuuid(), taskTreeNode.getUuid());
            long now = Utils.getNowDate();
            long future = Utils.getFutureTime();
            // The task also gets its own uuid as completedParent, so reopening it later finds the
            // whole group through getParentTask.
            TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, now, taskTreeNode.getUuid(), taskTreeNode.getUuid(), future);
            if (taskTreeNodes != null) {
                for (TaskTreeNode node : taskTreeNodes) {
                    TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, now, taskTreeNode.getUuid(), node.getUuid(), future);
                }
            }
            MyTask = new MyTask();
            MyTask.execute(true);
        } else {
            long future = Utils.getFutureTime();
            // getParentTask is queried with the completedParent value that the complete branch
            // gave to the whole group, so reopening one member reopens every task completed with
            // it.
            List<TaskTreeNode> taskTreeNodes = TinyCalendarDBHelperUtils.getParentTask(mActivity, taskTreeNode.getCompletedParent());
            if (taskTreeNodes != null) {
                for (TaskTreeNode node : taskTreeNodes) {
                    TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, 0, node.getUuid(), node.getUuid(), future);
                }
            }
            MyTask = new MyTask();
            MyTask.execute(true);
        }
        // The left-pane counts are rebuilt through the handler, the same path the pool-thread
        // callers use.
        handler.sendEmptyMessage(1);
        new NullActivityHelper(mActivity).startRefreshDataService2();
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (Utils.isDeviceOnline(mActivity)) {
                    mCredential.setSelectedAccountName(taskTreeNode.getAccountName());
                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                    // getTaskBySync rows for the task's account are pushed one at a time; a failed
                    // request is printed and the loop moves on to the next row.
                    List<Map<String, Object>> maps = TinyCalendarDBHelperUtils.getTaskBySync(mActivity, taskTreeNode.getAccountName());
                    if (maps.size() > 0) {
                        for (int i = 0; i < maps.size(); i++) {
                            String uuid = maps.get(i).get("uuid").toString();
                            long updateTime = (long) maps.get(i).get("updateTime");
                            String listId = maps.get(i).get("taskListId").toString();
                            String taskId = maps.get(i).get("taskId").toString();
                            String title = maps.get(i).get("Title").toString();
                            long due = (long) maps.get(i).get("Due");
                            long completed = (long) maps.get(i).get("completedTime");
                            String note = maps.get(i).get("note").toString();
                            if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                if (completed == 0) {
                                    //判断本地记录是否是最新的
                                    try {
                                        Task getTask = mService.tasks().get(listId, taskId).execute();
                                        // A row overwrites the server copy only if it changed
                                        // locally after the server's last update; otherwise the
                                        // server copy is left alone and updateTaskUpdated is not
                                        // called.
                                        if (updateTime > getTask.getUpdated().getValue()) {
                                            getTask.setTitle(title);
                                            // A due of 0 is sent as no due date; otherwise the
                                            // millis become a DateTime.
                                            if (due == 0) {
                                                getTask.setDue(null);
                                            } else {
                                                getTask.setDue(new DateTime(due));
                                            }
                                            // An open task is sent with status needsAction and a
                                            // null completion time.
                                            getTask.setStatus("needsAction");
                                            getTask.setCompleted(null);
                                            getTask.setNotes(note);
                                            mService.tasks().update(listId, taskId, getTask).execute();
                                            long updated = getTask.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, uuid);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        Task getTask = mService.tasks().get(listId, taskId).execute();
                                        //判断本地记录是否是最新的
                                        if (updateTime > getTask.getUpdated().getValue()) {
                                            getTask.setTitle(title);
                                            if (due == 0) {
                                                getTask.setDue(null);
                                            } else {
                                                getTask.setDue(new DateTime(due));
                                            }
                                            getTask.setStatus("completed");
                                            getTask.setCompleted(new DateTime(completed));
                                            getTask.setNotes(note);
                                            mService.tasks().update(listId, taskId, getTask).execute();
                                            long updated = getTask.getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, uuid);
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
        });

    }

    /**
     * Reopens a task from the completed pane, doing everything on a pool thread. In order: the
     * local reopen of the task's completion group, the reload, the handler message for the left
     * pane, then (when online) the server update of each task in the group, and last the refresh
     * service.
     */
    private void setCompleted(TaskTreeNode taskTreeNode) {
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long future = Utils.getFutureTime();
                List<TaskTreeNode> taskTreeNodes = TinyCalendarDBHelperUtils.getParentTask(mActivity, taskTreeNode.getCompletedParent());
                if (taskTreeNodes != null) {
                    for (TaskTreeNode node : taskTreeNodes) {
                        TinyCalendarDBHelperUtils.updateCompleted(mActivity, 1, 0, node.getUuid(), node.getUuid(), future);
                    }
                }
                MyTask = new MyTask();
                MyTask.execute(true);
                // This runs on a pool thread, so the left-pane rebuild is handed to the handler
                // instead of being called directly.
                handler.sendEmptyMessage(1);
                if (Utils.isDeviceOnline(mActivity)) {
                    try {
                        mCredential.setSelectedAccountName(taskTreeNode.getAccountName());
                        mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                        // One try wraps the whole loop, so the first failed request stops the
                        // updates for the remaining tasks.
                        if (taskTreeNodes != null) {
                            for (TaskTreeNode node : taskTreeNodes) {
                                String listId = node.getTasklistId();
                                String taskId = node.getTaskId();
                                if (!listId.equals("") && !taskId.equals("")) {
                                    Task getTask = mService.tasks().get(listId, taskId).execute();
                                    getTask.setStatus("needsAction");
                                    getTask.setCompleted(null);
                                    mService.tasks().update(listId, taskId, getTask).execute();
                                    //更新Updated
                                    long updated = getTask.getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, node.getUuid());
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(mActivity, RefreshDataService.class);
                mActivity.startService(intent);
            }
        });

    }

    /**
     * Deletes a task shown in the completed panel. Its children take over the deleted task's
     * parent locally, and on the server, where children of a top-level task move to the top
     * level. finali here is the row position, not a section index.
     */
    private void DeleteTask(final TaskCompletedShowAdapter adapter, final int finali) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.deleted_this_task_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The row is read from the adapter when this pool thread runs. parentUid,
                        // the server id of the deleted task's parent, is read before any change
                        // and becomes the children's new server parent.
                        TaskTreeNode task = adapter.getItem(finali);
                        String parentUid = task.getParentTaskId();//父任务的taskID
                        //删除任务
                        long now = Utils.getFutureTime();
                        TinyCalendarDBHelperUtils.deletedTask(mActivity, 1, task.getUuid(), now);
                        //更新子任务
                        List<TaskTreeNode> treeNodes = TinyCalendarDBHelperUtils.getChildren(mActivity, task.getListuuid(), task.getUuid());
                        // The children were fetched just above, before this call gives them the
                        // deleted task's parent ids locally.
                        TinyCalendarDBHelperUtils.updateTaskParentByParentUUID(mActivity, 1, task.getParentTaskId(), task.getParentTaskuuid(), task.getUuid(), now);
                        MyTask = new MyTask();
                        MyTask.execute(true);

                        //删除同步服务器上的数据
                        if (Utils.isDeviceOnline(mActivity)) {
                            try {
                                mCredential.setSelectedAccountName(task.getAccountName());
                                mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                String listId = task.getTasklistId();
                                String taskId = task.getTaskId();
                                // A task with a blank list id or task id is only deleted locally;
                                // its children still get the new parent locally, but no server
                                // move.
                                if (!listId.equals("") && !taskId.equals("")) {
                                    //执行删除
                                    mService.tasks().delete(listId, taskId).execute();
                                    //更新Updated
                                    long updated = mService.tasks().get(listId, taskId).execute().getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, task.getUuid());
                                    //如果有子任务就更新
                                    if (treeNodes != null) {
                                        for (TaskTreeNode node : treeNodes) {
                                            // Children never uploaded get no server move.
                                            if (!node.getTaskId().trim().equals("")) {
                                                long moveUpdated = mService.tasks().move(node.getTasklistId(), node.getTaskId()).setParent(parentUid.trim().equals("") ? null : parentUid).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, moveUpdated, node.getUuid());
                                            }
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                Intent intent = new Intent(mActivity, RefreshDataService.class);
                mActivity.startService(intent);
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
     * Deletes a task from the normal pane after confirmation, like the completed-pane version. It
     * takes the children from the in-memory tree node instead of the database and uses finali as
     * the row position.
     */
    private void DeleteTask(final TaskTreeAdapter adapter, final int finali) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(getResources().getString(R.string.deleted_this_task_content));
        builder.setPositiveButton(getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                cachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        TaskTreeNode task = adapter.getItem(finali);
                        //删除任务
                        long now = Utils.getFutureTime();
                        TinyCalendarDBHelperUtils.deletedTask(mActivity, 1, task.getUuid(), now);
                        // The children get the deleted task's parent locally in the same step as
                        // the delete, before the reload reads them.
                        TinyCalendarDBHelperUtils.updateTaskParentByParentUUID(mActivity, 1, task.getParentTaskId(), task.getParentTaskuuid(), task.getUuid(), now);
                        MyTask = new MyTask();
                        MyTask.execute(true);
                        new NullActivityHelper(mActivity).startRefreshDataService2();
                        //删除同步服务器上的数据
                        if (Utils.isDeviceOnline(mActivity)) {
                            mCredential.setSelectedAccountName(task.getAccountName());
                            mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                            String listId = task.getTasklistId();
                            String taskId = task.getTaskId();
                            // Blank ids, after trimming, mean there is nothing to delete on the
                            // server, and no request is sent.
                            if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                //执行删除
                                try {
                                    mService.tasks().delete(listId, taskId).execute();
                                    //更新Updated
                                    long updated = mService.tasks().get(listId, taskId).execute().getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, task.getUuid());
                                    //更新子任务
                                    List<TaskTreeNode> treeNodes = task.getChildList();
                                    // The children come from the in-memory tree node as built for
                                    // this section.
                                    if (treeNodes != null) {
                                        for (TaskTreeNode node : treeNodes) {
                                            if (!node.getTaskId().trim().equals("")) {
                                                // A blank parent id moves each child to the top
                                                // level, matching the local change. A failed move
                                                // ends the loop through the shared catch.
                                                long moveUpdated = mService.tasks().move(node.getTasklistId(), node.getTaskId()).setParent(task.getParentTaskId().trim().equals("") ? null : task.getParentTaskId()).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, moveUpdated, node.getUuid());
                                            }
                                        }
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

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
     * Pushes a drag-and-drop inside one task section to the local database and to Google Tasks. It
     * only runs when the device is online. Offline, the drop is dropped and the section is
     * reloaded from the database, so the rows snap back to their stored order. Each branch reads
     * the rows around the target from the adapter, which this pool thread leaves unchanged; the
     * new order is worked out on a copy of its rows.
     */
    private void DropInfo(final int from, final int to, final int finali) {
        if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A drop onto its own slot only reloads.
                        if (to == from) {
                            new MyTask().execute(true);
                        } else if (to == 0) {
                            // Top of the section: the task loses its parent locally. A server move
                            // with neither parent nor previous places it first among the top-level
                            // tasks.
                            TaskTreeNode task = taskAdapter.get(finali).getItem(from);
                            List<TaskTreeNode> taskTreeNodes = new ArrayList<>(taskAdapter.get(finali).getData());
                            taskTreeNodes.remove(from);
                            taskTreeNodes.add(to, task);
                            // Every branch rewrites sort values from the reordered copy, so the
                            // first row gets the highest number.
                            setSort(taskTreeNodes);
                            long updateTime = Utils.getFutureTime();
                            TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 2, "", "", task.getUuid(), updateTime);
                            new MyTask().execute(true);
                            //更新网络服务器上的数据
                            mCredential.setSelectedAccountName(task.getAccountName());
                            mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                            String listid = task.getTasklistId();
                            String taskid = task.getTaskId();
                            if (!listid.trim().equals("") && !taskid.trim().equals("")) {
                                long timeStamp = mService.tasks().move(listid, taskid).execute().getUpdated().getValue();
                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, task.getUuid());
                            }

                        } else if (to == taskAdapter.get(finali).getCount() - 1) {
                            // Bottom of the section: the task takes the parent of the row that was
                            // last, and on the server goes after that row, or only under its
                            // parent when that row has an empty uuid.
                            TaskTreeNode fromTask = taskAdapter.get(finali).getItem(from);//被拖拽项
                            TaskTreeNode getToTask = taskAdapter.get(finali).getItem(to);//目的地项
                            List<TaskTreeNode> taskTreeNodes = new ArrayList<>(taskAdapter.get(finali).getData());
                            taskTreeNodes.remove(from);
                            taskTreeNodes.add(to, fromTask);
                            setSort(taskTreeNodes);
                            long updateTime = Utils.getFutureTime();
                            TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 2, getToTask.getParentTaskId(), getToTask.getParentTaskuuid(), fromTask.getUuid(), updateTime);
                            new MyTask().execute(true);
                            mCredential.setSelectedAccountName(fromTask.getAccountName());
                            mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                            String listId = fromTask.getTasklistId();
                            String taskId = fromTask.getTaskId();
                            String getToTaskUid = getToTask.getParentTaskuuid();
                            String getToParentTaskId = getToTask.getParentTaskId();
                            String getToUid = getToTask.getUuid();
                            String getToPreTaskId = getToTask.getTaskId();
                            //执行同步移动
                            if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                // A reference row without a parent uuid sends the task to the top
                                // level right after that row. One with a parent uuid sends it
                                // under that parent right after the row, and nothing is sent when
                                // that parent has no server id. A reference row without a server
                                // task id also sends nothing.
                                if (getToTaskUid.equals("")) {
                                    if (getToUid.equals("")) {
                                        long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                    } else {
                                        if (!getToPreTaskId.equals("")) {
                                            long timeStamp = mService.tasks().move(listId, taskId).setParent(null).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                        }
                                    }
                                } else {
                                    if (!getToParentTaskId.equals("")) {
                                        if (getToUid.equals("")) {
                                            long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).execute().getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                        } else {
                                            if (!getToPreTaskId.equals("")) {
                                                long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                            }
                                        }
                                    }
                                }

                            }
                        } else if (to < from) {
                            // Dragged upward: after the move the task sits between preTask (row
                            // to-1) and getToTask (row to, which shifts down one), and their
                            // depths decide its parent. The to == 0 case was handled above.
                            if (to > 0) {
                                TaskTreeNode fromTask = taskAdapter.get(finali).getItem(from);//被拖拽项
                                TaskTreeNode preTask = taskAdapter.get(finali).getItem(to - 1);//新家的位置的上一个item
                                TaskTreeNode getToTask = taskAdapter.get(finali).getItem(to);//目的地项
                                List<TaskTreeNode> taskTreeNodes = new ArrayList<>(taskAdapter.get(finali).getData());
                                taskTreeNodes.remove(from);
                                taskTreeNodes.add(to, fromTask);
                                setSort(taskTreeNodes);
                                long updateTime = Utils.getFutureTime();
                                // Same depth: the task joins their common parent and follows
                                // preTask on the server.
                                if (getToTask.getDeepLevel() == preTask.getDeepLevel()) {
                                    TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 1, getToTask.getParentTaskId(), getToTask.getParentTaskuuid(), fromTask.getUuid(), updateTime);
                                    new MyTask().execute(true);
                                    //更新同步到服务器上的数据
                                    mCredential.setSelectedAccountName(fromTask.getAccountName());
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                    String listId = fromTask.getTasklistId();
                                    String taskId = fromTask.getTaskId();
                                    String getToTaskUid = preTask.getParentTaskuuid();
                                    String getToParentTaskId = preTask.getParentTaskId();
                                    String getToUid = preTask.getUuid();
                                    String getToPreTaskId = preTask.getTaskId();

                                    //执行同步移动
                                    if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                        if (getToTaskUid.equals("")) {
                                            if (getToUid.equals("")) {
                                                long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                            } else {
                                                if (!getToPreTaskId.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(null).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                }
                                            }
                                        } else {
                                            if (!getToParentTaskId.equals("")) {
                                                if (getToUid.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                } else {
                                                    if (!getToPreTaskId.equals("")) {
                                                        long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (getToTask.getDeepLevel() > preTask.getDeepLevel()) {
                                    // getToTask deeper than preTask: the task takes getToTask's
                                    // parent and goes first under it on the server, with no
                                    // previous. Example: with rows P (0), C (1), X (0), Y (0),
                                    // dragging Y from 3 to 1 gives preTask P and a deeper
                                    // getToTask C, so Y goes first under C's parent, P.
                                    TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 1, getToTask.getParentTaskId(), getToTask.getParentTaskuuid(), fromTask.getUuid(), updateTime);
                                    new MyTask().execute(true);
                                    //更新同步到服务器
                                    mCredential.setSelectedAccountName(fromTask.getAccountName());
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                    String listId = fromTask.getTasklistId();
                                    String taskId = fromTask.getTaskId();
                                    String getToTaskUid = getToTask.getParentTaskuuid();
                                    String getToParentTaskId = getToTask.getParentTaskId();
                                    //执行同步移动
                                    if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                        if (getToTaskUid.equals("")) {
                                            long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                        } else {
                                            if (!getToParentTaskId.equals("")) {
                                                long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                            }
                                        }
                                    }

                                } else if (getToTask.getDeepLevel() < preTask.getDeepLevel()) {
                                    // getToTask shallower than preTask: the task takes preTask's
                                    // parent and follows preTask on the server, becoming its next
                                    // sibling.
                                    TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 1, preTask.getParentTaskId(), preTask.getParentTaskuuid(), fromTask.getUuid(), updateTime);
                                    new MyTask().execute(true);
                                    //更新同步服务器
                                    mCredential.setSelectedAccountName(fromTask.getAccountName());
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                    String listId = fromTask.getTasklistId();
                                    String taskId = fromTask.getTaskId();
                                    String getToTaskUid = preTask.getParentTaskuuid();
                                    String getToParentTaskId = preTask.getParentTaskId();
                                    String getToUid = preTask.getUuid();
                                    String getToPreTaskId = preTask.getTaskId();
                                    //执行同步移动
                                    if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                        if (getToTaskUid.equals("")) {
                                            if (getToUid.equals("")) {
                                                long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                            } else {
                                                if (!getToPreTaskId.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(null).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                                }
                                            }
                                        } else {
                                            if (!getToParentTaskId.equals("")) {
                                                if (getToUid.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                } else {
                                                    if (!getToPreTaskId.equals("")) {
                                                        long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        } else if (to > from) {
                            // Dragged downward: rows from+1 to to shift up, so getToTask ends just
                            // above the task and nextTask, row to+1, just below it. The last
                            // position was handled above, so to+1 is in range here.
                            if (to > 0) {
                                TaskTreeNode fromTask = taskAdapter.get(finali).getItem(from);//被拖拽项
                                TaskTreeNode getToTask = taskAdapter.get(finali).getItem(to);//目的地项
                                TaskTreeNode nextTask = taskAdapter.get(finali).getItem(to + 1);//新家的位置的下一个item
                                List<TaskTreeNode> taskTreeNodes = new ArrayList<>(taskAdapter.get(finali).getData());
                                taskTreeNodes.remove(from);
                                taskTreeNodes.add(to, fromTask);
                                setSort(taskTreeNodes);
                                long updateTime = Utils.getFutureTime();
                                // Same depth: the task takes nextTask's parent and goes after
                                // getToTask on the server.
                                if (nextTask.getDeepLevel() == getToTask.getDeepLevel()) {
                                    TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 1, nextTask.getParentTaskId(), nextTask.getParentTaskuuid(), fromTask.getUuid(), updateTime);
                                    new MyTask().execute(true);
                                    //更新同步到服务器上的数据
                                    mCredential.setSelectedAccountName(fromTask.getAccountName());
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                    String listId = fromTask.getTasklistId();
                                    String taskId = fromTask.getTaskId();
                                    String getToTaskUid = getToTask.getParentTaskuuid();
                                    String getToParentTaskId = getToTask.getParentTaskId();
                                    String getToUid = getToTask.getUuid();
                                    String getToPreTaskId = getToTask.getTaskId();

                                    //执行同步移动
                                    if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                        if (getToTaskUid.equals("")) {
                                            if (getToUid.equals("")) {
                                                long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                            } else {
                                                if (!getToPreTaskId.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(null).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                }
                                            }
                                        } else {
                                            if (!getToParentTaskId.equals("")) {
                                                if (getToUid.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                } else {
                                                    if (!getToPreTaskId.equals("")) {
                                                        long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (nextTask.getDeepLevel() > getToTask.getDeepLevel()) {
                                    // nextTask deeper: in tree order it is a child of getToTask,
                                    // so the task takes nextTask's parent and goes first under it
                                    // on the server, above nextTask.
                                    TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 1, nextTask.getParentTaskId(), nextTask.getParentTaskuuid(), fromTask.getUuid(), updateTime);
                                    new MyTask().execute(true);
                                    //更新同步到服务器
                                    mCredential.setSelectedAccountName(fromTask.getAccountName());
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                    String listId = fromTask.getTasklistId();
                                    String taskId = fromTask.getTaskId();
                                    String getToTaskUid = nextTask.getParentTaskuuid();
                                    String getToParentTaskId = nextTask.getParentTaskId();
                                    //执行同步移动
                                    if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                        if (getToTaskUid.equals("")) {
                                            long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                            TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                        } else {
                                            if (!getToParentTaskId.equals("")) {
                                                long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                            }
                                        }
                                    }
                                } else if (nextTask.getDeepLevel() < getToTask.getDeepLevel()) {
                                    // nextTask shallower: getToTask ends a subtree, so the task
                                    // takes getToTask's parent and follows it. Example: with rows
                                    // A (0), B (0), B1 (1), C (0), dragging A from 0 to 2 gives
                                    // getToTask B1 and nextTask C, so A goes under B, after B1.
                                    TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 1, getToTask.getParentTaskId(), getToTask.getParentTaskuuid(), fromTask.getUuid(), updateTime);
                                    new MyTask().execute(true);
                                    //更新同步服务器
                                    mCredential.setSelectedAccountName(fromTask.getAccountName());
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                                    String listId = fromTask.getTasklistId();
                                    String taskId = fromTask.getTaskId();
                                    String getToTaskUid = getToTask.getParentTaskuuid();
                                    String getToParentTaskId = getToTask.getParentTaskId();
                                    String getToUid = getToTask.getUuid();
                                    String getToPreTaskId = getToTask.getTaskId();
                                    //执行同步移动
                                    if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                        if (getToTaskUid.equals("")) {
                                            if (getToUid.equals("")) {
                                                long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                            } else {
                                                if (!getToPreTaskId.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(null).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                                }
                                            }
                                        } else {
                                            if (!getToParentTaskId.equals("")) {
                                                if (getToUid.equals("")) {
                                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).execute().getUpdated().getValue();
                                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());

                                                } else {
                                                    if (!getToPreTaskId.equals("")) {
                                                        long timeStamp = mService.tasks().move(listId, taskId).setParent(getToParentTaskId).setPrevious(getToPreTaskId).execute().getUpdated().getValue();
                                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, fromTask.getUuid());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            new MyTask().execute(true);
        }
    }

    /**
     * Moves a task one level up: its new parent is its parent's parent, and on the server it goes
     * right after its old parent. Example: with A > B > C, unindenting C places it under A, after
     * B. When offline nothing happens and no reload runs.
     */
    private void UnIndentTask(final TaskTreeAdapter adapter, final int finali) {
        if (Utils.isDeviceOnline(mActivity)) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TaskTreeNode firstTask = adapter.getItem(finali);
                        // getParentTreeNode is set only in the tree built by treeMenuList, and the
                        // long-press menu offers unindent only in that mode.
                        TaskTreeNode secondTask = firstTask.getParentTreeNode();

                        String secondParentTaskuuid = secondTask.getParentTaskuuid();
                        String secondParentTaskId = secondTask.getParentTaskId();
                        String secondTaskUuid = secondTask.getUuid();
                        String secondTaskid = secondTask.getTaskId();

                        long updateTime = Utils.getFutureTime();
                        // The local parent change and the reload come before any network call, so
                        // the pane updates even if the server request fails.
                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 2, secondParentTaskId, secondParentTaskuuid, firstTask.getUuid(), updateTime);
                        MyTask = new MyTask();
                        MyTask.execute(true);
                        //更新同步服务器
                        mCredential.setSelectedAccountName(firstTask.getAccountName());
                        mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                        String listId = firstTask.getTasklistId();
                        String taskId = firstTask.getTaskId();
                        //执行同步
                        if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                            // If the old parent has no parent uuid, the task becomes top-level
                            // after it; otherwise it moves under the grandparent, after the old
                            // parent. The previous sibling is sent only when the old parent has a
                            // server id.
                            if (secondParentTaskuuid.equals("")) {
                                if (secondTaskUuid.equals("")) {
                                    long timeStamp = mService.tasks().move(listId, taskId).execute().getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, firstTask.getUuid());

                                } else {
                                    if (!secondTaskid.equals("")) {
                                        long timeStamp = mService.tasks().move(listId, taskId).setParent(null).setPrevious(secondTaskid).execute().getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, firstTask.getUuid());

                                    }
                                }
                            } else {
                                if (secondTaskUuid.equals("")) {
                                    long timeStamp = mService.tasks().move(listId, taskId).setParent(secondParentTaskId).execute().getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, firstTask.getUuid());

                                } else {
                                    if (!secondTaskid.equals("")) {
                                        long timeStamp = mService.tasks().move(listId, taskId).setParent(secondParentTaskId).setPrevious(secondTaskid).execute().getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, timeStamp, firstTask.getUuid());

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


    }

    /**
     * Indents a task under the closest earlier row of the same depth in its section, locally and
     * then on the server, where a move with a parent and no previous makes it that row's first
     * child. When offline nothing happens.
     */
    private void IndentTask(final TaskTreeAdapter adapter, final int finali) {
        if (Utils.isDeviceOnline(mActivity.getApplicationContext())) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        TaskTreeNode myTask = adapter.getItem(finali);
                        int deep = myTask.getDeepLevel();
                        List<TaskTreeNode> data = adapter.getData();
                        String parentTaskUuid = myTask.getParentTaskuuid();
                        String parentTaskId = myTask.getParentTaskId();
                        // Scans from the top and remembers the last same-depth row before the
                        // task. Example: with rows A (0), A1 (1), B (0), indenting B remembers A,
                        // skips A1 and stops at B, so A becomes B's parent. With no earlier row,
                        // the current parent is kept.
                        for (TaskTreeNode taskTreeNode : data) {
                            if (taskTreeNode.getDeepLevel() == deep) {
                                if (myTask.getUuid().equals(taskTreeNode.getUuid())) {
                                    break;
                                } else {
                                    parentTaskUuid = taskTreeNode.getUuid();
                                    parentTaskId = taskTreeNode.getTaskId();
                                }
                            }
                        }
                        long now = Utils.getFutureTime();
                        // As in the other tree edits, the local change and reload come before the
                        // network call.
                        TinyCalendarDBHelperUtils.updateTaskParent(mActivity, 2, parentTaskId, parentTaskUuid, myTask.getUuid(), now);
                        MyTask = new MyTask();
                        MyTask.execute(true);
                        //更新同步服务器
                        if (Utils.isDeviceOnline(mActivity)) {
                            mCredential.setSelectedAccountName(myTask.getAccountName());
                            mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getString(R.string.app_name)).build();
                            String listId = myTask.getTasklistId();
                            String taskId = myTask.getTaskId();
                            if (!listId.trim().equals("") && !taskId.trim().equals("")) {
                                // An empty parent uuid moves the task to the top level; a parent
                                // without a server id sends nothing.
                                if (parentTaskUuid.equals("")) {
                                    long updated = mService.tasks().move(myTask.getTasklistId(), myTask.getTaskId()).setParent(null).execute().getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, myTask.getUuid());
                                } else {
                                    if (!parentTaskId.equals("")) {
                                        long updated = mService.tasks().move(myTask.getTasklistId(), myTask.getTaskId()).setParent(parentTaskId).execute().getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskUpdated(mActivity, 2, updated, myTask.getUuid());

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


    }

    /**
     * Enters task reorder mode: the left pane is disabled so the selection cannot change, and
     * every section gets drag sorting. Long clicks stay on, so the long-press menu is still
     * reachable while dragging; recoveryView undoes this mode.
     */
    private void reorderTask() {
        dslv_top.setEnabled(false);
        for (int i = 0; i < dslvs_list.size(); i++) {
            dslvs_list.get(i).setEnabled(false);
        }
        for (int i = 0; i < dslvs_task.size(); i++) {
            taskAdapter.get(i).setSelected(true);
            taskAdapter.get(i).notifyDataSetChanged();
            dslvs_task.get(i).setListState(true);
            dslvs_task.get(i).setLongClickable(true);
            scs_task.get(i).setSortEnabled(true);
            dslvs_task.get(i).setFloatViewManager(scs_task.get(i));
            dslvs_task.get(i).setOnTouchListener(scs_task.get(i));
        }
        // setData reads this flag to rebuild sections in drag mode, and initDate reads it to keep
        // the account lists disabled.
        isReorder = true;
        ((MainActivity) mActivity).ChangeActionBarToReorder(false, 1);

    }

    /**
     * Stores descending sort values in list order: with four rows the first gets 4 and the last 1.
     * A null list writes nothing.
     */
    private void setSort(List<TaskTreeNode> taskTreeNodes) {
        if (taskTreeNodes != null) {
            int sort = taskTreeNodes.size();
            for (TaskTreeNode taskTreeNode : taskTreeNodes) {
                TinyCalendarDBHelperUtils.updatedTaskSort(mActivity, sort, taskTreeNode.getUuid());
                sort--;
            }
        }

    }

    /**
     * 获取有父子关系的链表
     */
    private List<TaskTreeNode> treeMenuList(List<TaskTreeNode> list, String parentUid) {
        // Builds the tree depth first from the flat rows. Each row whose parent uuid equals
        // parentUid is copied with a link to its already-built parent, appended to Children, and
        // followed by its own subtree; "" starts with the top-level rows.
        TaskTreeNode taskTreeNode;
        for (TaskTreeNode node : list) {
            // Rows whose parent uuid matches no row in the list, and is not "", are never reached
            // and are left out of the result.
            if (node.getParentTaskuuid().equals(parentUid)) {
                taskTreeNode = null;
                // A parent is appended before its children are visited, so this search finds it
                // for a nested row; top-level rows find nothing and keep a null parent.
                for (TaskTreeNode taskTreeNode1 : Children) {
                    if (taskTreeNode1.getUuid().equals(node.getParentTaskuuid())) {
                        taskTreeNode = taskTreeNode1;
                        break;
                    }
                }
                TaskTreeNode taskTreeNode1 = new TaskTreeNode(taskTreeNode,
                        node.getId(),
                        node.getTitle(),
                        node.getAccountName(),
                        node.getTaskId(),
                        node.getUuid(),
                        node.getSort(),
                        node.getUpdated(),
                        node.getIsDelete(),
                        node.getIcon(),
                        node.getTasklistId(),
                        node.getListuuid(),
                        node.getParentTaskId(),
                        node.getParentTaskuuid(),
                        node.getCompletedParent(),
                        node.getDue(),
                        node.getUpdateTime(),
                        node.getCompletedTime(),
                        node.getNote()
                );
                Children.add(taskTreeNode1);
                // Completed rows are also collected in CompletedTasks.
                if (taskTreeNode1.getCompletedTime() > 0) {
                    CompletedTasks.add(taskTreeNode1);
                }

                // Recursing right after appending gives pre-order: A, A's subtree, then B. Each
                // level scans the whole list, so the cost grows with the square of the row count.
                treeMenuList(list, node.getUuid());
            }
        }
        // Returns the shared Children list, which callers copy before it is cleared again.
        return Children;
    }


}
