/*
 * Names the asset files the updater recognises, as wildcard patterns tested with
 * FileUtil.fileNameMatch; the writers and entry code call matches to route each entry by name.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.util.file.FileUtil;

import java.util.ArrayList;

public enum AssetFileNamePattern {
    APPDRIVER_ARCHIVE_PATTERN("*_*.AppDriver.xml.tar"),
    FLOORPLAN_BINARIES_PATTERN("*.compile"),
    PDB_FILE_PATTERN("*.jscx"),
    CONTENTS_PATTERN("contents.xml"),
    SPLASHCREENS_PATTERN("*splash*.*"),
    CONFIG_FILE_PATTERN("config.xml"),
    JSTEMPLATE_TAR_GZ_PATTERN("jstemplate.tar.gz"),
    JSTEMPLATE_TAR_PATTERN("jstemplate.tar");

    private final String filePattern;

    AssetFileNamePattern(String fileNamePattern) {
        this.filePattern = fileNamePattern;
    }

    public boolean matches(String fileName) {
        return FileUtil.fileNameMatch(fileName, filePattern);
    }

    /**
     * Returns one string per constant in declaration order. The splash pattern gets the
     * screen-density string as a prefix, and the AppDriver pattern's leading "*_*" is replaced by
     * the user's locale string, e.g. locale L gives L.AppDriver.xml.tar.
     */
    @Deprecated
    public static String[] toArray(Context context) {
        ArrayList<String> results = new ArrayList<>();

        for (AssetFileNamePattern value : AssetFileNamePattern.values()) {

            if (SPLASHCREENS_PATTERN.equals(value)) {
                results.add(DensityUtils.getScreenDensityAsString(context)+ value.filePattern);
            } else if (APPDRIVER_ARCHIVE_PATTERN.equals(value)){
                results.add(value.filePattern.replaceFirst("\\*_\\*", LocaleService.getUserCurrentLocaleAsString(context)));
            } else {
                results.add(value.filePattern);
            }
        }

        return results.toArray(new String[results.size()]);
    }
}
