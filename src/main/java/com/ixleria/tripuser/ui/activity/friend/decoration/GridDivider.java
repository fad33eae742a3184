/*
 * Reserves a strip of the given width right of and below every child and paints those strips in
 * one colour.
 */
package com.ixleria.tripuser.ui.activity.friend.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Lines of the given width and colour right of and below each grid cell. */
public class GridDivider extends RecyclerView.ItemDecoration {
    private final int width;
    private final Paint paint = new Paint();

    public GridDivider(Context context, int width, int color) {
        this.width = width;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets only on the right and bottom, so the first row and column get no line above or
        // left of them.
        outRect.set(0, 0, width, width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            // The right strip runs down past the bottom by width, which fills the corner where the
            // two strips meet.
            c.drawRect(v.getRight(), v.getTop(), v.getRight() + width, v.getBottom() + width, paint);
            c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + width, paint);
        }
    }
}
