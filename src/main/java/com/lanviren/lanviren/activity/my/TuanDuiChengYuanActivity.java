/*
 * Shows a paged list of team members for the office id kept in SharedUtils. It uses
 * LvSuoModel.getChengYuan with task codes 1 (first load), 2 (pull-to-refresh) and 3 (load more).
 * backData replaces the adapter's list for tasks 1 and 2 and appends for task 3, taking pageCount
 * from each successful reply. indexPage is shared by the load-more listener and backFail, which
 * keep the next page number in step. Each row shows an avatar, name, position and skill tags, and
 * tapping it opens MyNameCardActivity with that member's userId.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.LvSuoChengYuanEntity;
import com.lanviren.lanviren.activity.my.model.LvSuoModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectFImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;

public class TuanDuiChengYuanActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    /**
     * Starts with an empty list. It is filled only by backData, through setDatas (replace) or
     * addData (append).
     */
    private BaseRecyclerViewAdapter<LvSuoChengYuanEntity.DataBean.ListMapBean> adapter;
    private SmartRefreshLayout refresh;
    private String officeUserId;//律所id
    /**
     * Page last requested. It starts at 1 to match the first request made in initData.
     */
    private int indexPage = 1;
    /**
     * Stays 0 until a reply succeeds. A load-more before then stops at once: indexPage becomes 2,
     * which is greater than 0, so it returns to 1 and no request is made.
     */
    private int pageCount;
    private LvSuoModel model;

    @Override
    public void initView() {
        super.initView();
        model = new LvSuoModel(this);
        // Defaults to an empty string when nothing is stored, and is sent unchanged with every
        // page request.
        officeUserId = (String) SharedUtils.getParam("officeUserId", "");
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("团队成员");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        recycler = (MyRecyclerView) findViewById(R.id.recycler);
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.tuandui_chengyuan_recycler_item, new ArrayList<LvSuoChengYuanEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        // Must run after the adapter is created, since it attaches the binder that fills each row.
        setRecyclerView();
    }

    private void setRecyclerView() {
        // Called for each row as it is bound. Both branches of the tag handling reset the
        // TagFlowLayout, so a reused row does not keep tags from an earlier member.
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<LvSuoChengYuanEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, final LvSuoChengYuanEntity.DataBean.ListMapBean bean) {
                RectFImageView iv = (RectFImageView) holder.getView(R.id.user_imag);
                // The avatar URL is a fixed server prefix plus the member's headImg path. ic_stub
                // is the placeholder image.
                ImageLoadUtils.showImageView(TuanDuiChengYuanActivity.this, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + bean.getHeadImg(), iv);
                holder.setText(R.id.user_name, bean.getAttorneyName());
                holder.setText(R.id.user_job, bean.getPosition());
                TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.tag_flow);
                String goodSkill = bean.getGoodSkill();
                // goodSkill is comma-separated, one tag per part: "a,b" gives two tags, and text
                // with no comma gives one. When it is null or empty, the row shows no tags.
                if (!TextUtils.isEmpty(goodSkill)) {
                    String[] split;
                    if (goodSkill.indexOf(",") >= 0) {
                        split = goodSkill.split(",");
                    } else {
                        split = new String[]{goodSkill};
                    }
                    final String[] finalSplit = split;
                    tagFlowLayout.setAdapter(new TagAdapter<String>(finalSplit) {
                        @Override
                        public View getView(FlowLayout parent, int position, String t) {
                            // Each tag is inflated from search_flowlayout_tv without a parent and
                            // shows one comma-separated part.
                            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_flowlayout_tv, null);
                            tv.setText(t);
                            return tv;
                        }
                    });
                } else {
                    tagFlowLayout.removeAllViews();
                }
                // The listener captures this row's bean, so the userId sent to MyNameCardActivity
                // is always that of the tapped row.
                holder.setItemOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userId",bean.getUserId());
                        mystartActivity(MyNameCardActivity.class,bundle);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        model.getChengYuan(1, officeUserId, 1);
        startLoading(true);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh goes back to page 1 as task 2, so its reply replaces the list
                // instead of appending to it.
                indexPage = 1;
                model.getChengYuan(2, officeUserId, indexPage);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increments before checking. Example: with pageCount 3 while on page 3, indexPage
                // becomes 4, which is greater than 3, so it goes back to 3 and the load-more ends
                // without a request.
                indexPage++;
                if (indexPage > pageCount) {
                    indexPage--;
                    refresh.finishLoadMore(true);
                } else {
                    // Sent as task 3, so the reply is appended to the rows already shown.
                    model.getChengYuan(3, officeUserId, indexPage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    /**
     * type
     * 1：团队成员（正常刷新）、
     * 2：团队成员（下拉刷新）、
     * 3：团队成员（加载更多）、
     */
    @Override
    public void backData(String data, int taskCode) {
        switch (taskCode) {
            case 1:
                stopLoading();
                LvSuoChengYuanEntity entity = GsonUtil.BeanFormToJson(data, LvSuoChengYuanEntity.class);
                // In every branch, resultState "1" counts as success. On any other value the
                // server's msg is shown, and the list and pageCount stay as they were.
                if (entity.getResultState().equals("1")) {
                    pageCount = entity.getData().getTotalPage();
                    adapter.setDatas(entity.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                // The refresh indicator is finished before parsing, so it stops even when the
                // reply reports failure.
                refresh.finishRefresh(true);
                LvSuoChengYuanEntity entity2 = GsonUtil.BeanFormToJson(data, LvSuoChengYuanEntity.class);
                if (entity2.getResultState().equals("1")) {
                    pageCount = entity2.getData().getTotalPage();
                    adapter.setDatas(entity2.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                refresh.finishLoadMore(true);
                LvSuoChengYuanEntity entity3 = GsonUtil.BeanFormToJson(data, LvSuoChengYuanEntity.class);
                if (entity3.getResultState().equals("1")) {
                    pageCount = entity3.getData().getTotalPage();
                    // pageCount is updated on each page, so a total that changes on the server is
                    // reflected in the next load-more check.
                    adapter.addData(entity3.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity3.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * Both refresh states are finished because the failed task may be either a refresh or a
     * load-more. A failed load-more (task 3) is asked for again by the next pull.
     */
    @Override
    public void backFail(IOException e, int taskCode) {
        if (taskCode == 3) {
            // Example: on page 2, a load-more sets indexPage to 3 and the request fails. indexPage
            // goes back to 2, so the next pull asks for page 3 again.
            indexPage--;
        }
        // Hides the loading view as well, because a failed task 1 never reaches backData, which is
        // where the first load would stop it.
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_tuan_dui_cheng_yuan;
    }
}
