/*
 * Screen that binds a phone number, verified by SMS code, to the third-party identity given in the
 * intent extras thirdType and thirdId. On creation it starts a one-shot AMap location request
 * whose callback fills lat and lon, which are later sent with the bind request. The code button
 * asks UserVerify to send an SMS code, and MsgCodeUtil's start and end callbacks restyle that
 * button. Submitting posts phone, code, location and the third-party fields through LoginModel
 * with request code 1. The intent extra type chooses the outcome: "login" stores the returned
 * profile, logs in to chat and opens MainActivity, while any other value sets result 122 and
 * closes.
 */
package com.lanviren.lanviren.activity.login;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.login.entity.BindEntity;
import com.lanviren.lanviren.activity.login.entity.UserVerifyEntity;
import com.lanviren.lanviren.activity.login.model.LoginModel;
import com.lanviren.lanviren.activity.verify.entity.MessageCodeEntity;
import com.lanviren.lanviren.huanxin.HuanXin;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.MsgCodeUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.verify.UserVerify;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BindThreeServiceActivity extends BaseActivity implements MsgCodeUtil.MsgCodeStatusLisener, View.OnClickListener, AMapLocationListener, UserVerify.SecurityCodeLisener, BaseModel.BackDataLisener<String> {
    private RelativeLayout re_back, root_view;
    private EditText user_verify_code, et_phone;
    private TextView verify_code;
    private MsgCodeUtil msgCodeUtil;
    private Button submit;
    private UserVerify userVerify;
    /**
     * Copied from intent extras in initView; type must be present because initView and backData
     * call type.equals on it.
     */
    private String type, thirdType, thirdId;
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明定位参数
    private AMapLocationClientOption mLocationOption = null;
    private LoginModel model;
    /**
     * Both stay null until the first location callback, so a submit before that puts null values
     * in the map, and saveFlag receives the text "null" from String.valueOf.
     */
    private String lon, lat;

    @Override
    public void initView() {
        super.initView();
        // Pre-fills the phone field with the stored account, which is "" when nobody has logged
        // in.
        String account = (String) SharedUtils.getParam("account", "");
        type = getIntent().getStringExtra("type");
        thirdType = getIntent().getStringExtra("thirdType");
        thirdId = getIntent().getStringExtra("thirdId");
        model = new LoginModel(this);
        root_view = findViewById(R.id.root_view);

        setStateColor(true);
        setImmerseLayout(root_view);

        re_back = findViewById(R.id.re_back);
        user_verify_code = findViewById(R.id.user_verify_code);
        et_phone = findViewById(R.id.et_phone);
        verify_code = findViewById(R.id.verify_code);
        // The util is bound to the code button; its start and end callbacks come back to this
        // activity once addListener registers it.
        msgCodeUtil = new MsgCodeUtil(verify_code);
        submit = findViewById(R.id.submit);
        mlocationClient = new AMapLocationClient(BindThreeServiceActivity.this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(BindThreeServiceActivity.this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
        userVerify = new UserVerify(this);
        userVerify.setSecurityCodeLisener(this);
        et_phone.setText(TextUtils.isEmpty(account) ? "" : account);
        // In login mode the phone is editable and the soft keyboard is requested on a Timer thread
        // 200 ms later.
        if (type.equals("login")) {
            et_phone.setInputType(InputType.TYPE_CLASS_TEXT);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_phone.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_phone, 0);
                }
            }, 200);
        } else {
            // TYPE_NULL blocks keyboard entry, so in bind mode the phone number is the stored
            // account.
            et_phone.setInputType(InputType.TYPE_NULL);
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        // Relies on model and msgCodeUtil created in initView, so initView must have run first;
        // this registration routes the bind reply to backData.
        model.setBackDataLisener(this);
        msgCodeUtil.setMsgCodeStatusLisener(this);
        submit.setOnClickListener(this);
        verify_code.setOnClickListener(this);
        re_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.verify_code:
                String phone = getInputValue();
                // getInputValue has already shown a toast when it returns null, so the click just
                // ends here.
                if (TextUtils.isEmpty(phone)) return;
                // The code is requested for the typed phone; the reply arrives in
                // SecurityCodeSuccess or SecurityCodeFail.
                userVerify.SecurityCode("http://203.0.113.10:8088/attorney/app/user/getCurSysTimestamp.app", "http://203.0.113.10:8088/attorney/app/user/member/getMsgCode2.app", phone, "attorney", null, "attorneyBind");
                break;
            case R.id.submit:
                String phone2 = getInputValue();
                if (TextUtils.isEmpty(phone2)) return;
                String code = user_verify_code.getText().toString().trim();
                // Only emptiness of the code is checked before sending.
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("验证码不能为空", 1);
                    return;
                }

                //点击提交成功后进入主页
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", phone2);
                map.put("msgCode", code);
                map.put("lon", lon);
                map.put("lat", lat);
                map.put("thirdType", thirdType);
                map.put("thirdId", thirdId);
                map.put("userType","attorney");
                // The loading indicator is cleared in backData for code 1 or in backFail.
                startLoading(false);
                // Request code 1 is the value backData checks for; any other code is ignored
                // there.
                model.bindThrid(1, map);


                break;
        }
    }

    /**
     * Returns the trimmed phone or null, showing a toast for an empty or invalid number so callers
     * need no message of their own.
     */
    private String getInputValue() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空", 1);
            return null;
        }
        if (!userVerify.VerifyAccount(phone)) {
            ToastUtils.showToast("手机号格式有误", 1);
            return null;

        }
        return phone;
    }

    /**
     * Called by MsgCodeUtil; makes the button background fully transparent (alpha 00) with black
     * text.
     */
    @Override
    public void start() {
        verify_code.setBackgroundColor(Color.parseColor("#00ffffff"));
        verify_code.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Restores the drawable background and white text set when the button is idle.
     */
    @Override
    public void end() {
        verify_code.setBackgroundResource(R.drawable.app_button_bg);
        verify_code.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Stored as strings because they go straight into the form maps for bind and saveFlag.
        lat = String.valueOf(amapLocation.getLatitude());
        lon = String.valueOf(amapLocation.getLongitude());

    }

    @Override
    public void SecurityCodeSuccess(Object response) {
        UserVerifyEntity entity = GsonUtil.BeanFormToJson((String) response, UserVerifyEntity.class);
        // A resultState of "1" starts the countdown; any other value shows the server's message
        // and leaves the button usable.
        if (entity.getResultState().equals("1")) {
            msgCodeUtil.startTime();
            ToastUtils.showToast("验证码已经发送", 1);
        } else {
            ToastUtils.showToast(entity.getMsg(), 1);
        }
    }

    @Override
    public void SecurityCodeFail(Object response) {
        // A String response is parsed for the server message; any other object gets the generic
        // network toast.
        if (response instanceof String) {
            MessageCodeEntity entity = GsonUtil.BeanFormToJson((String) response, MessageCodeEntity.class);
            ToastUtils.showToast(entity.getMsg(),1);
        } else {
            ToastUtils.showToast("网络异常", 1);
        }

    }

    @Override
    public void backData(String str, int requestCode) {
        if (requestCode == 1) {
            //校验验证码成功后，如果是登录进入主页，如果是绑定就返回上页面
            stopLoading();
            BindEntity entity = GsonUtil.BeanFormToJson(str, BindEntity.class);
            if (entity.getResultState().equals("1")) {
                if (type.equals("login")) {

                    // The token is stored here before anything else, so later requests, such as
                    // those in HomeModel that read it from SharedUtils, are authenticated.
                    WriteUserInfo(entity.getData());
                    //进入聊天系统
                    HuanXin.Loagin(entity.getData().getAccount(), entity.getData().getAccount());
                    // An empty app_flag means saveFlag has not been sent on this install, so the
                    // first login sends it with code 20, whose reply backData ignores; both
                    // branches then set the flag to "app".
                    if (TextUtils.isEmpty((String) SharedUtils.getParam("app_flag", ""))) {
                        model.saveFlag(20, String.valueOf(lat), String.valueOf(lon));
                        SharedUtils.setParam("app_flag", "app");
                    } else {
                        SharedUtils.setParam("app_flag", "app");
                    }
                    mystartActivity(MainActivity.class);
                    finish();
                } else {
                    ToastUtils.showToast("绑定成功", 1);
                    // Result code 122 tells the calling screen that the bind succeeded.
                    setResult(122);
                    finish();
                }

            } else {
                ToastUtils.showToast(entity.getMsg(), 1);
            }
        }
    }

    private void WriteUserInfo(BindEntity.DataBean data) {
        // Each field that is null or empty is stored as "", so later reads with a "" default
        // behave the same as when nothing was stored; the account is written under both account
        // and tempPhone, and the JPush alias is set to the user id with sequence 1.
        if (data == null) return;
        SharedUtils.setParam("vipName", TextUtils.isEmpty(data.getVipName()) ? "" : data.getVipName());
        SharedUtils.setParam("headImg", TextUtils.isEmpty(data.getHeadImg()) ? "" : data.getHeadImg());
        SharedUtils.setParam("nickname", TextUtils.isEmpty(data.getNickname()) ? "" : data.getNickname());
        SharedUtils.setParam("id", TextUtils.isEmpty(data.getId()) ? "" : data.getId());
        SharedUtils.setParam("token", TextUtils.isEmpty(data.getToken()) ? "" : data.getToken());
        SharedUtils.setParam("officeUserId", TextUtils.isEmpty(data.getOfficeUserId()) ? "" : data.getOfficeUserId());
        SharedUtils.setParam("account", TextUtils.isEmpty(data.getAccount()) ? "" : data.getAccount());
        SharedUtils.setParam("tempPhone", TextUtils.isEmpty(data.getAccount()) ? "" : data.getAccount());
        SharedUtils.setParam("officeId", TextUtils.isEmpty(data.getOfficeId()) ? "" : data.getOfficeId());
        JPushInterface.setAlias(this.getApplicationContext(), 1, data.getId());

    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Runs for any request code, clearing the loading state started by submit.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);

    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_bind_three_service;
    }
}
