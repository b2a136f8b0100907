/*
 * Lets the user send a friend request with a required remark and a chosen friend group, then
 * closes on success. initView reads the peer's account, userId and username from the intent,
 * pre-fills the remark with the username and raises the keyboard after a short delay. initData
 * asks for the group list (tag 1), and backData selects the group named "默认分组" by default. Tapping
 * the group row opens XuanZheFenZhuActivity, whose result replaces the group. Submit sends the
 * request (tag 2), and on success also sends a friend request through HuanXin using the account.
 */
package com.lanviren.lanviren.activity.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.exceptions.HyphenateException;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.book.entity.HaoYouListEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.lanviren.lanviren.huanxin.HuanXin;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;

    private RelativeLayout re_fenzhu;

    private TextView tv_group_name, submit;

    private EditText et_beizhu;

    private BookModel model;

    /**
     * account is only used for the HuanXin request, userId only for the server request, username
     * only to pre-fill the remark, and groupId is set by the group list or by the picker result.
     */
    private String account, userId, groupId, username;

    @Override
    public void initView() {
        super.initView();
        model = new BookModel(this);

        account = getIntent().getStringExtra("account");
        userId = getIntent().getStringExtra("userId");
        username = getIntent().getStringExtra("username");

        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("添加好友");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        re_fenzhu = findViewById(R.id.re_fenzhu);
        tv_group_name = findViewById(R.id.tv_group_name);
        submit = findViewById(R.id.submit);
        et_beizhu = findViewById(R.id.et_beizhu);

        et_beizhu.requestFocus();
        if (!TextUtils.isEmpty(username)) {
            et_beizhu.setText(username);
            // Puts the caret after the pre-filled name so typing appends to it.
            et_beizhu.setSelection(et_beizhu.getText().toString().length());
        }

        /**让软键盘延时弹出**/
        Timer timer = new Timer();
        // The task runs once, 200 ms later, on the Timer's own thread rather than straight away in
        // initView.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_beizhu.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_beizhu, 0);
            }
        }, 200);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        re_fenzhu.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Tag 1 routes the reply to the group-list branch of backData; the second argument is
        // passed on to BookModel unchanged.
        model.getHaoYouList(1, "0");
        startLoading(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.re_fenzhu:
                String gropName = tv_group_name.getText().toString().trim();

                Bundle b = new Bundle();
                // Hands the current group name to the picker, or "--" when the label is still
                // empty.
                b.putString("gropName", TextUtils.isEmpty(gropName) ? "--" : gropName);

                mystartActivityForResult(XuanZheFenZhuActivity.class, b, 100);
                break;
            case R.id.submit:
                String beizhu = et_beizhu.getText().toString().trim();

                // A remark that is empty after trimming blocks the request and only shows a toast.
                if (TextUtils.isEmpty(beizhu)) {
                    ToastUtils.showToast("备注不能为空", 1);
                    return;
                }

                // Tag 2 routes the reply to the add-friend branch; groupId is whichever value the
                // group list or the picker set last.
                model.addHaoYou(2, userId, groupId, beizhu);
                startLoading(false);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return without data shows the default group name; the picker's name and id are taken
        // only when both the request code and the result code are 100.
        if (data == null)
            tv_group_name.setText("默认分组");
        else {
            if (requestCode == 100 && resultCode == 100) {
                tv_group_name.setText(data.getStringExtra("grouName"));
                groupId = data.getStringExtra("id");
            }
        }
    }

    @Override
    public void backData(String backData, int Tag) {
        switch (Tag) {
            case 1://好友分组列表

                stopLoading();

                HaoYouListEntity haoYouListEntity = GsonUtil.BeanFormToJson(backData, HaoYouListEntity.class);

                // resultState "1" means success; the loop checks every entry, so if several share
                // the default name the last one's id wins.
                if (haoYouListEntity.getResultState().equals("1")) {
                    List<HaoYouListEntity.DataBean.ListMapBean> list = haoYouListEntity.getData().getListMap();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals("默认分组")) {
                            groupId = list.get(i).getId();
                            tv_group_name.setText(list.get(i).getName());
                        }
                    }

                } else {
                    ToastUtils.showToast(haoYouListEntity.getMsg(), 1);
                }

                break;
            case 2://申请加好友

                stopLoading();

                Entity entity = GsonUtil.BeanFormToJson(backData, Entity.class);
                // The server accepted the request; a HyphenateException from the HuanXin call is
                // only printed, and the toast and finish still happen.
                if (entity.getResultState().equals("1")) {
                    try {
                        HuanXin.AddFrind(account);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }

                    ToastUtils.showToast("添加成功", 1);

                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }

                break;
        }
    }

    @Override
    public void backFail(IOException e, int Tag) {
        // Every failed request, whatever its tag, ends the loading state and shows the same
        // network-error toast.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_add_friend;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a touch-down that HideInputUtil judges to be outside the focused input hides
            // the keyboard; the event is always passed on to super.
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), AddFriendActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
