/*
 * Turns GregorianCalendar values into ISO 8601 style strings in several layouts, and parses such
 * strings back into calendars. Each format method works on a clone of the caller's calendar and
 * builds a new SimpleDateFormat on each call. Most layouts force the UTC zone and write a literal
 * Z. formatISOTimeZone and parseISOTimeZone instead use the device's default zone with a numeric
 * offset, and pick the offset pattern letter by API level. The parse methods catch ParseException
 * and print it rather than throwing.
 */
package com.elnovel.tinycalendar.api;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** ISODATE 格式化帮助类 */
public class DateFormatHelper {
    /** ISO 8601 时间 格式化（UTC） */
    public  String formatISO(GregorianCalendar mCal){
        GregorianCalendar startCal = new GregorianCalendar();
        startCal = (GregorianCalendar) mCal.clone();
        /** ISO 8601 时间 格式化（UTC） */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  dateFormat.format(startCal.getTime());
    }

    /** ISO 8601 时间 格式化（本地时区偏移）*/
    public  String formatISOTimeZone(GregorianCalendar mCal){
        GregorianCalendar startCal = new GregorianCalendar();
        startCal = (GregorianCalendar) mCal.clone();
        /** ISO 8601 时间 格式化 */
        String ISOTimeZone = "";
        // No zone is set, so the device default zone and its offset are written, for example
        // +08:00. The X pattern letter is accepted only from API 24, so older devices use ZZZZZ to
        // get the same colon form.
        if (Build.VERSION.SDK_INT >= 24){
            // android 7.0 以上
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000'XXX");
            ISOTimeZone = dateFormat.format(startCal.getTime());
        }else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000'ZZZZZ");
            ISOTimeZone = dateFormat.format(startCal.getTime());
        }

        return  ISOTimeZone;
    }

    /** ISO 8601 时间 格式化  全天事件start*/
    public  String formatISOTimeZoneAllday(GregorianCalendar mCal){
        GregorianCalendar startCal = new GregorianCalendar();
        startCal = (GregorianCalendar) mCal.clone();
        /** ISO 8601 时间 格式化（UTC） */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Only the date is written, taken in UTC. A local midnight in a zone east of UTC (local
        // 00:00 at +08:00 is 16:00 UTC) therefore prints the previous calendar day.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  dateFormat.format(startCal.getTime());
    }

    /** ISO 8601 时间 格式化（UTC） */
    public  String formatISOUUid(GregorianCalendar mCal, boolean isAllDay){
        GregorianCalendar startCal = new GregorianCalendar();
        startCal = (GregorianCalendar) mCal.clone();
        /** ISO 8601 时间 格式化 */
        SimpleDateFormat dateFormat ;
        // All-day values keep only yyyyMMdd. Timed values use the compact UTC form with seconds
        // fixed to 00, so 09:30 at +08:00 becomes T013000Z.
        if (isAllDay){
            dateFormat= new SimpleDateFormat("yyyyMMdd");
        }else {
            dateFormat= new SimpleDateFormat("yyyyMMdd'T'HHmm'00Z'");
        }

        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  dateFormat.format(startCal.getTime());
    }
    /** ISO 8601 时间 格式化（UTC） */
    public  String formatISOUntil(GregorianCalendar mCal, boolean isAllDay){
        GregorianCalendar startCal = new GregorianCalendar();
        startCal = (GregorianCalendar) mCal.clone();
        /** ISO 8601 时间 格式化 */
        SimpleDateFormat dateFormat;
        if (isAllDay){
            dateFormat= new SimpleDateFormat("yyyyMMdd");
        }else {
            // The same compact form as formatISOUUid, but the seconds are fixed to 59, so a timed
            // value marks the last second of its minute.
            dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmm'59Z'");
        }

        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  dateFormat.format(startCal.getTime());
    }

    /** ISO 8601 时间 格式化（UTC） update pull*/
    public  String formatISOUpdate(GregorianCalendar mCal){
        GregorianCalendar startCal = new GregorianCalendar();
        startCal = (GregorianCalendar) mCal.clone();
        /** ISO 8601 时间 格式化 */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return  dateFormat.format(startCal.getTime());
    }
    /** ISO 8601 时间  解析（UTC）- 全天 */
    public GregorianCalendar parseAllday(String date){
        GregorianCalendar mCal = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The string is read as UTC midnight. mCal keeps the default zone, so its fields show that
        // instant in local time, for example 08:00 at +08:00.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date endDate = null;

        try {
            endDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mCal.setTime(endDate);
        return mCal;
    }
    /** ISO 8601 时间  解析（UTC） */
    public GregorianCalendar parseISO(String date){
        GregorianCalendar mCal = new GregorianCalendar();
        SimpleDateFormat dateFormat;
        Date endDate = null;
        // Needs exactly the layout with three fraction digits and a literal Z. This matches the
        // output of formatISOUpdate and of formatISO.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            endDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mCal.setTime(endDate);
        return mCal;
    }
    /** ISO 8601 时间  解析（带时区偏移） */
    public GregorianCalendar parseISOTimeZone(String date){
        GregorianCalendar mCal = new GregorianCalendar();
        SimpleDateFormat dateFormat ;
        // No zone is set, because the offset inside the string fixes the instant. The split by API
        // level matches formatISOTimeZone.
        if (Build.VERSION.SDK_INT >= 24) {
            // android 7.0 以上
           dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        }else {
           dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        }

        // If parsing fails, the exception is printed and the returned calendar keeps the time at
        // which it was created.
        try {
            mCal.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mCal;
    }

    /** ISO 8601 时间  解析（本地时区） 全天时间*/
    public GregorianCalendar parseISOTimeZoneAllday(String date){
        GregorianCalendar mCal = new GregorianCalendar();
        // No zone is set, so the date is read as midnight in the device default zone, unlike
        // parseAllday, which reads it as UTC midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date endDate = null;

        try {
            endDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mCal.setTime(endDate);
        return mCal;
    }
}
