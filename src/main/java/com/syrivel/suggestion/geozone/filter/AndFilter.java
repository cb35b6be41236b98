/*
 * Lets a geo zone pass only when two filters both accept it. The one-argument constructor pairs a
 * filter with the NULL filter, which accepts everything, and and() builds a new pair from filter1
 * and the given filter.
 */
package com.syrivel.suggestion.geozone.filter;

import com.syrivel.suggestion.geozone.repository.GeoZone;

class AndFilter implements GeoZoneFilter{
   private final GeoZoneFilter filter1;
   private final GeoZoneFilter filter2;

   AndFilter(GeoZoneFilter filter1){
      this.filter1 = filter1;
      this.filter2 = NULL;
   }
   
   private AndFilter(GeoZoneFilter filter1, GeoZoneFilter filter2){
      this.filter1 = filter1;
      this.filter2 = filter2;
   }

   @Override
   public boolean accept(GeoZone geoZone) {
      // && short-circuits, so filter2 is never asked about a zone that filter1 rejects.
      return filter1.accept(geoZone) && filter2.accept(geoZone);
   }

   public GeoZoneFilter and(GeoZoneFilter filter) {
      return new AndFilter(filter1, filter);
   }
}
