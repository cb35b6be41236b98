package com.syrivel.atouch.domain.resource;

/**
 * One image file of the show: its path, the key it is downloaded by, and the screen it is made
 * for (orientation and size in pixels; 0 when unknown).
 */
public class ImageResource {

    private final String imagePath;
    private final String imageLookUpKey;
    private final DisplayOrientation orientation;
    private final int width;
    private final int height;

    public ImageResource(String imagePath, String imageLookUpKey, DisplayOrientation orientation, int width, int height) {
        this.imagePath = imagePath;
        this.imageLookUpKey = imageLookUpKey;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageLookUpKey() {
        return imageLookUpKey;
    }

    public DisplayOrientation getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
