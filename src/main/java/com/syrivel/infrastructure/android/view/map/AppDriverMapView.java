/*
 * Wraps a map container inflated from a layout and set to the floorplan named by the node's
 * "mapForeignId". The container, not this object, is what gets added to the parent.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class AppDriverMapView implements IView<View> {

  MapViewContainer container;

  public AppDriverMapView(Context context, XMLNode node) {
    LayoutInflater inflate = LayoutInflater.from(context);
    // Inflated with no root, so the layout_ attributes on the layout's root element are ignored.
    container = (MapViewContainer) inflate.inflate(R.layout.map_container_layout, null);
    container.setFloorplanID(node.getAttribute("mapForeignId"));
  }

  @Override
  public void addTo(IViewGroup<View> parentView) {
    parentView.add(container);
  }

  @Override
  public void apply(IViewBehavior<View> strategy, XMLNode node) {

  }

  @Override
  public void register(ViewGroup viewGroup) {

  }
}
