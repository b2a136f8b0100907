/*
 * Dialog whose buttons open GalleryPick on either the camera or the album. The configuration comes
 * from SelectPicUtils, and the picked image is delivered to the IHandlerCallBack.
 */
package com.quadevan.libary.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.quadevan.libary.util.app.SelectPicUtils;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

/**
 * 选择图片来源（拍照 / 相册）的弹框，context 须为 Activity
 */
public class ImageSelectDialog extends QyDialog {
    private Context context;

    public ImageSelectDialog(Context context, @LayoutRes int layout, boolean isHead) {
        super(context, layout);
        this.context = context;
    }

    public void setOnclicklisener(@IdRes int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /**
     * @param crop 是否裁剪
     */
    public void OpenCamera(boolean crop, IHandlerCallBack callBack) {
        // The constructor's context is cast to Activity here, so passing any other Context throws
        // a ClassCastException when either open method runs.
        GalleryPick.getInstance().setGalleryConfig(SelectPicUtils.getInstance(context)
                .initSelectPic(crop, true, callBack)).open((Activity) context);
    }

    /**
     * Same as OpenCamera, except the configuration opens the album instead of the camera.
     */
    public void OpenPhoto(boolean crop, IHandlerCallBack callBack) {
        GalleryPick.getInstance().setGalleryConfig(SelectPicUtils.getInstance(context)
                .initSelectPic(crop, false, callBack)).open((Activity) context);
    }

    /**
     * Dismisses only when the dialog is showing, as CloseDialog decides.
     */
    public void Dissmis() {
        CloseDialog();
    }
}
