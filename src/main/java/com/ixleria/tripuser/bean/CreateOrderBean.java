/*
 * Models an order-creation response: an error code, a message, a success flag and a ResultBean of
 * mileage, time and price figures. ResultBean stores base, segment and long-distance values,
 * totals, and several fields typed Object. Nothing is computed here; every value is stored and
 * returned exactly as it was set.
 */
package com.ixleria.tripuser.bean;

public class CreateOrderBean {


    /**
     * errorCode : 0
     * errorMsg :
     * result : {"actuallyPrice":null,"additionPrice":null,"baseMileage":10000,"basePrice":1500,"baseTime":20,"couponInfoResponses":null,"couponPrice":null,"integra":null,"longDistance":30,"longDistancePrice":6000,"orderPrice":null,"segmentMileage":1000,"segmentMileagePrice":800,"segmentTime":1,"segmentTimePrice":100,"totalMileage":51994,"totalTime":547}
     * success : true
     * timestamp : 1542851135367
     */

    private int errorCode;
    private String errorMsg;
    /**
     * Holds all pricing figures; while unset, getResult returns null and callers must check it
     * before reading any value.
     */
    private ResultBean result;
    /**
     * success and errorCode are independent fields; nothing here keeps them consistent.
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
     * A pure holder: no method derives one value from another, so changing basePrice or a segment
     * price does not update orderPrice or any total.
     */
    public static class ResultBean {
        /**
         * actuallyPrice : null
         * additionPrice : null
         * baseMileage : 10000
         * basePrice : 1500
         * baseTime : 20
         * couponInfoResponses : null
         * couponPrice : null
         * integra : null
         * longDistance : 30
         * longDistancePrice : 6000
         * orderPrice : null
         * segmentMileage : 1000
         * segmentMileagePrice : 800
         * segmentTime : 1
         * segmentTimePrice : 100
         * totalMileage : 51994
         * totalTime : 547
         */

        private Object actuallyPrice;
        /**
         * The Object-typed fields (actuallyPrice, additionPrice, couponInfoResponses, couponPrice,
         * integra) have no declared shape, and the sample shows them as null. Callers must expect
         * null and check the runtime type before casting.
         */
        private Object additionPrice;
        private int baseMileage;
        /**
         * The numeric figures are plain ints, so any arithmetic on them is integer arithmetic:
         * 1500 / 100 gives 15, and 1550 / 100 also gives 15 because the fraction is dropped.
         */
        private int basePrice;
        private int baseTime;
        private Object couponInfoResponses;
        private Object couponPrice;
        private Object integra;
        private int longDistance;
        private int longDistancePrice;
        /**
         * Being a primitive int, orderPrice reads 0 until set; unlike the Object price fields, it
         * can never be null.
         */
        private int orderPrice;
        private int segmentMileage;
        private int segmentMileagePrice;
        private int segmentTime;
        private int segmentTimePrice;
        private int totalMileage;
        /**
         * totalTime, like baseTime and segmentTime, is a plain int with no unit or range enforced
         * here.
         */
        private int totalTime;

        public Object getActuallyPrice() {
            return actuallyPrice;
        }

        public void setActuallyPrice(Object actuallyPrice) {
            this.actuallyPrice = actuallyPrice;
        }

        public Object getAdditionPrice() {
            return additionPrice;
        }

        public void setAdditionPrice(Object additionPrice) {
            this.additionPrice = additionPrice;
        }

        public int getBaseMileage() {
            return baseMileage;
        }

        public void setBaseMileage(int baseMileage) {
            this.baseMileage = baseMileage;
        }

        public int getBasePrice() {
            return basePrice;
        }

        public void setBasePrice(int basePrice) {
            this.basePrice = basePrice;
        }

        public int getBaseTime() {
            return baseTime;
        }

        public void setBaseTime(int baseTime) {
            this.baseTime = baseTime;
        }

        public Object getCouponInfoResponses() {
            return couponInfoResponses;
        }

        public void setCouponInfoResponses(Object couponInfoResponses) {
            this.couponInfoResponses = couponInfoResponses;
        }

        public Object getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(Object couponPrice) {
            this.couponPrice = couponPrice;
        }

        public Object getIntegra() {
            return integra;
        }

        public void setIntegra(Object integra) {
            this.integra = integra;
        }

        public int getLongDistance() {
            return longDistance;
        }

        public void setLongDistance(int longDistance) {
            this.longDistance = longDistance;
        }

        public int getLongDistancePrice() {
            return longDistancePrice;
        }

        public void setLongDistancePrice(int longDistancePrice) {
            this.longDistancePrice = longDistancePrice;
        }

        public int getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(int orderPrice) {
            this.orderPrice = orderPrice;
        }

        public int getSegmentMileage() {
            return segmentMileage;
        }

        public void setSegmentMileage(int segmentMileage) {
            this.segmentMileage = segmentMileage;
        }

        public int getSegmentMileagePrice() {
            return segmentMileagePrice;
        }

        public void setSegmentMileagePrice(int segmentMileagePrice) {
            this.segmentMileagePrice = segmentMileagePrice;
        }

        public int getSegmentTime() {
            return segmentTime;
        }

        public void setSegmentTime(int segmentTime) {
            this.segmentTime = segmentTime;
        }

        public int getSegmentTimePrice() {
            return segmentTimePrice;
        }

        public void setSegmentTimePrice(int segmentTimePrice) {
            this.segmentTimePrice = segmentTimePrice;
        }

        public int getTotalMileage() {
            return totalMileage;
        }

        public void setTotalMileage(int totalMileage) {
            this.totalMileage = totalMileage;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }
    }
}
