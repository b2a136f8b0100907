/*
 * Single-field editor for one profile value, opened with userId, type and initial value extras.
 * Type 100 sets it up as a nickname editor with a 15-character cap and a live character counter.
 * Saving trims the text and posts it as "name" through UserInfoModel with request code 1. On
 * success it returns the text to the caller with the launch type as the result code, caches it
 * under "nickname", and closes.
 */
package com.lanviren.lanviren.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.UploadInfoEntity;
import com.lanviren.lanviren.activity.my.model.UserInfoModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.HashMap;

/**
 * 描述： 修改个人信息的输入框
 */

public class EditTextActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {


    private EditText input;
    private TextView current_number, text_count;
    private BaseTitleBar title_bar;
    private UserInfoModel model;
    /**
     * text_inout holds the trimmed text from the save tap until the response arrives, so the value
     * returned and cached is exactly what was sent.
     */
    private String userId, text_inout, value;
    /**
     * Launch type; it also becomes the result code passed to setResult.
     */
    private int type;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_edit_text;
    }


    @Override
    public void initView() {
        super.initView();
        model = new UserInfoModel(this);
        userId = getIntent().getStringExtra("userId");
        // Read with getInt, so a missing "type" key gives 0 and none of the type-100 setup runs.
        type = getIntent().getExtras().getInt("type");
        value = getIntent().getStringExtra("value");
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#FF374761"));

        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.edit_dele);

        title_bar.setRightLayoutVisibility(View.VISIBLE);
        title_bar.setRightImageResource(R.drawable.edit_save);

        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        input = (EditText) findViewById(R.id.input);
        current_number = (TextView) findViewById(R.id.current_number);
        text_count = (TextView) findViewById(R.id.text_count);
        // A null or empty initial value leaves the field showing "0".
        if (!TextUtils.isEmpty(value)) {
            input.setText(value);
        } else {
            input.setText("0");
        }
        // Only type 100 sets the title, the 15-character filter and the counter text; other types
        // show no title, have no length cap, and keep text_count as the layout defines it.
        if (type == 100) {
            title_bar.setTitle("修改昵称");
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            text_count.setText("/" + String.valueOf(15));
            // The counter starts from the passed value's length, or 0 when the value is empty;
            // after that the watcher keeps it current.
            current_number.setText(String.valueOf(TextUtils.isEmpty(value) ? 0 : value.length()));
        }

    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the full current length after each change, so typing a third character
                // shows 3.
                current_number.setText(String.valueOf(s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                text_inout = input.getText().toString().trim();
                // Because the text is trimmed, input made only of spaces is rejected here.
                if (TextUtils.isEmpty(text_inout)) {
                    ToastUtils.showToast("信息不能为空", 1);
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", userId);
                // The text is always sent under "name", whatever the launch type.
                map.put("name", text_inout);
                model.SaveUserInfo(1, map);
                startLoading(false);
                break;
        }
    }

    @Override
    public void backData(String backData, int requestCode) {
        if (requestCode == 1) {
            stopLoading();
            UploadInfoEntity infoEntity = GsonUtil.BeanFormToJson(backData, UploadInfoEntity.class);
            if (infoEntity.getResultState().equals("1")) {
                ToastUtils.showToast("昵称修改成功", 1);
                //把修改后的昵称返回给上一界面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("value", text_inout);
                intent.putExtras(bundle);
                // The caller sees a result code equal to the launch type, for example 100 for the
                // nickname editor, with the new text under "value".
                setResult(type, intent);

                SharedUtils.setParam("nickname", TextUtils.isEmpty(text_inout) ? "" : text_inout);
                finish();
            } else {
                // On a non-"1" result, the server message is shown and the editor stays open so
                // the user can retry.
                ToastUtils.showToast(infoEntity.getMsg(), 1);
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
            // Closes the keyboard when HideInputUtil judges a press to fall outside the focused
            // input; the event always continues to super.
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
