/*
 * Splits each vertical gap between the two cells beside it so columns keep equal width. It adds
 * dividerWidth below every row except the last, which gets lastRowBottomMargin instead. The layout
 * manager must be a GridLayoutManager, because it is cast to one for the span count.
 */
package com.ixleria.tripuser.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even spacing (px) between the cells of a grid, with margins above the first row and below the last. */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int dividerWidth;
    private int firstRowTopMargin;
    private int lastRowBottomMargin;

    public GridDividerItemDecoration(Context context, int dividerWidth, int firstRowTopMargin, int lastRowBottomMargin) {
        this.dividerWidth = dividerWidth;
        this.firstRowTopMargin = firstRowTopMargin;
        this.lastRowBottomMargin = lastRowBottomMargin;
    }

    public void setFirstRowTopMargin(int margin) {
        firstRowTopMargin = margin;
    }

    public void setLastRowBottomMargin(int margin) {
        lastRowBottomMargin = margin;
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spans;
        int row = position / spans;
        // This is the row of the last item: 7 items in 3 spans give rows 0 to 2, with row 2 last.
        int lastRow = (state.getItemCount() - 1) / spans;
        // Neighbouring offsets add up to dividerWidth. With 3 spans and 30 px, columns get
        // left/right 0/20, 10/10 and 20/0, so each inner gap is 20+10 or 10+20 = 30.
        out.left = column * dividerWidth / spans;
        out.right = dividerWidth - (column + 1) * dividerWidth / spans;
        out.top = row == 0 ? firstRowTopMargin : 0;
        out.bottom = row == lastRow ? lastRowBottomMargin : dividerWidth;
    }
}
