/*
 * Wraps a list of DynamicRemind entries; the getter returns the stored list itself, which is null
 * until set.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 动态提醒列表.
 */
public class DynamicRemindListResponseVo {

    private List<DynamicRemind> list;

    public List<DynamicRemind> getList() {
        return list;
    }

    public void setList(List<DynamicRemind> list) {
        this.list = list;
    }
}
