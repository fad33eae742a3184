/*
 * Mirrors the nesting of the reply: result, then addressComponent and location. Mapping by field
 * name can fill it directly, which is why street_number keeps the reply's underscore name. Every
 * field may be absent, so check result and its parts for null before reading the city or the
 * street.
 */
package com.ixleria.tripuser.bean;

/**
 * Reply of the Baidu web reverse-geocoding API.
 */
public class GeocodingBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private AddressComponentBean addressComponent;
        private LocationBean location;

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        public LocationBean getLocation() {
            return location;
        }
    }

    public static class AddressComponentBean {
        private String city;
        private String street;
        private String street_number;

        public String getCity() {
            return city;
        }

        public String getStreet() {
            return street;
        }

        public String getStreet_number() {
            return street_number;
        }
    }

    public static class LocationBean {
        /**
         * lat and lng hold decimal degrees of the point the reply resolved.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
