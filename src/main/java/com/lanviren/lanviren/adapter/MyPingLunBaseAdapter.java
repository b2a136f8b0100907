package com.lanviren.lanviren.adapter;

import android.content.Context;

import com.lanviren.lanviren.activity.my.entity.PingLunListEntity;

import java.util.List;

/**
 * ListView adapter for the user's own comments: the rows, actions and reply dialog of
 * PingLunBaseAdapter, with the listener types its callers implement.
 */
public class MyPingLunBaseAdapter extends PingLunBaseAdapter {

    public MyPingLunBaseAdapter(Context context, List<PingLunListEntity.DataBean.ListMapBean> datas) {
        super(context, datas);
    }

    public interface ItemOnclickLisener {
        void deleteOnclick(int position, String id);

        void ariticInfoClick(int position, String articleId);
    }

    public interface SendMessageLinsener extends PingLunBaseAdapter.SendMessageLinsener {
    }
}
