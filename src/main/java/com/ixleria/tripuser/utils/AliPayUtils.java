package com.ixleria.tripuser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.ixleria.tripuser.constant.BroadcastConstant;

import java.util.Map;

/**
 * Pays a signed order string with the Alipay SDK, off the main thread as the SDK requires, then
 * sends the pay-result broadcast: cancelled by the user (6001) is a failure; any other answer has
 * the order's state asked of the server, which alone knows whether it was paid.
 */
public class AliPayUtils {

    public static void pay(final String orderInfo, final Context context) {
        final Activity activity = (Activity) context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result == null ? null : result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String action = "6001".equals(status) ? BroadcastConstant.PAY_NO_RESLUT_BROADCAST
                                : BroadcastConstant.PAY_RESLUT_BROADCAST;
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
                    }
                });
            }
        }).start();
    }
}
