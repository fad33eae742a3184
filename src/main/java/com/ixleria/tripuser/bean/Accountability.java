/*
 * Holds one responsibility record: a numeric party-type code and a free-text message, with plain
 * getters and setters and no checks.
 */
package com.ixleria.tripuser.bean;

public class Accountability {

    /**
     * responsibilityType : 责任方类型 01-车主 02-平台 03-乘客 04-第三方
     * msg : 事件描述
     */

    private int responsibilityType;
    private String msg;

    public int getResponsibilityType() {
        return responsibilityType;
    }

    public void setResponsibilityType(int responsibilityType) {
        this.responsibilityType = responsibilityType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
