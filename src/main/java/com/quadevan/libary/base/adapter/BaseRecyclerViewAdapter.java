/*
 * Adapter that inflates the same item layout for every row and keeps its own list. The caller's
 * elements are copied in, so later changes to the source list do not reach it. setDatas and
 * addData both end in notifyDataSetChanged, and each row is bound through the ItemDataListener.
 */
package com.quadevan.libary.base.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器：每行用 itemLayout，数据由 ItemDataListener 绑定
 */
public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private int itemLayout;
    /**
     * Never null: a null list passed to the constructor, setDatas or addData adds nothing, so
     * setDatas(null) simply clears the rows.
     */
    private List<T> datas = new ArrayList<>();
    private ItemDataListener<T> listener;

    public BaseRecyclerViewAdapter(Context context, @LayoutRes int itemLayout, List<T> datas) {
        this.context = context;
        this.itemLayout = itemLayout;
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public void setItemDataListener(ItemDataListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 替换全部数据（复制元素）
     */
    public void setDatas(List<T> list) {
        datas.clear();
        addData(list);
    }

    /**
     * 追加数据（复制元素）
     */
    public void addData(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; edits made through it only show after a notify call.
     */
    public List<T> getDatas() {
        return datas;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Without a listener, rows are inflated but keep the layout's default content.
        if (listener != null) {
            listener.setItemData(holder, datas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface ItemDataListener<T> {
        void setItemData(BaseViewHolder holder, T item);
    }
}
