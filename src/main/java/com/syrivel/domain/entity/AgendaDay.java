package com.syrivel.domain.entity;

import java.util.Date;

/**
 * One day of the agenda: its date (midnight, local time) and an optional caption such as the
 * name of the show day. The caption is never null; an absent caption is the empty string.
 */
public class AgendaDay {

    private final Date dayTime;
    private final String caption;

    public AgendaDay(Date dayTime, String caption) {
        this.dayTime = dayTime;
        this.caption = caption == null ? "" : caption;
    }

    public Date getDayTime() {
        return dayTime;
    }

    public String getCaption() {
        return caption;
    }

    @Override
    public String toString() {
        return "AgendaDay{dayTime=" + dayTime + ", caption='" + caption + "'}";
    }
}
