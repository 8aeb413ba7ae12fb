/*
 * Turns calendar instants, day numbers and reminder offsets into display strings for a calendar
 * app, and parses a few date strings back into GregorianCalendar objects. Most formatters read the
 * user's date-format and time-format choices through DateFormatHelper. Time format 0 means a
 * 12-hour clock, and date format 0 puts the day before the month. Weekday and month words come
 * from WeekHelper and MonthHelper. Event-range methods first pick a zone (UTC for all-day events,
 * the home zone otherwise), then split begin and end into parts and join them per format. All
 * methods are static and there are no fields, so calls can come in any order.
 */
package com.elnovel.tinycalendar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.helper.DateFormatHelper;
import com.elnovel.tinycalendar.helper.MonthHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates and times for display in text views.
 */
public class FormatDateTime2Show {

    /**
     * Builds weekday, date and time for one instant in cal's own zone, with no year. For example,
     * 15:30 on the 3rd gives "<weekday>, 3 <month>, 3:30 PM" under date format 0 with 12-hour
     * time, or "<weekday>, <month> 3, 15:30" under date format 1 with 24-hour time.
     */
    public static String LongTime2ShowNonAllDay(Activity mActivity, GregorianCalendar cal){
        String time2Show = "";
        int date_format_type = DateFormatHelper.findDateFormatBySettings(mActivity);
        int time_format_type = DateFormatHelper.findTimeFormatBySettings(mActivity);
        String day_of_week = WeekHelper.getWeek2Show_abr(mActivity, cal.get(GregorianCalendar.DAY_OF_WEEK));
        int day_of_month=cal.get(GregorianCalendar.DATE);
        String word1=MonthHelper.getMonth2Show_abr(mActivity,cal.get(GregorianCalendar.MONTH));
        // M is the zero-padded minute for the 24-hour form; MIN_PM is the same minute with an AM
        // or PM suffix for the 12-hour form, where AM_PM 0 is AM.
        String M = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE));
        String MIN_PM = "";
        if (cal.get(Calendar.AM_PM) == 0) {
            MIN_PM = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " AM";
        } else {
            MIN_PM = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " PM";
        }
        String HH="";
        // The 24-hour hour is not padded, so 9:05 shows as "9:05", not "09:05".
        HH=cal.get(Calendar.HOUR_OF_DAY)+"";
        String HH2="";
        // Calendar.HOUR runs 0 to 11, so midnight and noon both read 0 and are shown as 12: 00:10
        // gives "12:10 AM" and 12:10 gives "12:10 PM".
        HH2=cal.get(Calendar.HOUR)+"";
        if (HH2.equals("0")){
            HH2="12";
        }
        String time="";
        // Time format 0 selects the 12-hour text; any other value falls through to the 24-hour
        // text.
        if (time_format_type==0){
            time=HH2+":"+MIN_PM;
        }
        else{
            time=HH+":"+M;
        }

        // Only format 0 puts the day number before the month; formats 1, 2 and any unknown value
        // all give weekday, month, day, and no case adds a year.
        switch(date_format_type){
            case 0:
                //dd mm yyyy
                time2Show=day_of_week+", "+day_of_month+" "+word1;
                break;
            case 1:
                //mm dd yyyy
                time2Show=day_of_week+", "+word1+" "+day_of_month;
                break;
            case 2:
                //yyyy mm dd
                time2Show=day_of_week+", "+word1+" "+day_of_month;
                break;
            default:
                time2Show=day_of_week+", "+word1+" "+day_of_month;
                break;
        }
        // The time always follows the date after a comma and a space.
        time2Show=time2Show+", "+time;
        return time2Show;
    }
    /**
     * Gives the same weekday-and-date text as LongTime2ShowNonAllDay, read in cal's own zone but
     * with no time part: "<weekday>, 3 <month>" under format 0, or "<weekday>, <month> 3" under
     * any other format.
     */
    public static String LongdateTime2ShowAllDay(Activity mActivity, GregorianCalendar cal)
    {
        String time2Show = "";
        int date_format_type = DateFormatHelper.findDateFormatBySettings(mActivity);
        String day_of_week = WeekHelper.getWeek2Show_abr(mActivity, cal.get(GregorianCalendar.DAY_OF_WEEK));
        int day_of_month=cal.get(GregorianCalendar.DATE);
        String word1= MonthHelper.getMonth2Show_abr(mActivity,cal.get(GregorianCalendar.MONTH));

        switch(date_format_type){
            case 0:
                //dd mm yyyy
                time2Show=day_of_week+", "+day_of_month+" "+word1;
                break;
            case 1:
                //mm dd yyyy
                time2Show=day_of_week+", "+word1+" "+day_of_month;
                break;
            case 2:
                //yyyy mm dd
                time2Show=day_of_week+", "+word1+" "+day_of_month;
                break;
            default:
                time2Show=day_of_week+", "+word1+" "+day_of_month;
                break;
        }
        return time2Show;
    }
    /**
     * Builds the date text from parts the caller has already split out, not from a calendar.
     * week_of_day goes to WeekHelper and moth goes to MonthHelper, which elsewhere in this class
     * receive Calendar.DAY_OF_WEEK and Calendar.MONTH values. use_long_way picks the full weekday
     * word over the abbreviated one, while the month word is abbreviated either way.
     */
    public static CharSequence NewEventDate2Show(Activity mActivity, int week_of_day,int year,int moth,int day,int date_format_type1,boolean use_long_way)
    {
        String view = "";
        // Unlike the other formatters, this one takes the date format as an argument; a value
        // outside 0 to 2 matches no case and returns the empty string.
        switch(date_format_type1)
        {
            case 0:
                //dd mm yyyy
                if(use_long_way)
                {
                    view=WeekHelper.getWeek2Show_all(mActivity, week_of_day)+", "+day+" "+MonthHelper.getMonth2Show_abr(mActivity,moth);
                }
                else
                {
                    view=WeekHelper.getWeek2Show_abr(mActivity, week_of_day)+", "+day+" "+MonthHelper.getMonth2Show_abr(mActivity,moth);
                }
                break;
            case 1:
                //mm dd yyyy
                if(use_long_way)
                {
                    view=WeekHelper.getWeek2Show_all(mActivity, week_of_day)+", "+MonthHelper.getMonth2Show_abr(mActivity,moth)+" "+day;
                }
                else
                {
                    view=WeekHelper.getWeek2Show_abr(mActivity, week_of_day)+", "+MonthHelper.getMonth2Show_abr(mActivity,moth)+" "+day;
                }
                break;
            case 2:
                //yyyy mm dd
                if(use_long_way)
                {
                    view=WeekHelper.getWeek2Show_all(mActivity, week_of_day)+", "+MonthHelper.getMonth2Show_abr(mActivity,moth)+" "+day;
                }
                else
                {
                    view=WeekHelper.getWeek2Show_abr(mActivity, week_of_day)+", "+MonthHelper.getMonth2Show_abr(mActivity,moth)+" "+day;
                }
                break;
        }

        return view;
    }
    /**
     * Gives the full month word and the day number, e.g. "<month> 3", for timeMill. The instant is
     * read in the zone stored under preferences_home_tz, in the preferences file named after the
     * package with "_preferences" appended.
     */
    public static String date2Show1(Activity mActivity, Long timeMill){
        String view="";
        SharedPreferences app_preferences = mActivity.getSharedPreferences(mActivity.getPackageName() + "_preferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // The calendar's zone decides which day and month timeMill falls on, so the same instant
        // can show different dates under different home zones.
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone(app_preferences.getString("preferences_home_tz","")));
        cal.setTimeInMillis(timeMill);
        String word1 = MonthHelper.getMonth2Show_all(mActivity, cal.get(GregorianCalendar.MONTH));
        int day_of_month = cal.get(GregorianCalendar.DATE);
        view = word1 + " " + day_of_month;
        return view;
    }

    /**
     * Builds the start text of an EventDao's date range: weekday, date and year, plus the start
     * time for timed events. Begin and end are both split into parts and compared per date format,
     * but the returned string is made from the begin parts. For example, format 0 with 24-hour
     * time gives "<weekday>, 3 <month>,2011 15:30".
     */
    public static String dateTime2Show1(SharedPreferences app_preferences,Context mActivity,EventDao eventDao)
    {
        int date_format_type = DateFormatHelper.findDateFormatBySettings(mActivity);
        int time_format_type = DateFormatHelper.findTimeFormatBySettings(mActivity);
        boolean allday=false;
        // getAllday() equal to 1 marks an all-day event; any other value is handled as timed.
        if(eventDao.getAllday()==1)
        {
            allday=true;
        }
        GregorianCalendar calBegin;
        GregorianCalendar calEnd;
        // All-day events are read in UTC, so the day shown does not shift with the home zone.
        if(allday)
        {
            calBegin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            calEnd = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // The end of an all-day range is exclusive, so 1 ms is taken off to land it on the
            // last real day. Begin 3 Feb 00:00 UTC with end 4 Feb 00:00 UTC gives an end of 3 Feb
            // 23:59:59.999, the same day as begin. When end is not more than 1 ms past begin, both
            // values are used as given.
            if ((eventDao.getBegin()<eventDao.getEnd()-1)) {
                calBegin.setTimeInMillis(eventDao.getBegin());
                calEnd.setTimeInMillis(eventDao.getEnd()-1);
            }
            else
            {
                calBegin.setTimeInMillis(eventDao.getBegin());
                calEnd.setTimeInMillis(eventDao.getEnd());
            }

        }
        else
        {
            // Timed events are read in the home zone taken from the preferences_home_tz entry of
            // the supplied preferences.
            calBegin = new GregorianCalendar(TimeZone.getTimeZone(app_preferences.getString("preferences_home_tz","")));
            calEnd = new GregorianCalendar(TimeZone.getTimeZone(app_preferences.getString("preferences_home_tz","")));
            calBegin.setTimeInMillis(eventDao.getBegin());
            calEnd.setTimeInMillis(eventDao.getEnd());

            // An end at exactly midnight is moved back one day, so a timed event ending at 00:00
            // does not reach into the next date. For example, 22:00 on 3 Feb to 00:00 on 4 Feb
            // gives an end of 00:00 on 3 Feb, the same day as begin.
            if (calEnd.get(GregorianCalendar.HOUR) == 0 && calEnd.get(Calendar.HOUR_OF_DAY) == 0 && calEnd.get(GregorianCalendar.MINUTE) == 0
                    && calEnd.get(GregorianCalendar.SECOND) == 0 && calEnd.get(GregorianCalendar.MILLISECOND) == 0)
                calEnd.add(GregorianCalendar.DATE, -1);

        }

        // These are the begin parts: abbreviated weekday, date, abbreviated month word and year,
        // all in calBegin's zone.
        String word = WeekHelper.getWeek2Show_abr(mActivity, calBegin.get(GregorianCalendar.DAY_OF_WEEK));
        int day_of_month = calBegin.get(GregorianCalendar.DATE);
        String word1 = MonthHelper.getMonth2Show_abr(mActivity, calBegin.get(GregorianCalendar.MONTH));
        int year=calBegin.get(GregorianCalendar.YEAR);

        // HH1 and M are the zero-padded 24-hour hour and minute; HH is the 12-hour hour, with 0
        // shown as 12.
        String HH1=FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.HOUR_OF_DAY));
        String M= FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.MINUTE));
        String HH="";
        HH=calBegin.get(GregorianCalendar.HOUR)+"";
        if(HH.equals("0")){
            HH="12";
        }
        String HH22="";
        HH22=calEnd.get(GregorianCalendar.HOUR)+"";
        if(HH22.equals("0")){
            HH22="12";
        }
        String MIN_PM="";
        if(calBegin.get(GregorianCalendar.AM_PM)==0){
            MIN_PM= FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.MINUTE))+" AM";
        }
        else{
            MIN_PM= FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.MINUTE))+" PM";
        }
        String MIN_PM_E="";
        if(calEnd.get(GregorianCalendar.AM_PM)==0){
            MIN_PM_E=FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.MINUTE))+" AM";
        }
        else{
            MIN_PM_E=FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.MINUTE))+" PM";
        }
        // The same parts are taken for the end, so its date can be compared with begin's and
        // day_end can be built.
        String word_2=WeekHelper.getWeek2Show_abr(mActivity, calEnd.get(GregorianCalendar.DAY_OF_WEEK));
        int day_of_month_2=calEnd.get(GregorianCalendar.DATE);
        String word1_2= MonthHelper.getMonth2Show_abr(mActivity, calEnd.get(GregorianCalendar.MONTH));
        int year_end=calEnd.get(GregorianCalendar.YEAR);
        String HH1_2= FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.HOUR_OF_DAY));
        String M_2= FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.MINUTE));
        String time="";
        // time holds only the begin time: "3:30 PM" under format 0, otherwise the padded 24-hour
        // "15:30".
        if (time_format_type==0){
            time=HH+":"+MIN_PM;
        }
        else{
            time=HH1+":"+M;
        }
        String day="";
        String day_end="";
        // day is the begin date. day_end is empty when the end is on begin's day; otherwise it is
        // the end date followed by ", ", with the end year included only when the years differ.
        switch(date_format_type){
            case 0:
                //dd mm yyyy
                day=word + ", " + day_of_month+" "+word1;
                if(((year==year_end)&&word1.equals(word1_2)&&(day_of_month == day_of_month_2))){
                    day_end="";
                }else{
                    if(year==year_end){
                        day_end=word_2+ ", " + day_of_month_2+" "+word1_2+", ";
                    }
                    else{
                        day_end=word_2+ ", " + day_of_month_2+" "+word1_2+", "+year_end+", ";
                    }
                }
                break;
            case 1:
                //mm dd yyyy
                day=word + ", " + word1+" "+day_of_month;
                if(((year==year_end)&&word1.equals(word1_2)&&(day_of_month == day_of_month_2))){
                    day_end="";
                }else{
                    if(year==year_end){
                        day_end=word_2+ ", " + word1_2+" "+day_of_month_2+", ";
                    }
                    else{
                        day_end=word_2 + ", " + word1_2+" "+day_of_month_2+", "+year_end+", ";
                    }
                }
                break;
            case 2:
                //yyyy mm dd
                day=word + ", " + word1+" "+day_of_month;
                if(((year==year_end)&&word1.equals(word1_2)&&(day_of_month == day_of_month_2))){
                    day_end="";
                }else{
                    if(year==year_end){
                        day_end=word_2+ ", " + word1_2+" "+day_of_month_2+", ";
                    }
                    else{
                        day_end=word_2 + ", " + year_end+ ", " +word1_2+" "+day_of_month_2+", ";
                    }
                }
                break;
        }
        // For all-day events, the same-day test returns the begin date alone. Otherwise the result
        // is the begin date with ",<year>" appended and no space after the comma, e.g. "<weekday>,
        // 3 <month>,2011".
        if(allday){
            if(((year==year_end)&&(word1==word1_2)&&(day_of_month == day_of_month_2))){
                return day;
            }
            // These two steps strip the trailing space and then the comma from day_end, so
            // "<weekday>, 4 <month>, " becomes "<weekday>, 4 <month>".
            if(day_end.length()>1) {
                day_end = day_end.substring(0,day_end.length()-1);
            }
            if(day_end.endsWith(",")){
                day_end =day_end.substring(0,day_end.length()-1);
            }
            day=day+","+year;
            return day;
        }

        // For timed events, both branches return begin date, comma, year, a space and the begin
        // time, e.g. "<weekday>, 3 <month>,2011 3:30 PM".
        if(((year==year_end)&&(word1==word1_2)&&(day_of_month == day_of_month_2))){
            day=day+","+year+" "+time;
            return day;
        }
        else{
            if(day_end.trim().endsWith(",")){
                day_end=day_end.substring(0,day_end.length()-1);
            }
            day=day+","+year+" "+time;
            return day;
        }
    }
    /**
     * Builds the full when-text for an EventDao range and fills it into one of four templates,
     * event_info_when_1 to event_info_when_4, by replacing X, X1 and X2. Begin and end are
     * prepared as in dateTime2Show1, except that timed events take their zone from
     * Utils.getMyTimeZone and the end time is also formatted. The template depends on whether the
     * event is all-day and whether the range stays within one date.
     */
    public static String dateTime2ShowEventDao(SharedPreferences app_preferences,Context mActivity,EventDao eventDao)
    {
        int date_format_type = DateFormatHelper.findDateFormatBySettings(mActivity);
        int time_format_type = DateFormatHelper.findTimeFormatBySettings(mActivity);
        boolean allday=false;
        if(eventDao.getAllday()==1)
        {
            allday=true;
        }
        GregorianCalendar calBegin;
        GregorianCalendar calEnd;
        if(allday)
        {
            calBegin = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            calEnd = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            if ((eventDao.getBegin()<eventDao.getEnd()-1)) {
                calBegin.setTimeInMillis(eventDao.getBegin());
                calEnd.setTimeInMillis(eventDao.getEnd()-1);
            }
            else
            {
                calBegin.setTimeInMillis(eventDao.getBegin());
                calEnd.setTimeInMillis(eventDao.getEnd());
            }

        }
        else
        {
            // Timed events use the home zone from Utils.getMyTimeZone, and both calendars share it
            // so the same-day test compares dates in one zone.
            calBegin = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            calEnd = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
            calBegin.setTimeInMillis(eventDao.getBegin());
            calEnd.setTimeInMillis(eventDao.getEnd());

            // An end at exactly midnight in the home zone is pulled back one day. For 22:00 on 3
            // Feb to 00:00 on 4 Feb, the end becomes 00:00 on 3 Feb, so the same-day template is
            // used and the end time reads "12:00 AM" or "00:00".
            if (calEnd.get(GregorianCalendar.HOUR) == 0 && calEnd.get(Calendar.HOUR_OF_DAY) == 0 && calEnd.get(GregorianCalendar.MINUTE) == 0
                    && calEnd.get(GregorianCalendar.SECOND) == 0 && calEnd.get(GregorianCalendar.MILLISECOND) == 0)
                calEnd.add(GregorianCalendar.DATE, -1);

        }

        String word = WeekHelper.getWeek2Show_abr(mActivity, calBegin.get(GregorianCalendar.DAY_OF_WEEK));
        int day_of_month = calBegin.get(GregorianCalendar.DATE);
        String word1 = MonthHelper.getMonth2Show_abr(mActivity, calBegin.get(GregorianCalendar.MONTH));
        int year=calBegin.get(GregorianCalendar.YEAR);

        String HH1=FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.HOUR_OF_DAY));
        String M= FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.MINUTE));
        String HH="";
        HH=calBegin.get(GregorianCalendar.HOUR)+"";
        if(HH.equals("0")){
            HH="12";
        }
        // HH22 is the end's 12-hour hour, with 0 shown as 12.
        String HH22="";
        HH22=calEnd.get(GregorianCalendar.HOUR)+"";
        if(HH22.equals("0")){
            HH22="12";
        }
        String MIN_PM="";
        if(calBegin.get(GregorianCalendar.AM_PM)==0){
            MIN_PM= FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.MINUTE))+" AM";
        }
        else{
            MIN_PM= FormatDateTime2Show.getTime2Show(calBegin.get(GregorianCalendar.MINUTE))+" PM";
        }
        String MIN_PM_E="";
        if(calEnd.get(GregorianCalendar.AM_PM)==0){
            MIN_PM_E=FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.MINUTE))+" AM";
        }
        else{
            MIN_PM_E=FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.MINUTE))+" PM";
        }
        String word_2=WeekHelper.getWeek2Show_abr(mActivity, calEnd.get(GregorianCalendar.DAY_OF_WEEK));
        int day_of_month_2=calEnd.get(GregorianCalendar.DATE);
        String word1_2= MonthHelper.getMonth2Show_abr(mActivity, calEnd.get(GregorianCalendar.MONTH));
        int year_end=calEnd.get(GregorianCalendar.YEAR);
        String HH1_2= FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.HOUR_OF_DAY));
        String M_2= FormatDateTime2Show.getTime2Show(calEnd.get(GregorianCalendar.MINUTE));
        String time="";
        String time2="";
        // time and time2 are the begin and end times in the same clock style, e.g. "3:30 PM" and
        // "5:00 PM", or "15:30" and "17:00".
        if (time_format_type==0){
            time=HH+":"+MIN_PM;
            time2=HH22+":"+MIN_PM_E;
        }
        else{
            time=HH1+":"+M;
            time2=HH1_2+":"+M_2;
        }
        String day="";
        String day_end="";
        // day_end ends with ", " so the end time can be appended directly. Across years, formats 0
        // and 1 put the end year after the day, while format 2 puts it before the month.
        switch(date_format_type){
            case 0:
                //dd mm yyyy
                day=word + ", " + day_of_month+" "+word1;
                if(((year==year_end)&&word1.equals(word1_2)&&(day_of_month == day_of_month_2))){
                    day_end="";
                }else{
                    if(year==year_end){
                        day_end=word_2+ ", " + day_of_month_2+" "+word1_2+", ";
                    }
                    else{
                        day_end=word_2+ ", " + day_of_month_2+" "+word1_2+", "+year_end+", ";
                    }
                }
                break;
            case 1:
                //mm dd yyyy
                day=word + ", " + word1+" "+day_of_month;
                if(((year==year_end)&&word1.equals(word1_2)&&(day_of_month == day_of_month_2))){
                    day_end="";
                }else{
                    if(year==year_end){
                        day_end=word_2+ ", " + word1_2+" "+day_of_month_2+", ";
                    }
                    else{
                        day_end=word_2 + ", " + word1_2+" "+day_of_month_2+", "+year_end+", ";
                    }
                }
                break;
            case 2:
                //yyyy mm dd
                day=word + ", " + word1+" "+day_of_month;
                if(((year==year_end)&&word1.equals(word1_2)&&(day_of_month == day_of_month_2))){
                    day_end="";
                }else{
                    if(year==year_end){
                        day_end=word_2+ ", " + word1_2+" "+day_of_month_2+", ";
                    }
                    else{
                        day_end=word_2 + ", " + year_end+ ", " +word1_2+" "+day_of_month_2+", ";
                    }
                }
                break;
        }
        // An all-day event on one date fills template 1 with the begin date plus ",<year>".
        // Otherwise template 2 gets the begin date in X1 and the trimmed end date in X2, each
        // followed by ",<year>". For example, format 0 with begin 3 Feb 2011 and exclusive end 5
        // Feb 2011 gives X1 "<weekday>, 3 <month>,2011" and X2 "<weekday>, 4 <month>,2011".
        if(allday){
            if(((year==year_end)&&(word1==word1_2)&&(day_of_month == day_of_month_2))){
                day=mActivity.getString(R.string.event_info_when_1).replace("X",day+","+year_end);
                return day;
            }
            if(day_end.length()>1) {
                day_end = day_end.substring(0,day_end.length()-1);
            }
            if(day_end.endsWith(",")){
                day_end =day_end.substring(0,day_end.length()-1);
            }
            day=mActivity.getString(R.string.event_info_when_2).replace("X1",day+","+year).replace("X2",day_end+","+year_end);
            return day;
        }

        // A timed event on one date puts the begin date, year and start time in X1. X2 gets only
        // the end time, because day_end is empty here.
        if(((year==year_end)&&(word1==word1_2)&&(day_of_month == day_of_month_2))) {   //10:30am-11am
            day=day+","+year+" "+time;
            day_end=day_end+time2;
            day=mActivity.getString(R.string.event_info_when_3).replace("X1",day).replace("X2",day_end);
            return day;
        }else{   //Feb 3, 2011 4:30pm - Mar 5, 2011 9:00am
            // For a timed range across dates, dropping the last character turns day_end's trailing
            // ", " into ",". When the years match, X2 then reads end date, year and end time, e.g.
            // "<weekday>, 4 <month>,2011 09:00".
            if(day_end.trim().endsWith(",")){
                day_end=day_end.substring(0,day_end.length()-1);
            }
            day=day+","+year+" "+time;
            day_end=day_end+year_end+" "+time2;
            day=mActivity.getString(R.string.event_info_when_4).replace("X1",day).replace("X2",day_end);
            return day;
        }
    }
    /**
     * Maps a day number from 1 to 31 to its day_of_month string resource. Any other number gets
     * "th" appended to its digits, so 0 gives "0th" and 32 gives "32th".
     */
    public static String getDAY_OF_MONTH(Context context,int num) {
        String day2show="";
        switch(num){
            case 1:
                day2show=context.getString(R.string.day_of_month_1);
                break;
            case 2:
                day2show=context.getString(R.string.day_of_month_2);
                break;
            case 3:
                day2show=context.getString(R.string.day_of_month_3);
                break;
            case 4:
                day2show=context.getString(R.string.day_of_month_4);
                break;
            case 5:
                day2show=context.getString(R.string.day_of_month_5);
                break;
            case 6:
                day2show=context.getString(R.string.day_of_month_6);
                break;
            case 7:
                day2show=context.getString(R.string.day_of_month_7);
                break;
            case 8:
                day2show=context.getString(R.string.day_of_month_8);
                break;
            case 9:
                day2show=context.getString(R.string.day_of_month_9);
                break;
            case 10:
                day2show=context.getString(R.string.day_of_month_10);
                break;
            case 11:
                day2show=context.getString(R.string.day_of_month_11);
                break;
            case 12:
                day2show=context.getString(R.string.day_of_month_12);
                break;
            case 13:
                day2show=context.getString(R.string.day_of_month_13);
                break;
            case 14:
                day2show=context.getString(R.string.day_of_month_14);
                break;
            case 15:
                day2show=context.getString(R.string.day_of_month_15);
                break;
            case 16:
                day2show=context.getString(R.string.day_of_month_16);
                break;
            case 17:
                day2show=context.getString(R.string.day_of_month_17);
                break;
            case 18:
                day2show=context.getString(R.string.day_of_month_18);
                break;
            case 19:
                day2show=context.getString(R.string.day_of_month_19);
                break;
            case 20:
                day2show=context.getString(R.string.day_of_month_20);
                break;
            case 21:
                day2show=context.getString(R.string.day_of_month_21);
                break;
            case 22:
                day2show=context.getString(R.string.day_of_month_22);
                break;
            case 23:
                day2show=context.getString(R.string.day_of_month_23);
                break;
            case 24:
                day2show=context.getString(R.string.day_of_month_24);
                break;
            case 25:
                day2show=context.getString(R.string.day_of_month_25);
                break;
            case 26:
                day2show=context.getString(R.string.day_of_month_26);
                break;
            case 27:
                day2show=context.getString(R.string.day_of_month_27);
                break;
            case 28:
                day2show=context.getString(R.string.day_of_month_28);
                break;
            case 29:
                day2show=context.getString(R.string.day_of_month_29);
                break;
            case 30:
                day2show=context.getString(R.string.day_of_month_30);
                break;
            case 31:
                day2show=context.getString(R.string.day_of_month_31);
                break;
            default:
                day2show = num+"th";
        }
        return day2show;
    }
    /**
     * Formats the given time in the user's time zone.
     * @param context
     * @param offset time in milliseconds
     * @return
     */
    public static String getDD(Context context,long offset) {
        // The calendar's default zone plays no part, because df formats the instant in the home
        // zone. The pattern "yyyy,MM dd hh:mm:ss " uses the 12-hour hh with no AM/PM marker and
        // ends in a space, so 15:04:05 on 3 Feb 2011 gives "2011,02 03 03:04:05 ".
        String day2show="";
        GregorianCalendar gc_start_date = new GregorianCalendar();
        gc_start_date.setTimeInMillis(offset);
        SimpleDateFormat df=new SimpleDateFormat("yyyy,MM dd hh:mm:ss ");
        df.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        try {
            String s = df.format(gc_start_date.getTime());
            day2show=s;
        } catch (Exception e) {
            // A formatting failure is printed and the empty string is returned.
            e.printStackTrace();
        }
        return day2show;
    }
    /**
     * Counts whole days from 1 Jan 1970 midnight in the device's default zone to the midnight
     * starting target's day in target's own zone. The division truncates toward zero, so the time
     * of day never adds a part day. For example, 3 Mar 1970 10:00 in the default zone gives 31 +
     * 28 + 2 = 61.
     */
    public static int getDayOffest(GregorianCalendar target)
    {
        GregorianCalendar init=new GregorianCalendar();
        init.set(Calendar.YEAR,1970);
        init.set(Calendar.MONTH,0);
        init.set(Calendar.DAY_OF_MONTH,1);
        init.set(Calendar.HOUR,0);
        init.set(Calendar.HOUR_OF_DAY,0);
        init.set(Calendar.MINUTE,0);
        init.set(Calendar.SECOND,0);
        init.set(Calendar.MILLISECOND,0);
        // target is cloned so the caller's calendar keeps its time of day.
        GregorianCalendar target2 = (GregorianCalendar) target.clone();
        target2.set(GregorianCalendar.HOUR, 0);
        target2.set(GregorianCalendar.HOUR_OF_DAY, 0);
        target2.set(GregorianCalendar.MINUTE, 0);
        target2.set(GregorianCalendar.SECOND, 0);
        target2.set(GregorianCalendar.MILLISECOND, 0);
        return (int)((target2.getTimeInMillis() - init.getTimeInMillis()) / (24 * 60 * 60 * 1000));
    }
    /**
     * Counts whole months from init to target; the last month counts only once target's day of
     * month reaches init's. init is cloned, but target is changed in place, with its hour, minute,
     * second and millisecond set to 0. The result is 0 when target is before init. For example, 31
     * Jan to 30 Mar gives 1, and 15 Jan to 15 Mar gives 2.
     */
    public static long getMonthSub(GregorianCalendar init,GregorianCalendar target)
    {
        long sub_ = 0;
        init = (GregorianCalendar) init.clone();
        // The order test compares the full times before either calendar is cut to midnight.
        if ((target.after(init) || target.equals(init))) {
            init.set(GregorianCalendar.HOUR_OF_DAY, 0);
            init.set(GregorianCalendar.MINUTE, 0);
            init.set(GregorianCalendar.SECOND, 0);
            init.set(GregorianCalendar.MILLISECOND, 0);

            target.set(GregorianCalendar.HOUR_OF_DAY, 0);
            target.set(GregorianCalendar.MINUTE, 0);
            target.set(GregorianCalendar.SECOND, 0);
            target.set(GregorianCalendar.MILLISECOND, 0);

            // Each side is counted as year*12 + month. So 10 Nov 2010 to 5 Feb 2011 gives
            // (2011*12+1) - (2010*12+10) = 3, and since 10 > 5, one month is taken off, giving 2.
            sub_ = (target.get(GregorianCalendar.YEAR))*12 + (target.get(GregorianCalendar.MONTH)) - (init.get(GregorianCalendar.YEAR))*12 - (init.get(GregorianCalendar.MONTH));

            if (init.get(GregorianCalendar.DATE) > target.get(GregorianCalendar.DATE))
                sub_ -= 1;
        }
        return sub_;
    }

    /**
     * Counts whole days from init's midnight to target's midnight, or 0 when target is before
     * init. As in getMonthSub, init is cloned and target is cut to midnight in place. For example,
     * 3 Feb 23:00 to 5 Feb 01:00 gives 2, because only the dates count.
     */
    public static long getDaySub(GregorianCalendar init,GregorianCalendar target)
    {
        long sub_ = 0;
        init = (GregorianCalendar) init.clone();
        if ((target.after(init) || target.equals(init))) {
            init.set(GregorianCalendar.HOUR_OF_DAY, 0);
            init.set(GregorianCalendar.MINUTE, 0);
            init.set(GregorianCalendar.SECOND, 0);
            init.set(GregorianCalendar.MILLISECOND, 0);

            target.set(GregorianCalendar.HOUR_OF_DAY, 0);
            target.set(GregorianCalendar.MINUTE, 0);
            target.set(GregorianCalendar.SECOND, 0);
            target.set(GregorianCalendar.MILLISECOND, 0);
            sub_ = target.getTimeInMillis() - init.getTimeInMillis();
            sub_ = sub_ / (24 * 60 * 60 * 1000);
        }
        return sub_;
    }
    /**
     * Gives the difference of the calendar years alone, or 0 when target is before init. Month and
     * day are ignored, so 31 Dec 2010 to 1 Jan 2011 gives 1. target's time fields are zeroed in
     * place here too.
     */
    public static long getYearSub(GregorianCalendar init,GregorianCalendar target)
    {
        long sub_ = 0;
        init = (GregorianCalendar) init.clone();
        if ((target.after(init) || target.equals(init))) {
            init.set(GregorianCalendar.HOUR_OF_DAY, 0);
            init.set(GregorianCalendar.MINUTE, 0);
            init.set(GregorianCalendar.SECOND, 0);
            init.set(GregorianCalendar.MILLISECOND, 0);

            target.set(GregorianCalendar.HOUR_OF_DAY, 0);
            target.set(GregorianCalendar.MINUTE, 0);
            target.set(GregorianCalendar.SECOND, 0);
            target.set(GregorianCalendar.MILLISECOND, 0);

            sub_ = (target.get(GregorianCalendar.YEAR)) - (init.get(GregorianCalendar.YEAR));

        }
        return sub_;
    }
    /**
     * Pads 0 to 9 with a leading zero and returns any other int as its plain digits: 7 gives "07",
     * 12 gives "12" and -3 gives "-3".
     */
    public static String getTime2Show(int x){
        String time;
        switch(x){
            case 0:
                time="0"+x;
                break;
            case 1:
                time="0"+x;
                break;
            case 2:
                time="0"+x;
                break;
            case 3:
                time="0"+x;
                break;
            case 4:
                time="0"+x;
                break;
            case 5:
                time="0"+x;
                break;
            case 6:
                time="0"+x;
                break;
            case 7:
                time="0"+x;
                break;
            case 8:
                time="0"+x;
                break;
            case 9:
                time="0"+x;
                break;
            default:
                time=x+"";
        }
        return time;
    }

    /*
     * Full month abbreviation and full day+year format. For example: January 5, 2011
     */
    public static String getMain2Show(Context context, GregorianCalendar cal,int allday)
    {
        // allday picks the shape: 0 gives month, day and year, 1 gives the month word and year,
        // and any other value gives month and day with no year. A date format outside 0 to 2
        // returns the empty string.
        String view = "";
        int date_format_type = DateFormatHelper.findDateFormatBySettings(context);
        switch(date_format_type){
            case 1:
                //mm dd yyyy
                if(allday==0) {
                    view=MonthHelper.getMonth2Show_all(context, cal.get(GregorianCalendar.MONTH))
                            +" "+cal.get(GregorianCalendar.DAY_OF_MONTH)+", "+cal.get(GregorianCalendar.YEAR);
                }
                else if(allday==1){
                    // allday 1 takes the month word from getMonthUp2Show_all instead of
                    // getMonth2Show_all.
                    view=MonthHelper.getMonthUp2Show_all(context, cal.get(GregorianCalendar.MONTH))
                            +" "+cal.get(GregorianCalendar.YEAR);
                }
                else{
                    view=MonthHelper.getMonth2Show_all(context, cal.get(GregorianCalendar.MONTH))
                            +" "+cal.get(GregorianCalendar.DAY_OF_MONTH);
                }
                break;
            case 2:
                //yyyy mm dd
                if(allday==0) {
                    // Format 2 leads with the year: "2011, <month> 5" for allday 0 and "2011
                    // <month>" for allday 1.
                    view=cal.get(GregorianCalendar.YEAR)+", "
                            +MonthHelper.getMonth2Show_all(context, cal.get(GregorianCalendar.MONTH))
                            +" "+cal.get(GregorianCalendar.DAY_OF_MONTH);
                }
                else if(allday==1){
                    view=cal.get(GregorianCalendar.YEAR)+" "
                            +MonthHelper.getMonth2Show_all(context, cal.get(GregorianCalendar.MONTH));
                }
                else{
                    view=MonthHelper.getMonth2Show_all(context, cal.get(GregorianCalendar.MONTH))
                            +" "+cal.get(GregorianCalendar.DAY_OF_MONTH);
                }
                break;
            case 0:
                //dd mm yyyy
                if(allday==0){
                    // Format 0 leads with the day: "5 <month>, 2011" for allday 0.
                    view=cal.get(GregorianCalendar.DAY_OF_MONTH)+" "
                            +MonthHelper.getMonth2Show_all(context, cal.get(GregorianCalendar.MONTH))
                            +", "+cal.get(GregorianCalendar.YEAR);
                }
                else if(allday==1){
                    view=MonthHelper.getMonthUp2Show_all(context, cal.get(GregorianCalendar.MONTH))
                            +" "+cal.get(GregorianCalendar.YEAR);
                }
                else{
                    view=cal.get(GregorianCalendar.DAY_OF_MONTH)+" "
                            +MonthHelper.getMonth2Show_all(context, cal.get(GregorianCalendar.MONTH));
                }

                break;
        }
        return view;
    }
    /**
     * Formats in the calendar's own zone, so the text shows the calendar's fields rather than the
     * device zone's view of the same instant. The pattern "MMM d, yyyy" in an English locale gives
     * e.g. "Feb 3, 2011".
     */
    public static String getMMMDDYYYY(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d, yyyy");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        // getTime on the clone gives the same instant as on calendar itself.
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * The pattern "E, MMM dd" pads the day and has no year: "Thu, Feb 03" in an English locale.
     */
    public static String getEEMMDD(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("E, MMM dd");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * The pattern "E, MMM d" leaves the day unpadded: "Thu, Feb 3".
     */
    public static String getEEMMMDD(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("E, MMM d");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }

    /**
     * Formats as "yyyy-MM-dd", e.g. "2011-02-03", in the calendar's zone when it has one.
     */
    public static String getYYYYMM(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        if(calendar.getTimeZone()!=null){
            simpleFormat.setTimeZone(calendar.getTimeZone());
        }
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * Both API-level branches use the pattern "MMMM dd, yyyy", which gives e.g. "February 03,
     * 2011" in an English locale.
     */
    public static String getEEMMMMDD(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = null;
        if (Build.VERSION.SDK_INT >= 24){
            simpleFormat = new SimpleDateFormat("MMMM dd, yyyy");
        } else {
            simpleFormat = new SimpleDateFormat("MMMM dd, yyyy");
        }
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * Locale.ENGLISH gives English words whatever the device language, and the pattern has no
     * spaces after its commas: "Thursday,February 3,2011".
     */
    public static String getEMMMDDYYYYE(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("EEEE,MMMM d,yyyy", Locale.ENGLISH);
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * @param calendar date in the form yyyy-MM-dd
     * @return day of month
     */
    public static String getEEMMMDD(String calendar) {
        // Parses "yyyy-MM-dd" in the device's default zone and returns the day of month unpadded,
        // so "2011-02-03" gives "3". If parsing throws, the exception is printed and dtTmp keeps
        // its starting value, the current time, so today's day number is returned.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dtTmp=new Date();
        try {
            dtTmp =  simpleFormat.parse(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(dtTmp==null){
            return "";
        }
        GregorianCalendar cal=(GregorianCalendar) GregorianCalendar.getInstance();
        cal.setTime(dtTmp);

        SimpleDateFormat simpleFormat1 = new SimpleDateFormat("d");
        simpleFormat1.setTimeZone(cal.getTimeZone());
        String refinedDate = simpleFormat1.format(((GregorianCalendar) cal
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * Parses "yyyy-MM-dd" as midnight in the device's default zone and returns a calendar in that
     * zone, or null when the text does not parse.
     */
    public static GregorianCalendar getYYYYMMDD(String calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dtTmp=new Date();
        try {
            dtTmp =  simpleFormat.parse(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        GregorianCalendar cal=(GregorianCalendar) GregorianCalendar.getInstance();
        cal.setTime(dtTmp);
        return cal;
    }
    public static String getMMDD(GregorianCalendar calendar) {
        // Gives the month abbreviation and unpadded day, e.g. "Feb 3", in the calendar's zone and
        // the default locale.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    public static String getMMDDE(GregorianCalendar calendar) {
        // Gives the same "MMM d" text, but with English month words whatever the device language.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d", Locale.ENGLISH);
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * Gives English "MMM d" text, but no zone is set on the formatter, so the day comes from the
     * device's default zone. Near midnight this can differ from the day in calendar's own zone.
     */
    public static String getMMDDE1(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d", Locale.ENGLISH);
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * Parses text in the form "Feb 3,2011", with no space after the comma and month words in the
     * default locale. Returns null when the text does not parse.
     */
    public static GregorianCalendar getMMMDDYYYY(String dateString) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d,yyyy");
        Date date = null;
        try {
            date = simpleFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
    /**
     * Parses "yyyy-MM-dd" as midnight in timeZone, then puts that instant into a calendar in the
     * device's default zone. Its fields match timeZone's date only where the two zones agree at
     * that instant. On a parse failure the exception is printed and the current time is returned.
     */
    public static GregorianCalendar getEEMMMDD1(String dateString,TimeZone timeZone) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleFormat.setTimeZone(timeZone);
        Date date = new Date();
        try {
            date = simpleFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
    /**
     * Works like getEEMMMDD1, but for text in the form "Feb 3,2011".
     */
    public static GregorianCalendar getEEMMMDD2(String dateString,TimeZone timeZone) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM d,yyyy");
        simpleFormat.setTimeZone(timeZone);
        Date date = new Date();
        try {
            date = simpleFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
    /**
     * @param calendar
     * @return month and year, e.g. "November 2011"
     */
    public static String getMMMMMYYYY(GregorianCalendar calendar) {
        // A null calendar means now. The instant is formatted as "MMMM yyyy" in the device's
        // default zone, not in calendar's zone.
        if(calendar==null){
            calendar = (GregorianCalendar) GregorianCalendar.getInstance();
        }
        Date d = new Date(calendar.getTimeInMillis());
        SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
        return df.format(d);
    }
    /**
     * Gives the month abbreviation alone, e.g. "Feb", in the calendar's zone.
     */
    public static String getMMM(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * Gives the full weekday name, e.g. "Thursday", in the default locale and the calendar's zone.
     */
    public static String getE(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("EEEE");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * The pattern "MMM yyyy" gives e.g. "Feb 2011"; getMMYYE gives the same with English words.
     */
    public static String getMMYY(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM yyyy");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    public static String getMMYYE(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMM yyyy",Locale.ENGLISH);
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }
    /**
     * Formats offset as "MMMM dd,yyyy" in the home zone from Utils.getMyTimeZone, e.g. "February
     * 03,2011". On failure the exception is printed and the empty string is returned.
     */
    public static String getYYMMMMDD(Context context,long offset) {
        String day2show="";
        GregorianCalendar gc_start_date = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
        gc_start_date.setTimeInMillis(offset);
        // SimpleDateFormat formats the Date in its own zone, so the home zone set on
        // gc_start_date is applied to it.
        SimpleDateFormat df=new SimpleDateFormat("MMMM dd,yyyy");
        df.setTimeZone(gc_start_date.getTimeZone());
        try {
            day2show = df.format(gc_start_date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day2show;
    }
    /**
     * Builds a compact start-time label in the home zone. Under time format 1 it is the padded
     * 24-hour hour, plus ":mm" only when the minute is not 0: "09" or "15:30". Otherwise it is the
     * 12-hour hour with 0 shown as 12. A zero minute then adds only "P" in the PM half ("3P",
     * "9"), and other minutes add ":mm" with "PM" only in the PM half ("3:30PM", "9:30").
     */
    public static String time2Show(Context cxt,long offset,DOEvent doEvent) {
        String time2Show = "";
        int time_format_type= DateFormatHelper.findTimeFormatBySettings(cxt);
        String home_timezone = Utils.getMyTimeZone(cxt);
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone(home_timezone));
        cal.setTimeInMillis(offset);

        String tempTime24Hour = getTime2Show(cal.get(Calendar.HOUR_OF_DAY));
        String MIN = ":"+getTime2Show(cal.get(Calendar.MINUTE));
        // AMORPM starts as the same ":mm" text as MIN; only the 12-hour form adds the PM suffix to
        // it.
        String AMORPM = ":"+getTime2Show(cal.get(Calendar.MINUTE));
        String tempTime12Hour = cal.get(GregorianCalendar.HOUR) + "";
        if(tempTime12Hour.equals("0")){
            tempTime12Hour = "12";
        }
        if(cal.get(Calendar.MINUTE)==0){
            MIN="";
            AMORPM="";
            if(cal.get(GregorianCalendar.AM_PM)!=0){
                tempTime12Hour+="P";
            }
        }
        else{
            if(cal.get(GregorianCalendar.AM_PM)!=0){
                AMORPM+="PM";
            }
        }

        if(time_format_type==1){
            time2Show = tempTime24Hour+MIN;
        }
        else{
            time2Show = tempTime12Hour+AMORPM;
        }
        return time2Show;
    }
    /**
     * Works like time2Show, except that a zero minute keeps ":00". The 24-hour form gives "09:00"
     * or "15:00", and the 12-hour form gives "9:00" or "3:00P". Other minutes give "15:30",
     * "3:30PM" or "9:30".
     */
    public static String time2ShowEventDao(Context cxt,long offset) {
        String time2Show = "";
        int time_format_type= DateFormatHelper.findTimeFormatBySettings(cxt);
        String home_timezone = Utils.getMyTimeZone(cxt);
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone(home_timezone));
        cal.setTimeInMillis(offset);

        String tempTime24Hour = getTime2Show(cal.get(Calendar.HOUR_OF_DAY));
        String MIN = ":"+getTime2Show(cal.get(Calendar.MINUTE));
        String AMORPM = ":"+getTime2Show(cal.get(Calendar.MINUTE));
        String tempTime12Hour = cal.get(GregorianCalendar.HOUR) + "";
        if(tempTime12Hour.equals("0")){
            tempTime12Hour = "12";
        }
        if(cal.get(Calendar.MINUTE)==0){
            // The hour strings take ":00" themselves because MIN and AMORPM are emptied just
            // below.
            tempTime24Hour+=":00";
            MIN="";
            AMORPM="";
            if(cal.get(GregorianCalendar.AM_PM)!=0){
                tempTime12Hour+=":00P";
            }
            else{
                tempTime12Hour+=":00";
            }
        }
        else{
            if(cal.get(GregorianCalendar.AM_PM)!=0){
                AMORPM+="PM";
            }
        }

        if(time_format_type==1){
            time2Show = tempTime24Hour+MIN;
        }
        else{
            time2Show = tempTime12Hour+AMORPM;
        }
        return time2Show;
    }
    /**
     * Gives the clock time of offset in the home zone, always with a padded minute. Time format 0
     * gives "h:mm AM" or "h:mm PM". Any other value gives the unpadded 24-hour hour, e.g. "9:05"
     * or "15:30".
     */
    public static String time2Show1(Context mActivity,long offset)
    {
        SharedPreferences app_preferences = mActivity.getSharedPreferences(mActivity.getPackageName() + "_preferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        int time_format_type = DateFormatHelper.findTimeFormatBySettings(mActivity);
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mActivity)));
        cal.setTimeInMillis(offset);

        String time2Show = "";
        int HOUR;
        String M = "";
        if (time_format_type == 0) {
            HOUR=cal.get(GregorianCalendar.HOUR);
            time2Show=HOUR+"";
            // The 0-to-12 swap applies only in the PM half, so 12:05 reads "12:05 PM" while 00:05
            // reads "0:05 AM".
            if(cal.get(Calendar.AM_PM)!=0){
                if(time2Show.equals("0")){
                    time2Show="12";
                }
            }

            if(cal.get(Calendar.AM_PM)==0){
                M = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " AM";
            }
            else{
                M = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " PM";
            }
            time2Show=time2Show+":"+M;
        } else {//24-hour clock
            HOUR=cal.get(GregorianCalendar.HOUR_OF_DAY);
            time2Show=HOUR+"";
            if(cal.get(Calendar.AM_PM)!=0){
                if(time2Show.equals("0")){
                    time2Show="13";
                }
            }
            M = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE));
            time2Show= time2Show+":"+M;
        }
        return time2Show;
    }
    /**
     * Gives the same output as time2Show1, but the calendar uses the device's default zone instead
     * of the home zone.
     */
    public static String time2Show2(Context mActivity,long offset)
    {

        SharedPreferences app_preferences = mActivity.getSharedPreferences(mActivity.getPackageName() + "_preferences", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        int time_format_type = DateFormatHelper.findTimeFormatBySettings(mActivity);
        GregorianCalendar cal = new GregorianCalendar();

        cal.setTimeInMillis(offset);
        String time2Show = "";
        int HOUR;
        String M = "";
        if (time_format_type == 0) {
            HOUR=cal.get(GregorianCalendar.HOUR);
            time2Show=HOUR+"";
            if(cal.get(Calendar.AM_PM)!=0){
                if(time2Show.equals("0")){
                    time2Show="12";
                }
            }

            if(cal.get(Calendar.AM_PM)==0){
                M = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " AM";
            }
            else{
                M = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " PM";
            }
            time2Show=time2Show+":"+M;
        } else {//24-hour clock
            HOUR=cal.get(GregorianCalendar.HOUR_OF_DAY);
            time2Show=HOUR+"";
            if(cal.get(Calendar.AM_PM)!=0){
                if(time2Show.equals("0")){
                    time2Show="13";
                }
            }
            M = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE));
            time2Show= time2Show+":"+M;
        }
        return time2Show;
    }
    /**
     * Labels an hour and minute set on today's date in the home zone, in the same style as
     * time2ShowEventDao. Format 1 gives "09:00" or "14:15"; otherwise the result is "9:00",
     * "2:00P" or "2:15PM". The result is also written to the error log along with the calendar's
     * time.
     */
    public static String timeHourAddEventBlankframe(Context cxt,int hour,int minutes) {

        String time2Show = "";
        int time_format_type= DateFormatHelper.findTimeFormatBySettings(cxt);
        String home_timezone = Utils.getMyTimeZone(cxt);
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone(home_timezone));
        // hour is taken as an hour of the day. A GregorianCalendar is lenient by default, so 25
        // rolls over to 01:00 the next day.
        cal.set(Calendar.HOUR_OF_DAY,hour);
        cal.set(Calendar.MINUTE,minutes);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);


        String tempTime24Hour = getTime2Show(cal.get(Calendar.HOUR_OF_DAY));
        String MIN = ":"+getTime2Show(cal.get(Calendar.MINUTE));
        String AMORPM = ":"+getTime2Show(cal.get(Calendar.MINUTE));
        String tempTime12Hour = cal.get(GregorianCalendar.HOUR) + "";
        if(tempTime12Hour.equals("0")){
            tempTime12Hour = "12";
        }
        if(cal.get(Calendar.MINUTE)==0){
            MIN="";
            AMORPM="";
            tempTime24Hour+=":00";
            if(cal.get(GregorianCalendar.AM_PM)==0){
                tempTime12Hour+=":00";
            }
            else{

                tempTime12Hour+=":00P";
            }
        }
        else{
            if(cal.get(GregorianCalendar.AM_PM)!=0){
                AMORPM+="PM";
            }
        }

        if(time_format_type==1){
            time2Show = tempTime24Hour+MIN;
        }
        else{
            time2Show = tempTime12Hour+AMORPM;
        }
        // Logs at error level under the tag "Tag" on every call.
        Log.e("Tag","aaa-----"+time2Show+" start:"+cal.getTime()+(cal.get(GregorianCalendar.AM_PM)==0));
        return time2Show;
    }
    /**
     * Gives the full month word and unpadded day, e.g. "February 3", in the calendar's zone.
     */
    public static String getMMMMDD(GregorianCalendar calendar) {
        SimpleDateFormat simpleFormat = new SimpleDateFormat("MMMM d");
        simpleFormat.setTimeZone(calendar.getTimeZone());
        String refinedDate = simpleFormat.format(((GregorianCalendar) calendar
                .clone()).getTime());
        return refinedDate;
    }

    /**
     * Finds the date of the cur_week-th cur_day in cal's month, with cur_day in
     * Calendar.DAY_OF_WEEK numbering (Sunday 1 to Saturday 7). cal is cloned and its time of day
     * is kept. If the count runs past the month's end, the date spills into the next month.
     */
    public static GregorianCalendar getMonthCal(GregorianCalendar cal,int cur_week,int cur_day){
        GregorianCalendar calendar = (GregorianCalendar) cal.clone();
        calendar.set(Calendar.DAY_OF_MONTH,1);
        int firstWeekday = calendar.get(GregorianCalendar.DAY_OF_WEEK);
        int total_day = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        // cal_day becomes the first date in the month that falls on cur_day. If the 1st is a
        // Wednesday (4) and cur_day is Monday (2), the gap of -2 gives 8 - 2 = 6, the 6th. With
        // cur_day Friday (6), the gap of 2 gives 1 + 2 = 3.
        int cal_day = cur_day-firstWeekday;
        if(cal_day<0){
            cal_day = - cal_day;
            cal_day = 8-cal_day;
        }
        else{
            cal_day = 1+cal_day;
        }
        // Each further week adds 7 days, so the second Monday in that month is 6 + 7 = 13.
        int day = (cur_week-1)*7;
        cal_day+=day;
        // Past the month's length, the overflow becomes a day of the next month. A fifth Monday at
        // 6 + 28 = 34 in a 31-day month sets day 3, and MONTH then moves on by one to the
        // following month's 3rd.
        if(cal_day>total_day){
            calendar.set(GregorianCalendar.DAY_OF_MONTH,cal_day-total_day);
            calendar.add(GregorianCalendar.MONTH, 1);
        }
        else{
            calendar.set(GregorianCalendar.DAY_OF_MONTH,cal_day);
        }
        return calendar;
    }
    /**
     * Returns a clone of cal moved to day 1 of its month when frist_last is 1. Any other value
     * moves it to the last day by getActualMaximum, so February 2012 gives the 29th. The time of
     * day is kept.
     */
    public static GregorianCalendar getMonthCalLast(GregorianCalendar cal,int frist_last){  //1-first;otherwise last
        GregorianCalendar calendar = (GregorianCalendar) cal.clone();
        if(frist_last==1){
            calendar.set(GregorianCalendar.DAY_OF_MONTH,1);
        }
        else{
            int total_day = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            calendar.set(GregorianCalendar.DAY_OF_MONTH,total_day);
        }
        return calendar;
    }

    /**
     * Turns a reminder offset into a two-element array: element 0 is the label "Email" or
     * "Notification", and element 1 is the localized text. type_absolute_delta 1 picks the email
     * wording (the _as strings), and any other value picks the notification wording. For timed
     * events, delta_minutes counts minutes before the event.
     */
    public static String[] getReminder2Show(Activity mActivity, int type_absolute_delta,int delta_minutes,int allDay)		// 1 type_relative_email 0 type_relative_event_alarm
    {
        String[] view=new String[2];
        if(allDay==0){
            // A zero offset always gets the label "Notification", even when type_absolute_delta is
            // 1; only the text differs.
            if(delta_minutes == 0) {
                String type_dis="";
                if(type_absolute_delta == 1) {
                    type_dis=mActivity.getResources().getString(R.string.day_default_reminder_as);
                }
                else{
                    type_dis=mActivity.getResources().getString(R.string.at_time);
                }
                view[0]="Notification";
                view[1]=type_dis;
            }
            else if(delta_minutes%60==0){		//hour
                int HH=delta_minutes/60;
                if(HH>=0&&HH<24){
                    if(type_absolute_delta == 1){
                        view[0]="Email";
                        view[1]=(HH==1?mActivity.getResources().getString(R.string.day_default_reminder_hour_as).replace("X", ""+HH):mActivity.getResources().getString(R.string.day_default_reminder_hours_as).replace("X", ""+HH));
                    }else{
                        view[0]="Notification";
                        view[1]=(HH==1?mActivity.getResources().getString(R.string.day_default_reminder_hour).replace("X", ""+HH):mActivity.getResources().getString(R.string.day_default_reminder_hours).replace("X", ""+HH));
                    }
                }
                else if(HH>=24 && HH<=24*28){
                    // From 24 to 672 hours, exactly 1 to 4 weeks (10080, 20160, 30240 or 40320
                    // minutes) use the week texts, and other values use day counts, e.g. 2880
                    // gives 2 days. A whole-hour offset outside 0 to 672 hours matches no branch,
                    // so both array elements stay null.
                    if(delta_minutes==10080){
                        if(type_absolute_delta == 1){
                            view[0]="Email";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_week_as).replace("X", "1");
                        }else{
                            view[0]="Notification";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_week).replace("X", "1");
                        }
                    }
                    else if(delta_minutes==20160){
                        if(type_absolute_delta == 1){
                            view[0]="Email";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_weeks_as).replace("X", "2");
                        }else{
                            view[0]="Notification";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_weeks).replace("X", "2");
                        }
                    }
                    else if(delta_minutes==30240){
                        if(type_absolute_delta == 1){
                            view[0]="Email";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_weeks_as).replace("X", "3");
                        }else{
                            view[0]="Notification";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_weeks).replace("X", "3");
                        }
                    }
                    else if(delta_minutes==40320){
                        if(type_absolute_delta == 1){
                            view[0]="Email";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_weeks_as).replace("X", "4");
                        }else{
                            view[0]="Notification";
                            view[1]=mActivity.getResources().getString(R.string.day_default_reminder_weeks).replace("X", "4");
                        }
                    }
                    else{
                        // DD truncates, so 1500 minutes (25 hours) is shown as 1 day.
                        int DD=delta_minutes/(24*60);
                        if(type_absolute_delta == 1){
                            view[0]="Email";
                            view[1]=(DD==1?mActivity.getResources().getString(R.string.day_default_reminder_day_as).replace("X", ""+DD):mActivity.getResources().getString(R.string.day_default_reminder_days_as).replace("X", ""+DD));
                        }else{
                            view[0]="Notification";
                            view[1]=(DD==1?mActivity.getResources().getString(R.string.day_default_reminder_day).replace("X", ""+DD):mActivity.getResources().getString(R.string.day_default_reminder_days).replace("X", ""+DD));
                        }
                    }
                }
            }
            else{		//minutes
                // An offset that is not a whole number of hours is shown in minutes, with the
                // singular text only for 1; 45 gives the plural text with X replaced by 45.
                // Negative offsets land here too unless they are whole hours.
                if(type_absolute_delta == 1){
                    view[0]="Email";
                    view[1]=(delta_minutes==1?mActivity.getResources().getString(R.string.day_default_reminder_minute_as).replace("X", ""+delta_minutes):mActivity.getResources().getString(R.string.day_default_reminder_minutes_as).replace("X", ""+delta_minutes));
                }else{
                    view[0]="Notification";
                    view[1]=(delta_minutes==1?mActivity.getResources().getString(R.string.day_default_reminder_minute).replace("X", ""+delta_minutes):mActivity.getResources().getString(R.string.day_default_reminder_minutes).replace("X", ""+delta_minutes));
                }
            }
        }
        else{
            // now_ is today's midnight in the device's default zone.
            GregorianCalendar now_ = (GregorianCalendar) GregorianCalendar.getInstance();
            now_.set(GregorianCalendar.HOUR_OF_DAY, 0);
            now_.set(GregorianCalendar.MINUTE, 0);
            now_.set(GregorianCalendar.SECOND, 0);
            now_.set(GregorianCalendar.MILLISECOND, 0);
            // The long literals keep the millisecond product in long arithmetic, so a large minute
            // count does not overflow int.
            long timeMillis=delta_minutes*60L*1000L;
            if(delta_minutes<=0){  //negative
                // A negative or zero delta puts the reminder on the event day. With −540,
                // 24h − (−9h) = 33h, which is 09:00 on the next day. Only the time of day reaches
                // the text.
                timeMillis=24*60*60*1000L-timeMillis;
                now_.setTimeInMillis(now_.getTimeInMillis()+timeMillis);
                if(type_absolute_delta == 1){
                    view[0]="Email";
                    view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_day_as).replace("X", ""+newEventTime2Show(mActivity,now_));
                }else{
                    view[0]="Notification";
                    view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_day).replace("X", ""+newEventTime2Show(mActivity,now_));
                }
            }
            else if(delta_minutes>=0){
                // For all-day reminders, delta_minutes counts back from the event day's midnight.
                // Day is the number of calendar days before the event, and timeMillis becomes the
                // reminder's time of day. With delta 900, Day is 1 and 24h − 15h gives 9:00 on the
                // day before. With delta 2340, Day is 2 and 48h − 39h again gives 9:00. With delta
                // 1440, Day is 1 and the time is 0:00.
                int Day=(delta_minutes-1)/(24*60)+1;
                timeMillis=24*60*60*1000L*Day-timeMillis;
                now_.setTimeInMillis(now_.getTimeInMillis()+timeMillis);
                // Exactly 7, 14, 21 and 28 days before use the week texts, with X1 as the week
                // count and X2 as the time. For example, delta 9540 gives Day 7, and 168h - 159h
                // gives 9:00.
                if(Day==7){  //week

                    if(type_absolute_delta == 1){
                        view[0]="Email";
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_week_as).replace("X1", "1").replace("X2",newEventTime2Show(mActivity,now_));
                    }else{
                        view[0]="Notification";
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_week).replace("X1", "1").replace("X2",newEventTime2Show(mActivity,now_));
                    }
                }
                else if(Day==14){
                    if(type_absolute_delta == 1){
                        view[0]="Email";
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_weeks_as).replace("X1", "2").replace("X2",newEventTime2Show(mActivity,now_));
                    }else{
                        view[0]="Notification";
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_weeks).replace("X1", "2").replace("X2",newEventTime2Show(mActivity,now_));
                    }
                }
                else if(Day==21){
                    if(type_absolute_delta == 1){
                        view[0]="Email";
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_weeks_as).replace("X1", "3").replace("X2",newEventTime2Show(mActivity,now_));
                    }else{
                        view[0]="Notification";
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_weeks).replace("X1", "3").replace("X2",newEventTime2Show(mActivity,now_));
                    }
                }
                else if(Day==28){
                    if(type_absolute_delta == 1){
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_weeks_as).replace("X1", "4").replace("X2",newEventTime2Show(mActivity,now_));
                        view[0]="Email";
                    }else{
                        view[1]=mActivity.getResources().getString(R.string.all_day_default_reminder_weeks).replace("X1", "4").replace("X2",newEventTime2Show(mActivity,now_));
                        view[0]="Notification";
                    }
                }
                else{
                    // Other day counts use the day texts. For Day 1, X is filled with the time
                    // only; larger counts fill X1 with Day and X2 with the time.
                    if(type_absolute_delta == 1){
                        view[0]="Email";
                        view[1]=(Day==1?mActivity.getResources().getString(R.string.all_day_default_reminder_day1_as).replace("X", ""+newEventTime2Show(mActivity,now_)):mActivity.getResources().getString(R.string.all_day_default_reminder_days_as).replace("X1", ""+Day).replace("X2",newEventTime2Show(mActivity,now_)));
                    }else{
                        view[0]="Notification";
                        view[1]=(Day==1?mActivity.getResources().getString(R.string.all_day_default_reminder_day1).replace("X", ""+newEventTime2Show(mActivity,now_)):mActivity.getResources().getString(R.string.all_day_default_reminder_days).replace("X1", ""+Day).replace("X2",newEventTime2Show(mActivity,now_)));
                    }
                }
            }

        }
        return view;
    }
    /**
     * Formats cal's hour and minute per the time setting; MIN holds the padded hour and HH the
     * padded minute. Format 1 gives "09:00" or "15:30". Otherwise the result is the 12-hour hour
     * with 0 shown as 12, then the padded minute and AM or PM, e.g. "12:00 AM" at midnight or
     * "3:30 PM".
     */
    public static String newEventTime2Show(Context mActivity,GregorianCalendar cal){
        int time_format_type = DateFormatHelper.findTimeFormatBySettings(mActivity);
        String MIN = FormatDateTime2Show.getTime2Show(cal.get(Calendar.HOUR_OF_DAY));
        String HH = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE));
        String HH1 = "";
        if (cal.get(Calendar.AM_PM) == 0) {
            HH1 = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " AM";
        } else {
            HH1 = FormatDateTime2Show.getTime2Show(cal.get(Calendar.MINUTE)) + " PM";
        }
        String MIN1 = "";
        MIN1=cal.get(GregorianCalendar.HOUR)+"";
        if(MIN1.equals("0")){
            MIN1="12";
        }

        String shortTime = MIN1 + ":" + HH1;
        if(time_format_type==1){
            shortTime = MIN + ":" + HH;
        }
        return shortTime;
    }
}
