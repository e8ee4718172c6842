/*
 * Builds a paged request for a shop's fan list, either all fans or booked fans, and the FanType
 * picks both the endpoint path and the response class. Callers pass the required values to the
 * Builder constructor, chain the optional filter setters and call build, which returns the same
 * instance the setters wrote into. When the request runs, getParams copies every filter field onto
 * the base parameters; totalCost and sort are added only when positive. load always runs the
 * request with caching turned off.
 */
package com.norlenor.BF365Shop.net.api;

import com.norlenor.BF365Shop.net.response.GetAllFansResponse;
import com.norlenor.BF365Shop.net.response.GetBookedFansResponse;
import com.norlenor.BF365Shop.callback.ApiCallback;
import com.norlenor.BF365Shop.callback.ResponseHandler;
import com.lzy.okgo.cache.CacheMode;

import java.util.Map;

public class GetFansAPI extends BaseApi {

    public enum FanType {
        ALL_FANS, BOOKED_FANS
    }

    /**
     * The setters write straight into the wrapped instance and return the builder for chaining, so
     * a setter called after build still changes the request that build returned.
     */
    public static class Builder {
        private GetFansAPI api;

        public Builder(ApiCallback callback, String token, int lang, FanType type, int page, int perPage) {
            api = new GetFansAPI(callback, token, lang, type, page, perPage);
        }

        public ApiRequest build() {
            return api;
        }

        public Builder setBeAFan(String beAFan1, String beAFan2) {
            api.beAFan1 = beAFan1;
            api.beAFan2 = beAFan2;

            return this;
        }

        public Builder setEmail(String email) {
            api.email = email;

            return this;
        }

        public Builder setLastRange(String last1, String last2) {
            api.last1 = last1;
            api.last2 = last2;

            return this;
        }

        public Builder setPayTimesRange(String payTimes1, String payTimes2) {
            api.payTimes1 = payTimes1;
            api.payTimes2 = payTimes2;

            return this;
        }

        public Builder setPhone(String phone) {
            api.phone = phone;

            return this;
        }

        public Builder setSort(int sort) {
            api.sort = sort;

            return this;
        }

        public Builder setTotalCost(int totalCost) {
            api.totalCost = totalCost;

            return this;
        }

        public Builder setUsername(String username) {
            api.username = username;

            return this;
        }
    }

    private String beAFan1;
    private String beAFan2;
    private String country;
    private String email;
    private String last1;
    private String last2;
    private final int lang;
    private final int page;
    private final int perPage;
    private String payTimes1;
    private String payTimes2;
    private String phone;
    private int sort;
    private final String token;
    private final FanType type;
    private int totalCost;
    private String username;

    private GetFansAPI(ApiCallback callback, String token, int lang, FanType type, int page, int perPage) {
        // The response class must match what getUrl chooses: ALL_FANS pairs GetAllFansResponse
        // with the "all" path, and BOOKED_FANS pairs GetBookedFansResponse with "booking". A null
        // type throws here.
        super(type.equals(FanType.ALL_FANS) ? GetAllFansResponse.class : GetBookedFansResponse.class, callback, true);

        this.token = token;
        this.lang = lang;
        this.type = type;
        this.page = page;
        this.perPage = perPage;
    }

    @Override
    protected String getUrl() {
        return "/api_v1/android/1.0/owner/6.3/ShopFans/" + (type.equals(FanType.ALL_FANS) ? "all" : "booking");
    }

    @Override
    protected Map getParams() {
        // Starting from the base map keeps its shared parameters. String filters whose setter was
        // never called are put with null values.
        Map params = super.getParams();
        params.put("token", token);
        params.put("page", String.valueOf(page));
        params.put("perpage", String.valueOf(perPage));
        params.put("username", username);
        params.put("email", email);
        params.put("country", country);
        params.put("phone", phone);
        params.put("beafan1", beAFan1);
        params.put("beafan2", beAFan2);
        params.put("last1", last1);
        params.put("last2", last2);
        params.put("paytimes1", payTimes1);
        params.put("paytimes2", payTimes2);
        // Zero is the int default when the setter isn't called, so zero or negative values are
        // left out. For example, setTotalCost(0) sends no totalcost key.
        if (totalCost > 0) {
            params.put("totalcost", String.valueOf(totalCost));
        }
        if (sort > 0) {
            params.put("sort", String.valueOf(sort));
        }
        params.put("lang", String.valueOf(lang));

        return params;
    }

    @Override
    public void load(ResponseHandler responseHandler) {
        // NO_CACHE makes every load go to the network instead of returning a cached response.
        execute(responseHandler, CacheMode.NO_CACHE);
    }
}
