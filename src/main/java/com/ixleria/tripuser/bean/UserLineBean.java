/*
 * Models a reply about a user's trip line as an envelope of error code, message, success flag and
 * one result describing the trip: user and motorman ids, start, end and motorman positions, trip
 * numbers, statuses and cancellation details. Everything is stored and returned as given, and the
 * result type is static nested so it can be built on its own. Coordinates here are doubles, so any
 * never set read as 0.0.
 */
package com.ixleria.tripuser.bean;

public class UserLineBean {

    private int errorCode;
    private String errorMsg;
    /**
     * Null until setResult is called, so callers check it before reading trip fields.
     */
    private ResultBean result;
    /**
     * Primitive, so a value never set reads as false; it is independent of errorCode.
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
     * Holds one trip's fields flat, with positions as double pairs and ids, statuses and types as
     * ints.
     */
    public static class ResultBean {
        private int userId;
        private int orderStatus;
        private int type;
        /**
         * peopleNumber and callDate are text, so a caller parses them itself; callDate keeps
         * whatever date format it was given.
         */
        private String peopleNumber;
        private String callDate;
        private String childTripNum;
        /**
         * Coordinates are primitive doubles, so an unset one reads as 0.0, which is also a valid
         * coordinate, so 0.0 alone cannot show that a position is missing.
         */
        private double endLatitude;
        private String endLocal;
        private double endLongitude;
        private int motormanId;
        private double motormanLatitude;
        private double motormanLongitude;
        private String motormanLocal;
        /**
         * parentRouteNumber and childTripNum are separate strings with no check that they belong
         * together.
         */
        private String parentRouteNumber;
        private double startLatitude;
        private String startLocal;
        private double startLongitude;
        private int tripStatus;
        /**
         * cancelType and cancelTime default to 0 when never set; cancelTime is a long, so it can
         * hold values beyond the int range.
         */
        private int cancelType;
        private long cancelTime;

        /**
         * Two overloads share this name: a call with a primitive double picks this one, while a
         * call with a Double object picks the version below.
         */
        public void setMotormanLongitude(double motormanLongitude) {
            this.motormanLongitude = motormanLongitude;
        }

        public int getCancelType() {
            return cancelType;
        }

        public void setCancelType(int cancelType) {
            this.cancelType = cancelType;
        }

        public long getCancelTime() {
            return cancelTime;
        }

        public void setCancelTime(long cancelTime) {
            this.cancelTime = cancelTime;
        }

        public String getPeopleNumber() {
            return peopleNumber;
        }

        public void setPeopleNumber(String peopleNumber) {
            this.peopleNumber = peopleNumber;
        }

        public String getCallDate() {
            return callDate;
        }

        public void setCallDate(String callDate) {
            this.callDate = callDate;
        }

        /**
         * Returns 0.0 if neither setter has run.
         */
        public double getMotormanLongitude() {
            return motormanLongitude;
        }

        /**
         * The Double argument is unboxed on assignment, so passing null throws
         * NullPointerException; a non-null Double stores its value exactly as the primitive
         * overload would.
         */
        public void setMotormanLongitude(Double motormanLongitude) {
            this.motormanLongitude = motormanLongitude;
        }

        public double getMotormanLatitude() {
            return motormanLatitude;
        }

        public void setMotormanLatitude(double motormanLatitude) {
            this.motormanLatitude = motormanLatitude;
        }

        public String getMotormanLocal() {
            return motormanLocal;
        }

        public void setMotormanLocal(String motormanLocal) {
            this.motormanLocal = motormanLocal;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getChildTripNum() {
            return childTripNum;
        }

        public void setChildTripNum(String childTripNum) {
            this.childTripNum = childTripNum;
        }

        public double getEndLatitude() {
            return endLatitude;
        }

        public void setEndLatitude(double endLatitude) {
            this.endLatitude = endLatitude;
        }

        public String getEndLocal() {
            return endLocal;
        }

        public void setEndLocal(String endLocal) {
            this.endLocal = endLocal;
        }

        public double getEndLongitude() {
            return endLongitude;
        }

        public void setEndLongitude(double endLongitude) {
            this.endLongitude = endLongitude;
        }

        public int getMotormanId() {
            return motormanId;
        }

        public void setMotormanId(int motormanId) {
            this.motormanId = motormanId;
        }

        public String getParentRouteNumber() {
            return parentRouteNumber;
        }

        public void setParentRouteNumber(String parentRouteNumber) {
            this.parentRouteNumber = parentRouteNumber;
        }

        public double getStartLatitude() {
            return startLatitude;
        }

        public void setStartLatitude(double startLatitude) {
            this.startLatitude = startLatitude;
        }

        public String getStartLocal() {
            return startLocal;
        }

        public void setStartLocal(String startLocal) {
            this.startLocal = startLocal;
        }

        public double getStartLongitude() {
            return startLongitude;
        }

        public void setStartLongitude(double startLongitude) {
            this.startLongitude = startLongitude;
        }

        public int getTripStatus() {
            return tripStatus;
        }

        public void setTripStatus(int tripStatus) {
            this.tripStatus = tripStatus;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
