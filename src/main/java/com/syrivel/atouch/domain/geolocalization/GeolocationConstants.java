package com.syrivel.atouch.domain.geolocalization;

/**
 * Constants shared by the code that stores and shows the user's position.
 */
public final class GeolocationConstants {

    /**
     * Where the stored position came from. It is stored by ordinal, so NONE must stay first: an
     * absent preference reads as 0.
     */
    public enum PositionType {
        NONE,
        I_AM_HERE,
        LAST_KNOWN,
        GEOLOCATED;

        /**
         * An ordinal outside the enum reads as NONE.
         */
        public static PositionType fromInt(int ordinal) {
            PositionType[] types = values();
            return ordinal >= 0 && ordinal < types.length ? types[ordinal] : NONE;
        }
    }

    private GeolocationConstants() {
    }
}
