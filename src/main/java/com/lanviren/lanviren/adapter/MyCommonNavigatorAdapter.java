/*
 * Builds the tab strip for a MagicIndicator CommonNavigator that is tied to a ViewPager. It
 * creates one colour-changing title per string in data and a line indicator under the selected
 * tab. Tapping a title moves the pager to that index. An optional background colour, set through
 * setBgColor, is read when the indicator is built.
 */
package com.lanviren.lanviren.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadevan.libary.util.tools.ScreenUtil;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class MyCommonNavigatorAdapter extends CommonNavigatorAdapter {
    //title的数据源
    private List<String> data;
    private ViewPager viewPager;
    private int bgColor;

    /**
     * Keeps the caller's list by reference, and setData later clears and refills that same list.
     */
    public MyCommonNavigatorAdapter(List<String> data, ViewPager viewPager) {
        this.data=data;
        this.viewPager=viewPager;
    }

    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero titles.
        return data == null ? 0 : data.size();
    }

    public void setBgColor(String color) {
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException for
        // strings it cannot parse.
        bgColor = Color.parseColor(color);
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#FF666666")); //设置正常状态字体颜色
        colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FF2D4B81"));//设置选中字体颜色
        colorTransitionPagerTitleView.setText(data.get(index)); //设置标题文字内容
        int[] sceenSize = ScreenUtil.getScreenDisplay(context); //获取屏幕尺寸

        //标题个数小于等于5设置均分列表
        if (data.size() <= 5) {
            // With five or fewer titles, each gets an equal share of the first screen value, for
            // example 1080 / 4 = 270. With more titles, each keeps its own width.
            colorTransitionPagerTitleView.setWidth(sceenSize[0] / data.size());
        }
        //设置标题点击事件
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is captured per title, so each title selects its own page.
                viewPager.setCurrentItem(index);
            }
        });

        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(Color.parseColor("#FF2D4B81"));
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        //如果未设置背景颜色则设置默认颜色
        if (bgColor == 0) {
            indicator.setBackgroundColor(Color.parseColor("#efefef"));
        } else {
            indicator.setBackgroundColor(bgColor);
        }
        return indicator;
    }
}
