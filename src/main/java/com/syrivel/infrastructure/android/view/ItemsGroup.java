/*
 * Holds views without showing them itself; addTo hands each one to the parent group in insertion
 * order.
 */
package com.syrivel.infrastructure.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

public class ItemsGroup implements IViewGroup<View> {

	/**
	 * addTo passes these same objects on; views added after addTo reach no parent.
	 */
	private List<View> childViews = new ArrayList<View>();
	
	// IViewGroup --------------------------------------------------------------

	@Override
	public void addTo(IViewGroup<View> parentView) {
		for (View view : childViews) {
			parentView.add(view);
		}
	}

	@Override
	public void apply(IViewBehavior<View> strategy, XMLNode node) {
		// Unsupported action of strategy
	}

	@Override
	public void add(View view) {
		childViews.add(view);
	}

	@Override
	public void register(ViewGroup viewGroup) {}

	@Override
	public void onCompositionComplete() {}

}
