/*
 * Bundles two lists into one result: more holds the DOMore entries for the year page UI and
 * passEvent holds the queried events. Both stay null until their setters run.
 */
package com.elnovel.tinycalendar.dataObject;

import java.util.ArrayList;

public class DOMini {
    /**
     * 年页Ui
     */
    public ArrayList<DOMore> more;
    /**
     * 查询到的数据
     */
    public ArrayList<UIDOEvent> passEvent;

    public ArrayList<DOMore> getMore() {
        return more;
    }

    public ArrayList<UIDOEvent> getPassEvent() {
        return passEvent;
    }

    public void setMore(ArrayList<DOMore> more) {
        this.more = more;
    }

    public void setPassEvent(ArrayList<UIDOEvent> passEvent) {
        this.passEvent = passEvent;
    }
}
