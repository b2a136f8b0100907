/*
 * Lets the user choose a contact group. It loads the group list from BookModel with request code 1
 * and checks the row whose name equals the "gropName" extra. A tap returns that group's name under
 * "grouName" and its id under "id" with result code 100, then closes. SetingFriendActivity reads
 * those keys and that code in onActivityResult.
 */
package com.lanviren.lanviren.activity.book;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.HaoYouListEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.lanviren.lanviren.adapter.XuanZheFenZhuBaseAdapter;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class XuanZheFenZhuActivity extends BaseActivity implements
        View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    private BookModel model;
    private XuanZheFenZhuBaseAdapter adapter;
    private String gropName;
    @Override
    public void initView() {
        super.initView();
        model=new BookModel(this);
        gropName=getIntent().getStringExtra("gropName");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("选择分组");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        recycler=findViewById(R.id.recycler);
        adapter=new XuanZheFenZhuBaseAdapter(this, new ArrayList<HaoYouListEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
    }

    public void setRecyclerView(){
        adapter.setOnItemOnClickLisener(new XuanZheFenZhuBaseAdapter.OnItemOnClickLisener() {
            @Override
            public void OnItemClick(int position, HaoYouListEntity.DataBean.ListMapBean bean) {
                // The tapped row is marked checked before the result is built and the screen
                // closes.
                adapter.setCheckStatus(position);
                gropName=bean.getName();
                //返回数据至Activity
                Intent intent = new Intent();
                Bundle bundle =  new Bundle();
                bundle.putString("grouName",gropName);
                bundle.putString("id",bean.getId());
                intent.putExtras(bundle);
                setResult(100, intent);
                finish();

            }
        });

    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Request code 1 is the only one this screen sends, and it is the only code backData
        // handles.
        model.getHaoYouList(1,"0");
        startLoading(false);

    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_xuan_zhe_fen_zhu;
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
        if (requestCode==1){
            stopLoading();
            HaoYouListEntity entity = GsonUtil.BeanFormToJson(info, HaoYouListEntity.class);
            if (entity.getResultState().equals("1")){
                adapter.setDatas(entity.getData().getListMap());
                // Defaults to 0, so a "--" name or a name with no match checks the first row.
                // Otherwise the first match wins because of the break. Example: for groups A, B
                // and C with gropName "B", position 1 is checked.
                int checkedPosition=0;
                if (!gropName.equals("--")){
                    for (int i=0;i<entity.getData().getListMap().size();i++){
                        if (entity.getData().getListMap().get(i).getName().equals(gropName)){
                            checkedPosition=i;
                            break;
                        }
                    }
                }
                // Runs after setDatas, so the position refers to the list just set.
                adapter.setCheckStatus(checkedPosition);
            }else {
                ToastUtils.showToast(entity.getMsg(),1);
            }
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // A failed load ends the loading view and shows a toast, and the list stays empty.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }
}
