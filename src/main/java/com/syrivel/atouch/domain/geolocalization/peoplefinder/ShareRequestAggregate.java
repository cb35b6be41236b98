package com.syrivel.atouch.domain.geolocalization.peoplefinder;

/**
 * A location-share request being assembled: arguments are added, then it is either sent or
 * cancelled.
 */
public interface ShareRequestAggregate {

    ShareRequestAggregate putArg(String key, String value);

    void send();

    void cancel();
}
