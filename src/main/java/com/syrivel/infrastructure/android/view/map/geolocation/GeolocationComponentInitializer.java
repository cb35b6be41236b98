/*
 * Static factory methods that build a MapGLGeolocationComponent from a context and event factory.
 * The component's constructor is package-private, so code outside this package gets instances
 * here.
 */
package com.syrivel.infrastructure.android.view.map.geolocation;

import android.content.Context;

import com.syrivel.domain.map.event.EventFactory;

public class GeolocationComponentInitializer {

    @Deprecated
    public static MapGLGeolocationComponent newGeolocationComponent(Context context, EventFactory viewEventFactory) {
        return new MapGLGeolocationComponent(context, viewEventFactory);
    }

    @Deprecated
    public static MapGLGeolocationComponent newNullGeolocationComponent(Context context, EventFactory viewEventFactory) {
        return new MapGLGeolocationComponent(context, viewEventFactory);
    }

}
