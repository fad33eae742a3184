/*
 * Collects a real name and an ID number, checks only that both are non-empty, and posts them as
 * JSON with the user's token. On errorCode 0 it shows a success toast and finishes with RESULT_OK,
 * so a caller that started it for a result can refresh. Otherwise the server's message is shown
 * and the form stays open.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.utils.Config;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.widget.Toolbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/** Identity verification: real name and ID number sent to the server; RESULT_OK once it accepts them. */
public class UserAuthActivity extends BaseActivity {
    private EditText mName;
    private EditText mIdCard;

    /**
     * Starts the screen with plain startActivity, so a caller that opens it this way gets no
     * result back.
     */
    public static void newInstance(Activity activity) {
        activity.startActivity(new Intent(activity, UserAuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userauth;
    }

    @Override
    protected void initView() {
        mName = findViewById(R.id.edit_realname);
        mIdCard = findViewById(R.id.edit_idcard);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        ((Toolbar) findViewById(R.id.toolbar)).setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String name = mName.getText().toString().trim();
            String id = mIdCard.getText().toString().trim();
            // The name is checked before the ID, so with both empty only the name hint appears.
            if (name.isEmpty()) {
                showToast(R.string.real_name_hint);
            } else if (id.isEmpty()) {
                showToast(R.string.id_card_hint);
            } else {
                submit(name, id);
            }
        });
    }

    private void submit(String name, String id) {
        DialogUtil.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("realName", name);
        params.put("idCard", id);
        // The token header ties the verification to the logged-in user.
        OkGo.<String>post(Config.USERAUTH_URL)
                .tag(this)
                .headers("token", getToken())
                .upJson(new Gson().toJson(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        // Parsed as a raw SuccessBean, since only the error code and message are
                        // read.
                        SuccessBean bean = new Gson().fromJson(response.body(), SuccessBean.class);
                        if (bean.getErrorCode() == 0) {
                            showToast("认证成功");
                            // RESULT_OK is set before finish so it reaches a caller that used
                            // startActivityForResult.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure only closes the dialog; the fields keep their text for
                        // another try.
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
