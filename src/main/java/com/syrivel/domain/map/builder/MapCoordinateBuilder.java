package com.syrivel.domain.map.builder;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;

/**
 * Places booths on the map through the lattice node that carries their foreign ID.
 */
public class MapCoordinateBuilder {

    private FloorplanProvider floorplanProvider;

    public MapCoordinateBuilder(FloorplanProvider floorplanProvider) {
        this.floorplanProvider = floorplanProvider;
    }

    /**
     * @return the position of the booth's lattice node, named after the booth number, or null
     * when the booth's floorplan has no node for it
     */
    public MapPosition createFromBooth(Booth booth) {
        LatticePointNodeProvider lattice = floorplanProvider.getLatticePointProvider(booth.getFloorplanName());
        short pointOID = lattice.getGeozonePointOID(booth.getForeignID());
        if (pointOID < 0) {
            return null;
        }
        return MapPosition.newPosition(lattice.getNodeX(pointOID), lattice.getNodeY(pointOID),
                booth.getFloorplanName(), booth.getNumber(), booth.getForeignID());
    }
}
