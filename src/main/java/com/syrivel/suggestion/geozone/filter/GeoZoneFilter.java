/*
 * Defines a predicate over GeoZone that narrows a GeoZoneCollection; NULL is a shared filter that
 * accepts every zone.
 */
package com.syrivel.suggestion.geozone.filter;

import com.syrivel.suggestion.geozone.repository.GeoZone;

public interface GeoZoneFilter {

   GeoZoneFilter NULL = new GeoZoneFilter() {
      
      @Override
      public boolean accept(GeoZone geoZone) {
         return true;
      }
   };

   boolean accept(GeoZone geoZone);
}
