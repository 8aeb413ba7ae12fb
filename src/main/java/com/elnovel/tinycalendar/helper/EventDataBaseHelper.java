/*
 * Wraps ContentResolver insert, update and delete on Events.CONTENT_URI. Each call first checks
 * both permissions and then swallows any exception. A caller therefore always gets a number back,
 * and -1 stands for no permission or failure alike. The helper keeps no state between calls, so
 * one instance or many behave the same.
 */
package com.elnovel.tinycalendar.helper;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract.Events;

import androidx.core.content.ContextCompat;

/**
 * Events of the phone's calendars (the Calendar Provider): insert, change and delete. Each call
 * needs both calendar permissions; without them nothing is done.
 */
public class EventDataBaseHelper {

	public EventDataBaseHelper() {
	}

	/**
	 * Write alone is not enough; both calendar permissions must be granted.
	 */
	private boolean hasPermission(Context mContent) {
		int checkSelfPermission = ContextCompat.checkSelfPermission(
				mContent, Manifest.permission.WRITE_CALENDAR);
		int checkSelfPermission2 = ContextCompat.checkSelfPermission(
				mContent, Manifest.permission.READ_CALENDAR);
		return checkSelfPermission == PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission2 == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 新建事件
	 *
	 * @return 新事件ID，失败返回-1
	 */
	public long insertEventForCalendar(Context mContent, ContentValues cv) {
		// Stays -1 when the permission check fails or anything in the try block throws.
		long result = -1;
		try {
			if (hasPermission(mContent)) {
				Uri resultUri = mContent.getContentResolver().insert(
						Events.CONTENT_URI, cv);
				// The returned URI ends in the new row's id, so ".../events/42" gives 42. A null
				// URI throws here, is caught, and the result stays -1.
				result = Long.parseLong(resultUri.getLastPathSegment());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 更改指定ID的事件
	 *
	 * @return 影响行数，失败返回-1
	 */
	public int modifyEventForCalendar(Context mContent, long id, ContentValues cv) {
		// Starting at -1 lets a caller tell "nothing was tried" apart from an update that matched
		// 0 rows.
		int _rows = -1;
		try {
			if (hasPermission(mContent)) {
				// Appending the id makes the URI address that one event, so no selection string is
				// needed.
				Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, id);
				_rows = mContent.getContentResolver().update(eventUri, cv, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _rows;
	}

	/**
	 * 删除指定ID的事件
	 *
	 * @return 影响行数，失败返回-1
	 */
	public int delEvents(Context mContent, long id) {
		int _rows = -1;
		try {
			if (hasPermission(mContent)) {
				Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, id);
				// Returns the count of deleted rows; an id that matches nothing gives 0, not -1.
				_rows = mContent.getContentResolver().delete(eventUri, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _rows;
	}

	/**
	 * Holds no open resources; kept for the callers that release the helper.
	 */
	public void dispone() {
	}
}
