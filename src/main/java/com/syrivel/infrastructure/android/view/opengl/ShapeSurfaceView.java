/*
 * A GLSurfaceView that turns touch gestures and public view calls into changes of a shared
 * RenderStateWrapper, which ShapeRenderer draws from. Touch events go to FingerGesture, which
 * calls back into this view. Drags, double taps, zoom buttons, focus and restore calls are built
 * as Command objects by the SurfaceCommandFactory and queued, and onBeforeRender, a renderer
 * listener callback, drains that queue, so those changes land between frames. Pinch scaling and
 * setScale update the state directly, and every scale change is pushed to the EventBus. Clicks are
 * converted to surface coordinates with pooled GLPointF objects.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.memory.IPoolObjectFactory;
import com.syrivel.infrastructure.android.memory.Pool;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;
import com.syrivel.infrastructure.android.view.opengl.factory.ScaleCalculatorFactory;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import java.util.EventListener;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

public class ShapeSurfaceView extends GLSurfaceView implements FingerGesture.FingerGestureListener,
		RenderStateWrapper.OnChangedListener, ShapeRenderer.RendererListener, CommandRunner {

	private final EventFactory eventFactory;
	private EventBus eventBus;
	private RenderStateWrapper rendererWrapper;
	private ShapeRenderer renderer;
	private FingerGesture fingerGesture;
	private SurfaceClickListener surfaceClickListener;
	private ScaleCalculatorFactory scaleFactory = new ScaleCalculatorFactory();
	private SurfaceCommandFactory commandFactory;
	/**
	 * A thread-safe queue, so commands offered from the UI thread can be drained by whichever
	 * thread calls onBeforeRender.
	 */
	private Queue<Command> onRenderCommandQueue = new LinkedBlockingQueue<Command>();
	/**
	 * Reusable points for click conversion, so no point is allocated per tap.
	 */
	private Pool<GLPointF> pointPool;

	public ShapeSurfaceView(Context context, EventFactory eventFactory, SurfaceCommandFactory commandFactory, EventBus eventBus) {
		super(context);
		this.eventFactory = eventFactory;
        this.commandFactory = commandFactory;
        this.eventBus = eventBus;
        // Builds the renderer chain; every other method dereferences rendererWrapper, renderer or
        // fingerGesture, so this must run inside the constructor.
        initSurface(context);
	}

	public float getRenderHeight() {
		return rendererWrapper.getRendererHeight();
	}

	public float getRenderWidth() {
		return rendererWrapper.getRendererWidth();
	}

	public float getMinScale() {
		return rendererWrapper.getMinScale();
	}

	public void centerSurface() {
		rendererWrapper.centerSurface();
	}

	public void setSurfaceWidth(short surfaceWidth) {
		rendererWrapper.setSurfaceWidth(surfaceWidth);
	}

	public void setSurfaceHeight(short surfaceHeight) {
		rendererWrapper.setSurfaceHeight(surfaceHeight);
	}

	public void restoreSavedOffset() {
		rendererWrapper.restoreSavedOffset();
	}

	@Override
	public void onBeforeRender() {
		// Drains until empty, so a command queued while draining also runs in this pass.
		while (!onRenderCommandQueue.isEmpty()) {
			Command command = onRenderCommandQueue.poll();
			command.execute();
		}
	}

	@Override
	public void onAfterRender(GL10 gl, RenderStateWrapper state) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl) {

	}

	public interface SurfaceClickListener extends EventListener {

		void onClick(GLPointF point);

	}

	private void initSurface(Context context) {
		rendererWrapper = new RenderStateWrapper();
		renderer = new ShapeRenderer(rendererWrapper);
		renderer.setRendererListener(this);
		// GLSurfaceView needs setRenderer before setRenderMode, because the render thread is
		// created there.
		setRenderer(renderer);
		// Continuous mode redraws every frame, so queued commands are picked up on the next frame.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		rendererWrapper.addStrategyListener(this);
		fingerGesture = new FingerGesture(this, this);
		// The factory ignores its arguments and hands out points at the origin;
		// getPointOfScreenFromPool resets and fills each point before use.
		pointPool = new Pool<GLPointF>(new IPoolObjectFactory<GLPointF>() {
			@Override
			public GLPointF createObject(Object... args) {
				return new GLPointF(0f, 0f);
			}
		}, 3);
	}

	public void setSurfacePadding(float verticalPadding, float horizontalPadding) {
		rendererWrapper.setPadding(verticalPadding, horizontalPadding);
	}

	public void setShapeProvider(AllShapesProvider shapeProvider) {
		renderer.setShapeProvider(shapeProvider);
		// Resets the render state so the new shapes start from a fresh view, then asks for a
		// redraw.
		rendererWrapper.reset();
		requestRender();
	}

	public void setSurfaceBackgroundColor(int surfaceBackgroundColor) {
		renderer.setBackgroundColor(surfaceBackgroundColor);
	}

	public void setSurfaceClickListener(SurfaceClickListener surfaceClickListener) {
		this.surfaceClickListener = surfaceClickListener;
	}

	public void setMinZoomScale(float minZoomLevel) {
		// The floor goes to both the gesture handler and the render state, so pinch zoom and
		// programmatic scaling share the same minimum.
		fingerGesture.setMinZoom(minZoomLevel);
		rendererWrapper.setMinScale(minZoomLevel);
	}

	@Override
	public void onStrategyChanged() {
		// Keeps the gesture handler's scale in step with the render state, so the next pinch
		// starts from the scale actually shown.
		fingerGesture.setScale(rendererWrapper.getScale());
		requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture handler gets the event first; only events it does not consume reach the
		// default view handling.
		return fingerGesture.processTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public void onScaleChanged(float newScale, PointF middlePoint) {
		// Pinch scaling updates the state at once instead of going through the command queue.
		rendererWrapper.setScale(newScale, middlePoint.x, middlePoint.y);
		eventBus.push(eventFactory.newViewScaleChangedEvent(newScale));
	}

	@Override
	public void onZoomStart(float currentScale, PointF currentMidPoint) {
		// The pinch midpoint at zoom start becomes the fixed origin for the scale changes that
		// follow.
		rendererWrapper.setScaleOrigin(currentMidPoint.x, currentMidPoint.y);
	}

	@Override
	public void onDragStart(float x, float y) {
        // The pivot is set through the queue, so it is applied before the translate commands
        // queued by onDragging.
        Command setTranslatePivot = commandFactory.createSetTranslatePivot(rendererWrapper, x, y);
		executeCommand(setTranslatePivot);
        eventBus.push(eventFactory.newOnUserDraggedMap());
	}

	@Override
	public void onDragging(float lastX, float lastY, float currentPointX,
			float currentPointY) {
        Command translateCommand = commandFactory.createTranslateCommand(rendererWrapper, currentPointX, currentPointY);
		executeCommand(translateCommand);
	}

	@Override
	public void onClick(float x, float y) {
		// The point is borrowed from the pool and released right after the callback, so a listener
		// must copy its values and not keep the object.
		GLPointF point = getPointOfScreenFromPool(x, y);
		if(surfaceClickListener != null) {
			surfaceClickListener.onClick(point);
		}
		pointPool.release(point);
	}

	@Override
	public void onDoubleClick(float x, float y) {
		// Doubles the current scale around the tapped point; at scale 1.5 a double tap asks for
		// 3.0.
		focusOnScreenPoint(x, y, 2 * rendererWrapper.getScale());
	}
	
	private GLPointF getPointOfScreenFromPool(float x, float y) {
		GLPointF p = pointPool.acquire();
		p.reset();
		p.setX(x);
		p.setY(y);
		// Converts the pooled point in place from screen to surface coordinates.
		rendererWrapper.convertCoordinateFromScreenPoint(p);
		return p;
	}

	private void focusOnScreenPoint(float x, float y, float scale) {
        Command command = commandFactory.createFocusOnScreenPointCommand(rendererWrapper, scale, x, y);
		executeCommand(command);
	}

	public void centerSurfacePoint(float x, float y) {
        Command command = commandFactory.createCenterSurfacePoint(rendererWrapper, x, y);
		executeCommand(command);
	}

	public void focusOnBoundsWithScale(RectF bounds, float screenProportion) {
		// The calculator derives the scale from the bounds and the share of the screen they should
		// take; the focus point is the centre of the bounds.
		ScaleCalculator scale = scaleFactory.createScreenAndBoundProportionalCalculator(rendererWrapper, bounds, screenProportion);
		focusOnSurfacePoint(bounds.centerX(), bounds.centerY(), scale);
	}

	public void focusOnBoundsWithScale(RectF bounds) {
		// Passes 0 as the screen proportion and leaves its meaning to the calculator.
		focusOnBoundsWithScale(bounds, 0);
	}

	@SuppressWarnings("unused")
	private void focusOnBounds(RectF bounds, float scaleToApply) {
		ScaleCalculator scale = scaleFactory.createSimpleScale(scaleToApply);
		focusOnSurfacePoint(bounds.centerX(), bounds.centerY(), scale);
	}

	public void focusOnSurfacePoint(float x, float y, ScaleCalculator scaleToApply) {
        Command command = commandFactory.createFocusOnSurfacePointCommand(rendererWrapper, scaleToApply, x, y);
		executeCommand(command);
	}

	public void saveState(IBundle bundle) {
		// Saving reads the state directly, while restoring is queued and takes effect before the
		// next frame.
		rendererWrapper.saveState(bundle);
	}

	public void restoreState(IBundle savedInstanceState) {
        Command restoreStateCommand = commandFactory.createRestoreStateCommand(rendererWrapper, savedInstanceState);
		executeCommand(restoreStateCommand);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The GLSurfaceView lifecycle runs first, then the renderer's own pause or resume.
		renderer.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		renderer.pause();
	}

	public void setScale(Float scale) {
		rendererWrapper.setScale(scale);
		// Applies the scale directly, then publishes the same scale-changed event as a pinch.
		eventBus.push(eventFactory.newViewScaleChangedEvent(scale));
	}

	public void executeCommand(Command command) {
		runCommands(command);
	}
	
	@Override
	public void runCommands(Command... commands) {
		for(Command command : commands) {
			onRenderCommandQueue.offer(command);
		}
		requestRender();
	}

	public void zoomIn() {
        // The zoom step is set by the command the factory builds, not here.
        Command zoomInCommand = commandFactory.createZoomInCommand(rendererWrapper);
        executeCommand(zoomInCommand);
    }

	public void zoomOut() {
        Command zoomOutCommand = commandFactory.createZoomOutCommand(rendererWrapper);
        executeCommand(zoomOutCommand);
    }

}
