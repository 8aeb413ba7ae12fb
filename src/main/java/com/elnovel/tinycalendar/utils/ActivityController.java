/*
 * Holds a static, shared list of live activities; finishAll finishes each one not already
 * finishing and then empties the list.
 */
package com.elnovel.tinycalendar.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (BaseHomeActivity adds and removes them) so that they can
 * all be closed at once.
 */
public class ActivityController {

    public static List<Activity> mActivityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    public static void finishAll() {
        // The loop walks a copy, so a removeActivity call made while finishing cannot disturb it.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }
}
