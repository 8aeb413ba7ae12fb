/*
 * Shows the user's task lists grouped by Google account. A fixed top list of four summary rows
 * (today, incoming, all, completed) sits above, and below it each account has a header, a
 * drag-sortable list of its task lists and an "add new list" row. Each reload runs getData,
 * initDate and reorderFinish in that order. getData reads accounts and lists from the local
 * database and refills the top counts, initDate rebuilds the per-account views from maps, and
 * reorderFinish stores each list's position as its sort value. A long press offers edit, delete
 * (local first, then remote through the Google Tasks API on a worker thread) or a reorder mode.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elnovel.tinycalendar.MainActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AccountDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.exinterface.Activity2FragmentInterface;
import com.elnovel.tinycalendar.exinterface.Fragment2ActivityInterface;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.RefreshDataService;
import com.dslv.DragSortController;
import com.dslv.DragSortListView;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.tasks.Tasks;

import java.io.IOException;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives date callbacks from the host activity through Activity2FragmentInterface; only myResult
 * does work, and it triggers a full reload.
 */
public class TasksFragment extends Fragment implements Activity2FragmentInterface{
    private Activity mActivity;
    private SharedPreferences sp;
    private Fragment2ActivityInterface mFragment2ActivityInterface;
    private GregorianCalendar mNowCalendar;
    /**
     * OAuth scope given to the GoogleAccountCredential built in initView; remote list deletes need
     * it.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/tasks" };
    /**
     * Request codes sent as the "Taskcode" or "code" extra so the started activity knows which
     * view or editor mode to open.
     */
    private static final int CODE_LIST = 1100,CODE_TODAY = 1101,CODE_INCOMING = 1102,CODE_ALL = 1103,
            CODE_ADDNEW=1012,CODE_ADDNEWLIST=1105,CODE_EDITLIST=1106,CODE_COMPLETED = 1110;
    private DragSortListView dslv_top;
    private TasksTopListAdapter topAdapter;
    private TimeZone timeZone;
    /**
     * dslvs, accAdapter and scs are index-aligned: entry i of each belongs to the i-th account in
     * ascending _id order. initDate fills all three together, and the reorder handler and
     * reorderFinish walk them with one shared index.
     */
    private List<DragSortListView> dslvs = new ArrayList<>();
    private List<TextView> account = new ArrayList<>(),
            add = new ArrayList<>();
    private List<TaskListAdapter> accAdapter = new ArrayList<>();
    /**
     * Maps each account to its task lists; getData produces it and initDate consumes it. HashMap
     * keeps no order, so initDate sorts the keys before building views.
     */
    private Map<AccountDao, List<TasksListInfo>> maps = new HashMap<>();
    private View view;
    private int titleColor,backgoundColor,titleColor1,titleTexSize,titleSumTextSize;
    private boolean isLight;
    private LinearLayout layout_showList;
    private Drawable iv_move,iv_add;
    private GoogleAccountCredential mCredential;
    /**
     * Value of the "order_tasks_list" preference, reloaded before each getData. It is passed to
     * the list query as the sort mode, and the value "1" hides the reorder option.
     */
    private String Sort = "";
    /**
     * Rebuilt for every remote delete so that it uses the account name just set on mCredential.
     */
    private Tasks mService = null;
    private HttpTransport transport = new NetHttpTransport();
    private JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
    /**
     * Runs the network part of list deletion off the main thread; onDestroy shuts it down.
     */
    private ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    private List<SectionController> scs = new ArrayList<>();
    /**
     * Calendar in the user's chosen time zone, set in initView; getData copies only its year,
     * month and day.
     */
    private Calendar TodayCalender;
    /**
     * Dialog from the latest long press, held in a field so the edit, delete and reorder handlers
     * can dismiss it.
     */
    private Dialog dialog;

