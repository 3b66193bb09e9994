// Replaces UMessage of the Umeng push SDK: a small replacement written for this project.
package com.umeng.message.entity;

import java.util.Map;

/**
 * A push message: its custom text and its extra key/value pairs.
 */
public class UMessage {
    public String custom;
    public Map<String, String> extra;
}
