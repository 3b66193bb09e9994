// Replaces Conversation of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A conversation kept on the device: type, target id, its messages, unread count and top flag.
 */
public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private final List<Message> messages = new ArrayList<>();
    private int unreadMessageCount;
    private boolean top;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The messages, oldest first (the list itself, kept by the client). */
    public List<Message> getMessages() {
        return messages;
    }

    public MessageContent getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getContent();
    }

    public long getSentTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getSentTime();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** The name used in URIs, e.g. "app_public_service"; {@code valueOf(getName().toUpperCase())} is this constant. */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
