/*
 * Shows project entries as RecyclerView rows in three layouts, picked by each entry's image rule,
 * and reports row taps to a registered listener. getItemViewType turns the rule into 1, 2 or 3,
 * and onCreateViewHolder inflates the matching layout. A single ViewHolder class looks up the
 * views of all three layouts, and onBindViewHolder fills only those that belong to the row's type.
 * The list given to the constructor is kept by reference, not copied, so setDatas and addDatas
 * change the caller's list before they notify the RecyclerView.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.ProjectEntity;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.view.RectFImageView;

import java.util.List;

public class AnliRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list shared with the caller and returned as-is by getData; an edit made through that
     * reference shows on screen only after a notify call.
     */
    private List<ProjectEntity.DataBean.ListMapBean> mList;
    private ItemOnClickListener itemOnClickListener;

    /**
     * datas must be non-null, because setDatas, addDatas and getItemCount use it without a check.
     */
    public AnliRecyclerAdapter(Context context, List<ProjectEntity.DataBean.ListMapBean> datas) {

        inflater = LayoutInflater.from(context);
        mList = datas;
        this.context = context;
    }


    /**
     * Replaces the contents in place with clear then addAll on the held list, then redraws every
     * row.
     */
    public void setDatas(List<ProjectEntity.DataBean.ListMapBean> datas) {

        mList.clear();
        mList.addAll(datas);
        notifyDataSetChanged();

    }

    public List<ProjectEntity.DataBean.ListMapBean> getData() {

        return mList;
    }


    /**
     * Appends at the end but refreshes all rows, not only the inserted range.
     */
    public void addDatas(List<ProjectEntity.DataBean.ListMapBean> datas) {

        mList.addAll(datas);
        notifyDataSetChanged();

    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {

        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * getItemViewType only returns 1, 2 or 3, and each of these values has its own layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        if (viewType == 1) {

            view = inflater.inflate(R.layout.find_recycler_item_one, parent, false);
        } else if (viewType == 2) {

            view = inflater.inflate(R.layout.find_recycler_item_two, parent, false);
        } else if (viewType == 3) {

            view = inflater.inflate(R.layout.find_recycler_item_three, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        // A new listener is set on every bind; it reads getLayoutPosition when clicked, not the
        // bound position, so the index it reports follows item moves that happen without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {

                    itemOnClickListener.Onclick(holder.getLayoutPosition());
                }
            }
        });

        if (getItemViewType(position) == 1) {

            // Items with rule "three" need at least two comma-separated image names, and only
            // the first three are shown. For example, "a.jpg,b.jpg,c.jpg" fills img1, img2 and
            // img3 in that order; "a.jpg,b.jpg" leaves img3 empty.
            String[] imgArray = mList.get(position).getImgs().split(",");

            // A null or empty title is shown as empty text, in this layout and the other two.
            viewHolder.title_one.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());

            // Each image name is appended to a fixed server base path; img1 and img2 are always
            // loaded for this type.
            ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + imgArray[0], viewHolder.img1);
            ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + imgArray[1], viewHolder.img2);
            if (imgArray.length > 2) {
                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + imgArray[2], viewHolder.img3);
            }
            // An empty type shows the office name after an author label; otherwise the type
            // follows a type label. The same rule is used in all three layouts.
            viewHolder.type_one.setText(TextUtils.isEmpty(mList.get(position).getType()) ?
                    "作者：" + mList.get(position).getOfficeName() :
                    "类型：" + mList.get(position).getType());
            // The count is concatenated into a String, because setText(int) would treat the number
            // as a string resource id.
            viewHolder.count_one.setText("" + mList.get(position).getBrowseNum());

        } else if (getItemViewType(position) == 2) {

            // For rule "one" the whole imgs value is used as a single file name, without splitting
            // on commas.
            ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + mList.get(position).getImgs(), viewHolder.img_tag);
            viewHolder.title_two.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());
            viewHolder.type_two.setText(TextUtils.isEmpty(mList.get(position).getType()) ?
                    "作者：" + mList.get(position).getOfficeName() :
                    "类型：" + mList.get(position).getType());
            viewHolder.count_two.setText("" + mList.get(position).getBrowseNum());

        } else if (getItemViewType(position) == 3) {

            // Rule "no" and any unknown rule show text only, with no image load.
            viewHolder.title_three.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());
            viewHolder.type_three.setText(TextUtils.isEmpty(mList.get(position).getType()) ?
                    "作者：" + mList.get(position).getOfficeName() :
                    "类型：" + mList.get(position).getType());
            viewHolder.count_three.setText("" + mList.get(position).getBrowseNum());
        }
    }

    /**
     * Maps the image rule to a view type: "three" gives 1, "one" gives 2, and "no" or anything
     * else gives 3. getImgRule must be non-null.
     */
    @Override
    public int getItemViewType(int position) {

        if (mList.get(position).getImgRule().equals("three")) {
            return 1;
        } else if (mList.get(position).getImgRule().equals("one")) {
            return 2;
        } else if (mList.get(position).getImgRule().equals("no")) {

            return 3;
        }

        return 3;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * One holder class serves all three layouts; findViewById returns null for ids that are absent
     * from the inflated layout, so only the fields of the row's own type can be used.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title_one;
        private RectFImageView img1;
        private RectFImageView img2;
        private RectFImageView img3;
        private TextView type_one;
        private TextView count_one;
        private RectFImageView img_tag;
        private TextView title_two;
        private TextView type_two;
        private TextView count_two;
        private TextView title_three;
        private TextView type_three;
        private TextView count_three;

        public ViewHolder(View itemView) {
            super(itemView);

            title_one = (TextView) itemView.findViewById(R.id.title_one);
            img1 = (RectFImageView) itemView.findViewById(R.id.img1);
            img2 = (RectFImageView) itemView.findViewById(R.id.img2);
            img3 = (RectFImageView) itemView.findViewById(R.id.img3);
            type_one = (TextView) itemView.findViewById(R.id.type_one);
            count_one = (TextView) itemView.findViewById(R.id.count_one);
            img_tag = (RectFImageView) itemView.findViewById(R.id.img_tag);
            title_two = (TextView) itemView.findViewById(R.id.title_two);
            type_two = (TextView) itemView.findViewById(R.id.type_two);
            count_two = (TextView) itemView.findViewById(R.id.count_two);
            title_three = (TextView) itemView.findViewById(R.id.title_three);
            type_three = (TextView) itemView.findViewById(R.id.type_three);
            count_three = (TextView) itemView.findViewById(R.id.count_three);
        }
    }

    /**
     * Receives the layout position of the tapped row; if no listener is set, taps are ignored.
     */
    public interface ItemOnClickListener {

        void Onclick(int position);
    }
}
