/*
 * Pairs a URL and a response resolver into a request sent through one HTTP GET client. Nothing
 * happens until execute(), and each execute() call makes a fresh get call with the same URL and
 * resolver.
 */
package com.syrivel.webservice.core.request.http;

import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.core.request.activtouch.WebServiceRequest;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

/**
 * Builds GET requests sent through one HTTP client.
 */
public class GetRequestFactory {

    private final HttpGetService httpGetService;

    public GetRequestFactory(HttpGetService httpGetService) {
        this.httpGetService = httpGetService;
    }

    public WebServiceRequest newGetRequest(final String url, final ResponseResolver responseResolver) {
        return new WebServiceRequest() {
            @Override
            public WebServiceResponse execute() throws IOException {
                return httpGetService.get(url, responseResolver);
            }
        };
    }
}
