/*
 * Shows the user's basic profile and lets them edit it: avatar, nickname, sex, birthday, address
 * and real-name details, plus a QR business card and an optional password entry. initData sends
 * two model requests tagged 1 (profile) and 3 (role), and backData branches on that tag. Sex and
 * birthday edits are saved directly through the model with tag 2. Avatar, nickname, address and
 * real-name edits happen in child activities, whose results return through onActivityResult only
 * when the request and result codes match. The perTag field records which action asked for
 * permissions, so PermissionSuccess knows whether to save the QR image or open the location
 * picker.
 */
package com.lanviren.lanviren.activity.my;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.map.LocationActivity;
import com.lanviren.lanviren.activity.my.entity.UploadInfoEntity;
import com.lanviren.lanviren.activity.my.entity.UserInfoEntity;
import com.lanviren.lanviren.activity.my.entity.UserPerEntity;
import com.lanviren.lanviren.activity.my.model.UserInfoModel;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.qrcode.LogoCode;
import com.quadevan.libary.util.tools.ScreenUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.CircularImagView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 基本信息页面
 */
public class UserInfoActivity extends PermissionActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private RelativeLayout head_img;
    private CircularImagView img_user_head;
    private RelativeLayout nicheng;
    private TextView tv_nicheng;
    private TextView tv_sex;
    private RelativeLayout re_sex;
    private RelativeLayout re_shengri;
    private TextView tv_shengri;
    private RelativeLayout re_erweima;
    /**
     * Built once in initView and reused each time the QR card is shown; its save button starts the
     * storage-permission path.
     */
    private QyDialog qrdialog;

    /**
     * The same array is passed both for saving the QR image and for opening the location picker,
     * so each check requests all five permissions.
     */
    private String[] permis = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private RelativeLayout re_dizhi; //地址
    private TextView tv_dizhi;
    private RelativeLayout re_shiming;
    private RelativeLayout rela_my_name_card;
    private UserInfoModel model;
    /**
     * Written only by the sex dialog just before saveUserSex sends it; setInputValue uses its own
     * local variable, so this field keeps "1" until the user picks a value.
     */
    private  String sex="1"; // 0 女  1 男

    /**
     * QR bitmap from the last QR tap; StorageSuccess writes it to disk and then recycles it, so
     * each save needs a fresh tap to rebuild it.
     */
    private Bitmap erweima;
    /**
     * These cached values come from the last profile load (image fields as server-prefixed URLs)
     * and are forwarded to UserHeadShowActivity and ShiMingInfoActivity.
     */
    private  String headImag;
    private  String realName;
    private  String idCard;
    private  String idCardZm;
    private  String idCardFm;
    private  String workNum;
    private  String workImg;
    private  String userTypeSon;

    private  String address;
    /**
     * lat and lng are seeded by setInputValue, replaced by the location result and passed back
     * into LocationActivity on the next launch.
     */
    private  String lat;
    private  String lng;

    private  String userId;
    /**
     * 1 means save the QR image and 2 means open the location picker; it is set just before
     * CheckPermission and read in PermissionSuccess.
     */
    private  int perTag;

    private RelativeLayout re_password;

    /**
     * Reads the userId and userTypeSon extras, which later clicks and save requests forward. The
     * model is created here so addListener can register on it.
     */
    @Override
    public void initView() {
        super.initView();
        model = new UserInfoModel(this);
        userId = getIntent().getStringExtra("userId");
        userTypeSon = getIntent().getStringExtra("userTypeSon");
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("基本信息");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        head_img = (RelativeLayout) findViewById(R.id.head_img);
        img_user_head = (CircularImagView) findViewById(R.id.img_user_head);
        nicheng = (RelativeLayout) findViewById(R.id.nicheng);
        tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        re_sex = (RelativeLayout) findViewById(R.id.re_sex);
        re_shengri = (RelativeLayout) findViewById(R.id.re_shengri);
        tv_shengri = (TextView) findViewById(R.id.tv_shengri);
        re_erweima = (RelativeLayout) findViewById(R.id.re_erweima);
        qrdialog = new QyDialog(this, R.layout.qrcode_dialog, R.style.dialog);
        re_dizhi = (RelativeLayout) findViewById(R.id.re_dizhi);
        tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
        re_shiming = (RelativeLayout) findViewById(R.id.re_shiming);
        rela_my_name_card = (RelativeLayout) findViewById(R.id.rela_my_name_card);
        re_password = (RelativeLayout) findViewById(R.id.re_password);
    }

    @Override
    public void addListener() {
        super.addListener();
        // Routes every model response to backData and backFail; this depends on initView having
        // already created the model.
        model.setBackDataLisener(this);
        head_img.setOnClickListener(this);
        nicheng.setOnClickListener(this);
        re_sex.setOnClickListener(this);
        re_shengri.setOnClickListener(this);
        re_erweima.setOnClickListener(this);
        re_dizhi.setOnClickListener(this);
        re_shiming.setOnClickListener(this);
        rela_my_name_card.setOnClickListener(this);
        re_password.setOnClickListener(this);
        title_bar.setLeftLayoutClickListener(this);

    }


    /**
     * Runs after CheckPermission is granted and branches on perTag, which the click that requested
     * permission has just set.
     */
    @Override
    protected void PermissionSuccess() {
        switch (perTag){
            case 1:
                StorageSuccess();  //存储权限
                break;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putString("upload", "upload");
                bundle.putString("userId",userId);
                bundle.putString("lat",lat);
                bundle.putString("lon",lng);
                bundle.putString("lon",lng);
                // Request code 180 pairs with the onActivityResult branch that reads building,
                // address, lat and lng.
                mystartActivityForResult(LocationActivity.class,bundle,180);//地址获取
                break;
        }

    }

    /**
     * Tag 1 loads the profile and tag 3 loads the role. The loading overlay is stopped by backData
     * case 1 or by backFail, not by case 3.
     */
    @Override
    public void initData() {
        super.initData();
        model.getUserInfo(1);
        model.getUserPer(3);
        startLoading(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_left:  //返回按钮
                finish();
                break;
            case R.id.head_img:  // 修改头像
                Bundle bundle = new Bundle();
                bundle.putString("headImag",TextUtils.isEmpty(headImag)?"":headImag);
                bundle.putString("userId",userId);
                // Request 220 pairs with the result branch that reloads the avatar from the
                // returned headImag.
                mystartActivityForResult(UserHeadShowActivity.class,bundle,220);
                break;
            case R.id.nicheng:  //修改昵称
                String nichen = tv_nicheng.getText().toString().trim();
                Bundle bundle1 = new Bundle();
                bundle1.putString("value",TextUtils.isEmpty(nichen)?"":nichen);
                bundle1.putInt("type",100);
                bundle1.putString("userId",userId);
                // Type 100 and request code 100 are sent here; the result branch also expects
                // result code 100 before it copies the returned value into the nickname.
                mystartActivityForResult(EditTextActivity.class,bundle1,100);
                break;
            case R.id.re_sex:  //性别
                ShowSex();
                break;
            case R.id.re_shengri:
                initTimePicker(this);
                break;
            case R.id.re_dizhi:
                // Set before the permission check so a grant leads PermissionSuccess to the
                // location picker.
                perTag = 2;
                CheckPermission(permis,"是否允许获取定位权限");
                break;
            case R.id.re_erweima:
                 //生成二维码
                String officeUserId = (String) SharedUtils.getParam("officeUserId","");
                // Both ids are read from shared preferences, and the user's own id fills both the
                // userId and currentUserId parameters of the card link.
                String selfId = (String) SharedUtils.getParam("id","");//自己ID
                String url = "http://cards.example:8088/attorney/lawShare/mingpian.html?userId="+selfId+"&officeUserId="+officeUserId+"&currentUserId="+selfId;
                // QR side length is computed from 300 by ScreenUtil.dip2px for the current screen
                // and passed to LogoCode.
                int mlength = ScreenUtil.dip2px(this,300);
                // The avatar's current bitmap becomes the QR logo. If it is null, a toast is shown
                // and the dialog is not opened.
                Bitmap headBitmap = ((BitmapDrawable)img_user_head.getDrawable()).getBitmap();
                if(headBitmap==null){
                    ToastUtils.showToast("用户头像获取异常",1);
                    return;
                }
                erweima = LogoCode.createQRCodeWithLogo(url,mlength,headBitmap);;
                qrdialog.Show(Gravity.CENTER);
                ImageView img_qr = (ImageView) qrdialog.getView(R.id.qrcode_img);
                img_qr.setImageBitmap(erweima);
                qrdialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The save button sets perTag 1, so a granted permission leads to
                        // StorageSuccess writing erweima.
                        perTag = 1;
                        CheckPermission(permis,"是否允许向内存卡中写入文件");
                    }
                },R.id.save);
                break;
            case R.id.re_shiming:
                // Real-name fields come from the last profile load. Request 121 returns with
                // result 121 to trigger a profile reload.
                Bundle nBundle = new Bundle();
                nBundle.putString("realName",realName);
                nBundle.putString("idCard",idCard);
                nBundle.putString("idCardZm",idCardZm);
                nBundle.putString("idCardFm",idCardFm);
                nBundle.putString("workNum",workNum);
                nBundle.putString("workImg",workImg);
                nBundle.putString("userTypeSon",userTypeSon);
                mystartActivityForResult(ShiMingInfoActivity.class,nBundle,121);
                break;
            case R.id.rela_my_name_card:
                Bundle nameBudle = new Bundle();
                nameBudle.putString("userId",userId);
                mystartActivity(MyNameCardActivity.class,nameBudle);
                break;
            case R.id.re_password:
                Bundle pwdBundle = new Bundle();
                pwdBundle.putString("userId",userId);
                mystartActivity(BackgrounPasswordActivity.class,pwdBundle);
                break;
        }
    }

    /**
     * Writes the QR bitmap as qrcode.jpg in the scys folder on external storage and shows the
     * saved path. It then broadcasts a media-scanner intent for the file so it gets indexed,
     * closes the dialog and recycles the bitmap.
     */
    private void StorageSuccess() {
        String path = Environment.getExternalStorageDirectory().getPath()
                + "/scys";
        File f = BitmapUtils.saveFile(erweima,path,"qrcode.jpg");
        ToastUtils.showToast("文件保存至"+f.getPath(),1);
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(f.getPath()));
        scannerIntent.setData(contentUri);
        sendBroadcast(scannerIntent);
        qrdialog.CloseDialog();
        erweima.recycle();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Placed before the null-data return, so the real-name screen's result reloads the
         // profile even when no data intent comes back.
         if(requestCode == 121 && resultCode == 121){
             model.getUserInfo(1);
         }
        if(data == null){
            return;
        }
        // Each branch needs both request and result codes to match; a child that finishes with any
        // other code leaves the screen unchanged.
        if(requestCode == 220 && resultCode == 220){  //头像
            headImag = data.getStringExtra("headImag");
            ImageLoadUtils.showImageView(this,R.drawable.ic_stub,headImag,img_user_head);
        }else if(requestCode == 100 && resultCode == 100){  //昵称
            tv_nicheng.setText(data.getStringExtra("value"));
        }else if(requestCode == 180 && resultCode == 180){
            // The building text is shown, while address, lat and lng are kept for the next
            // LocationActivity launch.
            tv_dizhi.setText(data.getStringExtra("building"));
            address = data.getStringExtra("address");
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
        }
    }

    /**
     * Opens a bottom sheet with two sex options and cancel. Choosing an option updates the label
     * and the sex code, then saves at once through saveUserSex. Cancel only closes the sheet.
     */
    private void ShowSex() {
        final QyDialog dialog = new QyDialog(this, R.layout.ios_dialog, R.style.iosDialog);
        dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
        dialog.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ios_sex_1:
                        dialog.CloseDialog();
                        tv_sex.setText("男");
                        sex = "1";
                        saveUserSex();
                        break;
                    case R.id.ios_sex_2:
                        dialog.CloseDialog();
                        tv_sex.setText("女");
                        sex = "0";
                        saveUserSex();
                        break;
                    case R.id.cance:
                        dialog.CloseDialog();
                        break;
                }
            }
        } , R.id.ios_sex_1 , R.id.ios_sex_2 , R.id.cance);
    }

    /**
     * The code argument is the tag given to the model call. For tags 1 to 3, a resultState of "1"
     * counts as success; anything else shows the server message.
     */
    @Override
    public void backData(String data, int code) {
        switch (code){
            case 1:
                stopLoading();
                UserInfoEntity entity = GsonUtil.BeanFormToJson(data, UserInfoEntity.class);
                if (entity.getResultState().equals("1")) {  // 成功
                    // Success fills the views and the cached fields from the response's map bean.
                    setInputValue(entity.getData().getMap());
                } else{
                    ToastUtils.showToast(entity.getMsg(),1);
                }
                break;
            case 2:
                stopLoading();
                UploadInfoEntity fen = GsonUtil.BeanFormToJson(data, UploadInfoEntity.class);
                if (fen.getResultState().equals("1")) {  // 成功
                    ToastUtils.showToast("信息修改成功",1);
                } else{
                    ToastUtils.showToast(fen.getMsg(),1);
                }
                break;
            // Case 3 does not stop the loading overlay; that is left to the profile response.
            case 3:
                UserPerEntity per = GsonUtil.BeanFormToJson(data, UserPerEntity.class);
                if (per.getResultState().equals("1")) {  // 成功
                    // The password row is shown only when the role name has at least two
                    // characters. For example, "AB" shows the row, while "A" or an empty name
                    // hides it.
                    if(!TextUtils.isEmpty(per.getData().getRoleName()) && per.getData().getRoleName().length()>=2){
                        re_password.setVisibility(View.VISIBLE);
                    }else{
                        re_password.setVisibility(View.GONE);
                    }
                } else{
                    ToastUtils.showToast(per.getMsg(),1);
                }
                break;
        }
    }

    /**
     * Every tag is handled the same way: stop loading and show a generic network-error toast.
     */
    @Override
    public void backFail(IOException e,int code) {
        stopLoading();
        ToastUtils.showToast("网络异常",1);
    }

    /**
     * Image fields become absolute URLs by adding a fixed server prefix. headImag stays "" when
     * there is no image, but the ID-card and work images are always prefixed. A sex value of 0
     * shows 女 and any other value shows 男.
     */
    private void setInputValue(UserInfoEntity.DataBean.MapBean bean) {
        lat = bean.getLat();
        lng = bean.getLon();
        ImageLoadUtils.showImageView(this,R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/"+bean.getHeadImg(),img_user_head);
        tv_nicheng.setText(TextUtils.isEmpty(bean.getNickname()) ? "" :bean.getNickname());
        int sex = bean.getSex();
        tv_sex.setText(sex==0 ? "女" : "男");// 0 女  1 男
        tv_shengri.setText(TextUtils.isEmpty(bean.getBirthday()) ? "" : bean.getBirthday());
        tv_dizhi.setText(TextUtils.isEmpty(bean.getCity()) ? "" : bean.getCity());

        headImag = TextUtils.isEmpty(bean.getHeadImg()) ? "" : "http://203.0.113.10:8088/attorney/" + bean.getHeadImg();
        realName = bean.getRealName();
        idCard = bean.getIdCard();
        idCardZm = "http://203.0.113.10:8088/attorney/" + bean.getIdCardZm();
        idCardFm = "http://203.0.113.10:8088/attorney/" + bean.getIdCardFm();
        workNum = bean.getWorkNum();
        workImg = "http://203.0.113.10:8088/attorney/" + bean.getWorkImg();
    }

    /**
     * Sends userId and the current sex code with tag 2, so backData reports whether the update
     * succeeded.
     */
    private void  saveUserSex() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("userId",userId);
        parms.put("sex",sex);
        model.SaveUserInfo(2,parms);
        startLoading(false);
    }

    /**
     * Builds a year-month-day picker limited to the range from the start date up to today.
     * Choosing a date shows it and saves it as the birthday with tag 2.
     */
    public void initTimePicker(Context context){
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so (1945, 1, 1) is February 1, 1945, the earliest
        // selectable date.
        startDate.set(1945,1,1);
        Calendar endDate = Calendar.getInstance();
        // The end date is today's date, so future birthdays cannot be picked.
        endDate.set(selectedDate.get(Calendar.YEAR),selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH));
        //时间选择器
        TimePickerView pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                tv_shengri.setText(StringUtils.getTime(date));
                HashMap<String, String> parms = new HashMap<>();
                parms.put("userId",userId);
                parms.put("birthday",StringUtils.getTime(date));
                model.SaveUserInfo(2,parms);
                startLoading(false);

            }
        }).setDate(selectedDate).setRangDate(startDate,endDate).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {//选中时间发生变化回调

            }
        }).setType(new boolean[]{true, true, true, false, false, false}).isDialog(true).build();//年月日时分秒 的显示与否

        // Restyles the picker's dialog to span the full width at the bottom of the screen with a
        // slide animation.
        Dialog mDialog = pvCustomTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams. WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        mDialog.show();
    }

    /**
     * On each touch-down, HideInputUtil decides whether to hide the keyboard for the focused view;
     * the event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), UserInfoActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_user_info;
    }


}
