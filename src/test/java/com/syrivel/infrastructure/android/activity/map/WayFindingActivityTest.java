/*
 * Runs way finding in two halves. First, the picker activity opens over the floor plans written by
 * WayFindingPathQueryTest.writeFloorplans, and tapping two booth codes makes it finish with a
 * result intent. Second, that result goes to the handler chosen by IntentResultHandlerResolver, on
 * a hand-built event bus that carries a WayFindingComponent and a listener saving the created
 * path. Finally a pair of positions with no way between them is pushed straight onto the bus, and
 * the error toast is checked.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.query.WayFindingPathQueryTest;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.component.WayFindingComponent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerResolver;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user picks a start and a destination booth; the map's result handler and its way
 * finding component find the way between them, or say that there is none (lattices:
 * WayFindingPathQueryTest).
 */
@RunWith(RobolectricTestRunner.class)
public class WayFindingActivityTest {

    private final Host host = new Host();
    /**
     * Set by the listener while the result is handled, and null until the component reports a way.
     */
    private PathCollection created;

    @Test
    public void pickingTwoBoothsGivesTheWayBetweenThemAndAnUnreachableOneSaysSo() throws Exception {
        Activity home = host.start();
        // The floor plans are written before the picker opens, because its rows come from them.
        WayFindingPathQueryTest.writeFloorplans(home);
        Activity finder = host.open(new Intent(home, WayFindingActivity.class));
        // each row shows the exhibitor, its booth under the name, and its hall beside it
        List<String> texts = Host.visibleTexts(finder);
        int row = texts.indexOf("Acme Robotics");
        assertEquals(Arrays.asList("Acme Robotics", "A12", "Hall A"), texts.subList(row, row + 3));
        // Tapping the start booth and then the destination booth ends the picker; isFinishing
        // confirms that it returned.
        host.tap("A12");
        host.tap("A14");
        assertTrue(finder.isFinishing());

        // A bus of its own rather than the map screen's, so only the component plugged below
        // answers the events.
        EventBus bus = new AndroidEventBus();
        ViewEventFactory events = new ViewEventFactory();
        bus.plug(new WayFindingComponent(home, new AndroidMapUIService(home), events, bus, new AndroidMapNotificationBuilder(home)));
        // Only onWayFindingCreated matters here; the other callbacks are left empty.
        bus.register(OnWayFindingCreatedEvent.class, new WayFindingListener() {
            @Override
            public void onWayFindingCreated(PathCollection resultPath, SharedLocation sharedLocation, boolean isSavedState) {
                created = resultPath;
            }

            @Override
            public void onWayFindingCleared() {
            }

            @Override
            public void listenTo(EventBus eventBus) {
            }
        });
        // The handler is chosen with the WAY_FINDING_TYPE ordinal as the request code and is fed
        // the picker's result intent.
        IntentResultHandlerResolver.resolve(ResultCodeType.WAY_FINDING_TYPE.ordinal(), home, shadowOf(finder).getResultIntent())
                .handle(bus, events);

        FloorplanPath path = created.getFirst();
        // Seven points on the lattice that WayFindingPathQueryTest writes, ending on the
        // destination booth.
        assertEquals(7, path.getPath().length);
        assertEquals(FloorplanPath.WayFindingPathPointType.END, path.getEndPointType());

        // These two floor 1 positions have no way between them, so instead of a path the component
        // shows the error toast.
        bus.push(events.newOnWayFindingSelected(MapPosition.newPosition(100, 50, "1"), MapPosition.newPosition(600, 500, "1"), null, false));
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage);
        assertEquals(home.getString(R.string.map_wayfinding_error_message), message.getText().toString());
    }
}
