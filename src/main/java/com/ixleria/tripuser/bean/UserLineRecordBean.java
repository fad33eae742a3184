/*
 * Its result is a bare list of ResultBean places. Each place holds a location name, a
 * locationDetail text, and latitude and longitude kept as strings, which callers must parse before
 * using them as numbers.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

/**
 * The places the user chose before, newest first.
 */
public class UserLineRecordBean extends SuccessBean<List<UserLineRecordBean.ResultBean>> {

    public static class ResultBean {
        private String location;
        private String latitude;
        private String longitude;
        private String locationDetail;

        public String getLocation() {
            return location;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLocationDetail() {
            return locationDetail;
        }
    }
}
