package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteShapeCreator;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.Rect;

import java.util.List;

/**
 * Step showing the part of the way between two booths that lies on one floorplan.
 */
class PathLocation implements VisitableLocation {

    /**
     * Share of the screen taken by the paths of the step once focused.
     */
    static final float PATH_SCREEN_PROPORTION = 0.5f;

    private final List<FloorplanPath> paths;
    private final VisitableBooth currentBooth;
    private final VisitableBooth nextBooth;
    private final int nextBoothIndex;

    /**
     * @param paths        the paths of the step, all on the same floorplan; at least one
     * @param currentBooth the booth the step leaves, null when it leaves the user's position
     */
    PathLocation(List<FloorplanPath> paths, VisitableBooth currentBooth, VisitableBooth nextBooth, int nextBoothIndex) {
        this.paths = paths;
        this.currentBooth = currentBooth;
        this.nextBooth = nextBooth;
        this.nextBoothIndex = nextBoothIndex;
    }

    @Override
    public void visit(RouteView routeView, Route route) {
        String floorplanName = paths.get(0).getFloorplanName();
        routeView.switchFloorplan(floorplanName);

        Rect bounds = getBounds();
        // A way reduced to a single point gives nothing to frame, so the view goes to the booth
        // instead when it is on this floorplan.
        if (bounds.width() == 0 && bounds.height() == 0 && nextBooth != null && floorplanName.equals(nextBooth.getFloorplanName())) {
            routeView.focusOnBooth(nextBooth.getForeignID(), true);
        } else {
            routeView.focusOnRect(bounds, PATH_SCREEN_PROPORTION);
        }
        routeView.setNextBoothLabel(currentBooth, nextBooth, nextBoothIndex);
    }

    @Override
    public void draw(VisitableLocationRenderer renderer, Route route) {
        renderer.render(new RouteShapeCreator() {
            @Override
            public Shape createShape(RouteShapeFactory shapeFactory) {
                return shapeFactory.createRouteShape(paths);
            }
        });
    }

    /**
     * The bounds of all the paths of the step.
     */
    Rect getBounds() {
        Rect bounds = paths.get(0).getBounds();
        for (FloorplanPath path : paths) {
            Rect pathBounds = path.getBounds();
            bounds.set(Math.min(bounds.left, pathBounds.left), Math.min(bounds.top, pathBounds.top),
                    Math.max(bounds.right, pathBounds.right), Math.max(bounds.bottom, pathBounds.bottom));
        }
        return bounds;
    }
}
