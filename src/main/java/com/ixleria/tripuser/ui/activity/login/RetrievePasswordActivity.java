/*
 * Lets a user who has already passed SMS verification set a new password. Login() checks both
 * fields locally, then posts them as JSON to the setPassword endpoint, sending the token from the
 * launching intent as the "token" header. On errorCode 0 the same token is saved to preferences
 * and MainActivity starts on a fresh task. setEditTextInhibitInputSpace, applied in initView,
 * limits what both fields accept before those checks run.
 */
package com.ixleria.tripuser.ui.activity.login;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.MainActivity;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SetPassWordBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Despite the view ids, mPassword is bound to edit_phone and mAgainPassword to edit_password.
     */
    private EditText mPassword, mAgainPassword;
    private TextView mConfirm;
    private Toolbar mToolbar;
    /**
     * token holds the "token" extra from RetrievePasswordsmsActivity. It is sent as the request
     * header and saved once the new password is accepted.
     */
    private String mPhone,token;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrievepassword;
    }

    @Override
    protected void initView() {
        mPassword = findViewById(R.id.edit_phone);
        mAgainPassword = findViewById(R.id.edit_password);
        mConfirm = findViewById(R.id.text_login);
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
        // Each field accepts at most 15 characters, so together with the 8-character minimum in
        // Login() a password that passes is 8 to 15 characters long.
        setEditTextInhibitInputSpace(mPassword);
        setEditTextInhibitInputSpace(mAgainPassword);
    }

    @Override
    protected void initData() {

        // Without extras, mPhone and token both stay null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mPhone = getIntent().getStringExtra(RetrievePasswordsmsActivity.TAG);
            token=getIntent().getStringExtra("token");
        }
    }

    @Override
    protected void initListener() {
        mConfirm.setOnClickListener(RetrievePasswordActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_login:
                Login();
                break;
        }
    }

    private void Login() {

        // Checks stop at the first failure, in this order: first field empty, first under 8,
        // second empty, second under 8, mismatch. For example, "abc1234" in the first field fails
        // the under-8 check before the second field is looked at.
        if (mPassword.getText().toString().length() <= 0) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
            return;
        }
        if (mPassword.getText().toString().length() < 8) {
            Toast.makeText(this, "密码不能小于8位", Toast.LENGTH_LONG).show();
            return;
        }

        if (mAgainPassword.getText().toString().length() <= 0) {
            Toast.makeText(this, "请再次输入确认密码", Toast.LENGTH_LONG).show();
            return;
        }
        if (mAgainPassword.getText().toString().length() < 8) {
            Toast.makeText(this, "新密码不能小于8位", Toast.LENGTH_LONG).show();
            return;
        }
        if (!mPassword.getText().toString().equals(mAgainPassword.getText().toString())) {

            Toast.makeText(this, "两次输入密码必须一致", Toast.LENGTH_LONG).show();
            return;
        }

        DialogUtil.showProgressDialog(RetrievePasswordActivity.this);
        Map<String, String> params = new HashMap<>();
        // The body is a JSON object with the keys password and confirmPassword.
        params.put("password", mPassword.getText().toString());
        params.put("confirmPassword", mAgainPassword.getText().toString());
        Gson gson = new Gson();
        String vercodeRequest= gson.toJson(params);
        OkGo.<String>post("https://api.ridehail.example/user/auth/user/setPassword")
                .tag(this)
                .upJson(vercodeRequest)
                .headers("token",token)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SetPassWordBean  bean = new Gson().fromJson(response.body(), SetPassWordBean.class);
                        // Any non-zero errorCode only closes the dialog, leaving the user on this
                        // screen with no message.
                        if (bean.getErrorCode()==0) {
                            showLongToast("密码修改成功");

                            //储存token
                            SPUtils.setParam(RetrievePasswordActivity.this, "token", token);

                            Intent intent = new Intent(RetrievePasswordActivity.this, MainActivity.class);
                            // CLEAR_TASK with NEW_TASK removes the existing back stack, so Back
                            // from MainActivity cannot return to the retrieval screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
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
     * Returning "" from the filter discards the inserted text and returning null keeps it, so only
     * an insertion that is exactly one space is dropped; a paste like "a b" stays whole.
     * setFilters replaces any filters already on the field, including a layout maxLength, with
     * this filter and the 15-character LengthFilter.
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter= new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source.equals(" ")) return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter,new InputFilter.LengthFilter(15)});
    }
}
