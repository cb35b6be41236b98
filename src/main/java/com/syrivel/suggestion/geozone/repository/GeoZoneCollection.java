/*
 * Represents a set of geo zones that can be narrowed by a GeoZoneFilter and read back as foreign
 * ids. EMPTY stands for no zones: it returns itself from filter and an empty id array from
 * getForeignIds, and the cached repository returns it when loading fails.
 */
package com.syrivel.suggestion.geozone.repository;

import com.syrivel.common.util.StringArrayUtil;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilter;

public interface GeoZoneCollection {
   GeoZoneCollection EMPTY = new GeoZoneCollection() {
      @Override
      public GeoZoneCollection filter(GeoZoneFilter filter) {
         return this;
      }

      @Override
      public String[] getForeignIds() {
         return StringArrayUtil.EMPTY_STRING_ARRAY;
      }
   };

   GeoZoneCollection filter(GeoZoneFilter filter);

   String[] getForeignIds();
}
