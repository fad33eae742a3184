/*
 * Builds a title bar with three selectable tabs and a message icon, inflated from view_indextitle
 * into this LinearLayout. Each tab is a clickable layout with a text label and an indicator view.
 * The host registers a click listener per tab and then calls one of the three color methods to
 * mark the chosen tab. That method sets its text to white and shows its indicator, while the other
 * two tabs get the other color with their indicators hidden. The message icon opens the notice
 * message screen by itself, through the constructor's context.
 */
package com.ixleria.tripuser.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.ui.activity.my.NoticeMessageActivity;

/**
 * 首页标题
 */
public class IndexTitleView extends LinearLayout {
    /**
     * Kept so the message icon's click handler can start an activity after construction.
     */
    private Context context;
    private ImageView message_imageview;
    /**
     * All three constructors end in init, so the view is usable however it is created, in code or
     * from XML.
     */
    public IndexTitleView(Context context) {
        super(context);
        init(context);
    }

    public IndexTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root adds the layout's children to this view, which is what lets
        // the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.view_indextitle, this);
        this.context=context;
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // These fields are declared further down the class, and they are set only here.
        mSpecialtrain = findViewById(R.id.layout_specia);
        mFast = findViewById(R.id.layout_fast);
        mCarpooling = findViewById(R.id._layot_carpooling);

        mSpecialtrainText = findViewById(R.id.text_specia);
        mFastText = findViewById(R.id.text_fast);
        mCarpoolingText = findViewById(R.id.text_carpooling);

        mSpecialtrainView = findViewById(R.id.view_specia);
        mFastView = findViewById(R.id.view_fast);
        mCarpoolingView = findViewById(R.id.view_carpooling);
        //默认
        mSpecialtrainText.setTextColor(Color.parseColor("#ffffff"));
        message_imageview=findViewById(R.id.message_imageview);
        message_imageview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, NoticeMessageActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * One group of fields for each tab, matched by position: container, label and indicator.
     */
    LinearLayout mSpecialtrain, mFast, mCarpooling;
    TextView mSpecialtrainText, mFastText, mCarpoolingText;
    View mSpecialtrainView, mFastView, mCarpoolingView;

    //顺风车Click监听
    public void setOnSpecialtrainListener(View.OnClickListener listener) {
        mSpecialtrain.setOnClickListener(listener);
    }

    //快车Click监听
    public void setOnFastListener(View.OnClickListener listener) {
        mFast.setOnClickListener(listener);
    }

    //拼车Click监听
    public void setOnCarpoolingListener(View.OnClickListener listener) {
        mCarpooling.setOnClickListener(listener);
    }

    //顺风车背景颜色
    public void setSpecialtrainColor() {
        mSpecialtrainText.setTextColor(Color.parseColor("#ffffff"));
        mCarpoolingText.setTextColor(Color.parseColor("#A06B11"));
        mFastText.setTextColor(Color.parseColor("#A06B11"));
        mCarpoolingView.setVisibility(View.GONE);
        mSpecialtrainView.setVisibility(View.VISIBLE);
        mFastView.setVisibility(View.GONE);

    }

    //快车背景颜色
    public void setFastColor() {
        // Same pattern with the second tab selected.
        mSpecialtrainText.setTextColor(Color.parseColor("#A06B11"));
        mCarpoolingText.setTextColor(Color.parseColor("#A06B11"));
        mFastText.setTextColor(Color.parseColor("#ffffff"));
        mCarpoolingView.setVisibility(View.GONE);
        mSpecialtrainView.setVisibility(View.GONE);
        mFastView.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern with the third tab selected; each of the three methods sets all six views, so
     * calling any one fully overrides the last.
     */
    public void setCarpoolingColor() {
        mSpecialtrainText.setTextColor(Color.parseColor("#A06B11"));
        mCarpoolingText.setTextColor(Color.parseColor("#ffffff"));
        mFastText.setTextColor(Color.parseColor("#A06B11"));
        mCarpoolingView.setVisibility(View.VISIBLE);
        mSpecialtrainView.setVisibility(View.GONE);
        mFastView.setVisibility(View.GONE);
    }


}
