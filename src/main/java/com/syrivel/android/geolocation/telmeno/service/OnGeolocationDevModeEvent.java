package com.syrivel.android.geolocation.telmeno.service;

/**
 * Posted on BaseEventBus when geolocation dev mode is switched on or off. The new state is in the
 * "geolocation_enable_dev_key" preference. PermissionManager builds it by reflection, so it needs
 * this public no-argument constructor.
 */
public class OnGeolocationDevModeEvent {

    public OnGeolocationDevModeEvent() {
    }
}
