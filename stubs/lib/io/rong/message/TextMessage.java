// Replaces TextMessage of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A text message ("RC:TxtMsg").
 */
public class TextMessage extends MessageContent {
    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    /** The text shown on the chat screen and in the conversation list. */
    @Override
    public String toString() {
        return content;
    }
}
