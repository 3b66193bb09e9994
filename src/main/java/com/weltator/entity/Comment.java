/*
 * One comment: an int id, a long time value, the text and the posting User, all plain fields with
 * no checks.
 */
package com.weltator.entity;

/**
 * 评论.
 */
public class Comment {

    private int id;
    /**
     * Stored as a long with no unit conversion here, unlike Praise, which keeps its time as a
     * String.
     */
    private long time;
    private String content;
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
