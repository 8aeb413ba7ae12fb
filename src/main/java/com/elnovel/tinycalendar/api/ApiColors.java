/*
 * Maps small integer color ids to Android color resource ids, hex strings and task drawables for
 * three palettes: calendar colors use ids 1 to 24, event colors use ids 1 to 11, and task colors
 * use ids 1 to 7. The static lists and arrays are filled once, when the class loads, by calling
 * the switch methods below. Those methods read no static state, so the order of the fields does
 * not matter. getColor and getColorC choose between the event palette and the calendar palette for
 * an EventDao, and getColorTask uses the task palette. getColorXEID and getColorXID go the other
 * way: they turn a packed ARGB int back into a palette id by parsing each stored hex string and
 * comparing it.
 */
package com.elnovel.tinycalendar.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.EventDao;

import java.util.ArrayList;
import java.util.Arrays;

public class ApiColors {

    /**
     * Position i holds the hex of calendar id i+1, so the list is shifted by one against the ids;
     * for example index 1 is "#d06b64", which is CalendarColorsRGB(2). getColorXID adds the one
     * back.
     */
    public static ArrayList<String> ColorsString = new ArrayList<String>(Arrays.asList(
            CalendarColorsRGB(1), 	// 0
            CalendarColorsRGB(2), 	// 1
            CalendarColorsRGB(3), 	// 2
            CalendarColorsRGB(4), 	// 3
            CalendarColorsRGB(5), 	// 4
            CalendarColorsRGB(6), 	// 5
            CalendarColorsRGB(7), 	// 6
            CalendarColorsRGB(8), 	// 7
            CalendarColorsRGB(9), 	// 8
            CalendarColorsRGB(10), 	// 9
            CalendarColorsRGB(11), 	// 10
            CalendarColorsRGB(12), 	// 11
            CalendarColorsRGB(13), 	// 12
            CalendarColorsRGB(14), 	// 13
            CalendarColorsRGB(15), 	// 14
            CalendarColorsRGB(16), 	// 15
            CalendarColorsRGB(17), 	// 16
            CalendarColorsRGB(18), 	// 17
            CalendarColorsRGB(19), 	// 18
            CalendarColorsRGB(20), 	// 19
            CalendarColorsRGB(21), 	// 20
            CalendarColorsRGB(22), 	// 21
            CalendarColorsRGB(23), 	// 22
            CalendarColorsRGB(24) 	// 23
            ));
    /**
     * Resource ids in the same order as ColorsString, so index i is CalendarColors(i+1) and
     * matches ColorsString.get(i).
     */
    public static int[] CalendarColorsArray = { CalendarColors(1),
                                        	    CalendarColors(2),
                                        	    CalendarColors(3),
                                        	    CalendarColors(4),
					       			            CalendarColors(5),
					       			            CalendarColors(6),
					       			            CalendarColors(7),
					       			            CalendarColors(8),
					       			            CalendarColors(9),
					       			            CalendarColors(10),
					       			            CalendarColors(11),
					       			            CalendarColors(12),
					       			            CalendarColors(13),
					       			            CalendarColors(14),
					       			            CalendarColors(15),
					       			            CalendarColors(16),
					       			            CalendarColors(17),
					       			            CalendarColors(18),
					       			            CalendarColors(19),
					       			            CalendarColors(20),
					       			            CalendarColors(21),
					       			            CalendarColors(22),
					       			            CalendarColors(23),
					       			            CalendarColors(24)
			};
    /**彩圆*/
    public static ArrayList<String> EventColorsString = new ArrayList<String>(Arrays.asList(
            "#1d1d1d", 				// 0
            EventColorsRGB(1), 	    // 1
            EventColorsRGB(2), 	    // 2
            EventColorsRGB(3), 	    // 3
            EventColorsRGB(4), 	    // 4
            EventColorsRGB(5), 	    // 5
            EventColorsRGB(6), 	    // 6
            EventColorsRGB(7), 	    // 7
            EventColorsRGB(8), 	    // 8
            EventColorsRGB(9), 	    // 9
            EventColorsRGB(10), 	// 10
            EventColorsRGB(11) 	    // 11
            ));

