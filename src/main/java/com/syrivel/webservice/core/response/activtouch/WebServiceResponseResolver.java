package com.syrivel.webservice.core.response.activtouch;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;
import com.syrivel.webservice.core.response.failure.AbstractResponseFactory;

import java.io.OutputStream;

/**
 * Sorts responses by status code: 2xx are successful, everything else is a failure. Both kinds
 * are created by the response factory.
 */
public class WebServiceResponseResolver {

    private final AbstractResponseFactory responseFactory;

    public WebServiceResponseResolver(AbstractResponseFactory responseFactory) {
        this.responseFactory = responseFactory;
    }

    /**
     * Returns a resolver whose successful responses write into responseStream.
     */
    public ResponseResolver resolverFor(final OutputStream responseStream) {
        return new ResponseResolver() {
            @Override
            public WebServiceResponse build(int statusCode, String url) {
                if (isSuccessful(statusCode)) {
                    return responseFactory.createSuccessfulResponse(url, responseStream);
                }
                return responseFactory.createFailureResponse(statusCode, url);
            }
        };
    }

    private static boolean isSuccessful(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }
}
