package com.syrivel.repository;

import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.entry.collection.EntryCollection;
import com.syrivel.repository.writer.StorageWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Repository on disk: entries are written below a root folder through a writer, and their names
 * and hashes are recorded in an index file. The entries found are those of the index.
 */
class FileRepository implements Repository {

    private final String rootPath;
    private final IndexFile indexFile;
    private final StorageWriter storageWriter;

    FileRepository(String rootPath, IndexFile indexFile, StorageWriter storageWriter) {
        this.rootPath = rootPath;
        this.indexFile = indexFile;
        this.storageWriter = storageWriter;
    }

    @Override
    public EntryCollection find() throws IOException {
        EntryCollection entries = new EntryCollection();

        for (Map.Entry<String, String> indexEntry : indexFile.read().entrySet()) {
            String key = indexEntry.getKey();
            entries.add(key, indexEntry.getValue(), new FileEntry(key));
        }
        return entries;
    }

    /**
     * The index is updated only once the writer has returned.
     */
    @Override
    public void store(String key, String hash, RepositoryEntry entry) throws IOException {
        entry.writeTo(storageWriter);
        indexFile.put(key, hash);
    }

    private class FileEntry implements RepositoryEntry {

        private final String name;

        private FileEntry(String name) {
            this.name = name;
        }

        @Override
        public boolean nameMatchesWith(String[] patterns) {
            return FileUtil.fileNameMatch(name, patterns);
        }

        /**
         * Reads the file stored under the entry name. A writer may have stored the entry in
         * another form (an unpacked archive); then there is no such file and this throws.
         */
        @Override
        public void writeTo(StorageWriter writer) throws IOException {
            InputStream inputStream = new FileInputStream(new File(rootPath, name));
            try {
                writer.write(name, inputStream);
            } finally {
                inputStream.close();
            }
        }

        @Override
        public void delete() {
            new File(rootPath, name).delete();
            try {
                indexFile.remove(name);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot remove " + name + " from the index", e);
            }
        }
    }
}
