/*
 * Login screen that signs a user in by phone number or through QQ, WeChat or Alipay, and shows the
 * state of a verify application. Requests go through LoginModel, and their answers come back to
 * backData keyed by request code: 1 is verify status, 2 is the account check, 3 is third-party
 * login and 4 is the ShouQuan data that starts Alipay auth. A phone login runs CheckAccount, then
 * UserVerify.SecurityCode, then opens RegisterActivity from SecurityCodeSuccess. A third-party
 * login ends either in WriteUserInfo and MainActivity or in BindThreeServiceActivity. Session
 * values live in SharedUtils, and the static perType and verifyType carry state between clicks,
 * permission callbacks and resumes.
 */
package com.lanviren.lanviren.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.AuthTask;
import com.hyphenate.chat.EMClient;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.login.entity.ShouQuanChanshuENtity;
import com.lanviren.lanviren.activity.login.entity.ThreidLoginEntity;
import com.lanviren.lanviren.activity.login.entity.UserVerifyEntity;
import com.lanviren.lanviren.activity.login.entity.ValidPhoneEntity;
import com.lanviren.lanviren.activity.login.entity.VerifyInfoEntity;
import com.lanviren.lanviren.activity.login.model.LoginModel;
import com.lanviren.lanviren.activity.verify.VerifyInfoActivity;
import com.lanviren.lanviren.activity.verify.VerifyLoadingActivity;
import com.lanviren.lanviren.activity.verify.VerifySuccessActivity;
import com.lanviren.lanviren.activity.verify.entity.MessageCodeEntity;
import com.lanviren.lanviren.huanxin.HuanXin;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ActivityCollector;
import com.quadevan.libary.util.app.DoubleClickExitApp;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.util.verify.UserVerify;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, PermissionListener,UserVerify.SecurityCodeLisener {

    private Button submit;  //提交

    /**
     * Taken from the "flag" intent extra; the value "exit" makes initData finish the other
     * collected activities.
     */
    private String flag;

    private LoginModel model;

    private EditText user_account;

    /**
     * Records which click asked for location permission (1 phone submit, 2 QQ, 3 WeChat) so
     * permissionGranted can resume that action; being static, it is shared by every instance.
     */
    private static int perType = 1; //申请权限的类型

    private ImageView qq_login,weixin_login,zhifubao_login;

    /**
     * Location permissions checked before phone, QQ and WeChat login; the Alipay click does not
     * check them.
     */
    private String[] permis = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private UserVerify userVerify;

    private String userPhone; //手机账号

    private TextView user_apply;      //申请的状态

    /**
     * Set before each ThridLogin request and handed to BindThreeServiceActivity when the server
     * answers resultState "3".
     */
    private String thirdType,thirdId; //第三方登录的类型 第三方登录的ID

    private String verifyId;    //申请的ID

    /**
     * Static, so the value outlives a recreated activity; backData case 1 writes it and the
     * user_apply click reads it.
     */
    private static int verifyType = 0; //申请的状态  0 去申请 1 审核中  2 审核通过 3 重新申请

    /**
     * Read from the "tempPhone" key, which WriteUserInfo and SecurityCodeSuccess write, to prefill
     * the account field.
     */
    private String cachUserPhone; //保存的电话

    private RelativeLayout root_view;

    /**
     * Created on the UI thread, so the Alipay result that AliLogin posts from its worker thread is
     * handled on the UI thread; what 1 is the only case used.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    // Only resultStatus "9000" leads to parsing the result string and logging in;
                    // "4000" asks the user to install the Alipay client, and any other status
                    // shows the memo text.
                    if ("9000".equals(resultStatus)) {
                        String resultInfo = result.get("result");
                        // Takes the fourth '&'-separated field and keeps the part after its '=';
                        // for a result such as a=1&b=2&c=3&d=X the id becomes X.
                        String[] strSplit = resultInfo.split("&");
                        String[]  keyValue = strSplit[3].split("=");
                        LoginActivity.this.thirdId = keyValue[1];
                        if (TextUtils.isEmpty(LoginActivity.this.thirdId)){
                            ToastUtils.showToast("授权错误",100);
                        } else {
                            // The loading started here is stopped in backData case 3 or in
                            // backFail.
                            startLoading(false);
                            model.ThridLogin(3, "alipay", thirdId,"attorney");
                        }
                    } else {
                        if ("4000".equals(resultStatus)) {
                            ToastUtils.showToast("请安装支付宝客户端",100);
                        } else {
                            ToastUtils.showToast(result.get("memo"),100);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public int findViewByLayout() {
        // Passing 0, 0 turns off the transition animation; onDestroy does the same when leaving.
        overridePendingTransition(0, 0);
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        flag = getIntent().getStringExtra("flag");
        model = new LoginModel(this);
        cachUserPhone = (String) SharedUtils.getParam("tempPhone","");
        root_view = (RelativeLayout)findViewById(R.id.root_view);
        setStateColor(true);
        setImmerseLayout(root_view);
        setSwipeBackEnable(false);
        user_account = (EditText) findViewById(R.id.user_account);
        submit = (Button) findViewById(R.id.submit);
        qq_login = (ImageView)findViewById(R.id.qq_login);
        weixin_login = (ImageView)findViewById(R.id.weixin_login);
        zhifubao_login = (ImageView)findViewById(R.id.zhifubao_login);
        userVerify = new UserVerify(this);
        user_apply = (TextView)findViewById(R.id.user_apply);
        // Puts the cursor after the prefilled phone number so typing continues from its end.
        if (!TextUtils.isEmpty(cachUserPhone)) {
            user_account.setText(cachUserPhone);
            user_account.setSelection(cachUserPhone.length());
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        // Model answers arrive in backData or backFail, and UserVerify answers arrive in
        // SecurityCodeSuccess or SecurityCodeFail.
        model.setBackDataLisener(this);
        submit.setOnClickListener(this);
        qq_login.setOnClickListener(this);
        weixin_login.setOnClickListener(this);
        zhifubao_login.setOnClickListener(this);
        user_apply.setOnClickListener(this);
        userVerify.setSecurityCodeLisener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Log.v("map", "环信是否登陆="+ EMClient.getInstance().isLoggedInBefore());
        if (!TextUtils.isEmpty(flag)) {
            // Finishes each collected activity whose class name does not contain
            // "login.LoginActivity" after position 0; this screen's full name has a package
            // prefix, so the test keeps it open.
            if (flag.equals("exit")) {
                ArrayList<Activity> activities = ActivityCollector.getActivities();
                for (int i = 0; i < activities.size(); i++) {
                    String name = activities.get(i).getClass().getName();
                    if (!(name.indexOf("login.LoginActivity") > 0)){
                        activities.get(i).finish();
                    }
                }
            }
        }
        String token = (String)SharedUtils.getParam("token","");
        String account = (String)SharedUtils.getParam("account","");
        // With no stored token or account the user stays on this screen; with both stored, the
        // EMClient session decides between auto-login and clearing the cache.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(account)) {

        } else {
            if (!EMClient.getInstance().isLoggedInBefore()) {
                // A stored token without an earlier EMClient login is treated as stale: the cached
                // user is wiped and the verify status lookup below is skipped.
                CleanUserInfo();
                return;
            } else{
                // Auto-login opens MainActivity and sets the JPush alias again from the stored
                // user id.
                mystartActivity(MainActivity.class);
                String useId = (String) SharedUtils.getParam("id","");
                JPushInterface.setAlias(getApplicationContext(),1,useId);
                finish();
            }
        }
        // A missing verifyId reads as "-1", meaning no application (verifyType 0); otherwise
        // request code 1 fetches the status into backData.
        verifyId = (String)SharedUtils.getParam("verifyId","-1");
        if (verifyId.equals("-1")) {
            verifyType = 0;
        } else {
            model.getVerifyInfo(1,verifyId); //获取当前申请的状态
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads verifyId on every resume, so an id stored while another screen was on top is
        // picked up.
        verifyId = (String)SharedUtils.getParam("verifyId","-1");
        if (verifyId.equals("-1")) {
            verifyType = 0;
        } else {
            model.getVerifyInfo(1,verifyId);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.qq_login:
                // perType is set before the permission check so that, if a request has to be made,
                // permissionGranted resumes QQ login.
                perType = 2;
                if (PermissionsUtil.hasPermission(this,permis)) QQLogin();
                else PermissionsUtil.requestPermission(this,this,permis);
                break;
            case R.id.submit:
                perType = 1;
                userPhone = getInputValue();
                // getInputValue has already shown a toast when it returns null.
                if (userPhone == null) return;
                // Request code 2 asks whether the phone is registered; the answer arrives in
                // backData case 2.
                if (PermissionsUtil.hasPermission(this,permis)) model.CheckAccount(2,userPhone);
                else PermissionsUtil.requestPermission(this,this,permis);
                break;
            case R.id.user_apply:
                // verifyType 0 and 3 both open VerifyInfoActivity, and each branch passes the
                // current verifyId under "id"; a value outside 0 to 3 does nothing.
                if (verifyType == 0){ //去申请
                    Bundle bundle = new Bundle();
                    bundle.putString("id",verifyId);
                    mystartActivity(VerifyInfoActivity.class,bundle);
                } else if (verifyType == 1){ //去审核页面
                    Bundle bundle = new Bundle();
                    bundle.putString("id",verifyId);
                    mystartActivity(VerifyLoadingActivity.class,bundle);
                } else if (verifyType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",verifyId);
                    mystartActivity(VerifySuccessActivity.class,bundle);
                } else if (verifyType == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",verifyId);
                    mystartActivity(VerifyInfoActivity.class,bundle);
                }
                break;
            case R.id.weixin_login:
                perType = 3;
                if (PermissionsUtil.hasPermission(this,permis))  weChatLogin();
                else PermissionsUtil.requestPermission(this,this,permis);
                break;
            case R.id.zhifubao_login:
                // Alipay login skips the permission check; request code 4 fetches the auth info
                // that AliLogin hands to AuthTask.
                startLoading(false);
                model.ShouQuan(4);
                break;
        }
    }

    /**
     * Returns the trimmed phone text, or returns null after a toast when the text is empty or
     * fails UserVerify.VerifyAccount.
     */
    private String getInputValue()
    {
        String input = user_account.getText().toString().trim();
        if (TextUtils.isEmpty(input))
        {
            ToastUtils.showToast("手机号不能为空",1);
            return null;
        }
        boolean verifyAccount = userVerify.VerifyAccount(input);
        if (!verifyAccount) {
            ToastUtils.showToast("手机号格式有误",1);
            return null;
        }
        return input;
    }

    @Override
    public void backData(String result, int request_code) {
        switch (request_code) {
            case 1: {
                VerifyInfoEntity verifyInfoEntity = GsonUtil.BeanFormToJson(result, VerifyInfoEntity.class);
                if (verifyInfoEntity.getResultState().equals("1")){
                    if (verifyInfoEntity.getData().getAuth()!=null){
                        // Auth states 0, 1 and 2 map to verifyType 1, 2 and 3; a null auth also
                        // gives 3, and any other state leaves verifyType unchanged.
                        if (verifyInfoEntity.getData().getAuth().getState() == 0) {
                            //待审核
                            verifyType = 1;
                        } else if (verifyInfoEntity.getData().getAuth().getState() == 1) {
                            //已经审核成功
                            verifyType = 2;
                        } else if (verifyInfoEntity.getData().getAuth().getState() == 2) {
                            //被拒绝 重新申请
                            verifyType = 3;
                        }
                    } else {
                        verifyType = 3;
                    }
                } else ToastUtils.showToast(verifyInfoEntity.getMsg(),1);
            }
            break;
            case 2: {
                Log.v("map", "登录验证="+result);
                ValidPhoneEntity validPhoneEntity = GsonUtil.BeanFormToJson(result, ValidPhoneEntity.class);
                if (validPhoneEntity.getResultState().equals("1")){
                    // isExist "0" stops with a not-registered toast; any other value goes on to
                    // request a security code.
                    if (validPhoneEntity.getData().getIsExist().equals("0")){
                        ToastUtils.showToast("你还没有注册请先注册账号",1);
                    } else {

                        // Re-reads and re-validates the field instead of using userPhone; a null
                        // result ends the flow with the toast from getInputValue.
                        String inputValue = getInputValue();
                        if (inputValue != null){
                            startLoading(false,false);
                            // The answer comes back through SecurityCodeSuccess or
                            // SecurityCodeFail, and both stop the loading started just above.
                            userVerify.SecurityCode("http://203.0.113.10:8088/attorney/app/user/getCurSysTimestamp.app",
                                     "http://203.0.113.10:8088/attorney/app/user/member/getMsgCode2.app",
                                     inputValue,
                                    "attorney",
                                    null,
                                    "attorneyLogin");
                        }
                    }
                } else {
                    ToastUtils.showToast(validPhoneEntity.getMsg(),1);
                }
            }
            break;
            case 3: {
                // Every ThridLogin request was preceded by startLoading, so each answer stops it
                // first.
                stopLoading();
                ThreidLoginEntity threidLoginEntity = GsonUtil.BeanFormToJson(result, ThreidLoginEntity.class);
                if (threidLoginEntity.getResultState().equals("1")){
                    WriteUserInfo(threidLoginEntity.getData());
                    HuanXin.Loagin(threidLoginEntity.getData().getAccount(),threidLoginEntity.getData().getAccount());
                    mystartActivity(MainActivity.class);
                    finish();
                } else if (threidLoginEntity.getResultState().equals("3")) {
                    //绑定账号
                    Bundle bundle = new Bundle();
                    bundle.putString("thirdType",thirdType);
                    bundle.putString("thirdId",thirdId);
                    bundle.putString("type","login");
                    mystartActivity(BindThreeServiceActivity.class,bundle);
                } else {
                    ToastUtils.showToast(threidLoginEntity.getMsg(),1);
                }
            }
            break;
            case 4: {
                stopLoading();
                ShouQuanChanshuENtity shouQuanChanshuENtity = GsonUtil.BeanFormToJson(result, ShouQuanChanshuENtity.class);
                if (shouQuanChanshuENtity.getResultState().equals("1")){
                    // The auth info string goes to AliLogin, which runs AuthTask on a separate
                    // thread.
                    AliLogin(shouQuanChanshuENtity.getData().getAuthInfo());
                } else ToastUtils.showToast(shouQuanChanshuENtity.getMsg(),1);
            }
            break;
        }
    }


    @Override
    public void backFail(IOException e, int request_code) {
        // Only codes 3 and 4 stop loading here, because those requests are the ones sent after
        // startLoading; request 2 starts its loading only once a reply has arrived.
        ToastUtils.showToast("网络异常",1);
        if (request_code == 3) stopLoading();
        else if (request_code == 4) stopLoading();
    }

    @Override
    public void permissionGranted(@NonNull String[] permission) {
        // Resumes the action of the last click: perType 1 reads and checks the phone field again,
        // 2 starts QQ login and 3 starts WeChat login.
        if (perType == 1) {
            String inputValue = getInputValue();
            if (inputValue == null) return;
            model.CheckAccount(2,inputValue);
        }else if (perType == 2) QQLogin();
        else if (perType == 3) weChatLogin();
    }

    @Override
    public void permissionDenied(@NonNull String[] permission) {
        ToastUtils.showToast("没有权限执行后续操作",1);
    }

    /**
     * Stores each field, with null or empty replaced by "", under the keys that initData and
     * CleanUserInfo use; tempPhone copies the account so the next start prefills it, and the JPush
     * alias is set from the id. Returns at once on null data.
     */
    private void WriteUserInfo(ThreidLoginEntity.DataBean userInfo) {
        if (userInfo == null) return;
        SharedUtils.setParam("vipName",TextUtils.isEmpty(userInfo.getVipName())?"":userInfo.getVipName());
        SharedUtils.setParam("headImg",TextUtils.isEmpty(userInfo.getHeadImg())?"":userInfo.getHeadImg());
        SharedUtils.setParam("nickname",TextUtils.isEmpty(userInfo.getNickname())?"":userInfo.getNickname());
        SharedUtils.setParam("id",TextUtils.isEmpty(userInfo.getId())?"":userInfo.getId());
        SharedUtils.setParam("token",TextUtils.isEmpty(userInfo.getToken())?"":userInfo.getToken());
        SharedUtils.setParam("officeUserId",TextUtils.isEmpty(userInfo.getOfficeUserId())?"":userInfo.getOfficeUserId());
        SharedUtils.setParam("account", TextUtils.isEmpty(userInfo.getAccount())?"":userInfo.getAccount());
        SharedUtils.setParam("tempPhone",TextUtils.isEmpty(userInfo.getAccount())?"":userInfo.getAccount());
        SharedUtils.setParam("officeId", TextUtils.isEmpty(userInfo.getOfficeId())?"":userInfo.getOfficeId());
        JPushInterface.setAlias(getApplicationContext(),1,userInfo.getId());
    }

    /**
     * 清除登录缓存
     */
    public static void CleanUserInfo(){
        // Resets the same nine keys that WriteUserInfo writes; once token and account are empty,
        // initData no longer auto-logs in.
        SharedUtils.setParam("vipName","");
        SharedUtils.setParam("headImg","");
        SharedUtils.setParam("nickname","");
        SharedUtils.setParam("id","");
        SharedUtils.setParam("token","");
        SharedUtils.setParam("officeUserId","");
        SharedUtils.setParam("account","");
        SharedUtils.setParam("tempPhone","");
        SharedUtils.setParam("officeId","");
    }

    /**
     * QQ登录
     */
    private void QQLogin(){
        // thirdType is set first because backData case 3 may pass it to BindThreeServiceActivity.
        thirdType = "qq";
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        // A saved authorization is removed so that authorize starts without the cached account.
        if(platform.isAuthValid()){
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The id check, the loading UI and the model call run on the UI thread through
                // runOnUiThread; an empty user id ends the flow without a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(platform.getDb().getUserId())) return;
                        startLoading(false);
                        thirdId = platform.getDb().getUserId();
                        model.ThridLogin(3,"qq",platform.getDb().getUserId(),"attorney");
                    }
                });

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                stopLoading();
                throwable.printStackTrace();
                ToastUtils.showToast("授权错误",100);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                stopLoading();
                ToastUtils.showToast("取消授权",100);
            }
        });
        platform.SSOSetting(false);
        platform.authorize();
    }

    /**
     * 微信登录
     */
    private void weChatLogin(){
        // Same flow as QQLogin on the WeChat platform, with "wechat" as thirdType and as the login
        // type.
        thirdType = "wechat";
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        if(platform.isAuthValid()){//如果授权就删除授权信息
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(platform.getDb().getUserId())) return;
                        startLoading(false);
                        thirdId = platform.getDb().getUserId();
                        model.ThridLogin(3,"wechat",platform.getDb().getUserId(),"attorney");
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                stopLoading();
                throwable.printStackTrace();
                ToastUtils.showToast("授权错误",100);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                stopLoading();
                ToastUtils.showToast("取消授权",100);
            }
        });
        platform.SSOSetting(false);
        platform.authorize();
    }

    /**
     * authV2 blocks, so it runs on a new thread, and its result map goes to mHandler as what 1 for
     * parsing on the UI thread.
     */
    private void AliLogin(final String parment){
        thirdType = "alipay";
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(LoginActivity.this);
                Map<String, String> result = authTask.authV2(parment, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each press, hides the soft keyboard when HideInputUtil.isShouldHideInput returns true
        // for the focused view; the event is always passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(),this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DoubleClickExitApp.ExitApp(this); //双击退出
    }

    /**
     * 获取验证码成功
     */
    @Override
    public void SecurityCodeSuccess(Object result) {
        // Opens RegisterActivity with userPhone and saves it as tempPhone so that this screen
        // prefills it next time.
        stopLoading();
        UserVerifyEntity userVerifyEntity = GsonUtil.BeanFormToJson((String) result, UserVerifyEntity.class);
        if (userVerifyEntity.getResultState().equals("1")){
            ToastUtils.showToast("验证码已经发送",1);
            Bundle bundle = new Bundle();
            bundle.putString("userPhone",userPhone);
            mystartActivity(RegisterActivity.class,bundle);
            SharedUtils.setParam("tempPhone",userPhone);
        } else {
            ToastUtils.showToast(userVerifyEntity.getMsg(),1);
        }
    }

    /**
     * 获取验证码失败
     */
    @Override
    public void SecurityCodeFail(Object result) {
        stopLoading();
        // A String result is parsed for the server's msg; anything else is reported as a network
        // error.
        if (result instanceof String) {
            ToastUtils.showToast(GsonUtil.BeanFormToJson((String)result, MessageCodeEntity.class).getMsg(),1);
        } else ToastUtils.showToast("网络异常",1);
    }

}
