// Replaces UIConversation of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * A row of the conversation list, as handed to the app's ConversationListBehaviorListener.
 */
public class UIConversation implements Parcelable {
    private final Conversation.ConversationType conversationType;
    private final String conversationTargetId;
    private final boolean top;

    private UIConversation(Conversation.ConversationType conversationType, String conversationTargetId, boolean top) {
        this.conversationType = conversationType;
        this.conversationTargetId = conversationTargetId;
        this.top = top;
    }

    /**
     * Copies only the type, target id and top flag. The kit's UIConversation also exposes the
     * title, portrait, latest content and unread count, but a listener here cannot read them.
     */
    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation.getConversationType(), conversation.getTargetId(), conversation.isTop());
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public boolean isTop() {
        return top;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType.name());
        dest.writeString(conversationTargetId);
        dest.writeInt(top ? 1 : 0);
    }

    public static final Creator<UIConversation> CREATOR = new Creator<UIConversation>() {
        @Override
        public UIConversation createFromParcel(Parcel in) {
            return new UIConversation(Conversation.ConversationType.valueOf(in.readString()), in.readString(), in.readInt() == 1);
        }

        @Override
        public UIConversation[] newArray(int size) {
            return new UIConversation[size];
        }
    };
}
