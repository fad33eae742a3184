/*
 * The station list sits one level down, at getResult().getList(), because the result is a
 * ResultBean wrapper rather than a bare list. Coordinates are strings and must be parsed before
 * numeric use.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

/**
 * The stations of a train, for the station picker (shown by their names).
 */
public class TrainNumberBean extends SuccessBean<TrainNumberBean.ResultBean> {

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String stationName;
            private String latitude;
            private String longitude;

            public String getStationName() {
                return stationName;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            /**
             * Widgets that render items through toString show this value; a null stationName
             * yields null.
             */
            @Override
            public String toString() {
                return stationName;
            }
        }
    }
}
