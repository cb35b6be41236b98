package com.syrivel.android.common.archive;

import com.syrivel.android.common.archive.extractor.TarEntryDescriptor;

/**
 * Picks the strategy for each archive entry. Never returns null: entries to leave out get a
 * strategy that skips them.
 */
public interface ExtractorStrategyResolver {

    ExtractorStrategy resolveStrategyForEntry(TarEntryDescriptor entryDescriptor);
}
