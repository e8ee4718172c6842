/*
 * Order advertisement reply with two image URLs and two hyperlinks. All four fields are final and
 * set only by the constructor, so an instance never changes after creation.
 */
package com.norlenor.BF365Shop.net.response.order;

import androidx.annotation.Nullable;

import com.norlenor.BF365Shop.net.response.CommonResponse;

public final class GetOrderAdsResponse extends CommonResponse {

    @Nullable
    private final String imgurl;

    @Nullable
    private final String en_imgurl;

    @Nullable
    private final String bf_hyperlink;

    @Nullable
    private final String sw_hyperlink;

    public final String getBf_hyperlink() {
        return this.bf_hyperlink;
    }

    public final String getEn_imgurl() {
        return this.en_imgurl;
    }

    @Nullable
    public final String getImgurl() {
        return this.imgurl;
    }

    public final String getSw_hyperlink() {
        return this.sw_hyperlink;
    }

    /**
     * Any argument may be null; each is stored as given.
     */
    public GetOrderAdsResponse(@Nullable String imgurl, @Nullable String en_imgurl, @Nullable String bf_hyperlink, @Nullable String sw_hyperlink) {
        this.imgurl = imgurl;
        this.en_imgurl = en_imgurl;
        this.bf_hyperlink = bf_hyperlink;
        this.sw_hyperlink = sw_hyperlink;
    }
}
