/*
 * Parses and formats one index line: a key, optionally followed by a tab and a hash. Formatting a
 * null hash gives the bare key, which parse reads back with a null hash.
 */
package com.syrivel.repository;

/**
 * One index line: "name" or "name&lt;TAB&gt;hash".
 */
class IndexLine {

    private static final char SEPARATOR = '\t';

    final String key;
    final String hash;

    private IndexLine(String key, String hash) {
        this.key = key;
        this.hash = hash;
    }

    /**
     * Returns null for a blank line.
     */
    static IndexLine parse(String line) {
        if (line == null || line.trim().isEmpty()) {
            return null;
        }

        // Only the first tab splits the line, so "a\tb\tc" gives key "a" and hash "b\tc".
        int separatorIndex = line.indexOf(SEPARATOR);
        if (separatorIndex < 0) {
            return new IndexLine(line.trim(), null);
        }

        String key = line.substring(0, separatorIndex).trim();
        String hash = line.substring(separatorIndex + 1).trim();
        // A line that starts with a tab has no key and is skipped like a blank one.
        if (key.isEmpty()) {
            return null;
        }
        return new IndexLine(key, hash.isEmpty() ? null : hash);
    }

    static String format(String key, String hash) {
        return hash == null ? key : key + SEPARATOR + hash;
    }
}
