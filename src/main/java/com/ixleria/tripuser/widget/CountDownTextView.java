package com.ixleria.tripuser.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * The "resend code" text: start() counts down ("59s后重新获取") and keeps it from being tapped; at the end it reads
 * "重新获取" and a tap runs the listener and counts down again.
 */
public class CountDownTextView extends AppCompatTextView {
    private long millis = 60000;
    private int countingColor;
    private int normalColor;
    private CountDownTimer timer;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getCurrentTextColor();
        countingColor = normalColor;
    }

    public void setCountDownMillis(long millis) {
        this.millis = millis;
    }

    /** Colour resources: the text while counting down, and when it can be tapped. */
    public void setCountDownColor(int countingColorRes, int normalColorRes) {
        countingColor = ContextCompat.getColor(getContext(), countingColorRes);
        normalColor = ContextCompat.getColor(getContext(), normalColorRes);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(v -> {
            listener.onClick(v);
            start();
        });
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        setTextColor(countingColor);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                setText((left + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setTextColor(normalColor);
                setText("重新获取");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
