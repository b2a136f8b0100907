// Stand-in for the EaseUI chat kit's EaseUserUtils.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** Profiles come from a user-profile provider; this app sets none, so the kit knows no profile. */
    public static EaseUser getUserInfo(String username) {
        return null;
    }
}
