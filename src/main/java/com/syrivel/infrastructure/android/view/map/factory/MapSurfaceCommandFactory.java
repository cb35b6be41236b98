/*
 * Wraps calls on a ShapeSurfaceView or on an AllMapShapesProvider in Command objects. Building a
 * command does nothing by itself; the call happens only when execute runs. Shapes come in two
 * kinds, markers and other shapes, each with its own add and remove pair. A shape added with one
 * kind's command is taken off with the remove command of that same kind.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.infrastructure.android.view.map.command.SetMinScaleCommand;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Surface commands plus those of the map view: fitting a new floorplan and adding or removing
 * shapes. Shapes are changed on the render thread, between two frames, so a frame never sees a
 * list being changed.
 */
public class MapSurfaceCommandFactory extends SurfaceCommandFactory {

    public Command createSetMinScaleCommand(ShapeSurfaceView surfaceView, AllMapShapesProvider shapeProvider) {
        return new SetMinScaleCommand(surfaceView, shapeProvider);
    }

    /**
     * The minimum scale is read when the command runs, not when it is built, so it uses any
     * minimum set earlier, for example by the set-min-scale command.
     */
    public Command createScaleToMinScaleCommand(final ShapeSurfaceView surfaceView) {
        return new Command() {
            @Override
            public void execute() {
                surfaceView.setScale(surfaceView.getMinScale());
            }
        };
    }

    /**
     * Lets each map edge be dragged up to the middle of the screen.
     */
    public Command createSetPaddingToHalfOfSurface(final ShapeSurfaceView surfaceView) {
        return new Command() {
            @Override
            public void execute() {
                // Sizes are read at execute time, so they follow the render size of that moment. A
                // render 1080 wide and 1920 high gives 960 and 540.
                surfaceView.setSurfacePadding(surfaceView.getRenderHeight() / 2f, surfaceView.getRenderWidth() / 2f);
            }
        };
    }

    public Command createCenterSurfaceCommand(final ShapeSurfaceView surfaceView) {
        return new Command() {
            @Override
            public void execute() {
                surfaceView.centerSurface();
            }
        };
    }

    public Command createAddShapeCommand(final OpenGLShape shape, final AllMapShapesProvider shapeProvider) {
        return new Command() {
            @Override
            public void execute() {
                shapeProvider.addOtherShape(shape);
            }
        };
    }

    public Command createAddMarkerShapeCommand(final OpenGLShape shape, final AllMapShapesProvider shapeProvider) {
        return new Command() {
            @Override
            public void execute() {
                shapeProvider.addMarkerShape(shape);
            }
        };
    }

    /**
     * The arguments here are provider first, then shape, the reverse of the add commands.
     */
    public Command createRemoveShapeCommand(final AllMapShapesProvider shapeProvider, final OpenGLShape shape) {
        return new Command() {
            @Override
            public void execute() {
                shapeProvider.removeOtherShape(shape);
            }
        };
    }

    public Command createRemoveMarkerShapeCommand(final AllMapShapesProvider shapeProvider, final OpenGLShape shape) {
        return new Command() {
            @Override
            public void execute() {
                shapeProvider.removeMarkerShape(shape);
            }
        };
    }
}
