// Replaces InputProvider of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * An entry of the chat input area.
 */
public abstract class InputProvider {

    /** An entry of the chat's "+" panel. */
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
        }
    }
}
