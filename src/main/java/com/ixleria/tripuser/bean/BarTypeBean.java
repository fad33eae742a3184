/*
 * Server reply whose result holds a single status code.
 */
package com.ixleria.tripuser.bean;

public class BarTypeBean extends SuccessBean<BarTypeBean.ResultBean> {

    public static class ResultBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
