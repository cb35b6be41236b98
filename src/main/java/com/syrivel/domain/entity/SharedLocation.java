package com.syrivel.domain.entity;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * A location shared by another user: where it is on the map, who shared it, the file name of the
 * sharer's photo and the URL of the sharer's profile.
 */
public class SharedLocation {

    private final MapPosition position;
    private final String fullName;
    private final String photo;
    private final String profileURL;

    public SharedLocation(MapPosition position, String fullName, String photo, String profileURL) {
        this.position = position;
        this.fullName = fullName;
        this.photo = photo;
        this.profileURL = profileURL;
    }

    public MapPosition getPosition() {
        return position;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProfileURL() {
        return profileURL;
    }
}
