/*
 * Holds the bottom panel of a booking screen in a LinearLayout: a passenger-count tag flow, a
 * confirm button, a call section, a join bar with a fare, a close button and an explanation text.
 * The host screen passes in click listeners and text through the setters, and shows or hides each
 * section. setFlowData fills the AutoFlowLayout with one tag per FlowBean name. Every constructor
 * goes through init, which inflates the layout and then looks up the child views, so the setters
 * work once construction finishes.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.FlowBean;

import java.util.ArrayList;
import java.util.List;

public class SpeciatrainBottomView extends LinearLayout {
    private ImageView mClose;
    private LinearLayout mBarLayout;
    private Button mJoinBar;
    private Context context;
    private Button mConfirm;
    private AutoFlowLayout mFlowLayout;
    /**
     * Replaced by setFlowData; the adapter reads this field whenever it builds a tag, not a copy.
     */
    private List<FlowBean> mFlowList = new ArrayList<>();
    private LinearLayout mSelectPeopleNumber;
    private LinearLayout mCalllayout;
    private TextView mMoney;
    private FlowBean mFlowBean;
    private Button mCallbtn;
    private TextView car_explamtext;
    private int tripnumber;
    private LayoutInflater mLayoutInflater;

    public SpeciatrainBottomView(Context context) {
        super(context);
        init(context);
    }

    public SpeciatrainBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SpeciatrainBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout's children directly, which is
        // why initViews can find them right after.
        LayoutInflater.from(context).inflate(R.layout.view_speciatrainbottom, this);
        // Kept for setFlowData, which creates its inflater from this context.
        this.context = context;
        initViews();
    }

    private void initViews() {
        mFlowLayout = findViewById(R.id.number_flowlayout);
        mConfirm = findViewById(R.id.confirm);
        mSelectPeopleNumber = findViewById(R.id.number_layout);
        mCalllayout = findViewById(R.id.call_layout);
        mCallbtn = findViewById(R.id.call);
        mBarLayout = findViewById(R.id.bar_layout);
        mMoney = findViewById(R.id.money);
        mJoinBar = findViewById(R.id.join_bar);
        mClose = findViewById(R.id.close);
        car_explamtext = findViewById(R.id.car_explamtext);

    }


    public void setGoneExplamtext(){
        // Removes the explanation text from the layout entirely; there is no setter that shows it
        // again.
        car_explamtext.setVisibility(GONE);
    }

    public void setMoney(String money) {
        mMoney.setText(money);
    }

    private void setFlowBean(FlowBean mFlowBean, int number) {
        this.mFlowBean = mFlowBean;
        // Stores the position plus one, so the first tag (position 0) gives a trip number of 1.
        this.tripnumber = number + 1;

    }

    public FlowBean getmFlowBean() {
        return mFlowBean;
    }

    public void setOnJoinListener(View.OnClickListener onClickListener) {
        mJoinBar.setOnClickListener(onClickListener);
    }

    public void setOnCloseListener(View.OnClickListener onClickListener) {
        mClose.setOnClickListener(onClickListener);
    }

    public void setOnCallListener(View.OnClickListener onClickListener) {
        mCallbtn.setOnClickListener(onClickListener);
    }

    /**
     * Setting the item listener also makes the flow layout visible, so tags appear only after a
     * listener is given.
     */
    public void setFlowOnItemClisk(AutoFlowLayout.OnItemClickListener onItemClickListener) {
        mFlowLayout.setOnItemClickListener(onItemClickListener);
        mFlowLayout.setVisibility(VISIBLE);
    }

    public void setVisibilityBarlayout() {
        // Only shows the bar layout; no method here hides it again.
        mBarLayout.setVisibility(VISIBLE);
    }

    public void setConfirmOnListener(View.OnClickListener onClickListener) {
        mConfirm.setOnClickListener(onClickListener);
    }

    public void setGonePeople() {
        mSelectPeopleNumber.setVisibility(GONE);
    }
   public void setVisibilityPeople() {
     mSelectPeopleNumber.setVisibility(VISIBLE);
    }
    public void setGoneCall() {
        mCalllayout.setVisibility(GONE);
    }

  public void  setVisibilityCall(){
      mCalllayout.setVisibility(VISIBLE);
    }

    /**
     * Each call installs a new adapter over the given list; getView looks up the name by position,
     * so the tag text follows the list's order.
     */
    public void setFlowData(List<FlowBean> flows) {
        this.mFlowList = flows;
        mLayoutInflater = LayoutInflater.from(context);
        mFlowLayout.setAdapter(new FlowAdapter(mFlowList) {

            @Override
            public View getView(final int position) {
                // A fresh tag view is inflated for every position, and none is reused.
                View tagView = mLayoutInflater.inflate(R.layout.special_item, null);
                ((TextView) tagView.findViewById(R.id.tv_attr_tag)).setText(mFlowList.get(position).getName());
                return tagView;
            }
        });
    }

}
