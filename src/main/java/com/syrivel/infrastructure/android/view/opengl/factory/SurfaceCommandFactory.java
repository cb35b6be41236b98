package com.syrivel.infrastructure.android.view.opengl.factory;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;

/**
 * Commands that move or scale the rendered map. They are queued by the surface view and run on
 * the render thread, before the next frame.
 */
public class SurfaceCommandFactory {

    public Command createSetTranslatePivot(final RenderStateWrapper renderState, final float x, final float y) {
        return new Command() {
            @Override
            public void execute() {
                renderState.setTranslatePivot(x, y);
            }
        };
    }

    public Command createTranslateCommand(final RenderStateWrapper renderState, final float x, final float y) {
        return new Command() {
            @Override
            public void execute() {
                renderState.translateTo(x, y);
            }
        };
    }

    /**
     * (x, y) is a screen point; the map point under it is centered at the new scale.
     */
    public Command createFocusOnScreenPointCommand(final RenderStateWrapper renderState, final float scale, final float x, final float y) {
        return new Command() {
            @Override
            public void execute() {
                renderState.focusOnScreenPoint(x, y, scale);
            }
        };
    }

    /**
     * (x, y) is a map point, centered at the current scale.
     */
    public Command createCenterSurfacePoint(final RenderStateWrapper renderState, final float x, final float y) {
        return new Command() {
            @Override
            public void execute() {
                renderState.centerOnSurfacePoint(x, y);
            }
        };
    }

    /**
     * (x, y) is a map point, centered at the scale computed when the command runs.
     */
    public Command createFocusOnSurfacePointCommand(final RenderStateWrapper renderState, final ScaleCalculator scale, final float x, final float y) {
        return new Command() {
            @Override
            public void execute() {
                renderState.focusOnSurfacePoint(x, y, scale.computeScale());
            }
        };
    }

    public Command createRestoreStateCommand(final RenderStateWrapper renderState, final IBundle savedState) {
        return new Command() {
            @Override
            public void execute() {
                renderState.restoreState(savedState);
            }
        };
    }

    public Command createZoomInCommand(final RenderStateWrapper renderState) {
        return new Command() {
            @Override
            public void execute() {
                renderState.zoomIn();
            }
        };
    }

    public Command createZoomOutCommand(final RenderStateWrapper renderState) {
        return new Command() {
            @Override
            public void execute() {
                renderState.zoomOut();
            }
        };
    }
}
