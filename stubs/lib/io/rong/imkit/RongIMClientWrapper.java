// Replaces RongIMClientWrapper of the RongCloud IM kit: a small replacement written for this project.
// It talks to the replacement server's /im/connect, /im/poll and /im/send (the IM contract of stubs/server).
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfileList;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

/**
 * The IM client: connects with a token, polls the server for messages on a background thread while connected,
 * and keeps the conversations in memory. Listeners and callbacks run on the main thread, and the conversation
 * methods are meant for the main thread.
 */
public class RongIMClientWrapper {
    private static final String TAG = "RongIMClient";
    private static final String BASE_URL = "http://api.service.example/im/";
    /**
     * Messages arrive only through this poll, run every two seconds over plain HTTP, so a message
     * can wait up to that long; the RongCloud SDK instead has its server push messages over a
     * connection it keeps open.
     */
    private static final long POLL_INTERVAL = 2000;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;
    private static RongIMClient.ConnectionStatusListener sConnectionStatusListener;

    /**
     * Conversations and their messages live only in this list, so they are gone once the process
     * ends; the RongCloud SDK keeps them in a local database on the device.
     */
    private final List<Conversation> mConversations = new ArrayList<>();
    private final List<Runnable> mWatchers = new ArrayList<>();
    /** Bumped on every connect and disconnect; a poller runs only while its session is current. */
    private volatile int mSession;
    /** The token and user id of the current connection. */
    private String mToken;
    private String mUserId;

    RongIMClientWrapper() {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    void connect(final String token, final RongIMClient.ConnectCallback callback) {
        final int session = ++mSession;
        new Thread(() -> {
            try {
                JSONObject answer = get("connect", token, "");
                String code = answer.optString("code");
                if ("E0000000".equals(code)) {
                    final String userId = answer.getJSONObject("data").getString("userId");
                    MAIN.post(() -> {
                        if (session == mSession) {
                            mToken = token;
                            mUserId = userId;
                            reportStatus(ConnectionStatus.CONNECTED);
                            if (callback != null) {
                                callback.onSuccess(userId);
                            }
                        }
                    });
                    poll(token, session);
                } else if (callback != null) {
                    MAIN.post(() -> {
                        if ("E_TOKEN".equals(code)) {
                            callback.onTokenIncorrect();
                        } else {
                            callback.onError(RongIMClient.ErrorCode.UNKNOWN);
                        }
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, "connect failed: " + e);
                MAIN.post(() -> {
                    reportStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
                    if (callback != null) {
                        callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                    }
                });
            }
        }, "im-client").start();
    }

    /** Stops polling and reports DISCONNECTED. */
    void disconnect() {
        mSession++;
        mToken = null;
        MAIN.post(() -> reportStatus(ConnectionStatus.DISCONNECTED));
    }

    private void poll(String token, int session) {
        while (session == mSession) {
            try {
                JSONObject answer = get("poll", token, "");
                if ("E_TOKEN".equals(answer.optString("code"))) {
                    return; // the token is no longer known: polling again can't help
                }
                JSONArray list = answer.getJSONObject("data").optJSONArray("list");
                final List<Message> received = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    if ("RC:ContactNtf".equals(o.optString("objectName"))) {
                        String source = o.optString("sourceUserId");
                        ContactNotificationMessage content = new ContactNotificationMessage(o.optString("operation"), source,
                                o.optString("message"));
                        received.add(new Message(Conversation.ConversationType.SYSTEM, source, source, content,
                                o.optLong("sentTime", System.currentTimeMillis())));
                    } else if ("RC:TxtMsg".equals(o.optString("objectName"))) {
                        String source = o.optString("sourceUserId");
                        received.add(new Message(Conversation.ConversationType.PRIVATE, source, source,
                                new TextMessage(o.optString("content")), o.optLong("sentTime", System.currentTimeMillis())));
                    }
                }
                if (!received.isEmpty()) {
                    MAIN.post(() -> deliver(received, session));
                }
            } catch (Exception e) {
                Log.w(TAG, "poll failed: " + e);
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Adds each message to its conversation (one more unread), then hands it to the app's listener. */
    private void deliver(List<Message> messages, int session) {
        if (session != mSession) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            Conversation conversation = add(message);
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            changed();
            if (sReceiveMessageListener != null) {
                sReceiveMessageListener.onReceived(message, messages.size() - 1 - i);
            }
        }
    }

    /** Adds the message to its conversation, which is made when there is none. */
    private Conversation add(Message message) {
        Conversation conversation = getConversation(message.getConversationType(), message.getTargetId());
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            mConversations.add(conversation);
        }
        conversation.getMessages().add(message);
        return conversation;
    }

    /**
     * Sends a text to a private conversation while connected: the message joins the conversation at once, and
     * the server's /im/send relays it to the target (a failure is only logged).
     */
    public void sendTextMessage(Conversation.ConversationType type, final String targetId, final String text) {
        final String token = mToken;
        if (token == null) {
            return;
        }
        add(new Message(type, targetId, mUserId, new TextMessage(text), System.currentTimeMillis()));
        changed();
        new Thread(() -> {
            try {
                get("send", token, "&targetId=" + URLEncoder.encode(targetId, "UTF-8")
                        + "&content=" + URLEncoder.encode(text, "UTF-8"));
            } catch (Exception e) {
                Log.w(TAG, "send failed: " + e);
            }
        }, "im-send").start();
    }

    private static void reportStatus(ConnectionStatus status) {
        if (sConnectionStatusListener != null) {
            sConnectionStatusListener.onChanged(status);
        }
    }

    private static JSONObject get(String path, String token, String query) throws IOException, JSONException {
        URL url = new URL(BASE_URL + path + "?token=" + URLEncoder.encode(token, "UTF-8") + query);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    /** The conversations, top ones first, then the newest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(mConversations);
        list.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        for (Conversation c : mConversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed = mConversations.remove(getConversation(type, targetId));
        if (removed) {
            changed();
        }
        return removed;
    }

    /** Deletes the conversation's messages. */
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        Conversation c = getConversation(type, targetId);
        if (c == null) {
            return false;
        }
        c.getMessages().clear();
        c.setUnreadMessageCount(0);
        changed();
        return true;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation c = getConversation(type, targetId);
        if (c == null || c.getUnreadMessageCount() == 0) {
            return false;
        }
        c.setUnreadMessageCount(0);
        changed();
        return true;
    }

    /** Removes every conversation. */
    public boolean clearConversations() {
        mConversations.clear();
        changed();
        return true;
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        Conversation c = getConversation(type, targetId);
        if (c != null) {
            c.setTop(top);
            changed();
        }
        if (callback != null) {
            callback.onSuccess(c != null);
        }
    }

    /** There are no public service accounts: answers an empty list. */
    public void searchPublicService(RongIMClient.SearchType searchType, String keyword,
                                    RongIMClient.ResultCallback<PublicServiceProfileList> callback) {
        callback.onSuccess(new PublicServiceProfileList());
    }

    /** Runs {@code watcher} on the main thread after each change of the conversations. */
    public void addConversationWatcher(Runnable watcher) {
        mWatchers.add(watcher);
    }

    public void removeConversationWatcher(Runnable watcher) {
        mWatchers.remove(watcher);
    }

    private void changed() {
        for (Runnable watcher : new ArrayList<>(mWatchers)) {
            watcher.run();
        }
    }
}
