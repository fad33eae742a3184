package com.ixleria.tripuser.bean;

/**
 * What the police are told of the passenger.
 */
public class UserAlarmInfo {
    private String identityName;
    private String identityCard;
    private String mobile;

    public String getIdentityName() {
        return identityName;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public String getMobile() {
        return mobile;
    }
}
