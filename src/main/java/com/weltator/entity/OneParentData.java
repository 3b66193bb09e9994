/*
 * Top level of the industry tree: a name and its ParentData children, which in turn hold
 * ChildrenData, giving three levels in all.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 一级行业.
 */
public class OneParentData {

    private String name;
    /**
     * Null until set; check before walking the tree.
     */
    private List<ParentData> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ParentData> getChildren() {
        return children;
    }

    public void setChildren(List<ParentData> children) {
        this.children = children;
    }
}
