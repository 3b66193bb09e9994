/*
 * Wraps the list of ReportType entries; the getter returns the stored list itself, which is null
 * until set.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 举报类型列表.
 */
public class ReportTypeListResponseVo {

    private List<ReportType> list;

    public List<ReportType> getList() {
        return list;
    }

    public void setList(List<ReportType> list) {
        this.list = list;
    }
}
