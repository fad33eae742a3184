package com.ixleria.tripuser.bean;

/** Reply of the new-password request. */
public class SetPassWordBean {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