    /**
     * Unlike the calendar arrays, this one is not shifted: index 0 is R.color.event_foreground,
     * paired with "#1d1d1d" in EventColorsString, and index n for n from 1 to 11 is
     * EventColors(n). An event color id can therefore index this array and EventColorsString
     * directly.
     */
    public static int[] EventColorsArray = { R.color.event_foreground,
                                             EventColors(1),
                                             EventColors(2),
                                             EventColors(3),
                                             EventColors(4),
                                             EventColors(5),
                                             EventColors(6),
                                             EventColors(7),
                                             EventColors(8),
                                             EventColors(9),
                                             EventColors(10),
                                             EventColors(11)
            };

    /**
     * Maps ids 1 to 24 to calendarColor1 through calendarColor24. Any other value, including 0 or
     * a negative id, skips every case and returns the initial calendarColor1.
     */
    public static int CalendarColors(int i) {
        int n = R.color.calendarColor1;
        switch (i) {
            case 1:
                n = R.color.calendarColor1;
                break;
            case 2:
                n = R.color.calendarColor2;
                break;
            case 3:
                n = R.color.calendarColor3;
                break;
            case 4:
                n = R.color.calendarColor4;
                break;
            case 5:
                n = R.color.calendarColor5;
                break;
            case 6:
                n = R.color.calendarColor6;
                break;
            case 7:
                n = R.color.calendarColor7;
                break;
            case 8:
                n = R.color.calendarColor8;
                break;
            case 9:
                n = R.color.calendarColor9;
                break;
            case 10:
                n = R.color.calendarColor10;
                break;
            case 11:
                n = R.color.calendarColor11;
                break;
            case 12:
                n = R.color.calendarColor12;
                break;
            case 13:
                n = R.color.calendarColor13;
                break;
            case 14:
                n = R.color.calendarColor14;
                break;
            case 15:
                n = R.color.calendarColor15;
                break;
            case 16:
                n = R.color.calendarColor16;
                break;
            case 17:
                n = R.color.calendarColor17;
                break;
            case 18:
                n = R.color.calendarColor18;
                break;
            case 19:
                n = R.color.calendarColor19;
                break;
            case 20:
                n = R.color.calendarColor20;
                break;
            case 21:
                n = R.color.calendarColor21;
                break;
            case 22:
                n = R.color.calendarColor22;
                break;
            case 23:
                n = R.color.calendarColor23;
                break;
            case 24:
                n = R.color.calendarColor24;
                break;

            default:
                break;
        }

        return n;
    }

    /**
     * Hex counterpart of CalendarColors, with the same ids. An id outside 1 to 24 returns
     * "#ac725e", the value for id 1.
     */
    public static String CalendarColorsRGB(int i) {
        String n = "#ac725e";
        switch (i) {
            case 1:
                n = "#ac725e";
                break;
            case 2:
                n = "#d06b64";
                break;
            case 3:
                n = "#f83a22";
                break;
            case 4:
                n = "#fa573c";
                break;
            case 5:
                n = "#ff7537";
                break;
            case 6:
                n = "#ffad46";
                break;
            case 7:
                n = "#42d692";
                break;
            case 8:
                n = "#16a765";
                break;
            case 9:
                n = "#7bd148";
                break;
            case 10:
                n = "#b3dc6c";
                break;
            case 11:
                n = "#fbe983";
                break;
            case 12:
                n = "#fad165";
                break;
            case 13:
                n = "#92e1c0";
                break;
            case 14:
                n = "#9fe1e7";
                break;
            case 15:
                n = "#9fc6e7";
                break;
            case 16:
                n = "#4986e7";
                break;
            case 17:
                n = "#9a9cff";
                break;
            case 18:
                n = "#b99aff";
                break;
            case 19:
                n = "#c2c2c2";
                break;
            case 20:
                n = "#cabdbf";
                break;
            case 21:
                n = "#cca6ac";
                break;
            case 22:
                n = "#f691b2";
                break;
            case 23:
                n = "#cd74e6";
                break;
            case 24:
                n = "#a47ae2";
                break;

            default:
                break;
        }

        return n;
    }

    /**
     * Maps ids 1 to 11 to eventColor1 through eventColor11, and anything else to eventColor1.
     * getColor and getColorC never pass 0 here, because for them 0 means the calendar color is
     * used instead.
     */
    public static int EventColors(int i) {
        int n = R.color.eventColor1;
        switch (i) {
            case 1:
                n = R.color.eventColor1;
                break;
            case 2:
                n = R.color.eventColor2;
                break;
            case 3:
                n = R.color.eventColor3;
                break;
            case 4:
                n = R.color.eventColor4;
                break;
            case 5:
                n = R.color.eventColor5;
                break;
            case 6:
                n = R.color.eventColor6;
                break;
            case 7:
                n = R.color.eventColor7;
                break;
            case 8:
                n = R.color.eventColor8;
                break;
            case 9:
                n = R.color.eventColor9;
                break;
            case 10:
                n = R.color.eventColor10;
                break;
            case 11:
                n = R.color.eventColor11;
                break;

            default:
                break;
        }

        return n;
    }

