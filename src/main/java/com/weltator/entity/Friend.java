/*
 * Describes one friend relation: the owning uid, the friend's friend_uid, display data (name,
 * nameLetters, avatar, company, position, phone), several int status codes and last_update_time.
 * It is Serializable so instances can be passed whole. Nothing here checks or links its fields.
 */
package com.weltator.entity;

import java.io.Serializable;

/**
 * 好友关系 (JSON, 也存本地数据库; id 为本地主键).
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 until assigned, so unsaved instances all share that value.
     */
    private int id;
    /**
     * Separate from id, so the local key and this int can differ for the same friend.
     */
    private int serviceid;
    private int uid;
    private int friend_uid;
    private String name;
    /**
     * Held alongside name but never derived from it here; whoever sets name must set this too.
     */
    private String nameLetters;
    private String avatar;
    private String company;
    private String position;
    private String phone;
    /**
     * status, source and register_status are bare ints with no constants defining their values in
     * this class.
     */
    private int status;
    private int source;
    private int register_status;
    /**
     * An int, matching FriendResVo.uptime, rather than the long used by Comment.time.
     */
    private int last_update_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServiceid() {
        return serviceid;
    }

    public void setServiceid(int serviceid) {
        this.serviceid = serviceid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFriend_uid() {
        return friend_uid;
    }

    public void setFriend_uid(int friend_uid) {
        this.friend_uid = friend_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameLetters() {
        return nameLetters;
    }

    public void setNameLetters(String nameLetters) {
        this.nameLetters = nameLetters;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getRegister_status() {
        return register_status;
    }

    public void setRegister_status(int register_status) {
        this.register_status = register_status;
    }

    public int getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(int last_update_time) {
        this.last_update_time = last_update_time;
    }
}
