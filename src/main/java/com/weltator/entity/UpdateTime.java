package com.weltator.entity;

/**
 * 本地保存的同步时间, 每个 (uid, type) 一行.
 */
public class UpdateTime {

    private int id;
    private int uid;
    private int update_time;
    private int type;

    public UpdateTime() {
    }

    /**
     * The id derives from uid and type, so saveOrUpdate replaces the row of the same pair.
     */
    public UpdateTime(int uid, int update_time, int type) {
        this.id = uid * 10 + type;
        this.uid = uid;
        this.update_time = update_time;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
