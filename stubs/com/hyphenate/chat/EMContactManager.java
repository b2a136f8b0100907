// Stand-in for the Hyphenate chat SDK's EMContactManager: the contact request goes to the chat server stand-in.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
    public void addContact(String userName, String reason) throws HyphenateException {
        if (!EMClient.getInstance().isLoggedInBefore()) throw new HyphenateException("not logged in");
        if (userName == null || userName.isEmpty()) throw new HyphenateException("invalid user name");
        EMServer.CONTACTS.add(userName);
    }
}
