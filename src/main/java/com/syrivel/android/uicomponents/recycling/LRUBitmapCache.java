package com.syrivel.android.uicomponents.recycling;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of decoded bitmaps by key (their path), sized as a share of the memory the app
 * may use; the least recently used bitmaps go first when it is full. Safe to use from several
 * threads.
 */
public class LRUBitmapCache {

    private final LruCache<String, BitmapDrawable> memoryCache;

    /**
     * @param memoryPercent the share of the app's maximum memory the cache may fill, in percent
     */
    public LRUBitmapCache(int memoryPercent) {
        long maxMemoryKb = Runtime.getRuntime().maxMemory() / 1024;
        int cacheSizeKb = (int) Math.max(1, maxMemoryKb * memoryPercent / 100);
        memoryCache = new LruCache<String, BitmapDrawable>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                Bitmap bitmap = drawable.getBitmap();
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public boolean containBitmap(String key) {
        return memoryCache.get(key) != null;
    }

    /**
     * Keeps the first bitmap cached under a key; a later one for the same key is ignored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        synchronized (memoryCache) {
            if (memoryCache.get(key) == null) {
                memoryCache.put(key, new BitmapDrawable(Resources.getSystem(), bitmap));
            }
        }
    }

    /**
     * Null when the key is not (or no longer) cached.
     */
    public BitmapDrawable getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }
}
