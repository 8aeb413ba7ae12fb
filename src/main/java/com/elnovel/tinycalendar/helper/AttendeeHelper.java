/*
 * Reads, inserts, updates and deletes rows of the system calendar provider's attendee table. Each
 * row maps to and from a DOAttendee through the same seven columns. Every instance method goes
 * through the ContentResolver captured by the Context constructor, so objects must be built with
 * that constructor before these methods are called. Read methods turn a cursor into a list, and
 * write methods build ContentValues from the object's getters and hand them to the provider. Most
 * failures are caught and printed rather than thrown, so callers see an empty list or no change
 * instead of an exception.
 */
package com.elnovel.tinycalendar.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Attendees;

import com.elnovel.tinycalendar.dataObject.DOAttendee;

import java.util.ArrayList;

/**
 * 日程参与者
 */
public class AttendeeHelper {
	/**
	 * Set only by the Context constructor, and used by every instance method here.
	 */
	private ContentResolver mContentResolver;
	private DOAttendee mDoAttendee;
	/**
	 * Replaced with a new list on each getAllAttendee call, so a list returned earlier is not
	 * changed by a later call.
	 */
	private ArrayList<DOAttendee> mList;

	public AttendeeHelper() {

	}

	public AttendeeHelper(Context context) {
		mContentResolver = context.getContentResolver();
		mList = new ArrayList<DOAttendee>();
	}

	/**
	 * 删除一个参与者
	 * 
	 * @param _id
	 *            参与者ID
	 */
	public void delAttendee(Long _id) {
		// Deletes by primary key. A provider error is printed and swallowed, so the caller cannot
		// tell whether a row was removed.
		try {
			mContentResolver.delete(Attendees.CONTENT_URI, "Attendees._id = ?",
					new String[] { _id + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询一个日程的所有参与者
	 * 
	 * @param event_id
	 *            日程ID
	 * @return ArrayList<DOAttendee> 数据列表
	 */
	public ArrayList<DOAttendee> getAllAttendee(Long event_id) {
		mList = new ArrayList<DOAttendee>();
		Cursor cursor = null;
		try {
			// Attendees.query filters the attendee table by the given event id, and a null
			// projection returns all columns. If it throws, the cursor stays null and the method
			// returns an empty list.
			cursor = Attendees.query(mContentResolver, event_id, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mDoAttendee = new DOAttendee();
				mDoAttendee.set_id(cursor.getLong(cursor
						.getColumnIndex(Attendees._ID)));
				mDoAttendee.setEvent_id(cursor.getLong(cursor
						.getColumnIndex(Attendees.EVENT_ID)));
				mDoAttendee.setAttendeeEmail(cursor.getString(cursor
						.getColumnIndex(Attendees.ATTENDEE_EMAIL)));
				mDoAttendee.setAttendeeName(cursor.getString(cursor
						.getColumnIndex(Attendees.ATTENDEE_NAME)));
				mDoAttendee.setAttendeeRelationship(cursor.getInt(cursor
						.getColumnIndex(Attendees.ATTENDEE_RELATIONSHIP)));
				mDoAttendee.setAttendeeStatus(cursor.getInt(cursor
						.getColumnIndex(Attendees.ATTENDEE_STATUS)));
				mDoAttendee.setAttendeeType(cursor.getInt(cursor
						.getColumnIndex(Attendees.ATTENDEE_TYPE)));
				mList.add(mDoAttendee);
			}
			cursor.close();
		}
		return mList;
	}

	public ArrayList<DOAttendee> getAllAttendeeList(Context context) {
		// Reads every attendee of every event, unlike getAllAttendee, which filters by one event
		// id. The list is local, so the shared field is untouched.
		ArrayList<DOAttendee> aList = new ArrayList<DOAttendee>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Attendees.CONTENT_URI, null, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DOAttendee doAttendee = new DOAttendee();
					doAttendee.set_id(cursor.getLong(cursor
							.getColumnIndex(Attendees._ID)));
					doAttendee.setEvent_id(cursor.getLong(cursor
							.getColumnIndex(Attendees.EVENT_ID)));
					doAttendee.setAttendeeEmail(cursor.getString(cursor
							.getColumnIndex(Attendees.ATTENDEE_EMAIL)));
					doAttendee.setAttendeeName(cursor.getString(cursor
							.getColumnIndex(Attendees.ATTENDEE_NAME)));
					doAttendee.setAttendeeRelationship(cursor.getInt(cursor
							.getColumnIndex(Attendees.ATTENDEE_RELATIONSHIP)));
					doAttendee
							.setAttendeeStatus(cursor.getInt(cursor
									.getColumnIndex(Attendees.ATTENDEE_STATUS)));
					doAttendee.setAttendeeType(cursor.getInt(cursor
							.getColumnIndex(Attendees.ATTENDEE_TYPE)));
					aList.add(doAttendee);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the cursor even when a column read throws midway; rows
			// read before the failure stay in the returned list.
			if (cursor != null) {
				cursor.close();
			}
		}
		return aList;
	}

	/**
	 * 添加一个参与者
	 * 
	 * @param att
	 *            参与者信息：需要设置exent_ID,name,email
	 */
	public void newAttendee(DOAttendee att) {
		// The _id column is left out, so the provider assigns the new row's id. Unlike the other
		// writers, errors from insert are not caught here and reach the caller.
		ContentValues cv = new ContentValues();
		cv.put(Attendees.EVENT_ID, att.getEvent_id());
		cv.put(Attendees.ATTENDEE_EMAIL, att.getAttendeeEmail());
		cv.put(Attendees.ATTENDEE_NAME, att.getAttendeeName());
		cv.put(Attendees.ATTENDEE_RELATIONSHIP,
				att.getAttendeeRelationship());
		cv.put(Attendees.ATTENDEE_STATUS, att.getAttendeeStatus());
		cv.put(Attendees.ATTENDEE_TYPE, att.getAttendeeType());
		mContentResolver.insert(Attendees.CONTENT_URI, cv);
	}

	/**
	 * 修改一个参与者的信息
	 * 
	 * @param att
	 *            the dataobject for the attendee 参与者信息：需要设置exent_ID,name,email
	 */
	public void upDateAttendee(DOAttendee att) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(Attendees.EVENT_ID, att.getEvent_id());
			cv.put(Attendees.ATTENDEE_EMAIL, att.getAttendeeEmail());
			cv.put(Attendees.ATTENDEE_NAME, att.getAttendeeName());
			cv.put(Attendees.ATTENDEE_RELATIONSHIP,
					att.getAttendeeRelationship());
			cv.put(Attendees.ATTENDEE_STATUS, att.getAttendeeStatus());
			cv.put(Attendees.ATTENDEE_TYPE, att.getAttendeeType());

			// All six columns, event id included, are written to the row whose _id matches
			// att.get_id(), not just the ones that changed.
			mContentResolver.update(Attendees.CONTENT_URI, cv, Attendees._ID
					+ " = ?", new String[] { att.get_id() + "" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
