package com.syrivel.android.common.archive;

import java.io.IOException;

/**
 * Reads an archive and hands each entry to the strategy the resolver picks for it.
 */
public interface ArchiveExtractor {

    void extractEntries(ExtractorStrategyResolver strategyResolver) throws IOException;
}
