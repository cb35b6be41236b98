package com.syrivel.webservice.core.response.failure;

import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.OutputStream;

/**
 * Builds the response object for a request. Failures are handled here the same way for every
 * service; subclasses decide what a successful body turns into.
 */
public abstract class AbstractResponseFactory {

    /**
     * @param responseStream where the service caller expects the body
     */
    public abstract WebServiceResponse createSuccessfulResponse(String url, OutputStream responseStream);

    /**
     * The returned response keeps the start of the error body and throws from close().
     */
    public WebServiceResponse createFailureResponse(int statusCode, String url) {
        return new FailureResponse(statusCode, url);
    }
}
