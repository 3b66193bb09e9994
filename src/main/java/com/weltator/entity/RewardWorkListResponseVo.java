/*
 * A page of RewardWork entries plus maxid and minid bounds.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 悬赏列表.
 */
public class RewardWorkListResponseVo {

    private List<RewardWork> list;
    /**
     * Taken as set, not computed from the list here, so they stay 0 when absent even if the list
     * is non-empty.
     */
    private int maxid;
    private int minid;

    public List<RewardWork> getList() {
        return list;
    }

    public void setList(List<RewardWork> list) {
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
