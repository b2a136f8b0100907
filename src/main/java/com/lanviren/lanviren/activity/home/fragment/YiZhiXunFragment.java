/*
 * Lists one kind of consultation record, requested with 1 as the second argument of
 * getZhiXunJiLuList, in a paged recycler view with pull-to-refresh and load more. Each row shows a
 * state label, reply texts and, once the record has been evaluated, a rating block. Requests carry
 * a code that backData switches on: 1 for the first load and reloads on hide, 2 for
 * pull-to-refresh and 3 for load more. indePage and pageCount decide whether load more sends a
 * request, and backFail steps indePage back after a failed page. Tapping a row opens
 * ZhiXunPingJiaActivity with the record's consult log id.
 */
package com.lanviren.lanviren.activity.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.home.ZhiXunPingJiaActivity;
import com.lanviren.lanviren.activity.home.entity.ZhiXunJiLuEntity;
import com.lanviren.lanviren.activity.home.model.HomeModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.CircularImagView;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 已咨询
 */
public class YiZhiXunFragment extends BaseFrament implements BaseModel.BackDataLisener<String> {
    private MyRecyclerView                                                    recycler;
    private BaseRecyclerViewAdapter<ZhiXunJiLuEntity.DataBean.ListMapBean> adapter;
    private SmartRefreshLayout                                                refrsh;
    private HomeModel                                                         model;
    /**
     * Lets the first hide after creation pass without a request; onHiddenChanged clears it on that
     * first hide.
     */
    private boolean                                                           isInit    = true;
    /**
     * Last page requested. It starts at 1 to match initData, and it is reset to 1 by
     * pull-to-refresh and by reloads on hide.
     */
    private int                                                               indePage  = 1;
    /**
     * Set by a code-1 or code-2 reply that has items. It stays 0 until then, so load more stops at
     * once.
     */
    private int                                                               pageCount;

