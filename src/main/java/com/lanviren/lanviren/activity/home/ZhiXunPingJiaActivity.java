/*
 * Shows the evaluation detail of one consultation record. initView reads the record id from the
 * launching intent and finds the views. initData asks HomeModel for that record under request code
 * 1 and opens the loading indicator. backData parses the JSON reply into a ZhiXunInfoEntity and
 * passes its map bean to setViewData. The model reports back through this activity, which
 * addListener registers as its data listener, and both the success and the failure callback close
 * the loading indicator. The title bar's left button finishes the activity.
 */
package com.lanviren.lanviren.activity.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.home.entity.ZhiXunInfoEntity;
import com.lanviren.lanviren.activity.home.model.HomeModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.CircularImagView;

import java.io.IOException;

public class ZhiXunPingJiaActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private CircularImagView user_icon;
    private TextView   tv_name;
    private TextView   tv_good;
    private TextView   tv_time;
    private TextView   tv_zhongjie;
    private TextView   tv_jianyi;
    private TextView   tv_pingtai;
    private RatingBar  rating_num;
    private TextView   tv_pingjia_content;
    private HomeModel  model;
    /**
     * Record id from the intent extra "id". YiZhiXunFragment puts a row's consult log id there
     * before it starts this screen.
     */
    private String     id;

    @Override
    public void initView() {
        super.initView();
        id = getIntent().getStringExtra("id");
        model = new HomeModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("咨询评价");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        user_icon = (CircularImagView) findViewById(R.id.user_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_good = (TextView) findViewById(R.id.tv_good);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_zhongjie = (TextView) findViewById(R.id.tv_zhongjie);
        tv_jianyi = (TextView) findViewById(R.id.tv_jianyi);
        tv_pingtai = (TextView) findViewById(R.id.tv_pingtai);
        rating_num = (RatingBar) findViewById(R.id.rating_num);
        tv_pingjia_content = (TextView) findViewById(R.id.tv_pingjia_content);
    }

    @Override
    public void initData() {
        super.initData();
        // Request code 1 matches the only case backData handles. The reply arrives through the
        // listener registered in addListener.
        model.ZhiXunInfo(1, id);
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
        // Only the left title button's id is handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    public void backData(String backData, int requestCode) {
        switch (requestCode) {
            case 1:
                stopLoading();
                ZhiXunInfoEntity entity = GsonUtil.BeanFormToJson(backData, ZhiXunInfoEntity.class);
                // Only resultState "1" fills the views. Any other value shows the server's msg,
                // and the views keep whatever the layout gave them.
                if (entity.getResultState().equals("1")) {
                    setViewData(entity.getData().getMap());
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Any IO failure, whatever its request code, closes the loading indicator and shows one
        // fixed toast.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * Fills every view from one record, and empty fields fall back instead of showing blanks. The
     * name uses the account when attorneyName is empty, and the consult type and platform offer
     * views are hidden when their text is empty.
     */
    private void setViewData(ZhiXunInfoEntity.DataBean.MapBean entity) {
        // The head image name is appended to a fixed server path, and ic_stub is passed as the
        // placeholder image.
        ImageLoadUtils.showImageView(ZhiXunPingJiaActivity.this, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + entity.getAttorneyHeadImg(), user_icon);
        tv_name.setText(TextUtils.isEmpty(entity.getAttorneyName()) ? entity.getAccount() : entity.getAttorneyName());
        if (TextUtils.isEmpty(entity.getConsultType())) {
            tv_good.setVisibility(View.GONE);
        } else {
            tv_good.setVisibility(View.VISIBLE);
            tv_good.setText(entity.getConsultType());
        }
        tv_time.setText(entity.getCreateTime());
        tv_zhongjie.setText(entity.getSumup());
        tv_jianyi.setText(entity.getOffer());
        if (TextUtils.isEmpty(entity.getSysOffer())) {
            tv_pingtai.setVisibility(View.GONE);
        } else {
            tv_pingtai.setVisibility(View.VISIBLE);
            tv_pingtai.setText(entity.getSysOffer());
        }
        // An empty score is replaced by "0", so the bar shows no stars; a score of "4.5" parses to
        // 4.5f and fills four and a half stars.
        rating_num.setRating(Float.parseFloat(TextUtils.isEmpty(entity.getScores()) ? "0" : entity.getScores()));
        // Empty evaluation content is shown as an empty string rather than passed through as is.
        tv_pingjia_content.setText(TextUtils.isEmpty(entity.getEvaluateContent()) ? "" : entity.getEvaluateContent());
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_zhi_xun_ping_jia;
    }
}
