package com.syrivel.infrastructure.android.view.map.utils;

/**
 * Channels of a packed ARGB color as GL floats from 0 to 1. For example, 0xFF336699 gives red
 * 0.2, green 0.4 and blue 0.6.
 */
public class ColorUtils {

    public static float getRedFloat(int color) {
        return ((color >> 16) & 0xFF) / 255f;
    }

    public static float getGreenFloat(int color) {
        return ((color >> 8) & 0xFF) / 255f;
    }

    public static float getBlueFloat(int color) {
        return (color & 0xFF) / 255f;
    }
}
