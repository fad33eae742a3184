package com.ixleria.tripuser.bean;

/**
 * An Alipay order: body is the signed order string handed to the Alipay SDK.
 */
public class AliPay {
    private String body;

    public String getBody() {
        return body;
    }
}
