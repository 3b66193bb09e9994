/*
 * Serializable holder for one work-experience entry with an id, company, position, work text and
 * start and end dates, each exposed through a plain getter and setter.
 */
package com.weltator.entity;

import java.io.Serializable;

/**
 * 工作经历.
 */
public class WorkBackground implements Serializable {

    /**
     * Fixed at 1, so serialized entries keep deserializing as long as field changes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String company;
    private String position;
    private String work;
    /**
     * Start and end dates are plain strings; no format, parsing or start-before-end check is
     * applied here.
     */
    private String startdate;
    private String enddate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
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
