/*
 * Exercises the floor-plan map screen through one Host per test. openMap starts the app, navigates
 * to a map page and renders one frame so that the shapes are loaded. Tests then read private map
 * state by reflection: allShapesProvider, the presenter's markerComponent and the surface's
 * rendererWrapper. They tap through the map's dialogs using tapMap, which converts map coordinates
 * to surface coordinates with the renderer's current strategy. After an action that changes what
 * is drawn, another Host.renderFrame must run before the shapes are read again.
 */
package com.syrivel.infrastructure.android.activity.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.template.TemplateWebViewSmartActionResolver;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The floor-plan map screen, opened on its map page or from an exhibitor's booth link.
 * The GL thread never runs under Robolectric: Host.renderFrame plays one frame of it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * JUnit builds a new test object for each method, so each test gets its own Host.
     */
    private final Host host = new Host();

    @Test
    public void theMapPageShowsFloorOneWithItsBoothsAndMarkersAndTheChooserSwitchesToFloorTwo() {
        // mapportrait1 opens on floor 1, so booth A12 is present and B03, a floor 2 zone, is not.
        Activity map = openMap("mapportrait1");
        GLMapView mapView = Host.find(map, GLMapView.class);

        assertNotNull(shapes(mapView).getShapeByForeignID("A12"));
        assertNull(shapes(mapView).getShapeByForeignID("B03"));
        // markers() sorts the names, so this check does not depend on how the presenter stores
        // them.
        assertEquals("[Information desk, Main entrance, Toilets]", markers(mapView).toString());

        map.findViewById(R.id.map_info_button).performClick();
        // The info dialog lists the two floor ids, one per line.
        assertEquals("1\n2", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        map.findViewById(R.id.map_layers_button).performClick();
        // Ticking the first layer checkbox stores layer id 1, the only metapoint type written for
        // floor 1.
        Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), CheckBox.class).performClick();
        assertArrayEquals(new Short[]{1}, SherpaPreferences.open(map).getStoreLayersFilterID());

        map.findViewById(R.id.floor_select_button).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter floors = chooser.getListView().getAdapter();
        assertEquals(2, floors.getCount());
        // The chooser's second entry reads "Level 1"; clicking it switches the current floor plan
        // to "2" below.
        assertEquals("Level 1", ((TextView) floors.getView(1, null, chooser.getListView())).getText().toString());
        shadowOf(chooser).clickOnItem(1);
        // The new floor shows up in the shapes only after another frame is rendered.
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));

        assertNotNull(shapes(mapView).getShapeByForeignID("B03"));
        assertEquals("2", mapView.getCurrentFloorPlan());

        // Rotation recreates the activity. Floor 2 must still be shown, so the check uses the new
        // activity's views after its own frame.
        Activity turned = host.rotate();
        Host.renderFrame(Host.find(turned, ShapeSurfaceView.class));
        assertNotNull(shapes(Host.find(turned, GLMapView.class)).getShapeByForeignID("B03"));
    }

    @Test
    public void tappingInsideABoothOffersItsMenuWhoseOpenExhibitorOpensTheDetailAndTappingElsewhereNothing() {
        Activity map = openMap("mapportrait1");
        ShapeSurfaceView surface = Host.find(map, ShapeSurfaceView.class);

        // The point 1000,600 lies outside both floor 1 zones (A12 spans 340–460, A14 spans
        // 470–570), so no dialog opens.
        tapMap(surface, 1000, 600);
        assertNull(ShadowDialog.getLatestDialog());

        // The point 360,270 lies inside A12, which spans x 340–460 and y 250–350.
        tapMap(surface, 360, 270);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals("[Route to, View exhibitor, Set as visited]", titles(items).toString());
        // Item 1 is "View exhibitor"; the run lets the page navigation finish before
        // host.current() is read.
        shadowOf(menu).clickOnItem(1);
        host.run(1000);

        Activity detail = host.current();
        assertEquals("exhibitordetail", ATouchApplication.asAtouchApp(detail).getCurrentPageId());
        assertEquals("1", detail.getIntent().getStringExtra("targetParameterValue"));
    }

    @Test
    public void theBoothLinkOfAnExhibitorOpensTheMapOnTheBoothWithTheSearchMarkerAndItsNameInTheSearchBar() {
        Activity home = host.start();
        // A12's centre is (340+460)/2 = 400 by (250+350)/2 = 300. The booth link is expected to
        // centre the rendered view there and place a search shape on it.
        TemplateWebViewSmartActionResolver.invokeIntentFromUrl(home, "mapportrait:1", "1");
        host.run(1000);
        Activity map = host.current();
        ShapeSurfaceView surface = Host.find(map, ShapeSurfaceView.class);
        Host.renderFrame(surface);

        RenderStateWrapper state = ReflectionHelpers.getField(surface, "rendererWrapper");
        // A delta of 1 absorbs float rounding in the rendered bounds.
        assertEquals(400, state.getRenderedBounds().centerX(), 1);
        assertEquals(300, state.getRenderedBounds().centerY(), 1);
        assertNotNull(shapes(Host.find(map, GLMapView.class)).getOtherShapeByPos(400, 300));
        assertTrue(Host.visibleTexts(map).contains("Booth A12"));

        // While a search is active, the booth menu gains "Cancel" at index 1; clicking it must
        // remove the search shape and the booth name.
        tapMap(surface, 360, 270);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Route to, Cancel, View exhibitor, Set as visited]", titles(menu.getListView().getAdapter()).toString());
        shadowOf(menu).clickOnItem(1);
        host.run(1000);
        Host.renderFrame(surface);

        assertNull(shapes(Host.find(map, GLMapView.class)).getOtherShapeByPos(400, 300));
        assertFalse(Host.visibleTexts(map).contains("Booth A12"));
        tapMap(surface, 360, 270);
        menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Once the search is cleared, the menu goes back to its three plain items.
        assertEquals("[Route to, View exhibitor, Set as visited]", titles(menu.getListView().getAdapter()).toString());
    }

    /**
     * Maps a map point to surface coordinates through the renderer's current strategy, so the tap
     * lands on that map point whatever view is currently rendered.
     */
    private void tapMap(ShapeSurfaceView surface, float x, float y) {
        RenderStateWrapper state = ReflectionHelpers.getField(surface, "rendererWrapper");
        host.tap(surface, state.getCurrentStrategy().computeX(x, y), state.getCurrentStrategy().computeY(x, y));
    }

    /**
     * The GL thread never runs, so one frame is rendered here before tests look up shapes.
     */
    private Activity openMap(String page) {
        Activity home = host.start();
        Activity map = host.broadcast(NavigationIntentFactory.buildGoToPageIntent(home, page));
        Host.renderFrame(Host.find(map, ShapeSurfaceView.class));
        return map;
    }

    /**
     * String.valueOf makes each adapter item comparable as text, and shows a null item as "null".
     */
    private static List<String> titles(ListAdapter items) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(String.valueOf(items.getItem(i)));
        }
        return titles;
    }

    /**
     * These reflective reads name private fields, so renaming a field breaks them at run time
     * rather than at compile time.
     */
    private static AllMapShapesProvider shapes(GLMapView mapView) {
        return ReflectionHelpers.getField(mapView, "allShapesProvider");
    }

    /**
     * Walks presenter → markerComponent → markersShapes and sorts the marker names.
     */
    private static List<String> markers(GLMapView mapView) {
        Object component = ReflectionHelpers.getField(ReflectionHelpers.getField(mapView, "presenter"), "markerComponent");
        List<String> names = new ArrayList<>();
        for (MarkerShape marker : ReflectionHelpers.<List<MarkerShape>>getField(component, "markersShapes")) {
            names.add(marker.getMarker().getName());
        }
        Collections.sort(names);
        return names;
    }
}
