package com.ixleria.tripuser.bean;

/**
 * One choice chip: its label and whether it is checked.
 */
public class FlowBean {

    private String name;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
