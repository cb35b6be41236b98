/*
 * Builds the route-mode map screen into a given ViewGroup. buildInto clears the root, inflates the
 * route layout, wraps the map dialog builder in a proxy and creates a notification builder, then
 * sets up the route menu and the GL map view. initMapView assembles the route presenter from shape
 * factories, a position resolver, a cached path resolver and a closest-route builder, and plugs
 * the view and presenter into the shared EventBus. initMapView relies on the dialogFactory and
 * notificationBuilder fields, so buildInto has to set them first.
 */
package com.syrivel.infrastructure.android.view.map.viewbuilder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.commandresolver.MethodCommandResolver;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.navigation.builder.ClosestRouteBuilder;
import com.syrivel.domain.map.navigation.builder.RouteBuilder;
import com.syrivel.domain.map.navigation.cursor.NavigationCursorFactory;
import com.syrivel.domain.map.navigation.visitable.VisitableLocationFactory;
import com.syrivel.domain.map.presenter.GlMapViewRouteModePresenter;
import com.syrivel.domain.map.route.iterator.IteratorFactory;
import com.syrivel.domain.map.route.query.PathQueryFactory;
import com.syrivel.domain.map.route.resolver.CachedWayFindingPathResolver;
import com.syrivel.domain.map.route.resolver.WayFindingPathResolver;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.map.utils.PositionResolver;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.view.map.GLMapView;
import com.syrivel.infrastructure.android.view.map.RouteModeMapComponent;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapDialogBuilder;
import com.syrivel.infrastructure.android.view.map.builder.AndroidMapNotificationBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.AndroidRouteShapeFactory;
import com.syrivel.infrastructure.android.view.map.factory.MarkerFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class RouteModeViewBuilder implements ViewBuilder {

    private ViewEventFactory viewEventFactory;
    /**
     * Holds the plain AndroidMapDialogBuilder only briefly; after buildInto it holds the proxy,
     * which is what the presenter receives.
     */
    private MapDialogBuilder dialogFactory;
    private EventBus eventBus;
    private MapUIService mapService;
    private MapNotificationBuilder notificationBuilder;

    public RouteModeViewBuilder(ViewEventFactory viewEventFactory, EventBus eventBus, MapUIService mapService) {
        this.viewEventFactory = viewEventFactory;
        this.eventBus = eventBus;
        this.mapService = mapService;
    }

    /**
     * Clears root before inflating, so a later call replaces the route layout instead of adding to
     * it.
     */
    @Override
    public void buildInto(ViewGroup root) {

        MethodCommandResolver resolver = MethodCommandResolverFactory.createStatSenderCommandResolver(root.getContext());

        root.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        inflater.inflate(R.layout.map_layout_route_mode, root);

        dialogFactory = new AndroidMapDialogBuilder(root.getContext(), viewEventFactory, eventBus, new MetaPointService(root.getContext()));

        notificationBuilder = new AndroidMapNotificationBuilder(root.getContext());
        // The proxy is made through the stat-sender command resolver created at the start of
        // buildInto and replaces the plain builder in the field.
        dialogFactory = AnnotationInvocationHandler.createProxy(dialogFactory, MapDialogBuilder.class, resolver);

        // Runs after the fields are set and the layout is inflated, since the menu and the map
        // view look up views inside map_layout_route_mode and the presenter takes both builders.
        initMenu(root);
        initMapView(root);
    }

    private void initMenu(View root) {
        RouteModeMapComponent routeModeMapComponent = new RouteModeMapComponent(root, eventBus, viewEventFactory, mapService);
        routeModeMapComponent.initRouteModeMenuComponent();
    }

    private void initMapView(final ViewGroup root) {
        LinearLayout mapContainer = (LinearLayout) root.findViewById(R.id.mapContainer);
        mapContainer.removeAllViews();

        ShapeFactory shapeFactory = new ShapeFactory(root.getContext());
        Context context = root.getContext();
        Resources resources = context.getResources();
        // The route shape factory reads its values from resources; like the marker factory, it
        // gets the map view only after that view exists.
        AndroidRouteShapeFactory routeShapeFactory = new AndroidRouteShapeFactory(shapeFactory, resources);

        PositionResolver positionResolver = new MapPositionResolver(context);
        // The same positionResolver feeds both the path queries and the presenter, so both use one
        // way of resolving positions.
        WayFindingPathResolver cachedWayFindingPathResolver = new CachedWayFindingPathResolver(new PathQueryFactory(mapService.getFloorplanProvider(), positionResolver));

        VisitableLocationFactory visitableLocationFactory = new VisitableLocationFactory(notificationBuilder);
        MethodCommandResolverFactory.createStatSenderCommandResolver(root.getContext());
        // The route builder gets the map service, the cached path resolver and location objects
        // that report through notificationBuilder.
        RouteBuilder builder = new ClosestRouteBuilder(mapService, new IteratorFactory(), new NavigationCursorFactory(), cachedWayFindingPathResolver, visitableLocationFactory);

        AndroidMapViewContextMenuFactory androidMapViewContextMenuFactory = new AndroidMapViewContextMenuFactory(root, eventBus, viewEventFactory);
        MarkerShapeFactory markerShapeFactory = new MarkerFactory(shapeFactory);

        GlMapViewRouteModePresenter presenter =
                new GlMapViewRouteModePresenter(mapService, viewEventFactory, eventBus, routeShapeFactory, notificationBuilder, builder, dialogFactory, positionResolver, androidMapViewContextMenuFactory, markerShapeFactory);

        // The presenter is passed in when the view is built, so the shape factories can only get
        // the view afterwards through setMapView.
        GLMapView mapView = new GLMapView(root.getContext(), CompiledShapeProviderFactory.newBuilder(root.getContext()), shapeFactory, presenter, viewEventFactory, eventBus);
        mapContainer.addView(mapView);
        routeShapeFactory.setMapView(mapView);
        markerShapeFactory.setMapView(mapView);
        // The view and the presenter are plugged in only after they are linked, so that events
        // reach a view that already has its shape factories set.
        eventBus.plug(mapView);
        eventBus.plug(presenter);
    }
}
