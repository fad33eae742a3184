/*
 * Holds the top panel of a booking screen: start and end location fields, a date row and a
 * passenger-count row, each with an arrow icon. The host attaches click listeners to the date and
 * passenger rows and writes the chosen values back through the setters. Setting a date or a
 * passenger count hides that row's arrow icon. init inflates view_speciatrain_top into this view
 * before initViews looks up the children.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixleria.tripuser.R;

public class SpeciatrainTopView extends LinearLayout {
    private Context context;
    private RelativeLayout mPeopleNumber;
    private RelativeLayout mDatePickLayout;
    private TextView mUserStartdateText;
    private TextView mNumber;
    private ImageView mNumberRightico;
    private TextView mStart;
    private TextView mEnd;
    private ImageView daterightico;
    private RelativeLayout mRiderLayout;

    public SpeciatrainTopView(Context context) {
        super(context);
        init(context);
    }

    public SpeciatrainTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeciatrainTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout's children to this view, so the findViewById calls in initViews
        // resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_speciatrain_top,this);
        this.context=context;
        initViews();
    }

    private void initViews() {
        mStart = findViewById(R.id.start_edit);
        mEnd = findViewById(R.id.end_edit);
        mDatePickLayout = findViewById(R.id.date_pick);
        daterightico=findViewById(R.id.date_right_ico);
        // The chosen start time is written into the view with id text_example.
        mUserStartdateText=findViewById(R.id.text_example);
        mPeopleNumber=findViewById(R.id.people_layout);
        mNumber=findViewById(R.id.text_number);
        mNumberRightico=findViewById(R.id.number_rightico);
    }
    public void setOnTimeListener(OnClickListener onClickListener) {
        mDatePickLayout.setOnClickListener(onClickListener);
    }
    public void setOnSelectPeopleListener(OnClickListener onClickListener) {
        mPeopleNumber.setOnClickListener(onClickListener);
    }
    /**
     * Once a count is shown, the row's arrow icon is hidden, and no method here shows it again.
     */
    public void setPeopleNumber(String number) {
        mNumber.setText(number);
        mNumberRightico.setVisibility(GONE);
    }
   /**
    * Hides the date row's arrow before showing the chosen time, so the row reads as filled in.
    */
   public  void setStartTime(String startTime){
       daterightico.setVisibility(GONE);
       mUserStartdateText.setText(startTime);
    }
    public void setStartLoc(String start){
        mStart.setText(start);
    }
    public void setEndLoc(String end){
        mEnd.setText(end);
    }
    /**
     * Hides the whole passenger row, including its click target; setVisiPeople brings it back.
     */
    public void setGonePeople() {
        mPeopleNumber.setVisibility(GONE);
    }
    public void setVisiPeople() {
        mPeopleNumber.setVisibility(VISIBLE);
    }
}
