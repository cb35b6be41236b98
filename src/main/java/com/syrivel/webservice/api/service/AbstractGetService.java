package com.syrivel.webservice.api.service;

import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;
import com.syrivel.webservice.core.response.WebServiceResponse;
import com.syrivel.webservice.core.response.activtouch.ActivTouchResponseFactory;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the services that GET a URL and copy a successful body into the caller's stream.
 */
abstract class AbstractGetService {

    protected final RequestUrlBuilderFactory urlBuilderFactory;
    private final GetRequestFactory getRequestFactory;
    private final WebServiceResponseResolver responseResolver;

    AbstractGetService(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.getRequestFactory = getRequestFactory;
        this.responseResolver = new WebServiceResponseResolver(new ActivTouchResponseFactory());
    }

    /**
     * @throws IOException on a transport error or a non-2xx answer
     */
    protected void get(String url, OutputStream responseStream) throws IOException {
        WebServiceResponse response = getRequestFactory
                .newGetRequest(url, responseResolver.resolverFor(responseStream))
                .execute();
        response.close();
    }
}
