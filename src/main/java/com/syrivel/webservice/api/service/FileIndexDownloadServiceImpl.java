/*
 * Fetches the file index for a locale by building a URL from SERVICE_PATH with a single locale
 * parameter. AbstractGetService.get copies the tab-separated lines into the caller's stream and
 * throws IOException on failure.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.io.OutputStream;

class FileIndexDownloadServiceImpl extends AbstractGetService implements FileIndexDownloadService {

    static final String SERVICE_PATH = "json-services/data-export/file-index/";

    FileIndexDownloadServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        super(urlBuilderFactory, getRequestFactory);
    }

    @Override
    public void downloadFileIndex(OutputStream responseStream, String locale) throws IOException {
        // Locale is the only parameter, so each locale has its own index.
        String url = urlBuilderFactory.newRequestUrlBuilder(SERVICE_PATH)
                .param("locale", locale)
                .build();
        get(url, responseStream);
    }
}
