/*
 * Wraps one Android View behind the IView abstraction, forwarding each call to it: adding it to a
 * parent group, applying a behavior with its XML node, or registering it on BaseEventBus.
 */
package com.syrivel.android.uicomponents.banner;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class ViewDelegator implements IView<View> {

    private final View view;

    public ViewDelegator(final View view) {
        this.view = view;
    }

    public void addTo(final IViewGroup<View> parentView) {
        parentView.add(view);
    }

    public void apply(final IViewBehavior<View> strategy, final XMLNode node) {
        strategy.apply(view, node);
    }

    public void register(ViewGroup viewGroup){
        BaseEventBus.register(view);
    }
}
