/*
 * Produces the route's locations one leg at a time. Each pull takes the next booth from the
 * iterator, asks the resolver for paths from the current booth to it, and turns the result into
 * locations. Unreachable booths yield path-not-found locations tied to the last valid location,
 * and pulling continues until a reachable leg is found or the iterator runs out. currentIndex
 * counts legs pulled and is passed on as the index of the created locations.
 */
package com.syrivel.domain.map.navigation.provider;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.builder.MapCoordinateBuilder;
import com.syrivel.domain.map.navigation.WayFindingLocationCreator;
import com.syrivel.domain.map.navigation.builder.ClosestRouteBuilder;
import com.syrivel.domain.map.navigation.visitable.VisitableLocation;
import com.syrivel.domain.map.navigation.visitable.VisitableLocationFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.resolver.WayFindingPathResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Creates the path to the next tour as requested.
 * If the destination is unreachable, a path-not-found location is created instead.
 */
public class WayFindingQueryLocationProvider implements VisitableLocationProvider {
	/**
	 * Starts at USER_LOCATION_BOOTH_INDEX so the first pull can be recognised as the first leg.
	 */
	private int currentIndex = ClosestRouteBuilder.USER_LOCATION_BOOTH_INDEX;
	private List<VisitableBooth> notOrderedBoothList;
	private Iterator<VisitableBooth> visitableBoothsIterator;
	private WayFindingPathResolver wayFindingPathResolver;
	private VisitableLocationFactory visitableLocationFactory;
	private MapCoordinateBuilder mapCoordinateBuilder;
	private boolean userStartPositionIsAVisitableBooth;
	private VisitableLocation lastValidLocation;
	private VisitableBooth currentBooth;
	private VisitableBooth nextBooth;

	public WayFindingQueryLocationProvider(List<VisitableBooth> notOrderedBoothList, 
			final Iterator<VisitableBooth> visitableBoothsIterator,
			WayFindingPathResolver wayFindingPathResolver,
			VisitableLocationFactory visitableLocationFactory,
			MapCoordinateBuilder mapCoordinateBuilder,
			boolean userStartPositionIsAVisitableBooth) {

		this.notOrderedBoothList = notOrderedBoothList;
		this.visitableBoothsIterator = visitableBoothsIterator;
		this.wayFindingPathResolver = wayFindingPathResolver;
		this.visitableLocationFactory = visitableLocationFactory;
		this.mapCoordinateBuilder = mapCoordinateBuilder;
		this.userStartPositionIsAVisitableBooth = userStartPositionIsAVisitableBooth;
		lastValidLocation = this.visitableLocationFactory.createNullLocation();
		// The constructor calls next() once, so the iterator's first booth becomes the starting
		// point rather than a destination.
		this.currentBooth = visitableBoothsIterator.next();
	}

	public Iterable<VisitableLocation> pullNextLocation() {
		List<VisitableLocation> resultLocations;

		// An exhausted iterator yields an empty list, which adds nothing to the cursor's buffer.
		if (visitableBoothsIterator.hasNext()) {
			resultLocations = new ArrayList<VisitableLocation>();
			PathCollection wayFindingResult;
			boolean isFirst = this.currentIndex == ClosestRouteBuilder.USER_LOCATION_BOOTH_INDEX;

			do {
				nextBooth = visitableBoothsIterator.next();
				wayFindingResult = wayFindingPathResolver.resolveWayFinding(currentBooth, nextBooth);
				if(wayFindingResult.isEmpty()) {
					resultLocations.addAll(createWayFindingNotFoundLocation());
					// On the first leg, a start booth without map coordinates is dropped, so the
					// next leg starts from the unreachable booth; otherwise the current booth
					// stays and the following booth is tried from it.
					if(isFirst && mapCoordinateBuilder.createFromBooth(currentBooth) == null){
						currentBooth = nextBooth;
					}
				} else {
					resultLocations.addAll(createWayFindingLocation(wayFindingResult));
					currentBooth = nextBooth;
				}
				currentIndex++;

			} while (visitableBoothsIterator.hasNext() && wayFindingResult.isEmpty());

		} else {
			resultLocations = Collections.emptyList();
		}
		return resultLocations;
	}

	private List<VisitableLocation> createWayFindingLocation(PathCollection resultPath) {

		WayFindingLocationCreator creator = new WayFindingLocationCreator(currentBooth.getFloorplanName(),
				new WayFindingLocationCreator.WayFindingLocationCreatorStrategy() {
			public void addStartLocationToList(List<VisitableLocation> resultLocations, List<FloorplanPath> allPathsIntoFloorplan) {
				// When the user did not start at a booth, the index is one higher, e.g.
				// currentIndex 1 gives 2.
				int i = userStartPositionIsAVisitableBooth ? currentIndex : currentIndex + 1;
				VisitableLocation locationToAdd = visitableLocationFactory.createBoothLocation(currentBooth, nextBooth, allPathsIntoFloorplan, i);
				resultLocations.add(locationToAdd);
			}

			@Override
			public void addWarpLocationToList(List<VisitableLocation> resultLocations, List<FloorplanPath> allPathsIntoFloorplan) {
				int i = userStartPositionIsAVisitableBooth ? currentIndex : currentIndex + 1;
				VisitableLocation locationToAdd = visitableLocationFactory.createFloorplanWarpLocation(allPathsIntoFloorplan, currentBooth, nextBooth, i);
				resultLocations.add(locationToAdd);
			}
		});

		List<VisitableLocation> resultLocations = creator.createWayFindingLocation(resultPath);
		// Remembers the final location of this leg so a later not-found location can refer back to
		// it.
		if(resultLocations.size() > 0){
			lastValidLocation = resultLocations.get(resultLocations.size() - 1);
		}
		return resultLocations;
	}

	private List<VisitableLocation> createWayFindingNotFoundLocation() {
		return Arrays.asList(visitableLocationFactory.createPathNotFoundLocation(lastValidLocation));
	}

}
