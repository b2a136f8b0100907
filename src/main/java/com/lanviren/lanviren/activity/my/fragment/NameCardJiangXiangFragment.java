/*
 * Shows a fixed list of awards, each as an image and a name, from data handed in through setData.
 * It makes no requests of its own.
 */
package com.lanviren.lanviren.activity.my.fragment;

import android.widget.ImageView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.UserCardEntity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片 tab 奖项证书: the awards that came with the card reply, handed in by setData before the
 * fragment is shown.
 */
public class NameCardJiangXiangFragment extends BaseFrament {
    /**
     * Held by reference and read only in initView, so setData must be called before the view is
     * built. A later call does not change the rows shown.
     */
    private List<UserCardEntity.DataBean.AttorneyAwardsBean> datas;

    public void setData(List<UserCardEntity.DataBean.AttorneyAwardsBean> datas) {
        this.datas = datas;
    }

    @Override
    public void initView() {
        super.initView();
        MyRecyclerView recycler = getView().findViewById(R.id.recycler);
        // The adapter starts empty and gets the whole list once, at the end of initView.
        BaseRecyclerViewAdapter<UserCardEntity.DataBean.AttorneyAwardsBean> adapter = new BaseRecyclerViewAdapter<>(getActivity(), R.layout.namecard_jiangxiang_item, new ArrayList<UserCardEntity.DataBean.AttorneyAwardsBean>());
        recycler.setAdapter(adapter);
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<UserCardEntity.DataBean.AttorneyAwardsBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, UserCardEntity.DataBean.AttorneyAwardsBean bean) {
                ImageView iv = holder.getView(R.id.item_img);
                // The image is loaded from a fixed server path with the bean's img value appended.
                ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + bean.getImg(), iv);
                holder.setText(R.id.item_title, bean.getName());
            }
        });
        adapter.setDatas(datas);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_name_card_list;
    }
}
