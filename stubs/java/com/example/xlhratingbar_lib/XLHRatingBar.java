// Stand-in for XLHRatingBar (com.example.xlhratingbar_lib), which no Maven registry here serves.
// Written from the app's calls, with only the members the app uses: a row of 5 stars; tapping
// star n sets the rating to n and reports it. Each star is drawn by its own IRatingView, whose
// class a layout names with app:ratingViewClass (declared in stubs/res/values/attrs.xml); without
// it a plain text star is used. app:rating sets the rating the bar starts with (no star full without it).
package com.example.xlhratingbar_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XLHRatingBar extends LinearLayout {
    private static final int NUM_STARS = 5;
    private static final int STATE_EMPTY = 0;
    private static final int STATE_FULL = 2;

    private final List<IRatingView> starViews = new ArrayList<>();
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onChange(float rating, int numStars);
    }

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String ratingViewClass = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ratingViewClass".equals(attrs.getAttributeName(i))) {
                    ratingViewClass = attrs.getAttributeValue(i);
                } else if ("rating".equals(attrs.getAttributeName(i))) {
                    rating = attrs.getAttributeFloatValue(i, 0);
                }
            }
        }
        for (int i = 0; i < NUM_STARS; i++) {
            // One IRatingView per star: an implementation may keep only the view it made last.
            IRatingView ratingView = newRatingView(ratingViewClass);
            ViewGroup star = ratingView.getRatingView(context, i, NUM_STARS);
            final int position = i;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRatingFromTap(position + 1);
                }
            });
            starViews.add(ratingView);
            addView(star);
        }
        showRating();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    private void setRatingFromTap(float newRating) {
        rating = newRating;
        showRating();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onChange(rating, NUM_STARS);
        }
    }

    /** Draws the first rating stars full and the rest empty. */
    private void showRating() {
        for (int i = 0; i < starViews.size(); i++) {
            starViews.get(i).setCurrentState(i < rating ? STATE_FULL : STATE_EMPTY, i, NUM_STARS);
        }
    }

    private static IRatingView newRatingView(String className) {
        if (className == null || className.isEmpty()) {
            return new TextStar();
        }
        try {
            return (IRatingView) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("ratingViewClass " + className
                    + " is not an IRatingView with a no-argument constructor", e);
        }
    }

    /** The star used when the layout names no ratingViewClass. */
    private static final class TextStar implements IRatingView {
        private TextView text;

        @Override
        public void setCurrentState(int state, int position, int numStars) {
            text.setText(state == STATE_EMPTY ? "\u2606" : "\u2605");
        }

        @Override
        public ViewGroup getRatingView(Context context, int position, int numStars) {
            FrameLayout frame = new FrameLayout(context);
            text = new TextView(context);
            text.setTextSize(28);
            text.setTextColor(Color.rgb(0xFF, 0xB4, 0x00));
            text.setGravity(Gravity.CENTER);
            frame.addView(text, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frame.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return frame;
        }
    }
}
