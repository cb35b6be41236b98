/*
 * Exercises way finding from the map page. The first test picks A12 then A14 in the picker, checks
 * the route on the map, reopens the map, reopens the picker from the route bar and clears the
 * route. The second starts from the routeto smart action and answers its location question.
 * routeLines counts the way finding path shapes the map holds.
 */
package com.syrivel.infrastructure.android.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.WayFindingPathOpenGLShape;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * On the map screen: the way finding button opens the picker, the picked route is drawn and
 * named in the way finding bar, comes back when the map is reopened and goes on clear; the
 * routeto smart action asks where the user is first. Host.renderFrame plays the GL thread's frame.
 */
@RunWith(RobolectricTestRunner.class)
public class WayFindingOnMapTest {

    /**
     * Compared as a list against the picker's start and end boxes, so the order start then end
     * matters.
     */
    private static final List<String> ENDS = Arrays.asList("Acme Robotics", "Acme Tools");

    private final Host host = new Host();

    @Test
    public void pickingTwoBoothsFromTheMapDrawsTheRouteThatComesBackOnReopeningUntilCleared() {
        Activity home = host.start();
        Activity map = openMap(home);

        map.findViewById(R.id.map_way_finding_button).performClick();
        host.run(1000);
        assertTrue(host.current() instanceof WayFindingActivity);
        // A12 is the start and A14 the end, matching the order of ENDS.
        host.tap("A12");
        host.tap("A14");
        host.run(1000);

        // Picking both ends returns to the map, which is read again.
        map = host.current();
        assertEquals(1, routeLines(map));
        assertTrue(Host.visibleTexts(map).containsAll(ENDS));

        host.back();
        map = openMap(home);
        // The route and its names survive closing and reopening the map.
        assertEquals(1, routeLines(map));
        assertTrue(Host.visibleTexts(map).containsAll(ENDS));

        map.findViewById(R.id.map_way_finding_route).performClick();
        host.run(1000);
        WayFindingActivity picker = (WayFindingActivity) host.current();
        // The picker opened from the route bar comes back filled with the same start and end.
        assertEquals(ENDS, Arrays.asList(picker.getStartBoothBoxText(), picker.getEndBoothBoxText()));
        host.back();
        map.findViewById(R.id.map_way_finding_clear).performClick();
        host.run(1000);
        assertEquals(0, routeLines(map));
        // After clearing, no path shape is left and the end booth's name is gone from the screen.
        assertFalse(Host.visibleTexts(map).contains("Acme Tools"));
    }

    @Test
    public void theRouteToSmartActionAsksWhereTheUserIsThenDrawsTheRouteFromThere() {
        Activity home = host.start();
        // The target comes from the action's path, and with no known position the app asks where
        // the user is first.
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("routeto/2", home));
        assertTrue(host.current() instanceof GeoLocationRequestActivity);
        // A12 is given as the current position, so the route runs from there.
        host.tapInDialog("A12");

        Activity map = host.current();
        assertEquals(1, routeLines(map));
        assertTrue(Host.visibleTexts(map).contains("Booth A14"));
    }

    private Activity openMap(Activity home) {
        Activity map = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "mapportrait1"));
        assertTrue(map instanceof MapActivity);
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
        return map;
    }

    /**
     * The route lines the map draws once the next frame has run.
     */
    private static long routeLines(Activity map) {
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
        // Reflection reads the private fields allShapesProvider, then otherShapeProvider, then
        // otherOpenGLShapes, so renaming any of them breaks this helper.
        Object others = ReflectionHelpers.getField(ReflectionHelpers.getField(Host.find(map, GLMapView.class), "allShapesProvider"), "otherShapeProvider");
        // Only WayFindingPathOpenGLShape entries count; other shapes in the list are ignored.
        return ReflectionHelpers.<List<?>>getField(others, "otherOpenGLShapes").stream().filter(s -> s instanceof WayFindingPathOpenGLShape).count();
    }
}
