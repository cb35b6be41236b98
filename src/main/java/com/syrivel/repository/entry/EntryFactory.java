package com.syrivel.repository.entry;

/**
 * Creates the entry of a read-only repository for one line of its index.
 */
public interface EntryFactory {

    /**
     * @param hash null when the index gives none
     */
    RepositoryEntry newEntry(String key, String hash);
}
