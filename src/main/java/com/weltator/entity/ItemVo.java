/*
 * Project summary inside contact details: a count plus logo, title and content strings. It is
 * Serializable so it can travel inside a serialized ContactsDetail.
 */
package com.weltator.entity;

import java.io.Serializable;

/**
 * 联系人详情里的项目.
 */
public class ItemVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain int, 0 when absent. It is independent of the other fields, so nothing ties a zero
     * count to an empty title.
     */
    private int count;
    private String logo;
    private String title;
    private String content;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
