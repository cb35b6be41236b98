package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

/**
 * Performs HTTP GET requests for the web services. The platform supplies the implementation.
 */
public interface HttpGetService {

    /**
     * Sends the request, asks the resolver for the response matching the status code and feeds it
     * the body.
     */
    WebServiceResponse get(String url, ResponseResolver responseResolver) throws IOException;
}
