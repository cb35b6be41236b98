/*
 * Walks a tar stream entry by entry and lets the ExtractorStrategy that the resolver picks for
 * each entry consume that entry's data. Any failure is logged and rethrown, and the tar stream is
 * closed whether extraction succeeds or not.
 */
package com.syrivel.android.common.archive.extractor;

import android.util.Log;

import com.syrivel.android.common.archive.ArchiveExtractor;
import com.syrivel.android.common.archive.ExtractorStrategy;
import com.syrivel.android.common.archive.ExtractorStrategyResolver;
import com.syrivel.common.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

class TarExtractor implements ArchiveExtractor {

    private InputStream tarFile;

    public TarExtractor(InputStream tarFile) {
        this.tarFile = tarFile;
    }

    @Override
    public void extractEntries(ExtractorStrategyResolver strategyResolver) throws IOException {
        TarArchiveInputStream tais = null;

        try {
            try {
                tais = new TarArchiveInputStream(new BufferedInputStream(tarFile));
                // One descriptor is reused for every entry and repointed with setEntry, so a
                // strategy should not hold on to it after its extractEntry call returns.
                TarEntryDescriptor currentEntryDescriptor = new TarEntryDescriptor();
                ArchiveEntry currentEntry;
                while ((currentEntry = tais.getNextTarEntry()) != null) {
                    currentEntryDescriptor.setEntry(currentEntry);
                    ExtractorStrategy extractorStrategy = strategyResolver.resolveStrategyForEntry(currentEntryDescriptor);
                    // The strategy reads from the tar stream itself, which is positioned at the
                    // current entry's data; getNextTarEntry then skips whatever the strategy left
                    // unread.
                    extractorStrategy.extractEntry(currentEntryDescriptor, tais);
                }
            } catch (Exception e) {
                // String.valueOf turns a null exception message into "null" for the debug log; the
                // exception is then rethrown unchanged.
                Log.d(this.getClass().getName(), String.valueOf(e.getMessage()), e);
                throw e;
            }
        } finally {
            // Closing the tar stream also closes the wrapped input stream passed to the
            // constructor.
            IOUtils.closeQuietly(tais);
        }
    }
}
