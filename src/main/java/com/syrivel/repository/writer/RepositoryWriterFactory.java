package com.syrivel.repository.writer;

/**
 * Creates the writers repositories store their entries with. Subclasses add their own writers.
 */
public class RepositoryWriterFactory {

    /**
     * A writer that stores each entry as a file below rootPath, at the path given by its name.
     */
    public StorageWriter newFileWriter(String rootPath) {
        return new FileStorageWriter(rootPath);
    }
}
