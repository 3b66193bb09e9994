// Replaces RongIMClient of the RongCloud IM SDK: a small replacement written for this project
// (only the nested types the app and RongIM use).
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * Listener and callback types of the IM client.
 */
public class RongIMClient {

    /** Receives every incoming message; {@code left} is the number still to come in this batch. */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Receives connection state changes. */
    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    /** Result of an asynchronous call, delivered on the main thread. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Result of {@code RongIM.connect}: onSuccess gets the user id of the token. */
    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        UNKNOWN, RC_NET_UNAVAILABLE
    }

    public enum SearchType {
        EXACT, FUZZY
    }
}
