/*
 * Checks two map buttons on the mapportrait1 page. The route-mode test first finds no shortlist,
 * then logs in directly through the login data provider, shortlists two exhibitors by smart action
 * and walks the route with the menu. The locate test picks a booth, reads the stored position and
 * looks for the user marker across a floor change and a reopened map. The helpers start route
 * mode, click menu items and build a one-line summary of the menu, rendering a frame where needed
 * so the map is up to date before it is read.
 */
package com.syrivel.infrastructure.android.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.login.LoginDataProvider;
import com.syrivel.atouch.infrastructure.android.preference.DataProviderFactory;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.menu.RouteModeMapMenu;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The smart route button of the map walks the shortlisted booths from where the user says
 * they are. The locate button stores the booth the user picks and the marker shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteModeAndLocateTest {

    private final Host host = new Host();

    @Test
    public void routeModeSaysSoWithNoShortlistAndOtherwiseVisitsTheNearerShortlistedBoothFirst() {
        Activity home = host.start();
        Activity map = openMap(home);

        startRouteModeFrom(map, "Opening keynote");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // With nothing shortlisted, the alert says no booth was found, and dismissing it leaves
        // the map with no route menu.
        assertEquals(map.getString(R.string.map_no_booth_found_message), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(500);
        // Host.find gives null when the activity holds no view of that class.
        assertNull(Host.find(map, RouteModeMapMenu.class));

        LoginDataProvider login = new DataProviderFactory().newLoginDataProvider(home);
        login.storeLoginName("visitor");
        login.markAsLogged();
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("shortlistexhibitor/1", map));
        host.broadcast(NavigationIntentFactory.newSmartActionIntent("shortlistexhibitor/2", map));
        // In room R101, on floor 2: booth A14 is nearer than A12, both on floor 1 past the lift.
        startRouteModeFrom(map, "Opening keynote");
        RouteModeMapMenu menu = Host.find(map, RouteModeMapMenu.class);
        // With no current booth, step builds "" + " " + "" + " -> Acme Tools A14", which trim
        // turns into "-> Acme Tools A14"; 2 is the floor shown and 1/2 the counter.
        assertEquals("2: -> Acme Tools A14, 1/2", step(map, menu));

        // Item 2 moves forward: first onto floor 1, still heading for A14, then to the leg from
        // A14 to A12 at step 2/2.
        clickMenuItem(map, 2);
        assertEquals("1: -> Acme Tools A14, 1/2", step(map, menu));
        clickMenuItem(map, 2);
        assertEquals("1: Acme Tools A14 -> Acme Robotics A12, 2/2", step(map, menu));
        // At the last step the forward item is disabled.
        assertFalse(menuItem(menu, 2).isEnabled());
        // Item 0 goes back one step, to floor 1 on the way to A14.
        clickMenuItem(map, 0);
        assertEquals("1: -> Acme Tools A14, 1/2", step(map, menu));

        // Clearing removes the menu and brings back the route-mode button.
        menu.findViewById(R.id.clear_route).performClick();
        host.run(500);
        assertNull(Host.find(map, RouteModeMapMenu.class));
        assertNotNull(map.findViewById(R.id.map_route_mode_button));
    }

    /**
     * The smart route button, its instruction alert, then "I am here" at the picked place.
     */
    private void startRouteModeFrom(Activity map, String place) {
        map.findViewById(R.id.map_route_mode_button).performClick();
        host.run(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(500);
        host.tapInDialog(place);
        // The frame is rendered so that the floor and route shown reflect the pick before step
        // reads them.
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
    }

    /**
     * The floor shown, the leg of the menu (current booth -> next booth) and its step counter.
     */
    private static String step(Activity map, RouteModeMapMenu menu) {
        return Host.find(map, GLMapView.class).getCurrentFloorPlan() + ": "
                + (text(menu, R.id.textViewCurrentBoothCaption) + " " + text(menu, R.id.textViewCurrentBoothNumber)
                + " -> " + text(menu, R.id.textViewNextBoothCaption) + " " + text(menu, R.id.textViewNextBoothNumber)).trim()
                + ", " + ((TextView) menuItem(menu, 1)).getText();
    }

    private static View menuItem(RouteModeMapMenu menu, int index) {
        // Items are read by position in the container: 0 steps back, 1 holds the counter and 2
        // steps forward, as the test uses them.
        return ((ViewGroup) menu.findViewById(R.id.mapMenuItemContainer)).getChildAt(index);
    }

    private void clickMenuItem(Activity map, int index) {
        menuItem(Host.find(map, RouteModeMapMenu.class), index).performClick();
        host.run(500);
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
    }

    @Test
    public void theLocateButtonStoresThePickedBoothAndTheMarkerShowsItOnItsFloorAgainWhenTheMapIsReopened() {
        Activity home = host.start();
        Activity map = openMap(home);
        assertFalse(Host.userMarkerAt(map, 520, 300));

        // The tap at 10, 10 lands inside the toggle button, which opens the booth picker.
        host.tap(map.findViewById(R.id.mapToggleButtonMenu), 10, 10);
        host.tapInDialog("Acme Tools");
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));

        MapPosition stored = MapPositionPersistentStorage.loadAsMapPosition(map);
        // Concatenation prints the floating-point coordinates with .0, so the stored position
        // reads as floor 1 at 520.0, 300.0.
        assertEquals("1 520.0 300.0", stored.getFloorplanName() + " " + stored.getX() + " " + stored.getY());
        assertTrue(Host.userMarkerAt(map, 520, 300));

        map.findViewById(R.id.floor_select_button).performClick();
        // Item 1 of the floor dialog shows another floor, where the marker is not drawn.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
        assertFalse(Host.userMarkerAt(map, 520, 300));

        host.back();
        // The reopened map reads the stored position again, so the marker comes back on floor 1.
        map = openMap(home);
        assertTrue(Host.userMarkerAt(map, 520, 300));
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    private Activity openMap(Activity home) {
        // mapportrait1 is the page id the intent opens, and the first frame is rendered so the map
        // has drawn before a test reads it.
        Activity map = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "mapportrait1"));
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
        return map;
    }

}
