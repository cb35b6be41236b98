/*
 * Loads floor "1" from its compiled asset with ShapesSerializer into a CompiledShapeProvider. It
 * then probes getBootShapeByPos with points inside booths, between them and on their bounds. Last,
 * it checks the lookup from a booth's foreign ID back to its shape index.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Hit testing of the booths of a floor plan: a point strictly inside a booth's bounds picks it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompiledShapeProviderTest {

    @Test
    public void aPointPicksTheBoothAroundItAndNothingBetweenOrOnTheEdges() throws IOException {
        CompiledShapeProvider floor = ShapesSerializer.deserialize(
                Host.app().getAssets().open("floorplans/floorplan.1.compile"), new CompiledShapeProvider("1"));

        assertEquals("A12", floor.getShapeForeignID(floor.getBootShapeByPos(341, 349)));
        assertEquals("A14", floor.getShapeForeignID(floor.getBootShapeByPos(520, 300)));
        // The points at x 465 and x 460 on y 300 both give null: they lie between the booths or on
        // a bound, and a booth is picked only when the point is strictly inside it.
        assertNull(floor.getBootShapeByPos(465, 300));
        assertNull(floor.getBootShapeByPos(460, 300));
        assertNull(floor.getBootShapeByPos(1000, 600));
        assertEquals(Integer.valueOf(1), floor.getShapeByForeignID("A14"));
        // An ID with no booth on this floor gives null rather than an index.
        assertNull(floor.getShapeByForeignID("B03"));
    }
}
