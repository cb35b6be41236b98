package com.syrivel.domain.map.service;

import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.query.PathQuery;
import com.syrivel.domain.map.utils.IBundle;

/**
 * Services of the map screen, shared by its presenters and components.
 */
public interface MapUIService {

    MapDataProviderFactory getProviderFactory();

    FloorplanProvider getFloorplanProvider();

    /**
     * Storage that outlives the screen.
     */
    IBundle getPersistentStorage();

    /**
     * Key under which the load bundle holds the floorplan to show by default.
     */
    String getDefaultFloorplanBundleKey();

    boolean floorplanExist(String floorPlanID);

    MapCoordinateBuilder createCoordinateBuilder();

    boolean availableMetaPointIsEmpty();

    PathQuery createNewWayFindingQuery(MapPosition startPos, MapPosition endPos);

    MapPosition resolveBoothPosition(String boothId);

    MapPosition resolveGeozonePosition(String geozoneID);

    MapPosition resolveGeozonePosition(String geozoneID, String name);
}
