// Replaces ContactNotificationMessage of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A contact notification ("RC:ContactNtf"): a friend request, its acceptance or a deletion.
 */
public class ContactNotificationMessage extends MessageContent {
    private final String operation;
    private final String sourceUserId;
    private final String message;

    public ContactNotificationMessage(String operation, String sourceUserId, String message) {
        this.operation = operation;
        this.sourceUserId = sourceUserId;
        this.message = message;
    }

    /** "Request", "AcceptResponse" or "Delete". */
    public String getOperation() {
        return operation;
    }

    /** The acting user. */
    public String getSourceUserId() {
        return sourceUserId;
    }

    /** The text shown on the chat screen and in the conversation list. */
    @Override
    public String toString() {
        return message;
    }
}
