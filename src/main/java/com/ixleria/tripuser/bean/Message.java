/*
 * Parcelable notice, so it can be passed between screens. The Parcel constructor and writeToParcel
 * must read and write the same five fields in the same order: id, isLook, title, content,
 * createTime. Changing either the order or a type on only one side shifts every field read after
 * it. Only the read state can be changed after construction, through setIsLook.
 */
package com.ixleria.tripuser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A notice message of the user, with its read state (isLook 1 = read). */
public class Message implements Parcelable {
    private int id;
    private int isLook;
    private String messageTitle;
    private String messageContent;
    private long createTime;

    /**
     * Protected, so instances come from CREATOR or from code in the same package; reading follows
     * the order of writeToParcel.
     */
    protected Message(Parcel in) {
        id = in.readInt();
        isLook = in.readInt();
        messageTitle = in.readString();
        messageContent = in.readString();
        createTime = in.readLong();
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(isLook);
        dest.writeString(messageTitle);
        dest.writeString(messageContent);
        // Written with writeLong to match the readLong in the constructor.
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public int getIsLook() {
        return isLook;
    }

    /**
     * The only setter. Setting 1 marks the notice as read locally.
     */
    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public long getCreateTime() {
        return createTime;
    }
}
