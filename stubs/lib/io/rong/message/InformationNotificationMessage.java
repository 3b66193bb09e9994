// Replaces InformationNotificationMessage of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A gray information line in a conversation.
 */
public class InformationNotificationMessage extends MessageContent {
    private final String message;
    private final String extra;

    public InformationNotificationMessage(String message, String extra) {
        this.message = message;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /** The text shown on the chat screen and in the conversation list. */
    @Override
    public String toString() {
        return message;
    }
}
