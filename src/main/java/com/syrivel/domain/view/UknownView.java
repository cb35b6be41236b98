/*
 * Implements IView with three methods that do nothing, so registering it, applying behavior or
 * adding it to a group has no effect.
 */
package com.syrivel.domain.view;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

public class UknownView implements IView<View> {
    @Override
    public void register(ViewGroup view) {

    }

    @Override
    public void apply(IViewBehavior<View> iViewBehavior, XMLNode xmlNode) {

    }

    @Override
    public void addTo(IViewGroup<View> iViewGroup) {

    }
}
