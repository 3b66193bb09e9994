/*
 * Carries new-version information: an int forced flag, descriptive content, a download url and the
 * version string, all stored and read without validation.
 */
package com.weltator.entity;

/**
 * 新版本信息.
 */
public class CheckVersion {

    /**
     * An int, not a boolean; the shown code gives no meaning to its values, and it is 0 when never
     * set.
     */
    private int forced;
    private String content;
    private String url;
    private String version;

    public int getForced() {
        return forced;
    }

    public void setForced(int forced) {
        this.forced = forced;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
