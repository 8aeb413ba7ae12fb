/*
 * Static date helpers for month-name lookup, date comparison, month-end checks, day, month and
 * year differences, and Julian day numbers. Each method works only on its arguments, with no
 * shared state. Month indexes follow the Calendar convention, where 0 is January and 11 is
 * December. The offset methods differ in what they count: getDaysOffest counts whole elapsed
 * 24-hour spans, while getDayOffest counts calendar-date steps and ignores the time of day.
 */
package com.elnovel.tinycalendar.helper;

import android.content.Context;
import android.text.format.Time;

import com.elnovel.tinycalendar.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MonthHelper {

	/**
	 * 返回月份的全称
	 * 
	 * @return
	 */
	public static String getMonth2Show_all(Context context, int month) {
		String mont = "";

		// The zero-based Calendar month is shifted to 1–12 before the switch, so 0 gives January;
		// any value outside 0–11 matches no case and returns the empty string.
		int m = month + 1;
		switch (m) {
		case 1:
			mont = context.getString(R.string.january_label);
			break;
		case 2:
			mont = context.getString(R.string.february_label);
			break;
		case 3:
			mont = context.getString(R.string.march_label);
			break;
		case 4:
			mont = context.getString(R.string.april_label);
			break;
		case 5:
			mont = context.getString(R.string.may_all_label);
			break;
		case 6:
			mont = context.getString(R.string.june_label);
			break;
		case 7:
			mont = context.getString(R.string.july_label);
			break;
		case 8:
			mont = context.getString(R.string.august_label);
			break;
		case 9:
			mont = context.getString(R.string.september_label);
			break;
		case 10:
			mont = context.getString(R.string.october_label);
			break;
		case 11:
			mont = context.getString(R.string.november_label);
			break;
		case 12:
			mont = context.getString(R.string.december_label);
			break;
		}
		return mont;
	}

	/**
	 * 比较两个时间Calendar 是否相等
	 * 
	 * @param gc1
	 * @param gc2
	 * @return
	 */
	public static boolean GcEquals(GregorianCalendar gc1, GregorianCalendar gc2) {
		boolean b = false;
		// 先比较月
		if (gc1.get(Calendar.MONTH) == gc2.get(Calendar.MONTH)) {
			if (gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)) {
				if (gc1.get(Calendar.DAY_OF_MONTH) == gc2
						.get(Calendar.DAY_OF_MONTH)) {

					b = true;
				}
			}
		}

		return b;
	}

	/**
	 * 返回的月份前面 加"0"
	 * 
	 * @param month
	 * @return
	 */
	public static String getFormatDate(int month) {
		String ymd = "";

		// A single-digit value gets a leading zero, so 3 gives "03" and 0 gives "00", while 12
		// gives "12".
		if (month <= 9) {
			ymd = "0" + month;
		} else {
			ymd = "" + month;
		}
		return ymd;
	}

	/**
	 * 根据cal 计算是否在一个月中的最后一周
	 * 
	 * @param cal
	 * @return
	 */
	public static boolean getLastWeek(GregorianCalendar cal) {
		GregorianCalendar gc = (GregorianCalendar) cal.clone();

		// Moving forward one month, setting day 1 and then stepping back one day lands on the last
		// day of cal's month, keeping cal's time of day; for 10:00 on Jan 28 this gives 10:00 on
		// Jan 31.
		gc.add(GregorianCalendar.MONTH, 1);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		gc.add(GregorianCalendar.DAY_OF_MONTH, -1);

		GregorianCalendar gc_dayOf_beginTime = (GregorianCalendar) gc.clone();
		// The window is the last seven days of the month, not a calendar week: for January it
		// spans Jan 25 to Jan 31, both ends included by the equals checks below.
		gc_dayOf_beginTime.add(GregorianCalendar.DAY_OF_MONTH, -6);

		boolean b = (cal.before(gc) && cal.after(gc_dayOf_beginTime))
				|| gc_dayOf_beginTime.equals(cal) || gc.equals(cal);

		return b;
	}

	/**
	 * True when cal falls on the last day of its month.
	 */
	public static boolean isLastDay(GregorianCalendar cal) {
		return cal.get(GregorianCalendar.DAY_OF_MONTH) == cal.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
	}

	/**
	 * 返回cal所在月中最后一个星期day_of_week的日期
	 * 
	 * @param cal
	 */
	public static GregorianCalendar getLastWeekOnXX(GregorianCalendar cal,
			int day_of_week) {

		GregorianCalendar gc = (GregorianCalendar) cal.clone();

		gc.add(GregorianCalendar.MONTH, 1);
		gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
		gc.add(GregorianCalendar.DAY_OF_MONTH, -1);

		// aD uses Calendar numbering, from 1 for Sunday to 7 for Saturday.
		int aD = gc.get(GregorianCalendar.DAY_OF_WEEK);
		int cD = day_of_week - aD;

		// A positive difference would move past the month's end, so the target is instead taken
		// from the previous week. For example, if the last day is a Tuesday (3) and Friday (6) is
		// wanted, cD goes from 3 to -3 - 1 = -4, and Tuesday minus 4 days is the preceding Friday.
		if (cD > 0) {
			cD = -aD - (7 - day_of_week);
		}

		gc.add(GregorianCalendar.DAY_OF_MONTH, cD);

		return gc;
	}

	/**
	 * 根据月份column算出月的缩写
	 * 
	 * @param context
	 * @param column
	 * @return
	 */
	public static String getMonth2Show_abr(Context context, int column) {

		String mont = "";

		// Same zero-based indexing as getMonth2Show_all; an unmatched index returns "".
		switch (column + 1) {
		case 1:
			mont = context.getString(R.string.jan_label);
			break;
		case 2:
			mont = context.getString(R.string.feb_label);
			break;
		case 3:
			mont = context.getString(R.string.mar_label);
			break;
		case 4:
			mont = context.getString(R.string.apr_label);
			break;
		case 5:
			mont = context.getString(R.string.may_abr_label);
			break;
		case 6:
			mont = context.getString(R.string.jun_label);
			break;
		case 7:
			mont = context.getString(R.string.jul_label);
			break;
		case 8:
			mont = context.getString(R.string.aug_label);
			break;
		case 9:
			mont = context.getString(R.string.sep_label);
			break;
		case 10:
			mont = context.getString(R.string.oct_label);
			break;
		case 11:
			mont = context.getString(R.string.nov_label);
			break;
		case 12:
			mont = context.getString(R.string.dec_label);
			break;
		}

		return mont;
	}

	/**
	 * 返回月份的大写全称
	 * 
	 * @param month
	 * @return
	 */
	public static String getMonthUp2Show_all(Context context, int month) {
		String mont = "";

		int m = month + 1;
		// Same zero-based mapping as getMonth2Show_all, but reads the upper-case resource strings.
		switch (m) {
		case 1:
			mont = context.getString(R.string.JANUARY_label);
			break;
		case 2:
			mont = context.getString(R.string.FEBRUARY_label);
			break;
		case 3:
			mont = context.getString(R.string.MARCH_label);
			break;
		case 4:
			mont = context.getString(R.string.APRIL_label);
			break;
		case 5:
			mont = context.getString(R.string.MAY_all_label);
			break;
		case 6:
			mont = context.getString(R.string.JUNE_label);
			break;
		case 7:
			mont = context.getString(R.string.JULY_label);
			break;
		case 8:
			mont = context.getString(R.string.AUGUST_label);
			break;
		case 9:
			mont = context.getString(R.string.SEPTEMBER_label);
			break;
		case 10:
			mont = context.getString(R.string.OCTOBER_label);
			break;
		case 11:
			mont = context.getString(R.string.NOVEMBER_label);
			break;
		case 12:
			mont = context.getString(R.string.DECEMBER_label);
			break;
		}
		return mont;
	}

	/**
	 * 传入开始时间和结束时间，返回日期差 gc_bt <= gc_et
	 * 
	 * @param gc_bt
	 * @param gc_et
	 * @return
	 */
	public static int getDaysOffest(GregorianCalendar gc_bt,
			GregorianCalendar gc_et) {

		int days = 0;

		long dayLong = gc_et.getTimeInMillis() - gc_bt.getTimeInMillis();

		// Integer division truncates toward zero, so 36 hours apart gives 1 and a negative span
		// gives a negative count.
		days = (int) (dayLong / (1000 * 60 * 60 * 24));

		return days;
	}

	/**
	 * 传入开始时间和结束时间，返回年份差 bt_time <= et_time
	 * 
	 * @param bt_time
	 * @param et_time
	 * @return
	 */
	public static int getYearsOffest(GregorianCalendar bt_time,
			GregorianCalendar et_time) {

		int year_bt = bt_time.get(Calendar.YEAR);

		// Only the year fields are compared, so Dec 31, 2020 to Jan 1, 2021 gives 1.
		return et_time.get(Calendar.YEAR) - year_bt;
	}

	/**
	 * 传入开始时间和结束时间，返回月份差 bt_time <= et_time
	 * 
	 * @param bt_time
	 * @param et_time
	 * @return
	 */
	public static int getMonthsOffest(GregorianCalendar bt_time,
			GregorianCalendar et_time) {

		// Each date becomes a running month count of year*12+month. Nov 2020 (2020*12+10) to Feb
		// 2021 (2021*12+1) gives 3; days are ignored.
		int months_bt = bt_time.get(Calendar.YEAR) * 12
				+ bt_time.get(Calendar.MONTH);
		int months_et = et_time.get(Calendar.YEAR) * 12
				+ et_time.get(Calendar.MONTH);

		return months_et - months_bt;
	}

	/**
	 * 传入开始时间和结束时间，返回月份差 bt_time <= et_time
	 * 
	 * @param bt_time
	 * @param et_time
	 * @return
	 */
	public static Integer getMonthOffest(GregorianCalendar bt_time,
			GregorianCalendar et_time) {

		GregorianCalendar calendar = (GregorianCalendar) bt_time.clone();

		int month = 0;

		// Steps a copy of bt_time one month at a time toward et_time until the year and month
		// match, counting down when bt_time is later. The result equals getMonthsOffest, but the
		// work grows with the gap.
		while (true) {

			if (bt_time.after(et_time)) {

				if (calendar.get(Calendar.YEAR) == et_time.get(Calendar.YEAR)
						&& calendar.get(Calendar.MONTH) == et_time
								.get(Calendar.MONTH)) {

					break;
				}
				month--;
				calendar.add(Calendar.MONTH, -1);
			} else {

				if (calendar.get(Calendar.YEAR) == et_time.get(Calendar.YEAR)
						&& calendar.get(Calendar.MONTH) == et_time
								.get(Calendar.MONTH)) {

					break;
				}
				month++;
				calendar.add(Calendar.MONTH, 1);

			}
		}

		return month;
	}

	/**
	 * 传入两个时间，返回两者相差的天数（绝对值）
	 * 
	 * @param ed_time
	 * @param bt_time
	 * @return
	 */
	public static int getDayOffest(long ed_time, long bt_time) {

		GregorianCalendar gc_a = new GregorianCalendar();
		gc_a.setTimeInMillis(ed_time);

		GregorianCalendar gc_b = new GregorianCalendar();
		gc_b.setTimeInMillis(bt_time);

		// Walks a copy of the first instant one date at a time in the default time zone until the
		// year, month and day match. The answer counts date boundaries, so 23:00 to 01:00 the next
		// day gives 1.
		int day = 0;// 结果

		if (gc_a.before(gc_b)) {// a时间要小于b时间
			GregorianCalendar gc_temp = (GregorianCalendar) gc_a.clone();
			// 当前日历
			while (true) {
				if (gc_temp.get(Calendar.YEAR) == gc_b.get(Calendar.YEAR)
						&& gc_temp.get(Calendar.MONTH) == gc_b
								.get(Calendar.MONTH)
						&& gc_temp.get(Calendar.DAY_OF_MONTH) == gc_b
								.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				gc_temp.add(Calendar.DAY_OF_MONTH, 1);// 逐渐增加时间
				day++;
			}
		} else {// a 时间 >= b 时间
			GregorianCalendar gc_temp = (GregorianCalendar) gc_a.clone();
			// 当前日历
			while (true) {
				if (gc_temp.get(Calendar.YEAR) == gc_b.get(Calendar.YEAR)
						&& gc_temp.get(Calendar.MONTH) == gc_b
								.get(Calendar.MONTH)
						&& gc_temp.get(Calendar.DAY_OF_MONTH) == gc_b
								.get(Calendar.DAY_OF_MONTH)) {
					break;
				}
				gc_temp.add(Calendar.DAY_OF_MONTH, -1);
				day--;
			}
		}
		// The backward branch counts negatively, so abs makes the result independent of argument
		// order.
		return Math.abs(day);
	}

	/**
	 * 根据传入的时间和时区计算儒略日，时区为空时返回0
	 * 
	 * @param l_time
	 * @param str_tz
	 * @return
	 */
	public static int getJulianDay(long l_time, String str_tz) {

		int julianDay = 0;
		if (str_tz != null) {
			GregorianCalendar gc = new GregorianCalendar(
					TimeZone.getTimeZone(str_tz));
			gc.setTimeInMillis(l_time);

			// The Time set in the same zone provides gmtoff, the UTC offset in seconds for that
			// instant (daylight saving included), which getJulianDay needs to find the local date.
			Time time = new Time(str_tz);
			time.set(gc.getTimeInMillis());
			long gmtoff = time.gmtoff;

			julianDay = Time.getJulianDay(gc.getTimeInMillis(), gmtoff);

		}
		return julianDay;
	}

}
