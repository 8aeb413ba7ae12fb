/*
 * Integer codes shared by the tasks screens; the decimal strings of CODE_TODAY, CODE_INCOMING,
 * CODE_ALL and CODE_COMPLETED are what TasksTopListAdapter.setCheck maps to rows.
 */
package com.elnovel.tinycalendar.ui.tasks;

public class TasksUtils {
    public static final int CODE_LIST = 1100;
    public static final int CODE_TODAY = 1101;
    public static final int CODE_INCOMING = 1102;
    public static final int CODE_ALL = 1103;
    public static final int CODE_COMPLETED = 1110;
    public static final int CODE_ACCOUNTCOMPLETED = 1111;
    public static final int CODE_SAVESUCCESS=1020;
    public static final int CODE_ADDNEW=1012;

    //requestCode
    public static final int ADD_REQUESTCODE=1021;
    public static final int CODE_EDITTASK = 1011;
}
