package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;

/**
 * Carries the booths of the current route step and the index of the booth it leads to.
 */
public class OnCurrentNextBoothChangedEvent implements Event<CurrentNextBoothChangedListener> {

    private final Booth currentBooth;
    private final Booth nextBooth;
    private final int boothIndex;

    OnCurrentNextBoothChangedEvent(Booth currentBooth, Booth nextBooth, int boothIndex) {
        this.currentBooth = currentBooth;
        this.nextBooth = nextBooth;
        this.boothIndex = boothIndex;
    }

    @Override
    public void sendTo(CurrentNextBoothChangedListener listener) {
        listener.onCurrentNextBoothChanged(currentBooth, nextBooth, boothIndex);
    }
}
