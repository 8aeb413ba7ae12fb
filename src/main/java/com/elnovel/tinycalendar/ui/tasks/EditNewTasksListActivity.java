/*
 * Screen for creating a new task list, or for renaming and recoloring an existing one, chosen by
 * the integer "code" extra. onCreate reads that code and applies light or dark colors. When
 * editing, initData then fills the title field and the selected color from the local database, and
 * taps on the color grid store the tapped position in iconid. Tapping save writes the change to
 * the local database first. When the device is online, a pool thread then pushes the title to the
 * Google Tasks API, writes the server's list id and update time back, and reports through
 * mHandler, which shows a toast on the UI thread. The activity finishes right after the local
 * write, so an upload may complete after the screen has closed.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.BaseHomeActivity;
import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.NullActivityHelper;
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
 * Add or edit task list activity.
 */
public class EditNewTasksListActivity extends BaseHomeActivity implements View.OnClickListener{

    /**
     * Request code
     */
    private static final int CODE_ADDNEWLIST = 1105;
    /**
     * Compared with the "code" extra in onCreate, initData and saveTaskList. Any other value
     * (onCreate uses -1 when the extra is missing) shows the edit title but skips both the load
     * branch and the save branch.
     */
    private static final int CODE_EDITLIST = 1106;

    /**
     * Task api
     */
    private Tasks mService = null;

    /**
     * Credential
     */
    private GoogleAccountCredential mCredential;

    /**
     * Transport
     */
    private final HttpTransport transport = new NetHttpTransport();
    /**
     * JSON
     */
    private final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

    /**
     * Thread pool
     */
    private final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    /**
     * Request code
     */
    private int code;

    /**
     * Activity
     */
    private Activity activity;
    private EditText et_input;
    /**
     * Color grid adapter; its selected position is kept equal to iconid by the grid's click
     * handler.
     */
    private NewListColorAdapter newListColorAdapter;
    /**
     * Read from the "accountName" extra in initData. It is stored with a new list and set on the
     * credential before each API call.
     */
    private String accName;

    /**
     * theme
     */
    public boolean isLight;
    /**
     * Filled in onCreate from light or dark mode and applied to the layout, the divider and the
     * input field.
     */
    public int backgoundColor;
    public int titleColor;
    public int lineColor;
    public int subTextColor;
    /**
     * Input font size
     */
    public int textSize;
    /**
     * title textView
     */
    public TextView te_title;

