package com.syrivel.android.common.archive.condition;

import com.syrivel.android.common.archive.extractor.TarEntryDescriptor;

/**
 * Tells if a strategy applies to an archive entry.
 */
public interface ExtractorStrategySelectionCondition {

    boolean matches(TarEntryDescriptor entryDescriptor);
}
