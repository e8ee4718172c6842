/*
 * Callbacks for a purchase flow, covering cancellation, failed or completed purchases, product
 * query results, and errors with a description.
 */
package com.norlenor.BF365Shop.utils.iap;

import java.util.Map;

/**
 * Description: 购买-响应-事件
 */
public interface IapCallback {

    void onCancel();

    void onPurchaseFailed(IapPurchase purchase);

    // 购买-成功
    void onPurchaseComplete(IapPurchase purchase);

    void onQueryResult(Map products);

    /**
     * @param desc 描述
     */
    void onError(String desc, boolean needHandlePrevIt);
}
