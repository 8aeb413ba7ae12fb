/*
 * Turns a parsed recurrence rule into localized display strings: a short repeat label, a longer
 * repeat sentence and an end condition. getRepeatStringPro is the main path. It switches on the
 * rule's frequency and interval and scans the rule's text form for BYDAY, BYMONTHDAY, BYMONTH and
 * BYSETPOS parts. It then fills resource templates using getBYDAY, getBYSETPOS and
 * getBodyOfWeekkly together with date helpers from EditEventHelper, WeekHelper and
 * FormatDateTime2Show. Results come back in a new map; the only other write is to recur.byday,
 * which the weekly case fills from the start date when it is null. getEventCountIndex is separate:
 * it queries local events through DataAPIDBHelper and keeps those whose id matches the given
 * event's uuid.
 */
package com.elnovel.tinycalendar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.util.Log;

import com.elnovel.tinycalendar.R;
import com.elnovel.tinycalendar.api.DataAPIDBHelper;
import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.dataObject.DOEvent;
import com.elnovel.tinycalendar.helper.EditEventHelper;
import com.elnovel.tinycalendar.helper.WeekHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Every method is static and needs no instance. getRepeatStringPro is the entry point, and
 * getBYDAY, getBYSETPOS and getBodyOfWeekkly also serve as its label helpers.
 */
public class EventRecurrenceFormatter {

  private static int[] mMonthRepeatByDayOfWeekIds;
  private static String[][] mMonthRepeatByDayOfWeekStrs;

  /**
   * Maps a two-letter weekday code to its full localized label by exact, case-sensitive match.
   * Anything else, such as "mo", "1MO" or a list like "MO,WE", returns the empty string, so the
   * caller's sentence gets an empty gap instead of an exception. A null byday throws
   * NullPointerException at the first equals call.
   */
  public static String getBYDAY(Context context, String byday){
	  String ret = "";
	  if (byday.equals("MO")) {
		  ret = context.getString(R.string.monday_label);
	  }else if (byday.equals("TU")) {
		  ret = context.getString(R.string.tuesday_label);
	  }else if (byday.equals("WE")) {
		  ret = context.getString(R.string.wednesday_label);
	  }else if (byday.equals("TH")) {
		  ret = context.getString(R.string.thursday_label);
	  }else if (byday.equals("FR")) {
		  ret = context.getString(R.string.friday_label);
	  }else if (byday.equals("SA")) {
		  ret = context.getString(R.string.saturday_label);
	  }else if (byday.equals("SU")) {
		  ret = context.getString(R.string.sunday_label);
	  }
	  return ret;  
  }
  
  /**
   * Maps 1 to 5 to ordinal labels and -1 to the last-position label. Every other value, including
   * 0, gets the first-position label.
   */
  public static String getBYSETPOS(Context context, int pos){
	  String ret = "";
	  if (pos == 1) {
		  ret = context.getString(R.string.first_label);
	  }
	  else if (pos == 2) {
		  ret = context.getString(R.string.second_label);
	  }
	  else if (pos == 3) {
		  ret = context.getString(R.string.third_label);
	  }
	  else if (pos == 4) {
		  ret = context.getString(R.string.fourth_label);
	  }
	  else if (pos == 5) {
		  ret = context.getString(R.string.fifth_label);
	  }else if (pos == -1) {
		  ret = context.getString(R.string.last_label);
	  }else {
		  ret = context.getString(R.string.first_label);
	  }
	  return ret;  
  }
  
