/*
 * Downloads one file by building a URL from SERVICE_PATH with locale and name parameters.
 * AbstractGetService.get then copies a successful body into the caller's stream, or throws
 * IOException on a transport error or a non-2xx answer.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.io.OutputStream;

class FileDownloadServiceImpl extends AbstractGetService implements FileDownloadService {

    static final String SERVICE_PATH = "json-services/data-export/file/";

    FileDownloadServiceImpl(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        super(urlBuilderFactory, getRequestFactory);
    }

    @Override
    public void downloadFile(OutputStream responseStream, String fileName, String locale) throws IOException {
        // The name should be one listed in the file index for the same locale.
        String url = urlBuilderFactory.newRequestUrlBuilder(SERVICE_PATH)
                .param("locale", locale)
                .param("name", fileName)
                .build();
        get(url, responseStream);
    }
}
