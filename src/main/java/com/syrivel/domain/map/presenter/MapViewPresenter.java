/*
 * Contract between a map view and its presenter: the view is attached with setView, then reports
 * floorplan loads, geozone clicks and raw shape clicks.
 */
package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.domain.map.view.MapView;

public interface MapViewPresenter {

    void setView(MapView view);

    void onFloorplanLoaded(String floorplanID);

    void onGeozoneClicked(String boothForeignID, Context context);

    boolean onShapeClicked(float clickedPointX, float clickedPointY, Context context);


}
