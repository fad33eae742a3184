/*
 * Extends SuccessBean; the result carries a single string, childTripNum, reached through
 * getResult().
 */
package com.ixleria.tripuser.bean;

/**
 * The trip a call created.
 */
public class TripOrderBean extends SuccessBean<TripOrderBean.ResultBean> {

    public static class ResultBean {
        private String childTripNum;

        public String getChildTripNum() {
            return childTripNum;
        }
    }
}
