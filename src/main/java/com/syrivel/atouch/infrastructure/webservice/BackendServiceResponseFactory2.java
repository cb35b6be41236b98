/*
 * Supplies BackendJSonResponse2 for successful requests, ignoring url; everything else is
 * inherited from AbstractResponseFactory.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.webservice.core.response.WebServiceResponse;
import com.syrivel.webservice.core.response.failure.AbstractResponseFactory;

import java.io.OutputStream;

public class BackendServiceResponseFactory2 extends AbstractResponseFactory {

    @Override
    public WebServiceResponse createSuccessfulResponse(String url, OutputStream responseStream) {
        return new BackendJSonResponse2(responseStream);
    }

}
