/*
 * Its result is a bare list of ResultBean points, unlike TrainNumberBean's wrapped list. Each
 * point keeps latitude and longitude as strings, so they need parsing before numeric use.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

/**
 * Recommended boarding points, for the boarding point picker (shown by their details).
 */
public class TheTrainBean extends SuccessBean<List<TheTrainBean.ResultBean>> {

    public static class ResultBean {
        private String latitude;
        private String longitude;
        private String detail;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getDetail() {
            return detail;
        }

        /**
         * A null detail makes this return null.
         */
        @Override
        public String toString() {
            return detail;
        }
    }
}
