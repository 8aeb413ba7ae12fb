/*
 * Manages calendars in the system calendar provider: it lists non-Google calendars and deletes,
 * updates or inserts calendar rows. Each method first checks that both READ_CALENDAR and
 * WRITE_CALENDAR are granted. If either is missing, it does nothing and returns its failure value,
 * which is -1 or an empty list. The listing also depends on app preferences: a switch enabling
 * local calendars, and a per-calendar visibility flag this code creates when it first sees a
 * calendar. Exceptions are swallowed, so each call returns a value instead of throwing.
 */
package com.elnovel.tinycalendar.helper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.dataObject.DOCalendar;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;

/**
 * google日历本地日历
 */
public class CalenDataBaseHelper {

	/**
	 * Marks the URI as coming from a sync adapter for the given account. The calendar provider
	 * requires this form, with account name and type, for inserting rows into the Calendars table.
	 */
	private Uri asSyncAdapter(Uri uri, String account, String accountType) {
		return uri.buildUpon()
				.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
						"true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME, account)
				.appendQueryParameter(Calendars.ACCOUNT_TYPE, accountType)
				.build();
	}

	/**
	 * 删除指定ID的日历
	 * 
	 * @param mContent
	 *            上下文
	 * @param calen_Id
	 *            日历ID
	 * @return 返回影响行数 成功返回1 ，失败返回-1
	 */
	public int delCalendarById(Context mContent, long calen_Id) {
		// Stays -1 when a permission is missing or the delete throws. Otherwise it holds the
		// provider's count of deleted rows, which is 0 if no calendar has that id.
		int _rows = -1;
		try {
			int checkSelfPermission = ContextCompat.checkSelfPermission(
					mContent, Manifest.permission.WRITE_CALENDAR);
			int checkSelfPermission2 = ContextCompat.checkSelfPermission(
					mContent, Manifest.permission.READ_CALENDAR);

			if (checkSelfPermission != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission2 != PackageManager.PERMISSION_GRANTED) {
			} else {
				_rows = mContent.getContentResolver().delete(
						Calendars.CONTENT_URI, Calendars._ID + " = ?",
						new String[] { calen_Id + "" });
			}
		} catch (Exception e) {
		}
		return _rows;
	}

