/*
 * Shows a swipeable pager of images and videos passed in the intent bundle, opening on the entry
 * that matches the "current" path, and saves the visible item to external storage. initView reads
 * the bundle and finds the views. initData turns each string into a page, treating strings that
 * contain "mp4" as videos, and builds three index-aligned lists: page views, paths and video
 * flags. MyPageAdapter holds these lists, and the save button reads the path and flag back at the
 * pager's current index. Page changes and exits call the adapter's stopPlay.
 */
package com.lanviren.lanviren.activity.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.adapter.MyPageAdapter;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.file.DownLoadUtil;
import com.quadevan.libary.view.MyVideo;
import com.quadevan.libary.view.PinchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayVideoOrImagActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager view_page;
    private List<String> resList;
    private TextView save, tv_back;
    /**
     * Set only when saving, from the pager's current index.
     */
    private int currentPosition;


    /**
     * Path of the entry to open on; for a video it is trimmed below to the same form initData
     * compares against.
     */
    private String currentPath;

    private MyPageAdapter adapter;
    private DownLoadUtil downLoadUtil;
    private RelativeLayout re_back;
    private QyDialog qyDialog;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_play_video_or_imag;
    }

    @Override
    public void initView() {
        super.initView();
        // Expects a bundle under "mess" holding the list under "chatList" and the start entry
        // under "current".
        Bundle mess = getIntent().getBundleExtra("mess");
        resList = mess.getStringArrayList("chatList");

        save = (TextView) findViewById(R.id.save);


        setSwipeBackEnable(false);
        currentPath = mess.getString("current");
        downLoadUtil = DownLoadUtil.get(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        re_back = (RelativeLayout) findViewById(R.id.re_back);

        // For example, "v.mp4*c.jpg,x" becomes "v.mp4*c.jpg", the same form initData derives for a
        // video entry. Without this step a video could never match, and the pager would open at
        // the first page.
        if (currentPath.indexOf("mp4") >= 0) {
            currentPath = currentPath.substring(0, currentPath.lastIndexOf(","));
        }

        // An empty list still reaches initData, which then builds no pages; only a null list
        // returns early there.
        if (resList == null || resList.size() <= 0) {
            ToastUtils.showToast("无法查看图片或者视频", Toast.LENGTH_LONG);
            finish();
        }
        view_page = (ViewPager) findViewById(R.id.view_page);
        qyDialog = new QyDialog(this, R.layout.save_imag_dialog, R.style.dialog);
    }

    /**
     * MediaMetadataRetriever, used below, was added in API level 10, the level this annotation
     * names.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
    @Override
    public void initData() {
        super.initData();
        // finish() in initView does not stop onCreate, so a missing list ends here.
        if (resList == null) {
            return;
        }
        // Stays 0 when no entry equals currentPath, so the pager then opens at the first page.
        int currentItem = 0;
        String path;
        ArrayList<View> list = new ArrayList<>();
        List<String> pathList = new ArrayList<>();
        List<Boolean> typeList = new ArrayList<>();
        for (int i = 0; i < resList.size(); i++) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Any entry with "mp4" anywhere in it takes the video branch.
            if (resList.get(i).indexOf("mp4") >= 0) {
                // video entries: "<url>*<cover>,<...>"; a cover of "null" means none was uploaded
                path = resList.get(i).substring(0, resList.get(i).lastIndexOf(","));
                if (currentPath.equals(path)) {
                    currentItem = i;
                }
                MyVideo myVideo = new MyVideo(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                myVideo.setLayoutParams(layoutParams);
                // The URL runs up to the first "*" and the cover starts after the last "*"; for
                // "v.mp4*c.jpg" they are "v.mp4" and "c.jpg".
                String url = path.substring(0, path.indexOf("*"));
                String imagePath = path.substring(path.lastIndexOf("*") + 1, path.length());
                // With no cover, a frame is read from the video URL and saved as "cover" in the
                // /scys folder, and that file's path becomes the thumbnail.
                if (imagePath.equals("null")) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(url);
                    Bitmap bitmap = media.getFrameAtTime();
                    imagePath = BitmapUtils.saveFile(bitmap, Environment.getExternalStorageDirectory().getPath() + "/scys", "cover").getPath();
                }
                myVideo.setUp(url, "", 0);
                ImageLoadUtils.showImageView(this, R.drawable.ic_stub, imagePath, myVideo.thumbImageView);
                relativeLayout.addView(myVideo);
                // Only the URL, not the cover, goes into pathList, so saving a video downloads the
                // video itself.
                pathList.add(url);
                typeList.add(true);
            } else {
                if (currentPath.equals(resList.get(i))) {
                    currentItem = i;
                }
                PinchImageView imageView = new PinchImageView(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                // For ".../Android/data/p/img.jpg" the thumbnail shown is
                // ".../Android/data/p/thumb_img", with the extension dropped. pathList still gets
                // the full path, so saving loads the original file.
                if (resList.get(i).indexOf("Android/data") >= 0) {
                    // local files are shown through their "thumb_" prefixed copy
                    String localPath = resList.get(i);
                    String withoutExtension = localPath.substring(0, localPath.lastIndexOf("."));
                    String thumbPath = withoutExtension.substring(0, withoutExtension.lastIndexOf("/") + 1) + "thumb_" + withoutExtension.substring(withoutExtension.lastIndexOf("/") + 1, withoutExtension.length());
                    ImageLoadUtils.showImageView(PlayVideoOrImagActivity.this, R.drawable.ic_stub, thumbPath, imageView);
                } else
                    ImageLoadUtils.showImageView(PlayVideoOrImagActivity.this, R.drawable.ic_stub, resList.get(i), imageView);

                relativeLayout.addView(imageView);
                pathList.add(resList.get(i));
                typeList.add(false);
            }
            list.add(relativeLayout);
        }
        // The three lists are aligned with the pages by index, and the save branch of onClick
        // relies on that.
        adapter = new MyPageAdapter(PlayVideoOrImagActivity.this, list, pathList, typeList);
        view_page.setAdapter(adapter);
        view_page.setCurrentItem(currentItem);
    }

    @Override
    public void addListener() {
        super.addListener();
        save.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        re_back.setOnClickListener(this);

        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes the index of the newly selected page to the adapter.
                adapter.stopPlay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
            case R.id.tv_back:
                // -1 is no page's index. Both back views take this same exit path.
                adapter.stopPlay(-1);
                finish();
                break;
            case R.id.save:
                currentPosition = view_page.getCurrentItem();
                // Both lookups use the current page index, valid because pathList and typeList
                // were filled once per page.
                String path = adapter.getPath().get(currentPosition);
                boolean isVideo = adapter.getType().get(currentPosition);
                if (isVideo) {
                    // The file name uses the current time in milliseconds, so repeated saves do
                    // not reuse a name. The progress and failure callbacks are empty, so a failed
                    // download shows only the start toast.
                    final String saveFile = Environment.getExternalStorageDirectory().getPath() + "/scys";
                    final String name = "lvbaobao_" + System.currentTimeMillis();

                    ToastUtils.showToast("开始下载", Toast.LENGTH_LONG);

                    downLoadUtil.download(path, saveFile, name + ".mp4", new DownLoadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            ToastUtils.showToast("视频保存至" + file.getPath(), Toast.LENGTH_LONG);
                            // The media-scanner broadcast registers the new file so gallery apps
                            // can list it.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(file.getPath()));
                            intent.setData(uri);
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed() {

                        }
                    });


                } else {
                    // The image is loaded as a bitmap through ImageLoadUtils and written as .jpg
                    // once ready. The file name is built inside the callback, so its timestamp is
                    // the time of writing.
                    ImageLoadUtils.getBitmap(this, R.drawable.ic_stub, path, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            String saveFile = Environment.getExternalStorageDirectory().getPath() + "/scys";
                            String name = "lvbaobao_" + System.currentTimeMillis();
                            File file = BitmapUtils.saveFile(resource, saveFile, name + ".jpg");
                            ToastUtils.showToast("图片保存至" + file.getPath(), Toast.LENGTH_LONG);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(file.getPath()));
                            intent.setData(uri);
                            sendBroadcast(intent);
                        }
                    });

                }


                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which by default finishes the activity.
        adapter.stopPlay(-1);

    }
}
