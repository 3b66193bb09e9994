/*
 * Plain data holder for one visitor: user id, username, avatar, company, position and the time of
 * the last visit. Each field is read and written through a getter and setter with no checks.
 */
package com.weltator.entity;

/**
 * 访客.
 */
public class Visitor {

    private int uid;
    private String username;
    private String avatar;
    private String company;
    private String position;
    /**
     * Stored as a long with no unit fixed here; the getter and setter keep the underscore in their
     * names to match the field.
     */
    private long last_visit_time;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public long getLast_visit_time() {
        return last_visit_time;
    }

    public void setLast_visit_time(long last_visit_time) {
        this.last_visit_time = last_visit_time;
    }
}
