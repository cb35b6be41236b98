/*
 * Shared base for list-row strategies. It holds the Context and offers two icon helpers: one picks
 * the icon path from the node, the other loads that path through the application's bitmap cache
 * into an ImageView.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.io.BitmapCache;
import com.syrivel.infrastructure.plist.XMLNode;

public class BaseTypeStrategy {

  private final Context context;

  public BaseTypeStrategy(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  protected String resolveIconPath(XMLNode node) {
    String iconPath = node.getAttribute("icon");
    // A null or empty "icon" attribute falls back to "ressourceId", whose value is returned as it
    // is, even when it is also empty.
    if (!StringUtils.isNotNullAndNotEmpty(iconPath)) {
      iconPath = node.getAttribute("ressourceId");
    }
    return iconPath;
  }

  /**
   * Returns true only when a bitmap was loaded and set; with an empty path or a failed load, the
   * ImageView keeps whatever image it already had.
   */
  protected boolean buildIcon(ImageView icon, String iconPath) {
    Bitmap loadedBitmap = null;
    if (StringUtils.isNotNullAndNotEmpty(iconPath)) {
      ATouchApplication application = ATouchApplication.asAtouchApp(getContext());
      BitmapCache bitmapCache = application.bitmapCache;
      loadedBitmap = bitmapCache.loadBitmap(getContext(), iconPath);
      if (loadedBitmap != null) {
        icon.setImageBitmap(loadedBitmap);
      }
    }
    return loadedBitmap != null;
  }
}
