package com.syrivel.domain.entity;

/**
 * A zone drawn on a floor plan: a booth, a room, a marker... The type is the zone kind as stored
 * ("Booth", "Room", "Marker"); the foreign ID is the key shared with the floor-plan shapes.
 */
public class Geozone {

    private final Integer id;
    private final String foreignID;
    private final String name;
    private final String type;
    private final String floorplanName;

    public Geozone(Integer id, String foreignID, String name, String type, String floorplanName) {
        this.id = id;
        this.foreignID = foreignID;
        this.name = name;
        this.type = type;
        this.floorplanName = floorplanName;
    }

    public Integer getId() {
        return id;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    @Override
    public String toString() {
        return "Geozone{id=" + id + ", foreignID='" + foreignID + "', name='" + name + "', type='" + type
                + "', floorplanName='" + floorplanName + "'}";
    }
}
