/*
 * Builds a title bar as a RelativeLayout with a left text button, a centred title, a right text
 * button and a bottom divider, all created in code by the constructor. Text, size, colour and
 * background for each part are read from the Toolbar styleable in the layout XML; sizes are turned
 * into pixels once and then applied in pixel units. Clicks on either button go to one
 * ToolbarClickListener set after construction, and the later setters change the created views
 * directly.
 */
package com.ixleria.tripuser.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.tripuser.R;

/**
 * 自定义Toolbar
 */
public class Toolbar extends RelativeLayout {

    private TextView leftButton;
    private TextView rightButton;
    private TextView tvTitle;
    private View divider;

    private String leftText;
    private float leftTextSize;
    private int leftTextColor;
    private Drawable leftBackground;

    private String rightText;
    private float rightTextSize;
    private int rightTextColor;
    private Drawable rightBackground;

    private String title;
    private int titleTextColor;
    private float titleTextSize;

    private RelativeLayout.LayoutParams leftParams;
    private RelativeLayout.LayoutParams rightParams;
    private RelativeLayout.LayoutParams titleParams;

    /**
     * Null until setOnToolbarClickListener runs; a later call replaces it, and clicks while it is
     * null are ignored.
     */
    private ToolbarClickListener listener;

    public void setOnToolbarClickListener(ToolbarClickListener listener) {
        this.listener = listener;
    }

    public interface ToolbarClickListener {
        void leftClick();

        void rightClick();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every value is copied into fields before the array is recycled, so any new attribute
        // read must come before recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
        // The size used where the layout sets none: 16sp, in pixels like the sizes read below.
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());

        leftText = a.getString(R.styleable.Toolbar_leftText);
                // getLayoutDimension gives raw pixels, or the default when the attribute is absent.
                leftTextSize = a.getLayoutDimension(R.styleable.Toolbar_leftTextSize,
                (int) defaultTextSize);
        // A missing colour falls back to 0, a fully transparent colour; the right button and title
        // colours use the same fallback.
        leftTextColor = a.getColor(R.styleable.Toolbar_leftTextColor, 0);
        leftBackground = a.getDrawable(R.styleable.Toolbar_leftBackground);

        rightText = a.getString(R.styleable.Toolbar_rightText);

                rightTextSize = a.getLayoutDimension(R.styleable.Toolbar_rightTextSize,
                (int) defaultTextSize);
        rightTextColor = a.getColor(R.styleable.Toolbar_rightTextColor, 0);
        rightBackground = a.getDrawable(R.styleable.Toolbar_rightBackground);

        title = a.getString(R.styleable.Toolbar_title);
        titleTextColor = a.getColor(R.styleable.Toolbar_titleTextColor, 0);
                // getDimension scales by screen density.
                titleTextSize = a.getDimension(R.styleable.Toolbar_titleTextSize,
                defaultTextSize);
        a.recycle();

        leftButton = new TextView(context);
        rightButton = new TextView(context);
        tvTitle = new TextView(context);

        if (null != leftButton) {
            leftButton.setTextColor(leftTextColor);
            leftButton.setText(leftText);
                        // The size is already in pixels, so PX units stop the TextView from
                        // scaling it a second time.
                        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            leftButton.setBackground(leftBackground);

            leftButton.setMinimumWidth(10);
            leftButton.setMinimumHeight(10);

            leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels, 25px from the left edge, and are not scaled by screen
            // density.
            leftParams.setMargins(25, 0, 0, 0);
            // -1 is RelativeLayout.TRUE, the same value the one-argument addRule sets for the
            // right button.
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(leftButton, leftParams);

            leftButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ignored when no listener has been set.
                    if (null != listener) {
                        listener.leftClick();
                    }
                }
            });
        }

        if (null != rightButton) {
            rightButton.setText(rightText);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            rightButton.setTextColor(rightTextColor);
            rightButton.setBackground(rightBackground);

            rightButton.setMinWidth(10);
            rightButton.setMinHeight(10);

            rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Mirrors the left button: 25 raw pixels of margin from the right edge.
            rightParams.setMargins(0, 0, 25, 0);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(rightButton, rightParams);

            rightButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.rightClick();
                    }
                }
            });
        }

        if (null != tvTitle) {
            tvTitle.setText(title);
            tvTitle.setTextColor(titleTextColor);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setLines(1);
            // One line with an end ellipsis keeps a long title from wrapping to a second line.
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);

            titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Centred in the whole bar rather than between the buttons, so hiding or resizing a
            // side button does not move it.
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            addView(tvTitle, titleParams);
        }

        divider = new View(context);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Spans the full width along the bottom edge, with the height given in these params.
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        divider.setBackgroundColor(Color.parseColor("#e4e4e4"));
        addView(divider, lineParams);
    }

    /**
     * 设置左边按钮是否显示
     */
    public void setLeftIsVisable(boolean visable) {
        if (null != leftButton) {
            if (visable) {
                leftButton.setVisibility(VISIBLE);
            } else {
                // GONE frees the button's space; the title keeps its place because it is centred
                // in the parent.
                leftButton.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置右边按钮是否显示
     */
    public void setRightIsVisable(boolean visable) {
        if (null != rightButton) {
            if (visable) {
                rightButton.setVisibility(VISIBLE);
            } else {
                rightButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Changes only the text; the size, colour and ellipsizing set in the constructor stay.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    /**
     * Only reassigns the field: the given view is not added to the layout and gets no click
     * forwarding, and later calls such as setLeftButtonText act on it instead of the button shown
     * in the bar.
     */
    public void setLeftButton(TextView leftButton) {
        this.leftButton = leftButton;
    }

    public void setLeftButtonBackgroudResource(int resId) {
        leftButton.setBackgroundResource(resId);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public void setRightButton(TextView rightButton) {
        // Like setLeftButton, this only swaps the field; the view shown on the right stays in
        // place.
        this.rightButton = rightButton;
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setRightButtonBackgroudResource(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    /**
     * Returns the title view itself, not its text.
     */
    public TextView getTitle() {
        return tvTitle;
    }

    public void setTitle(TextView tvTitle) {
        // Only swaps the field; the title view already in the bar keeps showing.
        this.tvTitle = tvTitle;
    }
}