  /**
   * Builds a comma-joined list of short weekday labels in the array's order. Each value is matched
   * against the seven constants below, and a value matching none is dropped before joining.
   * Example: {131072, 524288} gives mon_label + "," + wed_label, with no space after the comma. An
   * empty array, or one with no known values, gives the empty string.
   */
  public static String getBodyOfWeekkly(Context context, int[] byweek){
	  String output = "";
	  ArrayList<String> arrayList  = new ArrayList<String>();
		
		for (int i = 0; i < byweek.length; i++) {
			if (byweek[i] == 65536) {
				arrayList.add(context.getResources().getString(R.string.sun_label));
			}else if (byweek[i] == 131072) {
				arrayList.add(context.getResources().getString(R.string.mon_label));
			}else if (byweek[i] == 262144) {
				arrayList.add(context.getResources().getString(R.string.tue_label));
			}else if (byweek[i] == 524288) {
				arrayList.add(context.getResources().getString(R.string.wed_label));
			}else if (byweek[i] == 1048576) {
				arrayList.add(context.getResources().getString(R.string.thu_label));
			}else if (byweek[i] == 2097152) {
				arrayList.add(context.getResources().getString(R.string.fri_label));
			}else if (byweek[i] == 4194304) {
				arrayList.add(context.getResources().getString(R.string.sat_label));
			}
		}
		
		// The join runs over the filtered list rather than over byweek, so dropped values never
		// leave an empty slot or a doubled comma. The comma goes after every entry except the
		// last.
		for (int i = 0; i < arrayList.size(); i++) {
			if (i != arrayList.size() -1 ) {
				output = output + arrayList.get(i) + ",";
			}else {
				output = output + arrayList.get(i);
			}
		}
		
		return output;
  }
 
  
  /**
   * Loads local events for the given event's start, begin and summary, then keeps only those whose
   * event id, as a string, equals the event's uuid. Order follows the list the helper returns. The
   * result is a new list that may be empty but is not null, so changing it does not touch the
   * helper's list.
   */
  public static ArrayList<DOEvent> getEventCountIndex(Context context, EventDao event){
	  ArrayList<DOEvent> arrayList = new ArrayList<DOEvent>();
	  ArrayList<DOEvent> al ;
	  // A missing dtstart is passed as 0L so the same query still runs; the two branches differ
	  // only in that first time argument.
	  if (event.getDtstart() == null) {
		  DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
		   al = dataAPIDBHelper.getAllEventsListLocal(context, 0L, event.getBegin(), event.getSummary());
	  }
	  else {
		   DataAPIDBHelper dataAPIDBHelper = new DataAPIDBHelper();
		   al = dataAPIDBHelper.getAllEventsListLocal(context, event.getDtstart(), event.getBegin(), event.getSummary());
	  }
	  
	  for (int i = 0; i < al.size(); i++) {
		  // The match uses String.equals on the id's toString form, so it is exact and
		  // case-sensitive.
		  if (al.get(i).getEvent_id().toString().equals(event.getUuid())) {
			  arrayList.add(al.get(i));
		  }
	  }
	  
	  return arrayList;
  }
  
