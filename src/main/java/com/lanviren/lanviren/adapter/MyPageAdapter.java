/*
 * Supplies a ViewPager with a fixed list of ready-made page views, adding them to and removing
 * them from the pager as pages come and go. Each page is cast to a RelativeLayout whose first
 * child may be a MyVideo. stopPlay walks the pages other than the given one and calls
 * MyVideo.goOnPlayOnPause when such a video is playing. The path and type lists are only stored
 * and returned.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quadevan.libary.view.MyVideo;

import java.util.List;

public class MyPageAdapter extends PagerAdapter {



    private List<View> mList;
    private List<String> path;
    private List<Boolean> type;


    public MyPageAdapter(Context context, List<View> list, List<String> path, List<Boolean> type) {
        mList = list;
        this.path = path;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public List<View> getItemView() {
        return mList;
    }


    public void stopPlay(int position) {
        for (int i = 0; i < mList.size(); i++) {
            // Every page must be a RelativeLayout, or this cast throws.
            RelativeLayout layout = (RelativeLayout) mList.get(i);
            View view = layout.getChildAt(0);
            if (position == i) {
                continue;
            } else {
                if (view instanceof MyVideo && ((MyVideo) view).isPlaying()) {
                    MyVideo.goOnPlayOnPause();
                }

            }
        }

    }

    /**
     * PagerAdapter管理一组view，需要一个个的添加到ViewGroup中
     * 第一步，需要在instantiateItem(ViewGroup container, int position)
     * 实例化，即添加到ViewGroup中
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so it is detached first; otherwise addView throws
        // IllegalStateException.
        if (parent != null) {
            parent.removeView(view);
        }
        container.addView(view);

        // The view itself serves as the page key, which is what isViewFromObject compares.
        return view;
    }

    public List<String> getPath(){
        return path;
    }

    public List<Boolean> getType(){
        return type;
    }

    /**
     * 第二步，需要销毁，将position对应的view从ViewGroup中删除
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));
    }

    /**
     * 用于判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
