package com.syrivel.domain;

/**
 * Constants shared by the domain and the Android layer.
 */
public final class Constants {

    public static final String EMPTY_STRING = "";

    private Constants() {
    }
}