    /**
     * Drag controller for one account's list. A drag may start only from the R.id.iv_move_item
     * handle, and sorting stays off until the reorder handler calls setSortEnabled(true).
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
        public int startDragPosition(MotionEvent ev) {
            return super.dragHandleHitPosition(ev);
        }
        @Override
        public View onCreateFloatView(int position) {
            // The floating copy shown while dragging is a new row view from the adapter, so the
            // real row stays in the list.
            return Adapter.getView(position, null, mDslv);
        }
        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
        }
        @Override
        public void onDestroyFloatView(View floatView) {
        }
    }

    /**
     * Builds the account-to-lists map and, as a side effect, refills topAdapter, so it needs
     * initView to have run first. Accounts come from the Google account table, and each gets type
     * 1. The Today, Incoming and All counts are totals summed over all accounts.
     */
    private Map<AccountDao, List<TasksListInfo>> getData() {
        Map<AccountDao, List<TasksListInfo>> map = new HashMap<AccountDao, List<TasksListInfo>>();
        // Running totals for the three counted top rows, each starting at zero.
        Map<String, Integer> map1 = new HashMap<String, Integer>();
        map1.put("Today", 0);
        map1.put("Incoming", 0);
        map1.put("All", 0);
        List<AccountDao> a = new ArrayList<>();
        List<Map<String, Object>> listd = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
        for (Map o : listd){
            AccountDao dao = new AccountDao();
            dao.set_id((Integer) o.get("_id"));
            dao.setName(o.get("summary").toString());
            dao.setType(1);
            a.add(dao);
        }
        // Cutoff for the start of the user's current day. The year, month and day come from
        // TodayCalender (user zone), but cst itself is in GMT, so the result is midnight GMT of
        // that calendar day.
        Calendar cst = Calendar.getInstance();
        cst.setTimeZone(timeZone);
        cst.set(Calendar.YEAR,TodayCalender.get(Calendar.YEAR));
        cst.set(Calendar.MONTH,TodayCalender.get(Calendar.MONTH));
        cst.set(Calendar.DATE,TodayCalender.get(Calendar.DATE));
        // HOUR and HOUR_OF_DAY are both cleared, so neither the 12-hour nor the 24-hour field
        // keeps the current time.
        cst.set(Calendar.HOUR,0);
        cst.set(Calendar.HOUR_OF_DAY,0);
        cst.set(Calendar.MINUTE,0);
        cst.set(Calendar.SECOND,0);
        cst.set(Calendar.MILLISECOND,0);
        for (AccountDao accountDao : a){
            String accName = accountDao.getName();
            // The Today total adds the number of rows this query returns for the account at the
            // cutoff.
            List<Map<String, Object>> listt = TinyCalendarDBHelperUtils.getTaskDueBeforeDate(mActivity,cst.getTimeInMillis(),accName,false);
            map1.put("Today",(map1.get("Today")+listt.size()));
            // The upcoming-range preference defaults to "2" and is parsed with Integer.parseInt. A
            // non-numeric value throws NumberFormatException, which onResume catches and myResult
            // does not.
            String incomming = sp.getString("default_upcoming_means", "2");
            // 86400*1000 = 86,400,000 ms, exactly one day, so the incoming query starts at the
            // next midnight GMT. The product fits in int before it is added to the long.
            List<Map<String, Object>> listt1 = TinyCalendarDBHelperUtils.getTaskIcoming(mActivity,cst.getTimeInMillis()+86400*1000,Integer.parseInt(incomming),accName);
            map1.put("Incoming",(map1.get("Incoming")+listt1.size()));
            int allCount = TinyCalendarDBHelperUtils.getAllTasks(mActivity,accName,false);
            map1.put("All",(map1.get("All")+allCount));
            List<TasksListInfo> info = new ArrayList<>();
            // Each row's "id", "icon" and "sort" must hold Integer values for the int casts below
            // to succeed.
            List<Map<String, Object>> list = TinyCalendarDBHelperUtils.getTaskList(mActivity,accName,Sort);
            if (list.size()>0){
                for (int j = 0;j < list.size();j++){
                    int id = (int) list.get(j).get("id");
                    String title = list.get(j).get("Title").toString();
                    String uuid = list.get(j).get("uuid").toString();
                    int color = (int) list.get(j).get("icon");
                    int sort = (int) list.get(j).get("sort");
                    String tasklistId = list.get(j).get("TaskListId").toString();
                    info.add(new TasksListInfo(id,title,accName,tasklistId,uuid,color,sort));
                }
            }
            map.put(accountDao,info);
        }
        // The four top rows are rebuilt in a fixed order that topItemClicklistener relies on:
        // positions 0 to 3 are Today, Incoming, All and Completed.
        topAdapter.clearData();
        topAdapter.addData(new TasksTopInfo( 0, getResources().getString(R.string.task_today), map1.get("Today")));
        topAdapter.addData(new TasksTopInfo( 0, getResources().getString(R.string.task_incoming), map1.get("Incoming")));
        topAdapter.addData(new TasksTopInfo( 0, getResources().getString(R.string.task_all), map1.get("All")));
        // The completed row always shows a count of 0.
        topAdapter.addData(new TasksTopInfo( 0, getResources().getString(R.string.task_completed_tasks), 0));

        topAdapter.setCheck("");
        topAdapter.notifyDataSetChanged();
        return map;
    }
    /**
     * Rebuilds the per-account section from maps. For each account in ascending _id order it adds
     * a header, a DragSortListView with its own adapter and controller, and an "add new list" row.
     * A 32dp spacer follows the last account. All parallel lists and the layout are cleared first
     * so that repeated calls do not stack views.
     */
    private void initDate(){
        dslvs.clear();
        account.clear();
        add.clear();
        accAdapter.clear();
        scs.clear();
        layout_showList.removeAllViews();
        accAdapter.clear();

        List<AccountDao> keys = new ArrayList<>(maps.keySet());
        // Orders accounts by ascending _id so sections keep the same order on every reload, even
        // though HashMap key order is unspecified.
        Collections.sort(keys, new Comparator<AccountDao>() {
            @Override
            public int compare(AccountDao new1, AccountDao new2) {
                if (new1.get_id() > new2.get_id()) {
                    return 1;
                } else if (new1.get_id() == new2.get_id()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        // Counts accounts built so far; each pass copies it into finalI so the listeners can index
        // accAdapter.
        int i = 0;
        for (final AccountDao accountDao : keys){
            final String accName = accountDao.getName();
            TextView textView = new TextView(mActivity);
            account.add(textView);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(titleColor1);
            textView.setGravity(Gravity.BOTTOM);
            textView.setTextSize(titleSumTextSize);
            textView.setPadding(Utils.dp2px(mActivity,16),Utils.dp2px(mActivity,16),0,Utils.dp2px(mActivity,16));
            textView.setText(accName);
            layout_showList.addView(textView);

            final DragSortListView dslv = new DragSortListView(mActivity,null);
            dslvs.add(dslv);
            dslv.setDividerHeight(0);
            dslv.setBackgroundColor(backgoundColor);
            final TaskListAdapter adapter = new TaskListAdapter(mActivity,titleColor,iv_move,isLight);
            accAdapter.add(adapter);
            List<TasksListInfo> list = maps.get(accountDao);
            adapter.addListData(list);
            adapter.setSelected(false);
            adapter.setCheck("");
            dslv.setAdapter(adapter);
            final SectionController dragSortController = new SectionController(dslv, adapter);
            scs.add(dragSortController);
            dslv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            dslv.setListState(true);
            final int finalI = i;
            dslv.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped list's info is read from the adapter at click time, so its
                    // current position is used even after a drag.
                    TasksListInfo info = accAdapter.get(finalI).getItem(position);
                    Intent intent = new Intent(mActivity,TasksShowActivity.class);
                    intent.putExtra("Taskcode",CODE_LIST);
                    intent.putExtra("accountName",info.getAccName());
                    intent.putExtra("ListName",info.getList_name());
                    intent.putExtra("uuid",info.getUuid());
                    intent.putExtra("iconId",info.getColorid());
                    startActivity(intent);
                }
            });
            // A long press opens a dialog with edit, delete and reorder actions for the pressed
            // list.
            dslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()  {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    View view1 = mActivity.getLayoutInflater().inflate(R.layout.view_dialog_item,null);
                    TextView edit = (TextView) view1.findViewById(R.id.tv_task_dialog_edit);
                    TextView delete = (TextView) view1.findViewById(R.id.tv_task_dialog_Delete);
                    TextView reorder = (TextView) view1.findViewById(R.id.tv_task_dialog_reorder_list);
                    edit.setTextColor(titleColor);
                    delete.setTextColor(titleColor);
                    reorder.setTextColor(titleColor);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(view1);
                    // When Sort is "1" the reorder action is hidden, so manual reordering is
                    // available only in the other sort modes.
                    if (Sort.equals("1")){
                        reorder.setVisibility(View.GONE);
                    }else {
                        reorder.setVisibility(View.VISIBLE);
                    }
                    // Stored in the field rather than a local so the button handlers below can
                    // dismiss it.
                    dialog = builder.create();
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            TasksListInfo info = accAdapter.get(finalI).getItem(position);
                            Intent intent = new Intent(mActivity,EditNewTasksListActivity.class);
                            intent.putExtra("code", CODE_EDITLIST);
                            intent.putExtra("uuid", info.getUuid());
                            intent.putExtra("accountName", accName);
                            startActivity(intent);
                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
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
                            builder.setPositiveButton(getResources().getString(R.string.del_label), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The item is read again by position when the delete is
                                    // confirmed, and the list row is then looked up by its uuid.
                                    TasksListInfo info = accAdapter.get(finalI).getItem(position);
                                    List<Map<String, Object>> list1 = TinyCalendarDBHelperUtils.getTaskListByuuid(mActivity,info.getUuid());
                                    if (list1.size()>0){
                                        // A list flagged "defult" = 1 is the default list and is
                                        // never deleted; the user gets a toast instead.
                                        if ((int)list1.get(0).get("defult")==1){//默认列表
                                            Toast.makeText(mActivity.getApplicationContext(),mActivity.getString(R.string.unable_delete_default_list),Toast.LENGTH_LONG).show();
                                        }else {
                                            // The remote list id is read before the local rows are
                                            // changed, because the background task needs it.
                                            final String TaskListId = list1.get(0).get("tasklistId").toString();
                                            //删除数据库
                                            long time = Utils.getFutureTime();
                                            // First pass uses flag 1 and the time from
                                            // Utils.getFutureTime, for the list and then its
                                            // tasks. The views reload right away, so the list
                                            // vanishes before any network call.
                                            TinyCalendarDBHelperUtils.deletedTaskList(mActivity,1,info.getUuid(),time);
                                            TinyCalendarDBHelperUtils.deletedTaskByListuuid(mActivity,1,info.getUuid(),time);
                                            maps = getData();
                                            initDate();
                                            // Asks RefreshDataService to run after the local
                                            // change.
                                            Intent intent = new Intent(mActivity,RefreshDataService.class);
                                            mActivity.startService(intent);
                                            cachedThreadPool.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The remote delete runs only when the device is
                                                    // online and the list has a non-blank remote id;
                                                    // otherwise only the flag-1 pass happens.
                                                    if (Utils.isDeviceOnline(mActivity.getApplicationContext()) && !TaskListId.trim().equals("")) {
                                                        try {
                                                            // mCredential is shared, so the account name is set
                                                            // right before the service is built for this delete.
                                                            mCredential.setSelectedAccountName(info.getAccName());
                                                            mService = new Tasks.Builder(
                                                                    transport, jsonFactory, mCredential)
                                                                    .setApplicationName(getString(R.string.app_name))
                                                                    .build();
                                                            mService.tasklists().delete(TaskListId).execute();
                                                            // The flag-2 pass runs only after the remote delete
                                                            // returns without error; on IOException it is
                                                            // skipped and the rows keep the flag-1 state.
                                                            TinyCalendarDBHelperUtils.deletedTaskList(mActivity,2,info.getUuid());
                                                            TinyCalendarDBHelperUtils.deletedTaskByListuuid(mActivity,2,info.getUuid());
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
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
                    reorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Enters reorder mode: the top list is disabled, every adapter shows
                            // its selected state, long press is turned off, and each controller
                            // gets sorting enabled and is attached as float manager and touch
                            // listener. The host is told through isReorder(true). reorderFinish
                            // undoes all of this.
                            dslv_top.setEnabled(false);
                            for (int i = 0;i< dslvs.size();i++){
                                accAdapter.get(i).setSelected(true);
                                accAdapter.get(i).notifyDataSetChanged();
                                dslvs.get(i).setListState(true);
                                dslvs.get(i).setLongClickable(false);
                                scs.get(i).setSortEnabled(true);
                                dslvs.get(i).setFloatViewManager(scs.get(i));
                                dslvs.get(i).setOnTouchListener(scs.get(i));
                            }
                            mFragment2ActivityInterface.isReorder(true);
                        }
                    });
                    dialog.show();
                    return true;
                }
            });

            // A drop only moves the item inside this account's adapter; from == to changes
            // nothing. The new order is saved to the database only in reorderFinish.
            dslv.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    if (from != to) {
                        TasksListInfo item = accAdapter.get(finalI).getItem(from);
                        accAdapter.get(finalI).remove(from);
                        accAdapter.get(finalI).addInfo(to, item);
                        accAdapter.get(finalI).notifyDataSetChanged();
                    }
                }
            });
            // The controller is attached in normal mode too, but its sorting stays disabled until
            // reorder mode turns it on.
            dslv.setLongClickable(true);
            dslv.setFloatViewManager(dragSortController);
            dslv.setOnTouchListener(dragSortController);
            layout_showList.addView(dslv);

