/*
 * Shows a dialog-styled screen that either creates a task list or renames and recolors an existing
 * one, chosen by the integer "code" extra (CODE_ADDNEWLIST or CODE_EDITLIST). onCreate reads that
 * code, builds the themed views, calls initData to load the stored title and icon, and prepares an
 * OAuth2 credential for Google Tasks. A save click goes from onClick to saveTaskList, which writes
 * the local database first. When online, it then pushes the change to Google Tasks on a cached
 * thread pool and writes the server id and update time back. The activity finishes right after
 * queuing that work.
 */
package com.elnovel.tinycalendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
import com.elnovel.tinycalendar.ui.tasks.NewListColorAdapter;
import com.elnovel.tinycalendar.utils.FirebaseAnalyticsUtils;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.TaskList;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 新建/编辑任务列表Activity
 */
public class DialogCreateListTaskActivity extends Activity implements View.OnClickListener {
    //账户名
    private String accName;

    //请求码
    private static final int CODE_ADDNEWLIST = 1105;
    private static final int CODE_EDITLIST = 1106;
    /**
     * Request code read in onCreate. Any value other than the two constants shows the edit title,
     * but initData and saveTaskList then do nothing, so save leaves the dialog open.
     */
    private int code;
    //新建List参数
    private com.google.api.services.tasks.Tasks mService = null;
    private GoogleAccountCredential mCredential;
    //新建List图标的参数
    private NewListColorAdapter newListColorAdapter;
    /**
     * Zero-based position in the color grid. The stored icon value is always iconid + 1.
     */
    private int iconid = 0;
    /**
     * Local key of the list. The add branch generates it and the edit branch reads it from the
     * intent. The background lambdas read this field, so they use the key set just before they
     * were queued.
     */
    private String uuid = null;

    /**
     * Created in onCreate and shut down in onDestroy. Both remote insert and remote rename run on
     * it because the Tasks calls block.
     */
    public ExecutorService cachedThreadPool;
    public HttpTransport transport = new NetHttpTransport();
    public JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

    public TextView te_title, save;
    private EditText et_input;
    public int textSize;
    private Activity activity;
    public boolean isLight;
    public int lineColor;
    public int titleColor;
    public int subTextColor;
    public int backgoundColor;

    /**
     * Stays null in add mode, or when no row matches the uuid. In that case
     * name.equals(oldListName) is false in saveTaskList, so the rename path with its server update
     * is taken.
     */
    private String oldListName;


    /**
     * Must run after onCreate has set code and et_input, and before the color adapter is built, so
     * the adapter starts on the loaded iconid.
     */
    private void initData() {
        accName = getIntent().getStringExtra("accountName");
        if (code == CODE_ADDNEWLIST) {
            et_input.setSelection(et_input.getText().length());//EditText设置光标显示位置
        } else if (code == CODE_EDITLIST) {
            uuid = getIntent().getStringExtra("uuid");
            List<Map<String, Object>> listdata = TinyCalendarDBHelperUtils.getTaskListByuuid(activity, uuid);
            if (listdata.size() > 0) {
                oldListName = listdata.get(0).get("Title").toString();
                // Converts the stored one-based icon back to a grid position. For example, a
                // stored icon of 3 gives iconid 2, and saving again without a tap writes 2 + 1 =
                // 3.
                iconid = ((Integer) listdata.get(0).get("icon")).intValue() - 1;
                et_input.setText(oldListName);
                et_input.setSelection(et_input.getText().length());//EditText设置光标显示位置
            } else {
                et_input.setSelection(et_input.getText().length());//EditText设置光标显示位置
            }
        }
    }

