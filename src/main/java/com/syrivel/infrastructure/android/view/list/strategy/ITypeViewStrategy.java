/*
 * Contract for filling a row's icon and title from an XML node, with a NULL instance that leaves
 * both views untouched.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.infrastructure.plist.XMLNode;

public interface ITypeViewStrategy {

  void populateView(ImageView icon, TextView textView, XMLNode node);

  ITypeViewStrategy NULL = new ITypeViewStrategy() {
    @Override
    public void populateView(final ImageView icon, final TextView textView, final XMLNode node) {
    }
  };
}
