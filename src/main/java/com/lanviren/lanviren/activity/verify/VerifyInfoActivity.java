/*
 * Collects a law firm's certification details, checks them and submits them, with a payment step
 * first when the server says payment is on. initData loads an existing record when the intent id
 * is not "-1" and asks the server whether payment applies. VerifyModel answers every request
 * through backData, keyed by a task number. On submit the fields are checked and copied into
 * parment. They are then sent straight through VerifyModel, or, when the licence photo is still a
 * local path, the photo is resized and posted as a multipart upload from the Handler. A successful
 * reply stores verifyId and opens VerifyLoadingActivity, going through Alipay or WXPay first when
 * payment is on.
 */
package com.lanviren.lanviren.activity.verify;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.login.entity.UserVerifyEntity;
import com.lanviren.lanviren.activity.login.entity.VerifyInfoEntity;
import com.lanviren.lanviren.activity.map.LocationActivity;
import com.lanviren.lanviren.activity.verify.entity.AlipayEntity;
import com.lanviren.lanviren.activity.verify.entity.MessageCodeEntity;
import com.lanviren.lanviren.activity.verify.entity.SystemEntity;
import com.lanviren.lanviren.activity.verify.entity.VerifyEntity;
import com.lanviren.lanviren.activity.verify.entity.VerifySubmitEntity;
import com.lanviren.lanviren.activity.verify.entity.WechatEntity;
import com.lanviren.lanviren.activity.verify.model.VerifyModel;
import com.lanviren.lanviren.activity.web.WebActivity;
import com.lanviren.lanviren.payment.alipay.Alipay;
import com.lanviren.lanviren.payment.weixin.WXPay;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.MsgCodeUtil;
import com.quadevan.libary.util.app.SelectPicUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.verify.UserVerify;
import com.quadevan.libary.view.BaseTitleBar;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements five listener interfaces, so click events, model replies, multipart upload results,
 * SMS-code replies and countdown state changes all come back to this one activity.
 */
public class VerifyInfoActivity extends PermissionActivity implements View.OnClickListener, MsgCodeUtil.MsgCodeStatusLisener, BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener, UserVerify.SecurityCodeLisener {

    private Button submit;
    private RelativeLayout iv_dingwie;
    private ImageView upload_zhiyezheng;
    private TextView tv_xieyi;
    private VerifyModel model;
    private UploadMultiFile uploadMultiFile;
    private BaseTitleBar title_bar;
    private TextView verify_code;
    private MsgCodeUtil msgCodeUtil;
    private TextView last_money;
    private QyDialog dialog;
    private LinearLayout ll_renzheng;
    /**
     * Record id from the launching intent; "-1" means a new submission, and any other value is
     * loaded in initData and sent back as the "id" field.
     */
    private String id;
    /**
     * Static, so the last choice is shared by every instance of this activity; 1 and 2 tell
     * PermissionSuccess which picker flow asked for permissions.
     */
    private static int selectImgType = 0;
    private String lat;
    private String lon;
    private String city;
    private String polis;
    /**
     * Set just before CheckPermission so PermissionSuccess knows to open the map picker instead of
     * the photo picker; it is cleared again after the picker starts.
     */
    private boolean isLoaction;
    private String addrs;
    /**
     * Holds either a local gallery path or the server path loaded from an existing record; a value
     * containing "uploadFile" is treated as already uploaded and is sent as the workImg field
     * rather than as a file.
     */
    private String workImgFile;
    /**
     * True only after the authPay system value comes back as "1"; it selects the payment dialog on
     * submit and the payment parsing in UploadSuccess.
     */
    private boolean isPay;
    /**
     * The same storage, camera and location set is requested for both the photo flow and the
     * location flow.
     */
    private String[] permis = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Static and reset to "alipay" each time the payment dialog opens, so a previous choice never
     * carries into a new dialog.
     */
    private static String payType = "alipay";
    /**
     * Price text filled by task 3 and shown in the payment dialog.
     */
    private String paypice;
    /**
     * Form fields for the save request; getInputValue rebuilds it on each valid submit, and the
     * Handler and the dialog listeners read it later.
     */
    private HashMap<String, String> parment;
    private RelativeLayout re_erro_info_parent;
    private TextView tv_error_info;
    /**
     * Set from tasks 6 and 7 when the server reports the number already exists; getInputValue
     * refuses to submit while either is true.
     */
    private boolean isZhiZhao;
    private boolean isZhiYe;
    private EditText et_zhiyebianhao;
    private EditText et_addr;
    private EditText et_zhiyezhenghao;
    private EditText user_phone;
    private EditText et_lvshiname;
    private EditText et_lvsuoname;
    private EditText et_code;
    /**
     * Area from the location picker or the loaded record; it is only sent when it is not empty.
     */
    private String area;
    private TextView current_money;
    private UserVerify userVerify;

