/*
 * Sets the surface view's minimum zoom scale to the value GeometryUtils.computeOptimalScale
 * derives from the view's render size and the map's size, which limits how far the user can zoom
 * out.
 */
package com.syrivel.infrastructure.android.view.map.command;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;

public class SetMinScaleCommand implements Command {
    private ShapeSurfaceView surfaceView;
    private AllMapShapesProvider shapeProvider;

    public SetMinScaleCommand(ShapeSurfaceView surfaceView, AllMapShapesProvider shapeProvider) {
        this.surfaceView = surfaceView;
        this.shapeProvider = shapeProvider;
    }

    @Override
    public void execute() {
        // Sizes are read when execute runs, not at construction, so running the command again
        // after the view or map size changes recomputes the limit.
        float minScale = GeometryUtils.computeOptimalScale(surfaceView.getRenderWidth(), surfaceView.getRenderHeight(), shapeProvider.getMapWidth(), shapeProvider.getMapHeight());
        surfaceView.setMinZoomScale(minScale);
    }
}
