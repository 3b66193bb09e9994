/*
 * Evaluation summary inside contact details: a count and a content string. It is Serializable so
 * it can sit inside a serialized ContactsDetail.
 */
package com.weltator.entity;

import java.io.Serializable;

/**
 * 联系人详情里的评价.
 */
public class CommendCount implements Serializable {

    /**
     * Fixed stream id; while it stays 1, serialized forms remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private int count;
    private String content;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
