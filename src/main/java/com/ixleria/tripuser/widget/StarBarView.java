/*
 * Supplies one star cell for the rating bar library: getRatingView inflates a star layout and
 * keeps it, and setCurrentState then swaps the star image inside that kept layout, so it only
 * works after getRatingView has run.
 */
package com.ixleria.tripuser.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.xlhratingbar_lib.IRatingView;
import com.ixleria.tripuser.R;

public class StarBarView implements IRatingView {
    /**
     * Holds only the most recently inflated cell; each getRatingView call replaces it, so
     * setCurrentState always changes the last cell built.
     */
    ViewGroup mViewGroup;

    @Override
    public void setCurrentState(int state, int position, int numStars) {
        ImageView ivStar = mViewGroup.findViewById(R.id.iv_star);
        // States 1 and 2 both show the full star and 0 shows the empty one; any other value leaves
        // the current image as it was.
        switch (state) {
            case 1:
                ivStar.setImageResource(R.drawable.icon_star_full);
                break;
            case 2:
                ivStar.setImageResource(R.drawable.icon_star_full);
                break;
            case 0:
                ivStar.setImageResource(R.drawable.icon_star_none);
                break;
        }
    }

    @Override
    public ViewGroup getRatingView(Context context, int position, int numStars) {
        mViewGroup = (ViewGroup) View.inflate(context, R.layout.raing_star_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 makes every star cell take an equal share of the bar's width inside a
        // LinearLayout parent.
        params.weight = 1;
        mViewGroup.setLayoutParams(params);
        return mViewGroup;
    }
}
