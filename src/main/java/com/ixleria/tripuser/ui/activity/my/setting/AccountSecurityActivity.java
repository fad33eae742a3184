/*
 * Serves as the account and security menu, where four rows each open one screen: password reset,
 * real-name verification, phone number change and account cancellation. initView looks up the
 * toolbar and rows, and initListener then wires them, so it relies on initView having run first;
 * initData does nothing. Every row click goes through the single onClick switch on the view id,
 * while the toolbar's left button closes the screen.
 */
package com.ixleria.tripuser.ui.activity.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.ui.activity.login.ForgetPasswordActivity;
import com.ixleria.tripuser.ui.activity.my.UserAuthActivity;
import com.ixleria.tripuser.widget.Toolbar;

/**
 * 账号与安全
 * ***/

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts this screen from the given activity; no extras are passed, so the screen reads no
     * intent data.
     */
    public static void newInstance(Activity context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    private Toolbar mToolbar;
    private RelativeLayout mLoginPsd, mPhone,mCancellation,mSecurity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountsecurity;
    }


    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mLoginPsd = findViewById(R.id.setting_login);
        mPhone=findViewById(R.id.phone_layout);
        mCancellation=findViewById(R.id.cancellation_layout);
        mSecurity=findViewById(R.id.security_layout);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        mLoginPsd.setOnClickListener(this);
        mCancellation.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mSecurity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through with no action; each case launches its target screen without
        // finishing this one, so going back returns here.
        switch (v.getId()) {
            case R.id.setting_login://重置密码
                ForgetPasswordActivity.newInstance(this);
                break;
            case R.id.security_layout://实名认证
                UserAuthActivity.newInstance(this);
                break;
            case R.id.phone_layout://手机号修改
                ModifyPhoneActivity.newInstance(this);
                break;
            case R.id.cancellation_layout://账户注销
                CancellationActivity.newInstance(this);
                break;
        }
    }


}
