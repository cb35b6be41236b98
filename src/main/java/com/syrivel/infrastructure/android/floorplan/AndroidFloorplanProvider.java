package com.syrivel.infrastructure.android.floorplan;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticesPointsDeserializer;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.OpenGlFileBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The floorplans of the show are the compiled floorplan files of the release folder, named
 * floorplan.&lt;name&gt;.compile. Each one has a lattice point file, lp.&lt;name&gt;.compile, used for
 * routing. Lattices are read once per provider.
 */
public class AndroidFloorplanProvider implements FloorplanProvider {

    private static final String FILE_EXTENSION = ".compile";
    private static final String NAME_SEPARATOR = ".";
    private static final String FLOORPLAN_FILE_PREFIX = OpenGlFileBuilder.FLOORPLAN_FILE_PREFIX + NAME_SEPARATOR;
    private static final String LATTICE_POINT_FILE_PREFIX = "lp.";

    private final Context context;
    private final Map<String, LatticePointNodeProvider> lattices = new HashMap<String, LatticePointNodeProvider>();

    public AndroidFloorplanProvider(Context context) {
        this.context = context;
    }

    /**
     * For example, floorplan A1 gives floorplan.A1.compile.
     */
    public static String getFloorplanDrawableFileName(String floorplanName) {
        return FLOORPLAN_FILE_PREFIX + floorplanName + FILE_EXTENSION;
    }

    /**
     * @return the names of the floorplans found in the release folder, sorted
     */
    @Override
    public String[] getFloorplanNames() {
        List<String> names = new ArrayList<String>();
        File[] files = new File(FileUtils.getReleaseRootPath(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (file.isFile() && fileName.startsWith(FLOORPLAN_FILE_PREFIX) && fileName.endsWith(FILE_EXTENSION)
                        && fileName.length() > FLOORPLAN_FILE_PREFIX.length() + FILE_EXTENSION.length()) {
                    names.add(fileName.substring(FLOORPLAN_FILE_PREFIX.length(), fileName.length() - FILE_EXTENSION.length()));
                }
            }
        }
        Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    public int getFloorplanCount() {
        return getFloorplanNames().length;
    }

    /**
     * @return the first floorplan in name order, or an empty string when there is none
     */
    public String getDefaultFloorplanName() {
        String[] names = getFloorplanNames();
        return names.length > 0 ? names[0] : Constants.EMPTY_STRING;
    }

    /**
     * A missing or unreadable lattice file gives an empty lattice, so no route can be found on that
     * floorplan.
     */
    @Override
    public LatticePointNodeProvider getLatticePointProvider(String floorplanName) {
        LatticePointNodeProvider lattice = lattices.get(floorplanName);
        if (lattice == null) {
            lattice = readLattice(floorplanName);
            lattices.put(floorplanName, lattice);
        }
        return lattice;
    }

    private LatticePointNodeProvider readLattice(String floorplanName) {
        String latticeFileName = LATTICE_POINT_FILE_PREFIX + floorplanName + FILE_EXTENSION;
        FileInputStream input = null;
        try {
            input = new FileInputStream(FileUtil.concatFileName(FileUtils.getReleaseRootPath(context), latticeFileName));
            LatticePointNodeProvider lattice = new LatticePointNodeProvider();
            LatticesPointsDeserializer.deserialize(input, lattice);
            return lattice;
        } catch (IOException e) {
            Logger.getLogger().w(AndroidFloorplanProvider.class, "Cannot read lattice points of floorplan " + floorplanName, e);
            return new LatticePointNodeProvider();
        } finally {
            IOUtils.closeQuietly(input);
        }
    }
}
