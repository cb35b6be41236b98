package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * The screen where the user picks the start and the destination of a way, as driven by
 * BoothSelectionDialogPresenter.
 */
public interface WayFindingUI {

    void filterList(String query);

    void selectStartBoothBox();

    void selectEndBoothBox();

    void setStartBoothBoxText(String boothName, String foreignId);

    void setEndBoothBoxText(String boothName, String foreignId);

    String getStartBoothBoxText();

    String getEndBoothBoxText();

    void close();

    void displayIdenticalBoothErrorMessage();

    /**
     * @return the last position of the user, or null when none is known
     */
    MapPosition getLastUserPosition();

    boolean userPositionAvailable();

    /**
     * Swaps the start and destination boxes on screen.
     */
    void switchLocation();

    /**
     * The label that stands for the user's own position.
     */
    String getMyPositionExpression();

    void saveLastUserLocation();
}
