/*
 * Turns the in-code tables below into binary map files under the directory given as the only
 * argument: one floor plan and one lattice per floor, then a font. Floor plans go through an
 * ObjectOutputStream as counts, per-zone arrays, and then per-zone vertex and index sections. Each
 * lattice is five parallel arrays. The font is raw bytes written through a DataOutputStream. The
 * order of writes in each method is the file layout, so moving any write changes the files. Zone
 * ids link the floor tables to the lattice tables, and MapActivityTest asserts on these ids and
 * coordinates.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes the sample show's map assets, kept as data in src/main/assets: the two floor plans
 * (floorplans/floorplan.&lt;id&gt;.compile, ShapesSerializer's layout), their lattices
 * (floorplans/lp.&lt;id&gt;.compile, LatticesPointsDeserializer's layout) and the placeholder
 * font map_font.bff (GLFontLoader's BFF2 layout, every glyph a filled box).
 * Usage: SampleMapAssets &lt;assets dir&gt;. Zones and points follow the geozone rows of the show.
 */
public final class SampleMapAssets {

    /** Rectangular zones: foreign id, label, left, top, right, bottom, color type (0 booth, 3 own color). */
    private static final Object[][] FLOOR_1 = {
            {"A12", "A12", 340, 250, 460, 350, 0},
            {"A14", "A14", 470, 250, 570, 350, 0}};
    /** Meta points (the map's layers): x, y, type; drawn with the image metapoint_&lt;type&gt;_0. */
    private static final int[][] METAPOINTS_1 = {{1400, 800, 1}};
    /**
     * Floor 2 has no meta points, and R101 is the only zone with colour type 3.
     */
    private static final Object[][] FLOOR_2 = {
            {"B03", "B03", 240, 640, 360, 760, 0},
            {"R101", "R101", 1350, 300, 1650, 500, 3}};

    /**
     * Lattice points: x, y, zone foreign id ("" for an aisle), then the points it leads to. The
     * lift ("LIFT") stands on both floors: the way from one floor to the other goes through it.
     */
    private static final Object[][] LATTICE_1 = {
            {400, 400, "", 1, 5}, {520, 400, "", 0, 2, 6}, {1000, 400, "", 1, 3, 4, 9}, {1000, 1100, "", 2, 7},
            {1800, 400, "", 2, 8}, {400, 300, "A12", 0}, {520, 300, "A14", 1}, {1000, 1150, "ENT", 3},
            {1800, 200, "WC1", 4}, {1100, 400, "LIFT", 2}};
    /**
     * Link numbers are indices into this table only. For example, LIFT is index 4 and links to
     * aisle points 0 and 1, which in turn list 4.
     */
    private static final Object[][] LATTICE_2 = {
            {300, 600, "", 1, 2, 4}, {1500, 600, "", 0, 3, 4}, {300, 700, "B03", 0}, {1500, 400, "R101", 1},
            {1100, 600, "LIFT", 0, 1}};

    /**
     * args[0] is required; both floors are written before the font.
     */
    public static void main(String[] args) throws IOException {
        writeFloorplan(args[0] + "/floorplans/floorplan.1.compile", FLOOR_1, METAPOINTS_1);
        // Even an empty metapoint table writes a zero count and four empty arrays.
        writeFloorplan(args[0] + "/floorplans/floorplan.2.compile", FLOOR_2, new int[0][]);
        writeLattice(args[0] + "/floorplans/lp.1.compile", LATTICE_1);
        writeLattice(args[0] + "/floorplans/lp.2.compile", LATTICE_2);
        writeFont(args[0] + "/map_font.bff");
    }

