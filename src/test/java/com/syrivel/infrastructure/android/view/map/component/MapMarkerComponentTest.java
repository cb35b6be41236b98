/*
 * Inserts nine markers on floorplan 1 into the show data and opens the map. It then reads, by
 * reflection through the view's presenter, the marker shapes of its MapMarkerComponent and keeps
 * the names of the visible ones. The expected list also holds Main entrance and Toilets, which are
 * not among the inserted rows.
 */
package com.syrivel.infrastructure.android.view.map.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Marker overlap on the map: of markers that overlap, only the one of highest priority shows;
 * markers apart across or down the map all show, after two that overlap in part (Stairs) and
 * beside one that covers another (Phone).
 */
@RunWith(RobolectricTestRunner.class)
public class MapMarkerComponentTest {

    @Test
    public void onlyTheHighestPriorityOfOverlappingMarkersShows() {
        Host host = new Host();
        Activity home = host.start();
        // Bar (priority 5) and Kiosk (priority 1) sit 10 apart on the same row, and Lift (priority
        // 5) and Gate (priority 1) share one point, so Bar and Lift show while Kiosk and Gate do
        // not.
        SQLiteQueryFactory.buildShowDataQuery(home, "INSERT INTO marker (id, name, image, type, priority, floorplan, x, y) VALUES "
                + "(10, 'Cloakroom', 'toilets.png', 'icon', 3, '1', 1005, 1160), "
                + "(11, 'Lockers', 'toilets.png', 'icon', 0, '1', 1800, 400), "
                + "(12, 'Exit', 'toilets.png', 'icon', 0, '1', 1500, 200), "
                + "(13, 'Bar', 'toilets.png', 'icon', 5, '1', 2000, 600), "
                + "(14, 'Kiosk', 'toilets.png', 'icon', 1, '1', 2010, 600), "
                + "(15, 'Stairs', 'toilets.png', 'icon', 0, '1', 2200, 600), "
                + "(16, 'Lift', 'toilets.png', 'icon', 5, '1', 2400, 900), "
                + "(17, 'Gate', 'entrance.png', 'image', 1, '1', 2400, 900), "
                + "(18, 'Phone', 'toilets.png', 'icon', 0, '1', 2520, 900)").exec();

        // The rows are inserted before the map page opens.
        Activity map = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "mapportrait1"));

        GLMapView mapView = Host.find(map, GLMapView.class);
        MapMarkerComponent markers = ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "presenter"), "markerComponent");
        List<String> shown = new ArrayList<>();
        for (MarkerShape marker : ReflectionHelpers.<List<MarkerShape>>getField(markers, "markersShapes")) {
            if (marker.isVisible()) {
                shown.add(marker.getMarker().getName());
            }
        }
        // Sorting makes the comparison independent of the order in which the shapes are kept.
        Collections.sort(shown);
        assertEquals("[Bar, Exit, Lift, Lockers, Main entrance, Phone, Stairs, Toilets]", shown.toString());
    }
}
