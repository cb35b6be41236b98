/*
 * Builds a route over two shortlisted booths on floor 1 with the same collaborators the route mode
 * wiring passes in, starting from position (290, 60). It then moves the route cursor to the first
 * and next location and visits each. Each visit calls the anonymous RouteView, whose
 * setNextBoothLabel appends a "from->to" step to the shared steps list. The recorded order shows
 * that the builder goes to A14, the booth nearer the start, before A12. The lattices come from
 * WayFindingPathQueryTest.writeFloorplans, called before the map service is created.
 */
package com.syrivel.domain.map.navigation.builder;

import android.app.Activity;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.cursor.NavigationCursorFactory;
import com.syrivel.domain.map.navigation.visitable.VisitableLocationFactory;
import com.syrivel.domain.map.route.iterator.IteratorFactory;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.route.query.WayFindingPathQueryTest;
import com.syrivel.domain.map.route.resolver.CachedWayFindingPathResolver;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Route mode's route, built as RouteModeViewBuilder builds it, visits the shortlisted booth
 * nearer the user first and "next" goes on to the other (lattices: WayFindingPathQueryTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ClosestRouteBuilderTest {

    /**
     * Filled only by the view's setNextBoothLabel, in the order the cursor's locations are
     * visited.
     */
    private final List<String> steps = new ArrayList<String>();

    @Test
    public void theNearerBoothComesFirstThenNextGoesToTheOther() throws Exception {
        Activity map = new Host().start();
        // The lattice and floorplan files are written to the release folder before any map service
        // is built over them.
        WayFindingPathQueryTest.writeFloorplans(map);
        AndroidMapUIService mapService = new AndroidMapUIService(map);
        ClosestRouteBuilder builder = new ClosestRouteBuilder(mapService, new IteratorFactory(), new NavigationCursorFactory(),
                new CachedWayFindingPathResolver(new PathQueryFactory(mapService.getFloorplanProvider(), new MapPositionResolver(map))),
                new VisitableLocationFactory(new AndroidMapNotificationBuilder(map)));
        List<VisitableBooth> shortlist = Arrays.asList(new VisitableBooth(1, "A12", "A12", "1", false),
                new VisitableBooth(2, "A14", "A14", "1", false));

        // The start (290, 60) on floor 1 is about 14 units from A14 at (300, 50) but 190 from A12
        // at (100, 50), so A14 should be the first stop.
        LocationCursor cursor = builder.buildRoute(shortlist, MapPosition.newPosition(290, 60, "1"), false).getRouteCursor();
        // moveFirst must succeed before getCurrentLocation can be visited; moveNext then moves on
        // to the second booth.
        assertTrue(cursor.moveFirst());
        cursor.getCurrentLocation().visit(view, null);
        assertTrue(cursor.moveNext());
        cursor.getCurrentLocation().visit(view, null);

        // "you" marks the leg from the start point, so the expected order is the start, then A14,
        // then A12.
        assertEquals("[you->A14, A14->A12]", steps.toString());
    }

    /**
     * Only setNextBoothLabel records anything; the other callbacks are left empty because the test
     * checks only the order of stops.
     */
    private final RouteView view = new RouteView() {
        @Override
        public void switchFloorplan(String floorplanName) {
        }

        @Override
        public void setNextBoothLabel(VisitableBooth currentBooth, VisitableBooth nextBooth, int currentBoothIndex) {
            // A null current booth means the leg begins at the user's position, which is written
            // as "you".
            steps.add((currentBooth == null ? "you" : currentBooth.getForeignID()) + "->" + nextBooth.getForeignID());
        }

        @Override
        public void focusOnRect(Rect bounds, float boothWayFindingScreenProportion) {
        }

        @Override
        public void focusOnBooth(String foreignID, boolean scaleOnBooth) {
        }
    };
}
