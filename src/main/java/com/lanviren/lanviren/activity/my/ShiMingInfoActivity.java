/*
 * Shows and edits the user's real-name details: name, ID number, front and back ID photos and, for
 * the attorney user sub-type, a work certificate photo. Intent extras fill the fields in initView,
 * and tapping a photo area records which photo is meant in imagTag and then checks the camera and
 * storage permissions. PermissionSuccess opens the picker dialog, whose callbacks store the chosen
 * path in the matching field. Saving runs getInputValue, which either sends only the ID number
 * through UserInfoModel (answered in backData or backFail) or hands new local images to
 * BitmapOptions.resizeImageSave. The results of that step reach handler, which sends a multipart
 * upload answered in UploadSuccess or UoloadFail.
 */
package com.lanviren.lanviren.activity.my;

import android.Manifest;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.ModifyUserInfoEntity;
import com.lanviren.lanviren.activity.my.model.UserInfoModel;
import com.quadevan.libary.base.dialog.ImageSelectDialog;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.ClipOutLineProviderUtil;
import com.quadevan.libary.util.app.HideInputUtil;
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
import java.util.Set;

public class ShiMingInfoActivity extends PermissionActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>,UploadMultiFile.OnResultLisener {

    private BaseTitleBar title_bar;
    /**
     * Camera plus read and write storage, checked as one group before the picker opens for any of
     * the three photo areas.
     */
    private String[] permsPhoto = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private ImageSelectDialog dialog;
    private RelativeLayout re_zhenmian;
    /**
     * Which photo the next pick is for: 1 is the front of the ID, 2 the back, 3 the work
     * certificate. It is set in onClick and read later by the picker callbacks.
     */
    private int imagTag;
    /**
     * These paths stay null until the user picks an image, so getInputValue treats a non-empty
     * path as a newly chosen image. The preloaded server images are shown from the extras and are
     * never copied here.
     */
    private String zhenmian_path;
    private String fanmian_path;
    private ImageView rf_zhenmian,rf_fanmian,zhiye_zhenzhao;
    private RelativeLayout re_fanmian,re_zhenjian;
    private TextView et_username,et_zhiye;
    private EditText et_shengfengzhenghao;
    private UserInfoModel model;
    /**
     * Text form fields sent with the multipart upload. Only the editable-ID branch of
     * getInputValue puts idCard here, and because this is a field the value stays across repeated
     * save taps.
     */
    private HashMap<String,String> parment = new HashMap<>();
    private Handler handler;
    private UploadMultiFile uploadMultiFile;
    /**
     * Values from the intent extras; any of them may be null. userTypeSon is compared with equals,
     * so the caller must always supply it.
     */
    private String realName,idCard,idCardZm,idCardFm,workNum,workImg,userTypeSon;
    /**
     * True when no ID number came in the extras. The number can then still be typed, and it must
     * be filled in before saving.
     */
    private boolean isIdCard = true;
    private LinearLayout ll_zhiye;
    private String zhiye_path;
    /**
     * setClipToOutline and setOutlineProvider below need API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        super.initView();
        // Both objects are created here because addListener registers this activity as their
        // listener, so initView has to run before addListener.
        model = new UserInfoModel(this);
        uploadMultiFile = new UploadMultiFile(this);
        realName = getIntent().getStringExtra("realName");
        idCard = getIntent().getStringExtra("idCard");
        idCardZm = getIntent().getStringExtra("idCardZm");
        idCardFm = getIntent().getStringExtra("idCardFm");
        workNum = getIntent().getStringExtra("workNum");
        workImg = getIntent().getStringExtra("workImg");
        userTypeSon = getIntent().getStringExtra("userTypeSon");
        title_bar = findViewById(R.id.title_bar);
        ll_zhiye = findViewById(R.id.ll_zhiye);
        title_bar.setTitle("实名信息");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("保存");
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        re_zhenmian = findViewById(R.id.re_zhenmian);
        dialog = new ImageSelectDialog(this,R.layout.user_head_select_dialog,false);
        rf_zhenmian = findViewById(R.id.rf_zhenmian);
        rf_fanmian = findViewById(R.id.rf_fanmian);
        zhiye_zhenzhao = findViewById(R.id.zhiye_zhenzhao);
        re_fanmian = findViewById(R.id.re_fanmian);
        re_zhenjian = findViewById(R.id.re_zhenjian);
        et_username = findViewById(R.id.et_username);
        et_shengfengzhenghao = findViewById(R.id.et_shengfengzhenghao);
        et_zhiye = findViewById(R.id.et_zhiye);
        // Runs after every view is found, because setInputValue writes into those views.
        setInputValue();
        rf_zhenmian.setClipToOutline(true);
        rf_zhenmian.setOutlineProvider(ClipOutLineProviderUtil.getRoundRect(this));
        rf_fanmian.setClipToOutline(true);
        rf_fanmian.setOutlineProvider(ClipOutLineProviderUtil.getRoundRect(this));
        zhiye_zhenzhao.setClipToOutline(true);
        zhiye_zhenzhao.setOutlineProvider(ClipOutLineProviderUtil.getRoundRect(this));
        // Only the attorney sub-type shows the work certificate section. getInputValue applies the
        // same test before it uploads that photo.
        if(userTypeSon.equals("attorney")){
            ll_zhiye.setVisibility(View.VISIBLE);
        }else {
            ll_zhiye.setVisibility(View.GONE);
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        uploadMultiFile.setOnResultLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        re_zhenmian.setOnClickListener(this);
        re_fanmian.setOnClickListener(this);
        re_zhenjian.setOnClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
    }

    /**
     * Reached through CheckPermission with permsPhoto in onClick and opens the photo source
     * dialog.
     */
    @Override
    protected void PermissionSuccess() {
        startSelectPhoto();
    }
    private void startSelectPhoto() {
        dialog.Show(Gravity.BOTTOM);
        // The shared dialog layout also has a save entry, which is hidden here so that only
        // camera, gallery and cancel remain.
        dialog.getView(R.id.save).setVisibility(View.GONE);
        dialog.setOnclicklisener(R.id.paizhao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.OpenCamera(false,new IHandlerCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<String> photoList) {
                        // Stores the first returned path for the photo chosen by imagTag and shows
                        // it in the matching view. A tag outside 1 to 3 leaves everything
                        // unchanged.
                        switch (imagTag){
                            case 1:
                                zhenmian_path = photoList.get(0);
                                ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,photoList.get(0),rf_zhenmian);
                                break;
                            case 2:
                                fanmian_path = photoList.get(0);
                                ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,photoList.get(0),rf_fanmian);
                                break;
                            case 3:
                                zhiye_path = photoList.get(0);
                                ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,photoList.get(0),zhiye_zhenzhao);
                                break;
                        }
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
                // The dialog is closed as soon as the camera is started. The picked path arrives
                // later through onSuccess.
                dialog.Dissmis();
            }
        });
        dialog.setOnclicklisener(R.id.xuanze, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.OpenPhoto(false,new IHandlerCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<String> photoList) {
                        // Same routing as the camera callback, so both sources fill the same three
                        // path fields.
                        switch (imagTag){
                            case 1:
                                zhenmian_path = photoList.get(0);
                                ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,photoList.get(0),rf_zhenmian);
                                break;
                            case 2:
                                fanmian_path = photoList.get(0);
                                ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,photoList.get(0),rf_fanmian);
                                break;
                            case 3:
                                zhiye_path = photoList.get(0);
                                ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,photoList.get(0),zhiye_zhenzhao);
                                break;
                        }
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
        dialog.setOnclicklisener(R.id.quxiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.Dissmis();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Takes the output of resizeImageSave. msg.obj is read as a map from upload field name to
        // local file path, and both cases send the same kind of upload.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                HashMap<String,String> map = new HashMap<>();
                // Each upload carries the API version header and the stored token, or an empty
                // token if none is saved.
                map.put("api-version","1");
                map.put("token",(String) SharedUtils.getParam("token",""));
                switch (msg.what){
                    case 1:
                        HashMap<String, String> data1 = (HashMap<String, String>) msg.obj;
                        Set<String> set = data1.keySet();
                        HashMap<String, File> file = new HashMap<>();
                        // Wraps each path in a File under its field name; for example,
                        // idCardZmFile mapped to a path becomes idCardZmFile mapped to that File.
                        for (String s : set) {
                            file.put(s, new File(data1.get(s)));
                        }
                        // parment supplies the text fields, so idCard goes along only if the
                        // editable-ID branch of getInputValue has filled it in.
                        uploadMultiFile.MultiFileKeyUploadFile("http://203.0.113.10:8088/attorney/app/attorneyApi/auth/changeAuthInfo.app", parment, map, file);
                        break;
                    case 2:
                        HashMap<String, String> data2 = (HashMap<String, String>) msg.obj;
                        Set<String> set1 = data2.keySet();
                        HashMap<String, File> file1 = new HashMap<>();
                        for (String s : set1) {
                            file1.put(s, new File(data2.get(s)));
                        }
                        uploadMultiFile.MultiFileKeyUploadFile("http://203.0.113.10:8088/attorney/app/attorneyApi/auth/changeAuthInfo.app", parment, map, file1);
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The left title button closes the screen, the right title button saves, and the three
        // photo areas start picking an image.
        switch (v.getId()){
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
            case R.id.re_zhenmian:
                // The tag must be set before CheckPermission, because the picker callbacks read it
                // once the user has chosen an image.
                imagTag = 1;
                CheckPermission(permsPhoto, "是否允许打开相机");
                break;
            case R.id.re_fanmian:
                imagTag = 2;
                CheckPermission(permsPhoto, "是否允许打开相机");
                break;
            case R.id.re_zhenjian:
                imagTag = 3;
                CheckPermission(permsPhoto, "是否允许打开相机");
                break;
        }
    }

    private void setInputValue() {
        // A null or empty extra is shown as an empty field.
        et_username.setText(TextUtils.isEmpty(realName)?"":realName);
        et_shengfengzhenghao.setText(TextUtils.isEmpty(idCard)?"":idCard);
        // If an ID number was supplied, the field is locked with TYPE_NULL and isIdCard sends
        // saving down the photo-only path. Otherwise the field stays editable text.
        if(TextUtils.isEmpty(idCard)){
            et_shengfengzhenghao.setInputType(InputType.TYPE_CLASS_TEXT);
            isIdCard = true;
        }else {
            et_shengfengzhenghao.setInputType(InputType.TYPE_NULL);
            isIdCard = false;
        }
        et_zhiye.setText(TextUtils.isEmpty(workNum)?"":workNum);
        // Shows the existing server images with a stub placeholder. The path fields stay empty, so
        // images that are not changed are never sent again.
        ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,idCardZm,rf_zhenmian);
        ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,idCardFm,rf_fanmian);
        ImageLoadUtils.showImageView(ShiMingInfoActivity.this, R.drawable.ic_stub,workImg,zhiye_zhenzhao);
    }


    @Override
    public int findViewByLayout() {
        return R.layout.activity_shi_ming_info;
    }

    @Override
    public void backData(String data, int requestCode) {
        // Only request code 1 is handled, which is the code getInputValue passes to saveUserInfo.
        if(requestCode==1){
            stopLoading();
            ModifyUserInfoEntity modifyUserInfoEntity = GsonUtil.BeanFormToJson(data, ModifyUserInfoEntity.class);
            // A resultState of "1" counts as success. The screen then returns result code 121 to
            // its caller and closes; otherwise it shows the server's message.
            if(modifyUserInfoEntity.getResultState().equals("1")){
                ToastUtils.showToast("修改成功",1);
                setResult(121);
                finish();
            }else {
                ToastUtils.showToast(modifyUserInfoEntity.getMsg(),1);
            }
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Stops the loading indicator for any failed request, whatever its request code.
        stopLoading();
        ToastUtils.showToast("网络异常",1);
    }

    @Override
    public void UploadSuccess(String result) {
        stopLoading();
        ModifyUserInfoEntity modifyUserInfoEntity = GsonUtil.BeanFormToJson(result, ModifyUserInfoEntity.class);
        if(modifyUserInfoEntity.getResultState().equals("1")){
            ToastUtils.showToast("修改成功",1);
            setResult(121);
            finish();
        }else {
            ToastUtils.showToast(modifyUserInfoEntity.getMsg(),1);
        }
    }

    @Override
    public void UoloadFail(IOException e) {
        stopLoading();
        ToastUtils.showToast("网络异常",1);
    }

    private void getInputValue() {
       // With an editable ID, the number is required and saving works even without photos. With a
       // locked ID, at least one new photo is needed.
       if(isIdCard){
           String shenfenzhenghao = et_shengfengzhenghao.getText().toString().trim();
           if(TextUtils.isEmpty(shenfenzhenghao)){
               ToastUtils.showToast("身份证号不能为空",1);
               return;
           }
           parment.put("idCard",shenfenzhenghao);
           // If no photo was picked at all, only the ID number is sent, through the plain request.
           if(TextUtils.isEmpty(zhenmian_path)&&TextUtils.isEmpty(fanmian_path)&&TextUtils.isEmpty(zhiye_path)){
               model.saveUserInfo(1,shenfenzhenghao);
               startLoading(false);
           }else {
               HashMap<String, String> parmenob = new HashMap<>();
               if(!TextUtils.isEmpty(zhenmian_path)&&zhenmian_path.indexOf("http://")<0){
                   parmenob.put("idCardZmFile",zhenmian_path);
               }
               if(!TextUtils.isEmpty(fanmian_path)&&fanmian_path.indexOf("http://")<0){
                   parmenob.put("idCardFmFile",fanmian_path);
               }
               // The work certificate is uploaded only for the attorney sub-type, even when a path
               // was picked.
               if(userTypeSon.equals("attorney")&&!TextUtils.isEmpty(zhiye_path)&&zhiye_path.indexOf("http://")<0){
                   parmenob.put("workImgFile",zhiye_path);
               }
               // If every picked path was skipped as remote, the plain ID-number save is used
               // instead.
               if(parmenob.size()>0){
                   BitmapOptions.resizeImageSave(handler,parmenob,4,1);
               }else {
                   model.saveUserInfo(1,shenfenzhenghao);
               }
               // Loading starts in both sub-branches and stops in backData, backFail,
               // UploadSuccess or UoloadFail.
               startLoading(false);
           }
       }else {
           // The ID number cannot change here, so idCard is not added to parment. Only new local
           // photos can be saved.
           HashMap<String, String> parmenob = new HashMap<>();
           if(!TextUtils.isEmpty(zhenmian_path)&&zhenmian_path.indexOf("http://")<0){
               parmenob.put("idCardZmFile",zhenmian_path);
           }
           if(!TextUtils.isEmpty(fanmian_path)&&fanmian_path.indexOf("http://")<0){
               parmenob.put("idCardFmFile",fanmian_path);
           }
           if(userTypeSon.equals("attorney")&&!TextUtils.isEmpty(zhiye_path)&&zhiye_path.indexOf("http://")<0){
               parmenob.put("workImgFile",zhiye_path);
           }
           if(parmenob.size()>0){
               BitmapOptions.resizeImageSave(handler,parmenob,4,2);
               startLoading(false);
           }else {
               // When there is nothing new to upload, a message is shown and no loading indicator
               // starts.
               ToastUtils.showToast("图片没有更改不能保存",1);
           }
       }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch down, HideInputUtil decides, from the focused view and the touch, whether
        // to hide the soft keyboard. The event is always passed on to the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, event)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(),this);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
