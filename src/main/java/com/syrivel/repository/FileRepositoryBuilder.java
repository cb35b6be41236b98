package com.syrivel.repository;

import com.syrivel.repository.writer.StorageWriter;
import com.syrivel.repository.writer.StorageWriterDecorator;

/**
 * Assembles a file repository: its base writer stores files below the root, and each decorator
 * wraps the writer built so far.
 */
public class FileRepositoryBuilder {

    private final String rootPath;
    private final String indexPath;
    private StorageWriter storageWriter;

    FileRepositoryBuilder(String rootPath, String indexPath, StorageWriter baseWriter) {
        this.rootPath = rootPath;
        this.indexPath = indexPath;
        this.storageWriter = baseWriter;
    }

    public FileRepositoryBuilder decorateWriterWith(StorageWriterDecorator decorator) {
        storageWriter = decorator.decorate(storageWriter);
        return this;
    }

    /**
     * Builds the repository; every entry it stores is recorded in the index file.
     */
    public Repository indexWriter() {
        return new FileRepository(rootPath, new IndexFile(indexPath), storageWriter);
    }
}
