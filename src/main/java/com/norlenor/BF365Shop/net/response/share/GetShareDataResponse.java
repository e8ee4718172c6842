package com.norlenor.BF365Shop.net.response.share;

import com.norlenor.BF365Shop.model.share.ShareDataModel;
import com.norlenor.BF365Shop.net.response.CommonResponse;

/**
 * Reply of the share-data request: the shop's share model under "data".
 */
public class GetShareDataResponse extends CommonResponse {
    private ShareDataModel data;

    public ShareDataModel getData() {
        return data;
    }
}
