// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations and messages kept in memory.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /** Hands the message to the chat server; it fails while signed out. CMD messages are not stored. */
    public void sendMessage(final EMMessage message) {
        final boolean online = EMClient.getInstance().isLoggedInBefore();
        if (message.getFrom() == null) message.setFrom(EMClient.getInstance().getCurrentUser());
        // The final status is set before this returns; the SDK sends in the background and keeps
        // INPROGRESS until the server answers.
        message.setStatus(online ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        if (message.getType() != EMMessage.Type.CMD) conversation(message.getTo()).add(message);
        if (online) EMServer.SENT.add(message);
        final com.hyphenate.EMCallBack callBack = message.callBack;
        if (callBack != null) EMClient.onMain(new Runnable() {
            @Override
            public void run() {
                if (online) callBack.onSuccess(); else callBack.onError(EMError.USER_NOT_LOGIN, "not logged in");
            }
        });
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage m : messages) conversation(m.direct() == EMMessage.Direct.SEND ? m.getTo() : m.getFrom()).add(m);
    }

    /** The conversation with that account, or null when there is none yet. */
    public EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations.values())
            for (EMMessage m : c.getAllMessages()) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }

    public Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        // deleteMessages is ignored, so the messages leave memory either way, whereas the SDK
        // keeps the stored messages when it is false.
        return conversations.remove(id) != null;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** A message pushed by the chat server. */
    void receive(final EMMessage message) {
        final List<EMMessage> list = Collections.singletonList(message);
        if (message.getType() != EMMessage.Type.CMD) conversation(message.getFrom()).add(message);
        EMClient.onMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener l : listeners) {
                    if (message.getType() == EMMessage.Type.CMD) l.onCmdMessageReceived(list); else l.onMessageReceived(list);
                }
            }
        });
    }

    void clear() {
        conversations.clear();
    }

    private EMConversation conversation(String id) {
        EMConversation c = conversations.get(id);
        if (c == null) conversations.put(id, c = new EMConversation());
        return c;
    }
}
