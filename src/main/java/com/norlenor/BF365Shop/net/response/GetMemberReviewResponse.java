/*
 * A page of review items plus a flag saying whether more remain.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.review.ReviewItem;

import java.util.List;

public class GetMemberReviewResponse {
    public List<ReviewItem> pile;
    public boolean hasmore;
}
