package com.syrivel.atouch.domain.resource;

/**
 * The screen an image is chosen for: its orientation and size in pixels.
 */
public interface DisplayContextProvider {

    DisplayOrientation getOrientation();

    int getWidth();

    int getHeight();
}
