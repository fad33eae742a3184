/*
 * The server's error code and message sit beside the result, whose single field is the token to
 * keep for later requests.
 */
package com.ixleria.tripuser.bean;

/** Reply of the SMS-code login: the session token. */
public class LoginBean {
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
        private String token;

        public String getToken() {
            return token;
        }
    }
}
