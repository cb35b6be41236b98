/*
 * Drives the around-me page through the test Host to check which floor plan its MapLayout tile
 * draws. On the first visit the floor comes from a position saved to persistent storage before the
 * page opens. On the second visit a live location is fed through the location service, and the
 * tile is expected to switch floors. The floor is read by reflection from the tile's first child:
 * its floorPlan field holds a CompiledShapeProvider named after the floor.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.testsupport.Host;
import com.telmeno.naosdk.api.NaoLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The floor-plan tile: a live tile page shows the floor plan of the stored position, and the
 * placeholder over it goes once the position is shown; opened again, it follows the live position.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayoutTest {

    @Test
    public void theFloorPlanTileShowsTheFloorOfTheStoredPositionAndDropsItsPlaceholder() {
        Host host = new Host().granting(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity home = host.start();
        // Stored before the page is opened; its floor "2" is what the first check expects.
        MapPositionPersistentStorage.saveIAmHere(home, new DefaultGeolocationPosition(MapPosition.newPosition(300, 700, "2")));

        Activity page = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "aroundme"));
        // Advances the host by 1500 before anything is inspected, so the page has had time to
        // place the tile and show the position.
        host.run(1500);

        MapLayout tile = Host.find(page, MapLayout.class);
        CompiledShapeProvider floor = ReflectionHelpers.getField(tile.getChildAt(0), "floorPlan");
        assertEquals("2", floor.getName());
        ViewGroup tileView = (ViewGroup) tile.getParent();
        // The placeholder is taken to be the sibling right after the tile in the same parent, so
        // this check relies on that layout order.
        View placeholder = tileView.getChildAt(tileView.indexOfChild(tile) + 1);
        assertEquals(View.INVISIBLE, placeholder.getVisibility());

        // The page is closed and opened again before the live location is fed; the floor expected
        // afterwards, "1", differs from the stored floor "2".
        host.back();
        page = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "aroundme"));
        host.run(1500);
        Location onBoothA12 = new Location("telmeno");
        onBoothA12.setLatitude(48.8307302);
        onBoothA12.setLongitude(2.2805457);
        onBoothA12.setAccuracy(2);
        NaoLocationService.feedLocation(onBoothA12);
        host.run(1500);
        floor = ReflectionHelpers.getField(Host.find(page, MapLayout.class).getChildAt(0), "floorPlan");
        assertEquals("1", floor.getName());
    }
}
