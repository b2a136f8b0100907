/*
 * Runs the verification-code sign-in for the phone number passed in the "userPhone" extra. Setup
 * starts the code countdown, a one-shot location fix and a delayed keyboard pop-up. Submit posts
 * phone, user type, coordinates and the typed code through LoginModel, whose response returns to
 * backData under request id 2. On resultState "1" the screen stores the returned profile in
 * SharedUtils, logs into HuanXin, sends the first-login coordinates once and opens MainActivity.
 * Resending a code goes through UserVerify, whose result arrives in SecurityCodeSuccess or
 * SecurityCodeFail instead of backData.
 */
package com.lanviren.lanviren.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lanviren.lanviren.activity.login.entity.RegisterEntity;
import com.lanviren.lanviren.activity.login.entity.UserVerifyEntity;
import com.lanviren.lanviren.activity.login.model.LoginModel;
import com.lanviren.lanviren.activity.verify.entity.MessageCodeEntity;
import com.lanviren.lanviren.huanxin.HuanXin;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.MsgCodeUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.verify.UserVerify;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself is the listener for each implemented interface, so countdown, click,
 * network, location and code-sending callbacks all land on this one object.
 */
public class RegisterActivity extends BaseActivity implements MsgCodeUtil.MsgCodeStatusLisener, View.OnClickListener, BaseModel.BackDataLisener<String>, AMapLocationListener, UserVerify.SecurityCodeLisener {

    private LoginModel model;

    private RelativeLayout root_view;
    private TextView user_account;
    private TextView verify_code;
    private EditText input_code;
    private RelativeLayout re_back;
    private TextView submit;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Read once in initView and used for the displayed account, the sign-in parameters and each
     * resend of the code.
     */
    private String phone;

    private MsgCodeUtil msgCodeUtil;

    private UserVerify userVerify;

