/*
 * Builds the database-update URL from SERVICE_PATH with locale and revision parameters. It passes
 * the URL to AbstractGetService.get, which copies a successful body into the caller's stream and
 * throws IOException for a transport error or a non-2xx answer.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.io.OutputStream;

class DownloadDatabaseUpdateServiceImpl extends AbstractGetService implements DownloadDatabaseUpdateService {

    static final String SERVICE_PATH = "json-services/data-export/database-update/";

    DownloadDatabaseUpdateServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        super(urlBuilderFactory, getRequestFactory);
    }

    @Override
    public void downloadDatabaseUpdate(OutputStream responseStream, String locale, String revisionId) throws IOException {
        // When the answer body is empty, the stream receives nothing, which callers read as no
        // update.
        String url = urlBuilderFactory.newRequestUrlBuilder(SERVICE_PATH)
                .param("locale", locale)
                .param("revision", revisionId)
                .build();
        get(url, responseStream);
    }
}
