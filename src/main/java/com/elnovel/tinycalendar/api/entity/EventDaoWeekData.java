/*
 * Holds two String-keyed TreeMaps of event lists. TreeMap orders keys by natural string order, so
 * iteration visits "10" before "9", and keys sort numerically only when they are padded to equal
 * length.
 */
package com.elnovel.tinycalendar.api.entity;

import java.util.ArrayList;
import java.util.TreeMap;

public class EventDaoWeekData {
    private TreeMap<String, ArrayList<EventDao>> upData;
    private TreeMap<String, ArrayList<EventDao>> downData;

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
