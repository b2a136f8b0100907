// Stand-in for the Hyphenate chat SDK's EMAVideoMessageBody (the native part of a video body).
package com.hyphenate.chat.adapter.message;

public class EMAVideoMessageBody {
    public final String localPath, thumbPath;

    public EMAVideoMessageBody(String localPath, String thumbPath) {
        this.localPath = localPath;
        this.thumbPath = thumbPath;
    }
}
