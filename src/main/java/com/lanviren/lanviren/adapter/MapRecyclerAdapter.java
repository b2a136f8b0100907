/*
 * Lists map search results, showing each PoiItem's title and snippet next to a check box, and
 * keeps at most one row checked. checkList maps each row index to its checked state. setCheck
 * marks one index true and all others false, and a row click runs setCheck before passing the
 * position and item to the optional listener. setDatas and the constructor start every row
 * unchecked.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lanviren.lanviren.R;

import java.util.HashMap;
import java.util.List;

public class MapRecyclerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<PoiItem> mDatas;
    /**
     * Keyed by row index, not by item, so it is reset whenever the data is replaced.
     */
    private HashMap<Integer, Boolean> checkList = new HashMap<>();
    private OnItemOnclickLisener onItemOnclickLisener;

    public void setOnItemOnclickLisener(OnItemOnclickLisener onItemOnclickLisener) {
        this.onItemOnclickLisener = onItemOnclickLisener;
    }

    /**
     * Replaces the contents of the constructor's list in place and resets each index to unchecked.
     */
    public void setDatas(List<PoiItem> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        for (int i = 0; i < mDatas.size(); i++) {
            checkList.put(i, false);
        }
        notifyDataSetChanged();
    }

    public MapRecyclerAdapter(Context context, List<PoiItem> mDatas) {
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        for (int i = 0; i < mDatas.size(); i++) {
            checkList.put(i, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.map_view_recycler_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.city_name.setText(mDatas.get(position).getTitle());
        holder1.addres.setText(mDatas.get(position).getSnippet());

        // Unboxes the stored Boolean, so an entry must exist for every bound position.
        holder1.item_check.setChecked(checkList.get(position));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses getLayoutPosition when the click happens, so the index matches the current
                // layout.
                setCheck(holder.getLayoutPosition());
                if (null != onItemOnclickLisener) {
                    onItemOnclickLisener.OnClick(holder.getLayoutPosition(), mDatas.get(holder.getLayoutPosition()));
                }
            }
        });

    }

    /**
     * For example, with 3 rows setCheck(1) stores {0:false, 1:true, 2:false}. A position past the
     * end returns early and leaves the current choice as it was.
     */
    public void setCheck(int position) {


        if (position >= mDatas.size()) {
            return;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            if (position == i) {
                checkList.put(i, true);
            } else {
                checkList.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView city_name;
        private TextView addres;
        private CheckBox item_check;

        public MyViewHolder(View itemView) {
            super(itemView);
            city_name = itemView.findViewById(R.id.city_name);
            addres = itemView.findViewById(R.id.addres);
            item_check = itemView.findViewById(R.id.item_check);
        }
    }

    public interface OnItemOnclickLisener {
        void OnClick(int position, PoiItem poiItem);
    }
}
