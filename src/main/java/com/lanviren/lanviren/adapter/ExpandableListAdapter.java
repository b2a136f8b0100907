/*
 * Feeds an ExpandableListView with grouped entries: groupData holds one header entry per group,
 * and childData holds, at the same index, that group's member list. getGroupView and getChildView
 * reuse recycled rows through holder objects kept in each view's tag. Each bound child row wires
 * its delete, set and row clicks to the one ItemChildOnclickLisener, passing the group and child
 * entries at that row's positions. mIndicators remembers which arrow image currently belongs to
 * each group position, so setIndicatorState can switch it between the expanded and collapsed
 * drawables. The mutators edit both lists in place and then call notifyDataSetChanged.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.BookHaoYouListEntity;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.view.CircularImagView;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<BookHaoYouListEntity.DataBean.ListMapBean> groupData;
    private List<List<BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean>> childData;
    /**
     * Keyed by group position. Each getGroupView call overwrites the entry with the arrow image of
     * the row just bound, so the map points at the view last used for that position.
     */
    private SparseArray<ImageView> mIndicators = new SparseArray<>();

    /**
     * Optional. Every click handler checks it for null, so before a listener is set the buttons
     * only close the swipe menu and row clicks do nothing.
     */
    private ItemChildOnclickLisener itemChildOnclickLisener;

    public void setItemChildOnclickLisener(ItemChildOnclickLisener itemChildOnclickLisener) {
        this.itemChildOnclickLisener = itemChildOnclickLisener;
    }

    /**
     * Clears and refills the lists handed to the constructor instead of replacing them, so the
     * caller's lists change too. group and child must have the same length and order, since child
     * list i is read as the members of group i.
     */
    public void setDatas(List<BookHaoYouListEntity.DataBean.ListMapBean> group, List<List<BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean>> child) {
        groupData.clear();
        groupData.addAll(group);
        childData.clear();
        childData.addAll(child);
        notifyDataSetChanged();
    }


    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childData holds fewer lists than groupData, which is why both lists are kept
        // at equal length.
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so with hasStableIds true an id names a slot, not a particular item.
        // Child ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            // Inflated without a parent, so the list does not apply the layout root's params here.
            convertView = inflater.inflate(R.layout.book_group_list_item, null);
            holder.group_count = convertView.findViewById(R.id.group_count);
            holder.group_name = convertView.findViewById(R.id.group_name);
            holder.img_tag1 = convertView.findViewById(R.id.img_tag1);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Must run before setIndicatorState, which looks the image up through mIndicators and
        // would get null for a group that has never been bound.
        mIndicators.put(groupPosition, holder.img_tag1);
        setIndicatorState(groupPosition, isExpanded);
        holder.group_name.setText(groupData.get(groupPosition).getTeamName());
        // Concatenating with an empty string turns the total into text for setText.
        holder.group_count.setText(groupData.get(groupPosition).getTotalMan() + "");

        return convertView;
    }


    /**
     * 该方法会在getGroupView方法体内被调用
     * 设置分组的指示器图标
     *
     * @param groupPosition 分组的位置
     * @param isExpanded    指示是否打开
     */
    public void setIndicatorState(int groupPosition, boolean isExpanded) {
        if (isExpanded) {
            mIndicators.get(groupPosition).setImageResource(R.drawable.zhankai);
        } else {
            mIndicators.get(groupPosition).setImageResource(R.drawable.shouqi);
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.book_group_child_list_item, null);
            holder.item_parent = (RelativeLayout) convertView.findViewById(R.id.item_parent);
            holder.del_button = (TextView) convertView.findViewById(R.id.del_button);
            holder.set_button = (TextView) convertView.findViewById(R.id.set_button);
            holder.user_icon = (CircularImagView) convertView.findViewById(R.id.user_icon);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.swipe = (SwipeMenuLayout) convertView.findViewById(R.id.swipe);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }


        // The anonymous listeners need an effectively final reference to the holder so they can
        // close its swipe menu.
        final ChildViewHolder finalHolder = holder;
        // Listeners are replaced on every bind, so a recycled row reports the group and child
        // positions it was last bound to, not those of the item it showed before.
        holder.del_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the revealed menu first, then hands the group and child entries at the
                // bound positions to the listener.
                finalHolder.swipe.smoothClose();
                if (itemChildOnclickLisener != null) {
                    itemChildOnclickLisener.deleteClick(groupData.get(groupPosition), childData.get(groupPosition).get(childPosition));
                }
            }
        });

        holder.set_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.swipe.smoothClose();
                if (itemChildOnclickLisener != null) {
                    itemChildOnclickLisener.setClick(groupData.get(groupPosition), childData.get(groupPosition).get(childPosition));
                }
            }
        });

        // Unlike the two buttons, a plain row click does not close the swipe menu.
        holder.item_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemChildOnclickLisener != null) {
                    itemChildOnclickLisener.itemOnclick(groupData.get(groupPosition), childData.get(groupPosition).get(childPosition));
                }
            }
        });

        holder.user_name.setText(childData.get(groupPosition).get(childPosition).getUserRemark());
        // The avatar URL is a fixed server prefix followed by getHeadImg(), and ic_stub shows
        // until the image loads.
        ImageLoadUtils.showImageView(context, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + childData.get(groupPosition).get(childPosition).getHeadImg(), holder.user_icon);


        return convertView;
    }

    public void RemoveChildDatas(int groupPosition, int ChildPosition) {
        // Uses List.remove(int), so ChildPosition is an index. The group itself stays even if its
        // list becomes empty.
        childData.get(groupPosition).remove(ChildPosition);
        notifyDataSetChanged();
    }

    /**
     * The group's child list goes with it, so childData keeps one list per group.
     */
    public void RemoveGroupDatas(int groupPosition) {
        groupData.remove(groupPosition);
        childData.remove(groupPosition);
        notifyDataSetChanged();
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Keeps the given lists by reference, so every later mutation in this class edits the caller's
     * lists directly.
     */
    public ExpandableListAdapter(Context context, List<BookHaoYouListEntity.DataBean.ListMapBean> groupData, List<List<BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean>> childData) {
        this.groupData = groupData;
        this.childData = childData;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Caches the header row's views in the row's tag, so recycled headers skip findViewById.
     */
    public class GroupViewHolder {
        private TextView group_name;
        private TextView group_count;
        private ImageView img_tag1;


    }

    /**
     * Does the same caching for member rows, including the swipe layout that the button handlers
     * close.
     */
    public class ChildViewHolder {
        private RelativeLayout item_parent;
        private TextView del_button;
        private TextView set_button;
        private CircularImagView user_icon;
        private TextView user_name;
        private SwipeMenuLayout swipe;
    }

    /**
     * Each callback receives the header entry and the member entry of the clicked row.
     */
    public interface ItemChildOnclickLisener {
        void deleteClick(BookHaoYouListEntity.DataBean.ListMapBean group,
                         BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean child);

        void setClick(BookHaoYouListEntity.DataBean.ListMapBean group,
                      BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean child);

        void itemOnclick(BookHaoYouListEntity.DataBean.ListMapBean group,
                         BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean child);
    }
}
