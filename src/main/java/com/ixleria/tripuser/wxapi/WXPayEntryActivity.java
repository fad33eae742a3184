/*
 * Receives WeChat pay callbacks. onCreate and onNewIntent hand the incoming intent to the SDK,
 * which calls onResp with the result. A pay response sends one of two local broadcasts and sets
 * the activity result. Every response of any type finishes the activity.
 */
package com.ixleria.tripuser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixleria.tripuser.constant.BroadcastConstant;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a pay request: sends the pay-result broadcast (paid, or not) and finishes with
 * PAY_CODE_SUCCESS when paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Returned as the activity result only for a successful payment; any other pay outcome yields
     * RESULT_CANCELED.
     */
    public static int PAY_CODE_SUCCESS = 0x9996;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // If the SDK cannot handle the intent, no onResp will follow, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when the activity instance is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(paid
                    ? BroadcastConstant.PAY_RESLUT_BROADCAST : BroadcastConstant.PAY_NO_RESLUT_BROADCAST));
            setResult(paid ? PAY_CODE_SUCCESS : RESULT_CANCELED);
        }
        finish();
    }
}
