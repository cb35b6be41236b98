/*
 * Shows a row as a full-width picture: when the icon loads, the title is hidden and both the icon
 * and its parent are resized to fill the width.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.infrastructure.plist.XMLNode;

class ImageTypeStrategy extends BaseTypeStrategy implements ITypeViewStrategy {

  public ImageTypeStrategy(Context context) {
    super(context);
  }

  @Override
  public void populateView(ImageView icon, TextView textView, XMLNode node) {
    String iconPath = resolveIconPath(node);
    boolean result = buildIcon(icon, iconPath);

    // When no bitmap loads, the row keeps its normal layout and its title stays visible.
    if (result) {
      textView.setVisibility(View.GONE);
      View parent = (View) icon.getParent(); // the parent is stretched to full width along with the image

      // One params object, with MATCH_PARENT width and WRAP_CONTENT height, is set on both the
      // parent and the icon.
      LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      parent.setLayoutParams(vlp);
      parent.setPadding(0, 0, 0, 0);

      icon.setLayoutParams(vlp);
      icon.setPadding(0, 0, 0, 0);
      // FIT_CENTER together with adjustViewBounds makes the image's height follow its aspect ratio
      // within the full width.
      icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
      icon.setAdjustViewBounds(true);
    }
  }

}
