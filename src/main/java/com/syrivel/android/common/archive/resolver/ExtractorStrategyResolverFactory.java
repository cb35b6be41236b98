package com.syrivel.android.common.archive.resolver;

import com.syrivel.android.common.archive.ExtractorStrategy;
import com.syrivel.android.common.archive.ExtractorStrategyResolver;
import com.syrivel.android.common.archive.extractor.TarEntryDescriptor;

import java.io.InputStream;

public class ExtractorStrategyResolverFactory {

    /**
     * The resolver gives each entry the strategy of the first matching condition of the
     * collection; entries matching none are skipped.
     */
    public ExtractorStrategyResolver newResolver(final ExtractorStrategyIdentifierCollection collection) {
        return new ExtractorStrategyResolver() {
            @Override
            public ExtractorStrategy resolveStrategyForEntry(TarEntryDescriptor entryDescriptor) {
                ExtractorStrategy strategy = collection.findStrategyFor(entryDescriptor);
                return strategy != null ? strategy : SKIP_ENTRY;
            }
        };
    }

    private static final ExtractorStrategy SKIP_ENTRY = new ExtractorStrategy() {
        @Override
        public void extractEntry(TarEntryDescriptor entryDescriptor, InputStream entryStream) {
            // left in the archive; the extractor skips the unread content
        }
    };
}
