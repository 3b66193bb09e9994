// Replaces CameraInputProvider of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * The "camera" entry of the chat's "+" panel.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