    /**
     * Save text in the toolbar; its clicks arrive at onClick.
     */
    public TextView save;
    /**
     * Zero-based position of the chosen color in the grid; the database stores this value plus
     * one. Example: a stored icon of 3 gives iconid 2, and saving without touching the grid writes
     * 3 again.
     */
    private int iconid = 0;
    /**
     * Local identifier of the list. It comes from the intent when editing and from UUID.randomUUID
     * when adding; the background upload reads it after saveTaskList has returned.
     */
    private String uuid = null;
    /**
     * Title loaded from the database when editing; saveTaskList compares it with the typed title
     * to decide whether the server needs an update. It stays null when no row matches, so every
     * save then takes the rename path.
     */
    private String oldListName;
    /**
     * Created while the activity is constructed on the main thread, so pool threads post here to
     * show toasts on the UI thread: 1 for list added, 2 for add or update failed, 3 for update
     * succeeded.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_list_success), Toast.LENGTH_LONG).show();
            }else if(msg.what == 2){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_list_failed), Toast.LENGTH_LONG).show();
            }else if(msg.what == 3){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });


    /**
     * Initialization data
     */
    private void initData() {
        // Must run after onCreate has read code and found et_input. In both modes the cursor is
        // placed at the end of the text.
        Intent intent = getIntent();
        accName = intent.getStringExtra("accountName");
        switch (code) {
            case CODE_ADDNEWLIST:
                et_input.setSelection(et_input.getText().length());
                break;
            case CODE_EDITLIST:
                uuid = intent.getStringExtra("uuid");
                List<Map<String, Object>> list = TinyCalendarDBHelperUtils.getTaskListByuuid(activity,uuid);
                if(list.size() >0){
                    oldListName = list.get(0).get("Title").toString();
                    // Converts the 1-based stored icon to the 0-based grid position; onClick adds
                    // the 1 back.
                    iconid = (int)list.get(0).get("icon")-1;
                    et_input.setText(oldListName);
                    et_input.setSelection(et_input.getText().length());
                }else {
                    // With no matching row the field stays as inflated and iconid stays 0, the
                    // first color.
                    et_input.setSelection(et_input.getText().length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Save task list to DB
     * @param Title title's name
     * @param icon color id
     */
    private void saveTaskList(final String Title,final int icon){
        // Both branches finish the activity as soon as the local database work is done; network
        // work runs on cachedThreadPool and does not keep the screen open.
        switch (code) {
            case CODE_ADDNEWLIST:
                // A fresh uuid for each add; the upload later stores the server id locally against
                // this uuid.
                uuid = UUID.randomUUID().toString();
                long gmtTime = Utils.getFutureTime();
                // The local insert comes first so the list exists even offline. A result of -1
                // means the insert failed, and then no upload is attempted.
                long rowAff = TinyCalendarDBHelperUtils.insertTaskList(activity, Title, accName, "", 2, uuid, icon, 0, 1, 1,gmtTime, 2);

                if(rowAff != -1){
                    if(Utils.isDeviceOnline(getApplicationContext())) {
                        cachedThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The account must be set on the credential before the service
                                    // is built and called.
                                    mCredential.setSelectedAccountName(accName);
                                    mService = new Tasks.Builder(transport, jsonFactory, mCredential)
                                            .setApplicationName(getResources().getString(R.string.app_name))
                                            .build();
                                    TaskList taskList = new TaskList();
                                    taskList.setTitle(Title);
                                    // Blocking network call, placed on a pool thread because
                                    // Android forbids network access on the main thread.
                                    TaskList result = mService.tasklists().insert(taskList).execute();

                                    // The id and update time assigned by the server are written
                                    // back through both update calls, keyed by uuid.
                                    String taskListIdRow =result.getId();
                                    long updated = result.getUpdated().getValue();
                                    TinyCalendarDBHelperUtils.updateTaskList(activity, Title, taskListIdRow, uuid, icon, 2, 1,updated,2);
                                    TinyCalendarDBHelperUtils.updateTaskListIdBylistuuid(activity, taskListIdRow, uuid);
                                    mHandler.obtainMessage(1).sendToTarget();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mHandler.obtainMessage(2).sendToTarget();
                                }
                            }
                        });
                    }
                }
                FirebaseAnalyticsUtils firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(activity);
                firebaseAnalyticsUtils.sTask(6);
                // Runs whether or not the insert succeeded or the device was online.
                finish();
                break;
            case CODE_EDITLIST:
                // If the title is unchanged, only the icon and update time change locally and
                // there is no server call. A new title instead passes 1 where this branch passes
                // 2, and when online it also updates the title on the server.
                if(Title.equals(oldListName)){
                    long updateTime = Utils.getFutureTime();
                    TinyCalendarDBHelperUtils.updateTaskListTitieAndIcon(activity, Title, icon, 2,uuid,updateTime);
                    TinyCalendarDBHelperUtils.updateTaskIconBylistuuid(activity,icon,uuid);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
                }else{
                    long updateTime = Utils.getFutureTime();
                    TinyCalendarDBHelperUtils.updateTaskListTitieAndIcon(activity, Title, icon, 1,uuid,updateTime);
                    TinyCalendarDBHelperUtils.updateTaskIconBylistuuid(activity,icon,uuid);
                    if(Utils.isDeviceOnline(getApplicationContext())) {
                        cachedThreadPool.execute(() -> {
                            try {
                                mCredential.setSelectedAccountName(accName);
                                mService = new Tasks.Builder(transport, jsonFactory, mCredential)
                                        .setApplicationName(getResources().getString(R.string.app_name))
                                        .build();

                                // The row is read again on the pool thread to get the server id; a
                                // list with an empty tasklistId is skipped without any toast.
                                List<Map<String, Object>> liveDataTaskList = TinyCalendarDBHelperUtils.getTaskListByuuid(activity, uuid);
                                if(liveDataTaskList.size() >0){
                                    String tasklistId;
                                    tasklistId = liveDataTaskList.get(0).get("tasklistId").toString();
                                    if(tasklistId != null && !tasklistId.equals("")){
                                        // Fetches the current server copy and changes only its
                                        // title, so the other server fields are sent back as
                                        // received.
                                        com.google.api.services.tasks.model.TaskList taskList = mService.tasklists().get(tasklistId).execute();
                                        taskList.setTitle(Title);
                                        com.google.api.services.tasks.model.TaskList result = mService.tasklists().update(tasklistId,taskList).execute();

                                        String taskListIdRow =result.getId();
                                        long updated = result.getUpdated().getValue();
                                        TinyCalendarDBHelperUtils.updateTaskList(activity, Title, taskListIdRow, uuid, icon, 2, 1,updated,2);
                                        TinyCalendarDBHelperUtils.updateTaskListIdBylistuuid(activity, taskListIdRow, uuid);
                                        // Same write-back as for a new list, followed by the
                                        // update toast.
                                        mHandler.obtainMessage(3).sendToTarget();
                                    }
                                }
                            } catch (IOException e) {
                                mHandler.obtainMessage(2).sendToTarget();
                                e.printStackTrace();
                            }
                        });
                    }
                }
                // Called on every edit save, online or not, before the activity closes.
                new NullActivityHelper(activity).startRefreshDataService2();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only the save view is handled. A title made only of whitespace shows a toast and keeps the
     * screen open; otherwise the untrimmed text is saved with the 1-based icon, so grid position 0
     * saves icon 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                final String Title = et_input.getText().toString();
                int icon = iconid+1;

                if (!Title.trim().equals("")) {
                    saveTaskList(Title, icon);
                } else {
                    Toast.makeText(getApplicationContext(), "List title is require.",
                            Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Order matters here. The theme is set before setContentView so inflation uses it. Views are
     * found before initData fills them. The color adapter is created after initData so the loaded
     * color starts out selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

         /* Check app theme for action bar coloring */
        int color = Utils.getThemeColor(this);
        /* Style Options */
        isLight = Utils.isLightMode(activity);
        /* Input font size */
        if(MyApplication.fontSize == 1){
            // fontSize 1 gives input text size 17; any other value gives 16.
            textSize = 17;
        }else {
            textSize = 16;
        }

        if(!isLight){
            backgoundColor = ContextCompat.getColor(activity, R.color.theme_dark3);
            titleColor = ContextCompat.getColor(activity, R.color.white);
            lineColor = ContextCompat.getColor(activity,R.color.white7);
            subTextColor = ContextCompat.getColor(activity, R.color.white3);
        }else {
            if(color != 0) {
                activity.setTheme(R.style.MyMenuSaveColorDark);
            }
            backgoundColor = ContextCompat.getColor(activity, R.color.white);
            titleColor = ContextCompat.getColor(activity, R.color.text_black18);
            lineColor = ContextCompat.getColor(activity,R.color.text_black28);
            subTextColor = ContextCompat.getColor(activity, R.color.text_black19);
        }
        setContentView(R.layout.activity_add_new_tasks_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = this.getIntent();
        code = intent.getIntExtra("code", -1);
        te_title = (TextView) toolbar.findViewById(R.id.title);
        save = (TextView) toolbar.findViewById(R.id.save);
        if (code == CODE_ADDNEWLIST) {
            te_title.setText(activity.getResources().getString(R.string.new_list_title));
        } else {
            te_title.setText(activity.getResources().getString(R.string.edit_list_title));
        }

        // A theme color of 0 gets dark toolbar text; any other value gets white.
        if(color == 0) {
            te_title.setTextColor(ContextCompat.getColor(activity, R.color.text_black18));
            save.setTextColor(ContextCompat.getColor(activity, R.color.text_black18));
        }else {
            te_title.setTextColor(ContextCompat.getColor(activity, R.color.white));
            save.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        save.setOnClickListener(this);

        Utils.setCustomToobarColor(activity, toolbar);

        GridView gView = (GridView) findViewById(R.id.colors_gridView);
        et_input = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.view).setBackgroundColor(lineColor);
        et_input.setTextSize(textSize);
        et_input.setHintTextColor(subTextColor);

        initData();

        if(!isLight){
            ((LinearLayout)findViewById(R.id.li_main)).setBackgroundColor(backgoundColor);
            ((RelativeLayout) findViewById(R.id.choose_color_layout)).setBackgroundColor(backgoundColor);
        }
        et_input.setTextColor(titleColor);

        newListColorAdapter = new NewListColorAdapter(activity,iconid);
        gView.setAdapter(newListColorAdapter);
        // Records the tapped position as the new selection and redraws the grid so the check mark
        // moves.
        gView.setOnItemClickListener((parent, v, position, id) -> {
            iconid =position;
            newListColorAdapter.setmColor(position);
            newListColorAdapter.notifyDataSetChanged();
        });

        // Built here but used only by the upload threads, which set the account each time before
        // calling the API.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList("https://www.googleapis.com/auth/tasks"))
                .setBackOff(new ExponentialBackOff());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown rejects new tasks but lets uploads already queued or running finish after the
        // screen is gone.
        cachedThreadPool.shutdown();
    }
}
