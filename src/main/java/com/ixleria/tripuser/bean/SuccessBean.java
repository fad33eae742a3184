package com.ixleria.tripuser.bean;

/**
 * The server's reply: errorCode 0 is success, result holds the data.
 */
public class SuccessBean<T> {

    private int errorCode;
    private String errorMsg;
    private T result;
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
