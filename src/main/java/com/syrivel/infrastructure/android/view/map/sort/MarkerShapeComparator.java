/*
 * Sorts marker elements along the x axis by one edge of each shape's bounds after the width is
 * divided by the scale and kept centred on the same point. Start elements use the left edge and
 * the others use the right edge. Each comparison also sets both shapes visible.
 */
package com.syrivel.infrastructure.android.view.map.sort;

import java.util.Comparator;

public class MarkerShapeComparator implements Comparator<MarkerSortElement>{

	private float scale;
	
	public MarkerShapeComparator(float scale){
		this.scale = scale;
	}
	
	public int compare(MarkerSortElement markerShape1, MarkerSortElement markerShape2) {
		
		float markerShape1X, markerShape2X;
		float shape1Width = markerShape1.getMarkerShape().getBounds().right - markerShape1.getMarkerShape().getBounds().left;
		// For bounds 0 to 100 and scale 2, the width becomes 50 around centre 50, so a start
		// element sorts at 25 and an end element at 75.
		float newShape1Width = shape1Width / scale;
		float xShape1Rel = markerShape1.getMarkerShape().getBounds().centerX() - (newShape1Width / 2);
		if (markerShape1.isStartCoord()){
			markerShape1X = xShape1Rel;
		} else {
			markerShape1X = xShape1Rel + newShape1Width;
		}
		
		float shape2Width = markerShape2.getMarkerShape().getBounds().right - markerShape2.getMarkerShape().getBounds().left;
		float newShape2Width = shape2Width / scale;
		float xShape2Rel = markerShape2.getMarkerShape().getBounds().centerX() - (newShape2Width / 2);
		if (markerShape2.isStartCoord()){
			markerShape2X = xShape2Rel;			
		} else {
			markerShape2X = xShape2Rel + newShape2Width;
		}
		
		markerShape1.getMarkerShape().setVisible(true);
		markerShape2.getMarkerShape().setVisible(true);
		
		return Float.compare(markerShape1X, markerShape2X);
	}

}
