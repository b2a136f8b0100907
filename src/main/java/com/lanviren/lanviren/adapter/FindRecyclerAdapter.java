/*
 * Shows a list of articles in a RecyclerView and picks one of three layouts from each article's
 * imgRule: three images, one image, or none. getItemViewType maps the rule to a number, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills only that layout's
 * views, while a single ViewHolder class looks up the views of all three layouts. Rows report
 * clicks by position to an optional ItemOnClickListener. setDatas replaces the list given at
 * construction and addDatas appends to it, and each is followed by a full refresh.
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
import com.lanviren.lanviren.activity.find.entity.ArticleEntity;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.view.RectFImageView;

import java.util.List;

public class FindRecyclerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<ArticleEntity.DataBean.ListMapBean> mList;
    private ItemOnClickListener itemOnClickListener;
    private Context context;

    /**
     * Clears and refills the constructor's list in place, so the caller's list is changed as well.
     */
    public void setDatas(List<ArticleEntity.DataBean.ListMapBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Edits made through it show only after the adapter is
     * notified.
     */
    public List<ArticleEntity.DataBean.ListMapBean> getDatas() {
        return mList;
    }

    public FindRecyclerAdapter(Context context, List<ArticleEntity.DataBean.ListMapBean> list) {
        inflater = LayoutInflater.from(context);
        mList = list;
        this.context = context;
    }

    /**
     * Appends to the end and then refreshes every row, not just the added range.
     */
    public void addDatas(List<ArticleEntity.DataBean.ListMapBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // View type 1 is three images, 2 is one image and 3 is none. Type 0, used for a missing or
        // unknown imgRule, gets the same layout as type 3.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.find_recycler_item_one, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.find_recycler_item_two, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.find_recycler_item_three, parent, false);
        } else if (viewType == 0) {
            view = inflater.inflate(R.layout.find_recycler_item_three, parent, false);
        }


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder here was created by onCreateViewHolder as this ViewHolder, so the cast
        // holds.
        final ViewHolder holder1 = (ViewHolder) holder;
        // Reads getLayoutPosition when the click happens instead of capturing position, so the
        // reported index stays right after items shift.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.Onclick(holder.getLayoutPosition());
                }
            }
        });

        if (getItemViewType(position) == 1) {
            //三个图片
            if (!TextUtils.isEmpty(mList.get(position).getImgs()) && mList.get(position).getImgs().indexOf(",") >= 0) {
                // Only reached when imgs contains a comma. The string is split on commas, and the
                // first three parts fill the three image views, e.g. "a.jpg,b.jpg,c.jpg"; with two
                // parts the third view is left as it is.
                String[] arr = mList.get(position).getImgs().split(",");
                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + arr[0], holder1.img1);
                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + arr[1], holder1.img2);
                if (arr.length > 2) {
                    ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + arr[2], holder1.img3);
                }
            }
            holder1.title_one.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());
            // Shows the type label when getType is non-empty, and otherwise shows the office name
            // as author.
            holder1.type_one.setText(TextUtils.isEmpty(mList.get(position).getType()) ? "作者：" + mList.get(position).getOfficeName() : "类型：" + mList.get(position).getType());
            int out = mList.get(position).getBrowseNumOut();
            int view = mList.get(position).getBrowseNumView();
            int inner = mList.get(position).getBrowseNumInner();
            // The three counts are added as ints first and only then turned into text, so 3 + 5 +
            // 2 gives "10", not "352".
            holder1.count_one.setText(out + view + inner + "");
        } else if (getItemViewType(position) == 2) {
            //一个图片
            if (!TextUtils.isEmpty(mList.get(position).getImgs())) {
                // In the one-image layout, imgs is used whole as the path, with no comma split.
                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + mList.get(position).getImgs(), holder1.img_tag);
            }
            holder1.title_two.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());
            holder1.type_two.setText(TextUtils.isEmpty(mList.get(position).getType()) ? "作者：" + mList.get(position).getOfficeName() : "类型：" + mList.get(position).getType());
            int out = mList.get(position).getBrowseNumOut();
            int view = mList.get(position).getBrowseNumView();
            int inner = mList.get(position).getBrowseNumInner();
            holder1.count_two.setText(out + view + inner + "");
        } else if (getItemViewType(position) == 3) {
            //无图片
            holder1.title_three.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());
            holder1.type_three.setText(TextUtils.isEmpty(mList.get(position).getType()) ? "作者：" + mList.get(position).getOfficeName() : "类型：" + mList.get(position).getType());
            int out = mList.get(position).getBrowseNumOut();
            int view = mList.get(position).getBrowseNumView();
            int inner = mList.get(position).getBrowseNumInner();
            holder1.count_three.setText(out + view + inner + "");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The null check comes first, so the equals calls below never run on null. Any other
        // unmatched value falls through to 0.
        if (mList.get(position).getImgRule() == null) {
            return 0;
        } else if (mList.get(position).getImgRule().equals("three")) {
            return 1;
        } else if (mList.get(position).getImgRule().equals("one")) {
            return 2;
        } else if (mList.get(position).getImgRule().equals("no")) {
            return 3;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the views of all three layouts. findViewById returns null for ids that are absent from
     * the inflated layout, so only the fields of the current view type are set and used.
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

            title_one = itemView.findViewById(R.id.title_one);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            type_one = itemView.findViewById(R.id.type_one);
            count_one = itemView.findViewById(R.id.count_one);

            img_tag = itemView.findViewById(R.id.img_tag);
            title_two = itemView.findViewById(R.id.title_two);
            type_two = itemView.findViewById(R.id.type_two);
            count_two = itemView.findViewById(R.id.count_two);

            title_three = itemView.findViewById(R.id.title_three);
            type_three = itemView.findViewById(R.id.type_three);
            count_three = itemView.findViewById(R.id.count_three);
        }
    }


    /**
     * Receives the layout position of the clicked row.
     */
    public interface ItemOnClickListener {
        void Onclick(int position);
    }
}
