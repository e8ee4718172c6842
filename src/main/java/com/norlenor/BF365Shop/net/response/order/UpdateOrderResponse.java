/*
 * Order update reply that reports whether the order was overbooked.
 */
package com.norlenor.BF365Shop.net.response.order;

public class UpdateOrderResponse {
    private int overbooked;

    /**
     * Any positive overbooked count counts as overbooked; 0 or negative does not.
     */
    public boolean isOverBooked() {
        return overbooked > 0;
    }
}
