/*
 * Basic configuration holding one int, up_contacts_time, read and written without range checks; it
 * is 0 until set.
 */
package com.weltator.entity;

/**
 * 基础配置.
 */
public class ConfData {

    private int up_contacts_time;

    public int getUp_contacts_time() {
        return up_contacts_time;
    }

    public void setUp_contacts_time(int up_contacts_time) {
        this.up_contacts_time = up_contacts_time;
    }
}
