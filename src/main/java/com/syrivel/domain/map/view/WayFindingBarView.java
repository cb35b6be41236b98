package com.syrivel.domain.map.view;

/**
 * The way finding bar driven by WayFindingBarPresenter.
 */
public interface WayFindingBarView {

    void setWayFindingOrigin(String originName);

    void setWayFindingDestination(String destinationName);

    void openWayFindingView();
}
