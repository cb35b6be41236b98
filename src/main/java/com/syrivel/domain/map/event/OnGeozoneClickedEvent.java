/*
 * Turns a geozone foreign ID into a click notification. The event keeps the ID and a Context, and
 * only in sendTo does it fetch the Geozone through GeozoneDataProvider and pass it on.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;

public class OnGeozoneClickedEvent implements Event<GeozoneClickedListener> {

    private String geozoneForeignID;
    private Context context;

    OnGeozoneClickedEvent(String geozoneForeignID, Context context){
        this.geozoneForeignID = geozoneForeignID;
        this.context = context;
    }

    /**
     * The lookup repeats on every sendTo call. If no geozone matches the ID, the listener is not
     * called at all.
     */
    public void sendTo(GeozoneClickedListener geozoneClickedListener) {
        Geozone geozone = GeozoneDataProvider.getGeozoneByForeignID(context, geozoneForeignID);
        if (geozone != null) {
            geozoneClickedListener.onGeozoneClicked(geozone);
        }
    }
}
