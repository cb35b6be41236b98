package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Posted when a slide (tab) of a page is shown: the slide's page id and the page parameter.
 */
public class OnOpenSlideEvent {

    private final String pageId;
    private final String parameterId;

    public OnOpenSlideEvent(String pageId, String parameterId) {
        this.pageId = pageId;
        this.parameterId = parameterId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getParameterId() {
        return parameterId;
    }
}
