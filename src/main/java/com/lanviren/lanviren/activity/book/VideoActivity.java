/*
 * Records a clip with JCameraView under the "scys" folder of external storage and saves its first
 * frame there as a JPEG cover. It returns both paths to the caller with result code 120.
 * Swipe-back is turned off, and the activity's pause and resume are passed on to the camera view.
 * The side buttons close the screen without a result.
 */
package com.lanviren.lanviren.activity.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.lanviren.lanviren.R;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.util.app.BitmapUtils;

import java.io.File;

public class VideoActivity extends BaseActivity {
    private JCameraView jCameraView;
    private String videoPath;
    @Override
    public void initView() {
        super.initView();
        //防止滑动返回
        setSwipeBackEnable(false);
        jCameraView=findViewById(R.id.jcameraview);
        setStateColor(true);
        setImmerseLayout(jCameraView);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + "/scys");
        jCameraView.setFeatures(258);
        jCameraView.setMediaQuality(1600000);
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //打开Camera失败回调

            }
            @Override
            public void AudioPermissionError() {
                //没有录取权限
            }
        });
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
            }
            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                videoPath = url;
                // The cover name uses the current milliseconds, as in cover_<millis>.jpg, so each
                // recording writes its own file.
                String coverName = "cover_" + System.currentTimeMillis() + ".jpg";
                File cover = BitmapUtils.saveFile(firstFrame,
                       Environment.getExternalStorageDirectory().getPath() + "/scys", coverName);
                //返回视频路径和封面
                if (videoPath!=null){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putString("videoPath",videoPath);
                    bundle.putString("cove",cover.getPath());
                    intent.putExtras(bundle);
                    setResult(120,intent);
                    finish();
                }

            }
        });
        // The left and right buttons both finish without setResult, so the caller gets
        // RESULT_CANCELED and no data.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
               finish();
            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_video;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera view gets the activity's pause and resume so it can release and reopen the
        // camera with the screen.
        jCameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }
}
