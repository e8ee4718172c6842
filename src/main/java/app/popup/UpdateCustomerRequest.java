/*
 * Sends the customer details of one order to an order-specific endpoint. The constructor stores
 * the values, with CommonResponse given as the reply type. run, also reached through execute, puts
 * the four fields into form parameters and submits them without caching.
 */
package app.popup;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.norlenor.BF365Shop.net.response.CommonResponse;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;
import app.request.PlainRequest;

/**
 * Saves the customer details of an order: name, mobile number, its country (ISO name code such as
 * "HK") and email.
 */
public class UpdateCustomerRequest extends PlainRequest {
    private final String orderId;
    private final String name;
    private final String mobile;
    private final String country;
    private final String email;

    public UpdateCustomerRequest(StatusMessageProvider strings, String orderId, String name, String mobile, String country, String email) {
        super(CommonResponse.class, strings, false);
        this.orderId = orderId;
        this.name = name;
        this.mobile = mobile;
        this.country = country;
        this.email = email;
    }

    public void execute(RequestCallback callback) {
        run(callback);
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();
        // orderId is not sent as a parameter; it goes into the path that getUrl builds.
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("country", country);
        params.put("email", email);
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        // A relative path; orderId is inserted as given, with no encoding.
        return "api_v1/android/1.0/owner/order/" + orderId + "/customer";
    }
}
