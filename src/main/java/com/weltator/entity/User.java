/*
 * Profile data for a user: an id and a uid, name and avatar, city, company, position, industry
 * text with its industry_id, phone, usercode, status and stopdate. It is Serializable because
 * ContactsDetail, RewardWork and StarProject hold it and are serialized themselves. Every field is
 * a plain value without checks.
 */
package com.weltator.entity;

import java.io.Serializable;

/**
 * 当前用户或其他用户的资料 (JSON, 也存本地数据库).
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Distinct from uid; the class comment ties it to the local database, so id and uid can differ
     * for the same person.
     */
    private int id;
    /**
     * An int here, while DynamicRemind keeps its uid as a String.
     */
    private int uid;
    private String username;
    private String avatar;
    private String city;
    private String company;
    private String position;
    /**
     * industry and industry_id are set separately; nothing here keeps the text consistent with the
     * id.
     */
    private String industry;
    private int industry_id;
    private String phone;
    private String usercode;
    /**
     * A bare int with no constants here; 0 until set.
     */
    private int status;
    /**
     * A String with no date parsing here, so callers must parse it before comparing dates.
     */
    private String stopdate;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public int getIndustry_id() {
        return industry_id;
    }

    public void setIndustry_id(int industry_id) {
        this.industry_id = industry_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStopdate() {
        return stopdate;
    }

    public void setStopdate(String stopdate) {
        this.stopdate = stopdate;
    }
}
