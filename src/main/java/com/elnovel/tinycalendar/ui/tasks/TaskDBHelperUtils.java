/*
 * Wraps the app's SQLite database for the Tasks and TaskList tables. Query methods return raw
 * cursors, which the caller must close. Write methods insert rows or update them by uuid, list
 * uuid or parent uuid. Rows are soft-deleted: the delete methods set isDelete to 2 and most reads
 * filter on isDelete = 1, so ClearTaskList is the only method here that removes a row. The tree
 * methods first load a list's tasks into TaskTreeNode objects and then follow parentTaskuuid links
 * recursively, collecting results in one list field shared between calls. The two getShowTask
 * methods read accounts through DataAPIDBHelper.selectAllAccountGoogle, skip accounts switched off
 * in preferences, and turn tasks due in a date range into EventDao items keyed by their GMT date.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.AccountDao;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Methods are unsynchronized and share the mutable children field, so one instance is meant for
 * one caller at a time.
 */
public class TaskDBHelperUtils {
	/**
	 * Writable handle opened once in the constructor; every instance method reads and writes
	 * through it.
	 */
	private SQLiteDatabase db;
	/**
	 * Context passed to DataAPIDBHelper when the getShowTask methods load accounts.
	 */
	private Context mActivity;
	/**
	 * Shared helper returned by TinyCalendarDBHelper.getInstance, so all instances of this class
	 * use the same underlying database.
	 */
	private TinyCalendarDBHelper mTaskDBHelper;
	/**
	 * Accumulator for the recursive getChildren walk. getChildTask and getNoCompletedChildTask
	 * clear it first and then return this same list object. A later call to either one therefore
	 * empties what an earlier caller received, unless that caller copied it.
	 */
	private List<TaskTreeNode> children = new ArrayList<TaskTreeNode>();
	public TaskDBHelperUtils(Context activity) {
		this.mActivity = activity;
		mTaskDBHelper = TinyCalendarDBHelper.getInstance(activity);
		// The database is opened for writing up front, so reads and writes go through the same
		// handle for the life of the instance.
		db = mTaskDBHelper.getWritableDatabase();
	}
	
	/**
	 * Collects all descendants of parentTaskuuid into the shared field. Example: nodes A (parent
	 * X), B (parent A) and C (parent X), called with X, add A, then recurse into A and add B, then
	 * come back and add C, giving [A, B, C].
	 */
	private List<TaskTreeNode> getChildren(List<TaskTreeNode> list,String parentTaskuuid){
		for (TaskTreeNode taskTreeNode : list) {
			// equals is called on each node's parentTaskuuid, so every node in the list needs a
			// non-null parent uuid.
			if (taskTreeNode.getParentTaskuuid().equals(parentTaskuuid)) {
				children.add(taskTreeNode);
				// Recursing right after each match gives a depth-first, preorder result: a child's
				// whole subtree comes before its next sibling, and siblings keep the list's order.
				getChildren(list, taskTreeNode.getUuid());
			}
		}
		return children;
	}

