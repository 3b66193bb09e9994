/*
 * Latest-post summary on the contact detail page: a count plus the content text and an image
 * string, Serializable for use inside ContactsDetail.
 */
package com.weltator.entity;

import java.io.Serializable;

/**
 * 联系人详情里的最新动态.
 */
public class ReleaseDynamic implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain int, 0 when never set.
     */
    private int count;
    private String content;
    private String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
