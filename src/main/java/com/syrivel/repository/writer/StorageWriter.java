package com.syrivel.repository.writer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores content under a name. The writer reads the stream but does not close it.
 */
public interface StorageWriter {

    void write(String name, InputStream inputStream) throws IOException;
}
