/*
 * Holds a booth record with a numeric id, a number label, a foreign ID and a floorplan name, and
 * bases equality and hashing on the foreign ID alone. Two booths with different ids but the same
 * foreign ID compare equal and hash alike, so hash sets and map keys treat them as one entry.
 */
package com.syrivel.domain.entity;

public class Booth {
    private Integer id;
    private String number;
    private String foreignID;
    private String floorplanName;

    public Booth(Integer id, String number, String foreignID, String floorplanName) {
        this.id = id;
        this.number = number;
        this.foreignID = foreignID;
        this.floorplanName = floorplanName;
    }

    public Integer getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setForeignID(String foreignID) {
        this.foreignID = foreignID;
    }

    public void setFloorplanName(String floorplanName) {
        this.floorplanName = floorplanName;
    }

    @Override
    public boolean equals(Object obj) {
        // A booth can also be compared directly with a foreign ID string; for example, a booth
        // whose foreign ID is "B12" equals the string "B12".
        if (obj instanceof Booth) {
            return ((Booth) obj).getForeignID().equals(this.getForeignID());
        }
        if (obj instanceof String) {
            return this.getForeignID().equals(obj);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the field that equals compares, so equal booths share a hash; a null foreign ID
        // hashes to 0.
        return foreignID == null ? 0 : foreignID.hashCode();
    }

    @Override
    public String toString() {
        return "Booth{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", foreignID='" + foreignID + '\'' +
                ", floorplanName='" + floorplanName + '\'' +
                '}';
    }
}
