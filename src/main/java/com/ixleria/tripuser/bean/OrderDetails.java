/*
 * Gathers one order's details into a single object: a DriverInfo, a DriverEvaluate, an evaluated
 * flag, a trip status and a DetailsExpenses, each reached by its own getter and setter. The three
 * nested objects stay null until set and the two ints default to 0, so a caller must null-check
 * before reading nested fields.
 */
package com.ixleria.tripuser.bean;

public class OrderDetails {
    //订单司机信息
    private DriverInfo lineMotormanInfoResponse;
    //订单评价信息
    private DriverEvaluate lineEvaluateInfoResponse;
    //是否已评价
    private int isEvaluated;
    //行程状态
    private int siginStatus;
    //支付订单信息
    private DetailsExpenses linePayDetailsTripNumResponse;

    public DriverInfo getLineMotormanInfoResponse() {
        return lineMotormanInfoResponse;
    }

    public void setLineMotormanInfoResponse(DriverInfo lineMotormanInfoResponse) {
        this.lineMotormanInfoResponse = lineMotormanInfoResponse;
    }

    public DriverEvaluate getLineEvaluateInfoResponse() {
        return lineEvaluateInfoResponse;
    }

    public void setLineEvaluateInfoResponse(DriverEvaluate lineEvaluateInfoResponse) {
        this.lineEvaluateInfoResponse = lineEvaluateInfoResponse;
    }

    /**
     * An int rather than a boolean, returned unchanged; it reads as 0 until set.
     */
    public int getIsEvaluated() {
        return isEvaluated;
    }

    public void setIsEvaluated(int isEvaluated) {
        this.isEvaluated = isEvaluated;
    }

    /**
     * Stays 0 until set, so a freshly built object reports status 0.
     */
    public int getSiginStatus() {
        return siginStatus;
    }

    public void setSiginStatus(int siginStatus) {
        this.siginStatus = siginStatus;
    }

    public DetailsExpenses getLinePayDetailsTripNumResponse() {
        return linePayDetailsTripNumResponse;
    }

    public void setLinePayDetailsTripNumResponse(DetailsExpenses linePayDetailsTripNumResponse) {
        this.linePayDetailsTripNumResponse = linePayDetailsTripNumResponse;
    }
}
