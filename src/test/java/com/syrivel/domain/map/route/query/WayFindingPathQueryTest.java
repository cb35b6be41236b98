/*
 * Writes small lattices into the app's release folder as serialized arrays, then runs way finding
 * queries on them through PathQueryFactory. Each row of FLOOR_1 and FLOOR_2 gives a node's
 * coordinates, its booth name and the indexes of the nodes it links to. writeLattice splits the
 * rows into parallel x, y, bias, booth and link arrays and writes those arrays in that order. The
 * tests check a one-floor path that avoids the middle booth node, a two-floor path split at the
 * lift node both floors share, and a query to the unlinked booth that does not resolve.
 * writeFloorplans is public and static so other tests can reuse the same files.
 */
package com.syrivel.domain.map.route.query;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.PathQueryResult;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.domain.map.utils.MapPositionResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The way finding query over the lattices of the release folder (lp.&lt;floorplan&gt;.compile).
 * Floor 1: booth A12 above an aisle whose middle node is booth A13, booth A14, a lift, and booth X
 * that no node leads to. Floor 2: the lift, then booth B03. Booths as in the sample show.
 */
@RunWith(RobolectricTestRunner.class)
public class WayFindingPathQueryTest {

    /** x, y, booth ("" for an aisle), then the nodes it leads to. */
    static final Object[][] FLOOR_1 = {
            {100, 100, "", 1, 3, 6}, {200, 100, "A13", 0, 2}, {300, 100, "", 1, 5, 7}, {100, 200, "", 0, 4},
            {200, 200, "", 3, 5}, {300, 200, "", 4, 2, 8}, {100, 50, "A12", 0}, {300, 50, "A14", 2},
            {300, 300, "LIFT", 5}, {600, 500, "X"}};
    /**
     * The lift sits at (300, 300) with the name "LIFT" on both floors, which is where the
     * two-floor path is split.
     */
    static final Object[][] FLOOR_2 = {{300, 300, "LIFT", 1}, {300, 400, "", 0, 2}, {400, 400, "B03", 1}};

    /**
     * Rebuilt before each test, after the files are written, so every query reads fresh lattices.
     */
    private PathQueryFactory factory;

    @Before
    public void writeLattices() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        writeFloorplans(context);
        factory = new PathQueryFactory(new AndroidFloorplanProvider(context), new MapPositionResolver(context));
    }

    public static void writeFloorplans(Context context) throws IOException {
        // mkdirs ensures the folder exists before any file is written.
        File release = new File(FileUtils.getReleaseRootPath(context));
        release.mkdirs();
        writeLattice(new File(release, "lp.1.compile"), FLOOR_1);
        writeLattice(new File(release, "lp.2.compile"), FLOOR_2);
        // The floorplan files for both floors are created empty next to the lattices; only the
        // lattices get content.
        new File(release, "floorplan.1.compile").createNewFile();
        new File(release, "floorplan.2.compile").createNewFile();
    }

    private static void writeLattice(File file, Object[][] points) throws IOException {
        // Every array gets one slot per row, so a node's index is the same in all five arrays.
        int n = points.length;
        float[] x = new float[n], y = new float[n], bias = new float[n];
        String[] booths = new String[n];
        short[][] links = new short[n][];
        for (int i = 0; i < n; i++) {
            // Coordinates are stored as Integer in the rows and widened to float; any other type
            // in a row throws ClassCastException.
            x[i] = (Integer) points[i][0];
            y[i] = (Integer) points[i][1];
            // Every node gets the same bias of 1.
            bias[i] = 1f;
            booths[i] = (String) points[i][2];
            // The first three entries of a row are x, y and booth, so the link count is the row
            // length minus 3. The row for X has exactly three entries and gets an empty array.
            links[i] = new short[points[i].length - 3];
            for (int j = 3; j < points[i].length; j++) {
                // Link indexes are narrowed to short; here they are all below 10.
                links[i][j - 3] = ((Integer) points[i][j]).shortValue();
            }
        }
        // try-with-resources closes the stream even if a write fails.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The five arrays are written as separate objects in this fixed order: x, y, bias,
            // booths, links.
            for (Object array : new Object[]{x, y, bias, booths, links}) {
                out.writeObject(array);
            }
        }
    }

    /**
     * The query runs from the first position to the second, each with its own floorplan name.
     */
    private PathQueryResult query(float x1, float y1, String floor1, float x2, float y2, String floor2) {
        return factory.createWayFindingQuery(MapPosition.newPosition(x1, y1, floor1), MapPosition.newPosition(x2, y2, floor2)).execute();
    }

    /**
     * Copies the iterable collection into a list so that its size and elements can be checked by
     * index.
     */
    private static List<FloorplanPath> paths(PathCollection collection) {
        List<FloorplanPath> paths = new ArrayList<FloorplanPath>();
        for (FloorplanPath path : collection) {
            paths.add(path);
        }
        return paths;
    }

    @Test
    public void oneFloorRouteGoesAroundTheBoothInBetween() {
        // Runs from A12 at (100, 50) to A14 at (300, 50), both on floor 1.
        PathQueryResult result = query(100, 50, "1", 300, 50, "1");

        assertTrue(result.isResolved());
        List<FloorplanPath> paths = paths(result.getResultPath());
        assertEquals(1, paths.size());
        StringBuilder points = new StringBuilder();
        for (PointF point : paths.get(0).getPath()) {
            points.append((int) point.x).append(',').append((int) point.y).append(' ');
        }
        // The path avoids the A13 node at (200, 100) and goes through the aisle row at y 200
        // instead. The trailing space comes from the loop's separator.
        assertEquals("100,50 100,100 100,200 200,200 300,200 300,100 300,50 ", points.toString());
    }

    @Test
    public void twoFloorsAreJoinedAtTheWarp() {
        // Runs from A12 on floor 1 to B03 at (400, 400) on floor 2.
        List<FloorplanPath> paths = paths(query(100, 50, "1", 400, 400, "2").getResultPath());

        assertEquals(2, paths.size());
        assertEquals("1", paths.get(0).getFloorplanName());
        assertEquals(FloorplanPath.WayFindingPathPointType.WARP_NEXT, paths.get(0).getEndPointType());
        // y 300 is the lift row, so floor 1's part ends at the lift and floor 2's part starts
        // there.
        assertEquals(300f, paths.get(0).getLastPoint().y, 0f);
        assertEquals("2", paths.get(1).getFloorplanName());
        assertEquals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW, paths.get(1).getStartPointType());
        assertEquals(300f, paths.get(1).getFirstPoint().y, 0f);
        assertEquals(FloorplanPath.WayFindingPathPointType.END, paths.get(1).getEndPointType());
    }

    @Test
    public void unreachableDestinationIsNotResolved() {
        // X at (600, 500) has no links, and no row links to its index 9, so no path can reach it.
        assertFalse(query(100, 50, "1", 600, 500, "1").isResolved());
    }
}
