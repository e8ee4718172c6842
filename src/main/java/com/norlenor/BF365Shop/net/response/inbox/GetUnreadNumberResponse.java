/*
 * Unread-count reply whose integer result is exposed under a clearer getter name.
 */
package com.norlenor.BF365Shop.net.response.inbox;

import com.norlenor.BF365Shop.net.response.CommonResponse;

public class GetUnreadNumberResponse extends CommonResponse {

    private int result;

    /**
     * Returns 0 when the key is absent, because the field is a primitive int.
     */
    public int getUnreadNumber() {
        return result;
    }
}
