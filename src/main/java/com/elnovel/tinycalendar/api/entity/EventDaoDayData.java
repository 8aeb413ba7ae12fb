/*
 * Plain carrier for three collections: an Integer-to-Integer map, a list of UIDOEventDao, and a
 * map from Integer keys to lists of events. Nothing here fills or checks them, and each stays null
 * until set. The fields are public, so they can be read or replaced without the accessors.
 */
package com.elnovel.tinycalendar.api.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class EventDaoDayData {
    public HashMap<Integer, Integer> map;
    public ArrayList<UIDOEventDao> result;
    public HashMap<Integer, ArrayList<EventDao>> mapEvents;

    public HashMap<Integer, Integer> getMap() {
        return map;
    }

    public HashMap<Integer, ArrayList<EventDao>> getMapEvents() {
        return mapEvents;
    }

    public ArrayList<UIDOEventDao> getResult() {
        return result;
    }

    public void setMap(HashMap<Integer, Integer> map) {
        this.map = map;
    }

    public void setMapEvents(HashMap<Integer, ArrayList<EventDao>> mapEvents) {
        this.mapEvents = mapEvents;
    }

    public void setResult(ArrayList<UIDOEventDao> result) {
        this.result = result;
    }
}
