/*
 * Plain mutable holder for an account's id, name and type, filled through its setters after the
 * no-argument constructor. It defines no equals or hashCode, so two instances with equal fields
 * stay distinct objects.
 */
package com.elnovel.tinycalendar.api.entity;

/**
 * An account row of the task lists: its id, name and type. Used as a HashMap key by identity.
 */
public class AccountDao {

    private int _id;
    private String name;
    private int type;

    public AccountDao() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
