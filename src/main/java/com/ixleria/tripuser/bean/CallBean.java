/*
 * The server's error code and message sit beside the result, whose single field holds the number
 * to dial.
 */
package com.ixleria.tripuser.bean;

/**
 * The privacy number bound for a call to the driver.
 */
public class CallBean {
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
        private String xNumber;

        public String getXNumber() {
            return xNumber;
        }
    }
}
