package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.view.opengl.transformation.IPointStrategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scale and offset that place the map on the screen: a map point (x, y) is drawn at
 * (x * scale + offsetX, y * scale + offsetY) screen pixels. It is read by the render thread each
 * frame and changed from both the render and the UI thread, so every access is synchronized.
 * Listeners hear about each change after the lock is released.
 */
public class RenderStateWrapper {

    private static final String SCALE_KEY = "render.state.scale";
    private static final String OFFSET_X_KEY = "render.state.offset.x";
    private static final String OFFSET_Y_KEY = "render.state.offset.y";

    private static final float DEFAULT_SCALE = 1f;
    /**
     * Factor applied by one zoom in, and undone by one zoom out.
     */
    private static final float ZOOM_STEP = 2f;

    /**
     * Rendering change listener, told whenever scale or offset change.
     */
    public interface OnChangedListener {

        void onStrategyChanged();
    }

    private final List<OnChangedListener> listeners = new CopyOnWriteArrayList<OnChangedListener>();
    private final IPointStrategy screenStrategy = new MapToScreenStrategy();

    private int rendererWidth;
    private int rendererHeight;
    private short surfaceWidth;
    private short surfaceHeight;

    private float scale = DEFAULT_SCALE;
    /**
     * 0 means no lower bound.
     */
    private float minScale;
    private float offsetX;
    private float offsetY;

    /**
     * Screen distance the map edges may be dragged inside the screen. Only applied once set.
     */
    private boolean hasPadding;
    private float verticalPadding;
    private float horizontalPadding;

    /**
     * Map point kept under the fingers while pinching.
     */
    private float scaleOriginX;
    private float scaleOriginY;

    private float translatePivotX;
    private float translatePivotY;
    private float translateStartOffsetX;
    private float translateStartOffsetY;

    private float savedOffsetX;
    private float savedOffsetY;

