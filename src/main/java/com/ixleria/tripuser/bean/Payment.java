/*
 * Immutable payment-method value (type code, display name, image resource id) that Android can
 * pass between components as a Parcelable. The Parcel constructor, writeToParcel and CREATOR form
 * one round trip. writeToParcel writes int, string, int, the constructor reads them back in that
 * order, and CREATOR calls the constructor when the system rebuilds an instance.
 */
package com.ixleria.tripuser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method: type 2 is WeChat, 1 Alipay.
 */
public class Payment implements Parcelable {
    private final int type;
    private final String name;
    private final int imageId;

    public Payment(int type, String name, int imageId) {
        this.type = type;
        this.name = name;
        this.imageId = imageId;
    }

    /**
     * The read order must match writeToParcel exactly; swapping two reads silently puts values
     * into the wrong fields.
     */
    protected Payment(Parcel in) {
        type = in.readInt();
        name = in.readString();
        imageId = in.readInt();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getImageId() {
        return imageId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(imageId);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };
}
