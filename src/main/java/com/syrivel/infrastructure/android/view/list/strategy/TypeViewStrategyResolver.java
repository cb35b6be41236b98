/*
 * Maps an XML node's "type" attribute to a row strategy: "image" gets ImageTypeStrategy and every
 * other value gets TextTypeStrategy, each newly created with the given Context.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

public class TypeViewStrategyResolver {

  private enum ListViewItemType {
    TEXT,
    IMAGE
  }

  public static ITypeViewStrategy resolve(Context context, XMLNode node) {
    ITypeViewStrategy rv;

    switch (getType(node)) {
      case TEXT:
        rv = new TextTypeStrategy(context);
        break;
      case IMAGE:
        rv = new ImageTypeStrategy(context);
        break;
      default:
        rv = ITypeViewStrategy.NULL;
    }

    return rv;
  }

  private static ListViewItemType getType(XMLNode node) {
    // The match is exact and case-sensitive, so "Image" resolves to TEXT.
    return node.getAttribute("type").equals("image") ? ListViewItemType.IMAGE : ListViewItemType.TEXT;
  }
}
