package com.syrivel.tutorial.appdriver.repository;

import java.io.Serializable;

/**
 * A button of a tutorial page. An empty smart action means the button closes the tutorial.
 */
public class TutorialButton implements Serializable {

    private final String title;
    private final String smartAction;

    public TutorialButton(String title, String smartAction) {
        this.title = title;
        this.smartAction = smartAction;
    }

    public String getTitle() {
        return title;
    }

    public String getSmartAction() {
        return smartAction;
    }
}
