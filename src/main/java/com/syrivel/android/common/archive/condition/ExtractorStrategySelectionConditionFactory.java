package com.syrivel.android.common.archive.condition;

import com.syrivel.android.common.archive.extractor.TarEntryDescriptor;

public class ExtractorStrategySelectionConditionFactory {

    /**
     * Matches files (never folders) whose extension, the part after the last dot of the file
     * name, equals the given one ignoring case. "menu" matches "main.menu" but not
     * "main.actionMenu".
     */
    public ExtractorStrategySelectionCondition newFileExtensionMatchCondition(final String extension) {
        return new ExtractorStrategySelectionCondition() {
            @Override
            public boolean matches(TarEntryDescriptor entryDescriptor) {
                return !entryDescriptor.isDirectory() && extension.equalsIgnoreCase(entryDescriptor.getExtension());
            }
        };
    }
}
