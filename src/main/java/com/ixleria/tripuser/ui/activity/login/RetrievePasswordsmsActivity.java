/*
 * Second step of password retrieval: verifies the SMS code for the phone passed from
 * ForgetPasswordActivity and, when the server returns a token, opens RetrievePasswordActivity with
 * the phone and that token. There is no submit button; a complete code in the input box sends the
 * verCodeLogin request at once. A 59-second countdown starts when the view is built, and tapping
 * it requests a new code for the same number. initView must run before initData, because it binds
 * mPhoneText and reads mPhone.
 */
package com.ixleria.tripuser.ui.activity.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.cirno_poi.verifyedittextlibrary.VerifyEditText;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.LoginBean;
import com.ixleria.tripuser.bean.SendsmsBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.PhoneUtils;
import com.ixleria.tripuser.widget.CountDownTextView;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordsmsActivity extends BaseActivity {
    /**
     * Key under which RetrievePasswordActivity reads the phone extra. It is a non-final public
     * static, so reassigning it anywhere changes the key used on both sides.
     */
    public static String TAG = "RetrievePasswordsmsActivity";
    private TextView mPhoneText;
    private VerifyEditText mCodeEdittext;
    private String mPhone;
    private Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.acitivity_vercode;
    }

    @Override
    public void initData() {

        // If the phone extra was missing, mPhone is null and the text ends in "null".
        mPhoneText.setText("验证码已发送到" + mPhone);
    }

    @Override
    public void initView() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mPhone = getIntent().getStringExtra(ForgetPasswordActivity.TAG);
        }

        mPhoneText = findViewById(R.id.text_phone);
        mCodeEdittext = findViewById(R.id.edit_code);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        // Once the code box reports complete input, its content goes straight to login() with the
        // stored phone.
        mCodeEdittext.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText me, String content) {
                login(mPhone, content);
            }
        });
        CountDownTextView countDownTextView = findViewById(R.id.text_sendsms);
        // 59000 ms is a 59-second wait. start() runs without a tap, matching the message that a
        // code was already sent to this number.
        countDownTextView.setCountDownMillis(59000);
        countDownTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendsms(mPhone);
                    }
                });

        countDownTextView.start();

    }

    @Override
    public void initListener() {

    }

    private void login(String phone, String verCode) {
        DialogUtil.showProgressDialog(RetrievePasswordsmsActivity.this);
        /**
         * 请求参数
         */
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("validateCode", verCode);
        params.put("appType", "3");
        Gson gson = new Gson();
        String vercodeRequest = gson.toJson(params);
        //请求头

        Map<String, Object> header = new HashMap<>();
        // The ua header is this map serialised to one JSON string with device nested inside,
        // shaped like {"pId":"1","appVersion":"1.0.0","device":{"deviceId":...,"platform":"3"}}.
        // HashMap does not fix the key order.
        header.put("pId", "1");
        header.put("appVersion", "1.0.0");
        Map<String, String> device = new HashMap<>();
        device.put("deviceId", PhoneUtils.getImei(RetrievePasswordsmsActivity.this));
        device.put("platform", "3");
        header.put("device", device);

        String ua = gson.toJson(header);
        OkGo.<String>post("https://api.ridehail.example/user/noauth/passenger/verCodeLogin")
                .tag(this)
                .upJson(vercodeRequest)
                .headers("ua", ua)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        LoginBean bean = new Gson().fromJson(response.body(), LoginBean.class);
                        if (bean.getErrorCode()==0) {

                            // A zero errorCode with a null token does nothing further: the dialog
                            // is already closed and the user stays on this screen.
                            if (bean.getResult().getToken() != null) {

                                //跳转到重置密码界面
                                Intent intent = new Intent(RetrievePasswordsmsActivity.this, RetrievePasswordActivity.class);
                                // The phone goes under this class's TAG and the token under
                                // "token", the keys RetrievePasswordActivity reads. This screen is
                                // not finished, so Back from the password screen returns here.
                                intent.putExtra(TAG, mPhone);
                                intent.putExtra("token", bean.getResult().getToken());
                                startActivity(intent);

                            }
                        } else {

                            DialogUtil.dismissDialog();
                            // Shows the server's errorMsg for any non-zero errorCode.
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });


    }

    /**
     * 获取短信
     *
     * @param phone 手机号
     */

    private void sendsms(String phone) {

        DialogUtil.showProgressDialog(RetrievePasswordsmsActivity.this);
        /**
         * 请求参数
         */
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("appType", "3");
        // business, smsType and userType are fixed values, the same ones VerCodeActivity sends.
        params.put("business", "1");
        params.put("smsType", "1");
        params.put("userType", "1");
        Gson gson = new Gson();
        String vercodeRequest = gson.toJson(params);

        OkGo.<String>post("https://api.ridehail.example/communal/noauth/sms/send")
                .tag(this)
                .upJson(vercodeRequest)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SendsmsBean bean = new Gson().fromJson(response.body(), SendsmsBean.class);
                        // Either outcome only shows a toast; this callback does not touch the
                        // countdown.
                        if (bean.getErrorCode() == 0) {

                            showLongToast("获取验证码成功");

                        } else {
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });

    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
