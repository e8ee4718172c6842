/*
 * Wraps store billing for the app. queryProducts merges the prices of both product lists,
 * startPurchase picks a product's type and buys it, and consume only logs the store's answer.
 * Store calls run on the calling thread. Query and purchase results reach every registered
 * listener through a post to the main handler, so they arrive after the calling method has
 * returned.
 */
package com.norlenor.BF365Shop.utils.iap;

import android.app.Activity;

import com.norlenor.BF365Shop.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.PlayStoreStandIn;

/**
 * The app's in-app purchase wrapper. It asks the store for the prices of its products, starts
 * purchases and consumes finished orders, and reports each outcome to its listeners on the main
 * thread. A purchase counts as complete only when the store answers it as paid.
 */
public class BillingHelper extends IapBase {
    private static final String TAG = "BillingHelper";

    private final Activity activity;
    private final List<String> inAppIds;
    private final String inAppType;
    private final List<String> subscriptionIds;
    private final String subscriptionType;
    private final boolean enableLogging;
    /**
     * Listeners are kept in registration order. A listener added twice is called twice, and each
     * removeListener call drops only one entry.
     */
    private final List<IapCallback> listeners = new ArrayList<>();

    public BillingHelper(Activity activity, List<String> inAppIds, String inAppType,
                         List<String> subscriptionIds, String subscriptionType, boolean enableLogging) {
        this.activity = activity;
        this.inAppIds = inAppIds;
        this.inAppType = inAppType;
        this.subscriptionIds = subscriptionIds;
        this.subscriptionType = subscriptionType;
        this.enableLogging = enableLogging;
    }

    public void addListener(IapCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(IapCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Reports the prices of the in-app products and subscriptions, keyed by product id.
     */
    public void queryProducts() {
        // Subscription prices are put after in-app prices, so an id found in both lists keeps its
        // subscription price.
        Map<String, String> prices = new HashMap<>(PlayStoreStandIn.queryPrices(inAppIds, inAppType));
        prices.putAll(PlayStoreStandIn.queryPrices(subscriptionIds, subscriptionType));
        log("queryProducts: " + prices);
        ThreadHelper.mainHandler().post(() -> {
            // The loop runs over a copy, so a listener may add or remove listeners inside its
            // callback without breaking the loop.
            for (IapCallback listener : new ArrayList<>(listeners)) {
                listener.onQueryResult(prices);
            }
        });
    }

    public void startPurchase(Activity host, String productId) {
        // Any id not in subscriptionIds is bought as an in-app product, unknown ids included.
        String type = subscriptionIds.contains(productId) ? subscriptionType : inAppType;
        // A null host falls back to the activity given at construction.
        PlayStoreStandIn.Receipt receipt = PlayStoreStandIn.purchase(host != null ? host : activity, productId, type);
        IapPurchase purchase = new IapPurchase(receipt.orderId, receipt.productId);
        log("startPurchase: " + productId + " paid=" + receipt.paid);
        ThreadHelper.mainHandler().post(() -> {
            for (IapCallback listener : new ArrayList<>(listeners)) {
                if (receipt.paid) {
                    listener.onPurchaseComplete(purchase);
                } else {
                    listener.onPurchaseFailed(purchase);
                }
            }
        });
    }

    public void consume(String orderId) {
        // The result is only logged, and no listener hears of it.
        boolean consumed = PlayStoreStandIn.consume(orderId);
        log("consume: " + orderId + " consumed=" + consumed);
    }

    private void log(String message) {
        if (enableLogging) {
            Logger2.debug(TAG, message);
        }
    }
}
