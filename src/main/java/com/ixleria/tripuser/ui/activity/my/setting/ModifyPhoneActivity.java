/*
 * Changes the passenger's bound mobile number. The next button rejects an empty field with a toast
 * and otherwise hands the raw text to modifyPhone. That method sends the number as JSON with the
 * stored token and shows the progress dialog until a callback dismisses it. On success the screen
 * shows a toast and finishes, and server errors show their message.
 */
package com.ixleria.tripuser.ui.activity.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class ModifyPhoneActivity extends BaseActivity {
    public static void newInstance(Activity context) {
        context.startActivity(new Intent(context, ModifyPhoneActivity.class));
    }

    private Toolbar mToolbar;
    private EditText mPhone;
    private Button mNext;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modifyphone;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mPhone = findViewById(R.id.phone);
        mNext = findViewById(R.id.next);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改手机号码接口
                if (mPhone.getText().toString().isEmpty()) {
                    showLongToast("手机号码不能为空");
                } else {
                   modifyPhone(mPhone.getText().toString());
                }
            }
        });
    }

    /**
     * 修改手机号
     *
     * @param phone 新手机号
     */
    private void modifyPhone(String phone) {
        DialogUtil.showProgressDialog(this);
        // For input 13800000000 the body sent is {"mobile":"13800000000"}, serialized by Gson from
        // a one-entry map.
        Map<String,String> params=new HashMap<>();
        params.put("mobile", phone);
        String json=new Gson().toJson(params);
        OkGo.<String>post("https://api.ride.example/user/auth/user/updatePassengerMobile")
                .tag(this)
                .headers("token", getToken())
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        SuccessBean bean=new Gson().fromJson(response.body(),SuccessBean.class);
                        // Success needs a non-null result; an error (which has none) shows its message.
                        if (bean.getResult()!=null || bean.getErrorCode()!=0){
                            if (bean.getErrorCode()==0){
                                showLongToast("修改手机号码成功");
                                finish();
                            }else{
                                showLongToast(bean.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport failures only close the dialog; the typed number stays in the
                        // field so the user can retry.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    @Override
    protected void initListener() {
        // Reads mToolbar, so this must run after initView has assigned it.
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    @Override
    protected void initData() {

    }
}
