package com.syrivel.domain.map.route.astar;

/**
 * Graph seen by AStarResolver. Nodes are identified by short OIDs.
 */
public interface AStarNodeProvider {

    /**
     * Cost of the step from startOID to its neighbour endOID.
     */
    float getNodeCost(Short startOID, Short endOID);

    /**
     * Estimated cost from startOID to endOID.
     */
    float getHeuristicCost(Short startOID, Short endOID);

    short[] getNeighborNodesOID(Short nodeOID);

    float getNodeX(Short nodeOID);

    float getNodeY(Short nodeOID);
}
