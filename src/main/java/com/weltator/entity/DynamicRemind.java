/*
 * One activity reminder: who acted (uid, username, avatar), on what (module, moduleid, moduleimg),
 * when, and the comment text. All are plain fields with getters and setters and no checks.
 */
package com.weltator.entity;

/**
 * 动态提醒.
 */
public class DynamicRemind {

    /**
     * id is an int, while uid and moduleid are Strings, unlike Friend and User, where uid is an
     * int. Convert before comparing across these types.
     */
    private int id;
    /**
     * A long kept as delivered; no unit conversion or formatting happens here.
     */
    private long time;
    private String module;
    private String moduleid;
    private String moduleimg;
    private String uid;
    private String username;
    private String avatar;
    private String comment;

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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModuleid() {
        return moduleid;
    }

    public void setModuleid(String moduleid) {
        this.moduleid = moduleid;
    }

    public String getModuleimg() {
        return moduleimg;
    }

    public void setModuleimg(String moduleimg) {
        this.moduleimg = moduleimg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
