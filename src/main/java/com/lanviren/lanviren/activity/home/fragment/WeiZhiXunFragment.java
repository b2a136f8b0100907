/*
 * Lists one kind of consultation record, requested with 0 as the second argument of
 * getZhiXunJiLuList, in a paged recycler view with pull-to-refresh and load more. Each request
 * carries a code that backData switches on. Code 1 replaces the list, code 3 appends a page, and
 * code 4 follows the mark-as-communicated call and then reloads page 1. indePage and pageCount
 * together decide whether load more sends a request, and each call that reloads page 1 after
 * start-up also sets indePage back to 1. Tapping a row opens JiLuFanKuiActivity for a result under
 * code 120, and onActivityResult reloads the first page when it returns.
 */
package com.lanviren.lanviren.activity.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.home.JiLuFanKuiActivity;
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
 * 未咨询
 */
public class WeiZhiXunFragment extends BaseFrament implements BaseModel.BackDataLisener<String> {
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
     * Last page requested. It starts at 1 to match the page that initData loads.
     */
    private int                                                               indePage  = 1;
    /**
     * Total pages from the last code-1 reply that had items. It stays 0 until then, so load more
     * stops at once.
     */
    private int                                                               pageCount;

    @Override
    public void initView() {
        super.initView();
        model = new HomeModel(getActivity());
        recycler = (MyRecyclerView) getView().findViewById(R.id.recycler);
        // The adapter starts with an empty list, and setDatas and addData fill it from replies.
        adapter = new BaseRecyclerViewAdapter<>(getActivity(), R.layout.weifankui_recycler_item, new ArrayList<ZhiXunJiLuEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
        refrsh = (SmartRefreshLayout) getView().findViewById(R.id.refrsh);
    }

    private void setRecyclerView() {
        // Binds one row. The name falls back to the account when nickname is empty, and the type
        // label is hidden when consultType is empty.
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<ZhiXunJiLuEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder helper, final ZhiXunJiLuEntity.DataBean.ListMapBean item) {
                CircularImagView userIcon = (CircularImagView) helper.getView(R.id.user_icon);
                ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + item.getHeadImg(), userIcon);
                helper.setText(R.id.user_name, TextUtils.isEmpty(item.getNickname()) ? item.getAccount() : item.getNickname());
                TextView tv_user_type = (TextView) helper.getView(R.id.tv_user_type);

                if (TextUtils.isEmpty(item.getConsultType())) {
                    tv_user_type.setVisibility(View.GONE);
                } else {
                    tv_user_type.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_user_type, item.getConsultType());
                }

                helper.setText(R.id.tv_time, item.getCreateTime());

                // The row click copies the record's fields into a Bundle. Request code 120 is the
                // value onActivityResult checks before it reloads.
                helper.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("headImage", "http://203.0.113.10:8088/attorney/" + item.getHeadImg());
                        bundle.putString("userName", item.getNickname());
                        bundle.putString("vipName", item.getVipName());
                        bundle.putString("time", item.getCreateTime());
                        bundle.putString("id", item.getConsultLogId());
                        bundle.putString("account",item.getAccount());
                        bundle.putString("consultType",item.getConsultType());
                        bundle.putString("userType",item.getClientType());
                        mystartActivityForResult(JiLuFanKuiActivity.class, bundle, 120);
                    }
                });

                // The status change goes out under request code 4, and its reply is handled by
                // case 4 in backData, which reloads page 1 on success.
                helper.setOnClickListener(R.id.weigoutong_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已沟通(点击后消失)
                        model.ModifyZhiXunStatus(4, item.getConsultLogId());
                        startLoading(false);
                    }
                });

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Loads page 1 under code 1. The loading indicator opened here is closed by case 1 or by
        // backFail.
        model.getZhiXunJiLuList(1, 0, 1);
        startLoading(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (isInit == false) {
                model.getZhiXunJiLuList(1, 0, 1);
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
                // Pull-to-refresh goes out under code 1, so its reply takes the same path as the
                // first load, including the pageCount update.
                model.getZhiXunJiLuList(1, 0, indePage);
            }
        });

        refrsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced first and then checked. With pageCount 3 and indePage 3,
                // the increment gives 4 > 3, so the footer closes and no request goes out.
                // indePage then stays past pageCount until a reload resets it.
                indePage++;
                if (indePage > pageCount) {
                    refrsh.finishLoadMore(true);
                    ToastUtils.showToast("内容为空", 0);
                } else {
                    model.getZhiXunJiLuList(3, 0, indePage);
                }
            }
        });
    }

    @Override
    public void backData(String backData, int requestCode) {
        switch (requestCode) {
            case 1://普通加载
                // Closes both the loading indicator and the refresh header, because code 1 serves
                // the first load, reloads and pull-to-refresh alike.
                stopLoading();
                refrsh.finishRefresh(true);
                ZhiXunJiLuEntity entity = GsonUtil.BeanFormToJson(backData, ZhiXunJiLuEntity.class);
                // Only resultState "1" counts as success. Any other value shows the server's msg
                // and leaves the list as it was.
                if (entity.getResultState().equals("1")) {
                    if (entity.getData().getListMap().size() > 0) {
                        // pageCount changes only when the page has items; an empty result keeps
                        // the old count and empties the list.
                        pageCount = entity.getData().getTotalPage();
                        adapter.setDatas(entity.getData().getListMap());
                    } else {
                        // An empty page still replaces the list, so rows from an earlier load are
                        // cleared.
                        adapter.setDatas(entity.getData().getListMap());
                        ToastUtils.showToast("内容为空", 0);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;

            case 2://下拉刷新
                refrsh.finishRefresh(true);
                ZhiXunJiLuEntity entity1 = GsonUtil.BeanFormToJson(backData, ZhiXunJiLuEntity.class);
                if (entity1.getResultState().equals("1")) {
                    if (entity1.getData().getListMap().size() > 0) {
                        adapter.setDatas(entity1.getData().getListMap());
                    } else {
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
                    // Appends the new page after the rows already shown. pageCount is not changed
                    // by load-more replies.
                    adapter.addData(entity2.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity2.getMsg(), 1);
                }
                break;

            case 4:
                //设为以沟通
                stopLoading();
                // Parsed with the generic Entity type, because this reply is checked only for
                // resultState and msg.
                Entity entity3 = GsonUtil.BeanFormToJson(backData, Entity.class);
                if (entity3.getResultState().equals("1")) {
                    ToastUtils.showToast("修改成功", 1);
                    // On success the list is reloaded from page 1 rather than the row being
                    // removed locally.
                    model.getZhiXunJiLuList(1, 0, 1);
                    indePage =1;
                } else {
                    ToastUtils.showToast(entity3.getMsg(), 1);
                }
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        // Closes every indicator, because the failed request could have opened any of them.
        refrsh.finishRefresh(true);
        refrsh.finishLoadMore(true);
        // A failed load more gives its page back, so the next one asks for it again.
        if (requestCode == 3) indePage--;
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 whenever request 120 returns, whatever its resultCode.
        if (requestCode == 120) {
            model.getZhiXunJiLuList(1, 0, 1);
            indePage = 1;
        }
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_zhixun;
    }
}