    public void addStrategyListener(OnChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * @return the strategy turning map coordinates into screen pixels, measured from the top left
     * corner of the renderer
     */
    public IPointStrategy getCurrentStrategy() {
        return screenStrategy;
    }

    public synchronized int getRendererWidth() {
        return rendererWidth;
    }

    public synchronized int getRendererHeight() {
        return rendererHeight;
    }

    /**
     * Called when the GL surface gets its size. The map point shown in the middle of the old size
     * stays in the middle of the new one.
     */
    public void setRendererSize(int width, int height) {
        synchronized (this) {
            boolean hadSize = rendererWidth > 0 && rendererHeight > 0;
            float centerX = toMapX(rendererWidth / 2f);
            float centerY = toMapY(rendererHeight / 2f);
            rendererWidth = width;
            rendererHeight = height;
            if (hadSize) {
                centerOn(centerX, centerY);
            }
        }
        notifyChanged();
    }

    public synchronized short getSurfaceWidth() {
        return surfaceWidth;
    }

    public synchronized void setSurfaceWidth(short surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public synchronized short getSurfaceHeight() {
        return surfaceHeight;
    }

    public synchronized void setSurfaceHeight(short surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public synchronized float getScale() {
        return scale;
    }

    public synchronized float getMinScale() {
        return minScale;
    }

    public synchronized void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /**
     * Scales around the middle of the renderer.
     */
    public void setScale(float newScale) {
        synchronized (this) {
            scaleAround(newScale, rendererWidth / 2f, rendererHeight / 2f);
        }
        notifyChanged();
    }

    /**
     * Pinch scaling: the map point given to setScaleOrigin is drawn under the screen point
     * (pivotX, pivotY), so the map follows the fingers.
     */
    public void setScale(float newScale, float pivotX, float pivotY) {
        synchronized (this) {
            scale = limitScale(newScale);
            offsetX = pivotX - scaleOriginX * scale;
            offsetY = pivotY - scaleOriginY * scale;
            keepInsidePadding();
        }
        notifyChanged();
    }

    public synchronized void setScaleOrigin(float screenX, float screenY) {
        scaleOriginX = toMapX(screenX);
        scaleOriginY = toMapY(screenY);
    }

    public void zoomIn() {
        setScale(getScale() * ZOOM_STEP);
    }

    public void zoomOut() {
        setScale(getScale() / ZOOM_STEP);
    }

    public synchronized void setPadding(float verticalPadding, float horizontalPadding) {
        this.verticalPadding = verticalPadding;
        this.horizontalPadding = horizontalPadding;
        this.hasPadding = true;
    }

    /**
     * Places the middle of the map in the middle of the renderer.
     */
    public void centerSurface() {
        synchronized (this) {
            offsetX = (rendererWidth - surfaceWidth * scale) / 2f;
            offsetY = (rendererHeight - surfaceHeight * scale) / 2f;
        }
        notifyChanged();
    }

    /**
     * Places the map point (x, y) in the middle of the renderer, at the current scale.
     */
    public void centerOnSurfacePoint(float x, float y) {
        synchronized (this) {
            centerOn(x, y);
        }
        notifyChanged();
    }

    /**
     * Sets the scale, then places the map point (x, y) in the middle of the renderer.
     */
    public void focusOnSurfacePoint(float x, float y, float newScale) {
        synchronized (this) {
            scale = limitScale(newScale);
            centerOn(x, y);
        }
        notifyChanged();
    }

    /**
     * Same as focusOnSurfacePoint, for the map point under the screen point (x, y).
     */
    public void focusOnScreenPoint(float x, float y, float newScale) {
        float mapX;
        float mapY;
        synchronized (this) {
            mapX = toMapX(x);
            mapY = toMapY(y);
        }
        focusOnSurfacePoint(mapX, mapY, newScale);
    }

    /**
     * Remembers the screen point where a drag starts.
     */
    public synchronized void setTranslatePivot(float screenX, float screenY) {
        translatePivotX = screenX;
        translatePivotY = screenY;
        translateStartOffsetX = offsetX;
        translateStartOffsetY = offsetY;
    }

    /**
     * Moves the map by the distance between the drag pivot and the screen point (x, y).
     */
    public void translateTo(float screenX, float screenY) {
        synchronized (this) {
            offsetX = translateStartOffsetX + (screenX - translatePivotX);
            offsetY = translateStartOffsetY + (screenY - translatePivotY);
            keepInsidePadding();
        }
        notifyChanged();
    }

    /**
     * The part of the map shown by the renderer, in map coordinates.
     */
    public synchronized RectF getRenderedBounds() {
        return new RectF(toMapX(0), toMapY(0), toMapX(rendererWidth), toMapY(rendererHeight));
    }

    /**
     * Turns the screen point into the map point drawn under it, in place.
     */
    public synchronized void convertCoordinateFromScreenPoint(GLPointF point) {
        point.setX(toMapX(point.getX()));
        point.setY(toMapY(point.getY()));
    }

    public synchronized void saveState(IBundle bundle) {
        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        bundle.putString(SCALE_KEY, String.valueOf(scale));
        bundle.putString(OFFSET_X_KEY, String.valueOf(offsetX));
        bundle.putString(OFFSET_Y_KEY, String.valueOf(offsetY));
    }

    /**
     * A bundle without a saved state, or with unreadable values, changes nothing.
     */
    public void restoreState(IBundle bundle) {
        if (!bundle.containKey(SCALE_KEY) || !bundle.containKey(OFFSET_X_KEY) || !bundle.containKey(OFFSET_Y_KEY)) {
            return;
        }
        try {
            float savedScale = Float.parseFloat(bundle.getString(SCALE_KEY));
            float savedX = Float.parseFloat(bundle.getString(OFFSET_X_KEY));
            float savedY = Float.parseFloat(bundle.getString(OFFSET_Y_KEY));
            synchronized (this) {
                scale = limitScale(savedScale);
                offsetX = savedX;
                offsetY = savedY;
                savedOffsetX = savedX;
                savedOffsetY = savedY;
            }
            notifyChanged();
        } catch (RuntimeException ignored) {
            // A missing or malformed value keeps the current state.
        }
    }

    /**
     * Goes back to the offset of the last saveState or restoreState.
     */
    public void restoreSavedOffset() {
        synchronized (this) {
            offsetX = savedOffsetX;
            offsetY = savedOffsetY;
        }
        notifyChanged();
    }

    /**
     * Back to scale 1 at the top left corner, without bounds, for a new map. The renderer size is
     * kept.
     */
    public void reset() {
        synchronized (this) {
            scale = DEFAULT_SCALE;
            minScale = 0f;
            offsetX = 0f;
            offsetY = 0f;
            hasPadding = false;
            verticalPadding = 0f;
            horizontalPadding = 0f;
            savedOffsetX = 0f;
            savedOffsetY = 0f;
        }
        notifyChanged();
    }

    synchronized float getOffsetX() {
        return offsetX;
    }

    synchronized float getOffsetY() {
        return offsetY;
    }

    private void scaleAround(float newScale, float screenX, float screenY) {
        float mapX = toMapX(screenX);
        float mapY = toMapY(screenY);
        scale = limitScale(newScale);
        offsetX = screenX - mapX * scale;
        offsetY = screenY - mapY * scale;
    }

    private void centerOn(float x, float y) {
        offsetX = rendererWidth / 2f - x * scale;
        offsetY = rendererHeight / 2f - y * scale;
    }

    /**
     * A scale that is not a positive number, e.g. one computed before the renderer had a size,
     * keeps the current scale.
     */
    private float limitScale(float newScale) {
        if (!(newScale > 0f) || Float.isInfinite(newScale)) {
            return scale;
        }
        return (minScale > 0f && newScale < minScale) ? minScale : newScale;
    }

    private float toMapX(float screenX) {
        return (screenX - offsetX) / scale;
    }

    private float toMapY(float screenY) {
        return (screenY - offsetY) / scale;
    }

    /**
     * A map edge may come at most the padding inside the screen. A map smaller than the allowed
     * range is centered instead.
     */
    private void keepInsidePadding() {
        if (!hasPadding) {
            return;
        }
        offsetX = limitOffset(offsetX, rendererWidth, surfaceWidth * scale, horizontalPadding);
        offsetY = limitOffset(offsetY, rendererHeight, surfaceHeight * scale, verticalPadding);
    }

    private static float limitOffset(float offset, float screenSize, float mapSize, float padding) {
        float max = padding;
        float min = screenSize - padding - mapSize;
        if (min > max) {
            return (min + max) / 2f;
        }
        return Math.max(min, Math.min(max, offset));
    }

    private void notifyChanged() {
        for (OnChangedListener listener : listeners) {
            listener.onStrategyChanged();
        }
    }

    /**
     * Map to screen pixels with the live scale and offset.
     */
    private class MapToScreenStrategy implements IPointStrategy {

        @Override
        public float computeX(float x, float y) {
            synchronized (RenderStateWrapper.this) {
                return x * scale + offsetX;
            }
        }

        @Override
        public float computeY(float x, float y) {
            synchronized (RenderStateWrapper.this) {
                return y * scale + offsetY;
            }
        }
    }
}
