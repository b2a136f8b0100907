// Stand-in for SmartRefreshLayout's RefreshLayout (1.1.x): the layout handed to the listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh(boolean success);

    void finishLoadMore(boolean success);
}
