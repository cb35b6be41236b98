package com.syrivel.domain.map.view;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.Rect;

/**
 * The map surface as seen by the presenters.
 */
public interface MapView {

    void loadFloorplan(String floorplanName);

    void clearBoothSelection();

    void centerMap(float x, float y);

    void load(IBundle input);

    void save(IBundle output);

    void loadExpensiveObject(IObjectBundle bundle);

    void saveExpensiveObject(IObjectBundle bundle);

    void focusOnBooth(String boothID);

    /**
     * Zooms so that the bounds take the given proportion of the screen.
     */
    void focusOnRect(Rect bounds, float screenProportion);
}
