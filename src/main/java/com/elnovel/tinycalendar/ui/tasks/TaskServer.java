/*
 * Polls Google Tasks in the background and mirrors each Google account's task lists and tasks into
 * the local database. onStartCommand starts a thread that wakes every 10 seconds while the static
 * stop flag is false. When the device is online and the shared MyApplication.isSync flag is false,
 * the thread sets that flag and calls downLoadTask. A sync time is written to shared preferences
 * only when downLoadTask returns 1. downLoadTask marks the account's local lists as unedited,
 * upserts the remote lists and their tasks, then removes local lists that are still marked.
 */
package com.elnovel.tinycalendar.ui.tasks;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.helper.CalenAccountHelper;
import com.elnovel.tinycalendar.utils.Utils;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.google.api.services.tasks.model.TaskLists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class TaskServer extends Service {

	/**
	 * Tasks API client, rebuilt for each account inside downLoadTask.
	 */
	private Tasks mService = null;
	/**
	 * Created with the read-only scope in onCreate and replaced with the full tasks scope at the
	 * start of each downLoadTask.
	 */
	private GoogleAccountCredential mCredential;
	/**
	 * The package's "<package>_preferences" file, opened with MODE_MULTI_PROCESS; the thread
	 * writes taskUpdateTime here.
	 */
	private SharedPreferences sp;
	HttpTransport transport;
	JsonFactory jsonFactory;
	/**
	 * Shared polling switch that starts as true, so the thread exits at once unless stop was set
	 * to false before onStartCommand.
	 */
	public static Boolean stop = true;

	private static final String[] SCOPES_TASKS = { "https://www.googleapis.com/auth/tasks" };
	private static final String[] SCOPES_READONLY = { "https://www.googleapis.com/auth/tasks.readonly" };

	@Override
	public void onCreate() {
		super.onCreate();

		mCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SCOPES_READONLY)).setBackOff(new ExponentialBackOff());

		transport = new NetHttpTransport();
		jsonFactory = JacksonFactory.getDefaultInstance();
		String packageName = getApplicationContext().getPackageName();
		Log.e("+++++1",packageName);
		sp = getApplicationContext().getSharedPreferences(packageName+"_preferences",
				Context.MODE_MULTI_PROCESS);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Each onStartCommand call starts another thread; concurrent threads only avoid
		// overlapping downloads through the isSync check.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!TaskServer.stop) {
					try {
						// The sleep comes first, so the first check happens 10 seconds after
						// start; an interrupt is only printed and the loop continues.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (Utils.isDeviceOnline(getApplicationContext())) {
						if (MyApplication.isSync == false) {
							// The flag is set before downloading, so this loop starts a download
							// only while it finds isSync false.
							MyApplication.isSync = true;
							// Taken before the download, so the stored taskUpdateTime marks when
							// this sync began.
							long nowTime = Utils.getNowTime();
							// Statuses 2 and 4 leave the previous taskUpdateTime in place.
							if (downLoadTask() == 1) {
								sp.edit()
										.putLong("taskUpdateTime", nowTime)
										.commit();
							}
						}

					}
				}
			}
		}).start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Binding always fails, so the service is usable only through startService.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Returns 1 on success, 4 if any local insert or update returned -1, and 2 on an IOException,
	 * which also aborts any remaining accounts.
	 */
	private int downLoadTask() {
		int status = 1;
		try {

			List<Account> accountList = CalenAccountHelper.getGoogleAccount(getApplicationContext());
			// A null account list returns 1, so the caller still records a sync time.
			if (accountList == null) {
				return status;
			}
			mCredential = GoogleAccountCredential
					.usingOAuth2(
							getApplicationContext().getApplicationContext(),
							Arrays.asList(SCOPES_TASKS))
					.setBackOff(new ExponentialBackOff());

			for (Account account : accountList) {
				List<Map<String, Object>> taskListlist = TinyCalendarDBHelperUtils.getTaskListByAccount(getApplicationContext(),account.name);
				// Every local list of the account is set to isEdit 1; after the remote pass, lists
				// still at 1 are treated as gone remotely and deleted below.
				for (int x = 0; x < taskListlist.size(); x++) {
					int taskList_id = (int) taskListlist.get(x).get("_id");
					// 更新List的编辑状态
					TinyCalendarDBHelperUtils.updateTaskListIsEdit(
							getApplicationContext(), taskList_id, 1);

				}

				mCredential.setSelectedAccount(account);
				// A new client is built per account because the credential's selected account
				// changes.
				mService = new Tasks.Builder(transport, jsonFactory, mCredential).setApplicationName(getResources().getString(R.string.app_name)).build();
				// Lists are fetched in one request with maxResults 100000, without the page-token
				// loop that is used for tasks.
				TaskLists taskLists = mService.tasklists().list().setMaxResults((long) 100000).execute();
				List<TaskList> tModel = taskLists.getItems();

				// A null result means the account has no remote lists; the cleanup below then
				// removes all of that account's local lists.
				if (tModel != null) {
					for (int i = 0; i < tModel.size(); i++) {
						TaskList j = tModel.get(i);
						String title = j.getTitle();
						String listID = j.getId();
						long listUpdateTime = j.getUpdated().getValue();

						// 更新task列表
						String listuuid;
						int icon;
						List<Map<String, Object>> taskList = TinyCalendarDBHelperUtils.getTaskListByTaskListId(getApplicationContext(), listID);
						// For a known list, a newer remote update time rewrites the whole row, for
						// example stored 1000 and remote 1500; otherwise, for example remote 1000,
						// only updateTaskListEdit runs with state 2 and the remote time.
						if (taskList.size() > 0) {
							long updateTime = (long)taskList.get(0).get("updateTime");
							listuuid = taskList.get(0).get("uuid").toString();
							icon = (int) taskList.get(0).get("icon");
							if (listUpdateTime>updateTime){
								TinyCalendarDBHelperUtils.updateTaskList(getApplicationContext(), title,
										listID, listuuid, icon, 2, 1, listUpdateTime,2);
							}else {
								TinyCalendarDBHelperUtils.updateTaskListEdit(getApplicationContext(), listuuid, 2, listUpdateTime);
							}
						} else {
							long rt;
							// A new list gets a random uuid and a random icon from 1 to 6, since
							// nextInt(6)+1 yields 1 through 6.
							listuuid = UUID.randomUUID().toString();
							Random random = new Random();
							icon = random.nextInt(6) + 1;
							// only the first list of the account is marked with 1
							int lisitSynchronization = 2;
							// Only the first remote list (i == 0) is inserted with synchronization
							// 1; every other list gets 2.
							if (i == 0) {
								lisitSynchronization = 1;
							}
							rt = TinyCalendarDBHelperUtils.insertTaskList(getApplicationContext(), title,account.name,
									listID, lisitSynchronization, listuuid,
									icon, 0, 2, 1, listUpdateTime,2);
							// A failed insert sets status 4, but processing continues.
							if (rt == -1) {
								status = 4;
							}
						}

						// 下载task记录
						List<Task> taskItems = null;
						String taskPageToken = null;
						// Pages are gathered until nextPageToken is null; taskItems stays null
						// when no page has items, and the task pass is skipped.
						do {
							com.google.api.services.tasks.model.Tasks taskPage = mService.tasks().list(listID).setMaxResults((long) 100000).setPageToken(taskPageToken).execute();
							if (taskPage.getItems() != null) {
								if (taskItems == null) {
									taskItems = new ArrayList<Task>();
								}
								taskItems.addAll(taskPage.getItems());
							}
							taskPageToken = taskPage.getNextPageToken();
						} while (taskPageToken != null);
						if (taskItems != null) {
							// The sort value counts down from the task count, so with 3 tasks the
							// first gets 3, then 2, then 1.
							int taskSort = taskItems.size();

							//判断记录是否需要更新
							for (Task taItems : taskItems) {
									String title2 = taItems.getTitle();
									String taskID = taItems.getId();
									long taskUpdateTime = taItems.getUpdated().getValue();
									// 1 means not deleted and 2 means deleted; a missing deleted
									// flag counts as 1.
									int deleted = 1;

									if (taItems.getDeleted() != null) {
										deleted = taItems.getDeleted() == false ? 1 : 2;
									}
									// Absent due or completed times are stored as 0; otherwise the
									// DateTime value is stored.
									long due = 0;
									if (taItems.getDue() != null) {
										due = taItems.getDue().getValue();
									}
									long completed = 0;
									if (taItems.getCompleted() != null) {
										completed = taItems.getCompleted().getValue();
									}
									String notes = taItems.getNotes();
									String parent = "";
									String parentUuid = "";

									// A parent that is already stored supplies its uuid, and a
									// parent with isDelete 2 also marks this task deleted; a
									// parent not yet stored leaves parentUuid empty.
									if (taItems.getParent() != null) {
										parent = taItems.getParent();
										List<Map<String, Object>> taskList1 = TinyCalendarDBHelperUtils.getTaskByTaskId(
												getApplicationContext(),
												parent);
										if (taskList1.size() > 0) {
											int parent_Existence = (int) taskList1
													.get(0).get("isDelete");
											parentUuid = taskList1.get(0)
													.get("uuid").toString();
											if (parent_Existence == 2) {
												deleted = 2;
											}
										}
									}

									long rt;
									List<Map<String, Object>> taskList1 = TinyCalendarDBHelperUtils.getTaskByTaskId(getApplicationContext(),taskID);
									// For a known task, a newer remote time rewrites the row with
									// the current list's uuid and icon; otherwise only the sort
									// value is updated.
									if (taskList1.size() > 0) {
										String tuuid = taskList1.get(0).get("uuid").toString();

										if (taskUpdateTime>(long)taskList1.get(0).get("updateTime")){
											rt = TinyCalendarDBHelperUtils.updateTask(getApplicationContext(),
													title2, account.name, taskID, tuuid, taskSort, 2, deleted,
													icon, listID, listuuid, parent, parentUuid, due, completed, notes,taskUpdateTime);
										}else {
											rt = TinyCalendarDBHelperUtils.updatedTaskSort(getApplicationContext(),
													taskSort, tuuid);
										}

										if (rt == -1) {
											status = 4;
										}
									}else {
										// An unseen task is inserted with a fresh uuid.
										String tuuid = UUID.randomUUID().toString();
										rt = TinyCalendarDBHelperUtils.insertTask(getApplicationContext(),
												title2, account.name, taskID, tuuid,
												taskSort, 2, deleted, icon, listID,
												listuuid, parent, parentUuid, "",
												due, completed, notes,taskUpdateTime);
										if (rt == -1) {
											status = 4;
										}
									}

								taskSort--;
							}

						}
					}
				}

				// 删除List的未编辑条目
				List<Map<String, Object>> taskListlist2 = TinyCalendarDBHelperUtils.getTaskListByAccount(getApplicationContext(), account.name);
				// Lists still at isEdit 1 were not matched by any remote list, so each is deleted
				// along with its tasks.
				for (int x = 0; x < taskListlist2.size(); x++) {

					int isEdit = (int) taskListlist2.get(x).get("isEdit");
					String list_uuid = taskListlist2.get(x).get("uuid")
							.toString();
					if (isEdit == 1) {
						// 清除本地List不存在的数据
						TinyCalendarDBHelperUtils.ClearTaskList(
								getApplicationContext(), list_uuid);
						// 清除本地List不存在后对应的任务数据
						TinyCalendarDBHelperUtils.ClearTaskBylistuuid(
								getApplicationContext(), list_uuid);
					}

				}

			}
		} catch (IOException e) {
			// Any API IOException, including network errors, replaces an earlier status of 4 with
			// 2, and the remaining accounts are not processed.
			status = 2;
			e.printStackTrace();
		}
		return status;
	}
}
