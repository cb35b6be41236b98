package com.syrivel.infrastructure.android.service;

/**
 * Where the JS template archive is unpacked, relative to the release folder. Files in it are
 * served to template web views in place of "file:///android_asset/" URLs.
 */
public interface IJsTemplateFileWriter {

    /**
     * Starts and ends with "/": it is appended to the release root and prefixed to entry names.
     */
    String WEB_RESOURCE_FOLDER = "/jstemplate/";
}
