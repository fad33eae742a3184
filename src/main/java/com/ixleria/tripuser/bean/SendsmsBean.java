/*
 * Carries only errorCode and errorMsg, with no result field.
 */
package com.ixleria.tripuser.bean;

/** Reply of the SMS-code request. */
public class SendsmsBean {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
