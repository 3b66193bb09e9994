// Replaces PublicServiceProfile of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.imlib.model;

/**
 * A public service account.
 */
public class PublicServiceProfile {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    public PublicServiceProfile(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
