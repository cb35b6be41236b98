package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;

/**
 * Start marker image of a route, kept at a fixed size on screen.
 */
public class WayFindingStartMarkupOpenGLShape extends ImageOpenGLShape {

    public static final int IMAGE_RESOURCES_ID_START = R.drawable.nav_start;

    public WayFindingStartMarkupOpenGLShape(final BitmapFactory imageFactory, final PointF centerPoint) {
        super(imageFactory, IMAGE_RESOURCES_ID_START, centerPoint, 0f);

        //Must be fixed size on the screen
        setScalable(false);
    }
}
