// Stand-in for the Hyphenate chat SDK's EMAVoiceMessageBody (the native part of a voice body).
package com.hyphenate.chat.adapter.message;

public class EMAVoiceMessageBody {
    public final String localPath;
    public final int length;

    public EMAVoiceMessageBody(String localPath, int length) {
        this.localPath = localPath;
        this.length = length;
    }
}
