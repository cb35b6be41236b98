package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

public interface FileIndexDownloadService {

    /**
     * Writes into responseStream the index of the files published for the locale: one line per
     * file, the name and its hash separated by a tab.
     */
    void downloadFileIndex(OutputStream responseStream, String locale) throws IOException;
}
