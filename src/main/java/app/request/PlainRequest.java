/*
 * Base for requests that use the shared static baseUrl, API version 2, null header and act, and an
 * empty starting parameter map.
 */
package app.request;

import java.util.HashMap;
import java.util.Map;

import app.network.StatusMessageProvider;

public abstract class PlainRequest extends ApiRequest {
    public PlainRequest(
            Class responseClass,
            StatusMessageProvider strings,
            boolean manualParser
    ) {
        // The static baseUrl is read as each subclass is constructed, so it must be set first.
        super(null, null, baseUrl, responseClass, strings, manualParser, 2);
    }

    @Override
    protected Map<String, String> getParams() {
        return new HashMap<>();
    }

}
