/*
 * Extends the review model with shop-side data: view and comment counts, a price string, a booking
 * service, image URLs and an owner-read flag. mergeFrom runs the base merge, then fills only blank
 * fields from another ReviewItem. Parceling appends these fields after the base fields, in the
 * same order they are read back.
 */
package com.norlenor.BF365Shop.model.review;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviewItem extends ReviewInfo {

    /**
     * Values stored in ownerread; ShopReviewMapper writes 1 for read and 0 for unread.
     */
    public static final int UNREAD_STATUS = 0;
    public static final int READ_STATUS = 1;

    private int clicknum;
    private int commentnum;
    private String price;
    private int ownerread;
    private String checkread;
    private String bookingService;
    /**
     * Starts as an empty list, so getReviewImages is non-null on new instances; setReviewImages
     * stores whatever list it is given, including null.
     */
    private List<String> reviewImages = new ArrayList<>();

    public ReviewItem() {
    }

    public int describeContents() {
        return super.describeContents();
    }

    public String getBookingService() {
        return bookingService;
    }

    public int getChecked() {
        return ownerread;
    }

    public String getCheckread() {
        return checkread;
    }

    public int getComment() {
        return commentnum;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getReviewImages() {
        return reviewImages;
    }

    public int getViews() {
        return clicknum;
    }

    public void markAsChecked() {
        ownerread = 1;
    }

    /**
     * Runs the base merge for any ReviewInfo. Price, booking service and images are copied only
     * from another ReviewItem, and only when they are blank here.
     */
    @Override
    public void mergeFrom(ReviewInfo other) {
        super.mergeFrom(other);
        if (!(other instanceof ReviewItem)) {
            return;
        }
        ReviewItem otherItem = (ReviewItem) other;
        if (TextUtils.isEmpty(price) && !TextUtils.isEmpty(otherItem.getPrice())) {
            price = otherItem.getPrice();
        }
        if (TextUtils.isEmpty(bookingService) && !TextUtils.isEmpty(otherItem.getBookingService())) {
            bookingService = otherItem.getBookingService();
        }
        if ((reviewImages == null || reviewImages.isEmpty()) && otherItem.getReviewImages() != null
                && !otherItem.getReviewImages().isEmpty()) {
            // Copies into a new list, so later changes to the other item's list do not reach this
            // item.
            reviewImages = new ArrayList<>(otherItem.getReviewImages());
        }
    }

    public void setBookingService(String bookingService) {
        this.bookingService = bookingService;
    }

    public void setCheckread(String checkread) {
        this.checkread = checkread;
    }

    public void setOwnerRead(int ownerRead) {
        ownerread = ownerRead;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReviewImages(List<String> reviewImages) {
        this.reviewImages = reviewImages;
    }

    /**
     * Written after the base fields, in the order the Parcel constructor reads them; a null image
     * list goes out as empty, so it reads back as an empty list.
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(clicknum);
        out.writeInt(commentnum);
        out.writeString(price);
        out.writeInt(ownerread);
        out.writeString(checkread);
        out.writeString(bookingService);
        out.writeStringList(reviewImages != null ? reviewImages : new ArrayList<String>());
    }

    protected ReviewItem(Parcel in) {
        super(in);
        clicknum = in.readInt();
        commentnum = in.readInt();
        price = in.readString();
        ownerread = in.readInt();
        checkread = in.readString();
        bookingService = in.readString();
        reviewImages = in.createStringArrayList();
    }

    public static final Creator<ReviewItem> CREATOR = new Creator<ReviewItem>() {
        @Override
        public ReviewItem createFromParcel(Parcel in) {
            return new ReviewItem(in);
        }

        @Override
        public ReviewItem[] newArray(int size) {
            return new ReviewItem[size];
        }
    };
}
