/*
 * Keeps a repository's map of keys to content hashes in a text file, one IndexLine per entry.
 * Every public method takes a lock shared by the whole class and reads the whole file through
 * readEntries. Each change then writes the full map back through writeEntries, which fills a
 * ".part" file in the index's folder and renames it over the index.
 */
package com.syrivel.repository;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Index of a file repository, kept as a UTF-8 text file. Several repositories may share one
 * index file, so every change reads the file again before rewriting it.
 */
class IndexFile {

    /**
     * Static, so all IndexFile objects in the process share one lock. Two repositories using the
     * same index file then cannot interleave their read-modify-write steps and lose each other's
     * changes.
     */
    private static final Object LOCK = new Object();

    private final File file;

    IndexFile(String indexPath) {
        this.file = new File(indexPath);
    }

    /**
     * Keys and hashes in file order; empty when the file does not exist.
     */
    Map<String, String> read() throws IOException {
        synchronized (LOCK) {
            return readEntries();
        }
    }

    void put(String key, String hash) throws IOException {
        synchronized (LOCK) {
            Map<String, String> entries = readEntries();
            entries.put(key, hash);
            writeEntries(entries);
        }
    }

    void remove(String key) throws IOException {
        synchronized (LOCK) {
            Map<String, String> entries = readEntries();
            // When the key is absent the file is not rewritten at all.
            if (entries.containsKey(key)) {
                entries.remove(key);
                writeEntries(entries);
            }
        }
    }

    private Map<String, String> readEntries() throws IOException {
        Map<String, String> entries = new LinkedHashMap<String, String>();

        // A missing index reads as an empty map, and the first put creates the file.
        if (!file.exists()) {
            return entries;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                IndexLine indexLine = IndexLine.parse(line);
                if (indexLine != null) {
                    // A key that appears twice keeps the hash from its later line but stays at its
                    // first position, because LinkedHashMap.put on an existing key keeps insertion
                    // order.
                    entries.put(indexLine.key, indexLine.hash);
                }
            }
        } finally {
            reader.close();
        }
        return entries;
    }

    private void writeEntries(Map<String, String> entries) throws IOException {
        // The absolute path ensures there is a parent folder even for a bare file name like
        // "index.txt".
        File folder = file.getAbsoluteFile().getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }

        // The part file sits in the same folder as the index, so the rename only moves a name
        // within one folder.
        File partFile = new File(folder, file.getName() + ".part");
        Writer writer = new OutputStreamWriter(new FileOutputStream(partFile, false), "UTF-8");
        try {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                writer.write(IndexLine.format(entry.getKey(), entry.getValue()));
                writer.write('\n');
            }
        } finally {
            writer.close();
        }

        // If the rename fails, the part file is deleted and the index keeps its earlier content.
        if (!partFile.renameTo(file)) {
            partFile.delete();
            throw new IOException("Cannot replace index " + file);
        }
    }
}
