package com.syrivel.repository;

import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.entry.collection.EntryCollection;

import java.io.IOException;

/**
 * A set of named entries, each with the hash of its content as published (null when unknown).
 */
public interface Repository {

    /**
     * Lists the entries the repository holds now.
     */
    EntryCollection find() throws IOException;

    /**
     * Copies the entry into this repository under key and records its hash.
     *
     * @throws IOException if the copy fails or the repository is read-only
     */
    void store(String key, String hash, RepositoryEntry entry) throws IOException;
}
