/*
 * Lets factories in other packages wrap a repository in CachedGeoZoneRepository, whose constructor
 * is only visible inside this package.
 */
package com.syrivel.suggestion.geozone.repository;

import android.content.Context;

public abstract class AbstractRepositoryFactory {

   protected GeoZoneRepository newCachedRepository(GeoZoneRepository decoratedRepository, Context context) {
      return new CachedGeoZoneRepository(decoratedRepository, context);
   }
}
