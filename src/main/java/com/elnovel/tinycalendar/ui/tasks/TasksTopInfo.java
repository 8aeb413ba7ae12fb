/*
 * Holds the id, name and count of one row; only the name and the count can be read back, for
 * display.
 */
package com.elnovel.tinycalendar.ui.tasks;

/**
 * A row with a name and a count: the Today, Incoming, All and Completed rows of the tasks view,
 * or an account heading in the list chooser (count 0).
 */
public class TasksTopInfo {
    private int id;
    private String name;
    private int num;

    public TasksTopInfo(int id, String name, int num) {
        this.id = id;
        this.name = name;
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }
}
