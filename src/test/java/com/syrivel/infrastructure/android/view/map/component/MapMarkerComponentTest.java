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
 * markers apart across or down the map all show.
 */
@RunWith(RobolectricTestRunner.class)
public class MapMarkerComponentTest {

    @Test
    public void onlyTheHighestPriorityOfOverlappingMarkersShows() {
        Host host = new Host();
        Activity home = host.start();
        SQLiteQueryFactory.buildShowDataQuery(home, "INSERT INTO marker (id, name, image, type, priority, floorplan, x, y) VALUES "
                + "(10, 'Cloakroom', 'toilets.png', 'icon', 3, '1', 1005, 1160), "
                + "(11, 'Lockers', 'toilets.png', 'icon', 0, '1', 1800, 400), "
                + "(12, 'Exit', 'toilets.png', 'icon', 0, '1', 1500, 200)").exec();

        Activity map = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, "mapportrait1"));

        GLMapView mapView = Host.find(map, GLMapView.class);
        MapMarkerComponent markers = ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "presenter"), "markerComponent");
        List<String> shown = new ArrayList<>();
        for (MarkerShape marker : ReflectionHelpers.<List<MarkerShape>>getField(markers, "markersShapes")) {
            if (marker.isVisible()) {
                shown.add(marker.getMarker().getName());
            }
        }
        Collections.sort(shown);
        assertEquals("[Exit, Lockers, Main entrance, Toilets]", shown.toString());
    }
}
