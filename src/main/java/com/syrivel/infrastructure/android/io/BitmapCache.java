package com.syrivel.infrastructure.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the icons already decoded, so each image file is read once. An image is looked up by name
 * in the downloaded content (release directory) first, then in the packaged assets at the screen
 * density. Images that cannot be found are not cached.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // An eighth of the heap, counted in kilobytes.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * @param imageName the image file name
     * @return the image, or null when it exists nowhere or cannot be decoded
     */
    public Bitmap loadBitmap(Context context, String imageName) {
        Bitmap bitmap = cache.get(imageName);
        if (bitmap == null) {
            bitmap = BitmapLoader.loadFromReleaseDirectory(context, imageName);
            if (bitmap == null) {
                bitmap = BitmapLoader.loadFromAssetsByName(context, imageName);
            }
            if (bitmap != null) {
                cache.put(imageName, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * @param imageNameResId string resource holding the image file name
     */
    public Bitmap loadBitmap(Context context, int imageNameResId) {
        return loadBitmap(context, context.getString(imageNameResId));
    }
}
