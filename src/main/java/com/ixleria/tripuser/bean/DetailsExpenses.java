/*
 * Holds an itemized fare breakdown (addition, mileage, time, coupon and total amounts, plus a
 * display string for the addition) as stored values with no calculation between them.
 */
package com.ixleria.tripuser.bean;

public class DetailsExpenses {
    /**
     * The amounts are whole fen, so showing yuan means dividing by 100: an additionPrice of 2000
     * shows as 20.00.
     */
    private int additionPrice;//加价金额，单位分
    private String addition;//"加价：（+20.00元/次）",  //加价带参数
    private int totalMileage;//总里程(米)
    private int totalMileagePrice;//总里程费(分)
    private int totalTime;//总时长(分钟)
    private int totalTimePrice;//总时间费(分)
    private int couponPrice;//优惠金额，单位分
    /**
     * Stored, not computed: setting the part prices does not change it, so each value must be set
     * on its own.
     */
    private int orderTotalPrice;//订单总价(分)

    public int getAdditionPrice() {
        return additionPrice;
    }

    public void setAdditionPrice(int additionPrice) {
        this.additionPrice = additionPrice;
    }

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public int getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getTotalMileagePrice() {
        return totalMileagePrice;
    }

    public void setTotalMileagePrice(int totalMileagePrice) {
        this.totalMileagePrice = totalMileagePrice;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalTimePrice() {
        return totalTimePrice;
    }

    public void setTotalTimePrice(int totalTimePrice) {
        this.totalTimePrice = totalTimePrice;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public int getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(int orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }
}
