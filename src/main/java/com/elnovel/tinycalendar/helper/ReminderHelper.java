/*
 * Reads and writes event reminders in the calendar provider's Reminders table through the
 * context's ContentResolver. A lookup returns one DOReminder for each row of a given event.
 * Insert, update and delete each build their own selection or values, then print and swallow any
 * exception, so callers get no sign that a call failed.
 */
package com.elnovel.tinycalendar.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Reminders;

import com.elnovel.tinycalendar.dataObject.DOReminder;

import java.util.ArrayList;

public class ReminderHelper {
	private ContentResolver mContentResolver;
	private DOReminder mDoReminder;
	/**
	 * Replaced by a new list on each getAllReminder call, so a list returned earlier is not
	 * changed by later lookups.
	 */
	private ArrayList<DOReminder> mList;
	public ReminderHelper(Context mContext){
		mContentResolver = mContext.getContentResolver();
		mList = new ArrayList<DOReminder>();
	}

	public void delReminder(Long re_Id) {
		
		try{
		// Matches one row by its _ID, with the id turned into a string for the selection argument.
		mContentResolver.delete(Reminders.CONTENT_URI, Reminders._ID + " = ?", new String[]{re_Id+""});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public ArrayList<DOReminder> getAllReminder(Long eventId) {
		Cursor query = null;
		mList = new ArrayList<DOReminder>();
		try{
		 // A null projection asks the provider for all columns; if the query throws, query stays
		 // null and the method returns an empty list.
		 query = Reminders.query(mContentResolver, eventId, null);
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (query != null) {
			while (query.moveToNext()) {
				// A new object is created for each row so that list entries do not share state.
				mDoReminder = new DOReminder();
				mDoReminder.set_id(query.getLong(query
						.getColumnIndex(Reminders._ID)));
				mDoReminder.setEvent_id(query.getLong(query
						.getColumnIndex(Reminders.EVENT_ID)));
				mDoReminder.setMinutes(query.getInt(query
						.getColumnIndex(Reminders.MINUTES)));
				mDoReminder.setMethod(query.getInt(query
						.getColumnIndex(Reminders.METHOD)));
				mList.add(mDoReminder);
			}
		
			// The cursor is closed only after every row has been copied into the list.
			query.close();}
		return mList;

	}

	public void newReminder(DOReminder doReminder) {
		ContentValues values = new ContentValues();
		values.put(Reminders.MINUTES, doReminder.getMinutes());
		values.put(Reminders.EVENT_ID, doReminder.getEvent_id());
		values.put(Reminders.METHOD, doReminder.getMethod());
		try{
			mContentResolver.insert(Reminders.CONTENT_URI, values);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void upDateReminder(DOReminder doReminder) {
		ContentValues values = new ContentValues();
		values.put(Reminders.MINUTES, doReminder.getMinutes());
		values.put(Reminders.EVENT_ID, doReminder.getEvent_id());
		values.put(Reminders.METHOD, doReminder.getMethod());
		try{
			// The event id is written too, so an update can move a reminder to another event; the
			// row is chosen by the DOReminder's _id.
			mContentResolver.update(Reminders.CONTENT_URI, values, Reminders._ID + " = ?", new String[]{ doReminder.get_id()+""});
			}catch (Exception e) {
				e.printStackTrace();
			}
		
	}

}
