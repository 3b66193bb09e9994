/*
 * Wraps a list of Comment objects; the getter returns the stored list itself, which is null until
 * set.
 */
package com.weltator.entity;

import java.util.List;

/**
 * 评论列表.
 */
public class CommentListResponseVo {

    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }

    public void setList(List<Comment> list) {
        this.list = list;
    }
}
