package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

/**
 * Step standing for a booth no way leads to: it tells the user, and keeps showing the last step
 * that had a way.
 */
class PathNotFoundLocation implements VisitableLocation {

    private final MapNotificationBuilder notificationBuilder;
    private final VisitableLocation lastValidLocation;

    PathNotFoundLocation(MapNotificationBuilder notificationBuilder, VisitableLocation lastValidLocation) {
        this.notificationBuilder = notificationBuilder;
        this.lastValidLocation = lastValidLocation;
    }

    @Override
    public void visit(RouteView routeView, Route route) {
        notificationBuilder.createNextBoothNotFoundRouteNotification().show();
        lastValidLocation.visit(routeView, route);
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
        lastValidLocation.draw(renderer, route);
    }
}
