/*
 * Video view built from a VideoView under a cover image. A click toggles play and pause, and the
 * static current field makes starting one instance pause the one started before it.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.quadevan.libary.util.network.OkHttpManager;

/**
 * 视频播放：显示封面 thumbImageView，点击播放 / 暂停；同一时间只播放一个
 */
public class MyVideo extends FrameLayout implements View.OnClickListener {
    /**
     * Last instance started; cleared when it leaves the window so no detached view is kept.
     */
    private static MyVideo current;
    public ImageView thumbImageView;
    private VideoView videoView;

    public MyVideo(Context context) {
        super(context);
        videoView = new VideoView(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoView, params);
        // Added after the video, so the cover draws on top until play hides it.
        addView(thumbImageView, params);
        setOnClickListener(this);
    }

    /**
     * @param title  标题（不显示）
     * @param screen 显示模式（只有普通模式）
     */
    public void setUp(String url, String title, int screen) {
        // Only the url is used, after the OkHttpManager.url rewrite.
        videoView.setVideoPath(OkHttpManager.url(url));
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * 暂停正在播放的视频
     */
    public static void goOnPlayOnPause() {
        if (current != null) {
            current.videoView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        if (videoView.isPlaying()) {
            videoView.pause();
            return;
        }
        if (current != this) {
            goOnPlayOnPause();
            current = this;
        }
        // The cover is hidden on first play and never shown again by this class, even after pause.
        thumbImageView.setVisibility(GONE);
        videoView.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (current == this) {
            current = null;
        }
    }
}
