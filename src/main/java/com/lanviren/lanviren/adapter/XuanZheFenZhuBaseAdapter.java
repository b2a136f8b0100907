/*
 * Shows a list of group entries, each with a name and a checkbox, and tracks which row is checked
 * in a map from position to flag that runs alongside the data list. setCheckStatus sets one
 * position to checked, clears every other stored position and redraws the list. Clicks on a row go
 * to the registered listener with the row's current layout position and its item. setDatas
 * replaces the items inside the list the constructor received and resets each position to
 * unchecked.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.HaoYouListEntity;

import java.util.HashMap;
import java.util.List;

public class XuanZheFenZhuBaseAdapter extends RecyclerView.Adapter {


    public interface OnItemOnClickLisener {
        public void OnItemClick(int position, HaoYouListEntity.DataBean.ListMapBean data);
    }

    private OnItemOnClickLisener onItemOnClickLisener;


    /**
     * Keys are the row positions from 0 to size minus one, all set to false by the constructor and
     * by setDatas.
     */
    private HashMap<Integer, Boolean> checkList = new HashMap<>();
    private List<HaoYouListEntity.DataBean.ListMapBean> mDatas;
    private Context context;

    private LayoutInflater inflater;

    public XuanZheFenZhuBaseAdapter(Context context, List<HaoYouListEntity.DataBean.ListMapBean> mDatas) {
        // The caller's list is kept as the same object, so the clear and addAll in setDatas also
        // change the caller's list.
        this.mDatas = mDatas;

        for (int i = 0; i < mDatas.size(); i++) {
            checkList.put(i, false);
        }

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemOnClickLisener(OnItemOnClickLisener onItemOnClickLisener) {
        this.onItemOnClickLisener = onItemOnClickLisener;
    }

    /**
     * 设置数据
     */
    public void setDatas(List<HaoYouListEntity.DataBean.ListMapBean> list) {
        this.mDatas.clear();
        this.mDatas.addAll(list);

        for (int i = 0; i < mDatas.size(); i++) {
            checkList.put(i, false);
        }

        notifyDataSetChanged();
    }

    /**
     * 设置当前点击下标的状态
     */
    public void setCheckStatus(int position) {

        // Every stored key is written, so at most one key holds true. For example, with keys 0 to
        // 2 and position 1, the map becomes {0:false, 1:true, 2:false}. A position with no key
        // leaves them all false.
        for (Integer key : checkList.keySet()) {
            if (position == key) {
                checkList.put(key, true);
            } else {
                checkList.put(key, false);
            }
        }

        notifyDataSetChanged();
    }

    public List<HaoYouListEntity.DataBean.ListMapBean> getDatas() {
        return mDatas;
    }

    /**
     * 获取当前下标的选中状态
     */
    public boolean getCheckStatus(int position) {
        return checkList.get(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.xuan_zhe_fen_zhu_recycler_item,
                viewGroup, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.fenzhu_name.setText(mDatas.get(position).getName());
        // The checkbox state is read from the map and not from the view, so a recycled holder
        // shows the state of the row it is bound to.
        viewHolder.xuanding.setChecked(checkList.get(position));
        viewHolder.item_parnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemOnClickLisener!=null){

                    // The layout position is read when the click happens, not captured at bind
                    // time, so the listener gets the row's current index.
                    onItemOnClickLisener.OnItemClick(holder.getLayoutPosition(),
                            mDatas.get(holder.getLayoutPosition()));

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView fenzhu_name;
        private CheckBox xuanding;
        private RelativeLayout item_parnet;

        public ViewHolder(View itemView) {
            super(itemView);

            fenzhu_name = (TextView) itemView.findViewById(R.id.fenzhu_name);
            xuanding = (CheckBox) itemView.findViewById(R.id.xuanding);
            item_parnet = (RelativeLayout) itemView.findViewById(R.id.item_parnet);

        }
    }
}
