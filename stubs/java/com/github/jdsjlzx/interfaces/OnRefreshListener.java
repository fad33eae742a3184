// Stand-in for LRecyclerView (com.github.jdsjlzx), which no Maven registry here serves.
// Written from the app's calls: the refresh callback of LRecyclerView.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
