// Replaces com.sea_monster.resource.Resource (the image resource of the RongCloud IM kit):
// a small replacement written for this project.
package com.sea_monster.resource;

import android.net.Uri;

/**
 * An image address for {@code AsyncImageView.setResource}.
 */
public class Resource {
    private final Uri uri;

    public Resource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
