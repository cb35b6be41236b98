/*
 * Caches each floorplan's geo zones after the first load from the wrapped repository, and on
 * request filters them to booths in an area. A failed load returns the empty collection without
 * touching the cache, so the next call tries the wrapped repository again.
 */
package com.syrivel.suggestion.geozone.repository;

import android.content.Context;

import com.syrivel.suggestion.geozone.CannotRetreiveGeoZonesException;
import com.syrivel.suggestion.geozone.filter.GeoZoneFilterFactory;
import com.syrivel.suggestion.map.MapConverter;

import java.util.HashMap;

class CachedGeoZoneRepository implements GeoZoneRepository {
   private final GeoZoneRepository decoratedRepository;
   /**
    * Keyed by floorplan foreign id; entries are never evicted, so loaded zones stay for the life
    * of this instance.
    */
   private final HashMap<String, GeoZoneCollection> cache = new HashMap<String, GeoZoneCollection>();
   private final Context context;

   CachedGeoZoneRepository(GeoZoneRepository decoratedRepository, Context context) {
      this.decoratedRepository = decoratedRepository;
      this.context = context;
   }

   public GeoZoneCollection findAll(String floorplanForeignId) {
      GeoZoneCollection geoZones;
      try {
         geoZones = this.cache.get(floorplanForeignId);
         if (geoZones == null) {
            geoZones = this.decoratedRepository.findAll(floorplanForeignId);
            this.cache.put(floorplanForeignId, geoZones);
         }
      } catch (CannotRetreiveGeoZonesException e) {
         geoZones = GeoZoneCollection.EMPTY;
      }
      return geoZones;
   }

   public GeoZoneCollection findAllInArea(long range, float x, float y, String floorplantName) {
      // Runs before the zones are loaded; its return value is not used here.
      new MapConverter(this.context).resolvePListToDatabaseConversionRatio(floorplantName);
      GeoZoneCollection geoZones = findAll(floorplantName);
      // Narrows the cached zones with the combined wall-exclusion and proximity filter built for
      // this range and point.
      return geoZones.filter(new GeoZoneFilterFactory().newBoothInAreaFilter(range, x, y));
   }
}
