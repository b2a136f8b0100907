/*
 * Image carousel. setData copies the beans, adds one dot ImageView per bean to pointParent and
 * installs a PagerAdapter that builds one ImageView per page through ImageLoadUtils. It then marks
 * the first dot. The page-change listener registered in the constructor keeps the dots in step
 * with the pages, and page clicks reach the OnItemClickLisener with the bean and its index.
 */
package com.quadevan.libary.util.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每个 LoopBean 一页，下方一排圆点指示当前页，点击回调 OnItemClickLisener
 */
public class ViewPagerUtil {
    private Context context;
    private ViewPager viewPager;
    private LinearLayout pointParent;
    /**
     * Drawable for the current page's dot; every other dot gets a grey oval built in showPoint.
     */
    private int selectPoint;
    private List<LoopBean> list = new ArrayList<>();
    private OnItemClickLisener lisener;

    public ViewPagerUtil(Context context, ViewPager viewPager, LinearLayout pointParent, @DrawableRes int selectPoint) {
        this.context = context;
        this.viewPager = viewPager;
        this.pointParent = pointParent;
        this.selectPoint = selectPoint;
        // Registered once here, so every later setData reuses this listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
            }
        });
    }

    public void setOnItemClickLisener(OnItemClickLisener lisener) {
        this.lisener = lisener;
    }

    public void setData(List<LoopBean> data) {
        // Copied so later changes to the caller's list do not alter pages the adapter has already
        // counted.
        list = new ArrayList<>(data);
        // 8 dp in pixels: at density 3 each dot is 24 px with 12 px margins on both sides, leaving
        // 24 px between neighbouring dots.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        // Old dots are removed so the dot count always matches the new data.
        pointParent.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            pointParent.addView(new ImageView(context), params);
        }
        // A new adapter is set on every setData call, which makes the pager rebuild all its pages.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its ImageView itself, as returned from instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Placeholder 0 means no placeholder or error image is shown.
                ImageLoadUtils.showImageView(context, 0, list.get(position).getResurl(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lisener != null) {
                            // position is captured per page, so the callback receives that page's
                            // own bean.
                            lisener.OnClick(list.get(position), position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // After a new adapter the pager sits on page 0 but does not call onPageSelected for it, so
        // the first dot is marked here.
        showPoint(0);
    }

    private void showPoint(int position) {
        for (int i = 0; i < pointParent.getChildCount(); i++) {
            ImageView point = (ImageView) pointParent.getChildAt(i);
            // Only the dot at position gets selectPoint; with empty data there are no children and
            // the loop does nothing.
            if (i == position) {
                point.setImageResource(selectPoint);
            } else {
                // A fresh oval drawable is built for each unselected dot on every page change.
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.parseColor("#FFCCCCCC"));
                point.setImageDrawable(dot);
            }
        }
    }

    public interface OnItemClickLisener {
        void OnClick(LoopBean bean, int index);
    }

    /**
     * One carousel item: resurl is the image address passed to ImageLoadUtils, and t is any object
     * the caller attaches, handed back in the click callback.
     */
    public static class LoopBean {
        private String resurl;
        private Object t;

        public String getResurl() {
            return resurl;
        }

        public void setResurl(String resurl) {
            this.resurl = resurl;
        }

        public Object getT() {
            return t;
        }

        public void setT(Object t) {
            this.t = t;
        }
    }
}
