/*
 * Builds a CompiledShapeProvider for a map id by opening that map's released floorplan file and
 * deserializing it with ShapesSerializer. It then applies three booth colors taken from the app's
 * resources. If reading fails, the error is logged and the provider is still returned with its
 * booth colors set, but without the deserialized shape data.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.io.FileInputStream;
import java.io.IOException;

public class OpenGlFileBuilder implements ShapeProviderBuilder<CompiledShapeProvider> {

    public static final String FLOORPLAN_FILE_PREFIX = "floorplan";
    private Context context;

    /* package */ OpenGlFileBuilder(Context context) {
        this.context = context;
    }

    @Override
    public CompiledShapeProvider buildShapeProviderForIdentifier(String mapId) {
        String drawableFileName = AndroidFloorplanProvider.getFloorplanDrawableFileName(mapId);

        FileInputStream fileIn = null;
        CompiledShapeProvider compiledShapeProvider = new CompiledShapeProvider(mapId);

        try {
            fileIn = new FileInputStream(FileUtils.getReleasedFilePath(context, drawableFileName));
            // Fills compiledShapeProvider in place; the return value is the same object and is
            // ignored.
            ShapesSerializer.deserialize(fileIn, compiledShapeProvider);
        }
        catch (IOException e) {
            // Failures are logged at debug level only; callers get no exception and cannot tell
            // from the return value that loading failed.
            Log.d(AndroidFloorplanProvider.class.toString(), "Something goes wrong with floorplan shape serializer : " + e.getMessage());
        }
        finally {
            // The file stream can still be open here if deserialization failed before the object
            // stream wrapped it. If the FileInputStream constructor threw, fileIn is still null at
            // this point.
            IOUtils.closeQuietly(fileIn);
        }

        // Set booth color
        int emptyColor = context.getResources().getColor(R.color.map_booth_empty_color);
        // These colors are applied whether or not deserialization succeeded.
        int normalColor = context.getResources().getColor(R.color.map_booth_color);
        int featuredColor = context.getResources().getColor(R.color.map_booth_featured_color);
        compiledShapeProvider.setEmptyBoothColor(emptyColor);
        compiledShapeProvider.setNormalBoothColor(normalColor);
        compiledShapeProvider.setFeaturedBoothColor(featuredColor);

        return compiledShapeProvider;
    }
}
