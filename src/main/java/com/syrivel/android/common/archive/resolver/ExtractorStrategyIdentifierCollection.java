/*
 * Conditions and strategies sit in two parallel lists: index i of one pairs with index i of the
 * other, and registering appends to both together. Lookup scans in registration order and stops at
 * the first match, so an earlier, broader condition shadows any later one, duplicates included.
 */
package com.syrivel.android.common.archive.resolver;

import com.syrivel.android.common.archive.ExtractorStrategy;
import com.syrivel.android.common.archive.condition.ExtractorStrategySelectionCondition;
import com.syrivel.android.common.archive.extractor.TarEntryDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Strategies with the condition that selects each, in registration order.
 */
public class ExtractorStrategyIdentifierCollection {

    private final List<ExtractorStrategySelectionCondition> conditions = new ArrayList<>();
    private final List<ExtractorStrategy> strategies = new ArrayList<>();

    public void registerExtractorStrategy(ExtractorStrategySelectionCondition condition, ExtractorStrategy strategy) {
        conditions.add(condition);
        strategies.add(strategy);
    }

    /**
     * The strategy of the first condition the entry matches, or null.
     */
    ExtractorStrategy findStrategyFor(TarEntryDescriptor entryDescriptor) {
        for (int i = 0; i < conditions.size(); i++) {
            if (conditions.get(i).matches(entryDescriptor)) {
                return strategies.get(i);
            }
        }
        // The resolver factory's resolver turns this null into a strategy that skips the entry.
        return null;
    }
}
