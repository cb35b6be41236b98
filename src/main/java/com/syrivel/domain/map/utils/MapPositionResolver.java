/*
 * Turns booth and geozone foreign IDs into map positions on their floorplan's lattice, and turns a
 * map position back into the booth ID of its nearest lattice point. The only state is the Android
 * context; every method builds fresh data and floorplan providers from it, so nothing is cached
 * between calls. Lookups that find no booth or geozone, or no lattice point for the ID, yield
 * MapPosition.newNullPosition() instead of null. A geozone whose display name equals the localized
 * "my position" label is resolved from the stored user position instead of the lattice.
 */
package com.syrivel.domain.map.utils;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.provider.IBoothDataProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;

public class MapPositionResolver implements PositionResolver {

    private Context context;

    public MapPositionResolver(Context context) {
        this.context = context;
    }

    @Override
    public MapPosition newPositionFromBooth(String boothForeignID) {
        // A new provider is built on each call, so booth data is read afresh every time.
        IBoothDataProvider boothProvider = new BoothDataProvider(context);
        Booth booth = boothProvider.getBoothByForeignID(boothForeignID);
        MapPosition position;
        // An unknown booth ID gives a null position object, so callers get no null reference here.
        if (booth == null) {
            position = MapPosition.newNullPosition();
        } else {
            FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
            LatticePointNodeProvider latticePointProvider = floorplanProvider.getLatticePointProvider(booth.getFloorplanName());
            // The point is looked up by the booth's own foreign ID in the lattice of the booth's
            // floorplan; a negative OID means no point and is handled in selectPosition.
            short boothPointOID = latticePointProvider.getGeozonePointOID(boothForeignID);
            position = selectPosition(boothPointOID, latticePointProvider, booth.getFloorplanName(), context.getString(R.string.booth, boothForeignID), boothForeignID);
        }
        return position;
    }


    /**
     * Negative OIDs give a null position; otherwise the lattice node's X and Y are used, e.g. OID
     * 7 yields getNodeX(7), getNodeY(7) on the given floorplan.
     */
    private MapPosition selectPosition(short pointOID, LatticePointNodeProvider latticePointProvider, String floorplan, String boothName, String foreignIDName) {
        return pointOID < 0 ? MapPosition.newNullPosition() : MapPosition.newPosition(
                latticePointProvider.getNodeX(pointOID), latticePointProvider.getNodeY(pointOID), floorplan, boothName, foreignIDName
        );
    }

    @Override
    public float distanceFromClosestLatticePoint(MapPosition position) {
        FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        LatticePointNodeProvider latticePointProvider = floorplanProvider.getLatticePointProvider(position.getFloorplanName());
        // The distance is measured only against lattice points of the position's own floorplan.
        return latticePointProvider.getClosestPointOIDDistance(position.getX(), position.getY());
    }

    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID) {
        // The default display name is the same booth string resource used for booths, filled with
        // the geozone ID.
        return newPositionFromGeozone(geozoneForeignID, context.getString(R.string.booth, geozoneForeignID));
    }

    @Override
    public MapPosition newPositionFromGeozone(String geozoneForeignID, String geozoneName) {
		MapPosition position;
		// A null name skips this check; a name equal to the "my position" label ignores the
		// foreign ID and loads the saved position.
		if (geozoneName != null && geozoneName.equals(context.getString(R.string.map_wayfinding_my_position_button))) {
			position = MapPositionPersistentStorage.loadAsMapPosition(context);
		} else {
			Geozone geozone = GeozoneDataProvider.getGeozoneByForeignID(context, geozoneForeignID);
			if (geozone == null) {
				position = MapPosition.newNullPosition();
			} else {
				FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
				LatticePointNodeProvider latticePointProvider = floorplanProvider.getLatticePointProvider(geozone.getFloorplanName());
				short boothPointOID = latticePointProvider.getGeozonePointOID(geozoneForeignID);
				// The resulting position carries the geozone's stored foreign ID rather than the
				// argument string.
				position = selectPosition(boothPointOID, latticePointProvider, geozone.getFloorplanName(), geozoneName, geozone.getForeignID());
			}
		}

        return position;
    }

    @Override
    public String boothForeignIDFromLocation(MapPosition position) {
        FloorplanProvider floorplanProvider = new AndroidFloorplanProvider(context);
        LatticePointNodeProvider latticePointProvider = floorplanProvider.getLatticePointProvider(position.getFloorplanName());
        // The position is snapped to its nearest lattice point, and the booth ID attached to that
        // point is returned.
        short oid = latticePointProvider.getClosestPointOID(position.getX(), position.getY());
        return latticePointProvider.getBoothID(oid);
    }
}
