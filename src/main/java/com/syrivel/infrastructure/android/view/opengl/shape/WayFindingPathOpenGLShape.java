/*
 * Turns a FloorplanPath into a stack of three shapes: a start marker, a line with an arrow, and an
 * end marker, all made by the ShapeFactory. The shapes are built once, in the constructor, from
 * the path's point types. Hit testing only checks markers whose type is WARP_NEXT or WARP_PREVIEW.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.route.FloorplanPath;

public class WayFindingPathOpenGLShape extends OpenGLShapeStack {

    private int pathColor;
    private FloorplanPath path;
    private OpenGLShape pathOpenGLShape;
    private OpenGLShape startOpenGLShape;
    private OpenGLShape endOpenGLShape;
    private ShapeFactory shapeFactory;
    private boolean showDestinationLabel;

    public WayFindingPathOpenGLShape(final ShapeFactory shapeFactory, final FloorplanPath path, final int pathColor, final boolean showDestinationLabel) {
    	this.shapeFactory = shapeFactory;
    	this.path = path;
        this.pathColor = pathColor;
        this.showDestinationLabel = showDestinationLabel;

        // The shapes are built only here, so changing path, color or flag later has no effect on
        // what is drawn.
        createPathShape();
    }

    private void createPathShape() {
        // An empty path leaves all three shape fields null and adds nothing to the stack. hitTest
        // checks isEmpty first for this reason.
        if (!path.isEmpty()) {
            //Build start shape
            if(path.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.START)) {
            	startOpenGLShape = shapeFactory.createWayFindingStartShape(path.getFirstPoint());
            } else {
            	// Any start type other than START gets a plain non-scalable image. For example,
            	// WARP_PREVIEW maps to nav_steps_previous_hall.
            	int startImageResID = resolveImageNameFromType(path.getStartPointType(), showDestinationLabel);
            	startOpenGLShape = shapeFactory.createNotScalableImage(startImageResID, path.getFirstPoint());
            }
            
            //Build path shape
            pathOpenGLShape = shapeFactory.createLinePathWithArrow(path.getPath(), pathColor, LinePathOpenGLShape.NORMAL_LINE_WIDTH);
            
            //Build end shape
            if(path.getEndPointType().equals(FloorplanPath.WayFindingPathPointType.END)) {
            	endOpenGLShape = shapeFactory.createWayFindingDestinationShape(path.getLastPoint(), showDestinationLabel);
            } else {
            	int endImageResID = resolveImageNameFromType(path.getEndPointType(), showDestinationLabel);
            	endOpenGLShape = shapeFactory.createNotScalableImage(endImageResID, path.getLastPoint());
            }

            //Build shape stack
            addShape(pathOpenGLShape);
            // The line is added to the stack before the two marker shapes.
            addShape(startOpenGLShape);
            addShape(endOpenGLShape);
        }
    }

	@Override
	public String toString() {
		return path.toString();
	}
    
	@Override
	public boolean hitTest(float x, float y) {
		boolean hitTest =  false;
		if (path.isEmpty()) {
			return hitTest;
		}

		//We check hitTest for next/preview only
		if (path.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) || path.getStartPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW)) {
			hitTest = startOpenGLShape.hitTest(x, y);
		}

		if (!hitTest && (path.getEndPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) || path.getEndPointType().equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW))) {
			hitTest = endOpenGLShape.hitTest(x, y);
		}

		return hitTest;
	}
	
	private int resolveImageNameFromType(final FloorplanPath.WayFindingPathPointType startOrEndPointType, final boolean showDestinationLabel) {
		int imageResId;
		
		switch (startOrEndPointType) {
			// START is reached only when the end point has the START type, because a start point
			// with that type never calls this method.
			case START:
				imageResId = R.drawable.nav_start;
				break;
			case WARP_NEXT:
				imageResId = R.drawable.nav_steps_next_hall;
				break;
			case WARP_PREVIEW:
				imageResId = R.drawable.nav_steps_previous_hall;
				break;
			default:
				// The default covers END and any other type, and falls back to one of the two
				// destination images.
				imageResId = showDestinationLabel ? R.drawable.nav_destination : R.drawable.nav_destination_shared_location;
				break;
		}
		
		return imageResId;
	}
}
