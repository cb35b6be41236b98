/*
 * Copies a successful web-service response body to a caller-supplied stream by reading it fully
 * into a String and then writing that String's bytes out.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BackendJSonResponse2 implements WebServiceResponse {

    private final OutputStream responseStream;

    BackendJSonResponse2(OutputStream responseStream) {
        this.responseStream = responseStream;
    }

    @Override
    public void writeContent(InputStream inputStream) throws IOException {
        String responseContent = extractJSONResponse(inputStream);
        IOUtils.copy(new ByteArrayInputStream(responseContent.getBytes()), responseStream);
    }

    private String extractJSONResponse(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        IOUtils.copy(inputStream, outputStream);
        return new String(outputStream.toByteArray());
    }

    /**
     * Does nothing, so responseStream is left open and stays the caller's to close.
     */
    @Override
    public void close() {
        //  nothing
    }

}
