package com.syrivel.repository.writer;

/**
 * Wraps the writer of a repository, to change where or how its entries are stored.
 */
public interface StorageWriterDecorator {

    StorageWriter decorate(StorageWriter storageWriter);
}
