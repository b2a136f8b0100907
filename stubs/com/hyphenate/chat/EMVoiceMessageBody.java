// Stand-in for the Hyphenate chat SDK's EMVoiceMessageBody.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;
    private long fileLength;

    public EMVoiceMessageBody(File voice, int length) {
        localUrl = voice.getPath();
        fileName = voice.getName();
        fileLength = voice.length();
        this.length = length;
    }

    public EMVoiceMessageBody(EMAVoiceMessageBody body) {
        localUrl = body.localPath;
        length = body.length;
    }

    /** Seconds. */
    public int getLength() { return length; }

    public void setFileLength(long fileLength) { this.fileLength = fileLength; }
}
