/*
 * Parcelable record of one service line in a booking, with id, title, time, price and four flags.
 * The constructor sets isPackage and clears isExtra, enableDel and isOther; those three have
 * setters, isPackage does not. writeToParcel and readFromParcel must keep the same field order,
 * the four strings first and then the four flags as bytes, or values land in the wrong fields.
 */
package com.norlenor.BF365Shop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingService implements Parcelable {
    private String id;
    private String title;
    private String time;
    private String price;
    private boolean isPackage;
    private boolean isExtra;
    private boolean enableDel;
    private boolean isOther;

    /**
     * Returns whether the line may be deleted; false until setEnableDel is called.
     */
    public boolean EnableDel() {
        return enableDel;
    }

    public void setEnableDel(boolean enableDel) {
        this.enableDel = enableDel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPackage() {
        return isPackage;
    }

    public boolean isExtra() {
        return isExtra;
    }

    public void setExtra(boolean extra) {
        isExtra = extra;
    }

    public boolean isOther() {
        return isOther;
    }

    public void setOther(boolean other) {
        isOther = other;
    }

    public BookingService(String id, String title, String time, String price, boolean isPackage) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.price = price;
        this.isPackage = isPackage;
        this.isExtra = false;
        this.enableDel = false;
        this.isOther = false;
    }

    /**
     * Used by the platform to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BookingService> CREATOR = new Creator<BookingService>() {
        @Override
        public BookingService createFromParcel(Parcel in) {
            return new BookingService(in);
        }

        @Override
        public BookingService[] newArray(int size) {
            return new BookingService[size];
        }
    };

    protected BookingService(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any non-zero byte means true.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        title = in.readString();
        time = in.readString();
        price = in.readString();
        isPackage = in.readByte() != 0;
        isExtra = in.readByte() != 0;
        enableDel = in.readByte() != 0;
        isOther = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(time);
        dest.writeString(price);
        // Booleans go out as 1 or 0 bytes, in the order readFromParcel expects.
        dest.writeByte((byte) (isPackage ? 1 : 0));
        dest.writeByte((byte) (isExtra ? 1 : 0));
        dest.writeByte((byte) (enableDel ? 1 : 0));
        dest.writeByte((byte) (isOther ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
