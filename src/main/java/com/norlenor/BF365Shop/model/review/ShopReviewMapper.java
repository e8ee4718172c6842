/*
 * Converts shop review list entries from the network layer into ReviewItem objects, one per entry
 * and in input order. It turns the rating text into a float and the read flags into the 0/1
 * owner-read value.
 */
package com.norlenor.BF365Shop.model.review;

import android.text.TextUtils;

import com.norlenor.BF365Shop.net.response.review.ShopReviewListItem;

import java.util.ArrayList;
import java.util.List;

public final class ShopReviewMapper {

    private ShopReviewMapper() {
    }

    /**
     * Missing or non-numeric rating text gives 0 instead of throwing.
     */
    private static float parseRating(String ratingStr) {
        if (TextUtils.isEmpty(ratingStr)) {
            return 0f;
        }
        try {
            return Float.parseFloat(ratingStr);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static ReviewItem toReviewItem(ShopReviewListItem src) {
        ReviewItem item = new ReviewItem();
        // A null entry maps to a blank ReviewItem rather than null.
        if (src == null) {
            return item;
        }
        item.setArticleid(src.reviewIdString());
        item.setTitle(src.getTitle());
        item.setContent(src.getContent());
        // Both date setters get the same value, so addtime and postedDate end up equal after
        // normalization.
        item.setAddtime(src.getPostedDate());
        item.setPostedDate(src.getPostedDate());
        item.setUsername(src.getUserName());
        String bestAvatar = src.getUserAvatarSm();
        if (TextUtils.isEmpty(bestAvatar)) {
            bestAvatar = src.getUserAvatarMd();
        }
        if (TextUtils.isEmpty(bestAvatar)) {
            bestAvatar = src.getUserAvatarLg();
        }
        item.setAvatarsmall(bestAvatar);
        item.setOrderId(src.orderIdString());
        item.setPrice(src.bookingPriceString());
        item.setBookingService(src.getBookingService());
        item.setReviewImages(new ArrayList<>(src.resolveImageUrls()));
        item.setArticleRank(parseRating(src.ratingString()));
        // The boolean read flag takes precedence, then the numeric owner-read value; with neither,
        // the review counts as read (1).
        if (src.getRead() != null) {
            item.setOwnerRead(Boolean.TRUE.equals(src.getRead()) ? 1 : 0);
        } else if (src.getOwnerRead() != null) {
            item.setOwnerRead(src.getOwnerRead());
        } else {
            item.setOwnerRead(1);
        }
        return item;
    }

    public static List<ReviewItem> toReviewItems(List<ShopReviewListItem> list) {
        ArrayList<ReviewItem> out = new ArrayList<>();
        // A null list yields an empty list, and null entries become blank items.
        if (list == null) {
            return out;
        }
        for (ShopReviewListItem listItem : list) {
            out.add(toReviewItem(listItem));
        }
        return out;
    }
}
