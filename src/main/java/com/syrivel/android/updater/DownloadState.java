/*
 * Lists the download lifecycle states and parses a state name, falling back to the given default
 * when the name matches no constant.
 */
package com.syrivel.android.updater;

public enum  DownloadState {
    IDLE,
    DOWNLOADING,
    UPDATE_DOWNLOADED;

    public static DownloadState valueOf(String stateName, DownloadState defaultValue) {
        DownloadState state = defaultValue;

        try {
            state = DownloadState.valueOf(stateName);
        } catch (IllegalArgumentException ignored) {}

        return state;
    }
}