	/**
	 * Static and independent of any instance. It builds a new helper from the context and returns
	 * a readable handle, not the instance's writable db; the caller owns that handle.
	 */
	public static SQLiteDatabase getConnection(Context context){
		return new TinyCalendarDBHelper(context).getReadableDatabase();
	}
	/**
	 * Returns direct children only: live rows in the given list whose parentTaskuuid equals the
	 * argument, highest sort first. String.valueOf on a null String returns the text "null", so a
	 * null argument matches that literal text rather than SQL NULL.
	 */
	private Cursor getNextChildTask(String listuuid, String parentTaskuuid) {
		Cursor c=db.query("Tasks", new String[]{"_id","Title","accountName",
				"taskId","uuid","sort","updated","isDelete","icon","taskListId","listuuid","parentTaskId",
				"parentTaskuuid","completedParent","changedUUID","Due","updateTime","completedTime","note"}, 
				"listuuid = ? and parentTaskuuid = ? and isDelete = 1",
				new String[] { String.valueOf(listuuid), String.valueOf(parentTaskuuid) }, null, null, "sort desc");
		return c;
	}
	/**
	 * 清除任务列表
	 * @param uuid
	 */
	public void ClearTaskList(String uuid){
		// Removes the TaskList row outright instead of marking it, and leaves that list's Tasks
		// rows unchanged. deletedTaskList, by contrast, only sets isDelete to 2.
		db.execSQL("delete from TaskList  where uuid= ?", new Object[] { String.valueOf(uuid) });
	}
	/**
	 * 删除任务
	 * @param updated
	 * @param uuid
	 * @param updateTime
	 */
	public void deletedTask(int updated,String uuid, long updateTime){
		// Soft delete: setting isDelete to 2 hides the row from every query that filters isDelete
		// = 1. The caller's updated flag and timestamp are stored with it, and
		// getCompletedDeleteTasks later finds such rows when updated is 1 and completedTime is
		// set.
		ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("isDelete", 2);
		cv.put("updateTime", updateTime);
		db.update("Tasks", cv, "uuid = ?", new String[]{uuid});
	}
	public void deletedTaskByListuuid(int updated, String listuuid,
			long updateTime) {
		// Soft-deletes every task whose listuuid matches, whatever its current state, stamping all
		// of them with one updated value and one timestamp.
		ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("isDelete", 2);
		cv.put("updateTime", updateTime);
		db.update("Tasks", cv, "listuuid = ?", new String[]{listuuid});
	}
	/**
	 * 删除任务列表
	 * @param updated
	 * @param uuid
	 * @param updateTime
	 */
	public void deletedTaskList(int updated,String uuid, long updateTime){
		// Marks only the TaskList row as deleted; the list's tasks need a separate
		// deletedTaskByListuuid call.
		ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("isDelete", 2);
		cv.put("updateTime", updateTime);
		db.update("TaskList", cv, "uuid = ?", new String[]{uuid});
	}
	public Cursor getAllTaskList(){
		// Returns live task lists of every account, in alphabetical order of title.
		Cursor cursor = db.query(
				"TaskList",
				new String[] { "_id", "Title", "accountName", "tasklistId",
						"uuid", "icon", "sort", "updated", "isDelete",
						"updateTime" }, "isDelete = 1", null, null, null,
				"Title asc");
		return cursor;
	}
	public Cursor getAllTasks(String accountName) {
		// Returns live tasks of one account. No ORDER BY is given, so rows come in whatever order
		// the database returns.
		Cursor cursor = db.query("Tasks", new String[] { "_id", "Title",
				"accountName", "taskId", "uuid", "sort", "updated",
				"isDelete", "icon", "taskListId", "listuuid", "parentTaskId",
				"parentTaskuuid", "completedParent", "changedUUID", "Due",
				"updateTime", "completedTime", "note" },
				"accountName = ? and isDelete = 1", new String[] { String.valueOf(accountName) },
				null, null, null);
		return cursor;
	}
	/**
	 * 获取指定任务下的所有子任务（递归）
	 * @param taskDBHelperUtils
	 * @param listuuid
	 * @param completedParent
	 * @return
	 */
	public List<TaskTreeNode> getChildTask(TaskDBHelperUtils taskDBHelperUtils, String listuuid, String completedParent) {
		// Clearing the shared accumulator first keeps nodes from an earlier getChildTask or
		// getNoCompletedChildTask call out of this result.
		children.clear();
		List<TaskTreeNode> list = new ArrayList<TaskTreeNode>();
			// Loads every live task of the list, highest sort first. This cursor order fixes the
			// order of siblings in the result.
			Cursor cursor = taskDBHelperUtils.getTaskByList(listuuid);
			// An empty cursor skips the loop, so the walk runs on an empty list and returns the
			// emptied shared field.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String Title = cursor.getString(cursor.getColumnIndex("Title"));
					String accountName = cursor.getString(cursor.getColumnIndex("accountName"));
					String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
					String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					int sort = cursor.getInt(cursor.getColumnIndex("sort"));
					int updated = cursor.getInt(cursor.getColumnIndex("updated"));
					int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
					int icon = cursor.getInt(cursor.getColumnIndex("icon"));
					String taskListId = cursor.getString(cursor.getColumnIndex("taskListId"));
					String listuuid1 = cursor.getString(cursor.getColumnIndex("listuuid"));
					String parentTaskId = cursor.getString(cursor.getColumnIndex("parentTaskId"));
					String parentTaskuuid = cursor.getString(cursor.getColumnIndex("parentTaskuuid"));
					String completedParent1 = cursor.getString(cursor.getColumnIndex("completedParent"));
					long Due = cursor.getLong(cursor.getColumnIndex("Due"));
					long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
					long completedTime = cursor.getLong(cursor.getColumnIndex("completedTime"));
					String note = cursor.getString(cursor.getColumnIndex("note"));
					// The first constructor argument is passed as null. changedUUID is selected by
					// the query but not copied into the node.
					list.add(new TaskTreeNode(null, id, Title, accountName,
							taskId, uuid, sort, updated, isDelete, icon,
							taskListId, listuuid1, parentTaskId, parentTaskuuid,
							completedParent1, Due, updateTime, completedTime, note));
				} while (cursor.moveToNext());
			}
			cursor.close();
		// The completedParent argument is compared with each node's parentTaskuuid, so it acts as
		// the uuid of the task whose descendants are wanted. The list returned is the shared
		// children field itself.
		return this.getChildren(list, completedParent);
	}
	/**
	 * 获取指定父任务下的直接子任务
	 * @param taskDBHelperUtils
	 * @param listuuid
	 * @param parentTaskuuid
	 * @return
	 */
	public List<TaskTreeNode> getChildren(TaskDBHelperUtils taskDBHelperUtils, String listuuid, String parentTaskuuid) {
		List<TaskTreeNode> list = new ArrayList<TaskTreeNode>();
			// Unlike getChildTask, this method runs one query into a fresh local list. It returns
			// only immediate children and never touches the shared field.
			Cursor cursor = taskDBHelperUtils.getNextChildTask(listuuid, parentTaskuuid);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String Title = cursor.getString(cursor.getColumnIndex("Title"));
					String accountName = cursor.getString(cursor.getColumnIndex("accountName"));
					String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
					String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					int sort = cursor.getInt(cursor.getColumnIndex("sort"));
					int updated = cursor.getInt(cursor.getColumnIndex("updated"));
					int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
					int icon = cursor.getInt(cursor.getColumnIndex("icon"));
					String taskListId = cursor.getString(cursor.getColumnIndex("taskListId"));
					String listuuid1 = cursor.getString(cursor.getColumnIndex("listuuid"));
					String parentTaskId = cursor.getString(cursor.getColumnIndex("parentTaskId"));
					String parentTaskuuid1 = cursor.getString(cursor.getColumnIndex("parentTaskuuid"));
					String completedParent = cursor.getString(cursor.getColumnIndex("completedParent"));
					long Due = cursor.getLong(cursor.getColumnIndex("Due"));
					long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
					long completedTime = cursor.getLong(cursor.getColumnIndex("completedTime"));
					String note = cursor.getString(cursor.getColumnIndex("note"));
					list.add(new TaskTreeNode(null, id, Title, accountName,
							taskId, uuid, sort, updated, isDelete, icon,
							taskListId, listuuid1, parentTaskId, parentTaskuuid1,
							completedParent, Due, updateTime, completedTime, note));
				} while (cursor.moveToNext());
			}
			// The cursor is closed before returning, so only the node list leaves the method.
			cursor.close();
		return list;
	}
	/**
	 * 获取完成已经删除的任务
	 * @param accountName
	 * @return
	 */
	public Cursor getCompletedDeleteTasks(String accountName) {
		// Returns completed, soft-deleted rows whose updated flag is 1, most recently updated
		// first. completedTime > 0 is the completion test used by the queries in this class.
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"accountName = ? and completedTime > 0 and isDelete = 2 and updated = 1",
				new String[] { String.valueOf(accountName) }, null, null,
				"updateTime desc");
		return cursor;
	}
	public Cursor getCompletedTaskByList(String listuuid){
		// Uses the same filter and order as getTaskByList: every live task in the list, highest
		// sort first, with no condition on completedTime.
		Cursor cursor = db.query("Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
						"listuuid = ? and isDelete = 1 ",
						new String[] { String.valueOf(listuuid) }, null, null,
						"sort desc");
		return cursor;
	}
	/**
	 * 获取指定分组中已经完成的任务
	 * @param listuuid
	 * @return
	 */
	public Cursor getCompletedTasks(String listuuid) {
		// Returns live tasks of the list with a non-zero completedTime, most recently updated
		// first.
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"listuuid = ? and completedTime > 0 and isDelete = 1",
				new String[] { String.valueOf(listuuid) },
				null, null, "updateTime desc");
		return cursor;
	}
	/**
	 * 获取指定未完成子任务下所有子任务
	 * @param taskDBHelperUtils
	 * @param listuuid
	 * @param completedParent
	 * @return
	 */
	public List<TaskTreeNode> getNoCompletedChildTask(TaskDBHelperUtils taskDBHelperUtils, String listuuid, String completedParent) {
		// The shared accumulator is cleared for the same reason as in getChildTask.
		children.clear();
		List<TaskTreeNode> list = new ArrayList<TaskTreeNode>();
			// Reads through getCompletedTaskByList, whose filter has no completedTime condition,
			// so the walk covers completed and open tasks alike. Apart from the query, the steps
			// match getChildTask.
			Cursor cursor = taskDBHelperUtils.getCompletedTaskByList(listuuid);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					String Title = cursor.getString(cursor.getColumnIndex("Title"));
					String accountName = cursor.getString(cursor.getColumnIndex("accountName"));
					String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
					String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
					int sort = cursor.getInt(cursor.getColumnIndex("sort"));
					int updated = cursor.getInt(cursor.getColumnIndex("updated"));
					int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
					int icon = cursor.getInt(cursor.getColumnIndex("icon"));
					String taskListId = cursor.getString(cursor.getColumnIndex("taskListId"));
					String listuuid1 = cursor.getString(cursor.getColumnIndex("listuuid"));
					String parentTaskId = cursor.getString(cursor.getColumnIndex("parentTaskId"));
					String parentTaskuuid = cursor.getString(cursor.getColumnIndex("parentTaskuuid"));
					String completedParent1 = cursor.getString(cursor.getColumnIndex("completedParent"));
					long Due = cursor.getLong(cursor.getColumnIndex("Due"));
					long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
					long completedTime = cursor.getLong(cursor.getColumnIndex("completedTime"));
					String note = cursor.getString(cursor.getColumnIndex("note"));
					list.add(new TaskTreeNode(null, id, Title, accountName,
							taskId, uuid, sort, updated, isDelete, icon,
							taskListId, listuuid1, parentTaskId, parentTaskuuid,
							completedParent1, Due, updateTime, completedTime, note));
				} while (cursor.moveToNext());
			}
			cursor.close();
		// The argument acts as the root uuid, and the result is again the shared children field.
		return this.getChildren(list, completedParent);
	}
	
	/**
	 * 获取completedParent为指定值的已完成任务
	 * @param completedParent
	 * @return
	 */
	public List<TaskTreeNode> getParentTask(String completedParent){
		// Uses a fresh local list per call, so results do not interfere with the tree methods. The
		// cursor's ascending updateTime order becomes the list order.
		List<TaskTreeNode> list = new ArrayList<TaskTreeNode>();
		// This query has no isDelete filter, so soft-deleted completed tasks are included.
		Cursor cursor = this.getTaskByCompletedParent(completedParent);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String Title = cursor.getString(cursor.getColumnIndex("Title"));
				String accountName = cursor.getString(cursor.getColumnIndex("accountName"));
				String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				int updated = cursor.getInt(cursor.getColumnIndex("updated"));
				int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));
				int icon = cursor.getInt(cursor.getColumnIndex("icon"));
				String taskListId = cursor.getString(cursor.getColumnIndex("taskListId"));
				String listuuid = cursor.getString(cursor.getColumnIndex("listuuid"));
				String parentTaskId = cursor.getString(cursor.getColumnIndex("parentTaskId"));
				String parentTaskuuid = cursor.getString(cursor.getColumnIndex("parentTaskuuid"));
				String completedParent1 = cursor.getString(cursor.getColumnIndex("completedParent"));
				long Due = cursor.getLong(cursor.getColumnIndex("Due"));
				long updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
				long completedTime = cursor.getLong(cursor.getColumnIndex("completedTime"));
				String note = cursor.getString(cursor.getColumnIndex("note"));
				list.add(new TaskTreeNode(null, id, Title, accountName,
						taskId, uuid, sort, updated, isDelete, icon,
						taskListId, listuuid, parentTaskId, parentTaskuuid,
						completedParent1, Due, updateTime, completedTime, note));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

