/*
 * Callback contract passing an integer selector and a GregorianCalendar display date to set a
 * view.
 */
package com.elnovel.tinycalendar.exinterface;

import java.util.GregorianCalendar;

public interface TitleFragmentInterface {
    void setView(int which,GregorianCalendar mDisplayDate);
}
