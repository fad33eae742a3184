/*
 * Plain holder of driver and car fields, filled from server replies and nested in DriverInfoBean
 * and LineTypeBean.
 */
package com.ixleria.tripuser.bean;

/**
 * The driver of a trip and the car: scoreValue is the rating times 100.
 */
public class DriverInfo {
    private int userId;
    private String head;
    private String nickName;
    private String carNo;
    private String carColor;
    private String carBrand;
    private String carModel;
    /**
     * The order count is held as a double, so it must be formatted before display to avoid a
     * trailing fraction.
     */
    private double orderNum;
    /**
     * For example, 480 stands for a 4.8 rating; divide by 100 to show it.
     */
    private int scoreValue;

    public int getUserId() {
        return userId;
    }

    public String getHead() {
        return head;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public double getOrderNum() {
        return orderNum;
    }

    public int getScoreValue() {
        return scoreValue;
    }
}
