// Replaces ImageInputProvider of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * The "image" entry of the chat's "+" panel.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
