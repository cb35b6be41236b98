/*
 * Checks the readers of compiled map assets: a floor plan read into a CompiledShapeProvider, its
 * size read on its own, and a lattice read into a LatticePointNodeProvider. Each read opens a
 * fresh stream through asset, because the first read consumes a stream. The last test builds its
 * own bytes with ObjectOutputStream. It expects the reader to throw IOException and to leave the
 * provider it was given with no shapes.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.RectF;

import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.ColorType;
import com.syrivel.testsupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;

/**
 * Reading the compiled floor plans and lattices the show ships (see SampleMapAssets).
 */
@RunWith(RobolectricTestRunner.class)
public class ShapesSerializerTest {

    @Test
    public void aFloorPlanGivesItsSizeZonesLabelsColoursAndTriangles() throws IOException {
        // deserialize takes the stream and an empty provider and hands back the filled
        // CompiledShapeProvider that the asserts below read.
        CompiledShapeProvider floor = ShapesSerializer.deserialize(asset("floorplans/floorplan.2.compile"), new CompiledShapeProvider("2"));

        assertEquals(2000, floor.getMapWidth());
        assertEquals(1200, floor.getMapHeight());
        assertEquals(2, floor.getDataSize());
        assertEquals("R101", floor.getShapeForeignID(1));
        // RectF equality compares all four edges, so zone 1 must run from exactly 1350 to 1650
        // across and 300 to 500 down: a box 300 wide and 200 tall.
        assertEquals(new RectF(1350, 300, 1650, 500), floor.getPolygonBounds(1));
        assertEquals("B03", floor.getTextContent(0, 0));
        assertEquals(ColorType.CUSTOM.toByte(), floor.getShapeColorType(1));
        assertEquals(8, floor.getVertixBuffer(1).capacity());
        assertEquals(6, floor.getIndicesCount(1));
        assertEquals(0, floor.getImagesCounts());
        Rect size = ShapesSerializer.deserializeFloorplanSize(asset("floorplans/floorplan.2.compile"));
        // A delta of 0 makes the float comparison exact, so the size read alone must match the
        // width and height the full read gave.
        assertEquals(2000, size.width(), 0);
        assertEquals(1200, size.height(), 0);
    }

    @Test
    public void aLatticeGivesItsPointsZonesAndLinks() throws IOException {
        LatticePointNodeProvider lattice = new LatticePointNodeProvider();
        LatticesPointsDeserializer.deserialize(asset("floorplans/lp.1.compile"), lattice);

        short a12 = lattice.getGeozonePointOID("A12");
        assertEquals(400, lattice.getNodeX(a12), 0);
        assertEquals(300, lattice.getNodeY(a12), 0);
        // assertArrayEquals also checks order, so the neighbours of node 1 must come back as
        // exactly 0, 2, 6.
        assertArrayEquals(new short[]{0, 2, 6}, lattice.getNeighborNodesOID((short) 1));
        assertEquals(LatticePointNodeProvider.BOOTH_ID_NO_BOOTH, lattice.getBoothID((short) 0));
    }

    @Test
    public void aFileInAnotherLayoutIsRefusedAndLeavesTheFloorEmpty() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the ObjectOutputStream, which flushes its buffered block data
        // into bytes before they are copied out.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeShort(1200);
            out.writeShort(2000);
            out.writeShort(1);
            out.writeObject(new String[]{"not scales"});
        }
        CompiledShapeProvider floor = new CompiledShapeProvider("1");
        try {
            ShapesSerializer.deserialize(new ByteArrayInputStream(bytes.toByteArray()), floor);
            // Reached only if deserialize returns instead of throwing.
            fail();
        } catch (IOException expected) {
            // The provider passed in still holds zero shapes, so a refused file leaves no partly
            // read floor behind.
            assertEquals(0, floor.getShapeCount());
        }
    }

    /**
     * Each call opens a new stream on the named file in the app's assets.
     */
    private static InputStream asset(String name) throws IOException {
        return Host.app().getAssets().open(name);
    }
}
