// Stand-in for LRecyclerView (com.github.jdsjlzx), which no Maven registry here serves.
// Written from the app's calls: the load-more callback of LRecyclerView.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
