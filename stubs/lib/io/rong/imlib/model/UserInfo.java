// Replaces UserInfo of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A user's id, name and portrait, as the app's UserInfoProvider answers them.
 */
public class UserInfo {
    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /** May be null. */
    public Uri getPortraitUri() {
        return portraitUri;
    }
}
