/*
 * Dispatches calendar events to registered handlers through one shared instance. getInstance
 * creates the controller on its first call and ignores the context. Handlers are kept in a
 * LinkedHashMap keyed by an int, and registerFirstEventHandler moves one to the front of that
 * order. sendEvent packs its arguments into an EventInfo and offers it to each handler in map
 * order, and each handler's bit mask decides whether it receives it.
 */
package com.elnovel.tinycalendar.ui.year;

import android.content.ComponentName;
import android.content.Context;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Hands events from the year views to the handlers registered for them. An event reaches each
 * handler whose getSupportedEventTypes() has its type's bit set; YearFragment's handler reacts to
 * GO_TO (32) sent by YearView when a month is tapped. One controller serves the whole app.
 */
public class CalendarController {
    /**
     * These are bit flags matched with & against each handler's mask, so one handler can accept
     * several types; e.g. a mask of 1056 (32 | 1024) accepts both.
     */
    public static final long GO_TO = 32L;
    public static final long UPDATE_TITLE = 1024L;

    private static CalendarController sInstance;

    /**
     * Insertion order is the delivery order; every access locks on this map.
     */
    private final LinkedHashMap<Integer, EventHandler> eventHandlers = new LinkedHashMap<>();

    public interface EventHandler {
        long getSupportedEventTypes();

        void handleEvent(EventInfo event);

        void eventsChanged();
    }

    /**
     * What an event carries: its type, the times it is about, the event id and the view type.
     */
    public static class EventInfo {
        public long eventType;
        public Time startTime;
        public Time endTime;
        public Time selectedTime;
        public long id;
        public int viewType;
        public long extraLong;
        public String query;
        public ComponentName componentName;
    }

    private CalendarController() {
    }

    /**
     * Synchronized so that two first calls cannot create two controllers; the context argument is
     * not used.
     */
    public static synchronized CalendarController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CalendarController();
        }
        return sInstance;
    }

    /**
     * Registers handler under key, replacing any handler kept there, and makes it the first to be
     * told of each event.
     */
    public void registerFirstEventHandler(int key, EventHandler handler) {
        synchronized (eventHandlers) {
            // The entry is removed and the map rebuilt because put on a key a LinkedHashMap
            // already holds keeps that key's old position.
            eventHandlers.remove(key);
            LinkedHashMap<Integer, EventHandler> rest = new LinkedHashMap<>(eventHandlers);
            eventHandlers.clear();
            eventHandlers.put(key, handler);
            eventHandlers.putAll(rest);
        }
    }

    public void sendEvent(Object sender, long eventType, Time start, Time end, long eventId,
                          int viewType) {
        // The short form uses start as the selected time, with extraLong 0 and a null query and
        // component.
        sendEvent(sender, eventType, start, end, start, eventId, viewType, 0L, null, null);
    }

    public void sendEvent(Object sender, long eventType, Time start, Time end, Time selected,
                          long eventId, int viewType, long extraLong, String query,
                          ComponentName componentName) {
        EventInfo info = new EventInfo();
        info.eventType = eventType;
        info.startTime = start;
        info.endTime = end;
        info.selectedTime = selected;
        info.id = eventId;
        info.viewType = viewType;
        info.extraLong = extraLong;
        info.query = query;
        info.componentName = componentName;
        ArrayList<EventHandler> handlers;
        synchronized (eventHandlers) {
            // Handlers are copied under the lock and called outside it, so a handler can register
            // others during dispatch without a ConcurrentModificationException; such changes
            // affect only later events.
            handlers = new ArrayList<>(eventHandlers.values());
        }
        for (EventHandler handler : handlers) {
            // Null handlers are skipped. All matching handlers get the same EventInfo object, so a
            // change one handler makes to it is visible to the next.
            if (handler != null && (handler.getSupportedEventTypes() & eventType) != 0) {
                handler.handleEvent(info);
            }
        }
    }
}