/**
	 * 获取需要显示的任务（事件视图）
	 * 
	 * @param isTimesShow
	 * @return
	 */
	public Map<String, ArrayList<EventDao>> getShowTask1(boolean isTimesShow,
			SharedPreferences prefs, long minDate, long maxDate) {
		// The map is keyed by GMT date string. Each value holds that day's tasks, accounts taken
		// in the order DataAPIDBHelper returned them and rows within an account in database order.
		Map<String, ArrayList<EventDao>> tempEvents = new HashMap<String, ArrayList<EventDao>>();
		// When isTimesShow is false, the method returns the empty map without touching the
		// database.
		if (isTimesShow) {
			List<AccountDao> accounts = new ArrayList<AccountDao>();
			List<Map<String, Object>> accountGoogle = DataAPIDBHelper
					.selectAllAccountGoogle(mActivity);
			for (Map<String, Object> account : accountGoogle) {
				AccountDao a = new AccountDao();
				// Each account map must hold a non-null summary, because toString is called on it.
				// The summary becomes the name used both for the preference key and for the Tasks
				// query.
				a.setName(account.get("summary").toString());
				a.setType(1);
				accounts.add(a);
			}

			for (AccountDao account : accounts) {
				// The preference key is the account name followed by taskShow. A missing key
				// counts as 1, so an account is shown unless the stored value is something other
				// than 1.
				int currentColor = prefs.getInt(account.getName() + "taskShow",
						1);
				if (currentColor != 1) {
					continue;
				}
				// 获取某个账户在区间内到期的任务
				Cursor c = getTaskByDue(account.getName(), minDate, maxDate);
				if (c.getCount() > 0) {
					c.moveToFirst();
					String key = "";
					// One formatter per account, pinned to GMT so the date key does not shift with
					// the device time zone. Example: Due 0 gives 1970-01-01 and Due 86400000 gives
					// 1970-01-02.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					do {
						int _id = c.getInt(c.getColumnIndex("_id"));
						String Title = c.getString(c.getColumnIndex("Title"));
						String accountName = c.getString(c
								.getColumnIndex("accountName"));
						String taskId = c.getString(c.getColumnIndex("taskId"));
						String uuid = c.getString(c.getColumnIndex("uuid"));
						int sort = c.getInt(c.getColumnIndex("sort"));
						int updated = c.getInt(c.getColumnIndex("updated"));
						int isDelete = c.getInt(c.getColumnIndex("isDelete"));
						int icon = c.getInt(c.getColumnIndex("icon"));
						String taskListId = c.getString(c
								.getColumnIndex("taskListId"));
						String listuuid = c.getString(c
								.getColumnIndex("listuuid"));
						String parentTaskId = c.getString(c
								.getColumnIndex("parentTaskId"));
						String parentTaskuuid = c.getString(c
								.getColumnIndex("parentTaskuuid"));
						String completedParent = c.getString(c
								.getColumnIndex("completedParent"));
						long Due = c.getLong(c.getColumnIndex("Due"));
						long updateTime = c.getLong(c
								.getColumnIndex("updateTime"));
						long completedTime = c.getLong(c
								.getColumnIndex("completedTime"));
						String note = c.getString(c.getColumnIndex("note"));
						
						EventDao event = new EventDao();
						event.setItemType(EventDao.ITEM_TYPE_TASK);
						event.set_id(_id);
						event.setTask_Title(Title);
						event.setTask_accountName(accountName);
						event.setTask_taskId(taskId);
						event.setTask_uuid(uuid);
						event.setTask_sort(sort);
						event.setTask_updated(updated);
						event.setTask_isDelete(isDelete);
						event.setTask_icon(icon);
						event.setTask_completedParent(completedParent);
						// The task's icon value also becomes the event's color id.
						event.setColorId(icon);
						event.setTask_tasklistId(taskListId);
						event.setTask_listuuid(listuuid);
						event.setTask_parentTaskId(parentTaskId);
						event.setTask_parentTaskuuid(parentTaskuuid);
						event.setTask_due(Due);
						event.setTask_updateTime(updateTime);
						event.setTask_completedTime(completedTime);
						event.setTask_note(note);
						event.setKuaday(1);
						event.setIsFirst(1);
						// The group key and the map key below are the same formatted due date.
						event.setGroupKey(sdf.format(new Date(
								event.getTask_due())));
						key = sdf.format(new Date(event.getTask_due()));
						if (tempEvents.get(key) == null) {// 该日期的第一个任务，新建列表
							ArrayList<EventDao> daylist = new ArrayList<EventDao>();
							daylist.add(event);
							tempEvents.put(key, daylist);
						} else {
							// The put stores the same list object back, so the add is the only
							// real change.
							ArrayList<EventDao> daylist = tempEvents.get(key);
							daylist.add(event);
							tempEvents.put(key, daylist);
						}
					} while (c.moveToNext());
				}
				// The cursor is closed for every shown account, including when it was empty.
				c.close();
			}
		}
		return tempEvents;
	}
	
	/**
	 * 获取需要显示的任务
	 * 
	 * @param isTimesShow
	 * @return
	 */
	public ArrayList<EventDao> getShowTask2(boolean isTimesShow, SharedPreferences prefs, long minDate, long maxDate) {
		// Builds a flat list in the same order as getShowTask1 instead of grouping by day; an
		// empty list is returned when isTimesShow is false.
		ArrayList<EventDao> events = new ArrayList<EventDao>();
		// 日历列表中 Google 日历添加的任务列表
		if (isTimesShow) {
			List<AccountDao> accounts = new ArrayList<AccountDao>();
			List<Map<String, Object>> accountGoogle = DataAPIDBHelper.selectAllAccountGoogle(mActivity);
			for (Map<String, Object> account : accountGoogle) {
				AccountDao a = new AccountDao();
				a.setName(account.get("summary").toString());
				a.setType(1);
				accounts.add(a);
			}

			for (AccountDao account : accounts) {
				// Uses the same preference rule as getShowTask1: shown unless the key holds a
				// value other than 1.
				int currentColor = prefs.getInt(account.getName() + "taskShow",1);
				if (currentColor != 1) {
					continue;
				}		
				// 获取某个日历中的任务（区间）
				Cursor c = getTaskByDue(account.getName(), minDate, maxDate);
				if (c.getCount() > 0) {
					c.moveToFirst();
					// The formatter is pinned to GMT for the same reason as in getShowTask1.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
					do {
						int _id = c.getInt(c.getColumnIndex("_id"));
						String Title = c.getString(c.getColumnIndex("Title"));
						String accountName = c.getString(c.getColumnIndex("accountName"));
						String taskId = c.getString(c.getColumnIndex("taskId"));
						String uuid = c.getString(c.getColumnIndex("uuid"));
						int sort = c.getInt(c.getColumnIndex("sort"));
						int updated = c.getInt(c.getColumnIndex("updated"));
						int isDelete = c.getInt((c.getColumnIndex("isDelete")));
						int icon = c.getInt(c.getColumnIndex("icon"));
						String taskListId = c.getString(c.getColumnIndex("taskListId"));
						String listuuid = c.getString(c.getColumnIndex("listuuid"));
						String parentTaskId = c.getString(c.getColumnIndex("parentTaskId"));
						String parentTaskuuid = c.getString(c.getColumnIndex("parentTaskuuid"));
						String completedParent = c.getString(c.getColumnIndex("completedParent"));
						long Due = c.getLong(c.getColumnIndex("Due"));
						long updateTime = c.getLong(c.getColumnIndex("updateTime"));
						long completedTime = c.getLong(c.getColumnIndex("completedTime"));
						String note = c.getString(c.getColumnIndex("note"));
						EventDao event = new EventDao();
						event.setItemType(EventDao.ITEM_TYPE_TASK);
						event.set_id(_id);
						event.setTask_Title(Title);
						event.setTask_accountName(accountName);
						event.setTask_taskId(taskId);
						event.setTask_uuid(uuid);
						event.setTask_sort(sort);
						event.setTask_updated(updated);
						event.setTask_isDelete(isDelete);
						event.setTask_icon(icon);
						event.setTask_completedParent(completedParent);
						event.setColorId(icon);
						event.setTask_tasklistId(taskListId);
						event.setTask_listuuid(listuuid);
						event.setTask_parentTaskId(parentTaskId);
						event.setTask_parentTaskuuid(parentTaskuuid);
						event.setTask_due(Due);
						event.setTask_updateTime(updateTime);
						event.setTask_completedTime(completedTime);
						event.setTask_note(note);
						event.setKuaday(1);
						event.setIsFirst(1);
						// Each task becomes an all-day item that begins at its due instant.
						event.setBegin(event.getTask_due());
						event.setAllday(1);
						// The end is one day later. 24*60*60*1000 = 86,400,000 is computed as an
						// int, which fits, and is then added to the long due time. For example,
						// due 0 gives end 86400000.
						event.setEnd(event.getTask_due() + (24*60*60*1000));
						/**
						 * 事件排列字段设置
						 */
						event.setGroupKey(sdf.format(new Date(event.getTask_due())));
						events.add(event);
					} while (c.moveToNext());
				}
				// The cursor is closed even when it held no rows.
				c.close();
			}
		}
		return events;
	}

	public Cursor getTaskByCompletedParent(String completedParent){
		// Returns completed tasks that share a completedParent value, oldest update first, with no
		// isDelete condition. insertTask seeds completedParent with the task's own uuid, and
		// updateCompleted can overwrite it.
		Cursor cursor = db.query("Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"completedParent = ? and completedTime > 0",
				new String[] { String.valueOf(completedParent) }, null, null,
				"updateTime asc");
		return cursor;
	}

	public Cursor getTaskByDue(String accountName, long mindate, long maxdate) {
		// Both bounds are inclusive and written into the SQL as decimal numbers, while the account
		// name is bound as a parameter. No ORDER BY is given. Example: mindate 100 and maxdate 200
		// match Due 100 and Due 200 but not Due 201.
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"accountName = ? and Due >= " + mindate
						+ " and Due <= " + maxdate
						+ " and isDelete = 1", new String[] { String.valueOf(accountName) }, null, null, null);
		return cursor;
	}

	public Cursor getTaskByList(String listuuid){
		// Returns live tasks of one list, highest sort first; getChildTask builds its tree from
		// this query.
		Cursor cursor = db.query("Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
						"listuuid = ? and isDelete = 1",
						new String[] { String.valueOf(listuuid) }, null, null,
						"sort desc");
		return cursor;
	}
	public Cursor getTaskBySearch(String text) {
		// Wraps the text in % wildcards, so any title containing it matches. A % or _ inside the
		// text also acts as a wildcard, and SQLite's LIKE ignores ASCII case by default. The
		// search spans all accounts.
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"(Title like ?) and isDelete = 1", new String[] { "%" + text + "%" },
				null, null, null);
		return cursor;
	}

	public Cursor getTaskBySearch(String accountName, long mindate,
			long maxdate, String text) {
		// Adds an account filter and an inclusive Due range, inlined as numbers as in
		// getTaskByDue, to the title search.
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"(Title like ?) and accountName = ? and Due >= " + mindate
						+ " and Due <= " + maxdate + " and isDelete = 1",
				new String[] { "%" + text + "%", String.valueOf(accountName) }, null, null, null);
		return cursor;
	}
	public Cursor getTaskBySync(String accountName) {
		// Returns the same rows as getAllTasks, ordered by sort ascending.
		Cursor cursor = db.query(
				"Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"accountName = ? and isDelete = 1",
				new String[] { String.valueOf(accountName) }, null, null, "sort asc");
		return cursor;
	}
	/**
	 * 根据谷歌返回的taskId获取任务
	 * 
	 * @param taskId
	 * @return
	 */
	public Cursor getTaskByTaskId(String taskId) {
		// Matches on taskId alone with no isDelete filter, so soft-deleted rows are returned too.
		Cursor c = db.query("Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" }, "taskId = ?",
				new String[] { String.valueOf(taskId) }, null, null, null);
		return c;
	}
	public Cursor getTaskByUUID(String uuid) {
		// Matches on uuid alone with no isDelete filter, so a soft-deleted task is still found.
		Cursor c = db.query(
				"Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
				"uuid = ?", new String[] { String.valueOf(uuid) }, null, null, null);
		return c;
	}
	public Cursor getTaskBylistuuid(String listuuid, int sortType) {
		// sortType 1 orders by sort descending; any other value orders by due time descending.
		// SQLite ignores case in column names, so due refers to Due.
		if (sortType == 1) {
			Cursor c = db.query("Tasks",
					new String[] { "_id", "Title", "accountName", "taskId",
							"uuid", "sort", "updated", "isDelete", "icon",
							"taskListId", "listuuid", "parentTaskId",
							"parentTaskuuid", "completedParent",
							"changedUUID", "Due", "updateTime",
							"completedTime", "note" },
					"listuuid = ? and isDelete = 1",
					new String[] { String.valueOf(listuuid) }, null, null, "sort desc");
			return c;
		} else {
			Cursor c = db.query("Tasks",
					new String[] { "_id", "Title", "accountName", "taskId",
							"uuid", "sort", "updated", "isDelete", "icon",
							"taskListId", "listuuid", "parentTaskId",
							"parentTaskuuid", "completedParent",
							"changedUUID", "Due", "updateTime",
							"completedTime", "note" },
					"listuuid = ? and isDelete = 1",
					new String[] { String.valueOf(listuuid) }, null, null, "due desc");
			return c;
		}

	}

	public Cursor getTaskDueBeforeDate(long date, int status, String accountName){
		// Returns open, live tasks that have a due time (Due > 0) at or before date, latest due
		// first, where completedTime = 0 marks an open task. Example with date 500: Due 0 is
		// excluded and Due 500 is included.
		Cursor cursor = db.query("Tasks",
				new String[] { "_id", "Title", "accountName", "taskId",
						"uuid", "sort", "updated", "isDelete", "icon",
						"taskListId", "listuuid", "parentTaskId",
						"parentTaskuuid", "completedParent", "changedUUID",
						"Due", "updateTime", "completedTime", "note" },
			"accountName = ? and Due <= " + date
					+ " and Due > 0 and completedTime = 0 and isDelete = 1",
			new String[] { String.valueOf(accountName) }, null, null, "Due desc");
		return cursor;
	}
	public Cursor getTaskList(String accountName, String currentSort){
		// currentSort must be non-null. The string 0 orders by sort ascending; any other value
		// orders by title.
		if(currentSort.equals("0")){
			Cursor cursor = db.query(
					"TaskList",
					new String[] { "_id", "Title", "accountName", "tasklistId",
							"uuid", "icon", "sort", "updated", "isDelete",
							"updateTime" }, "accountName = ? and isDelete =1",
					new String[] { String.valueOf(accountName) }, null, null, "sort asc");
		return  cursor;
		}else{
			Cursor cursor = db.query(
					"TaskList",
					new String[] { "_id", "Title", "accountName", "tasklistId",
							"uuid", "icon", "sort", "updated", "isDelete",
							"updateTime" }, "accountName = ? and isDelete =1",
					new String[] { String.valueOf(accountName) }, null, null, " Title asc");
			return  cursor;
		}
	}
	/**
	 * 获取账户下的所有任务列表
	 * @param accountName
	 * @return
	 */
	public Cursor getTaskListByAccount(String accountName){
		// Adds the isEdit column to the usual TaskList columns; no ORDER BY is given.
		Cursor c = db.query(
				"TaskList",
				new String[] { "_id", "Title", "accountName", "tasklistId",
						"uuid", "icon", "sort", "updated", "isDelete",
						"updateTime", "isEdit"}, "accountName = ? and isDelete = 1",
				new String[] { String.valueOf(accountName) }, null, null, null);
		return c;
	}
	/**
	 * 根据tasklistId获取任务分组
	 * @param tasklistId
	 * @return
	 */
	public Cursor getTaskListByTaskListId(String tasklistId){
		// Returns live lists whose tasklistId matches, in database order.
		Cursor c = db.query(
				"TaskList",
				new String[] { "_id", "Title", "accountName", "tasklistId",
						"uuid", "icon", "sort", "updated", "isDelete",
						"updateTime" }, "tasklistId = ? and isDelete = 1",
				new String[] { String.valueOf(tasklistId) }, null, null, null);
		return c;
	}
	public Cursor getTaskListByuuid(String uuid){
		// The only lookup here that also returns the defult column.
		Cursor c = db.query(
				"TaskList",
				new String[] { "_id", "Title", "accountName", "tasklistId",
						"uuid", "defult", "icon", "sort", "updated", "isDelete",
						"updateTime" }, "uuid = ? and isDelete = 1", 
				new String[] { String.valueOf(uuid) }, null, null, null);
		return c;
	}
	public Cursor getTaskListCount(){
		// Selects just _id of live lists across all accounts; callers read getCount for the
		// number.
		Cursor cursor = db.query("TaskList", 
				new String[] { "_id" }, "isDelete = 1", 
				null, null, null, null);
		return cursor;
	}
	public Cursor getTaskListCount(String accountName){
		// Returns full rows of the account's live lists, ordered by title, so getCount gives the
		// count and the rows remain readable.
		Cursor cursor = db.query(
				"TaskList",
				new String[] { "_id", "Title", "accountName", "tasklistId",
						"uuid", "icon", "sort", "updated", "isDelete",
						"updateTime" }, "accountName = ? and isDelete = 1", 
				new String[] { String.valueOf(accountName) }, null, null, "Title asc");
		return cursor;
	}
	public Cursor getTaskSize(String listuuid){
		// Includes soft-deleted rows and orders by sort descending, so the first row holds the
		// largest sort value in the list.
		Cursor c = db.query("Tasks",
				new String[] { "_id", "sort" }, "listuuid = ?",
				new String[] { String.valueOf(listuuid) }, null, null, "sort desc");
		return c;
	}
	
	public long insertTask(String Title, String accountName,
			String taskId, String uuid, int sort, int updated, int isDelete,
			int icon, String taskListId, String listuuid,
			String parentTaskId, String parentTaskuuid, String changedUUID,
			long Due, long completedTime, String note, long updateTime) {
		ContentValues cv = new ContentValues();
		cv.put("Title", Title);
		cv.put("accountName", accountName);
		cv.put("taskId", taskId);
		cv.put("uuid", uuid);
		cv.put("sort", sort);
		cv.put("updated", updated);
		cv.put("isDelete", isDelete);
		cv.put("icon", icon);
		cv.put("taskListId", taskListId);
		cv.put("listuuid", listuuid);
		cv.put("parentTaskId", parentTaskId);
		cv.put("parentTaskuuid", parentTaskuuid);
		cv.put("changedUUID", changedUUID);
		// completedParent starts as the task's own uuid rather than a parameter; updateCompleted
		// is what later changes it.
		cv.put("completedParent", uuid);
		cv.put("Due", Due);
		cv.put("completedTime", completedTime);
		cv.put("note", note);
		cv.put("updateTime", updateTime);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return db.insert("Tasks", null, cv);
	}
	public long insertTaskList( String Title, String accountName,
			String tasklistId, int defult, String uuid, int icon, int sort,
			int updated, int isDelete, long updateTime, int isEdit) {
		// Stores every column, including defult and isEdit. The result is the new row id, or -1 on
		// failure.
		ContentValues cv = new ContentValues();
		cv.put("Title", Title);
		cv.put("accountName", accountName);
		cv.put("tasklistId", tasklistId);
		cv.put("defult", defult);
		cv.put("uuid", uuid);
		cv.put("icon", icon);
		cv.put("sort", sort);
		cv.put("isEdit", isEdit);
		cv.put("updated", updated);
		cv.put("isDelete", isDelete);
		cv.put("updateTime", updateTime);
		return db.insert("TaskList", null, cv);
	}
	/**
	 * 改变已完成任务的更新状态
	 * @param updated
	 * @param completedTime
	 * @param completedParent
	 * @param uuid
	 * @param updateTime
	 */
	public void updateCompleted(int updated,long completedTime, String completedParent, String uuid, long updateTime){
		// Sets the completion fields on the row with this uuid. completedTime > 0 is what the
		// completed-task queries above test for.
		ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("completedTime", completedTime);
		cv.put("updateTime", updateTime);
		cv.put("completedParent", completedParent);
		db.update("Tasks", cv, "uuid = ?", new String[] { uuid });
		
	}
	public long updateTask(String Title, String accountName,
			String taskId, String uuid, int sort, int updated, int isDelete,
			int icon, String taskListId, String listuuid,
			String parentTaskId, String parentTaskuuid, long Due,
			long completedTime, String note, long updateTime) {
		// uuid is used only to find the row; changedUUID and completedParent are left unchanged.
		ContentValues cv = new ContentValues();
		cv.put("Title", Title);
		cv.put("accountName", accountName);
		cv.put("taskId", taskId);
		cv.put("sort", sort);
		cv.put("updated", updated);
		cv.put("isDelete", isDelete);
		cv.put("icon", icon);
		cv.put("taskListId", taskListId);
		cv.put("listuuid", listuuid);
		cv.put("parentTaskId", parentTaskId);
		cv.put("parentTaskuuid", parentTaskuuid);
		cv.put("Due", Due);
		cv.put("completedTime", completedTime);
		cv.put("note", note);
		cv.put("updateTime", updateTime);
		// Returns the number of rows changed, which is 0 when no task has this uuid.
		return db.update("Tasks", cv, "uuid = ?",
				new String[] { uuid });
	}
	public void updateTaskIconBylistuuid(int icon, String listuuid) {
		// Sets the icon on every task in the list, deleted ones included, without changing updated
		// or updateTime.
		ContentValues cv = new ContentValues();
		cv.put("icon", icon);
		db.update("Tasks", cv, "listuuid = ?", new String[] { listuuid });
	}
	public long updateTaskListEdit(String uuid,  int isEdit, long updateTime) {
		// Returns the number of TaskList rows changed.
		ContentValues cv = new ContentValues();
		cv.put("isEdit", isEdit);
		cv.put("updateTime", updateTime);
		return db.update("TaskList", cv, "uuid = ?", new String[] { uuid});
	}
	public void updateTaskListIdBylistuuid(String mTaskListId, String listuuid) {
		// Copies a list's tasklist id into all of its tasks. This is the same write on the same
		// rows as updateTaskTaskListId.
		ContentValues cv = new ContentValues();
		cv.put("taskListId", mTaskListId);
		db.update("Tasks", cv, "listuuid = ?", new String[] { listuuid });
	}
	/**
	 * 修改任务列表的编辑状态
	 * @param id
	 * @param isEdit
	 */
	public void updateTaskListIsEdit(int id, int isEdit) {
		// Any exception from the update is printed and swallowed, so the caller cannot tell
		// whether the row changed.
		try {
			ContentValues cv = new ContentValues();
			cv.put("isEdit", isEdit);
			// The int id is bound as its decimal text, matching the _id column.
			db.update("TaskList", cv, "_id = ?", new String[] {id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 修改任务列表的排序
	 * @param sort
	 * @param uuid
	 */
	public void updateTaskListSort(int sort, String uuid){
		// Changes only sort; updated and updateTime stay as they were.
		ContentValues cv = new ContentValues();
		cv.put("sort", sort);
		db.update("TaskList", cv, "uuid = ?", new String[] { uuid });
	}
	/**
	 * 改变移动子任务之后其所有子任务的父任务ParentId 更新状态 父UUID
	 * @param updated
	 * @param parentTaskId
	 * @param parentTaskuuid
	 * @param parentTaskuuid2
	 * @param updateTime
	 */
	public void updateTaskParentByParentUUID(int updated, String parentTaskId,
			String parentTaskuuid, String parentTaskuuid2, long updateTime) {
		// Moves every task whose parent uuid is parentTaskuuid2 under the new parent given by
		// parentTaskId and parentTaskuuid, stamping each one with updated and updateTime. Example:
		// called with (1, idB, B, A, t), the children of A become children of B.
		ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("parentTaskId", parentTaskId);
		cv.put("parentTaskuuid", parentTaskuuid);
		cv.put("updateTime", updateTime);
		db.update("Tasks", cv, "parentTaskuuid = ?", new String[] { parentTaskuuid2 });
	}
	public void updateTaskTaskListId(String mTaskListId, String listuuid) {
		// Writes the same column to the same rows as updateTaskListIdBylistuuid.
		ContentValues cv = new ContentValues();
		cv.put("taskListId", mTaskListId);
		db.update("Tasks", cv, "listuuid = ?", new String[] { listuuid });
	}
	public void updateTaskUpdated(int updated, long updateTime, String uuid){
		// Changes only the sync flag and timestamp of one task.
		ContentValues cv = new ContentValues();
		cv.put("updated", updated);
		cv.put("updateTime", updateTime);
		db.update("Tasks", cv, "uuid = ?", new String[] { uuid });
	}
	/**
	 * 更新任务的taskId 更新状态 更新时间
	 */
	public void updateTaskUpdated(String taskId, int updated, long updateTime, String uuid){
		// This overload also records the taskId and leaves all other columns alone.
		ContentValues cv = new ContentValues();
		cv.put("taskId", taskId);
		cv.put("updated", updated);
		cv.put("updateTime", updateTime);
		db.update("Tasks", cv, "uuid = ?", new String[] { uuid });
	}
	public long updatedTaskSort(int sort, String uuid) {
		// Unlike most task writes here, this leaves updated and updateTime untouched; it returns
		// the number of rows changed.
		ContentValues cv = new ContentValues();
		cv.put("sort", sort);
		return db.update("Tasks", cv, "uuid = ?", new String[] { uuid });
	}
	
}
