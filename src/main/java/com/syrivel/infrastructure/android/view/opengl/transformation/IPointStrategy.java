package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Maps a point to another coordinate space, one axis per call.
 */
public interface IPointStrategy {

    float computeX(float x, float y);

    float computeY(float x, float y);
}
