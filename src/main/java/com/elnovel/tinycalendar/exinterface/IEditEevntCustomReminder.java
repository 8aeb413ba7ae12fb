/*
 * Callback contract through which an implementer is handed a single DOReminder item.
 */
package com.elnovel.tinycalendar.exinterface;

import com.elnovel.tinycalendar.dataObject.DOReminder;

public  interface IEditEevntCustomReminder {
    public void setReminderItem(DOReminder item);
}
