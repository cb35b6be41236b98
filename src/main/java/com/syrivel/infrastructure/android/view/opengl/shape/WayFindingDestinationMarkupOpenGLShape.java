/*
 * Shows the way-finding destination as an image that keeps a fixed size on screen. A boolean label
 * flag picks which of two drawables is shown.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BitmapFactory;

public class WayFindingDestinationMarkupOpenGLShape extends ImageOpenGLShape {

	public static final int IMAGE_RESOURCES_ID_DESTINATION = R.drawable.nav_destination;
	public static final int IMAGE_RESOURCES_ID_DESTINATION_SHARED_LOCATION = R.drawable.nav_destination_shared_location;
	
	public WayFindingDestinationMarkupOpenGLShape(final BitmapFactory imageFactory, final PointF centerPoint, final boolean showDestinationLabel) {
		// True selects nav_destination and false selects nav_destination_shared_location. The path
		// shape's fallback image lookup makes the same choice.
		super(imageFactory, showDestinationLabel ? IMAGE_RESOURCES_ID_DESTINATION : IMAGE_RESOURCES_ID_DESTINATION_SHARED_LOCATION, centerPoint, 0f);
		
		//Must be fixed size on the screen
		setScalable(false);
	}
	
}
