/*
 * Lets the user change their password after confirming an SMS code. The phone number is read from
 * the cached account value and only displayed. Tapping the code button asks UserVerify to request
 * a code and starts the MsgCodeUtil countdown. Submit checks the form and sends it through
 * ModifyPwdModel. Results come back through three listener interfaces: MsgCodeUtil's start/end
 * restyle the code button, UserVerify's success/fail callbacks report the code request, and
 * backData/backFail report the model request by request code.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.login.entity.UserVerifyEntity;
import com.lanviren.lanviren.activity.my.entity.ModifyPwdEntity;
import com.lanviren.lanviren.activity.my.model.ModifyPwdModel;
import com.lanviren.lanviren.activity.verify.entity.MessageCodeEntity;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.MsgCodeUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.verify.UserVerify;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.HashMap;

/**
 * Acts as its own click handler, countdown listener, model result listener and code-request
 * listener, so all of these callbacks land on this one instance.
 */
public class BackgrounPasswordActivity extends BaseActivity implements View.OnClickListener, MsgCodeUtil.MsgCodeStatusLisener, BaseModel.BackDataLisener<String>, UserVerify.SecurityCodeLisener {

    private BaseTitleBar title_bar;
    private TextView verify_code;
    private MsgCodeUtil msgCodeUtil;
    private EditText et_code, et_pwd1, et_pwd2;
    /**
     * A TextView rather than an input field, so the user cannot edit the number; both the code
     * request and the submit read the phone from here.
     */
    private TextView et_phone;
    private Button submit;
    private ModifyPwdModel model;
    /**
     * Taken from the launching intent; if the caller omits the extra, it stays null and is still
     * passed to both the code request and the modify request.
     */
    private String userId;
    private UserVerify userVerify;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_backgroun_password;
    }

    @Override
    public void initView() {
        super.initView();
        userId = getIntent().getStringExtra("userId");
        model = new ModifyPwdModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("后台密码");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);

        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        verify_code = (TextView) findViewById(R.id.verify_code);
        // The countdown is bound to the same view the user taps, so its start/end callbacks
        // restyle that button.
        msgCodeUtil = new MsgCodeUtil(verify_code);
        submit = (Button) findViewById(R.id.submit);
        et_phone = (TextView) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        userVerify = new UserVerify(this);
        // Falls back to an empty string when no account is cached; both click paths then stop at
        // their empty-phone check.
        String param = (String) SharedUtils.getParam("account", "");
        et_phone.setText(param);
    }

    @Override
    public void addListener() {
        super.addListener();
        // Every object registered here is created in initView, so this must run after initView or
        // these calls fail on null fields.
        userVerify.setSecurityCodeLisener(this);
        model.setBackDataLisener(this);
        msgCodeUtil.setMsgCodeStatusLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        verify_code.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;

            case R.id.verify_code:
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("手机号不能为空", 1);
                    return;
                }
                // UserVerify gets two endpoints (a timestamp lookup and the code request) plus the
                // phone, userId and two fixed tags; the countdown below starts right away, without
                // waiting for SecurityCodeSuccess or SecurityCodeFail.
                userVerify.SecurityCode("http://203.0.113.10:8088/attorney/app/user/getCurSysTimestamp.app",
                        "http://203.0.113.10:8088/attorney/app/user/member/getMsgCode2.app",
                        phone, "attorney", userId, "password");
                msgCodeUtil.startTime();
                break;
            case R.id.submit:
                getInputValue();
                break;
        }
    }

    @Override
    public void start() {
        // Countdown start: transparent background and black text on the code button.
        verify_code.setBackgroundColor(Color.parseColor("#00ffffff"));
        verify_code.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void end() {
        // Countdown end: restores the drawable background and white text.
        verify_code.setBackgroundResource(R.drawable.app_button_bg);
        verify_code.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void backData(String backData, int requestCode) {
        // Request code 1 matches the modifyPwd call in getInputValue; only that branch hides the
        // loading indicator.
        switch (requestCode) {
            case 1:
                //后台密码
                stopLoading();
                ModifyPwdEntity pwdEntity = GsonUtil.BeanFormToJson(backData, ModifyPwdEntity.class);
                // A resultState of "1" counts as success; any other value shows the server's
                // message and keeps the screen open.
                if (pwdEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("密码修改成功", 1);
                    finish();
                } else {
                    ToastUtils.showToast(pwdEntity.getMsg(), 1);
                }
                break;
            case 2:
                //获取验证码
                MessageCodeEntity codeEntity = GsonUtil.BeanFormToJson(backData, MessageCodeEntity.class);
                if (codeEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("验证码发送成功" + codeEntity.getData(), 1);
                } else {
                    ToastUtils.showToast(codeEntity.getMsg(), 1);
                }
                break;
        }

    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Runs for any request code, so a failed code request also hides the loading indicator.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * Checks run in order (phone, code, first password, second password, match), and the first
     * failure shows a toast and returns. All values are trimmed, so "abc" and "abc " count as
     * equal and "abc" is sent.
     */
    private void getInputValue() {
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String pwd1 = et_pwd1.getText().toString().trim();
        String pwd2 = et_pwd2.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("验证码不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(pwd1)) {
            ToastUtils.showToast("密码不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToast("密码不能为空", 1);
            return;
        } else if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast("两次密码不相同", 1);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        // pwd2 equals pwd1 at this point, so sending either gives the same value.
        map.put("password", pwd2);
        map.put("userId", userId);
        model.modifyPwd(1, map);
        // The loader is hidden again in backData request 1 or in backFail.
        startLoading(false);
    }

    @Override
    public void SecurityCodeSuccess(Object obj) {
        // The callback object is cast to String before parsing, so UserVerify must deliver the raw
        // response text here.
        UserVerifyEntity verifyEntity = GsonUtil.BeanFormToJson((String) obj, UserVerifyEntity.class);
        if (verifyEntity.getResultState().equals("1")) {
            ToastUtils.showToast("验证码已经发送", 1);
        } else {
            ToastUtils.showToast(verifyEntity.getMsg(), 1);
        }
    }

    @Override
    public void SecurityCodeFail(Object errorMessage) {
        // A String payload is treated as a server error body and its message is shown; any other
        // payload is reported as a network error.
        if (errorMessage instanceof String) {
            MessageCodeEntity codeEntity = GsonUtil.BeanFormToJson((String) errorMessage, MessageCodeEntity.class);
            ToastUtils.showToast(codeEntity.getMsg(), 1);
        } else {
            ToastUtils.showToast("网络异常", 1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // On each press, HideInputUtil decides from the focused view and the touch whether to
            // close the keyboard; the event is still passed to super so taps reach their views.
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
