// Replaces RongIM of the RongCloud IM kit: a small replacement written for this project.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Entry point of the IM kit: connection, the app's listeners and the chat screen.
 */
public class RongIM {
    private static final RongIM sInstance = new RongIM();
    private static UserInfoProvider sUserInfoProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;
    private final RongIMClientWrapper mClient = new RongIMClientWrapper();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /** Nothing to set up before {@link #connect}; kept for the application's start-up call. */
    public static void init(Context context) {
    }

    /**
     * Connects with the token from the backend: the callback gets the user id (after CONNECTED goes to the
     * connection listener), onTokenIncorrect for an unknown token, or onError. Messages are then polled.
     */
    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        sInstance.mClient.connect(token, callback);
        return sInstance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return sConversationListBehaviorListener;
    }

    static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    /** The plain chat screen has no input panel, so the providers are not kept. */
    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
    }

    public RongIMClientWrapper getRongIMClient() {
        return mClient;
    }

    /** The app's UserInfoProvider's answer, or the id as the name when there is none. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = sUserInfoProvider == null ? null : sUserInfoProvider.getUserInfo(userId);
        return info != null ? info : new UserInfo(userId, userId, null);
    }

    /** Stops receiving messages. */
    public void logout() {
        mClient.disconnect();
    }

    /** Opens the chat screen of a conversation; a null title is replaced by the target's name. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(context, ConversationActivity.class).setData(uri.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    /** Gives the kit a user's name and portrait. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Events of the chat screen; returning true consumes the event. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Events of the conversation list; returning false from a click opens the chat. */
    public interface ConversationListBehaviorListener {
        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }
}
