/*
 * Collects feedback on one consultation: it shows the consulted user from the Intent extras, then
 * makes the user choose a consult type from a picker and a client type from single-choice tags,
 * and enter two texts. HomeModel requests are told apart by their codes: 1 loads the consult type
 * names, 4 checks the user's VIP privilege, 3 files the accident report and 2 saves the feedback.
 * All of these answers arrive in backData. Choosing "交通事故" can add a third client tag, "车祸报案",
 * after request 4 succeeds, and choosing any other type removes it. Submitting with that tag runs
 * request 3 first and only then request 2, using the parameters saved in parment.
 */
package com.lanviren.lanviren.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.find.entity.SystemParmentEntity;
import com.lanviren.lanviren.activity.home.entity.UserVipEntity;
import com.lanviren.lanviren.activity.home.entity.ZhiXunEntity;
import com.lanviren.lanviren.activity.home.model.HomeModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.CircularImagView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiLuFanKuiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private TagFlowLayout tag_layout;
    private TextView tv_type;
    /**
     * Holds the tag labels by position: the two fixed entries are added in initView, and a third
     * may be appended by request 4. A tag's position in the layout is its index here, and
     * onTagClick relies on that match.
     */
    private List<String> clientTypeList = new ArrayList<>();
    private TagAdapter adapter;
    private RelativeLayout re_type;
    private Button submit;
    /**
     * This default equals clientTypeList entry 0, which initTagLayout preselects, so the field and the
     * visible selection start out matching.
     */
    private String clientType = "咨询客户";//客户类型
    private EditText et_zhongjie;//总结
    private EditText et_jianyi;//建议
    private HomeModel model;
    private String headImage;
    private String userName;
    private String vipName;
    private String time;
    private CircularImagView user_icon;
    private TextView user_name;
    private TextView tv_huifu;
    private TextView tv_time;
    private String id;
    private String account;
    /**
     * Filled from the Intent extra named "consultType" and copied into consultType at the end of
     * initView, so it only sets the starting value.
     */
    private String consultWay;
    private String consultType;//咨询类型
    private String userType;
    /**
     * Built in getInputValue and kept in this field so that a successful request 3 can send the
     * same values in request 2.
     */
    private HashMap<String, String> parment;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_ji_lu_fan_kui;
    }

    @Override
    public void initView() {
        super.initView();
        model = new HomeModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        Intent intent = getIntent();
        headImage = intent.getStringExtra("headImage");
        userName = intent.getStringExtra("userName");
        vipName = intent.getStringExtra("vipName");
        time = intent.getStringExtra("time");
        id = intent.getStringExtra("id");
        account = intent.getStringExtra("account");
        consultWay = intent.getStringExtra("consultType");
        userType = intent.getStringExtra("userType");
        title_bar.setTitle("记录反馈");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("提交");
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        tag_layout = (TagFlowLayout) findViewById(R.id.tag_layout);
        tv_type = (TextView) findViewById(R.id.tv_type);
        clientTypeList.add("咨询客户");
        clientTypeList.add("意向客户");
        re_type = (RelativeLayout) findViewById(R.id.re_type);
        // The adapter must be set before the selection limit and selection calls below act on the
        // layout.
        initTagLayout();
        // Allows one checked tag at a time, so clientType always names a single label or is null.
        tag_layout.setMaxSelectCount(1);
        tag_layout.setSelected(false);
        submit = (Button) findViewById(R.id.submit);
        et_zhongjie = (EditText) findViewById(R.id.et_zhongjie);
        et_jianyi = (EditText) findViewById(R.id.et_jianyi);
        user_icon = (CircularImagView) findViewById(R.id.user_icon);
        ImageLoadUtils.showImageView(JiLuFanKuiActivity.this, R.drawable.ic_stub, headImage, user_icon);
        user_name = (TextView) findViewById(R.id.user_name);
        // Falls back to the account when the Intent carries no user name.
        user_name.setText(TextUtils.isEmpty(userName) ? account : userName);
        tv_huifu = (TextView) findViewById(R.id.tv_huifu);
        // The VIP label is hidden when the extra is empty or missing.
        if (TextUtils.isEmpty(vipName)) {
            tv_huifu.setVisibility(View.GONE);
        } else {
            tv_huifu.setVisibility(View.VISIBLE);
            tv_huifu.setText(vipName);
        }

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(time);
        consultType = consultWay;
        // If the Intent had no consult type, the field is left empty here and backData case 1
        // later fills in the first name it loads.
        tv_type.setText(TextUtils.isEmpty(consultType) ? "" : consultType);
    }

    private void initTagLayout() {
        // The adapter reads clientTypeList directly, so adding or removing entries shows on screen
        // only after notifyDataChanged.
        adapter = new TagAdapter<String>(clientTypeList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.jilu_flowlayout_tv, null);
                tv.setText(s);
                return tv;
            }
        };

        tag_layout.setAdapter(adapter);
        // Preselecting position 0 matches clientType's default, so the form is valid for client
        // type without any tap.
        adapter.setSelectedList(0);
        adapter.notifyDataChanged();
    }

    @Override
    public void initData() {
        super.initData();
        // Request 1 loads the consult type names into consultTypeList. The loading indicator stays
        // up until backData case 1 or backFail stops it.
        model.getSystemParment(1);
        startLoading(true);
    }

    @Override
    public void addListener() {
        super.addListener();
        // From here on every HomeModel response comes back through backData or backFail on this
        // activity.
        model.setBackDataLisener(this);
        title_bar.setRightLayoutClickListener2(this);
        title_bar.setLeftLayoutClickListener(this);
        re_type.setOnClickListener(this);
        tag_layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagView tagView = (TagView) view;
                // Unchecking the only checked tag sets clientType to null, and getInputValue then
                // refuses to submit until a tag is checked again.
                if (tagView.isChecked()) {//如果该位置view是checked状态
                    clientType = clientTypeList.get(position);
                } else {
                    clientType = null;
                }
                return false;
            }
        });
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
            case R.id.re_type:
                initOptionJiaoLing();
                break;
        }
    }

    private void initOptionJiaoLing() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes consultTypeList, which holds the names in the order request 1 returned
                // them.
                String tx = consultTypeList.get(options1);
                tv_type.setText(tx);
                consultType = tx;
                // A VIP check is made only when the third tag is not present yet, meaning the list
                // has at most 2 entries. The early return leaves the tag selection as it is until
                // request 4 answers. If the third tag already exists, the code falls through to
                // the reset below.
                if (tx.equals("交通事故")) {
                    if (clientTypeList.size() <= 2) {
                        startLoading(true);
                        model.getUserVip(4, account);
                        return;
                    }
                } else {
                    // Picking any other consult type drops "车祸报案" if it is present, so it exists
                    // only alongside "交通事故".
                    if (clientTypeList.size() > 2) {
                        clientTypeList.remove("车祸报案");
                    }
                }
                // This resets the selection to the first tag so clientType can never name a label
                // that was just removed. Example: with "车祸报案" checked at position 2, picking
                // another type shrinks the list to 2 entries and clientType becomes "咨询客户".
                adapter.setSelectedList(0);
                clientType = clientTypeList.get(0);
                adapter.notifyDataChanged();
            }
        }).setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .build();
        pvOptions.setPicker(consultTypeList);
        pvOptions.show();
    }

    /**
     * Filled only by backData case 1; the picker shows whatever it holds at the moment it opens.
     */
    private List<String> consultTypeList = new ArrayList<>();


    @Override
    public void backData(String json, int requestCode) {
        switch (requestCode) {
            // Each name the server returns is appended in order, which keeps picker indexes equal
            // to list indexes.
            case 1:
                stopLoading();
                SystemParmentEntity entity = GsonUtil.BeanFormToJson(json, SystemParmentEntity.class);
                if (entity.getResultState().equals("1")) {
                    List<SystemParmentEntity.DataBean.CommentsBean> data = entity.getData().getComments();
                    for (SystemParmentEntity.DataBean.CommentsBean bean : data) {
                        consultTypeList.add(bean.getName());
                    }
                    // Only fills a default when the Intent gave no consult type, so a type passed
                    // in from the Intent is not overwritten.
                    if (TextUtils.isEmpty(tv_type.getText().toString())) {
                        tv_type.setText(consultTypeList.get(0));
                        consultType = consultTypeList.get(0);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;
            case 2:
                stopLoading();
                Entity entity1 = GsonUtil.BeanFormToJson(json, Entity.class);
                if (entity1.getResultState().equals("1")) {
                    ToastUtils.showToast("提交成功", 1);
                    finish();
                } else {
                    ToastUtils.showToast(entity1.getMsg(), 1);
                }
                break;
            // On success, the loading indicator deliberately stays up, because the save starts at
            // once as request 2 and case 2 is where loading stops. State "3" is treated as a
            // missing member permission.
            case 3:
                ZhiXunEntity entity2 = GsonUtil.BeanFormToJson(json, ZhiXunEntity.class);
                if (entity2.getResultState().equals("1")) {
                    model.SaveZhiXin(2, parment);
                } else if (entity2.getResultState().equals("3")) {
                    stopLoading();
                    ToastUtils.showToast("该用户没有会员权限,请选择其它类型", 1);
                } else {
                    stopLoading();
                    ToastUtils.showToast(entity2.getMsg(), 1);
                }
                break;
            case 4:
                stopLoading();
                UserVipEntity entity3 = GsonUtil.BeanFormToJson(json, UserVipEntity.class);
                if (entity3.getResultState().equals("1")) {
                    String flag = entity3.getData().getIsPrivilegeFlag();
                    // Privilege flag "1" appends the third tag and resets the selection to
                    // position 0. Any other flag only shows a toast and leaves the list at two
                    // tags.
                    if (flag.equals("1")) {
                        clientTypeList.add("车祸报案");
                        adapter.setSelectedList(0);
                        clientType = clientTypeList.get(0);
                        adapter.notifyDataChanged();
                    } else {
                        ToastUtils.showToast("该用户没有报案权限", 1);
                    }
                } else {
                    ToastUtils.showToast(entity3.getMsg(), 1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * The checks run in a fixed order: client type, consult type, summary, suggestion. The first
     * empty one shows its toast and stops the submission. Both texts are trimmed first, so
     * whitespace alone counts as empty.
     */
    private void getInputValue() {
        String zhongjie = et_zhongjie.getText().toString().trim();
        String jianyi = et_jianyi.getText().toString().trim();
        if (TextUtils.isEmpty(clientType)) {
            ToastUtils.showToast("客户类型不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(consultType)) {
            ToastUtils.showToast("咨询类型不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(zhongjie)) {
            ToastUtils.showToast("总结不能为空", 1);
            return;
        }
        if (TextUtils.isEmpty(jianyi)) {
            ToastUtils.showToast("建议不能为空", 1);
            return;
        }
        parment = new HashMap<>();
        parment.put("id", id);
        parment.put("offer", jianyi);
        parment.put("sumup", zhongjie);
        parment.put("consultType", consultType);
        // These three labels cover every entry clientTypeList can hold, so the map always gets a
        // clientType value.
        if (clientType.equals("咨询客户")) {
            parment.put("clientType", "consul");
        } else if (clientType.equals("意向客户")) {
            parment.put("clientType", "target");
        } else if (clientType.equals("车祸报案")) {
            parment.put("clientType", "vip");
        }
        // Request 3 is sent with the account and "common". Only when its answer has state "1" does
        // backData send parment as request 2.
        if (clientType.equals("车祸报案")) {
            startLoading(true);
            model.BaoAn(3, account, "common");
        } else {
            model.SaveZhiXin(2, parment);
            startLoading(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), JiLuFanKuiActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
