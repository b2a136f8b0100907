// Stand-in for the EaseUI chat kit's EaseEmojicon (a big expression; this kit has no expression panel).
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
    private String name, identityCode;

    public String getName() { return name; }

    public String getIdentityCode() { return identityCode; }
}
