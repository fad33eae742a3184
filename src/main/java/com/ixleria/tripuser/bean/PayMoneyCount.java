/*
 * Holds an order's payment amounts, a pay order number and its coupon list, and lets Android pass
 * them between components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, actuallyMoney, carpoolingPrice, exclusivePrice, deductionAmount,
 * orderAmount, payOrderNum and then the coupon list, because a Parcel is read back by position;
 * CREATOR is what Android uses to rebuild instances from that stream.
 */
package com.ixleria.tripuser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayMoneyCount implements Parcelable {

    /**
     * Amounts are ints holding whole units only, and no field is derived from another here; for
     * example actuallyMoney is not computed from orderAmount minus deductionAmount.
     */
    private int deductionAmount;
    private int orderAmount;
    private int actuallyMoney;
    private int carpoolingPrice;
    private int exclusivePrice;
    private String payOrderNum;
    /**
     * Elements must be Coupon, whose Coupon.CREATOR is used when the list is read back.
     */
    private List<Coupon> couponUserEachModelPrepaymentsApiResponseList;

    public int getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(int deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public int getActuallyMoney() {
        return actuallyMoney;
    }

    public void setActuallyMoney(int actuallyMoney) {
        this.actuallyMoney = actuallyMoney;
    }

    public int getCarpoolingPrice() {
        return carpoolingPrice;
    }

    public void setCarpoolingPrice(int carpoolingPrice) {
        this.carpoolingPrice = carpoolingPrice;
    }

    public int getExclusivePrice() {
        return exclusivePrice;
    }

    public void setExclusivePrice(int exclusivePrice) {
        this.exclusivePrice = exclusivePrice;
    }

    public String getPayOrderNum() {
        return payOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        this.payOrderNum = payOrderNum;
    }

    public List<Coupon> getCouponUserEachModelPrepaymentsApiResponseList() {
        return couponUserEachModelPrepaymentsApiResponseList;
    }

    public void setCouponUserEachModelPrepaymentsApiResponseList(List<Coupon> couponUserEachModelPrepaymentsApiResponseList) {
        this.couponUserEachModelPrepaymentsApiResponseList = couponUserEachModelPrepaymentsApiResponseList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.actuallyMoney);
        dest.writeInt(this.carpoolingPrice);
        dest.writeInt(this.exclusivePrice);
        dest.writeInt(this.deductionAmount);
        dest.writeInt(this.orderAmount);
        dest.writeString(this.payOrderNum);
        // A null list is written as a marker that createTypedArrayList turns back into null, so
        // null survives the round trip.
        dest.writeTypedList(this.couponUserEachModelPrepaymentsApiResponseList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; declaring this constructor removes the
     * implicit no-argument one, so code outside this package and its subclasses cannot call new
     * PayMoneyCount().
     */
    protected PayMoneyCount(Parcel in) {
        this.actuallyMoney = in.readInt();
        this.carpoolingPrice = in.readInt();
        this.exclusivePrice = in.readInt();
        this.deductionAmount = in.readInt();
        this.orderAmount = in.readInt();
        this.payOrderNum = in.readString();
        this.couponUserEachModelPrepaymentsApiResponseList = in.createTypedArrayList(Coupon.CREATOR);
    }

    public static final Creator<PayMoneyCount> CREATOR = new Creator<PayMoneyCount>() {
        @Override
        public PayMoneyCount createFromParcel(Parcel source) {
            return new PayMoneyCount(source);
        }

        @Override
        public PayMoneyCount[] newArray(int size) {
            return new PayMoneyCount[size];
        }
    };
}