  /**
   * Returns a map of localized strings for recur. "ends" is the end text, and "endsSelect" is 0
   * for never, 1 for an until date and 2 for a count. "repeatString" is the short label and
   * "repeats" the longer sentence. Plain forms set no "repeats": daily every day, weekly on the
   * start day, monthly on the start day of month, and yearly on the start date. A freq outside 4
   * to 7 returns an empty map. mTimezone is the zone for reading start-date fields; with allday 0,
   * some reads switch to the zone from Utils.getMyTimeZone.
   */
  public static Map<String, Object> getRepeatStringPro(Activity context, Resources r, EventRecurrence recur, TimeZone mTimezone, int allday) {
	    Map<String, Object> map = new HashMap<String, Object>();
	    
	    // The monthly and yearly cases read BYDAY, BYMONTHDAY, BYMONTH and BYSETPOS from this text
	    // rather than from recur's parsed fields.
	    String mRrule = recur.toString();
	    final GregorianCalendar c = new GregorianCalendar(mTimezone); // in the given time zone
	    // This start instant is the only source for every start-based label below, such as the
	    // weekday, day of month or month and day.
	    long startMillis_c = recur.startDate.toMillis(false);
	    c.setTime(new Date(startMillis_c));
	    // Until dates are shown as abbreviated month, day and four-digit year, using the device's
	    // default locale and time zone rather than mTimezone.
	    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
	    
	    String [] rrule = mRrule.split(";");
	    
	    // Each handled frequency splits on interval <= 1, which covers 0 and negatives, versus
	    // larger intervals. The larger intervals always produce a custom sentence under "repeats".
	    switch (recur.freq) {
		case 4: // daily
			if (recur.interval <= 1) {
				// End conditions are checked in a fixed order. No count and no until gives never
				// (0). Any until wins over a count (1). A positive count with no until gives the
				// occurrence text (2). A negative count with no until falls back to never. Each
				// branch below repeats this same ladder.
				if (recur.count == 0 && recur.until ==null) {
					map.put("ends", context.getString(R.string.never_label));
					map.put("endsSelect", 0);
				}
				else if (recur.until != null) {
					Time t = new Time();
					try {
						t.parse(recur.until);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The parsed until instant is formatted with sdf, so the date shown follows
					// the device zone.
					long timeInMillis = t.toMillis(false);
					Date date = new Date(timeInMillis);
					String string = sdf.format(date);
					map.put("ends", string);
					map.put("endsSelect", 1);
				}
				else if (recur.count>0 && recur.until == null) {
					if (recur.count <= 1) {
						// replace swaps every "X" in the template, so the localized text must use
						// X only as the placeholder. Example: count 3 takes the plural template
						// with "3" in place of X; count 1 takes the singular one.
						map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
					}
					else {
						map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
					}
					map.put("endsSelect", 2);
				}
				else {
					map.put("ends", context.getString(R.string.never_label));
					map.put("endsSelect", 0);
				}
				// Interval 0 or 1 shows only the plain daily label, with no "repeats" entry.
				map.put("repeatString", context.getString(R.string.repeat_label1));
			}
			else {
				if (recur.count == 0 && recur.until ==null) {
					map.put("ends", context.getString(R.string.never_label));
					map.put("endsSelect", 0);
				}
				else if (recur.until != null) {
					Time t = new Time();
					try {
						t.parse(recur.until);
					} catch (Exception e) {
						e.printStackTrace();
					}
					long timeInMillis = t.toMillis(false);
					Date date = new Date(timeInMillis);
					String string = sdf.format(date);
					map.put("ends", string);
					map.put("endsSelect", 1);
				}
				else if (recur.count>0 && recur.until == null) {
					if (recur.count <= 1) {
						map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
					}
					else {
						map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
					}
					map.put("endsSelect", 2);
				}
				else {
					map.put("ends", context.getString(R.string.never_label));
					map.put("endsSelect", 0);
				}
				// Example: interval 3 puts "3" into repeat_of_days, while the short label is the
				// generic custom text.
				map.put("repeats", context.getString(R.string.repeat_of_days).replace("X", ""+recur.interval));
				map.put("repeatString", r.getString(R.string.custom));
			}


			break;
		case 5: // weekly
			// Weekly with interval 1 splits on whether the rule's days are just the start day.
			if (recur.interval <= 1) {
				if (recur.byday == null) {
					// A rule with no BYDAY gets the start date's weekday from WeekHelper.getWeek.
					// The value is written back into recur, so the caller's object also has byday
					// set after this call.
					recur.byday = WeekHelper.getWeek(c.get(GregorianCalendar.DAY_OF_WEEK));
				}
				// Only a single-day rule whose day equals EditEventHelper.get0X for the start
				// calendar counts as plain weekly. Several days, or one day other than the start
				// day, go to the custom form below.
				if (recur.byday.length == 1 && recur.byday[0] == EditEventHelper.get0X(c)) {
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// The plain label is repeat_label2 followed by the start date's weekday text,
					// read from the calendar in mTimezone.
					map.put("repeatString", context.getResources().getString(R.string.repeat_label2)+WeekHelper.getWeek2Show_all(context, c.get(GregorianCalendar.DAY_OF_WEEK)));
				}
				else {
					if (recur.byday == null) {
						recur.byday = WeekHelper.getWeek(c.get(GregorianCalendar.DAY_OF_WEEK));
					}
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// Interval 1 with other days: repeat_of_week2 gets the joined short labels
					// from getBodyOfWeekkly in place of its single X.
					map.put("repeatString", r.getString(R.string.custom));
					String str = context.getString(R.string.repeat_of_week2);
					str = str .replace("X", ""+getBodyOfWeekkly(context, recur.byday));
					map.put("repeats", str);
				}
			}
			else {
				// Interval above 1 always takes the custom form, even for one day matching the
				// start, with byday defaulted from the start date as in the interval-1 branch.
				if (recur.byday == null) {
					recur.byday = WeekHelper.getWeek(c.get(GregorianCalendar.DAY_OF_WEEK));
				}
				if (recur.count == 0 && recur.until ==null) {
					map.put("ends", context.getString(R.string.never_label));
					map.put("endsSelect", 0);
				}
				else if (recur.until != null) {
					Time t = new Time();
					try {
						t.parse(recur.until);
					} catch (Exception e) {
						e.printStackTrace();
					}
					long timeInMillis = t.toMillis(false);
					Date date = new Date(timeInMillis);
					String string = sdf.format(date);
					map.put("ends", string);
					map.put("endsSelect", 1);
				}
				else if (recur.count>0 && recur.until == null) {
					if (recur.count <= 1) {
						map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
					}
					else {
						map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
					}
					map.put("endsSelect", 2);
				}
				else {
					map.put("ends", context.getString(R.string.never_label));
					map.put("endsSelect", 0);
				}
				map.put("repeatString", r.getString(R.string.custom));
				String str = context.getString(R.string.repeat_of_week1);
				// X1 takes the interval and X2 the joined day labels. Whole tokens are replaced,
				// so this template must use X1 and X2 rather than a bare X. Example: interval 2
				// with byday {131072} puts "2" for X1 and mon_label for X2.
				str = str.replace("X1", ""+recur.interval).replace("X2", getBodyOfWeekkly(context, recur.byday));
				map.put("repeats", str);
			}

			break;
		// Monthly rules pick one of three forms from which BY parts the rule text contains.
		case 6: { // monthly
			String bysetPos_string = "";
			String byday_string = "";
			String bymonthday_string = "";
			// Each part is tested by substring, so the last part containing a key wins.
			// "BYMONTHDAY" does not contain "BYDAY", so those two keys do not collide. A key
			// absent from the rule leaves its string empty, and the empty strings drive the branch
			// choice below.
			for (int i = 0; i < rrule.length; i++) {
				if (rrule[i].contains("BYDAY")) {
					byday_string = rrule[i];
				}
				if (rrule[i].contains("BYMONTHDAY")) {
					bymonthday_string = rrule[i];
				}
				if (rrule[i].contains("BYSETPOS")) {
					bysetPos_string = rrule[i];
				}
			}
			if (recur.interval <= 1) {
				// No BYDAY and no BYMONTHDAY gives plain monthly on the start date's day of month,
				// with no "repeats" entry.
				if (byday_string.length() == 0 && bymonthday_string.length() == 0) {
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// Timed events read the day of month in the zone from Utils.getMyTimeZone.
					// setTimeZone keeps the instant and only changes how fields are computed, so a
					// start near midnight can show a different day number than in mTimezone.
					// All-day events stay in mTimezone.
					if (allday == 0) {
						c.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
					}
					map.put("repeatString", context.getString(R.string.repeat_label3) +
							FormatDateTime2Show.getDAY_OF_MONTH(context, c.get(GregorianCalendar.DAY_OF_MONTH)));
				}
				else if (byday_string.length() > 0 && bymonthday_string.length() == 0) {
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// Only the exact strings "BYSETPOS=-1" and "BYSETPOS=1" give the last and
					// first sentences. Any other BYSETPOS value, or none, falls to the custom
					// form.
					if (bysetPos_string.equals("BYSETPOS=-1")) {
						// A comma means several days, so the literal "day" is put in place of a
						// weekday label.
						if (byday_string.contains(",")) {
							// Both keys get the same sentence, so the short and long displays
							// agree.
							map.put("repeatString", context.getString(R.string.repeats_month_last).replace("X", "day"));
							map.put("repeats", context.getString(R.string.repeats_month_last).replace("X", "day"));
						}
						else {
							// substring(6, 8) takes the two characters after "BYDAY=", so
							// "BYDAY=MO" gives "MO" and then the Monday label. The part must be at
							// least eight characters long or substring throws
							// StringIndexOutOfBoundsException. A form such as "BYDAY=1MO" gives
							// "1M", which getBYDAY turns into the empty string.
							String byday = getBYDAY(context, byday_string.substring(6, 8));
							map.put("repeatString", context.getString(R.string.repeats_month_last).replace("X", byday));
							map.put("repeats", context.getString(R.string.repeats_month_last).replace("X", byday));
						}
					}
					else if (bysetPos_string.equals("BYSETPOS=1")) {
						if (byday_string.contains(",")) {
							map.put("repeatString", context.getString(R.string.repeats_month_first).replace("X", "day"));
							map.put("repeats", context.getString(R.string.repeats_month_first).replace("X", "day"));
						}
						else {
							String byday = getBYDAY(context, byday_string.substring(6, 8));
							map.put("repeatString", context.getString(R.string.repeats_month_first).replace("X", byday));
							map.put("repeats", context.getString(R.string.repeats_month_first).replace("X", byday));
						}
					}
					else {
						// repeat_of_month5 gets an empty X1 and, as X2, EditEventHelper.getMon for
						// the start calendar, read in the local zone for timed events.
						map.put("repeatString", r.getString(R.string.custom));
						if (allday == 0) {
							c.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
						}
						map.put("repeats", context.getString(R.string.repeat_of_month5).replace("X1", "")
								.replace("X2", EditEventHelper.getMon(context, c)));
					}
				}
				else if (bymonthday_string.length() > 0) {
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// substring(11) drops the eleven characters of "BYMONTHDAY=", so
					// "BYMONTHDAY=15" gives "15", and a list such as "BYMONTHDAY=1,15" passes
					// through as "1,15". Any rule with BYMONTHDAY lands here even if BYDAY is also
					// present, because the earlier branches require BYMONTHDAY to be absent.
					map.put("repeatString", context.getString(R.string.repeat_of_month5).replace("X1", "")
							.replace("X2", bymonthday_string.substring(11)));
					map.put("repeats", context.getString(R.string.repeat_of_month5).replace("X1", "")
							.replace("X2", bymonthday_string.substring(11)));
				}
			}
			else {
				// Interval above 1 uses the same three-way split, with templates that also take
				// the interval as X1.
				if (byday_string.length() == 0 && bymonthday_string.length() == 0) {
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					map.put("repeatString", r.getString(R.string.custom));
					// Example: interval 2 with a start on the 10th puts "2" in X1 and, in X2, the
					// text getDAY_OF_MONTH gives for 10. Unlike the interval-1 branch, the zone is
					// not switched here, so the day is read in mTimezone.
					map.put("repeats", context.getString(R.string.repeat_of_month).replace("X1", ""+recur.interval)
							.replace("X2", FormatDateTime2Show.getDAY_OF_MONTH(context, c.get(GregorianCalendar.DAY_OF_MONTH))));
				}
				else if (byday_string.length() > 0 && bymonthday_string.length() == 0) {
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// Same BYSETPOS and comma rules as the interval-1 branch, using the months
					// templates with the interval in X1.
					if (bysetPos_string.equals("BYSETPOS=-1")) {
						if (byday_string.contains(",")) {
							map.put("repeatString", context.getString(R.string.repeats_months_last)
									.replace("X1", ""+recur.interval).replace("X2", "day"));
							map.put("repeats", context.getString(R.string.repeats_months_last)
									.replace("X1", ""+recur.interval).replace("X2", "day"));
						}
						else {
							String byday = getBYDAY(context, byday_string.substring(6, 8));
							map.put("repeatString", context.getString(R.string.repeats_months_last)
									.replace("X1", ""+recur.interval).replace("X2", byday));
							map.put("repeats", context.getString(R.string.repeats_months_last)
									.replace("X1", ""+recur.interval).replace("X2", byday));
						}
					}
					else if (bysetPos_string.equals("BYSETPOS=1")) {
						if (byday_string.contains(",")) {
							map.put("repeatString", context.getString(R.string.repeats_months_first)
									.replace("X1", ""+recur.interval).replace("X2", "day"));
							map.put("repeats", context.getString(R.string.repeats_months_first)
									.replace("X1", ""+recur.interval).replace("X2", "day"));
						}
						else {
							String byday = getBYDAY(context, byday_string.substring(6, 8));
							map.put("repeatString", context.getString(R.string.repeats_months_first)
									.replace("X1", ""+recur.interval).replace("X2", byday));
							map.put("repeats", context.getString(R.string.repeats_months_first)
									.replace("X1", ""+recur.interval).replace("X2", byday));
						}
					}
					else {
						map.put("repeatString", r.getString(R.string.custom));
						if (allday == 0) {
							c.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
						}
						map.put("repeats", context.getString(R.string.repeat_of_month).replace("X1", ""+recur.interval)
								.replace("X2", EditEventHelper.getMon(context, c)));
					}
				}
				else if (bymonthday_string.length() > 0) {
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
						map.put("repeatString", context.getString(R.string.repeat_of_month5).replace("X1", "")
								.replace("X2", bymonthday_string.substring(11)));
						map.put("repeats", context.getString(R.string.repeat_of_month5).replace("X1", "")
								.replace("X2", bymonthday_string.substring(11)));
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// Both keys end up as repeat_of_month with the interval and the BYMONTHDAY
					// value. Example: interval 3 and "BYMONTHDAY=15" fill X1 with "3" and X2 with
					// "15".
					map.put("repeatString", context.getString(R.string.repeat_of_month).replace("X1", ""+recur.interval)
							.replace("X2", bymonthday_string.substring(11)));
					map.put("repeats", context.getString(R.string.repeat_of_month).replace("X1", ""+recur.interval)
							.replace("X2", bymonthday_string.substring(11)));
				}
			}

			break;
		}
		case 7: { // yearly
			String byday_string = "";
			String bysetPos_string = "";
			String bymonth_string = "";
			// BYMONTH is matched by substring and the last matching part wins. The checks below
			// look for "BYMONTH=" and a comma to tell a month list from a single month.
			for (int i = 0; i < rrule.length; i++) {
				if (rrule[i].contains("BYDAY")) {
					byday_string = rrule[i];
				}
				if (rrule[i].contains("BYMONTH")) {
					bymonth_string = rrule[i];
				}
				if (rrule[i].contains("BYSETPOS")) {
					bysetPos_string =rrule[i];
				}
			}
			if (recur.interval <= 1) {
				// When both a BYDAY= and a BYSETPOS= part exist, the rule is shown as an ordinal
				// weekday in the given month or months.
				if(byday_string.contains("BYDAY=") && bysetPos_string.contains("BYSETPOS=")){
					// Requires a numeric BYSETPOS value. For "BYSETPOS=-1" this gives -1, which
					// getBYSETPOS shows with the last-position label. A non-numeric value throws
					// NumberFormatException, which this method does not catch.
					int pos = Integer.parseInt(bysetPos_string.split("=")[1]);
					// The BYDAY value after '=' is used whole. getBYDAY recognizes only a single
					// two-letter code, so a list like "MO,TU" gives an empty day label.
					String str = byday_string.split("=")[1];
					String months;
					// Several months go through getMonthShort and are joined with commas. Example:
					// "BYMONTH=3,9" gives "3,9" after substring(8), then "," + short(3) + "," +
					// short(9), and substring(1) drops the leading comma.
					if (bymonth_string.contains("BYMONTH=") && bymonth_string.contains(",")) {
						String [] bymonth =bymonth_string.substring(8).split(",");
						String monthString = "";
						for (int i = 0; i < bymonth.length; i++) {
							monthString +=","+EditEventHelper.getMonthShort(context, Integer.parseInt(bymonth[i]));
						}
						months = monthString.substring(1);
					}
					else {
						// A single month gets its full name from getMonth. This needs a BYMONTH
						// part: with none, split("=") on the empty string yields one element and
						// index 1 throws ArrayIndexOutOfBoundsException. A non-numeric value
						// throws NumberFormatException.
						months = EditEventHelper.getMonth(context, Integer.parseInt(bymonth_string.split("=")[1]));
					}
					
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// Example: BYMONTH=5, BYSETPOS=2 and BYDAY=SU give getMonth(5) + " " +
					// second_label + " " + sunday_label, which replaces X in repeat_of_year.
					String string = months+" "+getBYSETPOS(context, pos)+" "
							+ getBYDAY(context, str);
					map.put("repeatString", context.getString(R.string.repeat_of_year).replace("X", string));
					map.put("repeats", context.getString(R.string.repeat_of_year).replace("X", string));
				}
				else if(bymonth_string.contains("BYMONTH=") && bymonth_string.contains(",")){
					String [] bymonth =bymonth_string.substring(8).split(",");
					String string = "";
					for (int i = 0; i < bymonth.length; i++) {
						string +=","+EditEventHelper.getMonthShort(context, Integer.parseInt(bymonth[i]));
					}
					string = string.substring(1);
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string2 = sdf.format(date);
						map.put("ends", string2);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					map.put("repeatString", context.getString(R.string.repeat_of_year).replace("X", string));
					map.put("repeats", context.getString(R.string.repeat_of_year).replace("X", string));
				}
				else{
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					if (allday == 0) {
						c.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
					}
					map.put("repeatString", context.getString(R.string.repeat_label4) +
				            	  FormatDateTime2Show.getMMMMDD(c));
				}
			}
			else {
				// Same order as the interval-1 branch: weekday pair first, then a month list, then
				// the start date.
				if(byday_string.contains("BYDAY=") && bysetPos_string.contains("BYSETPOS=")){
					// Only one month number is read here. A list such as "BYMONTH=3,9" makes
					// parseInt throw NumberFormatException, and a missing BYMONTH part makes index
					// [1] throw ArrayIndexOutOfBoundsException.
					int bymonth_int = Integer.parseInt(bymonth_string.split("=")[1]);
					int pos = Integer.parseInt(bysetPos_string.split("=")[1]);
					String str = byday_string.split("=")[1];
					
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// Example: interval 2 with BYMONTH=11, BYSETPOS=-1 and BYDAY=FR puts "2" in X1
					// and getMonth(11) + " " + last_label + " " + friday_label in X2.
					String string =EditEventHelper.getMonth(context, bymonth_int)+" "+getBYSETPOS(context, pos)+" "
							+ getBYDAY(context, str);
					map.put("repeats", context.getString(R.string.repeat_of_year1).replace("X1", ""+recur.interval).
							replace("X2", string));
					map.put("repeatString",context.getString(R.string.repeat_of_year1).replace("X1", ""+recur.interval).
							replace("X2", string));
				}
				else if(bymonth_string.contains("BYMONTH=") && bymonth_string.contains(",")){
					// Same month-list join as in the interval-1 branch, with the interval going
					// into X1 of repeat_of_year1.
					String [] bymonth =bymonth_string.substring(8).split(",");
					String string = "";
					for (int i = 0; i < bymonth.length; i++) {
						string +=","+EditEventHelper.getMonthShort(context, Integer.parseInt(bymonth[i]));
					}
					string = string.substring(1);
					
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string2 = sdf.format(date);
						map.put("ends", string2);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					map.put("repeats", context.getString(R.string.repeat_of_year1).replace("X1", ""+recur.interval).
							replace("X2", string));
					map.put("repeatString",context.getString(R.string.repeat_of_year1).replace("X1", ""+recur.interval).
							replace("X2", string));
				}
				else{
					if (recur.count == 0 && recur.until ==null) {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					else if (recur.until != null) {
						Time t = new Time();
						try {
							t.parse(recur.until);
						} catch (Exception e) {
							e.printStackTrace();
						}
						long timeInMillis = t.toMillis(false);
						Date date = new Date(timeInMillis);
						String string = sdf.format(date);
						map.put("ends", string);
						map.put("endsSelect", 1);
					}
					else if (recur.count>0 && recur.until == null) {
						if (recur.count <= 1) {
							map.put("ends", context.getString(R.string.sing_of_occurrences).replace("X", ""+recur.count));
						}
						else {
							map.put("ends", context.getString(R.string.plur_of_occurrences).replace("X", ""+recur.count));
						}
						map.put("endsSelect", 2);
					}
					else {
						map.put("ends", context.getString(R.string.never_label));
						map.put("endsSelect", 0);
					}
					// The long sentence gets the interval and getMMMMDD of the start, read in the
					// local zone for timed events, while the short label is only the generic
					// custom text.
					if (allday == 0) {
						c.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(context)));
					}
					String str = context.getString(R.string.repeat_of_year1);
					map.put("repeats", str.replace("X1", ""+recur.interval).replace("X2", FormatDateTime2Show.getMMMMDD(c)));
					map.put("repeatString", r.getString(R.string.custom));
				}
			}

			break;
		}
		default:
			break;
		}

	    // Logs the rule text and the parsed fields at error priority on each call, including
	    // unhandled frequencies. The logged start is the original instant, because changing a
	    // calendar's zone does not move its time.
	    Log.e("Tag", "aaaaaa"+                       
	            "-------" +
	            " mRrule:"+mRrule+
	            " interval:"+recur.interval+
	            " count:"+recur.count+
	            " until:"+recur.until+
	            " startDate:"+c.getTimeInMillis()+
	            " byday:"+recur.byday+
	            " bymonthday:"+recur.bymonthday);
	    
	    // The map may be empty or partial, as described above, so a reader should not expect every
	    // key to be present.
	    return map;
	  }

}
