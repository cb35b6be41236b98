package com.syrivel.domain.view;

/**
 * A view that holds the views built from its node's items.
 *
 * @param <V> the platform view type
 */
public interface IViewGroup<V> extends IView<V> {

    void add(V view);

    /**
     * Called once every child has been added, before the group is added to its own parent.
     */
    void onCompositionComplete();
}
