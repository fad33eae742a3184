package com.ixleria.tripuser.bean;

/**
 * One price card: the car class, its price text and whether it is the chosen one.
 */
public class EstimatedpriceBean {

    private String type;
    private String money;
    private boolean select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
