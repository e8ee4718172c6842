// Stand-in for the Google Play store that the app's BillingHelper talks to. No store can be
// reached here, so it knows no product prices, answers every purchase as not paid, owns no order
// to consume, and never lets anything pass as bought.
package store;

import android.app.Activity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PlayStoreStandIn {

    /** What the store answers to a purchase: the product asked for, and whether it was paid. */
    public static final class Receipt {
        public final String productId;
        public final String orderId;
        public final boolean paid;

        Receipt(String productId, String orderId, boolean paid) {
            this.productId = productId;
            this.orderId = orderId;
            this.paid = paid;
        }
    }

    private PlayStoreStandIn() {
    }

    /** Prices by product id: none, since no store answers. */
    public static Map<String, String> queryPrices(List<String> productIds, String productType) {
        return Collections.emptyMap();
    }

    /** Every purchase comes back unpaid and without an order. */
    public static Receipt purchase(Activity activity, String productId, String productType) {
        return new Receipt(productId, null, false);
    }

    /** Nothing was ever bought, so there is no order to consume. */
    public static boolean consume(String orderId) {
        return false;
    }
}
