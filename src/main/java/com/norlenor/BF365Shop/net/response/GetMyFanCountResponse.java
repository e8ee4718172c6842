/*
 * Adds a total count model to the common status and message fields.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.MyFanCountModel;

public class GetMyFanCountResponse extends CommonResponse {

    private MyFanCountModel total;

    public MyFanCountModel getTotalCount() {
        return total;
    }
}
