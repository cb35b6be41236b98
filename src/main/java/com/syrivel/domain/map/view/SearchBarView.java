package com.syrivel.domain.map.view;

/**
 * The search bar driven by SearchBarPresenter.
 */
public interface SearchBarView {

    void openSearch();

    void setText(String text);

    void setClearButtonVisible();

    void setClearButtonInvisible();

    void displayWayFindingView();
}
