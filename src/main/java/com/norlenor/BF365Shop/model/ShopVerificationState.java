/*
 * Groups the string codes for a shop's verification state; the class cannot be constructed from
 * outside and exposes one shared INSTANCE.
 */
package com.norlenor.BF365Shop.model;

public final class ShopVerificationState {

    private ShopVerificationState() {}

    public static final ShopVerificationState INSTANCE = new ShopVerificationState();

    /** 待審核 */
    public static final String WAITING_FOR_REVIEW = "WAITING_FOR_REVIEW";
    /** 已核准 */
    public static final String APPROVED = "APPROVED";
    /** 審核拒絕 */
    public static final String REJECTED = "REJECTED";
}
