/*
 * Serializable holder for one calendar's settings, where several setters turn incoming values into
 * stored ints while the getters return those ints. Access role text becomes a numeric rank, color
 * id text becomes a number, and three booleans become 0 or 1 flags. The full constructor skips
 * those setters and stores ints as given, so callers using it must already pass encoded values.
 */
package com.elnovel.tinycalendar.api.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and any
 * change to the fields changes it.
 */
public class CalendarDao implements Serializable {

    private int accessRole;
    private int colorId;
    private int cprimary;
    private String created;
    private int deleted;
    private int hidden;
    private String ownerAccount;
    private int selected;
    private String summary;
    private String timeZone;
    private int type;
    private String updated;
    private int upload;
    private int userID;
    private String uuid;
    /**
     * Not set by the long constructor, so it stays 0 unless setpFilter is called.
     */
    private int pFilter;

    public CalendarDao() {
    }

    /**
     * Assigns each argument directly, skipping the conversions done in setAccessRole, setColorId
     * and the boolean setters.
     */
    public CalendarDao(int selected, int hidden, int deleted, int colorId, String uuid, String summary, String timeZone, String created, String updated, int accessRole, int type, int userID, String ownerAccount, int cprimary, int upload) {
        this.selected = selected;
        this.hidden = hidden;
        this.deleted = deleted;
        this.colorId = colorId;
        this.uuid = uuid;
        this.summary = summary;
        this.timeZone = timeZone;
        this.created = created;
        this.updated = updated;
        this.accessRole = accessRole;
        this.type = type;
        this.userID = userID;
        this.ownerAccount = ownerAccount;
        this.cprimary = cprimary;
        this.upload = upload;
    }

    public int getAccessRole() {
        return accessRole;
    }

    public int getColorId() {
        return colorId;
    }

    public int getCprimary() {
        return cprimary;
    }

    public String getCreated() {
        return created;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getHidden() {
        return hidden;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public int getSelected() {
        return selected;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public int getType() {
        return type;
    }

    public String getUpdated() {
        return updated;
    }

    public int getUpload() {
        return upload;
    }

    public int getUserID() {
        return userID;
    }

    public String getUuid() {
        return uuid;
    }

    public int getpFilter() {
        return pFilter;
    }

    /**
     * Maps role names to ranks, for example "writer" to 600. Any other name gives 0, and a null
     * argument throws NullPointerException because equals is called on it.
     */
    public void setAccessRole(String accessRole) {
        if (accessRole.equals("freeBusyReader")) {
            this.accessRole = 100;
        } else if (accessRole.equals("reader")) {
            this.accessRole = 200;
        } else if (accessRole.equals("writer")) {
            this.accessRole = 600;
        } else if (accessRole.equals("owner")) {
            this.accessRole = 700;
        } else {
            this.accessRole = 0;
        }
    }

    public void setColorId(String colorId) {
        // Null falls back to 1. Otherwise the text must be a decimal integer, so "5" stores 5 and
        // "abc" throws NumberFormatException.
        this.colorId = (colorId == null) ? 1 : Integer.parseInt(colorId);
    }

    public void setCprimary(int cprimary) {
        this.cprimary = cprimary;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDeleted(boolean deleted) {
        // true is stored as 0 and false as 1, so setDeleted(true) makes getDeleted() return 0.
        // setHidden and setSelected use the same encoding.
        this.deleted = deleted ? 0 : 1;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden ? 0 : 1;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setSelected(boolean selected) {
        this.selected = selected ? 0 : 1;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setpFilter(int pFilter) {
        this.pFilter = pFilter;
    }
}
