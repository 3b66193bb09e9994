/*
 * Aggregates a contact's detail page: the User, two int flags, the latest ReleaseDynamic, an
 * ItemVo, lists of work and education records and resource tags, and a CommendCount. Because it is
 * Serializable, every non-null nested object must be Serializable too. Otherwise writing it throws
 * NotSerializableException. The shown nested types all implement it, so WorkBackground must as
 * well.
 */
package com.weltator.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 联系人详情.
 */
public class ContactsDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private User user;
    private int status;
    /**
     * Spelled allowEidtName in both the field and its accessors; keep the three names matching.
     */
    private int allowEidtName;
    private ReleaseDynamic dynamic;
    private ItemVo item;
    /**
     * These lists are stored and returned by reference and stay null until set, so check for null
     * before iterating.
     */
    private List<WorkBackground> workaccess;
    private List<Eduaccess> userEdu;
    private List<ContactsRes> contacts;
    private CommendCount commend;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAllowEidtName() {
        return allowEidtName;
    }

    public void setAllowEidtName(int allowEidtName) {
        this.allowEidtName = allowEidtName;
    }

    public ReleaseDynamic getDynamic() {
        return dynamic;
    }

    public void setDynamic(ReleaseDynamic dynamic) {
        this.dynamic = dynamic;
    }

    public ItemVo getItem() {
        return item;
    }

    public void setItem(ItemVo item) {
        this.item = item;
    }

    public List<WorkBackground> getWorkaccess() {
        return workaccess;
    }

    public void setWorkaccess(List<WorkBackground> workaccess) {
        this.workaccess = workaccess;
    }

    public List<Eduaccess> getUserEdu() {
        return userEdu;
    }

    public void setUserEdu(List<Eduaccess> userEdu) {
        this.userEdu = userEdu;
    }

    public List<ContactsRes> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactsRes> contacts) {
        this.contacts = contacts;
    }

    public CommendCount getCommend() {
        return commend;
    }

    public void setCommend(CommendCount commend) {
        this.commend = commend;
    }
}
