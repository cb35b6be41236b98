/*
 * Value object for one tutorial page: six strings and a button list, fixed at construction and
 * read only through getters. TutorialPageFragment stores it in its arguments with putSerializable
 * and reads it back in onCreateView, so every field must stay serializable for a page to survive
 * that round trip.
 */
package com.syrivel.tutorial.appdriver.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a tutorial. Images are asset paths, colors are "#RRGGBB" strings; absent values are
 * empty strings. Serializable so a page can travel in fragment arguments.
 */
public class TutorialPage implements Serializable {

    private final String backgroundImage;
    private final String foregroundImage;
    private final String foreColor;
    private final String backgroundColor;
    private final String title;
    private final String content;
    private final ArrayList<TutorialButton> buttonList;

    public TutorialPage(String backgroundImage, String foregroundImage, String foreColor, String backgroundColor,
                        String title, String content, List<TutorialButton> buttonList) {
        this.backgroundImage = backgroundImage;
        this.foregroundImage = foregroundImage;
        this.foreColor = foreColor;
        this.backgroundColor = backgroundColor;
        this.title = title;
        this.content = content;
        // Copied into an ArrayList, which is Serializable, whatever List the caller passes. Later
        // changes to the caller's list do not reach the page, and a null list throws
        // NullPointerException here.
        this.buttonList = new ArrayList<>(buttonList);
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getForegroundImage() {
        return foregroundImage;
    }

    public String getForeColor() {
        return foreColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<TutorialButton> getButtonList() {
        return buttonList;
    }
}