    @Override
    public int findViewByLayout() {
        overridePendingTransition(0,0);
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        super.initView();
        model=new LoginModel(this);
        root_view=findViewById(R.id.root_view);
        setStateColor(true);
        setImmerseLayout(root_view);
        setSwipeBackEnable(false);
        // getExtras() is dereferenced directly, so the starting intent must carry extras; if the
        // "userPhone" key is absent, phone is null.
        phone=getIntent().getExtras().getString("userPhone");
        user_account=findViewById(R.id.user_account);
        verify_code=findViewById(R.id.verify_code);
        input_code=findViewById(R.id.input_code);
        re_back=findViewById(R.id.re_back);
        submit=findViewById(R.id.submit);
        msgCodeUtil=new MsgCodeUtil(verify_code);
        // The countdown starts as soon as the screen opens, not only when verify_code is clicked.
        msgCodeUtil.startTime();

        //高德地图获取经纬度

        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
        //发送验证码前的校验
        userVerify=new UserVerify(this);
        userVerify.setSecurityCodeLisener(this);

        //软键盘弹出
        final Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)input_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input_code, 0);
            }
        },200);
    }

    @Override
    public void initData() {
        super.initData();
        // The account line shows the same phone that is later sent to the server.
        user_account.setText(phone);
    }

    @Override
    public void addListener() {
        super.addListener();
        // LoginModel forwards each response or failure with its request id to backData or backFail
        // here.
        model.setBackDataLisener(this);
        msgCodeUtil.setMsgCodeStatusLisener(this);
        submit.setOnClickListener(this);
        verify_code.setOnClickListener(this);
        re_back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0,0);
        mlocationClient.stopLocation();
    }

    //计时开始
    @Override
    public void start() {
        // The countdown start shows a transparent background (alpha 00) and black text; end()
        // restores the button drawable and white text.
        verify_code.setBackgroundColor(Color.parseColor("#00ffffff"));
        verify_code.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void end() {
        verify_code.setBackgroundResource(R.drawable.app_button_bg);
        verify_code.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.re_back:
                finish();
                break;
            case R.id.verify_code:
                // The countdown restarts before the request is sent, whatever the outcome.
                // UserVerify receives a timestamp endpoint, the code endpoint, the phone and fixed
                // type strings.
                msgCodeUtil.startTime();//计时开始
                userVerify.SecurityCode("http://203.0.113.10:8088/attorney/app/user/getCurSysTimestamp.app",
                        "http://203.0.113.10:8088/attorney/app/user/member/getMsgCode2.app",
                        phone,"attorney",null,"attorneyLogin");
                break;
            case R.id.submit:
                Register();
                break;
        }
    }

    //注册
    private void Register() {
        // Trimming makes whitespace-only input count as empty.
        String verify_code_content=input_code.getText().toString().trim();
        //判空
        if (TextUtils.isEmpty(verify_code_content)){
            ToastUtils.showToast("验证码不能为空",1);
            return;
        }
        HashMap<String,String> map=new HashMap<>();
        map.put("phone",phone);
        map.put("userType","attorney");
        // lat and lon stay 0.0 until the single location fix arrives, so an early submit sends
        // "0.0" for both; a fix of 31.2 is sent as "31.2".
        map.put("lon",String.valueOf(lon));
        map.put("lat",String.valueOf(lat));
        map.put("msgCode",verify_code_content);
        // Request id 2 selects the sign-in branch of backData, which also stops the loading
        // indicator started next.
        model.Register(map,2);
        startLoading(false);
    }

    //定位监视
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // With setOnceLocation(true) this is expected once; each call overwrites both fields.
        lat=aMapLocation.getLatitude();//获取纬度
        lon=aMapLocation.getLongitude();//获取经度
    }

    private double lat;
    private double lon;

    @Override
    public void backData(String result, int requestid) {
        // Each branch parses the body with Gson into its entity; resultState "1" means success,
        // and any other value shows the server's msg.
        switch (requestid){
            case 1://获取验证码
                MessageCodeEntity codeEntity= GsonUtil.BeanFormToJson(result,MessageCodeEntity.class);
                if (codeEntity.getResultState().equals("1")){
                    ToastUtils.showToast("验证码已经发送",1);
                }else{
                    ToastUtils.showToast(codeEntity.getMsg(),1);
                }
                break;
            case 2://注册
                stopLoading();
                RegisterEntity registerEntity=GsonUtil.BeanFormToJson(result,RegisterEntity.class);
                if (registerEntity.getResultState().equals("1")){
                    ToastUtils.showToast("登录成功",1);
                    //环信登录
                    HuanXin.Loagin(registerEntity.getData().getAccount(),registerEntity.getData().getAccount());
                    //写入数据
                    WriteUserInfo(registerEntity.getData());
                    //判断是否首次登录
                    if (TextUtils.isEmpty((String)SharedUtils.getParam("app_flag",""))){
                        //第一次成功登录，调取接口
                        model.saveFlag(20,String.valueOf(lat),String.valueOf(lon));
                        SharedUtils.setParam("app_flag","app");
                    }else{
                        //不是第一次登录，不调用接口
                        SharedUtils.setParam("app_flag","app");
                    }
                    mystartActivity(MainActivity.class);
                    finish();
                }else{
                    ToastUtils.showToast(registerEntity.getMsg(),1);
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public void backFail(IOException e, int requestid) {
        ToastUtils.showToast("网络异常",1);
    }

    /**
     * A null dataBean writes nothing and sets no push alias. Empty fields are stored as "", so
     * every key is written on each sign-in. tempPhone also receives the account.
     */
    private void WriteUserInfo(RegisterEntity.DataBean dataBean) {
        if (dataBean==null) return;
        SharedUtils.setParam("vipName",TextUtils.isEmpty(dataBean.getVipName())?"":dataBean.getVipName());
        SharedUtils.setParam("headImg",TextUtils.isEmpty(dataBean.getHeadImg())?"":dataBean.getHeadImg());
        SharedUtils.setParam("nickname",TextUtils.isEmpty(dataBean.getNickname())?"":dataBean.getNickname());
        SharedUtils.setParam("id",TextUtils.isEmpty(dataBean.getId())?"":dataBean.getId());
        SharedUtils.setParam("token",TextUtils.isEmpty(dataBean.getToken())?"":dataBean.getToken());
        SharedUtils.setParam("officeUserId",TextUtils.isEmpty(dataBean.getOfficeUserId())?"":dataBean.getOfficeUserId());
        SharedUtils.setParam("account",TextUtils.isEmpty(dataBean.getAccount())?"":dataBean.getAccount());
        SharedUtils.setParam("tempPhone",TextUtils.isEmpty(dataBean.getAccount())?"":dataBean.getAccount());
        SharedUtils.setParam("officeId",TextUtils.isEmpty(dataBean.getOfficeId())?"":dataBean.getOfficeId());
        // The JPush alias is the user id, with sequence number 1.
        JPushInterface.setAlias(getApplicationContext(), 1, dataBean.getId());
    }

    //验证码发送结果
    @Override
    public void SecurityCodeSuccess(Object result) {
        // The result is cast to String, so UserVerify must deliver the response body as a String.
        UserVerifyEntity verifyEntity=GsonUtil.BeanFormToJson((String)result,UserVerifyEntity.class);
        if (verifyEntity.getResultState().equals("1")){
            ToastUtils.showToast("验证码已经发送",1);
        }else{
            ToastUtils.showToast(verifyEntity.getMsg(),1);
        }
    }

    @Override
    public void SecurityCodeFail(Object result) {
        // A String result is parsed as a server body and its msg is shown; anything else is
        // reported as a network error.
        if (result instanceof String){
            MessageCodeEntity codeEntity=GsonUtil.BeanFormToJson((String)result,MessageCodeEntity.class);
            ToastUtils.showToast(codeEntity.getMsg(),1);
        }else{
            ToastUtils.showToast("网络异常",1);
        }
    }

    //软键盘自动关闭
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, HideInputUtil decides from the focused view and the touch whether
        // to hide the keyboard. The event still goes to super, so touches work as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(),this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
