package com.syrivel.infrastructure.android.view.map.utils;

/**
 * How a compiled floorplan shape gets its color: from one of the shared booth colors, or from its
 * own value (CUSTOM). Stored as one byte per shape in the compiled floorplan file.
 */
public enum ColorType {

    NORMAL_BOOTH((byte) 0),
    EMPTY_BOOTH((byte) 1),
    FEATURED_BOOTH((byte) 2),
    CUSTOM((byte) 3);

    private final byte value;

    ColorType(byte value) {
        this.value = value;
    }

    public byte toByte() {
        return value;
    }
}
