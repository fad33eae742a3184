/*
 * Carries one coupon's data (an id, a name, type and use codes, value limits, add and expire
 * times, a sequence string and a use status) and can be passed between Android components as a
 * Parcelable. writeToParcel writes the twelve fields in a fixed order, and the Parcel constructor
 * reads them back in exactly that order. CREATOR is the entry point the platform uses to rebuild
 * instances. The only declared constructor takes a Parcel, so there is no no-argument constructor.
 * The getters and setters only store and return values.
 */
package com.ixleria.tripuser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 优惠券
 */
public class Coupon implements Parcelable {
    /**
     * addTime : 1539226899000
     * cancelReturn : 0
     * couponId : 2
     * couponName : 优惠券名称优惠券名称
     * couponType : 0
     * couponUseMin : 0
     * couponUseType : 1
     * couponValue : 2000
     * deductMax : 0
     * expireTime : 1541818947000
     * seq :
     * UseStatus : 0
     */

    private long addTime;
    private int cancelReturn;
    private int couponId;
    private String couponName;
    private int couponType;
    private int couponUseMin;
    private int couponUseType;
    private int couponValue;
    private int deductMax;
    private long expireTime;
    private String seq;
    private int useStatus;

    /**
     * Reads must mirror writeToParcel one for one. Swapping two reads, or reading an int where a
     * long was written, shifts every later field and yields wrong values. For example, addTime is
     * read first as a long because it is written first as a long.
     */
    protected Coupon(Parcel in) {
        addTime = in.readLong();
        cancelReturn = in.readInt();
        couponId = in.readInt();
        // readString returns null when null was written, so couponName and seq may come back null.
        couponName = in.readString();
        couponType = in.readInt();
        couponUseMin = in.readInt();
        couponUseType = in.readInt();
        couponValue = in.readInt();
        deductMax = in.readInt();
        expireTime = in.readLong();
        seq = in.readString();
        useStatus = in.readInt();
    }


    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getCancelReturn() {
        return cancelReturn;
    }

    public void setCancelReturn(int cancelReturn) {
        this.cancelReturn = cancelReturn;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getCouponUseMin() {
        return couponUseMin;
    }

    public void setCouponUseMin(int couponUseMin) {
        this.couponUseMin = couponUseMin;
    }

    public int getCouponUseType() {
        return couponUseType;
    }

    public void setCouponUseType(int couponUseType) {
        this.couponUseType = couponUseType;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public int getDeductMax() {
        return deductMax;
    }

    public void setDeductMax(int deductMax) {
        this.deductMax = deductMax;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an empty typed array of the requested size.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A field added to the class must be written here and read in the Parcel constructor at
        // the same position, or the reader falls out of step for every later field.
        parcel.writeLong(addTime);
        parcel.writeInt(cancelReturn);
        parcel.writeInt(couponId);
        parcel.writeString(couponName);
        parcel.writeInt(couponType);
        parcel.writeInt(couponUseMin);
        parcel.writeInt(couponUseType);
        parcel.writeInt(couponValue);
        parcel.writeInt(deductMax);
        parcel.writeLong(expireTime);
        parcel.writeString(seq);
        parcel.writeInt(useStatus);
    }
}
