// Stand-in for PictureSelector's LocalMedia: a picked file (duration in ms, 0 for an image).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final long duration;

    public LocalMedia(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
