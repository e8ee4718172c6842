/*
 * Asks the server to send a verification code to a mobile number, expecting a
 * RequestVerificationCodeResponse. run packs country, mobile number, language and the captcha
 * token into HttpParams and passes them through executeWithParams without cache. The inherited
 * empty parameter map adds nothing. Holder builds one request up front and hands out that same
 * instance.
 */
package app.request;

import com.norlenor.BF365Shop.net.response.RequestVerificationCodeResponse;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import app.network.RequestCallback;
import app.network.StatusMessageProvider;

public class SendMobileCodeRequest extends PlainRequest {
    /**
     * Creates its request once in the constructor; every getRequest call returns that same object.
     */
    static public class Holder {
        private final SendMobileCodeRequest request;

        public Holder(
                String country,
                String mobile,
                StatusMessageProvider strings,
                int lang,
                String turnstileResponse
        ) {
            request = new SendMobileCodeRequest(country, mobile, strings, lang, turnstileResponse);
        }

        public SendMobileCodeRequest getRequest() { return request; }
    }

    private final String country;
    private final String mobile;
    private final int lang;
    private final String turnstileResponse;

    public SendMobileCodeRequest(
            String country,
            String mobile,
            StatusMessageProvider strings,
            int lang,
            String turnstileResponse
    ) {
        super(RequestVerificationCodeResponse.class, strings, false);
        this.country = country;
        this.mobile = mobile;
        this.lang = lang;
        this.turnstileResponse = turnstileResponse;
    }

    @Override
    public void run(RequestCallback callback) {
        HttpParams params = new HttpParams();

        params.put("country", country);
        params.put("mobile", mobile);

        // Put as an int value rather than converted to a string first.
        params.put("lang", lang);

        // Captcha token.
        params.put("cf-turnstile-response", turnstileResponse);

        // NO_CACHE means a code request is never answered from a stored response.
        executeWithParams(params, callback, CacheMode.NO_CACHE);
    }

    @Override
    protected String getUrl() {
        return "api_v1/public/android/2.1/6.13/login/send/mobile/code";
    }
}
