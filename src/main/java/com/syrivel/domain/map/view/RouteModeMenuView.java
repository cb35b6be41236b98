package com.syrivel.domain.map.view;

import com.syrivel.domain.map.presenter.RouteModeMenuPresenter;

/**
 * The route mode menu: previous and next buttons, and captions for the current and next booth.
 */
public interface RouteModeMenuView {

    void setPresenter(RouteModeMenuPresenter presenter);

    void disableNextButton();

    void disablePreviewButton();

    void enableNextButton();

    void enablePreviewButton();

    void setCurrentBooth(String boothCaption, String boothNumbers);

    void setNextBooth(String boothCaption, String boothNumbers);

    /**
     * Caption shown instead of a name when a booth holds several exhibitors.
     */
    String getManyExhibitorCaptionText();

    void setCurrentBoothNumber(String boothNumberCaption);
}
