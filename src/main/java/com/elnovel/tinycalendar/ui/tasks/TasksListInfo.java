/*
 * Value holder for one task list: its ids, name, account, color, sort position and check state,
 * with plain getters and setters.
 */
package com.elnovel.tinycalendar.ui.tasks;

public class TasksListInfo {
    private int _id;
    private String uuid;
    private String list_name;
    private String accName;
    private String taskListId;
    private int sort;
    private int colorid;
    /**
     * An int, not a boolean; only the second constructor or setIsCheck assigns it, so it is 0
     * otherwise.
     */
    private int isCheck;

    /**
     * Leaves isCheck at 0; the argument order here is taskListId, then uuid.
     */
    public TasksListInfo(int _id, String list_name,
                         String accName, String taskListId, String uuid, int colorid, int sort) {
        this._id =_id;
        this.list_name = list_name;
        this.accName = accName;
        this.taskListId = taskListId;
        this.uuid = uuid;
        this.colorid = colorid;
        this.sort = sort;
    }

    /**
     * Takes uuid before taskListId, the reverse of the other constructor; since both are Strings,
     * swapped arguments still compile but land in the other field.
     */
    public TasksListInfo(int _id, String list_name,
                         String accName, String uuid, String taskListId, int colorid, int isCheck, int sort) {
        this._id =_id;
        this.list_name = list_name;
        this.accName = accName;
        this.uuid = uuid;
        this.taskListId = taskListId;
        this.colorid = colorid;
        this.isCheck = isCheck;
        this.sort = sort;
    }

    public String getAccName() {
        return accName;
    }

    public int getColorid() {
        return colorid;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public String getList_name() {
        return list_name;
    }

    public int getSort() {
        return sort;
    }

    public String getTaskListId() {
        return taskListId;
    }

    public String getUuid() {
        return uuid;
    }

    public int get_id() {
        return _id;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setColorid(int colorid) {
        this.colorid = colorid;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTaskListId(String taskListId) {
        this.taskListId = taskListId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
