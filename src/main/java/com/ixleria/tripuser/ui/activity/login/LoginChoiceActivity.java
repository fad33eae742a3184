package com.ixleria.tripuser.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;

import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;

/**
 * The launcher and the login landing page: the way in by phone number, or the main screen when logged in.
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
        // Logged in already: straight to the main screen.
        if (!TextUtils.isEmpty(getToken())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void initListener() {
        mPhoneLogin.setOnClickListener(v -> startActivity(new Intent(this, PhoneActivity.class)));
    }
}
