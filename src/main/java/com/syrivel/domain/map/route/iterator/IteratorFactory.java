package com.syrivel.domain.map.route.iterator;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.resolver.BoothResolver;

import java.util.List;

/**
 * Creates the iterators that give the order in which booths are visited.
 */
public class IteratorFactory {

    /**
     * Visits the booths from the start position: first the booth the resolver picks from it,
     * then each time the one it picks from the booth before.
     */
    public SerializableIterator<VisitableBooth> createBoothIterator(List<VisitableBooth> booths, MapPosition startPosition,
                                                                    BoothResolver boothResolver, FloorplanProvider floorplanProvider) {
        return new ClosestBoothIterator(booths, startPosition, null, boothResolver, new MapCoordinateBuilder(floorplanProvider));
    }

    /**
     * Visits the start booth first, then each time the booth the resolver picks from the booth
     * before.
     */
    public SerializableIterator<VisitableBooth> createBoothIterator(List<VisitableBooth> booths, VisitableBooth startBooth,
                                                                    BoothResolver boothResolver, FloorplanProvider floorplanProvider) {
        MapCoordinateBuilder coordinateBuilder = new MapCoordinateBuilder(floorplanProvider);
        MapPosition startPosition = coordinateBuilder.createFromBooth(startBooth);
        if (startPosition == null) {
            startPosition = MapPosition.newPosition(0, 0, startBooth.getFloorplanName());
        }
        return new ClosestBoothIterator(booths, startPosition, startBooth, boothResolver, coordinateBuilder);
    }
}
