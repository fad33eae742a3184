/*
 * A compound LinearLayout that inflates its own content and switches between two modes when the
 * user taps the mFreelayout or mSecenelayout tab. The first mode shows mAddreslayout and hides the
 * mBarNext button and the tag flow. The second mode hides mAddreslayout and shows the flow and the
 * button. Hosts supply addresses, a tag list and click listeners through setters, while onClick
 * handles tab switching internally.
 */
package com.ixleria.tripuser.ui.fragment.main;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.FlowBean;

import java.util.ArrayList;
import java.util.List;

public class CarpoolingCircleView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private Switch mSwitch;
    private TextView mStart;
    private TextView mEnd;
    private LinearLayout mFreelayout;
    private LinearLayout mSecenelayout;
    private LinearLayout mAddreslayout;
    private TextView mFreeText;
    private ImageView mFreeImage;
    private TextView mSeceneText;
    private ImageView mSeceneImage;
    private Button mBarNext;
    private AutoFlowLayout mAutoFlowlayout;
    private LayoutInflater mLayoutInflater;
    private List<FlowBean> mFlowList=new ArrayList<>();

    public CarpoolingCircleView(Context context) {
        super(context);
        init(context);
    }

    public CarpoolingCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CarpoolingCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this view, which is why
        // initViews can find them with findViewById. This step must run first.
        LayoutInflater.from(context).inflate(R.layout.view_carpoolingcircle, this);
        this.context = context;
        initViews();
    }

    private void initViews() {
        mSwitch = findViewById(R.id.switch_btn);
        mStart = findViewById(R.id.start_edit);
        mEnd = findViewById(R.id.end_edit);
        mFreelayout = findViewById(R.id.free_layout);
        mFreeText = findViewById(R.id.free_text);
        mFreeImage = findViewById(R.id.free_image);
        mSecenelayout = findViewById(R.id.secene_layout);
        mSeceneText = findViewById(R.id.secene_text);
        mSeceneImage = findViewById(R.id.secene_image);
        mAddreslayout = findViewById(R.id.addres_layout);

        mBarNext = findViewById(R.id.bar_next);
        mAutoFlowlayout = findViewById(R.id.afl_cotent);
        // Only the two tabs use this class as their listener, so onClick needs no default case.
        mFreelayout.setOnClickListener(this);
        mSecenelayout.setOnClickListener(this);
    }

    public void setOnSelectStartListener(OnClickListener listener) {
        mStart.setOnClickListener(listener);
    }

    public void setOnSelectEndListener(OnClickListener listener) {
        mEnd.setOnClickListener(listener);
    }

    public void setStartAddres(String addres) {
        mStart.setText(addres);
    }

    public void setEndAddres(String addres) {
        mEnd.setText(addres);
        // Unlike setStartAddres, this also sets the end field to the same color that onClick gives
        // the selected tab's text.
        mEnd.setTextColor(Color.parseColor("#333545"));
    }

    public void setOnNextListener(OnClickListener listener) {
        mBarNext.setOnClickListener(listener);
    }

    public void setFlowOnItemClisk(AutoFlowLayout.OnItemClickListener listener){
        mAutoFlowlayout.setOnItemClickListener(listener);
    }

    /**
     * Applies the same panel change as tapping mFreelayout, but leaves the tab text colors and
     * indicator images as they were.
     */
    public void setVisibilityAddres() {
        mAddreslayout.setVisibility(VISIBLE);
        mBarNext.setVisibility(GONE);
        mAutoFlowlayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Each case restyles both tabs, not just the tapped one. After a tap, the selected text
        // color and the visible image belong to exactly one tab.
        switch (v.getId()) {
            case R.id.free_layout:
                mFreeText.setTextColor(Color.parseColor("#333545"));
                mFreeImage.setVisibility(VISIBLE);
                mSeceneText.setTextColor(Color.parseColor("#999999"));
                mSeceneImage.setVisibility(GONE);

                mAddreslayout.setVisibility(VISIBLE);
                mBarNext.setVisibility(GONE);
                mAutoFlowlayout.setVisibility(GONE);
                break;
            case R.id.secene_layout:
                mFreeText.setTextColor(Color.parseColor("#999999"));
                mFreeImage.setVisibility(GONE);
                mSeceneText.setTextColor(Color.parseColor("#333545"));
                mSeceneImage.setVisibility(VISIBLE);

                mAddreslayout.setVisibility(GONE);
                mAutoFlowlayout.setVisibility(VISIBLE);
                mBarNext.setVisibility(VISIBLE);
                break;
        }
    }

    public void setFlowData(List<FlowBean> list) {
        // Keeps the caller's list itself rather than a copy. getView reads it by position each
        // time the flow layout asks for an item view.
        this.mFlowList=list;
        // The inflater is created here from the context saved in init.
        mLayoutInflater = LayoutInflater.from(context);
        mAutoFlowlayout.setAdapter(new FlowAdapter(mFlowList) {
            @Override
            public View getView(int position) {
                // Inflates a fresh special_item view for each position, without a parent, and sets
                // its tv_attr_tag to that FlowBean's name. No item view is reused inside getView.
                View view = mLayoutInflater.inflate(R.layout.special_item, null);
                TextView textView = view.findViewById(R.id.tv_attr_tag);
                textView.setText(mFlowList.get(position).getName());
                return view;
            }
        });
    }
}
