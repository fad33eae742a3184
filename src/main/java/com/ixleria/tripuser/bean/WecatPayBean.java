/*
 * Holds errorCode, errorMsg and a ResultBean of six string fields, with no logic of its own.
 */
package com.ixleria.tripuser.bean;

/**
 * A WeChat prepay order: the fields of the PayReq the app hands to WeChat.
 */
public class WecatPayBean {
    private int errorCode;
    private String errorMsg;
    private ResultBean result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * These values must reach WeChat unchanged: sign was computed over them, so altering any one
     * makes WeChat reject the payment request.
     */
    public static class ResultBean {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        /**
         * Kept as a string, matching the string timeStamp of WeChat's PayReq, so it needs no
         * conversion.
         */
        private String timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
