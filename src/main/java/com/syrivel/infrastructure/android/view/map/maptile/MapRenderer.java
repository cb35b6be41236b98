/*
 * Draws the map for one floor plan and the user's location marker on a texture-based GL surface.
 * It builds its event listener, renderer and assets in order, then MapEventListener drives it
 * through loadFloorplan, updateMapPosition, updateMapPositionLost and
 * notifyGeolocationAvailabilityChanged. Loading a different floor plan rebuilds the shape provider
 * and creates a new location marker, then rescales the view. Availability changes are reported to
 * the layout listener, and changes that are not forced are suppressed for 500 ms after a resume.
 * On resume, GL-backed assets are reset and the persisted position is replayed.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.ShapeRenderer;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

class MapRenderer extends TextureRenderer {

    private static final long INTERVAL_AFTER_RESUME_MS = 500L;
    private CompiledShapeProvider floorPlan;

    /**
     * Shape provider that contains all information the map must focus on.
     */
    private AllMapShapesProvider allShapesProvider;

    private ShapeFactory shapeFactory;

    private ShapeRenderer renderer;

    private ShapeProviderBuilder<CompiledShapeProvider> floorPlanProvider;

    private GLText mapText;

    private MapLocationMarker marker;

    private MetaPointFilter metaPointFilter;

    private MapEventListener appEventListener;

    private RenderStateWrapper rendererWrapper;

    private MapLayout.GeolocationServiceEventListener mapServiceEventListener;

    /**
     * Last geolocation availability reported to the listener.
     */
    private boolean mapVisible;

    /**
     * Time stamp of the last resume with a loaded floor plan. Availability changes that are not forced are
     * ignored for a short interval after it.
     */
    private long lastResumeTimeStamp;


    /**
     * Initialize the renderer.
     */
    public MapRenderer(Context context, MapLayout.GeolocationServiceEventListener listener) {
        super(context);
        // The event listener is created first; its resolver reads the zoom and accuracy settings
        // needed by scaleTile.
        initEventHandlers();
        initRenderer();

        // Must run after initRenderer, because initBackground sets the color on the renderer.
        initMapGraphicAssets();
        // Set after initialization, so availability reports made before this point are dropped by
        // the null check in notifyGeolocationAvailabilityChanged.
        mapServiceEventListener = listener;

        renderer.resume();
    }

    private void initEventHandlers() {
        appEventListener = new MapEventListener(this);
    }

    private void initRenderer() {
        rendererWrapper = new RenderStateWrapper();
        renderer = new ShapeRenderer(rendererWrapper);
        setRenderer(renderer);
    }

    private void initMapGraphicAssets() {
        initBackground();
        initFont();
        floorPlanProvider = CompiledShapeProviderFactory.newBuilder(getContext());
        metaPointFilter = FilterFactory.createMetaPointFilter();
        shapeFactory = new ShapeFactory(getContext());
    }

    private void initBackground() {
        setSurfaceBackgroundColor(ContextCompat.getColor(getContext(), R.color.map_background_color));
    }

    private void initFont() {
        GLFont glFont = GLFontLoader.loadMapFont(getContext(), "map_font.bff");
        mapText = new GLText(glFont);
        mapText.setColor(ContextCompat.getColor(getContext(), R.color.map_booth_text_color));
    }

    /**
     * Handle the lifecycle of the library its map component based on Android its lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Not forced, so a pause within 500 ms of a resume with a loaded floor plan does not
        // report unavailability.
        notifyGeolocationAvailabilityChanged(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The marker exists only after a floor plan was loaded, so the resets and the re-centering
        // are skipped until then.
        if (floorPlan != null) {
            shapeFactory.resetFactory();
            mapText.reset();
            marker.reset();
            // Starts the quiet interval checked by timeoutAfterPauseExpired; it stays at 0 until
            // the first resume with a floor plan, so no interval applies before that.
            lastResumeTimeStamp = System.currentTimeMillis();
            rendererWrapper.centerOnSurfacePoint(marker.getCurrentPosition().x, marker.getCurrentPosition().y);
        }
        // Runs on every resume, so the persisted position is shown again even when no floor plan
        // was loaded yet.
        displaySavedUserPosition(getContext());
    }

    public void displaySavedUserPosition(Context context) {
        GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(context);
        GeolocationConstants.PositionType type = MapPositionPersistentStorage.getType(context);

        // Only I_AM_HERE and LAST_KNOWN are replayed; any other stored type leaves the map
        // unchanged.
        if (type == GeolocationConstants.PositionType.I_AM_HERE) {
            appEventListener.receiveIAmHereLocation(geolocationPosition);
        } else if (type == GeolocationConstants.PositionType.LAST_KNOWN) {
            appEventListener.onLocationLost(geolocationPosition);
        }
    }

    void notifyGeolocationAvailabilityChanged(boolean available, boolean force) {
        // Reports only actual changes. For example, an unforced change 300 ms after a resume is
        // discarded without updating mapVisible, while the same call at 600 ms is applied.
        if (mapVisible != available) {
            boolean timeoutExpired = timeoutAfterPauseExpired();
            boolean dontWait  = force || timeoutExpired;
            if(dontWait){
                mapVisible = available;
                if (mapServiceEventListener != null) {
                    mapServiceEventListener.onGeolocationAvailabilityChanged(mapVisible);
                }
            }
        }
    }

    private boolean timeoutAfterPauseExpired() {
        return System.currentTimeMillis() - lastResumeTimeStamp > INTERVAL_AFTER_RESUME_MS;
    }

    private void setSurfaceWidth(short surfaceWidth) {
        rendererWrapper.setSurfaceWidth(surfaceWidth);
    }

    private void setSurfaceHeight(short surfaceHeight) {
        rendererWrapper.setSurfaceHeight(surfaceHeight);
    }

    private void setSurfaceBackgroundColor(int surfaceBackgroundColor) {
        renderer.setBackgroundColor(surfaceBackgroundColor );
    }

    /**
     * Load a new textured floor plan tile.
     */
    boolean loadFloorplan(String floorplanID) {
        boolean newFloorplanLoaded ;
        // Reloading the current floor plan is a no-op, which keeps the existing marker and its
        // animations.
        if (floorPlan != null && floorPlan.getName().equals(floorplanID)) {
            newFloorplanLoaded = false;
        } else {
            floorPlan = floorPlanProvider.buildShapeProviderForIdentifier(floorplanID);
            allShapesProvider = new AllMapShapesProvider(floorPlan);
            // Replaces the marker as well, so marker state does not carry over between floor
            // plans.
            updateShapeProvider();
            newFloorplanLoaded = true;
        }
        return newFloorplanLoaded;
    }

    /**
     * Initiate the render tree for the new tile.
     */
    private void updateShapeProvider() {
        initShapeProvider();

        renderer.setShapeProvider(allShapesProvider);
        rendererWrapper.reset();
        setSurfaceWidth(allShapesProvider.getMapWidth());
        setSurfaceHeight(allShapesProvider.getMapHeight());
        scaleTile();
    }

    private void scaleTile() {
        // For example, a renderer width of 1080 over a map width of 2160 gives 0.5, and 1080 over
        // an ideal zoom of 400 pixels gives 2.7, so the scale is 1.35.
        float tileFitMapRatio    = ((float) rendererWrapper.getRendererWidth()) / floorPlan.getMapWidth();
        float tileFitRadiusRatio = ((float) rendererWrapper.getRendererWidth()) / appEventListener.getIdealZoomRadiusInPixels();
        float scale = tileFitMapRatio * tileFitRadiusRatio;
        rendererWrapper.setScale(scale);
    }

    private void initShapeProvider() {
        CompiledTextPolygon compiledText = shapeFactory.createCompiledPolygon();
        compiledText.setText(mapText);
        allShapesProvider.setCompiledTextPolygon(compiledText);

        CompiledMetaPointOpenGLShape compiledImage = shapeFactory.createEmtpyCompiledImage(metaPointFilter);
        allShapesProvider.setCompiledImageShape(compiledImage);
        // Clears previous markers before the new one is added, so the provider holds a single
        // location marker.
        allShapesProvider.removeAllMarkerShapes();

        marker = new MapLocationMarker(shapeFactory, rendererWrapper);
        allShapesProvider.addMarkerShape(marker);
    }

    /**
     * Update the marker to another position.
     */
    void updateMapPosition(GeolocationPosition position) {
        // Called only after loadFloorplan by MapEventListener, which ensures the marker exists.
        marker.update(position);
    }

    void updateMapPositionLost(GeolocationPosition position) {
        marker.positionLost(position);
    }
}
