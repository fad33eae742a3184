package com.ixleria.tripuser.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixleria.tripuser.bean.WecatPayBean;
import com.ixleria.tripuser.constant.BroadcastConstant;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a prepay order from the server to WeChat; WeChat answers in wxapi.WXPayEntryActivity.
 */
public class WxPayUtils {

    public static void pay(Context context, WecatPayBean bean) {
        WecatPayBean.ResultBean order = bean.getResult();
        IWXAPI api = WXAPIFactory.createWXAPI(context, order.getAppId());
        api.registerApp(order.getAppId());
        PayReq req = new PayReq();
        req.appId = order.getAppId();
        req.partnerId = order.getPartnerId();
        req.prepayId = order.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = order.getNonceStr();
        req.timeStamp = order.getTimeStamp();
        req.sign = order.getSign();
        if (!api.sendReq(req)) {
            // WeChat could not be opened (not installed), so no answer will come back: the order's
            // state is asked of the server instead.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastConstant.PAY_RESLUT_BROADCAST));
        }
    }
}
