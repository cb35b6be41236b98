package com.syrivel.domain.map.route.astar;

import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

/**
 * Geometry used by the path search; the distance is the one GeometryUtils computes for the view.
 */
public class AStarUtil {

    private AStarUtil() {
    }

    /**
     * Straight-line distance between (x1, y1) and (x2, y2).
     */
    public static float resolveDistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        return GeometryUtils.resolveDistanceBetweenPoints(x1, y1, x2, y2);
    }
}
