/*
 * Syncs the local task tables with the Google Tasks API in both directions for one account.
 * downLoadTask pulls the remote task lists and their tasks. It inserts or overwrites local rows by
 * comparing server and local update times, inside one SQLite transaction. upLoadTask pushes local
 * rows whose updated value is 1 as inserts, updates or deletes, then stores the returned server
 * ids and update times locally. Each method builds its own Tasks client from the shared transport,
 * JSON factory and account credential. It returns 1 on success and 2 on a caught exception;
 * downLoadTask also returns 4 when a local write returns -1.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class TaskSyncUtils {

    /**
     * Rebuilt at the start of each sync method, so it is only set once one of them has run.
     */
    private Tasks mService = null;

    private Activity activity;
    private GoogleAccountCredential mCredential;
    /**
     * Supplies the last task sync time under data_sync_datetime_task; this class only reads it.
     */
    private SharedPreferences sp;
    private String accountName;

    /**
     * Created once per instance and reused by every client the two methods build.
     */
    private HttpTransport transport;
    private JsonFactory jsonFactory;

    public TaskSyncUtils(Activity activity,GoogleAccountCredential mCredential,SharedPreferences sp,String accountName) {

        this.activity = activity;
        this.mCredential = mCredential;
        this.sp = sp;
        this.accountName = accountName;

        transport = new NetHttpTransport();
        jsonFactory = JacksonFactory.getDefaultInstance();

    }

    /**
     * Every execute() below is a blocking HTTP call, so this must run off Android's main thread; a
     * failure there would be caught and returned as code 2.
     */
    public int downLoadTask(){

        SQLiteDatabase db = DataAPIDBHelper.getConnection(activity);
        int resultCode;

        try {
            // Writes that are given db join this transaction, which the finally block always ends.
            db.beginTransaction();
            // An empty string means no earlier sync, so each list's task query below fetches all
            // tasks instead of only those updated since then.
            String lastSyncTime = sp.getString("data_sync_datetime_task","");
            List<Map<String,Object>> tasklistLocal = TinyCalendarDBHelperUtils.getTaskListByAccount(activity,accountName);
            if(tasklistLocal.size()>0) {
                for(int i=0;i<tasklistLocal.size();i++) {
                    // The casts assume the helper returns _id and updated as Integer; any other
                    // type throws ClassCastException and the method returns 2.
                    int id = (int)tasklistLocal.get(i).get("_id");
                    int updated = (int)tasklistLocal.get(i).get("updated");
                    if(updated != 1) {
                        // Flags each of this account's local lists whose updated value is not 1
                        // with isEdit 1; upLoadTask later removes lists whose isEdit is still 1,
                        // along with their tasks.
                        TinyCalendarDBHelperUtils.updateTaskListIsEdit(activity,id,1);
                    }
                }
            }

            mService = new com.google.api.services.tasks.Tasks.Builder(
                    transport, jsonFactory, mCredential)
                    .setApplicationName(activity.getResources().getString(R.string.app_name))
                    .build();

            // Starts as success; a local write returning -1 turns it into 4, and the catch block
            // sets 2.
            resultCode = 1;

            // Only one request is made, for up to 100 lists; no page token is followed for task
            // lists.
            TaskLists result = mService.tasklists().list()
                    .setMaxResults((long) 100)
                    .execute();
            List<TaskList> tasklists = result.getItems();
            if (tasklists != null) {
                // Position in the server response; when a list is inserted locally, the first one
                // gets list type 1 and every later one 2.
                int index = 0;
                for (TaskList tasklist : tasklists) {

                    String listTitle = tasklist.getTitle();
                    String tasklistId = tasklist.getId();
                    DateTime UTCUpdateTime = tasklist.getUpdated();
                    // Epoch milliseconds, compared directly with the local updateTime column
                    // below.
                    long listUpdateTime = UTCUpdateTime.getValue();

                    List<Map<String, Object>> tasklistLocalSync = TinyCalendarDBHelperUtils.
                            getTaskListByTaskListId(activity,tasklistId);

                    String taskListUUID;
                    int colorId;
                    // A local row with this server list id exists. The server copy overwrites it
                    // only when its time is strictly newer. On equal or older times, only the edit
                    // state and update time are written, and the server title is not passed.
                    if (tasklistLocalSync.size() > 0) {
                        //本地update
                        long localUpTime = (Long) tasklistLocalSync.get(0).get("updateTime");
                        // The existing local UUID and color are kept, and the task writes below
                        // reuse both.
                        taskListUUID = tasklistLocalSync.get(0).get("uuid").toString();
                        colorId = (Integer) tasklistLocalSync.get(0).get("icon");
                        if (listUpdateTime > localUpTime) {//服务器update本地
                            TinyCalendarDBHelperUtils.updateTaskList(db, listTitle, tasklistId, taskListUUID,
                                    colorId, 2,1, listUpdateTime, 2);
                        }else {//本地update 服务器
                            TinyCalendarDBHelperUtils.updateTaskListEdit(db, taskListUUID, 2, listUpdateTime);
                        }

                    } else {
                        //add
                        taskListUUID = UUID.randomUUID().toString();
                        // New lists get a random color id from 1 to 6 inclusive and a fresh local
                        // UUID.
                        colorId = new Random().nextInt(6) + 1;
                        int listType;
                        if(index == 0) {
                            listType = 1;
                        }else {
                            listType = 2;
                        }
                        long addResult = TinyCalendarDBHelperUtils.insertTaskList(db, listTitle, accountName, tasklistId, listType, taskListUUID, colorId, 0, 2, 1, listUpdateTime, 2);
                        // A -1 result sets code 4, but the loop goes on with this list's tasks and
                        // the remaining lists.
                        if (addResult == -1) {
                            resultCode = 4;
                        }
                    }

                    com.google.api.services.tasks.model.Tasks tasks;
                    // With a stored sync time, only tasks updated since then are requested.
                    // Deleted tasks are included either way, so local copies can be marked
                    // deleted.
                    if ((lastSyncTime).length() > 0) {
                        tasks = mService.tasks().list(tasklistId)
                                .setMaxResults((long) 100)
                                .setShowDeleted(true)
                                .setUpdatedMin(lastSyncTime)
                                .execute();
                    } else {
                        tasks = mService.tasks().list(tasklistId)
                                .setMaxResults((long) 100)
                                .setShowDeleted(true)
                                .execute();
                    }

                    // Collects every page of this list's tasks into allTasks before any local
                    // write happens.
                    List<Task> items = tasks.getItems();
                    ArrayList<Task> allTasks = new ArrayList<Task>();
                    String nextToken = tasks.getNextPageToken();

                    // More pages are fetched only when the first page had items. They pass the
                    // page token but not updatedMin, and the loop stops when no next token is
                    // returned.
                    if (items != null && !items.isEmpty()) {

                        allTasks.addAll(items);
                        Log.e("Tag","task----"+allTasks.size());
                        while (nextToken != null) {
                            com.google.api.services.tasks.model.Tasks tasks1 = mService.tasks().list(tasklistId)
                                    .setMaxResults((long) 100)
                                    .setPageToken(nextToken)
                                    .setShowDeleted(true)
                                    .execute();
                            List<Task> items1 = tasks1.getItems();
                            if (items1 != null && !items1.isEmpty()) {
                                allTasks.addAll(items1);
                            }
                            nextToken = tasks1.getNextPageToken();
                        }
                    }

                    // sort value, counting down from the number of fetched tasks
                    int x = allTasks.size();

                    // For example, three fetched tasks get sort values 3, 2 and 1 in server order,
                    // because x drops by one after each task.
                    if (allTasks.size() > 0) {

                        for (Task item : allTasks) {

                            String taskTitle = item.getTitle();
                            String taskId = item.getId();
                            DateTime UTCUaskUpdTime = item.getUpdated();
                            long taskUpdTime = UTCUaskUpdTime.getValue();
                            int isDelete;
                            // isDelete 2 marks a task the server reports as deleted, 1 otherwise;
                            // getDeleted returns a Boolean that may be null, hence the null check.
                            if (item.getDeleted() != null && item.getDeleted()) {
                                isDelete = 2;
                            } else {
                                isDelete = 1;
                            }
                            long due;
                            // Due and completion times are stored as epoch milliseconds, with 0
                            // standing for no value.
                            if (item.getDue() != null) {
                                due = item.getDue().getValue();
                            } else {
                                due = 0;
                            }
                            long completeTime;
                            if (item.getCompleted() != null) {
                                completeTime = item.getCompleted().getValue();
                            } else {
                                completeTime = 0;
                            }
                            String note = item.getNotes();
                            String parentId;
                            String parentUUID = "";
                            // Resolves the parent's server id to its local UUID. If that local
                            // parent is marked deleted (isDelete 2), the child is marked deleted
                            // too. Without a local parent row, parentUUID stays empty.
                            if (item.getParent() != null) {
                                parentId = item.getParent();

                                List<Map<String, Object>> parentTask = TinyCalendarDBHelperUtils.getTaskByTaskId(activity,parentId);
                                if (parentTask.size() > 0) {
                                    int parentIsDelete = (Integer) parentTask.get(0).get("isDelete");
                                    parentUUID = parentTask.get(0).get("uuid").toString();
                                    if (parentIsDelete == 2) {
                                        isDelete = 2;
                                    }
                                }

                            } else {
                                parentId = "";
                            }

                            // The existing local task is looked up by its server id to decide
                            // between update and insert.
                            List<Map<String, Object>> tasksLocalSync = TinyCalendarDBHelperUtils.getTaskByTaskId1(activity,taskId);

                            // The server record overwrites the local task only when its update
                            // time is strictly newer than the stored one.
                            if (tasksLocalSync.size() > 0) {// update
                                //本地update
                                String uUIDTask = tasksLocalSync.get(0).get("uuid").toString();
                                String taskParentId =tasksLocalSync.get(0).get("parentTaskId").toString();
                                // True when the stored parent id differs from the parent id the
                                // server reports.
                                boolean parentChanged = taskParentId != null
                                        ? parentId == null || !taskParentId.equals(parentId)
                                        : parentId != null;
                                // The (Long) cast requires the helper to return updateTime as a
                                // Long.
                                long localUpTime = (Long) tasksLocalSync.get(0).get("updateTime");
                                long alterID;

                                if (taskUpdTime > localUpTime) {//服务器update本地
                                    // colorId and taskListUUID come from the enclosing list, so
                                    // each task takes its list's color and local list link.
                                    alterID = TinyCalendarDBHelperUtils.updateTask(db, taskTitle,accountName,taskId, uUIDTask,x,
                                            2, isDelete,colorId , tasklistId, taskListUUID, parentId,
                                            parentUUID, due, completeTime, note, taskUpdTime);
                                } else {//本地update 服务器
                                    // Even when the local copy is as new or newer, a changed
                                    // parent lets the server record overwrite it. Otherwise only
                                    // the sort value x is written, so local order still follows
                                    // server order.
                                    if(parentChanged) {
                                        alterID = TinyCalendarDBHelperUtils.updateTask(db, taskTitle,accountName,taskId, uUIDTask,x,
                                                2, isDelete,colorId , tasklistId, taskListUUID, parentId,
                                                parentUUID, due, completeTime, note, taskUpdTime);
                                    }else {
                                        alterID = TinyCalendarDBHelperUtils.updatedTaskSort(db,x,uUIDTask);
                                    }

                                }

                                // A -1 result sets code 4 without stopping the remaining tasks.
                                if (alterID == -1) {
                                    resultCode = 4;
                                }

                            } else {//add
                                // A task unknown locally is inserted with a fresh UUID, the list's
                                // color and the current sort value.
                                String newUUID = UUID.randomUUID().toString();
                                long alterID = TinyCalendarDBHelperUtils.insertTask(db, taskTitle, accountName, taskId, newUUID, x, 2, isDelete,colorId, tasklistId,
                                        taskListUUID, parentId, parentUUID,
                                        "", due, completeTime, note, taskUpdTime);
                                if (alterID == -1) {
                                    resultCode = 4;
                                }
                            }
                            x--;
                        }
                    }
                    index++;
                }
            }


        }catch (Exception e) {
            // Any exception ends the whole download with code 2; lists and tasks handled before it
            // keep their writes.
            resultCode = 2;
            e.printStackTrace();
        }finally {
            // The transaction is marked successful on every path, so rows written before an
            // exception are still committed.
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return resultCode;
    }

    /**
     * Only IOException is caught, so other exceptions reach the caller. An IOException in the
     * outer loop stops the upload with code 2, and earlier pushes and local updates stay in place.
     */
    public int upLoadTask(){
        int resultCode;

        try {
            resultCode = 1;

            mService = new com.google.api.services.tasks.Tasks.Builder(
                    transport, jsonFactory, mCredential)
                    .setApplicationName(activity.getResources().getString(R.string.app_name))
                    .build();


            // Walks this account's task lists in cursor order; for each row the list itself is
            // handled first, then the tasks of that list.
            Cursor cursor = TinyCalendarDBHelperUtils.getSyncTaskListByAccName(activity,accountName);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                do {
                    String taskListUUID = cursor.getString(cursor.getColumnIndex("uuid"));
                    int isDeleteTaskList = cursor.getInt(cursor.getColumnIndex("isDelete"));
                    int updated = cursor.getInt(cursor.getColumnIndex("updated"));
                    // Only lists with updated 1 are pushed; isDelete 1 means the list is kept, and
                    // any other value means it was deleted locally.
                    if(updated == 1) {
                        if(isDeleteTaskList == 1) {
                            String tasklistId = cursor.getString(cursor.getColumnIndex("tasklistId"));
                            String listTitle = cursor.getString(cursor.getColumnIndex("Title"));
                            // A blank server id means the list was never uploaded, so it is
                            // created remotely; otherwise the server copy is fetched, retitled and
                            // written back.
                            if(tasklistId.trim().equals("")) {//add
                                TaskList taskList = new TaskList();
                                taskList.setTitle(listTitle);
                                TaskList addResult = mService.tasklists().insert(taskList).execute();
                                String addListId =  addResult.getId();
                                long addUpdate = addResult.getUpdated().getValue();

                                // Stores the new server id and update time, then copies the server
                                // id onto this list's tasks. This runs before the task cursor
                                // below is opened, so those tasks can be pushed in the same pass.
                                TinyCalendarDBHelperUtils.updateTaskListUpdated(activity,taskListUUID,addListId,2,addUpdate);
                                TinyCalendarDBHelperUtils.updateTaskTaskListId(activity,addListId,taskListUUID);

                            }else {//update
                                TaskList taskListGet = mService.tasklists().get(tasklistId).execute();
                                taskListGet.setTitle(listTitle);
                                TaskList updatedResult = mService.tasklists().update(tasklistId, taskListGet).execute();
                                String updatedListId = updatedResult.getId();
                                long updatedUpdate = updatedResult.getUpdated().getValue();

                                TinyCalendarDBHelperUtils.updateTaskListUpdated(activity,taskListUUID,updatedListId, 2,updatedUpdate);
                                TinyCalendarDBHelperUtils.updateTaskTaskListId(activity,updatedListId,taskListUUID);

                            }

                        }else {//delete
                            String tasklistId = cursor.getString(cursor.getColumnIndex("tasklistId"));
                            // A list that was never uploaded only needs its local rows and tasks
                            // removed. Otherwise the remote delete runs first, and the local rows
                            // are removed only if it returns without an exception.
                            if(tasklistId.trim().equals("")) {//未同步的update本地
                                TinyCalendarDBHelperUtils.ClearTaskList(activity,taskListUUID);
                                TinyCalendarDBHelperUtils.ClearTaskBylistuuid(activity,taskListUUID);
                            }else {
                                mService.tasklists().delete(tasklistId).execute();

                                TinyCalendarDBHelperUtils.ClearTaskList(activity,taskListUUID);
                                TinyCalendarDBHelperUtils.ClearTaskBylistuuid(activity,taskListUUID);
                            }

                        }
                    }

                    // Reads the tasks of this list selected for sync, whether or not the list
                    // itself was pending.
                    Cursor cursorTask = TinyCalendarDBHelperUtils.getTaskByListSync(activity,taskListUUID);

                    if (cursorTask.getCount() > 0) {

                        cursorTask.moveToFirst();

                        do {
                            String taskUUID =  cursorTask.getString(cursorTask.getColumnIndex("uuid"));
                            int isDeleteTask = cursorTask.getInt(cursorTask.getColumnIndex("isDelete"));
                            int updatedTask = cursorTask.getInt(cursorTask.getColumnIndex("updated"));
                            String uuidTitle = cursor.getString(cursor.getColumnIndex("Title"));

                            if(updatedTask == 1) {
                                if(isDeleteTask == 1) {
                                    // The taskListId column supplies the remote list id for the
                                    // API calls; tasks with a blank value are skipped until their
                                    // list has a server id.
                                    String taskList_uuid = cursorTask.getString(cursorTask.getColumnIndex("taskListId"));
                                    String task_id = cursorTask.getString(cursorTask.getColumnIndex("taskId"));
                                    if(!taskList_uuid.trim().equals("")) {

                                        // A blank task id means a new task. It is built from the
                                        // local fields and inserted remotely, and the returned id
                                        // and update time are stored against its UUID.
                                        if(task_id.trim().equals("")) {//add
                                            String tithleTask = cursorTask.getString(cursorTask.getColumnIndex("Title"));
                                            long updateTimeTask = cursorTask.getLong(cursorTask.getColumnIndex("Due"));
                                            long completedTime = cursorTask.getLong(cursorTask.getColumnIndex("completedTime"));
                                            String notes = cursorTask.getString(cursorTask.getColumnIndex("note"));
                                            //insert
                                            Task insertTask = new Task();
                                            insertTask.setTitle(tithleTask);

                                            // A due value of 0 or less sends no due date. A
                                            // completedTime of 0 sends status needsAction with no
                                            // completion time; any other value sends completed
                                            // with that time.
                                            if(updateTimeTask > 0) {
                                                insertTask.setDue(new DateTime(updateTimeTask));
                                            }else {
                                                insertTask.setDue(null);
                                            }
                                            if(completedTime == 0) {
                                                insertTask.setStatus("needsAction");
                                                insertTask.setCompleted(null);
                                            }else {
                                                insertTask.setStatus("completed");
                                                insertTask.setCompleted(new DateTime(completedTime));
                                            }
                                            insertTask.setNotes(notes);

                                            // The taskListId column value is passed here as the
                                            // remote list id.
                                            Task addResult = mService.tasks().insert(taskList_uuid,insertTask).execute();
                                            String addTaskId = addResult.getId();
                                            long addTaskUpdate = addResult.getUpdated().getValue();

                                            TinyCalendarDBHelperUtils.updateTaskUpdated(activity,addTaskId,2,addTaskUpdate,taskUUID);

                                        }else {//update

                                            String tithleTask = cursorTask.getString(cursorTask.getColumnIndex("Title"));
                                            long updateTimeTask = cursorTask.getLong(cursorTask.getColumnIndex("Due"));
                                            long completedTime = cursorTask.getLong(cursorTask.getColumnIndex("completedTime"));
                                            String notes = cursorTask.getString(cursorTask.getColumnIndex("note"));

                                            // Errors are caught per task, so one failing update
                                            // does not stop the rest. When the message contains
                                            // Task not found, deletedTask is called for the local
                                            // row.
                                            try {
                                                // The current server task is read first and then
                                                // modified, so fields not set here keep their server
                                                // values.
                                                Task updateTask = mService.tasks().get(taskList_uuid,task_id).execute();
                                                updateTask.setTitle(tithleTask);

                                                if(updateTimeTask > 0) {
                                                    updateTask.setDue(new DateTime(updateTimeTask));
                                                }else {
                                                    updateTask.setDue(null);
                                                }
                                                if(completedTime == 0) {
                                                    updateTask.setStatus("needsAction");
                                                    updateTask.setCompleted(null);
                                                }else {
                                                    updateTask.setStatus("completed");
                                                    updateTask.setCompleted(new DateTime(completedTime));
                                                }
                                                updateTask.setNotes(notes);

                                                Task updateResult = mService.tasks().update(taskList_uuid,task_id,updateTask).execute();
                                                String updateTaskId = updateResult.getId();
                                                long updateTaskUpdate = updateResult.getUpdated().getValue();

                                                // Stores the server id and update time returned by
                                                // the update against the local UUID.
                                                TinyCalendarDBHelperUtils.updateTaskUpdated(activity,updateTaskId, 2,updateTaskUpdate,taskUUID);
                                            }catch (Exception e) {
                                                e.printStackTrace();
                                                uuidTitle = cursorTask.getString(cursorTask.getColumnIndex("Title"));

                                                Log.e("Tag","AA:"+e.getMessage()+" uuidTitle:"+uuidTitle);
                                                taskUUID = cursorTask.getString(cursorTask.getColumnIndex("uuid"));


                                                if(e.getMessage() != null && e.getMessage().contains("Task not found")) {
                                                    TinyCalendarDBHelperUtils.deletedTask(activity,taskUUID);//删除task本地
                                                }
                                            }

                                        }

                                    }

                                }else {//delete


                                    String taskList_uuid = cursorTask.getString(cursorTask.getColumnIndex("taskListId"));
                                    String task_id = cursorTask.getString(cursorTask.getColumnIndex("taskId"));


                                    if(!taskList_uuid.trim().equals("")) {
                                        // A task that was never uploaded is cleared locally
                                        // without any API call.
                                        if(task_id.trim().equals("")) {
                                            //未同步本地删除
                                            TinyCalendarDBHelperUtils.ClearTaskByuuid(activity,taskUUID);
                                        }else {

                                            try {
                                                // Per-task try block: a failed delete or re-read is
                                                // logged, and on Task not found deletedTask is
                                                // called for the local row, as in the update path.
                                                mService.tasks().delete(taskList_uuid,task_id).execute();

                                                // After the delete, the task is read again to get
                                                // its id and the server's update time, which are
                                                // then stored locally.
                                                Task getTask = mService.tasks().get(taskList_uuid,task_id).execute();

                                                String taskDeleteId = getTask.getId();
                                                long taskDeletedUpdate = getTask.getUpdated().getValue();

                                                TinyCalendarDBHelperUtils.updateTaskUpdated(activity,taskDeleteId,2,taskDeletedUpdate,taskUUID);


                                            }catch (Exception e) {
                                                e.printStackTrace();
                                                uuidTitle = cursorTask.getString(cursorTask.getColumnIndex("Title"));

                                                Log.e("Tag","AA:"+e.getMessage()+" uuidTitle:"+uuidTitle);
                                                taskUUID = cursorTask.getString(cursorTask.getColumnIndex("uuid"));

                                                if(e.getMessage() != null && e.getMessage().contains("Task not found")) {
                                                    TinyCalendarDBHelperUtils.deletedTask(activity,taskUUID);//删除task本地
                                                }
                                            }

                                        }
                                    }


                                }

                            }

                        } while (cursorTask.moveToNext());
                    }

                    cursorTask.close();

                } while (cursor.moveToNext());

            }

            cursor.close();

            // remove local task lists still flagged as edited, together with their tasks
            List<Map<String, Object>> tasklistLocal = TinyCalendarDBHelperUtils.getTaskListByAccount(activity,accountName);

            if(tasklistLocal.size()>0) {
                for(int i=0;i<tasklistLocal.size();i++) {
                    // Reads the isEdit flag that downLoadTask set; a value of 1 means the list was
                    // not matched during the download.
                    int updated = (int)tasklistLocal.get(i).get("isEdit");
                    String tasklist_uuid = tasklistLocal.get(i).get("uuid").toString();

                    if(updated == 1) {
                        TinyCalendarDBHelperUtils.ClearTaskList(activity,tasklist_uuid);
                        TinyCalendarDBHelperUtils.ClearTaskBylistuuid(activity,tasklist_uuid);
                    }
                }
            }

        }catch (IOException e) {
            // An IOException raised outside the per-task try blocks ends up here with code 2, and
            // the isEdit cleanup above is then skipped.
            resultCode = 2;
            e.printStackTrace();
        }

        return resultCode;

    }

}
