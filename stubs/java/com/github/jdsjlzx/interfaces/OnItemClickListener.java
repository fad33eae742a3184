// Stand-in for LRecyclerView (com.github.jdsjlzx), which no Maven registry here serves.
// Written from the app's calls: the item-click callback of LRecyclerViewAdapter.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position counts items of the wrapped adapter only (header views are not counted). */
    void onItemClick(View view, int position);
}
