/*
 * Builds toggle strategies. The four shortlist variants differ only in target type. There is also
 * one visited-exhibitor variant and a way to wrap any strategy in a caching decorator.
 */
package com.syrivel.infrastructure.android.view.strategy.factory;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.view.strategy.CachedToggleDecorator;
import com.syrivel.infrastructure.android.view.strategy.ShortlistToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.ToggleStrategy;
import com.syrivel.infrastructure.android.view.strategy.VisitedExhibitorToggleStrategy;

public class ToggleStrategyFactory {

	public ToggleStrategy createShortlistExhibitorStrategy(Context context) {
		// All shortlist strategies read their on state from the same "shortlist" column.
		return new ShortlistToggleStrategy(context, TargetType.EXHIBITOR, "shortlist");
	}

	public ToggleStrategy createShortlistSessionStrategy(Context context) {
		return new ShortlistToggleStrategy(context, TargetType.SESSION, "shortlist");
	}

	public ToggleStrategy createShortlistProductStrategy(Context context) {
		return new ShortlistToggleStrategy(context, TargetType.PRODUCT, "shortlist");
	}

	public ToggleStrategy createShortlistDealStrategy(Context context) {
		return new ShortlistToggleStrategy(context, TargetType.DEAL, "shortlist");
	}

	public ToggleStrategy createVisitedExhibitorStrategy(Context context) {
		return new VisitedExhibitorToggleStrategy(context);
	}

	public ToggleStrategy createCachedStrategy(ToggleStrategy decoratedStrategy) {
		// Wraps the given strategy, so a cached strategy can be built over any of the ones above.
		return new CachedToggleDecorator(decoratedStrategy);
	}
}
