/*
 * Shows the user's avatar and lets them replace it from the camera or gallery, or save the
 * displayed image to external storage. initView reads userId and an initial image URL from the
 * launching intent. addListener then wires the title bar, menu button and upload callbacks, so it
 * depends on initView having built those objects first. Tapping the menu checks storage and camera
 * permissions, after which startSelectPhoto shows a bottom dialog whose buttons pick an image,
 * upload it as a multipart file and show a loading dialog. UploadSuccess or UoloadFail closes that
 * dialog, and on success caches the server value, returns the local path to the caller and
 * finishes.
 */
package com.lanviren.lanviren.activity.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.UploadInfoEntity;
import com.quadevan.libary.base.dialog.ImageSelectDialog;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class UserHeadShowActivity extends PermissionActivity implements View.OnClickListener, UploadMultiFile.OnResultLisener {
    private BaseTitleBar title_bar;
    private ImageView menu;
    private ImageSelectDialog dialog;   // 选择头像的弹框
    private ImageView user_head;        // 头像
    /**
     * Starts as the URL passed in the intent and is replaced by the local path of a newly picked
     * photo; that local path is what the result intent returns on success.
     */
    private String headImag;
    private String userId;          // 用户id
    private UploadMultiFile uploadMultiFile;        //上传文件

    @Override
    public int findViewByLayout() {
        return R.layout.activity_user_head_show;
    }

    @Override
    public void initView() {
        super.initView();

        userId = getIntent().getStringExtra("userId");
        // Must exist before addListener registers this activity as its result listener, because
        // uploads report back only through UploadSuccess or UoloadFail.
        uploadMultiFile = new UploadMultiFile(this);
        headImag = getIntent().getStringExtra("headImag");

        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("基本信息");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        // Built once here and reused; startSelectPhoto attaches its button listeners each time it
        // is shown.
        dialog = new ImageSelectDialog(UserHeadShowActivity.this, R.layout.user_head_select_dialog, true);
        menu = findViewById(R.id.menu);
        user_head = findViewById(R.id.user_head);

        // With no URL the view keeps whatever the layout gives it, which is also what the save
        // button will write out.
        if (!TextUtils.isEmpty(headImag)) {
            ImageLoadUtils.showImageView(this, R.drawable.ic_stub, headImag, user_head);
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        uploadMultiFile.setOnResultLisener(this);
        menu.setOnClickListener(this);
    }

    @Override
    protected void PermissionSuccess() {
        startSelectPhoto();
    }

    /**
     * All three are checked together, so startSelectPhoto is reached only when storage and camera
     * access are both available.
     */
    private String[] permsPhoto = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.menu:

                CheckPermission(permsPhoto, "是否允许打开相机");                // 授权后回调进入 PermissionSuccess
                break;
        }
    }

    // 开始选择图片
    private void startSelectPhoto() {
        dialog.Show(Gravity.BOTTOM);
        dialog.setOnclicklisener(R.id.paizhao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.OpenCamera(true, new IHandlerCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<String> photoList) {
                        // Only the first path is used, so the list must hold at least one entry or
                        // get(0) throws. The path is stored before uploading so UploadSuccess can
                        // hand it back.
                        headImag = photoList.get(0);
                        ImageLoadUtils.showImageView(UserHeadShowActivity.this, R.drawable.ic_stub, photoList.get(0), user_head);
                        ImageLoadUtils.showImageView(UserHeadShowActivity.this, R.drawable.ic_stub, photoList.get(0), user_head);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userId", userId);

                        HashMap<String, String> headerparams = new HashMap<>();
                        // The token is read from shared preferences and defaults to an empty
                        // string when none is saved; the cast assumes a String was stored.
                        headerparams.put("token", (String) SharedUtils.getParam("token", ""));
                        headerparams.put("api-version", "1");

                        // Sends userId as a form field and the photo as the multipart part
                        // headImgFile. The call returns before the server answers, and the outcome
                        // arrives later in UploadSuccess or UoloadFail.
                        uploadMultiFile.SingleUploadFile("http://203.0.113.10:8088/attorney/app/attorneyApi/auth/changeAttorney.app", params, headerparams, new File(photoList.get(0)), "headImgFile");

                        // Pairs with the stopLoading calls in both upload callbacks, so the
                        // loading dialog closes whichever way the upload ends.
                        startLoading(false);        // 上传图片加载框
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                // Runs right after the camera is launched, so the menu does not remain open behind
                // the camera screen.
                dialog.Dissmis();
            }
        });

        dialog.setOnclicklisener(R.id.xuanze, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.OpenPhoto(true, new IHandlerCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<String> photoList) {
                        // Same upload sequence as the camera branch, applied to a gallery pick.
                        headImag = photoList.get(0);
                        ImageLoadUtils.showImageView(UserHeadShowActivity.this, R.drawable.ic_stub, photoList.get(0), user_head);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userId", userId);

                        HashMap<String, String> headerparams = new HashMap<>();
                        headerparams.put("token", (String) SharedUtils.getParam("token", ""));
                        headerparams.put("api-version", "1");

                        uploadMultiFile.SingleUploadFile("http://203.0.113.10:8088/attorney/app/attorneyApi/auth/changeAttorney.app", params, headerparams, new File(photoList.get(0)), "headImgFile");

                        startLoading(false);        // 上传图片加载框
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError() {

                    }
                });
                dialog.Dissmis();
            }
        });

        // 保存图片
        dialog.setOnclicklisener(R.id.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.Dissmis();
                // Saves whatever the view currently shows, which is the original avatar if nothing
                // new was picked; null means no image was ever loaded.
                Drawable drawable = user_head.getDrawable();
                if (drawable == null) {
                    ToastUtils.showToast("图片保存失败", 1);
                } else {
                    // The cast assumes the image loader set a BitmapDrawable; any other drawable
                    // type would throw ClassCastException here.
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    Bitmap bitmap = bd.getBitmap();
                    // Writes head.jpg into a scys folder at the external storage root and shows
                    // the path that saveFile returns.
                    ToastUtils.showToast("文件保存至" + BitmapUtils.saveFile(bitmap, Environment.getExternalStorageDirectory().getPath() + "/scys", "head.jpg").getPath(), 1);
                }
            }
        });

        // 取消
        dialog.setOnclicklisener(R.id.quxiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.Dissmis();
            }
        });
    }

    @Override
    public void UploadSuccess(String data) {
        stopLoading();
        // The response is parsed into UploadInfoEntity. Only the exact string 1 counts as success,
        // and a null result state would throw on equals.
        UploadInfoEntity object = GsonUtil.BeanFormToJson(data, UploadInfoEntity.class);
        Log.v("map", "修改头像=" + data);
        if (object.getResultState().equals("1")) {
            // The server's returned value is cached under headImg, with a blank value stored as an
            // empty string. The result intent below carries the local path instead.
            SharedUtils.setParam("headImg", TextUtils.isEmpty(object.getData()) ? "" : object.getData());           // 缓存自己头像
            ToastUtils.showToast("头像修改成功", 1);
            Bundle bundle = new Bundle();
            bundle.putString("headImag", headImag);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // Result code 220 with the headImag extra is what the launching screen receives before
            // this activity closes.
            setResult(220, intent);
            finish();
        } else {
            ToastUtils.showToast(object.getMsg(), 1);
        }
    }

    @Override
    public void UoloadFail(IOException iOException) {
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }
}
