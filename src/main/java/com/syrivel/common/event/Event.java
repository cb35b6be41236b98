package com.syrivel.common.event;

/**
 * An event carries its data and knows how to deliver itself to a listener of type L.
 */
public interface Event<L> {

    void sendTo(L listener);
}