	/**
	 * 查询所有本地日历
	 * 
	 * @param mContext
	 *            上下文
	 * @return 本地日历数组
	 */
	public ArrayList<DOCalendar> getAllLocalCalens(Context mContext) {
		ArrayList<DOCalendar> googleCalens = new ArrayList<DOCalendar>();
		SharedPreferences settingSP = Utils.getSp(mContext);

		int checkSelfPermission = ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.WRITE_CALENDAR);
		int checkSelfPermission2 = ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.READ_CALENDAR);

		if (checkSelfPermission != PackageManager.PERMISSION_GRANTED
				|| checkSelfPermission2 != PackageManager.PERMISSION_GRANTED) {
			return googleCalens;
		}
		// The "local_calendar_on" preference defaults to false, so until it is set no calendars
		// are returned, even with permissions granted.
		boolean calendarsSync = settingSP.getBoolean("local_calendar_on", false);
		if (!calendarsSync) {
			return googleCalens;
		}

		Uri CALEN_URI = Calendars.CONTENT_URI;
		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor query = null;
		try {
			// The selection drops rows whose account name equals the text "null" (what null + ""
			// yields) or whose account type is "com.google". The rest are ordered by account name,
			// then display name.
			query = contentResolver.query(
					CALEN_URI,
					null,
					Calendars.ACCOUNT_NAME + " !=?"
							+ " And " + Calendars.ACCOUNT_TYPE + " !=?  ",
					new String[] { null + "", "com.google" },
					Calendars.ACCOUNT_NAME + "," + Calendars.CALENDAR_DISPLAY_NAME);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed query yields an empty list rather than an exception.
			return googleCalens;
		}
		if (query != null) {
			while (query.moveToNext()) {
				DOCalendar doCalen = new DOCalendar();
				doCalen.set_id(query.getLong(query
						.getColumnIndex(Calendars._ID)));
				doCalen.setAccount_name(query.getString(query
						.getColumnIndex(Calendars.ACCOUNT_NAME)));
				doCalen.setAccount_type(query.getString(query
						.getColumnIndex(Calendars.ACCOUNT_TYPE)));
				doCalen.setName(query.getString(query
						.getColumnIndex(Calendars.NAME)));
				doCalen.setCalendar_displayName(query.getString(query
						.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME)));
				doCalen.setCalendar_color(query.getInt(query
						.getColumnIndex(Calendars.CALENDAR_COLOR)));
				doCalen.setCalendar_access_level(query.getInt(query
						.getColumnIndex(Calendars.CALENDAR_ACCESS_LEVEL)));
				doCalen.setOwnerAccount(query.getString(query
						.getColumnIndex(Calendars.OWNER_ACCOUNT)));
				doCalen.setVisible(query.getInt(query.getColumnIndex("visible")));
				doCalen.setSync_events(query.getInt(query.getColumnIndex(Calendars.SYNC_EVENTS)));
				doCalen.set_sync_id(query.getString(query.getColumnIndex(Calendars._SYNC_ID)));
				doCalen.setMaxReminders(query.getInt(query.getColumnIndex(Calendars.MAX_REMINDERS)));
				doCalen.setAllowedReminders(query.getString(query.getColumnIndex(Calendars.ALLOWED_REMINDERS)));
				doCalen.setCanModifyTimeZone(query.getInt(query.getColumnIndex(Calendars.CAN_MODIFY_TIME_ZONE)));
				doCalen.setCanOrganizerRespond(query.getInt(query.getColumnIndex(Calendars.CAN_ORGANIZER_RESPOND)));
				// Both markers are fixed at 1 for every calendar this method returns.
				doCalen.setItemType(1);
				doCalen.setLocalOrGoogle(1);
				// 判断是否为可显示日历 调整预设可显示日历
				if (!settingSP.contains(doCalen.get_id() + "-calendarID")) {
					settingSP.edit().putBoolean(doCalen.get_id() + "-calendarID", true).commit();
					doCalen.setVisible(1);
				} else {
					if (settingSP.getBoolean(doCalen.get_id() + "-calendarID", true)) {
						doCalen.setVisible(1);
					} else {
						doCalen.setVisible(0);
					}
				}
				// 添加日历
				googleCalens.add(doCalen);
			}
		}
		if (query != null) {
			query.close();
		}
		return googleCalens;
	}

	/**
	 * 更改指定ID的日历
	 * 
	 * @param mContent
	 *            上下文
	 * @param calen_Id
	 *            日历ID
	 * @param accountName
	 *            日历所属账号名
	 * @param accountType
	 *            日历所属账号类型
	 * @param cv
	 *            修改内容
	 * @return 成功返回1 ，失败返回-1
	 */
	public int modifyCalendarByID(Context mContent, long calen_Id,
			String accountName, String accountType, ContentValues cv) {
		// Returns the provider's count of updated rows, or -1 when a permission is missing or the
		// update throws.
		int _rows = -1;
		try {
			int checkSelfPermission = ContextCompat.checkSelfPermission(
					mContent, Manifest.permission.WRITE_CALENDAR);
			int checkSelfPermission2 = ContextCompat.checkSelfPermission(
					mContent, Manifest.permission.READ_CALENDAR);

			if (checkSelfPermission != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission2 != PackageManager.PERMISSION_GRANTED) {
			} else {
				// Appending the id to the URI makes the update target that single calendar without
				// a selection clause.
				Uri calendarUri = ContentUris.withAppendedId(
						Calendars.CONTENT_URI, calen_Id);
				_rows = mContent.getContentResolver().update(calendarUri, cv,
						null, null);
			}
		} catch (Exception e) {
		}
		return _rows;
	}

	/**
	 * 新建本地日历
	 * 
	 * @param mContent
	 *            上下文
	 * @param accountName
	 *            日历所属账号名
	 * @param accountType
	 *            日历所属账号类型
	 * @param cv
	 *            新建日历内容
	 * @return 日历ID
	 */
	public long insertCalendar(Context mContent, String accountName,
			String accountType, ContentValues cv) {
		long result = -1;
		try {
			int checkSelfPermission = ContextCompat.checkSelfPermission(
					mContent, Manifest.permission.WRITE_CALENDAR);
			int checkSelfPermission2 = ContextCompat.checkSelfPermission(
					mContent, Manifest.permission.READ_CALENDAR);

			if (checkSelfPermission != PackageManager.PERMISSION_GRANTED
					|| checkSelfPermission2 != PackageManager.PERMISSION_GRANTED) {
			} else {
				// The insert goes through the sync-adapter URI so the provider accepts the new
				// calendar under the given account name and type.
				Uri calendarUri = asSyncAdapter(Calendars.CONTENT_URI,
						accountName, accountType);
				Uri resultUri = mContent.getContentResolver().insert(
						calendarUri, cv);
				// The new id is the last path segment of the returned URI, so ".../calendars/12"
				// gives 12. A null URI or a non-numeric segment throws, leaving result at -1.
				result = Long.parseLong(resultUri.getLastPathSegment());
			}
		} catch (Exception e) {
		}
		return result;
	}

}
