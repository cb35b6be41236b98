/*
 * Hosts an OpenGL shape surface inside a LinearLayout and connects it to a presenter. It routes
 * floorplan loading, touches, pause and resume, zoom buttons and metapoint visibility to that
 * surface. The constructor sets the colors, font, metapoint filter and booth selector, then
 * replays the stored layer IDs as visible metapoints. loadFloorplan is the only place that sets
 * allShapesProvider, so clicks, shape changes and booth lookups assume it has already run. Surface
 * changes go through surfaceCommandRunner, which executeBatchUpdate swaps for a recorder so that
 * commands issued inside a runnable are run together afterwards.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.exception.ValueCannotBeNullException;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.command.runner.CommandRunnerListenerDecorator;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnMetapointBecameInvisibleEvent;
import com.syrivel.domain.map.event.OnMetapointBecameVisibleEvent;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;
import com.syrivel.domain.map.presenter.MapViewPresenter;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomInButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomOutButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.factory.MapSurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.ArrayList;
import java.util.List;

public class GLMapView extends LinearLayout implements ShapeSurfaceView.SurfaceClickListener,
        OnPauseResumeListener, OnZoomButtonPressedListener, MapView, MetaPointVisibilityChangedListener
{

    /**
     * Fraction of the screen that a booth's bounds should fill when focusOnBooth zooms to it.
     */
    private static final float BOOTHS_FOCUS_SCREEN_PROPORTION = 0.6f;

    /**
     * Font asset that initVariables loads through GLFontLoader.loadMapFont.
     */
    public static final String MAP_FONT_PATH = "map_font.bff";
    /**
     * Key under which saveExpensiveObject stores the floorplan provider builder and
     * loadExpensiveObject reads it back.
     */
    public static final String CURRENT_PROVIDER_SAVED_KEY = "current.map.provider";

    private final ShapeSurfaceView surfaceView;
    private final ShapeFactory shapeFactory;
    private final MapSurfaceCommandFactory commandFactory;
    private final MapViewPresenter presenter;
    /**
     * Built anew on each loadFloorplan call and null before the first one, which is the case
     * onClick checks for.
     */
    private AllMapShapesProvider allShapesProvider;
    private GLFont glFont;
    private GLText textFont;
    private MetaPointFilter metaPointFilter;
    private BoothSelector boothSelector;
    /**
     * Builds one compiled provider per floorplan identifier; loadExpensiveObject may replace it,
     * and later loadFloorplan calls then use the replacement.
     */
    private ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider;
    /**
     * Normally the surface view itself; it is a recording decorator only while executeBatchUpdate
     * runs its runnable.
     */
    private CommandRunner surfaceCommandRunner;
    /**
     * Last name passed to loadFloorplan; it is package-private and null until then.
     */
    String currentFloorplan;

    public GLMapView(Context context, ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider,
                     ShapeFactory shapeFactory, MapViewPresenter presenter, EventFactory eventFactory,
                     EventBus eventBus)
    {
        super(context);
        this.presenter = presenter;
        // The presenter receives this view before the surface and the fields below are set up.
        this.presenter.setView(this);
        this.floorplanProvider = floorplanProvider;
        this.shapeFactory = shapeFactory;
        this.commandFactory = new MapSurfaceCommandFactory();
        this.surfaceView = new ShapeSurfaceView(context, eventFactory, commandFactory, eventBus);
        this.addView(this.surfaceView);
        this.surfaceView.setSurfaceClickListener(this);
        this.surfaceCommandRunner = this.surfaceView;
        // initVariables must come first, because restorePreferences calls
        // onMetaPointBecameVisible, which uses metaPointFilter and the surface view.
        initVariables();
        restorePreferences();
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);

        eventBus.register(OnZoomOutButtonPressedEvent.class, this);
        eventBus.register(OnZoomInButtonPressedEvent.class, this);

        eventBus.register(OnMetapointBecameInvisibleEvent.class, this);
        eventBus.register(OnMetapointBecameVisibleEvent.class, this);
    }

    /**
     * Runs four commands in order: set the minimum scale from the current provider, scale to it,
     * pad by half the surface, then center. During a batch update all four are queued along with
     * the other recorded commands.
     */
    private void initCommands() {
        this.surfaceCommandRunner.runCommands(commandFactory.createSetMinScaleCommand(this.surfaceView, allShapesProvider));
        this.surfaceCommandRunner.runCommands(commandFactory.createScaleToMinScaleCommand(this.surfaceView));
        this.surfaceCommandRunner.runCommands(commandFactory.createSetPaddingToHalfOfSurface(this.surfaceView));
        this.surfaceCommandRunner.runCommands(commandFactory.createCenterSurfaceCommand(this.surfaceView));
    }

    public String getCurrentFloorPlan()
    {
        // Returns an empty string while no floorplan has been loaded.
        return StringUtils.replaceNullWithEmptyString(currentFloorplan);
    }

    @Override
    public void loadFloorplan(String floorplanName)
    {
        this.currentFloorplan = floorplanName;
        // The booth selection is cleared before a new provider replaces the old one.
        this.boothSelector.reset();
        CompiledShapeProvider compiledshapeProvider = floorplanProvider.buildShapeProviderForIdentifier(floorplanName);
        allShapesProvider = new AllMapShapesProvider(compiledshapeProvider);
        setShapeProvider();
        presenter.onFloorplanLoaded(floorplanName);
    }

    /**
     * Configures the provider, installs it, sizes the surface to the map dimensions and requests a
     * render. It runs the scale and center commands last, after the provider and the map size are
     * in place.
     */
    private void setShapeProvider() {
        initShapeProvider();
        surfaceView.setShapeProvider(allShapesProvider);
        surfaceView.setSurfaceWidth(allShapesProvider.getMapWidth());
        surfaceView.setSurfaceHeight(allShapesProvider.getMapHeight());
        surfaceView.requestRender();
        initCommands();
    }

    /**
     * Gives each new provider a fresh compiled text polygon drawn with textFont and an empty
     * compiled image tied to metaPointFilter. It also hands the provider to the booth selector and
     * clears its other shapes.
     */
    private void initShapeProvider() {
        CompiledTextPolygon compiledTextPolygon = shapeFactory.createCompiledPolygon();
        compiledTextPolygon.setText(textFont);
        allShapesProvider.setCompiledTextPolygon(compiledTextPolygon);
        CompiledMetaPointOpenGLShape compiledImage = shapeFactory.createEmtpyCompiledImage(metaPointFilter);
        allShapesProvider.setCompiledImageShape(compiledImage);
        boothSelector.setShapeProvider(allShapesProvider);
        allShapesProvider.removeAllOtherShapes();
    }

    private void restorePreferences() {
        SherpaPreferences sherpaPref = SherpaPreferences.open(getContext());

        // Each stored ID is shown through onMetaPointBecameVisible, which requests one render per
        // ID; an empty array changes nothing.
        Short[] savedLayersID = sherpaPref.getStoreLayersFilterID();
        for (Short layerID : savedLayersID)
            onMetaPointBecameVisible(layerID);
    }

    private void initVariables() {
        // Resource color ints are later split into float red, green and blue channels for the text
        // color.
        int backgroundColor = getContext().getResources().getColor(R.color.map_background_color);
        surfaceView.setSurfaceBackgroundColor(backgroundColor);
        glFont = GLFontLoader.loadMapFont(getContext(), MAP_FONT_PATH);
        textFont = new GLText(glFont);
        int fontColor = getContext().getResources().getColor(R.color.map_booth_text_color);
        textFont.setColor(ColorUtils.getRedFloat(fontColor),
                ColorUtils.getGreenFloat(fontColor), ColorUtils.getBlueFloat(fontColor));
        metaPointFilter = FilterFactory.createMetaPointFilter();
        boothSelector = new BoothSelector(shapeFactory);
    }

    /**
     * @return the font of the map
     */
    public GLFont getGlFont() {
        return this.glFont;
    }
    @Override
    public void onResume(Context context) {
        // The shape factory and text font are reset before the surface resumes, and the booth
        // selector is reset after it.
        shapeFactory.resetFactory();
        textFont.reset();
        surfaceView.onResume();
        boothSelector.resetOnResume();
    }

    @Override
    public void onPause() {
        surfaceView.onPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return surfaceView.onTouchEvent(event);
    }

    /**
     * Hit-tests the other shapes first and lets the presenter decide whether that click is
     * handled. When nothing was hit or the click was not handled, it tests the booth polygons and
     * passes the hit booth's foreign ID to the presenter. A click before any floorplan is loaded
     * is reported through sendException instead of being thrown.
     */
    @Override
    public void onClick(GLPointF position) {
        if (this.allShapesProvider == null)
            ATouchApplication.asAtouchApp(getContext()).sendException(new ValueCannotBeNullException(
                    "allShapesProvider in GLMapView.onClick", "Could onClick happen before loadFloorplan?"));
        else {
            Integer shapeIndex = allShapesProvider.getOtherShapeByPos(position.getX(), position.getY());
            Boolean clickHandled = false;
            if (shapeIndex != null)
                clickHandled = presenter.onShapeClicked(position.getX(), position.getY(), getContext());
            if (!clickHandled) {
                // on n'a cliqué ni sur le plan ni sur un sujet d'intérêt -> on teste s'il y a un stand
                shapeIndex = allShapesProvider.getBootShapeByPos(position.getX(), position.getY());
                if (shapeIndex != null) {
                    // on a cliqué sur un stand
                    String geozoneForeignID = allShapesProvider.getShapeForeignID(shapeIndex);
                    presenter.onGeozoneClicked(geozoneForeignID, getContext());
                }
            }
        }
    }

    /**
     * Adding and removing shapes goes through commands, so inside executeBatchUpdate these changes
     * are deferred with the rest.
     */
    public void addShape(OpenGLShape openGLShape) {
        Command addShapeCommand = commandFactory.createAddShapeCommand(openGLShape, allShapesProvider);
        this.surfaceCommandRunner.runCommands(addShapeCommand);
    }

    public void addMarkerShape(OpenGLShape openGLShape) {
        Command addShapeCommand = commandFactory.createAddMarkerShapeCommand(openGLShape, allShapesProvider);
        this.surfaceCommandRunner.runCommands(addShapeCommand);
    }

    /**
     * Returns PointF.NULL_POINT when no shape has the ID; otherwise it returns the center of the
     * polygon bounds. For example, bounds left 10, top 20, right 30, bottom 60 give (20, 40).
     */
    public PointF findBoothCenter(String boothForeignID)
    {
        Integer shapeIndex = allShapesProvider.getShapeByForeignID(boothForeignID);
        PointF center;
        if (shapeIndex == null)
            center = PointF.NULL_POINT;
        else
        {
            RectF polygonBounds = allShapesProvider.getPolygonBounds(shapeIndex);
            center = new PointF(polygonBounds.centerX(), polygonBounds.centerY());
        }
        return center;
    }

    public void removeShape(OpenGLShape shape) {
        Command removeShapeCommand = commandFactory.createRemoveShapeCommand(allShapesProvider, shape);
        this.surfaceCommandRunner.runCommands(removeShapeCommand);
    }

    public void removeMarkerShape(OpenGLShape shape) {
        Command removeShapeCommand = commandFactory.createRemoveMarkerShapeCommand(allShapesProvider, shape);
        this.surfaceCommandRunner.runCommands(removeShapeCommand);
    }

    @Override
    public void onZoomInButtonPressed() {
        this.surfaceView.zoomIn();
    }

    @Override
    public void onZoomOutButtonPressed() {
        this.surfaceView.zoomOut();
    }

    @Override
    public void clearBoothSelection() {
        boothSelector.clearSelect();
        this.surfaceView.requestRender();
    }

    @Override
    public void centerMap(float x, float y) {
        this.surfaceView.centerSurfacePoint(x, y);
    }

    @Override
    public void load(IBundle input) {
        // Restores the surface first and then the booth selector from the same bundle; save writes
        // them in the same order.
        this.surfaceView.restoreState(input);
        this.boothSelector.restoreState(input);
    }

    @Override
    public void save(IBundle output) {
        this.surfaceView.saveState(output);
        this.boothSelector.saveState(output);
    }

    @Override
    public void loadExpensiveObject(IObjectBundle bundle) {
        // The builder is replaced only when the key is present, and the current floorplan is not
        // reloaded here.
        if (bundle.containKey(CURRENT_PROVIDER_SAVED_KEY))
        {
            floorplanProvider = (ShapeProviderBuilder<CompiledShapeProvider>) bundle.get(CURRENT_PROVIDER_SAVED_KEY);
        }
    }

    @Override
    public void saveExpensiveObject(IObjectBundle bundle) {
        bundle.put(CURRENT_PROVIDER_SAVED_KEY, floorplanProvider);
    }

    @Override
    public void focusOnBooth(String boothID) {
        Integer shapeIndex = this.allShapesProvider.getShapeByForeignID(boothID);
        // An unknown booth ID leaves the view unchanged.
        if (shapeIndex != null)
        {
            RectF bounds = this.allShapesProvider.getPolygonBounds(shapeIndex);

            // zoom centré sur la booth
            this.surfaceView.focusOnBoundsWithScale(bounds, BOOTHS_FOCUS_SCREEN_PROPORTION);
        }
    }

    @Override
    public void focusOnRect(Rect bounds, float screenProportion) {
        // Copies the domain Rect into an Android RectF, which is the type the surface expects.
        RectF scaleRect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
        surfaceView.focusOnBoundsWithScale(scaleRect, screenProportion);
    }

    @Override
    public void onMetaPointBecameVisible(short metapointID) {
        // A render is requested so that the filter change shows.
        this.metaPointFilter.showMetaPoint(metapointID);
        this.surfaceView.requestRender();
    }

    @Override
    public void onMetaPointBecameInvisible(short metapointID) {
        this.metaPointFilter.hideMetaPoint(metapointID);
        this.surfaceView.requestRender();
    }

    /**
     * Returns a runner whose listener appends each command it receives to the given list.
     */
    private CommandRunner createCommandRunnerListener(final List<Command> destinationCommand)
    {
        return new CommandRunnerListenerDecorator(new CommandRunnerListenerDecorator.CommandRunnerListener() {
            @Override
            public void onCommandRun(Command command) {
                destinationCommand.add(command);
            }
        });
    }

    /**
     * While the runnable runs, every command issued through surfaceCommandRunner is recorded in
     * order. The surface is then restored as the runner, and all recorded commands are passed to
     * it in one runCommands call.
     */
    public void executeBatchUpdate(Runnable runnable)
    {
        List<Command> pausedCommand = new ArrayList<>();
        this.surfaceCommandRunner = createCommandRunnerListener(pausedCommand);
        runnable.run();
        this.surfaceCommandRunner = this.surfaceView;
        this.surfaceCommandRunner.runCommands(pausedCommand.toArray(new Command[0]));
    }
}
