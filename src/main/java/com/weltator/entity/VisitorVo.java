/*
 * Bundles a list of Visitor rows with two int bounds, maxid and minid; the class only stores the
 * three values and never derives the bounds from the list or checks them against it.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 访客列表.
 */
public class VisitorVo {

    private List<Visitor> list;
    private int maxid;
    private int minid;

    public List<Visitor> getList() {
        return list;
    }

    public void setList(List<Visitor> list) {
        this.list = list;
    }

    public int getMaxid() {
        return maxid;
    }

    public void setMaxid(int maxid) {
        this.maxid = maxid;
    }

    public int getMinid() {
        return minid;
    }

    public void setMinid(int minid) {
        this.minid = minid;
    }
}
