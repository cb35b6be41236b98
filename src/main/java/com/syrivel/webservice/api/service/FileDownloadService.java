package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

public interface FileDownloadService {

    /**
     * Writes into responseStream the content of a file listed in the file index of the locale.
     */
    void downloadFile(OutputStream responseStream, String fileName, String locale) throws IOException;
}
