/*
 * Groups the home-page payload: the list of Banner entries plus two integer counts, new_rewardwork
 * and new_project, all exposed through plain getters and setters.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 首页数据.
 */
public class BannerResponseVo {

    /**
     * The getter hands back this same list rather than a copy, so changing it changes this object;
     * it is null until set.
     */
    private List<Banner> list;
    private int new_rewardwork;
    private int new_project;

    public List<Banner> getList() {
        return list;
    }

    public void setList(List<Banner> list) {
        this.list = list;
    }

    public int getNew_rewardwork() {
        return new_rewardwork;
    }

    public void setNew_rewardwork(int new_rewardwork) {
        this.new_rewardwork = new_rewardwork;
    }

    public int getNew_project() {
        return new_project;
    }

    public void setNew_project(int new_project) {
        this.new_project = new_project;
    }
}
