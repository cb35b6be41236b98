/*
 * Builds the filter for zones near a point: it drops wall zones and keeps those within range of
 * (x, y).
 */
package com.syrivel.suggestion.geozone.filter;

public class GeoZoneFilterFactory {
   public GeoZoneFilter newBoothInAreaFilter(long range, float x, float y) {
      return new AndFilter(new ExcludeWallFilter()).and(new ProximityFilter(range, x, y));
   }
}
