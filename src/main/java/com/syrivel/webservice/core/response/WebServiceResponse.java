package com.syrivel.webservice.core.response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives the body of one HTTP response. writeContent is called at most once, and not at all for
 * a body known to be empty; close is called by the service once the request is over.
 */
public interface WebServiceResponse {

    void writeContent(InputStream inputStream) throws IOException;

    /**
     * @throws IOException when the response reports a failure
     */
    void close() throws IOException;
}
