package com.syrivel.webservice.core.request.activtouch.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Appends URL-encoded (UTF-8) query parameters to a service URL, in the order they are given.
 */
public class RequestUrlBuilder {

    private final StringBuilder url;
    private boolean hasQuery;

    RequestUrlBuilder(String serviceUrl) {
        this.url = new StringBuilder(serviceUrl);
        this.hasQuery = serviceUrl.indexOf('?') >= 0;
    }

    /**
     * A null value is sent as an empty one.
     */
    public RequestUrlBuilder param(String name, String value) {
        url.append(hasQuery ? '&' : '?').append(encode(name)).append('=').append(encode(value == null ? "" : value));
        hasQuery = true;
        return this;
    }

    public String build() {
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
