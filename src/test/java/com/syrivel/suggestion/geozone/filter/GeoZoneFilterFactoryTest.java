/*
 * Builds the booth-in-area filter with range 10 around point (400, 300) and checks it against
 * anonymous GeoZone points that expose only coordinates and a foreign id.
 */
package com.syrivel.suggestion.geozone.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrivel.suggestion.geozone.repository.GeoZone;

import org.junit.Test;

/**
 * The range filter of the near-me suggestions: lattice points within the range, its edge
 * included, and none of a wall.
 */
public class GeoZoneFilterFactoryTest {

    private final GeoZoneFilter nearBoothA12 = new GeoZoneFilterFactory().newBoothInAreaFilter(10, 400, 300);

    @Test
    public void keepsThePointsOfZonesWithinTheRangeButNoWall() {
        // (406, 308) is exactly 10 away (6² + 8² = 100), so the edge is kept; (407, 308) is √113 ≈
        // 10.6 away and is dropped. At the centre itself, a WALL id is rejected, and so is an
        // empty foreign id.
        assertTrue(nearBoothA12.accept(point("A12", 406, 308)));
        assertFalse(nearBoothA12.accept(point("A14", 407, 308)));
        assertFalse(nearBoothA12.accept(point("WALL3", 400, 300)));
        assertFalse(nearBoothA12.accept(point("", 400, 300)));
    }

    private static GeoZone point(final String foreignId, final float x, final float y) {
        return new GeoZone() {
            @Override
            public float getX() {
                return x;
            }

            @Override
            public float getY() {
                return y;
            }

            @Override
            public String getForeignId() {
                return foreignId;
            }
        };
    }
}