    /**
     * icon is already one-based, as passed from onClick. Both branches end by finishing the
     * activity without waiting for any network work.
     */
    private void saveTaskList(final String name, final int icon) {
        if (code == CODE_ADDNEWLIST) {
            uuid = UUID.randomUUID().toString();
            long syncTimestamp = Utils.getFutureTime();
            // The row is inserted with an empty remote id. The server copy is only attempted if
            // the insert did not return -1. Offline, the row keeps the empty id.
            long id = TinyCalendarDBHelperUtils.insertTaskList(activity, name, accName, "", 2, uuid, icon, 0, 1, 1, syncTimestamp, 2);
            if (id != -1) {
                if (Utils.isDeviceOnline(activity.getApplicationContext())) {
                    cachedThreadPool.execute(() -> {
                        try {
                            mCredential.setSelectedAccountName(accName);
                            // The service is rebuilt on each upload with the account chosen in
                            // this dialog, because mCredential is created without one.
                            mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();
                            TaskList temp = new TaskList();
                            temp.setTitle(name);
                            TaskList tasks = mService.tasklists().insert(temp).execute();
                            String tId = tasks.getId();
                            // getUpdated() is an RFC 3339 DateTime, and getValue() gives its
                            // milliseconds since the epoch, which are stored as the row's update
                            // time.
                            long updateTimestamp = tasks.getUpdated().getValue();
                            TinyCalendarDBHelperUtils.updateTaskList(activity, name, tId, uuid, icon, 2, 1, updateTimestamp, 2);
                            // Writes the server id to rows keyed by the list uuid, in addition to
                            // the list row updated just above.
                            TinyCalendarDBHelperUtils.updateTaskListIdBylistuuid(activity, tId, uuid);

                        } catch (IOException e) {
                            // A network or authorization failure is only printed. The local row
                            // stays with its empty remote id.
                            e.printStackTrace();
                        }
                    });
                }
            }
            // The analytics event is sent whether or not the insert or upload succeeded.
            FirebaseAnalyticsUtils mRead = new FirebaseAnalyticsUtils(activity);
            mRead.sTask(6);

            finish();
        } else if (code == CODE_EDITLIST) {
            // An unchanged title only needs the local title and icon updated, so no network call
            // is made. This branch passes 2 where the rename branch passes 1.
            if (name.equals(oldListName)) {

                long updateTimestamp = Utils.getFutureTime();
                TinyCalendarDBHelperUtils.updateTaskListTitieAndIcon(activity, name, icon, 2, uuid, updateTimestamp);
                TinyCalendarDBHelperUtils.updateTaskIconBylistuuid(activity, icon, uuid);
                // A duration of 1 equals Toast.LENGTH_LONG.
                Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.update_success), 1).show();

            } else {

                long updateTimestamp = Utils.getFutureTime();
                TinyCalendarDBHelperUtils.updateTaskListTitieAndIcon(activity, name, icon, 1, uuid, updateTimestamp);
                TinyCalendarDBHelperUtils.updateTaskIconBylistuuid(activity, icon, uuid);
                if (Utils.isDeviceOnline(activity.getApplicationContext())) {
                    cachedThreadPool.execute(() -> {
                        try {
                            mCredential.setSelectedAccountName(accName);
                            mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();

                            // The row is re-read on the worker thread to get its current
                            // tasklistId, which an earlier add-mode upload may have filled in.
                            List<Map<String, Object>> temps = TinyCalendarDBHelperUtils.getTaskListByuuid(activity, uuid);

                            if (temps.size() > 0) {
                                String id = temps.get(0).get("tasklistId").toString();

                                // An empty id means the list never reached the server, so the
                                // remote rename is skipped and only the local change stays.
                                if (id != null && !id.equals("")) {
                                    // The list is fetched first and then sent back with only the
                                    // title changed, so its other server fields are kept.
                                    TaskList tasklist = mService.tasklists().get(id).execute();
                                    tasklist.setTitle(name);
                                    TaskList updateResult = mService.tasklists().update(id, tasklist).execute();

                                    String tId = updateResult.getId();
                                    long updateTimestamp1 = updateResult.getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskList(activity, name, tId, uuid, icon, 2, 1, updateTimestamp1, 2);
                                    TinyCalendarDBHelperUtils.updateTaskListIdBylistuuid(activity, tId, uuid);
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
            // The refresh service is started after both edit paths, but never after an add.
            NullActivityHelper mNullActivityHelper = new NullActivityHelper(activity);
            mNullActivityHelper.startRefreshDataService2();

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                String name = et_input.getText().toString();
                // Converts the grid position to the one-based value stored in the database.
                int icon = iconid + 1;
                // A name of only whitespace is rejected, but a valid name is saved untrimmed,
                // spaces included.
                if (!name.trim().equals("")) {
                    saveTaskList(name, icon);
                } else {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.task_list_require), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.re_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cachedThreadPool = Executors.newCachedThreadPool();
        activity = this;
        isLight = Utils.isLightMode(this);
        // The theme is set before setContentView so that the inflated layout picks it up. The four
        // colors chosen here are applied to views further down.
        if (!isLight) {
            activity.setTheme(R.style.transparentactivityDrak);
            backgoundColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            titleColor = ContextCompat.getColor(activity, R.color.white);
            lineColor = ContextCompat.getColor(activity, R.color.white7);
            subTextColor = ContextCompat.getColor(activity, R.color.white3);
        } else {
            activity.setTheme(R.style.transparentactivityLight);
            backgoundColor = ContextCompat.getColor(activity, R.color.white);
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            lineColor = ContextCompat.getColor(activity, R.color.text_black28);
            subTextColor = ContextCompat.getColor(activity, R.color.text_black19);
        }


        setContentView(R.layout.large_activity_add_new_tasks_list);

        //控件实例化
        RelativeLayout re_back = (RelativeLayout) findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        ImageView imageView58 = (ImageView) findViewById(R.id.iv_back);

        // A fontSize of 1 gives 17 for the title and input, and any other value gives 16.
        if (MyApplication.fontSize == 1) {
            textSize = 17;
        } else {
            textSize = 16;
        }
        //输入框
        et_input = (EditText) findViewById(R.id.et_input);
        //标题
        te_title = (TextView) findViewById(R.id.title);
        //保存
        save = (TextView) findViewById(R.id.save);
        //请求码
        code = getIntent().getIntExtra("code", -1);
        // Only add mode focuses the input. Edit mode relies on initData to fill it in and place
        // the cursor.
        if (code == CODE_ADDNEWLIST) {
            te_title.setText(activity.getResources().getString(R.string.new_list_title));
            et_input.requestFocus();//获取焦点
        } else {
            te_title.setText(activity.getResources().getString(R.string.edit_list_title));
        }

        te_title.setTextSize(textSize);

        et_input.setTextSize(textSize);

        et_input.setHintTextColor(subTextColor);
        GridView colors_gridView = (GridView) findViewById(R.id.colors_gridView);
        View view = findViewById(R.id.view);
        view.setBackgroundColor(lineColor);
        save.setOnClickListener(this);
        te_title.setTextColor(titleColor);
        save.setTextColor(titleColor);

        // Runs after code, et_input and the theme colors are set, and before the adapter below is
        // given iconid.
        initData();
        LinearLayout li_main = (LinearLayout) findViewById(R.id.li_main);
        if (!isLight) {
            li_main.setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_bg_drak));
            RelativeLayout re = (RelativeLayout) findViewById(R.id.choose_color_layout);
            re.setBackgroundColor(backgoundColor);

            imageView58.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.white_cancel));
        } else {
            li_main.setBackground(ContextCompat.getDrawable(activity, R.drawable.dialog_bg_white));
            imageView58.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.drak_cancel));
        }
        et_input.setTextColor(titleColor);
        newListColorAdapter = new NewListColorAdapter(activity, iconid);
        colors_gridView.setAdapter(newListColorAdapter);
        // A tap only moves the highlight and records the position. Nothing is written until save
        // is pressed.
        colors_gridView.setOnItemClickListener((parent, view1, position, id) -> {
            iconid = position;
            newListColorAdapter.setmColor(position);
            newListColorAdapter.notifyDataSetChanged();
        });

        // The credential has no account yet. The upload lambdas call setSelectedAccountName just
        // before each request.
        mCredential = GoogleAccountCredential.usingOAuth2(
                activity.getApplicationContext(), Arrays.asList(new String[]{"https://www.googleapis.com/auth/tasks"}))
                .setBackOff(new ExponentialBackOff());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown() does not interrupt running work, so a list upload queued just before finish
        // still completes.
        cachedThreadPool.shutdown();
    }
}
