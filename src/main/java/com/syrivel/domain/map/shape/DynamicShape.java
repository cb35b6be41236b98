package com.syrivel.domain.map.shape;

import android.graphics.RectF;

public interface DynamicShape extends Shape {
	/**
	 * Do-nothing shape for use where no real shape exists: it is never visible and never hit.
	 * getBounds returns null, so callers must handle a null result. Replacing it only draws the
	 * replacement.
	 */
	public static final DynamicShape NULL = new DynamicShape() {
		@Override public void translate(float x, float y) {}
		@Override public void rotate(float degree) {}
		@Override public void scale(float scale) {}
		@Override public void setVisible(boolean visible) {}
		@Override public boolean isVisible() { return false; }
		@Override public RectF getBounds() { return null; }
		@Override public boolean hitTest(float x, float y) { return false; }
		@Override public void clear() {}
		@Override public void draw() {}
		@Override public void replaceWith(Shape shape) { shape.draw(); }
	};
	
	public void translate(float x, float y);
	public void rotate(float degree);
	public void scale(float ratio);
	/**
	 * Set the shape visibility
	 * 
	 * @param visible true to make the shape visible, false otherwise
	 */
	public void setVisible(boolean visible);
	public boolean isVisible();
	public RectF getBounds();
	public boolean hitTest(float x, float y);
	
}
