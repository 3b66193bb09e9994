/*
 * One education record: school, profession, a shooling string, and start and end dates. It is
 * Serializable so it can sit in ContactsDetail's userEdu list.
 */
package com.weltator.entity;

import java.io.Serializable;

/**
 * 教育经历.
 */
public class Eduaccess implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String school;
    private String profession;
    /**
     * Spelled shooling in both the field and its accessors; keep them matching.
     */
    private String shooling;
    /**
     * Dates are plain Strings with no parsing or ordering check, so nothing stops enddate
     * preceding startdate or being empty.
     */
    private String startdate;
    private String enddate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getShooling() {
        return shooling;
    }

    public void setShooling(String shooling) {
        this.shooling = shooling;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }
}
