package com.syrivel.infrastructure.android.activity.agenda;

/**
 * A device calendar the agenda can be exported to: its id, display name, an optional second line
 * (the owner account) and its colour.
 */
public class ListCalendarEntity {

    private final long id;
    private final String caption;
    private final String secondCaption;
    private final Integer color;

    public ListCalendarEntity(long id, String caption, String secondCaption, Integer color) {
        this.id = id;
        this.caption = caption;
        this.secondCaption = secondCaption;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getSecondCaption() {
        return secondCaption;
    }

    /**
     * The calendar colour; a calendar without colour reads as 0 (transparent).
     */
    public int getColor() {
        return color == null ? 0 : color;
    }
}
