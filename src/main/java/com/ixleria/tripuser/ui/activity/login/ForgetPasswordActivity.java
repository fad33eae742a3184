package com.ixleria.tripuser.ui.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.tripuser.R;

/**
 * Password reset step 1: the phone number. Like PhoneActivity, then the code screen of the reset with the number
 * under TAG.
 */
public class ForgetPasswordActivity extends PhoneActivity {
    public static String TAG = "ForgetPasswordActivity";

    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, ForgetPasswordActivity.class));
    }

    @Override
    protected void initData() {
        mToolbar.setTitle(getString(R.string.reset_password));
    }

    @Override
    protected void onCodeSent(String phone) {
        Intent intent = new Intent(this, RetrievePasswordsmsActivity.class);
        intent.putExtra(TAG, phone);
        startActivity(intent);
    }
}
