package com.syrivel.webservice.core.response.failure;

import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Response to a request the server did not accept. The body never reaches the caller's stream;
 * up to {@link #MAX_KEPT_BYTES} bytes of it are kept for the error message thrown by close().
 */
class FailureResponse implements WebServiceResponse {

    private static final int MAX_KEPT_BYTES = 1024;

    private final int statusCode;
    private final String url;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    FailureResponse(int statusCode, String url) {
        this.statusCode = statusCode;
        this.url = url;
    }

    @Override
    public void writeContent(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[MAX_KEPT_BYTES];
        int read;

        while (body.size() < MAX_KEPT_BYTES
                && (read = inputStream.read(buffer, 0, MAX_KEPT_BYTES - body.size())) != -1) {
            body.write(buffer, 0, read);
        }
    }

    @Override
    public void close() throws IOException {
        String message = "HTTP " + statusCode + " from " + url;

        if (body.size() > 0) {
            message += ": " + new String(body.toByteArray(), "UTF-8");
        }
        throw new IOException(message);
    }
}
