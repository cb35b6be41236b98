package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

public interface DownloadDatabaseUpdateService {

    /**
     * Writes into responseStream the SQL script that brings the show database of the given locale
     * from revisionId to the latest revision. Nothing is written when there is no update.
     */
    void downloadDatabaseUpdate(OutputStream responseStream, String locale, String revisionId) throws IOException;
}
