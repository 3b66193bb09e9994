/*
 * Holds four settings switches as ints, named for adding friends, contacts, messages and night
 * do-not-disturb.
 */
package com.weltator.entity;

/**
 * 设置开关.
 */
public class SetUpVo {

    /**
     * Each switch is a bare int with no constants or range check here, so any value can be stored;
     * all start at 0.
     */
    private int add_friend_status;
    private int contacts_status;
    private int msg_status;
    private int night_dnd_status;

    public int getAdd_friend_status() {
        return add_friend_status;
    }

    public void setAdd_friend_status(int add_friend_status) {
        this.add_friend_status = add_friend_status;
    }

    public int getContacts_status() {
        return contacts_status;
    }

    public void setContacts_status(int contacts_status) {
        this.contacts_status = contacts_status;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public int getNight_dnd_status() {
        return night_dnd_status;
    }

    public void setNight_dnd_status(int night_dnd_status) {
        this.night_dnd_status = night_dnd_status;
    }
}
