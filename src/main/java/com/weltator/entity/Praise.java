/*
 * One like: the User who gave it and praise_time, kept as a String rather than the long used by
 * Comment.time.
 */
package com.weltator.entity;

/**
 * 赞.
 */
public class Praise {

    private User user;
    private String praise_time;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getPraise_time() {
        return praise_time;
    }

    public void setPraise_time(String praise_time) {
        this.praise_time = praise_time;
    }
}
