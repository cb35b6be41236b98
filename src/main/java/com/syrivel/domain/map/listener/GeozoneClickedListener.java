package com.syrivel.domain.map.listener;

import com.syrivel.common.event.EventListener;
import com.syrivel.domain.entity.Geozone;

/**
 * Notified when the user taps a geozone (booth, room or marker) on the map.
 */
public interface GeozoneClickedListener extends EventListener {

    void onGeozoneClicked(Geozone geozone);
}
