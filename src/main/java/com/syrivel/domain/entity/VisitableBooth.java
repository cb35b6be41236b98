/*
 * Adds a visited flag to a booth without overriding equals or hashCode, so a visited copy and an
 * unvisited copy with one foreign ID still compare equal.
 */
package com.syrivel.domain.entity;

public class VisitableBooth extends Booth {
    private Boolean isVisited;

    public VisitableBooth(Integer id, String number, String foreignID, String floorplanName, Boolean isVisited) {
        super(id, number, foreignID, floorplanName);
        this.isVisited = isVisited;
    }

    public Boolean isVisited() {
        return isVisited;
    }

    public void setVisited(Boolean isVisited) {
        this.isVisited = isVisited;
    }

    @Override
    public String toString() {
        return "VisitableBooth{" +
                "super=" + super.toString() +
                ", isVisited=" + isVisited +
                '}';
    }
}
