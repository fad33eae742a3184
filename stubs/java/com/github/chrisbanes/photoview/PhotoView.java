// Stand-in for PhotoView (com.github.chrisbanes.photoview), which no Maven registry here serves.
// Written from the app's calls, with only the members the app uses: an ImageView (scale type and
// drawable as ImageView has them) that reports single taps to an OnViewTapListener. It does not
// zoom: the app calls nothing about zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private OnViewTapListener onViewTapListener;
    private float downX = -1;
    private float downY = -1;
    private boolean tapping;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        onViewTapListener = listener;
        setClickable(listener != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onViewTapListener == null) {
            return super.onTouchEvent(event);
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    tapping = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapping) {
                    performClick();
                }
                tapping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * A tap, or a click from accessibility or a test, reaches the listener with the last touch
     * point, or the centre when there was none.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onViewTapListener != null) {
            float x = downX >= 0 ? downX : getWidth() / 2f;
            float y = downY >= 0 ? downY : getHeight() / 2f;
            downX = -1;
            downY = -1;
            onViewTapListener.onViewTap(this, x, y);
            return true;
        }
        return handled;
    }
}
