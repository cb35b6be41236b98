package com.syrivel.atouch.domain.resource;

/**
 * Orientation of a screen or of the screen an image is made for.
 */
public enum DisplayOrientation {
    LANDSCAPE,
    PORTRAIT;

    /**
     * "landscape" in any letter case gives LANDSCAPE; anything else, null included, gives
     * PORTRAIT.
     */
    public static DisplayOrientation parse(String value) {
        if (value != null && LANDSCAPE.name().equalsIgnoreCase(value.trim())) {
            return LANDSCAPE;
        }
        return PORTRAIT;
    }
}
