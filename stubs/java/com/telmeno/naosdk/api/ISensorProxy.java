/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.api;

/**
 * A sensor as the positioning engine drives it.
 */
public interface ISensorProxy {

    /**
     * command 0 starts the sensor, 1 stops it; requester names who asks.
     */
    void changeState(int command, int requester);

    void setObserver(ISensorObserver observer);

    void quit();
}
