package com.syrivel.atouch.infrastructure.android.timer;

import android.content.Context;

import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.settings.SharedPreferencesService;

/**
 * Interval timer whose start time (ms since the epoch) is kept in the application preferences
 * under the given key, so it survives the process. A timer never started, or purged, is elapsed.
 */
class SharedPreferenceStoredTimer implements IntervalTimer {

    private static final long NEVER_STARTED = -1L;

    private final Context context;
    private final String prefKey;
    private final long durationInMs;

    SharedPreferenceStoredTimer(Context context, String prefKey, long durationInMs) {
        this.context = context;
        this.prefKey = prefKey;
        this.durationInMs = durationInMs;
    }

    /**
     * A start time in the future (the clock was set back) also counts as elapsed.
     */
    @Override
    public boolean isElapsed() {
        long startTime = SharedPreferencesService.getLong(context, prefKey, NEVER_STARTED);
        long now = System.currentTimeMillis();
        return startTime == NEVER_STARTED || now < startTime || now - startTime >= durationInMs;
    }

    @Override
    public void restart() {
        SharedPreferencesService.storePreference(context, prefKey, System.currentTimeMillis());
    }

    @Override
    public void purge() {
        SharedPreferencesService.removePreference(context, prefKey);
    }
}
