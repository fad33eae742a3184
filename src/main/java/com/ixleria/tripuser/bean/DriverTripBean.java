/*
 * Holds a child trip number and a parent trip number as strings through plain getters and setters;
 * nothing links or checks the two, and both start as null.
 */
package com.ixleria.tripuser.bean;

public class DriverTripBean {
    private String childTripNum;
    private String parenTripNum;

    public String getChildTripNum() {
        return childTripNum;
    }

    public void setChildTripNum(String childTripNum) {
        this.childTripNum = childTripNum;
    }

    public String getParenTripNum() {
        return parenTripNum;
    }

    public void setParenTripNum(String parenTripNum) {
        this.parenTripNum = parenTripNum;
    }
}
