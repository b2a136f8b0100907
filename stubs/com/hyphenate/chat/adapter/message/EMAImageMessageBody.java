// Stand-in for the Hyphenate chat SDK's EMAImageMessageBody (the native part of an image body).
package com.hyphenate.chat.adapter.message;

public class EMAImageMessageBody {
    public final String localPath;

    public EMAImageMessageBody(String localPath, String thumbPath) {
        this.localPath = localPath;
    }
}
