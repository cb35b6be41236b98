package com.syrivel.domain.view;

import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A view built from one AppDriver node.
 *
 * @param <V> the platform view type
 */
public interface IView<V> {

    /**
     * Called once after the view is built. The group is the page container: local page events
     * (resume, pause, destroy...) carry it, and views compare it by identity to tell pages apart.
     */
    void register(ViewGroup viewGroup);

    /**
     * Lets the behaviour act on this view for the given node. Views that take no behaviour ignore
     * it.
     */
    void apply(IViewBehavior<V> behavior, XMLNode node);

    /**
     * Adds this view (or whatever stands for it) to the parent.
     */
    void addTo(IViewGroup<V> parentView);
}
