package com.syrivel.android.common.timer;

/**
 * A timer telling whether a minimum interval has passed since it was last restarted.
 */
public interface IntervalTimer {

    /**
     * @return true when the interval has passed since the last restart, or when the timer was
     * never started
     */
    boolean isElapsed();

    /**
     * Starts the interval again from now.
     */
    void restart();

    /**
     * Forgets the last start, so the timer reads as elapsed.
     */
    void purge();
}
