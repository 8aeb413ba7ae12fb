/*
 * Sets the visibility, and in one method the heights, of icon and row views in calendar layouts.
 * getIconVisiable looks up reminders and attendees for an event through ReminderHelper and
 * AttendeeHelper, so each call runs two provider lookups. The other methods show as many week rows
 * as a month needs, or decide from a row count whether two extra rows appear.
 */
package com.elnovel.tinycalendar.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.dataObject.DOAttendee;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.dataObject.DOReminder;
import com.elnovel.tinycalendar.utils.FontUtils;

import java.util.ArrayList;

public class ViewVisiableHelper {
	public	static void getIconVisiable(Context context,DOEvent event ,ImageView mIsReminder,ImageView mRepeat,ImageView mEvent_Icon){
		ReminderHelper reminderhelper = new ReminderHelper(context);
		ArrayList<DOReminder> alist = reminderhelper.getAllReminder(event.getEvent_id());
		// Any reminder row shows the reminder icon; an empty list, which is also what a failed
		// query returns, hides it with GONE.
		if(alist != null && !alist.isEmpty()){
			mIsReminder.setVisibility(View.VISIBLE);
		}else{ 
			mIsReminder.setVisibility(View.GONE);
		}
		// The repeat icon appears only when the event's dtend is 0.
		if(event.getDtend() == 0){
			mRepeat.setVisibility(View.VISIBLE);
		}else{
			mRepeat.setVisibility(View.GONE);
		}
		AttendeeHelper mAttendeeHelper = new AttendeeHelper(context);
		ArrayList<DOAttendee> attendeeList = mAttendeeHelper.getAllAttendee(event.getEvent_id());
		if(attendeeList != null && !attendeeList.isEmpty()){
			mEvent_Icon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the icon's space, unlike GONE, so the views next to it stay in place
			// whether or not attendees exist.
			mEvent_Icon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * countWeeks must not be zero because it divides col1height, and mStort needs one label for
	 * each row shown.
	 */
	public static void setLandWeekHeightOfMonth(int col1Color, View view1,
			int countWeeks, int col1Width, int col1height, String[] mStort){
		TextView week1=(TextView) view1.findViewById( R.id.week1);
		TextView week2=(TextView) view1.findViewById( R.id.week2);
		TextView week3=(TextView) view1.findViewById(R.id.week3);
		TextView week4=(TextView) view1.findViewById(R.id.week4);
		TextView week5=(TextView) view1.findViewById(R.id.week5);
		TextView week6=(TextView) view1.findViewById(R.id.week6);
	    ArrayList<TextView> rows=new ArrayList<TextView>();
	 
	       rows.add(week1);
	       rows.add(week2);
	       rows.add(week3);
	       rows.add(week4);
	       // Rows 5 and 6 are hidden first, so a view reused for a shorter month drops them; rows
	       // 1 to 4 are always shown.
	       week5.setVisibility( View.GONE );
			week6.setVisibility( View.GONE );
	          if(countWeeks>=5){
	        	  rows.add(week5);
	        	  week5.setVisibility( View.VISIBLE );
	          }
	          if(countWeeks>=6){
	        	  rows.add(week6);
	        	  week6.setVisibility( View.VISIBLE );
	          }

	    for(int i =0;i<rows.size();i++){
	    	rows.get(i).setTextColor(col1Color);
	    	rows.get(i).setWidth( col1Width );
	    	// For example, col1height 600 with 5 weeks gives 120 px per row.
	    	rows.get(i).setHeight(   col1height/countWeeks  );
	    	rows.get(i).setText(  mStort[i] );
	    	
	    	FontUtils.setTextSizeFor8(rows.get(i), MyApplication.fontSize);
	  
	    	}
											
	
	}

	/**
	 * Only visibility changes here: for all-day, 3 shows week1 and 4 shows both; otherwise 5 shows
	 * week1 and 6 shows both; any other value hides both.
	 */
	public static void setWeekHeightOfMonth(boolean isAllDay, View week1, View week2, int col1height1, int dayOfTheMonth) {
		if (isAllDay) {
			if (dayOfTheMonth == 3) {
				week1.setVisibility(View.VISIBLE);
				week2.setVisibility(View.GONE);
			} else if (dayOfTheMonth == 4) {
				week1.setVisibility(View.VISIBLE);
				week2.setVisibility(View.VISIBLE);
			} else {
				week1.setVisibility(View.GONE);
				week2.setVisibility(View.GONE);
			}
		} else {
			if (dayOfTheMonth == 5) {
				week1.setVisibility(View.VISIBLE);
				week2.setVisibility(View.GONE);
			} else if (dayOfTheMonth == 6) {
				week1.setVisibility(View.VISIBLE);
				week2.setVisibility(View.VISIBLE);
			} else {
				week1.setVisibility(View.GONE);
				week2.setVisibility(View.GONE);
			}
		}
	}

	public static void setWeekHeightOfMonth1(boolean isAllDay, View week1, View week2, int col1height1, int dayOfTheMonth) {
		if (isAllDay) {
			if (dayOfTheMonth == 3) {
				week1.setVisibility(View.VISIBLE);
				// Heights are written straight into the layout params, so each view must already
				// have them; for example, 600 with value 3 gives week1 a height of 200.
				week1.getLayoutParams().height=	col1height1/3;
				week2.setVisibility(View.GONE);
			} else if (dayOfTheMonth == 4) {
				week1.setVisibility(View.VISIBLE);
				week1.getLayoutParams().height=	col1height1/4;
				week2.setVisibility(View.VISIBLE);
				week2.getLayoutParams().height=	col1height1/4;
			} else {
				week1.setVisibility(View.GONE);
				week2.setVisibility(View.GONE);
			}
		} else {
			if (dayOfTheMonth == 5) {
				week1.setVisibility(View.VISIBLE);
				week1.getLayoutParams().height=	col1height1/5;
				week2.setVisibility(View.GONE);
			} else if (dayOfTheMonth == 6) {
				week1.setVisibility(View.VISIBLE);
				// With col1height1 600 and value 6, both rows get a height of 100.
				week1.getLayoutParams().height=	col1height1/6;
				week2.setVisibility(View.VISIBLE);
				week2.getLayoutParams().height=	col1height1/6;
			} else {
				week1.setVisibility(View.GONE);
				week2.setVisibility(View.GONE);
			}
		}
	}
}
