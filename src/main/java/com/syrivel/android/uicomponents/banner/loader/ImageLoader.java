package com.syrivel.android.uicomponents.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts the image at a path into an ImageView. An image that cannot be read leaves the view empty.
 */
public interface ImageLoader {

    void loadImage(Context context, String imagePath, ImageView imageView);
}
