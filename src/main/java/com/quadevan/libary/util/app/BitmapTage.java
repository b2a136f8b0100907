/*
 * Glide Target for bitmaps whose lifecycle and size methods only write a verbose log line under
 * the tag "map". The class is abstract, so the Target callbacks not defined here, such as delivery
 * of the loaded resource, come from subclasses.
 */
package com.quadevan.libary.util.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * BitmapTage
 */
public abstract class BitmapTage implements Target<Bitmap> {


    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        Log.v("map", "onLoadStarted");
    }


    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        Log.v("map", "onLoadCleared");
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        Log.v("map", "getSize");
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        Log.v("map", "removeCallback");
    }

    @Override
    public void setRequest(@Nullable Request request) {
        // The request is not stored, so getRequest below cannot return it.
        Log.v("map", "setRequest");
    }

    @Nullable
    @Override
    public Request getRequest() {
        Log.v("map", "getRequest");
        // Always returns null, whatever was passed to setRequest.
        return null;
    }

    @Override
    public void onStart() {
        Log.v("map", "onStart");
    }

    @Override
    public void onStop() {
        Log.v("map", "onStop");
    }

    @Override
    public void onDestroy() {

    }
}