    /**
     * Eleven digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then eight more digits. For example
     * "13912345678" matches, while "12912345678" fails on the second digit.
     */
    private static final String VERIFY_PHONE = "^1(3[0-9]|5[0-9]|7[0-9]|8[0-9]|4[0-9]|9[0-9])\\d{8}$";

    /**
     * Binds the views and creates the model, upload helper, countdown helper, payment dialog and
     * UserVerify; addListener registers this activity on those objects, so it depends on them
     * already existing.
     */
    @Override
    public void initView() {
        super.initView();
        id = getIntent().getStringExtra("id");
        model = new VerifyModel(this);
        uploadMultiFile = new UploadMultiFile(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("律所认证");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        verify_code = findViewById(R.id.verify_code);
        et_zhiyebianhao = findViewById(R.id.et_zhiyebianhao);
        // The countdown helper drives the verify_code view and reports back through start and end.
        msgCodeUtil = new MsgCodeUtil(verify_code);
        last_money = findViewById(R.id.last_money);
        // Strike-through marks last_money as the original price, next to the current price in
        // current_money.
        last_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        dialog = new QyDialog(this, R.layout.pay_type_dialog, R.style.dialog);
        submit = findViewById(R.id.submit);
        iv_dingwie = findViewById(R.id.iv_dingwie);
        upload_zhiyezheng = findViewById(R.id.upload_zhiyezheng);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        et_lvsuoname = findViewById(R.id.et_lvsuoname);
        et_addr = findViewById(R.id.et_addr);
        et_lvshiname = findViewById(R.id.et_lvshiname);
        user_phone = findViewById(R.id.user_phone);
        et_zhiyezhenghao = findViewById(R.id.et_zhiyezhenghao);
        ll_renzheng = findViewById(R.id.ll_renzheng);
        current_money = findViewById(R.id.current_money);
        et_code = findViewById(R.id.et_code);
        // With no input type the address field does not raise a keyboard; it is switched to text
        // once an address is filled from the picker or a loaded record.
        et_addr.setInputType(InputType.TYPE_NULL);
        re_erro_info_parent = findViewById(R.id.re_erro_info_parent);
        tv_error_info = findViewById(R.id.tv_error_info);
        userVerify = new UserVerify(this);
    }

    /**
     * Wires every click and callback to this activity, plus two watchers that ask the server
     * whether a number is already registered.
     */
    @Override
    public void addListener() {
        super.addListener();
        userVerify.setSecurityCodeLisener(this);
        model.setBackDataLisener(this);
        verify_code.setOnClickListener(this);
        msgCodeUtil.setMsgCodeStatusLisener(this);
        submit.setOnClickListener(this);
        iv_dingwie.setOnClickListener(this);
        upload_zhiyezheng.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);
        title_bar.setLeftLayoutClickListener(this);
        uploadMultiFile.setOnResultLisener(this);
        et_zhiyebianhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change once the trimmed text reaches 12 characters, so typing a
                // 13-character number sends two task 6 checks, at 12 and at 13. The untrimmed text
                // is what gets sent.
                if (s.toString().trim().length() >= 12) {
                    model.getZhiZhao(6, s.toString());
                }
            }
        });
        et_zhiyezhenghao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for the practice number at 15 characters, answered as task 7.
                if (s.toString().trim().length() >= 15) {
                    model.getZhiYe(7, s.toString());
                }
            }
        });
    }

    /**
     * Starts the requests the form needs and creates the Handler that performs the multipart
     * upload once a resized image is ready.
     */
    @Override
    public void initData() {
        super.initData();
        // An existing record is loaded as task 1 with the loading view, and the panel that shows
        // its description is made visible.
        if (!id.equals("-1")) {
            model.getVerifyInfo(1, id);
            startLoading(false, false);
            re_erro_info_parent.setVisibility(View.VISIBLE);
        } else {
            re_erro_info_parent.setVisibility(View.GONE);
        }
        // Asked for new and existing records alike; task 2 decides whether the payment section and
        // price requests follow.
        model.getSystemValue(2, "authPay", "authPay");
        // Assigned here, so a submit that resizes the photo depends on initData having run first.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Set<String> set;
                HashMap<String, File> fileMap = new HashMap<>();
                HashMap<String, String> headMap = new HashMap<>();
                // Every upload carries this api-version header, whichever message kind triggered
                // it.
                headMap.put("api-version", "1");
                HashMap<String, String> hashMap;
                switch (msg.what) {
                    // Each key of the map becomes a file part named by that key, and the parment
                    // entries go along as form fields.
                    case 1:
                        hashMap = (HashMap<String, String>) msg.obj;
                        set = hashMap.keySet();
                        for (String key : set) {
                            fileMap.put(key, new File(hashMap.get(key)));
                        }
                        uploadMultiFile.MultiFileKeyUploadFile("http://203.0.113.10:8088/attorney/app/authApi/saveAuth.app", parment, headMap, fileMap);
                        break;
                    // Only the resized licence photo is attached, under the name workImgFile.
                    case 2:
                        hashMap = (HashMap<String, String>) msg.obj;
                        fileMap.put("workImgFile", new File(hashMap.get("workImgFile")));
                        uploadMultiFile.MultiFileKeyUploadFile("http://203.0.113.10:8088/attorney/app/authApi/saveAuth.app", parment, headMap, fileMap);
                        break;
                    // Attaches a head image file and also sends the current workImgFile value as
                    // the workImg text field.
                    case 3:
                        hashMap = (HashMap<String, String>) msg.obj;
                        fileMap.put("headImgFile", new File(hashMap.get("headImgFile")));
                        parment.put("workImg", workImgFile);
                        uploadMultiFile.MultiFileKeyUploadFile("http://203.0.113.10:8088/attorney/app/authApi/saveAuth.app", parment, headMap, fileMap);
                        break;
                }
            }
        };
    }

    private Handler handler;

    /**
     * Runs after CheckPermission succeeds; a pending location request takes priority over any
     * image selection.
     */
    @Override
    protected void PermissionSuccess() {
        // With known coordinates the picker gets them plus city as its search key; otherwise it
        // opens with no arguments. Either way request code 180 is matched in onActivityResult.
        if (isLoaction) {
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                Bundle bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lon", lon);
                bundle.putString("seachKey", city);
                mystartActivityForResult(LocationActivity.class, bundle, 180);
            } else {
                mystartActivityForResult(LocationActivity.class, 180);
            }
            isLoaction = false;
            return;
        }
        if (selectImgType == 1) {

        } else if (selectImgType == 2) {
            // Single-image gallery pick; the first returned path becomes workImgFile and is
            // previewed in the licence image view.
            GalleryPick.getInstance().setGalleryConfig(SelectPicUtils.getInstance(this).initSelectPic(false, false, new IHandlerCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(List<String> photoList) {
                    workImgFile = photoList.get(0);
                    ImageLoadUtils.showImageView(VerifyInfoActivity.this, R.drawable.ic_stub, photoList.get(0), upload_zhiyezheng);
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
            })).open(this);
        }
    }

    /**
     * Routes taps by view id; the photo and location taps only set flags and ask for permissions,
     * and the actual work happens in PermissionSuccess.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_photo:
                selectImgType = 1;
                isLoaction = false;
                CheckPermission(permis, "是否允许打开相机");
                break;
            case R.id.upload_zhiyezheng:
                selectImgType = 2;
                isLoaction = false;
                CheckPermission(permis, "是否允许打开相机");
                break;
            case R.id.verify_code:
                String user_phones = user_phone.getText().toString().trim();
                if (TextUtils.isEmpty(user_phones)) {
                    ToastUtils.showToast("手机号不能为空", 1);
                } else {
                    // The phone number must pass VERIFY_PHONE before UserVerify requests a code
                    // with the "auth" purpose; its reply arrives in SecurityCodeSuccess or
                    // SecurityCodeFail.
                    if (VerifyText(VERIFY_PHONE, user_phones)) {
                        userVerify.SecurityCode("http://203.0.113.10:8088/attorney/app/user/getCurSysTimestamp.app", "http://203.0.113.10:8088/attorney/app/user/member/getMsgCode2.app", user_phones, "attorney", null, "auth");
                    } else {
                        ToastUtils.showToast("手机号格式有误", 1);
                    }
                }
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.submit:
                getInputValue();
                break;
            case R.id.iv_dingwie:
                isLoaction = true;
                CheckPermission(permis, "是否允许获取定位权限");
                break;
            case R.id.tv_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("pageType", "律保保入住协议");
                mystartActivity(WebActivity.class, bundle);
                break;
        }
    }

    /**
     * Called by msgCodeUtil through MsgCodeStatusLisener; it recolours the code button to black
     * text on white.
     */
    @Override
    public void start() {
        verify_code.setTextColor(Color.parseColor("#000000"));
        verify_code.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Restores the button's white text and drawable background when msgCodeUtil reports the end.
     */
    @Override
    public void end() {
        verify_code.setTextColor(Color.parseColor("#ffffff"));
        verify_code.setBackgroundResource(R.drawable.app_button_bg);
    }

    /**
     * Dispatches model replies by task number: 1 loads a record, 2, 3 and 11 read system values, 4
     * shows a code message, 5, 8 and 9 handle saves, and 6 and 7 check for duplicate numbers. A
     * resultState of "1" means success, and any other value shows the server's msg.
     */
    @Override
    public void backData(String data, int task) {
        switch (task) {
            case 1:
                stopLoading();
                VerifyInfoEntity verifyInfoEntity = GsonUtil.BeanFormToJson(data, VerifyInfoEntity.class);
                if (verifyInfoEntity.getResultState().equals("1")) {
                    setInputValue(verifyInfoEntity.getData().getAuth());
                } else {
                    ToastUtils.showToast(verifyInfoEntity.getMsg(), 1);
                }
                break;
            case 2:
                SystemEntity systemEntity = GsonUtil.BeanFormToJson(data, SystemEntity.class);
                if (systemEntity.getResultState().equals("1")) {
                    // A code value of "1" turns payment on and requests both the current price
                    // (task 3) and the original price (task 11); any other value hides the payment
                    // section.
                    if (systemEntity.getData().getCodeValue().equals("1")) {
                        isPay = true;
                        ll_renzheng.setVisibility(View.VISIBLE);
                        model.getSystemValue(3, "authPrice", "authPrice");
                        model.getSystemValue(11, "originalPrice", "originalPrice");
                        startLoading(false, false);
                    } else {
                        isPay = false;
                        ll_renzheng.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(systemEntity.getMsg(), 1);
                }
                break;
            case 3:
                stopLoading();
                SystemEntity systemEntity2 = GsonUtil.BeanFormToJson(data, SystemEntity.class);
                if (systemEntity2.getResultState().equals("1")) {
                    paypice = systemEntity2.getData().getCodeValue();
                    current_money.setText("￥" + systemEntity2.getData().getCodeValue());
                } else {
                    ToastUtils.showToast(systemEntity2.getMsg(), 1);
                }
                break;
            case 4:
                MessageCodeEntity messageCodeEntity = GsonUtil.BeanFormToJson(data, MessageCodeEntity.class);
                if (messageCodeEntity.getResultState().equals("1")) {
                    ToastUtils.showToast(messageCodeEntity.getData(), 1);
                } else {
                    ToastUtils.showToast(messageCodeEntity.getMsg(), 1);
                }
                break;
            case 5:
                stopLoading();
                // A plain save with no payment: the new id is stored as verifyId and the activity
                // hands over to VerifyLoadingActivity.
                VerifySubmitEntity submitEntity = GsonUtil.BeanFormToJson(data, VerifySubmitEntity.class);
                if (submitEntity.getResultState().equals("1")) {
                    SharedUtils.setParam("verifyId", submitEntity.getData().getId());
                    ToastUtils.showToast("提交成功", 1);
                    mystartActivity(VerifyLoadingActivity.class);
                    finish();
                } else {
                    ToastUtils.showToast(submitEntity.getMsg(), 1);
                }
                break;
            case 6:
                VerifyEntity verifyEntity = GsonUtil.BeanFormToJson(data, VerifyEntity.class);
                if (verifyEntity.getResultState().equals("1")) {
                    // "0" clears the flag; any other value marks the number as taken. A reply
                    // whose resultState is not "1" leaves the previous flag unchanged.
                    if (verifyEntity.getData().getIsExit().equals("0")) {
                        isZhiZhao = false;
                    } else {
                        isZhiZhao = true;
                        ToastUtils.showToast("许可证号已注册", 1);
                    }
                }
                break;
            case 7:
                VerifyEntity verifyEntity1 = GsonUtil.BeanFormToJson(data, VerifyEntity.class);
                if (verifyEntity1.getResultState().equals("1")) {
                    if (verifyEntity1.getData().getIsExit().equals("0")) {
                        isZhiYe = false;
                    } else {
                        isZhiYe = true;
                        ToastUtils.showToast("执业证号已注册", 1);
                    }
                }
                break;
            case 8:
                stopLoading();
                AlipayEntity alipayEntity = GsonUtil.BeanFormToJson(data, AlipayEntity.class);
                if (alipayEntity.getResultState().equals("1")) {
                    Alipay instance = Alipay.getInstance(VerifyInfoActivity.this);
                    // An empty payParams string means no order to pay, so a toast is shown instead
                    // of starting Alipay.
                    if (!TextUtils.isEmpty(alipayEntity.getData().getPayParams())) {
                        instance.doPay(alipayEntity.getData().getPayParams(), new Alipay.AlipayResultCallBack() {
                            @Override
                            public void onSuccess() {
                                SharedUtils.setParam("verifyId", alipayEntity.getData().getId());
                                ToastUtils.showToast("支付成功", 1);
                                mystartActivity(VerifyLoadingActivity.class);
                                finish();
                            }

                            @Override
                            public void onDealing() {
                            }

                            @Override
                            public void onError(int error_code) {
                                ToastUtils.showToast("支付错误", 1);
                            }

                            @Override
                            public void onCancel() {
                                ToastUtils.showToast("支付失败", 1);
                            }
                        });
                    } else {
                        ToastUtils.showToast("未获取到订单信息", 1);
                    }
                } else {
                    ToastUtils.showToast(alipayEntity.getMsg(), 1);
                }
                break;
            case 9:
                stopLoading();
                WechatEntity wechatEntity = GsonUtil.BeanFormToJson(data, WechatEntity.class);
                if (wechatEntity.getResultState().equals("1")) {
                    // The WXPay instance is keyed by the appid inside payParams, and the params
                    // object is converted back to JSON before it is passed to doPay.
                    WXPay ins = WXPay.getInstance(VerifyInfoActivity.this, wechatEntity.getData().getPayParams().getAppid());
                    ins.doPay(GsonUtil.JsonFormToBean(wechatEntity.getData().getPayParams()), new WXPay.WXPayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            SharedUtils.setParam("verifyId", wechatEntity.getData().getId());
                            ToastUtils.showToast("支付成功", 1);
                            mystartActivity(VerifyLoadingActivity.class);
                            finish();
                        }

                        @Override
                        public void onError(int error_code) {
                            ToastUtils.showToast("支付错误", 1);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showToast("支付失败", 1);
                        }
                    });
                } else {
                    ToastUtils.showToast(wechatEntity.getMsg(), 1);
                }
                break;
            case 11:
                stopLoading();
                SystemEntity systemEntity3 = GsonUtil.BeanFormToJson(data, SystemEntity.class);
                if (systemEntity3.getResultState().equals("1")) {
                    last_money.setText("￥" + systemEntity3.getData().getCodeValue());
                } else {
                    ToastUtils.showToast(systemEntity3.getMsg(), 1);
                }
                break;
        }
    }

    /**
     * Only tasks that showed the loading view stop it here; every failed task, including 2, 6 and
     * 7, still shows the network toast.
     */
    @Override
    public void backFail(IOException e, int task) {
        switch (task) {
            case 1:
                stopLoading();
                break;
            case 3:
                stopLoading();
                break;
            case 5:
                stopLoading();
                break;
            case 8:
            case 9:
                stopLoading();
                break;

        }
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * Fills the form from a stored record and copies its location and photo path into the fields
     * that getInputValue sends. A null record leaves the form untouched.
     */
    private void setInputValue(VerifyInfoEntity.DataBean.AuthBean auth) {
        if (auth == null) {
            return;
        }
        tv_error_info.setText(auth.getDescription());
        et_zhiyebianhao.setText(auth.getCertificateNum());
        et_lvsuoname.setText(auth.getAttorneyName());
        et_addr.setText(auth.getCity());
        et_addr.setInputType(InputType.TYPE_CLASS_TEXT);
        et_lvshiname.setText(auth.getName());
        user_phone.setText(auth.getPhone());
        et_zhiyezhenghao.setText(auth.getWorkNum());
        workImgFile = auth.getWorkImg();
        lat = auth.getLat();
        lon = auth.getLon();
        city = auth.getCity();
        addrs = auth.getAddress();
        area = auth.getArea();
        // The stored photo is a relative server path, so it is shown with the server base
        // prepended; workImgFile keeps the relative form, which contains "uploadFile".
        ImageLoadUtils.showImageView(VerifyInfoActivity.this, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + auth.getWorkImg(), upload_zhiyezheng);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. Emptiness is checked
     * first, then certificate length, its duplicate flag, the phone format, practice-number length
     * and its duplicate flag.
     */
    private void getInputValue() {
        String name = et_lvshiname.getText().toString().trim(); //律师名字
        String phone = user_phone.getText().toString().trim(); //手机号
        String workNum = et_zhiyezhenghao.getText().toString().trim(); //执业证号码
        String attorneyName = et_lvsuoname.getText().toString().trim(); //律所名称
        String address = et_addr.getText().toString().trim(); //律所地址
        String codes = et_code.getText().toString().trim(); //验证码
        String certificateNum = et_zhiyebianhao.getText().toString().trim(); //许可证号

        if (TextUtils.isEmpty(certificateNum)) {
            ToastUtils.showToast("许可证号不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(attorneyName)) {
            ToastUtils.showToast("律所名称不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast("律所地址不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("律师名称不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("律师电话不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(codes)) {
            ToastUtils.showToast("验证码不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(workNum)) {
            ToastUtils.showToast("执业证号不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(workImgFile)) {
            ToastUtils.showToast("执业证照片不能为空", 1);
            return;
        }
        // Mirrors the watcher threshold: an 11-character licence number never triggered task 6 and
        // is rejected here.
        if (certificateNum.length() < 12) {
            ToastUtils.showToast("许可证号错误", 1);
            return;
        }
        if (isZhiZhao) {
            ToastUtils.showToast("许可证号已注册", 1);
            return;
        }
        if (!VerifyText(VERIFY_PHONE, phone)) {
            ToastUtils.showToast("律师电话格式有误", 1);
            return;
        }
        if (workNum.length() < 15) {
            ToastUtils.showToast("执业证号错误", 1);
            return;
        }
        if (isZhiYe) {
            ToastUtils.showToast("执业证号已注册", 1);
            return;
        }
        // The "address" field comes from addrs, which is set by the picker or the loaded record,
        // not from the address text box; that box is only checked for emptiness.
        parment = new HashMap<>();
        if (!TextUtils.isEmpty(id) && !id.equals("-1")) {
            parment.put("id", id);
        }
        parment.put("name", name);
        parment.put("phone", phone);
        parment.put("workNum", workNum);
        parment.put("attorneyName", attorneyName);
        parment.put("address", addrs);
        if (!TextUtils.isEmpty(area)) {
            parment.put("area", area);
        }
        parment.put("code", codes);
        parment.put("certificateNum", certificateNum);
        parment.put("lat", lat);
        parment.put("lon", lon);
        parment.put("city", city);
        // With payment on, the actual save waits for the dialog's submit button; otherwise it is
        // sent at once as task 5.
        if (isPay) {
            dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
            dialog.setText("¥" + paypice, R.id.tv_pay);
            dialog.setOnclickLinsener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.CloseDialog();
                }
            }, R.id.close);
            RadioGroup pay_type = ((RadioGroup) dialog.getView(R.id.pay_type));
            // Pre-selects the Alipay option so parment always has a payWay even if the user never
            // touches the radio group.
            pay_type.check(R.id.zhifubao);
            payType = "alipay";
            parment.put("payWay", payType);
            pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.weixin:
                            payType = "wechat";
                            parment.put("payWay", payType);
                            break;
                        case R.id.zhifubao:
                            payType = "alipay";
                            parment.put("payWay", payType);
                            break;
                    }
                }
            });
            dialog.setOnclickLinsener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.CloseDialog();
                    // A path without "uploadFile" is local, so it is resized and posted by the
                    // Handler, and its reply comes to UploadSuccess. Otherwise the server path
                    // goes into workImg and the model save replies as task 8 or 9.
                    if (workImgFile.indexOf("uploadFile") < 0) {
                        HashMap<String, String> stringMap = new HashMap<>();
                        stringMap.put("workImgFile", workImgFile);
                        BitmapOptions.resizeImageSave(handler, stringMap, 4, 2);
                        startLoading(false, false);
                        return;
                    }
                    parment.put("workImg", workImgFile);
                    startLoading(false, false);
                    if (payType.equals("alipay")) {
                        model.saveVerifyInfo(8, parment);
                    } else if (payType.equals("wechat")) {
                        model.saveVerifyInfo(9, parment);
                    }
                }
            }, R.id.submit);
        } else {
            // Same local-versus-uploaded split as in the dialog, but the direct save uses task 5.
            if (workImgFile.indexOf("uploadFile") < 0) {
                HashMap<String, String> stringMap = new HashMap<>();
                stringMap.put("workImgFile", workImgFile);
                BitmapOptions.resizeImageSave(handler, stringMap, 4, 2);
                startLoading(false, false);
                return;
            }
            parment.put("workImg", workImgFile);
            model.saveVerifyInfo(5, parment);
            startLoading(false, false);
        }
    }

    /**
     * Parses the multipart upload reply by the same rules as tasks 5, 8 and 9: isPay picks a
     * payment reply, and payType picks Alipay, with any other value handled as WXPay.
     */
    @Override
    public void UploadSuccess(String reponse) {
        stopLoading();
        Log.v("map", "-----payType------=" + payType);
        if (isPay) {
            if (payType.equals("alipay")) {
                AlipayEntity alipayEntity = GsonUtil.BeanFormToJson(reponse, AlipayEntity.class);
                if (alipayEntity.getResultState().equals("1")) {
                    Alipay instance = Alipay.getInstance(VerifyInfoActivity.this);
                    if (!TextUtils.isEmpty(alipayEntity.getData().getPayParams())) {
                        instance.doPay(alipayEntity.getData().getPayParams(), new Alipay.AlipayResultCallBack() {
                            @Override
                            public void onSuccess() {
                                SharedUtils.setParam("verifyId", alipayEntity.getData().getId());
                                ToastUtils.showToast("支付成功", 1);
                                mystartActivity(VerifyLoadingActivity.class);
                                finish();
                            }

                            @Override
                            public void onDealing() {
                            }

                            @Override
                            public void onError(int error_code) {
                                ToastUtils.showToast("支付错误", 1);
                            }

                            @Override
                            public void onCancel() {
                                ToastUtils.showToast("支付失败", 1);
                            }
                        });
                    } else {
                        ToastUtils.showToast("未获取到订单信息", 1);
                    }
                } else {
                    ToastUtils.showToast(alipayEntity.getMsg(), 1);
                }
            } else {
                WechatEntity wechatEntity = GsonUtil.BeanFormToJson(reponse, WechatEntity.class);
                if (wechatEntity.getResultState().equals("1")) {
                    WXPay ins = WXPay.getInstance(VerifyInfoActivity.this, wechatEntity.getData().getPayParams().getAppid());
                    ins.doPay(GsonUtil.JsonFormToBean(wechatEntity.getData().getPayParams()), new WXPay.WXPayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            SharedUtils.setParam("verifyId", wechatEntity.getData().getId());
                            ToastUtils.showToast("支付成功", 1);
                            mystartActivity(VerifyLoadingActivity.class);
                            finish();
                        }

                        @Override
                        public void onError(int error_code) {
                            ToastUtils.showToast("支付错误", 1);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showToast("支付失败", 1);
                        }
                    });
                } else {
                    ToastUtils.showToast(wechatEntity.getMsg(), 1);
                }
            }

        } else {
            VerifySubmitEntity submitEntity = GsonUtil.BeanFormToJson(reponse, VerifySubmitEntity.class);
            if (submitEntity.getResultState().equals("1")) {
                SharedUtils.setParam("verifyId", submitEntity.getData().getId());
                ToastUtils.showToast("提交成功", 1);
                mystartActivity(VerifyLoadingActivity.class);
                finish();
            } else {
                ToastUtils.showToast(submitEntity.getMsg(), 1);
            }
        }
    }

    /**
     * Upload failure only hides the loading view and shows the network toast; parment and
     * workImgFile stay as they were, so submit can be retried.
     */
    @Override
    public void UoloadFail(IOException e) {
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * A null intent, such as when the picker is cancelled, leaves the stored location untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Both the request code and the result code must be 180; city receives the "building"
        // extra, polis receives the "city" extra, and the "lng" extra fills lon.
        if (requestCode == 180 && resultCode == 180) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lng");
            et_addr.setText(data.getStringExtra("building"));
            et_addr.setInputType(InputType.TYPE_CLASS_TEXT);
            city = data.getStringExtra("building");
            polis = data.getStringExtra("city");
            addrs = data.getStringExtra("address");
            area = data.getStringExtra("area");
        }
    }


    /**
     * Compiles the pattern on each call and requires the whole text to match, not just a prefix.
     */
    public boolean VerifyText(String regex, String text) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * An isExist value of "1" blocks the code because the account exists; otherwise the countdown
     * starts, which drives start and end.
     */
    @Override
    public void SecurityCodeSuccess(Object reponse) {
        UserVerifyEntity verifyEntity = GsonUtil.BeanFormToJson((String) reponse, UserVerifyEntity.class);
        if (verifyEntity.getResultState().equals("1")) {
            if (!TextUtils.isEmpty(verifyEntity.getData().getIsExist()) && verifyEntity.getData().getIsExist().equals("1")) {
                ToastUtils.showToast("该账号已存在", 1);
            } else {
                msgCodeUtil.startTime();
                ToastUtils.showToast("验证码已经发送", 1);
            }
        } else {
            ToastUtils.showToast(verifyEntity.getMsg(), 1);
        }
    }

    /**
     * A String reply is a server message parsed for msg; any other object is treated as a network
     * failure.
     */
    @Override
    public void SecurityCodeFail(Object reponse) {
        if (reponse instanceof String) {
            MessageCodeEntity messageCodeEntity = GsonUtil.BeanFormToJson((String) reponse, MessageCodeEntity.class);
            ToastUtils.showToast(messageCodeEntity.getMsg(), 1);
        } else {
            ToastUtils.showToast("网络异常", 1);
        }
    }

    // Hide the soft keyboard when the user taps outside the focused input field
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        // The event is still passed on, so the tapped view receives it after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Layout resource the base activity inflates for this screen.
     */
    @Override
    public int findViewByLayout() {
        return R.layout.activity_verify_info;
    }
}
