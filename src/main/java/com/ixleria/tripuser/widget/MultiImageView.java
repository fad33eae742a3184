/*
 * Rebuilds its children on every setList call, with one horizontal row for each three photos. Each
 * photo is an 80 dp square, centre-cropped and loaded by Glide, with a 4 dp gap to its right and
 * below. Each image's click handler captures its index and reports it to whichever listener is set
 * when the tap happens.
 */
package com.ixleria.tripuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ixleria.tripuser.bean.PhotoInfo;
import com.ixleria.tripuser.utils.DensityUtil;

import java.util.List;

/** A post's photos, three to a row; a tap tells the photo's index. */
public class MultiImageView extends LinearLayout {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(android.view.View view, int position);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<PhotoInfo> photos) {
        // Old rows are removed first, so a repeat call shows only the new list. An empty list
        // leaves no rows.
        removeAllViews();
        int size = DensityUtil.dp2px(getContext(), 80);
        int gap = DensityUtil.dp2px(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < photos.size(); i++) {
            // Indices 0, 3, 6 and so on start a new row, so seven photos make rows of 3, 3 and 1.
            // Index 0 always creates a row, so row is set before it is used.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(0, 0, gap, gap);
            row.addView(image, lp);
            Glide.with(getContext()).load(photos.get(i).getUrl()).into(image);
            final int index = i;
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, index);
                }
            });
        }
    }
}
