/*
 * Rejects a geo zone whose foreign id fails StringUtil.isNotNullAndNotEmpty or starts with "WALL",
 * and lets every other zone pass.
 */
package com.syrivel.suggestion.geozone.filter;

import com.syrivel.common.util.StringUtil;
import com.syrivel.suggestion.geozone.repository.GeoZone;

class ExcludeWallFilter implements GeoZoneFilter {
   @Override
   public boolean accept(GeoZone geoZone) {
      String foreignId = geoZone.getForeignId();
      return StringUtil.isNotNullAndNotEmpty(foreignId) && !foreignId.startsWith("WALL");
   }
}
