/*
 * Holds one task's stored fields together with its place in a task tree. Passing a parent to the
 * constructor appends the new node to that parent's child list and sets its depth one level below
 * the parent, so parents must be created before their children. TaskTreeAdapter reads the depth
 * for indentation and the due and completed times for display. The remaining fields are kept as
 * given and exposed through plain getters and setters.
 */
package com.elnovel.tinycalendar.ui.tasks;

import java.util.ArrayList;
import java.util.List;

public class TaskTreeNode {
    private String Title;
    private String taskId;
    private int deepLevel;	//树的深度,根为0,依次类推
    private TaskTreeNode parentTreeNode;
    /**
     * Created by the constructor of the first child, so it stays null for a leaf, and callers of
     * getChildList must handle null.
     */
    private List<TaskTreeNode> childList;
    /**
     * Defaults to false; within this class only its accessors read or change it.
     */
    private boolean isExpand;
    private int id;
    private String uuid;
    private int sort;
    private int updated;
    private String accountName;
    private int isDelete;
    private int icon;
    private String tasklistId;
    private String listuuid;
    private String parentTaskId;
    private String parentTaskuuid;
    /**
     * TaskTreeAdapter treats a due of 0 or less as no due date and a completedTime of 0 as not
     * completed.
     */
    private long  due;
    private String completedParent;
    private long  updateTime;
    private String note;
    private long  completedTime;

    public TaskTreeNode(TaskTreeNode parentNode,int id,String Title, String accountName,String taskId,String uuid, int sort,
                        int updated,int isDelete,int icon,String tasklistId,String listuuid, String parentTaskId,
                        String parentTaskuuid, String completedParent, long due, long updateTime, long completedTime,
                        String note ) {
        this.parentTreeNode = parentNode;
        this.id = id;
        this.Title = Title;
        this.accountName = accountName;
        this.taskId = taskId;
        this.uuid = uuid;
        this.sort = sort;
        this.updated = updated;

        this.isDelete = isDelete;
        this.icon = icon;
        this.tasklistId = tasklistId;
        this.listuuid = listuuid;
        this.parentTaskId = parentTaskId;
        this.parentTaskuuid = parentTaskuuid;
        this.completedParent = completedParent;

        this.due = due;
        this.updateTime = updateTime;
        this.completedTime = completedTime;
        this.note = note;

        // With no parent the node is a root and deepLevel keeps its default of 0. With a parent at
        // depth 1, this node is appended to that parent's list and gets depth 2.
        if(parentNode!=null){
            if(parentNode.childList==null)
                parentNode.childList = new ArrayList<>();
            parentNode.childList.add(this);
            this.deepLevel = parentNode.deepLevel+1;
        }
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * Returns 0 for a node that never received a child, instead of reading the null list.
     */
    public int getChildCount() {

        return childList == null?0:childList.size();
    }

    public List<TaskTreeNode> getChildList() {
        return childList;
    }

    public String getCompletedParent() {
        return completedParent;
    }

    public long getCompletedTime() {
        return completedTime;
    }

    public int getDeepLevel() {
        return deepLevel;
    }

    public long getDue() {
        return due;
    }



    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getListuuid() {
        return listuuid;
    }

    public String getNote() {
        return note;
    }

    public String getParentTaskId() {
        return parentTaskId;
    }

    public String getParentTaskuuid() {
        return parentTaskuuid;
    }

    public TaskTreeNode getParentTreeNode() {
        return parentTreeNode;
    }

    public int getSort() {
        return sort;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTasklistId() {
        return tasklistId;
    }

    public String getTitle() {
        return Title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUpdated() {
        return updated;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Replaces the list as a whole; the nodes in it keep their own parent reference and depth,
     * which are not updated.
     */
    public void setChildList(List<TaskTreeNode> childList) {
        this.childList = childList;
    }

    public void setCompletedParent(String completedParent) {
        this.completedParent = completedParent;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    /**
     * Depth is derived automatically only in the constructor, so a node moved elsewhere needs it
     * set here or the adapter indents it wrongly.
     */
    public void setDeepLevel(int deepLevel) {
        this.deepLevel = deepLevel;
    }

    public void setDue(long due) {
        this.due = due;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setListuuid(String listuuid) {
        this.listuuid = listuuid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParentTaskId(String parentTaskId) {
        this.parentTaskId = parentTaskId;
    }

    public void setParentTaskuuid(String parentTaskuuid) {
        this.parentTaskuuid = parentTaskuuid;
    }

    /**
     * Only the reference changes: the old and new parents' child lists and this node's deepLevel
     * stay as they were.
     */
    public void setParentTreeNode(TaskTreeNode parentTreeNode) {
        this.parentTreeNode = parentTreeNode;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTasklistId(String tasklistId) {
        this.tasklistId = tasklistId;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
