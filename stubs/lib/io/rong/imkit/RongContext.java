// Replaces RongContext of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit;

/**
 * The kit's context, handed to the input providers.
 */
public class RongContext {
    private static final RongContext sInstance = new RongContext();

    public static RongContext getInstance() {
        return sInstance;
    }
}
