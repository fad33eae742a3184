package com.ixleria.tripuser.bean;

/**
 * Boarding locations (only the list element type is used).
 */
public class BoardingLocationBean {

    public static class DataBean {
        public static class PositionListBean {
        }
    }
}
