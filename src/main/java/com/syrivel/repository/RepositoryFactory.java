package com.syrivel.repository;

import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.index.IndexStream;
import com.syrivel.repository.remote.RemoteStorage;
import com.syrivel.repository.writer.RepositoryWriterFactory;

public class RepositoryFactory {

    private final RepositoryWriterFactory writerFactory = new RepositoryWriterFactory();

    /**
     * A repository storing files below rootPath, with its index at indexPath.
     */
    public FileRepositoryBuilder newFileRepository(String rootPath, String indexPath) {
        return new FileRepositoryBuilder(rootPath, indexPath, writerFactory.newFileWriter(rootPath));
    }

    public Repository newReadOnlyRepository(EntryFactory entryFactory, IndexStream indexStream) {
        return new ReadOnlyRepository(entryFactory, indexStream);
    }

    /**
     * A read-only repository listing the remote index; its entries are downloaded when written.
     */
    public Repository newRemoteRepository(RemoteStorage remoteStorage) {
        return new ReadOnlyRepository(new RemoteEntryFactory(remoteStorage), remoteStorage);
    }
}