    /**
     * Hex counterpart of EventColors. An unmatched id returns "#a4bdfc", the id 1 value.
     */
    public static String EventColorsRGB(int i) {
    	String n = "#a4bdfc";
        switch (i) {
            case 1:
            	n = "#a4bdfc";
                break;
            case 2:
            	n = "#7ae7bf";
                break;
            case 3:
            	n = "#dbadff";
                break;
            case 4:
            	n = "#ff887c";
                break;
            case 5:
            	n = "#fbd75b";
                break;
            case 6:
            	n = "#ffb878";
                break;
            case 7:
            	n = "#46d6db";
                break;
            case 8:
            	n = "#e1e1e1";
                break;
            case 9:
            	n = "#5484ed";
                break;
            case 10:
            	n = "#51b749";
                break;
            case 11:
            	n = "#dc2127";
                break;
            default:
                break;
        }
        return n;
    }
    /**
     * Task ids 1 to 7 map to the task_list_color_N1 color resources. Any other id, including 0,
     * keeps the id 1 resource.
     */
    public static int TaskColors(int i) {
        int n = R.color.task_list_color_11;
        switch (i) {
            case 1:
                n = R.color.task_list_color_11;
                break;
            case 2:
                n = R.color.task_list_color_21;
                break;
            case 3:
                n = R.color.task_list_color_31;
                break;
            case 4:
                n = R.color.task_list_color_41;
                break;
            case 5:
                n = R.color.task_list_color_51;
                break;
            case 6:
                n = R.color.task_list_color_61;
                break;
            case 7:
                n = R.color.task_list_color_71;
                break;
            default:
                break;
        }

        return n;
    }

    /**
     * For an unmatched id this returns "#673AB7", the id 7 value, whereas TaskColors falls back to
     * its id 1 resource.
     */
    public static String TaskColorsRGB(int i) {
    	String n = "#673AB7";
        switch (i) {
            case 1:
            	n = "#F44336";
                break;
            case 2:
            	n = "#FF9800";
                break;
            case 3:
            	n = "#FFEB3B";
                break;
            case 4:
            	n = "#4CAF50";
                break;
            case 5:
            	n = "#2196F3";
                break;
            case 6:
            	n = "#00BCD4";
                break;
            case 7:
            	n = "#673AB7";
                break;
            default:
                break;
        }

        return n;
    }

	/** 获取日历 事件  颜色*/
	public static int getColor(Activity mActivity ,EventDao mDayEvent){
		int color = 0;
		// A nonzero event colorId wins and is looked up in the 11-entry event palette. Zero means
		// the event has no color of its own, so the calendar's id from getCcolorId goes through
		// the 24-entry calendar table. ContextCompat.getColor then turns the resource id into a
		// packed ARGB int for this context.
		if (mDayEvent.getColorId() != 0) {
			color = ContextCompat.getColor(mActivity, EventColors(mDayEvent.getColorId()));
		} else {
			color = ContextCompat.getColor(mActivity,
					CalendarColors(mDayEvent.getCcolorId()));
		}
		return color;
	}

	/** 获取日历 事件  颜色（Context）*/
	public static int getColorC(Context mcontext, EventDao contactEvent){
		int color = 0;
		// Same choice as getColor, but any Context works, so it can be called where no Activity is
		// at hand.
		if (contactEvent.getColorId() != 0) {
			color = ContextCompat.getColor(mcontext, EventColors(contactEvent.getColorId()));
		} else {
			color = ContextCompat.getColor(mcontext,
					CalendarColors(contactEvent.getCcolorId()));
		}
		return color;
	}