    /**
     * Each zone becomes one rectangle with its anchor at the centre (A12 gives 400, 300). It gets
     * a single title with text height 8 and width 8 per character (A12 gives 24), and six indices
     * for two triangles.
     */
    private static void writeFloorplan(String path, Object[][] zones, int[][] metapoints) throws IOException {
        int n = zones.length;
        float[][] minScales = new float[n][];
        short[] indicesCount = new short[n];
        String[][] titles = new String[n][];
        float[] anchorX = new float[n], anchorY = new float[n], top = new float[n], bottom = new float[n];
        float[] left = new float[n], right = new float[n];
        short[][] textH = new short[n][], textW = new short[n][];
        float[][] offsets = new float[n][];
        boolean[][] scalePos = new boolean[n][];
        int[] colors = new int[n];
        String[] ids = new String[n];
        byte[] colorTypes = new byte[n];
        for (int i = 0; i < n; i++) {
            Object[] z = zones[i];
            ids[i] = (String) z[0];
            titles[i] = new String[]{(String) z[1]};
            left[i] = (Integer) z[2];
            top[i] = (Integer) z[3];
            right[i] = (Integer) z[4];
            bottom[i] = (Integer) z[5];
            colorTypes[i] = ((Integer) z[6]).byteValue();
            // Every zone gets the same colour value; only colorTypes differs between zones.
            colors[i] = 0xFFB0C4DE;
            anchorX[i] = (left[i] + right[i]) / 2;
            anchorY[i] = (top[i] + bottom[i]) / 2;
            minScales[i] = new float[]{0f};
            indicesCount[i] = 6;
            textH[i] = new short[]{8};
            textW[i] = new short[]{(short) (8 * titles[i][0].length())};
            offsets[i] = new float[]{0f};
            scalePos[i] = new boolean[]{false};
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeShort(1200);
            out.writeShort(2000);
            out.writeShort(n);
            // offsets appears twice, so two consecutive slots of the layout hold the same array.
            for (Object array : new Object[]{minScales, indicesCount, titles, anchorX, anchorY, textH, textW, offsets,
                    offsets, scalePos, top, bottom, left, right, colors, ids, colorTypes}) {
                out.writeObject(array);
            }
            // The zone count is repeated before each per-zone section.
            out.writeShort(n);
            for (int i = 0; i < n; i++) {
                // Eight floats per zone: left-top, right-top, right-bottom and left-bottom.
                float[] vertices = {left[i], top[i], right[i], top[i], right[i], bottom[i], left[i], bottom[i]};
                out.writeShort(vertices.length);
                for (float v : vertices) {
                    out.writeFloat(v);
                }
            }
            out.writeShort(n);
            for (int i = 0; i < n; i++) {
                out.writeShort(6);
                // Triangles 0-1-2 and 0-2-3 split the rectangle along its left-top to right-bottom
                // diagonal.
                for (int index : new int[]{0, 1, 2, 0, 2, 3}) {
                    out.writeShort(index);
                }
            }
            int m = metapoints.length;
            float[] imageX = new float[m], imageY = new float[m];
            short[] imageType = new short[m];
            for (int i = 0; i < m; i++) {
                imageX[i] = metapoints[i][0];
                imageY[i] = metapoints[i][1];
                imageType[i] = (short) metapoints[i][2];
            }
            out.writeShort(m);
            // The fourth array is all zeros, one short per meta point.
            for (Object array : new Object[]{imageX, imageY, imageType, new short[m]}) {
                out.writeObject(array);
            }
        }
    }

    /**
     * Entries from index 3 onward become the links, so {520, 400, "", 0, 2, 6} gives links [0, 2,
     * 6]. Every point gets a bias of 1.
     */
    private static void writeLattice(String path, Object[][] points) throws IOException {
        int n = points.length;
        float[] x = new float[n], y = new float[n], bias = new float[n];
        String[] zones = new String[n];
        short[][] links = new short[n][];
        for (int i = 0; i < n; i++) {
            x[i] = (Integer) points[i][0];
            y[i] = (Integer) points[i][1];
            bias[i] = 1f;
            zones[i] = (String) points[i][2];
            links[i] = new short[points[i].length - 3];
            for (int j = 3; j < points[i].length; j++) {
                links[i][j - 3] = ((Integer) points[i][j]).shortValue();
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            for (Object array : new Object[]{x, y, bias, zones, links}) {
                out.writeObject(array);
            }
        }
    }

    /** 128x128 alpha texture of 8x8 cells, 16 a row: all 256 codes, each a 6x6 box 6 wide. */
    private static void writeFont(String path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            // Two fixed bytes come first. The four ints are written little-endian through
            // reverseBytes, followed by two single bytes.
            out.write(new byte[]{(byte) 0xBF, (byte) 0xF2});
            for (int value : new int[]{128, 128, 8, 8}) {
                out.writeInt(Integer.reverseBytes(value));
            }
            out.write(8);
            out.write(0);
            // One width byte per character code, 256 in all.
            for (int code = 0; code < 256; code++) {
                out.write(6);
            }
            for (int row = 0; row < 128; row++) {
                for (int column = 0; column < 128; column++) {
                    // A pixel is lit only when both its row and column fall in the first six
                    // places of their 8-pixel cell. Row 13 gives 13 % 8 = 5 and is lit, while row
                    // 14 gives 6 and is blank, which leaves a 2-pixel gap between boxes.
                    out.write(row % 8 < 6 && column % 8 < 6 ? 0xFF : 0);
                }
            }
        }
    }
}
