/*
 * Opens the create-event and create-task screens from an Activity, using a dialog-style activity
 * on tablets and a full-screen editor otherwise. AddNewEvent gathers local and API calendars and
 * makes sure the default-calendar preference points at one of them. It then starts the event
 * editor with request code 3 and a start time rounded to the half hour. With no calendars it only
 * shows an alert, and AddTask does nothing unless at least one task list exists.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.activity.DialogCreatTaskActivity;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.CalendarDao;
import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.db.TinyCalendarDBHelperUtils;
import com.elnovel.tinycalendar.ui.tasks.EditTaskActivity;
import com.elnovel.tinycalendar.ui.tasks.TasksUtils;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ShortcutHepler {
	public boolean                       isTablet;
	public	Activity                     activity;
	/**
	 * Navigation item passed into every event editor intent; starts at 2.
	 */
	public int mNavItem; 	
	/**
	 * Start time for new events; callers may set it before AddNewEvent, which rounds it in place,
	 * and when it is null the current time is used instead.
	 */
	public GregorianCalendar mJumpGre;
	public SharedPreferences sp;
	public	ShortcutHepler(Activity activity){
		this.activity=activity;
		sp								= Utils.getSp(activity);		
		isTablet=Utils.isTablet(activity);
		mJumpGre=(GregorianCalendar) GregorianCalendar.getInstance();
		mNavItem = 2;
	}
	private void showDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(activity.getString(R.string.tips_label));
		alert.setMessage(R.string.alert_no_account); 
		alert.setPositiveButton(activity.getString(R.string.ok_label),new DialogInterface.OnClickListener() {
			// The OK button only closes the dialog.
			public void onClick(DialogInterface dialog, int whichButton) {
			
			}
		});
		alert.show();
	}
	public	void AddNewEvent(){
		
		// Current time in the user's chosen time zone, used only when mJumpGre is null.
		final GregorianCalendar gregorianCalendar =  new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));		
		final EditEventHelper eventHelper = new EditEventHelper();
		ArrayList<DOCalendar >localDOCalendars=new CalenDataBaseHelper().getAllLocalCalens(activity);
		ArrayList<CalendarDao>  calendarlist=new ArrayList<CalendarDao>();
		for(DOCalendar calendar:localDOCalendars){
			calendarlist.add(Utils.DOCalendarCalendarDao(calendar));
		}
		// Local calendars are added first, so on the fallback path below, index 0 is a local
		// calendar whenever one exists.
		calendarlist.addAll(DataAPIDBHelper.selectAllCalendars(activity));		
		boolean hasAccount = false;
		// round the start time up to the next half hour
		if (gregorianCalendar.get(Calendar.MINUTE) > 30) {
			// For example, 10:45 becomes 11:00 and 10:10 becomes 10:30; minutes 0 and 30 match
			// neither branch and stay as they are.
			gregorianCalendar.add(Calendar.HOUR_OF_DAY, 1);
			gregorianCalendar.set(Calendar.MINUTE, 0);
		} else if (gregorianCalendar.get(Calendar.MINUTE) > 0
				&& gregorianCalendar.get(Calendar.MINUTE) < 30) {
			gregorianCalendar.set(Calendar.MINUTE, 30);
		}
			if (calendarlist.size() > 0) {
				String acc_calendar = sp.getString(
						"preferences_default_calendar", "");

				if (acc_calendar != null && !acc_calendar.equals("")) {
					// The preference is stored as uuid-ownerAccount, so the text before the first
					// dash is compared with each calendar's uuid.
					String[] accs = acc_calendar.split("-");
					for (int i = 0; i < calendarlist.size(); i++) {
						if (calendarlist.get(i).getUuid().equals(accs[0])) {
							hasAccount = true;
						}
					}
				}
			}

				if (hasAccount) {
					if(mJumpGre!=null){
						// Same half-hour rounding as above, applied to the field itself, so the
						// rounded value stays in mJumpGre after the call.
						if (mJumpGre.get(Calendar.MINUTE) > 30) {
							mJumpGre.add(Calendar.HOUR_OF_DAY, 1);
							mJumpGre.set(Calendar.MINUTE, 0);
						} else if (mJumpGre.get(Calendar.MINUTE) > 0
								&& mJumpGre.get(Calendar.MINUTE) < 30) {
							mJumpGre.set(Calendar.MINUTE, 30);
						}
						if(isTablet){
						    activity.startActivityForResult(eventHelper
									.CreatEvent(activity,"", mJumpGre,mNavItem), 3);
						}else{
							activity.startActivityForResult(eventHelper
									.getIntent2EditEvent(activity,"", mJumpGre,mNavItem), 3);
						}
					}else{
					
					if (isTablet) {
						
						activity.startActivityForResult(eventHelper
								.CreatEvent(activity,"", gregorianCalendar,mNavItem), 3);
					} else {				
						activity.startActivityForResult(eventHelper
								.getIntent2EditEvent(activity,"", gregorianCalendar,mNavItem), 3);
					}}
				} else {
					if(calendarlist.size()==0){
						// With no calendars at all, only the alert is shown and no editor opens.
						showDialog();
					}
					else{
					// Stores the first calendar as the default in the same uuid-owner form, then
					// calls itself again so that the check above runs against the stored value.
					sp.edit().putString("preferences_default_calendar", calendarlist.get(0).getUuid() + "-" + calendarlist.get(0).getOwnerAccount()).commit();
					AddNewEvent();
					}
				}
			
		}
	public void AddTask(){
		
		// With no task lists, the method returns without any feedback.
		if (TinyCalendarDBHelperUtils.getTaskListCount(activity) > 0) {
			
			Intent tintent = new Intent();
			if (isTablet) {
				tintent.setClass(activity,DialogCreatTaskActivity.class);
				
			} else {
			tintent.setClass( activity,EditTaskActivity.class);
			}
			// 1012 is the editor's add code; MainActivity handles request 1021.
			tintent.putExtra("code", TasksUtils.CODE_ADDNEW); 
			tintent.putExtra("type", 0);
			activity.startActivityForResult(tintent, TasksUtils.ADD_REQUESTCODE);
		}
	}

}
