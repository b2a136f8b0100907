/*
 * Shows a paged list of announcements. Each row opens WebActivity with its title and content. All
 * three loads go through BookModel and come back to backData or backFail by request code. Code 1
 * is the first page at start, behind a full-screen loading view. Code 2 is pull-to-refresh, which
 * reloads page 1 and replaces the list. Code 3 is load-more, which asks for indexPage and appends
 * the result. pageCount limits load-more. If it is never set because the first reply was empty, it
 * stays 0, and no load-more request is ever sent.
 */
package com.lanviren.lanviren.activity.book;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.SystemMessageEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.lanviren.lanviren.activity.web.WebActivity;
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
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectFImageView;

import java.io.IOException;
import java.util.ArrayList;

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener,
        BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<SystemMessageEntity.DataBean.ListMapBean> adapter;
    private BookModel model;
    private SmartRefreshLayout refresh;
    /**
     * indexPage is the last page asked for, starting at 1; a failed load-more steps it back.
     * pageCount is the totalPage from the latest reply that set it.
     */
    private int indexPage=1;
    private int pageCount;
    @Override
    public void initView() {
        super.initView();
        model=new BookModel(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("公告");
        refresh=findViewById(R.id.refresh);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        recycler=findViewById(R.id.recycler);
        // The adapter starts with an empty list; rows appear only after a reply calls setDatas or
        // addData.
        adapter=new BaseRecyclerViewAdapter<SystemMessageEntity.DataBean.ListMapBean>(this,R.layout.gonggao_xiaoxi_recycler_item,new ArrayList<SystemMessageEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
    }

    private void setRecyclerView() {
       adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<SystemMessageEntity.DataBean.ListMapBean>() {
           @Override
           public void setItemData(BaseViewHolder holder, SystemMessageEntity.DataBean.ListMapBean data) {
               holder.setText(R.id.tv_time,data.getPublishTime());
               RectFImageView view = (RectFImageView) holder.getView(R.id.img);
               // The item's image path is appended to a fixed server base URL.
               ImageLoadUtils.showImageView(SystemMessageActivity.this,R.drawable.ic_stub,"http://203.0.113.10:8088/attorney/"+data.getImg(),view);
               holder.setText(R.id.tv_title,data.getTitle());
               holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       Bundle bundle=new Bundle();
                       bundle.putString("title",data.getTitle());
                       bundle.putString("content",data.getContent());
                       // pageType is passed as a fixed label with each announcement's title and
                       // content.
                       bundle.putString("pageType","公告消息");
                       mystartActivity(WebActivity.class,bundle);
                   }
               });

           }
       });
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets paging to 1 and uses code 2, so backData replaces the rows
                // instead of appending them.
                indexPage=1;
                model.getSystemMessge(2,1);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the check. Example: with pageCount 3 and page 3
                // shown, indexPage becomes 4, which is above 3, so the spinner stops, a toast
                // shows, and no request is sent. indexPage keeps rising on later tries until a
                // refresh sets it back to 1.
                indexPage++;
                if (indexPage>pageCount){
                    refresh.finishLoadMore(true);
                    ToastUtils.showToast("内容为空",1);
                    return;
                }
                model.getSystemMessge(3,indexPage);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        startLoading(true);
        model.getSystemMessge(1,1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_system_message;
    }

    /*
     * 获取当前Activity的控制权 进行点击事件的处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    public void backData(String info, int requestCode) {
        switch (requestCode){
            case 1:
                Log.v("map","消息="+info);
                stopLoading();
                SystemMessageEntity entity = GsonUtil.BeanFormToJson(info, SystemMessageEntity.class);
                // endsWith accepts any result state whose last character is "1", unlike the equals
                // check in the other screens.
                if (entity.getResultState().endsWith("1")){
                   // An empty first page leaves pageCount and the adapter unchanged and only shows
                   // a toast.
                   if (entity.getData().getListMap().size()>0){
                       pageCount=entity.getData().getTotalPage();
                       adapter.setDatas(entity.getData().getListMap());
                   }else {
                       ToastUtils.showToast("内容为空",1);
                   }
                }else {
                    ToastUtils.showToast(entity.getMsg(),1);
                }
                break;
            case 2:
                Log.v("map","消息="+info);
                // The refresh spinner is stopped before parsing, so it ends whatever the reply
                // holds.
                refresh.finishRefresh(true);
                SystemMessageEntity entity1 = GsonUtil.BeanFormToJson(info, SystemMessageEntity.class);
                if (entity1.getResultState().endsWith("1")){
                    if (entity1.getData().getListMap().size()>0){
                        pageCount=entity1.getData().getTotalPage();
                        adapter.setDatas(entity1.getData().getListMap());
                    }else {
                        ToastUtils.showToast("内容为空",1);
                    }
                }else {
                    ToastUtils.showToast(entity1.getMsg(),1);
                }

                break;
            case 3:
                refresh.finishLoadMore(true);
                SystemMessageEntity entity2 = GsonUtil.BeanFormToJson(info, SystemMessageEntity.class);
                if (entity2.getResultState().endsWith("1")){
                    // Load-more appends the page even when it is empty, and updates pageCount from
                    // this reply.
                    pageCount=entity2.getData().getTotalPage();
                    adapter.addData(entity2.getData().getListMap());
                }else {
                    // The page was not shown, so the next load-more asks for it again.
                    indexPage--;
                    ToastUtils.showToast(entity2.getMsg(),1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Each request code ends only its own indicator. Code 3 also steps indexPage back, as a
        // load-more server error does in backData.
        ToastUtils.showToast("网络异常", 1);
        if (requestCode==1){
            stopLoading();
        }else if (requestCode==2){
            refresh.finishRefresh(true);
        }else if (requestCode==3){
            refresh.finishLoadMore(true);
            indexPage--;
        }
    }
}
