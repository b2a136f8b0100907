/*
 * Shows which third-party accounts (Alipay, WeChat, QQ) are bound to the signed-in account, and
 * binds the ones that are not. initData asks MyModel for the bind status as task 1. backData turns
 * that reply into three status flags and row labels, and onClick uses the flags to start
 * authorization only for unbound platforms. WeChat and QQ authorize through ShareSDK. Alipay first
 * fetches an auth string from the server (task 2), then runs AuthTask on a worker thread whose
 * result returns through mHandler. Each path that gets a third-party user id ends in
 * model.bindLogin as task 10, and a successful bind requests the status again so the rows update.
 */
package com.lanviren.lanviren.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alipay.sdk.app.AuthTask;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.login.entity.ShouQuanChanshuENtity;
import com.lanviren.lanviren.activity.my.entity.BindStatusEntity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * MyModel delivers every server reply to backData or backFail through this interface, and the
 * integer task code given with each request tells the replies apart.
 */
public class ThreeBindActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private ImageView img_tag1, img_tag2, img_tag3;
    private BaseTitleBar title_bar;
    private RelativeLayout re_zhifubao, re_weixin, re_qq;
    private MyModel model;
    /**
     * Set only by a bind status reply in backData (task 1 or 4). Until the first reply arrives all
     * three are false, so tapping any row before then shows the already-bound toast instead of
     * starting authorization.
     */
    private boolean wechatstatus, qqstatus, alistatus;//true未绑定
    /**
     * Written by weChatLogin, QQLogin or AliLogin just before authorization starts, and read later
     * by the callback that builds the bind request. It therefore names whichever platform was
     * started last.
     */
    private String thirdType;
    /**
     * Holds the user id returned by the last completed authorization, whether from ShareSDK or
     * parsed from the Alipay result. It is sent as "thirdId" in the bind request.
     */
    private String thirdId;
    private String phone;
    private TextView tv_ali, tv_wechat, tv_qq;

    @Override
    public void initView() {
        super.initView();
        model = new MyModel(this);
        img_tag1 = (ImageView) findViewById(R.id.img_tag1);
        img_tag2 = (ImageView) findViewById(R.id.img_tag2);
        img_tag3 = (ImageView) findViewById(R.id.img_tag3);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        tv_ali = (TextView) findViewById(R.id.tv_ali);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_qq = (TextView) findViewById(R.id.tv_qq);

        title_bar.setTitle("三方绑定");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        re_zhifubao = (RelativeLayout) findViewById(R.id.re_zhifubao);
        re_weixin = (RelativeLayout) findViewById(R.id.re_weixin);
        re_qq = (RelativeLayout) findViewById(R.id.re_qq);
        // Read once from the "account" preference, defaulting to an empty string, and sent as
        // "phone" in every bind request.
        phone = (String) SharedUtils.getParam("account", "");

    }

    @Override
    public void initData() {
        super.initData();
        // The loading view shown here is hidden by the task 1 branch of backData, or by backFail
        // if the request fails.
        startLoading(true);
        model.BindStatus(1);
    }

    @Override
    public void addListener() {
        super.addListener();
        // The model's replies only reach backData and backFail once this listener is set.
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        re_zhifubao.setOnClickListener(this);
        re_weixin.setOnClickListener(this);
        re_qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_title_left:
                finish();
                break;
            case R.id.re_weixin:
                // true means the account is not yet bound on WeChat, so authorization starts.
                // Otherwise the user is told the account is already bound.
                if (wechatstatus) {
                    weChatLogin();
                } else {
                    ToastUtils.showToast("当前账号已经绑定", Toast.LENGTH_LONG);
                }

                break;
            case R.id.re_qq:
                if (qqstatus) {
                    QQLogin();
                } else {
                    ToastUtils.showToast("当前账号已经绑定", Toast.LENGTH_LONG);
                }
                break;
            case R.id.re_zhifubao:
                if (alistatus) {
                    // Alipay needs an auth string from the server before its SDK can be called.
                    // The task 2 reply hands that string to AliLogin, which continues the flow.
                    startLoading(false);
                    model.ShouQuan(2);
                } else {
                    ToastUtils.showToast("当前账号已经绑定", Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * Any stored QQ authorization is removed first, so authorize() asks the user again and
     * onComplete receives a fresh user id. onComplete posts its work to the UI thread because
     * startLoading touches views. It then sends phone, thirdType, the QQ user id and userType
     * "attorney" to bindLogin as task 10. Errors and cancels only hide loading and show a toast.
     */
    private void QQLogin() {
        thirdType = "qq";
        final Platform plat = ShareSDK.getPlatform(QQ.NAME);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }

        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                stopLoading();
                arg2.printStackTrace();
                ToastUtils.showToast("授权错误", 100);
            }

            @Override
            public void onComplete(final Platform arg0, int arg1, HashMap<String, Object> arg2) {
                ThreeBindActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdId = arg0.getDb().getUserId();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phone", phone);
                        map.put("thirdType", thirdType);
                        map.put("thirdId", thirdId);
                        map.put("userType", "attorney");
                        startLoading(false);
                        model.bindLogin(10, map);
                    }
                });
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                stopLoading();
                ToastUtils.showToast("取消授权", 100);
            }
        });
        plat.SSOSetting(false);
        plat.authorize();
    }

    /**
     * Follows the same steps as QQLogin for the WeChat platform: it clears any old authorization,
     * authorizes, and on completion sends the same four-field map to bindLogin as task 10.
     */
    private void weChatLogin() {
        thirdType = "wechat";
        final Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }

        plat.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                stopLoading();
                arg2.printStackTrace();
                ToastUtils.showToast("授权错误", 100);
            }

            @Override
            public void onComplete(final Platform arg0, int arg1, HashMap<String, Object> arg2) {
                ThreeBindActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thirdId = arg0.getDb().getUserId();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phone", phone);
                        map.put("thirdType", thirdType);
                        map.put("thirdId", thirdId);
                        map.put("userType", "attorney");
                        startLoading(false);
                        model.bindLogin(10, map);
                    }
                });
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                stopLoading();
                ToastUtils.showToast("取消授权", 100);
            }
        });
        plat.SSOSetting(false);
        plat.authorize();
    }


    @Override
    public void backData(String data, int taskCode) {
        switch (taskCode) {
            case 1:
                stopLoading();
                BindStatusEntity entity1 = GsonUtil.BeanFormToJson(data, BindStatusEntity.class);
                if (entity1.getResultState().equals("1")) {
                    // For each platform, "0" means unbound. The flag becomes true, the label reads
                    // "not bound" in dark text and the row's tag image is shown. Any other value
                    // marks the platform bound, with a grey label and the tag hidden. Example: qq
                    // "0", alipay "1", wechat "0" leaves only the Alipay row rejecting taps.
                    if (entity1.getData().getQq().equals("0")) {
                        qqstatus = true;
                        tv_qq.setText("未绑定");
                        tv_qq.setTextColor(Color.parseColor("#363636"));
                        img_tag3.setVisibility(View.VISIBLE);
                    } else {
                        qqstatus = false;
                        tv_qq.setText("已绑定");
                        tv_qq.setTextColor(Color.parseColor("#ff999999"));
                        img_tag3.setVisibility(View.GONE);
                    }

                    if (entity1.getData().getAlipay().equals("0")) {
                        alistatus = true;
                        tv_ali.setText("未绑定");
                        tv_ali.setTextColor(Color.parseColor("#363636"));
                        img_tag1.setVisibility(View.VISIBLE);
                    } else {
                        alistatus = false;
                        tv_ali.setText("已绑定");
                        tv_ali.setTextColor(Color.parseColor("#ff999999"));
                        img_tag1.setVisibility(View.GONE);
                    }

                    if (entity1.getData().getWechat().equals("0")) {
                        wechatstatus = true;
                        tv_wechat.setText("未绑定");
                        tv_wechat.setTextColor(Color.parseColor("#363636"));
                        img_tag2.setVisibility(View.VISIBLE);
                    } else {
                        wechatstatus = false;
                        tv_wechat.setText("已绑定");
                        tv_wechat.setTextColor(Color.parseColor("#ff999999"));
                        img_tag2.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(entity1.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                ShouQuanChanshuENtity entity = GsonUtil.BeanFormToJson(data, ShouQuanChanshuENtity.class);
                if (entity.getResultState().equals("1")) {
                    // The server's auth string is passed unchanged to the Alipay SDK call inside
                    // AliLogin.
                    AliLogin(entity.getData().getAuthInfo());
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 10:
                stopLoading();
                Entity entity10 = GsonUtil.BeanFormToJson(data, Entity.class);
                if (entity10.getResultState().equals("1")) {
                    ToastUtils.showToast("绑定成功", Toast.LENGTH_LONG);
                    // Requests the status again as task 1, so the branch above redraws all three
                    // rows and the newly bound platform stops accepting taps.
                    model.BindStatus(1);
                } else {
                    ToastUtils.showToast(entity10.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4:
                stopLoading();
                // Task 4 comes from onActivityResult. Its handling matches task 1 exactly, so a
                // change to one branch needs the same change in the other.
                BindStatusEntity entity4 = GsonUtil.BeanFormToJson(data, BindStatusEntity.class);
                if (entity4.getResultState().equals("1")) {
                    if (entity4.getData().getQq().equals("0")) {
                        qqstatus = true;
                        tv_qq.setText("未绑定");
                        tv_qq.setTextColor(Color.parseColor("#363636"));
                        img_tag3.setVisibility(View.VISIBLE);
                    } else {
                        qqstatus = false;
                        tv_qq.setText("已绑定");
                        tv_qq.setTextColor(Color.parseColor("#ff999999"));
                        img_tag3.setVisibility(View.GONE);
                    }

                    if (entity4.getData().getAlipay().equals("0")) {
                        alistatus = true;
                        tv_ali.setText("未绑定");
                        tv_ali.setTextColor(Color.parseColor("#363636"));
                        img_tag1.setVisibility(View.VISIBLE);
                    } else {
                        alistatus = false;
                        tv_ali.setText("已绑定");
                        tv_ali.setTextColor(Color.parseColor("#ff999999"));
                        img_tag1.setVisibility(View.GONE);
                    }

                    if (entity4.getData().getWechat().equals("0")) {
                        wechatstatus = true;
                        tv_wechat.setText("未绑定");
                        tv_wechat.setTextColor(Color.parseColor("#363636"));
                        img_tag2.setVisibility(View.VISIBLE);
                    } else {
                        wechatstatus = false;
                        tv_wechat.setText("已绑定");
                        tv_wechat.setTextColor(Color.parseColor("#ff999999"));
                        img_tag2.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(entity4.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int taskCode) {
        // Any failed task, whether status, auth string or bind, ends here. It hides loading and
        // leaves the flags and labels as they were.
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }

    /**
     * authV2 blocks while the Alipay flow runs, so it runs on a new thread. Its result map is sent
     * to mHandler with what = 1, which brings the parsing and the bind request back to the main
     * thread.
     */
    private void AliLogin(final String authInfo) {
        thirdType = "alipay";

        /** 构造Runnable对象 */

        Runnable authRunnable = new Runnable() {

            @Override

            public void run() {

                // 构造AuthTask 对象

                AuthTask authTask = new AuthTask(ThreeBindActivity.this);

                // 调用授权接口，获取授权结果

                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();

                msg.what = 1;

                msg.obj = result;

                mHandler.sendMessage(msg);

            }

        };

        Thread authThread = new Thread(authRunnable);

        authThread.start();
    }

    /**
     * Created during activity construction, so it handles messages on the main thread. Only what =
     * 1, sent by AliLogin, is acted on.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case 1: {

                    Map<String, String> result = (Map<String, String>) msg.obj;

                    String resultStatus = result.get("resultStatus");

                    // Only "9000" is treated as success. The "result" string is split on "&", the
                    // fourth field (index 3) is split on "=", and its value becomes thirdId.
                    // Example: "p=1&q=2&r=3&s=xyz" gives split[3] = "s=xyz" and thirdId = "xyz".
                    // That id is then bound as task 10, like the ShareSDK paths.
                    if (TextUtils.equals(resultStatus, "9000")) {

                        String authResult = result.get("result");
                        String[] split = authResult.split("&");
                        String[] split1 = split[3].split("=");
                        thirdId = split1[1];
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phone", phone);
                        map.put("thirdType", thirdType);
                        map.put("thirdId", thirdId);
                        map.put("userType", "attorney");
                        startLoading(false);
                        model.bindLogin(10, map);

                        // 授权成功
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能授权失败
                        if (TextUtils.equals(resultStatus, "4000")) {
                            // Status "4000" asks the user to install the Alipay client. Any other
                            // non-success status shows the memo text from the result map.
                            ToastUtils.showToast("请安装支付宝客户端", 100);

                        } else {
                            ToastUtils.showToast(result.get("memo"), 100);

                        }
                    }
                    break;

                }

            }

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair refreshes the bind status, sent as task 4, after
        // the launched activity returns.
        if (requestCode == 122 && resultCode == 122) {
            model.BindStatus(4);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_three_bind;
    }
}
