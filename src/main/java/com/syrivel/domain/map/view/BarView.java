package com.syrivel.domain.map.view;

/**
 * Shows one of the two bars above the map: the search bar or the way finding bar.
 */
public interface BarView {

    void displaySearchBar();

    void hideSearchBar();

    void displayWayFindingBar();

    void hideWayFindingBar();
}
