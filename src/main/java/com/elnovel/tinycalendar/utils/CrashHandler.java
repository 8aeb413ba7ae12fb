/*
 * Records uncaught exceptions to a text file before the app ends. init saves the previous default
 * handler, installs this one process-wide and sets the log folder under the app's external files
 * directory. On a crash, uncaughtException writes the file, then passes the exception on to the
 * saved handler or kills the process itself.
 */
package com.elnovel.tinycalendar.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_FILE_NAME = "crash";

    private static final String CRASH_FILE_NAME_SUFFIX = ".txt";

    private Thread.UncaughtExceptionHandler mDefaultCrashHandler; // 系统默认的UncaughtException处理类


    private String CRASH_FILE_PATH;

    /**
     * 初始化
     */
    public void init(Context context) {
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器


        // Must be set before any crash, since dumpExceptionToSDCard builds every path from it.
        CRASH_FILE_PATH = context.getExternalFilesDir(null) + "/log/";

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Written first, so the report exists before the next step ends the process.
        dumpExceptionToSDCard(ex); // 保存错误报告文件

        // 如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 保存错误信息到SD卡
     */
    private void dumpExceptionToSDCard(Throwable ex) {
        File dir = new File(CRASH_FILE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(new Date());
        // One file per crash, named crash plus the yyyy-MM-dd HH:mm:ss time plus .txt; it holds
        // the time line, a blank line and the stack trace.
        File file = new File(CRASH_FILE_PATH + CRASH_FILE_NAME + time + CRASH_FILE_NAME_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            getPhoneInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (IOException e) {
        }
    }

    private void getPhoneInfo(PrintWriter pw) {

    }

}
