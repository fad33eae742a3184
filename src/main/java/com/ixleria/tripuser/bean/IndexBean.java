/*
 * The reply's result lists trips. Each trip carries start and end place names, a type code, a trip
 * status code, and childTripNum, which identifies the trip.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

/**
 * The user's trips in progress.
 */
public class IndexBean extends SuccessBean<List<IndexBean.ResultBean>> {

    public static class ResultBean {
        private String startLocal;
        private String endLocal;
        private int type;
        private int tripStatus;
        private String childTripNum;

        public String getStartLocal() {
            return startLocal;
        }

        public String getEndLocal() {
            return endLocal;
        }

        public int getType() {
            return type;
        }

        public int getTripStatus() {
            return tripStatus;
        }

        public String getChildTripNum() {
            return childTripNum;
        }
    }
}
