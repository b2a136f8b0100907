/*
 * Glide wrappers that load an image into an ImageView or a Bitmap target, passing the address
 * through OkHttpManager.url first.
 */
package com.quadevan.libary.util.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quadevan.libary.util.network.OkHttpManager;

/**
 * Glide 加载图片（网络地址或本地路径），占位图同时作为失败图
 */
public class ImageLoadUtils {

    private static RequestOptions options(@DrawableRes int placeholder) {
        // dontAnimate turns off Glide's transition, so the loaded image replaces the placeholder
        // at once.
        return new RequestOptions().placeholder(placeholder).error(placeholder).dontAnimate();
    }

    public static void showImageView(Context context, @DrawableRes int placeholder, String url, ImageView imageView) {
        Glide.with(context).load(OkHttpManager.url(url)).apply(options(placeholder)).into(imageView);
    }

    public static void getBitmap(Context context, @DrawableRes int placeholder, String url, SimpleTarget<Bitmap> target) {
        // asBitmap makes Glide decode to a Bitmap for the SimpleTarget instead of a Drawable.
        Glide.with(context).asBitmap().load(OkHttpManager.url(url)).apply(options(placeholder)).into(target);
    }
}
