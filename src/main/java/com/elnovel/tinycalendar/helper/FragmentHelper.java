/*
 * Converts a target date into pager positions counted from today, using the time zone from
 * Utils.getMyTimeZone and the week start from the preferences_week_starts preference.
 * getOffsetItem counts days, weeks, months or custom spans between today and the target according
 * to the tab position, moving the earlier calendar forward one unit at a time until both fall in
 * the same unit, so the sign gives the direction. getOffsetItem_Bottom instead lines the target up
 * in fixed strips of 7 days, weeks, or 5 custom spans and returns both the strip offset and the
 * slot inside it. getweek supplies the week start those strips begin from.
 */
package com.elnovel.tinycalendar.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elnovel.tinycalendar.utils.Utils;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FragmentHelper {

    /**
     * Returns 0 for a null calendar or a tab position outside 0 to 5; positive results mean the
     * target lies after today, negative before. Only a clone of the given calendar is moved.
     */
    public static int getOffsetItem(final Activity cx, final GregorianCalendar database_calendar, final int maintabposition) {
        int offset = 0;
        if (database_calendar != null) {
            final SharedPreferences prefs = cx.getSharedPreferences(cx.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
            final GregorianCalendar databasecalendarclone = (GregorianCalendar) database_calendar.clone();
            // Today takes the target's time of day so that the comparisons and millisecond
            // differences below are not skewed by the clock time.
            final GregorianCalendar current_calendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(cx)));
            current_calendar.setTimeZone(TimeZone.getTimeZone(Utils.getMyTimeZone(cx)));
            current_calendar.set(GregorianCalendar.HOUR, database_calendar.get(GregorianCalendar.HOUR));
            current_calendar.set(GregorianCalendar.HOUR_OF_DAY, database_calendar.get(GregorianCalendar.HOUR_OF_DAY));
            current_calendar.set(GregorianCalendar.MINUTE, database_calendar.get(GregorianCalendar.MINUTE));
            current_calendar.set(GregorianCalendar.SECOND, database_calendar.get(GregorianCalendar.SECOND));
            current_calendar.set(GregorianCalendar.MILLISECOND, database_calendar.get(GregorianCalendar.MILLISECOND));
            // Both calendars need the same first day of week because the week branches compare
            // WEEK_OF_YEAR values.
            databasecalendarclone.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(prefs.getString
                    ("preferences_week_starts", "")));

            current_calendar.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(prefs.getString
                    ("preferences_week_starts", "")));

            // Day tab example: today a Monday and the target that Wednesday gives 2; the target on
            // the previous Saturday gives -2.
            if (maintabposition == 0) {
                if (! databasecalendarclone.before(current_calendar)) {
                    // after
                    while (true) {
                        if (databasecalendarclone.get(GregorianCalendar.YEAR) == current_calendar.get(GregorianCalendar.YEAR) &&
                                databasecalendarclone.get(GregorianCalendar.MONTH) == current_calendar.get(GregorianCalendar.MONTH) &&
                                databasecalendarclone.get(GregorianCalendar.DAY_OF_MONTH) == current_calendar.get(GregorianCalendar.DAY_OF_MONTH)) {
                            break;
                        }
                        current_calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
                        offset ++;
                        // Ends the loop once today has run more than a day past the target, even
                        // if the dates never compare equal.
                        if ((current_calendar.getTimeInMillis() - databasecalendarclone.getTimeInMillis()) > 86400000L) {
                            break;
                        }
                    }
                } else {
                    while (true) {
                        if (databasecalendarclone.get(GregorianCalendar.YEAR) == current_calendar.get(GregorianCalendar.YEAR) &&
                                databasecalendarclone.get(GregorianCalendar.MONTH) == current_calendar.get(GregorianCalendar.MONTH) &&
                                databasecalendarclone.get(GregorianCalendar.DAY_OF_MONTH) == current_calendar.get(GregorianCalendar.DAY_OF_MONTH)) {
                            break;
                        }
                        databasecalendarclone.add(GregorianCalendar.DAY_OF_MONTH, 1);
                        offset --;
                        if ((databasecalendarclone.getTimeInMillis() - current_calendar.getTimeInMillis()) > 86400000L) {
                            break;
                        }
                    }
                }
                return offset;
            } else if (maintabposition == 1 || maintabposition == 2) {
                // week
                if (! databasecalendarclone.before(current_calendar)) {
                    // Week tabs count weekly steps until both report the same WEEK_OF_YEAR.
                    // Example with weeks starting Monday, today a Friday and the target the Monday
                    // ten days later: the first step lands in next week, the second in the
                    // target's week, giving 2.
                    while (true) {
                        if (databasecalendarclone.get(GregorianCalendar.WEEK_OF_YEAR) == current_calendar.get(GregorianCalendar.WEEK_OF_YEAR) ||
                                current_calendar.getTimeInMillis() == databasecalendarclone.getTimeInMillis()) {
                            break;
                        }
                        current_calendar.add(GregorianCalendar.WEEK_OF_YEAR, 1);
                        offset ++;
                        // The one-week cap stops the count once today has overtaken the target.
                        if ((current_calendar.getTimeInMillis() - databasecalendarclone.getTimeInMillis()) > 604800000L) {
                            break;
                        }
                    }
                } else {
                    // Backwards, the target is the one moved forward a week at a time, counting
                    // down.
                    while (true) {
                        if (databasecalendarclone.get(GregorianCalendar.WEEK_OF_YEAR) == current_calendar.get(GregorianCalendar.WEEK_OF_YEAR)) {
                            break;
                        }
                        databasecalendarclone.add(GregorianCalendar.WEEK_OF_YEAR, 1);
                        offset --;
                        if ((databasecalendarclone.getTimeInMillis() - current_calendar.getTimeInMillis()) > 604800000L) {
                            break;
                        }
                    }
                }
                return offset;
            } else if (maintabposition == 3 || maintabposition == 4) {
                // month
                

                if (! databasecalendarclone.before(current_calendar)) {
                    // Month tabs step a month at a time until year and month both match, with no
                    // distance cap; from November, a target in February of the next year gives 3.
                    while (true) {
                        if (databasecalendarclone.get(GregorianCalendar.YEAR) == current_calendar.get(GregorianCalendar.YEAR)) {
                            if (databasecalendarclone.get(GregorianCalendar.MONTH) == current_calendar.get(GregorianCalendar.MONTH)) {
                                break;
                            } else {
                                current_calendar.add(GregorianCalendar.MONTH, 1);
                                offset ++;
                            }
                        } else {
                            current_calendar.add(GregorianCalendar.MONTH, 1);
                            offset ++;
                        }
                    }
                } else {
                    // Backwards, the target is advanced instead, so the same example reversed
                    // gives -3.
                    while (true) {
                        if (databasecalendarclone.get(GregorianCalendar.YEAR) == current_calendar.get(GregorianCalendar.YEAR)) {
                            if (databasecalendarclone.get(GregorianCalendar.MONTH) == current_calendar.get(GregorianCalendar.MONTH)) {
                                break;
                            } else {
                                databasecalendarclone.add(GregorianCalendar.MONTH, 1);
                                offset --;
                            }
                        } else {
                            databasecalendarclone.add(GregorianCalendar.MONTH, 1);
                            offset --;
                        }
                    }
                }
                return offset;
            } else if (maintabposition == 5) {
                // custom
               

                final String p = prefs.getString("preferences_custom_view", "6");
                // A non-numeric preference value makes parseInt throw NumberFormatException.
                // Values 6, 7 and 8 map to 2, 3 and 4 and are used as spans of that many weeks;
                // every other value is used as a span of days.
                int n_day = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(p));

                if (p.equals("6") || p.equals("7") || p.equals("8")) {
                    // Moves today back to its week start: the shift is dow - (firstDayOfWeek - 1)
                    // days, plus seven more when dow is below firstDayOfWeek - 1; the time is then
                    // cleared to midnight.
                    int dow = CalenDateHelper.getWeekdayOfMonth2(current_calendar.get(GregorianCalendar.YEAR), current_calendar.get(GregorianCalendar.MONTH), current_calendar.get(GregorianCalendar.DATE));
                    if ((current_calendar.getFirstDayOfWeek() - 1) <= dow) {
                        current_calendar.add(GregorianCalendar.DATE, current_calendar.getFirstDayOfWeek() - 1 - dow);
                    } else {
                        current_calendar.add(GregorianCalendar.DATE, current_calendar.getFirstDayOfWeek() - 1 - dow - 7);
                    }
                    current_calendar.set(GregorianCalendar.HOUR, 0);
                    current_calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    current_calendar.set(GregorianCalendar.MINUTE, 0);
                    current_calendar.set(GregorianCalendar.SECOND, 0);
                    current_calendar.set(GregorianCalendar.MILLISECOND, 0);

                    // Span length in milliseconds; for preference 7 it is 3 * 604800000 =
                    // 1814400000.
                    final long xweek = 604800000L * n_day;
                    if (! databasecalendarclone.before(current_calendar)) {
                        while (true) {
                            final long time = current_calendar.getTimeInMillis();

                            // The target must lie at or after the span start and before start +
                            // span.
                            if (databasecalendarclone.getTimeInMillis() >= time && databasecalendarclone.getTimeInMillis() < (time + xweek)) {
                                break;
                            }

                            current_calendar.add(GregorianCalendar.WEEK_OF_YEAR, n_day);
                            offset ++;
                            // Stops after today's span start has passed the target by more than
                            // one span.
                            if ((current_calendar.getTimeInMillis() - databasecalendarclone.getTimeInMillis()) > xweek) {
                                break;
                            }
                        }
                    } else {
                        while (true) {
                            final long time = current_calendar.getTimeInMillis();

                            if (databasecalendarclone.getTimeInMillis() >= time && databasecalendarclone.getTimeInMillis() < (time + xweek)) {
                                break;
                            }
                            // Here the span start moves back by n_day weeks at a time, since the
                            // target lies before it.
                            current_calendar.add(GregorianCalendar.WEEK_OF_YEAR, -1 * n_day);
                            offset --;
                            if ((databasecalendarclone.getTimeInMillis() - current_calendar.getTimeInMillis()) > xweek) {
                                break;
                            }
                        }
                    }
                } else {
                    // From here n_day holds the span in milliseconds; the largest mapped value, 7
                    // days, is 604800000 and fits in an int. Example: preference 3 maps to 5 days,
                    // 432000000 ms.
                    n_day = n_day * 86400000;

                    current_calendar.set(GregorianCalendar.HOUR, 0);
                    current_calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                    current_calendar.set(GregorianCalendar.MINUTE, 0);
                    current_calendar.set(GregorianCalendar.SECOND, 0);
                    current_calendar.set(GregorianCalendar.MILLISECOND, 0);

                    if (! databasecalendarclone.before(current_calendar)) {
                        // after
                        while (true) {
                            final long time = current_calendar.getTimeInMillis();

                            if (databasecalendarclone.getTimeInMillis() >= time && databasecalendarclone.getTimeInMillis() < (time + n_day)) {
                                break;
                            }

                            // Dividing back gives whole days for the calendar step.
                            current_calendar.add(GregorianCalendar.DATE, n_day / 86400000);
                            offset ++;
                            if ((current_calendar.getTimeInMillis() - databasecalendarclone.getTimeInMillis()) > n_day) {
                                break;
                            }
                        }
                    } else {
                        while (true) {
                            final long time = current_calendar.getTimeInMillis();
                            if (databasecalendarclone.getTimeInMillis() >= time && databasecalendarclone.getTimeInMillis() < (time + n_day)) {
                                break;
                            }

                            current_calendar.add(GregorianCalendar.DATE, (-1 * n_day) / 86400000);
                            offset --;
                            if ((databasecalendarclone.getTimeInMillis() - current_calendar.getTimeInMillis()) > n_day) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Also reached from the custom tab, whose offset is returned here.
        return offset;
    }


    /**
     * Returns {index, offset}: offset is how many strips the target's strip lies from today's,
     * index the target's slot inside it; a null calendar or any other tab position gives {0, 0}.
     * Tab 0 uses 7-day strips from the week start, tab 2 the same strips with the index in weeks,
     * tab 4 strips of five custom spans with today's span in the middle.
     */
    public static int[] getOffsetItem_Bottom(final Activity cx, final GregorianCalendar database_calendar, final int maintabposition) {
        int index = 0, offset = 0;
        int[] listDate = new int[2];
        if (database_calendar != null) {
            final SharedPreferences prefs = cx.getSharedPreferences(cx.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);

            final GregorianCalendar databasecalendarclone = (GregorianCalendar) database_calendar.clone();
            final GregorianCalendar current_calendar = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(cx)));
            current_calendar.set(GregorianCalendar.HOUR, database_calendar.get(GregorianCalendar.HOUR));
            current_calendar.set(GregorianCalendar.HOUR_OF_DAY, database_calendar.get(GregorianCalendar.HOUR_OF_DAY));
            current_calendar.set(GregorianCalendar.MINUTE, database_calendar.get(GregorianCalendar.MINUTE));
            current_calendar.set(GregorianCalendar.SECOND, database_calendar.get(GregorianCalendar.SECOND));
            current_calendar.set(GregorianCalendar.MILLISECOND, database_calendar.get(GregorianCalendar.MILLISECOND));

            databasecalendarclone.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(prefs.getString("preferences_week_starts", "")));
            current_calendar.setFirstDayOfWeek(WeekHelper.getFirstDayOfWeek2Compute(prefs.getString("preferences_week_starts", "")));

            if (maintabposition == 0) {
                // tim offset ban dau
                GregorianCalendar gc_calendar = getweek(current_calendar);
                // Stepping the week-start origin forward by whole weeks while the target is after
                // it leaves the origin at the first week start, plus one millisecond, that is not
                // before the target.
                if (! databasecalendarclone.before(gc_calendar)) {
                    while (true) {
                        gc_calendar.add(GregorianCalendar.DATE, 7);
                        if (databasecalendarclone.after(gc_calendar)) {
                            offset ++;
                        } else {
                            break;
                        }
                    }
                    // Example with weeks starting Monday: a target on Wednesday at 10:00 of
                    // today's week leaves the origin at next Monday, 4 whole days later, so index
                    // = 7 - 4 - 1 = 2, counting Monday as 0.
                    index = 7 - (int) ((gc_calendar.getTimeInMillis() - databasecalendarclone.getTimeInMillis()) / 86400000L) - 1;
                } else {
                    // Backwards, the origin drops a week at a time until it is no longer after the
                    // target, and the index is the whole days from it to the target.
                    while (true) {
                        if (databasecalendarclone.before(gc_calendar)) {
                            gc_calendar.add(GregorianCalendar.DATE, -7);
                            offset --;
                        } else {
                            break;
                        }
                    }
                    index = (int) ((databasecalendarclone.getTimeInMillis() - gc_calendar.getTimeInMillis()) / 86400000L);
                }
            } else if (maintabposition == 2) {
                GregorianCalendar gc_calendar = getweek(current_calendar);
                if (! databasecalendarclone.before(gc_calendar)) {
                    while (true) {
                        gc_calendar.add(GregorianCalendar.DATE, 7);
                        if (databasecalendarclone.after(gc_calendar)) {
                            offset ++;
                        } else {
                            break;
                        }
                    }
                    // For this tab the index is the number of whole weeks between origin and
                    // target.
                    index = (int) ((gc_calendar.getTimeInMillis() - databasecalendarclone.getTimeInMillis()) / 604800000L);
                } else {
                    while (true) {
                        if (databasecalendarclone.before(gc_calendar)) {
                            gc_calendar.add(GregorianCalendar.DATE, -7);
                            offset --;
                        } else {
                            break;
                        }
                    }
                    index = (int) ((databasecalendarclone.getTimeInMillis() - gc_calendar.getTimeInMillis()) / 604800000L);
                }
            } else if (maintabposition == 4) {
                final String p = prefs.getString("preferences_custom_view", "6");

                int n_day = Main2ShowHelper.getCustomViewIndex(Integer.parseInt(p));

                // tim offset ban dau
                
                current_calendar.set(GregorianCalendar.HOUR, 0);
                current_calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
                current_calendar.set(GregorianCalendar.MINUTE, 0);
                current_calendar.set(GregorianCalendar.SECOND, 0);
                current_calendar.set(GregorianCalendar.MILLISECOND, 0);
                // The origin is today's midnight moved back two spans, so today's span is the
                // middle of five; with n_day 3 the origin is 6 days back and each strip 15 days
                // long.
                current_calendar.add(GregorianCalendar.DATE, - 2 * n_day);
                if (! databasecalendarclone.before(current_calendar)) {
                    while (true) {
                        current_calendar.add(GregorianCalendar.DATE, 5 * n_day);
                        if (databasecalendarclone.after(current_calendar)) {
                            offset ++;
                        } else {
                            break;
                        }
                    }
                    // Continuing the example, a target at midnight 4 days after today is 10 days
                    // past the origin; one step moves to 15 days, 5 days past the target, which is
                    // 1 whole span, so index = 5 - 1 - 1 = 3.
                    index = 5 - (int) ((current_calendar.getTimeInMillis() - databasecalendarclone.getTimeInMillis()) / (n_day * 86400000L)) - 1;
                } else {
                    while (true) {
                        if (databasecalendarclone.before(current_calendar)) {
                            current_calendar.add(GregorianCalendar.DATE, -5 * n_day);
                            offset --;
                        } else {
                            break;
                        }
                    }
                    index = (int) ((databasecalendarclone.getTimeInMillis() - current_calendar.getTimeInMillis()) / (n_day * 86400000L));
               }
            }
        }
        // The slot index goes first, the strip offset second.
        listDate[0] = index;
        listDate[1] = offset;
        return listDate;
    }


    /**
     * Returns a copy moved back to the first day of its week by the same arithmetic as the custom
     * tab of getOffsetItem; the given calendar is not moved.
     */
    public static GregorianCalendar getweek(final GregorianCalendar gc_calendar) {
        final GregorianCalendar clone = (GregorianCalendar) gc_calendar.clone();
        int dow = CalenDateHelper.getWeekdayOfMonth2(clone.get(GregorianCalendar.YEAR), clone.get(GregorianCalendar.MONTH), clone.get(GregorianCalendar.DATE));
        if ((clone.getFirstDayOfWeek() - 1) <= dow) {
            clone.add(GregorianCalendar.DATE, clone.getFirstDayOfWeek() - 1 - dow);
        } else {
            clone.add(GregorianCalendar.DATE, clone.getFirstDayOfWeek() - 1 - dow - 7);
        }
        
        clone.set(GregorianCalendar.HOUR, 0);
        clone.set(GregorianCalendar.HOUR_OF_DAY, 0);
        clone.set(GregorianCalendar.MINUTE, 0);
        clone.set(GregorianCalendar.SECOND, 0);
        // The time ends 1 millisecond past midnight, so a calendar at exactly midnight of that day
        // compares as before the result.
        clone.set(GregorianCalendar.MILLISECOND, 1);
        return clone;
    }
}
