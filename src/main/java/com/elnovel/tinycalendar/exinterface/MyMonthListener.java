/*
 * Declares a getter returning a GregorianCalendar, plus callbacks set2Today and jump2Date.
 */
package com.elnovel.tinycalendar.exinterface;

import java.util.GregorianCalendar;

public interface MyMonthListener {
	GregorianCalendar getDate();

	void set2Today();

	void jump2Date(GregorianCalendar date);

}
