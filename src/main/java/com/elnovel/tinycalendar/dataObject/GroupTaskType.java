/*
 * Plain data holder pairing a uuid string and an integer sort value with a list of string-keyed
 * maps. The public fields and their getters and setters read and write the same state, with no
 * checks or copying.
 */
package com.elnovel.tinycalendar.dataObject;

import java.util.List;
import java.util.Map;

public class GroupTaskType {
    public String    uuid;
    public int       sort;

    public List<Map<String,Object>> map;

    //返回排序
    public int getSort() {
        return sort;
    }

    //设置排序
    public void setSort(int sort) {
        this.sort = sort;
    }

    //设置map数组
    public void setMap(List<Map<String,Object>> map) {
        this.map = map;
    }

    //返回map数组
    public  List<Map<String,Object>> getMap() {
        return (map);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


}
