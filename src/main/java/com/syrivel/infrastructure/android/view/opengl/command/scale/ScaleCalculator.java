package com.syrivel.infrastructure.android.view.opengl.command.scale;

/**
 * A scale worked out when a command runs, so it can depend on the renderer size at that time.
 */
public interface ScaleCalculator {

    float computeScale();
}
