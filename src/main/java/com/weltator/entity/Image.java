/*
 * Result of an image upload: a url string and a source string, stored and returned as given with
 * no checks.
 */
package com.weltator.entity;

/**
 * 上传图片的结果.
 */
public class Image {

    private String url;
    private String source;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
