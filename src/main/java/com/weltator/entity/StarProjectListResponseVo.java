/*
 * A page of StarProject entries with maxid and minid, the same shape as RewardWorkListResponseVo
 * and PraiseListResponseVo.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 明星项目列表.
 */
public class StarProjectListResponseVo {

    private List<StarProject> list;
    /**
     * Taken as set, not computed from the list, so they stay 0 when absent.
     */
    private int maxid;
    private int minid;

    public List<StarProject> getList() {
        return list;
    }

    public void setList(List<StarProject> list) {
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
