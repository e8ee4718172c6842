/*
 * Order search reply whose result is a list of SearchOrderItem.
 */
package com.norlenor.BF365Shop.net.response;

import com.norlenor.BF365Shop.model.SearchOrderItem;

import java.util.List;

public class SearchOrderResponse extends CommonResponse {
    public List<SearchOrderItem> result;
}
