/*
 * Builds a Route through a list of booths. It starts at the booth the closest-booth resolver picks
 * for a map position and orders the rest with an iterator seeded from that booth. The iterator and
 * booth list feed a way-finding location provider, which is wrapped in a cursor. When a path from
 * the raw position to the start booth exists, a cursor of those locations is passed to a
 * two-cursor delegator ahead of the booth cursor.
 */
package com.syrivel.domain.map.navigation.builder;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.WayFindingLocationCreator;
import com.syrivel.domain.map.navigation.cursor.NavigationCursorFactory;
import com.syrivel.domain.map.navigation.provider.VisitableLocationProvider;
import com.syrivel.domain.map.navigation.provider.WayFindingQueryLocationProvider;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.navigation.visitable.VisitableLocationFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.factory.BoothResolverFactory;
import com.syrivel.domain.map.route.iterator.IteratorFactory;
import com.syrivel.domain.map.route.iterator.SerializableIterator;
import com.syrivel.domain.map.route.resolver.BoothResolver;
import com.syrivel.domain.map.route.resolver.WayFindingPathResolver;
import com.syrivel.domain.map.service.MapUIService;

import java.util.ArrayList;
import java.util.List;

/**
 * RouteBuilder that builds the path in order of nearest neighbour 
 * rather than the order in which the tours are stored.
 */
public class ClosestRouteBuilder implements RouteBuilder {

	/**
	 * Index given to the leg from the user's position; WayFindingQueryLocationProvider also starts
	 * its counter here, so booth legs number on from it.
	 */
	public static final int USER_LOCATION_BOOTH_INDEX = 1;
	private MapUIService mapService;
	public IteratorFactory iteratorFactory;
	private NavigationCursorFactory cursorFactory;
	private WayFindingPathResolver wayFindingQueryProvider;
	private VisitableLocationFactory visitableLocationFactory;

	public ClosestRouteBuilder(MapUIService mapService,
			IteratorFactory iteratorFactory,
			NavigationCursorFactory cursorFactory,
			WayFindingPathResolver wayFindingQueryProvider,
			VisitableLocationFactory visitableLocationFactory) {

		this.mapService = mapService;
		this.iteratorFactory = iteratorFactory;
		this.cursorFactory = cursorFactory;
		this.wayFindingQueryProvider = wayFindingQueryProvider;
		this.visitableLocationFactory = visitableLocationFactory;
	}

	/**
	 * Uses only the first element of an iterator seeded at the raw position, which is the booth
	 * the closest-booth resolver picks for that position.
	 */
	private VisitableBooth resolveStartBooth(MapPosition position, List<VisitableBooth> visitableBooths, BoothResolver closestBoothResolver) {

		SerializableIterator<VisitableBooth> boothIterator = iteratorFactory.createBoothIterator(visitableBooths, position, closestBoothResolver, mapService.getFloorplanProvider());
		return boothIterator.next();
	}

	public Route buildRoute(List<VisitableBooth> visitableBooths,
			MapPosition startPosition, boolean userStartPositionIsAVisitableBooth) {

		BoothResolverFactory boothResolverFactory = new BoothResolverFactory();
		BoothResolver closestBoothResolver = boothResolverFactory.createClosestBoothResolver(mapService.getFloorplanProvider());
		VisitableBooth startBooth = resolveStartBooth(startPosition, visitableBooths, closestBoothResolver);
		// A second iterator, seeded with the start booth, orders the rest of the route; the same
		// instance is shared by the provider and the Route.
		SerializableIterator<VisitableBooth> boothIterator = iteratorFactory.createBoothIterator(visitableBooths, startBooth, closestBoothResolver, mapService.getFloorplanProvider());
		// Copies the list so adding the start booth does not change the caller's list.
		List<VisitableBooth> booths = new ArrayList<VisitableBooth>(visitableBooths);

		// The start booth is appended only when no booth with its foreign ID is already listed, so
		// it is never counted twice.
		if(!routeContainBooth(startBooth.getForeignID(), booths))
			booths.add(startBooth); 

		VisitableLocationProvider provider = new WayFindingQueryLocationProvider(booths, boothIterator, wayFindingQueryProvider, visitableLocationFactory, mapService.createCoordinateBuilder(), userStartPositionIsAVisitableBooth);		
		LocationCursor navigationPathCursor = cursorFactory.newVisitableLocationCursor(provider);
		navigationPathCursor = decorateCursorWithStartPosition(startPosition, startBooth, navigationPathCursor, cursorFactory);

		return new Route(booths, boothIterator, navigationPathCursor);
	}

	private LocationCursor decorateCursorWithStartPosition(final MapPosition startPosition, final VisitableBooth startBooth,
			LocationCursor navigationPathCursor, NavigationCursorFactory cursorFactory) {
		// An empty collection means no path from the position to the booth, and the cursor is then
		// returned unchanged.
		PathCollection pathCollection = wayFindingQueryProvider.resolveWayFinding(startPosition, startBooth);
		if (!pathCollection.isEmpty()) {
			WayFindingLocationCreator creator = new WayFindingLocationCreator(startPosition.getFloorplanName(),
					new WayFindingLocationCreator.WayFindingLocationCreatorStrategy() {
						@Override
						public void addStartLocationToList(List<VisitableLocation> resultLocations, List<FloorplanPath> allPathsIntoFloorplan) {
							// Only the first path into the floorplan is used for the start
							// location.
							VisitableLocation locationToAdd = visitableLocationFactory.createStartLocation(startPosition, startBooth, allPathsIntoFloorplan.get(0));
							resultLocations.add(locationToAdd);
						}
						@Override
						public void addWarpLocationToList(List<VisitableLocation> resultLocations, List<FloorplanPath> allPathsIntoFloorplan) {
							// This warp location has no source booth (null) and takes
							// USER_LOCATION_BOOTH_INDEX as its index, marking the leg from the
							// user's position.
							VisitableLocation locationToAdd = visitableLocationFactory.createFloorplanWarpLocation(allPathsIntoFloorplan, null, startBooth, USER_LOCATION_BOOTH_INDEX);
							resultLocations.add(locationToAdd);
						}
					});
			LocationCursor currentLocationCursor = cursorFactory.newListCursor(creator.createWayFindingLocation(pathCollection));
			// The delegator receives the start-position cursor first and the booth route cursor
			// second.
			navigationPathCursor = cursorFactory.newTwoCursorsDelegator(currentLocationCursor, navigationPathCursor);
		}
		return navigationPathCursor;
	}

	/**
	 * Linear scan that stops at the first booth whose foreign ID equals foreignId; an empty list
	 * gives false.
	 */
	public boolean routeContainBooth(String foreignId, List<VisitableBooth> routesBooths){
		boolean contain = false;
		int i=0;
		VisitableBooth visitableBooth;

		while ((i < routesBooths.size()) && !contain) {
			visitableBooth = routesBooths.get(i);
			contain = visitableBooth.getForeignID().equals(foreignId);

			i++;
		}
		return contain;
	}
}
