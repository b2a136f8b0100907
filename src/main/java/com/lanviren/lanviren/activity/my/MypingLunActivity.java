/*
 * Lists comments in a pull-to-refresh ListView, pages through them, and lets each row be deleted,
 * answered or opened as its article. Every server call goes through one MyModel with an integer
 * request code, and the single backData callback switches on that code. Codes 1, 3 and 5 replace
 * the rows, 4 appends a page, and 2 (delete) and 20 (sent reply) each start a reload from page 1.
 * indexPage and pageCount are shared by the load-more listener, backData and backFail to keep
 * paging within the server's total. initView has to run before initData and addListener, because
 * both use the model and adapter it creates.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.find.ArticleInfoActivity;
import com.lanviren.lanviren.activity.my.entity.DeleteEntity;
import com.lanviren.lanviren.activity.my.entity.PingLunListEntity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.lanviren.lanviren.adapter.MyPingLunBaseAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the title-bar click listener, the model's reply listener and the adapter's send
 * listener, so all three kinds of callback arrive on this one instance.
 */
public class MypingLunActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, MyPingLunBaseAdapter.SendMessageLinsener {

    private BaseTitleBar title_bar;
    private ListView recycler;
    private MyModel model;
    private MyPingLunBaseAdapter adapter;
    private SmartRefreshLayout refresh;
    private int pageCount;
    /**
     * 1-based number of the last page loaded or loading. pageCount holds the total from the latest
     * successful list reply and stays 0 until one arrives.
     */
    private int indexPage = 1;

    @Override
    public void initView() {
        super.initView();
        // One model instance carries every request; addListener routes its replies to backData and
        // backFail.
        model = new MyModel(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("我的评论");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        refresh = findViewById(R.id.refresh);
        setImmerseLayout(title_bar.layout_title);
        recycler = findViewById(R.id.recycler);
        // The adapter starts with an empty list; rows appear only once a list reply reaches
        // backData.
        adapter = new MyPingLunBaseAdapter(this, new ArrayList<>());
        recycler.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Request code 1 fetches page 1, since indexPage is still at its initial value; case 1
        // hides the loading view started on the next line.
        model.getMyPingLunList(1, indexPage);
        startLoading(true);

    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        adapter.setSendMessageLinsener(this);
        adapter.setItemOnclickLisener(new MyPingLunBaseAdapter.ItemOnclickLisener() {
            @Override
            public void deleteOnclick(int position, String id) {
                model.DeleteComment( 2, id);
                // The loading view stays up until case 2 or backFail stops it.
                startLoading(false);
            }

            @Override
            public void ariticInfoClick(int position, String id) {
                Bundle bundle = new Bundle();
                // The id handed to this callback is passed to ArticleInfoActivity under the key
                // "id".
                bundle.putString("id",id);
                mystartActivity(ArticleInfoActivity.class,bundle);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // A pull-down restarts paging at page 1; under code 3 backData closes the refresh
                // indicator and replaces the rows instead of appending.
                indexPage = 1;
                model.getMyPingLunList(3, indexPage);

            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                indexPage++;
                // The page is advanced before this check. With pageCount 3 and indexPage 3, a pull
                // makes it 4, stops without a request and goes back to 3. Before any list reply
                // pageCount is 0, so every pull stops here.
                if (indexPage > pageCount) {
                    indexPage--;
                    refresh.finishLoadMore(true);
                } else {
                    // Code 4 makes case 4 append this page after the rows already shown.
                    model.getMyPingLunList(4, indexPage);

                }

            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_myping_lun;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is wired to this listener, and it closes the screen.
        if (v.getId() == R.id.btn_title_left) {
            finish();
        }
    }

    @Override
    public void backData(String data, int request_code) {
        // Each list reply (codes 1, 3, 4, 5) is parsed as PingLunListEntity and counts as
        // successful only when its result state is the string "1". Otherwise the server's message
        // is toasted, and the rows and pageCount keep their previous values.
        switch (request_code) {
            case 1:
                stopLoading();
                PingLunListEntity fisrtEntity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (fisrtEntity.getResultState().equals("1")) {
                    // Each successful list reply overwrites pageCount, so the load-more limit
                    // follows the newest total. For example, a total of 2 lets exactly one more
                    // page load after page 1.
                    pageCount = fisrtEntity.getData().getTotalPage();
                    adapter.setDatas(fisrtEntity.getData().getListMap());
                } else {
                    ToastUtils.showToast(fisrtEntity.getMsg(), 1);
                }
                break;
            case 2:
                stopLoading();
                DeleteEntity deleteEntity = GsonUtil.BeanFormToJson(data, DeleteEntity.class);
                if (deleteEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("删除成功", 1);
                    // Code 5 goes back to page 1, and its reply replaces the adapter content
                    // instead of appending. Case 2 has already hidden the loading view, so case 5
                    // does not hide it again.
                    indexPage = 1;
                    model.getMyPingLunList(5, indexPage);
                } else {
                    ToastUtils.showToast(deleteEntity.getMsg(), 1);
                }
                break;
            case 3:
                // The refresh indicator is closed before parsing, so it ends whatever the result
                // state turns out to be.
                refresh.finishRefresh(true);
                PingLunListEntity allentity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (allentity.getResultState().equals("1")) {
                    pageCount = allentity.getData().getTotalPage();
                    adapter.setDatas(allentity.getData().getListMap());
                } else {
                    ToastUtils.showToast(allentity.getMsg(), 1);
                }
                break;
            case 4:
                // Closed first for the same reason; on success the new rows go after the current
                // ones rather than replacing them.
                refresh.finishLoadMore(true);
                PingLunListEntity moreentity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (moreentity.getResultState().equals("1")) {
                    pageCount = moreentity.getData().getTotalPage();
                    adapter.addDatas(moreentity.getData().getListMap());
                } else {
                    ToastUtils.showToast(moreentity.getMsg(), 1);
                }
                break;
            case 5:
                // No indicator is closed here, because this request comes from case 2 and not from
                // a pull.
                PingLunListEntity Deleteentity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (Deleteentity.getResultState().equals("1")) {
                    pageCount = Deleteentity.getData().getTotalPage();
                    adapter.setDatas(Deleteentity.getData().getListMap());
                } else {
                    ToastUtils.showToast(Deleteentity.getMsg(), 1);
                }
                break;
            // After a saved reply the list reloads from page 1 under code 3, so case 3 replaces
            // the rows and calls finishRefresh even though no pull started it.
            case 20:
                stopLoading();
                Entity sendEntity = GsonUtil.BeanFormToJson(data, Entity.class);
                if (sendEntity.getResultState().equals("1")) {
                    indexPage =1;
                    model.getMyPingLunList(3, indexPage);
                } else {
                    ToastUtils.showToast(sendEntity.getMsg(), 1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int request_code) {
        // Any failure closes both the refresh and the load-more indicator, whichever was pending;
        // a failed next page (code 4) is asked for again by the next pull.
        if (request_code == 4) {
            indexPage--;
        }
        stopLoading();
        refresh.finishRefresh(true);
        refresh.finishLoadMore(true);
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public void Send(String articleId, String commentId, String content) {
        startLoading(true);
        model.savePinglun(20, articleId, commentId, content);
    }
}
