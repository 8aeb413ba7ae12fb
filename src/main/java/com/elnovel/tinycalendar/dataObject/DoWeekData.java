/*
 * Holds week data for two scroll directions: upData for scrolling up and downData for scrolling
 * down, each mapping a string key to its events.
 */
package com.elnovel.tinycalendar.dataObject;

import com.elnovel.tinycalendar.api.entity.EventDao;

import java.util.ArrayList;
import java.util.TreeMap;

public class DoWeekData {
    /**
     * 往上滑返回的数据
     */
    private TreeMap<String, ArrayList<EventDao>> upData;
    /**
     * 往下滑返回的数据
     */
    private TreeMap<String, ArrayList<EventDao>> downData;

    /**
     * TreeMap orders its keys by natural String order, so iteration is lexicographic; for example
     * "10" comes before "9".
     */
    public TreeMap<String, ArrayList<EventDao>> getDownData() {
        return downData;
    }

    public TreeMap<String, ArrayList<EventDao>> getUpData() {
        return upData;
    }

    public void setDownData(TreeMap<String, ArrayList<EventDao>> downData) {
        this.downData = downData;
    }

    public void setUpData(TreeMap<String, ArrayList<EventDao>> upData) {
        this.upData = upData;
    }
}
