package com.syrivel.infrastructure.android.view.map.sort;

import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;

/**
 * Pairs a marker shape with the x edge, start or end, that MarkerShapeComparator sorts it by.
 */
public class MarkerSortElement {

	private MarkerShape markerShape;
	private boolean startCoord;
	
	/**
	 * Constructor
	 * @param markerShape La capa.
	 * @param startCoord <code>true</code> es coord. de inicio.
	 */
	public MarkerSortElement(MarkerShape markerShape, boolean startCoord){
		this.markerShape = markerShape;
		this.startCoord = startCoord;
	}
	
	/**
	 * Devuelve MarkerShape
	 * @return MarkerShape
	 */
	public MarkerShape getMarkerShape(){
		return markerShape;
	}
	
	/**
	 * Devuelve true si es coord. de inicio
	 * @return true si es coord. de inicio
	 */
	public boolean isStartCoord(){
		return startCoord;
	}
}
