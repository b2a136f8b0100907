/*
 * Binds a list of saved-article rows into a RecyclerView, choosing one of three item layouts for
 * each row from its imgRule. getItemViewType maps the rule to a type and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder then fills only the views of that type from the
 * shared ViewHolder. Row taps and delete taps report the current layout position and its row to
 * the ItemOnClickListener and the RemoveDataLiseener. RemoveData drops a row and animates its
 * removal, while setDatas and addDatas change the constructor's list in place.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.MyShouChangEntity;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.view.RectFImageView;

import java.util.List;

public class SouCangRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor; setDatas clears this same object before refilling
     * it.
     */
    private List<MyShouChangEntity.DataBean.ListMapBean> mList;
    private ItemOnClickListener itemOnClickListener;

    /**
     * Receives delete-button taps; while it is null those taps do nothing.
     */
    private RemoveDataLiseener removeDataLiseener;

    public SouCangRecyclerAdapter(Context context, List<MyShouChangEntity.DataBean.ListMapBean> mList) {
        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.context = context;
    }

    public void setDatas(List<MyShouChangEntity.DataBean.ListMapBean> datas) {
        this.mList.clear();
        this.mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<MyShouChangEntity.DataBean.ListMapBean> datas) {
        this.mList.addAll(datas);
        notifyDataSetChanged();
    }

    public void setRemoveDataLiseener(RemoveDataLiseener removeDataLiseener) {
        this.removeDataLiseener = removeDataLiseener;
    }
    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view stays null only for a type outside 1 to 3, and getItemViewType returns only those
        // three values.
        View view = null;
        //设置为3种类型
        if (viewType == 1) {
            view = inflater.inflate(R.layout.soucang_recycler_item_one, parent, false);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.soucang_recycler_item_two, parent, false);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.soucang_recycler_item_three, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        if (getItemViewType(position) == 1) {
            holder1.title_one.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());


            // The three-image layout shows up to three comma-separated paths of imgs. With a
            // single comma, for example "a,b", img3 stays empty. With no comma, no image is
            // loaded.
            if (!TextUtils.isEmpty(mList.get(position).getImgs()) && mList.get(position).getImgs().indexOf(",") >= 0) {

                // For "a,b,c", img1 to img3 load a, b and c; any parts past the third are ignored.
                String[] splitImg = mList.get(position).getImgs().split(",");

                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + splitImg[0], holder1.img1);
                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + splitImg[1], holder1.img2);
                if (splitImg.length > 2) {
                    ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + splitImg[2], holder1.img3);
                }

            }


            // An empty type shows the office name with an author label instead; otherwise the type
            // is shown with its label.
            holder1.type_one.setText(TextUtils.isEmpty(mList.get(position).getType()) ? "作者：" + mList.get(position).getOfficeName() : "类型：" + mList.get(position).getType());
            int browseOut = mList.get(position).getBrowseNumOut();
            int browseView = mList.get(position).getBrowseNumView();
            int browseInner = mList.get(position).getBrowseNumInner();


            // browseNumView wins whenever it is non-zero, and the out and inner counts are summed
            // only when it is zero. For example out 4, inner 6 and view 0 show 10, while view 7
            // shows 7 whatever the other counts are.
            int browseCount = 0;
            if (browseView == 0) {
                browseCount += browseOut + browseInner;
            } else {
                browseCount = browseView;
            }
            holder1.count_one.setText("" + browseCount);
        } else if (getItemViewType(position) == 2) {

            // The single-image layout treats the whole imgs string as one path.
            if (!TextUtils.isEmpty(mList.get(position).getImgs())) {
                ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + mList.get(position).getImgs(), holder1.img_tag);

            }

            holder1.title_two.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());
            holder1.type_two.setText(TextUtils.isEmpty(mList.get(position).getType()) ? "作者：" + mList.get(position).getOfficeName() : "类型：" + mList.get(position).getType());
            int browseOut = mList.get(position).getBrowseNumOut();
            int browseView = mList.get(position).getBrowseNumView();
            int browseInner = mList.get(position).getBrowseNumInner();


            int browseCount = 0;
            if (browseView == 0) {
                browseCount += browseOut + browseInner;
            } else {
                browseCount = browseView;
            }
            holder1.count_two.setText("" + browseCount);
        } else if (getItemViewType(position) == 3) {
            holder1.title_three.setText(TextUtils.isEmpty(mList.get(position).getTitle()) ? "" : mList.get(position).getTitle());
            holder1.type_three.setText(TextUtils.isEmpty(mList.get(position).getType()) ? "作者：" + mList.get(position).getOfficeName() : "类型：" + mList.get(position).getType());
            int browseOut = mList.get(position).getBrowseNumOut();
            int browseView = mList.get(position).getBrowseNumView();
            int browseInner = mList.get(position).getBrowseNumInner();


            int browseCount = 0;
            if (browseView == 0) {
                browseCount += browseOut + browseInner;
            } else {
                browseCount = browseView;
            }
            holder1.count_three.setText("" + browseCount);
        }

        // Each of the three layouts must contain item_parent and del_button. Both listeners read
        // holder.getLayoutPosition() at tap time rather than the bound position, so they find the
        // right row after earlier rows are removed.
        holder.itemView.findViewById(R.id.item_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.Onclick(holder.getLayoutPosition(), mList.get(holder.getLayoutPosition()));
                }
            }
        });

        holder.itemView.findViewById(R.id.del_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (removeDataLiseener != null) {
                    removeDataLiseener.OnRemove(holder.getLayoutPosition(), mList.get(holder.getLayoutPosition()));
                }
            }
        });
    }

    /**
     * 移除数据
     */
    public void RemoveData(int position) {
        // notifyItemRemoved does not rebind the rows below it, so their bound position parameters
        // go out of date; the click handlers avoid this by reading the layout position instead.
        this.mList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 根据图片规则返回视图类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // imgRule must be non-null. "three" selects layout 1, "one" selects 2, and "no" or
        // anything else selects 3.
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

    //设置3种视图viewholder内容的选项
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Type 1 fields: title, label line, read count and up to three images inside img_parent.
         */
        private TextView title_one, type_one, count_one;
        private LinearLayout img_parent;
        private RectFImageView img1, img2, img3;

        /**
         * Type 2 fields: one tag image plus title, label and count.
         */
        private RectFImageView img_tag;
        private TextView title_two, type_two, count_two;

        private TextView title_three, type_three, count_three;

        /**
         * Looks up the ids of all three layouts whatever was inflated, so ids missing from this
         * layout stay null. They are never touched, because onBindViewHolder uses only the fields
         * for the row's own type.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            //第一类型
            title_one = (TextView) itemView.findViewById(R.id.title_one);
            img_parent = (LinearLayout) itemView.findViewById(R.id.img_parent);
            img1 = (RectFImageView) itemView.findViewById(R.id.img1);
            img2 = (RectFImageView) itemView.findViewById(R.id.img2);
            img3 = (RectFImageView) itemView.findViewById(R.id.img3);
            type_one = (TextView) itemView.findViewById(R.id.type_one);
            count_one = (TextView) itemView.findViewById(R.id.count_one);

            //第二类型
            img_tag = (RectFImageView) itemView.findViewById(R.id.img_tag);
            title_two = (TextView) itemView.findViewById(R.id.title_two);
            type_two = (TextView) itemView.findViewById(R.id.type_two);
            count_two = (TextView) itemView.findViewById(R.id.count_two);

            //第三类型
            title_three = (TextView) itemView.findViewById(R.id.title_three);
            type_three = (TextView) itemView.findViewById(R.id.type_three);
            count_three = (TextView) itemView.findViewById(R.id.count_three);

        }
    }

    /**
     * Gets the tapped row's layout position, which is the index RemoveData expects, along with its
     * entity.
     */
    public interface RemoveDataLiseener {
        void OnRemove(int position, MyShouChangEntity.DataBean.ListMapBean entity);
    }

    public interface ItemOnClickListener {
        void Onclick(int position, MyShouChangEntity.DataBean.ListMapBean bean);
    }
}
