/*
 * One report category: an int typeid and its display typetitle, held as plain fields with getters
 * and setters.
 */
package com.weltator.entity;

/**
 * 举报类型.
 */
public class ReportType {

    private int typeid;
    private String typetitle;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypetitle() {
        return typetitle;
    }

    public void setTypetitle(String typetitle) {
        this.typetitle = typetitle;
    }
}
