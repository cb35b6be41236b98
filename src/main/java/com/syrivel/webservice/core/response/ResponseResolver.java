package com.syrivel.webservice.core.response;

/**
 * Chooses how a response is handled from its HTTP status code.
 */
public interface ResponseResolver {

    WebServiceResponse build(int statusCode, String url);
}
