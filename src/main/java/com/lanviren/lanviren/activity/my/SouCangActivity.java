/*
 * Lists the user's collected articles page by page inside a SmartRefreshLayout. Tapping an item
 * opens the article, and the adapter's remove callback removes it from the collection. All MyModel
 * responses arrive in backData, told apart by tag. Tag 1 is a blocking load of page 1 that also
 * records pageCount, tag 2 is a removal, tag 3 is pull-to-refresh, and tag 4 appends the next
 * page. indexPage tracks the last page requested, and backFail rolls back a failed load-more and
 * ends every indicator.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.find.ArticleInfoActivity;
import com.lanviren.lanviren.activity.my.entity.DeleteEntity;
import com.lanviren.lanviren.activity.my.entity.MyShouChangEntity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.lanviren.lanviren.adapter.SouCangRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class SouCangActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private MyModel model;
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    private SouCangRecyclerAdapter adapter;
    private SmartRefreshLayout refresh;
    /**
     * indexPage is reset to 1 by pull-to-refresh and by a removal. pageCount is updated only by
     * tag 1 responses.
     */
    private int indexPage = 1;
    private int pageCount;

    @Override
    public void initView() {
        super.initView();
        model = new MyModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("我的收藏");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        recycler = (MyRecyclerView) findViewById(R.id.recycler);
        // The adapter starts empty. setDatas replaces its contents, and addDatas appends to them.
        adapter = new SouCangRecyclerAdapter(this,new ArrayList<>());
        recycler.setAdapter(adapter);

        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
    }

    @Override
    public void initData() {
        super.initData();
        // Only tag 1 responses record pageCount, so this first page-1 load also sets the limit
        // that load-more checks.
        model.getMyShouChang(1,1);
        startLoading(true);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        adapter.setItemOnClickListener(new SouCangRecyclerAdapter.ItemOnClickListener() {
            @Override
            public void Onclick(int position, MyShouChangEntity.DataBean.ListMapBean dataBean) {
                Bundle bundle = new Bundle();
                // The article id is passed to ArticleInfoActivity under the key "id".
                bundle.putString("id",dataBean.getArticleId());
                mystartActivity(ArticleInfoActivity.class,bundle);
            }
        });
        adapter.setRemoveDataLiseener(new SouCangRecyclerAdapter.RemoveDataLiseener() {
            @Override
            public void OnRemove(int position, MyShouChangEntity.DataBean.ListMapBean dataBean) {
                // The loading started here is stopped by the page-1 reload that tag 2 triggers on
                // success, by tag 2 itself on a refusal, or by backFail.
                model.ShouChang(2,dataBean.getArticleId());
                startLoading(false);
            }
        });

        //下拉刷新
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The tag 3 response replaces the list but leaves pageCount unchanged, so
                // load-more keeps the total from the latest tag 1 load.
                indexPage = 1;
                model.getMyShouChang(3,indexPage);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The index goes up before the check. For example, with pageCount 3 a pull at
                // indexPage 3 moves it to 4, which exceeds 3, so it goes back to 3, the spinner
                // ends and nothing is requested.
                indexPage++;
                if (indexPage > pageCount) {
                    indexPage--;
                    refresh.finishLoadMore(true);
                    return;
                }
                model.getMyShouChang(4,indexPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    public void backData(String backData, int tage) {
        switch (tage){
            case 1:
                stopLoading();
                MyShouChangEntity entity = GsonUtil.BeanFormToJson(backData,MyShouChangEntity.class);
                if (entity.getResultState().equals("1")){
                    // Until this runs, pageCount stays 0. A load-more pull before then moves
                    // indexPage to 2, which exceeds 0, so nothing is requested.
                    pageCount = entity.getData().getTotalPage();
                    adapter.setDatas(entity.getData().getListMap());
                }else {
                    ToastUtils.showToast(entity.getMsg(),1);
                }
                break;
            // On success this case does not stop loading itself: the tag 1 reload does that and
            // also rebuilds the list from page 1 and pageCount.
            case 2:
                DeleteEntity deleteEntity = GsonUtil.BeanFormToJson(backData,DeleteEntity.class);
                if (deleteEntity.getResultState().equals("1")){
                    indexPage = 1;
                    model.getMyShouChang(1,1);
                }else {
                    stopLoading();
                    ToastUtils.showToast(deleteEntity.getMsg(),1);
                }
                break;
            case 3:
                // The spinner is finished before parsing, so it also stops when the server refuses
                // the request.
                refresh.finishRefresh(true);
                MyShouChangEntity entity2 = GsonUtil.BeanFormToJson(backData,MyShouChangEntity.class);
                if (entity2.getResultState().equals("1")){
                    adapter.setDatas(entity2.getData().getListMap());
                }else {
                    ToastUtils.showToast(entity2.getMsg(),1);
                }
                break;
            case 4:
                // The load-more indicator ends before parsing, whatever the result. On success the
                // new page goes after the items already shown.
                refresh.finishLoadMore(true);
                MyShouChangEntity entity3 = GsonUtil.BeanFormToJson(backData,MyShouChangEntity.class);
                if (entity3.getResultState().equals("1")){
                    adapter.addDatas(entity3.getData().getListMap());
                }else {
                    ToastUtils.showToast(entity3.getMsg(),1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int tage) {
        // Only load-more advances indexPage before sending, so only tag 4 is undone. For example,
        // a failed request for page 3 leaves indexPage at 2, and the next pull asks for page 3
        // again.
        if (tage == 4) {
            indexPage--;
        }
        // All three indicators are ended whichever tag failed, including ones that were not
        // running.
        stopLoading();
        refresh.finishRefresh(true);
        refresh.finishLoadMore(true);
        ToastUtils.showToast("网络异常",1);
    }

    @Override
    public int findViewByLayout() {
        // This layout must contain the title_bar, recycler and refresh views that initView looks
        // up.
        return R.layout.activity_sou_cang;
    }
}
