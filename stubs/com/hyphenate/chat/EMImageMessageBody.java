// Stand-in for the Hyphenate chat SDK's EMImageMessageBody.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAImageMessageBody;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private String thumbnailUrl;
    private boolean sendOriginalImage;

    public EMImageMessageBody(File image) {
        localUrl = image.getPath();
        fileName = image.getName();
    }

    public EMImageMessageBody(EMAImageMessageBody body) {
        localUrl = body.localPath;
    }

    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public void setSendOriginalImage(boolean sendOriginalImage) { this.sendOriginalImage = sendOriginalImage; }
}
