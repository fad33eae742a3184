package com.ixleria.tripuser.bean;

/**
 * One key/value pair of a WeChat pay request's signature.
 */
public class WXModel {
    private String key;
    private String value;

    public WXModel(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
