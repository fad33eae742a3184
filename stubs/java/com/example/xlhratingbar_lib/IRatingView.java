// Stand-in for XLHRatingBar (com.example.xlhratingbar_lib), which no Maven registry here serves.
// Written from the app's calls: the per-star view contract that widget/StarBarView implements.
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.view.ViewGroup;

public interface IRatingView {
    /** state is 0 for an empty star and 2 for a full one; position is 0-based. */
    void setCurrentState(int state, int position, int numStars);

    /** Makes the view of star `position` (0-based) out of numStars. */
    ViewGroup getRatingView(Context context, int position, int numStars);
}
