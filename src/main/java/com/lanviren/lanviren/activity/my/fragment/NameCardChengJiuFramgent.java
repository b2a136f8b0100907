/*
 * Lists a lawyer's achievements for the "userId" argument by fetching every page from
 * NameCardModel.getCardInfo one after another. Each reply in backData fills the adapter and, while
 * pages remain, requests the next. indexPage is the only paging state, and initData and backData
 * share it. Subclasses change only getUrl and setItem, so they reuse this fetch-all loop and its
 * raw JsonObject rows.
 */
package com.lanviren.lanviren.activity.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.model.NameCardModel;
import com.lanviren.lanviren.info.Contens;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 名片 tab 个人成就: the lawyer's achievements ("userId" argument). The list does not scroll by
 * itself (it sits in the card's NestedScrollView), so every page is fetched in turn and appended.
 * NameCardLvLiFragment and NameCardJiaoYuFragment load their lists the same way from another url.
 */
public class NameCardChengJiuFramgent extends BaseFrament implements BaseModel.BackDataLisener<String> {
    private BaseRecyclerViewAdapter<JsonObject> adapter;
    private NameCardModel model;
    private String userId;
    /**
     * Page of the request in flight. backData reads it to choose between replacing and appending,
     * and raises it only after a page has been shown.
     */
    private int indexPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("userId");
    }

    @Override
    public void initView() {
        super.initView();
        model = new NameCardModel(getActivity());
        MyRecyclerView recycler = getView().findViewById(R.id.recycler);
        // Rows stay raw JsonObjects, so a subclass can read whatever keys its url returns without
        // an entity class.
        adapter = new BaseRecyclerViewAdapter<>(getActivity(), R.layout.namecard_list_item, new ArrayList<JsonObject>());
        recycler.setAdapter(adapter);
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<JsonObject>() {
            @Override
            public void setItemData(BaseViewHolder holder, JsonObject item) {
                setItem(holder, item);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Resetting to 1 makes a reload replace the list instead of appending to it.
        indexPage = 1;
        model.getCardInfo(1, getUrl(), userId, indexPage);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
    }

    protected String getUrl() {
        return Contens.GET_CHENGJIU;
    }

    protected void setItem(BaseViewHolder holder, JsonObject item) {
        holder.setText(R.id.item_title, text(item, "title"));
        holder.setText(R.id.item_time, text(item, "successTime"));
        holder.setText(R.id.item_content, text(item, "content"));
    }

    /**
     * The field as text, "" when it is absent or null.
     */
    protected static String text(JsonObject item, String key) {
        // Example: {"title":null} and {} both give "", so a missing field shows as blank text
        // instead of throwing.
        JsonElement element = item.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    @Override
    public void backData(String s, int requestCode) {
        JsonObject entity = GsonUtil.BeanFormToJson(s, JsonObject.class);
        // Because resultState is read through text, a reply without it counts as a failure rather
        // than throwing.
        if (text(entity, "resultState").equals("1")) {
            JsonObject data = entity.getAsJsonObject("data");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("listMap")) {
                list.add(element.getAsJsonObject());
            }
            if (indexPage == 1) {
                adapter.setDatas(list);
            } else {
                adapter.addData(list);
            }
            // Example with totalPage 3: page 1 replaces the list and asks for page 2. Page 2
            // appends and asks for 3. Page 3 appends, and the chain stops because 3 < 3 is false.
            if (indexPage < data.get("totalPage").getAsInt()) {
                indexPage++;
                // Every page uses request code 1, so the page number, not the code, tells backData
                // how to merge.
                model.getCardInfo(1, getUrl(), userId, indexPage);
            }
        } else {
            ToastUtils.showToast(text(entity, "msg"), 1);
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // A failed page ends the chain, and the rows already shown are kept.
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_name_card_list;
    }
}
