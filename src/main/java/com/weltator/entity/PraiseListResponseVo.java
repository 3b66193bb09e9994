/*
 * A page of Praise entries together with maxid and minid bounds.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 赞列表.
 */
public class PraiseListResponseVo {

    private List<Praise> list;
    /**
     * Set as received beside the list; nothing here derives them from the list contents, so they
     * can disagree with it.
     */
    private int maxid;
    private int minid;

    public List<Praise> getList() {
        return list;
    }

    public void setList(List<Praise> list) {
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
