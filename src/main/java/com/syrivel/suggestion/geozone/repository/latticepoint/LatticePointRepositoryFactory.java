/*
 * Builds a lattice-point repository rooted at the release path that FileUtils.getReleaseRootPath
 * gives for the context, and wraps it in the shared cache so repeated lookups of a floorplan reuse
 * points already loaded.
 */
package com.syrivel.suggestion.geozone.repository.latticepoint;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.suggestion.geozone.repository.AbstractRepositoryFactory;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;

public class LatticePointRepositoryFactory extends AbstractRepositoryFactory{
   public GeoZoneRepository newLatticePointRepository(Context context) {
      LatticePointRepository repository = new LatticePointRepository(context, FileUtils.getReleaseRootPath(context));
      // Uses the inherited helper because the cache class cannot be constructed from this package.
      return this.newCachedRepository(repository, context);
   }
}
