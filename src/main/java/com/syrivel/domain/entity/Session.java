/*
 * Immutable record of one conference session: the constructor stores all six values and the
 * getters hand them back as given. The Date fields are returned as the same objects that were
 * passed in, so a caller that mutates one also changes this session.
 */
package com.syrivel.domain.entity;

import java.util.Date;

/**
 * A conference session: where and when it takes place, and whether attendees must register.
 */
public class Session {

    private final int id;
    private final String name;
    private final String location;
    /**
     * Start and end are never compared here; whatever pair is passed in is stored.
     */
    private final Date start;
    private final Date end;
    private final boolean registrationRequired;

    public Session(int id, String name, String location, Date start, Date end, boolean registrationRequired) {
        this.id = id;
        this.name = name;
        this.location = location;
        this.start = start;
        this.end = end;
        this.registrationRequired = registrationRequired;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean isRegistrationRequired() {
        return registrationRequired;
    }
}
