package com.syrivel.domain.entity;

/**
 * A point of interest drawn on the map: either an image, or an icon in a frame, with an optional
 * name label. When two markers overlap, the one with the higher priority stays visible.
 */
public class Marker {

    public enum Type {
        IMAGE,
        ICON
    }

    private int id;
    private String name;
    private String imageName;
    private String lookupKey;
    private Type type = Type.IMAGE;
    private boolean showLabel;
    private int priority;

    /**
     * A marker image to download: only its file name and its lookup key on the image server.
     */
    public Marker(String imageName, String lookupKey) {
        this.imageName = imageName;
        this.lookupKey = lookupKey;
    }

    public Marker(int id, String name, String imageName, String lookupKey, Type type, boolean showLabel, int priority) {
        this.id = id;
        this.name = name;
        this.imageName = imageName;
        this.lookupKey = lookupKey;
        this.type = type;
        this.showLabel = showLabel;
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageName() {
        return imageName;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public Type getType() {
        return type;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", name='" + name + "', imageName='" + imageName + "', type=" + type
                + ", priority=" + priority + "}";
    }
}
