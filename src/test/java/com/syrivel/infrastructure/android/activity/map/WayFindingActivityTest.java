package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathQueryResult;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.route.query.WayFindingPathQueryTest;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerResolver;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M4: the user picks a start and a destination booth; the map's result handler turns them into
 * positions on the lattice, and the map service's query finds the way (lattices:
 * WayFindingPathQueryTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WayFindingActivityTest {

    private final Host host = new Host();
    private MapPosition start;
    private MapPosition destination;

    @Test
    public void pickingTwoBoothsGivesTheWayBetweenThem() throws Exception {
        Activity home = host.start();
        WayFindingPathQueryTest.writeFloorplans(home);
        Activity finder = host.open(new Intent(home, WayFindingActivity.class));
        host.tap("A12");
        host.tap("A14");
        assertTrue(finder.isFinishing());

        EventBus bus = new AndroidEventBus();
        bus.register(OnWayFindingSelectedEvent.class, new WayFindingSelectedListener() {
            @Override
            public void onWayFindingSelected(MapPosition from, MapPosition to, SharedLocation sharedLocation, boolean isSavedState) {
                start = from;
                destination = to;
            }

            @Override
            public void listenTo(EventBus eventBus) {
            }
        });
        IntentResultHandlerResolver.resolve(ResultCodeType.WAY_FINDING_TYPE.ordinal(), home, shadowOf(finder).getResultIntent())
                .handle(bus, new ViewEventFactory());
        PathQueryResult result = new PathQueryFactory(new AndroidFloorplanProvider(home), new MapPositionResolver(home))
                .createWayFindingQuery(start, destination).execute();

        assertEquals("A12", start.getForeignID());
        assertEquals("A14", destination.getForeignID());
        FloorplanPath path = result.getResultPath().getFirst();
        assertEquals(7, path.getPath().length);
        assertEquals(FloorplanPath.WayFindingPathPointType.END, path.getEndPointType());
    }
}
