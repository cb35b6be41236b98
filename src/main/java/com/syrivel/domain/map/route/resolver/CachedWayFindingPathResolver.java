/*
 * Turns each request into a string key built from its start and destination, looks that key up,
 * and on a miss builds the query through the factory, runs it and stores the returned path under
 * the key. Position starts and booth starts use different prefixes, so the two overloads never
 * share an entry.
 */
package com.syrivel.domain.map.route.resolver;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.query.PathQuery;
import com.syrivel.domain.map.route.query.PathQueryFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each start/destination pair's query once and keeps its result, found or not, for later
 * calls. It is kept over configuration changes, so a rebuilt route reuses the ways already found.
 */
public class CachedWayFindingPathResolver implements WayFindingPathResolver {

    private final PathQueryFactory queryFactory;
    /**
     * Grows by one entry per distinct start/destination key; nothing in this class removes
     * entries.
     */
    private final Map<String, PathCollection> cachedPaths = new HashMap<String, PathCollection>();

    public CachedWayFindingPathResolver(PathQueryFactory queryFactory) {
        this.queryFactory = queryFactory;
    }

    @Override
    public PathCollection resolveWayFinding(MapPosition startPosition, Booth destinationBooth) {
        // A start on floorplan A at (1.5, 2.0) and a booth with foreign ID b7 give
        // position:A:1.5:2.0->booth:b7, so positions that differ only slightly still get separate
        // entries.
        String key = positionKey(startPosition) + "->" + boothKey(destinationBooth);
        PathCollection path = cachedPaths.get(key);
        if (path == null) {
            path = execute(queryFactory.createWayFindingQuery(startPosition, destinationBooth));
            cachedPaths.put(key, path);
        }
        return path;
    }

    @Override
    public PathCollection resolveWayFinding(Booth startBooth, Booth destinationBooth) {
        String key = boothKey(startBooth) + "->" + boothKey(destinationBooth);
        PathCollection path = cachedPaths.get(key);
        if (path == null) {
            path = execute(queryFactory.createWayFindingQuery(startBooth, destinationBooth));
            cachedPaths.put(key, path);
        }
        return path;
    }

    private static PathCollection execute(PathQuery query) {
        return query.execute().getResultPath();
    }

    private static String positionKey(MapPosition position) {
        return "position:" + position.getFloorplanName() + ":" + position.getX() + ":" + position.getY();
    }

    private static String boothKey(Booth booth) {
        return "booth:" + booth.getForeignID();
    }
}
