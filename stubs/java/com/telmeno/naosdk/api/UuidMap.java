/*
 * Stand-in for the com.telmeno indoor positioning SDK (a device). It hands on the positions and
 * beacon sightings it is fed, through a feed method that a test or the host calls, and gives no
 * canned answers of its own.
 */
package com.telmeno.naosdk.api;

/**
 * The beacon UUIDs the engine looks for, handed to the BLE sensor.
 */
public class UuidMap {
}
