// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no Maven registry here serves.
// Written from the app's calls: the tap callback of PhotoView.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    /** x and y are the tap's position inside view, in pixels. */
    void onViewTap(View view, float x, float y);
}
