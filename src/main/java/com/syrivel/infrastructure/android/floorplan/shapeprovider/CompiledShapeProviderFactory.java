package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;

import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

public class CompiledShapeProviderFactory {

    /**
     * @return a builder reading the compiled floorplan files of the release folder
     */
    public static ShapeProviderBuilder<CompiledShapeProvider> newBuilder(Context context) {
        return new OpenGlFileBuilder(context);
    }
}
