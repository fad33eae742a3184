/*
 * Verifies the SMS code sent to the phone number passed from PhoneActivity and, on success, logs
 * the user in. A complete code in the input box immediately posts it to verCodeLogin with the same
 * ua header as RetrievePasswordsmsActivity. A returned token is saved to preferences under
 * "token", and MainActivity starts on a fresh task. A 59-second countdown starts when the view is
 * built, and tapping it requests a new code for the same number. initView must run before
 * initData, because it binds mPhoneText and reads mPhone.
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
import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.LoginBean;
import com.ixleria.tripuser.bean.SendsmsBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.PhoneUtils;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.CountDownTextView;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class VerCodeActivity extends BaseActivity {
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

        // Unlike the retrieval screen, a space follows the prefix; a missing phone extra shows as
        // "null".
        mPhoneText.setText("验证码已发送到 " + mPhone);
    }

    @Override
    public void initView() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            mPhone = getIntent().getStringExtra(PhoneActivity.TAG);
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
        // Input completion is the only trigger for login(); the current box content and the stored
        // phone are sent.
        mCodeEdittext.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText me, String content) {
                login(mPhone, content);
            }
        });
        CountDownTextView countDownTextView = findViewById(R.id.text_sendsms);
        // 59000 ms gives a 59-second wait. setCountDownColor is given color resource ids from
        // R.color, and start() below runs without a tap.
        countDownTextView.setCountDownMillis(59000);
        countDownTextView.setCountDownColor(R.color.view_login_edittext, R.color.text_content);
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
        DialogUtil.showProgressDialog(VerCodeActivity.this);
        /**
         * 请求参数
         */
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("validateCode", verCode);
        params.put("appType", "3");
        Gson gson = new Gson();
        String vercodeRequest= gson.toJson(params);
        //请求头

        Map<String ,Object> header=new HashMap<>();
        // Serialised below into the single ua header, e.g.
        // {"pId":"1","appVersion":"1.0.0","device":{"deviceId":...,"platform":"3"}}; the key order
        // follows HashMap and is not fixed. deviceId is whatever PhoneUtils.getImei returns for
        // this activity.
        header.put("pId","1");
        header.put("appVersion","1.0.0");
        Map<String ,String > device=new HashMap<>();
        device.put("deviceId",PhoneUtils.getImei(VerCodeActivity.this));
        device.put("platform","3");
        header.put("device",device);

        String ua= gson.toJson(header);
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

                            // With errorCode 0 but no token, nothing is saved and the user stays
                            // here with the dialog already closed.
                            if (bean.getResult().getToken() != null) {

                                //储存token
                                SPUtils.setParam(VerCodeActivity.this, "token", bean.getResult().getToken());

                                // The token was saved just above under the same "token" key that
                                // RetrievePasswordActivity writes after a reset. CLEAR_TASK with
                                // NEW_TASK then removes the login screens from the back stack, so
                                // Back from MainActivity cannot return here.
                                Intent intent=new Intent(VerCodeActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        } else {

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

        // The dialog shown here is closed in both onSuccess and onError, whatever errorCode the
        // server returns.
        DialogUtil.showProgressDialog(VerCodeActivity.this);
        /**
         * 请求参数
         */
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("appType", "3");
        params.put("business", "1");
        params.put("smsType", "1");
        params.put("userType", "1");
        Gson gson = new Gson();
        String vercodeRequest= gson.toJson(params);

        OkGo.<String>post("https://api.ridehail.example/communal/noauth/sms/send")
                .tag(this)
                .upJson(vercodeRequest)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SendsmsBean bean = new Gson().fromJson(response.body(), SendsmsBean.class);
                        // Either outcome only shows a toast; the countdown is left alone.
                        if (bean.getErrorCode()==0) {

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
