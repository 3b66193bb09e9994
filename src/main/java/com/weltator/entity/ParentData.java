/*
 * Second level of the category tree: a name plus its ChildrenData list. Unlike ChildrenData, it is
 * not Parcelable.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 二级分类 (人脉资源, 行业).
 */
public class ParentData {

    private String name;
    private List<ChildrenData> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildrenData> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenData> children) {
        this.children = children;
    }
}
