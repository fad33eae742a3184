/*
 * Inflates the panel layout into itself and exposes its parts through setters: click listeners for
 * the start, end and rider rows, the switch's state and listener, and the shown texts. It decides
 * nothing itself; the hosting screen chooses what each tap does.
 */
package com.ixleria.tripuser.ui.fragment.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ixleria.tripuser.R;

/**
 * The special car / quick car address panel of the home screen: pick-up, destination and "for someone else" (a
 * switch and the rider's name; the row takes the taps, the switch only shows the state).
 */
public class SpecialTrainAddressView extends LinearLayout {

    private final TextView mStart;
    private final TextView mEnd;
    private final TextView mRiderName;
    private final Switch mSwitch;
    private final LinearLayout mRiderLayout;
    /**
     * Kept apart from the TextView so getRiderName returns exactly the last value set, or null
     * until setRiderName is called.
     */
    private String riderName;

    public SpecialTrainAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_specialtrain_address, this);
        mStart = findViewById(R.id.start_edit);
        mEnd = findViewById(R.id.end_edit);
        mRiderName = findViewById(R.id.rider_name);
        mSwitch = findViewById(R.id.switch_btn);
        mRiderLayout = findViewById(R.id.rider_layout);
    }

    public void setOnSelectStartListener(OnClickListener listener) {
        mStart.setOnClickListener(listener);
    }

    public void setOnSelectEndListener(OnClickListener listener) {
        mEnd.setOnClickListener(listener);
    }

    /**
     * The listener goes on the whole rider row; the switch inside gets no click listener here.
     */
    public void setOnopenListener(OnClickListener listener) {
        mRiderLayout.setOnClickListener(listener);
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    public boolean getIsSwitch() {
        return mSwitch.isChecked();
    }

    /**
     * setChecked calls the switch's change listener when the state actually changes, so a listener
     * set through setSwitchListener also fires from code.
     */
    public void setSwitch(boolean on) {
        mSwitch.setChecked(on);
    }

    public void setRiderName(String name) {
        riderName = name;
        mRiderName.setText(name);
    }

    public String getRiderName() {
        return riderName;
    }

    public void setStartAddres(String address) {
        mStart.setText(address);
    }

    public void setEndAddres(String address) {
        mEnd.setText(address);
    }

    /**
     * Clears only the destination; the pick-up text stays.
     */
    public void clearDestinationAddress() {
        mEnd.setText("");
    }
}
