/*
 * Edits one name: the screen opens with the name from the Intent already filled in and the
 * keyboard raised, and submits the trimmed text together with the Intent's id as request 1. On a
 * response with state "1" it returns result code 100 and closes; any other state shows the server
 * message and the screen stays open. Network failures stop the loading indicator and show a toast.
 */
package com.lanviren.lanviren.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.home.model.HomeModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SetingsUserNameActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private EditText et_username;
    private String userName;
    private HomeModel model;
    /**
     * Taken from the Intent and sent unchanged with the new name; this screen never reads or
     * alters it.
     */
    private String id;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_setings_user_name;
    }

    @Override
    public void initView() {
        super.initView();
        model=new HomeModel(this);
        Intent intent=getIntent();
        userName=intent.getStringExtra("userName");
        id=intent.getStringExtra("id");
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("设置好友");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("确定");
        setStateColor(true);
        et_username = (EditText) findViewById(R.id.et_username);
        setImmerseLayout(title_bar.layout_title);
        // The field is prefilled only when a name was passed in; otherwise it starts empty.
        if (!TextUtils.isEmpty(userName)) {
            et_username.setText(userName);
            et_username.setSelection(et_username.getText().toString().length());
        }
        et_username.setSelection(et_username.getText().toString().length()); //将光标移至文字末尾
        //打开软键盘
        et_username.requestFocus();
        // The keyboard is requested 100 ms later on the Timer's own thread, after requestFocus
        // above, rather than while the layout is still being set up.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        et_username.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(et_username, 0);
                // The one task is done: the timer's thread ends.
                timer.cancel();
            }
        }, 100);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        model.setBackDataLisener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
        }
    }

    private void getInputValue() {
        // Trimming means a name of only spaces, such as "  ", becomes empty and is rejected here
        // without a request being sent.
        String username = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast("昵称不能为空", 1);
            return;
        }
        // Request code 1 is the only code backData handles, so it must match the check there.
        model.ModifyUserName2(1, id, username);
        startLoading(true);

    }

    @Override
    public void backData(String json, int requestCode) {
        // Responses with any other request code are ignored and do not stop loading.
        if (requestCode == 1) {
            stopLoading();
            Entity entity = GsonUtil.BeanFormToJson(json, Entity.class);
            if (entity.getResultState().equals("1")) {
                ToastUtils.showToast("修改成功", 1);
                // Result code 100 lets the opening screen tell a saved change apart from a plain
                // back press.
                setResult(100);
                finish();
            } else {
                ToastUtils.showToast(entity.getMsg(), 1);
            }
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), SetingsUserNameActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
