/*
 * Callback contract handing an implementer an integer popType together with a list of DOReminder
 * items.
 */
package com.elnovel.tinycalendar.exinterface;

import com.elnovel.tinycalendar.dataObject.DOReminder;

import java.util.ArrayList;

public  interface IEditEevntReminder {
    public void setReminderItem(int popType, ArrayList<DOReminder> reminders);
}
