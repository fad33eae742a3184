/*
 * Lets the user authorize their Alipay account. Tapping the Alipay row calls AliPayAuth, which
 * builds the SDK's auth parameter string and runs AuthTask.authV2 on a new background thread. It
 * then posts back with runOnUiThread to close the progress dialog, set the state label and toast
 * the outcome, since views and the dialog are touched there.
 */
package com.ixleria.tripuser.ui.activity.my.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.Map;

//支付授权
public class PayAuthActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RelativeLayout mAlilayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payauth;
    }

    @Override
    protected void initView() {
        mToolbar=findViewById(R.id.toolbar);
        mAlilayout=findViewById(R.id.alipay_layout);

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

        mAlilayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alipay_layout://支付宝授权
                AliPayAuth();
                break;
        }
    }

    // The merchant's Alipay ids (placeholders, like BaiduConstant's keys).
    private static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APPID";
    private static final String ALIPAY_PID = "YOUR_ALIPAY_PID";

    //支付宝授权: the Alipay SDK's auth flow, off the main thread; the row shows whether it was granted
    private void AliPayAuth(){
        // target_id is the stored userid read with a default of 0, so with no saved id the string
        // ends in target_id=0.
        final String authInfo = "apiname=com.alipay.account.auth&app_id=" + ALIPAY_APP_ID + "&app_name=mc&auth_type=AUTHACCOUNT"
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&pid=" + ALIPAY_PID
                + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + SPUtils.getParam(this, "userid", 0);
        DialogUtil.showProgressDialog(this);
        new Thread(() -> {
            // The returned map is read below for resultStatus, result and memo.
            final Map<String, String> result = new AuthTask(PayAuthActivity.this).authV2(authInfo, true);
            runOnUiThread(() -> {
                DialogUtil.dismissDialog();
                // Granting needs both checks: resultStatus must equal "9000" and result must
                // contain "result_code=200". String.valueOf turns a missing result into "null",
                // which never matches, so that case counts as not granted.
                boolean granted = "9000".equals(result.get("resultStatus")) && String.valueOf(result.get("result")).contains("result_code=200");
                ((TextView) findViewById(R.id.alipay_state)).setText(granted ? "已授权" : "未授权");
                // On failure the toast appends memo and the status in brackets, and a missing memo
                // prints as null.
                showLongToast(granted ? "支付宝授权成功" : "支付宝授权失败：" + result.get("memo") + "（" + result.get("resultStatus") + "）");
            });
        }).start();
    }
}
