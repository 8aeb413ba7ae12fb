/*
 * Carries the result of laying out one day view. map gives each event's computed position,
 * mapEvents groups the overlapping non-all-day events under a position key, and result holds the
 * output event list.
 */
package com.elnovel.tinycalendar.dataObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 返回日视图的数据
 */
public class DODayData {
    /**
     * 计算出每个事件的位置
     */
    public HashMap<Integer,Integer> map;

    /**
     * 非全天事件，重叠的事件列表。
     * 前面表示位置，后面表示与该事件重叠的所有事件的ArrayList
     */
    public HashMap<Integer ,ArrayList<DOEvent>> mapEvents;
    /**
     * Output list; it stays null until setResult is called.
     */
    public ArrayList<UIDOEvent> result;

    public HashMap<Integer, Integer> getMap() {
        return map;
    }

    public HashMap<Integer, ArrayList<DOEvent>> getMapEvents() {
        return mapEvents;
    }

    public ArrayList<UIDOEvent> getResult() {
        return result;
    }

    public void setMap(HashMap<Integer, Integer> map) {
        this.map = map;
    }

    public void setMapEvents(HashMap<Integer, ArrayList<DOEvent>> mapEvents) {
        this.mapEvents = mapEvents;
    }

    public void setResult(ArrayList<UIDOEvent> result) {
        this.result = result;
    }
}
