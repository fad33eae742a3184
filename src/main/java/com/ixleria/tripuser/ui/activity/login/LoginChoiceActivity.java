package com.ixleria.tripuser.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;

/**
 * The launcher and the login landing page: the way in by phone number.
 */
public class LoginChoiceActivity extends BaseActivity {

    private Button mPhoneLogin;

    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, LoginChoiceActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_choice;
    }

    @Override
    protected void initView() {
        mPhoneLogin = findViewById(R.id.btn_phone_login);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mPhoneLogin.setOnClickListener(v -> startActivity(new Intent(this, PhoneActivity.class)));
    }
}
