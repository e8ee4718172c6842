package com.norlenor.BF365Shop.utils.iap;

/**
 * One purchase as the store reports it: the product bought and the store's order id.
 */
public class IapPurchase {
    private final String orderId;
    private final String productId;

    public IapPurchase(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
