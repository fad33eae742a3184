package com.ixleria.tripuser.bean;

/** A reply whose result is one page of a list. */
public class SuccessListBean<T> {
    private int errorCode;
    private String errorMsg;
    private ListBean<T> result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ListBean<T> getResult() {
        return result;
    }
}
