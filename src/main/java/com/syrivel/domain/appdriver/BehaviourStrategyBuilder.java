package com.syrivel.domain.appdriver;

import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The behaviours given to every built view, applied in the order added.
 *
 * @param <V> the platform view type
 */
public class BehaviourStrategyBuilder<V> {

    private final List<IViewBehavior<V>> behaviors = new ArrayList<IViewBehavior<V>>();

    public BehaviourStrategyBuilder<V> add(IViewBehavior<V> behavior) {
        behaviors.add(behavior);
        return this;
    }

    public void applyTo(IView<V> view, XMLNode node) {
        for (IViewBehavior<V> behavior : behaviors) {
            view.apply(behavior, node);
        }
    }
}
