/*
 * Adds a second list of tasks to the event search. The base class runs searchEvents and the
 * overridden searchTasks on its worker thread and hands both lists to showResults. Here
 * showResults fills the task adapter and sets which titles and lists are visible. A tap on a task
 * records its due time through setOpenedTime and opens the task editor with REQUEST_OPEN, so the
 * base class's result handling refreshes the search afterwards.
 */
package com.elnovel.tinycalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.adapter.SearchTaskListAdapter;
import com.elnovel.tinycalendar.dataObject.PinnedSectionType;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * The search of SearchEventActivity, used while tasks are shown: below the events it lists the
 * tasks whose title or note holds the keyword. A tap on a task opens its editor.
 */
public class SearchAllActivity extends SearchEventActivity {
    private ListView mTaskListView;
    private TextView mTaskTitle;
    private TextView mEventTitle;
    private SearchTaskListAdapter mTaskAdapter;
    /**
     * Holds the task rows last shown. Item clicks index into this list, so it must change together
     * with the adapter's data.
     */
    private List<Map<String, Object>> mTasks;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTaskListView = findViewById(R.id.task_list);
        mTaskTitle = findViewById(R.id.task_title);
        mEventTitle = findViewById(R.id.event_title);
        int titleColor;
        if (Utils.isLightMode(activity)) {
            titleColor = ContextCompat.getColor(activity, R.color.text_black19);
        } else {
            titleColor = ContextCompat.getColor(activity, R.color.white3);
        }
        mTaskTitle.setTextColor(titleColor);
        mEventTitle.setTextColor(titleColor);
        mTaskAdapter = new SearchTaskListAdapter(activity);
        mTaskListView.setAdapter(mTaskAdapter);
        mTaskListView.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, Object> task = mTasks.get(position);
            Intent intent;
            // Tablets get the dialog editor and phones the full-screen one; both receive the
            // task's uuid and the edit code.
            if (isTablet) {
                intent = new Intent(activity, DialogCreatTaskActivity.class);
            } else {
                intent = new Intent(activity, EditTaskActivity.class);
            }
            intent.putExtra("code", TasksUtils.CODE_EDITTASK);
            intent.putExtra("uuid", (String) task.get("uuid"));
            // A due of 0 leaves the remembered date at the current time, as setOpenedTime does.
            setOpenedTime((long) task.get("due"));
            startActivityForResult(intent, REQUEST_OPEN);
        });
    }

    @Override
    protected List<Map<String, Object>> searchTasks(String keyword) {
        // Reads the app's default preferences file; the flag defaults to false and is passed to
        // the query unchanged.
        boolean showTask = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE)
                .getBoolean("preferences_google_task", false);
        return TinyCalendarDBHelperUtils.getAllTask1(activity, keyword, showTask);
    }

    @Override
    protected void showResults(List<PinnedSectionType> rows, List<Map<String, Object>> tasks) {
        // The base call fills the event list and sets mNoResult from the events alone; the lines
        // below then override that visibility.
        super.showResults(rows, tasks);
        // called once by the event screen's onCreate before the task list exists
        if (mTaskAdapter == null) {
            return;
        }
        mTasks = tasks;
        mTaskAdapter.setAdapterData(tasks);
        mTaskAdapter.notifyDataSetChanged();
        mTaskListView.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
        mTaskTitle.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
        mEventTitle.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        // Unlike the base class, "no result" shows only when both events and tasks are empty for a
        // non-empty keyword.
        mNoResult.setVisibility(rows.isEmpty() && tasks.isEmpty() && !TextUtils.isEmpty(mKeyword) ? View.VISIBLE : View.GONE);
    }
}
