/*
 * Reads a phone number, posts it with fixed request fields to the SMS endpoint, and on errorCode 0
 * hands the number to onCodeSent. The progress dialog shown before the post is dismissed on
 * success and on error. onCodeSent is the hook subclasses override: ForgetPasswordActivity sends
 * the number to the reset code screen instead of VerCodeActivity.
 */
package com.ixleria.tripuser.ui.activity.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SendsmsBean;
import com.ixleria.tripuser.utils.Config;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.widget.Toolbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Login step 1: the phone number. Asks the server to send an SMS code to it, then opens the code screen with the
 * number under TAG.
 */
public class PhoneActivity extends BaseActivity {
    /**
     * The extra key for the phone number. ForgetPasswordActivity declares its own TAG, so each
     * class's onCodeSent uses the key its own class names.
     */
    public static String TAG = "PhoneActivity";

    /**
     * Protected so subclasses can retitle the toolbar, as ForgetPasswordActivity does in initData.
     */
    protected Toolbar mToolbar;
    private EditText mPhone;
    private Button mNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mPhone = findViewById(R.id.edit_phone);
        mNext = findViewById(R.id.btn_next);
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
        mNext.setOnClickListener(v -> {
            String phone = mPhone.getText().toString().trim();
            // Only emptiness after trimming is checked; any other text is sent as typed.
            if (phone.isEmpty()) {
                showToast(R.string.phone_hint);
            } else {
                sendsms(phone);
            }
        });
    }

    private void sendsms(final String phone) {
        DialogUtil.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("appType", "3");
        params.put("business", "1");
        params.put("smsType", "1");
        params.put("userType", "1");
        // The map goes up as a JSON body, so its keys are the field names the server reads.
        OkGo.<String>post(Config.SENDSMS)
                .tag(this)
                .upJson(new Gson().toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        SendsmsBean bean = new Gson().fromJson(response.body(), SendsmsBean.class);
                        if (bean.getErrorCode() == 0) {
                            // Only a zero errorCode opens the next screen; otherwise the server's
                            // message is shown long and the user stays here.
                            onCodeSent(phone);
                        } else {
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // No toast here: a network failure only closes the dialog, leaving the
                        // number in place to be sent again.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /** Opens the screen where the code is typed. */
    protected void onCodeSent(String phone) {
        Intent intent = new Intent(this, VerCodeActivity.class);
        intent.putExtra(TAG, phone);
        startActivity(intent);
    }
}