    @Override
    public void initView() {
        super.initView();
        model = new HomeModel(getActivity());
        recycler = (MyRecyclerView) getView().findViewById(R.id.recycler);
        // The adapter starts with an empty list, and setDatas and addData fill it from replies.
        adapter = new BaseRecyclerViewAdapter<>(getActivity(), R.layout.yifankui_recycler_item, new ArrayList<ZhiXunJiLuEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
        refrsh = (SmartRefreshLayout) getView().findViewById(R.id.refrsh);
    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<ZhiXunJiLuEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder helper, final ZhiXunJiLuEntity.DataBean.ListMapBean item) {
                CircularImagView userIcon = (CircularImagView) helper.getView(R.id.user_icon);
                ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + item.getHeadImg(), userIcon);
                helper.setText(R.id.user_name, TextUtils.isEmpty(item.getNickname()) ? item.getAccount() : item.getNickname());
                TextView tv_user_type = (TextView) helper.getView(R.id.user_type);
                if (TextUtils.isEmpty(item.getConsultType())) {
                    tv_user_type.setVisibility(View.GONE);
                } else {
                    tv_user_type.setVisibility(View.VISIBLE);
                    helper.setText(R.id.user_type, item.getConsultType());
                }

                String state = item.getState();
                // state is compared as a string, and the values "0" to "3" each choose one label
                // for tv_huifu.
                if (state.equals("0")) {
                    //(0.未沟通，1.未回复，2.未评价，3.已评价)
                    helper.setText(R.id.tv_huifu, "未沟通");
                } else if (state.equals("1")) {
                    helper.setText(R.id.tv_huifu, "未回复");
                } else if (state.equals("2")) {
                    helper.setText(R.id.tv_huifu, "未评价");
                } else if (state.equals("3")) {
                    helper.setText(R.id.tv_huifu, "已评价");
                }

                //回复部分
                helper.setText(R.id.tv_time1, item.getCreateTime());
                TextView tv_content_tag1 = (TextView) helper.getView(R.id.tv_content_tag1);
                TextView tv_content_tag2 = (TextView) helper.getView(R.id.tv_content_tag2);
                // Each tag is shown only when its text is non-empty, while both content views are
                // set on every bind.
                if (TextUtils.isEmpty(item.getOffer())) {//offer
                    tv_content_tag1.setVisibility(View.GONE);
                } else {
                    tv_content_tag1.setVisibility(View.VISIBLE);
                    tv_content_tag1.setText("建议");
                }

                if(TextUtils.isEmpty(item.getSumup())){
                    tv_content_tag2.setVisibility(View.GONE);
                }else{
                    tv_content_tag2.setVisibility(View.VISIBLE);
                    tv_content_tag2.setText("总结");
                }

                helper.setText(R.id.tv_content1, item.getOffer());
                helper.setText(R.id.tv_content2, item.getSumup());

                //评价部分
                LinearLayout parent = (LinearLayout) helper.getView(R.id.huifu_parent);

                // The rating block appears only once evaluateTime is set, and scores is parsed
                // only inside this branch. For example, a score of "4" gives 4.0f stars.
                if (!TextUtils.isEmpty(item.getEvaluateTime())) {
                    parent.setVisibility(View.VISIBLE);
                    float score = Float.parseFloat(item.getScores());
                    RatingBar rating_num = (RatingBar) helper.getView(R.id.rating_num);
                    rating_num.setRating(score);
                    helper.setText(R.id.tv_time2, item.getEvaluateTime());
                    // Empty evaluation content shows an empty line instead of the prefix on its
                    // own.
                    helper.setText(R.id.tv_content3, TextUtils.isEmpty(item.getEvaluateContent()) ? "" : "用户评价：" + item.getEvaluateContent());
                } else {
                    parent.setVisibility(View.GONE);
                }

                helper.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Only the consult log id is passed on, and ZhiXunPingJiaActivity loads
                        // the rest of the record itself.
                        bundle.putString("id", item.getConsultLogId());
                        mystartActivity(ZhiXunPingJiaActivity.class, bundle);
                    }
                });

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Loads page 1 under code 1. Case 1 in backData or backFail closes the loading indicator
        // opened here.
        model.getZhiXunJiLuList(1, 1, 1);
        startLoading(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (isInit == false) {
                model.getZhiXunJiLuList(1, 1, 1);
                indePage = 1;
            } else {
                isInit = false;
            }
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);

        refrsh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                indePage = 1;
                // The code 2 reply replaces the list and, when it has items, pageCount.
                model.getZhiXunJiLuList(2, 1, indePage);
            }
        });
        refrsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced first and then checked. With pageCount 2 and indePage 2,
                // the increment gives 3 > 2, so the footer closes and no request goes out.
                // indePage stays past pageCount until a refresh or a reload resets it.
                indePage++;
                if (indePage > pageCount) {
                    refrsh.finishLoadMore(true);
                    ToastUtils.showToast("内容为空", 0);
                } else {
                    model.getZhiXunJiLuList(3, 1, indePage);
                }
            }
        });
    }

    @Override
    public void backData(String backData, int requestCode) {
        switch (requestCode) {
            case 1://普通加载
                // Closes the loading indicator but not the refresh header, because code 1 comes
                // from initData and from reloads on hide, not from pull-to-refresh.
                stopLoading();
                ZhiXunJiLuEntity entity = GsonUtil.BeanFormToJson(backData, ZhiXunJiLuEntity.class);
                // Only resultState "1" counts as success. Any other value shows the server's msg
                // and leaves the list unchanged.
                if (entity.getResultState().equals("1")) {
                    if (entity.getData().getListMap().size() > 0) {
                        pageCount = entity.getData().getTotalPage();
                        adapter.setDatas(entity.getData().getListMap());
                    } else {
                        // An empty page still replaces the list, so old rows are cleared, while
                        // pageCount keeps its previous value.
                        adapter.setDatas(entity.getData().getListMap());
                        ToastUtils.showToast("内容为空", 0);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;

            case 2://下拉刷新
                // The refresh header is closed before parsing, so it closes even when the reply
                // reports failure.
                refrsh.finishRefresh(true);
                ZhiXunJiLuEntity entity1 = GsonUtil.BeanFormToJson(backData, ZhiXunJiLuEntity.class);
                if (entity1.getResultState().equals("1")) {
                    if (entity1.getData().getListMap().size() > 0) {
                        pageCount = entity1.getData().getTotalPage();
                        adapter.setDatas(entity1.getData().getListMap());
                    } else {
                        adapter.setDatas(entity1.getData().getListMap());
                        ToastUtils.showToast("内容为空", 0);
                    }
                } else {
                    ToastUtils.showToast(entity1.getMsg(), 1);
                }
                break;

            case 3://上拉加载
                refrsh.finishLoadMore(true);
                ZhiXunJiLuEntity entity2 = GsonUtil.BeanFormToJson(backData, ZhiXunJiLuEntity.class);
                if (entity2.getResultState().equals("1")) {
                    // Appends after the rows already shown. pageCount is not updated by load-more
                    // replies.
                    adapter.addData(entity2.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity2.getMsg(), 1);
                }
                break;

        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Closes every indicator whatever the request code, because the failed request could have
        // opened any of them.
        stopLoading();
        refrsh.finishRefresh(true);
        refrsh.finishLoadMore(true);
        // A failed load more gives its page back, so the next one asks for it again.
        if (requestCode == 3) indePage--;
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_zhixun;
    }
}
