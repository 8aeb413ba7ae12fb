/*
 * Maps the device's date and time settings to small integer codes. Date order becomes 0 (day
 * first), 1 (month first) or 2 (year first). Clock style becomes 0 (12-hour) or 1 (24-hour), with
 * an app preference taking priority over the system setting.
 */
package com.elnovel.tinycalendar.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

/**
 * 日期格式帮助
 */
public class DateFormatHelper {

	/**
	 * 获取所在地的日期格式 返回值为- 0:日月年 1:月日年 2:年月日
	 * 
	 * @param context
	 *            上下文
	 * @return 0:日月年 1:月日年 2:年月日
	 */
	public static int findDateFormatBySettings(Context context) {
		try {
			String dataFormatString = Settings.System.getString(
					context.getContentResolver(),
					Settings.System.DATE_FORMAT);
			// With no system date format, the order comes from getDateFormatOrder. After
			// lowercasing, the position of "d" is the code: "dmy" gives 0, "mdy" 1, "ymd" 2.
			if (TextUtils.isEmpty(dataFormatString)) {
				char[] dataFomartChar = DateFormat.getDateFormatOrder(context);
				Log.i("month", String.valueOf(dataFomartChar).toLowerCase());
				return String.valueOf(dataFomartChar).toLowerCase().indexOf("d");
			}
			String dataFormat = dataFormatString.toLowerCase();
			Log.i("month", dataFormat);
			// Only the start and end are checked: "dd-mm-yyyy" gives 0, "yyyy-mm-dd" gives 2, and
			// anything else, such as "mm/dd/yyyy", falls to 1.
			if (dataFormat.startsWith("dd")) {
				Log.i("month", "返回0");
				return 0;
			} else {
				if (dataFormat.endsWith("dd")) {
					Log.i("month", "返回2");
					return 2;
				} else {
					Log.i("month", "返回1");
					return 1;
				}
			}
		} catch (Exception e) {
			// Any exception while reading the setting ends in 1, month first.
			e.printStackTrace();
			return 1;
		}
	}

	public static int findTimeFormatBySettings(Context context) {
		SharedPreferences mSharedPreferences = context
				.getSharedPreferences(context.getPackageName()
						+ "_preferences", Context.MODE_MULTI_PROCESS);
		try {
			String getDateFormatString = mSharedPreferences.getString(
					"preferences_format_time", "");
			// When the system 12/24 value is "24" the result is 1, otherwise 0. A null system
			// value throws inside the try and reaches the catch, which also gives 0.
			if (getDateFormatString.equals("")) {// 如果没有配置，使用系统设置
				String getTimeFormatString = Settings.System.getString(
						context.getContentResolver(),
						Settings.System.TIME_12_24);
				if (getTimeFormatString.equals("24")) {
					return 1;
				} else {
					return 0;
				}

			} else {
				// A stored value is parsed directly; non-numeric text also ends in the catch with
				// 0.
				return Integer.parseInt(getDateFormatString);
			}
		} catch (Exception e) {
			Log.i("AccessDateFormat", "读取不到12小时还是24小时制,android默认的是12小时制"
					+ e.getMessage());
			return 0;
		}
	}
}
