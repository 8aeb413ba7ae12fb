/*
 * Declares three callbacks: two receive a GregorianCalendar (myResult, jump2Date) and set2Today
 * takes no argument.
 */
package com.elnovel.tinycalendar.exinterface;

import java.util.GregorianCalendar;

public interface Activity2FragmentInterface {
    void myResult(GregorianCalendar current);

    void jump2Date(GregorianCalendar current);

    void set2Today();
}
