/*
 * Gives the bounds of a floorplan by reading only the size header of its compiled drawable file
 * through ShapesSerializer. Each result is cached in a per-instance map keyed by floorplan name,
 * and callers receive a fresh Rect on every call.
 */
package com.syrivel.atouch.infrastructure.map.mapprovider;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads only the size header of a compiled floorplan file, once per floorplan.
 */
class CompiledFloorplanSizeProvider implements MapAreaSizeProvider {

    private final Context context;
    private final Map<String, Rect> sizes = new HashMap<String, Rect>();

    CompiledFloorplanSizeProvider(Context context) {
        this.context = context;
    }

    @Override
    public Rect getFloorplanRect(String floorplanName) {
        // The cache key is the name exactly as given, so two different spellings of one floorplan
        // are read and cached separately.
        Rect size = sizes.get(floorplanName);
        if (size == null) {
            size = readFloorplanRect(floorplanName);
            // A failed read caches the empty Rect as well, so this instance does not retry the
            // file.
            sizes.put(floorplanName, size);
        }
        // A copy, so callers cannot change the cached size.
        return new Rect(size.left, size.top, size.right, size.bottom);
    }

    private Rect readFloorplanRect(String floorplanName) {
        String fileName = AndroidFloorplanProvider.getFloorplanDrawableFileName(floorplanName);
        FileInputStream input = null;
        try {
            input = new FileInputStream(FileUtils.getReleasedFilePath(context, fileName));
            return ShapesSerializer.deserializeFloorplanSize(input);
        } catch (IOException e) {
            Logger.getLogger().w(CompiledFloorplanSizeProvider.class, "Cannot read the size of floorplan " + floorplanName, e);
            // An empty Rect stands for a missing or unreadable file, so callers get a value
            // instead of an exception.
            return new Rect();
        } finally {
            IOUtils.closeQuietly(input);
        }
    }
}
