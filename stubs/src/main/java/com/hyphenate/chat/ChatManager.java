/* Stand-in for the Hyphenate kefu SDK's ChatManager (not served by any registry): keeps the bound
 * service number and the message listeners; with no chat server no messages arrive. */
package com.hyphenate.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatManager {

    private static final ChatManager INSTANCE = new ChatManager();

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private String boundChat;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    /** Remembers which service number the chat is with. */
    public void bindChat(String serviceImNumber) {
        boundChat = serviceImNumber;
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Told about incoming messages and sent/status changes. */
    public interface MessageListener {
        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageStatusUpdate();

        void onMessageSent();
    }
}
