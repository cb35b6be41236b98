package com.syrivel.repository.entry.collection;

import com.syrivel.repository.Repository;
import com.syrivel.repository.entry.RepositoryEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entries of a repository with their keys and hashes, in index order. The filters return new
 * collections and leave this one unchanged.
 */
public class EntryCollection {

    private final Map<String, Item> items = new LinkedHashMap<String, Item>();

    /**
     * A later entry with the same key replaces the earlier one.
     */
    public void add(String key, String hash, RepositoryEntry entry) {
        items.put(key, new Item(key, hash, entry));
    }

    /**
     * Keeps the entries whose name matches one of the wildcard patterns.
     */
    public EntryCollection namedLike(String[] patterns) {
        EntryCollection result = new EntryCollection();

        for (Item item : items.values()) {
            if (item.entry.nameMatchesWith(patterns)) {
                result.items.put(item.key, item);
            }
        }
        return result;
    }

    /**
     * Keeps the entries that other lacks, or holds with another content: both hashes are known
     * and differ. An entry without a hash on either side counts as the same when the key is there.
     */
    public EntryCollection notIn(EntryCollection other) {
        EntryCollection result = new EntryCollection();

        for (Item item : items.values()) {
            Item otherItem = other.items.get(item.key);

            if (otherItem == null || hasOtherContent(item, otherItem)) {
                result.items.put(item.key, item);
            }
        }
        return result;
    }

    /**
     * Stores every entry in the repository, in order. The first failure stops the push; entries
     * stored before it stay stored.
     */
    public void pushTo(Repository repository) throws IOException {
        List<Item> toPush = new ArrayList<Item>(items.values());

        for (Item item : toPush) {
            repository.store(item.key, item.hash, item.entry);
        }
    }

    private static boolean hasOtherContent(Item item, Item otherItem) {
        return item.hash != null && otherItem.hash != null && !item.hash.equals(otherItem.hash);
    }

    private static class Item {
        private final String key;
        private final String hash;
        private final RepositoryEntry entry;

        private Item(String key, String hash, RepositoryEntry entry) {
            this.key = key;
            this.hash = hash;
            this.entry = entry;
        }
    }
}
