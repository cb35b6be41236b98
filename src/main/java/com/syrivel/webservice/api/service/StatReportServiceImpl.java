/*
 * Sends a statistics report as a POST through the HttpPostService, not through GetRequestFactory.
 * The URL is the bare SERVICE_PATH with no parameters, and the report travels in the body. The
 * shared resolver turns the status code into a response, so only success or an IOException reaches
 * the caller.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.response.WebServiceResponse;
import com.syrivel.webservice.core.response.activtouch.ActivTouchResponseFactory;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Posts the report as a form body. The body of a successful answer is read and dropped.
 */
class StatReportServiceImpl implements StatReportService {

    static final String SERVICE_PATH = "json-services/data-import/import-new-stats/";
    /**
     * The charset declared here must match the UTF-8 encoding used on the body in reportStats.
     */
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final HttpPostService httpPostService;
    private final WebServiceResponseResolver responseResolver;

    StatReportServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, HttpPostService httpPostService) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.httpPostService = httpPostService;
        this.responseResolver = new WebServiceResponseResolver(new ActivTouchResponseFactory());
    }

    @Override
    public void reportStats(String content) throws IOException {
        String url = urlBuilderFactory.newRequestUrlBuilder(SERVICE_PATH).build();
        // The bytes are UTF-8, matching CONTENT_TYPE. Nothing is escaped here, so content must
        // already be form-encoded, and a null content throws NullPointerException.
        ByteArrayInputStream body = new ByteArrayInputStream(content.getBytes("UTF-8"));

        // A successful answer is written into a throwaway ByteArrayOutputStream that no one reads.
        // A refused report surfaces as an IOException from post.
        WebServiceResponse response = httpPostService.post(url, CONTENT_TYPE, body,
                responseResolver.resolverFor(new ByteArrayOutputStream()));
        // Closing is skipped when post throws, because no response exists in that case.
        response.close();
    }
}
