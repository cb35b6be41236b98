/*
 * Checks the home page's tile grid: the tile titles, a label computed by SQL, the first tile's
 * background colour, and that tapping that tile opens its page. The tap goes through the grid's
 * item click with position 0, and the page that opens is checked by its visible texts. The count
 * of 61 in the label matches the 61 exhibitor rows that the list test pages through.
 */
package com.syrivel.android.uicomponents.livetile.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The home page's tile collection shows each tile's title, background and SQL label; a tap
 * runs the tile's smart action.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTileViewFactoryTest {

    @Test
    public void theHomeTilesShowTheirLabelsAndATapOpensTheTarget() {
        Host host = new Host();
        Activity home = host.start();

        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.contains("Who exhibits"));
        // The label comes from the tile's SQL count over the exhibitor table.
        assertTrue(texts.contains("61 exhibitors"));
        assertTrue(texts.contains("Visitor guide"));

        GridView tiles = Host.viewsOf(home, LiveTileSetContainerView.class).get(0);
        // Opaque ARGB colour, so the colour of the ColorDrawable can be compared as an int.
        assertEquals(0xFF2E7D32, ((ColorDrawable) tiles.getChildAt(0).getBackground()).getColor());
        // The tile is clicked through the grid's item-click path with position 0, which is where
        // the grid dispatches the tile's action.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        host.run(1000);

        Activity exhibitors = host.current();
        assertTrue(exhibitors instanceof PageFragmentActivity);
        assertTrue(Host.visibleTexts(exhibitors).contains("Blue River Foods"));
        // The home tile's title is gone, so the exhibitor page replaced the home content rather
        // than being added over it.
        assertFalse(Host.visibleTexts(exhibitors).contains("Who exhibits"));
    }
}
