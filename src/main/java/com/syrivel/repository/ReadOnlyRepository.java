/*
 * Lists entries by reading lines from an IndexStream, parsing each with IndexLine and asking the
 * EntryFactory for the entry of each key and hash; store always fails.
 */
package com.syrivel.repository;

import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.entry.collection.EntryCollection;
import com.syrivel.repository.index.IndexStream;

import java.io.IOException;

/**
 * Repository whose entries come from an index and an entry factory. Nothing can be stored in it.
 */
class ReadOnlyRepository implements Repository {

    private final EntryFactory entryFactory;
    private final IndexStream indexStream;

    ReadOnlyRepository(EntryFactory entryFactory, IndexStream indexStream) {
        this.entryFactory = entryFactory;
        this.indexStream = indexStream;
    }

    /**
     * Reads the index again on each call.
     */
    @Override
    public EntryCollection find() throws IOException {
        EntryCollection entries = new EntryCollection();

        // Blank and keyless lines are skipped. A key repeated in the index keeps its last hash and
        // entry, because EntryCollection.add replaces by key.
        for (String line : indexStream.read()) {
            IndexLine indexLine = IndexLine.parse(line);
            if (indexLine != null) {
                entries.add(indexLine.key, indexLine.hash, entryFactory.newEntry(indexLine.key, indexLine.hash));
            }
        }
        return entries;
    }

    @Override
    public void store(String key, String hash, RepositoryEntry entry) throws IOException {
        // Because this throws, EntryCollection.pushTo stops at the first entry it tries to push
        // here.
        throw new IOException("Read-only repository, cannot store " + key);
    }
}
