package com.syrivel.atouch.infrastructure.android.statistic;

/**
 * One statistic event, ready to be recorded.
 */
public interface Statistic {

    void send();
}
