/*
 * Shows an image from the app's assets in an ImageView. The asset is opened by its path, decoded
 * to a bitmap, and the stream is closed whatever happens.
 */
package com.syrivel.android.uicomponents.banner.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images packaged in the APK assets; the path is relative to the assets folder.
 */
public class AssetImageLoader implements ImageLoader {

    private static final String TAG = AssetImageLoader.class.getSimpleName();

    public void loadImage(final Context context, final String imagePath, final ImageView imageView) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open(imagePath);
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.w(TAG, "Cannot read the asset " + imagePath, e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        // This also runs when opening or decoding failed. The bitmap is then null, which clears
        // the view, so a recycled banner does not keep an older image.
        imageView.setImageBitmap(bitmap);
    }
}
