/*
 * Shows one firm's name, phone, address and introduction on a screen with a back-only title bar.
 * initData asks LvSuoModel for the details of the firm whose id is saved under officeUserId, and
 * the model answers through backData or backFail, which this activity registers itself for in
 * addListener. backData maps the reply onto the nested LvSuoInfoEntity and fills the four text
 * views.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.model.LvSuoModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;

/**
 * 律所信息: details of the firm stored under the "officeUserId" preference.
 */
public class LuSuoInfoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private TextView lvsuo_name, lvsuo_phone, lvsuo_address, lvsuo_intro;
    private LvSuoModel model;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_lu_suo_info;
    }

    @Override
    public void initView() {
        super.initView();
        // The model is created here and used by both initData and addListener, so initView has to
        // run before either of them or they dereference null.
        model = new LvSuoModel(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("律所信息");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        lvsuo_name = findViewById(R.id.lvsuo_name);
        lvsuo_phone = findViewById(R.id.lvsuo_phone);
        lvsuo_address = findViewById(R.id.lvsuo_address);
        lvsuo_intro = findViewById(R.id.lvsuo_intro);
    }

    @Override
    public void initData() {
        super.initData();
        // With no saved officeUserId the request goes out with an empty id; the 1 is passed as the
        // request code, and backData ignores its code because this screen sends only this request.
        model.getLvSuoInfo(1, (String) SharedUtils.getParam("officeUserId", ""));
        startLoading(true);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_left) {
            finish();
        }
    }

    @Override
    public void backData(String data, int requestCode) {
        // Stopping the spinner first means it closes on both the success and the error branch.
        stopLoading();
        LvSuoInfoEntity entity = GsonUtil.BeanFormToJson(data, LvSuoInfoEntity.class);
        if (entity.resultState.equals("1")) {
            LvSuoInfoEntity.MapBean map = entity.data.map;
            lvsuo_name.setText(TextUtils.isEmpty(map.name) ? "" : map.name);
            // A non-empty value gets a label prefix, e.g. phone 123 becomes 联系电话   |   123; an
            // empty or null value clears the view instead.
            lvsuo_phone.setText(TextUtils.isEmpty(map.phone) ? "" : "联系电话   |   " + map.phone);
            lvsuo_address.setText(TextUtils.isEmpty(map.address) ? "" : "律所地址   |   " + map.address);
            // intro is rendered as HTML, so tags in it format the text rather than showing
            // literally.
            lvsuo_intro.setText(TextUtils.isEmpty(map.intro) ? "" : Html.fromHtml(map.intro));
        } else {
            ToastUtils.showToast(entity.msg, 1);
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // The exception is dropped; the user sees only a fixed network message.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * Reply of findOfficeDetail.app: {resultState, msg, data{map{name, phone, address, intro}}}.
     */
    static class LvSuoInfoEntity {
        String resultState;
        String msg;
        DataBean data;

        static class DataBean {
            MapBean map;
        }

        static class MapBean {
            String name;
            String phone;
            String address;
            String intro;
        }
    }
}
