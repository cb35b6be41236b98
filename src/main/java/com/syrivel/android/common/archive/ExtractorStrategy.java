package com.syrivel.android.common.archive;

import com.syrivel.android.common.archive.extractor.TarEntryDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Extracts one archive entry. The stream holds only that entry's content and belongs to the
 * extractor: a strategy must not close it nor keep it, or the descriptor, after returning.
 */
public interface ExtractorStrategy {

    void extractEntry(TarEntryDescriptor entryDescriptor, InputStream entryStream) throws IOException;
}
