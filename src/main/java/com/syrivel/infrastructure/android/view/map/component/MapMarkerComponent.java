/*
 * Turns the markers of one floorplan into shapes and hides any marker whose vertical span overlaps
 * a marker of higher priority. loadMarkersShapes clears the previous shapes, then asks the factory
 * for a data provider and for one shape per marker. drawMarkersShapes draws those shapes once,
 * records a start and an end sort element for each, and runs a visibility pass at scale 1. Each
 * call to onScaleChanged repeats the same sweep over those sort elements, so markers are ranked
 * only after a load has been followed by a draw.
 */
package com.syrivel.infrastructure.android.view.map.component;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.listener.ViewScaleChangedListener;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;
import com.syrivel.infrastructure.android.view.map.event.OnViewScaleChangedEvent;
import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;
import com.syrivel.infrastructure.android.view.map.sort.MarkerShapeComparator;
import com.syrivel.infrastructure.android.view.map.sort.MarkerSortElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapMarkerComponent implements ViewScaleChangedListener {
    private MarkerShapeFactory markerShapeFactory;

    /**
     * Holds the shapes from the last load. Each one is cast to MarkerShape when drawn, so the
     * factory must return MarkerShape instances.
     */
    private List<DynamicShape> markersShapes;
    /**
     * Holds two entries per drawn shape, a start and an end. The list is empty until
     * drawMarkersShapes runs after a load, so a scale change before that sorts and sweeps nothing.
     */
    private List<MarkerSortElement> markerSortElements;
    /**
     * Makes drawMarkersShapes draw the shapes and add sort elements only once per load;
     * cleanShapes resets it.
     */
    private boolean markersShapesAreInitialized = false;

    public MapMarkerComponent(MarkerShapeFactory markerShapeFactory) {
        this.markerShapeFactory = markerShapeFactory;
        this.markerSortElements = new ArrayList<MarkerSortElement>();
        this.markersShapes = new ArrayList<DynamicShape>();
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnViewScaleChangedEvent.class, this);
    }

    @Override
    public void onScaleChanged(float scale) {
        updateMarkersVisibilityPerPriority(scale);
    }

    private void updateMarkersVisibilityPerPriority(float scale) {
        // The sort is redone for each new scale because MarkerShapeComparator is given the scale.
        // The sweep below depends on the resulting order of start and end elements.
        Collections.sort(markerSortElements, new MarkerShapeComparator(scale));

        // Each start element is checked against every marker whose span is still open; the marker
        // that started earlier is first.
        List<MarkerSortElement> openElements = new ArrayList<MarkerSortElement>();
        for (MarkerSortElement element : markerSortElements) {
            if (element.isStartCoord()) {
                for (MarkerSortElement openElement : openElements) {
                    detectConflict(openElement, element, scale);
                }
                openElements.add(element);
            } else {
                // An end element closes its marker. The open start element of the same shape is
                // removed by identity, so later starts are no longer compared with it.
                for (Iterator<MarkerSortElement> iterator = openElements.iterator(); iterator.hasNext();) {
                    if (iterator.next().getMarkerShape() == element.getMarkerShape()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Compares the vertical spans of two different shapes and hides one of them if they overlap. A
     * shape compared with itself is skipped.
     */
    private void detectConflict(MarkerSortElement firstElement, MarkerSortElement otherElement, float scale) {
        float startY1, startY2, endY1, endY2;

        MarkerShape first = firstElement.getMarkerShape();
        MarkerShape second = otherElement.getMarkerShape();

        if (first != second) {
            float shape1Height = first.getBounds().bottom - first.getBounds().top;
            // The drawn height is divided by the scale, and the span is centred again on the
            // centre of the bounds. For example, top 10, bottom 50 and scale 2 give a height of 20
            // around centre 30, so the span runs from 20 to 40.
            shape1Height = shape1Height / scale;
            float shape1CenterOffsetY = first.getBounds().centerY() - shape1Height / 2;

            float shape2Height = second.getBounds().bottom - second.getBounds().top;
            shape2Height = shape2Height / scale;
            float shape2CenterOffsetY = second.getBounds().centerY() - shape2Height / 2;

            startY1 = shape1CenterOffsetY;
            endY1   = shape1CenterOffsetY + shape1Height;
            startY2 = shape2CenterOffsetY;
            endY2   = shape2CenterOffsetY + shape2Height;

            // Strict comparisons mean spans that only touch edges do not conflict. Equal spans,
            // and a second span covering the first, conflict too.
            if (startY2 < endY1 && startY1 < endY2) {

                definePriorityVisibility(first, second);
            }
        }
    }

    /**
     * Only ever hides a shape; the marker with the higher priority keeps its current state. On
     * equal priority the first shape, the one already open in the sweep, is hidden.
     */
    private void definePriorityVisibility(MarkerShape first, MarkerShape second) {
        if (first.getMarker().getPriority() > second.getMarker().getPriority()) {
            second.setVisible(false);
        } else {
            first.setVisible(false);
        }
    }

    public void drawMarkersShapes() {
        if (!markersShapesAreInitialized) {
            markersShapesAreInitialized = true;
            for (DynamicShape marker : markersShapes) {
                marker.clear();
                marker.draw();

                addMarkSortElements((MarkerShape)marker);
            }

            // The first pass uses scale 1, so the spans match the drawn bounds.
            updateMarkersVisibilityPerPriority(1);
        }
    }

    /**
     * Replaces all shapes with those for floorplanID; nothing is drawn until drawMarkersShapes is
     * called. The map is keyed by MapPosition, so each position yields at most one marker shape.
     */
    public void loadMarkersShapes(String floorplanID) {
        cleanShapes();

        // A new provider is obtained from the factory on every load.
        MarkerDataProvider markerProvider = markerShapeFactory.newMarkerProvider();
        Map<MapPosition, Marker> markerList = markerProvider.getMarkers(floorplanID);

        for (Map.Entry<MapPosition, Marker> entry : markerList.entrySet()) {
            DynamicShape markerShape = markerShapeFactory.newMarker(entry.getKey(), entry.getValue());

            markersShapes.add(markerShape);
        }
    }

    private void cleanShapes() {
        markersShapesAreInitialized = false;
        // Each old shape is cleared before the list is emptied. The flag reset lets the next draw
        // rebuild the sort elements.
        for (DynamicShape marker : markersShapes) {
            marker.clear();
        }
        markersShapes.clear();
        markerSortElements.clear();
    }

    private void addMarkSortElements(MarkerShape markerShape) {
        MarkerSortElement startElement = new MarkerSortElement(markerShape, true);
        MarkerSortElement endElement = new MarkerSortElement(markerShape, false);

        markerSortElements.add(startElement);
        markerSortElements.add(endElement);
    }
}
