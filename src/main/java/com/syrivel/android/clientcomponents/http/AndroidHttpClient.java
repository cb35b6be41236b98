/*
 * Performs HTTP GET and POST calls through HttpUtil's OkHttp helpers and turns each OkHttp
 * Response into a WebServiceResponse built by the caller's ResponseResolver. Both get and post
 * first pass the URL through getHttpsUrlForStats, then hand the response to buildResponse, which
 * closes it. The timeout and the stats-over-HTTPS flag are fixed at construction and shared by
 * every call.
 */
package com.syrivel.android.clientcomponents.http;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.common.io.IOUtils;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AndroidHttpClient implements HttpGetService, HttpPostService {

    private final int timeout;
    private final boolean statsOverHttps;

    public AndroidHttpClient(WebServiceConfiguration configuration) {
        // Takes the timeout from the configuration; the other constructor lets a caller override
        // it while still reading the HTTPS flag from the configuration.
        this(configuration, configuration.getTimeOut());
    }

    public AndroidHttpClient(WebServiceConfiguration configuration, int timeout) {
        this.timeout = timeout;
        this.statsOverHttps = configuration.isStatsOverHttps();
    }

    @Override
    public WebServiceResponse get(String url, ResponseResolver responseResolver) throws IOException {
        Response response = HttpUtil.getResponse(getHttpsUrlForStats(url), timeout);
        return buildResponse(url, response, responseResolver);
    }

    @Override
    public WebServiceResponse post(String url, String contentType, InputStream content, ResponseResolver responseResolver) throws IOException {
        // The whole content stream is read into memory before the request is built, and the same
        // contentType string gives the body's MediaType and is sent as both Accept and
        // Content-Type.
        RequestBody body = RequestBody.create(MediaType.parse(contentType), IOUtils.inputStreamToBytes(content));
        Request request = HttpUtil.newHttpRequestBuilder(getHttpsUrlForStats(url))
                .addHeader("Accept", contentType)
                .addHeader("Content-Type", contentType)
                .post(body).build();

        Response response = HttpUtil.getResponse(request, timeout);
        return buildResponse(url, response, responseResolver);
    }

    private String getHttpsUrlForStats(String url) {
        if(statsOverHttps && url.contains("/json-services/data-import/import-new-stats/")){
            return url.replace("http://","https://");
        } else {
            return url;
        }
    }

    private WebServiceResponse buildResponse(String url, Response httpResponse, ResponseResolver responseResolver) throws IOException {
        try {
            int statusCode = httpResponse.code();
            // The resolver receives the caller's URL, not the HTTPS-rewritten one.
            WebServiceResponse resp = responseResolver.build(statusCode, url);
            // An unknown length of -1 still copies the body; only an explicit zero length skips
            // it.
            if (httpResponse.body().contentLength() != 0) {
                resp.writeContent(httpResponse.body().byteStream());
            }
            return resp;
        } finally {
            // Closing in finally releases the response even when the resolver or the content copy
            // throws.
            httpResponse.close();
        }
    }
}
