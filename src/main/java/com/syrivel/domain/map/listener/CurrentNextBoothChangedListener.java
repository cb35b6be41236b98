package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.Booth;

/**
 * Notified when the route moves to another step, with the booth it leaves (null at the user's
 * position), the booth it goes to and that booth's index in the route.
 */
public interface CurrentNextBoothChangedListener extends EventListener {

    void onCurrentNextBoothChanged(Booth currentBooth, Booth nextBooth, int boothIndex);
}
