// Stand-in for GalleryPick's GalleryConfig: how to pick one picture (camera or gallery) and whom to
// tell. provider is the FileProvider authority through which the camera writes its photo.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;

public class GalleryConfig {
    private IHandlerCallBack callBack;
    private String provider;
    private boolean openCamera;

    public IHandlerCallBack getIHandlerCallBack() {
        return callBack;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    /** The picture is used as taken or picked: the stand-in offers no cropping. */
    public static class Builder {
        private final GalleryConfig config = new GalleryConfig();

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            config.callBack = callBack;
            return this;
        }

        public Builder provider(String provider) {
            config.provider = provider;
            return this;
        }

        public Builder crop(boolean crop) {
            return this;
        }

        public Builder isOpenCamera(boolean openCamera) {
            config.openCamera = openCamera;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