	/** 获取任务日历  颜色*/
	public static int getColorTask(Context mcontext, EventDao task){
		int color = 0;
		// There is no zero branch here: the task's colorId goes straight to TaskColors, so 0 or
		// any id above 7 gives the id 1 task color.
		color = ContextCompat.getColor(mcontext, TaskColors(task.getColorId()));
		return color;
	}
	/** index of the color in EventColorsString */
	public static int getColorXEID(int EventColorsAlleventsColor1) {
		int id = 0;
		// Color.parseColor of a "#rrggbb" string yields alpha 0xFF, so only an opaque argument can
		// match. The loop has no break, so the last matching index is kept. For example
		// Color.parseColor("#7ae7bf") matches at index 2, which is also EventColorsRGB(2). With no
		// match the result is 0, the same as a match on "#1d1d1d".
		for (int i = 0; i < EventColorsString.size(); i++) {
			if (Color.parseColor(EventColorsString.get(i)) == EventColorsAlleventsColor1) {
				id = i;
			}
		}
		return id;
	}

	/** index of the color in ColorsString, plus one */
	public static int getColorXID(int EventColorsAlleventsColor1) {
		int id = 0;
		// The list index is one below the calendar id, hence the increment below: "#f83a22"
		// matches at index 2 and returns 3, which is CalendarColorsRGB(3). When nothing matches,
		// id stays 0 and becomes 1, the same result as a match on "#ac725e".
		for (int i = 0; i < ColorsString.size(); i++) {
			if (Color.parseColor(ColorsString.get(i)) == EventColorsAlleventsColor1) {
				id = i;
			}
		}
		id++;
		return id;
	}

	/** 勾 选 任 务 图 标 */
	public static int getTaskIcon(boolean isCheck, int id) {
		// Checked icons cover ids 1 to 6 explicitly. Id 7 and any unknown id keep
		// image_box_check_7, set here before the switch.
		int mId = R.drawable.image_box_check_7;
		if (isCheck == true) {
			switch (id) {
			case 1:
				mId = R.drawable.image_box_check_1;
				break;
			case 2:
				mId = R.drawable.image_box_check_2;
				break;
			case 3:
				mId = R.drawable.image_box_check_3;
				break;
			case 4:
				mId = R.drawable.image_box_check_4;
				break;
			case 5:
				mId = R.drawable.image_box_check_5;
				break;
			case 6:
				mId = R.drawable.image_box_check_6;
				break;
			default:
				break;
			}
		} else {
			// In the unchecked branch the default case sets image_box_nocheck_7 explicitly,
			// because the initial value is the checked id 7 icon.
			switch (id) {
			case 1:
				mId = R.drawable.image_box_nocheck_1;
				break;
			case 2:
				mId = R.drawable.image_box_nocheck_2;
				break;
			case 3:
				mId = R.drawable.image_box_nocheck_3;
				break;
			case 4:
				mId = R.drawable.image_box_nocheck_4;
				break;
			case 5:
				mId = R.drawable.image_box_nocheck_5;
				break;
			case 6:
				mId = R.drawable.image_box_nocheck_6;
				break;
			default:
				mId = R.drawable.image_box_nocheck_7;
				break;
			}
		}
		return mId;
	}

	/** 获取  圆形图标 背景*/
	public static Drawable getTaskIconRound(Activity activity,int id) {
		Drawable drawable_left;
		// Ids 1 to 7 each load their own round shape drawable. Any other id gets
		// shape_tasks_color_7, so id 7 and unknown ids look the same.
		switch (id) {
			case 1:
				drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_1);
				break;
			case 2:
				drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_2);
				break;
			case 3:
				drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_3);
				break;
			case 4:
				drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_4);
				break;
			case 5:
				drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_5);
				break;
			case 6:
				drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_6);
				break;
			case 7:
				drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_7);
				break;
			default:
					drawable_left = ContextCompat.getDrawable(activity, R.drawable.shape_tasks_color_7);
				break;
		}

		return drawable_left;
	}

	/** 勾 选 任 务 图 标 - PDF*/
	public static int getTaskPDFIcon(int id) {
		// Returns drawable resources named task_list_color_N1, not the color resources of the same
		// names used by TaskColors. Ids 1 to 6 are matched here, and 7 or any other id keeps the
		// _71 drawable.
		int mId = R.drawable.task_list_color_71;
			switch (id) {
			case 1:
				mId = R.drawable.task_list_color_11;
				break;
			case 2:
				mId = R.drawable.task_list_color_21;
				break;
			case 3:
				mId = R.drawable.task_list_color_31;
				break;
			case 4:
				mId = R.drawable.task_list_color_41;
				break;
			case 5:
				mId = R.drawable.task_list_color_51;
				break;
			case 6:
				mId = R.drawable.task_list_color_61;
				break;
				default:
					break;
			}
		return mId;
	}
}
