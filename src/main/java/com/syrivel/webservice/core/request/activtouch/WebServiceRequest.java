package com.syrivel.webservice.core.request.activtouch;

import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;

/**
 * A request ready to be sent. The caller closes the returned response, which throws when the
 * server answered with a failure.
 */
public interface WebServiceRequest {

    WebServiceResponse execute() throws IOException;
}
