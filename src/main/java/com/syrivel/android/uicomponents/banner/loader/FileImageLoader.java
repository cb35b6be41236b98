package com.syrivel.android.uicomponents.banner.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads images from a file path, such as the images of the downloaded release.
 */
public class FileImageLoader implements ImageLoader {

    private static final String TAG = FileImageLoader.class.getSimpleName();

    public void loadImage(final Context context, final String imagePath, final ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Log.w(TAG, "Cannot read the image " + imagePath);
        }
        imageView.setImageBitmap(bitmap);
    }
}
