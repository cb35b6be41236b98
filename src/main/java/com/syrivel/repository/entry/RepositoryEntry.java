package com.syrivel.repository.entry;

import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;

public interface RepositoryEntry {

    /**
     * Tells if the entry name matches one of the wildcard patterns ("*" any run, "?" one
     * character).
     */
    boolean nameMatchesWith(String[] patterns);

    /**
     * Passes the entry name and content to the writer. The content stream is closed after the
     * writer returns.
     */
    void writeTo(StorageWriter storageWriter) throws IOException;

    void delete();
}
