/*
 * Turns a first-day-of-week setting string ("Sunday" to "Saturday") into the forms the calendar
 * needs. These are a 1..7 day number, a 0..6 recurrence index, header label rows rotated to start
 * on that day, single day names, bit flags, a BYDAY list and week-of-year numbers. Every method is
 * static and keeps no state; the label methods read Android string resources through the Context
 * passed in. Matching uses case-sensitive equals, so "monday" counts as unmatched. Unmatched
 * strings fall back to Sunday in the numeric mappers but leave the label arrays null.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.dataObject.DOWeekTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WeekHelper
{
	/**
	 * Returns the value of java.util.Calendar's SUNDAY (1) to SATURDAY (7) constants, so
	 * "Wednesday" gives 4; any unmatched string returns 1, the same as "Sunday".
	 */
	public static int getFirstDayOfWeek2Compute(String firstdayOfWeek)
	{
		if (firstdayOfWeek.equals("Sunday"))
		{
			return 1;
		}
		else if (firstdayOfWeek.equals("Monday"))
		{
			return 2;
		}
		else if (firstdayOfWeek.equals("Tuesday"))
		{
			return 3;
		}
		else if (firstdayOfWeek.equals("Wednesday"))
		{
			return 4;
		}
		else if (firstdayOfWeek.equals("Thursday"))
		{
			return 5;
		}
		else if (firstdayOfWeek.equals("Friday"))
		{
			return 6;
		}
		else if (firstdayOfWeek.equals("Saturday"))
		{
			return 7;
		}
		else
			return 1;
	}
	/**
	 * Rotates the seven short resource labels so index 0 is the chosen first day, and records
	 * which column holds s6_label (satPosition) and which holds s7_label (sunPosition). With
	 * first-day index f (Sunday=0), satPosition is (6 - f) mod 7 and sunPosition is (7 - f) mod 7;
	 * for "Tuesday", f=2 gives 4 and 5.
	 */
	public static DOWeekTitle getFirstDayOfWeek2Show(Context mContext, String firstdayOfWeek)
	{
		String[] weekDaylabels = null;
		// These defaults (6 and 1) survive only when no branch matches; the returned title then
		// has null text.
		int tempSatPosition = 6;
		int tempSunPosition = 1;

		if (firstdayOfWeek.equals("Sunday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.s7_label), mContext.getString(R.string.m_label), mContext.getString(R.string.t2_label), mContext.getString(R.string.w_label), mContext.getString(R.string.t4_label), mContext.getString(R.string.f_label), mContext.getString(R.string.s6_label) };

			tempSatPosition = 6;
			tempSunPosition = 0;
		}
		else if (firstdayOfWeek.equals("Monday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.m_label), mContext.getString(R.string.t2_label), mContext.getString(R.string.w_label), mContext.getString(R.string.t4_label), mContext.getString(R.string.f_label), mContext.getString(R.string.s6_label), mContext.getString(R.string.s7_label) };

			tempSatPosition = 5;
			tempSunPosition = 6;
		}
		else if (firstdayOfWeek.equals("Tuesday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.t2_label), mContext.getString(R.string.w_label), mContext.getString(R.string.t4_label), mContext.getString(R.string.f_label), mContext.getString(R.string.s6_label), mContext.getString(R.string.s7_label), mContext.getString(R.string.m_label) };

			tempSatPosition = 4;
			tempSunPosition = 5;
		}
		else if (firstdayOfWeek.equals("Wednesday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.w_label), mContext.getString(R.string.t4_label), mContext.getString(R.string.f_label), mContext.getString(R.string.s6_label), mContext.getString(R.string.s7_label), mContext.getString(R.string.m_label), mContext.getString(R.string.t2_label) };

			tempSatPosition = 3;
			tempSunPosition = 4;
		}
		else if (firstdayOfWeek.equals("Thursday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.t4_label), mContext.getString(R.string.f_label), mContext.getString(R.string.s6_label), mContext.getString(R.string.s7_label), mContext.getString(R.string.m_label), mContext.getString(R.string.t2_label), mContext.getString(R.string.w_label) };

			tempSatPosition = 2;
			tempSunPosition = 3;
		}
		else if (firstdayOfWeek.equals("Friday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.f_label), mContext.getString(R.string.s6_label), mContext.getString(R.string.s7_label), mContext.getString(R.string.m_label), mContext.getString(R.string.t2_label), mContext.getString(R.string.w_label), mContext.getString(R.string.t4_label) };

			tempSatPosition = 1;
			tempSunPosition = 2;
		}
		else if (firstdayOfWeek.equals("Saturday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.s6_label), mContext.getString(R.string.s7_label), mContext.getString(R.string.m_label), mContext.getString(R.string.t2_label), mContext.getString(R.string.w_label), mContext.getString(R.string.t4_label), mContext.getString(R.string.f_label) };

			tempSatPosition = 0;
			tempSunPosition = 1;
		}

		// A new DOWeekTitle is built on each call, so callers never share one instance.
		DOWeekTitle week = new DOWeekTitle();
		week.setText(weekDaylabels);
		week.setSatPosition(tempSatPosition);
		week.setSunPosition(tempSunPosition);

		return week;
	}
	/**
	 * Same rotation as the methods around it, but with fixed English uppercase labels that ignore
	 * the device language, since no Context is used; unmatched input returns null.
	 */
	public static String[] getFirstDayOfWeekPDF(String firstdayOfWeek)
	{
		String[] weekDaylabels = null;

		if (firstdayOfWeek.equals("Sunday"))
		{
			weekDaylabels = new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

		}
		else if (firstdayOfWeek.equals("Monday"))
		{
			weekDaylabels = new String[] { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };

		}
		else if (firstdayOfWeek.equals("Tuesday"))
		{
			weekDaylabels = new String[] { "TUE", "WED", "THU", "FRI", "SAT", "SUN", "MON" };

		}
		else if (firstdayOfWeek.equals("Wednesday"))
		{
			weekDaylabels = new String[] { "WED", "THU", "FRI", "SAT", "SUN", "MON", "TUE" };

		}
		else if (firstdayOfWeek.equals("Thursday"))
		{
			weekDaylabels = new String[] { "THU", "FRI", "SAT", "SUN", "MON", "TUE", "WED" };

		}
		else if (firstdayOfWeek.equals("Friday"))
		{
			weekDaylabels = new String[] { "FRI", "SAT", "SUN", "MON", "TUE", "WED", "THU" };

		}
		else if (firstdayOfWeek.equals("Saturday"))
		{
			weekDaylabels = new String[] { "SAT", "SUN", "MON", "TUE", "WED", "THU", "FRI" };

		}
		return weekDaylabels;
	}
	/**
	 * Localized counterpart of getFirstDayOfWeekPDF: identical order for each start day, with each
	 * label read from the *_label resource of the same name; unmatched input returns null.
	 */
	public static String[] getFirstDayOfWeekShow(Context mContext, String firstdayOfWeek)
	{
		String[] weekDaylabels = null;
		if (firstdayOfWeek.equals("Sunday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.SUN_label), mContext.getString(R.string.MON_label), mContext.getString(R.string.TUE_label), mContext.getString(R.string.WED_label), mContext.getString(R.string.THU_label), mContext.getString(R.string.FRI_label), mContext.getString(R.string.SAT_label) };

		}
		else if (firstdayOfWeek.equals("Monday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.MON_label), mContext.getString(R.string.TUE_label), mContext.getString(R.string.WED_label), mContext.getString(R.string.THU_label), mContext.getString(R.string.FRI_label), mContext.getString(R.string.SAT_label), mContext.getString(R.string.SUN_label) };

		}
		else if (firstdayOfWeek.equals("Tuesday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.TUE_label), mContext.getString(R.string.WED_label), mContext.getString(R.string.THU_label), mContext.getString(R.string.FRI_label), mContext.getString(R.string.SAT_label), mContext.getString(R.string.SUN_label), mContext.getString(R.string.MON_label) };

		}
		else if (firstdayOfWeek.equals("Wednesday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.WED_label), mContext.getString(R.string.THU_label), mContext.getString(R.string.FRI_label), mContext.getString(R.string.SAT_label), mContext.getString(R.string.SUN_label), mContext.getString(R.string.MON_label), mContext.getString(R.string.TUE_label) };

		}
		else if (firstdayOfWeek.equals("Thursday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.THU_label), mContext.getString(R.string.FRI_label), mContext.getString(R.string.SAT_label), mContext.getString(R.string.SUN_label), mContext.getString(R.string.MON_label), mContext.getString(R.string.TUE_label), mContext.getString(R.string.WED_label) };

		}
		else if (firstdayOfWeek.equals("Friday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.FRI_label), mContext.getString(R.string.SAT_label), mContext.getString(R.string.SUN_label), mContext.getString(R.string.MON_label), mContext.getString(R.string.TUE_label), mContext.getString(R.string.WED_label), mContext.getString(R.string.THU_label) };

		}
		else if (firstdayOfWeek.equals("Saturday"))
		{
			weekDaylabels = new String[] { mContext.getString(R.string.SAT_label), mContext.getString(R.string.SUN_label), mContext.getString(R.string.MON_label), mContext.getString(R.string.TUE_label), mContext.getString(R.string.WED_label), mContext.getString(R.string.THU_label), mContext.getString(R.string.FRI_label) };

		}
		return weekDaylabels;
	}

	// 重复规则使用的首天序号(0:SUN...6:SAT)
	public static int getRecurrenFirstDayOfWeek2Compute(String firstdayOfWeek)
	{
		if (firstdayOfWeek.equals("Sunday"))
		{
			return 0;
		}
		else if (firstdayOfWeek.equals("Monday"))
		{
			return 1;
		}
		else if (firstdayOfWeek.equals("Tuesday"))
		{
			return 2;
		}
		else if (firstdayOfWeek.equals("Wednesday"))
		{
			return 3;
		}
		else if (firstdayOfWeek.equals("Thursday"))
		{
			return 4;
		}
		else if (firstdayOfWeek.equals("Friday"))
		{
			return 5;
		}
		else if (firstdayOfWeek.equals("Saturday"))
		{
			return 6;
		}
		else
			return 0;
	}

	// 获取星期对应的标志位
	public static int[] getWeek(int pos)
	{
		int[] days = new int[1];
		switch (pos)
		{
			case 1:
				days[0] = 65536;
				break;
			case 2:
				days[0] = 131072;
				break;
			case 3:
				days[0] = 262144;
				break;
			case 4:
				days[0] = 524288;
				break;
			case 5:
				days[0] = 1048576;
				break;
			case 6:
				days[0] = 2097152;
				break;
			case 7:
				days[0] = 4194304;
				break;
			default:
				days[0] = 4194304;
				break;

		}
		return days;
	}

	// 获取具体星期名称
	public static String getWeek2Show_abr(Context mContext, int pos)
	{
		String dayofWeek = "";
		switch (pos)
		{
			case 1:
				dayofWeek = mContext.getString(R.string.sun_label);
				break;
			case 2:
				dayofWeek = mContext.getString(R.string.mon_label);
				break;
			case 3:
				dayofWeek = mContext.getString(R.string.tue_label);
				break;
			case 4:
				dayofWeek = mContext.getString(R.string.wed_label);
				break;
			case 5:
				dayofWeek = mContext.getString(R.string.thu_label);
				break;
			case 6:
				dayofWeek = mContext.getString(R.string.fri_label);
				break;
			case 7:
				dayofWeek = mContext.getString(R.string.sat_label);
				break;
		}
		return dayofWeek;
	}

	// 获取具体星期名称
	public static String getWeek2Show_abr1(Context mContext, int pos)
	{
		String dayofWeek = "";
		switch (pos)
		{
			case 1:
				dayofWeek = mContext.getString(R.string.s7_label);
				break;
			case 2:
				dayofWeek = mContext.getString(R.string.m_label);
				break;
			case 3:
				dayofWeek = mContext.getString(R.string.t2_label);
				break;
			case 4:
				dayofWeek = mContext.getString(R.string.w_label);
				break;
			case 5:
				dayofWeek = mContext.getString(R.string.t4_label);
				break;
			case 6:
				dayofWeek = mContext.getString(R.string.f_label);
				break;
			case 7:
				dayofWeek = mContext.getString(R.string.s6_label);
				break;
		}
		return dayofWeek;
	}

	// 获取具体星期名称(所有)
	public static String getWeek2Show_all(Context mContext, int pos)
	{
		String dayofWeek = "";
		switch (pos)
		{
			case 1:
				dayofWeek = mContext.getString(R.string.sunday_label);
				break;
			case 2:
				dayofWeek = mContext.getString(R.string.monday_label);
				break;
			case 3:
				dayofWeek = mContext.getString(R.string.tuesday_label);
				break;
			case 4:
				dayofWeek = mContext.getString(R.string.wednesday_label);
				break;
			case 5:
				dayofWeek = mContext.getString(R.string.thursday_label);
				break;
			case 6:
				dayofWeek = mContext.getString(R.string.friday_label);
				break;
			case 7:
				dayofWeek = mContext.getString(R.string.saturday_label);
				break;
		}
		return dayofWeek;
	}

	// 获取具体星期名称(底部)
	public static String getWeek2Show_bootom_abr(Context mContext, int pos)
	{
		String dayofWeek = "";
		switch (pos)
		{
			case 1:
				dayofWeek = mContext.getString(R.string.SUN_label);
				break;
			case 2:
				dayofWeek = mContext.getString(R.string.MON_label);
				break;
			case 3:
				dayofWeek = mContext.getString(R.string.TUE_label);
				break;
			case 4:
				dayofWeek = mContext.getString(R.string.WED_label);
				break;
			case 5:
				dayofWeek = mContext.getString(R.string.THU_label);
				break;
			case 6:
				dayofWeek = mContext.getString(R.string.FRI_label);
				break;
			case 7:
				dayofWeek = mContext.getString(R.string.SAT_label);
				break;
		}
		return dayofWeek;
	}

	/**
	 * repeat_dayofWeek is scanned for the digits 0 (Sunday) to 6 (Saturday), and each digit found
	 * adds one two-letter iCalendar day code. Output is always in SU..SA order, whatever the input
	 * order, and a repeated digit adds its code once. For example, "531" yields "MO,WE,FR". Other
	 * characters are ignored, and input with none of these digits yields "".
	 */
	public static String getWeekBYDAYRule(Activity parent, String repeat_dayofWeek)
	{
		ArrayList<String> weekRules = new ArrayList<String>();
		if (repeat_dayofWeek.contains("0"))
		{
			weekRules.add("SU");
		}
		if (repeat_dayofWeek.contains("1"))
		{
			weekRules.add("MO");
		}
		if (repeat_dayofWeek.contains("2"))
		{
			weekRules.add("TU");
		}
		if (repeat_dayofWeek.contains("3"))
		{
			weekRules.add("WE");
		}
		if (repeat_dayofWeek.contains("4"))
		{
			weekRules.add("TH");
		}
		if (repeat_dayofWeek.contains("5"))
		{
			weekRules.add("FR");
		}
		if (repeat_dayofWeek.contains("6"))
		{
			weekRules.add("SA");
		}
		String retWeek = "";
		for (int i = 0; i < weekRules.size(); i++)
		{
			// A comma follows every code but the last, so the list never has a trailing separator.
			if (i != weekRules.size() - 1)
			{
				retWeek = retWeek + weekRules.get(i) + ",";
			}
			else
			{
				retWeek = retWeek + weekRules.get(i);
			}
		}
		return retWeek;
	}

	/**
	 * 根据dates的大小，返回日历中的每星期表头日次 按照首天的不同
	 */
	public static String[] weekSumBySize(ArrayList<GregorianCalendar> dates2)
	{

		String[] weekLabels2;
		switch (dates2.size())
		{
			case 28:
				weekLabels2 = new String[] { "" + dates2.get(0).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(7).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(14).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(21).get(GregorianCalendar.WEEK_OF_YEAR) };
				break;
			case 35:
				weekLabels2 = new String[] { "" + dates2.get(0).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(7).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(14).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(21).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(28).get(GregorianCalendar.WEEK_OF_YEAR) };
				break;
			case 42:
				weekLabels2 = new String[] { "" + dates2.get(0).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(7).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(14).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(21).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(28).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(35).get(GregorianCalendar.WEEK_OF_YEAR) };
				break;
			default:
				// Any other size is logged and read as four rows, which still needs at least 22
				// dates or get(21) throws.
				Log.e("WeekHelper", "计算周数出现错误！！");
				weekLabels2 = new String[] { "" + dates2.get(0).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(7).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(14).get(GregorianCalendar.WEEK_OF_YEAR), "" + dates2.get(21).get(GregorianCalendar.WEEK_OF_YEAR) };
				break;
		}

		return weekLabels2;
	}

	/**
	 * Returns the "ww" week number under Locale.UK's Monday-start week rules, shifting the date so
	 * the whole displayed row maps to one Monday-based week.
	 */
	public static int getWeekNumber(GregorianCalendar mSelectedDate)
	{
		String str = "";
		SimpleDateFormat fmt = new SimpleDateFormat("ww", Locale.UK);

		int weeknum = 1;
		if (mSelectedDate.getFirstDayOfWeek() == 1)
		{// 首天为星期日
			// Clone first so add() does not move the caller's selected date.
			GregorianCalendar tempWeek = (GregorianCalendar) mSelectedDate.clone();
			tempWeek.add(Calendar.DAY_OF_YEAR, 1);
			str = fmt.format(tempWeek.getTime()) + "";
			weeknum = Integer.parseInt(str);
		}
		else if (mSelectedDate.getFirstDayOfWeek() == 7)// 首天为星期六
		{
			GregorianCalendar tempWeek = (GregorianCalendar) mSelectedDate.clone();
			tempWeek.add(Calendar.DAY_OF_YEAR, 2);
			str += fmt.format(tempWeek.getTime());
			weeknum = Integer.parseInt(str);
		}
		else
		{
			str += fmt.format(mSelectedDate.getTime());
			weeknum = Integer.parseInt(str);

		}
		return weeknum;
	}
}
