/*
 * Sends usage counts to Firebase Analytics, with one public method per event name. Each method
 * fetches the FirebaseAnalytics instance for the stored activity, puts a single string parameter
 * naming the chosen option into a new Bundle, and logs it under a fixed event name; the int type
 * picks the option. The methods differ in what an unlisted type does: some log nothing, while
 * others fall back to a last option. No state is kept between calls besides the activity.
 */
package com.elnovel.tinycalendar.utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * 统计
 */
public class FirebaseAnalyticsUtils {
    /**
     * Used as the Context for FirebaseAnalytics.getInstance on every call, so it must be non-null
     * before any method runs.
     */
    public Activity activity;

    public FirebaseAnalyticsUtils(Activity activity) {
        // Only stores the reference; nothing is fetched until a logging method runs.
        this.activity = activity;
    }

    // 计数入口
    public void countEntrance(int type) {
        // Logs S_CountEntrance with count_entrance set to the view name for type. Types 0 to 7, 10
        // and 11 are handled, and any other value logs nothing. Types 5 and 6 both send "Custom",
        // so they cannot be told apart in the data.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // Each branch fills the same key and event name and only the value differs, so a new view
        // needs its own branch here with a new type number.
        if (type == 0) { //　Day
            bundle.putString("count_entrance", "Day");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 1) {   //   Week
            bundle.putString("count_entrance", "Week");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 2) { //  WeekAgenda
            // This numbering differs from the order of Common.main_meun_navigation, where index 2
            // is month, so the two cannot share an index.
            bundle.putString("count_entrance", "WeekAgenda");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 3) {//  TextMonth
            bundle.putString("count_entrance", "TextMonth");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 4) {//  Month
            bundle.putString("count_entrance", "Month");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 5) {//  Custom
            bundle.putString("count_entrance", "Custom");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 6) { //  Custom
            bundle.putString("count_entrance", "Custom");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 7) {//  Agenda
            bundle.putString("count_entrance", "Agenda");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 10) {//  Forecast
            bundle.putString("count_entrance", "Forecast");
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        } else if (type == 11) {//  Year
            bundle.putString("count_entrance", "Year");
            // Last handled entrance; types 8 and 9 are skipped between Agenda at 7 and Forecast at
            // 10.
            firebaseAnalytics.logEvent("S_CountEntrance", bundle);
        }
    }

    //事件详情
    public void eventDetails(int type) {
        // Logs S_EventDetails with event_details. Types 1 to 7 each name one field, and every
        // other value, including 0, 8 and negatives, falls to the last branch and is logged as
        // "Note".
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // Numbering starts at 1 here, unlike countEntrance, which starts at 0.
        if (type == 1) { // Google
            bundle.putString("event_details", "Google");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        } else if (type == 2) {//Phone
            bundle.putString("event_details", "Phone");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        } else if (type == 3) {//Allday
            bundle.putString("event_details", "Allday");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        } else if (type == 4) { // Reminder
            bundle.putString("event_details", "Reminder");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        } else if (type == 5) {// Attendee
            bundle.putString("event_details", "Attendee");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        } else if (type == 6) {// Address
            bundle.putString("event_details", "Address");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        } else if (type == 7) {// Customcolor
            bundle.putString("event_details", "Customcolor");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        } else {
            bundle.putString("event_details", "Note");
            firebaseAnalytics.logEvent("S_EventDetails", bundle);
        }
    }

