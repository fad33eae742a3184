/*
 * Opens the account, pay authorization and about screens, and logs out. Logout posts the token to
 * the server, then in onFinish removes the push alias, blanks the stored token and restarts at
 * LoginChoiceActivity on a cleared task.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.content.Intent;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.TagAliasBean;
import com.ixleria.tripuser.jpush.TagAliasOperatorHelper;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;
import com.ixleria.tripuser.ui.activity.my.setting.AccountSecurityActivity;
import com.ixleria.tripuser.ui.activity.my.setting.PayAuthActivity;
import com.ixleria.tripuser.utils.Config;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * Settings: account and security, pay authorization, about, and log out (the server ends the token, the push alias is
 * removed, and the login screen opens on a new task).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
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
        findViewById(R.id.account_layout).setOnClickListener(v -> AccountSecurityActivity.newInstance(this));
        findViewById(R.id.payauth_layout).setOnClickListener(v -> startActivity(new Intent(this, PayAuthActivity.class)));
        findViewById(R.id.about_layout).setOnClickListener(v -> AboutActivity.newInstance(this));
        findViewById(R.id.btn_logout).setOnClickListener(v -> logout());
    }

    private void logout() {
        DialogUtil.showProgressDialog(this);
        // The token header identifies which session the server ends.
        OkGo.<String>post(Config.LOGIN_OUT)
                .tag(this)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    // The answer's body is not read; the local logout runs in onFinish whatever
                    // the server says.
                    @Override
                    public void onSuccess(Response<String> response) {
                    }

                    // OkGo calls onFinish after both success and error, so the user is logged out
                    // locally even when the request fails.
                    @Override
                    public void onFinish() {
                        DialogUtil.dismissDialog();
                        TagAliasBean alias = new TagAliasBean();
                        alias.setAction(TagAliasOperatorHelper.ACTION_DELETE);
                        alias.setAliasAction(true);
                        // Uses the application context, which outlives this screen once the task
                        // is cleared.
                        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), 2, alias);
                        // Blanking the token makes LoginChoiceActivity, which skips ahead only
                        // when a token is present, show the login choice.
                        SPUtils.setParam(SettingActivity.this, "token", "");
                        Intent intent = new Intent(SettingActivity.this, LoginChoiceActivity.class);
                        // NEW_TASK with CLEAR_TASK drops every activity of the task, this one
                        // included, so back can't return to a logged-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }
}
