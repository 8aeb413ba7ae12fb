/*
 * Declares two callbacks that take a GregorianCalendar; jump2DayView also receives a view-type
 * index.
 */
package com.elnovel.tinycalendar.exinterface;

import java.util.GregorianCalendar;

public interface Fragment2ActivityInterface1 {
    void jump2DayView(GregorianCalendar getDate, int viewTypeIndex);

    void jump2(GregorianCalendar getDate);

}
