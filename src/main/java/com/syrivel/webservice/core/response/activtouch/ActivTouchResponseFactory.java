package com.syrivel.webservice.core.response.activtouch;

import com.syrivel.webservice.core.response.WebServiceResponse;
import com.syrivel.webservice.core.response.failure.AbstractResponseFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Default factory of the services: a successful body is copied byte for byte into the caller's
 * stream, which stays open.
 */
public class ActivTouchResponseFactory extends AbstractResponseFactory {

    @Override
    public WebServiceResponse createSuccessfulResponse(String url, final OutputStream responseStream) {
        return new WebServiceResponse() {
            @Override
            public void writeContent(InputStream inputStream) throws IOException {
                byte[] buffer = new byte[8 * 1024];
                int read;

                while ((read = inputStream.read(buffer)) != -1) {
                    responseStream.write(buffer, 0, read);
                }
                responseStream.flush();
            }

            @Override
            public void close() {
                // the stream belongs to the caller
            }
        };
    }
}
