/*
 * Holds errorCode, errorMsg and a ResultBean with one url string. result is null when the reply
 * omits it, so check it before calling getUrl.
 */
package com.ixleria.tripuser.bean;

/** Reply of the invite request: the share page address. */
public class WxShareBean {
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

    public static class ResultBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
