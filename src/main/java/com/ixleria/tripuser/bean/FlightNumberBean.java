/*
 * Models a flight-status reply as an envelope of error code, error message, success flag and one
 * result object, with the result holding arrival and departure details and a list of departure
 * child nodes. Every value is stored and returned as given, with no parsing, validation or
 * copying, so a caller reads the envelope first and then the nested result. The nested types are
 * static, so each can be built on its own without an enclosing instance.
 */
package com.ixleria.tripuser.bean;

import java.util.List;

public class FlightNumberBean {

    /**
     * The code and the success flag are set separately and nothing here keeps them consistent, so
     * a caller should check both before trusting the result.
     */
    private int errorCode;
    private String errorMsg;
    /**
     * Null until setResult is called, so callers must null-check before reading any flight field.
     */
    private ResultBean result;
    /**
     * Primitive boolean, so a value never set reads as false rather than null.
     */
    private boolean success;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Carries one flight's arrival and departure details as a flat set of strings; times, codes
     * and coordinates keep whatever text format they were given, and any date or number parsing is
     * left to the caller.
     */
    public static class ResultBean {
        /**
         * Arrival time is kept in three separate texts, actual, estimated and scheduled, any of
         * which may be null when not set.
         */
        private String arrActual;
        private String arrCity;
        private String arrCode;
        private String arrEstimated;
        private String arrPort;
        /**
         * Latitude and longitude are held as strings, unlike the double coordinates in
         * UserLineBean, so a caller must parse them, for example with Double.parseDouble, and
         * handle null or non-numeric text itself.
         */
        private String arrPositionLatitude;
        private String arrPositionLongitude;
        private String arrPositionName;
        private String arrScheduled;
        private String arrTerminal;
        /**
         * Gate and carousel are plain strings that stay null until set.
         */
        private String boardingGate;
        private String carousel;
        /**
         * The departure fields mirror the arrival group name for name, with the dep prefix in
         * place of arr.
         */
        private String depActual;
        private String depCity;
        private String depCode;
        private String depEstimated;
        private String depPort;
        private String depPositionLatitude;
        private String depPositionLongitude;
        private String depPositionName;
        private String depScheduled;
        private String depTerminal;
        /**
         * Flight number and state are free text; nothing here restricts them to a fixed set of
         * values.
         */
        private String flightNo;
        private String flightState;
        private String flightzj;
        private String rate;
        /**
         * This list is untyped, so its elements come back as plain Object and need casting,
         * whereas the departure list below has the concrete DepChirdNodeInfosBean element type.
         */
        private List<?> arrChirdNodeInfos;
        /**
         * The setter stores the list reference itself, so changes made through the list passed in
         * also show through the getter.
         */
        private List<DepChirdNodeInfosBean> depChirdNodeInfos;

        public String getArrActual() {
            return arrActual;
        }

        public void setArrActual(String arrActual) {
            this.arrActual = arrActual;
        }

        public String getArrCity() {
            return arrCity;
        }

        public void setArrCity(String arrCity) {
            this.arrCity = arrCity;
        }

        public String getArrCode() {
            return arrCode;
        }

        public void setArrCode(String arrCode) {
            this.arrCode = arrCode;
        }

        public String getArrEstimated() {
            return arrEstimated;
        }

        public void setArrEstimated(String arrEstimated) {
            this.arrEstimated = arrEstimated;
        }

        public String getArrPort() {
            return arrPort;
        }

        public void setArrPort(String arrPort) {
            this.arrPort = arrPort;
        }

        public String getArrPositionLatitude() {
            return arrPositionLatitude;
        }

        public void setArrPositionLatitude(String arrPositionLatitude) {
            this.arrPositionLatitude = arrPositionLatitude;
        }

        public String getArrPositionLongitude() {
            return arrPositionLongitude;
        }

        public void setArrPositionLongitude(String arrPositionLongitude) {
            this.arrPositionLongitude = arrPositionLongitude;
        }

        public String getArrPositionName() {
            return arrPositionName;
        }

