package com.syrivel.android.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.file.FileUtil;

/**
 * Screen density helpers. Density dependent assets live in one asset folder per density bucket,
 * named after the bucket ("mdpi", "hdpi", "xhdpi", ...); splash screens and banners carry the same
 * name.
 */
public class DensityUtils {

    private static final String LDPI = "ldpi";
    private static final String MDPI = "mdpi";
    private static final String HDPI = "hdpi";
    private static final String XHDPI = "xhdpi";
    private static final String XXHDPI = "xxhdpi";
    private static final String XXXHDPI = "xxxhdpi";

    /**
     * Buckets from the lowest to the highest density.
     */
    private static final String[] BUCKETS = {LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI};

    private DensityUtils() {
    }

    /**
     * @return the density bucket of the screen, for example "xhdpi" for 320 dpi
     */
    public static String getScreenDensityAsString(Context context) {
        return BUCKETS[bucketIndex(context)];
    }

    /**
     * The resolution name used as prefix of splash screens and in banner paths. It is the density
     * bucket of the screen.
     */
    public static String resolveResolution(Context context) {
        return getScreenDensityAsString(context);
    }

    /**
     * Returns the asset path of the image for the screen density: the bucket folder followed by the
     * image path, for example "xhdpi/icons/map.png" for "icons/map.png". When the packaged assets
     * have no such file, the closest bucket that has it is used, higher densities first.
     */
    public static String resolveImageUrlAccordingScreenDensity(Context context, String imagePath) {
        int screenBucket = bucketIndex(context);
        String preferred = FileUtil.concatFileName(BUCKETS[screenBucket], imagePath);
        if (FileUtils.isFileInAssets(context, preferred)) {
            return preferred;
        }
        for (int distance = 1; distance < BUCKETS.length; distance++) {
            int higher = screenBucket + distance;
            if (higher < BUCKETS.length && FileUtils.isFileInAssets(context, FileUtil.concatFileName(BUCKETS[higher], imagePath))) {
                return FileUtil.concatFileName(BUCKETS[higher], imagePath);
            }
            int lower = screenBucket - distance;
            if (lower >= 0 && FileUtils.isFileInAssets(context, FileUtil.concatFileName(BUCKETS[lower], imagePath))) {
                return FileUtil.concatFileName(BUCKETS[lower], imagePath);
            }
        }
        return preferred;
    }

    private static int bucketIndex(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return 0;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 1;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return 2;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 3;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return 4;
        }
        return 5;
    }
}
