package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;

import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The meta point layers of the show: one per meta point type found in the compiled floorplans.
 */
public class MetaPointService {

    private static final short DEFAULT_SUBTYPE = 0;

    private final Context context;

    public MetaPointService(Context context) {
        this.context = context;
    }

    /**
     * Reads every floorplan of the release folder, so it may take a while. Layers come in type
     * order and start hidden.
     */
    public List<Layer> buildMetaPointsLayersList() {
        SortedSet<Short> types = new TreeSet<Short>();
        ShapeProviderBuilder<CompiledShapeProvider> builder = CompiledShapeProviderFactory.newBuilder(context);
        for (String floorplanName : new AndroidFloorplanProvider(context).getFloorplanNames()) {
            CompiledShapeProvider floorplan = builder.buildShapeProviderForIdentifier(floorplanName);
            for (int i = 0; i < floorplan.getImagesCounts(); i++) {
                types.add(floorplan.getImageType(i));
            }
        }

        List<Layer> layers = new ArrayList<Layer>();
        for (Short type : types) {
            layers.add(new Layer(type, CompiledMetaPointOpenGLShape.getMetaPointImageName(type, DEFAULT_SUBTYPE)));
        }
        return layers;
    }
}
