/*
 * Implements the GLSurfaceView renderer, and each of its callbacks runs on the render thread.
 * onSurfaceCreated sets fixed GL state and has every shape rebuild its GL resources.
 * onSurfaceChanged sets a pixel projection and passes the size to RenderStateWrapper. onDrawFrame
 * loads the map transform, then draws the shapes that report themselves visible. The provider,
 * listener and pause flag can be set from other threads, and each callback copies the provider
 * into a local so it uses a single provider throughout.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.opengl.GLSurfaceView;

import com.syrivel.infrastructure.android.view.opengl.iterator.ShapeIterator;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws every visible shape of the provider each frame, with the scale and offset of the render
 * state. Frames are skipped while paused.
 */
public class ShapeRenderer implements GLSurfaceView.Renderer {

    /**
     * Hooks around each frame, all called on the render thread.
     */
    public interface RendererListener {

        void onBeforeRender();

        void onAfterRender(GL10 gl, RenderStateWrapper state);

        void onSurfaceCreated(GL10 gl);
    }

    /**
     * A do-nothing listener, so the frame callbacks never need a null check;
     * setRendererListener(null) falls back to it.
     */
    private static final RendererListener NULL_LISTENER = new RendererListener() {
        @Override
        public void onBeforeRender() {
        }

        @Override
        public void onAfterRender(GL10 gl, RenderStateWrapper state) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl) {
        }
    };

    private final RenderStateWrapper state;
    /**
     * Volatile so that values set from the UI thread are seen by the render thread.
     */
    private volatile RendererListener listener = NULL_LISTENER;
    private volatile AllShapesProvider shapeProvider;
    private volatile boolean paused;
    /**
     * The background is opaque white until setBackgroundColor is called.
     */
    private float backgroundRed = 1f;
    private float backgroundGreen = 1f;
    private float backgroundBlue = 1f;
    private float backgroundAlpha = 1f;

    public ShapeRenderer(RenderStateWrapper state) {
        this.state = state;
    }

    public void setRendererListener(RendererListener listener) {
        this.listener = listener == null ? NULL_LISTENER : listener;
    }

    public void setShapeProvider(AllShapesProvider shapeProvider) {
        this.shapeProvider = shapeProvider;
    }

    /**
     * @param color packed ARGB, as in android.graphics.Color
     */
    public void setBackgroundColor(int color) {
        // Each channel is masked to 0..255 and then divided by 255. For example, 0xFF336699 gives
        // alpha 1, red 51/255 = 0.2, green 0.4 and blue 0.6.
        backgroundAlpha = ((color >> 24) & 0xFF) / 255f;
        backgroundRed = ((color >> 16) & 0xFF) / 255f;
        backgroundGreen = ((color >> 8) & 0xFF) / 255f;
        backgroundBlue = (color & 0xFF) / 255f;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        // Textures of the old context are gone: every shape rebuilds its GL resources.
        AllShapesProvider provider = shapeProvider;
        if (provider != null) {
            ShapeIterator shapes = provider.pullAllShapes();
            shapes.moveToFirst();
            while (shapes.moveNext()) {
                shapes.getCurrentOpenGLShape().init(gl);
            }
        }
        listener.onSurfaceCreated(gl);
    }

    /**
     * Pixel projection with the origin at the top left corner and y growing downward, like the
     * map coordinates.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0f, width, height, 0f, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The size is passed on after the projection is set. RenderStateWrapper keeps the old
        // center point in the middle and then notifies its listeners.
        state.setRendererSize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // A paused frame clears nothing and calls neither listener hook.
        if (paused) {
            return;
        }
        listener.onBeforeRender();

        // The clear color is set again on every frame, so a later setBackgroundColor takes effect
        // without a new surface.
        gl.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        float scale = state.getScale();
        // GL applies the scale to each vertex before the translation, so map point x is drawn at x
        // * scale + offsetX, the same as MapToScreenStrategy. Calling these in the opposite order
        // would scale the offset too.
        gl.glTranslatef(state.getOffsetX(), state.getOffsetY(), 0f);
        gl.glScalef(scale, scale, 1f);

        AllShapesProvider provider = shapeProvider;
        if (provider != null) {
            ShapeIterator shapes = provider.pullAllShapes();
            shapes.moveToFirst();
            while (shapes.moveNext()) {
                OpenGLShape shape = shapes.getCurrentOpenGLShape();
                if (shape.isVisible(state)) {
                    shape.draw(gl, state);
                }
            }
        }

        // The hook runs after the shapes, while the modelview still holds the map transform.
        listener.onAfterRender(gl, state);
    }
}
