package com.syrivel.domain.map.factory;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;
import com.syrivel.infrastructure.android.view.map.GLMapView;

/**
 * Builds marker shapes for the map; implementations also provide everything declared by
 * NullShapeFactory.
 */
public interface MarkerShapeFactory extends NullShapeFactory {

	/**
	 * Creates a marker.
	 * @param position position of the marker
	 * @param marker information of the marker
	 * @return the marker
	 */
    DynamicShape newMarker(MapPosition position, Marker marker);

    MarkerDataProvider newMarkerProvider();

    void setMapView(GLMapView mapView);
}
