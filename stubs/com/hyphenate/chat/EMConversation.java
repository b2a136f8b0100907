// Stand-in for the Hyphenate chat SDK's EMConversation: one peer's messages, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<>();

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread()) n++;
        return n;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /** Keeps time order; a message with a known id replaces the stored one. */
    void add(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.remove(i);
                break;
            }
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) i--;
        messages.add(i, message);
    }
}
