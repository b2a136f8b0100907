// Not SDK API: what the Hyphenate chat server would push to this client, for runs and tests.
package com.hyphenate.chat;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMServer {
    static final List<EMMessage> SENT = new ArrayList<>();
    static final Set<String> CONTACTS = new LinkedHashSet<>();

    /** A message from another account (set its type, body and from) reaches the signed-in user. */
    public static boolean deliverMessage(EMMessage message) {
        EMClient client = EMClient.getInstance();
        if (!client.isLoggedInBefore()) return false;
        message.setTo(client.getCurrentUser());
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setUnread(true);
        client.chatManager().receive(message);
        return true;
    }

    /** A voice call from that account: the call manager's incoming-call broadcast is sent. */
    public static boolean incomingCall(String from) {
        return EMClient.getInstance().callManager().incoming(from);
    }

    /** The other side hangs up (or stops calling). */
    public static boolean hangUp() {
        return EMClient.getInstance().callManager().end();
    }

    /** The account signed in on another device. */
    public static void signInElsewhere() {
        EMClient.onMain(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener l : EMClient.getInstance().connectionListeners) l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
            }
        });
    }

    /** Messages the server accepted from this client, oldest first. */
    public static List<EMMessage> sentMessages() {
        return new ArrayList<>(SENT);
    }

    /** Accounts this client asked to add as contacts. */
    public static Set<String> contacts() {
        return new LinkedHashSet<>(CONTACTS);
    }

    static void reset() {
        SENT.clear();
        CONTACTS.clear();
    }
}
