package com.syrivel.webservice.api.http;

import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * Performs HTTP POST requests for the web services. The platform supplies the implementation.
 */
public interface HttpPostService {

    /**
     * Sends content with the given content type, asks the resolver for the response matching the
     * status code and feeds it the body.
     */
    WebServiceResponse post(String url, String contentType, InputStream content, ResponseResolver responseResolver) throws IOException;
}
