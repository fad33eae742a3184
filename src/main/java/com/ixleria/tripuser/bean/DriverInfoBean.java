/*
 * Wraps a DriverInfo together with the server's error code and message.
 */
package com.ixleria.tripuser.bean;

public class DriverInfoBean {
    private int errorCode;
    private String errorMsg;
    private DriverInfo result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public DriverInfo getResult() {
        return result;
    }
}
