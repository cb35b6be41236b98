package com.syrivel.infrastructure.android.view.map.layer;

/**
 * A map layer: the meta points of one type, shown or hidden together.
 */
public class Layer {

    private final short typeID;
    private final String imageName;
    private boolean visible;

    /**
     * @param imageName image standing for the layer in the layer list
     */
    public Layer(short typeID, String imageName) {
        this.typeID = typeID;
        this.imageName = imageName;
    }

    public short getTypeID() {
        return typeID;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
