// Stand-in for MagicIndicator's CommonNavigator: the adapter's titles in a row (scrolling sideways
// when they do not fit) over its indicator; the current page's title is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends HorizontalScrollView {
    private final FrameLayout frame;
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private int current;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        frame = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        addView(frame, new LayoutParams(-2, -1));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Each call adds another observer and never removes the previous one; the library's
        // navigator unregisters from its previous adapter first.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                build();
            }
        });
        build();
    }

    private void build() {
        frame.removeAllViews();
        titleContainer.removeAllViews();
        List<View> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(-2, -1));
            titles.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            // Gets the title views themselves; the library's indicator gets measured position data
            // instead.
            indicator.onPositionDataProvide(titles);
            frame.addView((View) indicator, new FrameLayout.LayoutParams(-1, -1));
        }
        frame.addView(titleContainer, new FrameLayout.LayoutParams(-2, -1));
        current = Math.min(current, Math.max(0, adapter.getCount() - 1));
        onPageSelected(current);
    }

    /**
     * Titles hear nothing mid-scroll; the library's navigator also reports how far each enters or
     * leaves, which drives colour blending.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        current = position;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) title.onSelected(i, titleContainer.getChildCount());
            else title.onDeselected(i, titleContainer.getChildCount());
        }
        onPageScrolled(position, 0, 0);
        if (position < titleContainer.getChildCount()) {
            View t = titleContainer.getChildAt(position);
            smoothScrollTo(t.getLeft() - (getWidth() - t.getWidth()) / 2, 0);
        }
    }
}
