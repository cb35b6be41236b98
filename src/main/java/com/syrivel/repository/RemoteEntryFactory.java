/*
 * Supplies the entries of a remote repository, each knowing only its key. When an entry is
 * written, it downloads its content from RemoteStorage into a temporary file, then streams that
 * file to the StorageWriter under the same name.
 */
package com.syrivel.repository;

import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.entry.EntryFactory;
import com.syrivel.repository.entry.RepositoryEntry;
import com.syrivel.repository.remote.RemoteStorage;
import com.syrivel.repository.writer.StorageWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Entries of a remote repository. Each one is downloaded into a temporary file first, so the
 * writer gets a complete stream and a failed download writes nothing.
 */
class RemoteEntryFactory implements EntryFactory {

    private final RemoteStorage remoteStorage;

    RemoteEntryFactory(RemoteStorage remoteStorage) {
        this.remoteStorage = remoteStorage;
    }

    @Override
    public RepositoryEntry newEntry(String key, String hash) {
        // The hash is not kept in the entry; EntryCollection holds it beside the entry for
        // comparisons.
        return new RemoteEntry(key);
    }

    private class RemoteEntry implements RepositoryEntry {

        private final String name;

        private RemoteEntry(String name) {
            this.name = name;
        }

        @Override
        public boolean nameMatchesWith(String[] patterns) {
            return FileUtil.fileNameMatch(name, patterns);
        }

        @Override
        public void writeTo(StorageWriter storageWriter) throws IOException {
            // Each write gets its own temporary file, so two writes never share one.
            File downloadedFile = File.createTempFile("remote-entry", ".tmp");
            try {
                OutputStream outputStream = new FileOutputStream(downloadedFile);
                try {
                    remoteStorage.download(name, outputStream);
                } finally {
                    // Closing before reading back makes sure every downloaded byte is in the file.
                    outputStream.close();
                }

                InputStream inputStream = new FileInputStream(downloadedFile);
                try {
                    storageWriter.write(name, inputStream);
                } finally {
                    inputStream.close();
                }
            } finally {
                // The temporary file is deleted whether the download or the write succeeds or
                // fails; a failed delete is ignored.
                downloadedFile.delete();
            }
        }

        @Override
        public void delete() {
            // Remote entries are not removed from the device.
        }
    }
}
