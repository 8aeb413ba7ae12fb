/*
 * Declares five callbacks: one gets a first day, show type, month and animation flag; two get a
 * DOCalendar and color; others get a flag or string.
 */
package com.elnovel.tinycalendar.exinterface;

import com.elnovel.tinycalendar.dataObject.DOCalendar;

import java.util.GregorianCalendar;

public interface Fragment2ActivityInterface {
	void getDate2Show(GregorianCalendar FirstDay, int showTpye, int month,
			boolean animation);

	void changeColor(DOCalendar localeventData, int color);

	void changeColor2(DOCalendar localeventData, int fenlei, int color);

	void isReorder(boolean is1);

	void changeButtonState(String show);
}
