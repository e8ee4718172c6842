/*
 * Add-coupon reply whose result is the resulting CouponModel.
 */
package com.norlenor.BF365Shop.net.response.lastpaypage;

import com.norlenor.BF365Shop.model.lastpaypage.CouponModel;
import com.norlenor.BF365Shop.net.response.CommonResponse;

public class AddCouponResponse extends CommonResponse{

    private CouponModel result;

    /**
     * Returns the raw result field, null when the reply had none.
     */
    public CouponModel getCouponModel() {
        return result;
    }
}
