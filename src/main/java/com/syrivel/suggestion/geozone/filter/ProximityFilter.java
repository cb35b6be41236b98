/*
 * Accepts a geo zone whose planar distance from a fixed point is at most a range, comparing
 * squared values so no square root is needed.
 */
package com.syrivel.suggestion.geozone.filter;

import com.syrivel.suggestion.geozone.repository.GeoZone;

class ProximityFilter implements GeoZoneFilter {
   // squared range, compared against squared distance
   private final double range;
   private final float x;
   private final float y;
   
   ProximityFilter(long range, float x, float y){
      this.range = Math.pow(range,2);
      this.x = x;
      this.y = y;
   }
   
   @Override
   public boolean accept(GeoZone geoZone) {
      // With range 10 and point (0, 0), a zone at (6, 8) gives 36 + 64 = 100, which equals the
      // squared range and is accepted.
      double distance = Math.pow(x - geoZone.getX(), 2) +  Math.pow(y - geoZone.getY(), 2);
      return distance <= range;
   }

}
