package com.syrivel.atouch.infrastructure.android.statistic;

/**
 * Statistic used when no statistics plugin is installed: sending it records nothing.
 */
public class NullStatistics implements Statistic {

    @Override
    public void send() {
        // nothing
    }
}
