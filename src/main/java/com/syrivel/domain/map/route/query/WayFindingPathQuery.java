package com.syrivel.domain.map.route.query;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.PathQueryResult;
import com.syrivel.domain.map.route.astar.AStarResolver;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Looks for a way between two positions over the floorplan lattices, one A* search per floorplan.
 * <p>
 * Each position is snapped to its lattice node: the node at exactly its coordinates, else the
 * closest node. Floorplans are linked by warps: a geozone ID carried by lattice nodes of both
 * floorplans, such as a stair or a lift. When the positions are on different floorplans, the
 * chain with the fewest floorplans is used, and on each floorplan the warps are tried nearest
 * first.
 */
class WayFindingPathQuery implements PathQuery {

    private final FloorplanProvider floorplanProvider;
    private final MapPosition start;
    private final MapPosition destination;

    /**
     * Lattices and geozone IDs read during this query, by floorplan name.
     */
    private final Map<String, LatticePointNodeProvider> lattices = new HashMap<String, LatticePointNodeProvider>();
    private final Map<String, Set<String>> geozoneIDs = new HashMap<String, Set<String>>();

    WayFindingPathQuery(FloorplanProvider floorplanProvider, MapPosition start, MapPosition destination) {
        this.floorplanProvider = floorplanProvider;
        this.start = start;
        this.destination = destination;
    }

    @Override
    public PathQueryResult execute() {
        PathCollection resultPath = null;
        if (start != null && destination != null && start.isReachableFrom(destination)) {
            List<String> floorplanChain = resolveFloorplanChain(start.getFloorplanName(), destination.getFloorplanName());
            if (floorplanChain != null) {
                resultPath = resolvePath(floorplanChain);
            }
        }
        return new PathQueryResult(resultPath);
    }

    /**
     * Builds one path per floorplan of the chain; returns null as soon as one floorplan has no
     * way.
     */
    private PathCollection resolvePath(List<String> floorplanChain) {
        PathCollection resultPath = new PathCollection();
        final int lastIndex = floorplanChain.size() - 1;
        // Where the way enters the current floorplan: the start, then the warp taken.
        PointF entryPoint = new PointF(start.getX(), start.getY());

        for (int i = 0; i <= lastIndex; i++) {
            String floorplanName = floorplanChain.get(i);
            LatticePointNodeProvider lattice = getLattice(floorplanName);
            short entryOID = snapToLattice(lattice, entryPoint.x, entryPoint.y);
            if (entryOID < 0) {
                return null;
            }

            FloorplanPath.WayFindingPathPointType startType = i == 0 ?
                    FloorplanPath.WayFindingPathPointType.START : FloorplanPath.WayFindingPathPointType.WARP_PREVIEW;
            FloorplanPath path;
            if (i == lastIndex) {
                short exitOID = snapToLattice(lattice, destination.getX(), destination.getY());
                List<Short> nodes = exitOID < 0 ? null : resolveNodes(lattice, entryOID, exitOID);
                if (nodes == null) {
                    return null;
                }
                path = buildPath(floorplanName, lattice, nodes, i == 0, true, startType, FloorplanPath.WayFindingPathPointType.END);
            } else {
                String nextFloorplanName = floorplanChain.get(i + 1);
                LatticePointNodeProvider nextLattice = getLattice(nextFloorplanName);
                path = null;
                for (String warpID : sortWarps(floorplanName, nextFloorplanName, lattice, nextLattice, entryPoint)) {
                    List<Short> nodes = resolveNodes(lattice, entryOID, lattice.getGeozonePointOID(warpID));
                    if (nodes != null) {
                        path = buildPath(floorplanName, lattice, nodes, i == 0, false, startType, FloorplanPath.WayFindingPathPointType.WARP_NEXT);
                        short nextEntryOID = nextLattice.getGeozonePointOID(warpID);
                        entryPoint = new PointF(nextLattice.getNodeX(nextEntryOID), nextLattice.getNodeY(nextEntryOID));
                        break;
                    }
                }
                if (path == null) {
                    return null;
                }
            }
            resultPath.insert(path);
        }
        return resultPath;
    }

    /**
     * @return the nodes from entryOID to exitOID, both included, or null when there is no way
     */
    private List<Short> resolveNodes(LatticePointNodeProvider lattice, short entryOID, short exitOID) {
        if (entryOID == exitOID) {
            List<Short> singleNode = new ArrayList<Short>();
            singleNode.add(entryOID);
            return singleNode;
        }
        return new AStarResolver(lattice, entryOID, exitOID).resolvePath();
    }

    /**
     * Turns lattice nodes into points. On the first floorplan the exact start position is put
     * before the first node, and on the last one the exact destination after the last node, when
     * they differ from the node.
     */
    private FloorplanPath buildPath(String floorplanName, LatticePointNodeProvider lattice, List<Short> nodes,
                                    boolean isFirstFloorplan, boolean isLastFloorplan,
                                    FloorplanPath.WayFindingPathPointType startType,
                                    FloorplanPath.WayFindingPathPointType endType) {
        LinkedList<PointF> points = new LinkedList<PointF>();
        for (Short node : nodes) {
            points.add(new PointF(lattice.getNodeX(node), lattice.getNodeY(node)));
        }
        if (isFirstFloorplan && !sameCoordinates(points.getFirst(), start.getX(), start.getY())) {
            points.addFirst(new PointF(start.getX(), start.getY()));
        }
        if (isLastFloorplan && !sameCoordinates(points.getLast(), destination.getX(), destination.getY())) {
            points.addLast(new PointF(destination.getX(), destination.getY()));
        }
        return new FloorplanPath(floorplanName, points.toArray(new PointF[points.size()]), startType, endType);
    }

