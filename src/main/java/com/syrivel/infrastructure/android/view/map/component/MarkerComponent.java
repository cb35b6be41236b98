/*
 * Listens for geozone clicks on the event bus and, for geozones typed "Marker", looks up the
 * marker whose ID is the geozone's foreign ID.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;

public class MarkerComponent implements GeozoneClickedListener {
    private Context context;
    private EventBus eventBus;

    public MarkerComponent(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;
    }

    @Override
    public void onGeozoneClicked(Geozone geozone) {
        // A null type is skipped before equals is called. The match is case-sensitive, so every
        // other geozone type is ignored.
        if (geozone.getType() != null && geozone.getType().equals("Marker")) {
            // A new provider is built from the stored context on every matching click.
            MarkerDataProvider dataProvider = new MarkerDataProvider(context);
            dataProvider.getMarkerByGeozoneID(geozone.getForeignID());
        }
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnGeozoneClickedEvent.class, this);
    }
}
