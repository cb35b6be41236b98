/*
 * Event object that carries the id of the page being opened to bus subscribers.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnOpenPageEvent {

	private String currentPageId;

    public OnOpenPageEvent(String currentPageId) {
        this.currentPageId = currentPageId;
    }

    public String getCurrentPageId() {
		return currentPageId;
	}
}
