// Replaces com.umeng.fb.util.Res of the Umeng feedback SDK: a small replacement written for this project.
package com.umeng.fb.util;

/**
 * The package the feedback screen's resources are looked up in (the plain screen needs none).
 */
public class Res {

    public static void setPackageName(String packageName) {
    }
}
