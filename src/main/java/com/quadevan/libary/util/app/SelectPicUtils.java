/*
 * Lazily created singleton that builds GalleryPick configurations for single-image picking.
 */
package com.quadevan.libary.util.app;

import android.content.Context;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.inter.IHandlerCallBack;

/**
 * 生成 GalleryPick 的选图配置（单选）；拍照经 FileProvider（authority 为 包名.fileprovider）
 */
public class SelectPicUtils {
    private static SelectPicUtils selectPicUtils;
    private Context context;

    public static SelectPicUtils getInstance(Context context) {
        if (selectPicUtils == null) {
            selectPicUtils = new SelectPicUtils();
        }
        // Refreshed on every call and reduced to the application Context, so the static instance
        // never holds an Activity.
        selectPicUtils.context = context.getApplicationContext();
        return selectPicUtils;
    }

    /**
     * @param crop       是否裁剪
     * @param openCamera true 直接打开相机，false 打开相册
     */
    public GalleryConfig initSelectPic(boolean crop, boolean openCamera, IHandlerCallBack callBack) {
        // The authority must match a FileProvider declared in the manifest, or camera capture
        // cannot share its file URI.
        return new GalleryConfig.Builder()
                .iHandlerCallBack(callBack)
                .provider(context.getPackageName() + ".fileprovider")
                .crop(crop)
                .isOpenCamera(openCamera)
                .build();
    }
}
