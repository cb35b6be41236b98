package com.syrivel.domain.appdriver;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Behaviour set on a built view from its node, such as a click action.
 *
 * @param <V> the platform view type
 */
public interface IViewBehavior<V> {

    void apply(V view, XMLNode node);

    /**
     * The same, for behaviours that need the builder that applies them.
     */
    void apply(BehaviourStrategyBuilder strategyBuilder, V view, XMLNode node);
}
