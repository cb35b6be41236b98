/*
 * Rotates a 2D point about the origin by an angle that is given in degrees and kept in radians.
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

public class RotationStrategy implements IPointStrategy {
	
	private float angle = 0;
	
	protected RotationStrategy() {
		//prevent instanciation
	}
	
	public void setAngle(float degree) {
		// Math.sin and Math.cos take radians, so the angle is converted once here. For example, 90
		// degrees is stored as about 1.5708.
		angle = (float) Math.toRadians(degree);
	}

	@Override
	public float computeX(float x, float y) {
		return (float) Math.cos(angle) * x - (float) Math.sin(angle) * y;
	}

	@Override
	public float computeY(float x, float y) {
		return (float) Math.sin(angle) * x + (float) Math.cos(angle) * y;
	}
}
