/*
 * Lays out one day's events as rectangles. It first splits the events into overlap groups, then
 * packs each group's events greedily into side-by-side lanes, then turns each event's start,
 * duration and lane into a Rect whose height is proportional to minutes. Group keys and lane
 * numbers are written back onto the EventDao objects through setLineType and setLine_numb, so the
 * input events are changed in place. The returned EventDaoDayData carries the UIDOEventDao list
 * and a map from group key to lane count, which also sets each event's column width.
 */
package com.elnovel.tinycalendar.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;

import com.elnovel.tinycalendar.api.entity.EventDao;
import com.elnovel.tinycalendar.api.entity.EventDaoDayData;
import com.elnovel.tinycalendar.api.entity.UIDOEventDao;
import com.elnovel.tinycalendar.utils.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class EventDataDayHelper {

    /**
     * Returns an empty result and an empty map when the list is null or empty. wSingle is the
     * width shared by one group's lanes, hSingle the pixel height of one hour, and w an extra left
     * offset used only when isCompact is false.
     */
    public static EventDaoDayData getUIDoeventsDao(final Context mContext, final boolean isCompact, final int w, final ArrayList<EventDao> events4Show, final int wSingle, final int hSingle, final SharedPreferences sharedPref) {
        ArrayList<UIDOEventDao> result = new ArrayList<>();
        HashMap<Integer, Integer> integerHashMap = new HashMap<>();
        if (events4Show != null && ! events4Show.isEmpty()) {
            // Each outer pass removes the visited event from this copy, so the sweep window below
            // is seeded from the first event still in it.
            ArrayList<EventDao> list2 = (ArrayList<EventDao>) events4Show.clone();
            int n_key_line = -1;
            for (EventDao el: events4Show) {
                long start = list2.get(0).getBegin();
                long end = list2.get(0).getEnd();
                int n_line = 0;
                for (int n_el1 = 0; n_el1 < events4Show.size(); n_el1++) {
                    long start1 = events4Show.get(n_el1).getBegin();
                    long end1 = events4Show.get(n_el1).getEnd();
                    // Events of 30 minutes or less count as 30 minutes long here, so very short
                    // events still overlap their neighbours.
                    if ((end1 - start1) / (1000 * 60) <= 30) {
                        end1 = start1 + 30 * 60 * 1000;
                    }
                    // An event starting inside the window widens the window to its own end;
                    // because start1 >= start, the start is only ever reassigned to an equal value
                    // and never moves earlier.
                    if ((start1 >= start && start1 < end)) {
                        if (start >= start1) {
                            start = start1;
                        }
                        if (end <= end1) {
                            end = end1;
                        }
                        int n_line_numb = events4Show.get(n_el1).getLine_numb();
                        // Events not yet numbered get consecutive numbers 0, 1, 2 in sweep order;
                        // one numbered 0 still reads as unnumbered and can be renumbered by a
                        // later pass.
                        if (n_line_numb == 0) {
                            events4Show.get(n_el1).setLine_numb(n_line);
                            n_line++;
                        }
                    }
                }
                int n_line_numb = el.getLine_numb();
                // An event still at 0 after the sweep opens a new group key, the first being 0
                // since the key starts at -1; any other event joins the most recently opened
                // group.
                if (n_line_numb == 0) {
                    n_key_line = n_key_line + 1;
                    el.setLineType(n_key_line);
                } else {
                    el.setLineType(n_key_line);
                }
                // Provisional value, overwritten with the group's lane count once lanes are packed
                // below.
                integerHashMap.put(n_key_line, el.getLine_numb());
                list2.remove(el);
            }
            // Buckets events by group key, keeping list order inside each bucket; the lane packing
            // below depends on that order.
            HashMap<Integer, ArrayList<EventDao>> map = new HashMap<>();
            GregorianCalendar c = new GregorianCalendar();
            for (EventDao el: events4Show) {
                c.setTimeInMillis(el.getBegin());
                if (! map.containsKey(el.getLineType())) {
                    ArrayList<EventDao> list = new ArrayList<>();
                    list.add(el);
                    map.put(el.getLineType(), list);
                } else {
                    ArrayList<EventDao> listNew = map.get(el.getLineType());
                    listNew.add(el);
                    map.put(el.getLineType(), listNew);
                }
            }

            ArrayList<Integer> i_integers = new ArrayList<>();
            for (Map.Entry<Integer, ArrayList<EventDao>> e : map.entrySet()) {
                i_integers.add(e.getKey());
            }

            // Greedy lane packing per group: the first event takes lane 0, each later event the
            // lowest-numbered lane that is free at its start, otherwise a new lane, and the lane
            // index replaces the number set by the sweep. Example: 9:00-10:00, 9:30-10:30 and
            // 10:00-11:00 in one group; the second clashes with lane 0 and opens lane 1, the third
            // fits lane 0 since 10:00 <= 10:00, giving 2 lanes.
            for (int k : i_integers) {
                ArrayList<ArrayList<EventDao>> lst = new ArrayList<> ();
                ArrayList<EventDao> lineEvents = map.get(k);
                for (EventDao el : lineEvents) {
                    if (lst.isEmpty()) {
                        ArrayList<EventDao> a = new ArrayList<>();
                        el.setLine_numb(0);
                        a.add(el);
                        lst.add(a);
                    } else {
                        boolean deep = false;
                        boolean show = true;
                        int i = 0;
                        while (i < lst.size()) {
                            ArrayList<EventDao> a = lst.get(i);
                            long end = el.getBegin();
                            for (int j = 0; j < a.size(); j++) {
                                EventDao o = a.get(j);
                                long start = o.getBegin();

                                long len = (o.getEnd() - start) / (1000 * 60);
                                long end1;
                                // Here a short event is padded by adding 30 minutes to its end,
                                // not by measuring 30 minutes from its start as the sweep does.
                                if (len <=30) {
                                    end1 = o.getEnd() + 30 * 60 * 1000;
                                } else {
                                    end1 = o.getEnd();
                                }
                                // the last event of the lane decides whether it is free
                                show = end1 <= end;
                            }
                            if (show) {
                                deep = true;
                                el.setLine_numb(i);
                                a.add(el);
                                break;
                            }
                            i++;
                            show = true;
                        }
                        // Reached when no lane was free: show was reset to true after the last
                        // lane, so the event opens a new lane whose index i equals the previous
                        // lane count.
                        if (! deep && show) {
                            ArrayList<EventDao> b = new ArrayList<>();
                            el.setLine_numb(i);
                            b.add(el);
                            lst.add(b);
                        }
                    }
                }
                // The lane count stored here is the divisor for column width in the layout below.
                if (! lst.isEmpty()) {
                    integerHashMap.put(k, lst.size());
                }
            }
        }

        // result
        if (events4Show != null && events4Show.size() > 0) {
            GregorianCalendar cdStart, cdEnd;
            int wdt, nextLine, minuteStart, hourStart, n_width;
            float x, y;
            float screenHeight = hSingle;
            for (EventDao el: events4Show) {
                if (isCompact) {
                    // Example: wSingle 300 and 3 lanes give wdt 100; lane 1 starts at x 100 and is
                    // drawn from 102.
                    wdt = wSingle / integerHashMap.get(el.getLineType());
                    x = el.getLine_numb() * wdt;
                    cdStart = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
                    cdStart.setTimeInMillis(el.getBegin());
                    minuteStart = cdStart.get(GregorianCalendar.MINUTE);
                    hourStart = cdStart.get(GregorianCalendar.HOUR_OF_DAY);
                    cdEnd = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
                    cdEnd.setTimeInMillis(el.getEnd());
                    long length = el.getEnd() - el.getBegin();
                    // Height is minutes times hour height over 60, in float; events of 30 minutes
                    // or less get half an hour's height instead. Example with hSingle 120: a
                    // 90-minute event gets 180, a 20-minute one 60.
                    n_width = (int) ((screenHeight * (length / (1000 * 60))) / 60);
                    if (length / (1000 * 60) <= 30) {
                        n_width = hSingle / 2;
                    }
                    // The top edge is the start's hour and minute, in the time zone from
                    // Utils.getMyTimeZone, scaled by hour height: 14:15 with hSingle 120 gives
                    // 14*120 + 15*2 = 1710.
                    y = hourStart * screenHeight + minuteStart * (screenHeight / 60);

                    UIDOEventDao uidocdao = new UIDOEventDao(el);
                    Rect r = new Rect(
                        ((int) x) + 2,
                        ((int) y),
                        ((int) (x + wdt)),
                        ((int) (y + n_width)));
                    uidocdao.setRect(r);
                    result.add(uidocdao);
                } else {
                    // Same geometry as the compact branch, except that the column is shifted right
                    // by w + 2 and the height uses integer arithmetic.
                    cdStart = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
                    cdStart.setTimeInMillis(el.getBegin());
                    minuteStart = cdStart.get(GregorianCalendar.MINUTE);
                    hourStart = cdStart.get(GregorianCalendar.HOUR_OF_DAY);
                    cdEnd = new GregorianCalendar(TimeZone.getTimeZone(Utils.getMyTimeZone(mContext)));
                    cdEnd.setTimeInMillis(el.getEnd());
                    long start = el.getBegin();
                    long end = el.getEnd();
                    long duration = (end - start) / (1000 * 60);
                    wdt = wSingle / integerHashMap.get(el.getLineType());
                    nextLine = el.getLine_numb();
                    x = nextLine * wdt;
                    n_width = (int) (hSingle * duration / 60);
                    if (duration <= 30) {
                        n_width = hSingle / 2;
                    }
                    y = hourStart * hSingle + ((float) minuteStart * hSingle / 60);

                    UIDOEventDao uidocdao = new UIDOEventDao(el);
                    // Both edges move by w + 2, so this column keeps its full width wdt, whereas
                    // the compact rectangle loses 2 pixels on the left.
                    Rect r = new Rect(((int) x) + w + 2, ((int) y), ((int) (x + w + 2 + wdt)), ((int) (y + n_width)));
                    uidocdao.setRect(r);
                    result.add(uidocdao);
                }
            }
        }

        EventDaoDayData eventDaoData = new EventDaoDayData();
        eventDaoData.setResult(result);
        eventDaoData.setMap(integerHashMap);
        return eventDaoData;
    }
}
