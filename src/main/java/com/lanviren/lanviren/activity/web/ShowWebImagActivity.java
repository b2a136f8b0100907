/*
 * Shows a list of image URLs from the Intent extras img and position as full-screen zoomable
 * pages, with an n/total counter. A tap closes the viewer and a long press offers a save dialog.
 * initData depends on imgList, view_page and qyDialog having been set by initView. Each time a
 * page is selected, that page's image is fetched again as a Bitmap into currentImag, and the save
 * action writes that Bitmap to external storage. If storage permission is missing, the save is
 * done later in permissionGranted.
 */
package com.lanviren.lanviren.activity.web;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanviren.lanviren.R;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.view.PinchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowWebImagActivity extends BaseActivity implements PermissionListener {
    /**
     * Holds one view per URL. The views are created in initData and reused by the adapter for the
     * life of the activity, and index i matches imgList index i.
     */
    private List<ImageView> mList;
    private ViewPager view_page;
    private TextView text_count;
    private List<String> imgList;
    private int position;
    private QyDialog qyDialog;
    private MyPagerAdapter adapter;
    private String[] permsPhoto = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds the Bitmap set by the most recent getBitmap callback. It stays null until the first
     * load completes, and while it is null a save writes nothing.
     */
    private Bitmap currentImag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0,0 turns off the transition animation, and the same call follows finish and
        // back press, so the viewer opens and closes without animation.
        overridePendingTransition(0,0);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_show_web_imag;
    }

    @Override
    public void initView() {
        super.initView();
        setSwipeBackEnable(false);
        // Defaults to 0 when the extra is absent. It must be a valid index into imgList, because
        // initData calls imgList.get(position).
        position=getIntent().getIntExtra("position",0);
        imgList=getIntent().getStringArrayListExtra("img");
        view_page=(ViewPager)findViewById(R.id.view_page);
        text_count=(TextView)findViewById(R.id.text_count);
        qyDialog = new QyDialog(this, R.layout.save_imag_dialog, R.style.dialog);
    }

    @Override
    public void initData() {
        super.initData();
        mList=new ArrayList<>();
        // All views are built up front, so showImageView is called for every URL here rather than
        // when a page is shown; five URLs give five views and five load calls at once.
        for(int i=0;i<imgList.size();i++){
            PinchImageView imageView=new PinchImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadUtils.showImageView(this,R.drawable.ic_stub,imgList.get(i),imageView);
            mList.add(imageView);
        }
        adapter=new MyPagerAdapter();
        view_page.setAdapter(adapter);
        // The pager opens on the requested page, and the counter and bitmap fetch below use that
        // same position.
        view_page.setCurrentItem(position);
        ImageLoadUtils.getBitmap(this, R.drawable.ic_stub, imgList.get(position), new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                currentImag=resource;
            }
        });
        // The counter is 1-based: position 2 with 5 images shows 3/5.
        text_count.setText((position+1)+"/"+mList.size());
        // The listener is added after setCurrentItem, so the start page is handled by the explicit
        // counter text and bitmap fetch above.
        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                text_count.setText((position+1)+"/"+mList.size());
                // Fetches the newly selected image as a Bitmap for saving; until this callback
                // runs, currentImag still holds the previous page's bitmap.
                ImageLoadUtils.getBitmap(ShowWebImagActivity.this, R.drawable.ic_stub, imgList.get(position), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        currentImag=resource;
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the prebuilt views from mList instead of creating new ones. Each page object is its
     * own view, which is why isViewFromObject compares by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = mList.get(position);
            // A view can still be attached from an earlier instantiate, and adding a view that
            // already has a parent throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // The listeners are set again on each instantiate and replace the earlier ones, so a
            // tap on any page finishes the activity without animation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overridePendingTransition(0,0);
                    finish();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (qyDialog != null) qyDialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
                    // The dialog's click handler is installed on each long press and bound to the
                    // tv_save and tv_cancel ids.
                    qyDialog.setOnclickLinsener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v.getId()== R.id.tv_save){
                                // When permission is held, the current bitmap is saved at once as
                                // a jpg named after the current time in milliseconds, in the scys
                                // folder of external storage. A media scan broadcast follows so
                                // the new file is indexed.
                                if (PermissionsUtil.hasPermission(ShowWebImagActivity.this,permsPhoto)) {
                                    if(currentImag!=null){
                                        String path = Environment.getExternalStorageDirectory().getPath()+"/scys";
                                        long time=System.currentTimeMillis();
                                        String name=time+".jpg";
                                        File imgFile=BitmapUtils.saveFile(currentImag,path,name);
                                        ToastUtils.showToast("图片保存至"+imgFile.getPath(),1);
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        scanIntent.setData(Uri.fromFile(new File(imgFile.getPath())));
                                        sendBroadcast(scanIntent);
                                    }
                                } else {
                                    // Without permission, a request is made and the dialog closes;
                                    // the save runs later in permissionGranted if the user allows
                                    // it.
                                    PermissionsUtil.requestPermission(ShowWebImagActivity.this, ShowWebImagActivity.this,permsPhoto);
                                }
                                qyDialog.CloseDialog();
                            }else if(v.getId()== R.id.tv_cancel){
                                qyDialog.CloseDialog();
                            }
                        }
                    },R.id.tv_save, R.id.tv_cancel);
                    return false;
                }
            });
            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mList so it can be attached again when the page
            // comes back.
            container.removeView(mList.get(position));
        }
    }
    @Override
    public void permissionGranted(@NonNull String[] permissions) {
        // Repeats the dialog's save path once permission is granted, writing nothing if no bitmap
        // has loaded yet.
        if(currentImag!=null){
            String path = Environment.getExternalStorageDirectory().getPath()+"/scys";
            long time=System.currentTimeMillis();
            String name=time+".jpg";
            File imgFile=BitmapUtils.saveFile(currentImag,path,name);
            ToastUtils.showToast("图片保存至"+imgFile.getPath(),1);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(new File(imgFile.getPath())));
            sendBroadcast(scanIntent);
        }
    }

    @Override
    public void permissionDenied(@NonNull String[] permissions) {
        // Shown when storage permission is refused; nothing is saved.
        ToastUtils.showToast("权限不足",1);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,0);
    }
}
