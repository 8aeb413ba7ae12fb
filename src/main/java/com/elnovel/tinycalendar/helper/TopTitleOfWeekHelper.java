/*
 * Fills the seven header TextViews column0 to column6 found under a given view, with one method
 * for month layouts and one for week layouts. The month method gives all seven columns the same
 * width and colours up to two chosen indices differently when the height value is 3, 4 or 5. The
 * week method shows only as many columns as there are days displayed. It labels each with its day
 * of month and short weekday name, and colours today, weekends and other days by the light or dark
 * theme preference.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.elnovel.tinycalendar.MyApplication;
import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.utils.FontUtils;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TopTitleOfWeekHelper {

	/**
	 * weeksOfYear needs at least seven labels, one for each column in order.
	 */
	public static void initWeeksOfMonth(int thisIndexOfWeek,
			int thisIndexOfWeek2, Context context, int widgetHight,
			View dividerLine, String[] weeksOfYear, float width, int height,
			int colorCommon, int colorSPC) {
		TextView tview1, tview2, tview3, tview4, tview5, tview6, tview0;
		ArrayList<TextView> listTextView = new ArrayList<TextView>();

		tview0 = (TextView) dividerLine.findViewById(R.id.column0);
		tview1 = (TextView) dividerLine.findViewById(R.id.column1);
		tview2 = (TextView) dividerLine.findViewById(R.id.column2);
		tview3 = (TextView) dividerLine.findViewById(R.id.column3);
		tview4 = (TextView) dividerLine.findViewById(R.id.column4);
		tview5 = (TextView) dividerLine.findViewById(R.id.column5);
		tview6 = (TextView) dividerLine.findViewById(R.id.column6);

		listTextView.add(tview0);
		listTextView.add(tview1);
		listTextView.add(tview2);
		listTextView.add(tview3);
		listTextView.add(tview4);
		listTextView.add(tview5);
		listTextView.add(tview6);
		for (int i = 0; i < listTextView.size(); i++) {
			// Each column is (width - 4dp) / 7, cut to an int; for width 724 on a screen where 4dp
			// is 8px, that is 716 / 7 = 102.
			listTextView.get(i).setWidth(
					(int) ((width - Utils.dp2px(context, 4)) / 7));
			listTextView.get(i).setHeight(height);
			listTextView.get(i).setText(weeksOfYear[i]);
			FontUtils.setTextSizeFor12(listTextView.get(i), MyApplication.fontSize);
			// An index outside 0..6 highlights nothing, and any other widgetHight value leaves
			// every column in colorCommon.
			if (widgetHight == 4 || widgetHight == 3 || widgetHight == 5) {
				if (i == thisIndexOfWeek || i == thisIndexOfWeek2)
					listTextView.get(i).setTextColor(colorSPC);
				else
					listTextView.get(i).setTextColor(colorCommon);
			}else{
				listTextView.get(i).setTextColor(colorCommon);
			}

		}
	}

	/**
	 * Columns 0 and 1 are always filled, so weeksGresOfWeek needs at least max(2, WeekDisplay)
	 * dates.
	 */
	public static void initWeeksOfWeek(int WeekDisplay, Activity activity,
			ArrayList<GregorianCalendar> weeksGresOfWeek, View dividerLine,
			Typeface typeFace, int width, int height) {
		Resources resources = activity.getResources();
		SharedPreferences sp = activity.getSharedPreferences(
				activity.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS);
		// Theme value "1" means dark; any other value, including the default "0", means light.
		String theme6 = sp.getString("preferences_default_theme", "0");
		boolean dark = theme6.equals("1");
		int color = resources.getColor(R.color.nav_selected_tv_color);
		int maincolor = resources.getColor(R.color.main_text_color_dark);
		if (!dark) {
			// Today's colour is the selected nav colour in the dark theme, replaced here by the
			// plain nav colour in the light theme.
			color = resources.getColor(R.color.nav_tv_color);
		}
		TextView tview1, tview2, tview3, tview4, tview5, tview6, tview0;
		GregorianCalendar today =  new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(activity)));;
		ArrayList<TextView> listTextView = new ArrayList<TextView>();

		tview0 = (TextView) dividerLine.findViewById(R.id.column0);
		tview1 = (TextView) dividerLine.findViewById(R.id.column1);
		tview2 = (TextView) dividerLine.findViewById(R.id.column2);
		tview3 = (TextView) dividerLine.findViewById(R.id.column3);
		tview4 = (TextView) dividerLine.findViewById(R.id.column4);
		tview5 = (TextView) dividerLine.findViewById(R.id.column5);
		tview6 = (TextView) dividerLine.findViewById(R.id.column6);

		// Columns 2 to 6 are hidden first and shown again below by count, so a reused header does
		// not keep columns from an earlier, wider layout.
		tview2.setVisibility(View.GONE);
		tview3.setVisibility(View.GONE);
		tview4.setVisibility(View.GONE);
		tview5.setVisibility(View.GONE);
		tview6.setVisibility(View.GONE);

		listTextView.add(tview0);
		listTextView.add(tview1);
		// For example, WeekDisplay 3 fills columns 0 to 2, and 7 or more fills all seven.
		if (WeekDisplay >= 3) {
			listTextView.add(tview2);
			tview2.setVisibility(View.VISIBLE);

		}
		if (WeekDisplay >= 4) {
			listTextView.add(tview3);
			tview3.setVisibility(View.VISIBLE);

		}
		if (WeekDisplay >= 5) {
			listTextView.add(tview4);
			tview4.setVisibility(View.VISIBLE);
		}
		if (WeekDisplay >= 6) {
			listTextView.add(tview5);
			tview5.setVisibility(View.VISIBLE);
		}
		if (WeekDisplay >= 7) {
			listTextView.add(tview6);
			tview6.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < listTextView.size(); i++) {
			GregorianCalendar gre = weeksGresOfWeek.get(i);
			// The layout's own colours are saved once under this tag, so the light theme can
			// restore them after a column was coloured for today or a weekend.
			if (listTextView.get(i).getTag(R.id.column0) == null) {
				listTextView.get(i).setTag(R.id.column0, listTextView.get(i).getTextColors());
			}
			// Integer division: width 700 with 3 days gives 233 per column.
			listTextView.get(i).setWidth(width / WeekDisplay);
			listTextView.get(i).setText(
					gre.get(Calendar.DAY_OF_MONTH)
							+ "  "
							+ WeekHelper.getWeek2Show_abr(activity,
									weeksGresOfWeek.get(i).get(
											Calendar.DAY_OF_WEEK)));
			listTextView.get(i).setTypeface(typeFace);
			// Today is checked first, so a Saturday or Sunday that is today keeps the today colour
			// and not red.
			if (gre.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& gre.get(Calendar.MONTH) == today.get(Calendar.MONTH)
					&& gre.get(Calendar.DAY_OF_MONTH) == today
							.get(Calendar.DAY_OF_MONTH)) {
				listTextView.get(i).setTextColor(color);
			} else {
				if (dark) {
					listTextView.get(i).setTextColor(  maincolor );
				} else {
					listTextView.get(i).setTextColor(
							(ColorStateList) listTextView.get(i).getTag(R.id.column0));
				}
				// DAY_OF_WEEK 7 is Saturday and 1 is Sunday; red replaces the base colour set just
				// above.
				if (gre.get(Calendar.DAY_OF_WEEK) == 7
						|| gre.get(Calendar.DAY_OF_WEEK) == 1) {
					listTextView.get(i).setTextColor(  Color.RED );
				}
			}

		}
	
	}
}
