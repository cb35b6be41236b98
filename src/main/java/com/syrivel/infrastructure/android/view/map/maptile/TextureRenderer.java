/*
 * Drives a GLSurfaceView.Renderer on a TextureView by running its own render thread with a
 * hand-built EGL context. When the texture surface becomes available, a RenderThread starts and
 * sets up EGL on that surface. It then loops: it delivers pending onSurfaceCreated and
 * onSurfaceChanged calls, draws and swaps a frame unless paused, and paces itself to about 55
 * frames per second. The UI thread and the render thread share the renderer, the surface size and
 * the change flags under the view's monitor, while the pause flag is volatile. Destroying the
 * surface interrupts and joins the thread, which tears EGL down before it exits.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class TextureRenderer extends TextureView implements TextureView.SurfaceTextureListener {

    private static final long FRAME_RATE = 55;
    /**
     * Integer division gives 18 ms, so the pacing works out to about 1000 / 18 ≈ 55.5 frames per
     * second, not exactly 55.
     */
    private static final long FRAME_DURATION_MS = 1000 / FRAME_RATE;
    /**
     * Floor on the sleep after each frame, so even a slow frame yields at least 10 ms before the
     * next one.
     */
    private static final long MIN_FRAME_DURATION_MS = 10;
    /**
     * Poll interval while paused or while no renderer is set; notifyRenderer still runs between
     * polls.
     */
    private static final long NO_DRAW_INTERVAL_MS = 100;

    private SurfaceTexture surface;
    private RenderThread thread;
    private GLSurfaceView.Renderer renderer;
    private GL10 gl;
    private int surfaceWidth, surfaceHeight;

    /**
     * Volatile because the UI thread writes it and the render thread reads it in canDraw without
     * holding a lock.
     */
    private volatile boolean paused;
    /**
     * Tells the render thread to call onSurfaceCreated on its current GL context; set both when a
     * renderer arrives and when a new render thread is created.
     */
    private boolean rendererChanged;
    private boolean sizeChanged;

    public TextureRenderer(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * Synchronized on the view, like notifyRenderer, so the renderer and its flag change together;
     * the renderer hears about the surface on the render thread's next loop pass, not here.
     */
    public synchronized void setRenderer( GLSurfaceView.Renderer renderer ) {
        this.renderer = renderer;
        rendererChanged = true;
    }

    /**
     * The surface and size are stored before the thread starts because initGL builds the EGL
     * window surface from the surface field.
     */
    private void startRenderThread(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        setDimensions( width, height );
        thread = new RenderThread();
        thread.start();
    }

    private void setDimensions( int width, int height ) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * interrupt ends the loop either through the isInterrupted check or by breaking a sleep; join
     * then blocks the caller until run's finally block has released EGL, so the EGL surface is
     * gone before the SurfaceTexture is freed.
     */
    private void stopRenderThread() {
        if (thread != null) {
            try {
                thread.interrupt();
                thread.join();
            } catch (InterruptedException e) {
            }
            thread = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startRenderThread( surface, width, height );
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopRenderThread();
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Locked like notifyRenderer so the render thread reads width, height and the flag as one
        // consistent set.
        synchronized( this ) {
            setDimensions( width, height );
            sizeChanged = true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class RenderThread extends Thread {

        private long lastFrameTime;

        private EGL10 egl;
        private EGLDisplay eglDisplay;
        private EGLConfig eglConfig;
        private EGLContext eglContext;
        private EGLSurface eglSurface;

        /**
         * A new thread gets a new GL context, so an already-set renderer must receive
         * onSurfaceCreated again.
         */
        RenderThread() {
            rendererChanged = true;
            lastFrameTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            try {
                initGL();
                while( !isInterrupted() ) {
                    notifyRenderer();
                    try {
                        if( canDraw() ) {
                            drawFrame();
                            updateFrameTime();
                        } else {
                            Thread.sleep( NO_DRAW_INTERVAL_MS );
                        }
                    } catch (InterruptedException i) {
                        break;
                    }
                }
            } catch ( Throwable t ) {
                // EGL or GL setup failures thrown by eglSuccess or glSuccess, and any exception
                // from the renderer, end the thread here; releaseGL still runs in finally.
                Log.e( getName(), t.getMessage() );
            } finally {
                releaseGL();
            }
        }

        /**
         * Copes with partial setup: it returns if no display was obtained, and skips a surface or
         * context that was never created; the context is unbound before anything is destroyed.
         */
        private void releaseGL() {
            if( egl == null || eglDisplay == null || eglDisplay == EGL10.EGL_NO_DISPLAY ) {
                return;
            }
            egl.eglMakeCurrent( eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
            if( eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE ) {
                egl.eglDestroySurface( eglDisplay, eglSurface );
            }
            if( eglContext != null && eglContext != EGL10.EGL_NO_CONTEXT ) {
                egl.eglDestroyContext( eglDisplay, eglContext );
            }
            egl.eglTerminate( eglDisplay );
        }

        /**
         * Each step checks eglGetError plus its own condition and throws on failure, leaving
         * cleanup of the half-built state to run and releaseGL.
         */
        private void initGL() {
            // GL preconditions
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );
            eglSuccess( eglDisplay != EGL10.EGL_NO_DISPLAY , "eglGetDisplay" );

            int[] version = new int[ 2 ];
            eglSuccess( egl.eglInitialize( eglDisplay, version ), "eglInitialize" );

            // Config
            int[] configsCount = new int[ 1 ];
            EGLConfig[] configs = new EGLConfig[ 1 ];
            // Requests 8 bits per RGBA channel and no depth or stencil buffer.
            int[] configSpec = new int[] {
                    EGL10.EGL_RENDERABLE_TYPE, 1, // EGL_OPENGL_ES_BIT
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE
            };

            eglConfig = null;
            // Only one matching config is requested, and that first one is used.
            eglSuccess( egl.eglChooseConfig( eglDisplay, configSpec, configs, 1, configsCount ), "eglChooseConfig" );
            if( configsCount[ 0 ] > 0 ) {
                eglConfig = configs[ 0 ];
            }
            eglSuccess( eglConfig != null, "eglConfig not available" );

            int[] attrib_list = {EGL10.EGL_NONE};
            eglContext = egl.eglCreateContext( eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list );
            eglSuccess( eglContext != null, "eglCreateContext" );

            eglSurface = egl.eglCreateWindowSurface( eglDisplay, eglConfig, surface, null );
            eglSuccess( (eglSurface != null) && (eglSurface != EGL10.EGL_NO_SURFACE), "eglCreateWindowSurface" );

            eglSuccess( egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext ), "eglMakeCurrent" );

            gl = (GL10)eglContext.getGL();
            glSuccess( gl != null, "GL not available" );
        }

        /**
         * A renderer change calls onSurfaceCreated and then onSurfaceChanged, clearing both flags
         * because the size goes along with it; a size change alone only calls onSurfaceChanged.
         * Example: setRenderer followed by a resize before the next pass yields one created call
         * and one changed call, not two changed calls.
         */
        private void notifyRenderer() {
            synchronized( TextureRenderer.this ) {
                if( renderer != null && rendererChanged ) {
                    renderer.onSurfaceCreated( gl, eglConfig );
                    renderer.onSurfaceChanged( gl, surfaceWidth, surfaceHeight );
                    rendererChanged = false;
                    sizeChanged = false;
                } else if( renderer != null && sizeChanged ) {
                    renderer.onSurfaceChanged( gl, surfaceWidth, surfaceHeight );
                    sizeChanged = false;
                }
            }
        }

        private boolean canDraw() {
            return !paused && renderer != null;
        }

        /**
         * Swapping after onDrawFrame presents the drawn frame on the TextureView's surface.
         */
        private synchronized void drawFrame() {
            renderer.onDrawFrame( gl );
            egl.eglSwapBuffers( eglDisplay, eglSurface );
        }

        private void checkCurrent() {
            if( !eglContext.equals( egl.eglGetCurrentContext()) || !eglSurface.equals( egl.eglGetCurrentSurface( EGL10.EGL_DRAW )) ) {
                eglSuccess( true, "eglGetCurrent" );
                eglSuccess( egl.eglMakeCurrent( eglDisplay, eglSurface, eglSurface, eglContext ), "eglMakeCurrent" );
            }
        }

        /**
         * lastFrameTime is taken after the sleep, so timeDiff covers notify plus draw. Example
         * with the 18 ms budget: 5 ms of work sleeps max(10, 13) = 13 ms, while 15 ms of work
         * sleeps max(10, 3) = 10 ms.
         */
        private void updateFrameTime() throws InterruptedException {
            long thisFrameTime = System.currentTimeMillis();
            long timeDiff = thisFrameTime - lastFrameTime;
            long timeToSleep = Math.max( MIN_FRAME_DURATION_MS, FRAME_DURATION_MS - timeDiff );
            Thread.sleep( timeToSleep );
            lastFrameTime = System.currentTimeMillis();
        }

        /**
         * eglGetError reports and resets the error of the latest EGL call, so this check must
         * directly follow the call it guards.
         */
        private void eglSuccess( boolean extraSuccessCondition, String errorMessage ) {
            int error = egl.eglGetError();
            if( error != EGL10.EGL_SUCCESS || !extraSuccessCondition ) {
                throw new RuntimeException( errorMessage + " " + GLUtils.getEGLErrorString( error ) + " " + Integer.toHexString( error ));
            }
        }

        /**
         * Same pattern for GL, using glGetError on the context made current in initGL.
         */
        private void glSuccess( boolean extraSuccessCondition, String errorMessage ) {
            int error = gl.glGetError();
            if( error != GL10.GL_NO_ERROR || !extraSuccessCondition ) {
                throw new RuntimeException( errorMessage + " GL error = 0x" + Integer.toHexString( error ));
            }
        }

    }

}
