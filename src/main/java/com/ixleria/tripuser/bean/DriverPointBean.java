package com.ixleria.tripuser.bean;

/**
 * Driver positions; its DataBean is held in lists only.
 */
public class DriverPointBean {
    public static class DataBean {
    }
}