    //导出搜索
    public void exportSearch(int type) {
        // Logs S_ExportSearch with export_search: 1 is Print, 2 is Email, 3 is SearchEvent, and
        // any other value, such as 0 or 4, is recorded as SearchTask.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (type == 1) { // print
            bundle.putString("export_search", "Print");
            firebaseAnalytics.logEvent("S_ExportSearch", bundle);
        } else if (type == 2) {//email
            bundle.putString("export_search", "Email");
            firebaseAnalytics.logEvent("S_ExportSearch", bundle);
        } else if (type == 3) {//searchevent
            bundle.putString("export_search", "SearchEvent");
            firebaseAnalytics.logEvent("S_ExportSearch", bundle);
        } else {//searchtask
            bundle.putString("export_search", "SearchTask");
            firebaseAnalytics.logEvent("S_ExportSearch", bundle);
        }
    }

    //复制粘贴
    public void sCopy(int type) {
        // Logs S_Copy with s_copy for types 1 to 9, from Guide to New; any other type, including
        // 0, sends nothing.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (type == 1) { // Guide
            bundle.putString("s_copy", "Guide");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 2) {//longpress
            bundle.putString("s_copy", "LongPress");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 3) {//copyevent
            bundle.putString("s_copy", "CopyEvent");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 4) {// copyblank
            bundle.putString("s_copy", "CopyBlank");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 5) {// delete
            bundle.putString("s_copy", "Delete");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 6) {// Edit
            bundle.putString("s_copy", "Edit");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 7) { // Copy
            bundle.putString("s_copy", "Copy");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 8) {// paste
            bundle.putString("s_copy", "Paste");
            firebaseAnalytics.logEvent("S_Copy", bundle);
        } else if (type == 9) {// New
            bundle.putString("s_copy", "New");
            // Last handled copy type; 10 and above fall out of the chain unlogged.
            firebaseAnalytics.logEvent("S_Copy", bundle);
        }
    }

    public void sCreate(int type) {
        // Logs S_Create with s_create: type 1 sends "EventAll" and every other value sends
        // "Forcast", spelled as the reports will show it.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // Checked by equality only, so 0 and 2 both take the Forcast branch.
        if (type == 1) {// Eventcreate
            bundle.putString("s_create", "EventAll");
            firebaseAnalytics.logEvent("S_Create", bundle);
        } else {
            bundle.putString("s_create", "Forcast");
            firebaseAnalytics.logEvent("S_Create", bundle);
        }
    }

    //重复
    public void sRepeat(int type) {
        // Logs S_Repeat twice per call. The first event carries s_repeat naming the rule: types 1
        // to 4 give Day, Week, Month and Year, and any other value gives Custom. The second
        // carries "All". Each call therefore adds one to its rule and one to All; for example,
        // type 2 gives Week +1 and All +1.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (type == 1) { // daily repeat
            bundle.putString("s_repeat", "Day");
            firebaseAnalytics.logEvent("S_Repeat", bundle);
        } else if (type == 2) {// week repeat
            bundle.putString("s_repeat", "Week");
            firebaseAnalytics.logEvent("S_Repeat", bundle);
        } else if (type == 3) {//month repeat
            bundle.putString("s_repeat", "Month");
            firebaseAnalytics.logEvent("S_Repeat", bundle);
        } else if (type == 4) {//year repeat
            bundle.putString("s_repeat", "Year");
            firebaseAnalytics.logEvent("S_Repeat", bundle);
        } else {// custom repeat
            bundle.putString("s_repeat", "Custom");
            firebaseAnalytics.logEvent("S_Repeat", bundle);
        }
        // Runs after the chain for every type, with its own Bundle.
        Bundle bundle1 = new Bundle();
        bundle1.putString("s_repeat", "All");
        // Logged under the same event name, so the raw S_Repeat total is double the number of
        // calls unless it is split by s_repeat.
        firebaseAnalytics.logEvent("S_Repeat", bundle1);
    }

    //设置
    public void sSettings(int type) {
        // Logs S_Settings with s_settings for types 1 to 16; any other value, including 0, logs
        // nothing.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (type == 1) { // Forcast
            bundle.putString("s_settings", "Forcast");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 2) { // Month
            bundle.putString("s_settings", "Month");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 3) { // week
            bundle.putString("s_settings", "Week");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 4) {// Day
            bundle.putString("s_settings", "Day");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 5) {// agenda
            bundle.putString("s_settings", "Agenda");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 6) {// custom
            bundle.putString("s_settings", "Custom");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 7) {// task
            bundle.putString("s_settings", "Task");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 8) {// reminder
            bundle.putString("s_settings", "Reminder");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 9) {// sunday
            // Types 9 to 15 run from Sunday to Saturday in the same order as Common.weeks, so type
            // minus 9 gives that array's index; for example, 12 - 9 = 3 is Wednesday.
            bundle.putString("s_settings", "Sunday");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 10) {// monday
            bundle.putString("s_settings", "Monday");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 11) {//tuesday
            bundle.putString("s_settings", "Tuesday");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 12) { // wednesday
            bundle.putString("s_settings", "Wednesday");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 13) {// thursday
            bundle.putString("s_settings", "Thursday");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 14) {// friday
            bundle.putString("s_settings", "Friday");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 15) {// saturday
            bundle.putString("s_settings", "Saturday");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        } else if (type == 16) {// year
            // Year sits at 16, after the weekday run rather than beside the other views at 1 to 6.
            bundle.putString("s_settings", "Year");
            firebaseAnalytics.logEvent("S_Settings", bundle);
        }
    }

    // 任务
    public void sTask(int type) {
        // Logs S_Task with s_task; types 1 to 9 name a specific action or list, and any other
        // value, 0 and 10 included, is logged as Completed.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        if (type == 1) { // setgoogletask
            bundle.putString("s_task", "SetGoogletask");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 2) { // entrancetask
            bundle.putString("s_task", "EntranceTask");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 3) { // viewcompleted
            bundle.putString("s_task", "ViewCompleted");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 4) {// createtask
            bundle.putString("s_task", "CreateTask");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 5) {// note
            bundle.putString("s_task", "Note");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 6) {//createtodolist
            bundle.putString("s_task", "CreateTodolist");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 7) {// today
            bundle.putString("s_task", "Today");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 8) {//upcoming
            bundle.putString("s_task", "Upcoming");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else if (type == 9) {// all
            bundle.putString("s_task", "All");
            firebaseAnalytics.logEvent("S_Task", bundle);
        } else {
            // Catch-all branch, so a new task type added without its own branch is counted as
            // Completed.
            bundle.putString("s_task", "Completed");
            firebaseAnalytics.logEvent("S_Task", bundle);
        }
    }
}
