// Stand-in for the Hyphenate chat SDK's EMVideoMessageBody.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private String localThumb, thumbnailUrl;
    private int duration;
    private long fileLength;

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration, long fileLength) {
        localUrl = videoPath;
        fileName = new File(videoPath).getName();
        localThumb = thumbPath;
        this.duration = duration;
        this.fileLength = fileLength;
    }

    public EMVideoMessageBody(EMAVideoMessageBody body) {
        localUrl = body.localPath;
        localThumb = body.thumbPath;
    }

    public String getLocalThumb() { return localThumb; }

    public String getThumbnailUrl() { return thumbnailUrl; }

    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public int getDuration() { return duration; }

    public void setVideoFileLength(long fileLength) { this.fileLength = fileLength; }
}
