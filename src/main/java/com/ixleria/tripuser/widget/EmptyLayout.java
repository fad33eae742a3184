/*
 * A full-size centred TextView shows the message that setErrorType chooses. setErrorType also
 * hides the layout for HIDE_LAYOUT and shows it for any other code. The stored type gates the
 * layout's own click handler, which passes taps to the listener from setOnLayoutClickListener only
 * in the two network-failure states.
 */
package com.ixleria.tripuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixleria.tripuser.R;

/**
 * Stands over a list while it loads, fails or is empty; a tap on it asks for the list again.
 */
public class EmptyLayout extends FrameLayout {

    /**
     * Plain int codes; getErrorState returns the last one set.
     */
    public static class Type {
        public static final int HIDE_LAYOUT = 4;
        public static final int NETWORK_ERROR = 1;
        public static final int NETWORK_LOADING = 2;
        public static final int NODATA = 3;
        public static final int NETWORK_NO = 5;
    }

    private final TextView message;
    private int errorType;
    private OnClickListener listener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(getResources().getColor(R.color.text_content));
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The layout sets its own click listener here. Calling setOnClickListener from outside
        // would replace it and skip the error-type check, so callers use setOnLayoutClickListener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading and an empty list are not retried by a tap.
                if (listener != null && (errorType == Type.NETWORK_ERROR || errorType == Type.NETWORK_NO)) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setErrorType(int type) {
        errorType = type;
        // Any code other than HIDE_LAYOUT makes the layout visible, even an unknown one.
        setVisibility(type == Type.HIDE_LAYOUT ? GONE : VISIBLE);
        switch (type) {
            case Type.NETWORK_ERROR:
                message.setText(R.string.empty_network_error);
                break;
            case Type.NETWORK_LOADING:
                message.setText(R.string.random_loading);
                break;
            case Type.NODATA:
                message.setText(R.string.empty_no_data);
                break;
            case Type.NETWORK_NO:
                message.setText(R.string.empty_network_no);
                break;
            // HIDE_LAYOUT and unknown codes keep the previous text.
            default:
                break;
        }
    }

    public int getErrorState() {
        return errorType;
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
