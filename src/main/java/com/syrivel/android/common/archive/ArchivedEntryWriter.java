package com.syrivel.android.common.archive;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores the content extracted from an archive under a relative path. The writer reads the stream
 * but does not close it.
 */
public interface ArchivedEntryWriter {

    void write(String path, InputStream content) throws IOException;
}
