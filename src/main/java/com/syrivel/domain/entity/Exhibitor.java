/*
 * Immutable value object for one exhibitor: the constructor sets all four fields once, the getters
 * return them unchanged, and toString quotes the name and both booth values for logging.
 */
package com.syrivel.domain.entity;

/**
 * An exhibitor of the show with the booth it stands on.
 */
public class Exhibitor {

    private final int id;
    private final String name;
    private final String boothNumber;
    /**
     * Kept apart from boothNumber; the two strings are stored and returned independently of each
     * other.
     */
    private final String boothForeignID;

    public Exhibitor(int id, String name, String boothNumber, String boothForeignID) {
        this.id = id;
        this.name = name;
        this.boothNumber = boothNumber;
        this.boothForeignID = boothForeignID;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBoothNumber() {
        return boothNumber;
    }

    public String getBoothForeignID() {
        return boothForeignID;
    }

    @Override
    public String toString() {
        return "Exhibitor{id=" + id + ", name='" + name + "', boothNumber='" + boothNumber
                + "', boothForeignID='" + boothForeignID + "'}";
    }
}
