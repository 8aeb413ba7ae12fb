/*
 * Adjusts a calendar frame's top padding and several TextView text sizes by a 0/1 flag; each
 * method acts only for flag values 0 and 1, and leaves the view untouched for null views or any
 * other value.
 */
package com.elnovel.tinycalendar.utils;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FontUtils {
    /**
     * Top padding is 14dp for 0 and 15dp for 1, converted to pixels by Utils.dp2px, and the other
     * sides are set to 0. The same layout, or null, is returned so the call can be chained.
     */
    public static FrameLayout setPadding(Context context, FrameLayout frameLayoutXiaoCalendar,
                                         /*
                                          * 密度样本
						*/
                                         int densityDpi) {
        if (frameLayoutXiaoCalendar != null) {

            if (densityDpi == 0) {
                frameLayoutXiaoCalendar.setPadding(0, Utils.dp2px(context, 14f), 0, 0);
            } else if (densityDpi == 1) {
                frameLayoutXiaoCalendar.setPadding(0, Utils.dp2px(context, 15f), 0, 0);
            }

        }
        return frameLayoutXiaoCalendar;
    }

    /**
     * setTextSize(float) uses sp; flag 0 gives the size in the method name and 1 gives one sp
     * more, so 11 becomes 12.
     */
    public static void setTextSizeFor11(TextView view, int showCaseViewID) {
        if (view != null) {
            if (showCaseViewID == 0) {
                view.setTextSize(11f);
            } else if (showCaseViewID == 1) {
                view.setTextSize(12f);
            }
        }
    }

    public static void setTextSizeFor12(TextView view, int showCaseViewID) {
        if (view != null) {
            if (showCaseViewID == 0) {
                view.setTextSize(12f);
            } else if (showCaseViewID == 1) {
                view.setTextSize(13f);
            }
        }
    }

    public static void setTextSizeFor7(TextView view, int showCaseViewID) {
        if (view != null) {
            if (showCaseViewID == 0) {
                view.setTextSize(7f);
            } else if (showCaseViewID == 1) {
                view.setTextSize(8f);
            }
        }
    }

    /**
     * Here flag 1 jumps two sp, from 8 to 10, unlike the one-step methods above.
     */
    public static void setTextSizeFor8(TextView view, int showCaseViewID) {
        if (view != null) {
            if (showCaseViewID == 0) {
                view.setTextSize(8f);
            } else if (showCaseViewID == 1) {
                view.setTextSize(10f);
            }
        }
    }

}