            TextView textView1 = new TextView(mActivity);
            add.add(textView1);
            textView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView1.setGravity(Gravity.CENTER_VERTICAL);
            textView1.setPadding(Utils.dp2px(mActivity,16),Utils.dp2px(mActivity,16),0,Utils.dp2px(mActivity,16));
            TypedValue typedValue = new TypedValue();
            mActivity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            textView1.setBackgroundResource(typedValue.resourceId);
            textView1.setText(getResources().getString(R.string.add_new_list));
            textView1.setTextSize(titleTexSize);
            textView1.setTextColor(titleColor);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
            // minimum size. The same iv_add instance is shared by every add row.
            iv_add.setBounds(0, 0, iv_add.getMinimumWidth(), iv_add.getMinimumHeight());
            textView1.setCompoundDrawables(iv_add, null, null, null);
            // This padding is in raw pixels, not dp.
            textView1.setCompoundDrawablePadding(32);

            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity,EditNewTasksListActivity.class);
                    intent.putExtra("code", CODE_ADDNEWLIST);
                    intent.putExtra("accountName", accName);
                    startActivity(intent);
                }
            });
            layout_showList.addView(textView1);
            i++;
            // After the last account a blank 32dp view is added as bottom space; with no accounts
            // the loop never runs and no spacer is added.
            if (i == maps.keySet().size()){
                TextView textView2 = new TextView(mActivity);
                textView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(mActivity,32)));
                layout_showList.addView(textView2);
            }
        }
    }
    private void initView(View v) {
        // timeZone (GMT) is used for the day cutoff in getData, while TodayCalender uses the zone
        // from Utils.getMyTimeZone.
        timeZone = TimeZone.getTimeZone("GMT");
        TodayCalender = Calendar.getInstance();
        TodayCalender.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        ScrollView sv = (ScrollView) v.findViewById(R.id.ScrollView);
        sv.setBackgroundColor(backgoundColor);
        layout_showList = (LinearLayout) v.findViewById(R.id.layout_show_tasklist);
        dslv_top = (DragSortListView) v.findViewById(R.id.dslv_tasks_top);
        topAdapter = new TasksTopListAdapter(mActivity);
        dslv_top.setAdapter(topAdapter);
        // The credential has no account yet; the delete task sets the account name before each
        // request. Requests back off exponentially.
        mCredential = GoogleAccountCredential.usingOAuth2(mActivity.getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
    }
    /**
     * Positions 0 to 3 follow the row order built in getData. Each row opens its screen with a
     * matching Taskcode and logs an analytics event numbered 7 to 10.
     */
    private AdapterView.OnItemClickListener topItemClicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0){
                Intent intent = new Intent(mActivity,TasksShowActivity.class);
                intent.putExtra("Taskcode",CODE_TODAY);
                startActivity(intent);
                FirebaseAnalyticsUtils fbA = new FirebaseAnalyticsUtils(mActivity);
                fbA.sTask(7);
            }else if (position == 1){
                Intent intent = new Intent(mActivity,TasksShowActivity.class);
                intent.putExtra("Taskcode",CODE_INCOMING);
                startActivity(intent);
                FirebaseAnalyticsUtils fbA = new FirebaseAnalyticsUtils(mActivity);
                fbA.sTask(8);
            }else if (position == 2){
                Intent intent = new Intent(mActivity,TasksShowActivity.class);
                intent.putExtra("Taskcode",CODE_ALL);
                startActivity(intent);
                FirebaseAnalyticsUtils fbA = new FirebaseAnalyticsUtils(mActivity);
                fbA.sTask(9);
            }else if (position == 3){
                Intent intent = new Intent(mActivity,CompletedTaskShowActivity.class);
                intent.putExtra("Taskcode",CODE_COMPLETED);
                startActivity(intent);
                FirebaseAnalyticsUtils fbA = new FirebaseAnalyticsUtils(mActivity);
                fbA.sTask(10);
            }
        }
    };
    /**
     * Opens the new-task editor only if at least one task list exists. The host activity starts
     * it, so the TasksUtils.ADD_REQUESTCODE result goes to the activity rather than this fragment.
     */
    public void addTask(){
        if (TinyCalendarDBHelperUtils.getTaskListCount(mActivity)>0) {
            Intent intent = new Intent(mActivity, EditTaskActivity.class);
            intent.putExtra("code", CODE_ADDNEW);
            intent.putExtra("type", 0);
            mActivity.startActivityForResult(intent, TasksUtils.ADD_REQUESTCODE);
        }else {
            Toast.makeText(mActivity,getResources().getString(R.string.please_add_new_list), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mActivity==null){
            mActivity = activity;
        }
        String settingsName = mActivity.getPackageName() + "_preferences";
        sp = mActivity.getSharedPreferences(settingsName, Context.MODE_MULTI_PROCESS);
        mNowCalendar = new GregorianCalendar(TimeZone.getTimeZone(sp.getString("preferences_home_tz", "")));
        mFragment2ActivityInterface = (Fragment2ActivityInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        isLight = Utils.isLightMode(mActivity);
        if (isLight){
            titleColor = ContextCompat.getColor(mActivity, R.color.text_black18);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.text_black20);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.white);
            iv_move = ContextCompat.getDrawable(mActivity, R.drawable.white_arrange_views_drag);
            iv_add = ContextCompat.getDrawable(mActivity, R.drawable.white_task_view_new_list);
        }else {
            titleColor = ContextCompat.getColor(mActivity, R.color.white);
            titleColor1 = ContextCompat.getColor(mActivity, R.color.white2);
            backgoundColor = ContextCompat.getColor(mActivity, R.color.theme_dark3);
            iv_move = ContextCompat.getDrawable(mActivity, R.drawable.dark_arrange_views_drag);
            iv_add = ContextCompat.getDrawable(mActivity, R.drawable.dark_task_view_new_list);
        }
        // fontSize 1 selects 16/14 for list and header text, and any other value selects 15/13;
        // TextView.setTextSize treats these as sp.
        if (MyApplication.fontSize == 1){
            titleTexSize = 16;
            titleSumTextSize = 14;
        }else {
            titleTexSize = 15;
            titleSumTextSize = 13;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sends mNowCalendar (home time zone) to the host before the layout is inflated.
        mFragment2ActivityInterface.getDate2Show(mNowCalendar, 6, -1, false);
        view = inflater.inflate(R.layout.fragment_task, null);
        initView(view);
        dslv_top.setOnItemClickListener(topItemClicklistener);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.reorder = false;
        cachedThreadPool.shutdown();
    }
    @Override
    public void onResume(){
        super.onResume();
        try {
            Sort = sp.getString("order_tasks_list", "0");
            maps = getData();
            initDate();
            reorderFinish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void jump2Date(GregorianCalendar time) {}

    @Override
    public void set2Today() {}

    @Override
    public void myResult(GregorianCalendar time) {
        Sort = sp.getString("order_tasks_list", "0");
        maps = getData();
        initDate();
        reorderFinish();
    }
    /**
     * Saves each list's current adapter index (0, 1, 2 …) as its sort value, so a drag order
     * persists. It then turns off selection and sorting, restores long press and tells the host
     * isReorder(false). Because reloads also call it, freshly loaded lists are renumbered from 0
     * in their loaded order.
     */
    public void reorderFinish(){
        dslv_top.setEnabled(true);
        for (int i = 0; i< dslvs.size(); i++){
            for (int j =0; j<accAdapter.get(i).getList().size();j++){
                TinyCalendarDBHelperUtils.updateTaskListSort(mActivity,j,accAdapter.get(i).getItem(j).getUuid());
            }
            accAdapter.get(i).setSelected(false);
            accAdapter.get(i).notifyDataSetChanged();
            dslvs.get(i).setListState(false);
            dslvs.get(i).setLongClickable(true);
            scs.get(i).setSortEnabled(false);
        }
        mFragment2ActivityInterface.isReorder(false);
    }
}
