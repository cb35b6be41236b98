/*
 * Binds one locale to the index and file download services, so callers pass only an output stream
 * and, for a file, its name. Each method forwards to its service with the stored locale added, and
 * the response is written into the caller's stream. The constructor is package-private, so
 * instances come from the factory in this package.
 */
package com.syrivel.android.clientcomponents.http;

import com.syrivel.webservice.api.service.FileDownloadService;
import com.syrivel.webservice.api.service.FileIndexDownloadService;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The file services of the web service, for the locale given at creation.
 */
public class LocalizedWebServiceFacade {

    private final String locale;
    private final FileIndexDownloadService fileIndexDownloadService;
    private final FileDownloadService fileDownloadService;

    LocalizedWebServiceFacade(String locale,
                              FileIndexDownloadService fileIndexDownloadService,
                              FileDownloadService fileDownloadService) {
        this.locale = locale;
        this.fileIndexDownloadService = fileIndexDownloadService;
        this.fileDownloadService = fileDownloadService;
    }

    public void downloadFileIndex(OutputStream responseStream) throws IOException {
        fileIndexDownloadService.downloadFileIndex(responseStream, locale);
    }

    public void downloadFile(String fileName, OutputStream responseStream) throws IOException {
        // The service takes the stream first, then the file name, then the locale.
        fileDownloadService.downloadFile(responseStream, fileName, locale);
    }
}
