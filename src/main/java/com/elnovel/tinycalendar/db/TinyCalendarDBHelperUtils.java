/*
 * Reads and writes the task, task list, reminder, view list and setting tables of the app's SQLite
 * database through static methods. Each method either gets the writable handle from getConnection
 * or uses a SQLiteDatabase the caller passes in. Query methods close their cursor before
 * returning, except getSyncTaskListByAccName and getTaskByListSync, which hand an open cursor to
 * the caller. Most task and list queries keep only rows with isDelete 1 and filter other than 1.
 * The soft-delete methods write isDelete 2 and the inserts write filter 0, so these two columns
 * decide what the listing queries show. The static children list is shared state:
 * getNoCompletedChildTask clears it and the recursive getChildren fills it, so each such call
 * replaces what the previous one returned.
 */
package com.elnovel.tinycalendar.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AccountDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.ui.tasks.TaskTreeNode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TinyCalendarDBHelperUtils {

	/**
	 * Shared accumulator for the recursive getChildren(List, String), which appends to it and
	 * returns this same object. Only getNoCompletedChildTask clears it. A caller that keeps the
	 * returned list sees its contents change on the next such call. Nothing here synchronizes
	 * access, so overlapping calls on different threads would write into the one list.
	 */
	public static List<TaskTreeNode> children = new ArrayList<TaskTreeNode>();

    /**
     * Hard-deletes every Tasks row of the list, whatever its isDelete or filter value. The list's
     * own TaskList row is untouched; ClearTaskList removes that separately.
     */
    public static void ClearTaskBylistuuid(Context context,String listuuid){
        final SQLiteDatabase db = getConnection(context);
        String sql = "delete from Tasks  where listuuid= ?";
        db.execSQL(sql, new Object[] { listuuid });
    }

    /**
     * Physically removes the single task row with this uuid, bypassing the isDelete soft-delete
     * state that the deletedTask overloads write.
     */
    public static void ClearTaskByuuid(Context context,String uuid){
        final SQLiteDatabase db = getConnection(context);
        String sql = "delete from Tasks  where uuid= ?";
        db.execSQL(sql, new Object[] { uuid });
    }
    /**
     * Deletes only the TaskList row. The list's tasks stay in Tasks unless ClearTaskBylistuuid is
     * also called with the same uuid.
     */
    public static void ClearTaskList(Context context,String uuid){
        final SQLiteDatabase db = getConnection(context);
        String sql = "delete from TaskList  where uuid= ?";
        db.execSQL(sql, new Object[] { uuid });
    }
    /**
     * Makes sure the filter column exists on both TaskList and Tasks, adding it when missing. Only
     * TaskList is probed, so when TaskList already has the column nothing is added to Tasks. Every
     * failure is printed and swallowed, so the method never throws to its caller.
     */
    public static void checkColumnExists2(Context context) {
        boolean result = false ;
        final SQLiteDatabase db = getConnection(context);
        Cursor cursor = null ;
        try{
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // getColumnIndex returns -1 exactly when the column is absent.
            cursor = db.rawQuery( "SELECT * FROM TaskList LIMIT 0" , null ) ;
            if ( null != cursor && cursor.getColumnIndex("filter") != -1){
                result = true ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // result stays false both when the column is missing and when the probe itself threw. In
        // either case the ALTERs are attempted.
        if(!result){
            try {

                // Both ALTERs share one try block. If the first throws, for example because
                // TaskList already has the column, the Tasks ALTER is skipped too. Columns added
                // this way start as NULL in existing rows. The filter!=1 conditions used
                // throughout this class do not match NULL, because a comparison with NULL is never
                // true in SQL.
                db.execSQL("Alter table TaskList add column filter INTEGER ");
                db.execSQL("Alter table Tasks add column filter INTEGER ");
            }catch (Exception  e){
                e.printStackTrace();
            }

        }
        // The probe cursor stays open across the ALTER statements and is closed only here. It is
        // null when rawQuery threw.
        if (null != cursor && !cursor.isClosed()){
            cursor.close();
        }

    }

    /**
     * Same probe-and-add sequence as checkColumnExists2, with identical statements and error
     * handling, but it takes an Activity instead of a Context.
     */
    public static void checkColumnfilter(Activity context) {
        boolean result = false ;
        final SQLiteDatabase db = getConnection(context);
        Cursor cursor = null ;
        try{
            cursor = db.rawQuery( "SELECT * FROM TaskList LIMIT 0" , null ) ;
            if ( null != cursor && cursor.getColumnIndex("filter") != -1){
                result = true ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!result){
            try {

                db.execSQL("Alter table TaskList add column filter INTEGER ");
                db.execSQL("Alter table Tasks add column filter INTEGER ");
            }catch (Exception  e){
                e.printStackTrace();
            }

        }
        if (null != cursor && !cursor.isClosed()){
            cursor.close();
        }

    }
	/**
	 * Soft-deletes one task by setting isDelete to 2, which removes it from every query here that
	 * requires isDelete = 1. It also records the caller's updated flag and the given time in
	 * updateTime. The row stays in the table, so getCompletedDeleteTasks and the sync cursors can
	 * still see it.
	 */
	public static void deletedTask(Context context,int updated, String uuid,long isdate) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("updated", updated);
        cv.put("isDelete",2);
        cv.put("updateTime", isdate);
		db.update("Tasks", cv, "uuid = ?",
				new String[] { uuid });

    }

    /**
     * Physically deletes the task row matched by uuid. Only the whereClause and its argument take
     * part in the delete.
     */
    public static void deletedTask(Context context, String uuid) {
        final SQLiteDatabase db = getConnection(context);
        final ContentValues cv = new ContentValues();
        cv.put("uuid", uuid);
        db.delete("Tasks",  "uuid = ?",
                new String[] { uuid });

    }
	/**
	 * Soft-deletes only the completed tasks of a list. Rows whose completedTime is 0 are left
	 * alone, as are rows in other lists.
	 */
	public static void deletedTaskByListCompleteuuid(Context context,int updated,
			String listuuid,long isdate) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("updated", updated);
        cv.put("isDelete",2);
        cv.put("updateTime", isdate);
		// completedTime!=0 also excludes rows whose completedTime is NULL, since that comparison
		// is not true for NULL.
		db.update("Tasks", cv, "listuuid = ? and completedTime!=0", new String[] { listuuid });
	}
	/**
	 * Writes only the updated flag on every task of the list. isDelete and updateTime are
	 * unchanged, so the tasks stay visible to the isDelete = 1 queries.
	 */
	public static void deletedTaskByListuuid(Context context,int updated,
			String listuuid) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		db.update("Tasks", cv, "listuuid = ?",
				new String[] { listuuid });
	}
    /**
     * Soft-deletes every task of the list, completed or not, stamping the same updated flag and
     * updateTime on each.
     */
    public static void deletedTaskByListuuid(Context context,int updated,
                                             String listuuid,long isdate) {
        final SQLiteDatabase db = getConnection(context);
        final ContentValues cv = new ContentValues();
        cv.put("updated", updated);
        cv.put("isDelete",2);
        cv.put("updateTime", isdate);
        db.update("Tasks", cv, "listuuid = ?",
                new String[] { listuuid });
    }
	/**
	 * Sets only the updated flag of one task list; the list remains live because isDelete is not
	 * touched.
	 */
	public static void deletedTaskList(Context context,int updated,
			String uuid) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		db.update("TaskList", cv, "uuid = ?",
				new String[] { uuid });
	}
    /**
     * Soft-deletes one task list row by setting isDelete 2. Its tasks are not changed here;
     * deletedTaskByListuuid does that for the Tasks table.
     */
    public static void deletedTaskList(Context context,int updated,
                                       String uuid,long updateTime) {
        final SQLiteDatabase db = getConnection(context);
        final ContentValues cv = new ContentValues();
        cv.put("updated", updated);
        cv.put("isDelete",2);
        cv.put("updateTime", updateTime);
        db.update("TaskList", cv, "uuid = ?",
                new String[] { uuid });
    }
    /**
     * Searches live tasks of live, unfiltered lists whose title or note contains the keyword. It
     * returns one map per task, ordered by the list's sort and then by Due, newest first. When
     * preferences_google_task is false no query runs and an empty list is returned.
     */
    public static List<Map<String, Object>> getAllTask1(Context context, String keywords, boolean preferences_google_task) {
        String key=null;
        // Each replacement prepares the keyword for the LIKE pattern spliced into the SQL below.
        // For example, "50%_a/b" becomes "50%_a//b", then "50%/_a//b", then "50/%/_a//b", so every
        // wildcard and every slash is matched literally.
        if(keywords!=null){
            key = keywords.trim();
            // '/' is the LIKE escape character, so it is escaped first
            if(key.contains("/"))
            {
                key=key.replaceAll("/","//");
            }
            // Underscore is a single-character wildcard in LIKE, so it is prefixed with the '/'
            // escape character.
            if(key.contains("_"))
            {
                key=key.replaceAll("_","/_");
            }
            // The keyword is concatenated inside a single-quoted SQL literal, so each quote is
            // doubled to keep the literal closed where intended.
            if(key.contains("'"))
            {
                key=key.replaceAll("'","''");
            }
            // Percent is the multi-character wildcard in LIKE and is escaped the same way as
            // underscore.
            if(key.contains("%"))
            {
                key=key.replaceAll("%","/%");
            }
        }
         final SQLiteDatabase db = TinyCalendarDBHelperUtils.getConnection(context);
        List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
        // The whole search depends on this flag; the result list is only filled inside this
        // branch.
        if (preferences_google_task){
            // The join keeps tasks whose list is live (a.isDelete = 1) and whose own isDelete is
            // 1, with both list and task filter other than 1. The title or note must contain the
            // escaped keyword. group by b._id collapses to one row per task; the ordering comes
            // from the list's sort first, then Due descending.
            Cursor cursor = db
                    .rawQuery("select a.uuid as list_uuid,b.*  from TaskList a  INNER  JOIN Tasks b on b.listuuid==a.uuid and b.isDelete==1 and a.filter!=1 and b.filter!=1 and (b.title like '%" + key + "%' escape '/' or b.note like '%" + key + "%' escape '/') where a.isDelete = 1 group by b._id order by a.sort ASC,b.Due DESC ",null);
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String taksName = cursor.getString(cursor
                        .getColumnIndex("Title"));
                String accountName = cursor.getString(cursor
                        .getColumnIndex("accountName"));
                String taskId = cursor.getString(cursor
                        .getColumnIndex("taskId"));
                String uuid = cursor.getString(cursor
                        .getColumnIndex("uuid"));
                int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                int updated = cursor.getInt(cursor.getColumnIndex("updated"));
                int isDelete = cursor.getInt(cursor
                        .getColumnIndex("isDelete"));
                int icon =cursor.getInt(cursor
                        .getColumnIndex("icon"));
                String tasklistId = cursor.getString(cursor
                        .getColumnIndex("taskListId"));
                String listuuid = cursor.getString(cursor
                        .getColumnIndex("listuuid"));
                String parentTaskId = cursor.getString(cursor
                        .getColumnIndex("parentTaskId"));
                String parentTaskuuid = cursor.getString(cursor
                        .getColumnIndex("parentTaskuuid"));
                String completedParent = cursor.getString(cursor
                        .getColumnIndex("completedParent"));
                long due = cursor.getLong(cursor.getColumnIndex("Due"));
                long upddateTime = cursor.getLong(cursor
                        .getColumnIndex("updateTime"));
                long completedTime = cursor.getLong(cursor
                        .getColumnIndex("completedTime"));
                String note = cursor.getString(cursor
                        .getColumnIndex("note"));
                // A null or empty note is stored as "", so callers never get null under the "note"
                // key.
                if (note == null || note.length() == 0) {
                    note = "";
                }
                // Keys here are spelled as written, including "taksName" and lowercase "due".
                // Other methods in this class use "Title" and "Due" for the same columns, so
                // callers must use the keys of the method they called.
                map.put("id", id);
                map.put("taksName", taksName);
                map.put("accountName", accountName);
                map.put("taskId", taskId);
                map.put("uuid", uuid);
                map.put("sort", sort);
                map.put("updated", updated);
                map.put("isDelete", isDelete);
                map.put("icon", icon);
                map.put("tasklistId", tasklistId);
                map.put("listuuid", listuuid);
                map.put("parentTaskId", parentTaskId);
                map.put("parentTaskuuid", parentTaskuuid);
                map.put("completedParent", completedParent);
                map.put("due", due);
                map.put("updateTime", upddateTime);
                map.put("completedTime", completedTime);
                map.put("note", note);
                // Every search result carries the same constant under "listName"; the real list is
                // identified by "listuuid".
                map.put("listName", "p");
                listItemtasktlist.add(map);
            }
            cursor.close();
        }
        return listItemtasktlist;
    }

    /**
     * Returns every live, unfiltered task list ordered by its sort column. Each map holds id,
     * Title, accountName, icon, sort, uuid and the list id under "TaskListId".
     */
    public static List<Map<String, Object>> getAllTaskList(Context context) {
        final SQLiteDatabase db = TinyCalendarDBHelperUtils.getConnection(context);
        List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
        Cursor cursor = db
                .query("TaskList",
                        new String[] { "_id", "Title", "accountName", "tasklistId", "uuid", "icon", "sort", "updated", "isDelete", "updateTime"},
                        "isDelete = 1 and filter!=1", null, null, null, "sort asc");
        // The count check only guards the loop; an empty result simply returns an empty list.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor
                        .getColumnIndex("Title"));
                String accountName = cursor.getString(cursor
                        .getColumnIndex("accountName"));
                int icon =cursor.getInt(cursor
                        .getColumnIndex("icon"));
                int sort =cursor.getInt(cursor
                        .getColumnIndex("sort"));
                String uuid = cursor.getString(cursor
                        .getColumnIndex("uuid"));
                String tasklistId = cursor.getString(cursor
                        .getColumnIndex("tasklistId"));
                map.put("id", id);
                map.put("Title", title);
                map.put("accountName", accountName);
                map.put("icon", icon);
                map.put("sort", sort);
                map.put("uuid", uuid);
                // The key is "TaskListId" with a capital T here, while getTaskListCount uses
                // "tasklistId"; readers must match the method they called.
                map.put("TaskListId", tasklistId);
                listItemtasktlist.add(map);
            }
        }
        cursor.close();
        return listItemtasktlist;
    }
	/**
	 * Counts the live, unfiltered tasks of one account. When showComleted is false, only tasks
	 * with completedTime 0 are counted. Only the cursor's row count is used; the projected columns
	 * are never read.
	 */
	public static int getAllTasks(Context context, String accountName,
			boolean showComleted) {
		final SQLiteDatabase db = getConnection(context);
		Cursor cursor;
		// The two queries differ only by the completedTime=0 condition.
		if (showComleted) {
			cursor = db.query(
					"Tasks",
					new String[] { "_id", "Title",
							"accountName", "taskId", "uuid",
							"sort" ,"updated","isDelete","icon",
							"taskListId", "listuuid", "parentTaskId",
							"parentTaskuuid", "completedParent",
							"changedUUID", "Due", "updateTime",
							"completedTime", "note" }, "accountName = ? and isDelete = 1 and filter!=1",
					new String[] { String.valueOf(accountName) }, null, null,
					null);

		} else {
			cursor = db.query(
					"Tasks",
					new String[] { "_id", "Title",
							"accountName", "taskId", "uuid",
							"sort" ,"updated","isDelete","icon",
							"taskListId", "listuuid", "parentTaskId",
							"parentTaskuuid", "completedParent",
							"changedUUID", "Due", "updateTime",
							"completedTime", "note" }, "accountName = ? and isDelete = 1 and "
							+ "completedTime=0 and filter!=1", new String[] { String.valueOf(accountName) }, null, null,
					null);
		}
        // The count is taken before close, since a closed cursor can no longer report it.
        int taskNums=cursor.getCount();
		cursor.close();
        return taskNums;
	}

    // Direct children of the given parent task within a list.
    public static List<TaskTreeNode> getChildren(Context context, String listuuid, String parentTaskuuid){
         // Direct children only: the query matches parentTaskuuid exactly, so grandchildren are
         // not returned. Rows come in descending sort order.
         final SQLiteDatabase db = getConnection(context);
        // This local list hides the static field of the same name, so this overload never touches
        // the shared list.
        List<TaskTreeNode> children = new ArrayList<TaskTreeNode>();
        Cursor cursor = db.query(
                "Tasks",
                new String[] { "_id", "Title",
                        "accountName", "taskId", "uuid",
                        "sort" ,"updated","isDelete","icon",
                        "taskListId", "listuuid", "parentTaskId",
                        "parentTaskuuid", "completedParent",
                        "changedUUID", "Due", "updateTime",
                        "completedTime", "note" }, "listuuid = ? and parentTaskuuid = ? and isDelete = 1 and filter!=1",
                new String[] { String.valueOf(listuuid), String.valueOf(parentTaskuuid) },
                null, null, "sort desc");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor
                        .getColumnIndex("Title"));
                String accountName = cursor.getString(cursor
                        .getColumnIndex("accountName"));
                String taskId = cursor.getString(cursor
                        .getColumnIndex("taskId"));
                String uuid = cursor.getString(cursor
                        .getColumnIndex("uuid"));
                int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                int updated = cursor.getInt(cursor.getColumnIndex("updated"));
                int isDelete = cursor.getInt(cursor
                        .getColumnIndex("isDelete"));
                int icon =cursor.getInt(cursor
                        .getColumnIndex("icon"));
                String tasklistId = cursor.getString(cursor
                        .getColumnIndex("taskListId"));
                String listuuid2 = cursor.getString(cursor
                        .getColumnIndex("listuuid"));
                String parentTaskId = cursor.getString(cursor
                        .getColumnIndex("parentTaskId"));
                String parentTaskuuid2 = cursor.getString(cursor
                        .getColumnIndex("parentTaskuuid"));
                String completedParent = cursor.getString(cursor
                        .getColumnIndex("completedParent"));
                long due = cursor.getLong(cursor.getColumnIndex("Due"));
                long upddateTime = cursor.getLong(cursor
                        .getColumnIndex("updateTime"));
                long completedTime = cursor.getLong(cursor
                        .getColumnIndex("completedTime"));
                String note = cursor.getString(cursor
                        .getColumnIndex("note"));
                if (note == null || note.length() == 0) {
                    note = "";
                }
                // Every node is built with null as its first constructor argument. The remaining
                // arguments copy the row's columns in the order the TaskTreeNode constructor
                // expects.
                TaskTreeNode treeNode=new TaskTreeNode(null,id, title,accountName, taskId, uuid, sort,updated,
                        isDelete,icon, tasklistId, listuuid2, parentTaskId, parentTaskuuid2, completedParent, due, upddateTime, completedTime, note);
                children.add(treeNode);
            }
        }
        cursor.close();
        return children;
    }

    // Recursively collects all descendants of the parent into the shared children list.
    public static List<TaskTreeNode> getChildren(List<TaskTreeNode> Nodes,String parentTaskuuid) {
        // Walks the nodes depth-first in pre-order. Each node whose parent uuid matches is
        // appended, then its own descendants are collected before the loop moves on. Example: with
        // nodes A(parent P), B(parent A) and C(parent P) in that order, a call for P appends A,
        // then B, then C.
        for (TaskTreeNode currentNode: Nodes) {
            // Each node must have a non-null parent uuid, since equals is called on it. The parent
            // links must also form no cycle, or the recursion never ends.
            if (currentNode.getParentTaskuuid().equals(parentTaskuuid)){
                // Appending before recursing keeps each parent ahead of its descendants in the
                // shared list.
                TinyCalendarDBHelperUtils.children.add(currentNode);
                getChildren(Nodes,currentNode.getUuid());
            }
        }
        // Returns the shared static list, not a copy. It also holds whatever was in it before this
        // call, since this method never clears it.
        return TinyCalendarDBHelperUtils.children;
}
	/**
	 * Collects, for one account, the tasks that are completed, soft-deleted (isDelete 2), flagged
	 * updated = 1 and not filtered. Newest updateTime comes first. Only the four identifiers uuid,
	 * taskListId, taskId and listuuid are copied into each map.
	 */
	public static List<Map<String, Object>> getCompletedDeleteTasks(
			Context context, String accountName) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title",
						"accountName", "taskId", "uuid",
						"sort" ,"updated","isDelete","icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent",
						"changedUUID", "Due", "updateTime",
						"completedTime", "note" }, "accountName = ? and "
						+ "completedTime > 0 and isDelete"
						+ " = 2 and updated = 1 and filter!=1" , new String[] { String.valueOf(accountName) },
				null, null, "updateTime desc");
		// Without a preceding count check the loop simply runs zero times on an empty result.
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			String tuuid = cursor.getString(cursor.getColumnIndex("uuid"));
            String taskListId=cursor.getString(cursor.getColumnIndex("taskListId"));
			String taskId=cursor.getString(cursor.getColumnIndex("taskId"));
			String listuuid=cursor.getString(cursor.getColumnIndex("listuuid"));
			map.put("uuid", tuuid);
            map.put("taskListId",taskListId);
			map.put("taskId",taskId);
			map.put("listuuid",listuuid);
            listItem.add(map);
            }
        cursor.close();
		return listItem;
	}

	/**
	 * Returns the completed, live, unfiltered tasks of one list, most recently updated first. Each
	 * map holds the full column set.
	 */
	public static List<Map<String, Object>> getCompletedTasks(Context context,
			String listuuid) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title",
						"accountName", "taskId", "uuid",
						"sort" ,"updated","isDelete","icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent",
						"changedUUID", "Due", "updateTime",
						"completedTime", "note" }, "listuuid = ? and "
						+ "completedTime > 0 and isDelete"
						+ " = 1 and filter!=1" , new String[] { String.valueOf(listuuid) }, null,
				null, "updateTime desc");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String title = cursor.getString(cursor
						.getColumnIndex("Title"));
				String accName = cursor.getString(cursor
						.getColumnIndex("accountName"));
				String taskId = cursor.getString(cursor
						.getColumnIndex("taskId"));
				String uuid = cursor.getString(cursor
						.getColumnIndex("uuid"));
				int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				int updated = cursor.getInt(cursor.getColumnIndex("updated"));
				int isDelete = cursor.getInt(cursor
						.getColumnIndex("isDelete"));
				int icon =cursor.getInt(cursor
						.getColumnIndex("icon"));
				String tasklistId = cursor.getString(cursor
						.getColumnIndex("taskListId"));
				String lisuuid = cursor.getString(cursor
						.getColumnIndex("listuuid"));
				String parentTaskId = cursor.getString(cursor
						.getColumnIndex("parentTaskId"));
				String parentTaskuuid = cursor.getString(cursor
						.getColumnIndex("parentTaskuuid"));
				String completedParent = cursor.getString(cursor
						.getColumnIndex("completedParent"));
				long due = cursor.getLong(cursor.getColumnIndex("Due"));
				long upddateTime = cursor.getLong(cursor
						.getColumnIndex("updateTime"));
				long completedTime = cursor.getLong(cursor
						.getColumnIndex("completedTime"));
				String note = cursor.getString(cursor
						.getColumnIndex("note"));
				if (note == null || note.length() == 0) {
					note = "";
				}
				// Keys match getTaskBylistuuid ("_id", "Title", "Due"), unlike the lowercase "id"
				// and "due" used by getTaskDueBeforeDate and getTaskIcoming.
				map.put("_id", id);
				map.put("Title", title);
				map.put("accountName", accName);
				map.put("taskId", taskId);
				map.put("uuid", uuid);
				map.put("updated", updated);
				map.put("sort", sort);
				map.put("isDelete", isDelete);
				map.put("taskListId", tasklistId);
				map.put("listuuid", lisuuid);
				map.put("parentTaskId", parentTaskId);
				map.put("parentTaskuuid", parentTaskuuid);
				map.put("completedParent", completedParent);
				map.put("Due", due);
				map.put("icon",icon);
				map.put("updateTime", upddateTime);
				map.put("completedTime", completedTime);
				map.put("note", note);
				listItem.add(map);
			}
		}
		cursor.close();
		return listItem;
	}

	/**
	 * Every Context-taking method in this class opens its database here, through
	 * TinyCalendarDBHelper.getInstance and getWritableDatabase. The overloads that take a
	 * SQLiteDatabase let a caller reuse one handle across several calls instead.
	 */
	public static SQLiteDatabase getConnection(Context mContext) {
		return TinyCalendarDBHelper.getInstance(mContext).getWritableDatabase();
	}


    /**
     * Loads every live, unfiltered task of the list into TaskTreeNode objects, then returns all
     * descendants of parentTaskuuid at any depth, collected by the recursive getChildren. The
     * query has no completedTime condition, so completed descendants are included.
     */
    public static List<TaskTreeNode> getNoCompletedChildTask(Context context, String listuuid, String parentTaskuuid) {
        final SQLiteDatabase db = getConnection(context);
        // The shared list must be emptied first, because the recursive getChildren only appends to
        // it. Without this, results of earlier calls would be returned again.
        children.clear();
        List<TaskTreeNode> allchildren = new ArrayList<TaskTreeNode>();
        // Loading the whole list once and walking it in memory avoids one query per tree level.
        Cursor mCursor=db.query(
                "Tasks",
                new String[] { "_id", "Title",
                        "accountName", "taskId", "uuid",
                        "sort" ,"updated","isDelete","icon",
                        "taskListId", "listuuid", "parentTaskId","parentTaskuuid",
                        "completedParent", "changedUUID", "Due", "updateTime",
                        "completedTime", "note" }, "listuuid = ? and isDelete = 1 and filter!=1 " ,
                new String[] { String.valueOf(listuuid) },
                null, null, "sort desc");
        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                String title2 = mCursor.getString(mCursor
                        .getColumnIndex("Title"));
                String accountName = mCursor.getString(mCursor
                        .getColumnIndex("accountName"));
                String taskId = mCursor.getString(mCursor
                        .getColumnIndex("taskId"));
                String uuid2 = mCursor.getString(mCursor
                        .getColumnIndex("uuid"));
                int sort2 = mCursor.getInt(mCursor.getColumnIndex("sort"));
                int updated = mCursor.getInt(mCursor.getColumnIndex("updated"));
                int isDelete = mCursor.getInt(mCursor
                        .getColumnIndex("isDelete"));
                int icon =mCursor.getInt(mCursor
                        .getColumnIndex("icon"));
                String tasklistId = mCursor.getString(mCursor
                        .getColumnIndex("taskListId"));
                String listuuid2 = mCursor.getString(mCursor
                        .getColumnIndex("listuuid"));
                String parentTaskId = mCursor.getString(mCursor
                        .getColumnIndex("parentTaskId"));
                String parentTaskuuid2 = mCursor.getString(mCursor
                        .getColumnIndex("parentTaskuuid"));
                String completedParent = mCursor.getString(mCursor
                        .getColumnIndex("completedParent"));
                long due = mCursor.getLong(mCursor.getColumnIndex("Due"));
                long upddateTime = mCursor.getLong(mCursor
                        .getColumnIndex("updateTime"));
                long completedTime = mCursor.getLong(mCursor
                        .getColumnIndex("completedTime"));
                String note = mCursor.getString(mCursor
                        .getColumnIndex("note"));
                if (note == null || note.length() == 0) {
                    note = "";
                }
                TaskTreeNode treeNode=new TaskTreeNode(null,id, title2,accountName, taskId, uuid2, sort2,updated,
                        isDelete, icon,tasklistId, listuuid2,parentTaskId, parentTaskuuid2, completedParent, due, upddateTime, completedTime, note);
                // allchildren holds every candidate node of the list; the tree walk below picks
                // the descendants out of it.
                allchildren.add(treeNode);
            }
        }
        mCursor.close();

        // The returned object is the shared static list, so the next call of this method clears it
        // under the caller.
        return getChildren(allchildren,parentTaskuuid);
    }

    /**
     * Like getChildren(Context, String, String), returns only direct children as a fresh list, but
     * ordered by sort ascending rather than descending.
     */
    public static List<TaskTreeNode> getOneChildTask(Context context, String listuuid, String parentTaskuuid) {
         final SQLiteDatabase db = getConnection(context);
        List<TaskTreeNode> children= new ArrayList<TaskTreeNode>();
        Cursor mCursor=db.query(
                "Tasks",
                new String[] { "_id", "Title",
                        "accountName", "taskId", "uuid",
                        "sort" ,"updated","isDelete","icon",
                        "taskListId", "listuuid", "parentTaskId","parentTaskuuid",
                        "completedParent", "changedUUID", "Due", "updateTime",
                        "completedTime", "note" }, "listuuid = ? and parentTaskuuid = ? and isDelete = 1 and filter!=1" ,
                new String[] { String.valueOf(listuuid), String.valueOf(parentTaskuuid) },
                null, null, "sort asc");
        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                String title2 = mCursor.getString(mCursor
                        .getColumnIndex("Title"));
                String accountName = mCursor.getString(mCursor
                        .getColumnIndex("accountName"));
                String taskId = mCursor.getString(mCursor
                        .getColumnIndex("taskId"));
                String uuid2 = mCursor.getString(mCursor
                        .getColumnIndex("uuid"));
                int sort2 = mCursor.getInt(mCursor.getColumnIndex("sort"));
                int updated = mCursor.getInt(mCursor.getColumnIndex("updated"));
                int isDelete = mCursor.getInt(mCursor
                        .getColumnIndex("isDelete"));
                int icon =mCursor.getInt(mCursor
                        .getColumnIndex("icon"));

                String tasklistId = mCursor.getString(mCursor
                        .getColumnIndex("taskListId"));
                String listuuid2 = mCursor.getString(mCursor
                        .getColumnIndex("listuuid"));
                String parentTaskId = mCursor.getString(mCursor
                        .getColumnIndex("parentTaskId"));
                String parentTaskuuid2 = mCursor.getString(mCursor
                        .getColumnIndex("parentTaskuuid"));
                String completedParent = mCursor.getString(mCursor
                        .getColumnIndex("completedParent"));
                long due = mCursor.getLong(mCursor.getColumnIndex("Due"));
                long upddateTime = mCursor.getLong(mCursor
                        .getColumnIndex("updateTime"));
                long completedTime = mCursor.getLong(mCursor
                        .getColumnIndex("completedTime"));
                String note = mCursor.getString(mCursor
                        .getColumnIndex("note"));
                if (note == null || note.length() == 0) {
                    note = "";
                }
             TaskTreeNode treeNode=new TaskTreeNode( null,id, title2,accountName, taskId, uuid2, sort2,updated,
                     isDelete, icon,tasklistId, listuuid2,parentTaskId,
                     parentTaskuuid2, completedParent, due, upddateTime, completedTime, note);
                children.add(treeNode);
            }
        }
        mCursor.close();
        return children;
    }


    /**
     * Returns completed, unfiltered tasks whose completedParent equals the argument, oldest
     * updateTime first, with no isDelete condition. insertTask stores each task's own uuid as
     * completedParent, and updateCompleted can overwrite it. So a task matches its own uuid until
     * that column is changed.
     */
    public static List<TaskTreeNode> getParentTask(Context context,  String completedParent) {
        final SQLiteDatabase db = getConnection(context);
        List<TaskTreeNode> tasks=new ArrayList<TaskTreeNode>();
        Cursor mCursor=db.query(
                "Tasks",
                new String[] { "_id", "Title",
                        "accountName", "taskId", "uuid",
                        "sort" ,"updated","isDelete","icon",
                        "taskListId", "listuuid", "parentTaskId","parentTaskuuid",
                        "completedParent", "changedUUID", "Due", "updateTime",
                        "completedTime", "note" }, "completedParent = ? and completedTime > 0 and filter!=1",
                new String[] { String.valueOf(completedParent) }, null,
                null, "updateTime asc");
        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                String title = mCursor.getString(mCursor
                        .getColumnIndex("Title"));
                String accountName = mCursor.getString(mCursor
                        .getColumnIndex("accountName"));
                String taskId = mCursor.getString(mCursor
                        .getColumnIndex("taskId"));
                String uuid = mCursor.getString(mCursor
                        .getColumnIndex("uuid"));
                int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
                int updated = mCursor.getInt(mCursor.getColumnIndex("updated"));
                int isDelete = mCursor.getInt(mCursor
                        .getColumnIndex("isDelete"));
                int icon =mCursor.getInt(mCursor
                        .getColumnIndex("icon"));
                String tasklistId = mCursor.getString(mCursor
                        .getColumnIndex("taskListId"));
                String listuuid = mCursor.getString(mCursor
                        .getColumnIndex("listuuid"));
                String parentTaskId = mCursor.getString(mCursor
                        .getColumnIndex("parentTaskId"));
                String parentTaskuuid = mCursor.getString(mCursor
                        .getColumnIndex("parentTaskuuid"));
                String completedParent1 = mCursor.getString(mCursor
                        .getColumnIndex("completedParent"));
                long due = mCursor.getLong(mCursor.getColumnIndex("Due"));
                long upddateTime = mCursor.getLong(mCursor
                        .getColumnIndex("updateTime"));
                long completedTime = mCursor.getLong(mCursor
                        .getColumnIndex("completedTime"));
                String note = mCursor.getString(mCursor
                        .getColumnIndex("note"));
                if (note == null || note.length() == 0) {
                    note = "";
                }
                TaskTreeNode treeNode=new TaskTreeNode(null,id, title,accountName, taskId, uuid, sort,updated,
                isDelete,icon,tasklistId, listuuid, parentTaskId, parentTaskuuid, completedParent1, due, upddateTime, completedTime, note);
                tasks.add(treeNode);
            }
        }
        mCursor.close();
        return tasks;

    }

    /**
     * Builds the calendar's task entries for the window start to end, inclusive at both ends,
     * keyed by GMT day. The result maps each yyyy-MM-dd key to the EventDao items due on that day.
     * When isTask is false, no query runs and the map is empty.
     */
    public static Map<String, ArrayList<EventDao>> getShowTask1(Context mContext, boolean isTask, SharedPreferences preferences, long start, long end){
        final SQLiteDatabase db = getConnection(mContext);
        Map<String, ArrayList<EventDao>> allMap=new HashMap<String, ArrayList<EventDao>>();
        if(isTask){
            String filterCompleted="";
            // Completed tasks are filtered in SQL unless the preferences_google_task_completed
            // setting is true.
            if(!preferences.getBoolean("preferences_google_task_completed", false)){
                filterCompleted=" and completedTime=0";
            }

            List<AccountDao> accounts=new ArrayList<AccountDao>();
            // Each account row from DataAPIDBHelper.selectAllAccountGoogle contributes its
            // "summary" value as the name matched against Tasks.accountName.
            List<Map<String, Object>> accountcursor= DataAPIDBHelper.selectAllAccountGoogle(mContext);
            for(Map<String, Object> acc:accountcursor){
                AccountDao accountDao=new AccountDao();
                accountDao.setName(acc.get("summary").toString());
                accountDao.setType(1);
                accounts.add(accountDao);
            }


            for(AccountDao acc:accounts){
                // An account is shown unless its "<name>taskShow" preference holds a value other
                // than 1; a missing key counts as 1.
                if(preferences.getInt(acc.getName()+"taskShow", 1)==1) {

                // start and end are longs concatenated into the selection, while the account name
                // is bound as an argument.
                Cursor cursor = db.query(
                        "Tasks",
                        new String[]{"_id", "Title",
                                "accountName", "taskId", "uuid",
                                "sort", "updated", "isDelete", "icon",
                                "taskListId", "listuuid", "parentTaskId",
                                "parentTaskuuid", "completedParent",
                                "changedUUID", "Due", "updateTime",
                                "completedTime", "note"}, "accountName = ? and Due >= " + start + " and Due"
                                + " <= " + end + " and isDelete = 1 and filter!=1" + filterCompleted,
                        new String[] { String.valueOf(acc.getName()) }, null, null, null);
                if (cursor.getCount() > 0) {
                    // A new formatter per account keeps SimpleDateFormat, which is not
                    // thread-safe, local to this call. GMT makes the key depend only on Due. For
                    // example, Due 3,600,000 and 82,800,000 share one key, while 90,000,000 gets
                    // the next day's key.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String title = cursor.getString(cursor
                                .getColumnIndex("Title"));
                        String accountName = cursor.getString(cursor
                                .getColumnIndex("accountName"));
                        String taskId = cursor.getString(cursor
                                .getColumnIndex("taskId"));
                        String uuid = cursor.getString(cursor
                                .getColumnIndex("uuid"));
                        int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                        int updated = cursor.getInt(cursor.getColumnIndex("updated"));
                        int isDelete = cursor.getInt(cursor
                                .getColumnIndex("isDelete"));
                        int icon = cursor.getInt(cursor
                                .getColumnIndex("icon"));
                        String tasklistId = cursor.getString(cursor
                                .getColumnIndex("taskListId"));
                        String listuuid = cursor.getString(cursor
                                .getColumnIndex("listuuid"));
                        String parentTaskId = cursor.getString(cursor
                                .getColumnIndex("parentTaskId"));
                        String parentTaskuuid = cursor.getString(cursor
                                .getColumnIndex("parentTaskuuid"));
                        String completedParent = cursor.getString(cursor
                                .getColumnIndex("completedParent"));
                        long due = cursor.getLong(cursor.getColumnIndex("Due"));
                        long upddateTime = cursor.getLong(cursor
                                .getColumnIndex("updateTime"));
                        long completedTime = cursor.getLong(cursor
                                .getColumnIndex("completedTime"));
                        String note = cursor.getString(cursor
                                .getColumnIndex("note"));
                        if (note == null || note.length() == 0) {
                            note = "";
                        }
                            EventDao task = new EventDao();
                            // item type 2 marks a task
                            task.setItemType(EventDao.ITEM_TYPE_TASK);
                            task.set_id(id);
                            task.setTask_Title(title);
                            task.setTask_accountName(accountName);
                            task.setTask_taskId(taskId);
                            task.setTask_uuid(uuid);
                            task.setTask_sort(sort);
                            task.setTask_updated(updated);
                            task.setTask_isDelete(isDelete);
                            task.setTask_icon(icon);
                            task.setTask_completedParent(completedParent);
                            // The task's list icon value doubles as its display color id.
                            task.setColorId(icon);
                            task.setTask_tasklistId(tasklistId);
                            task.setTask_listuuid(listuuid);
                            task.setTask_parentTaskId(parentTaskId);
                            task.setTask_parentTaskuuid(parentTaskuuid);
                            task.setTask_due(due);
                            task.setTask_updateTime(upddateTime);
                            task.setTask_completedTime(completedTime);
                            task.setTask_note(note);
                            task.setKuaday(1);
                            task.setIsFirst(1);
                            String date = dateFormat.format(new Date(due));
                            task.setGroupKey(date);
                            // Items are appended in cursor order to the list for their day. Only
                            // the first item of a day creates that day's list; the put in the else
                            // branch stores the same list again.
                            if (allMap.get(date) == null) {
                                ArrayList<EventDao> tasks = new ArrayList<EventDao>();
                                tasks.add(task);
                                allMap.put(date, tasks);

                            } else {
                                ArrayList<EventDao> tasks = allMap.get(date);
                                tasks.add(task);
                                allMap.put(date, tasks);
                            }


                    }
                }
                cursor.close();
            }
            }
        }
        return allMap;

    }

    /**
     * Produces the same per-account, per-window task selection as getShowTask1, but as one flat
     * list of all-day EventDao items. Accounts come in the order selectAllAccountGoogle returns
     * them, and each account's rows keep their cursor order.
     */
    public static ArrayList<EventDao> getShowTask2(Context context, boolean isTask, SharedPreferences preferences, long start, long end){
        ArrayList<EventDao> listItemDays=new ArrayList<EventDao>();
        final SQLiteDatabase db = getConnection(context);
        if(isTask){
            String filterCompleted="";
            if(!preferences.getBoolean("preferences_google_task_completed", false)){
                filterCompleted=" and completedTime=0";
            }
            List<AccountDao> accounts=new ArrayList<AccountDao>();
            List<Map<String, Object>> accountcursor= DataAPIDBHelper.selectAllAccountGoogle(context);
            for(Map<String, Object> acc:accountcursor){
                AccountDao accountDao=new AccountDao();
                accountDao.setName(acc.get("summary").toString());
                accountDao.setType(1);
                accounts.add(accountDao);
            }

            for(AccountDao acc:accounts){
                if(preferences.getInt(acc.getName()+"taskShow", 1)==1){

                    Cursor mCursor = db.query(
                            "Tasks",
                            new String[]{"_id", "Title",
                                    "accountName", "taskId", "uuid",
                                    "sort" ,"updated","isDelete","icon",
                                    "taskListId", "listuuid", "parentTaskId",
                                    "parentTaskuuid", "completedParent",
                                    "changedUUID", "Due", "updateTime",
                                    "completedTime", "note"}, "accountName = ? and Due >= " + start + " and Due"
                                    + " <= " + end + " and isDelete = 1 and filter!=1" + filterCompleted,
                            new String[] { String.valueOf(acc.getName()) }, null, null, null);
                    if (mCursor.getCount() > 0) {
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                        while (mCursor.moveToNext()) {
                            int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                            String title = mCursor.getString(mCursor
                                    .getColumnIndex("Title"));
                            String accountName = mCursor.getString(mCursor
                                    .getColumnIndex("accountName"));
                            String taskId = mCursor.getString(mCursor
                                    .getColumnIndex("taskId"));
                            String uuid = mCursor.getString(mCursor
                                    .getColumnIndex("uuid"));
                            int sort = mCursor.getInt(mCursor.getColumnIndex("sort"));
                            int updated = mCursor.getInt(mCursor.getColumnIndex("updated"));
                            int isDelete = mCursor.getInt(mCursor
                                    .getColumnIndex("isDelete"));
                            int icon =mCursor.getInt(mCursor
                                    .getColumnIndex("icon"));
                            String tasklistId = mCursor.getString(mCursor
                                    .getColumnIndex("taskListId"));
                            String listuuid = mCursor.getString(mCursor
                                    .getColumnIndex("listuuid"));
                            String parentTaskId = mCursor.getString(mCursor
                                    .getColumnIndex("parentTaskId"));
                            String parentTaskuuid = mCursor.getString(mCursor
                                    .getColumnIndex("parentTaskuuid"));
                            String completedParent = mCursor.getString(mCursor
                                    .getColumnIndex("completedParent"));
                            long due = mCursor.getLong(mCursor.getColumnIndex("Due"));
                            long upddateTime = mCursor.getLong(mCursor
                                    .getColumnIndex("updateTime"));
                            long completedTime = mCursor.getLong(mCursor
                                    .getColumnIndex("completedTime"));
                            String note = mCursor.getString(mCursor
                                    .getColumnIndex("note"));
                            if (note == null || note.length() == 0) {
                                note = "";
                            }
                            EventDao task = new EventDao();
                            // item type 2 marks a task
                            task.setItemType(EventDao.ITEM_TYPE_TASK);
                            task.set_id(id);
                            task.setTask_Title(title);
                            task.setTask_accountName(accountName);
                            task.setTask_taskId(taskId);
                            task.setTask_uuid(uuid);
                            task.setTask_sort(sort);
                            task.setTask_updated(updated);
                            task.setTask_isDelete(isDelete);
                            task.setTask_icon(icon);
                            task.setTask_completedParent(completedParent);
                            task.setColorId(icon);
                            task.setTask_tasklistId(tasklistId);
                            task.setTask_listuuid(listuuid);
                            task.setTask_parentTaskId(parentTaskId);
                            task.setTask_parentTaskuuid(parentTaskuuid);
                            task.setTask_due(due);
                            task.setTask_updateTime(upddateTime);
                            task.setTask_completedTime(completedTime);
                            task.setTask_note(note);
                            task.setKuaday(1);
                            task.setIsFirst(1);
                            // Each task becomes an all-day span that begins at its Due and ends
                            // exactly 86,400,000 ms (24 hours) later. For example, Due 3,600,000
                            // gives End 90,000,000.
                            task.setBegin(due);
                            task.setAllday(1);
                            task.setEnd(due+86400000L);
                            // The GMT day key is still set, so callers can group this flat list
                            // the same way getShowTask1 groups its map.
                            String date = dateFormat.format(new Date(due));
                            task.setGroupKey(date);
                            listItemDays.add(task);
                        }
                    }
                    mCursor.close();
                }
            }
        }
        return listItemDays;

}

    /**
     * Same grouping as getShowTask1, except completed tasks are always left out, whatever the
     * completed-tasks preference says.
     */
    public static Map<String, ArrayList<EventDao>> getShowTask3(Context context, boolean isTask, SharedPreferences preferences, long start, long end){
        final SQLiteDatabase db = getConnection(context);
        Map<String, ArrayList<EventDao>> allMap=new HashMap<String, ArrayList<EventDao>>();
        if(isTask){
                List<AccountDao> accounts=new ArrayList<AccountDao>();
            List<Map<String, Object>> accountcursor= DataAPIDBHelper.selectAllAccountGoogle(context);
            for(Map<String, Object> acc:accountcursor){
                AccountDao accountDao=new AccountDao();
                accountDao.setName(acc.get("summary").toString());
                accountDao.setType(1);
                accounts.add(accountDao);
            }

            for(AccountDao acc:accounts){
                if(preferences.getInt(acc.getName()+"taskShow", 1)==1){

                // No completedTime condition here; completion is checked per row below instead.
                Cursor cursor = db.query(
                        "Tasks",
                        new String[]{"_id", "Title",
                                "accountName", "taskId", "uuid",
                                "sort", "updated", "isDelete", "icon",
                                "taskListId", "listuuid", "parentTaskId",
                                "parentTaskuuid", "completedParent",
                                "changedUUID", "Due", "updateTime",
                                "completedTime", "note"}, "accountName = ? and Due >= " + start + " and Due"
                                + " <= " + end + " and isDelete = 1 and filter!=1",
                        new String[] { String.valueOf(acc.getName()) }, null, null, null);
                if (cursor.getCount() > 0) {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        String title = cursor.getString(cursor
                                .getColumnIndex("Title"));
                        String accountName = cursor.getString(cursor
                                .getColumnIndex("accountName"));
                        String taskId = cursor.getString(cursor
                                .getColumnIndex("taskId"));
                        String uuid = cursor.getString(cursor
                                .getColumnIndex("uuid"));
                        int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                        int updated = cursor.getInt(cursor.getColumnIndex("updated"));
                        int isDelete = cursor.getInt(cursor
                                .getColumnIndex("isDelete"));
                        int icon = cursor.getInt(cursor
                                .getColumnIndex("icon"));
                        String tasklistId = cursor.getString(cursor
                                .getColumnIndex("taskListId"));
                        String listuuid = cursor.getString(cursor
                                .getColumnIndex("listuuid"));
                        String parentTaskId = cursor.getString(cursor
                                .getColumnIndex("parentTaskId"));
                        String parentTaskuuid = cursor.getString(cursor
                                .getColumnIndex("parentTaskuuid"));
                        String completedParent = cursor.getString(cursor
                                .getColumnIndex("completedParent"));
                        long due = cursor.getLong(cursor.getColumnIndex("Due"));
                        long upddateTime = cursor.getLong(cursor
                                .getColumnIndex("updateTime"));
                        long completedTime = cursor.getLong(cursor
                                .getColumnIndex("completedTime"));
                        String note = cursor.getString(cursor
                                .getColumnIndex("note"));
                        if (note == null || note.length() == 0) {
                            note = "";
                        }
                        // Only rows with completedTime 0 become items. Completed rows are read and
                        // skipped, so a day whose tasks are all completed gets no key.
                        if (completedTime == 0) {

                            EventDao task = new EventDao();
                            // item type 2 marks a task
                            task.setItemType(EventDao.ITEM_TYPE_TASK);
                            task.set_id(id);
                            task.setTask_Title(title);
                            task.setTask_accountName(accountName);
                            task.setTask_taskId(taskId);
                            task.setTask_uuid(uuid);
                            task.setTask_sort(sort);
                            task.setTask_updated(updated);
                            task.setTask_isDelete(isDelete);
                            task.setTask_icon(icon);
                            task.setTask_completedParent(completedParent);
                            task.setColorId(icon);
                            task.setTask_tasklistId(tasklistId);
                            task.setTask_listuuid(listuuid);
                            task.setTask_parentTaskId(parentTaskId);
                            task.setTask_parentTaskuuid(parentTaskuuid);
                            task.setTask_due(due);
                            task.setTask_updateTime(upddateTime);
                            task.setTask_completedTime(completedTime);
                            task.setTask_note(note);
                            task.setKuaday(1);
                            task.setIsFirst(1);
                            String date = dateFormat.format(new Date(due));
                            task.setGroupKey(date);
                            if (allMap.get(date) == null) {
                                ArrayList<EventDao> tasks = new ArrayList<EventDao>();
                                tasks.add(task);
                                allMap.put(date, tasks);

                            } else {
                                ArrayList<EventDao> tasks = allMap.get(date);
                                tasks.add(task);
                                allMap.put(date, tasks);
                            }
                        }
                    }
                }
                cursor.close();
            }
            }
        }
        return allMap;

    }


    /**
     * Returns an open cursor over every task list of the account, including soft-deleted and
     * filtered rows; the caller must close it. The isEdit column is included alongside the usual
     * list columns.
     */
    public static Cursor getSyncTaskListByAccName(Context context,String name) {
        final SQLiteDatabase db = getConnection(context);
        Cursor mCursor=db.query(
                "TaskList",
                new String[] { "_id", "Title","accountName","tasklistId","uuid","icon"
                        ,"sort","updated","isDelete","updateTime","isEdit"},
                "accountName = ?", new String[] { String.valueOf(name) }, null, null, null);
        return  mCursor;
    }

    /**
     * Returns an open cursor over all unfiltered tasks of the list, including soft-deleted ones,
     * so the caller sees every state of each row. The caller owns the cursor and must close it.
     */
    public static Cursor getTaskByListSync(Context context,String ListUuid) {
        final SQLiteDatabase db = getConnection(context);

        Cursor mCursor=db.query(
                "Tasks",
                new String[]{"_id", "Title",
                        "accountName", "taskId", "uuid", "sort" , "updated", "isDelete","icon",
                        "taskId" ,"taskListId", "listuuid", "parentTaskId",
                        "parentTaskuuid", "completedParent", "changedUUID",
                        "Due", "updateTime", "completedTime", "note"},
                "listuuid = ? and filter!=1",
                new String[] { String.valueOf(ListUuid) }, null, null, null);
        return  mCursor;
    }


    /**
     * Returns the live, unfiltered tasks of an account in ascending sort order, reduced to uuid,
     * updateTime, taskListId, taskId, Title, Due, completedTime and note.
     */
    public static List<Map<String, Object>> getTaskBySync(Context context, String accName) {
        final SQLiteDatabase db = getConnection(context);
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        Cursor mCursor=db.query(
                "Tasks",
                new String[]{"_id", "Title",
                        "accountName", "taskId", "uuid", "sort" , "updated", "isDelete","icon",
                        "taskListId", "listuuid", "parentTaskId",
                        "parentTaskuuid", "completedParent", "changedUUID",
                        "Due", "updateTime", "completedTime", "note"},
                "accountName = ? and isDelete = 1 and filter!=1",
                new String[] { String.valueOf(accName) }, null, null, "sort asc");

        if (mCursor.getCount() > 0) {
            while (mCursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                String uuid = mCursor.getString(mCursor.getColumnIndex("uuid"));
                long upddateTime = mCursor.getLong(mCursor.getColumnIndex("updateTime"));
                String taskListId = mCursor.getString(mCursor.getColumnIndex("taskListId"));
                String taskId = mCursor.getString(mCursor.getColumnIndex("taskId"));
                String title = mCursor.getString(mCursor.getColumnIndex("Title"));
                long due = mCursor.getLong(mCursor.getColumnIndex("Due"));
                long completTime = mCursor.getLong(mCursor.getColumnIndex("completedTime"));
                String note = mCursor.getString(mCursor.getColumnIndex("note"));
                if (note == null || note.length() == 0) {
                    note = "";
                }
                map.put("uuid", uuid);
                map.put("updateTime", upddateTime);
                map.put("taskListId", taskListId);
                map.put("taskId", taskId);
                map.put("Title", title);
                map.put("Due", due);
                map.put("completedTime", completTime);
                map.put("note", note);
                listItem.add(map);
            }
        }
        mCursor.close();
        return listItem;
    }


	/**
	 * Looks up tasks by taskId, skipping filtered rows but keeping soft-deleted ones. isDelete is
	 * returned so the caller can tell the two states apart. Each map carries only uuid, isDelete,
	 * updateTime and parentTaskId.
	 */
	public static List<Map<String, Object>> getTaskByTaskId(Context context,
			String taskId) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query("Tasks", new String[] { "_id",
				"Title", "accountName", "taskId", "uuid",
				"sort", "updated" ,"isDelete","icon","taskListId", "listuuid",
				"parentTaskId", "parentTaskuuid",
				"completedParent", "changedUUID", "Due",
				"updateTime", "completedTime", "note" },
				"taskId = ? and filter!=1", new String[] { String.valueOf(taskId) }, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
			String uudi = cursor.getString(cursor.getColumnIndex("uuid"));

			long updateTime = cursor.getLong(cursor
					.getColumnIndex("updateTime"));

			String parentTaskId = cursor.getString(cursor
					.getColumnIndex("parentTaskId"));

			map.put("uuid", uudi);
			map.put("isDelete", isDelete);
			map.put("updateTime", updateTime);
			map.put("parentTaskId", parentTaskId);
			listItemtasktlist.add(map);
		}
		cursor.close();
		return listItemtasktlist;
	}

    /**
     * Identical to getTaskByTaskId except that filtered rows are included as well, since the
     * selection tests taskId alone.
     */
    public static List<Map<String, Object>> getTaskByTaskId1(Context context,
                                                            String taskId) {
        final SQLiteDatabase db = getConnection(context);
        List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.query("Tasks", new String[] { "_id",
                "Title", "accountName", "taskId", "uuid",
                "sort", "updated" ,"isDelete","icon","taskListId", "listuuid",
                "parentTaskId", "parentTaskuuid",
                "completedParent", "changedUUID", "Due",
                "updateTime", "completedTime", "note" },
                "taskId = ?", new String[] { String.valueOf(taskId) }, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
            String uudi = cursor.getString(cursor.getColumnIndex("uuid"));

            long updateTime = cursor.getLong(cursor
                    .getColumnIndex("updateTime"));

            String parentTaskId = cursor.getString(cursor
                    .getColumnIndex("parentTaskId"));

            map.put("uuid", uudi);
            map.put("isDelete", isDelete);
            map.put("updateTime", updateTime);
            map.put("parentTaskId", parentTaskId);
            listItemtasktlist.add(map);
        }
        cursor.close();
        return listItemtasktlist;
    }


	/**
	 * Loads the unfiltered task with this uuid regardless of isDelete. The list holds one map per
	 * matching row and is empty when none match.
	 */
	public static List<Map<String, Object>> getTaskByUUID(Context context,
			String uuid) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query("Tasks", new String[] { "_id",
				"Title", "accountName", "taskId", "uuid",
				"sort", "updated", "isDelete","icon" ,"taskListId",
				"listuuid", "parentTaskId", "parentTaskuuid",
				"completedParent", "changedUUID", "Due",
				"updateTime", "completedTime", "note" },
				"uuid = ? and filter!=1", new String[] { String.valueOf(uuid) }, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String title = cursor.getString(cursor.getColumnIndex("Title"));
			String accName = cursor.getString(cursor
					.getColumnIndex("accountName"));
			String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int updated = cursor.getInt(cursor.getColumnIndex("updated"));
			int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
			int icon =cursor.getInt(cursor.getColumnIndex("icon"));


			String tasklistId = cursor.getString(cursor
					.getColumnIndex("taskListId"));
			String listuuid = cursor.getString(cursor
					.getColumnIndex("listuuid"));
			String parentTaskId = cursor.getString(cursor
					.getColumnIndex("parentTaskId"));
			String parentTaskuuid = cursor.getString(cursor
					.getColumnIndex("parentTaskuuid"));
			String completedParent = cursor.getString(cursor
					.getColumnIndex("completedParent"));
			long due = cursor.getLong(cursor.getColumnIndex("Due"));
			long upddateTime = cursor.getLong(cursor
					.getColumnIndex("updateTime"));
			long completedTime = cursor.getLong(cursor
					.getColumnIndex("completedTime"));
			String note = cursor.getString(cursor.getColumnIndex("note"));
			if (note == null || note.length() == 0) {
				note = "";
			}
			// The account is stored under "accName" and the due time under lowercase "due" here,
			// unlike the "accountName"/"Due" keys of getTaskBylistuuid.
			map.put("id", id);
			map.put("Title", title);
			map.put("accName", accName);
			map.put("taskId", taskId);
			map.put("sort", sort);
			map.put("updated", updated);
			map.put("isDelete", isDelete);
			map.put("icon", icon);
			map.put("taskListId", tasklistId);
			map.put("listuuid", listuuid);
			map.put("parentTaskId", parentTaskId);
			map.put("parentTaskuuid", parentTaskuuid);
			map.put("completedParent", completedParent);
			map.put("due", due);
			map.put("updateTime", upddateTime);
			map.put("completedTime", completedTime);
			map.put("note", note);
			listItemtasktlist.add(map);
		}
		cursor.close();
		return listItemtasktlist;
	}

	/**
	 * Returns the live, unfiltered tasks of one list. Completed tasks are dropped when
	 * showComleted is false. order 1 sorts by sort descending; any other value sorts by due
	 * descending.
	 */
	public static List<Map<String, Object>> getTaskBylistuuid(Context context,
			String uuid, int order, boolean showComleted) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();

        // The else branch below reassigns the same empty string, so filterCompleted is empty
        // whenever completed tasks are shown.
        String filterCompleted="";
		if(!showComleted){
           filterCompleted=" and completedTime=0";
        }else{
           filterCompleted="";
        }
       Cursor cursor;
         // order is compared only with 1; every other value takes the due-ordered branch.
         if(order==1 ){
             cursor = db.query(
                     "Tasks",
                     new String[] { "_id", "Title",
                             "accountName", "taskId", "uuid",
                             "sort" ,"updated","isDelete","icon",
                             "taskListId", "listuuid", "parentTaskId",
                             "parentTaskuuid", "completedParent",
                             "changedUUID", "Due", "updateTime",
                             "completedTime", "note" }, "listuuid = ? and isDelete = 1 and filter!=1"+filterCompleted,
                     new String[] { String.valueOf(uuid) },
                     null, null, "sort desc");
         }else {
             cursor = db.query(
                     "Tasks",
                     new String[]{"_id", "Title",
                             "accountName", "taskId", "uuid",
                             "sort", "updated", "isDelete","icon",
                             "taskListId", "listuuid", "parentTaskId",
                             "parentTaskuuid", "completedParent",
                             "changedUUID", "Due", "updateTime",
                             "completedTime", "note"}, "listuuid = ? and isDelete = 1 and filter!=1"+filterCompleted,
                    new String[] { String.valueOf(uuid) },
                    null, null, "due desc");
        }
			// The count test is re-evaluated on each pass but cannot change. The loop ends when
			// moveToNext runs past the last row.
			while (cursor.getCount() > 0 && cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String title = cursor.getString(cursor
						.getColumnIndex("Title"));
				String accName = cursor.getString(cursor
						.getColumnIndex("accountName"));
				String taskId = cursor.getString(cursor
						.getColumnIndex("taskId"));
				String taskuuid = cursor.getString(cursor
						.getColumnIndex("uuid"));
				int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				int updated = cursor.getInt(cursor.getColumnIndex("updated"));
				int isDelete = cursor.getInt(cursor
						.getColumnIndex("isDelete"));
				int icon =cursor.getInt(cursor
						.getColumnIndex("icon"));
				String tasklistId = cursor.getString(cursor
						.getColumnIndex("taskListId"));
				String listuuid = cursor.getString(cursor
						.getColumnIndex("listuuid"));
				String parentTaskId = cursor.getString(cursor
						.getColumnIndex("parentTaskId"));
				String parentTaskuuid = cursor.getString(cursor
						.getColumnIndex("parentTaskuuid"));
				String completedParent = cursor.getString(cursor
						.getColumnIndex("completedParent"));
				long due = cursor.getLong(cursor.getColumnIndex("Due"));
				long upddateTime = cursor.getLong(cursor
						.getColumnIndex("updateTime"));
				long completedTime = cursor.getLong(cursor
						.getColumnIndex("completedTime"));
				String note = cursor.getString(cursor
						.getColumnIndex("note"));
				if (note == null || note.isEmpty()) {
					note = "";
				}
				map.put("_id", id);
				map.put("Title", title);
				map.put("accountName", accName);
				map.put("taskId", taskId);
				map.put("uuid", taskuuid);
				map.put("updated", updated);
				map.put("sort", sort);
				map.put("isDelete", isDelete);
				map.put("taskListId", tasklistId);
				map.put("listuuid", listuuid);
				map.put("parentTaskId", parentTaskId);
				map.put("parentTaskuuid", parentTaskuuid);
				map.put("completedParent", completedParent);
				map.put("Due", due);
				map.put("icon",icon);
				map.put("updateTime", upddateTime);
				map.put("completedTime", completedTime);
				map.put("note", note);
				listItemtasktlist.add(map);
			}

		cursor.close();
		return listItemtasktlist;
	}

	/**
	 * Returns an account's live, unfiltered tasks that have a due time (Due > 0), latest due
	 * first. Both queries require Due > 0, so tasks stored with Due 0 never appear.
	 */
	public static List<Map<String, Object>> getTaskDueBeforeDate(
			Context context, long start, String accountName, boolean showComleted) {
		final SQLiteDatabase db = getConnection(context);
		final List<Map<String, Object>> listItemtasklist = new ArrayList<Map<String, Object>>();
		Cursor cursor;
        // With showComleted true, completed and open tasks both qualify under the selection below.
        if(showComleted){
    	cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title",
						"accountName", "taskId", "uuid",
						"sort" ,"updated","isDelete","icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent",
						"changedUUID", "Due", "updateTime",
						"completedTime", "note" }, "accountName = ? and "
						+ "(Due <= " + start + " or (Due >" + start + " and "
                            + "completedTime=" + start + " )) and "
						+ "Due > 0  and isDelete = 1 and filter!=1", new String[] { String.valueOf(accountName) }, null, null,
				"Due desc");
        }else {
            // Without completed tasks, the result is the open tasks due at or before start. For
            // example, with start 1,000 a task due at 1,000 is included and one due at 1,001 is
            // not.
            cursor = db.query(
                    "Tasks",
                    new String[]{"_id", "Title",
                            "accountName", "taskId", "uuid",
                            "sort", "updated", "isDelete", "icon",
                            "taskListId", "listuuid", "parentTaskId",
                            "parentTaskuuid", "completedParent",
                            "changedUUID", "Due", "updateTime",
                            "completedTime", "note"}, "accountName = ? and "
                    + "Due <= " + start + " and "
                    + "Due > 0 and "
                    + "completedTime = 0 and isDelete = 1 and filter!=1", new String[] { String.valueOf(accountName) }, null, null,
                    "Due desc");
        }

		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String title = cursor.getString(cursor.getColumnIndex("Title"));
			String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));

			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int updated = cursor.getInt(cursor.getColumnIndex("updated"));
			int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
			int icon =cursor.getInt(cursor.getColumnIndex("icon"));

			String tasklistId = cursor.getString(cursor
					.getColumnIndex("taskListId"));
			String listuuid = cursor.getString(cursor
					.getColumnIndex("listuuid"));
			String parentTaskId = cursor.getString(cursor
					.getColumnIndex("parentTaskId"));
			String parentTaskuuid = cursor.getString(cursor
					.getColumnIndex("parentTaskuuid"));
			String completedParent = cursor.getString(cursor
					.getColumnIndex("completedParent"));
			long due = cursor.getLong(cursor.getColumnIndex("Due"));
			long upddateTime = cursor.getLong(cursor
					.getColumnIndex("updateTime"));
			long completedTime = cursor.getLong(cursor
					.getColumnIndex("completedTime"));
			String note = cursor.getString(cursor.getColumnIndex("note"));
			if (note == null || note.length() == 0) {
				note = "";
			}
			map.put("id", id);
			map.put("Title", title);
			// The account name comes from the argument rather than the row; the selection
			// guarantees they are equal.
			map.put("accountName", accountName);
			map.put("taskId", taskId);
			map.put("uuid", uuid);
			map.put("sort", sort);
			map.put("updated", updated);
			map.put("isDelete", isDelete);
			map.put("icon", icon);
			map.put("tasklistId", tasklistId);
			map.put("listuuid", listuuid);
			map.put("parentTaskId", parentTaskId);
			map.put("parentTaskuuid", parentTaskuuid);
			map.put("completedParent", completedParent);
			map.put("due", due);
			map.put("updateTime", upddateTime);
			map.put("completedTime", completedTime);
			map.put("note", note);
			listItemtasklist.add(map);
		}
		cursor.close();
		return listItemtasklist;
	}

	/**
	 * Returns an account's open, live, unfiltered tasks due within visibilityDays days from start,
	 * latest due first. The window includes start and excludes its end. For example,
	 * visibilityDays 3 admits Due from start up to start + 259,199,999.
	 */
	public static List<Map<String, Object>> getTaskIcoming(Context context,
			long start, int visibilityDays, String accountName) {
		final SQLiteDatabase db = getConnection(context);
		final List<Map<String, Object>> listItemtasklist = new ArrayList<Map<String, Object>>();
		// The day count is multiplied by a long constant, so the product is computed in long
		// arithmetic and cannot overflow int for large day counts.
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title",
						"accountName", "taskId", "uuid",
						"sort" ,"updated","isDelete","icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent",
						"changedUUID", "Due", "updateTime",
						"completedTime", "note" }, "accountName = ? and "
						+ "Due >= " + start + " and "
						+ "Due < "
						+ (visibilityDays * 86400000L + start) + " and "
						+ "completedTime = 0 and "
						+ "isDelete =1 and filter!=1", new String[] { String.valueOf(accountName) }, null, null, "Due desc");
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String title = cursor.getString(cursor.getColumnIndex("Title"));
			String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));

			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int updated = cursor.getInt(cursor.getColumnIndex("updated"));
			int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
			int icon =cursor.getInt(cursor.getColumnIndex("icon"));
			String tasklistId = cursor.getString(cursor
					.getColumnIndex("taskListId"));
			String listuuid = cursor.getString(cursor
					.getColumnIndex("listuuid"));
			String parentTaskId = cursor.getString(cursor
					.getColumnIndex("parentTaskId"));
			String parentTaskuuid = cursor.getString(cursor
					.getColumnIndex("parentTaskuuid"));
			String completedParent = cursor.getString(cursor
					.getColumnIndex("completedParent"));
			long due = cursor.getLong(cursor.getColumnIndex("Due"));
			long upddateTime = cursor.getLong(cursor
					.getColumnIndex("updateTime"));
			long completedTime = cursor.getLong(cursor
					.getColumnIndex("completedTime"));
			String note = cursor.getString(cursor.getColumnIndex("note"));
			if (note == null || note.length() == 0) {
				note = "";
			}
			map.put("id", id);
			map.put("Title", title);
			map.put("accountName", accountName);
			map.put("taskId", taskId);
			map.put("uuid", uuid);
			map.put("sort", sort);
			map.put("updated", updated);
			map.put("isDelete", isDelete);
			map.put("icon", icon);
			map.put("tasklistId", tasklistId);
			map.put("listuuid", listuuid);
			map.put("parentTaskId", parentTaskId);
			map.put("parentTaskuuid", parentTaskuuid);
			map.put("completedParent", completedParent);
			map.put("due", due);
			map.put("updateTime", upddateTime);
			map.put("completedTime", completedTime);
			map.put("note", note);
			listItemtasklist.add(map);
		}
		cursor.close();
		return listItemtasklist;
	}

	/**
	 * Fetches the task list row with this uuid with select *, so soft-deleted and filtered lists
	 * are returned too. Each map holds only id, uuid, sort and Title.
	 */
	public static List<Map<String, Object>> getTaskList(Context context,
			String uuid) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.rawQuery("select * from TaskList a where a.uuid = ?",
				new String[] { String.valueOf(uuid) });
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String uuid2 = cursor.getString(cursor.getColumnIndex("uuid"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			String title = cursor.getString(cursor.getColumnIndex("Title"));

			map.put("id", id);
			map.put("uuid", uuid2);
			map.put("sort", sort);
			map.put("Title", title);
			listItemtasktlist.add(map);
		}
		cursor.close();
		return listItemtasktlist;

	}

	/**
	 * Lists an account's live, unfiltered task lists. orderBy "0" sorts by the sort column; any
	 * other value sorts by Title. orderBy must not be null, since equals is called on it.
	 */
	public static List<Map<String, Object>> getTaskList(Context context,
			String accountName, String orderBy) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
		Cursor cursor;
		if(orderBy.equals("0")){
			cursor = db.query(
					"TaskList",
					new String[] { "_id", "Title",
							"accountName", "tasklistId",
							"uuid", "icon", "sort","updated","isDelete","updateTime"},
					"accountName = ? and isDelete =1 and filter!=1", new String[] { String.valueOf(accountName) },
					null, null, "sort asc");
		}else {
			// setLocale changes the locale of the database handle itself, not just this query. It
			// therefore stays in effect for later localized collations on the same handle. The
			// collate localized clause below uses it to order titles.
			db.setLocale(Locale.CHINESE);
			cursor = db.query(
					"TaskList",
					new String[] { "_id", "Title",
							"accountName", "tasklistId",
							"uuid", "icon", "sort","updated","isDelete","updateTime"},
					"accountName = ? and isDelete =1 and filter!=1", new String[] { String.valueOf(accountName) },
					null, null, " Title collate localized  asc ");
		}
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String title = cursor.getString(cursor
					.getColumnIndex("Title"));
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			int icon =cursor.getInt(cursor.getColumnIndex("icon"));
			int sort =cursor.getInt(cursor.getColumnIndex("sort"));
			String tasklistId = cursor.getString(cursor
					.getColumnIndex("tasklistId"));

			map.put("id", id);
			map.put("Title", title);
			map.put("icon", icon);
			map.put("uuid", uuid);
			map.put("sort", sort);
			// As in getAllTaskList, the list id is stored under "TaskListId".
			map.put("TaskListId", tasklistId);
			listItemtasktlist.add(map);
		}
		cursor.close();
		return listItemtasktlist;
	}

    /**
     * Returns each live, unfiltered task list of the account as uuid, _id, isEdit and updated, in
     * the table's natural order since no ordering is given.
     */
    public static List<Map<String, Object>> getTaskListByAccount(Context context, String accountname) {
        final SQLiteDatabase db = getConnection(context);
        List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.query("TaskList", new String[] { "_id", "Title",
                        "accountName", "tasklistId", "uuid", "icon",
                        "sort","updated","isDelete",
                        "updateTime","isEdit"}, "accountName = ? and isDelete = 1 and filter!=1",
                new String[] { String.valueOf(accountname) }, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int isEdit = cursor.getInt(cursor.getColumnIndex("isEdit"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            int updated = cursor.getInt(cursor.getColumnIndex("updated"));
            map.put("uuid", uuid);
            map.put("_id", id);
            map.put("isEdit", isEdit);
            map.put("updated", updated);
            listItemtasktlist.add(map);
        }
        cursor.close();
        return listItemtasktlist;
    }

    /**
     * Same query and map shape as the Context overload, run on a handle the caller supplies.
     */
    public static List<Map<String, Object>> getTaskListByAccount(SQLiteDatabase db, String accountname) {
        List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.query("TaskList", new String[] { "_id", "Title",
                        "accountName", "tasklistId", "uuid", "icon",
                        "sort","updated","isDelete",
                        "updateTime","isEdit"}, "accountName = ? and isDelete = 1 and filter!=1",
                new String[] { String.valueOf(accountname) }, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int isEdit = cursor.getInt(cursor.getColumnIndex("isEdit"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            int updated = cursor.getInt(cursor.getColumnIndex("updated"));
            map.put("uuid", uuid);
            map.put("_id", id);
            map.put("isEdit", isEdit);
            map.put("updated", updated);
            listItemtasktlist.add(map);
        }
        cursor.close();
        return listItemtasktlist;
    }
    /**
     * Finds task lists by their tasklistId with no isDelete or filter condition, returning uuid,
     * icon and updateTime for each match.
     */
    public static List<Map<String, Object>> getTaskListByTaskListId(Context context, String taskListId) {
        final SQLiteDatabase db = getConnection(context);
        List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.query("TaskList", new String[] { "_id", "Title",
                        "accountName", "tasklistId", "uuid", "icon",
                        "sort","updated","isDelete",
                        "updateTime"}, "tasklistId = ?", new String[] { String.valueOf(taskListId) }, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            long updatetime = cursor.getLong(cursor.getColumnIndex("updateTime"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            int icon=cursor.getInt(cursor.getColumnIndex("icon"));
            map.put("uuid", uuid);
            map.put("icon", icon);
            map.put("updateTime", updatetime);
            listItemtasktlist.add(map);
        }
        cursor.close();
        return listItemtasktlist;
    }

    /**
     * Same lookup as the Context overload, on a caller-supplied handle.
     */
    public static List<Map<String, Object>> getTaskListByTaskListId(SQLiteDatabase db, String taskListId) {
        List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.query("TaskList", new String[] { "_id", "Title",
                        "accountName", "tasklistId", "uuid", "icon",
                        "sort","updated","isDelete",
                        "updateTime"}, "tasklistId = ?", new String[] { String.valueOf(taskListId) }, null, null, null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            int icon=cursor.getInt(cursor.getColumnIndex("icon"));
            map.put("uuid", uuid);
            map.put("icon", icon);
            map.put("updateTime", updateTime);
            listItemtasktlist.add(map);
        }
        cursor.close();
        return listItemtasktlist;
    }
    /**
     * Loads the live, unfiltered task list with this uuid, including the "defult" column written
     * by insertTaskList.
     */
    public static List<Map<String, Object>> getTaskListByuuid(Context context,
			String uuid) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
		Cursor cursor = db
				.query("TaskList",
						new String[] { "_id", "Title",
								"accountName", "tasklistId",
								"uuid", "defult",
								"icon","sort","updated","isDelete","updateTime" },
						"uuid = ? and isDelete = 1 and filter!=1", new String[] { String.valueOf(uuid) }, null,
						null, null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String title = cursor.getString(cursor
					.getColumnIndex("Title"));
			String accName = cursor.getString(cursor
					.getColumnIndex("accountName"));
			String tasklistId = cursor.getString(cursor
					.getColumnIndex("tasklistId"));
			String uuidTaskList = cursor
					.getString(cursor.getColumnIndex("uuid"));
			int defult = cursor.getInt(cursor
					.getColumnIndex("defult"));
			int icon = cursor.getInt(cursor.getColumnIndex("icon"));
			int sort =cursor.getInt(cursor.getColumnIndex("sort"));
			int isDelete= cursor.getInt(cursor.getColumnIndex("isDelete"));
			int updated= cursor.getInt(cursor.getColumnIndex("updated"));
			long updateTime=cursor.getLong(cursor.getColumnIndex("updateTime"));
			map.put("id", id);
			map.put("Title", title);
			map.put("accountName", accName);
			map.put("tasklistId", tasklistId);
			map.put("uuid", uuidTaskList);
			map.put("defult", defult);
			map.put("icon", icon);
			map.put("sort", sort);
			map.put("isDelete", isDelete);
			map.put("updated", updated);
			map.put("updateTime", updateTime);
			listItemtasktlist.add(map);
		}
		cursor.close();
		return listItemtasktlist;
	}

	/**
	 * Counts live task lists whose filter is exactly 0, across all accounts. Unlike the filter!=1
	 * queries, a filter value other than 0 or 1 is excluded here.
	 */
	public static int getTaskListCount(Context context) {
		final SQLiteDatabase db = getConnection(context);
		Cursor cursor = db.query("TaskList",
				new String[] { "_id" },
				"isDelete = 1 and filter==0 " , null, null, null,
				null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
		/**
		 * Despite returning a list rather than a number, this overload lists the account's live,
		 * unfiltered task lists ordered by Title.
		 */
		public static List<Map<String, Object>> getTaskListCount(
			Context context, String accountName) {
		final SQLiteDatabase db = getConnection(context);
		List<Map<String, Object>> listItemtasktlist = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query(
				"TaskList",
				new String[] { "_id", "Title",
						"accountName", "tasklistId",
						"uuid", "icon", "sort","updated","isDelete","updateTime" },
				"accountName = ? and isDelete = 1 and filter!=1", new String[] { String.valueOf(accountName) },
				null, null, "Title asc");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String title = cursor.getString(cursor
						.getColumnIndex("Title"));
				int icon =cursor.getInt(cursor
						.getColumnIndex("icon"));
				int sort =cursor.getInt(cursor
						.getColumnIndex("sort"));
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				String tasklistId = cursor.getString(cursor
						.getColumnIndex("tasklistId"));
				map.put("id", id);
				map.put("Title", title);
				// The account name is copied from the argument under "accName", and the list id
				// under "tasklistId".
				map.put("accName", accountName);
				map.put("icon", icon);
				map.put("sort", sort);
				map.put("uuid", uuid);
				map.put("tasklistId", tasklistId);
				listItemtasktlist.add(map);
			}
		}
		cursor.close();
		return listItemtasktlist;
	}

	/**
	 * Returns the sort value of every task in the list, highest first, including soft-deleted and
	 * filtered rows. The first element, when present, holds the largest sort in use.
	 */
	public static List<Map<String, Object>> getTaskSize(Context context,
			String uuid) {
		final SQLiteDatabase db = getConnection(context);
		final List<Map<String, Object>> listItemtasklist = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "sort" }, "listuuid = ?",
				new String[] { String.valueOf(uuid) }, null, null, "sort desc");
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				map.put("sort", sort);
				listItemtasklist.add(map);
			}
		}
		cursor.close();
		return listItemtasklist;
	}

	/**
	 * Inserts a new task row. filter is always written as 0 so the row passes the filter!=1
	 * queries, and the supplied isdelete decides whether it is live. The return value is
	 * SQLiteDatabase.insert's new row id, or -1 when the insert fails.
	 */
	public static long insertTask(Context context, String title,
			String accountName, String taskId, String uuid, int sort, int update, int isdelete,
			int icon,String taskListId, String listuuid, String parentTaskId,
			String parentTaskUUID, String changedUUID, long due,
			long completedTime, String note, long updateTime) {
		final SQLiteDatabase db = getConnection(context);

		final ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("accountName", accountName);
		cv.put("taskId", taskId);
		cv.put("uuid", uuid);
		cv.put("sort", sort);
		cv.put("updated", update);
		cv.put("isDelete", isdelete);
		cv.put("icon", icon);
        cv.put("filter", 0);
		cv.put("taskListId", taskListId);
		cv.put("listuuid", listuuid);
		cv.put("parentTaskId", parentTaskId);
		cv.put("parentTaskuuid", parentTaskUUID);
		cv.put("changedUUID", changedUUID);
		// completedParent starts as the task's own uuid, which is the value getParentTask matches
		// on. updateCompleted can later overwrite it.
		cv.put("completedParent", uuid);
		cv.put("Due", due);
		cv.put("completedTime", completedTime);
		cv.put("note", note);
		cv.put("updateTime", updateTime);
		return db.insert("Tasks", null, cv);
	}
    /**
     * Same row contents and return value as the Context overload, written through a
     * caller-supplied handle.
     */
    public static long insertTask(SQLiteDatabase db, String title,
                                   String accountName, String taskId, String uuid, int sort, int update, int isdelete,
                                   int icon,String taskListId, String listuuid, String parentTaskId,
                                   String parentTaskUUID, String changedUUID, long due,
                                   long completedTime, String note, long updateTime) {

        final ContentValues cv = new ContentValues();
        cv.put("Title", title);
        cv.put("accountName", accountName);
        cv.put("taskId", taskId);
        cv.put("uuid", uuid);
        cv.put("sort", sort);
        cv.put("updated", update);
        cv.put("isDelete", isdelete);
        cv.put("icon", icon);
        cv.put("filter", 0);
        cv.put("taskListId", taskListId);
        cv.put("listuuid", listuuid);
        cv.put("parentTaskId", parentTaskId);
        cv.put("parentTaskuuid", parentTaskUUID);
        cv.put("changedUUID", changedUUID);
        cv.put("completedParent", uuid);
        cv.put("Due", due);
        cv.put("completedTime", completedTime);
        cv.put("note", note);
        cv.put("updateTime", updateTime);
        return db.insert("Tasks", null, cv);
    }
	/**
	 * Inserts a task list row with filter 0. The default-list flag goes into the column spelled
	 * "defult", which getTaskListByuuid reads back. Returns the new row id, or -1 on failure.
	 */
	public static long insertTaskList(Context context, String title,
			String accountName, String taskListId, int defaultList, String uuid,
			int icon, int sort, int update,int isDeleted, long updateTime,int isEdit) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("accountName", accountName);
		cv.put("tasklistId", taskListId);
		cv.put("defult", defaultList);
		cv.put("uuid", uuid);
		cv.put("icon", icon);
		cv.put("sort", sort);
        cv.put("filter", 0);
        cv.put("isEdit", isEdit);
        cv.put("updated", update);
        cv.put("isDelete", isDeleted);
		cv.put("updateTime", updateTime);
		return db.insert("TaskList", null, cv);
	}
    /**
     * Same insert as the Context overload, through a caller-supplied handle.
     */
    public static long insertTaskList(SQLiteDatabase db, String title,
                                       String accountName, String taskListId, int defaultList, String uuid,
                                       int icon, int sort, int update,int isDeleted, long updateTime,int isEdit) {
        final ContentValues cv = new ContentValues();
        cv.put("Title", title);
        cv.put("accountName", accountName);
        cv.put("tasklistId", taskListId);
        cv.put("defult", defaultList);
        cv.put("uuid", uuid);
        cv.put("icon", icon);
        cv.put("sort", sort);
        cv.put("filter", 0);
        cv.put("isEdit", isEdit);
        cv.put("updated", update);
        cv.put("isDelete", isDeleted);
        cv.put("updateTime", updateTime);
        return db.insert("TaskList", null, cv);
    }

	/**
	 * Returns every Reminder row in ascending _id order, with all seven columns copied into each
	 * map.
	 */
	public static List<Map<String, Object>> selectAllReminder(Context mContext) {
		final SQLiteDatabase db = getConnection(mContext);
		List<Map<String, Object>> listItemReminder = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.rawQuery(
				"select * from Reminder order by _id asc", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			int value = cursor.getInt(cursor.getColumnIndex("value"));
			int allDay = cursor.getInt(cursor.getColumnIndex("allDay"));
			int isHas = cursor.getInt(cursor.getColumnIndex("isHas"));
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			long dateTime = cursor.getLong(cursor
					.getColumnIndex("dateTime"));

			map.put("_id", id);
			map.put("type", type);
			map.put("value", value);
			map.put("allDay", allDay);
			map.put("isHas", isHas);
			map.put("uuid", uuid);
			map.put("dateTime", dateTime);
			listItemReminder.add(map);
		}
		cursor.close();
		return listItemReminder;
	}

	/**
	 * allday is an int, so concatenating it into the SQL yields a plain integer literal. Rows come
	 * back in ascending _id order.
	 */
	public static List<Map<String, Object>> selectAllReminderAllDay(
			Context mContext, int allday) {
		final SQLiteDatabase db = getConnection(mContext);
		List<Map<String, Object>> listItemReminder = new ArrayList<Map<String, Object>>();
		Cursor cursor = db
				.rawQuery("select * from Reminder where allDay= " + allday
						+ " order by _id asc", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			int value = cursor.getInt(cursor.getColumnIndex("value"));
			int alldayc = cursor.getInt(cursor.getColumnIndex("allDay"));
			int isHas = cursor.getInt(cursor.getColumnIndex("isHas"));
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			long dateTime = cursor.getLong(cursor
					.getColumnIndex("dateTime"));
			map.put("_id", id);
			map.put("type", type);
			map.put("value", value);
			map.put("allDay", alldayc);
			map.put("isHas", isHas);
			map.put("uuid", uuid);
			map.put("dateTime", dateTime);
			listItemReminder.add(map);
		}
		cursor.close();
		return listItemReminder;
	}

    /**
     * Returns every ViewLists row in table order, but drops the view named "Tasks" unless the
     * preferences_google_task setting is on.
     */
    public static List<Map<String, Object>> selectAllViewList(Context mContext) {
        // The file named package name plus "_preferences" is the one Android uses for an app's
        // default shared preferences, so this reads the same flag the settings screens store
        // there.
        boolean preferences_google_task = mContext.getSharedPreferences(mContext.getPackageName()
                + "_preferences", Context.MODE_MULTI_PROCESS)
                .getBoolean("preferences_google_task", false);
        final SQLiteDatabase db = getConnection(mContext);
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        Cursor cursor = db.rawQuery("select * from ViewLists",
                null);
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int sort = cursor.getInt(cursor.getColumnIndex("sort"));
            int visibility = cursor.getInt(cursor
                    .getColumnIndex("visibility"));
            int text = cursor.getInt(cursor.getColumnIndex("text"));
            int isDefault = cursor.getInt(cursor
                    .getColumnIndex("isDefault"));
            String viewName = cursor.getString(cursor
                    .getColumnIndex("viewName"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            long dateTime = cursor.getLong(cursor
                    .getColumnIndex("dateTime"));
            map.put("_id", id);
            map.put("sort", sort);
            map.put("visibility", visibility);
            map.put("text", text);
            map.put("isDefault", isDefault);
            map.put("viewName", viewName);
            map.put("uuid", uuid);
            map.put("dateTime", dateTime);
            // The name comparison is exact and case-sensitive, and viewName must be non-null for
            // equals to be called.
            if (viewName.equals("Tasks")) {
                if (preferences_google_task) {
                    listItem.add(map);
                }
            } else {
                listItem.add(map);
            }
        }
        cursor.close();
        return listItem;
    }

	/**
	 * Returns the ViewLists rows whose uuid equals viewId. The map's "uuid" value is the argument
	 * itself, which the selection guarantees matches.
	 */
	public static List<Map<String, Object>> selectAllViewListID(Context mContext,
			String viewId) {
		final SQLiteDatabase db = getConnection(mContext);
		List<Map<String, Object>> listItemsort = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.rawQuery("select * from ViewLists where uuid= ?",
				new String[] { String.valueOf(viewId) });
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int visibility = cursor.getInt(cursor
					.getColumnIndex("visibility"));
			int text = cursor.getInt(cursor.getColumnIndex("text"));
			int isDefault = cursor.getInt(cursor
					.getColumnIndex("isDefault"));
			String viewName = cursor.getString(cursor
					.getColumnIndex("viewName"));
			long dateTime = cursor.getLong(cursor
					.getColumnIndex("dateTime"));
			map.put("_id", id);
			map.put("sort", sort);
			map.put("visibility", visibility);
			map.put("text", text);
			map.put("isDefault", isDefault);
			map.put("viewName", viewName);
			map.put("uuid", viewId);
			map.put("dateTime", dateTime);
			listItemsort.add(map);
		}
		cursor.close();
		return listItemsort;
	}

	/**
	 * Same Tasks-view rule as selectAllViewList, but rows are ordered by their sort column, the
	 * value viewListSort writes.
	 */
	public static List<Map<String, Object>> selectAllViewListfromSort(
			Context mContext) {
		boolean preferences_google_task = mContext.getSharedPreferences(
				mContext.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS).getBoolean(
				"preferences_google_task", false);

		final SQLiteDatabase db = getConnection(mContext);
		List<Map<String, Object>> listItemsort = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.rawQuery("select * from ViewLists order by sort asc", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));
			int visibility = cursor.getInt(cursor
					.getColumnIndex("visibility"));
			int text = cursor.getInt(cursor.getColumnIndex("text"));
			int isDefault = cursor.getInt(cursor
					.getColumnIndex("isDefault"));
			String viewName = cursor.getString(cursor
					.getColumnIndex("viewName"));
			String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
			long datetime = cursor.getLong(cursor
					.getColumnIndex("dateTime"));
			map.put("_id", id);
			map.put("sort", sort);
			map.put("visibility", visibility);
			map.put("text", text);
			map.put("isDefault", isDefault);
			map.put("viewName", viewName);
			map.put("uuid", uuid);
			map.put("dateTime", datetime);
			if (viewName.equals("Tasks")) {
				if (preferences_google_task) {
					listItemsort.add(map);
				}
			} else {
				listItemsort.add(map);
			}
		}
		cursor.close();
		return listItemsort;
	}

	/**
	 * Returns every Setting row with its fifteen columns copied under keys equal to the column
	 * names.
	 */
	public static List<Map<String, Object>> selectSetting(Context mContext) {
		final SQLiteDatabase db = getConnection(mContext);
		List<Map<String, Object>> listItemSetting = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.rawQuery("select * from Setting",
				null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			int defaultCalendar = cursor.getInt(cursor
					.getColumnIndex("default_calendar"));
			int isNotification = cursor.getInt(cursor
					.getColumnIndex("is_notification"));
			int weekStart = cursor
					.getInt(cursor.getColumnIndex("week_starts"));
			int defaultRemindr = cursor.getInt(cursor
					.getColumnIndex("default_reminder"));
			int homeTzEnabled = cursor.getInt(cursor
					.getColumnIndex("home_tz_enabled"));
			String homeTz = cursor
					.getString(cursor.getColumnIndex("home_tz"));
			int formatTime = cursor
					.getInt(cursor.getColumnIndex("format_time"));
			int dayStartTs = cursor.getInt(cursor
					.getColumnIndex("day_starts"));
			int dayEndTs = cursor
					.getInt(cursor.getColumnIndex("day_ends"));
			String uuid = cursor
					.getString(cursor.getColumnIndex("uuid"));
			String googleAccount = cursor.getString(cursor
					.getColumnIndex("googleAccount"));
			String notificationSnooze = cursor.getString(cursor
					.getColumnIndex("notification_snooze"));
			long createTime = cursor.getLong(cursor
					.getColumnIndex("createTime"));
			long updateTime = cursor.getLong(cursor
					.getColumnIndex("updateTime"));

			map.put("_id", id);
			map.put("default_calendar", defaultCalendar);
			map.put("is_notification", isNotification);
			map.put("week_starts", weekStart);
			map.put("default_reminder", defaultRemindr);
			map.put("home_tz_enabled", homeTzEnabled);
			map.put("uuid", uuid);
			map.put("home_tz", homeTz);
			map.put("format_time", formatTime);
			map.put("day_starts", dayStartTs);
			map.put("day_ends", dayEndTs);
			map.put("googleAccount", googleAccount);
			map.put("notification_snooze", notificationSnooze);
			map.put("createTime", createTime);
			map.put("updateTime", updateTime);
			listItemSetting.add(map);
		}
		cursor.close();
		return listItemSetting;
	}

	/**
	 * Writes home_tz on the Setting row with the given _id; the int id is bound as a string
	 * argument.
	 */
	public static void settingUpdateHome_tz(Context mContext, int editId,
			String hometz) {
		final SQLiteDatabase db = getConnection(mContext);
		final ContentValues cv = new ContentValues();
		cv.put("home_tz", hometz);
		db.update("Setting", cv, "_id = ?",
				new String[] { editId + "" });
	}

	/**
	 * Sets a task's completedTime, updateTime, completedParent and updated flag in one update.
	 * Passing time 0 makes the task match the completedTime=0 conditions used for open tasks
	 * elsewhere.
	 */
	public static void updateCompleted(Context mContext, int updated,
			long time, String completedParent, String uuid, long updateTime) {

		final SQLiteDatabase db = getConnection(mContext);
		final ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("completedTime", time);
		cv.put("updateTime", updateTime);
		cv.put("completedParent", completedParent);
		db.update("Tasks", cv, "uuid = ?",
				new String[] { uuid });
	}

	/**
	 * Updates type, value and isHas of one Reminder row identified by _id.
	 */
	public static void updateReminder(Context mContext, int editId, int type,
			int value, int isHas) {
		final SQLiteDatabase db = getConnection(mContext);
		final ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("value", value);
		cv.put("isHas", isHas);
		db.update("Reminder", cv, "_id = ?",
				new String[] { editId + "" });
	}

	/**
	 * Overwrites the editable columns of the task identified by uuid. uuid, changedUUID,
	 * completedParent and filter are not written, so they keep their stored values. The result is
	 * the number of rows changed, 0 when no task has this uuid.
	 */
	public static long updateTask(Context context, String title,
			String accountName, String taskId, String uuid, int sort, int update, int isdelete,
			int icon, String taskListId, String listuuid, String parentTaskId,
			String parentTaskUUID, long due, long completedTime, String note,
			long updateTime) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("accountName", accountName);
		cv.put("taskId", taskId);
		cv.put("sort", sort);
		cv.put("updated", update);
		cv.put("isDelete", isdelete);
		cv.put("icon", icon);
		cv.put("taskListId", taskListId);
		cv.put("listuuid", listuuid);
		cv.put("parentTaskId", parentTaskId);
		cv.put("parentTaskuuid", parentTaskUUID);
		cv.put("Due", due);
		cv.put("completedTime", completedTime);
		cv.put("note", note);
		cv.put("updateTime", updateTime);
		return db.update("Tasks", cv, "uuid = ?",
				new String[]{uuid});
	}

    /**
     * Same update and return value as the Context overload, on a caller-supplied handle.
     */
    public static long updateTask(SQLiteDatabase db, String title,
                                   String accountName, String taskId, String uuid, int sort, int update, int isdelete,
                                   int icon, String taskListId, String listuuid, String parentTaskId,
                                   String parentTaskUUID, long due, long completedTime, String note,
                                   long updateTime) {
        final ContentValues cv = new ContentValues();
        cv.put("Title", title);
        cv.put("accountName", accountName);
        cv.put("taskId", taskId);
        cv.put("sort", sort);
        cv.put("updated", update);
        cv.put("isDelete", isdelete);
        cv.put("icon", icon);
        cv.put("taskListId", taskListId);
        cv.put("listuuid", listuuid);
        cv.put("parentTaskId", parentTaskId);
        cv.put("parentTaskuuid", parentTaskUUID);
        cv.put("Due", due);
        cv.put("completedTime", completedTime);
        cv.put("note", note);
        cv.put("updateTime", updateTime);
        return db.update("Tasks", cv, "uuid = ?",
                new String[]{uuid});
    }

	/**
	 * Sets the icon on every task of the list, whatever its isDelete or filter state. This keeps
	 * tasks in step with their list's icon, which getShowTask1 also uses as the color id.
	 */
	public static void updateTaskIconBylistuuid(Context context,
			int icon, String uuid) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("icon", icon);
		db.update("Tasks", cv, "listuuid = ?",
				new String[] { uuid });
	}
	
	/**
	 * Updates a task list identified by uuid and returns the number of rows changed. sort,
	 * accountName and defult are left untouched.
	 */
	public static long updateTaskList(SQLiteDatabase db,String title,
			 String taskListId, String uuid, int icon,
			int update,int isdelete, long updateTime,int isedit) {
		final ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("tasklistId", taskListId);
		cv.put("icon", icon);
        cv.put("isEdit", isedit);
		cv.put("updated", update);
		cv.put("isDelete", isdelete);
		cv.put("updateTime", updateTime);
		return   db.update("TaskList", cv, "uuid = ?",
				new String[]{uuid});
	}
	/**
	 * Same update as the handle-taking overload but discards the affected-row count.
	 */
	public static void updateTaskList(Context mContext, String title,
			 String taskListId, String uuid, int icon,
			int update,int isdelete, long updateTime,int isedit) {
		final SQLiteDatabase db = getConnection(mContext);
		final ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("tasklistId", taskListId);
		cv.put("icon", icon);
        cv.put("isEdit", isedit);
		cv.put("updated", update);
		cv.put("isDelete", isdelete);
		cv.put("updateTime", updateTime);
		db.update("TaskList", cv, "uuid = ?",
				new String[] { uuid });
	}
    /**
     * Writes isEdit and updateTime of one task list and returns how many rows matched the uuid.
     */
    public static long updateTaskListEdit(Context mContext,String uuid,int isEdit, long updateTime) {
        final SQLiteDatabase db = getConnection(mContext);
        final ContentValues cv = new ContentValues();
        cv.put("isEdit", isEdit);
        cv.put("updateTime", updateTime);
        return   db.update("TaskList", cv, "uuid = ?",
                new String[] { uuid });
    }
    /**
     * Handle-taking variant of updateTaskListEdit that returns nothing.
     */
    public static void updateTaskListEdit(SQLiteDatabase db,String uuid,int isEdit, long updateTime) {
        final ContentValues cv = new ContentValues();
        cv.put("isEdit", isEdit);
        cv.put("updateTime", updateTime);
        db.update("TaskList", cv, "uuid = ?",
                new String[] { uuid });
    }
	/**
	 * Copies a list's tasklistId onto every task row of that list, including soft-deleted and
	 * filtered rows.
	 */
	public static void updateTaskListIdBylistuuid(Context context, String tasklistId,String uuid) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("taskListId", tasklistId);
		db.update("Tasks", cv, "listuuid = ?",
				new String[] { uuid });
	}

	/**
	 * Updates isEdit by _id rather than uuid. Any exception from the update is printed and
	 * swallowed, so the caller gets no signal of failure.
	 */
	public static void updateTaskListIsEdit(Context context, int id,
			int editValue) {
		final SQLiteDatabase db = getConnection(context);

		try {
			final ContentValues cv = new ContentValues();
			cv.put("isEdit", editValue);
			db.update("TaskList", cv, "_id = ?",
					new String[] { id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Same _id-based update and exception handling as the Context overload, on a caller-supplied
     * handle.
     */
    public static void updateTaskListIsEdit(SQLiteDatabase db, int id,
                                             int editValue) {

        try {
            final ContentValues cv = new ContentValues();
            cv.put("isEdit", editValue);
            db.update("TaskList", cv, "_id = ?",
                    new String[] { id + "" });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Writes the sort position of one task list; no updated flag or updateTime is changed.
	 */
	public static void updateTaskListSort(Context context,
				int sort, String uuid) {
		final SQLiteDatabase db = getConnection(context);
			final ContentValues cv = new ContentValues();
			cv.put("sort", sort);
			db.update("TaskList", cv, "uuid = ?",
					new String[] { uuid });
	}

	/**
	 * Renames and re-icons one task list, and records the updated flag and updateTime alongside.
	 * Its tasks keep their old icon until updateTaskIconBylistuuid is called.
	 */
	public static void updateTaskListTitieAndIcon(Context context, String title,
												  int icon,int update, String uuid, long updateTime) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("Title", title);
		cv.put("icon", icon);
		cv.put("updated", update);
		cv.put("updateTime", updateTime);
		db.update("TaskList", cv, "uuid = ?",
				new String[] { uuid });
	}

	/**
	 * Stores tasklistId, the updated flag and updateTime for a task list and returns the number of
	 * rows changed.
	 */
	public static long updateTaskListUpdated(Context context,
											 String uuid, String tasklistId, int update, long updateTime){
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("updated", update);
		cv.put("tasklistId", tasklistId);
		cv.put("updateTime", updateTime);
		return db.update("TaskList", cv, "uuid = ?",
				new String[] { uuid });
	}

	/**
	 * Moves one task under a new parent by setting both parent identifiers together, and marks it
	 * updated with the given time.
	 */
	public static void updateTaskParent(Context context, int update,
			String parentTaskId, String parentTaskUUID, String uuid, long updateTime) {
		final SQLiteDatabase db = getConnection(context);

		final ContentValues cv = new ContentValues();
		cv.put("updated", update);
		cv.put("parentTaskId", parentTaskId);
		cv.put("parentTaskuuid", parentTaskUUID);
		cv.put("updateTime", updateTime);

		 db.update("Tasks", cv, "uuid = ?",
				new String[] { uuid });
	}

	/**
	 * Repoints every task whose parent is oldParentTaskUUID to the new parent in a single
	 * statement. Example: children X and Y of old parent O both get the new parentTaskuuid and
	 * parentTaskId.
	 */
	public static void updateTaskParentByParentUUID(Context context,
			int update, String parentTaskId, String parentTaskUUID,
			String oldParentTaskUUID, long updateTime) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("updated", update);
		cv.put("parentTaskId", parentTaskId);
		cv.put("parentTaskuuid", parentTaskUUID);
		cv.put("updateTime", updateTime);
		// Only direct children of the old parent match; their own children keep pointing at them
		// and so move along in the tree.
		db.update("Tasks", cv, "parentTaskuuid = ?", new String[] { oldParentTaskUUID });
	}

	/**
	 * Writes the given tasklistId onto all tasks whose listuuid matches, the same update as
	 * updateTaskListIdBylistuuid.
	 */
	public static void updateTaskTaskListId(Context context,String tasklistId, String uuid) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("taskListId", tasklistId);
		db.update("Tasks", cv, "listuuid = ?",
				new String[] { uuid });
	}

	/**
	 * Marks one task's updated flag and updateTime without touching its other columns.
	 */
	public static void updateTaskUpdated(Context context, int updated,
			long updateTime, String uuid) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("updateTime", updateTime);
		db.update("Tasks", cv, "uuid = ?",
				new String[] { uuid });
	}

	/**
	 * Like the three-argument overload, but also stores the taskId.
	 */
	public static void updateTaskUpdated(Context context, String taskId,
			int updated, long updateTime, String uuid) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("taskId", taskId);
		cv.put("updated", updated);
		cv.put("updateTime", updateTime);
		db.update("Tasks", cv, "uuid = ?",
				new String[] { uuid });
	}

	/**
	 * Writes a new sort value for one task and returns the number of rows changed.
	 */
	public static long updatedTaskSort(Context context,
						   int sort, String uuid) {
			final SQLiteDatabase db = getConnection(context);
			final ContentValues cv = new ContentValues();
			cv.put("sort", sort);
			 return db.update("Tasks", cv, "uuid = ?",
					new String[]{uuid});
	}
    /**
     * Same sort update through a caller-supplied handle.
     */
    public static long updatedTaskSort(SQLiteDatabase db,
                                        int sort, String uuid) {
        final ContentValues cv = new ContentValues();
        cv.put("sort", sort);
        return db.update("Tasks", cv, "uuid = ?",
                new String[]{uuid});
    }

	/**
	 * Renumbers the ViewLists rows in the order of the given maps and stores each entry's
	 * visibility. It returns the _id of the last entry flagged isDefault 1, or -1 when none is.
	 * Example: entries {_id 5, isDefault 0}, one entry without "_id", then {_id 2, isDefault 1}
	 * give row 5 sort 1 and row 2 sort 2, and the method returns 2.
	 */
	public static int viewListSort(Context context,
			List<Map<String, Object>> lis) {
		final SQLiteDatabase db = getConnection(context);
		int s = 1;
		int defaultViewId = -1;
		for (int i = 0; i < lis.size(); i++) {
			// Entries without "_id" are skipped and do not consume a sort number.
			if (lis.get(i).containsKey("_id")) {
				// Despite its name this variable holds the row's _id, which is used both in the
				// where clause and as the returned default view id.
				int sort = (Integer) lis.get(i).get("_id");

					// isDefault and visibility must be present as Integer values, since each is
					// cast and unboxed.
					int isDefault = (Integer) lis.get(i).get("isDefault");
					int visibility = (Integer) lis.get(i).get("visibility");
					final ContentValues cv = new ContentValues();
					// s starts at 1, so sort positions run 1, 2, 3 in list order, the order
					// selectAllViewListfromSort reads them back.
					cv.put("sort", s);
					cv.put("visibility", visibility);
					db.update("ViewLists", cv, "_id = ?", new String[] { sort + "" });
					// Later default entries overwrite earlier ones, so the last one in list order
					// wins.
					if (isDefault == 1) {
						defaultViewId = sort;
					}
					// The counter advances only for rows actually written, keeping the positions
					// contiguous.
					s++;

			}

		}
		// Callers receive -1 when no entry in the list carried isDefault 1.
		return defaultViewId;

	}

	/**
	 * Renames one ViewLists row and sets its text value together, both keyed by _id.
	 */
	public static void viewListUpdateIsCustom(Context context, int id,
			String viewName, int text) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("viewName", viewName);
		cv.put("text", text);
		db.update("ViewLists", cv, "_id = ?",
				new String[] { id + "" });
	}

	/**
	 * Sets isDefault on a single row only. Any other row flagged as default keeps its flag unless
	 * the caller clears it too.
	 */
	public static void viewListUpdateIsDefault(Context context, int id,
			int is_default) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("isDefault", is_default);
		db.update("ViewLists", cv, "_id = ?",
				new String[] { id + "" });
	}

	/**
	 * Updates only the text column of the ViewLists row with this _id.
	 */
	public static void viewListUpdateText(Context context, int editId, int text) {
		final SQLiteDatabase db = getConnection(context);
		final ContentValues cv = new ContentValues();
		cv.put("text", text);
		db.update("ViewLists", cv, "_id = ?",
				new String[] { editId + "" });
	}

	/**
	 * Updates only the visibility column of the ViewLists row with this _id; sort order is
	 * unchanged.
	 */
	public static void viewListUpdateVisibility(Context context, int editId,
			int visibility) {
		final SQLiteDatabase db = getConnection(context);

		final ContentValues cv = new ContentValues();
		cv.put("visibility", visibility);
		db.update("ViewLists", cv, "_id = ?",
				new String[] { editId + "" });
	}
}