        public void setArrPositionName(String arrPositionName) {
            this.arrPositionName = arrPositionName;
        }

        public String getArrScheduled() {
            return arrScheduled;
        }

        public void setArrScheduled(String arrScheduled) {
            this.arrScheduled = arrScheduled;
        }

        public String getArrTerminal() {
            return arrTerminal;
        }

        public void setArrTerminal(String arrTerminal) {
            this.arrTerminal = arrTerminal;
        }

        public String getBoardingGate() {
            return boardingGate;
        }

        public void setBoardingGate(String boardingGate) {
            this.boardingGate = boardingGate;
        }

        public String getCarousel() {
            return carousel;
        }

        public void setCarousel(String carousel) {
            this.carousel = carousel;
        }

        public String getDepActual() {
            return depActual;
        }

        public void setDepActual(String depActual) {
            this.depActual = depActual;
        }

        public String getDepCity() {
            return depCity;
        }

        public void setDepCity(String depCity) {
            this.depCity = depCity;
        }

        public String getDepCode() {
            return depCode;
        }

        public void setDepCode(String depCode) {
            this.depCode = depCode;
        }

        public String getDepEstimated() {
            return depEstimated;
        }

        public void setDepEstimated(String depEstimated) {
            this.depEstimated = depEstimated;
        }

        public String getDepPort() {
            return depPort;
        }

        public void setDepPort(String depPort) {
            this.depPort = depPort;
        }

        public String getDepPositionLatitude() {
            return depPositionLatitude;
        }

        public void setDepPositionLatitude(String depPositionLatitude) {
            this.depPositionLatitude = depPositionLatitude;
        }

        public String getDepPositionLongitude() {
            return depPositionLongitude;
        }

        public void setDepPositionLongitude(String depPositionLongitude) {
            this.depPositionLongitude = depPositionLongitude;
        }

        public String getDepPositionName() {
            return depPositionName;
        }

        public void setDepPositionName(String depPositionName) {
            this.depPositionName = depPositionName;
        }

        public String getDepScheduled() {
            return depScheduled;
        }

        public void setDepScheduled(String depScheduled) {
            this.depScheduled = depScheduled;
        }

        public String getDepTerminal() {
            return depTerminal;
        }

        public void setDepTerminal(String depTerminal) {
            this.depTerminal = depTerminal;
        }

        public String getFlightNo() {
            return flightNo;
        }

        public void setFlightNo(String flightNo) {
            this.flightNo = flightNo;
        }

        public String getFlightState() {
            return flightState;
        }

        public void setFlightState(String flightState) {
            this.flightState = flightState;
        }

        public String getFlightzj() {
            return flightzj;
        }

        public void setFlightzj(String flightzj) {
            this.flightzj = flightzj;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        /**
         * Returns the stored reference itself, which may be null.
         */
        public List<?> getArrChirdNodeInfos() {
            return arrChirdNodeInfos;
        }

        public void setArrChirdNodeInfos(List<?> arrChirdNodeInfos) {
            this.arrChirdNodeInfos = arrChirdNodeInfos;
        }

        public List<DepChirdNodeInfosBean> getDepChirdNodeInfos() {
            return depChirdNodeInfos;
        }

        public void setDepChirdNodeInfos(List<DepChirdNodeInfosBean> depChirdNodeInfos) {
            this.depChirdNodeInfos = depChirdNodeInfos;
        }

        /**
         * One departure child node with a name, level and coordinates as strings and an int
         * parentId.
         */
        public static class DepChirdNodeInfosBean {
            private String childName;
            /**
             * Same string coordinates as the outer result, so numeric use needs parsing.
             */
            private String latitude;
            private String level;
            private String longitude;
            /**
             * Primitive int, so a parentId never set reads as 0 and cannot be told apart from a
             * real 0.
             */
            private int parentId;

            public String getChildName() {
                return childName;
            }

            public void setChildName(String childName) {
                this.childName = childName;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public int getParentId() {
                return parentId;
            }

            public void setParentId(int parentId) {
                this.parentId = parentId;
            }
        }
    }
}
