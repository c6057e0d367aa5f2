/* Stand-in for the Hyphenate kefu SDK's ChatClient (not served by any registry). There is no chat
 * server in this build: init accepts the options, login and logout report onError through the
 * callback, and the client never counts as logged in. */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.helpdesk.callback.Callback;

public final class ChatClient {

    /** Error code given to callbacks: no chat server is reachable in this build. */
    private static final int ERROR_NO_SERVER = -1;
    private static final String NO_SERVER = "no chat server in this build";

    private static final ChatClient INSTANCE = new ChatClient();

    private Context appContext;
    private Options options;

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the context and options; returns true (the client itself is ready). */
    public boolean init(Context context, Options options) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
        return true;
    }

    public ChatManager chatManager() {
        return ChatManager.getInstance();
    }

    public boolean isLoggedInBefore() {
        return false;
    }

    public void login(String userName, String password, Callback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_SERVER, NO_SERVER);
        }
    }

    public void logout(boolean unbindToken, Callback callback) {
        if (callback != null) {
            callback.onError(ERROR_NO_SERVER, NO_SERVER);
        }
    }

    /** The client's settings. */
    public static class Options {
        private String appKey;
        private String tenantId;
        private boolean agentInputState;
        private boolean visitorWaitCount;
        private boolean messagePredict;

        public Options setAppkey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public Options showAgentInputState() {
            agentInputState = true;
            return this;
        }

        public Options showVisitorWaitCount() {
            visitorWaitCount = true;
            return this;
        }

        public Options showMessagePredict() {
            messagePredict = true;
            return this;
        }
    }

    /** Connection state listener type (no connection is ever made in this build). */
    public interface ConnectionListener {
    }
}
