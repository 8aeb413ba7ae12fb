/*
 * Starts the app's background services, and when startService throws, starts a transparent
 * activity instead with the same extras. The integer "tag" extra marks which fallback ran: 2 for
 * the event service, 1 for the refresh and event services together, and 3 for refresh only. The
 * event-intent fallback sends no tag, and widget intents go to a separate activity. All calls use
 * the one context passed to the constructor.
 */
package com.elnovel.tinycalendar.helper;

import android.content.Context;
import android.content.Intent;

import com.elnovel.tinycalendar.activity.NullActivity;
import com.elnovel.tinycalendar.notification.EventService;
import com.elnovel.tinycalendar.notification.EventintentService;
import com.elnovel.tinycalendar.utils.Utils;
import com.elnovel.tinycalendar.widget.NullWidgetActivty;
import com.elnovel.tinycalendar.widget.RefreshDataService;

/**
 * 透明Activty的辅助器，用来启动services
 * 
 * 直接启动service失败时，改为启动透明activity并传入相同的参数
 *
 */
public class NullActivityHelper {

	/**
	 * Used for every service and activity start; an Activity or application context both work,
	 * since the fallbacks set their own task flags where they need them.
	 */
	private Context context;

	public NullActivityHelper(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 启动EventService
	 */
	public void startEventService() {
		try{
		Intent intent1 = new Intent(context, EventService.class);
		intent1.putExtra("saveTime", System.currentTimeMillis());
		context.startService(intent1);
		}catch(Exception e1){
			try{
			Intent intent = new Intent();
			intent.setClass(context, NullActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tag", 2);
			intent.putExtra("saveTime", System.currentTimeMillis());
			context.startActivity(intent);
			}catch(Exception e ){
				e.printStackTrace();
			}
			e1.printStackTrace();
		}
	}

	/**
	 * 启动EventintentService
	 */
	public void startEventintentService(int id, String title, int format_allday,
			long now_time, String event_location) {
		try{
			Intent intent = new Intent(context, EventintentService.class);
			intent.putExtra("title", title);
			intent.putExtra("allDay", format_allday);
			intent.putExtra("begin", now_time);
			intent.putExtra("event_location", event_location);
			intent.putExtra("id", id);
			context.startService(intent);
		}catch(Exception e1){
			// This fallback passes the same five extras but no "tag" extra.
			try{
			Intent intent = new Intent();
			intent.setClass(context, NullActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("title", title);
			intent.putExtra("allDay", format_allday);
			intent.putExtra("begin", now_time);
			intent.putExtra("event_location", event_location);
			intent.putExtra("id", id);

			context.startActivity(intent);
			}catch(Exception e2){
				e2.printStackTrace();
			}
			e1.printStackTrace();
		}
	}

	/**
	 * 启动RefreshDataService
	 */
	public void startRefreshDataService() {
		try{
			Intent intent = new Intent();
			intent.setClass(context, RefreshDataService.class);
			context.startService(intent);

			Intent intent1 = new Intent();
			intent1.putExtra("saveTime",
					System.currentTimeMillis());
			intent1.setClass(context, EventService.class);
			context.startService(intent1);
		}catch(Exception e){
			// If the refresh service starts but the event service then throws, this fallback still
			// runs with tag 1. Exceptions from startActivity here are not caught.
			Intent intent = new Intent();
			intent.putExtra("saveTime", System.currentTimeMillis());
			intent.putExtra("tag", 1);
			intent.setClass(context, NullActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 启动RefreshDataService
	 */
	public void startRefreshDataService1() {

		try{
			Intent intent = new Intent();
			intent.setClass(context, RefreshDataService.class);
			context.startService(intent);

			Intent intent1 = new Intent();
			intent1.putExtra("saveTime",
					System.currentTimeMillis());
			intent1.setClass(context, EventService.class);
			context.startService(intent1);
		}catch(Exception e){
			Intent intent = new Intent();
			intent.putExtra("saveTime", System.currentTimeMillis());
			intent.putExtra("tag", 1);
			intent.setClass(context, NullActivity.class);
			// The new-task and clear-task flags are set only when Utils.isBackground reports true;
			// otherwise the activity starts with no flags.
			if (Utils.isBackground(context)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * 启动RefreshDataService
	 */
	public void startRefreshDataService2() {
		try{
			Intent intent = new Intent();
			intent.setClass(context, RefreshDataService.class);
			context.startService(intent);
		}catch(Exception e){

			Intent intent = new Intent();
			intent.putExtra("tag", 3);
			intent.setClass(context, NullActivity.class);
			context.startActivity(intent);
		}

	}


	/**
	 * 启动widget service
	 * 
	 * @param intent
	 */
	public void startWidgetService(Intent intent) {

		try{

			// The intent must name an explicit component, because the fallback reads its class
			// name to tell the activity which service to start.
			context.startService(intent);

		}catch(Exception e){
			Intent intent1 = new Intent();
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
					 Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent1.setClass(context, NullWidgetActivty.class);
			// putExtras copies only the extras of the given intent; the service is named by "name".
			intent1.putExtras(intent);
			intent1.putExtra("name", intent.getComponent().getClassName());
			context.startActivity(intent1);
			e.printStackTrace();
		}


	}


}
