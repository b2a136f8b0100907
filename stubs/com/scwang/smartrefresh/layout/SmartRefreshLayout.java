// Stand-in for SmartRefreshLayout (1.1.x API), not served for the support library: wraps its one
// content view. Pulling down at the content's top past a threshold starts a refresh, pulling up at
// its bottom starts a load-more (each shown by a spinner until its finish call).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar header, footer;
    private final float threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true, refreshing, loading;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * getResources().getDisplayMetrics().density;
        header = spinner(Gravity.TOP);
        footer = spinner(Gravity.BOTTOM);
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar p = new ProgressBar(getContext());
        p.setVisibility(GONE);
        int size = (int) (threshold / 2);
        super.addView(p, -1, new LayoutParams(size, size, gravity | Gravity.CENTER_HORIZONTAL));
        return p;
    }

    /** The content from the layout goes under the spinners. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, 0, params);
    }

    private View content() {
        return getChildCount() > 2 ? getChildAt(0) : null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    @Override
    public void finishRefresh(boolean success) {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public void finishLoadMore(boolean success) {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && !loading && content() != null) {
            float dy = ev.getY() - downY;
            return dy > threshold / 4 && canRefresh() || -dy > threshold / 4 && canLoadMore();
        }
        return false;
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && !content().canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return enableLoadMore && loadMoreListener != null && !content().canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) return super.onTouchEvent(ev);
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && !loading) {
                    if (dy > threshold && canRefresh()) {
                        refreshing = true;
                        header.setVisibility(VISIBLE);
                        refreshListener.onRefresh(this);
                    } else if (-dy > threshold && canLoadMore()) {
                        loading = true;
                        footer.setVisibility(VISIBLE);
                        loadMoreListener.onLoadMore(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
