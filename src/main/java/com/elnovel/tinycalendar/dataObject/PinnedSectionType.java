/*
 * Wraps one row of a pinned-section list: type tells a header (0) from an item (1), and map holds
 * the row's EventDao.
 */
package com.elnovel.tinycalendar.dataObject;

import com.elnovel.tinycalendar.api.entity.EventDao;

/**
 * 返回日程中要显示行事历的实体类
 */
public class PinnedSectionType{

    public final static int TYPE_HEADER_VIEW=0;
    public final static int TYPE_ITEM_VIEW =1;

    /**
     * 类型
     */
    public int type;

    /**
     * 数据
     */
    public EventDao map;

    public EventDao getMap() {
        return map;
    }

    public void setMap(EventDao map) {
        this.map = new EventDao();
        this.map = map;
    }

}
