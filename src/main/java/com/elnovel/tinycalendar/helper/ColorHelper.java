package com.elnovel.tinycalendar.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;

/**
 * color helper
 */
public class ColorHelper {
	/**
	 * Held for the life of the helper and used to resolve every color.
	 */
	private Context mContent;

	public ColorHelper(Context content) {
		mContent = content;
	}

	/**
	 * get the task list icon colors
	 * 
	 * @return the colors
	 */
	public int[] getTaskListColor() {
		// Seven colors in fixed order, task_list_color_11 at index 0 through task_list_color_71 at
		// index 6. Callers indexing into it must stay within 0..6.
		int[] colors = {

		ContextCompat.getColor(mContent, R.color.task_list_color_11),

		ContextCompat.getColor(mContent, R.color.task_list_color_21),

		ContextCompat.getColor(mContent, R.color.task_list_color_31),

		ContextCompat.getColor(mContent, R.color.task_list_color_41),

		ContextCompat.getColor(mContent, R.color.task_list_color_51),

		ContextCompat.getColor(mContent, R.color.task_list_color_61),

		ContextCompat.getColor(mContent, R.color.task_list_color_71)

		};

		return colors;
	}

	/**
	 * set the style depends on the theme
	 * 
	 * @param index
	 *            the index for the theme (0, 1, 2, 3)
	 * @return the right style
	 */
	public static int setDateStyle(int index) {
		// Every index, including -1 and unknown values, maps to Theme3 except 3, which maps to
		// Theme2.
		switch (index) {
		case -1:
			return R.style.MyDatePickerDialogTheme3;
		case 0:
			return R.style.MyDatePickerDialogTheme3;
		case 1:
			return R.style.MyDatePickerDialogTheme3;

		case 2:
			return R.style.MyDatePickerDialogTheme3;
		case 3:
			return R.style.MyDatePickerDialogTheme2;

		default:
			return R.style.MyDatePickerDialogTheme3;
		}
	}

	/**
	 * set the title today image icon depends on the theme
	 * 
	 * @param index
	 *            the index for the theme (0, 1, 2, 3, 4)
	 * @return the right image icon
	 */
	public static Drawable setTitleSelect(Context context, int index) {
		// Indexes 0 and 2 and any unknown value share title_today_select1.
		switch (index) {
		case 0:
			return ContextCompat.getDrawable(context, R.drawable.title_today_select1);
		case 1:
			return ContextCompat.getDrawable(context, R.drawable.title_today_select2);
		case 2:
			return ContextCompat.getDrawable(context, R.drawable.title_today_select1);
		case 3:
			return ContextCompat.getDrawable(context, R.drawable.title_today_select3);
		case 4:
			return ContextCompat.getDrawable(context, R.drawable.title_today_select4);
		default:
			return ContextCompat.getDrawable(context, R.drawable.title_today_select1);
		}
	}

	/**
	 * set the title today text color depends on the theme
	 * 
	 * @param index
	 *            the index for the theme (0, 1, 2, 3, 4)
	 * @return the right color
	 */
	public static int setTitleTodayColor(Context context, int index) {
		// Takes the same theme index as setTitleSelect. 0, 2 and unknown values fall back to
		// theme_color3, the way that method falls back to select1.
		switch (index) {
		case 0:
			return ContextCompat.getColor(context, R.color.theme_color3);
		case 1:
			return ContextCompat.getColor(context, R.color.theme_color2);
		case 2:
			return ContextCompat.getColor(context, R.color.theme_color3);
		case 3:
			return ContextCompat.getColor(context, R.color.theme_color7);
		case 4:
			return ContextCompat.getColor(context, R.color.theme_color6);
		default:
			return ContextCompat.getColor(context, R.color.theme_color3);
		}
	}

}
