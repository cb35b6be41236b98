/*
 * A vertical LinearLayout that fills its parent with weight 1 and acts as a page-level container,
 * stacking each view passed to add in the order it arrives. Its register and onCompositionComplete
 * hooks are empty, so it keeps no parent reference and does nothing when composition ends.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class PageView extends LinearLayout implements IViewGroup<View> {

    public PageView(final Context context, final XMLNode node) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Every PageView gets this same id, so a lookup by it finds whichever page comes first in
        // the hierarchy.
        setId(R.id.iview_page_container);
        // The weight of 1 takes effect only when the parent is a LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void add(final View view) {
        this.addView(view);
    }

    @Override
    public void register(final ViewGroup viewGroup) {
    }

    @Override
    public void addTo(final IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(final IViewBehavior<View> strategy, final XMLNode node) {
        // The strategy receives this container and the XML node; all styling comes from the
        // strategy.
        strategy.apply(this, node);
    }

    @Override
    public void onCompositionComplete() {
    }

}
