// Stand-in for the EaseUI chat kit's EaseUser (a contact's profile).
package com.hyphenate.easeui.domain;

public class EaseUser {
    private String nick;

    public String getNick() { return nick; }
}
