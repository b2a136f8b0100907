/*
 * Shows comments as rows with avatar, name, badges, text, time and like count, and keeps the
 * checked state of each row's like checkbox in a map keyed by position. setDatas and addDatas
 * rebuild that map from each entry's current-user like number, where 1 means checked.
 * setCheckStatus lets the caller set one position, and onBindViewHolder applies the map to the
 * checkbox. Taps on the checkbox and on the content block go to OnItemSatusLisener with the
 * position and entry at click time; the adapter does not write to the map on a tap.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.find.entity.PinLunEntity;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.view.CircularImagView;

import java.util.HashMap;
import java.util.List;

public class ArticleInfoBaseAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<PinLunEntity.DataBean.ListMapBean> datas;

    /**
     * Checked state by row index; after a data update the keys run from 0 to size-1. The
     * constructor marks every initial row unchecked, whatever its like number.
     */
    private HashMap<Integer, Boolean> checkList = new HashMap<Integer, Boolean>();

    private OnItemSatusLisener onItemSatusLisener;

    /**
     * datas is kept by reference and must be non-null, because the constructor loops over it
     * straight away.
     */
    public ArticleInfoBaseAdapter(Context context, List<PinLunEntity.DataBean.ListMapBean> datas) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        for (int i = 0; i < datas.size(); i++) {
            checkList.put(i, false);
        }
        this.datas = datas;
    }

    public void setOnItemSatusLisener(OnItemSatusLisener onItemSatusLisener) {

        this.onItemSatusLisener = onItemSatusLisener;
    }

    /**
     * Builds the map from the new entries' like numbers; for example, like numbers [1, 0] give {0:
     * true, 1: false}. Keys left over from an earlier, longer list stay in the map.
     */
    public void setDatas(List<PinLunEntity.DataBean.ListMapBean> listMapBeen) {

        datas.clear();
        datas.addAll(listMapBeen);
        for (int i = 0; i < datas.size(); i++) {

            if (listMapBeen.get(i).getCurUserLikeDoNum() == 1) {

                checkList.put(i, true);

            } else {
                checkList.put(i, false);
            }

        }
        notifyDataSetChanged();
    }


    /**
     * Recomputes the state of every row, old and new, from its entry's like number, so values set
     * earlier through setCheckStatus are replaced by what the entries hold.
     */
    public void addDatas(List<PinLunEntity.DataBean.ListMapBean> listMapBeen) {

        datas.addAll(listMapBeen);
        for (int i = 0; i < datas.size(); i++) {

            if (datas.get(i).getCurUserLikeDoNum() == 1) {

                checkList.put(i, true);

            } else {
                checkList.put(i, false);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the whole list so that the bound checkbox picks up the new state.
     */
    public void setCheckStatus(int position, boolean checked) {

        checkList.put(position, checked);
        notifyDataSetChanged();
    }

    /**
     * A position with no entry reads as unchecked, which avoids unboxing a null Boolean.
     */
    public boolean getCheckStatus(int position) {
        if (checkList.get(position) == null) {

            return false;
        } else {

            return checkList.get(position);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.articleinfo_recycler_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        PinLunEntity.DataBean.ListMapBean listMapBean = datas.get(position);
        ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" +
                listMapBean.getHeadImg(), viewHolder.user_icon);
        viewHolder.tv_username.setText(TextUtils.isEmpty(listMapBean.getUserName()) ? "" : listMapBean.getUserName());
        // For user type "attorney" the member badge is hidden, and the position badge shows the
        // author position if the type is "author", or the comment position otherwise. Any other
        // non-empty user type hides the position badge and shows the VIP name. Every branch sets
        // visibility explicitly, so a recycled row does not keep a badge from an earlier entry.
        if (!TextUtils.isEmpty(listMapBean.getUserType())) {

            if(listMapBean.getUserType().equals("attorney")){

                viewHolder.tv_huiyuan.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(listMapBean.getType())){

                    if(listMapBean.getType().equals("author")){

                        //是作者
                        if(!TextUtils.isEmpty(listMapBean.getAuthPosition())){

                            viewHolder.tv_vipName.setVisibility(View.VISIBLE);
                            viewHolder.tv_vipName.setText(listMapBean.getAuthPosition());

                        }else {


                            viewHolder.tv_vipName.setVisibility(View.GONE);
                        }

                    }else {

                        if(!TextUtils.isEmpty(listMapBean.getCommentPosition())){

                            viewHolder.tv_vipName.setVisibility(View.VISIBLE);
                            viewHolder.tv_vipName.setText(listMapBean.getCommentPosition());

                        }else {

                            viewHolder.tv_vipName.setVisibility(View.GONE);
                        }
                    }

                }else {

                    viewHolder.tv_vipName.setVisibility(View.GONE);
                }

            }else {

                viewHolder.tv_vipName.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(listMapBean.getVipName())){

                    viewHolder.tv_huiyuan.setVisibility(View.VISIBLE);
                    viewHolder.tv_huiyuan.setText(listMapBean.getVipName());

                }else {

                    viewHolder.tv_huiyuan.setVisibility(View.GONE);
                }
            }

        }else {

            viewHolder.tv_vipName.setVisibility(View.GONE);
            viewHolder.tv_huiyuan.setVisibility(View.GONE);
        }

        viewHolder.tv_content.setText(TextUtils.isEmpty(listMapBean.getContent()) ? "" : listMapBean.getContent());
        // The time is shown as the String form of getCreateTime.
        viewHolder.tv_time.setText(TextUtils.isEmpty(String.valueOf(listMapBean.getCreateTime())) ? "" : String.valueOf(listMapBean.getCreateTime()));
        // The count is concatenated into a String, because setText(int) would treat the number as
        // a string resource id.
        viewHolder.tv_zhan.setText("" + listMapBean.getLikeDoNum());
        // The like tap only reports the row; the caller decides what to do and updates the map
        // through setCheckStatus.
        viewHolder.ck_dianzhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemSatusLisener != null) {

                    onItemSatusLisener.ItemDianZhan(holder.getLayoutPosition(), datas.get(holder.getLayoutPosition()));
                }
            }
        });
        // setChecked fires change listeners only, not the click listener set above, so binding a
        // row never reports a like.
        viewHolder.ck_dianzhan.setChecked(checkList.get(position));

        // Content taps report the layout position at click time together with the entry at that
        // position.
        viewHolder.item_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemSatusLisener != null) {

                    onItemSatusLisener.ItemContent(holder.getLayoutPosition(), datas.get(holder.getLayoutPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the views of the single comment row layout, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircularImagView user_icon;
        private TextView tv_username;
        private TextView tv_huiyuan;
        private TextView tv_vipName;

        private TextView tv_content;
        private CheckBox ck_dianzhan;
        private TextView tv_zhan;
        private TextView tv_time;
        private LinearLayout item_child;

        public ViewHolder(View itemView) {
            super(itemView);

            user_icon = (CircularImagView) itemView.findViewById(R.id.user_icon);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_huiyuan = (TextView) itemView.findViewById(R.id.tv_huiyuan);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            ck_dianzhan = (CheckBox) itemView.findViewById(R.id.ck_dianzhan);
            tv_zhan = (TextView) itemView.findViewById(R.id.tv_zhan);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            item_child = (LinearLayout) itemView.findViewById(R.id.item_child);
            tv_vipName = (TextView) itemView.findViewById(R.id.tv_vipName);
        }
    }

    /**
     * ItemDianZhan is called for a like tap and ItemContent for a content tap, each with the
     * layout position and the entry at it.
     */
    public interface OnItemSatusLisener {

        void ItemDianZhan(int position, PinLunEntity.DataBean.ListMapBean listMapBean);

        void ItemContent(int position, PinLunEntity.DataBean.ListMapBean listMapBean);
    }

}
