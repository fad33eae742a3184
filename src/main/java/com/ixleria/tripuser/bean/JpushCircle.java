package com.ixleria.tripuser.bean;

/** The extras of a carpool-circle push (code 3000): the circle's status, group and trip. */
public class JpushCircle {
    private int status;
    private String groupId;
    private String childTripNum;

    public int getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getChildTripNum() {
        return childTripNum;
    }
}
