/*
 * Starts the app, writes floorplans using the way-finding test's helper, then asks
 * CurrentUserPositionProvider.resolve for a position through a listener that records the result.
 * Once the booth dialog shows, tapping A12 must both deliver A12 to the listener and store it
 * through MapPositionPersistentStorage as a position on floorplan 1.
 */
package com.syrivel.atouch.domain.geolocalization;

import android.app.Activity;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.route.query.WayFindingPathQueryTest;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * With no live position, the user picks the booth where they are (I am here); it is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentUserPositionProviderTest {

    private final Host host = new Host();
    /**
     * Set by onResult; it stays null if no result is delivered, and the first assertion then
     * throws.
     */
    private GeolocationPosition picked;

    @Test
    public void pickingABoothStoresItAsTheUsersPosition() throws Exception {
        Activity home = host.start();
        WayFindingPathQueryTest.writeFloorplans(home);

        CurrentUserPositionProvider.resolve(home, new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition position) {
                picked = position;
            }

            @Override
            public void onCancel() {
            }
        });
        // Runs the main looper for 1000 ms so the booth dialog is showing before it is tapped.
        host.run(1000);
        host.tapInDialog("A12");

        MapPosition stored = MapPositionPersistentStorage.loadAsMapPosition(home);
        assertEquals("A12", picked.getForeignID());
        assertEquals("1", stored.getFloorplanName());
        // The stored x of 100 and y of 50 are the coordinates the written floorplans give booth
        // A12, compared with no tolerance.
        assertEquals(100f, stored.getX(), 0f);
        assertEquals(50f, stored.getY(), 0f);
    }

}
