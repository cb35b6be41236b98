/*
 * Finds the geo zones around a point on a floor plan. Each lookup first resolves the search range
 * through NearMeRangeResolver. It then asks a lattice point repository, built for the stored
 * context, for every zone within that range of the coordinates.
 */
package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;
import com.syrivel.suggestion.geozone.repository.GeoZoneRepository;
import com.syrivel.suggestion.geozone.repository.latticepoint.LatticePointRepositoryFactory;

public class NearMeGeoZoneRepository
{
    private final Context context;

    public NearMeGeoZoneRepository(final Context context)
    {
        this.context = context;
    }

    public GeoZoneCollection findAllGeoZoneIdsInArea(final float x, final float y, final String floorplanName)
    {
        final NearMeRangeResolver resolver = new NearMeRangeResolver();

        // The range is resolved again on every call, so a changed database value applies from the
        // next lookup.
        final long range = resolver.resolve(context);

        return findAllGeoZoneInCurrentArea(range, x, y, floorplanName);
    }

    private GeoZoneCollection findAllGeoZoneInCurrentArea(final long range, final float xCoordinate, final float yCoordinate, final String currentFloorplanName)
    {
        final GeoZoneRepository repository = new LatticePointRepositoryFactory().newLatticePointRepository(context);

        return repository.findAllInArea(range, xCoordinate, yCoordinate, currentFloorplanName);
    }
}