    private static boolean sameCoordinates(PointF point, float x, float y) {
        return point.x == x && point.y == y;
    }

    /**
     * The node at exactly (x, y), else the closest node; -1 for an empty lattice.
     */
    private static short snapToLattice(LatticePointNodeProvider lattice, float x, float y) {
        short pointOID = lattice.getPointOID(x, y);
        if (pointOID < 0) {
            pointOID = lattice.getClosestPointOID(x, y);
        }
        return pointOID;
    }

    /**
     * The warps between two floorplans, ordered by the distance from the entry point to the warp
     * on this floorplan, plus, on the last hop, from the warp to the destination.
     */
    private List<String> sortWarps(String floorplanName, String nextFloorplanName, final LatticePointNodeProvider lattice,
                                   final LatticePointNodeProvider nextLattice, final PointF entryPoint) {
        List<String> warps = new ArrayList<String>(getGeozoneIDs(floorplanName));
        warps.retainAll(getGeozoneIDs(nextFloorplanName));
        final boolean nextIsDestination = nextFloorplanName.equals(destination.getFloorplanName());

        final Map<String, Float> distances = new HashMap<String, Float>();
        for (String warpID : warps) {
            short warpOID = lattice.getGeozonePointOID(warpID);
            float distance = AStarUtil.resolveDistanceBetweenPoints(entryPoint.x, entryPoint.y, lattice.getNodeX(warpOID), lattice.getNodeY(warpOID));
            if (nextIsDestination) {
                short nextWarpOID = nextLattice.getGeozonePointOID(warpID);
                distance += AStarUtil.resolveDistanceBetweenPoints(nextLattice.getNodeX(nextWarpOID), nextLattice.getNodeY(nextWarpOID), destination.getX(), destination.getY());
            }
            distances.put(warpID, distance);
        }

        Collections.sort(warps, new Comparator<String>() {
            @Override
            public int compare(String warp1, String warp2) {
                return Float.compare(distances.get(warp1), distances.get(warp2));
            }
        });
        return warps;
    }

    /**
     * Breadth-first search over the floorplans linked by warps.
     *
     * @return the floorplans from the start one to the destination one, or null when they are not
     * linked
     */
    private List<String> resolveFloorplanChain(String startFloorplan, String destinationFloorplan) {
        if (startFloorplan.equals(destinationFloorplan)) {
            return Collections.singletonList(startFloorplan);
        }

        String[] floorplanNames = floorplanProvider.getFloorplanNames();
        if (floorplanNames == null) {
            return null;
        }

        Map<String, String> previousFloorplan = new HashMap<String, String>();
        LinkedList<String> toVisit = new LinkedList<String>();
        toVisit.add(startFloorplan);
        previousFloorplan.put(startFloorplan, null);

        while (!toVisit.isEmpty() && !previousFloorplan.containsKey(destinationFloorplan)) {
            String floorplan = toVisit.removeFirst();
            for (String candidate : floorplanNames) {
                if (candidate != null && !previousFloorplan.containsKey(candidate)
                        && !Collections.disjoint(getGeozoneIDs(floorplan), getGeozoneIDs(candidate))) {
                    previousFloorplan.put(candidate, floorplan);
                    toVisit.add(candidate);
                }
            }
        }

        if (!previousFloorplan.containsKey(destinationFloorplan)) {
            return null;
        }

        LinkedList<String> chain = new LinkedList<String>();
        for (String floorplan = destinationFloorplan; floorplan != null; floorplan = previousFloorplan.get(floorplan)) {
            chain.addFirst(floorplan);
        }
        return chain;
    }

    private LatticePointNodeProvider getLattice(String floorplanName) {
        LatticePointNodeProvider lattice = lattices.get(floorplanName);
        if (lattice == null) {
            lattice = floorplanProvider.getLatticePointProvider(floorplanName);
            lattices.put(floorplanName, lattice);
        }
        return lattice;
    }

    /**
     * The non-empty geozone IDs carried by the nodes of a floorplan's lattice.
     */
    private Set<String> getGeozoneIDs(String floorplanName) {
        Set<String> ids = geozoneIDs.get(floorplanName);
        if (ids == null) {
            ids = new HashSet<String>();
            LatticePointNodeProvider lattice = getLattice(floorplanName);
            // OIDs past the last node read as INVALID_VALUE.
            for (short oid = 0; oid >= 0 && lattice.getNodeX(oid) != LatticePointNodeProvider.INVALID_VALUE; oid++) {
                String id = lattice.getBoothID(oid);
                if (id != null && !id.equals(LatticePointNodeProvider.BOOTH_ID_NO_BOOTH)) {
                    ids.add(id);
                }
            }
            geozoneIDs.put(floorplanName, ids);
        }
        return ids;
    }
}
